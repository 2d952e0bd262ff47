package com.selletix.android.pu.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Home.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;

/**
 * P12: the exam sent from the archive by e-mail and by Bluetooth. The image is prepared as a PNG
 * and offered through the app's file provider in a chooser over a "send multiple" intent: for
 * e-mail with a mailto selector, for Bluetooth aimed at the phone's Bluetooth app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h600dp-land")
public class ShareTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void archiveIsOfferedToMailAndBluetooth() throws Exception {
        runner = new AppRunner();
        phoneApps();
        HomeActivity home = ExportSteps.toHome(runner);
        String id = ExportSteps.newPatient(runner, home);
        ExportSteps.saveImageAndCine(runner, home);
        ExportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        ArchiveActivity archive = runner.runUntilScreen(ArchiveActivity.class, 5000);
        runner.runUntil("archive row", 5000, () -> runner.screen().contains(id));

        Intent mail = share(archive, archive.getString(R.string.des_email_item));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getSelector().getData());
        assertOnePng(mail);

        Intent bluetooth = share(archive, archive.getString(R.string.des_bluetooth_item));
        assertEquals(Intent.ACTION_SEND_MULTIPLE, bluetooth.getAction());
        assertEquals("com.android.bluetooth", bluetooth.getPackage());
        assertOnePng(bluetooth);
    }

    /** "Select all" (unless all are), "send", the entry; returns the intent the chooser offers. */
    private Intent share(ArchiveActivity archive, String entry) throws Exception {
        int before = runner.outsideIntents().size();
        if (archive.findViewById(R.id.archive_unselectall_button).isShown()) {
            runner.touch(archive.findViewById(R.id.archive_unselectall_button));
        }
        runner.touch(archive.findViewById(R.id.archive_send));
        runner.tapText(entry);
        runner.runUntil("chooser", 20000, () -> runner.outsideIntents().size() > before);
        Intent chooser = runner.outsideIntents().get(before);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The still image, prepared as a PNG, is the one stream, readable through the provider. */
    private void assertOnePng(Intent send) throws Exception {
        List<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        Uri uri = streams.get(0);
        assertEquals("com.selletix.android.pu.fileProvider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith(".png"));
        try (InputStream in = runner.app.getContentResolver().openInputStream(uri)) {
            Bitmap png = BitmapFactory.decodeStream(in);
            assertNotNull(png);
            assertEquals(ExportSteps.PICTURE_WIDTH, png.getWidth());
        }
    }

    /**
     * The phone's mail app and Bluetooth app, as installed apps that take what is sent. The mail
     * app also takes a "send multiple" of no type: Robolectric resolves the intent itself, where
     * the phone resolves its mailto selector.
     */
    private void phoneApps() {
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(runner.app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(runner.app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        IntentFilter sendAny = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        sendAny.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(runner.app.getPackageManager()).addIntentFilterForActivity(mail, sendAny);
        ComponentName bluetooth = new ComponentName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
        shadowOf(runner.app.getPackageManager()).addActivityIfNotPresent(bluetooth);
        for (ComponentName app : new ComponentName[] {mail, bluetooth}) {
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                send.addDataType("*/*");
            } catch (IntentFilter.MalformedMimeTypeException impossible) {
                throw new AssertionError(impossible);
            }
            shadowOf(runner.app.getPackageManager()).addIntentFilterForActivity(app, send);
        }
    }
}
