/*
 * Moves one control of the platform map view to the top-right corner after the map's view is
 * inflated. The code finds the view with id 1, takes its parent, and gives that parent's fifth
 * child new layout parameters with a top and right margin. If any step of that walk throws, the
 * view keeps the positions the map gave it.
 */
package com.pelvirel.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapFragment;
import com.pelvirel.R;

public class CustomMapFragment extends MapFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // inflate view as usual
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // A missing view, a null parent or a parent that is not a ViewGroup throws here, and the
        // catch below returns the view unchanged.
        try {

            // change layout parameters of the fifth child of the map's inner container
            final View zoomControls = (View) view.findViewById(Integer.parseInt("1")).getParent();
            for (int i = 0; i < ((ViewGroup) zoomControls).getChildCount(); i++) {
                // Only index 4 is changed, so a container with fewer than five children is left as
                // it is.
                if (i == 4) {
                    RelativeLayout.LayoutParams params;

                    final View zoom = ((ViewGroup) zoomControls).getChildAt(i);

                    // align to the top right corner
                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // A value of 0 turns the left-alignment rule off, so only ALIGN_PARENT_RIGHT
                    // places the view.
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    int margin = (int) getResources().getDimension(R.dimen.padding_normal);
                    // The margins are left, top, right and bottom, so padding_normal pushes the
                    // view down from the top edge and in from the right edge.
                    params.setMargins(0, margin, margin, 0); // set
                    zoom.setLayoutParams(params);// save
                }

            }
        } catch (Exception e) {
            // map layout differs; keep the default positions
        }

        return view;
    }
}
