/*
 * Turns each incoming GpsEvent into a Gpspos and, while updates are enabled, passes speed,
 * steering-validity changes and position to the IGpsListener. onEvent stores the event as
 * mLastUpdate, converts it into mCurrentPosition and then runs handleGps, which reads that
 * position. The getters read mLastUpdate directly, so they reflect the latest event even while
 * updates are disabled. The static helpers map numeric GNSS mode and status codes to display
 * strings and string resource ids.
 */
package com.pelvirel.gps.services;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.model.capi.out.Gpspos;
import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.models.Gps;
import com.pelvirel.autosteer.helpers.GPSExtendedStatusHelper;
import com.pelvirel.autosteer.helpers.GnssBoard;
import com.pelvirel.listeners.IGpsListener;
import com.pelvirel.utilities.Conversion;

public class GPSService
{
	protected static final String TAG = "GPSService";
	
	protected IGpsListener mGpsListener;
	/**
	 * Replaced on every onEvent; handleGps and isValidForSteering treat null as no usable fix.
	 */
	protected Gpspos mCurrentPosition;
	
	/**
	 * Stays false until the first status is sent, so the first handleGps always reports a status,
	 * even when validity has not changed.
	 */
	protected boolean mInitialGPSStatusSent;
    /**
     * Steering validity from the previous handleGps, compared with the new value to detect
     * transitions; cleared when no position is available.
     */
    protected boolean mGpsValidForSteering;
    /**
     * Event last passed through getGpspos; handleGps hands its raw Gps to the debug listener.
     */
    private GpsEvent update;

	public GPSService(IGpsListener gpsListener)
	{
		mGpsListener = gpsListener;
		// Seeds mLastUpdate with a GpsEvent wrapping a new Gps, so the getters have an object to
		// read before the first onEvent.
		mLastUpdate = new GpsEvent(new Gps());
	}
	
	protected GpsEvent mLastUpdate;
	
	/**
	 * Defaults to false, so handleGps returns early until enableUpdates is called; onEvent still
	 * records the event either way.
	 */
	protected boolean mSendUpdate;
	
	public void enableUpdates()
	{
		mSendUpdate = true;
	}

	public void disableUpdates()
	{
		mSendUpdate = false;
	}
	
	public void onEvent(GpsEvent gpsUpdate)
	{
		// Order matters: handleGps reads mCurrentPosition, so the conversion must finish before it
		// runs.
		mLastUpdate = gpsUpdate;
        mCurrentPosition = getGpspos(gpsUpdate);
        handleGps();
	}

    @NonNull
    protected Gpspos getGpspos(GpsEvent gpsEvent) {
        update = gpsEvent;
        return new Gpspos(gpsEvent.gpsUpdate.implementLongitudeDegrees,
                gpsEvent.gpsUpdate.implementLatitiudeDegrees,
                Conversion.degreesToRadians(gpsEvent.gpsUpdate.vehicleHeadingDegrees), gpsEvent.gpsUpdate.vehicleSpeedMetersPerSecond,
                gpsEvent.gpsUpdate.gnssStatus);
    }

    public double getHeading(){
		return Conversion.degreesToRadians(mLastUpdate.gpsUpdate.vehicleHeadingDegrees);
	}
	
	
	public void handleGps()
	{		
		// While disabled, nothing reaches the listener and the steering-validity flags are left as
		// they were.
		if(!mSendUpdate)
		{
			return;
		}
				
		// Reached when handleGps is called before any onEvent. Clearing validity means the next
		// valid fix counts as a change and triggers a status report.
		if(mCurrentPosition == null)
		{
	        Log.e(TAG, "Invalid GPS Update");
	        mGpsValidForSteering = false;
			return;
		}
		
		// Report the speed.
		mGpsListener.handleSpeedUpdate(mCurrentPosition.getSpeedMps());

        // Check the status of the gps
		checkForStatusChangeAndNotify();
		
		// update the gps.
		mGpsListener.handleGPSPositionUpdate(new LatLng(mCurrentPosition.getLatitudeDeg(), mCurrentPosition.getLongitudeDeg()), mCurrentPosition.getHeadingRad(), mCurrentPosition.getSpeedMps());
		
		// Optional hook that receives the raw Gps of the last converted event, after the main
		// listener has been updated.
		if(debugGPSListener!=null) {
			debugGPSListener.onGpsPosEvent(update.gpsUpdate);
		}
	}

	/**
	 * Null until setDebugListener is called; handleGps skips the hook while it is null.
	 */
	DebugGPSListener debugGPSListener;

	public void setDebugListener(DebugGPSListener debugGPSListener) {
		this.debugGPSListener = debugGPSListener;
	}

	public interface DebugGPSListener{
		void onGpsPosEvent(Gps gpsUpdate);
	}

	/**
	 * Notifies on the first call, or when validity flips. For example, valid then invalid
	 * notifies; valid then valid does not once the first report is sent. The listener gets the
	 * extended status rather than the boolean, and the stored flag is updated after the check.
	 */
	protected void checkForStatusChangeAndNotify() {
        boolean isGpsValid = isValidForSteering();

        if(!mInitialGPSStatusSent || hasGPSStatusChanged(isGpsValid, mGpsValidForSteering)) {
            mGpsListener.handleGPSStatusUpdate(mCurrentPosition.getExtendedGpsStatus());
            mInitialGPSStatusSent = true;
        }

        mGpsValidForSteering = isGpsValid;
    }

