/*
 * Runs the home screen's step-by-step tutorial as a single shared instance. Each step builds a
 * GuideBuilder overlay on a view id or a computed rectangle, and that overlay's dismiss listener
 * starts the next step. The chain runs from the side menu, probe and patient buttons, through
 * gestures on the ultrasound area, freeze, rotating the second circle and measuring, to a closing
 * screen. Every step shows its overlay on the activity stored by startGuide and replaces the
 * shared guide field, so guide always refers to the overlay on screen. startGuide must run first,
 * and recoveryStatus undoes the settings it changes.
 */
package com.selletix.android.pu.Utils.GuideView.Home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Home.HomePanButton;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.GuideView.library.Component;
import com.selletix.android.pu.Utils.GuideView.library.GuideBuilder;
import com.selletix.android.pu.Utils.GuideView.library.GuideView;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.H2thCircleButtonsView;
import com.selletix.android.pu.View.Home.H3thCircleButtonsView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;

public class HomeGuideManager {
    /**
     * Lazily created by getInstance, so onProbeDisconnect and isInGuide see the same guide and
     * isGuiding as the startGuide call.
     */
    private static HomeGuideManager sInstance;
    private static final int STEP_IN_NONE = 0;
    private static final int STEP_IN_ADJUST = 1;
    private static final int STEP_IN_MEASURE = 2;

    private GuideView guide;
    private boolean isGuiding;
    /**
     * Absolute bounds of the second circle view, captured in rotateMenuGuide and read later in
     * showMeasureBtnGuide.
     */
    private Rect secondCircleButtonsRect;
    /**
     * Offset of the quick measure button from the second circle's centre, taken while the circle
     * is at 0 degrees, with y made positive upward.
     */
    private float measureBtnX0, measureBtnY0;
    private HomeViewModel mViewModel = null;
    private Activity activity;
    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized HomeGuideManager getInstance(){
        if (sInstance == null)
            sInstance = new HomeGuideManager();
        return sInstance;
    }

    public void startGuide(FragmentActivity owner){
        // The activity is stored before the probe check so that showMessage has a context even
        // when the guide does not start.
        activity = owner;
        // With no probe connected, only a message is shown, and isGuiding and mViewModel stay
        // unchanged.
        if (!DeviceManager.getInstance().isProbeConnected()){
            showMessage(R.string.info_connect_probe);
            return;
        }

        // The view model comes from the activity's own store, so it is the same HomeViewModel
        // instance the home screen uses for that store.
        mViewModel = new ViewModelProvider(owner.getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(owner.getApplication())).get(HomeViewModel.class);
        // The tutorial is recorded as finished as soon as it starts, before any step is completed.
        SPUtil.saveBoolean("PUHasFinishTutorials", true);
        // The idler time is set to 0 for the tutorial, and recoveryStatus puts back the stored
        // seconds if idler checking is enabled.
        DeviceManager.getInstance().changeImageIdlerSeconds(0);
        // On tablets the orientation is locked for the tutorial, and recoveryStatus resets it to
        // unspecified.
        if (BaseApplication.getInstance().isTablet())
            owner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // The middle buttons are hidden for the whole tutorial, and recoveryStatus makes them
        // visible again.
        owner.findViewById(R.id.middle_buttons_group).setVisibility(View.INVISIBLE);

        showMenuBtnGuide();

        // The flag is set after the first overlay is requested, and onProbeDisconnect and the
        // freeze step's delayed task read it.
        isGuiding = true;
    }

    public void onProbeDisconnect(){
        // This acts only while guiding. If no overlay was created, the message still shows but the
        // status is not restored.
        if (isGuiding){
            showMessage(R.string.error_probe_disconnect);
            if (guide != null){
                guide.clear();
                recoveryStatus();
            }
        }
    }

    public boolean isInGuide(){
        return isGuiding;
    }

    /**
     * Requires a successful startGuide, because activity and mViewModel are dereferenced without
     * null checks. It clears isGuiding first, so pending delayed steps stop.
     */
    public void recoveryStatus(){
        isGuiding = false;
        // Both values are unboxed from getValue, so they must have been set in StorageManager.
        boolean openIdlerCheck = StorageManager.getInstance().checkingImageIdler().getValue();
        int idlerSeconds = StorageManager.getInstance().secondsForCheckImageIdler().getValue();
        if (openIdlerCheck){
            DeviceManager.getInstance().changeImageIdlerSeconds(idlerSeconds);
        }
        if (BaseApplication.getInstance().isTablet())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Releases the freeze command on the shared view model when the tutorial is left.
        mViewModel.freezeCommand(false);

        activity.findViewById(R.id.middle_buttons_group).setVisibility(View.VISIBLE);
    }

