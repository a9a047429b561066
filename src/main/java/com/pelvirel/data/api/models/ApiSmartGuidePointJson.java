/*
 * Wraps a SmartGuide under the JSON key SmartPath.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;
import com.pelvirel.path.models.SmartGuide;

public class ApiSmartGuidePointJson {
    @SerializedName("SmartPath")
    public SmartGuide smartGuide;
}
