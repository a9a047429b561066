/*
 * Holds a username and password, with grant_type preset to "password" by the constructor.
 */
package com.pelvirel.data.api.models;

/**
 * Account login information
 */
public class ApiLogin {
    public String grant_type;
    public String username;
    public String password;

    public ApiLogin() {
        grant_type = "password";
    }
}
