/*
 * Stand-in for the ultrasound probe (a device), written from the app's own protocol code: UdpSocket,
 * DataTransInterface.dataTrans, DeviceManager.infoPacketHandler, ReceiveWork / SocketData,
 * Licence.checkValidLicenceInfo / checkProbeValidTime / sendUpdatedData, ControlTableValues,
 * ProbeDynData and FpgaUpgrader. Not the probe's firmware. It needs only the JDK.
 *
 * Addressing: bound to 127.0.0.2:9000 with SO_REUSEADDR, it sends to the app at 127.0.0.1:9000 (the
 * app binds the wildcard port 9000 and accepts datagrams whose source port is 9000). The app's probe
 * address (SP key "kPUProbeAddressIPKey", StorageManager.probeIP()) must point at 127.0.0.2.
 *
 * What it sends: a 1040-byte info packet every 100 ms (versions, HW code, DNA, battery, keys, FPGA
 * upgrade state and, after the app's licence read, the licence block), and, while the app's last
 * control table says Freeze = 0, B-mode frames at 20 frames/s (128 packets of two 512-byte lines for
 * lines 0..255), or, when its SyncMode asks for PW Doppler, PW packets at 2000 pulses/s (a Doppler
 * tone in the gate's I/Q samples). In CW (that SyncMode with PWEnhanceCWD set) the same packets
 * carry the CW tone: under a PW SyncMode the app's ReceiveWork takes line type 2 only. When the
 * SyncMode asks for colour (or power), each B frame is followed by a colour frame: the ensemble
 * I/Q samples of every colour line of the ROI the control table names, with a flow at the colour
 * shift in the ROI's depth range.
 *
 * Licence: the block is well formed, but by default it holds no lease (tenancy 0) and no optional
 * function, so the app's own checks send it to the lease screen. Only a caller's setLease (finite,
 * never unlimited) or setFunction puts one in.
 *
 * A licence read (control table with ReadProbeLicence 0x55 main / 0x33 backup) is answered in every
 * info packet until the next read: s+39 = 0x03 / 0x05 and the block at s+64.
 *
 * Field positions (ReadProbeLicence, Freeze) come from the ControlTable dictionary of the app's asset
 * paras/beamformerparameters.plist (under the assets directory, default src/main/assets). Without
 * that file every control table counts as a read of the main licence area and streaming does not
 * depend on Freeze.
 *
 * USB (startUsb instead of start): no socket; the same packets go to the caller as the bulk link's
 * 1024-byte blocks (usbBlock), and each bulk OUT transfer of the app comes in through fromApp.
 */
package probe;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The probe stand-in. start() binds the socket and starts a receiving and a sending thread; stop()
 * closes the socket and ends both, so the app sees the probe gone after its timeout. Every setter and
 * getter may be called from any thread.
 */
public class ProbeStandIn {

    public static final String DEFAULT_PROBE_ADDRESS = "127.0.0.2";
    public static final String DEFAULT_APP_ADDRESS = "127.0.0.1";
    public static final int PORT = 9000;
    public static final String DEFAULT_ASSETS_DIRECTORY = "src/main/assets";

    /** HwCode of the first probe ("Probe1", L38) in paras/exammode_human/probe.plist. */
    public static final int DEFAULT_HW_CODE = 1;
    /** probeID of that probe (P1, L38) in paras/licence/probeStandardLicenceDescription.json. */
    public static final int DEFAULT_LICENCE_PROBE_ID = 1;
    /** The longest lease setLease takes: 30 days. */
    public static final long MAX_LEASE_MINUTES = 30L * 24 * 60;

    public enum Key {
        FREEZE(41), P(42), MINUS(43), PLUS(44);

        final int offset;

        Key(int offset) {
            this.offset = offset;
        }
    }

    // FpgaUpgrader's probe states, reported at info byte s+45 (0 is also "idle" for the licence).
    public static final int FPGA_STATE_IDLE = 0;
    public static final int FPGA_STATE_READY = 1;
    public static final int FPGA_STATE_ERASE_DONE = 2;
    public static final int FPGA_STATE_START_UPDATE = 3;
    public static final int FPGA_STATE_CRC = 4;

