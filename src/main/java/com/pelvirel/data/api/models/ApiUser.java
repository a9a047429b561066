/*
 * Gson model of a user; each field without an annotation must match its JSON key exactly,
 * capitalization included.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

/**
 * API model for a User
 */
@SuppressWarnings("unused")
public class ApiUser {

    // Can also come through as Id
    @SerializedName(value = "ID", alternate = "Id")
    public String ID;

    public String UserName;

    public String FirstName;

    public String LastName;

    public String Email;

    public String Telephone;

    public String OrganizationID;

    public String Culture;

    public String UnitOfMeasurement;

    public String OrganizationName;

    public String OrganizationTimeZone;

    /**
     * This and Roles are boxed Integers, so a missing or null JSON value stays null instead of
     * becoming 0.
     */
    public Integer OrganizationIndustries;

    public Integer Roles;
}
