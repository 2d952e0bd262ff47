/*
 * Measurement units that UnitGroup matches by identity to find conversion coefficients.
 */
package com.selletix.android.pu.Utils.Helper;

/**
 * @ClassName UnitEnum
 * @Description 单位枚举
 */
public enum UnitEnum {
    Unit_None,
    Unit_cm,
    Unit_cm2,
    Unit_cm3,
    Unit_ml,
    Unit_s,
    Unit_cm_s,
    Unit_cm_s2,
    Unit_deg,
    Unit_kg,
    Unit_100percent,
    Unit_bpm,
    Unit_l_min,
    Unit_rad,
    Unit_grad,
    Unit_m_s2,
    Unit_dm_s2,
    Unit_mm_s2,
    Unit_m,
    Unit_dm,
    Unit_mm,
    Unit_m2,
    Unit_dm2,
    Unit_mm2,
    Unit_m_s,
    Unit_dm_s,
    Unit_mm_s,
    Unit_h,
    Unit_min,
    Unit_ms,
    Unit_g,
    Unit_m3,
    Unit_dm3,
    Unit_l,
    Unit_inch,
    Unit_inch_s,
    Unit_inch_s2,
    Unit_inch2,
    Unit_feet,
    Unit_gallon,
    Unit_quart,
    Unit_l_m,
    Unit_mmHg,
    Unit_ng_ml,
    Unit_scores,
    Unit_day,
    Unit_week,
    Unit_ml_s,
    Unit_ml_min,
    Unit_lb,
    /**
     * Last constant. Its ordinal, 50, equals the number of units declared before it.
     */
    Unit_Count//无意义……
}
