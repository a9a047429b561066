/*
 * Turns each Path into an item_path row, reusing recycled rows through the ViewHolder kept in the
 * view's tag, and highlights only the row whose index equals the stored selection. The selection
 * is a bare index, so after the list changes a caller must set it again; getView reads it for
 * every row it draws.
 */
package com.pelvirel.screens.paths.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Path;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.path.services.PathService;

import java.util.List;

/**
 * List adapter for a site's paths; each row shows the product icon, the name, whether the path is
 * planned (SmartGuide) or recorded, and the configuration it was made for. One row at a time can
 * be highlighted as the selected path.
 */
public class PathsAdapter extends ArrayAdapter<Path> {

    private final Context mContext;
    /**
     * Starts at INVALID_POSITION, so no row is highlighted until setSelection gets a listed index.
     */
    private int mCurrentSelectionPosition = AdapterView.INVALID_POSITION;

    public PathsAdapter(Context context, List<Path> paths) {
        super(context, R.layout.item_path, paths);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // Views are looked up only when a row is first inflated; a recycled row already carries
        // its holder.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_path, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.setPath(getItem(position));
        // Set on every call, not just for the selected row, because a recycled view may still
        // carry the highlight of the row it showed before.
        view.setBackgroundColor(position == mCurrentSelectionPosition
                ? ContextCompat.getColor(mContext, R.color.light_text)
                : ContextCompat.getColor(mContext, R.color.transparent));

        return view;
    }

    /**
     * A position outside the list, such as the -1 of getPosition for a path that is not listed,
     * leaves no row selected.
     */
    public void setSelection(int position) {
        // For a list of 3 paths, 2 selects the third row, while 3 becomes INVALID_POSITION like
        // any negative value.
        mCurrentSelectionPosition = (position >= 0 && position < getCount()) ? position : AdapterView.INVALID_POSITION;
        // Redraws the visible rows so the old highlight is removed and the new one painted.
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelection(AdapterView.INVALID_POSITION);
    }

    public int getCurrentSelectionPosition() {
        return mCurrentSelectionPosition;
    }

    class ViewHolder {

        @BindView(R.id.img_path_product)
        ImageView product;
        @BindView(R.id.txt_path_name)
        TextView pathName;
        @BindView(R.id.txt_path_type)
        TextView pathType;
        @BindView(R.id.txt_path_configuration)
        TextView pathConfiguration;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void setPath(Path path) {
            pathName.setText(path.getName());
            pathType.setText(PathService.isSmartGuide(path) ? R.string.path_type_smart_guide : R.string.path_type_recorded);

            // Any product id other than the plow and apply values, unknown ones included, gets the
            // grass-cut icon.
            if (path.getProductId() == ProductType.SMART_PLOW.getNumericValue()) {
                product.setImageResource(R.drawable.ic_snow_plow);
            } else if (path.getProductId() == ProductType.SMART_APPLY.getNumericValue()) {
                product.setImageResource(R.drawable.ic_spray);
            } else {
                product.setImageResource(R.drawable.icon_grass_cut_black);
            }

            // The vehicle configuration wins when both are set; with neither, the text is emptied
            // and hidden, so a recycled row never shows the previous path's configuration.
            String configuration = null;
            if (path.getOrganizationVehicleConfiguration() != null) {
                configuration = path.getOrganizationVehicleConfiguration().getOrgVehicleDescription();
            } else if (path.getSprayingConfiguration() != null) {
                configuration = path.getSprayingConfiguration().getDescription();
            }
            pathConfiguration.setText(configuration == null ? "" : configuration);
            pathConfiguration.setVisibility(configuration == null ? View.GONE : View.VISIBLE);
        }
    }
}
