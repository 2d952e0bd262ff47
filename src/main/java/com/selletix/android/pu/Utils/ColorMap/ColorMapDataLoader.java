/*
 * Reads a table from an app asset text file in which each line holds three space-separated values,
 * and hands each line with its row number to loadOneData. The per-row and default hooks are empty
 * here, so this class on its own leaves the buffer unchanged. size() reports 1024 bytes, and the
 * sample point list it returns is always empty.
 */
package com.selletix.android.pu.Utils.ColorMap;

import android.graphics.Point;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ColorMapDataLoader extends IColorMapDataFile {
    private static final String TAG = "ColorMapDataLoader";

    public ColorMapDataLoader() {
    }

    @Override
    public void loadColorMapData(byte[] colorMap, String fileName) {
        LogUtils.d(TAG, "loadColorMapData(byte[] colorMap, String fileName)");
        // A null buffer is ignored before the asset is opened.
        if (colorMap == null) {
            return;
        }

        int i =0;

        // 获取assets文件夹下的文件
        try (InputStream inputStream = BaseApplication.getContext().getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // 一行行读取文件
            String line;
            while ((line = reader.readLine()) != null) {
                String[] strings = line.split(" ");
                // A line without exactly three fields stops reading; rows already passed to
                // loadOneData stay in the buffer.
                if (strings.length != 3) {
                    LogUtils.e(fileName,"read colormap error" + Arrays.toString(strings));
                    return;
                }
                List<String> params = Arrays.asList(strings);
                loadOneData(colorMap, params, i);

                i++;
            }

            // 关闭输入流
            inputStream.close();
        } catch (IOException e) {
            // A missing or unreadable asset falls back to loadDefault.
            loadDefault(colorMap);
        }
    }

    @Override
    public void saveColorMapData(byte[] colorMap, String fileName) {

    }

    @Override
    public void setSamplePoints(List<Point> samplePoints) {

    }

    @Override
    public List<Point> samplePoints() {
        return new ArrayList<>();
    }

    /**
     * 1024 bytes is 256 entries of four bytes each, the layout that ColorMapData scans.
     */
    @Override
    public int size() {
        return 1024;
    }

    protected void loadDefault(byte[] bytes) {

    }

    protected void loadOneData(byte[] bytes, final List<String> line, int i) {

    }

    /**
     * Appends the row index three times to give an identity line; row 7 gives "7 7 7".
     */
    protected void saveDefault(final List<String> line, int i) {
        line.add(String.format(Locale.ENGLISH, "%d", i));
        line.add(String.format(Locale.ENGLISH, "%d", i));
        line.add(String.format(Locale.ENGLISH, "%d", i));
    }

    protected void saveOneData(byte[] bytes, final List<String> line, int i) {

    }
}
