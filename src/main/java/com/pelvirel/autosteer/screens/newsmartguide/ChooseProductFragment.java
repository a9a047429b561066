/*
 * A step page where the user picks a product type from a spinner. In onActivityCreated the spinner
 * gets ProductHelper's adapter and a map from items to ProductType. Each selection is looked up in
 * that map and sent to the host activity when the host implements OnSmartProductSelectedListener.
 * The page reports itself ready for the next step when it is shown, and again after each selection
 * that is passed on.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.helpers.ProductHelper;
import com.pelvirel.path.models.ProductType;

import java.util.HashMap;

public class ChooseProductFragment extends NewSmartGuideBaseFragment {

    @BindView(R.id.spinner_new_path_product)
    Spinner mProductsSpinner;

    /**
     * Keyed by the spinner items; an item with no entry yields null and the selection is ignored.
     */
    HashMap<String, ProductType> mProductsMap;
    private OnSmartProductSelectedListener onSmartProductSelectedListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_product, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is captured once in onCreate. If it does not implement the interface,
        // selections are never reported and readiness comes only from onCurrentItemVisible.
        if(getActivity() instanceof OnSmartProductSelectedListener)
            onSmartProductSelectedListener = (OnSmartProductSelectedListener) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProductsMap = ProductHelper.getProductMap(getContext());

        mProductsSpinner.setAdapter(ProductHelper.getProductDataAdapter(getContext()));
        mProductsSpinner.setOnItemSelectedListener(OnProductSpinnerSelected);
    }

    private AdapterView.OnItemSelectedListener OnProductSpinnerSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The selected item is the map key; a null lookup skips both the callback and the
            // readiness report.
            ProductType prodType = mProductsMap.get(parent.getItemAtPosition(position));
            if(onSmartProductSelectedListener != null && prodType != null) {
                onSmartProductSelectedListener.onSmartProductSelected(prodType);
                checkIfReadyForNextStep();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void onCurrentItemVisible() {
        checkIfReadyForNextStep();
    }

    /**
     * Always passes true, since the page has no required input to check.
     */
    private void checkIfReadyForNextStep() {
        onReadyForNextStep(true, mCurrentIndex);
    }

    /**
     * Implemented by the hosting activity to receive each chosen ProductType.
     */
    public interface OnSmartProductSelectedListener {
        public void onSmartProductSelected(ProductType type);
    }
}
