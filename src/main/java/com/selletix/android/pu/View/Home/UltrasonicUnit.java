/*
 * Runs one ultrasound imaging panel. It inflates a layout of image-mode, measurement, biopsy,
 * artery-vein and AutoEF child views, pushes parameter snapshots and measurement lists down into
 * them, and relays their touch and value-change callbacks up to a single IListener. Parameters
 * arrive as a whole HomeUltraParaUnit through setHomeUltraParaUnit, which hands each nullable part
 * that is present to the child views that take it, then recomputes visibility from its
 * show-control flags. Pinch zoom and drag panning are handled here: child views report gestures,
 * this class turns them into a scale and translation on the coordinate view, and it reports the
 * visible region back as a scale plus left and top fractions. The zoom scale, pan offsets and
 * gesture-start scale are static, so every instance in the process reads and writes the same
 * values.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Home.Biopsy.BiopsyStorageManager;
import com.selletix.android.pu.Model.Home.HomeColorROI;
import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeSampleGatePW;
import com.selletix.android.pu.Model.Home.HomeScanLineM;
import com.selletix.android.pu.Model.Home.HomeUltraParaUnit;
import com.selletix.android.pu.Model.Home.PUDVelocity;
import com.selletix.android.pu.Model.Home.PUDeep;
import com.selletix.android.pu.Model.Home.PUGain;
import com.selletix.android.pu.Model.Home.PUMVelocity;
import com.selletix.android.pu.Model.Home.PUROIDegree;
import com.selletix.android.pu.Model.Home.PUSampleVolume;
import com.selletix.android.pu.Model.Home.PUSuperNeedleAngle;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.MeasureAngle;
import com.selletix.android.pu.Model.Measure.MeasureColorVelocity;
import com.selletix.android.pu.Model.Measure.MeasureCurve;
import com.selletix.android.pu.Model.Measure.MeasureEllipse;
import com.selletix.android.pu.Model.Measure.MeasureHIP;
import com.selletix.android.pu.Model.Measure.MeasureHLike;
import com.selletix.android.pu.Model.Measure.MeasureIMTAuto;
import com.selletix.android.pu.Model.Measure.MeasureIMTAutoResult;
import com.selletix.android.pu.Model.Measure.MeasureLine;
import com.selletix.android.pu.Model.Measure.MeasureMVLine;
import com.selletix.android.pu.Model.Measure.MeasurePWAutoTraceResult;
import com.selletix.android.pu.Model.Measure.MeasurePoint;
import com.selletix.android.pu.Model.Measure.MeasureSonoCalc;
import com.selletix.android.pu.Model.Measure.MeasureTrace;
import com.selletix.android.pu.Model.Measure.MeasureVLine;
import com.selletix.android.pu.Model.Measure.MeasureVLine2;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Measure.diaphragm.MeasureDiaphragmRange;
import com.selletix.android.pu.Model.Measure.drawpath.MeasureDrawPath;
import com.selletix.android.pu.Model.Measure.labor.MeasureHSDPath;
import com.selletix.android.pu.Model.Measure.simpsontrace.MeasureSimpsonTrace;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.ImageDataStub.SonoAV.SonoAVDrawData;
import com.selletix.android.pu.ViewModel.Home.BiopsyOperation;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

import java.util.List;
import java.util.UUID;

/**
 * Implements the child views' listener interfaces so the constructor can register this object with
 * each of them. Most callbacks are forwarded unchanged to the outer IListener, while the scale and
 * scroll callbacks are handled locally.
 */
public class UltrasonicUnit extends ConstraintLayout implements MeasureView.IMeasureViewListener, USModeCView.IListener, USModeDView.IListener, USModeMView.IListener, BiopsyView.OnTouchDownListener, HGroupAutoEF.IListener, USModeSNeedleView.IListener {

    private static final String TAG = "UltrasonicUnit";

    /**
     * Selection marker that markSelected switches between VISIBLE and INVISIBLE, so it keeps its
     * layout space while hidden.
     */
    private View viewMarkSelected;

    /**
     * Coordinate view that receives the zoom scale and pan translation; relativePercent reads its
     * visible rectangle.
     */
    public View coView;
    private MeasureView measureView;
    private USModeCView modeCView;
    private USModeDView modeDView;
    private USModeMView modeMView;
    private MeasureDView measureDView;
    private MeasureMView measureMView;
    private BiopsyView biopsy_view;
    private ArteryVeinView arteryVeinView;
    private USModeSNeedleView modeSNeedleView;

    private HGroupAutoEF groupAutoEF;

    /**
     * Callbacks raised toward the owner of this panel. On_Down passes the unit itself, so a host
     * with several units can tell which one was touched. The host's result for On_Scale_Begin is
     * returned unchanged to the child view that started the pinch.
     */
    public interface IListener {
        void On_Down(UltrasonicUnit unit);

        void On_AutoEF_Select(int index);

        void On_ClickAutoEF_CalculateButton();

        void OnROI_Changed(HomeColorROI homeColorROI);
        void onROICenterChanged(float x, float y);
        void OnSampleGatePW_Changed(HomeSampleGatePW homeSampleGatePW);

        boolean On_Scale_Begin();
        void OnSpeed_ChangedTo(int speed);
        void OnBaseline_ChangedTo(int baseline);
        void On_TGC_Changed(int index, int value);
        void On_Deep_Changed(int value);
        void On_Focus_Changed(float value);
        void On_SingleTapGesture();
        void On_ScrollEnd();

