/*
 * A composite view that inflates a layout holding a left and a right auto-bladder measuring view,
 * slitting and crossing buttons, a result panel, a measuring tip and close-result buttons, and
 * keeps them in step with an AutoBladderState. setAutoBladderState sets every visibility and
 * result text from the state, and onShowAutoBladderButton combines its own flag with the state's
 * slitting flag to show or hide the two buttons. Clicks, long presses and the child views' percent
 * changes are forwarded to the IListener given to setListener. Two hide/recovery pairs save
 * visibilities into fields before a screenshot and restore them afterwards, so each hide call must
 * come before its matching recovery.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Measure.AutoBladderState;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.FastClickListener;
import com.selletix.android.pu.Utils.Helper.Unit.UnitConversion;
import com.selletix.android.pu.Utils.Helper.Unit.UnitType;

import java.util.Locale;
import java.util.UUID;

/**
 * Implements HAutoBladderView.IListener because the constructor registers this group as the
 * listener of both child measuring views.
 */
public class HGroupAutoBladder extends RelativeLayout implements HAutoBladderView.IListener {

    /**
     * Kept for showing the not-found toast and for reading the screen orientation in onLayout.
     */
    private Context context;
    private IListener listener;

    private HAutoBladderView autoBladderView2BLeft;
    private HAutoBladderView autoBladderView2BRight;
    private LinearLayout layoutResult;
    private Button buttonCrossing;
    private Button buttonSlitting;

    /**
     * May stay null; setAutoBladderState then treats the right unit as not shown and hides the
     * right view.
     */
    private HomeMultiBShowControl homeMultiBShowControl;

    private TextView textViewResultLength;
    private TextView textViewResultWidth;
    private TextView textViewResultHeight;
    private TextView textViewResultVolume;

    private RelativeLayout layoutTipsMeasuring;
    private RelativeLayout layoutCloseResult;
    private TextView textViewResultTitle;
    private Button buttonCloseResultSlitting;
    private Button buttonCloseResultCrossing;

    /**
     * Holds the showSlittingButton flag of the latest state, so onShowAutoBladderButton can
     * recompute the buttons without a new state.
     */
    private boolean mShowSlittingCrossingButton;
    /**
     * The buttons are shown only while this flag and the state's button flag are both true.
     */
    private boolean mShowAutoBladderButton;

    /**
     * Visibilities saved by the hide methods. They start as GONE, so calling a recovery method
     * before its hide method hides those views. The Exc fields belong only to the button-only
     * pair, which keeps the two pairs from overwriting each other.
     */
    private int visibilityResult = View.GONE,
            visibilityButtonCrossing = View.GONE,
            visibilityButtonSlitting = View.GONE,
            visibilityAutoBladderView = View.GONE,
            visibilityAutoBladderViewRight = View.GONE,
            visibilityButtonCrossingExc = View.GONE,
            visibilityButtonSlittingExc = View.GONE;

    /**
     * In the callbacks, type 1 comes from the width, height and slitting-close controls, and type
     * 2 comes from the length and crossing-close controls.
     */
    public interface IListener {

        void onClickAutoBladderCrossingButton();

        void onClickAutoBladderSlittingButton();

        void onClickAutoBladderResult(int type);

        void onClickAutoBladderResultCloseButton(int type);

        void OnAutoBladderMeasureUnitPercentChange(UUID measureID, PercentPoint point);

        void onAutoBladderResultLongPress();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Unit 0 goes to the left view, and every other value goes to the right view.
     */
    public void setHomeDeep(HomeDeep homeDeep, int unit) {
        if (unit == 0) {
            this.autoBladderView2BLeft.setHomeDeep(homeDeep);
        } else {
            this.autoBladderView2BRight.setHomeDeep(homeDeep);
        }
    }

    /**
     * Changes only the enabled state. The visibility of these buttons is set by
     * setAutoBladderState and onShowAutoBladderButton.
     */
    public void setSlittingCrossingButtonEnabled(boolean b) {
        this.buttonSlitting.setEnabled(b);
        this.buttonCrossing.setEnabled(b);
    }

    public void setHomeMultiBShowControl(HomeMultiBShowControl homeMultiBShowControl) {
        this.homeMultiBShowControl = homeMultiBShowControl;
        this.autoBladderView2BLeft.setHomeMultiBShowControl(homeMultiBShowControl);
        this.autoBladderView2BRight.setHomeMultiBShowControl(homeMultiBShowControl);
    }

