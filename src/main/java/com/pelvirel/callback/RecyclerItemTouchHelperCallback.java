/*
 * Drives long-press drag reordering of the rows of a BoomConfigurationAdapter in a RecyclerView.
 * Each onMove step swaps positions live through onItemMove. The first source position and the
 * latest target are kept, so clearView reports the whole drag once through onMoveCompleted and
 * then resets both to -1.
 */
package com.pelvirel.callback;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.pelvirel.spraying.screens.boomconfig.adapters.BoomConfigurationAdapter;

public class RecyclerItemTouchHelperCallback extends ItemTouchHelper.Callback
{

    private final BoomConfigurationAdapter mBoomConfigurationAdapter;
    /**
     * -1 means no drag is in progress; both fields return to -1 in clearView.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public RecyclerItemTouchHelperCallback(BoomConfigurationAdapter boomConfigurationAdapter)
    {
        mBoomConfigurationAdapter = boomConfigurationAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled()
    {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Swipe directions are set, but isItemViewSwipeEnabled returns false, so ItemTouchHelper
        // starts no swipe from a user gesture and onSwiped stays empty.
        int swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        int position1 = source.getAdapterPosition();
        int position2 = target.getAdapterPosition();
        // Only the first step of a drag records its origin. For example, moves 2→3 then 3→4 leave
        // dragFrom=2 and dragTo=4.
        if (dragFrom == -1)
        {
            dragFrom = position1;
        }
        dragTo = position2;
        mBoomConfigurationAdapter.onItemMove(position1, position2);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i)
    {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        // With dragFrom=2 and dragTo=4 this calls onMoveCompleted(2, 4). A row dropped back where
        // it started, or a drag with no move, sends no call.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo)
        {
            /*
              call when drag and drop is finished
             */
            mBoomConfigurationAdapter.onMoveCompleted(dragFrom, dragTo);
        }
        dragFrom = dragTo = -1;
    }
}
