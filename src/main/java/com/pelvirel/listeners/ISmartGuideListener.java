/*
 * Callbacks for a loaded path plan mapping strings to RowDetails, for load error codes, and for
 * closest-row changes.
 */
package com.pelvirel.listeners;

import com.pelvirel.path.models.RowDetails;

import java.util.Map;

public interface ISmartGuideListener {

    void pathLoaded(Map<String, RowDetails> pathPlan);
    void onPathLoadedError(int errorCode);
    void onClosestRowChanged(String rowId);

}
