// Stand-in for the Bluetooth radio link to devices (the sprayer and the external GPS stand-ins): a
// Robolectric shadow of android.bluetooth.BluetoothDevice that gives each RFCOMM socket the app
// opens its own pair of pipes (Robolectric's own shadow hands every device one shared socket) and
// hands the socket to the stand-in device registered for that address, which then talks to the app
// through it. Registered for every test and the start in robolectric.properties. Devices with no
// stand-in get a socket whose connect fails, as a device out of range does.
package standin.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Implements(BluetoothDevice.class)
public class ShadowRfcommBluetoothDevice extends ShadowBluetoothDevice {

    /** A device at the other end of an RFCOMM link. */
    public interface RfcommPeer {
        /**
         * Called when the app opens a socket to this device, before it connects; the peer may
         * refuse the connect (ShadowBluetoothSocket.setConnectException) or serve the socket.
         */
        void onSocketCreated(BluetoothSocket socket, UUID uuid);
    }

    private static final Map<String, RfcommPeer> PEERS = new ConcurrentHashMap<>();

    @RealObject
    private BluetoothDevice realDevice;

    /** Puts a device in range at this address; null takes it away. */
    public static void setPeer(String address, RfcommPeer peer) {
        String key = address.toUpperCase(Locale.ROOT);
        if (peer == null) {
            PEERS.remove(key);
        } else {
            PEERS.put(key, peer);
        }
    }

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // This never throws, even with Bluetooth off, while Android's method throws IOException
        // when Bluetooth is not enabled.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        RfcommPeer peer = PEERS.get(realDevice.getAddress().toUpperCase(Locale.ROOT));
        if (peer == null) {
            ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
            shadowSocket.setConnectException(new IOException("read failed, socket might closed or timeout, read ret: -1"));
            // Robolectric's socket throws that exception only once it is closed.
            socket.close();
        } else {
            peer.onSocketCreated(socket, uuid);
        }
        return socket;
    }
}
