/*
 * Lets the user set a row heading by placing two map markers, A then B, and stores both points and
 * the bearing between them in a PathHeading. Each reset, on activity creation or from the reset
 * menu item, clears the parent's map, creates a fresh PathHeading and restarts capture. If the
 * boundary's center lies inside the boundary polygon, point A is placed there automatically;
 * otherwise the user must tap a point inside. Click listeners on the parent's shared GoogleMap are
 * swapped to move through the stages, and the second tap completes the heading and tells the
 * parent the step is ready.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.pelvirel.R;
import com.pelvirel.helpers.BoundaryHelper;
import com.pelvirel.listeners.IRowHeadingOptions;
import com.pelvirel.path.models.PathHeading;

public class MapHeadingInstructionFragment extends Fragment implements IRowHeadingOptions
{
    /**
     * Shows the prompt for the current stage: set point A, set point B, or ready to generate.
     */
    @BindView(R.id.txt_instruction) TextView instruction;
    /**
     * The cast throws ClassCastException unless this fragment is nested in a RowPlanBaseFragment;
     * the parent supplies the map, map helper, boundary and step index, and these must be loaded
     * before capture starts.
     */
    RowPlanBaseFragment mRowPlanBaseFragment;
    private Marker mPointA;
    private Marker mPointB;
    /**
     * A new instance replaces this on every reset; it is filled with pointA, pointB and
     * headingInRadians, and the parent reads the same live object through getPathHeadingInfo.
     */
    private PathHeading mPathHeading;
    private LatLng mCurrentPosition;
    private Polyline mHeadingLine;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map_heading_instructions, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the reset item from menu_new_smart_path would not be added to the menu.
        setHasOptionsMenu(true);
        mRowPlanBaseFragment = ((RowPlanBaseFragment)getParentFragment());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_new_smart_path, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_reset_plan:
            {
                // The reset discards both points and restarts capture; the item still falls
                // through to super, whose result is returned.
                isReadyToPlan(false);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Starts the first capture round, which clears and redraws the parent's map, so the
        // parent's helper and boundary must already be set.
        isReadyToPlan(false);
    }

    public void renderMapHeading()
    {
        // For a non-convex boundary, such as an L shape, the center can fall outside the polygon,
        // and the else branch then asks for a manual tap.
        LatLng boundaryCenter = mRowPlanBaseFragment.mMapHelper.getBoundaryCenter(mRowPlanBaseFragment.mMapBoundary.polygonOptions.getPoints());
        if(BoundaryHelper.isLocationInsideBoundary(boundaryCenter, mRowPlanBaseFragment.mMapBoundary.polygonOptions.getPoints()))
        {
            Marker marker = mRowPlanBaseFragment.mMapHelper.addMarker(mRowPlanBaseFragment.mMapHelper.getStartingMapMarker(boundaryCenter));
            readyToCapturePointB(marker);
        }
        else
        {
            readyToCapturePointA();
        }
    }

    private void readyToCapturePointA()
    {
        instruction.setText(R.string.touch_the_map_to_set_point_a);
        mRowPlanBaseFragment.mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // Taps outside the boundary only show a toast; the listener stays in place so the
                // user can tap again.
                if(BoundaryHelper.isLocationInsideBoundary(latLng, mRowPlanBaseFragment.mMapBoundary.polygonOptions.getPoints()))
                {
                    Marker marker = mRowPlanBaseFragment.mMapHelper.addMarker(mRowPlanBaseFragment.mMapHelper.getStartingMapMarker(latLng));
                    readyToCapturePointB(marker);
                }
                else
                {
                    displayInvalidPointWarning();
                }
            }
        });
    }

    public void readyToCapturePointB(Marker pointA)
    {
        instruction.setText(R.string.touch_the_map_to_set_point_b);
        mPathHeading.pointA = pointA.getPosition();
        mCurrentPosition = pointA.getPosition();
        mPointA = pointA;

        // GoogleMap holds a single click listener, so this replaces the point-A listener.
        mRowPlanBaseFragment.mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override
            public void onMapClick(LatLng latLng)
            {
                // Point B is not checked against the boundary, unlike point A.
                mPointB = mRowPlanBaseFragment.mGoogleMap.addMarker(mRowPlanBaseFragment.mMapHelper.getEndingMapMarker(latLng));
                mPathHeading.pointB = latLng;
                mHeadingLine = mRowPlanBaseFragment.mMapHelper.addLineToMap(mPointA.getPosition(), mPointB.getPosition());
                // Removing the listener stops further taps from adding more B markers; the reset
                // menu item is the way to start over.
                mRowPlanBaseFragment.mGoogleMap.setOnMapClickListener(null);
                instruction.setText(R.string.ready_to_generate_path);
                // Must run after pointB is assigned, because the heading is computed from both
                // stored points.
                determineHeading();
                isReadyToPlan(true);
            }
        });
    }

    private void determineHeading()
    {
        // computeHeading returns degrees clockwise from north in the range [-180, 180); B due east
        // of A gives 90, stored as about 1.5708 radians, and B due west gives -90, stored as about
        // -1.5708.
        double heading = SphericalUtil.computeHeading(mPathHeading.pointA, mPathHeading.pointB);
        mPathHeading.headingInRadians = Math.toRadians(heading);
    }

    void displayInvalidPointWarning()
    {
        Toast.makeText(getActivity(), R.string.point_must_be_inside_the_boundary, Toast.LENGTH_SHORT).show();
    }

    /**
     * False resets everything and restarts capture, while true only reports readiness; in both
     * cases the parent is notified with its current index.
     */
    void isReadyToPlan(boolean isReady)
    {
        if(!isReady)
        {
            // The map is cleared before the new PathHeading is created and before renderMapHeading
            // adds the next point-A marker.
            mRowPlanBaseFragment.resetMapUi();
            mPathHeading = new PathHeading();
            renderMapHeading();
        }
        mRowPlanBaseFragment.onReadyForNextStep(isReady, (mRowPlanBaseFragment.mCurrentIndex));
    }

    @Override
    public Object getPathHeadingInfo()
    {
        // Before point B is tapped this object holds only pointA, with pointB and the heading
        // still unset.
        return mPathHeading;
    }
}
