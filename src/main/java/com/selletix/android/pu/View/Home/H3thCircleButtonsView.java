/*
 * Draws a ring of round image buttons on an arc around the view centre, lets the user turn the
 * ring by dragging, and turns a tap on a button into a call on IListener. Callers fill four groups
 * (mode, quick measure, frequency, mark) through setUltrasonicMode, setPUFrequence and the lazily
 * built getters. The show flags choose which groups refreshButtonList joins into buttonList.
 * preparePoints then places each buttonList entry by index on the arc and sets the rotation
 * limits. onDraw paints the buttons upright against the view rotation, and onTouchEvent hit-tests
 * the same points. Positions only become usable after onLayout has measured the view.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HomeModeButtonStatus;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.Model.Home.PUFrequence;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view turns itself with setRotation(degree) rather than moving buttons. The button centres in
 * pointFList therefore stay fixed in the view's own coordinates while the whole ring turns on
 * screen.
 */
public class H3thCircleButtonsView extends BaseView {
    /**
     * Receives every button callback. Each private onClick helper at the end checks it for null,
     * so with no listener set, taps are consumed but go nowhere.
     */
    private IListener listener;

    public void setListener(IListener listener) {
        // Replaces any earlier listener; passing null silences every callback.
        this.listener = listener;
    }

    /**
     * Callbacks are raised on ACTION_UP over an enabled button, one per button kind. The PW mode
     * button reports through OnClickModeDButton, and the frequency callback carries an index into
     * PUFrequence.supported_frequences rather than the label text.
     */
    public interface IListener {
        void onClickMeasureClearButton();

        void onClickMeasureLineButton();

        void onClickMeasureEllipseButton();

        /**
         * 体积
         */
        void onClickMeasureVolumeButton();

        /**
         * 角度
         */
        void onClickMeasureAngleButton();

        /**
         * 彩色速度
         */
        void onClickMeasureColorVelocityButton();

        /**
         * PW measure callbacks, raised by the Doppler quick-measure set that setUltrasonicMode
         * builds when mode D or CWD is present.
         */
        void onClickPWSpeedButton();

        void onClickPWTimeButton();

        void onClickPWAutotraceButton();

        void onClickPWHeartRateButton();


        /**
         * M-mode measure callbacks, offered only when setUltrasonicMode finds mode M without D or
         * CWD.
         */
        void onClickMDistanceButton();

        void onClickMTimeButton();

        void onClickMHeartRateButton();

        /**
         * 点击了频率 Button
         *
         * @param index 频率在支持列表中的序号
         */
        void onClickFrequenceButton(int index);

        /**
         * Raised by the four mark buttons that refreshButtonList lists while showMarkButtons(true)
         * is in effect.
         */
        void onClickMarkClearButton();

        void onClickMarkBodyButton();

        void onClickMarkArrowButton();

        void onClickMarkCommentButton();

        /**
         * Raised by the FHI switch button, whose label and selection come from setFHIMode.
         */
        void onClickFHIButton();

        /**
         * Mode callbacks; the button labelled "PW" raises OnClickModeDButton.
         */
        void OnClickModeBButton();

        void OnClickModeCButton();

        void OnClickModeDButton();

        void OnClickModeMButton();

        /**
         * Path draw is offered only in the default measure set, and only when the SonoEye function
         * flag is off.
         */
        void onClickQuickMeasurePathDrawButton();
    }

    /**
     * A single Paint serves the guide circle and every button. Each draw helper calls reset first,
     * so text size, colour and alignment from the previous button do not carry over.
     */
    private Paint paint = new Paint();
    /**
     * Kept to decode bitmaps in the getters and to read colours in the draw helpers.
     */
    private Context context;
    /**
     * Horizontal dpi divided by 160, used only to scale label text sizes in drawButton.
     */
    private float density;

    /**
     * Time of the last accepted click across all buttons. Because it is shared, an accepted tap on
     * any button starts the wait that the next button's interval is measured against.
     */
    private long mLastClickTime;

    /**
     * Size from the last onLayout, and zero before it. circleButtonCenterRadius is also zero until
     * then, so points prepared before the first layout all fall on the origin and are recomputed
     * when onLayout calls refreshButtonList.
     */
    private float width;
    private float height;
    /**
     * 整个 button 的旋转角度
     */
    private float degree;//旋转角度
    /**
     * 最大的角度（上限）
     */
    private float degree_down;//最大的角度
    /**
     * 最小的角度（下限）
     */
    private float degree_up;//最小的角度
    /**
     * Six slots per 90 degrees gives a 15-degree step. Slot k sits at 7.5 + 15k degrees, so the
     * first and last slots keep half a step from the quadrant edges.
     */
    private final int ButtonsPerQuadrant = 6;//每个象限几个 button

    /**
     * Set in onLayout. It is the pivot passed to degreeCAB, the centre of the touch-through test,
     * and the centre of the guide circle.
     */
    private PointF center = new PointF();//视图的中心
    /**
     * Every button centre sits on this radius, and drawCircleButtonCenterCircle strokes the guide
     * circle on it.
     */
    private float circleButtonCenterRadius;//按钮中心所在圆的半径
    /**
     * Side of the square each button image is scaled into; half of it is the hit radius in
     * onTouchEvent.
     */
    private float circleButtonWH;//按钮的宽高
    private float rTouchThrough;//此半径以内的触摸不处理（第二层半径）

    /**
     * Buttons currently shown, in the order modes, quick measures, frequencies, marks. Index i is
     * drawn at and hit-tested against pointFList.get(i).
     */
    private List<HomePanButton> buttonList = new ArrayList<>();
    /**
     * Cached size of buttonList, read by the touch loop and preparePoints and refreshed on every
     * preparePointsForButtons call.
     */
    private int buttons;
    /**
     * Count the rotation was last clamped for. It starts at 0, so the first non-empty preparation
     * always runs the clamp and setRotation.
     */
    private int buttons_pre;
    /**
     * Button centres in unrotated view coordinates, rebuilt by preparePoints and handed to the
     * buttons through setLocation.
     */
    private List<PointF> pointFList = new ArrayList<>();
    /**
     * Point of ACTION_DOWN. Nothing moves it during the gesture, so both the 40-pixel drag
     * threshold and degreeCAB measure from it.
     */
    private PointF pointF_pre = new PointF();
    private PointF pointF_current = new PointF();

