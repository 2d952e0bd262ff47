package com.selletix.android.pu.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Service.DataBuffer.ImageBuffer;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import probe.ProbeStandIn;

/**
 * The probe on USB from the start: plugged in, the user allows its use, the app opens it, reads its
 * info, licence and frames on bulk IN, writes its licence read, control tables and heartbeat on bulk
 * OUT, and goes on to the probe and imaging screens, where the S-needle mode (H2), shown only on a
 * probe that isn't on Wi-Fi, is switched on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbProbeTest.UsbHost.class)
public class UsbProbeTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void probeOverUsbFromTheStart() throws Exception {
        runner = new AppRunner();
        ProbeStandIn probe = runner.probe = UsbHost.probe = new ProbeStandIn();
        probe.setLease(2880);
        probe.setFunction(85); // S-needle, whose mode button shows only on a probe that isn't on Wi-Fi
        // vendor 0x04B4, product 0x00F1, one interface with a bulk OUT (0x01) and a bulk IN (0x81) endpoint
        UsbInterface link = new UsbInterface(0, 0, "probe", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        link.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0x80, 250);
        configuration.setInterfaces(new UsbInterface[] {link});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x04B4, 0x00F1, 0, 0, 0, "Cypress",
                "probe", "1.0", new UsbConfiguration[] {configuration}, "SIM00001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override public String getSerial(String packageName) {
                        return "SIM00001";
                    }
                });
        ShadowUsbManager usb = shadowOf(runner.app.getSystemService(UsbManager.class));
        usb.addOrUpdateUsbDevice(device, false);
        probe.startUsb(UsbHost.IN::offer);

        runner.launchAndAgree();
        // the app asks to use the probe; the user allows it and the phone answers the app's PendingIntent
        PendingIntent[] asked = new PendingIntent[1];
        runner.runUntil("permission asked", 20000, () -> (asked[0] = PendingIntent.getBroadcast(runner.app, 0,
                new Intent("usbService").setPackage(runner.app.getPackageName()), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE)) != null);
        // Android 12+ refuses a PendingIntent without a mutability flag; this one must take the answer's extras
        assertTrue("FLAG_MUTABLE", (shadowOf(asked[0]).getFlags() & PendingIntent.FLAG_MUTABLE) != 0);
        usb.addOrUpdateUsbDevice(device, true);
        asked[0].send(runner.app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));

        runner.runUntilScreen(ProbeActivity.class, 30000);
        DeviceManager manager = DeviceManager.getInstance();
        assertTrue(manager.isUsbProbeConnected());
        assertFalse(manager.isWifiConnected());
        assertFalse(probe.licenceReads().isEmpty());
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        runner.runUntilScreen(HomeActivity.class, 20000);

        // bulk OUT: a live control table and the 1037-byte heartbeat (0xFF 0xC2) every 2 s
        assertNotNull(probe.lastControlTable());
        int heartbeats = probe.heartbeatCount();
        runner.runUntil("two more heartbeats", 10000, () -> probe.heartbeatCount() >= heartbeats + 2);
        // bulk IN: B frames assembled into cine memory
        ImageBuffer bFrames = ControlStub.ControlStubInterface().getDataTransInterface().getmSonoBuffer()
                .getmImageBufferGroup().getImageBuffer(0);
        runner.runUntil("B frames", 10000, () -> bFrames.getQueueLen() > 5);

        // H2's S-needle mode from its button, shown on this USB probe: the device layer's scan mode 17
        HomeActivity home = (HomeActivity) runner.current();
        runner.skipGuides();
        runner.runUntil("S-needle button", 10000, () -> home.findViewById(R.id.sneedle_button).isShown());
        runner.tap(R.id.sneedle_button);
        runner.runUntil("S-needle mode", 10000, () -> manager.getSystemScanMode() == 17);
        // its PRF (H3) is the S-needle's own
        int prf = manager.getSNeedlePrfIndex();
        int other = prf > manager.getSNeedlePrfIndexMinValue() ? prf - 1 : prf + 1;
        assertTrue(manager.setSNeedlePrfIndex(other));
        assertEquals(other, manager.getSNeedlePrfIndex());

        // unplugged: the phone drops the device and broadcasts the detach
        probe.stop();
        UsbHost.IN.clear();
        usb.removeUsbDevice(device);
        runner.app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        runner.runUntil("probe gone", 10000, () -> !manager.isProbeConnected());
        assertTrue(manager.currentProbeIsFreezed().getValue());
        assertEquals("", manager.probeId().getValue());
        assertTrue(runner.backgroundErrors().toString(), runner.backgroundErrors().isEmpty());
    }

    /** The phone's USB host: bulk IN reads the blocks the probe sent, bulk OUT hands each transfer to it. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbHost extends ShadowUsbDeviceConnection {
        static final BlockingQueue<byte[]> IN = new ArrayBlockingQueue<>(512);
        static volatile ProbeStandIn probe;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                probe.fromApp(Arrays.copyOf(buffer, length));
                return length;
            }
            int read = 0;
            try {
                for (byte[] block = IN.poll(timeout, TimeUnit.MILLISECONDS); block != null;
                        block = read + block.length <= length ? IN.poll() : null) {
                    System.arraycopy(block, 0, buffer, read, block.length);
                    read += block.length;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return read > 0 ? read : -1;
        }
    }
}
