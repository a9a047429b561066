/*
 * Wraps RecordedPathDetails under the JSON key Recorded, as in {"Recorded": {...}}.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;
import com.pelvirel.path.models.RecordedPathDetails;

public class ApiRecordedPathDetailsJson {
    @SerializedName("Recorded")
    public RecordedPathDetails recordedPathDetails;
}
