/*
 * Holds one lookup table (a byte array plus optional curve sample points) for a single map type in
 * either the color or the gray group, and loads it through a loader chosen from that group and
 * type. The constructor calls load(), which fills m_Data from the file, writes a default copy when
 * the file is missing, and writes an extra "_bw" file for a THI color table whose entries are all
 * gray. Later reads through data() reload only after reLoad() clears m_Loaded. Edits made with
 * setData or setSamplePoints reach disk only when save() is called.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Point;

import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ColorMapData {
    ColorMapTypeDef.ColorMapGroupType m_Group;
    int m_Type;
    String m_FileName;
    String m_Name;
    /**
     * Sized from the loader's size() during load(); m_DataSize mirrors its length.
     */
    byte[] m_Data;
    int m_DataSize;
    List<Point> m_SamplePoints;
    /**
     * Guards load() so the table is read once per object until reLoad() clears it.
     */
    boolean m_Loaded;
    boolean m_IsCustom;

    public ColorMapData(ColorMapTypeDef.ColorMapGroupType groupType, Integer type, String fileName) {
        m_Group = groupType;
        m_Type = type;
        m_FileName = fileName;
        m_Data = null;
        m_DataSize = 0;
        m_Loaded = false;
        m_IsCustom = false;
        load();
    }

    public String fileName() {
        return m_FileName;
    }

    public String name() {
        return m_Name;
    }

    public void setName(String name) {
        m_Name = name;
    }

    public boolean isCustom() {
        return m_IsCustom;
    }

    public void setCustom(boolean isCustom) {
        m_IsCustom = isCustom;
    }

    /**
     * Copies the table into a new heap buffer after making sure it is loaded. put leaves the
     * position at the end, so readers must rewind or use absolute gets.
     */
    public ByteBuffer data() {
        load();
        ByteBuffer buffer = ByteBuffer.allocate(m_DataSize);
        buffer.put(m_Data);
        return buffer;
    }

    /**
     * Copies only the first m_DataSize bytes, so the source must be at least that long: a shorter
     * array makes arraycopy throw, and extra bytes are ignored.
     */
    public void setData(byte[] data) {
        m_Data = new byte[m_DataSize];
        System.arraycopy(data, 0, m_Data, 0, m_DataSize);
    }

    public int len() {
        return m_DataSize;
    }

    public List<Point> samplePoints() {
        return m_SamplePoints;
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach this table.
     */
    public void setSamplePoints(List<Point> samplePoints) {
        m_SamplePoints = new ArrayList<>(samplePoints);
    }

    public void setCurveData(byte[] data, List<Point> samplePoints) {
        setData(data);
        setSamplePoints(samplePoints);
    }

    public Integer type() {
        return m_Type;
    }

    /**
     * True for CF, DPD, VAR and TDI. parse maps unknown numbers to B, so special codes such as THI
     * (14) are not directive and get the BW loader in the color group.
     */
    public boolean directive() {
        return ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.CF
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.DPD
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.VAR
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.TDI;
    }

    public boolean isColored() {
        return ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.CF
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.PD
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.DPD
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.VAR
                || ColorMapTypeDef.ColorMapType.parse(m_Type) == ColorMapTypeDef.ColorMapType.TDI;
    }

    public void load() {
        if (!m_Loaded) {
            // Set before loading, so a repeated call does nothing; only reLoad() clears it.
            m_Loaded = true;
            IColorMapDataFile colorMapLoader = loader();
            // The buffer length comes from the loader, so each loader decides the table size.
            m_Data = new byte[colorMapLoader.size()];
            m_DataSize = colorMapLoader.size();
            colorMapLoader.loadColorMapData(m_Data, m_FileName);
            m_SamplePoints = colorMapLoader.samplePoints();

            // When the entry is not the custom one and its file does not exist, saveDefault()
            // points m_FileName at a default.dat path and writes the table there.
            if (m_FileName != ColorMapTypeDef.CustomColorMapName && !FileOptUtils.baseIsFileExist(m_FileName)) {
                saveDefault();
            }

            saveColorMap2GrayMap();
        }
    }

    public void reLoad() {
        m_Loaded = false;
        LogUtils.d("reLoad colorMap : ", m_Name + " " + m_FileName);
        load();
    }

    public void save() {
        IColorMapDataFile loader = loader();
        loader.setSamplePoints(m_SamplePoints);
        loader.saveColorMapData(m_Data, m_FileName);
    }

    /**
     * Builds a per-type directory name from the type's short name plus "map" or "graymap" (type 2
     * in the color group gives "mmap"), creates the directory if needed, points m_FileName at
     * default.dat inside it, then saves.
     */
    public void saveDefault() {
        List<String> types = new ArrayList<>();
        types.add("b");
        types.add("bthi");
        types.add("m");
        types.add("cf");
        types.add("pd");
        types.add("dpd");
        types.add("var");
        types.add("tdi");
        types.add("pw");
        types.add("pwtdi");
        types.add("cwd");
        types.add("elasto");
        types.add("count");
        types.add("thi");
        types.add("xcontrast");

        // types is indexed directly by m_Type, so its order must match the numeric type codes.
        String fileName = String.format(Locale.ENGLISH,"%s%s", types.get(m_Type), m_Group == ColorMapTypeDef.ColorMapGroupType.ColorGroup ? "map" : "graymap");
        File file = new File(Resource.getFileFullName(fileName, Resource.colorMapDir()));
        if (!file.exists()) {
            file.mkdirs();
        }

        m_FileName = file.getAbsolutePath() + "/" + ColorMapTypeDef.DefaultFileName;

        save();
    }

    /**
     * Color tables with a directive type use the CF loader, other color tables use the BW loader,
     * and every gray table uses the gray loader.
     */
    protected IColorMapDataFile loader() {
        if (m_Group == ColorMapTypeDef.ColorMapGroupType.ColorGroup) {
            if (!directive()) {
                return new BWColorMapDataLoader();
            }
            return new CFColorMapDataLoader();
        } else {
            return new GrayMapDataLoader();
        }
    }

    protected void saveColorMap2GrayMap() {
        if (m_Group != ColorMapTypeDef.ColorMapGroupType.ColorGroup || !m_FileName.endsWith(ColorMapTypeDef.SpecialColorMapType.THI.name() + ".dat")) {
            return;
        }

        // Each entry is four bytes; the table qualifies only if the first three bytes match in all
        // 256 entries.
        boolean equal = true;
        for(int i = 0; i < 256; i ++) {
            if (m_Data[i * 4 + 0] == m_Data[i * 4 + 1] && m_Data[i * 4 + 1] == m_Data[i * 4 + 2] && m_Data[i * 4 + 0] == m_Data[i * 4 + 2]) {
                continue;
            }
            LogUtils.d("ColorMapData::saveColorMap2GrayMap()", " " + i +" not equal");
            equal = false;
        }

        // A non-empty sample point list also disqualifies the table, so the code past this check
        // always starts with an empty list.
        if (!m_SamplePoints.isEmpty()) {
            LogUtils.d("ColorMapData::saveColorMap2GrayMap()", "  m_SamplePoints not empty ");
            equal = false;
        }

        if(!equal){
            return;
        }

        File file = new File(m_FileName + "_bw");
        try (FileOutputStream fs = new FileOutputStream(file)) {
            for(int i = 0; i < 256; i ++) {
                // Writes only the first byte of each entry, which gives a 256-byte gray table.
                fs.write(m_Data, i * 4, 1);
            }

            // The list is empty here, so five points are always rebuilt at x = 0, 64, 128, 192 and
            // 256; the first four take y from the table byte at x.
            if (m_SamplePoints.size() != ColorMapTypeDef.NewtonSamplePointCount) {
                m_SamplePoints.clear();
                for(int i = 0; i < ColorMapTypeDef.NewtonSamplePointCount; i ++) {
                    int x = i * 64; // 0 64 128 192 256
                    if (i < ColorMapTypeDef.NewtonSamplePointCount - 1) {
                        m_SamplePoints.add(new Point(x, m_Data[x * 4] & 0xFF));
                    } else {
                        // The last point lies past the table end, so it reads entry 255: a byte of
                        // 0xFF gives y = 256, and any other value, such as 200, gives 255.
                        int y = (m_Data[(x - 1) * 4] & 0xFF) >= 255 ? 256 : 255;
                        m_SamplePoints.add(new Point(x, y));
                    }
                }
            }

            if (!m_SamplePoints.isEmpty()) {
                int samplePointCount = m_SamplePoints.size();
                // The trailer holds the point count, then x and y for each point, all as 4-byte
                // big-endian ints; five points add 4 + 5*8 = 44 bytes. The list is then cleared.
                fs.write(ColorMapTypeDef.intToByteArray(samplePointCount));
                for (int i = 0; i < samplePointCount; i ++) {
                    Point point = m_SamplePoints.get(i);
                    fs.write(ColorMapTypeDef.intToByteArray(point.x));
                    fs.write(ColorMapTypeDef.intToByteArray(point.y));
                }
                m_SamplePoints.clear();
            }

            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
