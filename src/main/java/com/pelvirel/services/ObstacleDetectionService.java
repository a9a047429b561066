/*
 * Bound service that checks the implement's GPS position against a set of obstacles through
 * ObstacleHelper. A client binds, takes the service from the binder, sets a listener and calls
 * setObstacles. setObstacles loads the obstacles and only then registers on the event bus, so no
 * events are handled before it. GPS and point-feed events hand their checks to one worker thread,
 * so checks run one at a time in arrival order. The service unregisters from the bus when
 * destroyed.
 */
package com.pelvirel.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.autosteer.eventbus.GpsEvent;
import com.pelvirel.autosteer.eventbus.PointFeedEvent;
import com.pelvirel.greendao.Obstacle;
import com.pelvirel.helpers.ObstacleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ObstacleDetectionService extends Service {
    /**
     * getService is package-private, so only code in this package can reach the instance through
     * the binder.
     */
    final IBinder mBinder = new ObstacleDetectionServiceBinder();
    EventBus mEventBus;
    ObstacleHelper mObstacleHelper;
    /**
     * Overwritten with the latest implement position on each GPS event.
     */
    LatLng mCurrentPosition;
    Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public interface ObstacleListener {

        void insideObstacle(Long obstacleId);

        void nearObstacle(Long obstacleId);

        void noObstacleDetected();

        void pathContainsObstacles(boolean pathIsSafe);

    }

    public ObstacleDetectionService() {

    }

    @Override
    public void onCreate() {
        mEventBus = ApplicationBus.getEventBus();
        mObstacleHelper = new ObstacleHelper();
    }

    @Override
    public void onDestroy() {
        // The check covers a service destroyed before setObstacles ever registered it.
        if(mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setObstacles(List<Obstacle> obstacles) {
        mObstacleHelper.processObstacles(obstacles);
        // Call at most once per service, since EventBus throws when a subscriber registers twice.
        // Both subscriptions are sticky, so the last GPS and point-feed events are delivered as
        // soon as this runs.
        mEventBus.register(this);
    }

    public void setObstacleListener(ObstacleListener listener) {
        mObstacleHelper.setListener(listener);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(final GpsEvent update) {
        mCurrentPosition = new LatLng(update.gpsUpdate.implementLatitiudeDegrees, update.gpsUpdate.implementLongitudeDegrees);
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The position is rebuilt from this event rather than read from
                    // mCurrentPosition, so a later event overwriting the field cannot change this
                    // check. Any exception is dropped.
                    mObstacleHelper.isNearObstacle(new LatLng(update.gpsUpdate.implementLatitiudeDegrees, update.gpsUpdate.implementLongitudeDegrees));
                } catch (Exception e) {
                    // eat exception to keep the thread alive
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
    public void onEvent(PointFeedEvent pointFeedEvent) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The event's content is not read; each event just queues a check of a new,
                    // empty point list.
                    mObstacleHelper.doesPathContainObstacles(new ArrayList<LatLng>());
                } catch (Exception e) {
                    // eat exception to keep the thread alive
                }
            }
        });
    }

    public class ObstacleDetectionServiceBinder extends Binder {
        ObstacleDetectionService getService() {
            return ObstacleDetectionService.this;
        }
    }

}
