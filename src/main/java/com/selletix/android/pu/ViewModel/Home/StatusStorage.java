/*
 * Package-private holder for home-screen state: teaching flag, a measure result location that is
 * null until set, and an eagerly created active ultrasound parameter unit.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.PointF;

import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;

public class StatusStorage {
    boolean showTeaching;
    PointF measureResultLocation = null;
    HomeUltraParaUnit mActiveHomeUltraParaUnit = new HomeUltraParaUnit();
}
