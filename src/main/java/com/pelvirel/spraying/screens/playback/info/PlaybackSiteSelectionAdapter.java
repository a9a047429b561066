/*
 * Shows the sites of a playback as list rows, each with a check box holding the site name and a
 * coverage percentage read from a map of site id to percent. The row whose id equals
 * selectedSiteId is checked, and onItemCheckChanged moves that selection and redraws. The map
 * reference is kept, not copied, so when the owning screen writes to that map, the change appears
 * at the next redraw.
 */
package com.pelvirel.spraying.screens.playback.info;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Site;
import com.pelvirel.helpers.FormatHelper;

import java.util.List;
import java.util.Map;

public class PlaybackSiteSelectionAdapter extends ArrayAdapter<Site> {

    Map<Long, Double>progressMap;
    private long selectedSiteId;
    LayoutInflater mInflater;

    public PlaybackSiteSelectionAdapter(@NonNull Context context, int resource, long selectedSiteId, @NonNull List<Site> objects
    ,Map<Long, Double> map) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
        this.selectedSiteId = selectedSiteId;
        this.progressMap=map;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Site site = getItem(position);
        ViewHolder viewHolder;
        // Row views are recycled: a new view gets a ViewHolder stored as its tag, and a recycled
        // view reuses that holder, so each row's child views are looked up once.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.playback_select_site_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.chkSelectSite.setText(site.getName().trim());
        viewHolder.chkSelectSite.setChecked(site.getId() == selectedSiteId);
        // The check box ignores its own taps, so selection changes only through the list's item
        // click and onItemCheckChanged.
        viewHolder.chkSelectSite.setClickable(false);
        double progress = progressMap.containsKey(site.getId()) ? progressMap.get(site.getId()) : 0;
        viewHolder.txtSiteCoverage.setText(FormatHelper.formatDecimalStripingZeros(progress) + "%");
        return convertView;
    }

    public void onItemCheckChanged(long siteId) {
        // Equal ids are skipped, so selecting the already checked site causes no redraw.
        if (siteId != selectedSiteId) {
            selectedSiteId = siteId;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder {
        @BindView(R.id.chkSelectSite)
        CheckBox chkSelectSite;

        @BindView(R.id.txtSiteCoverage)
        TextView txtSiteCoverage;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
