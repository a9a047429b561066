/*
 * Callback fired with the string identifier of the row that is now closest.
 */
package com.pelvirel.listeners;

public interface IClosestRowListener {
    public void onClosestRowChanged(String row);
}
