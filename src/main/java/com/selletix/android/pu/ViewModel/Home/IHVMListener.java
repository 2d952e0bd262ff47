/*
 * Callbacks a home view model uses to read the view's current state (patient and doctor IDs, frame
 * position, ultrasound bitmap, flip modes, color ROI, sample gate, velocities and depth) and to
 * ask it to show or hide measurement widgets, a loading dialog, or to refresh auto results and
 * post measures.
 */
package com.selletix.android.pu.ViewModel.Home;

import android.graphics.Bitmap;

import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUMVelocity;

public interface IHVMListener {
    String current_Patient_ID();

    void refresh_AutoEF();

    void refresh_AutoBladder();

    void showMeasureContentInputView(boolean show);

    void updateVolumeFlowSelectView(boolean show);

    void showMeasureFHDOriPicView(boolean show);

    void showMeasureFHPPICView(boolean show);

    void showHipExchangeButton(boolean show);

    int current_frame();

    int current_TotalFrames();

    Bitmap current_UltrasonicBitmap();
    void showLoadingDialog(boolean show);
    String doctor_ID_For_Current_Patient_ID();
    boolean showUnitRT();
    int current_showUnit();

    boolean current_ColorBar_Invert();
    HomeColorROI current_HomeColorROI();
    boolean current_PW_UpDown_FlipMode();
    boolean current_B_UpDown_FlipMode();
    boolean current_B_LeftRight_FlipMode();

    HomeSampleGatePW current_HomeSampleGatePW();

    PUDVelocity current_PUDVelocity();

    PUMVelocity current_PUMVelocity();

    HomeDeep current_HomeDeep();

    void postMeasures();
}