    /**
     * At most one button holds the press; it is released on the next down, on a drag, and after
     * up.
     */
    private HomePanButton pressedButton;//被点击或者触摸的Button

    private UltrasonicMode ultrasonicMode = new UltrasonicMode();
    /**
     * Replaced by setPUFrequence. onClickFrequenceButton maps a tapped label back to an index
     * through this object's supported_frequences and current_frequence_index.
     */
    private PUFrequence puFrequence = new PUFrequence();
    private HomeModeButtonStatus homeModeButtonStatus = new HomeModeButtonStatus();

    /**
     * 是否显示 Mode Button
     */
    private boolean showModesButton;
    /**
     * 是否显示 QuickMeasure Button
     */
    private boolean showQuickMeasuresButton;
    /**
     * 是否显示 Frequence Button
     */
    private boolean showFrequencesButton;
    /**
     * 是否显示 Mark Button
     */
    private boolean showMarksButton;

    /**
     * setUltrasonicMode and setPUFrequence fill the mode, quick-measure and frequency lists, while
     * refreshButtonList refills markButtonList itself. refreshButtonList then concatenates
     * whichever lists are shown.
     */
    private List<HomePanButton> modeButtonList = new ArrayList<>();
    private List<HomePanButton> quickMeasureButtonList = new ArrayList<>();
    private List<HomePanButton> frequenceButtonList = new ArrayList<>();
    private List<HomePanButton> markButtonList = new ArrayList<>();

    /**
     * Each mode button is created once by its getter and then reused, so selection and enable
     * state set by setButtonStatus survive list rebuilds.
     */
    private HomePanButton modeBButton;
    private HomePanButton modeCButton;
    /**
     * Driven by the ModeD flags in setButtonStatus, although its label reads "PW".
     */
    private HomePanButton modePWButton;
    private HomePanButton modeMButton;
    private HomePanButton switchFHIButton;

    /**
     * Quick-measure buttons, each built once by its getter. setUltrasonicMode picks a subset of
     * them by mode.
     */
    private HomePanButton clearQuickMeasuresButton;
    private HomePanButton lineQuickMeasureButton;
    private HomePanButton ellipseQuickMeasureButton;
    private HomePanButton volumeQuickMeasureButton;
    private HomePanButton mPathDrawMeasureButton;
    private HomePanButton angleQuickMeasureButton;
    private HomePanButton colorVelocityMeasureButton;
    private HomePanButton pwSpeedQuickMeasureButton;
    private HomePanButton pwTimeQuickMeasureButton;
    private HomePanButton pwAutoTraceQuickMeasureButton;
    private HomePanButton pwHeartRateQuickMeasureButton;
    private HomePanButton mDistanceMeasureButton;
    private HomePanButton mTimeMeasureButton;
    private HomePanButton mHeartRateButton;

    /**
     * The mark buttons; refreshButtonList lists all four whenever marks are shown.
     */
    private HomePanButton clearMarkButton;
    private HomePanButton bodyMarkButton;
    private HomePanButton arrowMarkButton;
    private HomePanButton commentMarkButton;

    /**
     * Rebuilds the quick-measure and mode lists for the new mode. Doppler (D or CWD) is checked
     * before M, and anything else falls back to the B-type measure set. When SonoEye is supported,
     * heart rate is dropped from the Doppler set, and angle, colour velocity and path draw from
     * the default set.
     */
    public void setUltrasonicMode(UltrasonicMode ultrasonicMode) {
        this.ultrasonicMode = ultrasonicMode;

        // Read once per call, so the same flag governs every branch below.
        boolean isSonoEyeSupported = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();

        // Cleared first so repeated calls do not pile up entries; every branch starts with the
        // shared clear button.
        this.quickMeasureButtonList.clear();
        if (ultrasonicMode.haveModeD() || ultrasonicMode.haveModeCWD()) {
            this.quickMeasureButtonList.add(this.getClearQuickMeasuresButton());
            this.quickMeasureButtonList.add(this.getPwSpeedQuickMeasureButton());
            this.quickMeasureButtonList.add(this.getPwTimeQuickMeasureButton());
            this.quickMeasureButtonList.add(this.getPwAutoTraceQuickMeasureButton());
            if (!isSonoEyeSupported)
                this.quickMeasureButtonList.add(this.getPWHeartRateQuickMeasureButton());
        } else if (ultrasonicMode.haveModeM()) {
            this.quickMeasureButtonList.add(this.getClearQuickMeasuresButton());
            this.quickMeasureButtonList.add(this.getmDistanceMeasureButton());
            this.quickMeasureButtonList.add(this.getmTimeMeasureButton());
            this.quickMeasureButtonList.add(this.getmHeartRateMeasureButton());
        } else {
            this.quickMeasureButtonList.add(this.getClearQuickMeasuresButton());
            this.quickMeasureButtonList.add(this.getLineQuickMeasureButton());
            this.quickMeasureButtonList.add(this.getEllipseQuickMeasureButton());
            this.quickMeasureButtonList.add(this.getVolumeQuickMeasureButton());
            if (!isSonoEyeSupported) {
                this.quickMeasureButtonList.add(this.getAngleQuickMeasureButton());

                //属于彩色控制 在PD 模式下不显示
                if (ultrasonicMode.isModeBC() && !DeviceManager.getInstance().getPDMode()
                        && FunctionControlManager.getInstance().isUIFunction_SonoColor_Enabled()) {
                    this.quickMeasureButtonList.add(this.getColorVelocityMeasureButton());
                }
                this.quickMeasureButtonList.add(this.getPathDrawQuickMeasureButton());
            }
        }
        this.modeButtonList.clear();
        // With M present the list offers M and B. With B alone it offers M, PW, C and B, and any
        // other combination offers PW, C and B, so M is only offered from B-only or M itself.
        if (ultrasonicMode.haveModeM()) {
            this.modeButtonList.add(this.getModeMButton());
            this.modeButtonList.add(this.getModeBButton());
        } else {
            if (ultrasonicMode.isOnlyModeB()) {
                this.modeButtonList.add(this.getModeMButton());
                this.modeButtonList.add(this.getModePWButton());
                this.modeButtonList.add(this.getModeCButton());
                this.modeButtonList.add(this.getModeBButton());
            } else {
                this.modeButtonList.add(this.getModePWButton());
                this.modeButtonList.add(this.getModeCButton());
                this.modeButtonList.add(this.getModeBButton());
            }
        }

        // buttonList is rebuilt after both lists are ready while either of them is shown.
        if (this.showModesButton || this.showQuickMeasuresButton) {
            // When neither group is shown, the new lists wait until showModeButtons or
            // showQuickMeasureButtons triggers a rebuild.
            this.refreshButtonList();
        }
    }

