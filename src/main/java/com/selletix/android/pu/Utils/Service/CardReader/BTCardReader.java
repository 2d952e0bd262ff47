package com.selletix.android.pu.Utils.Service.CardReader;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

/**
 * The Bluetooth ID-card reader. The reader is a paired device offering the serial port profile;
 * after a card is laid on it, it sends one line of text with the card's fields separated by tabs:
 * id number, name, sex, birthday (yyyyMMdd) and address. Without an adapter or a paired reader the
 * read ends at once with the matching code.
 */
public class BTCardReader {

    private static final String TAG = "BTCardReader";

    public static final int READ_OK = 0;
    public static final int READ_NO_ADAPTER = 1;
    public static final int READ_NO_DEVICE = 2;
    public static final int READ_CONNECT_FAILED = 3;
    public static final int READ_FAILED = 4;

    /**
     * Serial port profile, the channel the reader talks over.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * How long to wait for a card after connecting.
     */
    private static final long READ_TIMEOUT_MS = 10000;

    /**
     * The fields of one card. Never null; a field the card lacks is "".
     */
    public static class Info {
        public String idNo = "";
        public String name = "";
        public String sex = "";
        public String birthday = "";
        public String address = "";
    }

    private Info info;

    /**
     * The card of the last read that returned READ_OK, otherwise null.
     */
    public Info getInfo() {
        return info;
    }

    /**
     * Blocks until a card is read or the read fails; call it off the main thread.
     *
     * @return READ_OK or one of the READ_ failure codes
     */
    public int read() {
        info = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return READ_NO_ADAPTER;
        }
        BluetoothDevice device = findReader(adapter);
        if (device == null) {
            return READ_NO_DEVICE;
        }
        BluetoothSocket socket = null;
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (Exception e) {
            LogUtils.f(TAG, "connect failed", e);
            close(socket);
            return READ_CONNECT_FAILED;
        }
        try {
            String line = readLine(socket.getInputStream());
            Info card = parse(line);
            if (card == null) {
                return READ_FAILED;
            }
            info = card;
            return READ_OK;
        } catch (Exception e) {
            LogUtils.f(TAG, "read failed", e);
            return READ_FAILED;
        } finally {
            close(socket);
        }
    }

    /**
     * The first paired device that offers the serial port profile. Without the Bluetooth
     * permission the paired list cannot be read, and no reader is found.
     */
    private BluetoothDevice findReader(BluetoothAdapter adapter) {
        try {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            if (devices == null) {
                return null;
            }
            for (BluetoothDevice device : devices) {
                ParcelUuid[] uuids = device.getUuids();
                if (uuids == null) {
                    continue;
                }
                for (ParcelUuid uuid : uuids) {
                    if (SPP_UUID.equals(uuid.getUuid())) {
                        return device;
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtils.f(TAG, "no bluetooth permission", e);
        }
        return null;
    }

    /**
     * One line, up to the line end; null when nothing complete arrives within the timeout.
     */
    private String readLine(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            if (in.available() <= 0) {
                Thread.sleep(50);
                continue;
            }
            int b = in.read();
            if (b < 0) {
                break;
            }
            if (b == '\n') {
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
            }
            buffer.write(b);
        }
        return null;
    }

    /**
     * Null unless the line holds the first four fields and the birthday starts with 8 digits; the
     * address may be missing.
     */
    private Info parse(String line) {
        if (line == null) {
            return null;
        }
        String[] fields = line.split("\t");
        if (fields.length < 4 || !fields[3].trim().matches("\\d{8}.*")) {
            return null;
        }
        Info card = new Info();
        card.idNo = fields[0].trim();
        card.name = fields[1].trim();
        card.sex = fields[2].trim();
        card.birthday = fields[3].trim();
        if (fields.length > 4) {
            card.address = fields[4].trim();
        }
        return card;
    }

    private void close(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }
}
