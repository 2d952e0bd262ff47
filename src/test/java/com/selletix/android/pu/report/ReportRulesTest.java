/*
 * Checks three report rules against the app's own model classes: the growth curve points
 * GAGraphHelper builds from an equation or a table, the template library ReportTemplateDB reads,
 * and the labour chart built from rounds written to storage. The first two tests call the model
 * directly once an AppRunner has set the app up. The third writes round files and the record list
 * through StorageManager, then opens ReportActivity and reads the chart's data sets. GAGraphHelper
 * keeps its last curve in static lists, so each check reads datas, maxDatas and minDatas right
 * after the call that filled them.
 */
package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.Model.OBGraph.GAGraphData;
import com.selletix.android.pu.Model.OBGraph.GAGraphHelper;
import com.selletix.android.pu.Model.report.template.ReportTemplateDB;
import com.selletix.android.pu.Model.labor.Records;
import com.selletix.android.pu.Model.labor.RoundsOfRecord;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.report.ReportActivity;
import com.selletix.android.pu.View.report.labor.LaborCustomLineChart;
import com.selletix.android.pu.View.report.labor.LaborReportFragment;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/** The rules the report jobs rest on: growth curves (M13), the template library (M12), labour curves (M15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ReportRulesTest {

    @Test
    public void growthCurvesComeFromTheEquationsAndTables() {
        new AppRunner();
        // BPD Hadlock, weeks 12..40: -3.08 + 0.41 MA - 0.000061 MA^3 cm, band +-0.3 cm.
        GAGraphHelper.getGrowthCurveData("Human", "BPD_Hadlock");
        // Weeks 12 to 40 inclusive give 29 points, one per week, so week 20 sits at index 8.
        assertEquals(29, GAGraphHelper.datas.size());
        Entry week20 = GAGraphHelper.datas.get(8);
        assertEquals(20f, week20.getX(), 0);
        // The equation at week 20 gives -3.08 + 0.41 × 20 - 0.000061 × 8000 = -3.08 + 8.2 - 0.488
        // = 4.632 cm. The upper and lower curves are that value plus and minus 0.3.
        assertEquals(4.632, week20.getY(), 1e-4);
        assertEquals(4.932, GAGraphHelper.maxDatas.get(8).getY(), 1e-4);
        assertEquals(4.332, GAGraphHelper.minDatas.get(8).getY(), 1e-4);
        // CRL Tokyo comes from its table: 6w0d, 0.51 cm (0.28..0.81).
        GAGraphHelper.getGrowthCurveData("Human", "CRL_Tokyo");
        // The table's first row is at 6 weeks, so index 0 is 6w0d. The zero tolerance holds
        // because the points carry the table's values unchanged.
        assertEquals(6f, GAGraphHelper.datas.get(0).getX(), 0);
        assertEquals(0.51f, GAGraphHelper.datas.get(0).getY(), 0);
        assertEquals(0.28f, GAGraphHelper.minDatas.get(0).getY(), 0);
        assertEquals(0.81f, GAGraphHelper.maxDatas.get(0).getY(), 0);
        // Every curve the selection dialog offers has its axes and its points.
        GAGraphData.loadXYRange();
        for (String name : new String[]{"AC Hadlock", "BPD Hadlock", "CRL Tokyo", "EFW Hadlock", "FL Hadlock", "GS Tokyo", "HC Hadlock"}) {
            assertNotNull(name, GAGraphData.xyRangeHashMap.get(name));
            // The curve name is the dialog name with spaces turned into underscores, so "AC
            // Hadlock" becomes "AC_Hadlock".
            GAGraphHelper.getGrowthCurveData("Human", name.replace(" ", "_"));
            assertFalse(name, GAGraphHelper.datas.isEmpty());
        }
    }

    @Test
    public void templateLibraryIsReadByOrgan() throws Exception {
        new AppRunner();
        ReportTemplateDB library = new ReportTemplateDB();
        // init is private, so it is called by reflection to fill the library without opening any
        // screen.
        Method init = ReportTemplateDB.class.getDeclaredMethod("init");
        init.setAccessible(true);
        init.invoke(library);
        // English (the app's default language): organ heading rows, then the templates under one.
        List<String> organs = library.getAllOrganList();
        assertTrue(organs.toString(), organs.contains("Liver") && organs.contains("Thyroid"));
        List<ReportTemplateModel> liver = library.getContentByOrgan("Liver");
        assertEquals(1, liver.size());
        assertEquals("Normal liver", liver.get(0).getName());
        assertEquals("No abnormality of the liver.", liver.get(0).getConclusion());
        // An organ name that is not among the English rows gives an empty list, not null.
        assertTrue(library.getContentByOrgan("Hígado").isEmpty());
    }

    /**
     * The labour curves (M15) from rounds kept at 10:00, 13:00, 15:00 and 11:00 the next day: hours
     * counted from the oldest round, HSD drawn 5 up on the CD scale, a CD out of 0..10 left out and
     * a round past 24 hours ending the curve.
     */
    @Test
    public void laborCurvesCountHoursFromTheFirstRound() throws Exception {
        AppRunner runner = new AppRunner();
        try {
            // Gives a logged-in home screen with a current patient and doctor, whose ids name the
            // storage folders below.
            HomeActivity home = ReportSteps.startCarotid(runner);
            HomeViewModel vm = ReportSteps.viewModel(home);
            String patient = vm.getPatientID().getValue();
            String doctor = vm.getDoctorIdOfCurrentPatientID();
            String record = "record-20260101100000";
            // Listed newest first, so the chart's order must come from the times in the round ids
            // and not from this array. Counted from the 10:00 round, the hours are 0, 3, 5 and 25.
            String[][] rounds = {{"round-20260102110000", "8", "0"}, {"round-20260101150000", "12", "0"},
                    {"round-20260101130000", "6", "1"}, {"round-20260101100000", "2", "-2"}};
            List<RoundsOfRecord> list = new ArrayList<>();
            for (String[] round : rounds) {
                list.add(new RoundsOfRecord(round[0]));
                LinkedHashMap<Integer, PUMeasureResult> results = new LinkedHashMap<>();
                // The second column goes under 116009 and the third under 116004. The asserts
                // below show the first chart set following the 116009 values and the second set
                // following the 116004 values.
                results.put(116009, result(116009, Double.parseDouble(round[1])));
                results.put(116004, result(116004, Double.parseDouble(round[2])));
                // Each round gets its own folder under
                // root/doctor/patient/intrapartum/record/round.
                File dir = new File(StorageManager.getRootPath() + "/" + doctor + "/" + patient + "/intrapartum/" + record + "/" + round[0]);
                dir.mkdirs();
                // The file holds the round id first, then the map of results keyed by measure id.
                try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "kPUMRFR")))) {
                    out.writeObject(round[0]);
                    out.writeObject(results);
                }
            }
            // Registers the one record, with its four rounds, for this doctor and patient.
            StorageManager.getInstance().setLaborRecordsData(doctor, patient, Collections.singletonList(new Records(record, list)));

            // Opens the report directly, with the extras naming the record and its newest round.
            Intent intent = new Intent(home, ReportActivity.class)
                    .putExtra("kPUIntentKey_Report_From", 0).putExtra("kPUIntentKey_Report_Type", 16)
                    .putExtra("patient_id", patient).putExtra("doctor_id", doctor)
                    .putExtra("labor_record_id", record).putExtra("labor_round_id", rounds[0][0]);
            home.startActivity(intent);
            ReportActivity report = runner.runUntilScreen(ReportActivity.class, 5000);
            // The labour report is the activity's first fragment.
            LaborReportFragment fragment = (LaborReportFragment) report.getSupportFragmentManager().getFragments().get(0);
            LaborCustomLineChart chart = fragment.getView().findViewById(R.id.labor_curve_chart);
            // The chart gets its data after the screen shows, so the test waits for it.
            runner.runUntil("curves", 5000, () -> chart.getData() != null);
            List<ILineDataSet> sets = chart.getData().getDataSets();
            // From 116009: 2 at hour 0 and 6 at hour 3. The 12 at hour 5 is outside 0..10 and is
            // dropped, and the hour-25 round ends the curve before its 8.
            assertEquals("[0.0/2.0, 3.0/6.0]", points(sets.get(0)));
            // The 116004 values are shifted up by 5: -2 becomes 3, 1 becomes 6 and 0 becomes 5, at
            // hours 0, 3 and 5. The hour-25 round again falls off.
            assertEquals("[0.0/3.0, 3.0/6.0, 5.0/5.0]", points(sets.get(1)));
        } finally {
            runner.close();
        }
    }

    /**
     * Builds a result of the given id with a single cell holding the value.
     */
    private static PUMeasureResult result(int id, double value) {
        PUMeasureResultCell cell = new PUMeasureResultCell();
        cell.setResultValue(value);
        PUMeasureResult result = new PUMeasureResult();
        result.setMeasureID(id);
        // Passes a mutable ArrayList rather than the singleton list itself.
        result.setMeasureResultCells(new ArrayList<>(Collections.singletonList(cell)));
        return result;
    }

    /**
     * Renders each point as an x/y string. Floats print with one decimal, for example "0.0/2.0",
     * and the cast gives access to getValues.
     */
    private static String points(ILineDataSet set) {
        List<String> points = new ArrayList<>();
        for (Entry entry : ((LineDataSet) set).getValues()) {
            points.add(entry.getX() + "/" + entry.getY());
        }
        return points.toString();
    }
}
