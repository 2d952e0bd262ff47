/*
 * Four Robolectric tests of labour imaging, built on ReportSteps' start, freeze and package steps.
 * Each measurement uses its tool's default line, whose length in cm is computed from the view
 * model's HomeDeep. The tests check those results in the round's saved kPUMRFR file, in the labour
 * report's table and chart, and in the labour archive. The archive tests create rounds and
 * records, open a round's images and delete a record, checking StorageManager's records and the
 * folders under root/doctor/patient/intrapartum. The helpers open the archive through the side
 * menu, read table cells and deserialise a round's results file.
 */
package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;

import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Archive.ArchiveActivity;
import com.selletix.android.pu.View.Archive.labor.LaborArchiveActivity;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.View.report.labor.LaborCustomLineChart;
import com.selletix.android.pu.View.report.labor.LaborReportFragment;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Labour: measurements per round (M9), the labour archive (M14), the labour report (M15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LaborTest {
    private AppRunner runner;

    @After
    public void tearDown() {
        runner.close();
    }

    @Test
    public void measuresAreKeptPerRound() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startLabor(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        // Kept to tell when the new-round button has taken effect and to read round 1's file
        // later.
        String firstRound = vm.getCurLaborRoundOfCurPatientID();

        // Round 1: CD, the default line from (0.5, 1/8) to (0.5, 3/8) of the image: a quarter of
        // its height, in cm = pixels x depth / image height / scale.
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("CD");
        HomeDeep deep = vm.current_HomeDeep();
        // For example, a container height of 800 px, depth 10, image height 800 and scale 1 give
        // 0.25 x 800 x 10 / 800 / 1 = 2.50, shown as "2.50 cm".
        double cd = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        runner.runUntil("CD result", 5000, () -> runner.screen().contains(String.format("%.2f cm", cd)));
        // A remark is typed into the text box.
        runner.tapText("Remarks");
        ReportSteps.typeAndOk(runner, "head low");
        // Read from the saved file, not the screen, so this checks what was stored for the round.
        Map<Integer, PUMeasureResult> saved = readRound(vm, firstRound);
        assertEquals(cd, saved.get(116009).getMeasureResultCells().get(0).getResultValue(), 1e-6);
        // The remark is kept as the cell's calculated value rather than as a result value.
        assertEquals("head low", saved.get(116012).getMeasureResultCells().get(0).getCalculatedValue());

        // Round 2: a new round, the first AFI quadrant (the same default line) makes the AFI total.
        runner.tap(R.id.home_create_labor_round_btn);
        // Waits for the round id to change before freezing again, so the quadrants are measured in
        // round 2.
        runner.runUntil("round 2", 5000, () -> !firstRound.equals(vm.getCurLaborRoundOfCurPatientID()));
        String secondRound = vm.getCurLaborRoundOfCurPatientID();
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("AFI");
        // AFI measures the first quadrant and Q2 to Q4 each add the same default line, so with cd
        // at 2.50 the total shows 10.00 cm.
        for (String quadrant : new String[]{"AFI Q2", "AFI Q3", "AFI Q4"}) {
            ReportSteps.tapTextIn(runner, home.findViewById(R.id.home_measure_packages_view), quadrant);
        }
        runner.runUntil("AFI total", 5000, () -> runner.screen().contains(String.format("%.2f cm", 4 * cd)));
        Map<Integer, PUMeasureResult> second = readRound(vm, secondRound);
        // The total is read from cell 4. Round 1 must still hold just two results, CD and the
        // remark, and none of round 2's AFI.
        assertEquals(4 * cd, second.get(116010).getMeasureResultCells().get(4).getResultValue(), 1e-6);
        // Round 1 keeps its own results.
        assertEquals(2, readRound(vm, firstRound).size());
    }

    /**
     * Round 1 gets CD and a remark, round 2 gets HPD; both lines have the default length, so CD
     * and HPD show the same value.
     */
    @Test
    public void laborReportShowsTableAndCurve() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startLabor(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("CD");
        runner.tapText("Remarks");
        ReportSteps.typeAndOk(runner, "head low");
        String firstRound = vm.getCurLaborRoundOfCurPatientID();
        runner.tap(R.id.home_create_labor_round_btn);
        runner.runUntil("round 2", 5000, () -> !firstRound.equals(vm.getCurLaborRoundOfCurPatientID()));
        ReportSteps.freezeAndOpenPackages(runner, home);
        runner.tapText("HPD");
        HomeDeep deep = vm.current_HomeDeep();
        double length = 0.25 * deep.container_height * deep.current_deep / deep.image_height / deep.scale;
        runner.run(500);

        ReportSteps.openFromMenu(runner, home, R.id.side_menu_report);
        ReportActivity report = runner.runUntilScreen(ReportActivity.class, 10000);
        LaborReportFragment fragment = (LaborReportFragment) report.getSupportFragmentManager().getFragments().get(0);
        RecyclerView table = fragment.getView().findViewById(R.id.labor_round_measure_data_list);
        // Thirty cells are three rows of ten: a first row at positions 0 to 9, then round 2 at 10
        // to 19 and round 1 at 20 to 29, newest first.
        runner.runUntil("table rows", 10000, () -> table.getChildCount() == 30);
        // The date cells at 10 and 20 are left out; in round 2, 11 is the round number and the HPD
        // value sits at 15.
        String value = String.format("%.2f", length);
        // Newest round first: date, round, FHP, AoP, HSD, HPD, CD, AF, nuchal cord, remarks.
        assertEquals(Arrays.asList("2", "", "", "", value, "", "", "", ""), cells(table, 11, 19));
        // In round 1 the value sits at 26 under CD and the remark at 29;
        // findViewHolderForAdapterPosition needs these rows laid out, which the wait for 30
        // children provides.
        assertEquals(Arrays.asList("1", "", "", "", "", value, "", "", "head low"), cells(table, 21, 29));

        // The CD curve: round 1 at hour 0, drawn as a cross in the curve's colour.
        LaborCustomLineChart chart = fragment.getView().findViewById(R.id.labor_curve_chart);
        runner.runUntil("curve", 5000, () -> chart.getData() != null);
        assertEquals(1, chart.getData().getDataSets().size());
        Bitmap drawn = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(drawn));
        MPPointD point = chart.getPixelForValues(0, (float) length, YAxis.AxisDependency.LEFT);
        // point is where hour 0 and the value fall on the chart; the pixel 8 px to its right, with
        // x truncated and y rounded, must have the red colour.
        assertEquals(report.getColor(R.color.red), drawn.getPixel((int) point.x + 8, (int) Math.round(point.y)));
        // The chart's picture, kept in the record folder, is what print and PDF pick up.
        Method chartPath = LaborReportFragment.class.getDeclaredMethod("getLaborLineChartPath");
        chartPath.setAccessible(true);
        File picture = new File((String) chartPath.invoke(fragment));
        assertTrue(picture.getPath(), picture.isFile());
        // The picture's name is the patient id, an underscore, the record id and .lrw.
        assertEquals(vm.getPatientID().getValue() + "_" + vm.getCurLaborRecordOfCurPatientID() + ".lrw", picture.getName());
    }

    @Test
    public void laborArchiveKeepsRecordsAndRounds() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startLabor(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        String patient = vm.getPatientID().getValue();
        String doctor = vm.getDoctorIdOfCurrentPatientID();
        String firstRecord = vm.getCurLaborRecordOfCurPatientID();
        // An image of round 1 (what the imaging screen's save hands the view model).
        runner.run(1000);
        runner.tap(R.id.freeze_button);
        vm.saveImageCommand(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), home);
        runner.run(1000);

        // A new round of record 1, from the record's row; the imaging screen takes it up.
        LaborArchiveActivity archive = openLaborArchive(home, patient);
        // One record so far, holding round 1.
        assertEquals(1, ((RecyclerView) archive.findViewById(R.id.labor_archive_list)).getAdapter().getItemCount());
        runner.touch(archive.findViewById(R.id.create_new_round_btn));
        home = runner.runUntilScreen(HomeActivity.class, 10000);
        HomeViewModel round2 = ReportSteps.viewModel(home);
        // Waits for the new screen's view model to report round 2.
        runner.runUntil("round 2", 5000, () -> Integer.valueOf(2).equals(round2.getLaborRoundNumber().getValue()));
        List<Records> records = StorageManager.getInstance().getLaborRecordsData(doctor, patient);
        assertEquals(1, records.size());
        assertEquals(2, records.get(0).getRoundsOfRecord().size());
        // Rounds are listed newest first, so index 0 is the new round and index 1, used below, is
        // round 1.
        String secondRound = records.get(0).getRoundsOfRecord().get(0).getRoundDirName();
        assertEquals(secondRound, round2.getCurLaborRoundOfCurPatientID());
        // Record folders live under root/doctor/patient/intrapartum/record; the new round must be
        // a folder inside record 1's.
        File recordDir = new File(StorageManager.getRootPath() + "/" + doctor + "/" + patient + "/intrapartum/" + firstRecord);
        assertTrue(new File(recordDir, secondRound).isDirectory());

        // A new record.
        archive = openLaborArchive(home, patient);
        runner.touch(archive.findViewById(R.id.create_labor_record_button));
        home = runner.runUntilScreen(HomeActivity.class, 10000);
        HomeViewModel record2 = ReportSteps.viewModel(home);
        runner.runUntil("record 2", 5000, () -> !firstRecord.equals(record2.getCurLaborRecordOfCurPatientID()));
        assertEquals(2, StorageManager.getInstance().getLaborRecordsData(doctor, patient).size());

        // Round 1's "View" opens its images; then record 1 is deleted (long press, delete, yes).
        archive = openLaborArchive(home, patient);
        RecyclerView list = archive.findViewById(R.id.labor_archive_list);
        runner.runUntil("two records", 5000, () -> list.getChildCount() == 2);
        // Records are newest first too: child 1 is record 1, and child 1 of its round list is
        // round 1.
        RecyclerView rounds = list.getChildAt(1).findViewById(R.id.round_list_view);
        runner.touch(rounds.getChildAt(1).findViewById(R.id.view_round_btn));
        EasyViewActivity images = runner.runUntilScreen(EasyViewActivity.class, 5000);
        // The images screen is opened for round 1's folder, passed as the labor_round_id extra.
        assertEquals(records.get(0).getRoundsOfRecord().get(1).getRoundDirName(), images.getIntent().getStringExtra("labor_round_id"));
        images.finish();
        runner.runUntilScreen(LaborArchiveActivity.class, 5000);
        // Back on top, the archive reloads its records and leaves delete mode (posted as it resumes).
        runner.run(500);
        // A long press on record 1's row enters delete mode, which enables the delete button.
        list.getChildAt(1).performLongClick();
        View delete = archive.findViewById(R.id.archive_delete_button);
        runner.runUntil("delete mode", 5000, delete::isEnabled);
        runner.touch(delete);
        runner.runUntil("confirm", 5000, () -> ReportSteps.alert() != null);
        ReportSteps.alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runner.runUntil("one record", 5000, () -> list.getChildCount() == 1);
        List<Records> left = StorageManager.getInstance().getLaborRecordsData(doctor, patient);
        assertEquals(1, left.size());
        // The record left is record 2, and record 1's folder, with both its rounds, is gone from
        // disk.
        assertEquals(record2.getCurLaborRecordOfCurPatientID(), left.get(0).getRecordDirName());
        assertFalse(recordDir.exists());
    }

    @Test
    public void laborArchiveNumbersEachRecord() throws Exception {
        runner = new AppRunner();
        HomeActivity home = ReportSteps.startLabor(runner);
        HomeViewModel vm = ReportSteps.viewModel(home);
        String patient = vm.getPatientID().getValue();
        runner.run(1000);
        runner.tap(R.id.freeze_button);
        vm.saveImageCommand(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888), home);
        runner.run(1000);
        // A second record, stored as the archive's "new record" stores it; it is listed first.
        StorageManager.getInstance().createLaborRecord(vm.getDoctorIdOfCurrentPatientID(), patient);

        RecyclerView list = openLaborArchive(home, patient).findViewById(R.id.labor_archive_list);
        runner.runUntil("two records", 5000, () -> list.getChildCount() == 2);
        // Row i shows the number 2 - i: row 0 is record 2 and row 1 is record 1, in both the index
        // text and the info text.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(String.valueOf(2 - i), ((TextView) row.findViewById(R.id.record_index_text)).getText().toString());
            String info = ((TextView) row.findViewById(R.id.record_info_text_view)).getText().toString();
            assertTrue(info, info.contains(row.getContext().getString(R.string.labor_record_item) + " " + (2 - i) + " "));
        }
    }

    /** Side menu, archive, the patient's row, "Labor records". */
    private LaborArchiveActivity openLaborArchive(HomeActivity home, String patient) throws Exception {
        ReportSteps.openFromMenu(runner, home, R.id.side_menu_archive);
        runner.runUntilScreen(ArchiveActivity.class, 10000);
        // Waits for the text "ID: " plus the patient id; the click then goes to that text's
        // parent, the patient row.
        runner.runUntil("patient row", 5000, () -> ReportSteps.textContaining(runner.topView(), "ID: " + patient) != null);
        ((View) ReportSteps.textContaining(runner.topView(), "ID: " + patient).getParent()).performClick();
        runner.runUntil("data types", 5000, () -> ReportSteps.alert() != null && ReportSteps.alert().getListView() != null);
        // The first choice, "Labor records".
        shadowOf(ReportSteps.alert()).clickOnItem(0);
        LaborArchiveActivity archive = runner.runUntilScreen(LaborArchiveActivity.class, 5000);
        runner.runUntil("records", 5000, () -> ((RecyclerView) archive.findViewById(R.id.labor_archive_list)).getChildCount() > 0);
        return archive;
    }

    /** The texts of the table's cells at adapter positions from..to (inclusive). */
    private static List<String> cells(RecyclerView table, int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not laid out, which
            // would throw here.
            texts.add(((TextView) table.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_info)).getText().toString());
        }
        return texts;
    }

    /** A round's saved results, read as the labour report reads them. */
    @SuppressWarnings("unchecked")
    static Map<Integer, PUMeasureResult> readRound(HomeViewModel vm, String round) throws Exception {
        // The file kPUMRFR in the round's folder under root/doctor/patient/intrapartum/record.
        File file = new File(StorageManager.getRootPath() + "/" + vm.getDoctorIdOfCurrentPatientID() + "/" + vm.getPatientID().getValue()
                + "/intrapartum/" + vm.getCurLaborRecordOfCurPatientID() + "/" + round + "/kPUMRFR");
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Objects come out in the order they were written: first the round id, checked against
            // the argument, then the map of results.
            assertEquals(round, in.readObject());
            return (Map<Integer, PUMeasureResult>) in.readObject();
        }
    }
}
