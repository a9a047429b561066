/*
 * Base class for the pages of a step-by-step guide. In onCreate it reads the page's position from
 * the "CURRENT_INDEX" argument, using -1 when there are no arguments or no key. If the hosting
 * activity implements ISmartGuidePageListener, it keeps that activity as the listener. Subclasses
 * override the empty hooks. Readiness, site id and boundary id calls go to the listener when one
 * is present.
 */
package com.pelvirel.autosteer.screens.newsmartguide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.pelvirel.path.models.RowDetails;
import com.pelvirel.path.models.SmartGuide;

import java.util.Map;

public class NewSmartGuideBaseFragment extends Fragment {

    public int mCurrentIndex;
    /**
     * Null when the activity does not implement the interface; every method that forwards to it
     * checks for that first.
     */
    ISmartGuidePageListener mISmartGuidePageListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() instanceof ISmartGuidePageListener) {
            mISmartGuidePageListener = (ISmartGuidePageListener) getActivity();
        }

        if (getArguments() != null) {
            mCurrentIndex = getArguments().getInt("CURRENT_INDEX", -1);
        } else {
            mCurrentIndex = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume registers and onPause unregisters, so a subclass's bus subscription lasts only
        // while the page is in the foreground.
        registerEventBus();
    }

    public void onCurrentItemVisible() {
    }

    public void registerEventBus() {
        // override this, but don't do anything here.
    }

    public void unregisterEventBus() {
        // override this, but don't do anything here.
    }

    public void onReadyForNextStep(boolean isReady, int index) {
        if (mISmartGuidePageListener != null) {
            mISmartGuidePageListener.onReadyForNextStep(isReady, index);
        }
    }

    public SmartGuide updateMapWithRows(Map<String, RowDetails> rowDetails) {
        return null;
    }

    /**
     * Falls back to 0 when no listener is attached; getBoundaryId does the same.
     */
    public long getSiteId() {
        if (mISmartGuidePageListener != null) {
            return mISmartGuidePageListener.getSiteId();
        }
        return 0;
    }

    public long getBoundaryId() {
        if (mISmartGuidePageListener != null) {
            return mISmartGuidePageListener.getBoundaryId();
        }
        return 0;
    }

    public Object getPathPlanInfo() {
        return null;
    }

    /*
    whether the user can go back to the previous step
     */
    public boolean canGoBack() {
        // Subclasses return false to stop the user going back; the base page always allows it.
        return true;
    }

    public interface ISmartGuidePageListener {
        void onReadyForNextStep(boolean isReady, int index);

        long getBoundaryId();

        long getSiteId();
    }
}
