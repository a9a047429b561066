/*
 * Keeps one shared ApiService, built on first request and given the logged-in user's token only at
 * that moment.
 */
package com.pelvirel.services;

import com.pelvirel.data.api.ApiService;

public class APIServiceFactory {
    private static ApiService sAPIService = null;

    public static ApiService getInstance() {
        if(sAPIService != null) return sAPIService;

        sAPIService = new ApiService();
        UserService userService = UserServiceFactory.getInstance();

        if (userService.isLoggedIn() && userService.getLoggedInUser() != null) {
            sAPIService.updateApiWithToken(userService.getLoggedInUser().getToken());
        }

        return sAPIService;
    }

    /**
     * Clears the shared instance, so the next getInstance builds a fresh one, and returns a
     * separate, unshared service.
     */
    public static ApiService getNewInstance() {
        sAPIService = null;
        return new ApiService();
    }
}