    /**
     * Replaces every frequency button with new objects built from the supported labels. A null
     * argument leaves both the stored object and the existing buttons untouched.
     */
    public void setPUFrequence(PUFrequence puFrequence) {
        if (puFrequence != null) {
            this.puFrequence = puFrequence;

            this.frequenceButtonList.clear();

            List<String> supported_frequences = puFrequence.supported_frequences;
            int current_frequence_index = puFrequence.current_frequence_index;

            // An empty supported list leaves frequenceButtonList empty, so no frequency buttons
            // appear.
            int count = supported_frequences.size();

            for (int i = 0; i < count; i++) {
                HomePanButton button = new HomePanButton();

                // Three bitmaps are decoded for each frequency button on every call. Unlike the
                // lazy getters, nothing here is cached between calls.
                Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
                Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
                Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

                button.setNormalImage(normal);
                button.setSelectedImage(selected);
                button.setDisabledImage(disabled);
                button.setText(supported_frequences.get(i));

                // Only the button at current_frequence_index is selected; an index outside the
                // list selects none.
                if (current_frequence_index == i) {
                    button.setSelected(true);
                } else {
                    button.setSelected(false);
                }

                // The label, not i, is passed on, and onClickFrequenceButton looks it up again in
                // the stored puFrequence at click time.
                button.setOnClickecListener(new HomePanButton.OnClickedListener() {
                    @Override
                    public void onClicked() {
                        H3thCircleButtonsView.this.onClickFrequenceButton(button.getText());
                    }
                });

                this.frequenceButtonList.add(button);
            }

            // The rebuild runs only while the frequency group is visible; otherwise the new
            // buttons wait for showFrequenceButtons.
            if (this.showFrequencesButton) {
                this.refreshButtonList();
            }
        }
    }

    /**
     * Each show method stores its flag and then rebuilds unconditionally. Calling it with an
     * unchanged value still recomputes positions, and when the count changes it clamps the
     * rotation.
     */
    public void showModeButtons(boolean show) {
        this.showModesButton = show;
        this.refreshButtonList();
    }

    public void showQuickMeasureButtons(boolean show) {
        this.showQuickMeasuresButton = show;
        this.refreshButtonList();
    }

    public void showFrequenceButtons(boolean show) {
        this.showFrequencesButton = show;
        this.refreshButtonList();
    }

    public void showMarkButtons(boolean show) {
        this.showMarksButton = show;
        this.refreshButtonList();
    }

    /**
     * Pushes selection and enable flags to the four mode buttons, creating them if needed. A null
     * status changes no button but still triggers a rebuild when modes are shown.
     */
    public void setButtonStatus(HomeModeButtonStatus status) {
        if (status != null) {
            this.homeModeButtonStatus = status;

            // Enabled is the inverse of each Disabled flag. A disabled button is skipped by the
            // hit test and drawn with a gray label.
            this.getModeBButton().setSelected(status.ModeB_Selected);
            this.getModeBButton().setEnabled(!status.ModeB_Disabled);

            this.getModeCButton().setSelected(status.ModeC_Selected);
            this.getModeCButton().setEnabled(!status.ModeC_Disabled);

            this.getModePWButton().setSelected(status.ModeD_Selected);
            this.getModePWButton().setEnabled(!status.ModeD_Disabled);

            this.getModeMButton().setSelected(status.ModeM_Selected);
            this.getModeMButton().setEnabled(!status.ModeM_Disabled);
        }

        if (showModesButton) {
            this.refreshButtonList();
        }
    }

    /**
     * Sets the label and selection of the FHI switch button. Its labels use a hyphen, so they do
     * not match the kFreqFHI prefix that drawButton splits into two lines.
     */
    public void setFHIMode(boolean fhiEnabled) {
        if (fhiEnabled) {
            this.getSwitchFHIButton().setText("FHI-On");
            this.getSwitchFHIButton().setSelected(true);
        } else {
            this.getSwitchFHIButton().setText("FHI-off");
            this.getSwitchFHIButton().setSelected(false);
        }

        // The rebuild runs only while the frequency group is shown.
        if (this.showFrequencesButton) {
            this.refreshButtonList();
        }
    }

    public H3thCircleButtonsView(Context context) {
        this(context, null);
    }

    public H3thCircleButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors funnel into this one.
     */
    public H3thCircleButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // xdpi/160 gives 1 at 160 dpi and 2 at 320 dpi. drawButton multiplies text sizes by it, so
        // a size-20 label becomes 40 pixels at 320 dpi.
        this.density = getResources().getDisplayMetrics().xdpi / 160;

        // Both sizes come from dimension resources in pixels and do not depend on the measured
        // view size.
        this.circleButtonWH = getResources().getDimension(R.dimen.home_third_circles_button_wh);
        this.rTouchThrough = getResources().getDimension(R.dimen.home_second_circles_wh_2);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after every layout pass. It refreshes the geometry first and then recomputes all
        // positions, which is where the first usable positions are produced.
        super.onLayout(changed, l, t, r, b);

        this.width = getWidth();
        this.height = getHeight();

        this.center.set(this.width / 2, this.height / 2);

        // Button centres sit half a button plus half a pixel inside the horizontal edge. For
        // example, width 600 and circleButtonWH 80 give 300 - 40 - 0.5 = 259.5; the height plays
        // no part here.
        this.circleButtonCenterRadius = this.width / 2 - this.circleButtonWH / 2 - 0.5f;

