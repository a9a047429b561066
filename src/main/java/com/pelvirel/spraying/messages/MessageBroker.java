/*
 * Dispatches each incoming text line from the sprayer link to a route object chosen by its first
 * field. handleMessage queues lines that start with PT on a GPS executor and all other lines on a
 * relay executor, so parsing runs off the caller's thread. Each executor keeps one worker over an
 * unbounded queue and handles its lines in arrival order. The worker splits the line, looks up the
 * first field in a map that initializeMap fills once, and hands the whole field array to that
 * route. Lines with no route are logged and posted on the EventBus as UnhandledSprayerMessage.
 */
package com.pelvirel.spraying.messages;

import android.util.Log;

import com.pelvirel.spraying.messages.eventbus.UnhandledSprayerMessage;
import com.pelvirel.spraying.messages.routes.AllRelaysOffRoute;
import com.pelvirel.spraying.messages.routes.AllRelaysOnRoute;
import com.pelvirel.spraying.messages.routes.AllowGpsRoute;
import com.pelvirel.spraying.messages.routes.AutoBaudRoute;
import com.pelvirel.spraying.messages.routes.CreateFirmwareFileRoute;
import com.pelvirel.spraying.messages.routes.FirmwareFileTransferCompleteRoute;
import com.pelvirel.spraying.messages.routes.GetBootloaderVersionRoute;
import com.pelvirel.spraying.messages.routes.GetIdsRoute;
import com.pelvirel.spraying.messages.routes.GetPortRoute;
import com.pelvirel.spraying.messages.routes.GetRelayBypassStateRoute;
import com.pelvirel.spraying.messages.routes.GetRelayStateRoute;
import com.pelvirel.spraying.messages.routes.GetVariableRoute;
import com.pelvirel.spraying.messages.routes.GetVersionRoute;
import com.pelvirel.spraying.messages.routes.GpsAuthCodesRoute;
import com.pelvirel.spraying.messages.routes.GpsBaseMessageRoute;
import com.pelvirel.spraying.messages.routes.GpsLBandTrackingStatusRoute;
import com.pelvirel.spraying.messages.routes.GpsMessageRoute;
import com.pelvirel.spraying.messages.routes.GpsTerraStarStatusRoute;
import com.pelvirel.spraying.messages.routes.GpsVersionRoute;
import com.pelvirel.spraying.messages.routes.MessageRoute;
import com.pelvirel.spraying.messages.routes.RadioUpRoute;
import com.pelvirel.spraying.messages.routes.RelayErrorRoute;
import com.pelvirel.spraying.messages.routes.RelayOffRoute;
import com.pelvirel.spraying.messages.routes.RelayOnRoute;
import com.pelvirel.spraying.messages.routes.SetBypassBehaviorRoute;
import com.pelvirel.spraying.messages.routes.SetPortRoute;
import com.pelvirel.spraying.messages.routes.SetRelayStateRoute;
import com.pelvirel.spraying.messages.routes.SetVariableRoute;
import com.pelvirel.spraying.messages.routes.UartStateRoute;
import com.pelvirel.spraying.messages.routes.WriteFirmwareFileRoute;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MessageBroker {

    /**
     * Prefix that marks pass-through lines, which handleMessage sends to the GPS pool.
     */
    public static final String PT = "PT";

    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Keep-alive for both pools; it applies only to threads beyond the single core thread.
     */
    private static final int KEEP_ALIVE_TIME = 1;

    public static final String TAG = MessageBroker.class.getCanonicalName();

    /**
     * Maps the first space-separated word of a relay line, such as "ON" or "GETVER", to its route;
     * it is filled in initializeMap during construction and only read afterwards.
     */
    final HashMap<String, MessageRoute> mSprayerMessageMap = new HashMap<String, MessageRoute>();
    /**
     * Maps the first field of a GPS line, such as "#BESTPOSA", to its route; "#BESTPOSA" and
     * "#BESTVELA" share one GpsMessageRoute instance.
     */
    final HashMap<String, GpsBaseMessageRoute> mGpsMessageMap = new HashMap<String, GpsBaseMessageRoute>();

    BlockingQueue<Runnable> mRelayMessageHandlerQueue = new LinkedBlockingDeque<Runnable>();
    /**
     * Core size 1 with an unbounded queue: ThreadPoolExecutor adds threads above core size only
     * when the queue refuses a task, so relay lines are handled one at a time, in order.
     */
    final ThreadPoolExecutor mRelayMessageHandlerThreadPool = new ThreadPoolExecutor(1, 2, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mRelayMessageHandlerQueue);

    BlockingQueue<Runnable> mGpsMessageHandlerQueue = new LinkedBlockingDeque<Runnable>();
    /**
     * This pool has the same shape as the relay pool, so GPS lines are also handled one at a time,
     * independently of relay lines.
     */
    final ThreadPoolExecutor mGpsMessageHandlerThreadPool = new ThreadPoolExecutor(1, 2, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mGpsMessageHandlerQueue);

    EventBus mEventBus;

    GpsMessageRoute gpsMessageRoute;

    public MessageBroker(EventBus eventBus) {
        mEventBus = eventBus;
        gpsMessageRoute = new GpsMessageRoute(mEventBus);
        // The routes take mEventBus when they are constructed, so the bus must be assigned before
        // this call.
        initializeMap();
    }

    /**
     * Returns at once, and the text is handled later on a pool thread; text must be non-null,
     * because startsWith runs on the caller's thread.
     */
    public void handleMessage(final String text) {
        if (text.startsWith(PT)) {//pass-through messages go to the GPS handler pool
            mGpsMessageHandlerThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    handleGpsMessage(text);
                }
            });
        }
        else {
            mRelayMessageHandlerThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    handleSprayerMessage(text);
                }
            });
        }
    }

    private void handleGpsMessage(String text)
    {
        try {
            // Drops the first six characters, which include the PT prefix; a line shorter than six
            // characters throws here, and the catch below only logs it.
            text = text.substring(6);
            // Turning ';' into ',' lets a single split separate fields delimited by either
            // character, and the first element of the result is the map key.
            text = text.replace(";", ",");
            String[] splitText = text.split(",");

            GpsBaseMessageRoute gpsRoute = mGpsMessageMap.get(splitText[0]);
            if (gpsRoute != null) {
                gpsRoute.processMessage(splitText);
            } else {
                Log.e(TAG, "UNHANDLED MESSAGE: " + text);
                // The posted text is the shortened, comma-converted form, not the raw line.
                mEventBus.post(new UnhandledSprayerMessage(text));
            }
        }
        catch (Exception e)
        {
            // Exceptions from parsing or from a route are caught and logged here, so the pool
            // worker keeps handling later lines.
            Log.e(TAG, "ERROR HANDLING GPS MESSAGE: " + e.getLocalizedMessage());
        }
    }

    protected void handleSprayerMessage(final String text) {
        // Logs every relay line at error level, not only lines that fail.
        Log.e(TAG, " RELAY MESSAGE: " + text);
        try {
            // Splits on single spaces, so "ON 3" gives ["ON", "3"]; the key lookup is exact and
            // case-sensitive.
            String[] splitText = text.split(" ");
            MessageRoute route = mSprayerMessageMap.get(splitText[0]);
            if (route != null) {
                route.processMessage(splitText);
            } else {
                Log.e(TAG, "UNHANDLED MESSAGE: " + text);
                mEventBus.post(new UnhandledSprayerMessage(text));
            }
        } catch (Exception e) {
            // As in handleGpsMessage, any failure is only logged, and the worker moves on to the
            // next line.
            Log.e(TAG, "ERROR HANDLING RELAY MESSAGE: " + e.getLocalizedMessage());
        }
    }


    protected void initializeMap() {
        // This local instance, not the gpsMessageRoute field, is the one registered for both
        // position and velocity keys.
        GpsMessageRoute gpsMessageRoute = new GpsMessageRoute(mEventBus);
        mGpsMessageMap.put("#BESTPOSA", gpsMessageRoute);
        mGpsMessageMap.put("#BESTVELA", gpsMessageRoute);

        mGpsMessageMap.put("#VERSIONA", new GpsVersionRoute(mEventBus));
        mGpsMessageMap.put("#TERRASTARSTATUSA", new GpsTerraStarStatusRoute(mEventBus));
        mGpsMessageMap.put("#AUTHCODESA", new GpsAuthCodesRoute(mEventBus));
        mGpsMessageMap.put("#LBANDTRACKSTATA", new GpsLBandTrackingStatusRoute(mEventBus));

        // ON_KEEP_ALIVE and ON both use RelayOnRoute and are told apart only by its boolean flag.
        mSprayerMessageMap.put("ON_KEEP_ALIVE", new RelayOnRoute(mEventBus, true));
        mSprayerMessageMap.put("OFF", new RelayOffRoute(mEventBus));
        mSprayerMessageMap.put("ON", new RelayOnRoute(mEventBus, false));
        mSprayerMessageMap.put("ALL_ON", new AllRelaysOnRoute(mEventBus));
        mSprayerMessageMap.put("ALL_OFF", new AllRelaysOffRoute(mEventBus));
        mSprayerMessageMap.put("GET_RELAY_STATE", new GetRelayStateRoute(mEventBus));
        mSprayerMessageMap.put("UART_STATE", new UartStateRoute(mEventBus));
        // SET_RELAY_STATE_KA and SET_RELAY_STATE each get their own SetRelayStateRoute instance.
        mSprayerMessageMap.put("SET_RELAY_STATE_KA", new SetRelayStateRoute(mEventBus));
        mSprayerMessageMap.put("SET_RELAY_STATE", new SetRelayStateRoute(mEventBus));
        mSprayerMessageMap.put("GETBVER", new GetBootloaderVersionRoute(mEventBus));
        mSprayerMessageMap.put("GETVER", new GetVersionRoute(mEventBus));
        mSprayerMessageMap.put("GETIDS", new GetIdsRoute(mEventBus));
        mSprayerMessageMap.put("FCREATE", new CreateFirmwareFileRoute(mEventBus));
        mSprayerMessageMap.put("FPUT", new WriteFirmwareFileRoute(mEventBus));
        mSprayerMessageMap.put("FEOT", new FirmwareFileTransferCompleteRoute(mEventBus));
        mSprayerMessageMap.put("RADIO_UP", new RadioUpRoute(mEventBus));
        mSprayerMessageMap.put("RELAY_ERROR", new RelayErrorRoute(mEventBus));
        mSprayerMessageMap.put("ALLOW", new AllowGpsRoute(mEventBus));
        mSprayerMessageMap.put("SETPORT", new SetPortRoute(mEventBus));
        mSprayerMessageMap.put("AUTOBAUD", new AutoBaudRoute(mEventBus));
        mSprayerMessageMap.put("GETPORT", new GetPortRoute(mEventBus));
        mSprayerMessageMap.put("BYPASS_STATE", new GetRelayBypassStateRoute(mEventBus));
        mSprayerMessageMap.put("SET_VAR", new SetVariableRoute(mEventBus));
        mSprayerMessageMap.put("GET_VAR", new GetVariableRoute(mEventBus));
        mSprayerMessageMap.put("SET_BYPASS_BEHAVIOR", new SetBypassBehaviorRoute(mEventBus));

    }
}