    private void showMessage(int msgId){
        // No dialog is built once the activity is gone or finishing, since showing it would need a
        // live window.
        if (activity == null || activity.isFinishing())
            return;

        new AlertDialog.Builder(activity, R.style.AlertDialogForPua)
                .setMessage(msgId)
                .setPositiveButton(R.string.ok, (dialog, which) -> {

                })
                .create().show();
    }

    /**
     * First step: it highlights the side menu button with rounded corners and padding, and
     * dismissing it leads to the probe button step.
     */
    private void showMenuBtnGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.side_menu_button)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showProbeBtnGuide();
                    }
                });
        builder.addComponent(new MenuBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
    }

    /**
     * It highlights the probe switch with graph style 1. Its enter animation is off, as in most
     * later steps, so the hand-off from the previous overlay is immediate.
     */
    private void showProbeBtnGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.switch_probe_button)
                .setHighTargetGraphStyle(1)
                .setHighTargetPadding(10)
                .setShowEnterAnimation(false);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showPatientBtnGuide();
                    }
                });
        builder.addComponent(new ProbeBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
    }

    /**
     * It highlights the patient id button, and dismissing it moves on to the ultrasound-area
     * gesture steps.
     */
    private void showPatientBtnGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.patientid_button)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10)
                .setShowEnterAnimation(false);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showChangeDeptGuide();
                    }
                });
        builder.addComponent(new PatientBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
    }

    /**
     * A transparent overlay (alpha 0) over the ultrasound area with the target touchable and
     * clicks allowed, so the user's gestures reach the image. Only an UP or DOWN slide ends this
     * step.
     */
    private void showChangeDeptGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true)
                .setAllowClick();
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showChangeGNGuide();
                    }
                });
        builder.addComponent(new ChangeDepthComponent());

        guide = builder.createGuide();
        guide.show(activity);
        guide.setOnSlideListener(new GuideBuilder.OnSlideListener() {
            @Override
            public void onSlideListener(GuideBuilder.SlideState slideState) {
                if (slideState == GuideBuilder.SlideState.DOWN ||
                        slideState == GuideBuilder.SlideState.UP) {
                    guide.dismiss();
                }
            }
        });
    }



    /**
     * The hint component depends on the current orientation: landscape uses ChangeGNLandComponent
     * and any other orientation uses ChangeGNComponent.
     */
    private void showChangeGNGuide(){
        Component comp = new ChangeGNComponent();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            comp = new ChangeGNLandComponent();
        }

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.guide_gn_layout)
                .setAlpha(0)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showChangeTGCGuide();
                    }
                }).addComponent(comp);

        guide = builder.createGuide();
        guide.show(activity);
        // Only a LEFT or RIGHT slide dismisses this step. Vertical slides leave it showing.
        guide.setOnSlideListener(new GuideBuilder.OnSlideListener() {
            @Override
            public void onSlideListener(GuideBuilder.SlideState slideState) {
                if (slideState == GuideBuilder.SlideState.LEFT ||
                        slideState == GuideBuilder.SlideState.RIGHT) {
                    guide.dismiss();
                }
            }
        });
    }

    /**
     * The same transparent, touchable ultrasound overlay as the depth step, with clicks allowed,
     * but a horizontal slide advances it.
     */
    private void showChangeTGCGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true)
                .setAllowClick();
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showChangeFocusGuide();
                    }
                }).addComponent(new ChangeTGCComponent());

        guide = builder.createGuide();
        guide.show(activity);
        guide.setOnSlideListener(new GuideBuilder.OnSlideListener() {
            @Override
            public void onSlideListener(GuideBuilder.SlideState slideState) {
                if (slideState == GuideBuilder.SlideState.LEFT ||
                        slideState == GuideBuilder.SlideState.RIGHT) {
                    guide.dismiss();
                }
            }
        });
    }

    /**
     * This step is ended by a long press on the ultrasound area rather than by a slide.
     */
    private void showChangeFocusGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showFreezeBtnGuide();
                    }
                }).addComponent(new ChangeFocusComponent());
        guide = builder.createGuide();
        guide.show(activity);
        guide.setOnLongPressListener(new GuideBuilder.OnLongPressListener() {
            @Override
            public void onLongPress() {
                guide.dismiss();
            }
        });
    }

    /**
     * A bare transparent overlay with no component and no listeners. It fills the gap while the
     * freeze step waits before the rotate step, and it becomes the guide that the delayed task
     * dismisses.
     */
    private void guideWaiting(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true);
        guide = builder.createGuide();
        guide.show(activity);
    }

    private void showFreezeBtnGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.freeze_button)
                .setHighTargetGraphStyle(1)
                .setAlpha(0)
                .setHighTargetPadding(10)
                .setTargetTouchable(true);
        // On dismiss, the placeholder overlay goes up at once, and 400 ms later the rotate step
        // replaces it.
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        guideWaiting();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the probe disconnected during the 400 ms wait, recoveryStatus
                                // has cleared isGuiding and the chain stops here.
                                if (!isGuiding)
                                    return;
                                guide.dismiss();
                                rotateMenuGuide();
                            }
                        }, 400);
                    }
                });
        builder.addComponent(new FreezeBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
        // A click on the highlighted freeze button dismisses the step and triggers the delayed
        // hand-off above.
        guide.setOnClickListener(new GuideBuilder.OnClickListener() {
            @Override
            public void onClick() {
                guide.dismiss();
            }
        });
    }

    /**
     * Gets the second circle ready for the measurement steps. It freezes the probe if it is not
     * frozen, resets the circle to 0 degrees, records the quick measure button's offset from the
     * circle centre, and then waits for the user's diagonal slide.
     */
    private void rotateMenuGuide(){
        if (!mViewModel.isFreezed())
            DeviceManager.getInstance().changeCurrentProbeFreezeStatus(true);

        H2thCircleButtonsView secondCircleButtonsView = activity.findViewById(R.id.second_circle_view);

        // Resetting the degree and the view rotation means the button location read next is for an
        // unrotated circle, which is what showMeasureBtnGuide's rotation formula assumes.
        if (secondCircleButtonsView.getDegree() != 0){
            secondCircleButtonsView.setDegree(0);
            secondCircleButtonsView.setRotation(0);
        }
        HomePanButton quickBtn = secondCircleButtonsView.getQuickMeasureButton();
        secondCircleButtonsRect = GuideView.getViewAbsRect(secondCircleButtonsView, 0, 0);
        // The button may not be laid out yet; read its location again after a short delay.
        if (quickBtn.getLocation().x != 0){
            // For example, with a 400x400 circle and the button at (300, 100) inside it, x0 = 300
            // - 200 = 100 and y0 = -100 + 200 = 100, so the button sits up and to the right of the
            // centre.
            measureBtnX0 = quickBtn.getLocation().x - secondCircleButtonsRect.width() / 2;
            measureBtnY0 = -quickBtn.getLocation().y + secondCircleButtonsRect.height() / 2;
        }else{
            // The delayed read updates only the offsets. The overlay below is still shown at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    measureBtnX0 = quickBtn.getLocation().x - secondCircleButtonsRect.width() / 2;
                    measureBtnY0 = -quickBtn.getLocation().y + secondCircleButtonsRect.height() / 2;
                }
            }, 400);
        }
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.cl_second_circle)
                .setAlpha(0)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showMeasureBtnGuide();
                    }
                });
        builder.addComponent(new RotateMenuComponent());
        guide = builder.createGuide();
        guide.show(activity);

        // Only an LT_RB slide ends this step, and the circle's degree after the slide is what
        // showMeasureBtnGuide reads.
        guide.setOnSlideListener(new GuideBuilder.OnSlideListener() {
            @Override
            public void onSlideListener(GuideBuilder.SlideState slideState) {
                if (slideState == GuideBuilder.SlideState.LT_RB) {
                    guide.dismiss();
                }
            }
        });
    }

    /**
     * Works out where the quick measure button now sits on screen after the user rotated the
     * second circle, and highlights a square of the button's size there instead of a view id.
     */
    private void showMeasureBtnGuide(){
        int btnSizeOri = (int) activity.getResources().getDimension(R.dimen.home_second_circle_button_wh);

        H2thCircleButtonsView secondCircleButtonsView = activity.findViewById(R.id.second_circle_view);
        // Math.abs drops the sign of the rotation, so both directions are rotated the same way.
        double degree = Math.abs(secondCircleButtonsView.getDegree());

        // Rotate the button's offset from the circle centre by the current menu rotation.
        double sin = Math.sin(Math.toRadians(degree));
        double cos = Math.cos(Math.toRadians(degree));
        int measureX, measureY;
        // Continuing the example: with rect (0, 0, 400, 400), whose centre is (200, 200), x0 = y0
        // = 100 and 90 degrees, sin = 1 and cos = 0, so measureX = 200 + (0 - 100) = 100 and
        // measureY = 200 - (100 + 0) = 100.
        measureX = (int) ((secondCircleButtonsRect.left + secondCircleButtonsRect.right) / 2 + (measureBtnX0 * cos - measureBtnY0 * sin));
        measureY = (int) ((secondCircleButtonsRect.top + secondCircleButtonsRect.bottom) / 2 - (measureBtnY0 * cos + measureBtnX0 * sin));

        Rect measureBtnRect = new Rect();
        // A square of btnSizeOri centred on the computed point. The half size uses integer
        // division, so an odd size loses one pixel.
        measureBtnRect.set(measureX - btnSizeOri / 2, measureY - btnSizeOri / 2,
                measureX + btnSizeOri / 2, measureY + btnSizeOri / 2);
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetRect(measureBtnRect)
                .setHighTargetGraphStyle(1)
                .setAlpha(0)
                .setHighTargetPadding(10)
                .setTargetTouchable(true)
                .setShowExitAnimation(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showMeasureDistanceGuide();
                    }
                });
        builder.addComponent(new MeasureBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
        // Tapping the highlighted square dismisses this step and leads to the distance measurement
        // step.
        guide.setOnClickListener(new GuideBuilder.OnClickListener() {
            @Override
            public void onClick() {
                guide.dismiss();
            }
        });
    }

    /**
     * Highlights the line quick measure button of the third circle. Its screen square is built
     * from the view's absolute rectangle plus the button's location inside it.
     */
    private void showMeasureDistanceGuide(){
        int btnSizeOri = (int) activity.getResources().getDimension(R.dimen.home_third_circles_button_wh);

        H3thCircleButtonsView thirdCircleButtonsView = activity.findViewById(R.id.third_circle_buttons_view);
        HomePanButton lineMeasure = thirdCircleButtonsView.getLineQuickMeasureButton();
        Rect viewRect = GuideView.getViewAbsRect(thirdCircleButtonsView, 0, 0);
        // After the offset, the rectangle's top-left is the button's top-left. For example, with
        // the view at (50, 60), the button at (120, 80) and a size of 40, the top-left is (50 +
        // 100, 60 + 60) = (150, 120).
        viewRect.offset((int) lineMeasure.getLocation().x - btnSizeOri / 2,
                (int) lineMeasure.getLocation().y - btnSizeOri / 2);
        Rect measureBtnRect = new Rect();
        // Continuing the example, the highlighted square is (150, 120, 190, 160), independent of
        // the view rectangle's original size.
        measureBtnRect.set(viewRect.left, viewRect.top,
                viewRect.left + btnSizeOri, viewRect.top + btnSizeOri);

        GuideBuilder builder = new GuideBuilder();
        builder.setTargetRect(measureBtnRect)
                .setHighTargetGraphStyle(1)
                .setAlpha(0)
                .setHighTargetPadding(10)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showDistanceMoveGuide();
                    }
                });
        builder.addComponent(new MeasureDistanceComponent());
        guide = builder.createGuide();
        guide.show(activity);
        guide.setOnClickListener(new GuideBuilder.OnClickListener() {
            @Override
            public void onClick() {
                guide.dismiss();
            }
        });
    }

    private void showDistanceMoveGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showMeasureSureGuide();
                    }
                }).addComponent(new DistanceMoveComponent());
                guide = builder.createGuide();
        guide.show(activity);
        // Unlike the earlier slide steps, a slide in any direction dismisses this one.
        guide.setOnSlideListener(new GuideBuilder.OnSlideListener() {
            @Override
            public void onSlideListener(GuideBuilder.SlideState slideState) {
                    guide.dismiss();
            }
        });
    }

    private void showMeasureSureGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setAlpha(0)
                .setTargetTouchable(true);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        showEndCheckBtnGuide();
                    }
                }).addComponent(new MeasureSureComponent());
        guide = builder.createGuide();
        guide.show(activity);
        // A quick click, not a plain click, confirms the measurement and moves on to the end-check
        // step.
        guide.setOnQuickClickListener(new GuideBuilder.OnQuickClickListener() {
            @Override
            public void onClick() {
                guide.dismiss();
            }
        });
    }

    /**
     * Last highlighted step: it points at the end-check button, and its dismissal opens the
     * closing screen.
     */
    private void showEndCheckBtnGuide(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.end_check_button)
                .setHighTargetCorner(20)
                .setHighTargetPadding(10);
        builder.setOnVisibilityChangedListener(
                new GuideBuilder.OnVisibilityChangedListener() {
                    @Override
                    public void onShown() {

                    }

                    @Override
                    public void onDismiss() {
                        guideFinish();
                    }
                });
        builder.addComponent(new EndCheckBtnComponent());
        guide = builder.createGuide();
        guide.show(activity);
    }

    /**
     * Final screen: it overlays the ultrasound area with the closing component and has no dismiss
     * listener, so the chain of steps ends here.
     */
    private void guideFinish(){
        GuideBuilder builder = new GuideBuilder();
        builder.setTargetViewId(R.id.rl_ultrasonic)
                .setOverlayTarget(true)
                .setTargetTouchable(true)
        .setShowEnterAnimation(false);
        builder.addComponent(new EndGuideComponent());
        guide = builder.createGuide();
        guide.show(activity);
        // The skip button text is set only after show, on the guide that was just created.
        guide.setSkipBtnText(R.string.title_setting_language_done);
    }

}
