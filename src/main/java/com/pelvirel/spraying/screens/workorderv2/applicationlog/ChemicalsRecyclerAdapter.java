/*
 * Shows chemicals as cards with name, manufacturer, registration number and amount used. Each
 * card's options view opens a popup menu. Its edit and delete items pass the card's position to an
 * AddChemicalDialogFragment.OnChemicalInfoListener, which decides what happens. setData swaps the
 * whole list and redraws every card.
 */
package com.pelvirel.spraying.screens.workorderv2.applicationlog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.List;

public class ChemicalsRecyclerAdapter extends RecyclerView.Adapter<ChemicalsRecyclerAdapter.ViewHolder> {
    private List<ChemicalInfo> mChemicalInfoList;
    private AddChemicalDialogFragment.OnChemicalInfoListener onChemicalInfoListener;
    LayoutInflater inflater;
    Context context;
    /**
     * The list is kept by reference; changes made to it appear only after a notify call, such as
     * the one in setData.
     */
    public ChemicalsRecyclerAdapter(Context context, List mChemicalInfoList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mChemicalInfoList = mChemicalInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.chemical_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is the value given at bind time, and the menu handler below keeps that value.
        ChemicalInfo chemicalInfo = mChemicalInfoList.get(position);
        holder.mTxtChemicalName.setText(chemicalInfo.name);
        holder.mTxtManufacturer.setText(chemicalInfo.manufacturer);
        holder.mTxtRegistrationNo.setText(chemicalInfo.registrationNumber);
        holder.mTxtAmountUsed.setText(chemicalInfo.amountUsed);
        holder.mTxtViewOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is built on every click from context_menu_addedit and anchored to the
                // card's options view.
                final PopupMenu popupMenu = new PopupMenu(context, holder.mTxtViewOptions);
                popupMenu.inflate(R.menu.context_menu_addedit);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        // With no listener set, both items do nothing, and other item ids are
                        // ignored. For the card bound at position 3, Edit calls onEditClicked(3)
                        // and Delete calls onDeleteClicked(3).
                        if (onChemicalInfoListener != null) {
                            if (menuItem.getItemId() == R.id.menuEdit) {
                                onChemicalInfoListener.onEditClicked(position);
                            } else if (menuItem.getItemId() == R.id.menuDelete) {
                                onChemicalInfoListener.onDeleteClicked(position);
                            }
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0, so no card is bound.
        return mChemicalInfoList ==null?0:mChemicalInfoList.size();
    }

    public void setOnChemicalInfoListener(AddChemicalDialogFragment.OnChemicalInfoListener onChemicalInfoListener) {
        this.onChemicalInfoListener = onChemicalInfoListener;
    }

    /**
     * Replaces the list and redraws every card; passing null empties the view.
     */
    public void setData(List<ChemicalInfo> mChemicalInfoList) {
        this.mChemicalInfoList = mChemicalInfoList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtChemicalName)TextView mTxtChemicalName;
        @BindView(R.id.txtManufacturer)TextView mTxtManufacturer;
        @BindView(R.id.txtRegirationNo)TextView mTxtRegistrationNo;
        @BindView(R.id.txtAmountUsed)TextView mTxtAmountUsed;
        @BindView(R.id.txtViewOptions) View mTxtViewOptions;

        public ViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
