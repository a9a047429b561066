/*
 * Shows boom configurations in a RecyclerView with one inflated row per item: description, antenna
 * Y offset formatted for the logged-in user, nozzle count and order. Each row's options view opens
 * a popup menu, and its edit and delete items are handed to the listener passed to the
 * constructor. Drag moves reorder the backing list in place through onItemMove. onMoveCompleted
 * then reports only the start position to that listener. setData swaps in a new list and redraws
 * all rows.
 */
package com.pelvirel.spraying.screens.boomconfig.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.BoomConfiguration;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.listeners.RecyclerItemtouchListener;
import com.pelvirel.services.UserServiceFactory;

import java.util.Collections;
import java.util.List;

public class BoomConfigurationAdapter extends RecyclerView.Adapter<BoomConfigurationAdapter.ViewHolder> implements RecyclerItemtouchListener
{
    private Context mContext;
    private LayoutInflater mInflater;
    private User mUser;
    private List<BoomConfiguration> mBoomConfigurationList;
    public BoomConfigurationAdapter(Context context, List<BoomConfiguration> boomConfigurationList, OnBoomConfigurationChangedListener onBoomConfigurationChangedListener)
    {
        mBoomConfigurationList = boomConfigurationList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The user is read once here, so measurements are formatted for whoever was logged in when
        // the adapter was built.
        mUser = UserServiceFactory.getInstance().getLoggedInUser();
        mOnBoomConfigurationItemListener = onBoomConfigurationChangedListener;
    }

    @Override
    public BoomConfigurationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = mInflater.inflate(R.layout.boom_config_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        // Final so the click listener below captures the item bound now; a recycled holder gets a
        // fresh listener on its next bind.
        final BoomConfiguration boomConfiguration = mBoomConfigurationList.get(position);
        holder.mTxtBoomDescription.setText(boomConfiguration.getDescription());
        holder.mTxtAntennaOffsetY.setText("" + FormatHelper.getMeasurementDisplayText(mUser, boomConfiguration.getAntennaYOffsetMeters()));
        // The "" + prefix turns the number into a String, so setText takes it as text rather than
        // as a resource id; order 3 shows as "3".
        holder.mTxtNozzles.setText("" + boomConfiguration.getNumberOfNozzles());
        holder.mTxtBoomIndex.setText("" + boomConfiguration.getOrder());

        holder.mViewOptions.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A new popup is built on each click, anchored to the options view.
                PopupMenu options = new PopupMenu(mContext, holder.mViewOptions);
                options.inflate(R.menu.menu_sprayconfig_item_option);

                options.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        if (item.getItemId() == R.id.menuEdit)
                        {
                            mOnBoomConfigurationItemListener.onBoomConfigurationItemEdit(boomConfiguration.getId());
                        }
                        else if(item.getItemId() == R.id.menuDelete)
                        {
                            mOnBoomConfigurationItemListener.onBoomConfigurationItemDelete(boomConfiguration);
                        }

                        // Returning false reports the menu click as not consumed, even though the
                        // listener has already been called above.
                        return false;
                    }
                });

                options.show();
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so no rows are bound until setData supplies a list.
        return mBoomConfigurationList == null ? 0 : mBoomConfigurationList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition)
    {

        // Moves one item by adjacent swaps so the items between shift by one: from 1 to 4 in
        // [A,B,C,D,E] swaps (1,2),(2,3),(3,4), giving [A,C,D,E,B]. Equal positions swap nothing
        // but still notify.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mBoomConfigurationList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mBoomConfigurationList, i, i - 1);
            }
        }
        // The list is already reordered when RecyclerView is told about the single move; returning
        // true accepts the move.
        notifyItemMoved(fromPosition, toPosition);

        return true;
    }

    public void onMoveCompleted(int fromPosition, int toPosition)
    {
        // Only fromPosition reaches the listener; toPosition is dropped.
        mOnBoomConfigurationItemListener.onBoomConfigurationItemMoved(fromPosition);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor through the matching binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.txtBoomIndex)
        TextView mTxtBoomIndex;
        @BindView(R.id.txtBoomDescription)
        TextView mTxtBoomDescription;
        @BindView(R.id.txtNumOfNozzles)
        TextView mTxtNozzles;
        @BindView(R.id.txtAntennaOffsetY)
        TextView mTxtAntennaOffsetY;

        @BindView(R.id.txtViewOptions)
        View mViewOptions;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Edit receives the item id, delete the whole item, and moved the drag's start position.
     */
    public interface OnBoomConfigurationChangedListener
    {
        void onBoomConfigurationItemEdit(long boomId);
        void onBoomConfigurationItemDelete(BoomConfiguration boomConfiguration);
        void onBoomConfigurationItemMoved(int fromPosition);
    }

    /**
     * Set only in the constructor and used without null checks, so a null listener throws on the
     * first menu click or completed move.
     */
    private OnBoomConfigurationChangedListener mOnBoomConfigurationItemListener;

    public void setData(List<BoomConfiguration> boomConfigurationList)
    {
        // The caller's list itself is stored, not a copy, so later drag reorders change that list.
        mBoomConfigurationList = boomConfigurationList;
        notifyDataSetChanged();
    }
}
