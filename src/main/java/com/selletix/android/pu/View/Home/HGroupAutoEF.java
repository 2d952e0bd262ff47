/*
 * A custom RelativeLayout that builds the AutoEF panel from the home_autoef_group layout and turns
 * the view model's data into what the user sees. setAutoEFState drives the visibility of the tips,
 * buttons, radio group, results and outline view, and opens or closes the lock-screen and failure
 * dialogs. setAutoEFValues feeds the outline and the ED/ES/EF texts. Clicks and outline edits go
 * to the HomeViewModel, and some also go to the optional IListener. setHomeViewModel must be
 * called before any click or outline edit arrives, because mHomeViewModel is used without a null
 * check. Each screenshot hide method keeps the prior visibilities in fields for its matching
 * recovery method.
 */
package com.selletix.android.pu.View.Home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.AutoEF.AutoEFValues;
import com.selletix.android.pu.Model.Measure.AutoEFState;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.CustomView.NumberPickerDialog;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.ViewModel.Home.VMAutoEF;

import java.util.List;

public class HGroupAutoEF extends RelativeLayout implements View.OnClickListener, HAutoEFView.IListener {

    /**
     * Callbacks to the host. onAutoEFSelect gets VMAutoEF.kA4C or VMAutoEF.kA2C from the radio
     * group. onClickCalculateButton fires before the manual points are cleared and the calculate
     * command is sent.
     */
    public interface IListener {
        void onAutoEFSelect(int selection);
        void onClickCalculateButton();
    }

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /*-----------------------------------*/
    /*          AutoEF基本数据 - Start     */
    /*-----------------------------------*/

    private AutoEFState mAutoEFState = new AutoEFState();

    /**
     * A null value clears the panel: the outline is reset with null points and path at frame index
     * 0, and all three result texts become empty.
     */
    public void setAutoEFValues(AutoEFValues autoEFValues) {
        if (autoEFValues != null) {
            mAutoEFView.SetOutlinePointsForFrameIndex(
                    autoEFValues.outlinePercentPointsForCurrentFrameIndex,
                    autoEFValues.currentFrameIndex,
                    autoEFValues.outlinePath,
                    autoEFValues.currentFrameType
            );
            mTextViewResultED.setText(autoEFValues.ed);
            mTextViewResultES.setText(autoEFValues.es);
            mTextViewResultEF.setText(autoEFValues.ef);
        } else {
            mAutoEFView.SetOutlinePointsForFrameIndex(null, 0, null, 0);
            mTextViewResultED.setText("");
            mTextViewResultES.setText("");
            mTextViewResultEF.setText("");
        }
    }