        // Rebuilds the list and positions with the new radius, replacing any points prepared
        // before layout.
        this.refreshButtonList();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When MathUtil.isTouchInCircle reports true for rTouchThrough around center, the event is
        // returned unconsumed so other views can take it. Otherwise it goes straight to
        // onTouchEvent without calling super.dispatchTouchEvent.
        boolean isOutCircle = MathUtil.isTouchInCircle(event, this.center, this.rTouchThrough);

        if (isOutCircle) {
            return false;
        } else {
            return this.onTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN, MOVE and UP are handled; other actions fall through and still return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Any button left pressed from an earlier gesture is released before the new hit
                // test.
                this.pointF_pre.set(event.getX(), event.getY());
                if (this.pressedButton != null) {
                    this.pressedButton.setPressed(false);
                    this.pressedButton = null;
                }

                // Every slot is tested, and a later match overwrites an earlier one, so the higher
                // index wins where hit areas overlap. Android hands the event to the view in its
                // own coordinates, which already undo setRotation, so the unrotated points can be
                // compared directly.
                for (int i = 0; i < this.buttons; i++) {
                    PointF point = this.pointFList.get(i);

                    HomePanButton button = this.buttonList.get(i);

                    // The hit radius is half a button, for example 40 pixels around the slot
                    // centre when circleButtonWH is 80.
                    boolean isPressed = MathUtil.isPointPressed(point, this.pointF_pre, this.circleButtonWH / 2f);
                    // Disabled buttons never become pressed, so they cannot be clicked.
                    if (isPressed && button.isEnalbed()) {
                        button.setPressed(true);
                        this.pressedButton = button;
                    }
                }

                // Invalidates so any change in pressed state is redrawn.
                this.invalidate();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                this.pointF_current.set(event.getX(), event.getY());
                // Movement of up to 40 pixels from the down point keeps a press alive. Beyond that
                // the gesture becomes a rotation and the press is cancelled, so releasing after a
                // drag clicks nothing.
                double distance = MathUtil.distance4PointF(this.pointF_current, this.pointF_pre);
                if (distance > 40) {
                    if (this.pressedButton != null) {
                        this.pressedButton.setPressed(false);
                        this.pressedButton = null;
                    }

                    // Each qualifying move event adds the result of MathUtil.degreeCAB for center,
                    // the down point and the current point. pointF_pre is not updated during the
                    // gesture.
                    float degreeCAB = MathUtil.degreeCAB(this.center, this.pointF_pre, this.pointF_current);

                    this.degree += degreeCAB;
                    // Clamps degree into [degree_up, degree_down]. For example, with 9 buttons the
                    // range is [-45, 0], so -50 becomes -45. With six or fewer buttons both limits
                    // are 0 and the ring cannot turn.
                    if (this.degree > this.degree_down) {
                        this.degree = this.degree_down;
                    } else if (this.degree < this.degree_up) {
                        this.degree = this.degree_up;
                    }
                    this.setRotation(this.degree);
                    this.invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                // The wait comes from the pressed button's interval. With the comment mark
                // button's 1500, an UP less than 1500 ms after the last accepted click on any
                // button is ignored, although the press is still released.
                if (this.pressedButton != null && this.pressedButton.isEnalbed()) {
                    long now = System.currentTimeMillis();
                    if (now - mLastClickTime > this.pressedButton.getInterval()) {
                        this.pressedButton.onClicked();
                        mLastClickTime = now;
                    }

                    this.pressedButton.setPressed(false);
                    this.pressedButton = null;
                }

                this.invalidate();
            }
            break;
        }

        // Returning true claims the whole gesture, so MOVE and UP keep arriving after DOWN even
        // when no button was hit.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The guide circle is drawn first so the button images paint over it.
        this.drawCircleButtonCenterCircle(canvas);

