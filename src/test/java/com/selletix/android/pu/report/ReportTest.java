/*
 * Drives the whole app through AppRunner, starting from the carotid home screen, to check the
 * report screens end to end. A measured distance and a typed description must reach the saved
 * general report and come back both from the menu and from the archive. A user template is saved,
 * inserted, edited and deleted, with each step checked in template.txt. A BPD growth curve is
 * drawn with the patient's point, and its picture is then listed in the report. Expected
 * measurement values are worked out from the home screen's HomeDeep, so they follow whatever depth
 * and scale the preset gives.
 */
package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.report.ReportModel;
import com.selletix.android.pu.Model.report.ReportType;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.selletix.android.pu.Utils.GAGraph.CustomLineChart;
import com.selletix.android.pu.View.GrowthCurve.GrowthCurveActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Setting.SettingActivity;
import com.selletix.android.pu.View.report.template.TemplateEditActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.View.report.ReportGrwPicAdapter;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** M11 report, M12 templates, M13 growth curves. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReportTest {
    /**
     * Each test sets this as its first step; one instance drives every screen that test opens.
     */
    private AppRunner runner;

    @After
    public void tearDown() {
        // Releases the runner the finished test created.
        runner.close();
    }

    @Test
    public void reportIsViewedEditedAndSaved() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startCarotid(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        ReportSteps.freezeAndOpenPackages(runner, home);
        ReportSteps.choosePackage(runner, home, "General");
        // Touching Distance places the tool's default line on the frozen image.
        ReportSteps.tapTextIn(runner, home.findViewById(R.id.home_measure_packages_view), "Distance");
        HomeDeep deep = vm.current_HomeDeep();
        // The default line spans a quarter of the container's height, scaled by depth over image
        // height and divided by scale. For example, with an 800 px container and image, depth 4
        // and scale 1: 0.25 × 800 × 4 / 800 / 1 = 1.0, shown as "1.00 cm".
        double distance = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        runner.run(500);

        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 10000);
        // The imaging preset's report is the vascular one; the menu switches to the general one.
        runner.touch(report.findViewById(R.id.nav_menu_button));
        runner.tapText("General");
        String value = String.format("%.2f cm", distance);
        // The report fills in after it opens, so the formatted value is waited for rather than
        // checked at once.
        runner.runUntil("distance in the report", 5000, () -> runner.screen().contains(value));
        // The report body fills the space down to the bottom bar, which stays at the screen's bottom.
        View body = report.findViewById(R.id.fl_content);
        View bar = report.findViewById(R.id.rl_foot);
        // A zero-height body would also meet the bar, so the height is checked first.
        assertTrue(body.getHeight() > 0);
        assertEquals(bar.getTop(), body.getBottom());
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
        EditText description = report.findViewById(R.id.et_description);
        description.setText("Plaque free");
        // Leaving by back is what writes the report file. That file is read only after home shows
        // again.
        runner.touch(report.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);
        String patient = vm.getPatientID().getValue();
        // The report is saved under root/doctor/patient as usreport_<patient>_General.rpt.
        File saved = new File(StorageManager.getRootPath() + "/" + vm.getDoctorIdOfCurrentPatientID() + "/" + patient,
                "usreport_" + patient + "_General.rpt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("Plaque free"));

        // Reopened, the general report shows the saved description again.
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity again = runner.runUntilScreen(ReportActivity.class, 10000);
        runner.touch(again.findViewById(R.id.nav_menu_button));
        runner.tapText("General");
        // The description is filled in after the screen opens, hence the wait.
        runner.runUntil("description back", 5000, () -> "Plaque free".equals(((EditText) again.findViewById(R.id.et_description)).getText().toString()));
        runner.touch(again.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);

        // Opened from the archive, the saved general report shows with its measurement.
        home.startActivity(new Intent(home, ReportActivity.class)
                .putExtra("kPUIntentKey_Report_From", ReportModel.From_Archive).putExtra("kPUIntentKey_Report_Type", ReportType.General)
                .putExtra("patient_id", patient).putExtra("doctor_id", vm.getDoctorIdOfCurrentPatientID()));
        // This intent carries only the source, type, patient and doctor, with no record or round
        // extras.
        ReportActivity archived = runner.runUntilScreen(ReportActivity.class, 10000);
        // The measurement and the description must both be back at the same time.
        runner.runUntil("saved report from the archive", 5000, () -> runner.screen().contains(value)
                && "Plaque free".equals(((EditText) archived.findViewById(R.id.et_description)).getText().toString()));
    }

    @Test
    public void templatesAreAddedInsertedEditedAndDeleted() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startCarotid(runner);
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 10000);
        EditText description = report.findViewById(R.id.et_description);
        // Waits until the description box is on screen before typing into it.
        runner.runUntil("report", 5000, description::isShown);

        // The description is kept as a template of the user's own.
        description.setText("Plaque free");
        // The template buttons sit below the fold of the scrolling report: clicked, not touched.
        report.findViewById(R.id.btn_add_temp).performClick();
        // The add dialog is the newest showing dialog.
        Dialog add = ReportSteps.dialog();
        ((EditText) add.findViewById(R.id.et_name)).setText("Normal carotid");
        add.findViewById(R.id.button_ok).performClick();
        // The user's templates are kept in template.txt. The file is read fresh after each change,
        // so each check sees it as that step left it.
        File templates = new File(StorageManager.getInstance().getReportTemplatePath(), "template.txt");
        String saved = new String(Files.readAllBytes(templates.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("Normal carotid") && saved.contains("Plaque free"));

        // Inserted into an empty description it replaces it; into a filled one it goes on a new line.
        description.setText("");
        // With the box empty, the template text replaces its contents.
        insertTemplate(report);
        assertEquals("Plaque free", description.getText().toString());
        insertTemplate(report);
        // The second insert appends the text on a new line.
        assertEquals("Plaque free\nPlaque free", description.getText().toString());
        runner.touch(report.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);

        // Settings, report templates: the template is edited, then deleted.
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_setting);
        runner.runUntilScreen(SettingActivity.class, 5000);
        // runner.current() is the settings screen just waited for.
        runner.touch(runner.current().findViewById(R.id.si_report_template));
        TemplateEditActivity edit = runner.runUntilScreen(TemplateEditActivity.class, 5000);
        RecyclerView list = edit.findViewById(R.id.recycleview);
        // Only the one user template is listed, so its row is child 0.
        runner.runUntil("template listed", 5000, () -> list.getChildCount() == 1);
        assertEquals("Normal carotid", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Clicking the row opens the change dialog for that template.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Dialog change = ReportSteps.dialog();
        ((EditText) change.findViewById(R.id.et_result)).setText("No plaque");
        change.findViewById(R.id.button_ok).performClick();
        runner.runUntil("edited", 5000, () -> "No plaque".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_result)).getText().toString()));
        saved = new String(Files.readAllBytes(templates.toPath()), StandardCharsets.UTF_8);
        // The old text is gone, so the edit replaced the template's result instead of adding a
        // second one.
        assertTrue(saved, saved.contains("No plaque") && !saved.contains("Plaque free"));

        // Ticking the row's box makes Remove act on it; the confirm dialog's OK then performs the
        // delete.
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        runner.touch(edit.findViewById(R.id.btn_remove));
        ReportSteps.dialog().findViewById(R.id.button_ok).performClick();
        runner.runUntil("deleted", 5000, () -> list.getChildCount() == 0);
        // With its only template gone, the file holds an empty list, "[]", rather than being
        // emptied.
        assertEquals("[]", new String(Files.readAllBytes(templates.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void growthCurveShowsThePatientsBpd() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startCarotid(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        // The growth curve screen of a patient with no saved results offers no curve.
        home.startActivity(new Intent(home, GrowthCurveActivity.class));
        GrowthCurveActivity empty = runner.runUntilScreen(GrowthCurveActivity.class, 5000);
        runner.touch(empty.findViewById(R.id.rl_add_growth_curve));
        // The choice is hidden (GONE), not just disabled.
        assertEquals(View.GONE, ReportSteps.dialog().findViewById(R.id.bpd_hadlock).getVisibility());
        // Confirm closes the dialog with nothing chosen.
        ReportSteps.dialog().findViewById(R.id.button_confirm).performClick();
        runner.touch(empty.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);

        // The patient: female, 20 weeks by the GA field (which sets the LMP).
        runner.touch(home.findViewById(R.id.patientid_button));
        PatientActivity form = runner.runUntilScreen(PatientActivity.class, 5000);
        runner.touch(form.findViewById(R.id.rl_patient_sex));
        Dialog sex = ReportSteps.dialog();
        ((RadioButton) sex.findViewById(R.id.radiobutton_sex_female)).setChecked(true);
        sex.findViewById(R.id.button_confirm).performClick();
        EditText week = form.findViewById(R.id.edittext_week);
        // The week field is focused before its text is set, as it would be when the user types.
        week.requestFocus();
        week.setText("20");
        // Confirm saves the patient and returns to home.
        form.findViewById(R.id.button_confirm).performClick();
        runner.runUntilScreen(HomeActivity.class, 5000);

        // BPD from the OB package: the default line.
        ReportSteps.freezeAndOpenPackages(runner, home);
        ReportSteps.choosePackage(runner, home, "Obstetrics");
        ReportSteps.tapTextIn(runner, home.findViewById(R.id.home_measure_packages_view), "BPD");
        HomeDeep deep = vm.current_HomeDeep();
        // Uses the same default-line formula as the distance test, read here as the BPD.
        double bpd = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        runner.run(500);

        // The obstetric report, "Add growth curve", BPD Hadlock.
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 10000);
        runner.touch(report.findViewById(R.id.nav_menu_button));
        runner.tapText("Obstetrics");
        // The button turns on only once the obstetric report has loaded.
        runner.runUntil("add growth curve", 5000, () -> report.findViewById(R.id.button_add_growth_curve).isEnabled());
        report.findViewById(R.id.button_add_growth_curve).performClick();
        GrowthCurveActivity curves = runner.runUntilScreen(GrowthCurveActivity.class, 5000);
        runner.touch(curves.findViewById(R.id.rl_add_growth_curve));
        Dialog select = ReportSteps.dialog();
        ((CheckBox) select.findViewById(R.id.bpd_hadlock)).setChecked(true);
        select.findViewById(R.id.button_confirm).performClick();
        RecyclerView charts = curves.findViewById(R.id.growth_curve_recycleview);
        // One row per chosen curve, and only BPD Hadlock was ticked.
        runner.runUntil("chart", 5000, () -> charts.getChildCount() == 1);
        CustomLineChart chart = charts.getChildAt(0).findViewById(R.id.chart);
        // Mean, upper and lower curves from the BPD Hadlock equation, and the patient's point
        // (20 weeks, the measured BPD), marked by a blue cross.
        List<ILineDataSet> sets = chart.getData().getDataSets();
        // Sets 0 to 2 are the curves; set 3 carries the patient's single point.
        assertEquals(4, sets.size());
        Entry patientPoint = ((LineDataSet) sets.get(3)).getValues().get(0);
        // x is the 20 weeks entered on the patient form.
        assertEquals(20f, patientPoint.getX(), 1e-6);
        assertEquals(bpd, patientPoint.getY(), 1e-6);
        // The chart is drawn into a bitmap of its own size so that single pixels can be read.
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        // Converts (20 weeks, bpd) to pixels on the left axis.
        MPPointD at = chart.getPixelForValues(20f, (float) bpd, YAxis.AxisDependency.LEFT);
        // The pixel 8 px right of the point's centre, rounded to the nearest pixel, lies on the
        // blue mark.
        assertEquals(Color.BLUE, drawn.getPixel((int) Math.round(at.x) + 8, (int) Math.round(at.y)));

        // The report, opened again, lists the saved growth curve picture (its real, mixed-case path).
        runner.touch(curves.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(ReportActivity.class, 5000);
        // Going back to home first means the report is built afresh when it is reopened.
        runner.touch(report.findViewById(R.id.nav_back_button));
        runner.runUntilScreen(HomeActivity.class, 5000);
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity again = runner.runUntilScreen(ReportActivity.class, 10000);
        runner.touch(again.findViewById(R.id.nav_menu_button));
        runner.tapText("Obstetrics");
        RecyclerView pictures = again.findViewById(R.id.recyc_grw_pic);
        // One picture is saved for the one curve.
        runner.runUntil("growth curve picture", 5000, () -> pictures.getAdapter().getItemCount() == 1);
        // mData is private, so the stored paths are read by reflection.
        Field data = ReportGrwPicAdapter.class.getDeclaredField("mData");
        data.setAccessible(true);
        File picture = new File(((List<String>) data.get(pictures.getAdapter())).get(0));
        // The path as stored, in its mixed case, must name an existing file.
        assertTrue(picture.getPath(), picture.isFile());
    }

    /** "Insert Template", the first user-defined template (preselected), OK. */
    private void insertTemplate(ReportActivity report) throws Exception {
        // The insert button sits below the fold like the add button, so it is clicked rather than
        // touched.
        report.findViewById(R.id.btn_insert_temp).performClick();
        ReportSteps.dialog().findViewById(R.id.button_ok).performClick();
    }
}