    /**
     * A null state is ignored, and all views keep what the previous call set.
     */
    public void setAutoBladderState(AutoBladderState autoBladderState) {
        if (autoBladderState == null) return;
        mShowSlittingCrossingButton = autoBladderState.showSlittingButton;
        // For example, with showSlittingButton true but mShowAutoBladderButton false, the slitting
        // button is GONE.
        buttonSlitting.setVisibility(autoBladderState.showSlittingButton && mShowAutoBladderButton ? VISIBLE : View.GONE);
        buttonCrossing.setVisibility(autoBladderState.showCrossingButton && mShowAutoBladderButton ? VISIBLE : View.GONE);
        // The unit numbers are reassigned on every call: 0 for the left view and 1 for the right
        // view.
        this.autoBladderView2BLeft.setShowUnit(0);
        this.autoBladderView2BRight.setShowUnit(1);
        // INVISIBLE rather than GONE keeps the left view's space in the layout.
        autoBladderView2BLeft.setVisibility(autoBladderState.showAutoBladderView ? View.VISIBLE : View.INVISIBLE);
        this.autoBladderView2BLeft.setAutoBladderState(autoBladderState);
        this.autoBladderView2BRight.setAutoBladderState(autoBladderState);
        // The right view is first GONE or VISIBLE depending on whether the right unit is enabled.
        // Only when it is enabled does the state's own flag choose between VISIBLE and INVISIBLE.
        boolean rightUnitShown = homeMultiBShowControl != null && homeMultiBShowControl.showUnitRT;
        this.autoBladderView2BRight.setVisibility(rightUnitShown ? View.VISIBLE : View.GONE);
        if (rightUnitShown) {
            autoBladderView2BRight.setVisibility(autoBladderState.showRightAutoBladderView ? View.VISIBLE : View.INVISIBLE);
        }
        layoutResult.setVisibility(autoBladderState.showResult ? View.VISIBLE : View.GONE);
        // Width and height come from slitting and length comes from crossing, and each is
        // formatted as a distance from a cm value. result is read only when the matching flag is
        // set, so it must be non-null then.
        if (autoBladderState.haveSlitting) {
            textViewResultWidth.setText(UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", autoBladderState.result.width));
            textViewResultHeight.setText(UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", autoBladderState.result.height));
        } else {
            textViewResultWidth.setText("");
            textViewResultHeight.setText("");
        }
        if (autoBladderState.haveCrossing) {
            textViewResultLength.setText(UnitConversion.getInstance().getResultString(UnitType.Distance, "cm", autoBladderState.result.length));
        } else {
            textViewResultLength.setText("");
        }
        // Volume needs both cuts. Locale.ENGLISH keeps a decimal point whatever the device locale,
        // so for example 3.5 shows as "3.50ml".
        if (autoBladderState.haveSlitting && autoBladderState.haveCrossing) {
            textViewResultVolume.setText(String.format(Locale.ENGLISH, "%.2f%s", autoBladderState.result.volume, "ml"));
        } else {
            textViewResultVolume.setText("");
        }
        layoutTipsMeasuring.setVisibility(autoBladderState.showMeasuring ? View.VISIBLE : View.GONE);

        // The flag is cleared on the caller's state object, so passing the same object again does
        // not repeat the toast.
        if (autoBladderState.showTipsAutoBladderNoFound) {
            autoBladderState.showTipsAutoBladderNoFound = false;
            Toast.makeText(context, R.string.tips_auto_bladder_no_found, Toast.LENGTH_SHORT).show();
        }

        // The close row appears if either close button is wanted. Each button uses INVISIBLE
        // rather than GONE, so the other one keeps its position.
        layoutCloseResult.setVisibility(autoBladderState.showCloseCrossingButton || autoBladderState.showCloseSlittingButton ? View.VISIBLE : View.GONE);
        buttonCloseResultSlitting.setVisibility(autoBladderState.showCloseSlittingButton ? View.VISIBLE : View.INVISIBLE);
        buttonCloseResultCrossing.setVisibility(autoBladderState.showCloseCrossingButton ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Saves and hides only the two buttons, using the Exc fields. The result panel and the
     * measuring views stay visible.
     */
    public void hideExceptMeasureElementsBeforeScreenshotStart() {

        visibilityButtonCrossingExc = buttonCrossing.getVisibility();
        visibilityButtonSlittingExc = buttonSlitting.getVisibility();

        buttonSlitting.setVisibility(GONE);
        buttonCrossing.setVisibility(GONE);
    }


    /**
     * Restores the button visibilities saved by hideExceptMeasureElementsBeforeScreenshotStart.
     */
    public void recoveryExceptMeasureElementsWhenScreenshotEnd() {
        buttonCrossing.setVisibility(visibilityButtonCrossingExc);
        buttonSlitting.setVisibility(visibilityButtonSlittingExc);
    }

    /**
     * Saves five visibilities before hiding them, so recoveryMeasureElementsWhenScreenshotEnd can
     * put back exactly what was on screen.
     */
    public void hideMeasureElementsBeforeScreenshotStart() {
        visibilityResult = layoutResult.getVisibility();
        visibilityButtonCrossing = buttonCrossing.getVisibility();
        visibilityButtonSlitting = buttonSlitting.getVisibility();
        visibilityAutoBladderView = this.autoBladderView2BLeft.getVisibility();
        visibilityAutoBladderViewRight = this.autoBladderView2BRight.getVisibility();

        layoutResult.setVisibility(GONE);
        buttonSlitting.setVisibility(GONE);
        buttonCrossing.setVisibility(GONE);
        this.autoBladderView2BLeft.setVisibility(GONE);
        this.autoBladderView2BRight.setVisibility(GONE);
    }


    /**
     * Restores the saved values even if a newer state changed the views while they were hidden.
     */
    public void recoveryMeasureElementsWhenScreenshotEnd() {
        layoutResult.setVisibility(visibilityResult);
        buttonCrossing.setVisibility(visibilityButtonCrossing);
        buttonSlitting.setVisibility(visibilityButtonSlitting);
        this.autoBladderView2BLeft.setVisibility(visibilityAutoBladderView);
        this.autoBladderView2BRight.setVisibility(visibilityAutoBladderViewRight);
    }

    /**
     * Both buttons depend on the state's slitting flag here. For example, show true with a last
     * state whose showSlittingButton was true makes both buttons VISIBLE.
     */
    public void onShowAutoBladderButton(boolean show) {
        mShowAutoBladderButton = show;
        buttonSlitting.setVisibility(show && mShowSlittingCrossingButton ? VISIBLE : View.GONE);
        buttonCrossing.setVisibility(show && mShowSlittingCrossingButton ? VISIBLE : View.GONE);
    }

    public HGroupAutoBladder(Context context) {
        this(context, null);
    }

    public HGroupAutoBladder(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HGroupAutoBladder(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here.
     */
    public HGroupAutoBladder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The layout must be inflated into this view before the findViewById calls below, or they
        // would find nothing.
        LayoutInflater.from(context).inflate(R.layout.home_auto_bladder_group, this);
        this.context = context;

        autoBladderView2BLeft = findViewById(R.id.auto_bladder_view_2b_left);
        // This group receives both children's percent changes and relays them through
        // OnAutoBladderMeasureUnitPercentChange.
        autoBladderView2BLeft.setListener(this);
        autoBladderView2BRight = findViewById(R.id.auto_bladder_view_2b_right);
        autoBladderView2BRight.setListener(this);
        buttonCrossing = findViewById(R.id.button_auto_bladder_crossing);
        buttonSlitting = findViewById(R.id.button_auto_bladder_slitting);
        layoutResult = findViewById(R.id.layout_auto_bladder_result);

        buttonCrossing.setOnClickListener(new FastClickListener(1000) {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClickAutoBladderCrossingButton();
                }
            }
        });

        buttonSlitting.setOnClickListener(new FastClickListener(1000) {
            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onClickAutoBladderSlittingButton();
                }
            }
        });

        textViewResultLength = findViewById(R.id.textview_result_auto_bladder_length);
        textViewResultWidth = findViewById(R.id.textview_result_auto_bladder_width);
        textViewResultHeight = findViewById(R.id.textview_result_auto_bladder_height);
        textViewResultVolume = findViewById(R.id.textview_result_auto_bladder_volume);

        // Long presses report type 2 for length. Returning false leaves the long press unconsumed.
        textViewResultLength.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClickAutoBladderResult(2);
                }
                return false;
            }
        });

        // Width reports type 1, the same type as height, because both come from slitting.
        textViewResultWidth.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClickAutoBladderResult(1);
                }
                return false;
            }
        });


        textViewResultHeight.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onClickAutoBladderResult(1);
                }
                return false;
            }
        });

        layoutTipsMeasuring = findViewById(R.id.layout_tips_auto_bladder_measuring);


        layoutCloseResult = findViewById(R.id.layout_close_result);

        textViewResultTitle = findViewById(R.id.textview_result_title);
        // A long press on the title reports no type and goes to its own callback.
        textViewResultTitle.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAutoBladderResultLongPress();
                }
                return false;
            }
        });

        buttonCloseResultSlitting = findViewById(R.id.button_close_result_slitting);
        buttonCloseResultCrossing = findViewById(R.id.button_close_result_crossing);
        // The close buttons use the same codes as the result long presses: 1 for slitting and 2
        // for crossing.
        buttonCloseResultSlitting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAutoBladderResultCloseButton(1);
                }
            }
        });

        buttonCloseResultCrossing.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAutoBladderResultCloseButton(2);
                }
            }
        });
    }


    /**
     * The result panel's right margin is recalculated only when the bounds change, using a
     * landscape or a portrait dimension. Any other orientation value leaves the margin as it was.
     * The cast assumes the panel's parent is a RelativeLayout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            RelativeLayout.LayoutParams param = (LayoutParams) layoutResult.getLayoutParams();
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                param.rightMargin = getResources().getDimensionPixelOffset(R.dimen.home_thumb_btn_width);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                param.rightMargin = getResources().getDimensionPixelOffset(R.dimen.align_lr_margin);
            }
            layoutResult.setLayoutParams(param);
        }

    }

    /**
     * Called by either child view. The measure ID and point are passed on unchanged, and nothing
     * is sent when no listener is set.
     */
    @Override
    public void OnAutoBladderMeasureUnitPercentChange(UUID measureID, PercentPoint percentPoint) {
        if (listener != null) {
            listener.OnAutoBladderMeasureUnitPercentChange(measureID, percentPoint);
        }
    }
}
