/*
 * Starts with the map heading button disabled and the obstacle options hidden, and init enables
 * them once the parent row plan page has its boundary. Every switch change or map heading tap
 * first asks the host activity to discard any plan already made, and resets the parent's map when
 * one was discarded. It then reports the new choice. Boundary and map are read from the parent
 * RowPlanBaseFragment, so the fragment works only as that fragment's child, and it reports only
 * when the activity implements HeadingSelectionListener.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.pelvirel.R;
import com.pelvirel.listeners.IRowHeadingOptions;

import java.util.ArrayList;

/**
 * The default row heading options of the row plan step: an optimized plan, where the planner
 * chooses the row heading itself, or a heading set by two points on the map; and whether the
 * boundary's obstacles are planned around.
 */
public class SmartGuideRowHeadingOptionsFragment extends Fragment implements IRowHeadingOptions
{
	@BindView(R.id.switch_optimized) SwitchCompat mSwitchOptimized;
	@BindView(R.id.btn_heading_on_map) View mBtnHeadingOnMap;
	@BindView(R.id.layout_obstacle_options) View mLayoutObstacleOptions;
	@BindView(R.id.switch_include_obstacles) SwitchCompat mSwitchIncludeObstacles;
	@BindView(R.id.switch_stop_at_obstacles) SwitchCompat mSwitchStopAtObstacles;
	/**
	 * Taken from getParentFragment in onCreate; the cast fails if this fragment is placed anywhere
	 * other than inside a RowPlanBaseFragment.
	 */
	RowPlanBaseFragment mRowPlanBaseFragment;
	/**
	 * Stays null when the activity does not implement the interface; every use checks for that, so
	 * choices then go unreported.
	 */
	private HeadingSelectionListener mHeadingSelectionListener;

	/**
	 * The hosting activity, told of the heading and obstacle choices.
	 */
	public interface HeadingSelectionListener
	{
		void onOptimizedPathListener(boolean optimized);

		void onObstaclesListener(boolean enabled, boolean stopAtObstacles, boolean addObstacles);

		/**
		 * Discards a plan already made from the earlier choices; true when there was one.
		 */
		boolean resetPathPlanIfNeeded();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		if (context instanceof HeadingSelectionListener)
		{
			mHeadingSelectionListener = (HeadingSelectionListener) context;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Hosted as the default child of RowPlanBaseFragment, which owns the map.
		mRowPlanBaseFragment = (RowPlanBaseFragment) getParentFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_row_heading_options, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The heading can be set on the map only once the boundary is drawn, see init().
		mBtnHeadingOnMap.setEnabled(false);
		mLayoutObstacleOptions.setVisibility(View.GONE);
	}

	/**
	 * Called once the boundary of the step is loaded: the map heading becomes available and the
	 * obstacle options show when the boundary has obstacles.
	 */
	public void init()
	{
		// Views are bound in onCreateView, so an init that comes before that returns without
		// enabling anything.
		if (mBtnHeadingOnMap == null)
		{
			return;
		}
		mBtnHeadingOnMap.setEnabled(true);
		mLayoutObstacleOptions.setVisibility(hasObstacles() ? View.VISIBLE : View.GONE);
		notifyObstacles();
	}

	private boolean hasObstacles()
	{
		// A missing boundary, a missing obstacle list and an empty list all count as no obstacles.
		return mRowPlanBaseFragment.mMapBoundary != null
				&& mRowPlanBaseFragment.mMapBoundary.obstacles != null
				&& !mRowPlanBaseFragment.mMapBoundary.obstacles.isEmpty();
	}

	public boolean isObstaclesEnabled()
	{
		return hasObstacles() && mSwitchIncludeObstacles.isChecked();
	}

	private void notifyObstacles()
	{
		if (mHeadingSelectionListener != null)
		{
			// Stop at obstacles is reported true only when obstacles are included, whatever that
			// switch shows. For example, include off and stop on gives (false, false,
			// hasObstacles()).
			mHeadingSelectionListener.onObstaclesListener(isObstaclesEnabled(),
					isObstaclesEnabled() && mSwitchStopAtObstacles.isChecked(), hasObstacles());
		}
	}

	/**
	 * A plan made from the earlier choices is discarded, and the map shows the boundary again.
	 */
	private void resetPathPlan()
	{
		// The map is reset only when the listener says a plan was really discarded, so a toggle
		// with no plan made leaves the map as it is.
		if (mHeadingSelectionListener != null && mHeadingSelectionListener.resetPathPlanIfNeeded())
		{
			mRowPlanBaseFragment.resetMapUi();
		}
	}

	@OnCheckedChanged(R.id.switch_optimized)
	void onOptimizedChecked(CompoundButton button, boolean checked)
	{
		resetPathPlan();
		if (mHeadingSelectionListener != null)
		{
			mHeadingSelectionListener.onOptimizedPathListener(checked);
		}
	}

	@OnCheckedChanged(R.id.switch_include_obstacles)
	void onIncludeObstaclesChecked(CompoundButton button, boolean checked)
	{
		// Stopping at obstacles only matters when they are included, so that switch is enabled
		// only while this one is on.
		mSwitchStopAtObstacles.setEnabled(checked);
		resetPathPlan();
		notifyObstacles();
		// The parent's obstacles are reset only once its map is ready and the boundary has
		// obstacles to draw.
		if (mRowPlanBaseFragment.mGoogleMap != null && hasObstacles())
		{
			mRowPlanBaseFragment.resetObstacles();
		}
	}

	@OnCheckedChanged(R.id.switch_stop_at_obstacles)
	void onStopAtObstaclesChecked(CompoundButton button, boolean checked)
	{
		resetPathPlan();
		notifyObstacles();
	}

	/**
	 * Opens the two-point heading on the map above these options; going back returns here.
	 */
	@OnClick(R.id.btn_heading_on_map)
	void onHeadingOnMapClicked()
	{
		resetPathPlan();
		// When the switch was on, unchecking it fires onOptimizedChecked, which reports a
		// non-optimized plan to the listener before the map heading page opens.
		mSwitchOptimized.setChecked(false);
		mRowPlanBaseFragment.showHeadingOptionsFragment(new MapHeadingInstructionFragment());
	}

	/**
	 * An optimized plan carries no driven or drawn points, so the planner chooses the heading.
	 */
	@Override
	public Object getPathHeadingInfo()
	{
		return new ArrayList<LatLng>();
	}
}
