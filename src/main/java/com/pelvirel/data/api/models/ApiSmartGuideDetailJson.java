/*
 * Wraps SmartGuideDetails under the JSON key SmartPathDetails.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;
import com.pelvirel.path.models.SmartGuideDetails;

public class ApiSmartGuideDetailJson {
    @SerializedName("SmartPathDetails")
    public SmartGuideDetails smartGuideDetails;
}
