package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.Manager.UpdateApp.UpdateAppManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import server.AppUpdateServer;

/**
 * T29 against the app-update server stand-in on loopback: the splash screen's check tells of a
 * newer release in a notification; About marks it, and its manual check shows the release and
 * downloads it. A release signed by another key is refused and deleted; the next one, signed like
 * the installed app, goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AppUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppRunner runner;
    private AppUpdateServer server;

    @After
    public void tearDown() {
        runner.close();
        server.close();
    }

    @Test
    public void newReleaseFoundDownloadedAndInstalled() throws Exception {
        runner = new AppRunner();
        server = new AppUpdateServer(0);
        server.setRelease("1.1.0", "Faster start", release("release-1.1.0.apk"));
        SPUtil.saveString(UpdateAppManager.kPUAppUpdateServerKey, server.getBaseUrl());
        // The phone's part: the installed app is signed, and its package manager reads the
        // signer of each release file the app downloads (Robolectric parses no archive).
        Signature appKey = new Signature(new byte[] {1, 2, 3});
        shadowOf(runner.app.getPackageManager()).getInternalMutablePackageInfo(runner.app.getPackageName()).signatures = new Signature[] {appKey};
        File first = new File(StorageManager.getExternalDownloadPath(), "SONOEYE_1.1.0.apk");
        File second = new File(StorageManager.getExternalDownloadPath(), "SONOEYE_1.2.0.apk");
        archive(first, new Signature(new byte[] {9, 9, 9}));
        archive(second, appKey);

        HomeActivity home = Steps.toHome(runner);
        NotificationManager notifications = (NotificationManager) runner.app.getSystemService(Context.NOTIFICATION_SERVICE);
        runner.runUntil("new-version notification", 5000, () -> shadowOf(notifications).size() == 1);
        Notification found = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("A new version is available.", found.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        AboutActivity about = runner.runUntilScreen(AboutActivity.class, 5000);
        runner.runUntil("new-version mark", 5000, () -> about.findViewById(R.id.img_version_new).getVisibility() == View.VISIBLE);
        update("1.1.0\nFaster start");
        runner.runUntil("release refused", 10000, () -> "Server error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(first.exists());
        assertTrue(runner.outsideIntents().isEmpty());

        File signed = release("release-1.2.0.apk");
        server.setRelease("1.2.0", "Signed as the app", signed);
        update("1.2.0\nSigned as the app");
        runner.runUntil("installer", 10000, () -> !runner.outsideIntents().isEmpty());
        Intent install = runner.outsideIntents().get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.selletix.android.pu.fileProvider", install.getData().toString().replaceAll("(//[^/]*).*", "$1"));
        try (InputStream in = runner.app.getContentResolver().openInputStream(install.getData())) {
            assertTrue(Arrays.equals(Files.readAllBytes(signed.toPath()), in.readAllBytes()));
        }
    }

    /** "Check for updates" on About, then "Update" in the dialog that shows the release. */
    private void update(String release) throws Exception {
        runner.tap(R.id.check_update_layout);
        runner.runUntil("release dialog", 5000, () -> Steps.dialogText().contains(release));
        Steps.showingDialog().findViewById(R.id.button_ok).performClick();
        runner.run(100);
    }

    /** A release file the server holds. */
    private File release(String name) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), ("release " + name).getBytes());
        return file;
    }

    /** What the phone's package manager reads from the archive at this path: this app, signed by key. */
    private void archive(File path, Signature key) {
        PackageInfo info = new PackageInfo();
        info.packageName = runner.app.getPackageName();
        info.signatures = new Signature[] {key};
        shadowOf(runner.app.getPackageManager()).setPackageArchiveInfo(path.getPath(), info);
    }
}
