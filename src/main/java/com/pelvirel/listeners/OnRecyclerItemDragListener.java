/*
 * Callback asking the implementer to start dragging the given RecyclerView row.
 */
package com.pelvirel.listeners;

import android.support.v7.widget.RecyclerView;

public interface OnRecyclerItemDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
