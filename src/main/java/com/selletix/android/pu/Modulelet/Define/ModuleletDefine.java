/*
 * Shared constants for the imaging code: a 40 MHz frequency, millimetres per point at that
 * frequency, sound speed, volume sizes in millimetres, and steering angles.
 */
package com.selletix.android.pu.Modulelet.Define;

public class ModuleletDefine {
    public static final double PUAD_FREQ = 40; //MHz

    public static final double FMMDW = 0.0048125;//处理频率40M时 一个点对应MM值
    public static final double PUUTRALSOUND_VEL_MS = 1540;//超声波传播速度

    public static final float[] FVolumeMM = {0.5f, 1.0f, 2.0f, 3.0f, 5.0f, 10.0f, 15.0f, 20.0f};

    public static final int[] SteeringAngles = {0, 5, 10, 20,0, -5, -10, -20};//角度
}
