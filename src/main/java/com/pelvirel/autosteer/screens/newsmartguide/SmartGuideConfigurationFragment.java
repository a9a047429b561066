/*
 * Guide page that shows one of two child selection pages in its content frame, chosen by product
 * type. SMART_APPLY gets a sprayer configuration page, and any other type gets the vehicle
 * configuration page. The child is replaced only when the product type changes, and the frame's
 * weight and top margin are set to suit each child. Both children receive this page's
 * CURRENT_INDEX, so their readiness reports carry the host page's position.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirel.R;
import com.pelvirel.path.models.ProductType;
import com.pelvirel.spraying.screens.sprayerconfig.SelectSprayerConfigurationStepFragment;

public class SmartGuideConfigurationFragment extends NewSmartGuideBaseFragment {

    @BindView(R.id.contentFrame)
    FrameLayout mContentFrame;
    /**
     * The child page currently in the content frame; null until reloadFragmentIfNeeded first loads
     * one.
     */
    NewSmartGuideBaseFragment newSmartGuideBaseFragment;
    private ProductType mProductType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_smartguide_configuration, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Needs the view to exist, since loading changes mContentFrame's layout. mProductType starts
     * null, so the first call with a non-null type always loads a child.
     */
    public void reloadFragmentIfNeeded(ProductType productType) {
        if (mProductType != productType) {
            if (productType == ProductType.SMART_APPLY) {
                loadSprayerConfigurationSelectionFragment();
            } else {
                loadVehicleConfigurationSelectionFragment();
            }
        }
        mProductType = productType;
        // Runs the committed replace at once, so the child is attached before onCurrentItemVisible
        // is called on it.
        getChildFragmentManager().executePendingTransactions();
        // Called on every reload, even when the type is unchanged, so the current child reports
        // its readiness again.
        newSmartGuideBaseFragment.onCurrentItemVisible();
    }

    /**
     * Shrinks the frame to weight 0.7 with a top margin before showing the sprayer page; the
     * vehicle loader below sets these back to 1.0 and 0.
     */
    private void loadSprayerConfigurationSelectionFragment() {
        ((LinearLayout.LayoutParams) mContentFrame.getLayoutParams()).weight = 0.7f;
        ((LinearLayout.LayoutParams) mContentFrame.getLayoutParams()).topMargin = (int) getResources().getDimension(R.dimen.stepper_content_margin_top);
        newSmartGuideBaseFragment = new SelectSprayerConfigurationStepFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The sprayer page is also told which spinner item layout to use.
        bundle.putInt("SPINNER_ITEM_LAYOUT_ID", R.layout.spinner_item);
        bundle.putInt("CURRENT_INDEX", mCurrentIndex);
        newSmartGuideBaseFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.contentFrame, newSmartGuideBaseFragment);
        fragmentTransaction.commit();
    }

    /**
     * No LAYOUT_RES_ID is passed, so the vehicle page uses its default layout and normal spinner
     * items.
     */
    private void loadVehicleConfigurationSelectionFragment() {
        ((LinearLayout.LayoutParams) mContentFrame.getLayoutParams()).weight = 1.0f;
        ((LinearLayout.LayoutParams) mContentFrame.getLayoutParams()).topMargin = 0;
        newSmartGuideBaseFragment = new SelectVehicleConfigurationStepFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("CURRENT_INDEX", mCurrentIndex);
        newSmartGuideBaseFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.contentFrame, newSmartGuideBaseFragment);
        fragmentTransaction.commit();
    }
}