    /**
     * A null state is ignored and leaves every view as it is. Otherwise the state is stored and
     * each flag is applied in turn. Later steps can overwrite earlier ones, so the order matters.
     */
    public void setAutoEFState(AutoEFState autoEFState) {
        if (autoEFState != null) {
            mAutoEFState = autoEFState;
            mLayoutResults.setVisibility(autoEFState.showResults ? View.VISIBLE : View.GONE);
            // The quality view is hidden on every state update. Only the screenshot recovery can
            // bring back an earlier visibility.
            mQualityOfAutoEFView.setVisibility(View.GONE);
            mTextViewTips.setText(mAutoEFState.currrentTipID);
            mTextViewTips.setVisibility(mAutoEFState.showTips ? View.VISIBLE : View.GONE);
            mButtonCalculate.setVisibility(mAutoEFState.showCalculateButton ? View.VISIBLE : View.GONE);
            radioGroupSelect.setVisibility(mAutoEFState.showCalculateButton ? View.VISIBLE : View.GONE);
            // While the calculate button is shown, the view-specific prompt replaces currrentTipID
            // from the step above. It depends on the checked radio button, and A4C is the fallback
            // when A2C is not checked.
            if (mAutoEFState.showCalculateButton) {
                if (radioButtonSelectA2C.isChecked()) {
                    mTextViewTips.setText(R.string.tips_before_autoef_start_a2c);
                } else {
                    mTextViewTips.setText(R.string.tips_before_autoef_start_a4c);
                }
            }
            mButtonUpdateED.setVisibility(mAutoEFState.showUpdateEDButton ? View.VISIBLE : View.GONE);
            mButtonUpdateES.setVisibility(mAutoEFState.showUpdateESButton ? View.VISIBLE : View.GONE);
            if (mAutoEFState.showFullscreenDialog) {
                // On tablets the orientation is locked while the full-screen dialog is up and
                // released when it closes. Phones keep whatever orientation was requested before.
                if (BaseApplication.getInstance().isTablet()) {
                    BaseApplication.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
                // This must run before the progress and tip lines below. Those views are inflated
                // inside showLockScreenDialog, so they are null before its first call. They are
                // also replaced each time it runs.
                this.showLockScreenDialog();
                // The bar's max is set to 100 in showLockScreenDialog, so a progress of 40 fills
                // 40% of the bar.
                mProgressBar.setProgress(mAutoEFState.progress);
                mProgressBar.setVisibility(mAutoEFState.showProgress ? View.VISIBLE : View.GONE);
                // This overwrites the default calculating text that showLockScreenDialog has just
                // set.
                textViewLockScreenTip.setText(mAutoEFState.lockScreenTipResId);
            } else {
                this.closeLockScreenDialog();
                if (BaseApplication.getInstance().isTablet()) {
                    BaseApplication.getInstance().getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
            mLayoutEdits.setVisibility(mAutoEFState.editMode ? View.VISIBLE : View.GONE);
            mButtonEdit.setSelected(mAutoEFState.editMode);
            mButtonEdit.setVisibility(mAutoEFState.showEditButton ? View.VISIBLE : View.GONE);
            // With results shown, the delete button keeps its current visibility, since nothing
            // here turns it on.
            if (!mAutoEFState.showResults) {
                mButtonDelete.setVisibility(View.GONE);
            }
            // This refreshes the saved edit-button visibility. A screenshot recovery that runs
            // after this update then restores the new value, not one captured before the state
            // changed.
            mEditButtonVisibility = mButtonEdit.getVisibility();
            mAutoEFView.setVisibility(mAutoEFState.showAutoEFView ? View.VISIBLE : View.GONE);
            mAutoEFView.setEditMode(mAutoEFState.editMode);
            // Manual drawing is turned on only when edit mode and manual_draw_mode are both set.
            mAutoEFView.setManualDrawMode((mAutoEFState.editMode && mAutoEFState.manual_draw_mode) ? true : false);
            if (mAutoEFState.showAlertDialog) {
                this.showAlertDialog();
            } else {
                this.closeAlertDialog();
            }
        }
    }

    /**
     * This saves each control's current visibility before hiding it, and
     * recoveryExceptMeasureElementsWhenScreenshotEnd puts it back. Calls must be paired. A second
     * hide before recovery would save GONE and leave the controls hidden afterwards.
     */
    public void hideExceptMeasureElementsBeforeScreenshotStart() {
        mCalculateButtonVisibility = mButtonCalculate.getVisibility();
        mButtonCalculate.setVisibility(GONE);
        mRadioGroupSelectVisibility = radioGroupSelect.getVisibility();
        radioGroupSelect.setVisibility(GONE);
        mQualityViewVisibility = mQualityOfAutoEFView.getVisibility();
        mQualityOfAutoEFView.setVisibility(GONE);
        mEditButtonVisibility = mButtonEdit.getVisibility();
        mButtonEdit.setVisibility(GONE);
        mUpdateEDButtonVisibility = mButtonUpdateED.getVisibility();
        mButtonUpdateED.setVisibility(GONE);
        mUpdateESButtonVisibility = mButtonUpdateES.getVisibility();
        mButtonUpdateES.setVisibility(GONE);
        mTipsTextViewVisibility = mTextViewTips.getVisibility();
        mTextViewTips.setVisibility(GONE);
    }

    public void recoveryExceptMeasureElementsWhenScreenshotEnd() {
        mButtonCalculate.setVisibility(mCalculateButtonVisibility);
        radioGroupSelect.setVisibility(mRadioGroupSelectVisibility);
        mQualityOfAutoEFView.setVisibility(mQualityViewVisibility);
        mButtonEdit.setVisibility(mEditButtonVisibility);
        mButtonUpdateED.setVisibility(mUpdateEDButtonVisibility);
        mButtonUpdateES.setVisibility(mUpdateESButtonVisibility);
        mTextViewTips.setVisibility(mTipsTextViewVisibility);
    }

    /**
     * This pairs with recoveryMeasureElementsWhenScreenshotEnd, using its own two saved fields. It
     * can be mixed with the other hide/recovery pair without either one overwriting the other.
     */
    public void hideMeasureElementsBeforeScreenshotStart() {
        mResultVisibility = mLayoutResults.getVisibility();
        mLayoutResults.setVisibility(GONE);
        mAutoEFViewVisibility = mAutoEFView.getVisibility();
        mAutoEFView.setVisibility(GONE);
    }

    public void recoveryMeasureElementsWhenScreenshotEnd() {
        mLayoutResults.setVisibility(mResultVisibility);
        mAutoEFView.setVisibility(mAutoEFViewVisibility);
    }

    /*-----------------------------------*/
    /*          AutoEF基本数据 - End     */
    /*-----------------------------------*/

    /*-----------------------------------*/
    /*          公用控件 - Start          */
    /*-----------------------------------*/

    private HomeViewModel mHomeViewModel;

    /**
     * This must be set before clicks or outline edits arrive, because every handler calls the view
     * model directly.
     */
    public void setHomeViewModel(HomeViewModel homeViewModel) {
        mHomeViewModel = homeViewModel;
    }

    private Context mContext;
    private TextView mTextViewTips;
    private Button mButtonEdit;
    private Button mButtonCalculate;
    private RadioGroup radioGroupSelect;
    private RadioButton radioButtonSelectA4C;
    private RadioButton radioButtonSelectA2C;
    private Button mButtonUpdateED;
    private Button mButtonUpdateES;
    private LinearLayout mLayoutResults;
    private TextView mTextViewResultED;
    private TextView mTextViewResultES;
    private TextView mTextViewResultEF;
    private HQualityOfAutoEFView mQualityOfAutoEFView;
    private RelativeLayout mRLTips;
    private HAutoEFView mAutoEFView;
    private RelativeLayout mLayoutEdits;
    /**
     * The bar comes from the lock-screen dialog's content. It stays null until
     * showLockScreenDialog first runs, and each later show replaces it.
     */
    private ProgressBar mProgressBar;
    private ImageMarginButton mButtonDelete;

    /**
     * Saved visibilities for the screenshot pairs. They start as GONE, so a recovery call with no
     * earlier hide hides those views.
     */
    private int mCalculateButtonVisibility = GONE;
    private int mRadioGroupSelectVisibility = GONE;
    private int mQualityViewVisibility = GONE;
    private int mEditButtonVisibility = GONE;
    private int mUpdateEDButtonVisibility = GONE;
    private int mUpdateESButtonVisibility = GONE;
    private int mTipsTextViewVisibility = GONE;
    private int mResultVisibility = GONE;
    private int mAutoEFViewVisibility = GONE;

    /**
     * HAutoEFView calls this after the user drags an outline point. The full new point list and
     * the changed point are forwarded to the view model unchanged.
     */
    @Override
    public void onFrameOutlinePointChanged(List<PercentPoint> newFrameOutlinePoints, Integer frameIndex, PercentPoint changedPoint, Integer changedPointIndex) {
        mHomeViewModel.onAutoEF_FrameOutlinePointChangedCommand(newFrameOutlinePoints, frameIndex, changedPoint, changedPointIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_autoef_results:
                // Tapping the results area hides the delete button if it is visible.
                if (mButtonDelete.getVisibility() != GONE) {
                    mButtonDelete.setVisibility(GONE);
                }
                break;

            case R.id.button_result_delete:
                mHomeViewModel.onAutoEF_ClickDeleteButton();
                break;

            case R.id.button_autoef_edit:
                mHomeViewModel.onAutoEF_ClickEditCommand();
                break;

            case R.id.button_autoef_calculate:
                // With the debug threshold setting on, the calculate flow is deferred to the
                // picker's selection callback, which runs the same three steps. Cancelling the
                // picker means nothing is calculated.
                if (CommonSettings.getDebugAutoEFThresh()) {
                    this.showThreshSelectDialog();
                } else {
                    // The host is told first, then the manual-draw points are cleared, so the
                    // calculation does not start from a stale manual outline.
                    if (listener != null) {
                        listener.onClickCalculateButton();
                    }
                    mAutoEFView.clearManualDrawPoints();
                    mHomeViewModel.onAutoEF_ClickCalculateCommand();
                }
                break;

            case R.id.button_autoef_update_ed:
                mHomeViewModel.onAutoEF_ClickUpdateEDCommand();
                break;

            case R.id.button_autoef_update_es:
                mHomeViewModel.onAutoEF_ClickUpdateESCommand();
                break;

            default:
                break;
        }
    }

    /*-----------------------------------*/
    /*          公用控件 - End            */
    /*-----------------------------------*/

    /*-----------------------------------*/
    /*          Dialog - Start               */
    /*-----------------------------------*/

    private Dialog mLockScreenDialog;
    /**
     * Inflated again with each dialog show, so it always points at the current content view.
     */
    private TextView textViewLockScreenTip;
    private AlertDialog mAlertDialog;

    /**
     * The Dialog itself is reused, but its content is inflated again and sized to the current
     * display's pixel width and height on every call. The tip text is therefore reset to the
     * calculating message each time.
     */
    private void showLockScreenDialog() {

        lockScreenDialog().show();

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fullscreen_message, null);
        Display display = BaseApplication.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        lockScreenDialog().setContentView(view, layoutParams);
        textViewLockScreenTip = view.findViewById(R.id.textview);
        textViewLockScreenTip.setText(mContext.getString(R.string.tips_autoef_doing_calculate));
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressBar.setMax(100);
    }

    /**
     * This only dismisses the dialog. The instance is kept so lockScreenDialog can reuse it.
     */
    private void closeLockScreenDialog() {
        if (mLockScreenDialog != null) {
            if (mLockScreenDialog.isShowing()) {
                mLockScreenDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is created lazily once with the lock-screen theme and made non-cancelable, so
     * Back cannot dismiss it while a calculation is running.
     */
    private Dialog lockScreenDialog() {
        if (mLockScreenDialog == null) {
            mLockScreenDialog = new Dialog(mContext, R.style.theme_dialog_lockscreen_autoef);
            mLockScreenDialog.setCancelable(false);
        }
        return mLockScreenDialog;
    }

    /**
     * Builds a new dialog only when none is showing, and mAlertDialog is overwritten. Only the
     * latest dialog can be closed by closeAlertDialog.
     */
    private void showAlertDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
        builder.setTitle(R.string.tips_autoef_got_ef_fail);
        builder.setPositiveButton(R.string.ConfirmButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ((AlertDialog) dialog).setOnDismissListener(null);
                mHomeViewModel.onAutoEF_ClickAlertDialogOK();
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
        // Dismissals report OK to the view model, including closeAlertDialog. A positive-button
        // tap removes this listener before reporting OK itself, so OK is reported once.
        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHomeViewModel.onAutoEF_ClickAlertDialogOK();
            }
        });
    }

    /**
     * The reference is cleared only if the dialog was showing. Its dismiss listener still fires
     * here and reports OK to the view model.
     */
    private void closeAlertDialog() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            }
        }
    }

    /**
     * Offers seven threshold values. The picker returns an index into data, so index 2 gives "0.6"
     * and VMAutoEF.thresh becomes 0.6f before the calculation starts.
     */
    private void showThreshSelectDialog() {
        final String data[] = new String[]{
                String.valueOf(0.5),
                String.valueOf(0.55),
                String.valueOf(0.6),
                String.valueOf(0.65),
                String.valueOf(0.7),
                String.valueOf(0.75),
                String.valueOf(0.8)
        };
        NumberPickerDialog.OnDataSelectedListener listener = new NumberPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(int value) {
                // The threshold is stored in a static field on VMAutoEF, so it applies wherever
                // that field is read, not just to this view.
                VMAutoEF.thresh = Float.parseFloat(data[value]);
                if (HGroupAutoEF.this.listener != null) {
                    HGroupAutoEF.this.listener.onClickCalculateButton();
                }
                mAutoEFView.clearManualDrawPoints();
                mHomeViewModel.onAutoEF_ClickCalculateCommand();
            }
        };
        int units = 6;
        NumberPickerDialog unitsPickerDialog = new NumberPickerDialog(mContext, units, 0, 0, data, "Threshold", listener);
        unitsPickerDialog.show();
    }

    /*-----------------------------------*/
    /*               Dialog - End             */
    /*-----------------------------------*/

    public HGroupAutoEF(Context context) {
        // Both shorter constructors chain down to the three-argument one, so all setup happens in
        // one place.
        this(context, null);
    }

    public HGroupAutoEF(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HGroupAutoEF(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches the layout's children to this view. The
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.home_autoef_group, this);
        mContext = context;
        /* AutoEF控件 */
        mAutoEFView = this.findViewById(R.id.autoef_view);
        // Outline edits made in the AutoEF view arrive back here through
        // onFrameOutlinePointChanged.
        mAutoEFView.setListener(this);

        mRLTips = this.findViewById(R.id.rl_tips);
        mTextViewTips = this.findViewById(R.id.textview_tips);
        mButtonEdit = this.findViewById(R.id.button_autoef_edit);
        mButtonEdit.setOnClickListener(this);
        mLayoutEdits = this.findViewById(R.id.layout_edits);
        mButtonCalculate = this.findViewById(R.id.button_autoef_calculate);
        mButtonCalculate.setOnClickListener(this);
        radioGroupSelect = this.findViewById(R.id.radiogroup_autoef_select);
        radioButtonSelectA2C = this.findViewById(R.id.radiobutton_autoef_select_a2c);
        radioButtonSelectA4C = this.findViewById(R.id.radiobutton_autoef_select_a4c);
        // Changing the selection updates the tip at once and reports the matching VMAutoEF
        // constant to the host. Any other checked ID is ignored.
        radioGroupSelect.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_autoef_select_a4c:
                    mTextViewTips.setText(R.string.tips_before_autoef_start_a4c);
                    if (listener != null) {
                        listener.onAutoEFSelect(VMAutoEF.kA4C);
                    }
                    break;
                case R.id.radiobutton_autoef_select_a2c:
                    mTextViewTips.setText(R.string.tips_before_autoef_start_a2c);
                    if (listener != null) {
                        listener.onAutoEFSelect(VMAutoEF.kA2C);
                    }
                    break;
                default:
                    break;
            }
        });
        mButtonUpdateED = this.findViewById(R.id.button_autoef_update_ed);
        mButtonUpdateED.setOnClickListener(this);
        mButtonUpdateES = this.findViewById(R.id.button_autoef_update_es);
        mButtonUpdateES.setOnClickListener(this);
        mLayoutResults = this.findViewById(R.id.layout_autoef_results);
        mLayoutResults.setOnClickListener(this);
        mTextViewResultED = this.findViewById(R.id.textview_result_ed);
        mTextViewResultES = this.findViewById(R.id.textview_result_es);
        mTextViewResultEF = this.findViewById(R.id.textview_result_ef);
        mQualityOfAutoEFView = this.findViewById(R.id.quality_of_autoef_view);
        mButtonDelete = this.findViewById(R.id.button_result_delete);
        mButtonDelete.setOnClickListener(this);

        // On tablets the tips row gets 100-pixel side margins, since setMargins takes raw pixels,
        // not dp.
        if (BaseApplication.getInstance().isTablet()) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRLTips.getLayoutParams();
            layoutParams.setMargins(100, 0, 100, 0);
            mRLTips.setLayoutParams(layoutParams);
        }
    }
}
