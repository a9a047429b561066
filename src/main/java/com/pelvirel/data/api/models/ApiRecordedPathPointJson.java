/*
 * Wraps the driven points under the JSON key RecordedPath.
 */
package com.pelvirel.data.api.models;

import com.google.gson.annotations.SerializedName;

public class ApiRecordedPathPointJson {
    @SerializedName("RecordedPath")
    public ApiRecordedPathPointsDriven recordedPath;
}
