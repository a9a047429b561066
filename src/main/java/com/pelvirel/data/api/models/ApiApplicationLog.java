/*
 * Gson model of an application log. Fields keep their JSON names except chemicalInfoList, which is
 * written and read as pesticideInfoList.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.List;

public class ApiApplicationLog {
    public String StartTime;
    public String Temperature;
    public String SkyCondition;
    public String Purpose;
    public String WindDirection;
    /**
     * An int, so a reply without Humidity decodes as 0.
     */
    public int Humidity;
    public String WindSpeed;
    public String LicenseNumber;

    public String Notes;
    @SerializedName("pesticideInfoList")
    public List<ChemicalInfo> chemicalInfoList;
}
