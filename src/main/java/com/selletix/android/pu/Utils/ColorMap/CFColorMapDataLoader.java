/*
 * Fills the first three bytes of each four-byte entry in a 256-entry table from decimal strings
 * and writes them back out the same way. The reset writes a grey ramp where entry i holds i in all
 * three bytes.
 */
package com.selletix.android.pu.Utils.ColorMap;

import java.util.List;
import java.util.Locale;

public class CFColorMapDataLoader extends ColorMapDataLoader {

    @Override
    protected void loadOneData(byte[] map, List<String> data, int idx) {
        // The cast keeps the low eight bits, so a parsed 200 and a parsed -56 store the same byte.
        map[4 * idx + 0] = (byte) Integer.parseInt(data.get(0));
        map[4 * idx + 1] = (byte) Integer.parseInt(data.get(1));
        map[4 * idx + 2] = (byte) Integer.parseInt(data.get(2));
    }

    @Override
    protected void saveOneData(byte[] map, List<String> data, int idx) {
        data.add(String.format(Locale.ENGLISH, "%d", map[4 * idx + 0]));
        data.add(String.format(Locale.ENGLISH, "%d", map[4 * idx + 1]));
        data.add(String.format(Locale.ENGLISH, "%d", map[4 * idx + 2]));
    }

    @Override
    protected void loadDefault(byte[] map) {
        for(int i = 0; i < 256; i++){
            map[4 * i + 0] = map[4 * i + 1] = map[4 * i + 2] = (byte) i;
        }
    }
}
