/*
 * Lazily builds one OrganizationUsersService from the user and API service factories and the DAO
 * session's organization-users DAO, returning that same instance on every later call.
 */
package com.pelvirel.services;

import com.synerix.utils.ApplicationBus;

public class OrganizationUsersServiceFactory {
    private static OrganizationUsersService sOrganizationUsersService;

    public static OrganizationUsersService getInstance() {
        if (sOrganizationUsersService == null) {
            sOrganizationUsersService = new OrganizationUsersService(UserServiceFactory.getInstance(), APIServiceFactory.getInstance(), ApplicationBus.getDaoSession().getOrganizationUsersDao());
        }
        return sOrganizationUsersService;
    }
}
