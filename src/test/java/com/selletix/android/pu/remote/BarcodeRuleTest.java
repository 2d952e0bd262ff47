/*
 * Drives the app under Robolectric through the general settings to the barcode rules screen and
 * defines a rule from a scanned sample. A back camera is registered before the app runs, a code is
 * scanned and named, and its segments are given to patient fields. Three wrong entries are each
 * checked through save(), which returns the warning's message line. The stored rule is then
 * checked through BarCodeRuleUtils, opened again to check its fields, and deleted. The single
 * runner field holds the running app from the test's first line until tearDown closes it.
 */
package com.selletix.android.pu.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.QR.BarCodeRuleUtils;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Setting.GeneralSettingsActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.Setting.barcode.BarCodeInfoEditActivity;
import com.selletix.android.pu.View.Setting.barcode.BarcodeInfoManageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

/**
 * T24: barcode rules from the general settings: a sample code scanned and named, its segments
 * given to patient fields (a value not in the code, one segment for two fields and a segment that
 * does not fit its field each refused with their warning), the rule stored and listed, opened
 * again with its fields, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class BarcodeRuleTest {
    /**
     * Created at the start of the test and closed in tearDown; every step and helper goes through
     * it.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void ruleDefinedCheckedListedAndDeleted() throws Exception {
        runner = new AppRunner();
        // Robolectric reports only the cameras added through ShadowCamera, so this gives the scan
        // screen a back-facing camera at index 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        HomeActivity home = Steps.toHome(runner);
        Steps.fromSideMenu(runner, home, R.id.side_menu_setting);
        SettingActivity settings = runner.runUntilScreen(SettingActivity.class, 5000);
        runner.touch(settings.findViewById(R.id.si_general));
        runner.runUntilScreen(GeneralSettingsActivity.class, 5000);
        // The row is at the foot of the scrolled list.
        runner.tap(R.id.setting_item_qr_code_scan);
        BarcodeInfoManageActivity rules = runner.runUntilScreen(BarcodeInfoManageActivity.class, 5000);
        runner.touch(rules.findViewById(R.id.nav_add_button));
        // The sample has four segments split by '^': MRN42, Doe, Jane and 1980; the fields typed
        // later are checked against these.
        Steps.scan(runner, runner.runUntilScreen(QRActivity.class, 5000), "MRN42^Doe^Jane^1980");
        // Both conditions are needed: the name dialog must be the one shown on the rules screen
        // after the scan screen has closed.
        runner.runUntil("name dialog", 5000, () -> runner.current() == rules && Steps.showingDialog() != null);
        Dialog named = Steps.showingDialog();
        // CODE1 is the name proposed for this rule when no rule is stored yet.
        assertEquals("CODE1", ((EditText) named.findViewById(R.id.name_et)).getText().toString());
        named.findViewById(R.id.button_positive).performClick();

        BarCodeInfoEditActivity edit = runner.runUntilScreen(BarCodeInfoEditActivity.class, 5000);
        // Lets the new screen's pending looper work run before its fields are set.
        runner.run(200);
        ((EditText) edit.findViewById(R.id.mrn_et)).setText("MRN42");
        ((EditText) edit.findViewById(R.id.last_name_et)).setText("Doe");
        ((EditText) edit.findViewById(R.id.first_name_et)).setText("John");
        // John is not among the four segments, so First Name is refused as missing.
        assertEquals("The rule has no First Name field.", save(edit));
        ((EditText) edit.findViewById(R.id.first_name_et)).setText("Doe");
        // Doe is now given to both Last Name and First Name, so the duplicate is refused.
        assertEquals("The field Last Name appears more than once in the rule.", save(edit));
        ((EditText) edit.findViewById(R.id.first_name_et)).setText("1980");
        // 1980 is a segment, but the warning shows it does not fit First Name.
        assertEquals("The barcode does not match the First Name field.", save(edit));
        ((EditText) edit.findViewById(R.id.first_name_et)).setText("Jane");
        ((EditText) edit.findViewById(R.id.birth_year_et)).setText("1980");
        // Each field now holds its own segment, so OK saves without a warning and returns to the
        // list.
        runner.tap(R.id.button_ok);

        runner.runUntil("rule listed", 5000, () -> runner.current() == rules && runner.screen().contains("CODE1"));
        // The store itself is read back, not only the list, and it must hold exactly one rule
        // whose template is the whole scanned text.
        List<BarCodeModel> stored = BarCodeRuleUtils.getRulesFromJson();
        assertEquals(1, stored.size());
        assertEquals("MRN42^Doe^Jane^1980", stored.get(0).getTemplateStr());

        // Kept so the same list view can be used again after the edit screen closes; child 0 is
        // the only rule.
        RecyclerView list = rules.findViewById(R.id.recycleview_da);
        list.getChildAt(0).performClick();
        edit = runner.runUntilScreen(BarCodeInfoEditActivity.class, 5000);
        runner.run(200);
        assertEquals("Jane", ((EditText) edit.findViewById(R.id.first_name_et)).getText().toString());
        assertEquals("1980", ((EditText) edit.findViewById(R.id.birth_year_et)).getText().toString());
        runner.tap(R.id.button_cancel);
        runner.runUntilScreen(BarcodeInfoManageActivity.class, 5000);
        // Lets the list settle again before child 0 is long-clicked.
        runner.run(200);

        // The long click selects the row so that the delete button acts on it; the confirmation
        // dialog follows.
        list.getChildAt(0).performLongClick();
        runner.touch(rules.findViewById(R.id.delete_button));
        Steps.showingDialog().findViewById(R.id.button_positive).performClick();
        runner.runUntil("list empty", 5000, () -> rules.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The empty view alone does not prove deletion, so the store is read again.
        assertTrue(BarCodeRuleUtils.getRulesFromJson().isEmpty());
    }

    /** "OK" on the edit screen; the warning it shows, closed again. */
    private String save(BarCodeInfoEditActivity edit) throws Exception {
        // Taps OK, waits up to two seconds for a dialog whose text starts with Warning, closes it,
        // and returns only the line after the first.
        runner.tap(R.id.button_ok);
        runner.runUntil("warning", 2000, () -> Steps.dialogText().startsWith("Warning"));
        String text = Steps.dialogText();
        Steps.showingDialog().findViewById(R.id.button_positive).performClick();
        runner.run(100);
        // For a text such as "Warning\nMsg\nOK" this gives "Msg"; a text with no line break would
        // make index 1 throw.
        return text.split("\n")[1];
    }
}
