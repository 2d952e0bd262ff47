/*
 * Loads one whitespace-separated text table from the app's assets into a map from row key to
 * MiTiData, kept in file order. The header row fixes the column count and the positions of the MI,
 * TIS, TIB and TIC columns. MiTiKey joins the text of every column before MI into the row's key.
 * If the header contains PRF, the table is marked so that ProbeMiTiDataGroups interpolates between
 * rows instead of only looking up exact keys. The file is read once, and later calls reuse the
 * result.
 */
package com.selletix.android.pu.Stub.Miti;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

public class MiTiDataGroup {
    private MiTiGroupType type;
    private boolean m_HasPrf;
    private boolean m_Loaded = false;
    private Context m_Context;
    /**
     * Insertion-ordered, so keys() walks rows in file order; a repeated key keeps its first
     * position but takes the later row's values.
     */
    private LinkedHashMap<String/*MiTiKey.getKey()*/, MiTiData> m_Datas;

    public boolean isHasPrf() {
        return m_HasPrf;
    }

    public void setHasPrf(boolean m_HasPrf) {
        this.m_HasPrf = m_HasPrf;
    }

    public boolean isLoaded() {
        return m_Loaded;
    }

    public boolean isEmpty() {
        return m_Datas.isEmpty();
    }

    public MiTiDataGroup(Context context) {
        m_Context = context;
        m_Datas = new LinkedHashMap<>();
    }

    public boolean loadData(String fileName) {
        // Only the first call reads a file; later calls, even with another name, report whether
        // that first load produced rows.
        if (m_Loaded) {
            return !isEmpty();
        }

        // Set before reading, so a failed or empty load is not retried.
        m_Loaded = true;
        float mi, tis, tib, tic;
        int iMiIdx = -1;
        int iTisIdx = -1;
        int iTibIdx = -1;
        int iTicIdx = -1;

        InputStream stream = null;
        BufferedReader reader = null;
        String line;
        String[] fields;
        try {
            stream = m_Context.getResources().getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(stream));
            line = reader.readLine();
            if (line.isEmpty()) {
                return false;
            }

            // PRF anywhere in the header text, even inside a longer column name, sets the flag.
            if (line.contains("PRF")) {
                m_HasPrf = true;
            }
            fields = line.split("\\s+");
            int iColumnCount = fields.length;
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].contentEquals("MI")) {
                    iMiIdx = i;
                } else if (fields[i].contentEquals("TIS")) {
                    iTisIdx = i;
                } else if (fields[i].contentEquals("TIB")) {
                    iTibIdx = i;
                } else if (fields[i].contentEquals("TIC")) {
                    iTicIdx = i;
                }
            }

            // The key is made from the columns before MI, so a missing MI column, or MI in the
            // first column, ends the load with false.
            if (iMiIdx <= 0 ) {
                return false;
            }

            // Reset once, not per row, so a column absent from the header keeps -1 for every row.
            mi = tis = tib = tic = -1;
            while (reader.ready()) {
                line = reader.readLine();
                fields = line.split("\\s+");
                // Rows whose field count differs from the header's, such as blank lines, are
                // skipped.
                if (fields.length != iColumnCount) continue;

                // A data row that again holds these names moves the indexes for that row and the
                // rows after it.
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i].contentEquals("MI")) {
                        iMiIdx = i;
                    } else if (fields[i].contentEquals("TIS")) {
                        iTisIdx = i;
                    } else if (fields[i].contentEquals("TIB")) {
                        iTibIdx = i;
                    } else if (fields[i].contentEquals("TIC")) {
                        iTicIdx = i;
                    }
                }
                // the key is made of all columns before MI
                MiTiKey key = new MiTiKey();
                // Example: header IDX DEEP PRF MI TIS TIB TIC and row 1 2 3.5 0.8 1.0 1.1 1.2 give
                // key 1_2_3.5 and MiTiData(0.8, 1.0, 1.1, 1.2).
                ArrayList<String> slice = new ArrayList<>();
                for (int i = 0; i < iMiIdx; i++) {
                    slice.add(fields[i]);
                }
                key.combineMiTiKey(slice);

                if (iMiIdx > 0) {
                    // Float.parseFloat throws NumberFormatException on non-numeric text, and only
                    // IOException is caught below.
                    mi = Float.parseFloat(fields[iMiIdx]);
                }

                if (iTisIdx > 0) {
                    tis = Float.parseFloat(fields[iTisIdx]);
                }

                if (iTibIdx > 0) {
                    tib = Float.parseFloat(fields[iTibIdx]);
                }

                if (iTicIdx > 0) {
                    tic = Float.parseFloat(fields[iTicIdx]);
                }

                m_Datas.put(key.getKey(), new MiTiData(mi, tis, tib, tic));
            }
        } catch (IOException ex) {
            // Rows stored before a read error are kept, and the result below still counts them.
            ex.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the wrapped asset stream, so one close is
                // enough.
                if (reader != null) {
                    reader.close();
                } else if (stream != null) {
                    stream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return !isEmpty();
    }

    public boolean contatins(String key) {
        return m_Datas.containsKey(key);
    }

    public MiTiData getMitiData(String key) {
        return m_Datas.get(key);
    }

    public Set<String> keys() {
        return m_Datas.keySet();
    }

    public MiTiGroupType getType() {
        return type;
    }

    public void setType(MiTiGroupType type) {
        this.type = type;
    }
}
