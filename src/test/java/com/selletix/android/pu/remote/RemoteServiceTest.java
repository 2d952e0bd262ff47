/*
 * Drives the app through Robolectric from startup to the remote-service screen and checks what a
 * loopback WorkOrderServer receives. A single test sends a repair report, then product feedback
 * with a picture taken from the media store. After each "Upload finished." toast it reads back the
 * uploaded files and the JSON work order. It then closes the server and checks the failure toast
 * and that the form keeps its text. The helpers fill the contact rows, turn the area picker's
 * country wheel and put a JPEG in the media store.
 */
package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.remoteservice.RemoteServiceActivity;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderReportManager;
import com.selletix.android.pu.View.Setting.remoteservice.view.LabelsView;
import com.selletix.android.pu.View.Setting.remoteservice.view.ReportInfoItem;
import com.selletix.android.pu.View.Setting.remoteservice.view.WheelView;
import com.selletix.choosepic.ui.PictureChooseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.WorkOrderServer;

/**
 * T25 against the work-order server stand-in on loopback, with remote service (licence function
 * 79) set by the run: a repair report with a label, an area and the newest crash log, then product
 * feedback with a picture; each sent as the server's files and work order. Then feedback with
 * the server gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RemoteServiceTest {
    private AppRunner runner;
    private WorkOrderServer server;

    @After
    public void tearDown() {
        runner.close();
        server.close();
    }

    @Test
    public void repairReportAndFeedbackReachTheServer() throws Exception {
        runner = new AppRunner();
        // With 0 passed, the address is read back through getBaseUrl instead of being built from a
        // fixed port.
        server = new WorkOrderServer(0);
        // Saved before the app is started, so the reports sent later go to this server; every
        // upload and work-order assertion below depends on it.
        SPUtil.saveString(WorkOrderReportManager.kPUWorkOrderServerKey, server.getBaseUrl());
        // A crash log an earlier run left behind, and an older one.
        File crashLogs = new File(runner.app.getExternalCacheDir(), "CrashLog");
        crashLogs.mkdirs();
        File older = new File(crashLogs, "crash_20240101000000.txt");
        Files.write(older.toPath(), "older crash".getBytes(StandardCharsets.UTF_8));
        // 86400000 ms is 24 hours, so the older log is older both by its name and by its
        // modification time; the upload assertion expects only the newer text.
        older.setLastModified(System.currentTimeMillis() - 86400000L);
        Files.write(new File(crashLogs, "crash_20250101000000.txt").toPath(), "newest crash".getBytes(StandardCharsets.UTF_8));

        HomeActivity home = Steps.toHome(runner, 79);
        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        AboutActivity about = runner.runUntilScreen(AboutActivity.class, 5000);
        runner.touch(about.findViewById(R.id.button_remote_service));
        RemoteServiceActivity service = runner.runUntilScreen(RemoteServiceActivity.class, 5000);
        runner.run(200);

        runner.touch(service.findViewById(R.id.setting_item_error_report));
        LabelsView labels = service.findViewById(R.id.labels_view);
        runner.runUntil("labels", 5000, () -> labels.getChildCount() == 3);
        assertEquals("L38", content(service, R.id.device_type));
        assertEquals("SIM00001", content(service, R.id.device_serial));
        fill(service, "Ann Lee", "0123456", "ann@clinic.example");
        // Area, label and description are still empty here, so this confirm must end in the toast
        // below and send nothing.
        runner.tap(R.id.button_confirm);
        assertEquals("Please fill in all required items.", ShadowToast.getTextOfLatestToast());
        chooseArea(service, "Germany,Bavaria");
        labels.getChildAt(1).performClick();
        EditText description = service.findViewById(R.id.trouble_des_edit_text);
        // append, unlike setText, keeps any text already in the field; the work order below
        // expects the label's text and a comma before this text.
        description.append("since Monday");
        runner.tap(R.id.button_confirm);
        runner.runUntil("report sent", 10000, () -> "Upload finished.".equals(ShadowToast.getTextOfLatestToast()));

        // Exactly one upload so far: the refused first confirm sent nothing, and of the two crash
        // logs only the newest went up, as TEXT.
        assertEquals(1, server.getUploads().size());
        WorkOrderServer.UploadedFile log = server.getUploads().get(0);
        assertEquals("TEXT", log.type);
        assertEquals("newest crash", new String(log.content, StandardCharsets.UTF_8));
        JsonObject repair = JsonParser.parseString(server.getWorkOrders().get(0)).getAsJsonObject();
        assertEquals("REPAIR", repair.get("type").getAsString());
        assertEquals("L38", repair.get("deviceModel").getAsString());
        assertEquals("SIM00001", repair.get("deviceSerialNumber").getAsString());
        assertEquals("Probe gets hot,since Monday", repair.get("description").getAsString());
        // The area is sent as numbers: Germany,Bavaria gives country 2 and province 201 here, and
        // China,Beijing gives 1 and 101 in the feedback below.
        assertEquals(2, repair.get("country").getAsInt());
        assertEquals(201, repair.get("province").getAsInt());
        assertEquals("1", repair.get("logFiles").getAsString());
        assertEquals("ann@clinic.example", repair.get("email").getAsString());
        // A substring check on the serialised productConfig; passing the whole order as the
        // message shows it when the check fails.
        assertTrue(repair.toString(), repair.get("productConfig").toString().contains("{\"function\":\"PW\",\"open\":false}"));

        // The picture goes into the media store before the chooser opens, so the chooser's grid
        // has exactly this one entry to list.
        String picture = picture("IMG_0001.jpg");
        runner.touch(service.findViewById(R.id.setting_item_product_feedback));
        runner.run(300);
        fill(service, "Ann Lee", "0123456", "");
        chooseArea(service, "China,Beijing");
        ((EditText) service.findViewById(R.id.trouble_des_edit_text)).setText("Brighter screen, please");
        RecyclerView attached = service.findViewById(R.id.trouble_pic_list_view);
        // Child 0 of the attached-picture list opens the chooser; once a picture is applied, the
        // list holds two children.
        attached.getChildAt(0).performClick();
        PictureChooseActivity chooser = runner.runUntilScreen(PictureChooseActivity.class, 5000);
        RecyclerView grid = chooser.findViewById(R.id.picture_choose_grid);
        runner.runUntil("media store picture", 5000, () -> grid.getChildCount() == 1);
        grid.getChildAt(0).performClick();
        runner.tap(R.id.picture_choose_apply);
        runner.runUntil("picture on the form", 5000, () -> runner.current() == service && attached.getChildCount() == 2);
        // Clears the earlier "Upload finished." toast, which would otherwise satisfy the wait
        // below at once.
        ShadowToast.reset();
        runner.tap(R.id.button_confirm);
        runner.runUntil("feedback sent", 10000, () -> "Upload finished.".equals(ShadowToast.getTextOfLatestToast()));

        List<WorkOrderServer.UploadedFile> uploads = server.getUploads();
        assertEquals(2, uploads.size());
        assertEquals("IMAGE", uploads.get(1).type);
        // The uploaded bytes are compared only by length with the JPEG file the picture helper
        // wrote.
        assertEquals(new File(picture).length(), uploads.get(1).content.length);
        JsonObject feedback = JsonParser.parseString(server.getWorkOrders().get(1)).getAsJsonObject();
        assertEquals("FEEDBACK", feedback.get("type").getAsString());
        assertEquals("2", feedback.get("images").getAsString());
        assertEquals(1, feedback.get("country").getAsInt());
        assertEquals(101, feedback.get("province").getAsInt());
        assertEquals("Brighter screen, please", feedback.get("description").getAsString());

        // With the server gone meanwhile, the form stays and tells why.
        runner.touch(service.findViewById(R.id.setting_item_product_feedback));
        runner.run(300);
        fill(service, "Ann Lee", "0123456", "");
        chooseArea(service, "China,Beijing");
        ((EditText) service.findViewById(R.id.trouble_des_edit_text)).setText("Again");
        // Closed after the form is filled and before confirm, so only the send meets the closed
        // server.
        server.close();
        // No toast reset is needed before this confirm: the wait below matches only a toast
        // starting with "Upload failed: ".
        runner.tap(R.id.button_confirm);
        runner.runUntil("failure told", 10000, () -> ShadowToast.getTextOfLatestToast().startsWith("Upload failed: "));
        assertEquals("Upload failed: " + runner.app.getString(R.string.request_exception_connect_error), ShadowToast.getTextOfLatestToast());
        assertTrue(runner.screen().contains("Again"));
    }

    private static String content(RemoteServiceActivity service, int id) {
        return ((ReportInfoItem) service.findViewById(id)).getContent();
    }

    private static void fill(RemoteServiceActivity service, String name, String phone, String email) {
        ((ReportInfoItem) service.findViewById(R.id.contact_person)).setContent(name);
        ((ReportInfoItem) service.findViewById(R.id.contact_number)).setContent(phone);
        ((ReportInfoItem) service.findViewById(R.id.email_address)).setContent(email);
    }

    /** The area picker: the country wheel turned to the country's row, then "OK". */
    private void chooseArea(RemoteServiceActivity service, String area) throws Exception {
        service.findViewById(R.id.area_info).performClick();
        runner.run(100);
        Dialog picker = Steps.showingDialog();
        WheelView countries = picker.findViewById(R.id.country_wheel);
        // Only the country is turned to; the province part of area is checked just by the final
        // assertion against the row's shown text.
        String country = area.split(",")[0];
        int row = 0;
        // Scans the wheel's inner group for the country's text, skipping getOffset() children
        // before row 0. A country not in the wheel runs past the last child, and getChildAt then
        // returns null, so the loop ends in a NullPointerException.
        while (!country.equals(((TextView) ((android.view.ViewGroup) countries.getChildAt(0)).getChildAt(row + countries.getOffset())).getText().toString())) {
            row++;
        }
        // A finger turns the wheel by whole rows and lets go.
        int rowHeight = ((android.view.ViewGroup) countries.getChildAt(0)).getChildAt(0).getHeight();
        // Scrolls by whole rows: with rows 40 px high, row 2 scrolls to 80.
        countries.scrollTo(0, row * rowHeight);
        long now = SystemClock.uptimeMillis();
        // The up event, at 0,0 with no meta state, goes straight to the wheel's onTouchEvent
        // rather than through the window, after the scroll is already in place.
        countries.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        runner.run(300);
        picker.findViewById(R.id.button_positive).performClick();
        runner.run(100);
        assertEquals(area, ((ReportInfoItem) service.findViewById(R.id.area_info)).getShowText());
    }

    /** A JPEG taken earlier, in the phone's media store (Pictures); returns its file's path. */
    private String picture(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = runner.app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = runner.app.getContentResolver().openOutputStream(uri)) {
            // A blank 64 x 48 bitmap compressed at quality 90 is written; the length of the
            // resulting file is what the feedback check compares.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try (android.database.Cursor cursor = runner.app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
