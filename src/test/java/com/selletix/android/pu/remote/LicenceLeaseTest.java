package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;
import com.selletix.android.pu.View.Setting.AboutActivity;
import com.selletix.android.pu.View.Setting.SoftwareLeaseSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * T22 from About with a 30-day lease (43,200 minutes, past what a short holds) and the PW
 * function, both set by the run on the probe stand-in: the licence list, then a function key typed
 * for another function and a key scanned, each refused by the native decoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LicenceLeaseTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void licenceListThenFunctionAndScannedKeysRefused() throws Exception {
        runner = new AppRunner();
        HomeActivity home = Steps.toHomeLeased(runner, 30 * 1440, 32);
        Steps.fromSideMenu(runner, home, R.id.side_menu_about);
        runner.runUntilScreen(AboutActivity.class, 5000);
        runner.tap(R.id.button_license_sonoeye);
        runner.runUntilScreen(SoftwareLeaseSettingActivity.class, 5000);
        runner.run(300);
        // The lease counts from the start of the day (UTC) the probe's time stamp falls in.
        assertTrue(runner.screen(), runner.screen().matches("(?s).*Probe: L38-SIM00001\n  (29|30) days\n  On\n.*"));
        assertTrue(runner.screen(), runner.screen().contains("PW\n  On") && runner.screen().contains("Color Flow\n  Off"));

        runner.tapText("Color Flow");
        SoftwareLeaseDetailActivity detail = runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 5000);
        runner.run(200);
        runner.tap(R.id.licence_password_menu);
        int[] boxes = {R.id.input_first, R.id.input_second, R.id.input_third, R.id.input_fourth};
        for (int i = 0; i < 4; i++) {
            ((EditText) detail.findViewById(boxes[i])).setText("89AB");
        }
        runner.run(200);
        assertEquals("The licence is not valid. (error code 5)\nOK\n", Steps.dialogText());
        Steps.showingDialog().findViewById(R.id.button_confirm).performClick();
        runner.run(100);
        runner.touch(detail.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(SoftwareLeaseSettingActivity.class, 5000);

        runner.touch(runner.current().findViewById(R.id.nav_qr_button));
        detail = runner.runUntilScreen(SoftwareLeaseDetailActivity.class, 5000);
        runner.run(300);
        Steps.decoded(((DecoratedBarcodeView) detail.findViewById(R.id.licence_qr_scan_box)).getBarcodeView(),
                new BarcodeResult(new Result("0123456789ABCDEF", null, null, BarcodeFormat.QR_CODE), null));
        runner.run(200);
        assertEquals("The scanned licence is not valid. (error code 1)\nOK\n", Steps.dialogText());
    }
}
