/*
 * Callbacks for choosing a sprayer configuration and for adding or editing one by its id.
 */
package com.pelvirel.listeners;

public interface ISprayerConfigListener {
    void loadSprayerConfigSelection();
    void onSprayerConfigSelected();
    void loadAddEditSprayerConfig(long sprayerId);
}