        void On_MScanLine_Changed(HomeScanLineM homeScanLineM);
        void OnMVelocity_ChangedTo(int speed);
        void On_ClickBArea();
        void OnMeasureViewSingleTap(MotionEvent e);
        void OnShowMeasureMagnifier(Boolean bShow, Boolean bBothPoint);
        void OnMeasureUnitAngleChange(UUID measureItemCellUUID, int nLineIndex, PercentPoint percentPoint1, boolean bLastPoint);
        void OnMeasureUnitPercentChange(UUID measureItemCellUUID, PercentPoint percentPoint1);
        void OnZoomDrag(float scale, float persentX, float persentY);
    }

    /**
     * Optional. Every method that calls it checks for null first, so events are dropped until
     * setListener is called.
     */
    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * In-use state lives only in the C-mode view; both the setter and the getter delegate there.
     */
    public void setInUsing(boolean b) {
        modeCView.setInUsing(b);
    }
    public boolean isInUsing() {
        return modeCView.isInUsing();
    }

    public void markSelected(boolean selected) {
        viewMarkSelected.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    /**
     * Selected state goes to the C, D, M and biopsy views; the measurement and artery-vein views
     * are not told.
     */
    public void setSelectState(boolean bSelected) {
        modeCView.setSelectedState(bSelected);
        modeDView.setSelectedState(bSelected);
        modeMView.setSelectedState(bSelected);
        biopsy_view.setSelectedState(bSelected);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    private float density;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    private HomeUltraParaUnit homeUltraParaUnit = new HomeUltraParaUnit();

    /**
     * The incoming unit replaces the stored one by reference, and getHomeDeep, relativePercent and
     * the gesture handlers later read its fields. Each nullable part is applied only when present,
     * so a partial unit leaves the child views' earlier values for the missing parts in place.
     */
    public void setHomeUltraParaUnit(HomeUltraParaUnit homeUltraParaUnit) {
        this.homeUltraParaUnit = homeUltraParaUnit;

        //home deep
        if (this.homeUltraParaUnit.homeDeep != null) {
            // setHomeDeep also recomputes the static scale and pan offsets from the deep's scale
            // and left/top fractions, so it runs before the layout pass at the end.
            setHomeDeep(this.homeUltraParaUnit.homeDeep);
            // The biopsy overlay follows the new depth only while it is shown; otherwise its
            // contents are cleared.
            if (this.homeUltraParaUnit.ultraShowControl.showBiopsyView) {
                biopsy_view.updateHomeDeep(this.homeUltraParaUnit.homeDeep);
            } else {
                biopsy_view.clear();
            }
        }

        if (this.homeUltraParaUnit.homeColorROI != null) {
            setHomeColorROI(homeUltraParaUnit.homeColorROI);
        }

        if (this.homeUltraParaUnit.homeSampleGatePW != null) {
            setHomeSampleGatePW(homeUltraParaUnit.homeSampleGatePW);
        }

        if (this.homeUltraParaUnit.homeScanLineM != null) {
            setHomeScanLineM(homeUltraParaUnit.homeScanLineM);
        }

        // Depth choices are applied only when the supported list exists, because the C-mode view
        // receives the whole PUDeep.
        if (this.homeUltraParaUnit.puDeep != null && this.homeUltraParaUnit.puDeep.sorted_deeps_supported != null) {
            setPUDeep(homeUltraParaUnit.puDeep);
        }

        if (this.homeUltraParaUnit.puGain != null) {
            setPUGain(homeUltraParaUnit.puGain);
        }

        if (this.homeUltraParaUnit.puTgc != null) {
            setPUTGC(homeUltraParaUnit.puTgc);
        }

        if (this.homeUltraParaUnit.focusPercent != null) {
            setFocusPercent(homeUltraParaUnit.focusPercent);
        }

        if (this.homeUltraParaUnit.puSampleVolume != null) {
            setPUSampleVolume(homeUltraParaUnit.puSampleVolume);
        }

        if (this.homeUltraParaUnit.puSuperNeedleAngle != null) {
            // An index past the end of the supported list is skipped instead of being looked up.
            // For example, with three supported angles the largest index applied is 2.
            int nMaxSupportedIndex = this.homeUltraParaUnit.puSuperNeedleAngle.supported_supper_needle_angles.size() - 1;
            if (this.homeUltraParaUnit.puSuperNeedleAngle.current_supper_needle_angle_index<=nMaxSupportedIndex) {
                setSupperNeedleAngle(this.homeUltraParaUnit.puSuperNeedleAngle.supported_supper_needle_angles.get(this.homeUltraParaUnit.puSuperNeedleAngle.current_supper_needle_angle_index));
            }
        }

        // Flip and invert flags are primitives, so they are applied on every call, unlike the
        // nullable parts.
        this.setBUpDownInvertMode(this.homeUltraParaUnit.bUpDownInvertMode);
        this.setBLeftRightFlipMode(this.homeUltraParaUnit.bLeftRightFlipMode);
        this.setPWFlipMode(this.homeUltraParaUnit.pwUpDownInvertMode);

        if (this.homeUltraParaUnit.puroiDegree != null) {
            setPUROIDegree(this.homeUltraParaUnit.puroiDegree);
        }

        if (this.homeUltraParaUnit.pudVelocity != null) {
            setPUDVelocity(this.homeUltraParaUnit.pudVelocity);
        }

        if (this.homeUltraParaUnit.pumVelocity != null) {
            setPUMVelocity(this.homeUltraParaUnit.pumVelocity);
        }

        if (this.homeUltraParaUnit.ultrasonicMode != null) {
            setUltrasonicMode(this.homeUltraParaUnit.ultrasonicMode);
        }

        //显示
        if (this.homeUltraParaUnit.ultraShowControl != null) {
            // Visibility is computed last so it reflects the show-control flags of the unit just
            // stored.
            relayoutViews();
        }

    }

    public void setHomeViewModel(HomeViewModel homeViewModel) {
        groupAutoEF.setHomeViewModel(homeViewModel);
    }
    
    /**
     * Left-right flip goes to the C-mode, biopsy and artery-vein views together so their drawings
     * stay aligned. The PW flip in setPWFlipMode only reaches the D-mode view.
     */
    private void setBLeftRightFlipMode(boolean b) {
        modeCView.setBLeftRightFlipMode(b);
        biopsy_view.setBLeftRightFlipMode(b);
        arteryVeinView.setBLeftRightFlipMode(b);
    }

    private void setBUpDownInvertMode(boolean b) {
        modeCView.setBUpDownInvertMode(b);
        biopsy_view.setBUpDownInvertMode(b);
        arteryVeinView.setBUpDownInvertMode(b);
    }

    private void setPWFlipMode(boolean b) {
        modeDView.setPWFlipMode(b);
    }

    /**
     * Needs homeUltraParaUnit.ultraShowControl to be non-null; setHomeUltraParaUnit calls it only
     * in that case.
     */
    public void relayoutViews() {
        UltraShowControl ultraShowControl = this.homeUltraParaUnit.ultraShowControl;
        this.setCenterLineVisible(ultraShowControl.showCenterLine);
        this.showArteryVeinView(ultraShowControl.showArteryVein);
        // The lower half that holds the D and M views is shown when either of them is wanted.
        this.showDownHalf(ultraShowControl.showModeDView || ultraShowControl.showModeMView);
        this.showMeasureView(ultraShowControl.showMeasureView);
        // When the image parameters report that a UI reset is needed, the D and M views stay
        // hidden whatever their flags say.
        if (!ControlStub.ControlStubInterface().getImageParameters().getIsNeedToResetForUI())
        {
            modeDView.setVisibility(ultraShowControl.showModeDView ? VISIBLE : GONE);
            modeMView.setVisibility(ultraShowControl.showModeMView ? VISIBLE : GONE);
        }
        else {
            modeDView.setVisibility(GONE);
            modeMView.setVisibility(GONE);
        }
        //显示隐藏超级像针
        modeCView.setShowSupperNeedle(ultraShowControl.showSuperNeedle);
        // AutoEF group and biopsy overlay simply follow their flags, with GONE so they free their
        // space.
        groupAutoEF.setVisibility(ultraShowControl.showAutoEFGroup ? VISIBLE : GONE);
        biopsy_view.setVisibility(ultraShowControl.showBiopsyView ? VISIBLE : GONE);
    }

    private void setSupperNeedleAngle(int angle) {
        this.modeCView.setSupperNeedleAngle(angle);
    }

    /**
     * Only the three listed operations act; any other value of what is ignored. Set and Load both
     * give the biopsy view the model with the current deep and flip flags.
     */
    public void onChangedBiopsyOperation(BiopsyOperation biopsyOperation) {
        if (biopsyOperation.what == BiopsyOperation.OP_Inactive) {
            biopsy_view.setInactive();
        }
        else if (biopsyOperation.what == BiopsyOperation.OP_Set) {
            biopsy_view.setModel(
                biopsyOperation.obj,
                this.homeUltraParaUnit.homeDeep,
                this.homeUltraParaUnit.bLeftRightFlipMode,
                this.homeUltraParaUnit.bUpDownInvertMode
            );
        }
        else if (biopsyOperation.what == BiopsyOperation.OP_Load) {
            biopsy_view.loadModel(
                    biopsyOperation.obj,
                    this.homeUltraParaUnit.homeDeep,
                    this.homeUltraParaUnit.bLeftRightFlipMode,
                    this.homeUltraParaUnit.bUpDownInvertMode
            );
            // Only Load records the model as current in BiopsyStorageManager.
            BiopsyStorageManager.getInstance().setCurrentModel(biopsyOperation.obj);
        }
    }

    /**
     * The S-needle view is only ever hidden here. When the mode includes it, the mode is passed
     * on, but this method does not make it visible.
     */
    private void setUltrasonicMode(UltrasonicMode ultrasonicMode) {
        this.modeCView.setUltrasonicMode(ultrasonicMode);
        if (ultrasonicMode.haveModeSNeedle()) {
            modeSNeedleView.setUltrasonicMode(ultrasonicMode);
        } else {
            modeSNeedleView.setVisibility(GONE);
        }

    }

    private void setFocusPercent(Float focusPercent) {
        this.modeCView.setFocusPercent(focusPercent);
    }

    private Context mContext;

    public UltrasonicUnit(Context context) {
        this(context, null);
    }

    public UltrasonicUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates home_uunit into this layout, so each id looked up below must exist there. It then
     * registers this object as the listener of each interactive child.
     */
    public UltrasonicUnit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_uunit,
                this);

        viewMarkSelected = findViewById(R.id.view_mark_selected);

        coView = findViewById(R.id.coordinate_view);
        measureView = findViewById(R.id.measureView);
        measureView.setListener(this);
        modeCView = findViewById(R.id.modec_view);
        modeCView.setListener(this);
        modeDView = findViewById(R.id.modepw_view);
        modeDView.setListener(this);
        modeMView = findViewById(R.id.modem_view);
        modeMView.setListener(this);
        relativeLayoutDownHalf = findViewById(R.id.rl_down_half);
        measureDView = findViewById(R.id.measure_dview);
        measureDView.setListener(this);
        measureMView = findViewById(R.id.measure_mview);
        measureMView.setListener(this);

        groupAutoEF = findViewById(R.id.autoef_group);
        groupAutoEF.setListener(this);

        this.biopsy_view = findViewById(R.id.biopsy_view);
        this.biopsy_view.setOnTouchDownListener(this);

        this.arteryVeinView = findViewById(R.id.artery_vein_view);

        modeSNeedleView = findViewById(R.id.sneedle_view);
        modeSNeedleView.setListener(this);
        // The S-needle view starts hidden until setUltrasonicMode runs.
        modeSNeedleView.setVisibility(GONE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Dots per inch over 160; for example, an xdpi of 320 gives 2. On_Scale divides span
        // changes by density * 180, so the same physical finger travel changes the scale by about
        // the same amount across screens.
        density = dm.xdpi / 160;
    }

    /**
     * Records whether a pinch is in progress and sets both the per-instance lastScale and the
     * shared preScale to the current scale, so the next On_Scale measures from here.
     */
    public void setInScaleState(boolean in) {
        this.inScaleGesture = in;
        this.lastScale = preScale = scale;
    }

    /**
     * Reports the visible region as a scale plus left and top fractions, the inverse of the
     * mapping in setHomeDeep. With originW 1000 and scale 2, offsetX is 500; a preX of -500 gives
     * an x fraction of 0, and a preX of 0 gives -0.25.
     */
    private void onZoomDrag() {
        float offsetX = originW * scale / 2 - originW / 2f;
        float offsetY = originH * scale / 2 - originH / 2f;
        if (this.listener != null) {
            this.listener.OnZoomDrag(scale, -(offsetX + preX) / originW / scale, -(offsetY + preY) / originH / scale);
        }
    }

    /**
     * Shifts the pan so the pinch focus point stays put as the scale moves from lastScale to
     * scale. Example: with originW 1000, focus x 750, preX 0 and lastScale 1, lastOffsetX is 500 *
     * (250 / 500) = 250. A new scale of 1.5 gives offsetX 250 * 0.5 = 125, which is passed to
     * onScroll, and lastScale then becomes 1.5.
     */
    private void adjustZoomDrag(PointF realCenterPoint) {
        float defaultCenterX = originW / 2f;
        float defaultCenterY = originH / 2f;
        float lastOffsetX = defaultCenterX * ((realCenterPoint.x - defaultCenterX + preX) / (defaultCenterX * lastScale));
        float lastOffsetY = defaultCenterY * ((realCenterPoint.y - defaultCenterY + preY) / (defaultCenterY * lastScale));
        float offsetX = lastOffsetX * (scale - lastScale);
        float offsetY = lastOffsetY * (scale - lastScale);
        onScroll(offsetX, offsetY);
        lastScale = scale;
    }

    /**
     * Outside a pinch, the gesture base preScale follows the incoming scale. During a pinch it is
     * kept, so the gesture keeps measuring from its own base.
     */
    private void setHomeDeep(HomeDeep homeDeep) {
        if (!inScaleGesture) {
            preScale = homeDeep.scale;
        }
        // Only the fields change here; coView's scale and translation are not reapplied. Pan
        // offsets come from the deep's fractions: with originW 1000, scale 2 and left_percent 0,
        // preX is 0 - 500 = -500, the left limit used by onScroll.
        scale = homeDeep.scale;

        //放大后位移
        preX = -homeDeep.left_percent * originW * scale - (originW * scale / 2 - originW / 2f);
        preY = -homeDeep.top_percent * originH * scale - (originH * scale / 2 - originH / 2f);

        modeCView.setHomeDeep(homeDeep);
        modeDView.setHomeDeep(homeDeep);
        modeMView.setHomeDeep(homeDeep);

        measureView.setHomeDeep(homeDeep);
    }

    /**
     * Returns the deep reference held by the stored unit.
     */
    public HomeDeep getHomeDeep() {
        return this.homeUltraParaUnit.homeDeep;
    }

    private void setHomeColorROI(HomeColorROI homeColorROI) {
        modeCView.setHomeColorROI(homeColorROI);
    }

    private void setPUROIDegree(PUROIDegree puroiDegree) {
        modeCView.setPUROIDegree(puroiDegree);
    }

    private void setPUDVelocity(PUDVelocity pudVelocity) {
        this.modeDView.setPUDVelocity(pudVelocity);
    }

    /**
     * Freeze state goes to the C, D, M and biopsy views.
     */
    public void onFreezed(boolean freeze) {
        this.modeCView.onFreezed(freeze);
        this.modeDView.onFreezed(freeze);
        this.modeMView.onFreezed(freeze);
        this.biopsy_view.setFreeze(freeze);
    }   //void onFreezed()

    //event:
    public void OnAngle_ChangedTo(int angle) {
        // Both angle events go only to the C-mode view.
        this.modeCView.OnAngle_ChangedTo(angle);
    }

    public void OnAngle_ChangingTo(int angle) {
        this.modeCView.OnAngle_ChangingTo(angle);
    }

    //velocity
    public void setPUMVelocity(PUMVelocity pumVelocity) {
        this.modeMView.setPUMVelocity(pumVelocity);
    }

    public void setPUSampleVolume(PUSampleVolume puSampleVolume) {
        modeCView.setPUSampleVolume(puSampleVolume);
    }

    /**
     * The PW sample gate is passed to both the C-mode and D-mode views.
     */
    private void setHomeSampleGatePW(HomeSampleGatePW homeSampleGatePW) {
        modeCView.setHomeSampleGatePW(homeSampleGatePW);
        modeDView.setHomeSampleGatePW(homeSampleGatePW);
    }

    /**
     * The M-mode scan line is passed to both the C-mode and M-mode views.
     */
    private void setHomeScanLineM(HomeScanLineM homeScanLineM) {
        modeCView.setHomeScanLineM(homeScanLineM);
        modeMView.setHomeScanLineM(homeScanLineM);
    }

    public void setAutoEFState(AutoEFState autoEFState) {
        groupAutoEF.setAutoEFState(autoEFState);
    }

    public void setAutoEFValues(AutoEFValues autoEFValues) {
        groupAutoEF.setAutoEFValues(autoEFValues);
    }

    /**
     * Each measurement list is passed to the one view that draws it: measureView, measureDView or
     * measureMView.
     */
    public void setMeasurePoints(List<MeasurePoint> measurePoints) {
        measureDView.setMeasurePoints(measurePoints);
    }

    public void setMeasureHLikes(List<MeasureHLike> measureHLikeList) {
        measureDView.setMeasureHLikes(measureHLikeList);
    }

    public void setMeasureMSlopes(List<MeasureHLike> measureMSlopeList) {
        measureMView.setMeasureMSlopes(measureMSlopeList);
    }

    public void setMeasureDPHTs(List<MeasureHLike> measureHLikeList) {
        measureDView.setMeasureDPHTs(measureHLikeList);
    }

    public void setMeasureTraces(List<MeasureTrace> measureTraceList) {
        measureDView.setMeasureTraces(measureTraceList);
    };

    public void setMeasureCurves(List<MeasureCurve> measureCurveList) {
        measureView.setMeasureCurves(measureCurveList);
    }

    public void setMeasureLines(List<MeasureLine> measureLineList) {
        measureView.setMeasureLines(measureLineList);
    }

    public void setMeasureEllipse(List<MeasureEllipse> measureEllipseList) {
        measureView.setMeasureEllipses(measureEllipseList);
    }

    public void setMeasureVolumes(List<MeasureEllipse> measureEllipseList) {
        measureView.setMeasureVolumes(measureEllipseList);
    }

    public void setMeasureColorVelocities(List<MeasureColorVelocity> measureColorVelocityList) {
        measureView.setMeasureColorVelocities(measureColorVelocityList);
    }

    public void setMeasureHIPs(List<MeasureHIP> measureHIPList) {
        measureView.setMeasureHIPs(measureHIPList);
    }

    public void setMeasureAngles(List<MeasureAngle> measureAngleList) {
        measureView.setMeasureAngles(measureAngleList);
    }

    public void setMeasureVLines(List<MeasureVLine> measureVLineList) {
        measureMView.setMeasureVLines(measureVLineList);
    }

    public void setMeasureMIVCs(List<MeasureVLine2> measureMIVCList) {
        measureMView.setMeasureMIVCs(measureMIVCList);
    }

    public void setMeasureMVLines(List<MeasureMVLine> measureMVLineList) {
        measureMView.setMeasureMVLines(measureMVLineList);
    }

    public void setMeasureMTimes(List<MeasureHLike> measureMTimeList) {
        measureMView.setMeasureMTimes(measureMTimeList);
    }

    /**
     * Heart-rate marks are the one list given to two views, the M and D measurement views.
     */
    public void setMeasureMHeartRates(List<MeasureHLike> measureHLikeList) {
        measureMView.setMeasureMHeartRates(measureHLikeList);
        measureDView.setMeasureMHeartRates(measureHLikeList);
    }

    public void setMeasureMVelocities(List<MeasureHLike> measureMVelocityList) {
        measureMView.setMeasureMVelocities(measureMVelocityList);
    }

    public void setMeasureIMTAutos(List<MeasureIMTAuto> measureIMTAutoList) {
        measureView.setMeasureIMTAutos(measureIMTAutoList);
    }

    public void setMeasureIMTAutoResults(List<MeasureIMTAutoResult> measureIMTAutoResultList) {
        measureView.setMeasureIMTAutoResults(measureIMTAutoResultList);
    }

    public void setMeasureAccelerations(List<MeasureLine> measureLineList) {
        measureDView.setMeasureAccelerations(measureLineList);
    }

    //PW心率
    public void setMeasurePWHeartRates(List<MeasureHLike> measureLineList) {
        measureDView.setMeasurePWHeartRates(measureLineList);
    }

    //自动追踪
    public void setMeasurePWAutTraces(List<MeasureHLike> measureLineList) {
        measureDView.setMeasurePWAutTraces(measureLineList);
    }

    //容积流
    public void setMeasurePWVolumeFlows(List<MeasureHLike> measureLineList) {
        measureDView.setMeasurePWVolumeFlows(measureLineList);
    }

    //自动追踪结果
    public void setMeasurePWAutoTraceResults(List<MeasurePWAutoTraceResult> measurePWAutoTraceResultList) {
        measureDView.setMeasurePWAutoTraceResults(measurePWAutoTraceResultList);
    }

    public void setMeasureDrawPath(List<MeasureDrawPath> pathList) {
        measureView.setMeasureDrawPath(pathList);
    }

    public void setMeasureHSDPath(List<MeasureHSDPath> pathList) {
        measureView.setMeasureHSDPath(pathList);
    }

    public void setMeasureSonoCalcs(List<MeasureSonoCalc> sonoCalcList) {
        measureView.setMeasureSonoCalcs(sonoCalcList);
    }

    public void setMeasureSimpsonTrace(List<MeasureSimpsonTrace> measureSimpsonTraceList) {
        measureView.setMeasureSimpsonTrace(measureSimpsonTraceList);
    }

    public void setMeasureDiaphragmRange(List<MeasureDiaphragmRange> measureDiaphragmRangeList) {
        measureMView.setMeasureDiaphragmRange(measureDiaphragmRangeList);
    }
    /**
     * Index and cell UUID are sent to all three measurement views so they agree on the current
     * measurement.
     */
    public void setCurrentMeasureIndex(int iMeasureIndex) {
        measureView.setCurrentMeasureIndex(iMeasureIndex);
        measureDView.setCurrentMeasureIndex(iMeasureIndex);
        measureMView.setCurrentMeasureIndex(iMeasureIndex);
    }
    public void setCurrentMeasureItemCellUUID(UUID measureItemCellUUID) {
        measureView.setCurrentMeasureItemCellUUID(measureItemCellUUID);
        measureDView.setCurrentMeasureItemCellUUID(measureItemCellUUID);
        measureMView.setCurrentMeasureItemCellUUID(measureItemCellUUID);
    }

    public void setPUGain(PUGain puGain) {
        modeCView.setPuGain(puGain);
    }

    public void setPUTGC(PUTgc puTgc) {
        modeCView.setPuTgc(puTgc);
    }

    public void setPUDeep(PUDeep puDeep) {
        modeCView.setPuDeep(puDeep);
    }

    public void offsetModeDViewRightMarginForPhone(int rightStart) {
        modeDView.setRightStart(rightStart);
    }

    private void showArteryVeinView(boolean show) {
        arteryVeinView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setArteryVeinViewData(SonoAVDrawData sonoAVDrawData) {
        arteryVeinView.setData(sonoAVDrawData);
    }

    public ArteryVeinView getArteryVeinView() {
        return arteryVeinView;
    }

    /**
     * Size in pixels of the unzoomed image area, used in every zoom and pan formula. Starting at 1
     * instead of 0 keeps the divisions in onZoomDrag from dividing by zero before real sizes are
     * set.
     */
    public int originW = 1;
    public int originH = 1;
    /**
     * Zoom scale, kept between 1 and 4 by On_Scale. It is static, so all instances share it, and
     * relativePercent reads it as UltrasonicUnit.scale.
     */
    public static float scale = 1f;
    /**
     * Pan offsets; coView is translated by their negatives. Both are static and shared by all
     * instances.
     */
    private static float preX = 0; //相对坐标
    private static float preY = 0; //相对坐标
    /**
     * Base scale of the current pinch. On_Scale adds or subtracts the span change from it, and
     * On_Scroll only pans when it differs from 1. It is static.
     */
    private static float preScale = 1f;
    /**
     * Scale at the previous On_Scale event, kept per instance; adjustZoomDrag multiplies the focus
     * offset by the difference from it.
     */
    private float lastScale = 1f;

    /**
     * Returns to an unzoomed, centred view: scale and base go to 1, offsets go to 0, coView is
     * updated and the listener is told. setScaleY(scale) also gets 1 because scale was reset
     * first. lastScale is left unchanged.
     */
    public void resetScrollScale() {
        scale = 1f;
        preScale = 1f;

        coView.setScaleX(1);
        coView.setScaleY(scale);

        preX = 0;
        preY = 0;
        coView.setTranslationX(-preX);
        coView.setTranslationY(-preY);

        onZoomDrag();
    }

    /**
     * Adds the drag to the offsets, then clamps each axis to half the extra size of the scaled
     * image. Example: with originW 1000 and scale 2, rightEnd is 500, so preX stays within -500 to
     * 500. At scale 1 the limit is 0, so no pan is possible.
     */
    public void onScroll(float dx, float dy) {
        preX += dx;
        preY += dy;

        float rightEnd = originW * scale / 2 - originW / 2f;
        float bottomEnd = originH * scale / 2 - originH / 2f;

        if (preX < -rightEnd) {
            preX = -rightEnd;
        } else if (preX > rightEnd) {
            preX = rightEnd;
        }

        if (preY < -bottomEnd) {
            preY = -bottomEnd;
        } else if (preY > bottomEnd) {
            preY = bottomEnd;
        }

        // Applies the negated offsets, then reports the new region to the listener.
        coView.setTranslationX(-preX);
        coView.setTranslationY(-preY);

        onZoomDrag();
    }

    //    ---------------------------------------------------------------------------------------------------------------------------------------------
    private boolean inScaleGesture = false;

    /**
     * Converts a y position into a fraction of the image height. The visible-rect top of coView is
     * added, the scaled deep_start is subtracted, and the result is divided by the scaled
     * image_height, then clamped to 0..1. Example: with rect.top 0, deep_start 100, image_height
     * 400 and scale 1, a y of 300 gives 0.5, and a y of 50 gives -0.125, which is clamped to 0.
     * Needs homeDeep to be set.
     */
    public float relativePercent(float y) {
        Rect rect = new Rect();
        coView.getLocalVisibleRect(rect);
        float percent = (y + rect.top - this.homeUltraParaUnit.homeDeep.deep_start * UltrasonicUnit.scale) / (this.homeUltraParaUnit.homeDeep.image_height * UltrasonicUnit.scale);
        // 限制在 [0, 1] 范围内
        if (percent < 0f) {
            percent = 0f;
        } else if (percent > 1f) {
            percent = 1f;
        }
        return percent;
    }

    /**
     * Takes the sample gate centre from the C-mode view and writes it to the debug log before
     * returning it.
     */
    public PointF getHomeGatePWCenterPoints(){
        PointF pointF = modeCView.getHomeSampleGateCenterPoint();
        Log.d("DevLog","getHomeGatePWCenterPoints: " + pointF.x + "------" + pointF.y);
        return pointF;

    }
    ///////////////////////////////////////////////////////////////////////////////////
    public void hideExceptMeasureElementsBeforeScreenshotStart() {
        // Only the AutoEF group is asked to hide here; the measurement views keep their
        // visibility, unlike in hideMeasureElementsBeforeScreenshotStart.
        groupAutoEF.hideExceptMeasureElementsBeforeScreenshotStart();
    }

    public void recoveryExceptMeasureElementsWhenScreenshotEnd() {
        groupAutoEF.recoveryExceptMeasureElementsWhenScreenshotEnd();
    }

    /**
     * Visibility of each measurement view, saved by hideMeasureElementsBeforeScreenshotStart.
     * These start as GONE, so a restore without an earlier hide hides all three views.
     */
    private int bakMeasureBViewVisibility = View.GONE;
    private int bakMeasureDViewVisibility = View.GONE;
    private int bakMeasureMViewVisibility = View.GONE;

    /**
     * Must be paired with recoveryMeasureElementsWhenScreenshotEnd. Calling it twice without a
     * restore replaces the saved values with GONE, and the views then stay hidden after recovery.
     */
    public void hideMeasureElementsBeforeScreenshotStart() {
        bakMeasureBViewVisibility = measureView.getVisibility();
        bakMeasureDViewVisibility = measureDView.getVisibility();
        bakMeasureMViewVisibility = measureMView.getVisibility();

        measureView.setVisibility(View.GONE);
        measureDView.setVisibility(View.GONE);
        measureMView.setVisibility(View.GONE);

        groupAutoEF.hideMeasureElementsBeforeScreenshotStart();
    }

    public void recoveryMeasureElementsWhenScreenshotEnd() {
        measureView.setVisibility(bakMeasureBViewVisibility);
        measureDView.setVisibility(bakMeasureDViewVisibility);
        measureMView.setVisibility(bakMeasureMViewVisibility);

        groupAutoEF.recoveryMeasureElementsWhenScreenshotEnd();
    }

    private void setCenterLineVisible(boolean visible) {
        modeCView.setShowCenterLine(visible);
    }
    ///////////////////////////////////////////////////////////////////////////////////

    private RelativeLayout relativeLayoutDownHalf;
    private void showDownHalf(boolean show) {
        relativeLayoutDownHalf.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * When measuring, the M overlay is shown with the M view and the D overlay with the D view. If
     * both flags are set, the D check runs second and wins. If neither is set, both overlays keep
     * their current visibility.
     */
    private void showMeasureView(boolean show) {
        measureView.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            measureDView.setVisibility(GONE);
            measureMView.setVisibility(GONE);
        } else {
            if (homeUltraParaUnit.ultraShowControl.showModeMView) {
                measureDView.setVisibility(GONE);
                measureMView.setVisibility(VISIBLE);
            }
            if (homeUltraParaUnit.ultraShowControl.showModeDView) {
                measureDView.setVisibility(VISIBLE);
                measureMView.setVisibility(GONE);
            }
        }
    }

    /**
     * ROI hit tests are answered by the C-mode view, which is given the ROI in setHomeColorROI.
     */
    @Override
    public boolean isPointInROI(PointF pointf) {
        return modeCView.isPointInROI(pointf);
    }

    /**
     * This and the plain callbacks below forward child events to the outer listener unchanged and
     * do nothing when no listener is set.
     */
    @Override
    public void OnMeasureUnitAngleChange(UUID measureItemCellUUID, int nLineIndex, PercentPoint percentPoint, boolean bLastPoint) {
        if (this.listener != null) {
            this.listener.OnMeasureUnitAngleChange(measureItemCellUUID, nLineIndex, percentPoint, bLastPoint);
        }
    }

    @Override
    public void OnMeasureUnitPercentChange(UUID measureItemCellUUID, PercentPoint percentPoint) {
        if (this.listener != null) {
            this.listener.OnMeasureUnitPercentChange(measureItemCellUUID, percentPoint);
        }
    }

    @Override
    public void OnMeasureViewSingleTap(MotionEvent e) {
        if (this.listener != null) {
            this.listener.OnMeasureViewSingleTap(e);
        }
    }

    @Override
    public void OnShowMeasureMagnifier(Boolean bShow, Boolean bBothPoint) {
        if (this.listener != null) {
            this.listener.OnShowMeasureMagnifier(bShow, bBothPoint);
        }
    }

    @Override
    public void onROICenterChanged(float x, float y) {
        if (this.listener != null) {
            this.listener.onROICenterChanged(x, y);
        }
    }

    @Override
    public void OnROI_Changed(HomeColorROI homeColorROI) {
        if (this.listener != null) {
            this.listener.OnROI_Changed(homeColorROI);
        }
    }

    @Override
    public void OnSampleGatePW_Changed(HomeSampleGatePW homeSampleGatePW) {
        if (this.listener != null) {
            this.listener.OnSampleGatePW_Changed(homeSampleGatePW);
        }
    }

    /**
     * Marks the pinch as started before asking the host, and reports false when no listener is
     * set.
     */
    @Override
    public boolean On_Scale_Begin() {
        inScaleGesture = true;
        if (this.listener != null) {
            return this.listener.On_Scale_Begin();
        }
        return false;
    }

    @Override
    public void OnSpeed_ChangedTo(int speed) {
        if (this.listener != null) {
            this.listener.OnSpeed_ChangedTo(speed);
        }
    }

    @Override
    public void OnBaseline_ChangedTo(int baseline) {
        if (this.listener != null) {
            this.listener.OnBaseline_ChangedTo(baseline);
        }
    }

    @Override
    public void On_TGC_Changed(int index, int value) {
        if (this.listener != null) {
            this.listener.On_TGC_Changed(index, value);
        }
    }

    @Override
    public void On_Deep_Changed(int value) {
        if (this.listener != null) {
            this.listener.On_Deep_Changed(value);
        }
    }

    @Override
    public void On_Focus_Changed(float value) {
        if (this.listener != null) {
            this.listener.On_Focus_Changed(value);
        }
    }

    @Override
    public void On_SingleTapGesture() {
        if (this.listener != null) {
            this.listener.On_SingleTapGesture();
        }
    }

    @Override
    public void On_ScrollEnd() {
        if (this.listener != null) {
            this.listener.On_ScrollEnd();
        }
    }

    /**
     * Pinch zoom is ignored while the Sono CPI or Sono MSK view is shown. Otherwise the span
     * difference is converted at density * 180 pixels per unit of scale and applied to preScale,
     * then clamped to 1..4. For example, with density 2, a span that grows by 360 px from a
     * preScale of 1 gives scale 2. coView is then scaled, and adjustZoomDrag keeps the focus point
     * fixed.
     */
    @Override
    public void On_Scale(PointF realCenterPoint, float oldSpan, float newSpan) {
        if (homeUltraParaUnit.ultraShowControl.showSonoCpiView ||
                homeUltraParaUnit.ultraShowControl.showSonoMSKView) {
            return;
        }

        if (newSpan < oldSpan) {
            scale = preScale - (oldSpan - newSpan) / (density * 180f);
            if (scale < 1f) {
                scale = 1f;
            }
        } else {
            scale = preScale + (newSpan - oldSpan) / (density * 180f);
            if (scale > 4f) {
                scale = 4f;
            }
        }
        coView.setScaleX(scale);
        coView.setScaleY(scale);
        adjustZoomDrag(realCenterPoint);
    }

    /**
     * The final scale becomes the base for the next pinch and for the pan check in On_Scroll.
     */
    @Override
    public void On_ScaleEnd() {
        inScaleGesture = false;
        preScale = scale;
    }

    /**
     * Pans only when zoomed (preScale not 1) and no measurement view is shown. Returns true only
     * when the drag was consumed.
     */
    @Override
    public boolean On_Scroll(float dx, float dy) {
        if (preScale != 1f) {
            if (homeUltraParaUnit.ultraShowControl.showMeasureView) {
                // 测量时不再支持拖拽
                return false;
            }
            onScroll(dx, dy);
            return true;
        }
        return false;
    }

    /**
     * Passes this unit along so the host knows which unit was touched.
     */
    @Override
    public void On_Down() {
        if (this.listener != null) {
            this.listener.On_Down(this);
        }
    }

    @Override
    public void On_MScanLine_Changed(HomeScanLineM homeScanLineM) {
        if (this.listener != null) {
            this.listener.On_MScanLine_Changed(homeScanLineM);
        }
    }

    @Override
    public void OnMVelocity_ChangedTo(int speed) {
        if (this.listener != null) {
            this.listener.OnMVelocity_ChangedTo(speed);
        }
    }

    @Override
    public void On_ClickBArea() {
        if (this.listener != null) {
            this.listener.On_ClickBArea();
        }
    }

    /**
     * The AutoEF group's callbacks are relayed under the On_ names of IListener.
     */
    @Override
    public void onClickCalculateButton() {
        if (this.listener != null) {
            this.listener.On_ClickAutoEF_CalculateButton();
        }
    }

    @Override
    public void onAutoEFSelect(int index) {
        if (this.listener != null) {
            this.listener.On_AutoEF_Select(index);
        }
    }

    /**
     * A touch on the biopsy overlay is reported like any other touch, through On_Down with this
     * unit.
     */
    @Override
    public void onBiopsyViewTouchDown(MotionEvent ev) {
        this.On_Down();
    }
}