	public Gpspos getCurrentPosition()
	{
		// Before any event arrives, builds a position from mLastUpdate. This also overwrites
		// update, but it does not cache the result in mCurrentPosition.
		if(mCurrentPosition == null){
			return getGpspos(mLastUpdate);
		}
		return mCurrentPosition;
	}
	
	public boolean isValidForSteering()
	{
		if(mCurrentPosition == null)
		{
			return false;
		}
		return GPSExtendedStatusHelper.validForSteering(mCurrentPosition.getExtendedGpsStatus());
	}
	
	/**
	 * Returns the same value as getSatelliteCount.
	 */
	public int getTrackedSatellites()
	{
		return this.mLastUpdate.gpsUpdate.satelliteCount;
	}
	
	/**
	 * Returns an Android string resource id, not the raw status code.
	 */
	public int getStatus()
	{
		return getGNSSStatus(this.mLastUpdate.gpsUpdate.gnssStatus);
	}

	public String getGNSSMode()
	{
		return getGNSSMode(this.mLastUpdate.gpsUpdate.gnssMode);
	}

	/**
	 * Maps codes 1 to 23 to the second value of the matching GnssBoard constant. Any other code,
	 * for example 0, yields "Unknown Mode : 0".
	 */
	public static String getGNSSMode( int gnssMode)
	{
			switch (gnssMode){
				case 1:
					return GnssBoard.OEM_628.second;
				case 2:
					return GnssBoard.OEM_628_PPP.second;
				case 3:
					return GnssBoard.OEM_628_SBAS.second;
				case 4:
					return GnssBoard.OEM_628_NTRIP.second;
				case 5:
					return GnssBoard.OEM_615.second;
				case 6:
					return GnssBoard.OEM_615_SBAS.second;
				case 7:
					return  GnssBoard.OEM_617.second;
				case 8:
					return GnssBoard.OEM_617_NTRIP.second;
				case 9:
					return GnssBoard.SIMULATOR.second;
			    case 10:
					return GnssBoard.OEM7.second;
			    case 11:
					return GnssBoard.OEM7_PPP.second;
			    case 12:
					return GnssBoard.OEM7_NTRIP.second;
				case  13:
					return GnssBoard.OEM7_RTK.second;
				case 14:
					return GnssBoard.OEM_628_RTK.second;
				case 15:
					return GnssBoard.OEM_629_XP.second;
				case 16:
					return GnssBoard.MAX7.second;
				case 17:
					return GnssBoard.EXTERNAL_RMC.second;
				case 18:
					return GnssBoard.EXTERNAL_GGA.second;
                case 19:
                    return GnssBoard.OEM7_PPP_BASIC.second;
				case 20:
					return GnssBoard.OEM_628_PP_BASIC.second;
				case 21:
					return GnssBoard.OEM7_DUAL_ANTENNA_NTRIP.second;
				case 22:
					return GnssBoard.OEM7_DUAL_ANTENNA_PPP.second;
				case 23:
					return GnssBoard.OEM7_DUAL_ANTENNA_PPP_BASIC.second;
				default:
				    return "Unknown Mode : "+gnssMode;
			}
	}

	public int getSatelliteCount()
	{
		return this.mLastUpdate.gpsUpdate.satelliteCount;
	}
	
	/**
	 * Every field is read from mLastUpdate. Validity is taken from its gnssStatus rather than from
	 * mCurrentPosition, and the mode is appended as the raw number, not the getGNSSMode name.
	 * Lines are joined with the platform line separator.
	 */
	public String getDiagnosticsDetails()
	{
		String newline = System.getProperty("line.separator");
		
		StringBuilder message = new StringBuilder("Status: ");
		
		if(GPSExtendedStatusHelper.validForSteering(this.mLastUpdate.gpsUpdate.gnssStatus))
		{
			message.append("GPS VALID FOR STEERING");
		}
		else
		{
			message.append("GPS NOT VALID FOR STEERING");
		}
		
		message.append(newline).append(newline).append("Mode: ").append(this.mLastUpdate.gpsUpdate.gnssMode).append(newline)
		       .append("Base Satellites: ").append(this.mLastUpdate.gpsUpdate.satelliteCount).append(newline)
		       .append("PDOP: ").append(this.mLastUpdate.gpsUpdate.pdop);
		
		return message.toString();
	}
	
	public double getPDop()
	{
		return this.mLastUpdate.gpsUpdate.pdop;
	}
	
	/**
	 * Codes 1 to 7 map to specific resource ids; any other code maps to status_unavailable.
	 */
	public static int getGNSSStatus(int gnssStatus)
	{
		switch(gnssStatus)
		{
			case (1):
				return R.string.no_communication_with_gps_receiver;
			case (2):
				return R.string.rtk_not_converged;
			case (3):
				return R.string.terra_star_not_converged;
			case (4):
				return R.string.glide_not_converged;
			case (5):
				return R.string.sbas_not_converged;
			case (6):
				return R.string.gps_syncing;
			case (7):
				return R.string.gps_sync;
			default:
				return R.string.status_unavailable;
		}
	}
	
	/**
	 * The parameter shadows the field of the same name, so only the two arguments are compared.
	 */
	protected boolean hasGPSStatusChanged(boolean isGpsValid, boolean mGpsValidForSteering)
	{
		return isGpsValid != mGpsValidForSteering;
	}
}
