package com.selletix.android.pu.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Device.ProbeActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.QR.QRActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** The user's steps these tests share. */
final class Steps {

    private Steps() {
    }

    /**
     * The whole start with the run's 2-day lease and the licence functions given (each set by this
     * run's own call on the probe stand-in) to the L38's Carotid preset; then OK on the lease
     * notice and "Skip" on the first-start guides.
     */
    static HomeActivity toHome(AppRunner runner, int... functions) throws Exception {
        return toHomeLeased(runner, 2880, functions);
    }

    /** The same start with a lease of the given minutes. */
    static HomeActivity toHomeLeased(AppRunner runner, long leaseMinutes, int... functions) throws Exception {
        runner.startProbe().setLease(leaseMinutes);
        for (int function : functions) {
            runner.probe.setFunction(function);
        }
        runner.launchAndAgree();
        runner.runUntilScreen(ProbeActivity.class, 30000);
        runner.runUntil("preset list", 10000, () -> runner.screen().contains("Carotid"));
        runner.tapText("Carotid");
        HomeActivity home = runner.runUntilScreen(HomeActivity.class, 20000);
        if (leaseMinutes <= 10 * 1440) {
            // The imaging screen tells of a lease of 10 days or less.
            runner.runUntil("lease notice", 5000, () -> showingAlert() != null);
            pressAlert(runner, DialogInterface.BUTTON_POSITIVE);
        }
        runner.run(200);
        runner.skipGuides();
        return home;
    }

    /** A touch on a side menu entry, the menu opened first. */
    static void fromSideMenu(AppRunner runner, HomeActivity home, int id) throws Exception {
        runner.skipGuides();
        runner.openSideMenu(home);
        runner.run(300);
        runner.skipGuides();
        runner.touch(home.findViewById(id));
    }

    /**
     * The camera's part in a scan on QRActivity: the decoder's answer for a preview frame showing
     * a QR code of the text, handed to the barcode view as its decoder thread does.
     */
    static void scan(AppRunner runner, QRActivity screen, String text) throws Exception {
        // The phone's media player plays the beep that follows a scan.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[y * code.getWidth() + x] = code.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap frame = Bitmap.createBitmap(pixels, code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        BarcodeResult result = new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null) {
            @Override
            public Bitmap getBitmap() {
                return frame;
            }
        };
        decoded(((DecoratedBarcodeView) screen.findViewById(R.id.qr_barcode_scanner)).getBarcodeView(), result);
        runner.run(100);
    }

    /** A decoder result handed to the barcode view as its decoder thread does. */
    static void decoded(BarcodeView view, BarcodeResult result) throws Exception {
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        Message.obtain((Handler) handler.get(view), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                result).sendToTarget();
    }

    /** The latest AlertDialog while it shows, else null. */
    static AlertDialog showingAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    static void pressAlert(AppRunner runner, int which) throws Exception {
        showingAlert().getButton(which).performClick();
        runner.run(100);
    }

    /** The latest dialog of any kind while it shows, else null. */
    static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts shown in the latest dialog while it shows, one a line; "" when none shows. */
    static String dialogText() {
        Dialog dialog = showingDialog();
        StringBuilder text = new StringBuilder();
        if (dialog != null) {
            collectTexts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collectTexts(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
