/*
 * Process-wide registry of ProbeMiTiDataGroups by probe name, reached through getInstance.
 * containsAndTryLoad creates the entry for an unseen probe but reads no files; its tables load
 * later, on demand, through the group's own containsAndTryLoad.
 */
package com.selletix.android.pu.Stub.Miti;

import android.content.Context;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.util.HashMap;

public class ProbeMiTiDataSet {
    private static final ProbeMiTiDataSet ourInstance = new ProbeMiTiDataSet();
    private Context context;
    private HashMap<String/*Probe Name*/, ProbeMiTiDataGroups> m_DataSet = new HashMap<>();

    public static ProbeMiTiDataSet getInstance() {
        return ourInstance;
    }

    private ProbeMiTiDataSet() {
    }

    public boolean containsAndTryLoad(String probeName) {
        if (!m_DataSet.containsKey(probeName)) {
            // The application context is fetched for each new probe. When it is null, the probe
            // stays unregistered and a later call tries again.
            context = BaseApplication.getContext();
            if (context == null) {
                LogUtils.e("ProbeMiTiDataSet", "Context is null!!!");
                return false;
            }

            ProbeMiTiDataGroups dataGroups = new ProbeMiTiDataGroups(context);
            dataGroups.setProbeName(probeName);
            m_DataSet.put(probeName, dataGroups);
        }

        return m_DataSet.containsKey(probeName);
    }

    /**
     * Null for names never registered through containsAndTryLoad.
     */
    public ProbeMiTiDataGroups getValue(String probeName) {
        return m_DataSet.get(probeName);
    }
}
