/*
 * Groups the FrameInfo entries that make up one displayed image, together with its format, image
 * type, frame rates and active flag. size() walks m_Frameinfos and adds up each entry's own
 * size(). An empty list therefore gives 0, and entries still in NULL_Data mode add nothing.
 */
package com.selletix.android.pu.Utils.Service.DataBuffer;

import java.util.ArrayList;

public class FrameUnitInfo {
    private int m_Format = 0;// 图像格式(ImageCombine ,Image2D, ImageWave)
    private int m_ImageType = 0;// 2D像, IR（伪）图像, //
    private double m_Fps = 0.0;// 帧率
    private double m_WaveDisplayFps = 0.0; // 波显示帧率(IR,MT, Spectrum)
    private boolean m_Active = true;// true:有效状态,false:非有效(屏保、停翻等)

    // 一帧图像信息包含多个帧合成信息与线数据信息。
    // 非合成帧：对于分辨率较大的点阵探头需多次分帧数据合成；对于IR类型图像为多条线数据组成；
    // 实时融合图像类型为多个模式图像组合成；
    // 信息的第一个成员为合成图像帧信息，对于非合成帧，它代表第一帧信息。
    private ArrayList<FrameInfo> m_Frameinfos = new ArrayList<FrameInfo>();

    /**
     * Every entry is counted, the first one included. A null entry, or a null list stored through
     * setM_Frameinfos, makes this throw NullPointerException.
     */
    public int size(){
        int res = 0;
        for (final FrameInfo item: m_Frameinfos) {
            res += item.size();
        }
        return res;
    }

    public int getM_Format() {
        return m_Format;
    }

    public void setM_Format(int m_Format) {
        this.m_Format = m_Format;
    }

    public int getM_ImageType() {
        return m_ImageType;
    }

    public void setM_ImageType(int m_ImageType) {
        this.m_ImageType = m_ImageType;
    }

    public double getM_Fps() {
        return m_Fps;
    }

    public void setM_Fps(double m_Fps) {
        this.m_Fps = m_Fps;
    }

    public double getM_WaveDisplayFps() {
        return m_WaveDisplayFps;
    }

    public void setM_WaveDisplayFps(double m_WaveDisplayFps) {
        this.m_WaveDisplayFps = m_WaveDisplayFps;
    }

    public boolean isM_Active() {
        return m_Active;
    }

    public void setM_Active(boolean m_Active) {
        this.m_Active = m_Active;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that add or remove FrameInfo objects
     * change what size() sums.
     */
    public ArrayList<FrameInfo> getM_Frameinfos() {
        return m_Frameinfos;
    }

    public void setM_Frameinfos(ArrayList<FrameInfo> m_Frameinfos) {
        this.m_Frameinfos = m_Frameinfos;
    }
}
