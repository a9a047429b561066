/*
 * Hosts the map and the row-heading option panels for one step of the smart guide flow. After the
 * activity is created, it adds a SupportMapFragment and the default
 * SmartGuideRowHeadingOptionsFragment as children. When the map is ready, an async task loads the
 * site, map helper and boundary, and the first boundary then triggers init on the default panel.
 * Panels pushed through showHeadingOptionsFragment go on the child back stack; canGoBack pops them
 * and resets the map. Child fragments read the package-visible map, helper and boundary fields,
 * and getPathPlanInfo takes the heading from whichever panel is active.
 */
package com.pelvirel.autosteer.screens.newsmartguide.rowheadingoptions;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.pelvirel.R;
import com.pelvirel.autosteer.screens.newsmartguide.NewSmartGuideBaseFragment;
import com.pelvirel.greendao.Site;
import com.pelvirel.listeners.IRowHeadingOptions;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.maps.models.MapBoundary;
import com.pelvirel.maps.models.MapObstacle;
import com.pelvirel.path.models.RowDetails;
import com.pelvirel.path.models.SmartGuide;
import com.pelvirel.tasks.LoadMapWithSiteDetailsAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The base fragment for handling row ui and calculation options
 * The map is controlled by the {@link RowPlanBaseFragment}
 */
public class RowPlanBaseFragment extends NewSmartGuideBaseFragment implements OnMapReadyCallback
{
	@BindView(R.id.rowHeadingContainerView) View mRowHeadingContainerView;
	@BindView(R.id.mapDrawView) View mMapDrawView;
	MapHelper mMapHelper;
	GoogleMap mGoogleMap;
	MapBoundary mMapBoundary;
	Site mSite;
	/**
	 * Set to true once rows are drawn by updateMapWithRows and cleared by resetMapUi.
	 */
	public boolean mIsSmartGuideLoaded;
	private SmartGuideRowHeadingOptionsFragment mSmartGuideRowHeadingFragment;
	/**
	 * Null while the default panel is active; otherwise it is the last pushed panel that
	 * implements IRowHeadingOptions.
	 */
	private IRowHeadingOptions mCurrentRowHeadingOptions;
	private LoadMapWithSiteDetailsAsyncTask mLoadMapWithSiteDetailsAsyncTask;

	private GoogleMap.OnMapLoadedCallback onMapLoadedListener = new GoogleMap.OnMapLoadedCallback()
	{
		@Override
		public void onMapLoaded()
		{
		}
	};

	private LoadMapWithSiteDetailsAsyncTask.OnBoundaryLoadedListener onBoundaryLoadedListener = new LoadMapWithSiteDetailsAsyncTask.OnBoundaryLoadedListener()
	{
		@Override
		public void setBoundaries(List<MapBoundary> boundary)
		{
			// Only the first boundary is kept; a null or empty list leaves mMapBoundary unset and
			// the default panel uninitialised.
			if (boundary != null && boundary.size() > 0)
			{
				RowPlanBaseFragment.this.mMapBoundary = boundary.get(0); // TODO: the list could have more than one boundary
				RowPlanBaseFragment.this.mSmartGuideRowHeadingFragment.init();
			}
		}

		@Override
		public void onNoBoundaryForLocation()
		{
		}
	};

