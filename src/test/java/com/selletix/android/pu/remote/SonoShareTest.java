/*
 * Drives the case-sharing screen through Robolectric against a loopback SonoShareServer that holds
 * one case. It first opens the screen with an address already saved under QR_RESULT, then scans
 * the server's encrypted address on QRActivity, and checks the case-list URL handed to the WebView
 * each time. Robolectric runs none of the page's script, so the test calls the "android" bridge
 * itself by reflection and fetches the page over HTTP to find the download link. The downloaded
 * case must end up in DCIM byte for byte.
 */
package com.selletix.android.pu.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Environment;
import android.webkit.WebView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.DESUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.SonoShareActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.SonoShareServer;

/**
 * T23: case sharing from the side menu against the case-sharing server stand-in on loopback: first
 * with the address an earlier run stored (kept for the next visit), then the server's QR code
 * scanned: the ping, the case list loaded in the WebView, and a case downloaded into DCIM when the
 * page asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SonoShareTest {
    private AppRunner runner;
    private SonoShareServer server;

    @After
    public void tearDown() {
        runner.close();
        server.close();
    }

    @Test
    public void scannedServerShowsCaseListAndCaseDownloads() throws Exception {
        runner = new AppRunner();
        server = new SonoShareServer(0);
        byte[] picture = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        server.addCase("case1.jpg", picture);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera at index 0 for the scanner screen.
        ShadowCamera.addCameraInfo(0, back);
        File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dcim.mkdirs();

        // The address an earlier run stored after its scan.
        String stored = server.getBaseUrl() + "/share?expireTime=1800000000";
        // Stored before the screen opens; 1800000000 marks this address in the URL checks below.
        SPUtil.saveString(SonoShareActivity.QR_RESULT, stored);
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_sonoshare);
        SonoShareActivity share = runner.runUntilScreen(SonoShareActivity.class, 5000);
        WebView web = findWebView(share);
        runner.runUntil("stored case list loaded", 5000, () -> shadowOf(web).getLastLoadedUrl() != null);
        // The stored address's expireTime comes back as timestamp, with g_lang=en and
        // skipRefresh=true added; the scanned one below gets no skipRefresh.
        assertEquals(server.getBaseUrl() + "/case-list?timestamp=1800000000&g_lang=en&skipRefresh=true", shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        // The bridge is known only as an Object, so its methods are looked up by name and
        // parameter types; a changed signature fails with NoSuchMethodException.
        bridge.getClass().getMethod("loadSuccess", boolean.class).invoke(bridge, true);
        assertEquals(stored, SPUtil.getString(SonoShareActivity.QR_RESULT, ""));

        // Another server's QR code (its address, encrypted as the server encrypts it) scanned.
        runner.touch(share.findViewById(R.id.nav_qr_button));
        QRActivity scanner = runner.runUntilScreen(QRActivity.class, 5000);
        String address = server.getBaseUrl() + "/share?expireTime=1900000000";
        // The QR text is the address as DESUtil encrypts it, not the plain address.
        Steps.scan(runner, scanner, DESUtil.encrypt(address));
        runner.runUntil("case list loaded", 5000, () -> runner.current() == share
                && !shadowOf(web).getLastLoadedUrl().contains("1800000000"));
        assertEquals(2, server.getPingCount());
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/case-list?timestamp=1900000000&g_lang=en", page);

        // The WebView's part: the page fetched, and its script's calls to the "android" bridge.
        String html;
        // Read straight from the server over HTTP, since Robolectric's WebView records the URL
        // without loading it.
        try (InputStream in = new URL(page).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<h1>Case list</h1>") && html.contains("case1.jpg"));
        bridge.getClass().getMethod("isHomePage", boolean.class).invoke(bridge, true);
        bridge.getClass().getMethod("loadSuccess", boolean.class).invoke(bridge, true);
        assertEquals(address, SPUtil.getString(SonoShareActivity.QR_RESULT, ""));
        // (?s) lets .* cross line breaks, and the whole page is replaced by the argument of the
        // last android.download('...') call, because the greedy .* before it skips earlier ones.
        // With no such call, the page comes back unchanged.
        String caseUrl = html.replaceAll("(?s).*android\\.download\\('([^']*)'\\).*", "$1");
        bridge.getClass().getMethod("download", String.class).invoke(bridge, caseUrl);
        File saved = new File(dcim, "case1.jpg");
        // Waits for the full seven bytes, not just the file's existence, as the download may still
        // be writing.
        runner.runUntil("case saved", 5000, () -> saved.isFile() && saved.length() == picture.length);
        assertArrayEquals(picture, Files.readAllBytes(saved.toPath()));
    }

    private static WebView findWebView(SonoShareActivity share) {
        // The WebView is the first child of the last child of ll_content; a change to that layout
        // breaks the cast.
        android.view.ViewGroup content = share.findViewById(R.id.ll_content);
        return (WebView) ((android.view.ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }
}
