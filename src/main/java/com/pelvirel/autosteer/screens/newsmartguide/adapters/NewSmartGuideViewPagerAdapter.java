/*
 * Supplies the five pages of the new SmartGuide pager by position, making a new fragment each time
 * the pager asks for one. Every fragment gets its position stored as CURRENT_INDEX in its
 * arguments. Arguments a fragment already has are added to rather than replaced, so those set when
 * it was created, such as by newInstance, stay in place.
 */
package com.pelvirel.autosteer.screens.newsmartguide.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvirel.autosteer.screens.newsmartguide.ChoosePathNameFragment;
import com.pelvirel.autosteer.screens.newsmartguide.ChooseProductFragment;
import com.pelvirel.autosteer.screens.newsmartguide.NewSmartGuideBaseFragment;
import com.pelvirel.autosteer.screens.newsmartguide.SmartGuideConfigurationFragment;
import com.pelvirel.autosteer.screens.newsmartguide.SmartGuideParametersFragment;
import com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions.RowPlanBaseFragment;

/**
 * The steps of a new SmartGuide: path name, product, configuration, parameters, and last the row
 * plan, whose page plans the rows and draws them. Each page gets its index as CURRENT_INDEX, under
 * which it reports whether the user may go on.
 */
public class NewSmartGuideViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem: positions 0 to 3 map to their own fragments, and every
     * other position, which here is only 4, falls to the row plan.
     */
    private static final int PAGE_COUNT = 5;

    public NewSmartGuideViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        NewSmartGuideBaseFragment fragment;
        switch (position) {
            case 0:
                // A SmartGuide is planned, not driven, so no external GPS is offered.
                fragment = ChoosePathNameFragment.newInstance(false);
                break;
            case 1:
                fragment = new ChooseProductFragment();
                break;
            case 2:
                fragment = new SmartGuideConfigurationFragment();
                break;
            case 3:
                fragment = new SmartGuideParametersFragment();
                break;
            default:
                fragment = new RowPlanBaseFragment();
                break;
        }
        // Reusing the existing bundle matters, because a new one set over it would drop whatever
        // the factory method already put there.
        Bundle arguments = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        arguments.putInt("CURRENT_INDEX", position);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