	private LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener onLocationLoadedListener = new LoadMapWithSiteDetailsAsyncTask.OnLocationLoadedListener()
	{
		@Override
		public void onLocationLoaded(MapHelper mapHelper, Site site)
		{
			mSite = site;
			// Until this arrives mMapHelper is null, so onCurrentItemVisible skips its redraw.
			mMapHelper = mapHelper;
		}

		@Override
		public void onLocationLoadedError(String errorMessage)
		{
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_row_heading_base, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The map arrives later through onMapReady, so the options panel can exist before the map
		// or boundary has loaded.
		setUpMap();
		loadRowHeadingOptionsFragment();
	}

	private void setUpMap()
	{
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		SupportMapFragment mapFragment = new SupportMapFragment();
		fragmentTransaction.replace(R.id.mapContainerView, mapFragment);
		fragmentTransaction.commit();
		mapFragment.getMapAsync(this);
	}

	/**
	 * Load the default row heading options fragment
	 */
	private void loadRowHeadingOptionsFragment()
	{
		mSmartGuideRowHeadingFragment = new SmartGuideRowHeadingOptionsFragment();
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.rowHeadingContainerView, mSmartGuideRowHeadingFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		mGoogleMap = googleMap;
		retrieveSiteIfNeeded();
	}

	/**
	 * Load the site details if they are not loaded yet
	 */
	private void retrieveSiteIfNeeded()
	{
		// Gives true when the site is null, when no task exists, or when the last task has
		// finished. With the site loaded and a task still pending or running it gives false; after
		// that task finishes it gives true again, so a later onMapReady starts a new load.
		if (locationLoadNeededOrInProgress())
		{
			mLoadMapWithSiteDetailsAsyncTask = new LoadMapWithSiteDetailsAsyncTask(mGoogleMap, getSiteId(), onMapLoadedListener);
			mLoadMapWithSiteDetailsAsyncTask.setLocationLoadedListener(onLocationLoadedListener);
			mLoadMapWithSiteDetailsAsyncTask.setmBoundaryLoadedListener(onBoundaryLoadedListener);
			// The site id goes to the constructor and the boundary id is passed to execute.
			mLoadMapWithSiteDetailsAsyncTask.execute(getBoundaryId());
		}
	}

	protected boolean locationLoadNeededOrInProgress()
	{
		return mSite == null
				|| mLoadMapWithSiteDetailsAsyncTask == null
				|| AsyncTask.Status.FINISHED == mLoadMapWithSiteDetailsAsyncTask.getStatus();
	}

	@Override
	public void onCurrentItemVisible()
	{
		// Readiness on becoming visible follows the optimized switch of the default panel, even if
		// another panel has been pushed.
		onReadyForNextStep(mSmartGuideRowHeadingFragment.mSwitchOptimized.isChecked(), mCurrentIndex);
		if (mMapHelper != null && mMapBoundary != null)
		{
			reloadMapBoundaryAndObstacles();
			mMapHelper.zoomToBoundary(mMapBoundary.boundary);
		}
	}

	public void resetObstacles()
	{
		// Called after the map is cleared: when obstacles are enabled, each obstacle is drawn and
		// its polygon handle stored, and otherwise each stored polygon is removed.
		if (mMapBoundary.obstacles != null)
		{
			for (MapObstacle mapObstacle : mMapBoundary.obstacles)
			{
				if (mSmartGuideRowHeadingFragment.isObstaclesEnabled())
				{
					Polygon polygon = mGoogleMap.addPolygon(mapObstacle.getOptions());
					mapObstacle.setObstaclePolygon(polygon);
				}
				else
				{
					mapObstacle.getObstaclePolygon().remove();
				}
			}
		}
	}

	/**
	 * This function is called to reload the map with the boundary and obstacle
	 * if the smart guide plan was removed
	 */
	private void reloadMapBoundaryAndObstacles()
	{
		if (mGoogleMap != null)
		{
			// Clearing removes every marker, line and polygon, including heading markers, and
			// nulling the listener stops any capture listener that is still set.
			mGoogleMap.clear();
			mGoogleMap.setOnMapClickListener(null);
			mMapHelper.addPolygonToMap(mMapBoundary.polygonOptions);
			resetObstacles();
			mMapHelper.zoomToBoundary(mMapBoundary.boundary);
		}
	}

	public void showHeadingOptionsFragment(Fragment fragment)
	{
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		// add rather than replace keeps the default panel underneath, so popping the back stack
		// shows it again.
		fragmentTransaction.add(R.id.rowHeadingContainerView, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		// A fragment that does not implement IRowHeadingOptions leaves the previous value in
		// place.
		if (fragment instanceof IRowHeadingOptions)
		{
			mCurrentRowHeadingOptions = (IRowHeadingOptions) fragment;
		}
	}

	@Override
	public boolean canGoBack()
	{
		// Returning false means the back press was handled here by popping one panel and marking
		// the step not ready; true is returned only when there is nothing to pop.
		if (getChildFragmentManager().getBackStackEntryCount() > 0)
		{
			resetMapUi();
			getChildFragmentManager().popBackStackImmediate();
			onReadyForNextStep(false, mCurrentIndex);
			mCurrentRowHeadingOptions = null;
			return false;
		}
		return true;
	}

	public void resetMapUi()
	{
		reloadMapBoundaryAndObstacles();
		mIsSmartGuideLoaded = false;
	}

	/**
	 * This will return the path plan details
	 *
	 * @return The path information
	 */
	@Override
	public Object getPathPlanInfo()
	{
		// Priority goes to a pushed panel, then to the default panel when its optimized switch is
		// on; otherwise the result is null.
		if (mCurrentRowHeadingOptions != null)
		{
			return mCurrentRowHeadingOptions.getPathHeadingInfo();
		}
		else if(mSmartGuideRowHeadingFragment.mSwitchOptimized.isChecked())
		{
			return mSmartGuideRowHeadingFragment.getPathHeadingInfo();
		}
		return null;
	}

	/**
	 * Render the given rows on the map
	 */
	@Override
	public SmartGuide updateMapWithRows(Map<String, RowDetails> result)
	{
		SmartGuide preCapturedGuide = null;
		// A null or empty map returns null and leaves mIsSmartGuideLoaded unchanged.
		if(result != null && !result.isEmpty())
		{
			mIsSmartGuideLoaded = true;
			preCapturedGuide = new SmartGuide();
			for(String key : result.keySet())
			{
				// Keys starting with "cleanup" become cleanup passes and all others become rows;
				// for example, keys "row1" and "cleanup1" give one row and one cleanup pass, in
				// the map's iteration order.
				if(key.startsWith("cleanup"))
				{
					mMapHelper.addLineToMap(result.get(key).points);
					// The points are copied into a new list, so the guide's lists are separate
					// from the RowDetails lists.
					List<LatLng> cleanUp = new ArrayList<LatLng>();
					cleanUp.addAll(result.get(key).points);
					preCapturedGuide.cleanupPasses.add(cleanUp);
				}
				else
				{
					mMapHelper.addLineToMap(result.get(key).points);
					List<LatLng> row = new ArrayList<LatLng>();
					row.addAll(result.get(key).points);
					preCapturedGuide.rows.add(row);
				}
			}
		}

		return preCapturedGuide;
	}
}