    private static final int PACKET_LENGTH = 1040;
    private static final int HEAD_LENGTH = 16;
    private static final int BLOCK_LENGTH = 1037;
    private static final int BLOCK_HEAD_LENGTH = 13;
    private static final int LICENCE_OFFSET = 64;
    private static final int LICENCE_LENGTH = 256;
    private static final int READ_MAIN = 0x55;
    private static final int READ_BACKUP = 0x33;
    private static final int REPLY_MAIN = 0x03;
    private static final int REPLY_BACKUP = 0x05;
    private static final int INFO_PERIOD_MS = 100;
    private static final int FRAME_PERIOD_MS = 50;
    private static final int LINE_LENGTH = 512;
    private static final int LINE_SAMPLES = 504;
    private static final int PW_PRF_HZ = 2000;
    private static final int PW_PERIOD_MS = 10;
    private static final int PW_POINTS = 256;
    private static final int PW_AMPLITUDE = 8000;
    private static final int COLOUR_SYNC_MODE = 1;
    /** Colour packets put ensemble sample k of I at data ID k << 2 and of Q at (32 + k) << 2. */
    private static final int COLOUR_Q_ID = 32;
    private static final int COLOUR_BLOCKS = 8;
    private static final String LICENCE_MODEL = "P1";
    private static final String LICENCE_SERIAL = "SIM00001";
    private static final byte[] DNA = {0x5A, 0x17, 0x3C, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};

    private final InetSocketAddress probeAddress;
    private final InetSocketAddress appAddress;
    private final Map<String, int[]> controlTableFields;

    private DatagramSocket socket;
    private volatile Consumer<byte[]> usbLink;
    private Thread receiveThread;
    private Thread sendThread;
    private volatile boolean running;

    // What the info packets report.
    private int hwCode = DEFAULT_HW_CODE;
    private final int[] fpgaVersion = {1, 2, 6};
    private final int[] ecVersion = {1, 0};
    private int fpgaTemperatureRaw = 2540;
    private int boardTemperature = 30;
    private int batteryPercent = 0;
    private int batteryVoltage = 0;
    private int batteryCurrent = 0;
    private int batteryTemperature = 250;
    private final int[] keyPackets = new int[Key.values().length];

    // Licence block.
    private String licenceVersionPrefix;
    private int licenceProbeType = 1;
    private int licenceProbeId = DEFAULT_LICENCE_PROBE_ID;
    private long leaseMinutes = 0;
    private long timeStamp = System.currentTimeMillis() / 1000;
    private final Set<Integer> functions = new LinkedHashSet<>();
    private boolean malformedBlock = false;
    private boolean licenceReply = true;
    private int licenceReplyArea = 0;

    // Scanning.
    private boolean controlTableReceived = false;
    private boolean frozen = true;
    private int frameIndex = 0;
    private boolean still = false;
    private int syncMode = 0;
    private double dopplerShift = 0.125;
    private double colourShift = 0.125;
    private double cwShift = 0.125;
    private int cwEnhance = 0;
    private int pulseIndex = 0;

    // FPGA upgrade.
    private int fpgaState = FPGA_STATE_IDLE;
    private int requestedSlice = 0;
    private final ByteArrayOutputStream fpgaImage = new ByteArrayOutputStream();
    private byte fpgaCrc = 0;
    private long fpgaIdleAt = 0;

    // What the app sent.
    private final List<byte[]> controlTables = new CopyOnWriteArrayList<>();
    private final List<byte[]> dynDataBlocks = new CopyOnWriteArrayList<>();
    private final List<byte[]> licenceWrites = new CopyOnWriteArrayList<>();
    private final List<byte[]> powerCommands = new CopyOnWriteArrayList<>();
    private final List<Integer> licenceReads = new CopyOnWriteArrayList<>();
    private final List<Integer> fpgaCommands = new CopyOnWriteArrayList<>();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger keepAlives = new AtomicInteger();
    private final AtomicInteger infoPackets = new AtomicInteger();
    private final AtomicInteger frames = new AtomicInteger();

    public ProbeStandIn() {
        this(DEFAULT_PROBE_ADDRESS, DEFAULT_APP_ADDRESS, new File(DEFAULT_ASSETS_DIRECTORY));
    }

    public ProbeStandIn(String probeHost, String appHost, File assetsDirectory) {
        probeAddress = new InetSocketAddress(probeHost, PORT);
        appAddress = new InetSocketAddress(appHost, PORT);
        controlTableFields = readControlTableFields(new File(assetsDirectory, "paras/beamformerparameters.plist"));
        licenceVersionPrefix = appLicenceVersionPrefix();
    }

    // ---------------------------------------------------------------- running

    public synchronized void start() throws IOException {
        if (running) {
            return;
        }
        if (licenceVersionPrefix == null && !malformedBlock) {
            throw new IllegalStateException("licence version prefix unknown: put the app's classes on the class path or call setLicenceVersionPrefix");
        }
        usbLink = null;
        DatagramSocket datagramSocket = new DatagramSocket(null);
        datagramSocket.setReuseAddress(true);
        datagramSocket.bind(probeAddress);
        socket = datagramSocket;
        running = true;
        receiveThread = new Thread(this::receiveLoop, "ProbeStandIn-receive");
        receiveThread.setDaemon(true);
        receiveThread.start();
        sendThread = new Thread(this::sendLoop, "ProbeStandIn-send");
        sendThread.setDaemon(true);
        sendThread.start();
    }

