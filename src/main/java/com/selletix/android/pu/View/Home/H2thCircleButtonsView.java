/*
 * Draws a dial of round buttons on an arc around the view's centre and turns the whole view with
 * setRotation to scroll through them. refreshButtonList chooses which HomePanButton instances
 * appear, from the frozen flag, the UltrasonicMode, the twin camera flag and the CommonSettings
 * sequences. preparePoints then places them on 30-degree slots and sets the allowed turn range.
 * onDraw paints each icon counter-rotated so it stays upright. onTouchEvent turns drags into a
 * clamped rotation and taps into a debounced onClicked, which the private onClick methods forward
 * to IListener; save buttons can also show a spinning arc or a progress ring.
 */
package com.selletix.android.pu.View.Home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.ViewModel.Home.realtime.RTSaveCineProgressData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Geometry is kept in the view's own unrotated coordinates, such as pointFList and each button's
 * location, while setRotation(degree) turns the finished drawing on screen about the view's pivot;
 * the -degree rotation in the draw methods undoes that turn for each icon.
 */
public class H2thCircleButtonsView extends BaseView {
    /**
     * Gap between accepted taps: ACTION_UP sets clicked and runnablePressLimit clears it after
     * this delay. A second release within 500 ms still shows and clears the press highlight but
     * calls no onClicked.
     */
    private static final int kPUPressLimitMilliseconds = 500;//第二pu两次按键时间限制
    /**
     * Delay after a touch ends inside the circle before runnableResetNeedShowSmallButton hides the
     * small buttons; a new ACTION_DOWN inside the circle removes the pending hide.
     */
    private static final int kMillisecondsResetSmallButtonShow = 1500;//小按钮显示复位延时

    /**
     * Length in milliseconds of one cycle of each ValueAnimator below; each repeats with
     * ValueAnimator.INFINITE until it is cancelled.
     */
    private static final int kAnimatorTimes = 6 * 1000;// 动画时间间隔
    //普通尺寸
    private float density;
    private float circleButtonWH;//普通按钮大小
    /**
     * drawSmallButton draws from -smallButtonWH2 to +smallButtonWH2, so this is half the drawn
     * width, and the small-button pitch of 2 * smallButtonWH2 + marginForSmallButtons follows from
     * that.
     */
    private float smallButtonWH2;//小按钮大小
    private float marginForSmallButtons;
    /**
     * Outer radius of the dial, read in onLayout; it bounds the touch area in dispatchTouchEvent
     * and onTouchEvent and is the radius of the cover disc.
     */
    private float rForSecondsCircle;//第二pu半径
    /**
     * Radius of the circle the button centres sit on, set in onLayout so each button touches the
     * inside of the outer circle.
     */
    private float circleButtonCenterRadius;//水平居中大大按钮半径
    private Context context;
    /**
     * Taken from getWidth and getHeight in onLayout; both are 0 before the first layout, so slots
     * computed earlier cluster near the origin until onLayout rebuilds them.
     */
    private float width;//大按钮所在list view 宽度
    private float height;//大按钮所在list view高度
    /**
     * Reused PointF scratch objects: center is set in onLayout, and pointFTemp is refilled for
     * every small button drawn so onDraw allocates no points.
     */
    private PointF center = new PointF();
    private PointF pointFTemp = new PointF();
    /**
     * Shared source and destination rectangles; every draw method sets them again before use, so
     * no values carry over between calls.
     */
    private Rect rectSrcTemp;
    private RectF rectFDestTemp;
    /**
     * Starts true, so until setFreezed(false) is called the list comes from the frozen sequence
     * setting.
     */
    private boolean isFreezed = true;//标志参数
    private boolean showTwinCameraView = false;//标志参数
    /**
     * Default instances let refreshButtonList and the enable checks in the getters run before any
     * setter supplies real values.
     */
    private UltrasonicMode ultrasonicMode = new UltrasonicMode();
    private HomeMultiBShowControl homeMultiBShowControl = new HomeMultiBShowControl();
    private HShowControl hShowControl = new HShowControl();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view; the
     * press-limit and small-button runnables are posted to it.
     */
    private Handler handler = new Handler();

    /**
     * A null listener is allowed; every private onClick method checks for null before forwarding.
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    private IListener listener;

    /**
     * Rebuilds the list because the real-time button set depends on the mode; the list is rebuilt
     * before the redraw is requested so the new slots are drawn.
     */
    public void setUltrasonicMode(UltrasonicMode ultrasonicMode) {
        this.ultrasonicMode = ultrasonicMode;
        refreshButtonList();
        invalidate();
    }

    /**
     * showUnitRT is read by getModePWButton, getModeCWDButton and getModeMButton, so the rebuild
     * here also updates their enabled state.
     */
    public void setHomeMultiBShowControl(HomeMultiBShowControl homeMultiBShowControl) {
        this.homeMultiBShowControl = homeMultiBShowControl;
        refreshButtonList();
        invalidate();
    }

    /**
     * Copies the selection flags onto the quick measure, mark and frequency buttons and hands the
     * busy flags to their setters; the button list is not rebuilt.
     */
    public void setHShowControl(HShowControl hShowControl) {
        this.hShowControl = hShowControl;

        getQuickMeasureButton().setSelected(hShowControl.showMeasureItemButtons);
        getMarkButton().setSelected(hShowControl.showMarkItemButtons);
        getSwitchFreqButton().setSelected(hShowControl.showFrequenceItemButtons);
        // These setters act only when the flag changes, starting or cancelling the rotate and
        // scale animators that the busy arcs use.
        this.setShowSavingImage(hShowControl.showSavingImage);
        this.setShowSavingCinema(hShowControl.showSavingCinema);
        this.setShowingRealTimeCinema(hShowControl.showSavingRTCinema);
        this.setShowSavingRTImage(hShowControl.showSavingRTImage);

        invalidate();
    }

    /**
     * Switching between frozen and real-time state changes the whole button set, so the list and
     * slots are rebuilt.
     */
    public void setFreezed(boolean freezed) {
        isFreezed = freezed;
        refreshButtonList();
        invalidate();
    }

    /**
     * The twin camera flag is stored before the rebuild so refreshButtonList moves the real-time
     * save buttons to the end. The dial then jumps to one end of its range: degree_up turns it to
     * show the last buttons, and degree_down returns it to the first.
     */
    public void onClickMultiViewButton(boolean showSecondPWView) {
        this.setShowTwinCameraView(showSecondPWView);
        refreshButtonList();
        if (showSecondPWView) {
            this.degree = degree_up;
        } else {
            this.degree = degree_down;
        }
        this.setRotation(this.degree);
        invalidate();
    }

    /**
     * Only stores the flag; it takes effect at the next refreshButtonList.
     */
    public void setShowTwinCameraView(boolean showTwinCameraView) {
        this.showTwinCameraView = showTwinCameraView;
    }

    /**
     * The disabled setters invert their argument, so true disables. A disabled button draws grey,
     * cannot be pressed in ACTION_DOWN and so never reaches onClicked.
     */
    public void setMeasuresPackagesButtonDiabled(boolean diabled) {
        this.getMeasuresPackagesButton().setEnabled(!diabled);
    }

    public void setSwitchFreqButtonDisabled(boolean disabled) {
        this.getSwitchFreqButton().setEnabled(!disabled);
        this.invalidate();
    }

    public void setSaveImageButtonDisabled(boolean disabled) {
        this.getSaveImageButton().setEnabled(!disabled);
        this.invalidate();
    }

    public void setSaveCinemaButtonDisabled(boolean disabled) {
        this.getSaveCinemaButton().setEnabled(!disabled);
        this.invalidate();
    }

    public void setQuickMeasureButtonDisabled(boolean disabled) {
        this.getQuickMeasureButton().setEnabled(!disabled);
        this.invalidate();
    }

    public void setMarkButtonDisabled(boolean diabled) {
        this.getMarkButton().setEnabled(!diabled);
        this.invalidate();
    }

    private HomePanButton switchModeButton;

