/*
 * Holds the tables of one probe, one MiTiDataGroup per MiTiGroupType, loaded lazily from that
 * probe's asset folder. containsAndTryLoad must run first for a type: it maps the type to a file
 * name, checks the folder, loads and caches the group, and answers whether the key exists.
 * getValue then returns the row for a key. For tables marked PRF, it interpolates linearly between
 * the nearest rows whose last key part lies below and above the requested one.
 */
package com.selletix.android.pu.Stub.Miti;

import android.content.Context;

import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utility.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class ProbeMiTiDataGroups {

    private String probeName;
    private Context context;
    /**
     * Filled only by containsAndTryLoad; a cached group stays even if its load gave no rows.
     */
    private HashMap<MiTiGroupType, MiTiDataGroup> m_Groups;

    public String getProbeName() {
        return probeName;
    }

    public void setProbeName(String probeName) {
        this.probeName = probeName;
    }


    public ProbeMiTiDataGroups(Context context) {
        this.context = context;
        m_Groups = new HashMap<>();
    }

    public boolean containsAndTryLoad(MiTiGroupType type, String key) {
        boolean has = false;
        String fileName = getFileName(type);
        if (fileName == null) {
            return false;
        }
        try {
            // Asset names are matched by substring, so any name containing, for example, PW.txt
            // counts as present.
            String files[] = context.getResources().getAssets().list(Resource.probeMitiFileDir(probeName));
            for (int i = 0; i < files.length; i++) {
                if (files[i].contains(fileName)) {
                    has = true;
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // A missing file and a failed listing both answer false without caching anything.
        if (!has) {
            return false;
        }

        if (!m_Groups.containsKey(type)) {
            MiTiDataGroup dataGroup = new MiTiDataGroup(context);
            dataGroup.setType(type);
            dataGroup.loadData(Resource.probeMitiFullFileName(probeName, fileName));
            m_Groups.put(type, dataGroup);
        }

        return m_Groups.get(type).contatins(key);
    }

    public MiTiData getValue(MiTiGroupType type, String key) {
        // Types never loaded through containsAndTryLoad give null.
        if (!m_Groups.containsKey(type)) {
            return null;
        }

        MiTiDataGroup dataGroup = m_Groups.get(type);
        if (!dataGroup.isHasPrf()) {
            return dataGroup.getMitiData(key);
        }

        // Keys are walked in file order, so the scan relies on rows with the same head being
        // sorted by ascending last field: each smaller value replaces smallData, and the first
        // larger one ends the loop.
        Iterator<String> iterator = dataGroup.keys().iterator();
        // 查前后两个PRF值
        String[] fields;
        float fQSmall, fQ, fQBig;
        fQSmall = fQ = fQBig = -1;
        MiTiData smallData = null;
        MiTiData bigData = null;
        while (iterator.hasNext()) {
            String next = iterator.next();

            // 头部一样
            String cur = key.substring(0, key.lastIndexOf("_"));
            // The head is everything before the last underscore, e.g. 1_2 for 1_2_3.5; only rows
            // with the same head are compared.
            String nex = next.substring(0, next.lastIndexOf("_"));
            if (!nex.contentEquals(cur)) {
                continue;
            }

            // 被查询的那一项
            fields = key.split("_");
            fQ = Float.parseFloat(fields[fields.length - 1]);

            fields = next.split("_");
            float current = Float.parseFloat(fields[fields.length - 1]);
            MiTiData data = dataGroup.getMitiData(next);
            // Util decides what counts as smaller, equal or bigger, so its comparison governs
            // whether a value counts as an exact match.
            if (Util.isSmall(current, fQ)) {
                smallData = data;
                fQSmall = current;
            } else if (Util.isEqual(current, fQ)) {
                // exact match, no interpolation
                return data;
            } else if (Util.isBig(current, fQ)) {
                fQBig = current;
                bigData = data;
                break;
            }
        }

        MiTiData miTiData = null;
        // No row with a matching head gives null. A value beyond either end of the table returns
        // the nearest row unchanged, with no extrapolation.
        if (smallData == null && bigData == null) {
        } else if (smallData == null) {
            miTiData = bigData;
        } else if (bigData == null) {
            miTiData = smallData;
        } else {
            // y = ax + b
            // 大出来的参数乘以系数A，小出来的参数乘以(1 - A)
            float A = (fQ - fQSmall) / (fQBig - fQSmall);
            miTiData = new MiTiData();
            miTiData.setMi(smallData.getMi() * (1 - A) + bigData.getMi() * A);
            miTiData.setTis(smallData.getTis() * (1 - A) + bigData.getTis() * A);
            miTiData.setTib(smallData.getTib() * (1 - A) + bigData.getTib() * A);
            miTiData.setTic(smallData.getTic() * (1 - A) + bigData.getTic() * A);
        }
        return miTiData;
    }

    private String getFileName(MiTiGroupType type) {
        String fileName = null;
        // TDI, PWOfTdi and CWD have no file here, so containsAndTryLoad answers false for them.
        switch (type) {
            case BHasTHI:
                fileName = "BHasTHI.txt";
                break;
            case BNoTHI:
                fileName = "BNoTHI.txt";
                break;
            case MHasTHI:
                fileName = "MHasTHI.txt";
                break;
            case MNoTHI:
                fileName = "MNoTHI.txt";
                break;
            case CHasTHI:
                fileName = "CHasTHI.txt";
                break;
            case CNoTHI:
                fileName = "CNoTHI.txt";
                break;
            case PW:
                fileName = "PW.txt";
                break;
            default:
                break;
        }

        return fileName;
    }
}
