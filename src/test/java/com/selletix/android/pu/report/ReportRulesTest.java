package com.selletix.android.pu.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.data.Entry;
import com.selletix.android.pu.AppRunner;
import com.selletix.android.pu.Model.OBGraph.GAGraphData;
import com.selletix.android.pu.Model.OBGraph.GAGraphHelper;
import com.selletix.android.pu.Model.report.template.ReportTemplateDB;
import com.selletix.android.pu.Model.report.template.ReportTemplateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

/** The tables the report jobs rest on: growth curves (M13) and the template library (M12). */
@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    @Test
    public void growthCurvesComeFromTheEquationsAndTables() {
        new AppRunner();
        // BPD Hadlock, weeks 12..40: -3.08 + 0.41 MA - 0.000061 MA^3 cm, band +-0.3 cm.
        GAGraphHelper.getGrowthCurveData("Human", "BPD_Hadlock");
        assertEquals(29, GAGraphHelper.datas.size());
        Entry week20 = GAGraphHelper.datas.get(8);
        assertEquals(20f, week20.getX(), 0);
        assertEquals(4.632, week20.getY(), 1e-4);
        assertEquals(4.932, GAGraphHelper.maxDatas.get(8).getY(), 1e-4);
        assertEquals(4.332, GAGraphHelper.minDatas.get(8).getY(), 1e-4);
        // CRL Tokyo comes from its table: 6w0d, 0.51 cm (0.28..0.81).
        GAGraphHelper.getGrowthCurveData("Human", "CRL_Tokyo");
        assertEquals(6f, GAGraphHelper.datas.get(0).getX(), 0);
        assertEquals(0.51f, GAGraphHelper.datas.get(0).getY(), 0);
        assertEquals(0.28f, GAGraphHelper.minDatas.get(0).getY(), 0);
        assertEquals(0.81f, GAGraphHelper.maxDatas.get(0).getY(), 0);
        // Every curve the selection dialog offers has its axes and its points.
        GAGraphData.loadXYRange();
        for (String name : new String[]{"AC Hadlock", "BPD Hadlock", "CRL Tokyo", "EFW Hadlock", "FL Hadlock", "GS Tokyo", "HC Hadlock"}) {
            assertNotNull(name, GAGraphData.xyRangeHashMap.get(name));
            GAGraphHelper.getGrowthCurveData("Human", name.replace(" ", "_"));
            assertFalse(name, GAGraphHelper.datas.isEmpty());
        }
    }

    @Test
    public void templateLibraryIsReadByOrgan() throws Exception {
        new AppRunner();
        ReportTemplateDB library = new ReportTemplateDB();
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
        assertTrue(library.getContentByOrgan("Hígado").isEmpty());
    }
}
