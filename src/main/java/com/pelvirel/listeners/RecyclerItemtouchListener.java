/*
 * Callback to move a list item between two positions; it returns whether the move was handled.
 */
package com.pelvirel.listeners;

public interface RecyclerItemtouchListener {
    boolean onItemMove (int fromPosition, int toPosition);
}
