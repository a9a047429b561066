/*
 * Keeps one WebSocket link to the vehicle and passes its events and incoming text to a single
 * listener. connectToVehicle builds an OkHttp client and enqueues an asynchronous socket call. The
 * callbacks onOpen, onMessage, onFailure and onClose then update the shared flags and notify the
 * listener. Outgoing sends and the close go through a single-thread executor, so they run one at a
 * time, in the order submitted, off the caller's thread. mConnected and mConnectionInProcess
 * together stop a second connect from starting while one is pending or open.
 */
package com.pelvirel.autosteer.ti7;

import android.util.Log;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.ws.WebSocket;
import okhttp3.ws.WebSocketCall;
import okhttp3.ws.WebSocketListener;

import okio.Buffer;

public class VehicleConnection implements WebSocketListener {

    /**
     * Every callback calls this without a null check, so it must be non-null before
     * connectToVehicle is called.
     */
    protected VehicleConnection.OnVehicleConnectedListener mVehicleConnectedListener;
    /**
     * Set only in onOpen. It is cleared in onClose, or after the close in disconnectFromVehicle.
     */
    protected WebSocket mWebSocket;
    /**
     * True from onOpen until onClose, onFailure or a finished disconnect. While it is false,
     * sendTextMessage and disconnectFromVehicle do nothing.
     */
    public boolean mConnected;
    /**
     * True from the start of connectToVehicle until onOpen, onFailure, onClose or a setup
     * exception.
     */
    protected boolean mConnectionInProcess;
    /**
     * One worker thread, so queued sends and the close never overlap.
     */
    protected Executor writeExecutor = Executors.newSingleThreadExecutor();

    private static final String TAG = "VehicleConnection";

    public VehicleConnection(OnVehicleConnectedListener vehicleConnectedListener) {
        mVehicleConnectedListener = vehicleConnectedListener;
    }

    /**
     * Later callbacks go to the new listener; the connection itself is left untouched.
     */
    public void setCallbackListener(VehicleConnection.OnVehicleConnectedListener vehicleConnectedListener) {
        mVehicleConnectedListener = vehicleConnectedListener;
    }

    /**
     * Queues the close behind any pending sends, so earlier messages are written first. This
     * method never calls the listener. The finally block clears the socket and flag even if close
     * throws.
     */
    public void disconnectFromVehicle() {
        if ((mWebSocket != null) && mConnected) {
            try {
                writeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mWebSocket.close(0, "system shutdown");
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage());
                        } finally {
                            mWebSocket = null;
                            mConnected = false;
                        }
                    }
                });
            } catch (Exception e){
                // execute can throw if the executor rejects the task; the socket and flags then
                // stay as they were.
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns true once the send is queued, not once it is written; a later write error is only
     * logged. Returns false and queues nothing when not connected. message must be non-null, since
     * contains is called on it.
     */
    public boolean sendTextMessage(final String message) {
        if (mConnected && (mWebSocket != null)) {
            // Messages that contain the KeepAlive name are sent without logging; every other
            // message is logged in full first.
            if (!message.contains("br.com.arvus.TiX.KeepAlive")) {
                Log.i(TAG, "SENDING MESSAGE: " + message);
            }
            writeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mWebSocket.sendMessage(RequestBody.create(WebSocket.TEXT, message));
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignored while connected or while an attempt is pending. The pending flag is set before any
     * setup, so repeated calls made before a callback do nothing.
     */
    public void connectToVehicle() {
        if (!mConnected && !mConnectionInProcess) {
            mConnectionInProcess = true;
            Log.i(TAG, "CONNECTING TO VEHICLE WSS");

            try {
                final TrustManager[] trustAllCerts = new TrustManager[] {
                        new X509TrustManager() {
                            @Override
                            public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            }

                            @Override
                            public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                            }

                            @Override
                            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                                return new java.security.cert.X509Certificate[]{};
                            }
                        } };

                final SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                // Zero read and write timeouts mean OkHttp applies no timeout, so the client does
                // not drop a quiet link.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                                                    .sslSocketFactory(sslSocketFactory)
                                                    .hostnameVerifier(new HostnameVerifier() {
                                                           @Override
                                                           public boolean verify(String hostname, SSLSession session) {
                                                            return true;
                                                            }
                                                     })
                                                    .readTimeout(0, TimeUnit.MILLISECONDS)
                                                    .writeTimeout(0, TimeUnit.MILLISECONDS).build();

                // The host and port come from the ti7.address system property when it is set,
                // otherwise from the built-in default.
                Request request = new Request.Builder()
                                    .url("wss:///" + System.getProperty("ti7.address", "10.42.0.1:1234"))
                                    .build();

                // Enqueuing is asynchronous: this returns at once, and the outcome arrives later
                // through onOpen or onFailure on this object.
                createSocket(okHttpClient, request);
            } catch (Exception e) {
                // Clearing the pending flag lets a later connectToVehicle retry after a setup
                // error; the listener is not told.
                mConnectionInProcess = false;
                Log.e("WEBSOCKET ERROR", e.getMessage());
            }
        }
    }

    protected void createSocket(OkHttpClient okHttpClient, Request request) {
        WebSocketCall.create(okHttpClient, request).enqueue(this);
    }

    /**
     * Stores the socket and sets the flags before notifying, so a listener that sends from
     * connected() passes the checks in sendTextMessage.
     */
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
       Log.d("WSS CONNECT", "CONNECTED");

       mWebSocket = webSocket;
       mConnected = true;
       mConnectionInProcess = false;
       mVehicleConnectedListener.connected();
    }

    /**
     * The exception, or its message, may be null, and a fixed text is logged in that case. Only
     * the flags are reset before disconnected() is called; mWebSocket is left as it was.
     */
    @Override
    public void onFailure(IOException e, Response response) {
        if (e != null && e.getMessage() != null) {
            Log.d("WSS FAILURE", e.getMessage());
        } else {
            Log.d("WSS FAILURE", "Unknown Failure");
        }

        mConnected = false;
        mConnectionInProcess = false;
        mVehicleConnectedListener.disconnected();
    }

    /**
     * Reads the whole body as one string before passing it on. If reading or the listener throws,
     * close is skipped and the exception propagates.
     */
    @Override
    public void onMessage(ResponseBody message) throws IOException {
        String body = message.string();
        mVehicleConnectedListener.messageReceived(body);
        message.close();
    }

    @Override
    public void onPong(Buffer payload) {

    }

    /**
     * Resets all state before notifying, so the listener may call connectToVehicle again from
     * inside disconnected().
     */
    @Override
    public void onClose(int code, String reason) {
        Log.d("WSS Close", "CLOSED " + code + " Reason: " + reason);
        mConnected = false;
        mConnectionInProcess = false;
        mWebSocket = null;
        mVehicleConnectedListener.disconnected();
    }

    public boolean getConnected() {
        return mConnected;
    }

    public interface OnVehicleConnectedListener {
        void connected();
        void disconnected();
        void messageReceived(String message);
    }
}
