/*
 * Creates a SupportIssueService backed by APIServiceFactory's instance on first call and returns
 * that same instance afterwards.
 */
package com.pelvirel.services;

public class SupportServiceFactory {
    private static SupportIssueService sSupportIssueService;

    public static SupportIssueService getInstance() {
        if (sSupportIssueService == null) {
            sSupportIssueService = new SupportIssueService(APIServiceFactory.getInstance());
        }

        return sSupportIssueService;
    }
}