    /**
     * On the USB link: every packet goes to toApp as a 1024-byte block (usbBlock); what the app
     * writes on bulk OUT is handed in through fromApp.
     */
    public synchronized void startUsb(Consumer<byte[]> toApp) {
        if (running) {
            return;
        }
        if (licenceVersionPrefix == null && !malformedBlock) {
            throw new IllegalStateException("licence version prefix unknown: put the app's classes on the class path or call setLicenceVersionPrefix");
        }
        usbLink = toApp;
        running = true;
        sendThread = new Thread(this::sendLoop, "ProbeStandIn-usb");
        sendThread.setDaemon(true);
        sendThread.start();
    }

    /** One bulk OUT transfer of the app over USB (a 1037-byte block). */
    public void fromApp(byte[] transfer) {
        if (running) {
            handleBlock(transfer);
        }
    }

    /**
     * A packet as a USB block (DataTransInterface.dataTransUSB, SocketData's USB rows): 1024 bytes;
     * B lines keep the 16-byte head and then the 504 samples of each of their two lines back to back,
     * other packets their first 1024 bytes.
     */
    public static byte[] usbBlock(byte[] packet) {
        byte[] block = Arrays.copyOf(packet, 1024);
        if (packet[2] == 0 && packet[3] == 0) {
            Arrays.fill(block, HEAD_LENGTH, 1024, (byte) 0);
            System.arraycopy(packet, HEAD_LENGTH, block, HEAD_LENGTH, LINE_SAMPLES);
            System.arraycopy(packet, HEAD_LENGTH + LINE_LENGTH, block, HEAD_LENGTH + LINE_SAMPLES, LINE_SAMPLES);
        }
        return block;
    }

