package com.selletix.android.pu.device;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Remote debugging: the debug server opened from the About screen (eight taps on the version)
 * runs module functions a TCP client names and broadcasts the app's debug lines; remote-control
 * mode announces the tablet to the remote address with "c" on every heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteDebugTest {
    private static final String REMOTE = "127.0.0.3";
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /**
     * Waits while the app runs until the debug server has sent the text (a module's answer ends
     * without a line break, the debug lines with one).
     */
    private void received(StringBuffer text, String expected) throws Exception {
        runner.runUntil(expected, 10000, () -> text.indexOf(expected) >= 0);
    }

    @Test
    public void debugServerAndRemoteControl() throws Exception {
        runner = new AppRunner();
        HomeActivity home = runner.startToHome(2880);
        home.startActivity(new Intent(home, AboutActivity.class));
        runner.runUntilScreen(AboutActivity.class, 5000);
        for (int i = 0; i < 8; i++) {
            runner.tap(R.id.textview_full_version);
        }

        try (Socket client = new Socket("127.0.0.1", 25566)) {
            StringBuffer text = new StringBuffer();
            Thread reader = new Thread(() -> {
                try {
                    InputStreamReader in = new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8);
                    for (int c; (c = in.read()) >= 0; ) {
                        text.append((char) c);
                    }
                } catch (Exception closed) {
                    // the test ended
                }
            });
            reader.setDaemon(true);
            reader.start();
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            runner.run(300);

            out.println("getGain");
            received(text, "\"target\"=\"getGain\",\"result\"=\"OK\",\"Value\"=\"128\",\"Min\"=\"0\",\"Max\"=\"255\"");
            // the imaging screen is paused (frozen) under About, so the new gain is read back
            out.println("setGain:150");
            runner.run(300);
            out.println("getGain");
            received(text, "\"target\"=\"getGain\",\"result\"=\"OK\",\"Value\"=\"150\"");
            // two commands in one write: both are run
            out.print("setGain:140\ngetGain\n");
            out.flush();
            received(text, "\"target\"=\"getGain\",\"result\"=\"OK\",\"Value\"=\"140\"");
            // the app's own debug lines, e.g. the memory report of its status poll
            received(text, "]memoryInfo availMem = ");
        }

        try (DatagramSocket remote = new DatagramSocket(new InetSocketAddress(REMOTE, 9005))) {
            remote.setSoTimeout(100);
            StorageManager.getInstance().storeRemoteAddressIPLast(REMOTE);
            StorageManager.getInstance().storeRemoteControlMode(true);
            DatagramPacket packet = new DatagramPacket(new byte[16], 16);
            long end = System.currentTimeMillis() + 6000;
            boolean announced = false;
            while (!announced && System.currentTimeMillis() < end) {
                runner.run(50);
                try {
                    remote.receive(packet);
                    announced = packet.getLength() == 1 && packet.getData()[0] == 'c' && packet.getPort() == 9000;
                } catch (java.net.SocketTimeoutException none) {
                    // the next heartbeat
                }
            }
            assertTrue(announced);
        }
    }
}
