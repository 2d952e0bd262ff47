/*
 * Turns a ColorMap's per-channel contrast, value and brightness settings into a float gain (the
 * contrast fields) and offset (the increment fields) for each RGB channel, used as video colour
 * parameters.
 */
package com.selletix.android.pu.Utils.Helper;

import com.selletix.android.pu.Utils.Manager.Storage.ColorMap;

/**
 * @ClassName VideoColor
 * @Description 视频编码时的色彩参数
 */
public class VideoColor {
    public float redContrast;
    public float greenContrast;
    public float blueContrast;
    public float redIncrement;
    public float greenIncrement;
    public float blueIncrement;

    public VideoColor(ColorMap colorMap) {
        // Maps a contrast setting C to (C + 64) / 128, so C = 0 gives 0.5 and C = 64 gives 1.0.
        redContrast = (float) ((colorMap.RedContrast + 64) / 128.0);
        greenContrast = (float) ((colorMap.GreenContrast + 64) / 128.0);
        blueContrast = (float) ((colorMap.BlueContrast + 64) / 128.0);

        // Offset = value × (1 − gain) + brightness. Example: value 128, gain 0.5 and brightness 10
        // give 74; with a gain of 1.0 the offset is just the brightness.
        redIncrement = colorMap.RedValue * (1.0F - redContrast) + colorMap.RedBrightness;
        greenIncrement = colorMap.GreenValue * (1.0F - greenContrast) + colorMap.GreenBrightness;
        blueIncrement = colorMap.BlueValue * (1.0F - blueContrast) + colorMap.BlueBrightness;
    }

}