    /** Closes the socket (or the USB link) and ends the threads: from now on the app hears nothing. */
    public void stop() {
        Thread receiver;
        Thread sender;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            if (socket != null) {
                socket.close();
            }
            receiver = receiveThread;
            sender = sendThread;
        }
        sender.interrupt();
        try {
            if (receiver != null) {
                receiver.join(2000);
            }
            sender.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRunning() {
        return running;
    }

    // ---------------------------------------------------------------- probe settings

    /** Low nibble of info byte s+3; selects the probe.plist entry whose HwCode is equal. 1..15. */
    public synchronized void setHwCode(int code) {
        if (code < 1 || code > 15) {
            throw new IllegalArgumentException("HW code 1..15: " + code);
        }
        hwCode = code;
    }

    public synchronized int getHwCode() {
        return hwCode;
    }

    public synchronized void setFpgaVersion(int major, int minor, int patch) {
        fpgaVersion[0] = major & 0x7F;
        fpgaVersion[1] = minor;
        fpgaVersion[2] = patch;
    }

    public synchronized void setEcVersion(int major, int minor) {
        ecVersion[0] = major;
        ecVersion[1] = minor;
    }

    /** FPGA temperature as the app computes it: 503.975 * raw / 4096 - 273.15. */
    public synchronized void setFpgaTemperature(double celsius) {
        fpgaTemperatureRaw = (int) Math.round((celsius + 273.15) * 4096 / 503.975);
    }

    /**
     * A battery: voltage in mV (1500..4500 means "has a battery" to the app, 0 none), current in mA
     * (above 0 charging), temperature in tenths of a degree. None by default.
     */
    public synchronized void setBattery(int percent, int voltage, int current, int temperatureTenths) {
        batteryPercent = percent;
        batteryVoltage = voltage;
        batteryCurrent = current;
        batteryTemperature = temperatureTenths;
    }

    /** Holds a key down (value 5) for the next info packet. */
    public void pressKey(Key key) {
        pressKey(key, 1);
    }

    /** Holds a key down for the next packets info packets; the app acts on every one of them. */
    public synchronized void pressKey(Key key, int packets) {
        keyPackets[key.ordinal()] = packets;
    }

    /** true: every frame shows the same image, as from a probe lying still (for auto-freeze). */
    public synchronized void setStill(boolean stillImage) {
        still = stillImage;
    }

    private synchronized boolean isStill() {
        return still;
    }

    /**
     * The Doppler shift of the flow in the PW gate as a fraction of the pulse rate (-0.5..0.5,
     * above 0 towards the probe); 0.125 by default.
     */
    public synchronized void setDopplerShift(double fractionOfPulseRate) {
        dopplerShift = fractionOfPulseRate;
    }

    /**
     * The Doppler shift of the flow in the colour ROI, as a fraction of the colour pulse rate
     * (-0.5..0.5, above 0 towards the probe); 0.125 by default.
     */
    public synchronized void setColourShift(double fractionOfPulseRate) {
        colourShift = fractionOfPulseRate;
    }

    /**
     * The Doppler shift of the flow on the CW line as a fraction of the pulse rate (-0.5..0.5,
     * above 0 towards the probe); 0.125 by default.
     */
    public synchronized void setCwShift(double fractionOfPulseRate) {
        cwShift = fractionOfPulseRate;
    }

    /** Colour, power or directional power: the last control table's SyncMode is 1. */
    public synchronized boolean isColourMode() {
        return syncMode == COLOUR_SYNC_MODE;
    }

    /** PW Doppler: the last control table's SyncMode has the PW bit (2) set. */
    public synchronized boolean isPwMode() {
        return (syncMode & 2) != 0;
    }

    /**
     * CW Doppler: a PW SyncMode whose table has PWEnhanceCWD set (the app writes it only into the
     * tables of its CW modes).
     */
    public synchronized boolean isCwMode() {
        return isPwMode() && cwEnhance != 0;
    }

    // ---------------------------------------------------------------- licence block

    /**
     * A lease of this many minutes from now (time stamp = now). Finite only: 1..MAX_LEASE_MINUTES;
     * the unlimited lease (-1) is refused. The app rounds the start down to the day and counts whole
     * days, so a lease shorter than 2880 minutes may count as one day or as expired.
     */
    public synchronized void setLease(long minutes) {
        if (minutes < 1 || minutes > MAX_LEASE_MINUTES) {
            throw new IllegalArgumentException("a lease is 1.." + MAX_LEASE_MINUTES + " minutes: " + minutes);
        }
        leaseMinutes = minutes;
        timeStamp = System.currentTimeMillis() / 1000;
    }

    /** Back to no lease (tenancy 0). */
    public synchronized void clearLease() {
        leaseMinutes = 0;
    }

    /** Moves the block's time stamp a year back, so any lease in it has run out. */
    public synchronized void setOldTimeStamp() {
        timeStamp = System.currentTimeMillis() / 1000 - 365L * 24 * 60 * 60;
    }

    /**
     * An optional function (licence function ID, one character in the block) held by the probe.
     * IDs 1..127 except ':' and ';'.
     */
    public synchronized void setFunction(int functionId) {
        if (functionId < 1 || functionId > 127 || functionId == ':' || functionId == ';') {
            throw new IllegalArgumentException("function ID: " + functionId);
        }
        functions.add(functionId);
    }

    public synchronized void clearFunctions() {
        functions.clear();
    }

    /** The block's licence probe ID (a probeID of the licence JSON, or another for "unsupported"). */
    public synchronized void setLicenceProbeId(int id) {
        if (id < 1) {
            throw new IllegalArgumentException("licence probe ID: " + id);
        }
        licenceProbeId = id;
    }

    /** Probe type after ':' in the block's version: 1 human, 0 vet. */
    public synchronized void setLicenceProbeType(int type) {
        if (type != 0 && type != 1) {
            throw new IllegalArgumentException("probe type 0 or 1: " + type);
        }
        licenceProbeType = type;
    }

    /** Version prefix of the block; taken from the app's Licence class when that is on the class path. */
    public synchronized void setLicenceVersionPrefix(String prefix) {
        licenceVersionPrefix = prefix;
    }

    /** A blank licence area (all 0xFF), which the app's checkValidLicenceInfo rejects. */
    public synchronized void setMalformedBlock(boolean malformed) {
        malformedBlock = malformed;
    }

    /** false: the probe never answers the app's licence reads (no byte s+39, no block). */
    public synchronized void setLicenceReply(boolean reply) {
        licenceReply = reply;
    }

    /** The 256-byte licence area plus its CRC-8 (257 bytes), as the next reply carries it. */
    public synchronized byte[] licenceBlock() {
        byte[] block = new byte[LICENCE_LENGTH + 1];
        if (malformedBlock) {
            Arrays.fill(block, 0, LICENCE_LENGTH, (byte) 0xFF);
        } else {
            StringBuilder text = new StringBuilder();
            text.append(licenceVersionPrefix).append(LICENCE_MODEL).append(':').append(licenceProbeType).append(';');
            text.append(LICENCE_MODEL).append('-').append(LICENCE_SERIAL).append(';');
            text.append(String.format("%010d", timeStamp)).append(';');
            text.append(leaseMinutes).append(';');
            text.append(licenceProbeId).append(';');
            // render ':' then (function ID, valid info) pairs; the ':' keeps the app from adding its
            // default functions
            text.append("0:");
            for (int id : functions) {
                text.append((char) id).append((char) 1);
            }
            text.append(';');
            byte[] ascii = text.toString().getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(ascii, 0, block, 0, Math.min(ascii.length, 222));
        }
        block[LICENCE_LENGTH] = crc8(block, 0, LICENCE_LENGTH);
        return block;
    }

    // ---------------------------------------------------------------- what the app sent

    /** Every control table ([8] 0x00, [9] 0x08, 1037 bytes) in arrival order, FPGA commands too. */
    public List<byte[]> getControlTables() {
        return Collections.unmodifiableList(new ArrayList<>(controlTables));
    }

    public byte[] lastControlTable() {
        List<byte[]> tables = getControlTables();
        return tables.isEmpty() ? null : tables.get(tables.size() - 1);
    }

    /** A ControlTable field (by its plist name) of a 1037-byte control table; -1 if unknown. */
    public int controlTableField(byte[] table, String name) {
        int[] field = controlTableFields.get(name);
        if (field == null || table == null) {
            return -1;
        }
        int value = 0;
        int shift = 0;
        for (int slice = 0; slice < 3; slice++) {
            int count = field[slice * 3];
            if (count == 0) {
                break;
            }
            int bits = ((table[BLOCK_HEAD_LENGTH + field[slice * 3 + 2]] & 0xFF) >>> field[slice * 3 + 1]) & ((1 << count) - 1);
            value += bits << shift;
            shift += count;
        }
        return value;
    }

    /** Dynamic-data blocks ([8] 0xFF, [9] the probe.plist dynData file number). */
    public List<byte[]> getDynDataBlocks() {
        return Collections.unmodifiableList(new ArrayList<>(dynDataBlocks));
    }

    /** Licence writes ([9] 0xC0 main, 0xC1 backup): 13-byte head, 256 bytes, CRC-8, 0xFF. */
    public List<byte[]> licenceWrites() {
        return Collections.unmodifiableList(new ArrayList<>(licenceWrites));
    }

    /** Power commands ([9] 0xBF turn off, 0xBE delivery mode, 0xC3 tablet powers the probe). */
    public List<byte[]> powerCommands() {
        return Collections.unmodifiableList(new ArrayList<>(powerCommands));
    }

    /** The ReadProbeLicence values (0x55 main, 0x33 backup) of the control tables received. */
    public List<Integer> licenceReads() {
        return Collections.unmodifiableList(new ArrayList<>(licenceReads));
    }

    /** Byte 59 of every FPGA upgrade command taken (0x91, 0x51, 0x31, 0x30). */
    public List<Integer> fpgaCommands() {
        return Collections.unmodifiableList(new ArrayList<>(fpgaCommands));
    }

    /** 1037-byte heartbeats ([9] 0xC2). */
    public int heartbeatCount() {
        return heartbeats.get();
    }

    /** 1-byte "a" keep-alives. */
    public int keepAliveCount() {
        return keepAlives.get();
    }

    public int infoPacketCount() {
        return infoPackets.get();
    }

    public int frameCount() {
        return frames.get();
    }

    public synchronized boolean isStreaming() {
        return streaming();
    }

    public synchronized int fpgaState() {
        return fpgaState;
    }

    /** The firmware slices received in this upgrade, in order. */
    public synchronized byte[] fpgaImage() {
        return fpgaImage.toByteArray();
    }

    // ---------------------------------------------------------------- threads

    private void receiveLoop() {
        byte[] buffer = new byte[2048];
        while (running) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                // closed by stop()
                continue;
            }
            handleBlock(Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    private void sendLoop() {
        long nextInfo = System.currentTimeMillis();
        long nextFrame = nextInfo;
        while (running) {
            long now = System.currentTimeMillis();
            if (now >= nextInfo) {
                sendInfoPacket();
                nextInfo = Math.max(nextInfo + INFO_PERIOD_MS, now);
            }
            if (now >= nextFrame) {
                boolean pw = isPwMode();
                if (isStreaming()) {
                    if (pw) {
                        sendPulses(PW_PRF_HZ * PW_PERIOD_MS / 1000);
                    } else {
                        sendFrame();
                        if (isColourMode()) {
                            sendColourFrame();
                        }
                    }
                }
                nextFrame = Math.max(nextFrame + (pw ? PW_PERIOD_MS : FRAME_PERIOD_MS), now);
            }
            try {
                Thread.sleep(Math.max(1, Math.min(nextInfo, nextFrame) - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void send(byte[] data) {
        Consumer<byte[]> usb = usbLink;
        if (usb != null) {
            usb.accept(usbBlock(data));
            return;
        }
        try {
            socket.send(new DatagramPacket(data, data.length, appAddress));
        } catch (IOException e) {
            // socket closed by stop(), or nobody listening
        }
    }

    // ---------------------------------------------------------------- probe to app

    private void sendInfoPacket() {
        byte[] packet;
        synchronized (this) {
            if (fpgaIdleAt != 0 && System.currentTimeMillis() >= fpgaIdleAt) {
                fpgaIdleAt = 0;
                fpgaState = FPGA_STATE_IDLE;
            }
            packet = new byte[PACKET_LENGTH];
            packet[0] = (byte) 0xAA;
            packet[1] = 0x55;
            packet[2] = 1;
            int s = HEAD_LENGTH;
            packet[s] = (byte) fpgaVersion[2];
            packet[s + 1] = (byte) fpgaVersion[1];
            packet[s + 2] = (byte) fpgaVersion[0];
            // high nibble: FPGA version type 0 = 512 points a line
            packet[s + 3] = (byte) (hwCode & 0x0F);
            packet[s + 4] = (byte) ecVersion[1];
            packet[s + 5] = (byte) ecVersion[0];
            putShort(packet, s + 6, fpgaTemperatureRaw);
            packet[s + 8] = (byte) batteryPercent;
            putShort(packet, s + 10, batteryTemperature);
            putShort(packet, s + 12, batteryVoltage);
            putShort(packet, s + 14, batteryCurrent);
            putShort(packet, s + 16, boardTemperature);
            packet[s + 18] = 1;
            System.arraycopy(DNA, 0, packet, s + 19, DNA.length);
            for (Key key : Key.values()) {
                if (keyPackets[key.ordinal()] > 0) {
                    keyPackets[key.ordinal()]--;
                    packet[s + key.offset] = 5;
                }
            }
            packet[s + 45] = (byte) fpgaState;
            if (fpgaState == FPGA_STATE_START_UPDATE) {
                // requested slice, bit 7 of s+47 = write enable
                packet[s + 46] = (byte) requestedSlice;
                packet[s + 47] = (byte) (0x80 | ((requestedSlice >> 8) & 0x7F));
            } else if (fpgaState == FPGA_STATE_CRC) {
                packet[s + 36] = fpgaCrc;
                packet[s + 37] = fpgaCrc;
            }
            if (licenceReply && licenceReplyArea != 0) {
                packet[s + 39] = (byte) licenceReplyArea;
                System.arraycopy(licenceBlock(), 0, packet, s + LICENCE_OFFSET, LICENCE_LENGTH + 1);
            }
        }
        send(packet);
        infoPackets.incrementAndGet();
    }

    /** One B frame: rows StartLine 0 .. StopLine 254 in steps of 2, two lines a packet. */
    private void sendFrame() {
        int frame;
        synchronized (this) {
            frame = frameIndex;
            frameIndex = (frameIndex + 1) & 0x3FFF;
        }
        // a bright band that moves down the lines from frame to frame, unless the probe lies still
        int band = isStill() ? 0 : (frame * 8) % LINE_SAMPLES;
        byte[] packet = new byte[PACKET_LENGTH];
        for (int row = 0; row <= 254; row += 2) {
            if (!running || !isStreaming()) {
                return;
            }
            Arrays.fill(packet, (byte) 0);
            packet[0] = (byte) 0xAA;
            packet[1] = 0x55;
            packet[2] = 0;
            packet[3] = 0;
            packet[4] = (byte) row;
            packet[14] = (byte) ((frame >> 7) & 0x7F);
            packet[15] = (byte) (frame & 0x7F);
            for (int half = 0; half < 2; half++) {
                int line = row + half;
                int start = HEAD_LENGTH + half * LINE_LENGTH;
                for (int sample = 0; sample < LINE_SAMPLES; sample++) {
                    int value = Math.abs(sample - band) < 12 ? 255 : ((sample / 4 + line) & 0x7F);
                    packet[start + sample] = (byte) value;
                }
            }
            send(packet);
            if (row % 16 == 14) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        frames.incrementAndGet();
    }

    /**
     * One colour frame (line type 1) for the ROI of the last control table: header rows
     * StartLineColor..StopLineColor (every other one when ColorLineDensity is set), for each a
     * packet per ensemble sample k < PacketSize of I and of Q, 512 16-bit samples (little endian)
     * down the line; the flow fills samples 2 x TopBorderColor .. 2 x BottomBorderColor.
     */
    private void sendColourFrame() {
        byte[] table = lastControlTable();
        int frame;
        double shift;
        synchronized (this) {
            frame = frameIndex;
            shift = colourShift;
        }
        int first = controlTableField(table, "StartLineColor");
        int last = Math.min(254, controlTableField(table, "StopLineColor"));
        int step = controlTableField(table, "ColorLineDensity") == 1 ? 2 : 1;
        int ensemble = Math.min(COLOUR_BLOCKS, controlTableField(table, "PacketSize"));
        int top = Math.max(0, 2 * controlTableField(table, "TopBorderColor"));
        int bottom = Math.min(LINE_LENGTH, 2 * controlTableField(table, "BottomBorderColor"));
        byte[] packet = new byte[PACKET_LENGTH];
        int sent = 0;
        for (int row = first; row >= 0 && row <= last; row += step) {
            for (int k = 0; k < 2 * ensemble; k++) {
                if (!running || !isStreaming() || !isColourMode()) {
                    return;
                }
                boolean quadrature = k >= ensemble;
                int sample = quadrature ? k - ensemble : k;
                double phase = 2 * Math.PI * shift * sample;
                int value = (int) Math.round(PW_AMPLITUDE * (quadrature ? Math.sin(phase) : Math.cos(phase)));
                Arrays.fill(packet, (byte) 0);
                packet[0] = (byte) 0xAA;
                packet[1] = 0x55;
                packet[3] = 1;
                packet[4] = (byte) row;
                packet[5] = (byte) (((quadrature ? COLOUR_Q_ID : 0) + sample) << 2);
                packet[14] = (byte) ((frame >> 7) & 0x7F);
                packet[15] = (byte) (frame & 0x7F);
                for (int depth = top; depth < bottom; depth++) {
                    putShort(packet, HEAD_LENGTH + 2 * depth, value);
                }
                send(packet);
                if (++sent % 8 == 0) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * PW packets, one a pulse: line type 2, I then Q of the 256 gate points as 16-bit samples
     * (little endian), a tone at the Doppler shift (the CW shift in CW), the same at every point.
     */
    private void sendPulses(int count) {
        double shift;
        synchronized (this) {
            shift = isCwMode() ? cwShift : dopplerShift;
        }
        byte[] packet = new byte[PACKET_LENGTH];
        for (int i = 0; i < count && running; i++) {
            int pulse;
            synchronized (this) {
                pulse = pulseIndex;
                pulseIndex = (pulseIndex + 1) & 0x3FFF;
            }
            Arrays.fill(packet, (byte) 0);
            packet[0] = (byte) 0xAA;
            packet[1] = 0x55;
            packet[3] = 2;
            packet[14] = (byte) ((pulse >> 7) & 0x7F);
            packet[15] = (byte) (pulse & 0x7F);
            double phase = 2 * Math.PI * shift * pulse;
            int in = (int) Math.round(PW_AMPLITUDE * Math.cos(phase));
            int quadrature = (int) Math.round(PW_AMPLITUDE * Math.sin(phase));
            for (int point = 0; point < PW_POINTS; point++) {
                putShort(packet, HEAD_LENGTH + 2 * point, in);
                putShort(packet, HEAD_LENGTH + 2 * PW_POINTS + 2 * point, quadrature);
            }
            send(packet);
        }
    }

    // ---------------------------------------------------------------- app to probe

    private void handleBlock(byte[] block) {
        if (block.length == 1) {
            if (block[0] == 'a') {
                keepAlives.incrementAndGet();
            }
            return;
        }
        if (block.length != BLOCK_LENGTH) {
            return;
        }
        int task = block[8] & 0xFF;
        int file = block[9] & 0xFF;
        if (task == 0x00 && file == 0x08) {
            if (block[5] == 0x5A) {
                fpgaSlice(block);
            } else {
                controlTable(block);
            }
        } else if (task == 0xFF) {
            switch (file) {
                case 0xC2:
                    heartbeats.incrementAndGet();
                    break;
                case 0xC0:
                case 0xC1:
                    licenceWrites.add(block);
                    break;
                case 0xBF:
                case 0xBE:
                case 0xC3:
                    powerCommands.add(block);
                    break;
                default:
                    dynDataBlocks.add(block);
                    break;
            }
        }
    }

    private void controlTable(byte[] table) {
        controlTables.add(table);
        boolean answer;
        synchronized (this) {
            answer = fpgaCommand(table);
            if (!answer) {
                controlTableReceived = true;
                if (controlTableFields.containsKey("ReadProbeLicence")) {
                    int read = controlTableField(table, "ReadProbeLicence");
                    if (read == READ_MAIN || read == READ_BACKUP) {
                        licenceReads.add(read);
                        licenceReplyArea = read == READ_MAIN ? REPLY_MAIN : REPLY_BACKUP;
                    }
                } else {
                    licenceReplyArea = REPLY_MAIN;
                }
                frozen = controlTableFields.containsKey("Freeze") && controlTableField(table, "Freeze") != 0;
                syncMode = Math.max(0, controlTableField(table, "SyncMode"));
                cwEnhance = Math.max(0, controlTableField(table, "PWEnhanceCWD"));
            }
        }
        if (answer) {
            sendInfoPacket();
        }
    }

    /** FpgaUpgrader's commands, byte 59, each taken only in the state that expects it. */
    private boolean fpgaCommand(byte[] table) {
        int command = table[59] & 0xFF;
        if (command == 0x91) {
            fpgaState = FPGA_STATE_READY;
            fpgaIdleAt = 0;
        } else if (command == 0x51 && fpgaState == FPGA_STATE_READY) {
            fpgaImage.reset();
            fpgaState = FPGA_STATE_ERASE_DONE;
        } else if (command == 0x31 && fpgaState == FPGA_STATE_ERASE_DONE) {
            requestedSlice = 0;
            fpgaState = FPGA_STATE_START_UPDATE;
        } else if (command == 0x31 && fpgaState == FPGA_STATE_START_UPDATE) {
            byte[] image = fpgaImage.toByteArray();
            fpgaCrc = crc8(image, 0, image.length);
            fpgaState = FPGA_STATE_CRC;
        } else if (command == 0x30 && fpgaState == FPGA_STATE_CRC) {
            // DSP enabled: back to idle after a second, as after a restart
            fpgaIdleAt = System.currentTimeMillis() + 1000;
        } else {
            return false;
        }
        fpgaCommands.add(command);
        return true;
    }

    private void fpgaSlice(byte[] slice) {
        synchronized (this) {
            int index = (slice[6] & 0xFF) | ((slice[7] & 0xFF) << 8);
            if (fpgaState != FPGA_STATE_START_UPDATE || index != requestedSlice) {
                return;
            }
            fpgaImage.write(slice, BLOCK_HEAD_LENGTH, 1024);
            requestedSlice++;
        }
        sendInfoPacket();
    }

    private boolean streaming() {
        return running && controlTableReceived && !frozen && fpgaState == FPGA_STATE_IDLE;
    }

    // ---------------------------------------------------------------- helpers

    private static void putShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    /** CRC-8 as Licence.nextCRC and FpgaUpgrader.nextCRC compute it (x^8 + x^2 + x + 1, start 0). */
    public static byte crc8(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    /** The version prefix constant of the app's Licence class, without naming it here. */
    private static String appLicenceVersionPrefix() {
        try {
            Class<?> licence = Class.forName("com.selletix.android.pu.Utils.Licence.Licence", true,
                    ProbeStandIn.class.getClassLoader());
            for (Field field : licence.getFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
                        && field.getType() == String.class && field.getName().endsWith("_PREFIX")) {
                    return (String) field.get(null);
                }
            }
        } catch (ReflectiveOperationException | LinkageError e) {
            // not on the class path
        }
        return null;
    }

    /**
     * ControlTable of the beamformer plist: name to {BitCount, StartBit, StartByte} for the low,
     * High and Third slices (count 0 = no slice). Empty when the file is missing or unreadable.
     */
    private static Map<String, int[]> readControlTableFields(File plist) {
        Map<String, int[]> fields = new HashMap<>();
        if (!plist.isFile()) {
            return fields;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(plist);
            Element root = firstElement(document.getDocumentElement());
            Element table = dictValue(root, "ControlTable");
            if (table == null) {
                return fields;
            }
            String[][] keys = {{"BitCount", "StartBit", "StartByte"},
                    {"HighBitCount", "HighStartBit", "HighStartByte"},
                    {"ThirdBitCount", "ThirdStartBit", "ThirdStartByte"}};
            for (Node node = table.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (!(node instanceof Element) || !"key".equals(node.getNodeName())) {
                    continue;
                }
                Element entry = nextElement(node);
                if (entry == null || !"dict".equals(entry.getNodeName())) {
                    continue;
                }
                int[] field = new int[9];
                for (int slice = 0; slice < 3; slice++) {
                    for (int part = 0; part < 3; part++) {
                        Element value = dictValue(entry, keys[slice][part]);
                        if (value != null) {
                            field[slice * 3 + part] = Integer.parseInt(value.getTextContent().trim());
                        }
                    }
                }
                fields.put(node.getTextContent().trim(), field);
            }
        } catch (Exception e) {
            fields.clear();
        }
        return fields;
    }

    private static Element dictValue(Element dict, String key) {
        if (dict == null) {
            return null;
        }
        for (Node node = dict.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && "key".equals(node.getNodeName()) && key.equals(node.getTextContent().trim())) {
                return nextElement(node);
            }
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element nextElement(Node node) {
        for (Node next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next instanceof Element) {
                return (Element) next;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- command line

    /**
     * java probe.ProbeStandIn [probeAddress [appAddress [assetsDirectory]]]
     * (defaults 127.0.0.2, 127.0.0.1, src/main/assets). Runs until the process ends; no lease.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        String probeHost = args.length > 0 ? args[0] : DEFAULT_PROBE_ADDRESS;
        String appHost = args.length > 1 ? args[1] : DEFAULT_APP_ADDRESS;
        File assets = new File(args.length > 2 ? args[2] : DEFAULT_ASSETS_DIRECTORY);
        ProbeStandIn probe = new ProbeStandIn(probeHost, appHost, assets);
        probe.start();
        Runtime.getRuntime().addShutdownHook(new Thread(probe::stop));
        System.out.println("probe stand-in on " + probeHost + ":" + PORT + ", sending to " + appHost + ":" + PORT);
        Thread.currentThread().join();
    }
}
