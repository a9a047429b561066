/*
 * Holds an applicator's name and certificate number, both given to the constructor and kept in
 * public fields.
 */
package com.pelvirel.spraying.models;

public class ApplicatorInfo {
    public String name;
    public String certificateNum;

    public ApplicatorInfo(String name, String certificateNum) {
        this.name = name;
        this.certificateNum = certificateNum;
    }
}
