// Stand-in for the Bluetooth sprayer controller (the relay boards the app drives through
// spraying/messages): a plain device reached over Robolectric's Bluetooth (see
// ShadowRfcommBluetoothDevice). It answers the app's commands as spraying/messages/routes read
// them: board ids, versions and name, relays on and off one by one, all at once or by board masks,
// bypass switches and behaviour, PWM duty of the rate solenoid board, and firmware file transfers.
// It keeps the relay and PWM state it is told, so a test reads which nozzles spray and how open
// each rate solenoid is. On each new link it says "RADIO_UP", as the controller does once its
// radio is up. A plain GPS receiver sits on its UART U1 (factory speed 9600 baud): the controller
// lets the receiver's output through once told ALLOW U1, detects (AUTOBAUD), reports (GETPORT) and
// sets (SETPORT) the port's speed, and passes "PT U1: ..." commands on to the receiver, which
// changes its own speed (serialconfig) and starts (log) or stops (unlogall) its logs; what it hears
// at another speed than its own is lost. While U1 is allowed, each fix a run gives it goes out as
// the #BESTVELA and #BESTPOSA logs it was told to give, as "PT U1:" lines.
package standin.sprayer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.bluetooth.ShadowRfcommBluetoothDevice;

public class SprayerStandIn implements ShadowRfcommBluetoothDevice.RfcommPeer {

    /** Relay pins of one board the app numbers (NozzleInitializer.PINS_PER_BOARD). */
    public static final int PINS_PER_BOARD = 16;
    /** Relays a board drives (NozzleInitializer.RELAY_PINS_PER_BOARD); ALL_ON switches these. */
    public static final int RELAYS_PER_BOARD = 13;
    private static final String END_OF_LINK = "\u0000end";

    private final String address;
    private volatile String name;
    private final int boards;
    private final String version = "1.0.0.19";
    private final String bootloaderVersion = "18.08.17";

    /** Relay state per board (bit p-1 is pin p of the board), as last set. */
    private final int[] relays;
    /** Bypass switch per board (the physical switch, off). */
    private final boolean[] bypassSwitch;
    /** PWM duty per board and pin: on and off periods (out of 200). */
    private final int[][] pwmOn;
    private final int[][] pwmOff;

    private final List<String> received = new ArrayList<>();
    private final List<String> firmwareFile = new ArrayList<>();
    private int firmwareLineCount;

    private volatile Link link;

    /** The GPS receiver on U1: whether its output is let through, its speed and U1's, its logs. */
    private boolean gpsAllowed;
    private int receiverBaud = 9600;
    private int portBaud;
    private final Set<String> receiverLogs = new HashSet<>();
    private int gpsSeconds = 300000;

    public SprayerStandIn(String address, String name, int boards) {
        this.address = address;
        this.name = name;
        this.boards = boards;
        relays = new int[boards];
        bypassSwitch = new boolean[boards];
        pwmOn = new int[boards][PINS_PER_BOARD];
        pwmOff = new int[boards][PINS_PER_BOARD];
    }

