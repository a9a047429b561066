/*
 * Shows each sprayer configuration as a row of its measurements, with distances formatted for the
 * logged-in user. Row taps and popup-menu choices are reported to a
 * SprayerConfigurationItemListener. onBindViewHolder stores the row position as the item view's
 * tag, and the tap listener set once in onCreateViewHolder reads it to look up the configuration.
 * The active configuration id given at construction decides which row shows the selected
 * indicator; changing it needs a new adapter.
 */
package com.pelvirel.spraying.screens.sprayerconfig.adapters;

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
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.services.UserServiceFactory;

import java.util.List;

public class SprayerConfigurationAdapter extends RecyclerView.Adapter<SprayerConfigurationAdapter.ViewHolder> {

    /**
     * The caller's list is kept as is. The fragment reorders it before building the adapter.
     */
    private List<SprayingConfiguration> mSprayerConfigurationsList;
    /**
     * Fetched once at construction, so formatting follows the user who was logged in when the
     * adapter was created.
     */
    private User mUser;
    /**
     * Compared with each configuration's id. The fragment passes 0 when no active configuration is
     * in the list.
     */
    private long mActiveConfigId;
    private Context mContext;

    /**
     * Called without null checks, so a non-null listener is required.
     */
    SprayerConfigurationItemListener mConfigurationItemListener;

    public interface SprayerConfigurationItemListener {
        void onSprayerConfigurationSelected(SprayingConfiguration config);
        void onSprayerConfigurationEdit(long sprayingConfigId);
        void onSprayerConfigurationDelete(SprayingConfiguration config);
    }

    public SprayerConfigurationAdapter(Context context, List<SprayingConfiguration> sprayerConfigurationsList, long activeConfigId, SprayerConfigurationItemListener sprayerConfigurationItemListener) {
        this.mSprayerConfigurationsList = sprayerConfigurationsList;
        this.mUser = UserServiceFactory.getInstance().getLoggedInUser();
        this.mActiveConfigId = activeConfigId;
        this.mContext = context;
        this.mConfigurationItemListener = sprayerConfigurationItemListener;
    }

    @Override
    public SprayerConfigurationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spray_config_list_item, parent, false);
        // Attached once per created view. It reads the position tag at click time, so it follows
        // whichever row the recycled view currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfigurationItemListener.onSprayerConfigurationSelected(mSprayerConfigurationsList.get((Integer) view.getTag()));
            }
        });
        return new ViewHolder(itemView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtSprayerDescription)
        public TextView mTxtSprayerDescription;
        @BindView(R.id.txtSprayerWidth)
        public TextView mTxtSprayerWidth;
        @BindView(R.id.txtNozzleSpacing)
        public TextView mTxtNozzleSpacing;
        @BindView(R.id.txtNumOfNozzles)
        public TextView mTxtNozzlesCount;
        @BindView(R.id.txtAntennaOffsetX)
        public TextView mTxtAntennaOffsetX;
        @BindView(R.id.txtAntennaOffsetY)
        public TextView mTxtAntennaOffsetY;

        @BindView(R.id.txtViewOptions)
        public TextView mTxtViewOptions;

        @BindView(R.id.txtSelected)
        public TextView mTxtSelectedIndicator;

        @BindView(R.id.txtNumOfBooms)
        public TextView mTxtNumOfBooms;

        @BindView(R.id.txtRateControl)
        public TextView mTxtRateControl;

        /**
         * Set to the same view as the inherited itemView. onBindViewHolder sets the position tag
         * through this field.
         */
        public View itemView;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields before onBindViewHolder uses them.
            ButterKnife.bind(this, view);
            itemView = view;
        }
    }

    @Override
    public void onBindViewHolder(final SprayerConfigurationAdapter.ViewHolder holder, int position) {
        final SprayingConfiguration configuration = mSprayerConfigurationsList.get(position);
        // Prefixing an empty string turns each value into text for setText.
        holder.mTxtSprayerDescription.setText("" + configuration.getDescription());
        holder.mTxtNozzlesCount.setText("" + configuration.getNumberOfNozzles());
        // Width, spacing and offsets are stored in meters and turned into display text by
        // FormatHelper according to the user.
        holder.mTxtSprayerWidth.setText("" + FormatHelper.getMeasurementDisplayText(mUser, configuration.getNozzleSprayWidthMeters()));
        holder.mTxtNozzleSpacing.setText("" + FormatHelper.getMeasurementDisplayText(mUser, configuration.getNozzleSpacingMeters()));
        holder.mTxtAntennaOffsetX.setText("" + FormatHelper.getMeasurementDisplayText(mUser, configuration.getAntennaXOffsetMeters()));

        holder.mTxtRateControl.setVisibility(configuration.getUseRateControl() ? View.VISIBLE: View.GONE);

        // A new listener is attached on every bind, so the popup acts on the configuration
        // captured for this row, not on whatever the view showed before.
        holder.mTxtViewOptions.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          PopupMenu popup = new PopupMenu(mContext, holder.mTxtViewOptions);
                                                          popup.inflate(R.menu.menu_sprayconfig_item_option);
                                                          popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                                                              @Override
                                                              public boolean onMenuItemClick(MenuItem menuItem) {

                                                                  if (menuItem.getItemId() == R.id.menuEdit) {
                                                                      mConfigurationItemListener.onSprayerConfigurationEdit(configuration.getId());
                                                                  } else if (menuItem.getItemId() == R.id.menuDelete) {
                                                                      mConfigurationItemListener.onSprayerConfigurationDelete(configuration);
                                                                  }
                                                                  // Returning false reports the item as not consumed;
                                                                  // the listener has already been called by then.
                                                                  return false;
                                                              }
                                                          });

                                                          popup.show();
                                                      }
                                                  }

        );

        // Only the row whose id equals the active id shows the indicator.
        holder.mTxtSelectedIndicator.setVisibility(configuration.getId() == mActiveConfigId ? View.VISIBLE : View.GONE);

        // Example: with 3 booms, the boom count shows "3" and the Y offset shows n_a. With 0
        // booms, the boom count shows n_a and the Y offset shows the formatted value.
        int boomCount = configuration.getBoomConfigurations().size();
        holder.mTxtNumOfBooms.setText(boomCount > 0 ? boomCount + "" : mContext.getString(R.string.n_a));

        holder.mTxtAntennaOffsetY.setText(boomCount == 0 ? (FormatHelper.getMeasurementDisplayText(mUser, configuration.getAntennaYOffsetMeters()) + "") : mContext.getString(R.string.n_a));

        // Must be set on every bind, because the row tap listener from onCreateViewHolder uses
        // this tag as the list index.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mSprayerConfigurationsList.size();
    }
}
