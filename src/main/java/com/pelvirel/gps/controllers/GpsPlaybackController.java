/*
 * Turns GPS fixes into map, recording and notification updates, and turns raw GPS data events into
 * Gps models posted on the application event bus. GPSService, created with this object as its
 * listener, calls handleGPSPositionUpdate, handleSpeedUpdate and handleGPSStatusUpdate. Position
 * updates pass through a gate flag, mReadyForNextMapUpdate, before they record path points, extend
 * bad-GPS segments, move the vehicle marker and camera, and reach the activity. handleGpsUpdate
 * builds a Gps via createGpsFrom, whose updateHeading keeps a forward/reverse estimate in static
 * fields shared by every instance. With the no-argument constructor, the recording state, activity
 * notifications and map helper must be set before any update arrives, because the update paths use
 * them without null checks.
 */
package com.pelvirel.gps.controllers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.SphericalUtil;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.interfaces.IActivityGpsNotifications;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.helpers.HeadingHelper;
import com.pelvirel.gps.mock.SGMockLocation;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.gps.services.GPSService;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.listeners.IGpsListener;
import com.pelvirel.maps.helpers.MapHelper;
import com.pelvirel.path.models.RecordingState;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.utilities.Conversion;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GpsPlaybackController implements IGpsListener {

	private static final String TAG = "GpsPlaybackController";

	protected IActivityGpsNotifications mActivityGpsNotifications;

	protected MapHelper mMapHelper;

	protected GPSService mGPSService;

	protected boolean mStartTrackingBadGps;

	/**
	 * Reopens the update gate; handleGPSPositionUpdate posts it 10 ms after each accepted fix, so
	 * any fix arriving while the gate is closed is dropped.
	 */
	protected Runnable mEnableGPSUpdates = new Runnable() {
		@Override
		public void run() {
			mReadyForNextMapUpdate = true;
		}
	};

	/**
	 * Created with the no-argument Handler constructor in initialize, so it runs on the looper of
	 * the thread that builds the controller.
	 */
	protected Handler mGpsPositionHandler;
	Handler mMainHandler = new Handler(Looper.getMainLooper());

	protected Polyline mRecordingPolyline;
	protected Polyline mBadGpsPolyline;
	/**
	 * Points of the bad-GPS segment being drawn now; finished non-empty segments are moved into
	 * mBadGpsPacketsList when a new segment starts.
	 */
	protected List<LatLng> mBadGpsPacketData;
	protected List<List<LatLng>> mBadGpsPacketsList;
	Handler drawBadGpsPathPointsHandler = new Handler();

	public Marker mVehicleMarker;
	/**
	 * Last position forwarded to the activity while distance lookup is enabled; null means the
	 * next moving fix is forwarded at once.
	 */
	protected LatLng mLastRecordedVehiclePositionBeforeProximity;

	protected LatLng mPreviousCameraUpdatePosition;
	protected double mPreviousCameraUpdateHeading;

	protected RecordingState mRecordingState;

	/**
	 * Counts accepted recorded fixes since the last stored point; initialize starts it at 5 so the
	 * first fix is stored.
	 */
	protected int mGpsPositionUpdates;
	private int mFilterRecordedPointFrequency = 5;

	protected boolean mUpdateRecordingPosition;
	protected boolean mUpdateSpeed;
	protected boolean mDrawCircleAroundVehicle;

	protected boolean mEnableLookUpByDistanceChanged;
	protected boolean mBadGpsTrackingStarted;

	boolean mStartMapWithoutAnimation;

	//
	// HEADING CODE
	//
	protected EventBus mEventBus;

	public interface HeadingChangeListener {
		public abstract void inReverse();

		public abstract void goingForward();
	}

	protected HeadingChangeListener mHeadingChangeListener;
	/**
	 * Static, so the forward/reverse estimate is shared by all controllers until resetHeading
	 * clears it.
	 */
	protected static Double mForwardHeading;
	protected static Double mReverseHeading;
	public static boolean mInReverse;

	// For detecting if the direction changes if we are using only one GPS
	// unit, a.k.a a single antenna GPS unit
	int mAutoSteerHeadingState;
	final static int HEADING_FORWARD = 1;
	final static int HEADING_REVERSE = 2;

	/*
	 * Constructor for a playback controller that needs to be initialized with
	 * set methods.
	 */
	public GpsPlaybackController() {
		initialize();
	}


	public GpsPlaybackController(RecordingState recordingState,
								 IActivityGpsNotifications activityGpsNotifications, MapHelper mapHelper) {
		mRecordingState = recordingState;
		mActivityGpsNotifications = activityGpsNotifications;
		mMapHelper = mapHelper;

		initialize();
	}

	private void initialize() {
		mGPSService = new GPSService(this);
		mUpdateSpeed = true;
		mGpsPositionHandler = new Handler();
		mGpsPositionUpdates = 5;
		mBadGpsPacketsList = new ArrayList<List<LatLng>>();
		mEventBus = ApplicationBus.getEventBus();
	}

	public void enableUpdates() {
		mGPSService.enableUpdates();
	}

	public void startTrackingVehicle() {
		Log.d(TAG, "Start Tracking Vehicle");
		mReadyForNextMapUpdate = true;
	}

	public void setEnableCircleAroundVehicle() {
		mDrawCircleAroundVehicle = true;
	}

	/**
	 * Reads the service position twice and builds a new LatLng on each call.
	 */
	public LatLng getCurrentPosition() {
		return new LatLng(mGPSService.getCurrentPosition().getLatitudeDeg(), mGPSService.getCurrentPosition().getLongitudeDeg());
	}

	public void recordVehiclePosition() {
		Log.d(TAG, "Start Recording Vehicle");
		mUpdateRecordingPosition = true;
	}

	protected void updateRecordingPosition(final LatLng newPosition) {

		// Shifts current into previous before storing the new fix, so the polyline drawn later
		// joins the two latest positions.
		mRecordingState.previousPosition = mRecordingState.currentPosition;
		mRecordingState.currentPosition = newPosition;

		// With the default frequency of 5, the counter runs 5 → store and reset to 0 → 1, 2, 3, 4
		// → 5 → store, so the first accepted fix and then every fifth one land in mRecordedPoints.
		if (mGpsPositionUpdates >= mFilterRecordedPointFrequency) {
			mGpsPositionUpdates = 0;
			mRecordingState.mRecordedPoints.add(newPosition);
		}

		updateBadGpsPosition(newPosition);

		updateRecordedPathPointsInMap(newPosition);

		mGpsPositionUpdates++;
	}

	protected void setFilterRecordedPointFrequency(int frequency) {
		mFilterRecordedPointFrequency = frequency;
	}

	/**
	 * The recorded polyline is created or extended on the main looper; the helper returns the
	 * polyline to reuse on the next call.
	 */
	protected void updateRecordedPathPointsInMap(final LatLng newPosition) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mRecordingPolyline = mMapHelper.updateRecordedPathPoints(newPosition, mRecordingState.previousPosition, mRecordingPolyline);
			}
		});
	}

	protected synchronized void updateBadGpsPathPointsInMap(final LatLng newPosition) {
		drawBadGpsPathPointsHandler.post(new Runnable() {
			@Override
			public void run() {
				// newPosition is already the last element of the segment, so the point it joins is
				// the second-to-last one; a segment of one point passes a null polyline so the
				// helper starts a fresh line.
				LatLng previousBadGpsPacketPosition;
				if (mBadGpsPacketData != null && mBadGpsPacketData.size() > 1) {
					previousBadGpsPacketPosition = mBadGpsPacketData
							.get(mBadGpsPacketData.size() - 2);
				} else {
					previousBadGpsPacketPosition = newPosition;
				}
				mBadGpsPolyline = mMapHelper.updateBadGpsPathPoints(newPosition,
						previousBadGpsPacketPosition,
						mBadGpsPacketData.size() > 1 ? mBadGpsPolyline : null); // If
				// the
				// previous
				// packet
				// of
				// poly
				// points
				// was
				// removed,
				// add a
				// new
				// one,
				// otherwise
				// update
				// the
				// existing
				// one.

				mBadGpsPolyline.setZIndex(1);
			}
		});
	}

	/**
	 * Starts a new segment on each transition into bad-GPS tracking, archiving the previous one if
	 * it has points; while tracking is off it only clears the started flag, so the next enable
	 * opens a new segment.
	 */
	protected void updateBadGpsPosition(LatLng newPosition) {
		if (mStartTrackingBadGps) {
			if (!mBadGpsTrackingStarted) {
				mBadGpsTrackingStarted = true;
				if (mBadGpsPacketData != null && mBadGpsPacketData.size() > 0) {
					mBadGpsPacketsList.add(mBadGpsPacketData);// Add valid
					// recorded data to
					// list that holds a
					// valid packet of
					// coordinates
				}
				mBadGpsPacketData = new ArrayList<LatLng>(); // New packet of
				// coordinates to
				// add to if
				// bad GPS is
				// detected.
			}
			mBadGpsPacketData.add(newPosition);
			updateBadGpsPathPointsInMap(newPosition);
		} else {

			mBadGpsTrackingStarted = false;

		}
	}

	protected boolean mReadyForNextMapUpdate;

	protected boolean isVehicleMarkerNull() {
		return mVehicleMarker == null;
	}

	/**
	 * Fixes that are null or have a latitude of exactly 0 are ignored. If startMapWithoutAnimation
	 * was called, the first camera move jumps without animation. Later moves animate only when
	 * needed, and they aim 5 m ahead of the vehicle along the camera heading.
	 */
	protected void updateMap(final LatLng newPosition, double heading, final double speed) {
		if (newPosition == null || newPosition.latitude == 0) {
			return;
		}

		updateVehicleMarker(newPosition);

		double cameraHeading = getHeading(heading, speed);

		if (mStartMapWithoutAnimation  && mPreviousCameraUpdatePosition == null) {
			mMapHelper.moveCameraWithoutAnimation(newPosition, cameraHeading);
			mPreviousCameraUpdatePosition = newPosition;
			// Stores the raw heading, not the camera heading, because cameraUpdateRequired
			// compares raw headings.
			mPreviousCameraUpdateHeading = heading;
		} else if (mPreviousCameraUpdatePosition == null || cameraUpdateRequired(mPreviousCameraUpdateHeading, heading, mPreviousCameraUpdatePosition, newPosition)) {
			LatLng offSetPosition = SphericalUtil.computeOffset(newPosition, 5, cameraHeading);
			mMapHelper.updateAndAnimateMapWithCallback(offSetPosition, cameraHeading);
			mPreviousCameraUpdatePosition = newPosition;
			mPreviousCameraUpdateHeading = heading;
		}
	}

	public void startMapWithoutAnimation() {
		mStartMapWithoutAnimation = true;
	}

	/**
	 * For example, a 12 m move triggers an update, while an 8 m move with a heading change of 0.1
	 * does not; headings are compared in the units of the heading passed in, which getHeading
	 * treats as radians.
	 */
	protected boolean cameraUpdateRequired(double previousHeading, double currentHeading, LatLng previousPosition, LatLng currentPosition) {
		return getPositionChange(previousPosition, currentPosition) > 10 || getHeadingChange(previousHeading, currentHeading) > 0.125;
	}

	protected double getPositionChange(LatLng previousPosition, LatLng currentPosition) {
		return SphericalUtil.computeDistanceBetween(previousPosition, currentPosition);
	}

	protected double getHeadingChange(double previousHeading, double currentHeading) {
		return Math.abs(previousHeading - currentHeading);
	}

	/**
	 * At zero or negative speed the camera keeps its current bearing instead of following the GPS
	 * heading; otherwise the radian heading is converted to degrees.
	 */
	protected double getHeading(double heading, double speed) {
		return isInReverse(speed) ? mMapHelper.getCameraPosition().bearing : Conversion.radiansToDegrees(heading);
	}

	/**
	 * Speed counts as reverse at or below zero; updateHeading makes reverse speeds negative.
	 */
	protected boolean isInReverse(double speed) {
		return speed <= 0;
	}

	/**
	 * On the main looper, the marker is created on the first fix and only moved afterwards;
	 * creating it also enables mock location for support-role users.
	 */
	protected void updateVehicleMarker(LatLng newPosition) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isVehicleMarkerNull()) {
					mVehicleMarker = mMapHelper
							.addMarker(mMapHelper.getMachineMarker(newPosition));
					allowMockLocation();
				} else {
					mMapHelper.setMarkerPosition(mVehicleMarker, newPosition);
				}
				if (mDrawCircleAroundVehicle) {
					mMapHelper.addStartingCircle(newPosition, 15);
				}
			}
		});
	}

	private void allowMockLocation() {
		// this is only for users with a support role
		if (UserServiceFactory.getInstance().hasSupportRole()) {
			SGMockLocation.allowMockLocation(mMapHelper.getMap(), mVehicleMarker);
		}
	}

	@Override
	public void handleSpeedUpdate(double speed) {
		if (mUpdateSpeed) {
			mActivityGpsNotifications.handleSpeedUpdate(speed);
		}
	}

	@Override
	public void handleGPSStatusUpdate(long fixIndicator) {
		mActivityGpsNotifications.handleGPSStatusUpdate(fixIndicator);
	}

	@Override
	public void handleGPSPositionUpdate(final LatLng newPosition, final double heading,
										final double speed) {

		// A fix is used only when the gate is open and the vehicle moves faster than 0.25 m/s. The
		// gate closes at once and mEnableGPSUpdates reopens it 10 ms later, limiting how often map
		// work runs.
		if (mReadyForNextMapUpdate && isVehicleMoving(speed)) {
			mReadyForNextMapUpdate = false;

			if (mUpdateRecordingPosition) {
				updateRecordingPosition(newPosition);
			}

			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					updateMap(newPosition, heading, speed);
				}
			});

			if (mEnableLookUpByDistanceChanged) {
				checkByDistanceIfMapReadyForNextUpdate(newPosition, heading, speed);
			} else {
				mActivityGpsNotifications.handleGPSPositionUpdate(newPosition, heading, speed);
			}

			mGpsPositionHandler.postDelayed(mEnableGPSUpdates, 10);
		} else if (mReadyForNextMapUpdate && isVehicleMarkerNull()) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					updateMap(newPosition, heading, speed);
				}
			});
		}
	}

	public boolean isVehicleMoving(double speed) {
		// Uses the magnitude, so a signed reverse speed of -0.3 m/s counts as moving and 0.2 m/s
		// does not.
		return Math.abs(speed) > 0.25;
	}

	/**
	 * Forwards the first fix, then only fixes more than 10 m from the last forwarded one; for
	 * example, fixes 4 m and 8 m away are skipped and one 11 m away is forwarded and becomes the
	 * new anchor.
	 */
	protected void checkByDistanceIfMapReadyForNextUpdate(final LatLng newPosition, final double heading,
														  final double speed) {
		if (mLastRecordedVehiclePositionBeforeProximity != null) {
			double distance = getPositionChange(mLastRecordedVehiclePositionBeforeProximity, newPosition);
			if (distance > 10) {
				mLastRecordedVehiclePositionBeforeProximity = newPosition;
				mActivityGpsNotifications.handleGPSPositionUpdate(newPosition, heading, speed);
			}
		} else {
			mLastRecordedVehiclePositionBeforeProximity = newPosition;
			mActivityGpsNotifications.handleGPSPositionUpdate(newPosition, heading, speed);
		}
	}

	public boolean isValidForSteering() {
		return mGPSService.isValidForSteering();
	}

	public void stopRecordingVehiclePosition() {
		Log.d(TAG, "Stop Recording Vehicle");
		mUpdateRecordingPosition = false;
	}

	public void debugGPSListener(GPSService.DebugGPSListener gpsListener) {
		mGPSService.setDebugListener(gpsListener);
	}

	public void enableLookUpByDistanceChanged() {
		mEnableLookUpByDistanceChanged = true;
	}

	/**
	 * Clearing the distance anchor as well means the next moving fix is forwarded to the activity
	 * without waiting for 10 m of travel.
	 */
	public void resetVehicleMarker() {
		if (mVehicleMarker != null) {
			mVehicleMarker.remove();
			mVehicleMarker = null;
			mLastRecordedVehiclePositionBeforeProximity = null;
		}
	}

	public void onEvent(GpsEvent gpsEvent) {
		mGPSService.onEvent(gpsEvent);
	}

	public void setRecordingState(RecordingState recordingState) {
		mRecordingState = recordingState;
	}

	public void setActivityGpsNotifications(
			IActivityGpsNotifications activityGpsNotifications) {
		mActivityGpsNotifications = activityGpsNotifications;
	}

	public void setMapHelper(MapHelper mapHelper) {
		mMapHelper = mapHelper;
	}

	/**
	 * Segment boundaries follow on the next recorded position, through updateBadGpsPosition.
	 */
	public void enableTrackingBadGps(boolean enable) {
		mStartTrackingBadGps = enable;
		mMapHelper.setBadGpsDetected(enable);
	}

	/**
	 * Builds the Gps, which also updates the shared heading state. A SprayingConfiguration
	 * tracking object moves the implement position to the offset centre; any other object leaves
	 * it equal to the vehicle position. The result is posted as a GpsEvent and returned.
	 */
	public Gps handleGpsUpdate(GpsDataEvent gpsDataEvent, Object trackingObject) {
		NmeaParser.GPSPosition gpsPosition = gpsDataEvent.mBluetoothGpsPosition;
		Gps gps = createGpsFrom(gpsDataEvent);

		LatLng newImplementPosition = null;
		if (trackingObject instanceof SprayingConfiguration) {
			SprayingConfiguration baseConfiguration = (SprayingConfiguration) trackingObject;

			LatLng vehiclePosition = new LatLng(gpsPosition.lat, gpsPosition.lon);
			newImplementPosition = findCenterPosition(baseConfiguration, vehiclePosition, gps.vehicleHeadingDegrees);
		}

		if (newImplementPosition != null) {
			gps.implementLatitiudeDegrees = newImplementPosition.latitude;
			gps.implementLongitudeDegrees = newImplementPosition.longitude;
		}

		// send the rtk status based on the packet that we received
		GpsEvent gpsEvent = new GpsEvent(gps);
		mEventBus.post(gpsEvent);

		return gps;
	}

	/*
	 * Find the position of the center of rotation given we are using only one
	 * GPS unit.
	 */
	public LatLng findCenterPosition(SprayingConfiguration baseConfiguration, LatLng vehiclePosition, double heading) {
		LatLng centerPosition = null;
		if (baseConfiguration != null) {
			double headingRad = heading - 90;
			centerPosition = SphericalUtil.computeOffset(vehiclePosition, baseConfiguration.getAntennaXOffsetMeters(), headingRad);
		}
		return centerPosition;
	}

	public Gps createGpsFrom(GpsDataEvent gpsDataEvent) {
		// Copies the parsed NMEA position into a new Gps; updateHeading then sets forward and may
		// negate the speed.
		NmeaParser.GPSPosition gpsPosition = gpsDataEvent.mBluetoothGpsPosition;
		Gps gps = new Gps();
		gps.vehicleLatitiudeDegrees = gpsPosition.lat;
		gps.vehicleLongitudeDegrees = gpsPosition.lon;
		gps.vehicleAltitudeMeters = gpsPosition.altitude;
		gps.vehicleHeadingDegrees = gpsPosition.dir;

		gps.vehicleSpeedMetersPerSecond = gpsPosition.velocity;

		// default the implement lat lon equal to the vehicle gps position.
		//
		// if we have a configuration from a spraying controller then we will
		// adjust this to take into account the vehicle and implement
		// offset.
		gps.implementLatitiudeDegrees = gpsPosition.lat;
		gps.implementLongitudeDegrees = gpsPosition.lon;
		gps.implementAltitudeMeters = gpsPosition.altitude;

		gps.satelliteCount = gpsPosition.satelliteCount;
		gps.gpsEpoch = gpsPosition.time;

		// a fixed position with TerraStar correction is reported as GNSS status and mode 7
		if (gpsPosition.fixed && gpsPosition.terraStar) {
			gps.gnssStatus = 7;
			gps.gnssMode = 7;
		}

		updateHeading(gps);
		return gps;
	}

	/**
	 * Only fixes faster than 0.25 m/s update the estimate, and the first of them seeds the forward
	 * heading. If HeadingHelper reports a change of more than 100 from the tracked reference, the
	 * direction flips and the listener is told; otherwise the reference follows the new heading.
	 * Slower fixes keep the last direction. Reverse speeds are then made negative.
	 */
	protected void updateHeading(Gps gps) {
		double heading = gps.vehicleHeadingDegrees;
		if (gps.vehicleSpeedMetersPerSecond > 0.25) {
			if (mForwardHeading == null) {
				mForwardHeading = heading;
			}

			if (!mInReverse) {

				// Moving forward and heading is forward
				double headingChange = HeadingHelper.calculateHeadingChange(mForwardHeading, heading);

				if (Math.abs(headingChange) > 100) {
					mReverseHeading = heading;
					mInReverse = true;
					gps.forward = false;
					if (mHeadingChangeListener != null)
						mHeadingChangeListener.inReverse();
				} else {
					mForwardHeading = heading;
					gps.forward = true;
				}
			} else {
				double headingChange = HeadingHelper.calculateHeadingChange(mReverseHeading, heading);
				if (Math.abs(headingChange) > 100) {
					mForwardHeading = heading;
					mInReverse = false;
					gps.forward = true;
					if (mHeadingChangeListener != null)
						mHeadingChangeListener.goingForward();
				} else {
					mReverseHeading = heading;
					gps.forward = false;
				}
			}

		} else {
			gps.forward = !mInReverse;

		}

		if (!gps.forward)
			gps.vehicleSpeedMetersPerSecond = -gps.vehicleSpeedMetersPerSecond;
	}

	public void setHeadingChangeListener(HeadingChangeListener heading) {
		mHeadingChangeListener = heading;
	}

	/**
	 * Clears static state, so it resets direction tracking for every instance.
	 */
	public void resetHeading() {
		mForwardHeading = null;
		mReverseHeading = null;
		mInReverse = false;
		mAutoSteerHeadingState = 0;
	}

	/*
	 * For single antenna support checks if we are going forward or backwards
	 * regardless if we are also in a steering mode.
	 */
	public void checkAutoSteerSingleAntennaHeading(Gps gps) {
		if (mHeadingChangeListener != null) {
			if (Math.abs(gps.vehicleSpeedMetersPerSecond) > 0.25) {
				boolean headingChanged = checkIfHeadingStateChanged(gps.forward);
				if (headingChanged) {
					if (gps.forward)
						mHeadingChangeListener.goingForward();
					else
						mHeadingChangeListener.inReverse();
				}
			}
		}
	}

	/**
	 * Returns true only when the state changes, including the first call after resetHeading, when
	 * the state is 0.
	 */
	protected boolean checkIfHeadingStateChanged(boolean forward) {
		boolean changed = false;
		if (forward) {
			if (mAutoSteerHeadingState != HEADING_FORWARD) {
				mAutoSteerHeadingState = HEADING_FORWARD;
				changed = true;
			}
		} else {
			if (mAutoSteerHeadingState != HEADING_REVERSE) {
				mAutoSteerHeadingState = HEADING_REVERSE;
				changed = true;
			}
		}
		return changed;
	}
}
