package com.selletix.android.pu.View.Home;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.BitmapUtils;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.View.Home.SonoCpi.SonoCpiView;
import com.selletix.android.pu.View.Home.SonoMSK.SonoMSKView;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.hip.HipAboutView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, View.OnClickListener, BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener, USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {
    private Context mContext;              //上下文

    private HomeViewModel mViewModel = null;//视图模型
    private Paint mPaint = new Paint();    //画笔
    private RectF mRectF = new RectF();

    //当前超声模式
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();
    //多B模式显示内容控制（左边渲染矩形还是右边）
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();

    private boolean need_delay_for_save_realtime_image;

    private boolean is_saving_real_time_cinema;  //是否正在保存实时电影
    private boolean is_saving_cinema;           //是否正在保存电影

    /**
     * Builds one still (or real-time cine frame) from the live image plus the overlay views.
     * Overlays that must not appear are hidden first, their visibility is saved, and it is put
     * back before the save command, so the on-screen layout is unchanged afterwards.
     */
    private void realBitmapForRealTimeSave(Bitmap rtBitmap) {

        //记录实时图片保存索引
        if (!is_saving_real_time_cinema && !need_delay_for_save_realtime_image) {
            // The real-time save index is recorded only for a plain, undelayed image save. A
            // real-time cine save never records it here.
            ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().recordRealTimeImageSaveIndex(false);
        }
        // Hiding must happen before any getBitmapFromView call below, or the hidden elements would
        // be baked into the captures.
        setMeasureElementViewVisibilityGone();
        mSonoMSKView.hideMeasureElementsBeforeScreenshotStart(is_saving_real_time_cinema); //保存实时电影隐藏测量结果
        if (is_saving_real_time_cinema) {
            mSonoCpiView.hideMeasureElementsBeforeScreenshotStart();
        }

        // Each prior visibility is kept so that views which were already GONE stay GONE after the
        // restore below.
        int bLineViewVisibility = bLineView.getVisibility();
        bLineView.setVisibility(View.GONE);

        int rtimtViewVisibility = mRTIMTView.getVisibility();
        mRTIMTView.setVisibility(View.GONE);

        int arteryVeinViewVisibility = mCurrentUnit.getArteryVeinView().getVisibility();
        mCurrentUnit.getArteryVeinView().setVisibility(View.GONE);

        int rlHipXVisibility = mRelativeLayoutHipX.getVisibility();
        mRelativeLayoutHipX.setVisibility(View.GONE);


        Bitmap paramsBitmap = null;
        // Only one parameter panel is captured: the horizontal one if it is visible, else the
        // vertical one.
        if (mUltraParametersHorizontalVView.getVisibility() == View.VISIBLE) {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersHorizontalVView);
        } else {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersView);
        }

        Bitmap measureResultBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutMeasureResults);
        Bitmap singleUnitBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutUltrasonic);

        int bitmapWidth;
        int bitmapHeight;
        // The output is sized from the single ultrasonic layout, not from rtBitmap, so rtBitmap is
        // assumed to fit this area.
        bitmapWidth = mRelativeLayoutUltrasonic.getWidth();
        bitmapHeight = mRelativeLayoutUltrasonic.getHeight();


        Bitmap grayBarBitmap = BitmapUtils.getBitmapFromView(mGrayColorBarView);

        // Header height: two rows if patient info is shown, or if probe and hospital are both
        // shown. One row if only probe or only hospital is shown. Zero if the setting is off or a
        // real-time cine is being saved. For example, a 40 px dimen with patient info gives 80 px
        // on top of the unit height.
        int screenshotInfomationHeight = ((int) getResources().getDimension(R.dimen.screenshot_information_height));
        boolean isScreenshotAreaContainOtherAreas = CommonSettings.isScreenshotAreaContainOtherAreas();

        if (isScreenshotAreaContainOtherAreas && (!is_saving_real_time_cinema)) {
            boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
            // Hospital counts only when the setting is on and a non-empty hospital name exists.
            // This keeps the row math here equal to what drawTopInformationAdded draws.
            boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            if (patientInfo || (probeInfo && hospitalInfo)) {
                screenshotInfomationHeight *= 2;
            } else if (hospitalInfo || probeInfo) {
                //保持一行高度
            } else {
                screenshotInfomationHeight = 0;
            }
        } else {
            screenshotInfomationHeight = 0;
        }

        //生成Bitmap
        Bitmap mNewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + screenshotInfomationHeight, Bitmap.Config.ARGB_8888);
        //把新的Bitmap给Canvas
        Canvas mCanvas = new Canvas(mNewBitmap);

        if (isScreenshotAreaContainOtherAreas && (!is_saving_real_time_cinema)) {
            // The header strip is filled only when there is a header. Otherwise the new ARGB_8888
            // bitmap keeps its transparent start under any uncovered area.
            mNewBitmap.eraseColor(getColor(R.color.colorMainBackground));
            drawTopInformationAdded(mCanvas, bitmapWidth);
        }

        // Every layer is shifted down by the header height so it sits below the header rows.
        float top = screenshotInfomationHeight;
        // Drawing order is the z-order: the image first, then the unit, results, parameters and
        // gray bar on top.
        mCanvas.drawBitmap(rtBitmap, 0, top, null);
        mCanvas.drawBitmap(singleUnitBitmap, 0, top, null);
        mCanvas.drawBitmap(measureResultBitmap, 0, top, null);  //测量结果
        // The parameter panel is right-aligned: x = output width minus panel width.
        mCanvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), top, null);
        mCanvas.drawBitmap(grayBarBitmap, 0, top, null);

        if (bacView.getVisibility() == View.VISIBLE) {
            Bitmap bacViewBitmap = BitmapUtils.getBitmapFromView(bacView);
            mCanvas.drawBitmap(bacViewBitmap, 0, top, null);
        }

        if (bLineView.getVisibility() == View.VISIBLE) {
            Bitmap bLineViewBitmap = BitmapUtils.getBitmapFromView(bLineView);
            mCanvas.drawBitmap(bLineViewBitmap, 0, top, null);
        }

        if (groupAutoBladder.getVisibility() == View.VISIBLE) {
            Bitmap groupAutoBladderViewBitmap = BitmapUtils.getBitmapFromView(groupAutoBladder);
            mCanvas.drawBitmap(groupAutoBladderViewBitmap, 0, top, null);
        }
        Bitmap newCineBitmap = null;
        if (is_saving_real_time_cinema) {
            // The cine frame has no header and no rtBitmap. It carries only the overlay layers at
            // their unshifted position.
            newCineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newCineBitmap);
            canvas.drawBitmap(singleUnitBitmap, 0, 0, null);
            canvas.drawBitmap(measureResultBitmap, 0, 0, null);  //测量结果
            canvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), 0, null);
            canvas.drawBitmap(grayBarBitmap, 0, 0, null);
        }

        recoverMeasureElementViewVisibility();
        mSonoMSKView.recoveryMeasureElementsWhenScreenshotEnd(); //恢复测量数值
        if (is_saving_real_time_cinema) {
            mSonoCpiView.recoveryMeasureElementsWhenScreenshotEnd();
        }

        bLineView.setVisibility(bLineViewVisibility);
        mRTIMTView.setVisibility(rtimtViewVisibility);
        mCurrentUnit.getArteryVeinView().setVisibility(arteryVeinViewVisibility);
        mRelativeLayoutHipX.setVisibility(rlHipXVisibility);

        // The flag is cleared before the save command, so each request yields one cine capture.
        if (is_saving_real_time_cinema) {
            is_saving_real_time_cinema = false;
            mViewModel.saveRealTimeCinemaCommand(mNewBitmap, newCineBitmap);
        } else {
            mViewModel.saveRealTimeImageCommand(mNewBitmap, mContext);
        }

    }


    /**
     * Same composition as the real-time path, but for a stored image or cine. Non-measure elements
     * are always hidden. Measure results and side views are hidden only when a cine is saved.
     */
    private void realBitmapForSave(Bitmap rtBitmap) {

        mCurrentUnit.hideExceptMeasureElementsBeforeScreenshotStart();
        groupAutoBladder.hideExceptMeasureElementsBeforeScreenshotStart();

        mSonoMSKView.hideMeasureElementsBeforeScreenshotStart(is_saving_cinema);

        // These defaults only matter when is_saving_cinema is true, because they are restored only
        // in that branch.
        int bLineViewVisibility = View.GONE;
        int rtimtViewVisibility = View.GONE;
        int rlHipXVisibility = View.GONE;
        int arteryVeinViewVisibility = View.GONE;

        if (is_saving_cinema) {
            setMeasureElementViewVisibilityGone();
            mSonoCpiView.hideMeasureElementsBeforeScreenshotStart();

            bLineViewVisibility = bLineView.getVisibility();
            bLineView.setVisibility(View.GONE);

            rtimtViewVisibility = mRTIMTView.getVisibility();
            mRTIMTView.setVisibility(View.GONE);

            rlHipXVisibility = mRelativeLayoutHipX.getVisibility();
            mRelativeLayoutHipX.setVisibility(View.GONE);


            arteryVeinViewVisibility = mCurrentUnit.getArteryVeinView().getVisibility();
            mCurrentUnit.getArteryVeinView().setVisibility(View.GONE);
        }
        Bitmap paramsBitmap = null;
        if (mUltraParametersHorizontalVView.getVisibility() == View.VISIBLE) {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersHorizontalVView);
        } else {
            paramsBitmap = BitmapUtils.getBitmapFromView(mUltraParametersView);
        }

        Bitmap measureResultBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutMeasureResults);
        Bitmap ultrasonicBitmap;
        int bitmapWidth;
        int bitmapHeight;

        // Dual-B capture: the left unit is drawn at x = 0 and the right unit at half the container
        // width. For example, with a 1200 px container the right unit starts at x = 600.
        if (mHomeMultiBShowControl.showUnitRT) {
            Bitmap unitRtBitmap = BitmapUtils.getBitmapFromView(mUnitRT);
            Bitmap unitLtBitmap = BitmapUtils.getBitmapFromView(mUnitLT);
            bitmapWidth = mLayoutContainerForMultiB.getWidth();
            bitmapHeight = mLayoutContainerForMultiB.getHeight();
            ultrasonicBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(ultrasonicBitmap);
            canvas.drawBitmap(unitLtBitmap, 0, 0, null);
            canvas.drawBitmap(unitRtBitmap, bitmapWidth / 2.0f, 0, null);
        } else {
            ultrasonicBitmap = BitmapUtils.getBitmapFromView(mRelativeLayoutUltrasonic);
            bitmapWidth = mRelativeLayoutUltrasonic.getWidth();
            bitmapHeight = mRelativeLayoutUltrasonic.getHeight();
        }

        Bitmap grayBarBitmap = BitmapUtils.getBitmapFromView(mGrayColorBarView);
        int screenshotInfomationHeight = ((int) getResources().getDimension(R.dimen.screenshot_information_height));
        boolean isScreenshotAreaContainOtherAreas = CommonSettings.isScreenshotAreaContainOtherAreas();
        if (isScreenshotAreaContainOtherAreas && (!is_saving_cinema)) {
            boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
            boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
            boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());
            if (patientInfo || (probeInfo && hospitalInfo)) {
                screenshotInfomationHeight *= 2;
            } else if (hospitalInfo || probeInfo) {
                //保持一行高度
            } else {
                screenshotInfomationHeight = 0;
            }

        } else {
            screenshotInfomationHeight = 0;
        }

        //生成Bitmap
        Bitmap mNewBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight + screenshotInfomationHeight, Bitmap.Config.ARGB_8888);
        //把新的Bitmap给Canvas
        Canvas mCanvas = new Canvas(mNewBitmap);

        if (isScreenshotAreaContainOtherAreas && (!is_saving_cinema)) {
            mNewBitmap.eraseColor(getColor(R.color.colorMainBackground));
            drawTopInformationAdded(mCanvas, bitmapWidth);
        }

        float top = screenshotInfomationHeight;
        mCanvas.drawBitmap(rtBitmap, 0, top, null);
        mCanvas.drawBitmap(ultrasonicBitmap, 0, top, null);
        mCanvas.drawBitmap(measureResultBitmap, 0, top, null);  //测量结果
        mCanvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), top, null);
        mCanvas.drawBitmap(grayBarBitmap, 0, top, null);

        if (bacView.getVisibility() == View.VISIBLE) {
            Bitmap bacViewBitmap = BitmapUtils.getBitmapFromView(bacView);
            mCanvas.drawBitmap(bacViewBitmap, 0, top, null);
        }

        if (bLineView.getVisibility() == View.VISIBLE) {
            Bitmap bLineViewBitmap = BitmapUtils.getBitmapFromView(bLineView);
            mCanvas.drawBitmap(bLineViewBitmap, 0, top, null);
        }

        if (groupAutoBladder.getVisibility() == View.VISIBLE) {
            Bitmap groupAutoBladderViewBitmap = BitmapUtils.getBitmapFromView(groupAutoBladder);
            mCanvas.drawBitmap(groupAutoBladderViewBitmap, 0, top, null);
        }
        Bitmap newCineBitmap = null;
        if (is_saving_cinema) {
            newCineBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newCineBitmap);
            canvas.drawBitmap(ultrasonicBitmap, 0, 0, null);
            canvas.drawBitmap(measureResultBitmap, 0, 0, null);  //测量结果
            canvas.drawBitmap(paramsBitmap, bitmapWidth - paramsBitmap.getWidth(), 0, null);
            canvas.drawBitmap(grayBarBitmap, 0, 0, null);
        }

        // In the cine path the hidden views are restored before the save command runs. The flag is
        // cleared after it.
        if (is_saving_cinema) {
            recoverMeasureElementViewVisibility();
            mSonoCpiView.recoveryMeasureElementsWhenScreenshotEnd(); //结束保存电影，恢复测量数值
            bLineView.setVisibility(bLineViewVisibility);
            mRTIMTView.setVisibility(rtimtViewVisibility);
            mCurrentUnit.getArteryVeinView().setVisibility(arteryVeinViewVisibility);
            mRelativeLayoutHipX.setVisibility(rlHipXVisibility);
            mViewModel.saveCinemaCommand(mNewBitmap, newCineBitmap, mContext);
            is_saving_cinema = false;
        } else {
            mViewModel.saveImageCommand(mNewBitmap, mContext);
        }

        // This recovery runs on both paths, pairing with the hides at the top of the method.
        groupAutoBladder.recoveryExceptMeasureElementsWhenScreenshotEnd();
        mSonoMSKView.recoveryMeasureElementsWhenScreenshotEnd(); //恢复测量数值

        mUnitLT.recoveryExceptMeasureElementsWhenScreenshotEnd();
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.recoveryExceptMeasureElementsWhenScreenshotEnd();
        }

    }

    /**
     * 绘制左右上角定制信息
     *
     * @param canvas
     * @param bitmapWidth
     */
    private void drawTopInformationAdded(Canvas canvas, int bitmapWidth) {

        boolean probeInfo = CommonSettings.isScreenshotAreaContainProbeInformation();
        boolean patientInfo = CommonSettings.isScreenshotAreaContainPatientInformation();
        boolean hospitalInfo = CommonSettings.isScreenshotAreaContainHospitalInformation() && !TextUtils.isEmpty(PatientManager.getHospital());

        String birthday = mViewModel.patientBirthDate();

        // Text shrinks as more items compete for the width. On a phone it drops 4 px, then 4 more
        // for D, CWD or M mode with a birthday, then 4 or 2 when both hospital and patient are
        // shown. On a tablet it drops 12 or 8 only in that last case. For example, a 30 px tablet
        // size with all three items gives 18 px.
        float textSize = mTextViewProbeName.getTextSize();
        if (!BaseApplication.getInstance().isTablet()) {
            textSize -= 4;
            if ((mCurrentUltrasonicMode.haveModeD() || mCurrentUltrasonicMode.haveModeCWD() || mCurrentUltrasonicMode.haveModeM()) && !TextUtils.isEmpty(birthday)) {
                textSize -= 4;
            }

            if (hospitalInfo && patientInfo) {
                textSize -= (probeInfo ? 4 : 2);
            }
        } else {
            if (hospitalInfo && patientInfo) {
                textSize -= (probeInfo ? 12 : 8);
            }
        }

        mViewModel.onSavePictureTextSize(textSize);
        mPaint.setTextSize(textSize);
        //设置颜色
        mPaint.setColor(getColor(R.color.colorMainTone));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        //探头信息高度
        int height = (int) getResources().getDimension(R.dimen.screenshot_information_height);

        Paint.FontMetrics fm = mPaint.getFontMetrics();
        //计算baseline偏移，使文字在矩形内垂直居中
        float baseline = (fm.bottom - fm.top) / 2 - fm.bottom;

        mRectF.set(0, 0, bitmapWidth, height);
        float topBaseline = mRectF.centerY() + baseline;

        float rightInterval = 0;
        float leftInterval = 0;
        float centerInterval = mPaint.measureText("  ");
        float centerMinInterval = mPaint.measureText(" ");

        /********************画左上角探头信息***********************************/

        float probeParamWidth = 0;
        float probeNameWidth = 0;
        boolean isFillTopLeftInfo = false;
        if (probeInfo) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            String left_top = mTextViewProbeName.getText().toString();
            canvas.drawText(left_top, 0, topBaseline, mPaint);

            probeNameWidth = mPaint.measureText(left_top);

            // 右上角数据
            if (patientInfo || hospitalInfo) {
                // The probe parameters move to row two only when another item occupies row one.
                // Otherwise mRectF is still row one and they share the probe name's line.
                mRectF.set(0, height, bitmapWidth, height * 2);
            }
            float paramBaseline = mRectF.centerY() + baseline;

            mPaint.setTextAlign(Paint.Align.RIGHT);
            String right_top = mTextViewProbeParam.getText().toString();
            canvas.drawText(right_top, mRectF.right, paramBaseline, mPaint);
            probeParamWidth = mPaint.measureText(right_top);
            // Marks that the probe name occupies row one's left side, so the patient name must
            // start after it.
            isFillTopLeftInfo = true;

        }

        String hospital = PatientManager.getHospital();
        float hospitalWidth = mPaint.measureText(hospital);
        /********************第一行*****************************/

        float patientDataWidth = 0;
        float userWidth = 0;
        float userLeftGap = 0;
        if (patientInfo) {

            mRectF.set(0, 0, bitmapWidth, height);
            //文字居中（在矩阵里）
            float lineBaseline = mRectF.centerY() + baseline;

            // Row one is laid out right to left: ID, birthday, then gender. Each is separated by
            // one space width, and mRectF.right steps left past each item.
            String id = mViewModel.current_Patient_ID();
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(id, mRectF.right, lineBaseline, mPaint);
            float idWidth = mPaint.measureText(id);

            // 右侧部分
            mRectF.right -= idWidth;
            mRectF.right -= centerMinInterval;
            canvas.drawText(birthday, mRectF.right, lineBaseline, mPaint);
            float birthdayWidth = mPaint.measureText(birthday);

            mRectF.right -= birthdayWidth;
            mRectF.right -= centerMinInterval;
            String gender = mViewModel.patientSex();
            canvas.drawText(gender, mRectF.right, lineBaseline, mPaint);
            userLeftGap = mPaint.measureText(gender);

            String cnName = mViewModel.patientShowName();

            // The patient name starts after the probe name plus a two-space gap, or at zero when
            // there is no probe name.
            mRectF.left = leftInterval + (isFillTopLeftInfo ? (probeNameWidth + centerInterval) : 0);
            // 中间部分
            mRectF.right -= userLeftGap;
            mRectF.right -= centerMinInterval;

            float cnWidth = mPaint.measureText(cnName);
            //如果宽度大于距离则缩短
            if (cnWidth > mRectF.width()) {
                cnName = TextUtils.ellipsize(cnName, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
            }

            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(cnName, mRectF.left, lineBaseline, mPaint);

            /********************第二行*****************************/

            mRectF.set(0, height, bitmapWidth, height * 2);
            //文字居中（在矩阵里）
            lineBaseline = mRectF.centerY() + baseline;

            String time = mViewModel.patientDate();
            if (isFillTopLeftInfo) {
                // The patient date sits left of the probe parameters when those share row two.
                mRectF.right = bitmapWidth - rightInterval - probeParamWidth - centerInterval;
            } else {
                mRectF.right = bitmapWidth - rightInterval;
            }
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(time, mRectF.right, lineBaseline, mPaint);

            patientDataWidth = mPaint.measureText(time);

            mRectF.right -= patientDataWidth;
            mRectF.right -= centerMinInterval;

            String createBy = mViewModel.patientGrapher();
            if (!TextUtils.isEmpty(createBy)) {
                float createByWidth = mPaint.measureText(createBy);

                // If the grapher and hospital would not both fit, the grapher is limited to the
                // birthday's width and ellipsized. That reduced width is what the hospital later
                // subtracts.
                if (hospitalInfo && hospitalWidth > 0 && createByWidth + hospitalWidth + centerMinInterval > mRectF.width()) {
                    mRectF.left = mRectF.right - birthdayWidth;
                    createBy = TextUtils.ellipsize(createBy, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
                    userWidth = birthdayWidth;
                } else {
                    userWidth = createByWidth;
                }

                canvas.drawText(createBy, mRectF.right, lineBaseline, mPaint);
            }
        }

        // The hospital uses row two whenever another item exists, else row one. Its right edge
        // shrinks by each right-side item's width plus one space, so it is ellipsized rather than
        // overlapping them.
        if (hospitalInfo) {
            if (patientInfo || probeInfo) {
                mRectF.set(0, height, bitmapWidth, height * 2);

            } else {
                mRectF.set(0, 0, bitmapWidth, height);
            }
            //需要做缩小处理
            if (probeParamWidth > 0) {
                mRectF.right -= probeParamWidth + centerMinInterval;
            }
            if (patientDataWidth > 0) {
                mRectF.right -= patientDataWidth + centerMinInterval;
            }
            if (userWidth > 0) {
                mRectF.right -= userWidth + centerMinInterval;
            }

            float hospitalBaseline = mRectF.centerY() + baseline;
            mPaint.setTextAlign(Paint.Align.LEFT);

            if (hospitalWidth > mRectF.width()) {
                hospital = TextUtils.ellipsize(hospital, new TextPaint(mPaint), mRectF.width(), TextUtils.TruncateAt.END).toString();
            }

            canvas.drawText(hospital, 0, hospitalBaseline, mPaint);
        }
    }

    /**
     * Hides the measure-result list and measure elements before capture. The list's prior
     * visibility is kept in a field so it outlives this call and can be put back afterwards.
     */
    private void setMeasureElementViewVisibilityGone() {
        bakMeasureResultViewVisibility = mRecycleViewMeasureResults.getVisibility();
        mRecycleViewMeasureResults.setVisibility(View.GONE);

        groupAutoBladder.hideMeasureElementsBeforeScreenshotStart();

        mUnitLT.hideMeasureElementsBeforeScreenshotStart();
        // The right unit is touched only in dual-B display.
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.hideMeasureElementsBeforeScreenshotStart();
        }
    }

    /******************插件放置区**************************/
    public RecyclerView mRecycleViewMeasureResults;//测量结果（普通模式）
    private int bakMeasureResultViewVisibility;

    /************侧边区域插件*******************/
    private BodyArrowCommentView bacView;       //体位标带和注释
    private BLinesView bLineView;             //BLine
    private RTIMTView mRTIMTView;            //实时 IMT

    /************动态自动膀胱测量*******************/
    private HGroupAutoBladder groupAutoBladder; //动态自动膀胱测量

    /**********************标准版本插件***************************/
    private SonoMSKView mSonoMSKView;
    private SonoCpiView mSonoCpiView;

    /**********************全屏B模式区域***************************/
    private RelativeLayout mLayoutContainerForMultiB;

    /****************************************************************************/
    /***********************超声成像区域*****************************************/
    private RelativeLayout mRelativeLayoutUltrasonic;   //单元布局
    private HipAboutView mRelativeLayoutHipX;        //髋关节插件
    private UltrasonicUnit mUnitLT;                   //超声单元（LT）
    private UltrasonicUnit mUnitRT;                   //超声单元（RT）
    private UltrasonicUnit mCurrentUnit;                   //当前超声单元
    /******************参数区域********************************/
    private RelativeLayout mRelativeLayoutMeasureResults;     //测量结果 + 参数控制区域


    private HUltraParametersView mUltraParametersView;
    private HUltraParametersHorizontalVView mUltraParametersHorizontalVView;  //参数区域
    private UGrayColorBarView mGrayColorBarView;              //灰度条

    /***************************悬浮信息******************************************/
    private TextView mTextViewProbeName;//左上角探头名称
    private TextView mTextViewProbeParam;//右上角探头参数
}
