/*
 * Lists chemicals in the applicator row layout: the first text shows the name and the second joins
 * manufacturer and registration number. A delete control on each row reports its chemical to an
 * optional OnChemicalSelectionListener. Rows are recycled through a holder kept in the view's tag.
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
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.List;

public class ChemicalsAdapter extends ArrayAdapter {
    LayoutInflater mInflater;
    OnChemicalSelectionListener onChemicalSelectionListener;

    /**
     * Items must be ChemicalInfo because getView casts them; resource is not used by getView,
     * which always inflates applicator_info_list_item.
     */
    public ChemicalsAdapter(@NonNull Context context, int resource, List<ChemicalInfo> chemicalInfos) {
        super(context, resource, chemicalInfos);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row gets a holder bound once and stored as its tag; a recycled row reuses it and
        // only texts and listener are reset.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.applicator_info_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else holder = (ViewHolder)convertView.getTag();
        final ChemicalInfo chemicalInfo = (ChemicalInfo) getItem(position);
        // Concatenation turns a null name into the text null; for manufacturer X and registration
        // 42 the next line shows X, 42.
        holder.txtApplicatorName.setText(chemicalInfo.name+"");
        holder.txtApplicatorCertificateNum.setText(chemicalInfo.manufacturer + ", "+chemicalInfo.registrationNumber);
        // Replaced on each call so the button deletes the chemical now shown; the listener is
        // looked up at click time.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onChemicalSelectionListener != null) {
                    onChemicalSelectionListener.delete(chemicalInfo);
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

    interface OnChemicalSelectionListener{
        void delete(ChemicalInfo chemicalInfo);
    }

    public void setChemicalListener(OnChemicalSelectionListener onChemicalSelectionListener) {
        this.onChemicalSelectionListener = onChemicalSelectionListener;
    }
}