        // Buttons are drawn in list order, so a later image covers an earlier one where they
        // overlap.
        for (HomePanButton button : this.buttonList) {
            this.drawButton(canvas, button);
        }
    }

    /**
     * Joins the visible groups in a fixed order, so showing another group shifts later groups to
     * other slots. For example, 4 mode buttons plus 6 quick-measure buttons make 10, which puts
     * preparePoints in the two-quadrant layout.
     */
    private void refreshButtonList() {
        this.buttonList.clear();

        if (this.showModesButton) {
            this.buttonList.addAll(this.modeButtonList);
        }

        if (this.showQuickMeasuresButton) {
            this.buttonList.addAll(this.quickMeasureButtonList);
        }

        if (this.showFrequencesButton) {
            this.buttonList.addAll(this.frequenceButtonList);
        }

        if (this.showMarksButton) {
            // The mark list is rebuilt only while marks are shown, and the getters return the same
            // four cached buttons each time.
            this.markButtonList.clear();
            this.markButtonList.add(this.getClearMarkButton());
            this.markButtonList.add(this.getBodyMarkButton());
            this.markButtonList.add(this.getArrowMarkButton());
            this.markButtonList.add(this.getCommentMarkButton());

            this.buttonList.addAll(this.markButtonList);
        }

        // Position preparation follows every rebuild, so the index pairing of buttonList and
        // pointFList holds afterwards.
        this.preparePointsForButtons();
    }

    /**
     * 功能：生成每个 button 的坐标并设置到 button 上
     */
    private void preparePointsForButtons() {
        // With an empty list, buttons becomes 0, so the touch loop tests no slot. The points and
        // rotation limits keep their previous values.
        this.buttons = this.buttonList.size();

        if (this.buttons > 0) {
            this.preparePoints();

            for (int i = 0; i < this.buttons; i++) {
                HomePanButton button = this.buttonList.get(i);
                // drawButton reads each location back through getLocation, so drawing and hit
                // testing use the same slot.
                button.setLocation(this.pointFList.get(i));
            }
            this.invalidate();
        }
    }

    /**
     * Computes one centre per button, chooses the rotation range for that count, and finally
     * reverses the list so index 0 lands on the top end of the arc. Slots are 15 degrees apart for
     * more than six buttons and spread evenly over 90 degrees otherwise.
     */
    private void preparePoints() {
        this.pointFList.clear();

        // More than 12 buttons fill the upper-right quadrant, then lower-right, then lower-left.
        // The range allows -(n - 6) * 15 degrees, so 14 buttons give -120.
        if (this.buttons > this.ButtonsPerQuadrant * 2) {//大于12
            this.degree_down = 0;
            this.degree_up = -(this.buttons - this.ButtonsPerQuadrant) * 15f;

            // Lower-left slots, for indices 12 and up. Here the angle is measured from straight
            // down toward the left, so index 12 at 7.5 degrees sits just left of the bottom. The
            // abs calls put x left of the centre and y below it.
            for (int j = this.buttons - 1; j >= this.ButtonsPerQuadrant * 2; j--) {
                PointF point = new PointF();
                float angle = 7.5f + (j - this.ButtonsPerQuadrant * 2) * 15f;

                double x = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));
                double y = this.circleButtonCenterRadius * Math.cos(Math.toRadians(angle));

                point.set((float) (this.width / 2 - Math.abs(x)), (float) (this.height / 2 + Math.abs(y)));
                this.pointFList.add(point);
            }

            // Lower-right slots for indices 6 to 11, with the angle measured downward from the
            // horizontal. Index 6 at 7.5 degrees lies just below the right edge, and index 11 at
            // 82.5 lies near the bottom.
            for (int j = this.ButtonsPerQuadrant * 2 - 1; j >= this.ButtonsPerQuadrant; j--) {
                PointF point = new PointF();
                float angle = 7.5f + (j - this.ButtonsPerQuadrant) * 15f;

                double x = this.circleButtonCenterRadius * Math.sin(Math.toRadians(90 - angle));
                double y = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));

                point.set((float) (this.width / 2 + x), (float) (this.height / 2 + y));
                this.pointFList.add(point);
            }

            // Upper-right slots for indices 0 to 5, with the angle measured upward from the
            // horizontal. y is subtracted because screen y grows downward.
            for (int j = 0; j < this.ButtonsPerQuadrant; j++) {
                PointF point = new PointF();
                float angle = 7.5f + j * 15f;

                double x = this.circleButtonCenterRadius * Math.cos(Math.toRadians(angle));
                double y = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));

                point.set((float) (this.width / 2 + x), (float) (this.height / 2 - y));
                this.pointFList.add(point);
            }
        } else if (this.buttons > this.ButtonsPerQuadrant) {//大于6
            this.degree_down = 0;
            this.degree_up = -(this.buttons - this.ButtonsPerQuadrant) * 15f;

            // Added in descending order so that, after the final reverse, the arc reads from the
            // top slot down the right side to the lowest slot.
            for (int j = this.buttons - 1; j >= this.ButtonsPerQuadrant; j--) {
                PointF point = new PointF();
                float angle = 7.5f + (j - this.ButtonsPerQuadrant) * 15f;

                double x = this.circleButtonCenterRadius * Math.sin(Math.toRadians(90 - angle));
                double y = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));

                point.set((float) (this.width / 2 + x), (float) (this.height / 2 + y));
                this.pointFList.add(point);
            }

            for (int j = 0; j < this.ButtonsPerQuadrant; j++) {
                PointF point = new PointF();
                float angle = 7.5f + j * 15f;

                double x = this.circleButtonCenterRadius * Math.sin(Math.toRadians(90 - angle));
                double y = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));

                point.set((float) (this.width / 2 + x), (float) (this.height / 2 - y));
                this.pointFList.add(point);
            }
        } else {
            // Six or fewer buttons fit one quadrant, so there is no rotation range and both limits
            // are 0.
            this.degree_up = 0;
            this.degree_down = 0;

            // Spreads the slots evenly over 90 degrees with half a step at each end. For example,
            // 4 buttons give a span of 22.5 and an offset of 11.25, hence angles 11.25, 33.75,
            // 56.25 and 78.75. A single button sits at 45 degrees.
            float angleSpan = (float) 90 / this.buttons;

            float angleOffset = (float) 90 / this.buttons / 2;

            for (int j = 0; j < this.buttons; j++) {
                PointF point = new PointF();
                float angle = angleSpan * j + angleOffset;//角度

                double x = this.circleButtonCenterRadius * Math.sin(Math.toRadians(90 - angle));
                double y = this.circleButtonCenterRadius * Math.sin(Math.toRadians(angle));

                point.set((float) (this.width / 2 + x), (float) (this.height / 2 - y));
                this.pointFList.add(point);
            }
        }

        //前面计算得到的 List 顺序是颠倒的，反转
        Collections.reverse(this.pointFList);

        //button 数量改变时，把角度限制在范围内
        if (this.buttons != this.buttons_pre) {
            // The clamp runs only when the count changed. For example, a ring turned to -90 with
            // 14 buttons snaps to -45 when the list shrinks to 9, and to 0 at six or fewer.
            // Rebuilds with the same count keep the user's rotation.
            this.buttons_pre = this.buttons;
            if (this.degree > this.degree_down) {
                this.degree = this.degree_down;
            } else if (this.degree < this.degree_up) {
                this.degree = this.degree_up;
            }
            // The rotation is reapplied because the clamp may have changed degree; drawButton
            // counter-rotates by the same value.
            this.setRotation(this.degree);
        }
    }

    /**
     * Outline only, 1 pixel wide, in colorMainFill, on the radius where the button centres sit.
     */
    private void drawCircleButtonCenterCircle(Canvas canvas) {
        this.paint.reset();

        this.paint.setColor(context.getColor(R.color.colorMainFill));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(1);

        canvas.drawCircle(this.center.x, this.center.y, this.circleButtonCenterRadius, this.paint);
    }

    /**
     * Draws one button at its slot. The canvas is moved to the slot centre and turned by -degree,
     * so the image and label stay upright while the view itself is rotated by degree.
     */
    private void drawButton(Canvas canvas, HomePanButton button) {
        //绘制按钮图片，反向旋转以抵消整体旋转
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);

        // currentImage chooses among the images the getters set; its selection rule belongs to
        // HomePanButton.
        Bitmap image = button.currentImage();

        int imgW = image.getWidth();
        int imgH = image.getHeight();

        // dRect spans the whole bitmap and is passed as the source rectangle. sRect is the
        // destination, a circleButtonWH square centred on the translated origin, so any bitmap
        // size is scaled to the button size.
        Rect dRect = new Rect(0, 0, imgW, imgH);

        RectF sRect = new RectF(-this.circleButtonWH / 2, -this.circleButtonWH / 2, this.circleButtonWH / 2, this.circleButtonWH / 2);

        PointF location = button.getLocation();

        canvas.save();
        canvas.translate(location.x, location.y);
        canvas.rotate(-this.degree);

        canvas.drawBitmap(image, dRect, sRect, paint);

        //绘制文字
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);

        String title = button.getText();

        // Labels longer than two characters are drawn smaller: "PW" at 20 and "FHI-On" at 16, both
        // times density.
        float textSize = title.length() > 2 ? 16f : 20f;
        paint.setTextSize(this.density * textSize);

        // The label is gray when the button is disabled, whatever its selection. Otherwise it is
        // colorMainFill when selected and colorMainTone when not.
        if (button.isEnalbed()) {
            if (button.isSelected()) {
                paint.setColor(context.getColor(R.color.colorMainFill));
            } else {
                paint.setColor(context.getColor(R.color.colorMainTone));
            }
        } else {
            paint.setColor(context.getColor(R.color.colorGray));
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset from the centre to the baseline that centres the font's top-to-bottom box
        // vertically. For example, top -20 and bottom 5 give 12.5 - 5 = 7.5.
        float y_text = (fm.bottom - fm.top) / 2 - fm.bottom;

        // Titles starting with kFreqFHI are drawn on two lines at size 14: "FHI" above the centre
        // and the rest of the title below, each circleButtonWH / 8 away. y_text still comes from
        // the size set before.
        if (title.startsWith(kFreqFHI)) {
            paint.setTextSize(density * 14f);

            // Index 4 is the length of kFreqFHI, so a title such as "FHI 5M" yields "5M".
            String freq = title.substring(4);

            float offset = circleButtonWH / 8;

            float fhiY = sRect.centerY() + y_text - offset;
            canvas.drawText("FHI", sRect.centerX(), fhiY, paint);
            float freqY = sRect.centerY() + y_text + offset;
            canvas.drawText(freq, sRect.centerX(), freqY, paint);
        } else {
            float y = sRect.centerY() + y_text;
            canvas.drawText(title, sRect.centerX(), y, paint);
        }

        //还原状态
        canvas.restore();
    }

    //Mode Button
    private HomePanButton getModeBButton() {
        // Created on the first call only; later calls return the same object, so state set by
        // setButtonStatus survives rebuilds. The four mode buttons share the common images and
        // differ only in label and callback.
        if (this.modeBButton == null) {
            this.modeBButton = new HomePanButton();

            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

            this.modeBButton.setNormalImage(normal);
            this.modeBButton.setSelectedImage(selected);
            this.modeBButton.setDisabledImage(disabled);
            this.modeBButton.setText("B");

            // Clicks go through the private onClick helper, which forwards to the listener when
            // one is set.
            this.modeBButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickModeBButton();
                }
            });
        }
        return this.modeBButton;
    }

    private HomePanButton getModeCButton() {
        if (this.modeCButton == null) {
            this.modeCButton = new HomePanButton();

            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

            this.modeCButton.setNormalImage(normal);
            this.modeCButton.setSelectedImage(selected);
            this.modeCButton.setDisabledImage(disabled);
            this.modeCButton.setText("C");

            this.modeCButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickModeCButton();
                }
            });
        }
        return this.modeCButton;
    }

    private HomePanButton getModePWButton() {
        if (this.modePWButton == null) {
            this.modePWButton = new HomePanButton();

            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

            this.modePWButton.setNormalImage(normal);
            this.modePWButton.setSelectedImage(selected);
            this.modePWButton.setDisabledImage(disabled);
            this.modePWButton.setText("PW");

            this.modePWButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    // Although labelled "PW", this button ends in the listener's mode-D callback.
                    H3thCircleButtonsView.this.onClickModePWButton();
                }
            });
        }
        return this.modePWButton;
    }

    private HomePanButton getModeMButton() {
        if (this.modeMButton == null) {
            this.modeMButton = new HomePanButton();

            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

            this.modeMButton.setNormalImage(normal);
            this.modeMButton.setSelectedImage(selected);
            this.modeMButton.setDisabledImage(disabled);
            this.modeMButton.setText("M");

            this.modeMButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickModeMButton();
                }
            });
        }
        return this.modeMButton;
    }

    //Quick Measure Button
    private HomePanButton getClearQuickMeasuresButton() {
        // The quick-measure getters build image-only buttons with no text. This clear button has
        // its own disabled image, while most of the others reuse their normal image for the
        // disabled state.
        if (this.clearQuickMeasuresButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_clear_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_clear_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_disabled);

            this.clearQuickMeasuresButton = new HomePanButton();
            this.clearQuickMeasuresButton.setNormalImage(normal);
            this.clearQuickMeasuresButton.setSelectedImage(selected);
            this.clearQuickMeasuresButton.setDisabledImage(disabled);

            this.clearQuickMeasuresButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickClearQuickMeasuresButton();
                }
            });
        }
        return clearQuickMeasuresButton;
    }

    public HomePanButton getLineQuickMeasureButton() {
        if (this.lineQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_distance_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_distance_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_distance_normal);

            this.lineQuickMeasureButton = new HomePanButton();
            this.lineQuickMeasureButton.setNormalImage(normal);
            this.lineQuickMeasureButton.setSelectedImage(selected);
            this.lineQuickMeasureButton.setDisabledImage(disabled);

            this.lineQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickLineQuickMeasureButton();
                }
            });
        }
        return lineQuickMeasureButton;
    }

    public HomePanButton getEllipseQuickMeasureButton() {
        if (this.ellipseQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_ellipse_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_ellipse_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_ellipse_normal);

            this.ellipseQuickMeasureButton = new HomePanButton();
            this.ellipseQuickMeasureButton.setNormalImage(normal);
            this.ellipseQuickMeasureButton.setSelectedImage(selected);
            this.ellipseQuickMeasureButton.setDisabledImage(disabled);

            this.ellipseQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickEllipseQuickMeasureButton();
                }
            });
        }
        return ellipseQuickMeasureButton;
    }

    public HomePanButton getVolumeQuickMeasureButton() {
        if (this.volumeQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_volume_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_volume_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_b_volume_normal);

            this.volumeQuickMeasureButton = new HomePanButton();
            this.volumeQuickMeasureButton.setNormalImage(normal);
            this.volumeQuickMeasureButton.setSelectedImage(selected);
            this.volumeQuickMeasureButton.setDisabledImage(disabled);

            this.volumeQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickVolumeQuickMeasureButton();
                }
            });
        }
        return volumeQuickMeasureButton;
    }

    private HomePanButton getPathDrawQuickMeasureButton() {
        if (this.mPathDrawMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_measure_draw_path_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_measure_draw_path_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_measure_draw_path_normal);

            this.mPathDrawMeasureButton = new HomePanButton();
            this.mPathDrawMeasureButton.setNormalImage(normal);
            this.mPathDrawMeasureButton.setSelectedImage(selected);
            this.mPathDrawMeasureButton.setDisabledImage(disabled);

            // Same lazy pattern, using a lambda and mipmap resources.
            this.mPathDrawMeasureButton.setOnClickecListener(() -> onClickPathDrawQuickMeasureButton());
        }
        return mPathDrawMeasureButton;
    }

    private HomePanButton getAngleQuickMeasureButton() {
        if (this.angleQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_angle_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_angle_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_angle_normal);

            this.angleQuickMeasureButton = new HomePanButton();
            this.angleQuickMeasureButton.setNormalImage(normal);
            this.angleQuickMeasureButton.setSelectedImage(selected);
            this.angleQuickMeasureButton.setDisabledImage(disabled);

            this.angleQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickAngleQuickMeasureButton();
                }
            });
        }
        return angleQuickMeasureButton;
    }

    private HomePanButton getColorVelocityMeasureButton() {
        if (this.colorVelocityMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_colorvelocity_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_colorvelocity_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_colorvelocity_normal);

            this.colorVelocityMeasureButton = new HomePanButton();
            this.colorVelocityMeasureButton.setNormalImage(normal);
            this.colorVelocityMeasureButton.setSelectedImage(selected);
            this.colorVelocityMeasureButton.setDisabledImage(disabled);

            this.colorVelocityMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickColorVelocityMeasureButton();
                }
            });
        }
        return colorVelocityMeasureButton;
    }

    private HomePanButton getPwSpeedQuickMeasureButton() {
        if (this.pwSpeedQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_speed_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_speed_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_speed_normal);

            this.pwSpeedQuickMeasureButton = new HomePanButton();
            this.pwSpeedQuickMeasureButton.setNormalImage(normal);
            this.pwSpeedQuickMeasureButton.setSelectedImage(selected);
            this.pwSpeedQuickMeasureButton.setDisabledImage(disabled);

            this.pwSpeedQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickPWSpeedQuickMeasureButton();
                }
            });
        }
        return pwSpeedQuickMeasureButton;
    }

    private HomePanButton getPwTimeQuickMeasureButton() {
        if (this.pwTimeQuickMeasureButton == null) {
            // PW time reuses the M-mode time images, and PW heart rate reuses the M-mode
            // heart-rate images. They remain separate button objects with their own callbacks.
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_normal);

            this.pwTimeQuickMeasureButton = new HomePanButton();
            this.pwTimeQuickMeasureButton.setNormalImage(normal);
            this.pwTimeQuickMeasureButton.setSelectedImage(selected);
            this.pwTimeQuickMeasureButton.setDisabledImage(disabled);

            this.pwTimeQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickPWTimeQuickMeasureButton();
                }
            });
        }
        return pwTimeQuickMeasureButton;
    }

    private HomePanButton getPwAutoTraceQuickMeasureButton() {
        if (this.pwAutoTraceQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_autotrace_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_autotrace_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_pw_autotrace_normal);

            this.pwAutoTraceQuickMeasureButton = new HomePanButton();
            this.pwAutoTraceQuickMeasureButton.setNormalImage(normal);
            this.pwAutoTraceQuickMeasureButton.setSelectedImage(selected);
            this.pwAutoTraceQuickMeasureButton.setDisabledImage(disabled);

            this.pwAutoTraceQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickPWAutotraceQuickMeasureButton();
                }
            });
        }
        return pwAutoTraceQuickMeasureButton;
    }

    private HomePanButton getPWHeartRateQuickMeasureButton() {
        if (this.pwHeartRateQuickMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_normal);

            this.pwHeartRateQuickMeasureButton = new HomePanButton();
            this.pwHeartRateQuickMeasureButton.setNormalImage(normal);
            this.pwHeartRateQuickMeasureButton.setSelectedImage(selected);
            this.pwHeartRateQuickMeasureButton.setDisabledImage(disabled);

            this.pwHeartRateQuickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickPWHeartRateQuickMeasureButton();
                }
            });
        }
        return pwHeartRateQuickMeasureButton;
    }

    private HomePanButton getmDistanceMeasureButton() {
        if (this.mDistanceMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_distance_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_distance_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_distance_normal);

            this.mDistanceMeasureButton = new HomePanButton();
            this.mDistanceMeasureButton.setNormalImage(normal);
            this.mDistanceMeasureButton.setSelectedImage(selected);
            this.mDistanceMeasureButton.setDisabledImage(disabled);

            this.mDistanceMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickMDistanceMeasureButton();
                }
            });
        }
        return mDistanceMeasureButton;
    }

    private HomePanButton getmTimeMeasureButton() {
        if (this.mTimeMeasureButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_time_normal);

            this.mTimeMeasureButton = new HomePanButton();
            this.mTimeMeasureButton.setNormalImage(normal);
            this.mTimeMeasureButton.setSelectedImage(selected);
            this.mTimeMeasureButton.setDisabledImage(disabled);

            this.mTimeMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickMTimeMeasureButton();
                }
            });
        }
        return mTimeMeasureButton;
    }

    private HomePanButton getmHeartRateMeasureButton() {
        if (this.mHeartRateButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_m_heart_rate_normal);

            this.mHeartRateButton = new HomePanButton();
            this.mHeartRateButton.setNormalImage(normal);
            this.mHeartRateButton.setSelectedImage(selected);
            this.mHeartRateButton.setDisabledImage(disabled);

            this.mHeartRateButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickMHeartRateButton();
                }
            });
        }
        return mHeartRateButton;
    }

    //Mark Button
    private HomePanButton getClearMarkButton() {
        // This is a separate object from the quick-measure clear button, though it uses the same
        // clear images, so it keeps its own state and callback.
        if (this.clearMarkButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_clear_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_clear_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_measure_clear_normal);

            this.clearMarkButton = new HomePanButton();
            this.clearMarkButton.setNormalImage(normal);
            this.clearMarkButton.setSelectedImage(selected);
            this.clearMarkButton.setDisabledImage(disabled);

            this.clearMarkButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickClearMarkButton();
                }
            });
        }
        return clearMarkButton;
    }

    private HomePanButton getBodyMarkButton() {
        if (this.bodyMarkButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_body_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_body_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_body_normal);

            this.bodyMarkButton = new HomePanButton();
            this.bodyMarkButton.setNormalImage(normal);
            this.bodyMarkButton.setSelectedImage(selected);
            this.bodyMarkButton.setDisabledImage(disabled);

            this.bodyMarkButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickBodyMarkButton();
                }
            });
        }
        return bodyMarkButton;
    }

    private HomePanButton getArrowMarkButton() {
        if (this.arrowMarkButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_arrow_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_arrow_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_arrow_normal);

            this.arrowMarkButton = new HomePanButton();
            this.arrowMarkButton.setNormalImage(normal);
            this.arrowMarkButton.setSelectedImage(selected);
            this.arrowMarkButton.setDisabledImage(disabled);

            this.arrowMarkButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickArrowMarkButton();
                }
            });
        }
        return arrowMarkButton;
    }

    private HomePanButton getCommentMarkButton() {
        if (this.commentMarkButton == null) {
            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_comment_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_comment_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_mark_comment_normal);

            this.commentMarkButton = new HomePanButton();
            this.commentMarkButton.setNormalImage(normal);
            this.commentMarkButton.setSelectedImage(selected);
            this.commentMarkButton.setDisabledImage(disabled);

            this.commentMarkButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickCommentMarkButton();
                }
            });

            // The only button in this file with an explicit interval. At least 1500 must pass
            // since the last accepted click on any button before this one fires.
            this.commentMarkButton.setInterval(1500);
        }
        return commentMarkButton;
    }

    //Other Button
    private static String kFreqFHI = "FHI ";

    private HomePanButton getSwitchFHIButton() {
        // Created without text; setFHIMode supplies its label and selection.
        if (this.switchFHIButton == null) {
            this.switchFHIButton = new HomePanButton();

            Bitmap normal = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_normal);
            Bitmap selected = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_selected);
            Bitmap disabled = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_pan3_common_disabled);

            this.switchFHIButton.setNormalImage(normal);
            this.switchFHIButton.setSelectedImage(selected);
            this.switchFHIButton.setDisabledImage(disabled);

            this.switchFHIButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    H3thCircleButtonsView.this.onClickSwitchFHIButton();
                }
            });
        }
        return this.switchFHIButton;
    }

    //Button点击事件
    private void onClickModeBButton() {
        // Each helper below forwards to one listener method and does nothing when no listener is
        // set.
        if (this.listener != null) {
            this.listener.OnClickModeBButton();
        }
    }

    private void onClickModeCButton() {
        if (this.listener != null) {
            this.listener.OnClickModeCButton();
        }
    }

    private void onClickModePWButton() {
        if (this.listener != null) {
            this.listener.OnClickModeDButton();
        }
    }

    private void onClickModeMButton() {
        if (this.listener != null) {
            this.listener.OnClickModeMButton();
        }
    }

    private void onClickClearQuickMeasuresButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureClearButton();
        }
    }

    private void onClickLineQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureLineButton();
        }
    }

    private void onClickEllipseQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureEllipseButton();
        }
    }

    private void onClickVolumeQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureVolumeButton();
        }
    }

    private void onClickPathDrawQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickQuickMeasurePathDrawButton();
        }
    }

    private void onClickAngleQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureAngleButton();
        }
    }

    private void onClickColorVelocityMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMeasureColorVelocityButton();
        }
    }

    private void onClickPWSpeedQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickPWSpeedButton();
        }
    }

    private void onClickPWTimeQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickPWTimeButton();
        }
    }

    private void onClickPWAutotraceQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickPWAutotraceButton();
        }
    }

    private void onClickPWHeartRateQuickMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickPWHeartRateButton();
        }
    }

    private void onClickMDistanceMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMDistanceButton();
        }
    }

    private void onClickMTimeMeasureButton() {
        if (this.listener != null) {
            this.listener.onClickMTimeButton();
        }
    }

    private void onClickMHeartRateButton() {
        if (this.listener != null) {
            this.listener.onClickMHeartRateButton();
        }
    }

    //比较是否真的改变
    private void onClickFrequenceButton(String title) {
        // Finds the first supported label equal to the tapped text and reports its index only when
        // it differs from current_frequence_index. For example, with labels "2.5" and "3.5" and
        // current index 0, tapping "3.5" reports 1 and tapping "2.5" reports nothing. An unmatched
        // label reports nothing.
        if (this.listener != null) {
            int count = this.puFrequence.supported_frequences.size();

            for (int i = 0; i < count; i++) {
                // contentEquals compares characters, not object identity. With duplicate labels
                // the loop stops at the first match.
                if (this.puFrequence.supported_frequences.get(i).contentEquals(title)) {
                    if (this.puFrequence.current_frequence_index != i) {
                        this.listener.onClickFrequenceButton(i);
                    }
                    break;
                }
            }
        }
    }

    private void onClickClearMarkButton() {
        if (this.listener != null) {
            this.listener.onClickMarkClearButton();
        }
    }

    private void onClickBodyMarkButton() {
        if (this.listener != null) {
            this.listener.onClickMarkBodyButton();
        }
    }

    private void onClickArrowMarkButton() {
        if (this.listener != null) {
            this.listener.onClickMarkArrowButton();
        }
    }

    private void onClickCommentMarkButton() {
        if (this.listener != null) {
            this.listener.onClickMarkCommentButton();
        }
    }

    private void onClickSwitchFHIButton() {
        if (this.listener != null) {
            this.listener.onClickFHIButton();
        }
    }
}
