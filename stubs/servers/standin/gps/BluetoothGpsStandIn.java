/*
 * Stand-in for an external Bluetooth GPS receiver: a device paired with the tablet that, once the
 * app opens its serial port (RFCOMM, serial port profile), streams NMEA 0183 sentences, one fix a
 * $GPRMC (speed over ground, course) followed by a $GPGGA (time, position, fix quality,
 * satellites, HDOP, altitude), each with its checksum and ending in CR LF. The app's
 * BluetoothGpsConnection asks the receiver for nothing, so it only streams.
 *
 * It runs over Robolectric's Bluetooth shadows: the constructor turns the tablet's Bluetooth on and
 * pairs the receiver (bonded, with its name and address) and puts it in range as a peer of
 * ShadowRfcommBluetoothDevice; the serial port is the RFCOMM socket the app opens to it, whose
 * input this writes to. A test pairs it, lets the app connect (isConnected) and gives it the
 * positions of a run with sendFix.
 */
package standin.gps;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import standin.bluetooth.ShadowRfcommBluetoothDevice;

public class BluetoothGpsStandIn implements ShadowRfcommBluetoothDevice.RfcommPeer {

    private static final double KNOTS_PER_METER_PER_SECOND = 1.0 / 0.514444;

    public final String name;
    public final String address;
    private final BluetoothDevice device;
    /**
     * The receiver's clock starts at 12:00:00.000 and moves exactly one second per sendFix,
     * whatever the real time, unlike a real receiver, whose UTC time comes from its satellites.
     */
    private long timeOfDayMillis = 12 * 3600 * 1000L;
    private volatile BluetoothSocket serialPort;

    public BluetoothGpsStandIn(String name, String address) {
        this.name = name;
        this.address = address;
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        ShadowRfcommBluetoothDevice.setPeer(address, this);
    }

    @Override
    public void onSocketCreated(BluetoothSocket socket, UUID uuid) {
        serialPort = socket;
    }

    public BluetoothDevice device() {
        return device;
    }

    /** True once the app has opened the receiver's serial port. */
    public boolean isConnected() {
        BluetoothSocket port = serialPort;
        return port != null && port.isConnected();
    }

    /**
     * One fix: position in degrees, speed over ground in m/s, course in degrees from north, fix
     * quality (0 none, 1 GPS, 2 differential, 4 RTK fixed, 5 RTK float), satellites used. The
     * receiver's clock goes on a second a fix.
     */
    public void sendFix(double latitude, double longitude, double speedMetersPerSecond, double courseDegrees,
                        int quality, int satellites) throws IOException {
        String time = time();
        // The RMC date is fixed and its magnetic variation is left empty, where a real receiver
        // reports both; status is A whenever quality is above zero.
        String rmc = String.format(Locale.US, "GPRMC,%s,%s,%s,%s,%.2f,%.1f,010124,,",
                time, quality > 0 ? "A" : "V", latitude(latitude), longitude(longitude),
                speedMetersPerSecond * KNOTS_PER_METER_PER_SECOND, courseDegrees);
        // HDOP, altitude and geoid separation are fixed at 0.9, 250.0 m and 0.0 m here, where a
        // real receiver reports measured values.
        String gga = String.format(Locale.US, "GPGGA,%s,%s,%s,%d,%02d,0.9,250.0,M,0.0,M,,",
                time, latitude(latitude), longitude(longitude), quality, satellites);
        send(sentence(rmc) + sentence(gga));
        timeOfDayMillis += 1000;
    }

    /** Raw text on the serial line, as a receiver sends what it sends. */
    public void send(String text) throws IOException {
        OutputStream line = shadowOf(serialPort).getInputStreamFeeder();
        line.write(text.getBytes(StandardCharsets.US_ASCII));
        line.flush();
    }

    /** "$" + body + "*" + the XOR of the body's characters in two hex digits + CR LF. */
    public static String sentence(String body) {
        int checksum = 0;
        for (char c : body.toCharArray()) {
            checksum ^= c;
        }
        return String.format(Locale.US, "$%s*%02X\r\n", body, checksum);
    }

    /** ddmm.mmmmmm and N or S. */
    static String latitude(double degrees) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        return String.format(Locale.US, "%02d%09.6f,%s", whole, (abs - whole) * 60, degrees < 0 ? "S" : "N");
    }

    /** dddmm.mmmmmm and E or W. */
    static String longitude(double degrees) {
        double abs = Math.abs(degrees);
        int whole = (int) abs;
        return String.format(Locale.US, "%03d%09.6f,%s", whole, (abs - whole) * 60, degrees < 0 ? "W" : "E");
    }

    private String time() {
        long seconds = timeOfDayMillis / 1000;
        return String.format(Locale.US, "%02d%02d%02d.%03d",
                (seconds / 3600) % 24, (seconds / 60) % 60, seconds % 60, timeOfDayMillis % 1000);
    }

    /** The adapter the app's RxBluetooth uses. */
    @SuppressWarnings("deprecation")
    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }
}