    /**
     * Each button is created lazily by its getter, which decodes its three bitmaps once; the same
     * instance is reused across list rebuilds, so its enabled and selected flags carry over.
     */
    private HomePanButton modeBButton;
    private HomePanButton modeFHIButton;
    private HomePanButton modeCButton;
    private HomePanButton modeCPAButton;
    private HomePanButton modeDPDButton;
    private HomePanButton modePWButton;
    /**
     * modePWUpdateButton, modeCWDUpdateButton and modeMUpdateButton all use the same pw_update
     * images and differ only in the listener method their click reaches.
     */
    private HomePanButton modePWUpdateButton;
    private HomePanButton modeCWDButton;
    private HomePanButton modeCWDUpdateButton;
    private HomePanButton modeMButton;

    private HomePanButton switchFreqButton;
    private HomePanButton quickMeasureButton;
    private HomePanButton markButton;

    private HomePanButton saveImageButton;
    private HomePanButton saveCinemaButton;
    private HomePanButton measuresPackagesButton;
    private HomePanButton quickAngleButton;
    private HomePanButton placeholderButton1;
    private HomePanButton placeholderButton2;

    private HomePanButton saveRTImageButton;
    private HomePanButton saveRTCinemaButton;
    /**
     * Order matters: index i is drawn at pointFList slot i, and in the 4-button example below
     * index 0 is the slot 75 degrees above the right horizontal.
     */
    private List<HomePanButton> buttonList = new ArrayList<>();

    private Paint paint = new Paint();
    /**
     * Built in the constructor; it re-opens the tap gate kPUPressLimitMilliseconds after an
     * accepted click.
     */
    private Runnable runnablePressLimit;
    private Bitmap bitmap_arrow;

    public float getDegree() {
        return degree;
    }

    /**
     * Stores the angle without clamping it or calling setRotation; draw methods use it for the
     * next frame's counter-rotation.
     */
    public void setDegree(float degree) {
        this.degree = degree;
    }

    /**
     * Touch moves and preparePoints keep this within [degree_up, degree_down]; setRotation applies
     * it to the view, and the draw methods rotate icons by -degree.
     */
    private float degree;//第二pu旋转角度,上下转动时的实时角度
    /**
     * Every branch of preparePoints sets this to 0, so turning is only ever counterclockwise from
     * the start position.
     */
    private float degree_down;//第二pu旋转角度,下按钮全显示时的最大角度
    /**
     * -(buttons - 3) * 30 when there are more than three buttons, else 0; with 5 buttons it is
     * -60, which turns the last three buttons into the first three slots.
     */
    private float degree_up;//第二pu旋转角度,上按钮全显示时的最大角度

    /**
     * Slot centres in unrotated coordinates; it holds exactly `buttons` entries, except that with
     * three or fewer buttons it always holds three, so pointFList.get(i) is valid for every i
     * below buttons.
     */
    private List<PointF> pointFList = new ArrayList<>();
    /**
     * Set only on ACTION_DOWN, so each move is measured from where the finger went down, not from
     * the previous move.
     */
    private PointF pointF_pre = new PointF();
    private PointF pointF_current = new PointF();
    /**
     * The button under the finger since ACTION_DOWN; it is cleared when the drag passes the dead
     * zone, on release, on cancel or on a touch in the dead ring, and a click fires only if it is
     * still set at ACTION_UP.
     */
    private HomePanButton pressedButton;
    /**
     * Three slots per 90-degree quadrant, 30 degrees apart. degree_up uses the integer 90 /
     * ButtonsPerQuadrant while the slots use 90f / ButtonsPerQuadrant; the two agree only while 90
     * divides evenly, as it does for 3.
     */
    private final int ButtonsPerQuadrant = 3;//每个象限按钮数；其实是可维持通用

    /**
     * buttons_pre starts at -1 so the first preparePoints always clamps degree and calls
     * setRotation.
     */
    private int buttons = 0;//按钮总数
    private int buttons_pre = -1;

    /**
     * True from an accepted click until runnablePressLimit runs; while true, releases on a button
     * do not call onClicked.
     */
    private boolean clicked = false;

    public H2thCircleButtonsView(Context context) {
        this(context, null);
    }

    public H2thCircleButtonsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes that do not depend on layout are read here; the radii wait for onLayout.
     */
    public H2thCircleButtonsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //按键时间限制结束后允许再次点击
        runnablePressLimit = new Runnable() {
            @Override
            public void run() {
                clicked = false;
            }
        };
        this.context = context;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // xdpi is the physical horizontal dots per inch, divided by 160; at 320 xdpi density is
        // 2.0, so a 28-unit label is 56 px.
        density = displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT;
        circleButtonWH = getResources().getDimension(R.dimen.home_second_circle_button_wh);
        smallButtonWH2 = getResources().getDimension(R.dimen.home_second_circle_small_button_wh_2);

