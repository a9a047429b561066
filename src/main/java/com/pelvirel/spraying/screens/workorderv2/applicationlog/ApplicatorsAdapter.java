/*
 * Lists applicators as rows showing name and certificate number. Each row has a delete control
 * that reports its applicator to an optional OnApplicatorListener. Rows are recycled through a
 * ViewHolder stored in the row view's tag.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.spraying.models.ApplicatorInfo;

import java.util.List;

public class ApplicatorsAdapter extends ArrayAdapter {
    LayoutInflater mInflater;
    OnApplicatorListener onApplicatorListener;

    /**
     * Items must be ApplicatorInfo because getView casts them; getView inflates its own layout and
     * does not use resource.
     */
    public ApplicatorsAdapter(@NonNull Context context, int resource, List<ApplicatorInfo> applicatorInfos) {
        super(context, resource, applicatorInfos);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder bound once and stored as its tag; a recycled row reuses that
        // holder, so only the texts and click listener are reset below.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.applicator_info_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder = (ViewHolder)convertView.getTag();
        final ApplicatorInfo applicatorInfo = (ApplicatorInfo) getItem(position);
        holder.txtApplicatorName.setText(applicatorInfo.name);
        holder.txtApplicatorCertificateNum.setText(applicatorInfo.certificateNum);
        // Set anew on each call so the button deletes the applicator now shown, not the one the
        // recycled row showed before; the listener field is read at click time, so one set later
        // still applies.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onApplicatorListener!= null) {
                    onApplicatorListener.delete(applicatorInfo);
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        @BindView(R.id.txtApplicatorName)TextView txtApplicatorName;
        @BindView(R.id.txtApplicatorCertificateNo)TextView txtApplicatorCertificateNum;
        @BindView(R.id.imgBtnDelete)View btnDelete;
        public ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    interface OnApplicatorListener{
        void delete(ApplicatorInfo applicatorInfo);
    }

    public void setApplicatorListener(OnApplicatorListener onApplicatorListener) {
        this.onApplicatorListener = onApplicatorListener;
    }
}
