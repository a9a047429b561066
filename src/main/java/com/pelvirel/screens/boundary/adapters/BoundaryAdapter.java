/*
 * ArrayAdapter over the given list. getView reuses rows through a ViewHolder kept in each view's
 * tag, and colours the row at mCurrentSelectionPosition. setSelection and clearSelection change
 * that position and call notifyDataSetChanged, so the visible rows redraw with the new highlight.
 */
package com.pelvirel.screens.boundary.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.Boundary;
import com.pelvirel.helpers.FormatHelper;
import com.pelvirel.services.UserServiceFactory;

import java.util.List;

/**
 * List adapter for a site's boundaries; each row shows the name, the boundary type and the area,
 * and one row at a time can be highlighted as the selected boundary.
 */
public class BoundaryAdapter extends ArrayAdapter<Boundary> {

    private final Context mContext;
    /**
     * INVALID_POSITION means no row is highlighted, which is also the starting state.
     */
    private int mCurrentSelectionPosition = AdapterView.INVALID_POSITION;

    public BoundaryAdapter(Context context, List<Boundary> boundaries) {
        super(context, R.layout.item_boundary, boundaries);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // A new row is inflated and gets its holder as the tag. A reused row already carries one,
        // so the cast returns it.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_boundary, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.setBoundary(getItem(position));
        // The background is set whether or not the row is selected, because a reused view may
        // still carry the highlight from another position.
        view.setBackgroundColor(position == mCurrentSelectionPosition
                ? ContextCompat.getColor(mContext, R.color.light_text)
                : ContextCompat.getColor(mContext, R.color.transparent));

        return view;
    }

    /**
     * A position outside the list, such as the -1 of getPosition for a boundary that is not
     * listed, leaves no row selected.
     */
    public void setSelection(int position) {
        // With 3 boundaries, position 2 selects the last row, while 3 or -1 clears the selection.
        mCurrentSelectionPosition = (position >= 0 && position < getCount()) ? position : AdapterView.INVALID_POSITION;
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setSelection(AdapterView.INVALID_POSITION);
    }

    public int getCurrentSelectionPosition() {
        return mCurrentSelectionPosition;
    }

    class ViewHolder {

        @BindView(R.id.txt_boundary_name)
        TextView boundaryName;
        @BindView(R.id.txt_boundary_type)
        TextView boundaryType;
        @BindView(R.id.txt_boundary_area)
        TextView boundaryArea;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void setBoundary(Boundary boundary) {
            boundaryName.setText(boundary.getName());

            // A boundary with no type hides the type view. Visibility is set on every bind, so a
            // reused row shows the view again for a boundary that has a type.
            String type = boundary.getBoundaryType() != null ? boundary.getBoundaryType().getDescription() : null;
            boundaryType.setText(type == null ? "" : type);
            boundaryType.setVisibility(type == null ? View.GONE : View.VISIBLE);

            // The area text uses the logged-in user's formatting; a null result shows as empty.
            String area = FormatHelper.getAreaDisplayText(UserServiceFactory.getInstance().getLoggedInUser(), boundary.getSqMeters());
            boundaryArea.setText(area == null ? "" : area);
        }
    }
}