        rectSrcTemp = new Rect();
        rectFDestTemp = new RectF();
    }

    /**
     * Centre and radii are recomputed on every layout; the slots depend on width, height and
     * circleButtonCenterRadius, so the list is rebuilt afterwards.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        center.set(width / 2, height / 2);

        //以结束按钮中心为圆建立周线 第二pu的半径
        rForSecondsCircle = getResources().getDimension(R.dimen.home_second_circles_wh_2);

        //大按钮中心组成的圆 半径
        circleButtonCenterRadius = rForSecondsCircle - circleButtonWH / 2 - 0.5f;


        marginForSmallButtons = getResources().getDimension(R.dimen.home_second_circle_small_button_margin);
        // The rebuild comes after the radii are known. Example: with rForSecondsCircle 200 and
        // circleButtonWH 80, button centres sit on radius 200 - 40 - 0.5 = 159.5.
        refreshButtonList();
    }

    /**
     * Three zones by distance from center: outside rForSecondsCircle and inside the width / 2
     * circle the event goes through normal dispatch. Everything between is a dead ring.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //触点在按钮之外 直接分发
        if (!MathUtil.isTouchInCircle(ev, center, rForSecondsCircle)) {
            return super.dispatchTouchEvent(ev);
        }
        //触点在内圈 直接分发
        if (MathUtil.isTouchInCircle(ev, center, width / 2)) {
            return super.dispatchTouchEvent(ev);
        }
        // A touch in the dead ring drops any press so its highlight is cleared on the redraw.
        if (pressedButton != null && pressedButton.isEnalbed()) {
            pressedButton.setPressed(false);
            pressedButton = null;
        }
        invalidate();
        // Returning false reports the event as not handled; for an ACTION_DOWN this means the rest
        // of that gesture is not sent to this view.
        return false;
    }

    /**
     * While true, onDraw adds the small button row and column; it is set on ACTION_DOWN and
     * cleared by the delayed runnable or by a touch outside the circle.
     */
    private boolean needShowSmallButton;

    private final Runnable runnableResetNeedShowSmallButton = new Runnable() {
        @Override
        public void run() {
            needShowSmallButton = false;
            invalidate();
        }
    };

    /**
     * Acts only while the small buttons are shown. fromDown hides them at once for touches outside
     * the circle, and in both cases the hide runnable is re-posted, so the redraw that removes
     * them comes at the latest kMillisecondsResetSmallButtonShow later.
     */
    private void updateRefreshRunnable(boolean fromDown) {
        if (needShowSmallButton) {
            if (fromDown) {
                needShowSmallButton = false;
            }
            handler.removeCallbacks(runnableResetNeedShowSmallButton);
            handler.postDelayed(runnableResetNeedShowSmallButton, kMillisecondsResetSmallButtonShow);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //触点不在圈内(第二pu内) 直接分发
        if (!MathUtil.isTouchInCircle(event, center, rForSecondsCircle)) {
            // A touch outside the dial starts hiding the small buttons and goes to the default
            // handling.
            updateRefreshRunnable(true);
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // A new touch inside the dial shows the small buttons, or keeps them up by removing
            // the pending hide.
            case MotionEvent.ACTION_DOWN:
                if (needShowSmallButton) {
                    handler.removeCallbacks(runnableResetNeedShowSmallButton);
                } else {
                    needShowSmallButton = true;
                }
                pointF_pre.set(event.getX(), event.getY());
                // Android delivers touch coordinates in the view's unrotated frame, so they
                // compare directly with pointFList. Hit radius is half a button; if two slots both
                // match, the later index wins.
                for (int i = 0; i < buttons; i++) {
                    PointF _pointF = pointFList.get(i);
                    HomePanButton _button = buttonList.get(i);
                    if (MathUtil.isPointPressed(_pointF, pointF_pre, circleButtonWH / 2)) {
                        if (_button.isEnalbed()) {
                            _button.setPressed(true);
                            pressedButton = _button;//点选某button
                        }
                    }
                }
                invalidate();
                break;
            // Moves within 40 px of the down point are ignored so a slightly shaky tap still
            // clicks; beyond that the press is dropped and the release will not click.
            case MotionEvent.ACTION_MOVE:
                pointF_current.set(event.getX(), event.getY());
                if (MathUtil.distance4PointF(pointF_current, pointF_pre) > 40) {
                    if (pressedButton != null) {
                        pressedButton.setPressed(false);
                        pressedButton = null;//取消点选某button
                    }
                    // pointF_pre stays at the down point, so each move event past the dead zone
                    // adds the angle MathUtil.degreeCAB returns for center, the down point and the
                    // current point.
                    float posand = MathUtil.degreeCAB(center, pointF_pre, pointF_current);//位移方向
                    degree += posand;
                    // Clamp to the range preparePoints set. Example with 5 buttons, range [-60,
                    // 0]: degree -50 plus a step of -20 gives -70, which is held at -60.
                    if (degree > degree_down) {//下按钮全显示时的最大角度
                        degree = degree_down;
                    } else if (degree < degree_up) {//上按钮全显示时的最大角度
                        degree = degree_up;
                    }
                    setRotation(degree);//转动一段位移角度
                    invalidate();
                }
                break;
            // A click needs a button pressed at ACTION_DOWN that is still enabled and was not
            // dropped by a drag.
            case MotionEvent.ACTION_UP:
                if (pressedButton != null && pressedButton.isEnalbed()) {

                    //如果触点在圈内，且按钮可按
                    if (!clicked) {
                        clicked = true;
                        pressedButton.onClicked();
                        handler.removeCallbacks(runnablePressLimit);
                        handler.postDelayed(runnablePressLimit, kPUPressLimitMilliseconds);
                    }

                    // The press is cleared whether or not the debounce let the click through.
                    pressedButton.setPressed(false);
                    pressedButton = null;
                }
                invalidate();
                // The finger is up, so the small buttons get their timed hide.
                updateRefreshRunnable(false);

                break;
            // Same clean-up as a release but with no click.
            case MotionEvent.ACTION_CANCEL:
                if (pressedButton != null) {
                    pressedButton.setPressed(false);
                    pressedButton = null;
                }
                invalidate();
                updateRefreshRunnable(false);
                break;
            default:
                break;
        }
        // Every event inside the outer circle is consumed, so this view keeps getting the moves
        // and the release of its gesture.
        return true;
    }

    /**
     * Order matters: small buttons first, then the cover disc hides the parts of them that overlap
     * the dial, then the guide ring and buttons, and last the busy and progress overlays on top of
     * their buttons.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needShowSmallButton) {
            drawLeftTopSmallButtons(canvas);
            drawRightBottomSmallButtons(canvas);
            drawSmallButtonsCover(canvas);
        }

        drawCircleButtonCenterCircle(canvas);
        for (HomePanButton button : buttonList) {
            drawButton(canvas, button);
        }

        // Each overlay is placed at its button's location, so it only lines up while that button
        // is in buttonList and has a slot.
        if (showSavingImage) {
            drawButtonBusying(canvas, getSaveImageButton());
        }
        if (showSavingCinema) {
            drawButtonBusying(canvas, getSaveCinemaButton());
        }
        if (showSavingRTCinema) {
            drawSavingRTCinemaProgress(canvas, getSaveRTCinemaButton());
        }
        if (showSavingRTImage) {
            drawButtonBusying(canvas, getSaveRTImageButton());
        }
    }

    /**
     * Slot k ends at 75 - 30k degrees counterclockwise from the right horizontal (screen y grows
     * downward), so the slots run clockwise 75, 45, 15, -15, -45 and so on, in the order of the
     * 4-6 and above-6 branches once the list is reversed. With fewer than three buttons the order
     * is 15, 45, 75 instead.
     */
    private void preparePoints() {
        pointFList.clear();
        // Above six buttons the third group continues into the lower-left quadrant; its angle is
        // measured from the downward vertical, and the absolute values place it left of and below
        // centre.
        if (buttons > ButtonsPerQuadrant * 2) {
            degree_down = 0;
            degree_up = -(buttons - ButtonsPerQuadrant) * (90 / ButtonsPerQuadrant);
            // Built from the last index backwards so that the reverse at the end puts index 0
            // first.
            for (int i = buttons - 1; i >= ButtonsPerQuadrant * 2; i--) {
                PointF pointF = new PointF();
                float posand = (i - ButtonsPerQuadrant * 2) * (90f / ButtonsPerQuadrant) + 15f;
                double posx = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                double posy = Math.cos(Math.toRadians(posand)) * circleButtonCenterRadius;
                // Example i = 6: posand 15 gives x = width/2 - sin15 * r and y = height/2 + cos15
                // * r, just left of the lowest point of the circle.
                pointF.set((float) ((width / 2) - Math.abs(posx)), (float) ((height / 2) + Math.abs(posy)));
                pointFList.add(pointF);
            }
            // Lower-right quadrant: posand 75, 45, 15 below the right horizontal for i = 5, 4, 3.
            for (int i = ButtonsPerQuadrant * 2 - 1; i >= ButtonsPerQuadrant; i--) {
                PointF pointF = new PointF();
                float posand = (i - ButtonsPerQuadrant) * (90f / ButtonsPerQuadrant) + 15f;
                double posx = Math.sin(Math.toRadians(90 - posand)) * circleButtonCenterRadius;
                double posy = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                pointF.set((float) (pointF.x + (width / 2 + posx)), (float) (pointF.y + (height / 2 + posy)));
                pointFList.add(pointF);
            }
            // Upper-right quadrant: posand 15, 45, 75 above the right horizontal for i = 0, 1, 2.
            for (int i = 0; i < ButtonsPerQuadrant; i++) {
                PointF pointF = new PointF();
                float posand = (i) * (90f / ButtonsPerQuadrant) + 15f;
                double posx = Math.cos(Math.toRadians(posand)) * circleButtonCenterRadius;
                double posy = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                pointF.set((float) (pointF.x + (width / 2 + posx)), (float) (pointF.y + (height / 2 - posy)));
                pointFList.add(pointF);
            }
        } else if (buttons > ButtonsPerQuadrant) {
            degree_down = 0;
            degree_up = -(buttons - ButtonsPerQuadrant) * (90 / ButtonsPerQuadrant);

            for (int i = buttons - 1; i >= ButtonsPerQuadrant; i--) {
                PointF pointF = new PointF();
                float posand = (i - ButtonsPerQuadrant) * (90f / ButtonsPerQuadrant) + 15f;
                double posx = Math.sin(Math.toRadians(90 - posand)) * circleButtonCenterRadius;
                double posy = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                pointF.set((float) (pointF.x + (width / 2 + posx)), (float) (pointF.y + (height / 2 + posy)));
                pointFList.add(pointF);
            }
            for (int i = 0; i < ButtonsPerQuadrant; i++) {
                PointF pointF = new PointF();
                float posand = (i) * (90f / ButtonsPerQuadrant) + 15f;
                double posx = Math.sin(Math.toRadians(90 - posand)) * circleButtonCenterRadius;
                double posy = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                pointF.set((float) (pointF.x + (width / 2 + posx)), (float) (pointF.y + (height / 2 - posy)));
                pointFList.add(pointF);
            }
        } else {
            degree_up = 0;
            degree_down = 0;

            float space = 90f / ButtonsPerQuadrant;
            for (int i = 0; i < ButtonsPerQuadrant; i++) {
                PointF pointF = new PointF();
                float posand = i * space + space / 2;
                double posx = Math.sin(Math.toRadians(90 - posand)) * circleButtonCenterRadius;
                double posy = Math.sin(Math.toRadians(posand)) * circleButtonCenterRadius;
                pointF.set((float) (pointF.x + (width / 2 + posx)), (float) (pointF.y + (height / 2 - posy)));
                pointFList.add(pointF);
            }
        }
        // After reversing, index 0 is the 75-degree slot; with one or two buttons there is no
        // reverse, so they take the 15 and 45 degree slots.
        if (buttons >= ButtonsPerQuadrant) {
            Collections.reverse(pointFList);
        }

        // Clamping happens only when the count changes, so a rebuild with the same count keeps the
        // user's current turn.
        if (buttons != buttons_pre) {
            buttons_pre = buttons;
            if (degree > degree_down) {
                degree = degree_down;
            } else if (degree < degree_up) {
                degree = degree_up;
            }
            setRotation(degree);
        }
    }

    /**
     * CW needs both a true phased-array device and the CW UI function switch; a false from either
     * leaves the CW button out.
     */
    private boolean isSupportCW() {
        return DeviceManager.getInstance().isTruePhasedArray()
                && FunctionControlManager.getInstance().isUIFunction_CW_Enabled();
    }


    /**
     * Strings not matched by a case are skipped. A repeated entry adds the same button instance
     * twice, and refreshButtonList then gives it the later slot's location, so it is drawn there.
     */
    private void addButtonBySequenceSetting(List<String> sequenceList) {
        for (String sequence : sequenceList) {
            switch (sequence) {
                case "MODE_C_BUTTON":
                    this.buttonList.add(this.getModeCButton());
                    break;
                case "MODE_CPA_BUTTON":
                    // The CPA button is left out when either of the two FunctionControlManager
                    // checks is true, even if the sequence lists it.
                    if (!FunctionControlManager.getInstance().isUIFunction_China_SonoEye()
                            && !FunctionControlManager.getInstance().isUIFunction_FDA_SonoEye()) {
                        this.buttonList.add(this.getModeCPAButton());
                    }
                    break;
                case "MODE_PW_BUTTON":
                    this.buttonList.add(this.getModePWButton());
                    break;
                case "MODE_M_BUTTON":
                    this.buttonList.add(this.getModeMButton());
                    break;
                case "MEASURES_PACKAGES_BUTTON":
                    this.buttonList.add(this.getMeasuresPackagesButton());
                    break;
                case "SAVE_IMAGE_BUTTON":
                    this.buttonList.add(this.getSaveImageButton());
                    break;
                case "MODE_CW_BUTTON":
                    if (isSupportCW()) {
                        this.buttonList.add(this.getModeCWDButton());
                    }
                    break;
                case "SAVE_CINEMA_BUTTON":
                    this.buttonList.add(this.getSaveCinemaButton());
                    break;

                case "MARK_BUTTON":
                    this.buttonList.add(this.getMarkButton());
                    break;
                case "SWITCH_FREQ_BUTTON":
                    this.buttonList.add(this.getSwitchFreqButton());
                    break;
                case "QUICK_MEASURE_BUTTON":
                    this.buttonList.add(this.getQuickMeasureButton());
                    break;

                //RT
                case "SAVE_RT_IMAGE_BUTTON":
                    this.buttonList.add(this.getSaveRTImageButton());
                    break;
                case "SAVE_RT_CINEMA_BUTTON":
                    this.buttonList.add(this.getSaveRTCinemaButton());
                    break;
            }
        }
    }

    /**
     * Rebuilds the list from scratch on each call, then sets the slots and gives each button its
     * location; it must run again whenever freeze, mode, twin camera state or showUnitRT changes.
     */
    private void refreshButtonList() {
        this.buttonList.clear();
        // Frozen screens use sequence setting 1; real-time modes without a fixed set fall back to
        // setting 0 below.
        if (isFreezed) {//Freezed interface
            addButtonBySequenceSetting(CommonSettings.getButtonSequenceSettings(1));

        } else {//real time interface
            // In the colour branch the first button is the colour mode the user can switch to: CPA
            // when DPD is active, DPD when CPA is active, otherwise CW if supported.
            if (ultrasonicMode.isModeBC()) {
                if (ultrasonicMode.haveModeDPD()) {
                    buttonList.add(getModeCPAButton());
                    buttonList.add(getModePWButton());
                    buttonList.add(getModeBButton());
                    buttonList.add(getSaveRTCinemaButton());
                    buttonList.add(getSaveRTImageButton());
                } else {
                    if (ultrasonicMode.haveModeCPA()) {
                        buttonList.add(getModeDPDButton());
                        buttonList.add(getModePWButton());
                        buttonList.add(getModeBButton());
                        buttonList.add(getSaveRTCinemaButton());
                        buttonList.add(getSaveRTImageButton());
                    } else {
                        if (isSupportCW()) {
                            buttonList.add(getModeCWDButton());
                        }
                        buttonList.add(getModePWButton());
                        buttonList.add(getModeBButton());
                        buttonList.add(getSaveRTCinemaButton());
                        buttonList.add(getSaveRTImageButton());
                    }
                }
            } else if (ultrasonicMode.isModeBCD() || ultrasonicMode.isModeBD() || ultrasonicMode.isModeBDPrepare() || ultrasonicMode.isModeBCDPrepare()) {
                buttonList.add(getQuickAngleButton());
                buttonList.add(getModePWUpdateButton());
                buttonList.add(getModeBButton());
                buttonList.add(getSaveRTCinemaButton());
                buttonList.add(getSaveRTImageButton());
            } else if (ultrasonicMode.isModeBCWD() || ultrasonicMode.isModeBCCWD() || ultrasonicMode.isModeBCWDPrepare() || ultrasonicMode.isModeBCCWDPrepare()) {
                buttonList.add(getQuickAngleButton());
                buttonList.add(getModeCWDUpdateButton());
                buttonList.add(getModeBButton());
                buttonList.add(getSaveRTCinemaButton());
                buttonList.add(getSaveRTImageButton());
            } else if (ultrasonicMode.isModeBMPrepare() || ultrasonicMode.isModeBM()) {
                buttonList.add(getModeMUpdateButton());
                buttonList.add(getModeBButton());
                buttonList.add(getSaveRTCinemaButton());
                buttonList.add(getSaveRTImageButton());
            } else if (ultrasonicMode.haveModeSNeedle()) {
                buttonList.add(getModeBButton());
                buttonList.add(getSaveRTCinemaButton());
                buttonList.add(getSaveRTImageButton());
            } else {
                addButtonBySequenceSetting(CommonSettings.getButtonSequenceSettings(0));
            }

            // With the twin camera view the real-time save buttons move to the end, in the order
            // cine then image, which puts them in the slots reached at degree_up.
            if (showTwinCameraView) {
                if (buttonList.contains(saveRTCinemaButton)) {
                    buttonList.remove(saveRTCinemaButton);
                    buttonList.add(saveRTCinemaButton);//保存cineRT按钮
                }

                if (buttonList.contains(saveRTImageButton)) {
                    buttonList.remove(saveRTImageButton);
                    buttonList.add(saveRTImageButton);//保存RT图像按钮
                }
            }
        }
        // buttons must be updated before preparePoints, which sizes the slots and range from it.
        buttons = buttonList.size();
        preparePoints();
        for (int i = 0; i < buttons; i++) {
            buttonList.get(i).setLocation(pointFList.get(i));
        }
    }

    /**
     * Thin stroked ring of radius circleButtonCenterRadius, which passes through the button
     * centres.
     */
    private void drawCircleButtonCenterCircle(Canvas canvas) {
        paint.reset();
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        canvas.drawCircle(center.x, center.x, circleButtonCenterRadius, paint);
    }

    /**
     * Scales the button's current image into a circleButtonWH square centred on the origin, then
     * moves the origin to the button's location, so each button needs only the translate.
     */
    private void drawButton(Canvas canvas, HomePanButton button) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);

        Bitmap bitmap = button.currentImage();
        int tWidth = bitmap.getWidth();
        int tHeight = bitmap.getHeight();

        rectSrcTemp.set(0, 0, tWidth, tHeight);
        rectFDestTemp.set(-circleButtonWH / 2, -circleButtonWH / 2, circleButtonWH / 2, circleButtonWH / 2);

        PointF location = button.getLocation();
        canvas.save();
        canvas.translate(location.x, location.y);
        // Undoes the view's own rotation so icons and labels stay upright while the dial turns.
        canvas.rotate(-degree);
        canvas.drawBitmap(bitmap, rectSrcTemp, rectFDestTemp, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = button.getText();
        // Labels longer than two characters use 24 density units, shorter ones 28.
        paint.setTextSize(density * ((text.length() > 2) ? 24 : 28));

        // Colour follows state: grey when disabled, the fill colour when selected, the main tone
        // otherwise.
        if (button.isEnalbed()) {
            if (button.isSelected()) {
                paint.setColor(context.getColor(R.color.colorMainFill));
            } else {
                paint.setColor(context.getColor(R.color.colorMainTone));
            }
        } else {
            paint.setColor(context.getColor(R.color.colorGray));
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centres the text vertically: with top -30 and bottom 8 it is 38/2 - 8 =
        // 11, so the glyph box spans -19 to 19 around the centre.
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float offset_y = rectFDestTemp.centerY() + baseLine;
        canvas.drawText(text, rectFDestTemp.centerX(), offset_y, paint);
        canvas.restore();
    }

    /**
     * Lays the buttons along a ray at absDegree from the local x axis, offset sideways by deltaX.
     * With degree in its range [degree_up, 0], absDegree is -degree, so this undoes the view's
     * turn and the row keeps pointing right on screen.
     */
    private void drawRightBottomSmallButtons(Canvas canvas) {
        float absDegree = Math.abs(degree);
        float deltaX = smallButtonWH2 + marginForSmallButtons;
        float smallButtonCenterRadius = rForSecondsCircle;
        float deltaSin = (float) Math.sin(Math.toRadians(absDegree));
        float deltaCos = (float) Math.cos(Math.toRadians(absDegree));
        float deltaY = 2 * smallButtonWH2 + marginForSmallButtons;

        int smallButtonNum = buttonList.size();
        // Start distance along the ray. Example R 200, smallButtonWH2 20, margin 10 (pitch 50),
        // five buttons at degree 0: 200 + 100 + 20 = 320, giving 270, 220, 170, 120 and 70 for
        // indices 4 down to 0.
        float totalHeight = smallButtonCenterRadius + (smallButtonNum - 3) * deltaY + smallButtonWH2 - ((2 * smallButtonWH2 + marginForSmallButtons) * absDegree / 30);
        float deltaAll = 2 * smallButtonWH2 + marginForSmallButtons;
        for (int i = 0; i < smallButtonNum; i++) {
            // Walks from the last button inward; each 30 degrees of turn pulls the whole row in by
            // one pitch, so at degree -30 index 4 sits at 220.
            HomePanButton button = buttonList.get(smallButtonNum - 1 - i);
            totalHeight -= deltaAll;
            // At degree 0 this gives (center.x + totalHeight, center.y - deltaX): a row just above
            // the horizontal axis, with slots inside the cover disc hidden by it.
            float x = center.x + totalHeight * deltaCos + deltaX * deltaSin;
            float y = center.y + totalHeight * deltaSin - deltaX * deltaCos;
            pointFTemp.set(x, y);
            drawSmallButton(canvas, button, pointFTemp);
        }
    }

    /**
     * Same idea as the right-hand row but along the local upward direction, so with degree in its
     * range the column keeps pointing up on screen, deltaX to the right of the axis.
     */
    private void drawLeftTopSmallButtons(Canvas canvas) {
        float absDegree = Math.abs(degree);
        float deltaX = smallButtonWH2 + marginForSmallButtons;
        float smallButtonCenterRadius = rForSecondsCircle;
        float deltaSin = (float) Math.sin(Math.toRadians(absDegree));
        float deltaCos = (float) Math.cos(Math.toRadians(absDegree));


        float deltaY = 2 * smallButtonWH2 + marginForSmallButtons;
        int smallButtonNum = buttonList.size();
        // Example R 200, smallButtonWH2 20, margin 10, five buttons at degree 0: 200 - 250 - 20 -
        // 5 = -75, giving -25, 25, 75, 125 and 175 above centre for indices 4 down to 0; each 30
        // degrees of turn pushes them out by 50.
        float totalHeight = smallButtonCenterRadius - smallButtonNum * deltaY - smallButtonWH2 - marginForSmallButtons / 2 + ((2 * smallButtonWH2 + marginForSmallButtons) * absDegree / 30);
        float deltaAll = 2 * smallButtonWH2 + marginForSmallButtons;
        for (int i = 0; i < smallButtonNum; i++) {
            HomePanButton button = buttonList.get(smallButtonNum - 1 - i);
            totalHeight += deltaAll;
            // At degree 0 this gives (center.x + deltaX, center.y - totalHeight), so a larger
            // totalHeight is higher up.
            float x = center.x + totalHeight * deltaSin + deltaX * deltaCos;
            float y = center.y - totalHeight * deltaCos + deltaX * deltaSin;
            pointFTemp.set(x, y);
            drawSmallButton(canvas, button, pointFTemp);
        }
    }

    /**
     * Same drawing as drawButton but in a square 2 * smallButtonWH2 across, at a position passed
     * in rather than the button's stored location.
     */
    private void drawSmallButton(Canvas canvas, HomePanButton button, PointF pointFTemp) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);

        Bitmap bitmap = button.currentImage();
        int tWidth = bitmap.getWidth();
        int tHeight = bitmap.getHeight();

        rectSrcTemp.set(0, 0, tWidth, tHeight);
        rectFDestTemp.set(-smallButtonWH2, -smallButtonWH2, smallButtonWH2, smallButtonWH2);

        canvas.save();
        canvas.translate(pointFTemp.x, pointFTemp.y);
        canvas.rotate(-degree);
        canvas.drawBitmap(bitmap, rectSrcTemp, rectFDestTemp, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = button.getText();
        paint.setTextSize(density * ((text.length() > 2) ? 24 : 28));

        if (button.isEnalbed()) {
            if (button.isSelected()) {
                paint.setColor(context.getColor(R.color.colorMainFill));
            } else {
                paint.setColor(context.getColor(R.color.colorMainTone));
            }
        } else {
            paint.setColor(context.getColor(R.color.colorGray));
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float baseLine = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float offset_y = rectFDestTemp.centerY() + baseLine;
        canvas.drawText(text, rectFDestTemp.centerX(), offset_y, paint);
        canvas.restore();
    }

    /**
     * Filled disc of radius rForSecondsCircle in the background colour, drawn after the small
     * buttons to hide the parts that overlap the dial.
     */
    private void drawSmallButtonsCover(Canvas canvas) {
        paint.reset();
        paint.setColor(context.getColor(R.color.colorMainBackground));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1f);
        canvas.drawCircle(center.x, center.x, rForSecondsCircle, paint);
    }

    /**
     * Cancels and drops each animator; exceptions are swallowed so one failure does not skip the
     * others, and the getters build fresh animators if they are needed again.
     */
    public void onDestroy() {
        try {
            if (valueAnimatorRotate != null) {
                valueAnimatorRotate.cancel();
                valueAnimatorRotate = null;
            }
        } catch (Exception ignored) {
        }
        try {
            if (valueAnimatorScale != null) {
                valueAnimatorScale.cancel();
                valueAnimatorScale = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (valueAnimatorAlpha != null) {
                valueAnimatorAlpha.cancel();
                valueAnimatorAlpha = null;
            }
        } catch (Exception ignored) {
        }
    }

    //region busying button
    private boolean showSavingImage;
    private boolean showSavingCinema;

    /**
     * Written by the animator update listeners and read by the draw methods: rotate in degrees,
     * scale as a factor, alpha as 0 to 255.
     */
    private float rotate = 0;
    private float scale = 1;
    private float alpha;

    /**
     * Busy ring over a button: a thick arc counter-rotated like the icon, then turned by rotate
     * and shrunk by scale as the animators run.
     */
    private void drawButtonBusying(Canvas canvas, HomePanButton button) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(density * 8);
        rectFDestTemp.set(-circleButtonWH / 2, -circleButtonWH / 2, circleButtonWH / 2, circleButtonWH / 2);
        PointF location = button.getLocation();
        canvas.save();
        canvas.translate(location.x, location.y);
        canvas.rotate(-degree + rotate);
        canvas.scale(scale, scale);
        // Starts at -45 degrees and sweeps 270, leaving a 90-degree gap that makes the spin
        // visible.
        canvas.drawArc(rectFDestTemp, -45, 270, false, paint);
        canvas.restore();
    }

    /**
     * Draws the arrow bitmap scaled to 9 by 24 density units near the right edge, faded by alpha.
     * Example density 2: 18 by 48 px, centred at (width - 18, height/2 - 24).
     */
    private void drawArrow(Canvas canvas) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha((int) alpha);
        Bitmap bitmap = getBitmapArrow();
        int t_width = (int) (9 * density);
        int t_height = (int) (24 * density);
        rectSrcTemp.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // t_width / 2 and t_height / 2 use integer division, so an odd pixel size loses half a
        // pixel on each side.
        rectFDestTemp.set(-t_width / 2, -t_height / 2, t_width / 2, t_height / 2);

        canvas.save();
        canvas.translate(getWidth() - t_width, getHeight() / 2f - t_height / 2f);
        canvas.rotate(-degree);
        canvas.drawBitmap(bitmap, rectSrcTemp, rectFDestTemp, paint);
        canvas.restore();
    }

    private ValueAnimator valueAnimatorAlpha;

    /**
     * Unlike the rotate and scale getters, this one starts its animator when it first creates it;
     * alpha runs 0, 180, 255 over one cycle.
     */
    private ValueAnimator getValueAnimatorAlpha() {
        if (valueAnimatorAlpha == null) {
            valueAnimatorAlpha = ValueAnimator.ofFloat(0.0f, 180f, 255);
            valueAnimatorAlpha.setDuration(kAnimatorTimes);
            valueAnimatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alpha = (float) animation.getAnimatedValue();
                    H2thCircleButtonsView.this.postInvalidate();
                }
            });
            valueAnimatorAlpha.start();
        }
        return valueAnimatorAlpha;
    }

    private ValueAnimator valueAnimatorRotate;

    /**
     * One cycle turns 0 to 360 degrees, through 180 at mid-cycle; it is not started here, and the
     * busy-flag setters start or cancel it.
     */
    private ValueAnimator getValueAnimatorRotate() {
        if (valueAnimatorRotate == null) {
            valueAnimatorRotate = ValueAnimator.ofFloat(0.0f, 180, 360);
            valueAnimatorRotate.setDuration(kAnimatorTimes);
            valueAnimatorRotate.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimatorRotate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    H2thCircleButtonsView.this.rotate = (float) animation.getAnimatedValue();
                    H2thCircleButtonsView.this.postInvalidate();
                }
            });
        }
        return valueAnimatorRotate;
    }

    private ValueAnimator valueAnimatorScale;

    /**
     * One cycle scales 1.0, 0.6, 0.5 and back to 1.0 at even steps, so the ring pulses; it is
     * started and cancelled with the rotate animator.
     */
    private ValueAnimator getValueAnimatorScale() {
        if (valueAnimatorScale == null) {
            valueAnimatorScale = ValueAnimator.ofFloat(1.0f, 0.6f, 0.5f, 1);
            valueAnimatorScale.setDuration(kAnimatorTimes);
            valueAnimatorScale.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    H2thCircleButtonsView.this.scale = (float) animation.getAnimatedValue();
                    H2thCircleButtonsView.this.postInvalidate();
                }
            });
        }
        return valueAnimatorScale;
    }

    /**
     * Same lazy pattern as the other getters, using the common pan images and forwarding clicks to
     * onClickSwitchModeButton.
     */
    private HomePanButton getSwitchModeButton() {
        if (switchModeButton == null) {
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_normal);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_selected);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            switchModeButton = new HomePanButton();
            switchModeButton.setNormalImage(scan_bitmap);
            switchModeButton.setSelectedImage(able_bitmap);
            switchModeButton.setDisabledImage(disable_bitmap);
            switchModeButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSwitchModeButton();
                }
            });
        }
        return switchModeButton;
    }

    /**
     * The B button is created once; when the first FunctionControlManager check is true an FHI
     * button with the same click handler is also created, and the DeviceManager flag chooses which
     * of the two is returned.
     */
    private HomePanButton getModeBButton() {
        if (modeBButton == null) {
            modeBButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_b_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_b_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_b_disabled);
            modeBButton.setNormalImage(normalImage);
            modeBButton.setSelectedImage(selectedImage);
            modeBButton.setDisabledImage(disabledImage);
            modeBButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeBButton();
                }
            });
        }
        if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            if (modeFHIButton == null) {
                modeFHIButton = new HomePanButton();
                Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_fhi_normal);
                Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_fhi_selected);
                Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_fhi_disabled);
                modeFHIButton.setNormalImage(normalImage);
                modeFHIButton.setSelectedImage(selectedImage);
                modeFHIButton.setDisabledImage(disabledImage);
                modeFHIButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                    @Override
                    public void onClicked() {
                        onClickModeBButton();
                    }
                });
            }
            return DeviceManager.getInstance().isShowBOnBParaTitleChina() ? modeBButton : modeFHIButton;
        } else {
            return modeBButton;
        }
    }

    private HomePanButton getModeCButton() {
        if (modeCButton == null) {
            modeCButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_c_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_c_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_c_disabled);
            modeCButton.setNormalImage(normalImage);
            modeCButton.setSelectedImage(selectedImage);
            modeCButton.setDisabledImage(disabledImage);
            modeCButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeCButton();
                }
            });
        }
        // Enabled state is recomputed on every call from FunctionControlManager, so a setEnabled
        // made elsewhere lasts only until the next rebuild; the CPA, DPD, PW, CWD and M getters do
        // the same.
        modeCButton.setEnabled(FunctionControlManager.getInstance().isDisplayMode_ModeC_Enabled());
        return modeCButton;
    }

    private HomePanButton getModeCPAButton() {
        if (modeCPAButton == null) {
            modeCPAButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cpa_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cpa_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cpa_disabled);
            modeCPAButton.setNormalImage(normalImage);
            modeCPAButton.setSelectedImage(selectedImage);
            modeCPAButton.setDisabledImage(disabledImage);
            modeCPAButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeCPAButton();
                }
            });
        }
        modeCPAButton.setEnabled(FunctionControlManager.getInstance().isDisplayMode_CPA_Enabled());
        return modeCPAButton;
    }

    private HomePanButton getModeDPDButton() {
        if (modeDPDButton == null) {
            modeDPDButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_dpd_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_dpd_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_dpd_disabled);
            modeDPDButton.setNormalImage(normalImage);
            modeDPDButton.setSelectedImage(selectedImage);
            modeDPDButton.setDisabledImage(disabledImage);
            modeDPDButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeDPDButton();
                }
            });
        }
        modeDPDButton.setEnabled(FunctionControlManager.getInstance().isDisplayMode_DPD_Enabled());
        return modeDPDButton;
    }


    private HomePanButton getModePWButton() {
        if (modePWButton == null) {
            modePWButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_pw_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_pw_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_pw_disabled);
            modePWButton.setNormalImage(normalImage);
            modePWButton.setSelectedImage(selectedImage);
            modePWButton.setDisabledImage(disabledImage);
            modePWButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModePWButton();
                }
            });
        }
        // PW is disabled while showUnitRT is set, even when the mode D function is on.
        modePWButton.setEnabled(FunctionControlManager.getInstance().isDisplayMode_ModeD_Enabled() && !homeMultiBShowControl.showUnitRT);
        return modePWButton;
    }

    private HomePanButton getModePWUpdateButton() {
        if (modePWUpdateButton == null) {
            modePWUpdateButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_disabled);
            modePWUpdateButton.setNormalImage(normalImage);
            modePWUpdateButton.setSelectedImage(selectedImage);
            modePWUpdateButton.setDisabledImage(disabledImage);
            modePWUpdateButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModePWUpdateButton();
                }
            });
        }
        return modePWUpdateButton;
    }

    private HomePanButton getModeCWDButton() {
        if (modeCWDButton == null) {
            modeCWDButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cw_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cw_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_cw_disabled);
            modeCWDButton.setNormalImage(normalImage);
            modeCWDButton.setSelectedImage(selectedImage);
            modeCWDButton.setDisabledImage(disabledImage);
            modeCWDButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeCWDButton();
                }
            });
        }
        // CWD depends only on showUnitRT; whether CW appears at all is decided by isSupportCW
        // where the list is built.
        modeCWDButton.setEnabled(!homeMultiBShowControl.showUnitRT);
        return modeCWDButton;
    }

    private HomePanButton getModeCWDUpdateButton() {
        if (modeCWDUpdateButton == null) {
            modeCWDUpdateButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_disabled);
            modeCWDUpdateButton.setNormalImage(normalImage);
            modeCWDUpdateButton.setSelectedImage(selectedImage);
            modeCWDUpdateButton.setDisabledImage(disabledImage);
            modeCWDUpdateButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeCWDUpdateButton();
                }
            });
        }
        return modeCWDUpdateButton;
    }

    private HomePanButton getModeMButton() {
        if (modeMButton == null) {
            modeMButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_m_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_m_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mode_m_disabled);
            modeMButton.setNormalImage(normalImage);
            modeMButton.setSelectedImage(selectedImage);
            modeMButton.setDisabledImage(disabledImage);
            modeMButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeMButton();
                }
            });
        }
        // M needs the mode M function and no showUnitRT.
        modeMButton.setEnabled(FunctionControlManager.getInstance().isDisplayMode_ModeM_Enabled() && !homeMultiBShowControl.showUnitRT);
        return modeMButton;
    }

    private HomePanButton getSwitchFreqButton() {
        if (switchFreqButton == null) {
            switchFreqButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_switch_freq_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_switch_freq_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_switch_freq_disabled);
            switchFreqButton.setNormalImage(normalImage);
            switchFreqButton.setSelectedImage(selectedImage);
            switchFreqButton.setDisabledImage(disabledImage);
            switchFreqButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSwitchFreqButton();
                }
            });
        }
        return switchFreqButton;
    }

    /**
     * Public and with no enabled recomputation, so setHShowControl and
     * setQuickMeasureButtonDisabled set its state.
     */
    public HomePanButton getQuickMeasureButton() {
        if (quickMeasureButton == null) {
            quickMeasureButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_measure_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_measure_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_measure_disabled);
            quickMeasureButton.setNormalImage(normalImage);
            quickMeasureButton.setSelectedImage(selectedImage);
            quickMeasureButton.setDisabledImage(disabledImage);
            quickMeasureButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickQuickMeasureButton();
                }
            });
        }
        return quickMeasureButton;
    }

    private HomePanButton getMarkButton() {
        if (markButton == null) {
            markButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mark_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mark_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mark_disabled);
            markButton.setNormalImage(normalImage);
            markButton.setSelectedImage(selectedImage);
            markButton.setDisabledImage(disabledImage);
            markButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickMarkButton();
                }
            });
        }
        return markButton;
    }

    private HomePanButton getSaveImageButton() {
        if (saveImageButton == null) {
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_normal);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_selected);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_disabled);
            saveImageButton = new HomePanButton();
            saveImageButton.setNormalImage(scan_bitmap);
            saveImageButton.setSelectedImage(able_bitmap);
            saveImageButton.setDisabledImage(disable_bitmap);
            saveImageButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSaveImageButton();
                }
            });
        }
        return saveImageButton;
    }

    private HomePanButton getSaveCinemaButton() {
        if (saveCinemaButton == null) {
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_normal);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_selected);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_disabled);
            saveCinemaButton = new HomePanButton();
            saveCinemaButton.setNormalImage(scan_bitmap);
            saveCinemaButton.setSelectedImage(able_bitmap);
            saveCinemaButton.setDisabledImage(disable_bitmap);
            saveCinemaButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSaveCinemaButton();
                }
            });
        }
        return saveCinemaButton;
    }


    private HomePanButton getMeasuresPackagesButton() {
        if (measuresPackagesButton == null) {
            measuresPackagesButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_calculate_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_calculate_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_calculate_disabled);
            measuresPackagesButton.setNormalImage(normalImage);
            measuresPackagesButton.setSelectedImage(selectedImage);
            measuresPackagesButton.setDisabledImage(disabledImage);
            measuresPackagesButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickMeasuresPackagesButton();
                }
            });
        }
        return measuresPackagesButton;
    }

    private HomePanButton getQuickAngleButton() {
        if (quickAngleButton == null) {
            quickAngleButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_quick_angle_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_quick_angle_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_quick_angle_disabled);
            quickAngleButton.setNormalImage(normalImage);
            quickAngleButton.setSelectedImage(selectedImage);
            quickAngleButton.setDisabledImage(disabledImage);
            quickAngleButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickQuickAngleButton();
                }
            });
        }
        return quickAngleButton;
    }

    /**
     * Uses the same disabled image for all three states and attaches no click listener;
     * getPlaceHolderButton2 is the same with its own instance.
     */
    private HomePanButton getPlaceholderButton1() {
        if (placeholderButton1 == null) {
            placeholderButton1 = new HomePanButton();
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            placeholderButton1.setNormalImage(scan_bitmap);
            placeholderButton1.setSelectedImage(able_bitmap);
            placeholderButton1.setDisabledImage(disable_bitmap);
        }
        return placeholderButton1;
    }

    private HomePanButton getPlaceHolderButton2() {
        if (placeholderButton2 == null) {
            placeholderButton2 = new HomePanButton();
            Bitmap scan_bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            Bitmap able_bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            Bitmap disable_bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pan2_common_disabled);
            placeholderButton2.setNormalImage(scan_bitmap2);
            placeholderButton2.setSelectedImage(able_bitmap2);
            placeholderButton2.setDisabledImage(disable_bitmap2);
        }
        return placeholderButton2;
    }

    private HomePanButton modeMUpdateButton;

    /**
     * Shares the pw_update images with the PW and CWD update buttons; clicks go to
     * OnClickModeMUpdateButton.
     */
    private HomePanButton getModeMUpdateButton() {
        if (modeMUpdateButton == null) {
            modeMUpdateButton = new HomePanButton();
            Bitmap normalImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_normal);
            Bitmap selectedImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_selected);
            Bitmap disabledImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pw_update_disabled);
            modeMUpdateButton.setNormalImage(normalImage);
            modeMUpdateButton.setSelectedImage(selectedImage);
            modeMUpdateButton.setDisabledImage(disabledImage);
            modeMUpdateButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickModeMUpdateButton();
                }
            });
        }
        return modeMUpdateButton;
    }

    private HomePanButton getSaveRTImageButton() {
        if (saveRTImageButton == null) {
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_normal);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_selected);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_image_disabled);
            saveRTImageButton = new HomePanButton();
            saveRTImageButton.setNormalImage(scan_bitmap);
            saveRTImageButton.setSelectedImage(able_bitmap);
            saveRTImageButton.setDisabledImage(disable_bitmap);
            saveRTImageButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSaveRTImageButton();
                }
            });
        }
        return saveRTImageButton;
    }

    private HomePanButton getSaveRTCinemaButton() {
        if (saveRTCinemaButton == null) {
            Bitmap scan_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_normal);
            Bitmap able_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_selected);
            Bitmap disable_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_save_cinema_disabled);
            saveRTCinemaButton = new HomePanButton();
            saveRTCinemaButton.setNormalImage(scan_bitmap);
            saveRTCinemaButton.setSelectedImage(able_bitmap);
            saveRTCinemaButton.setDisabledImage(disable_bitmap);
            saveRTCinemaButton.setOnClickecListener(new HomePanButton.OnClickedListener() {
                @Override
                public void onClicked() {
                    onClickSaveRTCinemaButton();
                }
            });
        }
        return saveRTCinemaButton;
    }

    /**
     * Each onClick method forwards to the listener method of the same purpose when a listener is
     * set; a null listener drops the click.
     */
    private void onClickSwitchFreqButton() {
        if (listener != null) {
            listener.onClickSwitchFreqButton();
        }
    }

    private void onClickMarkButton() {
        if (listener != null) {
            listener.onClickMarkButton();
        }
    }

    /**
     * Quick measure clicks reach IListener.onClickMeasureButton.
     */
    private void onClickQuickMeasureButton() {
        if (listener != null) {
            listener.onClickMeasureButton();
        }
    }

    private void onClickSwitchModeButton() {
        if (listener != null) {
            listener.onClickSwitchModeButton();
        }
    }

    private void onClickModeBButton() {
        if (listener != null) {
            listener.OnClickModeBButton();
        }
    }

    private void onClickModeCButton() {
        if (listener != null) {
            listener.OnClickModeCButton();
        }
    }

    private void onClickModeCPAButton() {
        if (listener != null) {
            listener.OnClickModeCPAButton();
        }
    }

    private void onClickModeDPDButton() {
        if (listener != null) {
            listener.OnClickModeDPDButton();
        }
    }

    /**
     * PW clicks reach IListener.OnClickModeDButton.
     */
    private void onClickModePWButton() {
        if (listener != null) {
            listener.OnClickModeDButton();
        }
    }

    private void onClickModePWUpdateButton() {
        if (listener != null) {
            listener.OnClickModePWUpdateButton();
        }
    }

    private void onClickModeCWDButton() {
        if (listener != null) {
            listener.OnClickModeCWDButton();
        }
    }

    private void onClickModeCWDUpdateButton() {
        if (listener != null) {
            listener.OnClickModeCWDUpdateButton();
        }
    }

    private void onClickModeMButton() {
        if (listener != null) {
            listener.OnClickModeMButton();
        }
    }

    private void onClickSaveImageButton() {
        if (listener != null) {
            listener.onClickSaveImageButton();
        }
    }

    private void onClickSaveCinemaButton() {
        if (listener != null) {
            listener.onClickSaveCinemaButton();
        }
    }

    private void onClickMeasuresPackagesButton() {
        if (listener != null) {
            listener.onClickMeasuresPackagesButton();
        }
    }

    private void onClickQuickAngleButton() {
        if (listener != null) {
            listener.OnClickQuickAngleButton();
        }
    }

    private void onClickModeMUpdateButton() {
        if (listener != null) {
            listener.OnClickModeMUpdateButton();
        }
    }

    private void onClickSaveRTImageButton() {
        if (listener != null) {
            listener.onClickSaveRTImageButton();
        }
    }

    private void onClickSaveRTCinemaButton() {
        if (listener != null) {
            listener.onClickSaveRTCinemaButton();
        }
    }

    /**
     * Decoded once and cached for drawArrow.
     */
    private Bitmap getBitmapArrow() {
        if (bitmap_arrow == null) {
            bitmap_arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.indicator_rotate_able);
        }
        return bitmap_arrow;
    }


    /**
     * Only a change acts. Image, cinema and real-time image saving share one rotate and one scale
     * animator, so turning any of the three off cancels the spin for all of them.
     */
    public void setShowSavingImage(boolean showSavingImage) {
        if (showSavingImage != this.showSavingImage) {
            this.showSavingImage = showSavingImage;
            if (this.showSavingImage) {
                getValueAnimatorRotate().start();
                getValueAnimatorScale().start();
            } else {
                getValueAnimatorRotate().cancel();
                getValueAnimatorScale().cancel();
            }
        }
    }

    public void setShowSavingCinema(boolean showSavingCinema) {
        if (showSavingCinema != this.showSavingCinema) {
            this.showSavingCinema = showSavingCinema;
            if (this.showSavingCinema) {
                getValueAnimatorRotate().start();
                getValueAnimatorScale().start();
            } else {
                getValueAnimatorRotate().cancel();
                getValueAnimatorScale().cancel();
            }
        }
    }

    //endregion


    //region Real time save Video
    private boolean showSavingRTCinema;

    /**
     * Unlike the busy flags, this starts no animator; the progress ring redraws when
     * setSavingRTCinemaProgress posts an invalidate.
     */
    public void setShowingRealTimeCinema(boolean showSavingRTCinema) {
        this.showSavingRTCinema = showSavingRTCinema;
        this.postInvalidate();
    }

    /**
     * Progress values from RTSaveCineProgressData; both are 0 until the first progress update.
     */
    private int savingRTCinemaMaxTime = 0;
    private int savingRTCinemaCurTime = 0;

    /**
     * A null update is ignored. postInvalidate may be called from a non-UI thread, so progress can
     * arrive from a worker thread.
     */
    public void setSavingRTCinemaProgress(RTSaveCineProgressData data) {
        if (data != null) {
            savingRTCinemaMaxTime = data.getMaxTime();
            savingRTCinemaCurTime = data.getCurTime();
            this.postInvalidate();
        }
    }

    /**
     * Darkens the button with a translucent disc 8 density units smaller than it, then draws a
     * progress arc and a current/max label, all counter-rotated like the icon.
     */
    private void drawSavingRTCinemaProgress(Canvas canvas, HomePanButton button) {
        paint.reset();
        rectFDestTemp.set(-circleButtonWH / 2, -circleButtonWH / 2, circleButtonWH / 2, circleButtonWH / 2);
        PointF location = button.getLocation();
        canvas.save();
        canvas.translate(location.x, location.y);
        canvas.rotate(-degree);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#80000000"));
        canvas.drawCircle(rectFDestTemp.centerX(), rectFDestTemp.centerY(), (circleButtonWH / 2 - 8 * density), paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(context.getColor(R.color.colorMainFill));
        paint.setStrokeWidth(8 * density);
        // Fraction of 360 degrees, swept clockwise from the top at -90. Example: cur 5000 and max
        // 20000 give 0.25 * 360 = 90 degrees.
        float arcAngle = ((float) savingRTCinemaCurTime / savingRTCinemaMaxTime) * 360;
        canvas.drawArc(rectFDestTemp, -90, arcAngle, false, paint);

        // Integer division by 1000: cur 5000 and max 20000 give "5/20", which is longer than three
        // characters and so uses circleButtonWH / 4; "5/9" uses circleButtonWH / 3.
        String time = savingRTCinemaCurTime / 1000 + "/" + savingRTCinemaMaxTime / 1000;
        if (time.length() > 3) {
            paint.setTextSize(circleButtonWH / 4);
        } else {
            paint.setTextSize(circleButtonWH / 3);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // Lowering the baseline by a third of the text size centres the label roughly on the
        // button.
        canvas.drawText(time, rectFDestTemp.centerX(), rectFDestTemp.centerY() + (paint.getTextSize() / 3), paint);
        canvas.restore();
    }
    //endregion

    //region Real time Capture
    private boolean showSavingRTImage;

    /**
     * Same change-only start and cancel as setShowSavingImage, on the same shared animators.
     */
    public void setShowSavingRTImage(boolean showSavingRTImage) {
        if (showSavingRTImage != this.showSavingRTImage) {
            this.showSavingRTImage = showSavingRTImage;
            if (this.showSavingRTImage) {
                getValueAnimatorRotate().start();
                getValueAnimatorScale().start();
            } else {
                getValueAnimatorRotate().cancel();
                getValueAnimatorScale().cancel();
            }
        }
    }
    //endregion

    public void setSaveRTImageButtonDisabled(boolean disabled) {
        this.getSaveRTImageButton().setEnabled(!disabled);
        this.invalidate();
    }

    /**
     * Inverts its argument like the other disabled setters and redraws.
     */
    public void setSaveRTCinemaButtonDisabled(boolean disabled) {
        this.getSaveRTCinemaButton().setEnabled(!disabled);
        this.invalidate();
    }

    /**
     * Callbacks for button clicks, each reached through the matching private onClick method when
     * the debounce lets a release through.
     */
    public interface IListener {
        void onClickSwitchModeButton();

        void OnClickModeBButton();

        void OnClickModeCButton();

        void OnClickModeCPAButton();

        void OnClickModeDPDButton();

        void OnClickModeDButton();

        void OnClickModePWUpdateButton();

        void OnClickModeCWDButton();

        void OnClickModeCWDUpdateButton();

        void OnClickModeMButton();

        void onClickSwitchFreqButton();

        void onClickMarkButton();

        void onClickMeasureButton();

        void onClickSaveImageButton();

        void onClickSaveCinemaButton();

        void onClickMeasuresPackagesButton();

        void OnClickQuickAngleButton();

        void OnClickModeMUpdateButton();

        void onClickSaveRTImageButton();

        void onClickSaveRTCinemaButton();
    }
}