    /** Switches it on: it is in range of the tablet and takes connections. */
    public SprayerStandIn powerOn() {
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device());
        shadowDevice.setName(name);
        ShadowRfcommBluetoothDevice.setPeer(address, this);
        return this;
    }

    /** Switches it off: the link drops and it takes no more connections. */
    public void powerOff() {
        ShadowRfcommBluetoothDevice.setPeer(address, null);
        dropLink();
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    public String address() {
        return address;
    }

    public String name() {
        return name;
    }

    /** Pairs it with the tablet, as done once in the tablet's Bluetooth settings. */
    public SprayerStandIn pairWithTablet() {
        BluetoothDevice device = device();
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter adapter = Shadow.extract(BluetoothAdapter.getDefaultAdapter());
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        adapter.setBondedDevices(bonded);
        return this;
    }

    /** Answers a running scan of the tablet, which reports the device found. */
    public void answerScan(Context context) {
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, device());
        found.putExtra(BluetoothDevice.EXTRA_NAME, name);
        context.sendBroadcast(found);
    }

    @Override
    public void onSocketCreated(BluetoothSocket socket, UUID uuid) {
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        dropLink();
        Link newLink = new Link(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder());
        link = newLink;
        newLink.start();
        // Said first on every link; the app reads it once it starts reading.
        newLink.send("RADIO_UP");
    }

    public boolean isConnected() {
        Link current = link;
        return current != null && current.open;
    }

    /** Breaks the link, as when the sprayer goes out of range. */
    public void dropLink() {
        Link current = link;
        link = null;
        if (current != null) {
            current.close();
        }
    }

    // ---- what it was told ----

    /** The commands received, oldest first, as sent (without the carriage return). */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    /** Waits for a command the app sends that passes the test; null on timeout. */
    public String awaitCommand(Predicate<String> test, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (this) {
            int seen = 0;
            while (true) {
                for (; seen < received.size(); seen++) {
                    if (test.test(received.get(seen))) {
                        return received.get(seen);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                wait(left);
            }
        }
    }

    /** The relay mask of a board (1-based). */
    public synchronized int relayMask(int board) {
        return relays[board - 1];
    }

    /** How open a PWM output is, 0 to 1 (on / (on + off)); board and pin 1-based. */
    public synchronized double pwmDuty(int board, int pin) {
        int on = pwmOn[board - 1][pin - 1];
        int off = pwmOff[board - 1][pin - 1];
        return on + off == 0 ? 0 : on / (double) (on + off);
    }

    /** The lines of the last firmware file the app sent. */
    public synchronized List<String> firmwareFile() {
        return new ArrayList<>(firmwareFile);
    }

    /** Whether the receiver's position logs reach the app: U1 let through at the receiver's speed. */
    public synchronized boolean gpsLogging() {
        return gpsAllowed && portBaud == receiverBaud && receiverLogs.contains("bestposa");
    }

    /**
     * A fix of the receiver on U1: position in degrees, speed over ground in m/s, course in degrees
     * from north, position type as the receiver names it (PPP for TerraStar-C converged, WAAS,
     * NONE...) and satellites used. The receiver's clock goes on a second a fix.
     */
    public void gpsFix(double latitude, double longitude, double speed, double course, String positionType, int satellites) {
        List<String> logs = new ArrayList<>();
        synchronized (this) {
            String header = String.format(Locale.US, "FINESTEERING,2345,%d.000,02000000,b1f6,16809;", gpsSeconds++);
            if (gpsAllowed && portBaud == receiverBaud && receiverLogs.contains("bestvela")) {
                logs.add(String.format(Locale.US, "PT U1:#BESTVELA,COM1,0,55.0,%sSOL_COMPUTED,%s,0.150,0.000,%.4f,%.4f,0.0000,0.0",
                        header, positionType, speed, course));
            }
            if (gpsAllowed && portBaud == receiverBaud && receiverLogs.contains("bestposa")) {
                logs.add(String.format(Locale.US, "PT U1:#BESTPOSA,COM1,0,55.0,%sSOL_COMPUTED,%s,%.11f,%.11f,250.0000,"
                        + "-16.2712,WGS84,0.0400,0.0380,0.0800,\"TSTR\",1.000,0.000,%d,%d,%d,0,00,00,00,00",
                        header, positionType, latitude, longitude, satellites, satellites, satellites));
            }
        }
        for (String log : logs) {
            send(log);
        }
    }

    // ---- the protocol ----

    private void send(String line) {
        Link current = link;
        if (current != null) {
            current.send(line);
        }
    }

    private void onCommand(String line) {
        List<String> replies = new ArrayList<>();
        synchronized (this) {
            received.add(line);
            notifyAll();
            answer(line, replies);
        }
        for (String reply : replies) {
            send(reply);
        }
    }

    private void answer(String line, List<String> out) {
        String[] p = line.trim().split(" +");
        switch (p[0]) {
            case "HB":
                break;
            case "GETIDS": {
                StringBuilder ids = new StringBuilder("GETIDS OK");
                for (int board = 1; board <= boards; board++) {
                    ids.append(' ').append(board);
                }
                out.add(ids.toString());
                break;
            }
            case "GETVER":
                out.add("GETVER " + p[1] + " OK " + version);
                break;
            case "GETBVER":
                out.add("GETBVER " + p[1] + " OK " + bootloaderVersion);
                break;
            case "GET_VAR":
                if ("MY_DEVICE_TYPE_STRING".equals(p[2])) {
                    out.add("GET_VAR " + p[1] + " " + p[2] + " OK " + name);
                } else {
                    out.add("GET_VAR " + p[1] + " " + p[2] + " ERROR UNKNOWN_VARIABLE");
                }
                break;
            case "SET_VAR":
                if ("MY_DEVICE_TYPE_STRING".equals(p[2]) && p.length > 3) {
                    name = p[3];
                    ShadowBluetoothDevice shadowDevice = Shadow.extract(device());
                    shadowDevice.setName(name);
                }
                out.add("SET_VAR " + p[1] + " " + p[2] + " OK");
                break;
            case "ON":
            case "ON_KEEP_ALIVE":
            case "OFF": {
                int pin = Integer.parseInt(p[1]);
                if (isRelayPin(pin)) {
                    setPin(pin, !p[0].equals("OFF"));
                    out.add(p[0] + " " + pin + " OK");
                } else {
                    out.add(p[0] + " " + pin + " ERROR BAD_PIN");
                }
                break;
            }
            case "ALL_ON":
            case "ALL_OFF":
                for (int board = 1; board <= boards; board++) {
                    relays[board - 1] = p[0].equals("ALL_ON") ? (1 << RELAYS_PER_BOARD) - 1 : 0;
                    out.add(p[0] + " " + board + " OK");
                }
                break;
            case "GET_RELAY_STATE":
                out.add("GET_RELAY_STATE OK" + relayMasks());
                break;
            case "SET_RELAY_STATE":
            case "SET_RELAY_STATE_KA":
                if (p.length - 1 > boards) {
                    out.add(p[0] + " ERROR BAD_BOARD");
                } else {
                    for (int i = 1; i < p.length; i++) {
                        relays[i - 1] = Integer.parseInt(p[i]) & 0xFFFF;
                    }
                    out.add(p[0] + " OK" + relayMasks());
                }
                break;
            case "BYPASS_STATE": {
                int asked = Integer.parseInt(p[1]);
                for (int board = 1; board <= boards; board++) {
                    if (asked == 0 || asked == board) {
                        out.add("BYPASS_STATE " + board + " " + (bypassSwitch[board - 1] ? "ON" : "OFF"));
                    }
                }
                break;
            }
            case "SET_BYPASS_BEHAVIOR": {
                int board = Integer.parseInt(p[1]);
                if (board >= 1 && board <= boards) {
                    out.add("SET_BYPASS_BEHAVIOR " + board + " OK");
                } else {
                    out.add("SET_BYPASS_BEHAVIOR " + board + " ERROR");
                }
                break;
            }
            case "SET_PWM_STATE":
                out.add(setPwm(p) ? "SET_PWM_STATE OK" : "SET_PWM_STATE ERROR");
                break;
            case "PWM":
                out.add("PWM OK");
                break;
            case "FCREATE":
                firmwareFile.clear();
                firmwareLineCount = Integer.parseInt(p[2]);
                out.add("FCREATE " + p[1] + " OK");
                break;
            case "FPUT": {
                int number = Integer.parseInt(p[2]);
                int quote = line.indexOf('"');
                String content = quote < 0 ? "" : line.substring(quote + 1, line.lastIndexOf('"'));
                if (number == firmwareFile.size() + 1 && number <= firmwareLineCount) {
                    firmwareFile.add(content);
                    // Each board writes the line and acknowledges it.
                    for (int board = 1; board <= boards; board++) {
                        out.add("FPUT " + board + " " + number + " OK");
                    }
                } else {
                    out.add("FPUT " + p[1] + " ERROR BAD_LINE");
                }
                break;
            }
            case "FEOT":
                out.add(firmwareFile.size() == firmwareLineCount ? "FEOT " + p[1] + " OK" : "FEOT " + p[1] + " ERROR INCOMPLETE");
                break;
            case "CLEAR_FLASH":
            case "FERASE":
                out.add(p[0] + " " + p[1] + " OK");
                break;
            case "ALLOW":
                gpsAllowed = true;
                out.add("ALLOW " + p[1] + " OK");
                break;
            case "AUTOBAUD":
                portBaud = receiverBaud;
                out.add("AUTOBAUD U1 OK " + portBaud);
                break;
            case "GETPORT":
                out.add("GETPORT U1 " + portBaud);
                break;
            case "SETPORT":
                portBaud = Integer.parseInt(p[2]);
                out.add("SETPORT U1 OK");
                break;
            case "PT":
                if (portBaud == receiverBaud) {
                    receiverCommand(line.substring(line.indexOf(':') + 1).trim().toLowerCase(Locale.ROOT).split(" +"));
                }
                break;
            default:
                break;
        }
    }

    /** What the receiver does with a command: its speed and its logs; it answers none. */
    private void receiverCommand(String[] command) {
        switch (command[0]) {
            case "serialconfig":
                receiverBaud = Integer.parseInt(command[1]);
                break;
            case "unlogall":
                receiverLogs.clear();
                break;
            case "log":
                receiverLogs.add(command[1]);
                break;
            default:
                break;
        }
    }

    private boolean isRelayPin(int pin) {
        return pin >= 1 && pin <= boards * PINS_PER_BOARD && (pin - 1) % PINS_PER_BOARD < RELAYS_PER_BOARD;
    }

    private void setPin(int pin, boolean on) {
        int board = (pin - 1) / PINS_PER_BOARD;
        int bit = 1 << ((pin - 1) % PINS_PER_BOARD);
        relays[board] = on ? relays[board] | bit : relays[board] & ~bit;
    }

    private String relayMasks() {
        StringBuilder masks = new StringBuilder();
        for (int mask : relays) {
            masks.append(' ').append(mask);
        }
        return masks.toString();
    }

    /** "SET_PWM_STATE b2 m3 on50 off150 m4 on0 off200 ...": the board goes first, then its masks. */
    private boolean setPwm(String[] p) {
        int board = -1;
        int mask = 0;
        int on = -1;
        for (int i = 1; i < p.length; i++) {
            String token = p[i];
            if (token.startsWith("b")) {
                board = Integer.parseInt(token.substring(1));
            } else if (token.startsWith("m")) {
                mask = Integer.parseInt(token.substring(1));
            } else if (token.startsWith("on")) {
                on = Integer.parseInt(token.substring(2));
            } else if (token.startsWith("off")) {
                int off = Integer.parseInt(token.substring(3));
                if (board < 1 || board > boards || on < 0) {
                    return false;
                }
                for (int bit = 0; bit < PINS_PER_BOARD; bit++) {
                    if ((mask & (1 << bit)) != 0) {
                        pwmOn[board - 1][bit] = on;
                        pwmOff[board - 1][bit] = off;
                    }
                }
                on = -1;
            }
        }
        return true;
    }

    /** One RFCOMM link: a reader of the app's commands and a writer of the answers, each a thread. */
    private final class Link {
        private final InputStream fromApp;
        private final OutputStream toApp;
        private final BlockingQueue<String> outgoing = new LinkedBlockingQueue<>();
        private volatile boolean open = true;
        private final Thread reader;
        private final Thread writer;

        Link(InputStream fromApp, OutputStream toApp) {
            this.fromApp = fromApp;
            this.toApp = toApp;
            reader = new Thread(this::read, "sprayer-standin-read");
            writer = new Thread(this::write, "sprayer-standin-write");
            reader.setDaemon(true);
            writer.setDaemon(true);
        }

        void start() {
            writer.start();
            reader.start();
        }

        void send(String line) {
            if (open) {
                outgoing.add(line);
            }
        }

        /** Commands end with a carriage return (BaseSprayerMessage). */
        private void read() {
            StringBuilder line = new StringBuilder();
            byte[] buffer = new byte[256];
            try {
                int count;
                while (open && (count = fromApp.read(buffer)) >= 0) {
                    for (int i = 0; i < count; i++) {
                        char c = (char) (buffer[i] & 0xFF);
                        if (c == '\r') {
                            if (line.length() > 0) {
                                onCommand(line.toString());
                            }
                            line.setLength(0);
                        } else if (c != '\n') {
                            line.append(c);
                        }
                    }
                }
            } catch (IOException closed) {
                // the app closed the link
            }
            close();
        }

        /** Answers end with a carriage return too, which is how the app splits them. */
        private void write() {
            try {
                while (true) {
                    String line = outgoing.poll(100, TimeUnit.MILLISECONDS);
                    if (line == null) {
                        if (!open) {
                            break;
                        }
                        continue;
                    }
                    if (END_OF_LINK.equals(line)) {
                        break;
                    }
                    toApp.write((line + "\r").getBytes(StandardCharsets.US_ASCII));
                    toApp.flush();
                }
            } catch (IOException | InterruptedException closed) {
                // the app closed the link
            }
            try {
                toApp.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }

        void close() {
            if (open) {
                open = false;
                outgoing.add(END_OF_LINK);
            }
            if (link == this) {
                link = null;
            }
        }
    }
}
