package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;

import com.selletix.android.pu.Utils.Helper.Log.LogManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Setting.HelpFeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * T20 and T21 from About, reached by the side menu (the app's file log written, as on the phone,
 * for the process its id names).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = PhoneProcess.class)
public class AboutHelpTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    /** T20: the version, then the terms and the privacy policy. */
    @Test
    public void aboutShowsVersionTermsAndPrivacy() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        AboutActivity about = runner.runUntilScreen(AboutActivity.class, 5000);
        assertEquals("Full version: 1.0", ((TextView) about.findViewById(R.id.textview_full_version)).getText().toString());
        assertEquals("Release version: 1", ((TextView) about.findViewById(R.id.textview_release_version)).getText().toString());
        // Remote service is offered only with its licence function.
        assertEquals(View.GONE, about.findViewById(R.id.layout_remote_service).getVisibility());

        runner.tap(R.id.button_terms);
        runner.run(200);
        WebView text = runner.topView().findViewById(R.id.webview_privacy);
        assertTrue(runner.screen(), runner.screen().contains("Terms of Use"));
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Placeholder terms."));
        runner.tap(R.id.button_agree);
        runner.run(200);

        runner.tap(R.id.button_privacy1);
        runner.run(200);
        text = runner.topView().findViewById(R.id.webview_privacy);
        assertTrue(runner.screen(), runner.screen().contains("Privacy Policy"));
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Placeholder privacy notice."));
    }

    /** T21: help and feedback from About: the logs exported into a zip, then cleared. */
    @Test
    public void helpExportsAndClearsLogs() throws Exception {
        openHelp();
        File logs = new File(StorageManager.getLogPath());
        String[] before = logs.list();
        assertEquals(1, before.length);

        runner.touch(runner.current().findViewById(R.id.si_log));
        runner.runUntil("export toast", 10000, () -> "Exported to SonoEye/FB/".equals(ShadowToast.getTextOfLatestToast()));
        File[] zips = new File(StorageManager.getExportLogPath()).listFiles((dir, name) -> name.matches("log_.*\\.zip"));
        assertEquals(1, zips.length);
        try (ZipFile zip = new ZipFile(zips[0])) {
            ZipEntry entry = zip.getEntry("FB/" + before[0]);
            String log = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(log, log.contains("Device info") && log.contains("exportLog begin"));
        }

        runner.touch(runner.current().findViewById(R.id.si_clear_log));
        runner.runUntil("clear toast", 10000, () -> "Logs cleared.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(logs, before[0]).exists());
    }

    /**
     * T21 with the screen turned while the logs (a long one among them) are exported: the turned
     * screen shows the progress until the export ends, then lets the user go on.
     */
    @Test
    public void helpExportEndsItsProgressAfterATurn() throws Exception {
        HelpFeedbackActivity help = openHelp();
        // The log opened in this run's folder, as in a process of its own (the log manager
        // outlives a run in this one).
        LogManager.getInstance().init();
        byte[] longLog = new byte[32 * 1024 * 1024];
        new Random(45).nextBytes(longLog);
        Files.write(new File(StorageManager.getLogPath(), "long.txt").toPath(), longLog);

        runner.touch(help.findViewById(R.id.si_log));
        help.recreate();
        runner.runUntil("turned screen", 5000, () -> runner.current() != help);
        assertTrue("progress on the turned screen", ShadowDialog.getLatestDialog().isShowing());
        runner.runUntil("export toast", 20000, () -> "Exported to SonoEye/FB/".equals(ShadowToast.getTextOfLatestToast()));
        runner.run(200);
        assertFalse("progress after the export", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The app started, and help and feedback opened from About. */
    private HelpFeedbackActivity openHelp() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        runner.runUntilScreen(AboutActivity.class, 5000);
        runner.tap(R.id.button_help_and_feed_back);
        return runner.runUntilScreen(HelpFeedbackActivity.class, 5000);
    }
}
