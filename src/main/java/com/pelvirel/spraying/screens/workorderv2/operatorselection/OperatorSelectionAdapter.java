/*
 * Shows a list of organization users as operator rows, each with a trimmed full name, an email
 * that may be blank, and a check mark on the row whose cloud ID matches the current selection.
 * setData replaces the whole list and selection and redraws every row. Tapping a row passes that
 * row's user to the listener supplied at construction, and the adapter does not change its own
 * selection.
 */
package com.pelvirel.spraying.screens.workorderv2.operatorselection;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.greendao.OrganizationUsers;

import java.util.ArrayList;
import java.util.List;

public class OperatorSelectionAdapter extends RecyclerView.Adapter<OperatorSelectionAdapter.ViewHolder> {

    /**
     * Owned by the adapter and refilled by setData, so later changes to the caller's list are not
     * seen until setData is called again.
     */
    List<OrganizationUsers> mVehicleOperatorsList = new ArrayList<>();

    LayoutInflater mInflater;
    OnOperatorSelectedListener mOnOperatorSelectedListener;
    /**
     * May be null, and then no row shows the check mark; it matches rows by cloud ID, not by
     * object identity.
     */
    OrganizationUsers mSelectedVehicleOperator;

    public OperatorSelectionAdapter(Context context, OnOperatorSelectedListener onOperatorSelectedListener) {
        mInflater = LayoutInflater.from(context);
        mOnOperatorSelectedListener = onOperatorSelectedListener;
    }

    @NonNull
    @Override
    public OperatorSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View view = mInflater.inflate(R.layout.vehicle_operator_list_item, viewGroup, false);
        return new OperatorSelectionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorSelectionAdapter.ViewHolder viewHolder, int i) {

        final OrganizationUsers operator = mVehicleOperatorsList.get(i);
        // For first name "Ana" and an empty last name, the joined text "Ana " trims to "Ana".
        String guestOperator = operator.getFirstName()+" "+operator.getLastName();
        viewHolder.txtOperatorName.setText(guestOperator.trim());
        // The text is set on every bind, so a recycled row never keeps a previous operator's
        // email.
        viewHolder.txtOperatorEmail.setText(operator.getEmail()==null?"":operator.getEmail());

        // Both branches set visibility because holders are reused, and the check mark from an
        // earlier binding must be hidden.
        if(mSelectedVehicleOperator!=null && mSelectedVehicleOperator.getCloudId().equals(operator.getCloudId())) {
            viewHolder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgSelected.setVisibility(View.GONE);
        }

        // A new listener is set on each bind, so a click always reports the operator bound to this
        // row most recently.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnOperatorSelectedListener.onOperatorSelected(operator);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVehicleOperatorsList.size();
    }

    public void setData(List<OrganizationUsers> vehicleOperators, OrganizationUsers selectedVehicleOperator) {
        mVehicleOperatorsList.clear();
        mVehicleOperatorsList.addAll(vehicleOperators);
        mSelectedVehicleOperator = selectedVehicleOperator;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.txtOperatorName)
        TextView txtOperatorName;

        @BindView(R.id.txtOperatorEmail)
        TextView txtOperatorEmail;

        @BindView(R.id.imgSelected)
        ImageView imgSelected;

        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Package-private, so only code in this package can supply the selection callback.
     */
    interface OnOperatorSelectedListener {
        void onOperatorSelected(OrganizationUsers operator);
    }

}
