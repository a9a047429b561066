/*
 * Chemical record whose fields map to capitalized JSON keys through Gson; id is transient, so Gson
 * neither writes nor reads it.
 */
package com.pelvirel.spraying.models;

import com.google.gson.annotations.SerializedName;

public class ChemicalInfo {
    @SerializedName("Name")
    public String name;

    @SerializedName("Manufacturer")
    public String manufacturer;

    @SerializedName("RegistrationNumber")
    public String registrationNumber;

    @SerializedName("AmountUsed")
    public String amountUsed;

    public transient long id;
}
