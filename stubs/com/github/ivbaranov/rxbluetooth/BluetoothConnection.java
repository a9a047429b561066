// Stand-in for RxBluetooth's BluetoothConnection: a connected Bluetooth socket as a stream of text
// messages (RxJava 1) and a way to send bytes.
package com.github.ivbaranov.rxbluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;

public class BluetoothConnection {
    private final BluetoothSocket mSocket;
    private final InputStream mInputStream;
    private final OutputStream mOutputStream;
    private volatile boolean mConnected;

    public BluetoothConnection(BluetoothSocket socket) throws Exception {
        if (socket == null) {
            throw new IllegalArgumentException("Bluetooth socket can't be null");
        }
        mSocket = socket;
        mInputStream = socket.getInputStream();
        mOutputStream = socket.getOutputStream();
        mConnected = true;
    }

    /**
     * The text read, one line per item (lines end at '\r' or '\n'; empty lines are left out).
     */
    public Observable<String> observeStringStream() {
        return readDelimited(new char[]{'\r', '\n'}, true);
    }

    /**
     * The text read, one item per piece ending at the delimiter.
     */
    public Observable<String> observeStringStream(char delimiter) {
        return readDelimited(new char[]{delimiter}, false);
    }

    /**
     * Reads on the subscribing thread until unsubscribed or the connection ends; a read error is
     * an error of the stream.
     */
    private Observable<String> readDelimited(final char[] delimiters, final boolean skipEmpty) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                StringBuilder piece = new StringBuilder();
                byte[] buffer = new byte[1024];
                try {
                    while (!subscriber.isUnsubscribed() && mConnected) {
                        int count = mInputStream.read(buffer);
                        if (count < 0) {
                            break;
                        }
                        for (char c : new String(buffer, 0, count).toCharArray()) {
                            if (isDelimiter(c, delimiters)) {
                                if (!(skipEmpty && piece.length() == 0)) {
                                    subscriber.onNext(piece.toString());
                                }
                                piece.setLength(0);
                            } else {
                                piece.append(c);
                            }
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    private static boolean isDelimiter(char c, char[] delimiters) {
        for (char delimiter : delimiters) {
            if (c == delimiter) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the bytes; false if the connection is closed or the write failed.
     */
    public boolean send(byte[] bytes) {
        if (!mConnected) {
            return false;
        }
        try {
            mOutputStream.write(bytes);
            mOutputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void closeConnection() {
        mConnected = false;
        try {
            mInputStream.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        try {
            mOutputStream.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        try {
            mSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }
}
