/*
 * Shows real-time IMT results in two groups, lower ("down") and upper ("up"): up to six per-cycle
 * values each, plus mean, max and SD. updateResult stores the latest RTImtDrawData and writes it
 * into the text views; per-cycle rows and the marker for the current cycle are refreshed only
 * while the cycle area is visible, and updateCycleResultVisibility sets that visibility from a
 * setting during measuring. showDefaultData blanks everything, and setCurDrawDataForSerialize
 * hands the stored data back out.
 */
package com.selletix.android.pu.View.Home.imt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.RTImt.RTImtDrawData;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class IMTResultView extends LinearLayout {
    private Context mContext;
    private LinearLayout mCycleResultShowArea;
    private TextView mCycleOneResultText;
    private TextView mCycleOneMarkText;
    private TextView mCycleTwoMarkText;
    private TextView mCycleTwoResultText;
    private TextView mCycleThreeMarkText;
    private TextView mCycleThreeResultText;
    private TextView mCycleFourMarkText;
    private TextView mCycleFourResultText;
    private TextView mCycleFiveMarkText;
    private TextView mCycleFiveResultText;
    private TextView mCycleSixMarkText;
    private TextView mCycleSixResultText;
    private TextView mTopCycleOneResultText;
    private TextView mTopCycleTwoResultText;
    private TextView mTopCycleThreeResultText;
    private TextView mTopCycleFourResultText;
    private TextView mTopCycleFiveResultText;
    private TextView mTopCycleSixResultText;
    private TextView mTitleText;
    private TextView mMeanResultText;
    private TextView mMaxResultText;
    private TextView mSDResultText;
    private TextView mTopMeanResultText;
    private TextView mTopMaxResultText;
    private TextView mTopSDResultText;
    /**
     * Cycle slot marked as current; -1, as after showDefaultData, marks none.
     */
    private int cycleResultIndex = -1;

    /**
     * The three lists share the same order: position i holds cycle i+1, matching position i of
     * downSixImt and upSixImt.
     */
    private List<TextView> mCycleResultArray = new ArrayList<>();
    private List<TextView> mCycleIndexArray = new ArrayList<>();
    private List<TextView> mTopCycleResultArray = new ArrayList<>();

    /**
     * Latest data passed to updateResult; stays null until the first non-null call, and
     * setCurDrawDataForSerialize does nothing until then.
     */
    private RTImtDrawData mRTImtDrawData;


    public IMTResultView(Context context) {
        this(context, null);
    }

    public IMTResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.imt_result_view_layout, this);

        mCycleResultShowArea = inflate.findViewById(R.id.cycle_show_area);

        mCycleOneResultText = inflate.findViewById(R.id.cycle_result_one);
        mCycleOneMarkText = findViewById(R.id.cycle_mark_one);
        mCycleOneResultText = findViewById(R.id.cycle_result_one);
        mCycleTwoMarkText = findViewById(R.id.cycle_mark_two);
        mCycleTwoResultText = findViewById(R.id.cycle_result_two);
        mCycleThreeMarkText = findViewById(R.id.cycle_mark_three);
        mCycleThreeResultText = findViewById(R.id.cycle_result_three);
        mCycleFourMarkText = findViewById(R.id.cycle_mark_four);
        mCycleFourResultText = findViewById(R.id.cycle_result_four);
        mCycleFiveMarkText = findViewById(R.id.cycle_mark_five);
        mCycleFiveResultText = findViewById(R.id.cycle_result_five);
        mCycleSixMarkText = findViewById(R.id.cycle_mark_six);
        mCycleSixResultText = findViewById(R.id.cycle_result_six);

        mCycleResultArray.add(mCycleOneResultText);
        mCycleResultArray.add(mCycleTwoResultText);
        mCycleResultArray.add(mCycleThreeResultText);
        mCycleResultArray.add(mCycleFourResultText);
        mCycleResultArray.add(mCycleFiveResultText);
        mCycleResultArray.add(mCycleSixResultText);

        mCycleIndexArray.add(mCycleOneMarkText);
        mCycleIndexArray.add(mCycleTwoMarkText);
        mCycleIndexArray.add(mCycleThreeMarkText);
        mCycleIndexArray.add(mCycleFourMarkText);
        mCycleIndexArray.add(mCycleFiveMarkText);
        mCycleIndexArray.add(mCycleSixMarkText);

        mTopCycleOneResultText = findViewById(R.id.top_cycle_result_one);
        mTopCycleTwoResultText = findViewById(R.id.top_cycle_result_two);
        mTopCycleThreeResultText = findViewById(R.id.top_cycle_result_three);
        mTopCycleFourResultText = findViewById(R.id.top_cycle_result_four);
        mTopCycleFiveResultText = findViewById(R.id.top_cycle_result_five);
        mTopCycleSixResultText = findViewById(R.id.top_cycle_result_six);

        mTopCycleResultArray.add(mTopCycleOneResultText);
        mTopCycleResultArray.add(mTopCycleTwoResultText);
        mTopCycleResultArray.add(mTopCycleThreeResultText);
        mTopCycleResultArray.add(mTopCycleFourResultText);
        mTopCycleResultArray.add(mTopCycleFiveResultText);
        mTopCycleResultArray.add(mTopCycleSixResultText);

        mTitleText = inflate.findViewById(R.id.result_title);
        mMeanResultText = inflate.findViewById(R.id.mean_result_text);
        mMaxResultText = inflate.findViewById(R.id.max_result_text);
        mSDResultText = inflate.findViewById(R.id.sd_result_text);
        mTopMeanResultText = inflate.findViewById(R.id.top_mean_result_text);
        mTopMaxResultText = inflate.findViewById(R.id.top_max_result_text);
        mTopSDResultText = inflate.findViewById(R.id.top_sd_result_text);
    }

    /**
     * A null argument is ignored, so the views keep whatever they showed before.
     */
    public void updateResult(RTImtDrawData rtImtDrawData) {
        if (rtImtDrawData != null) {
            this.mRTImtDrawData = rtImtDrawData;

            // While the cycle area is hidden, the per-cycle texts and markers are not touched and
            // cycleResultIndex is not updated.
            if (mCycleResultShowArea.getVisibility() == VISIBLE) {
                cycleResultIndex = rtImtDrawData.curImtIndex;
                for (int i = 0; i < 6; i++) {
                    // A value above zero is formatted, exactly 0 gives an empty cell, and anything
                    // else gives "-". NaN fails both comparisons, so it also shows "-", just like
                    // -1.
                    if (rtImtDrawData.downSixImt[i] > 0) {
                        mCycleResultArray.get(i).setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.downSixImt[i]));
                    } else if (rtImtDrawData.downSixImt[i] == 0.0f) {
                        mCycleResultArray.get(i).setText("");
                    } else {
                        mCycleResultArray.get(i).setText("-");
                    }

                    if (rtImtDrawData.upSixImt[i] > 0) {
                        mTopCycleResultArray.get(i).setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.upSixImt[i]));
                    } else if (rtImtDrawData.upSixImt[i] == 0.0f) {
                        mTopCycleResultArray.get(i).setText("");
                    } else {
                        mTopCycleResultArray.get(i).setText("-");
                    }

                    // Only the slot equal to curImtIndex gets the mark drawable; an index outside
                    // 0..5 leaves all six unmarked.
                    if (cycleResultIndex == i) {
                        mCycleIndexArray.get(i).setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.drawable.imt_result_cycle_mark_drawable), null, null, null);
                    } else {
                        mCycleIndexArray.get(i).setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.drawable.imt_result_cycle_unmark_drawable), null, null, null);
                    }
                }
            }

            // Mean, max and SD of a group are shown only when that group's max is above zero;
            // otherwise all three are cleared, even if mean or SD is non-zero.
            if (rtImtDrawData.downMaxImt > 0) {
                mMeanResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.downMeanImt));
                mMaxResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.downMaxImt));
                mSDResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.downSdImt));
            } else {
                mMeanResultText.setText("");
                mMaxResultText.setText("");
                mSDResultText.setText("");
            }

            if (rtImtDrawData.upMaxImt > 0) {
                mTopMeanResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.upMeanImt));
                mTopMaxResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.upMaxImt));
                mTopSDResultText.setText(getContext().getString(R.string.imt_result_value, rtImtDrawData.upSdImt));
            } else {
                mTopMeanResultText.setText("");
                mTopMaxResultText.setText("");
                mTopSDResultText.setText("");
            }
        }

    }

    /**
     * Right gets its own title only when direction equals Constants.DIRECTION_RIGHT; any other
     * value shows the left title.
     */
    public void updateDirection(int direction) {
        if (direction == Constants.DIRECTION_RIGHT) {
            mTitleText.setText(R.string.imt_result_title_right);
        } else {
            mTitleText.setText(R.string.imt_result_title_left);
        }
    }

    /**
     * Also sets the compound drawable padding that updateResult does not set, so markers drawn
     * later keep this spacing.
     */
    public void showDefaultData() {
        for (int i = 0; i < 6; i++) {
            mCycleIndexArray.get(i).setCompoundDrawablesRelativeWithIntrinsicBounds(mContext.getDrawable(R.drawable.imt_result_cycle_unmark_drawable), null, null, null);
            mCycleIndexArray.get(i).setCompoundDrawablePadding(ViewUtil.dip2px(mContext, 4.0f));
            mCycleResultArray.get(i).setText("");
            mTopCycleResultArray.get(i).setText("");
        }

        mMeanResultText.setText("");
        mMaxResultText.setText("");
        mSDResultText.setText("");

        mTopMeanResultText.setText("");
        mTopMaxResultText.setText("");
        mTopSDResultText.setText("");

        cycleResultIndex = -1;
    }

    /**
     * Copies the stored values into the caller's object. The two six-value arrays are assigned by
     * reference, so both objects then share the same arrays; with nothing stored, curImtData is
     * left unchanged.
     */
    public void setCurDrawDataForSerialize(RTImtDrawData curImtData) {
        if (mRTImtDrawData != null) {
            curImtData.curImtIndex = mRTImtDrawData.curImtIndex;

            curImtData.downSixImt = mRTImtDrawData.downSixImt;
            curImtData.downMaxImt = mRTImtDrawData.downMaxImt;
            curImtData.downMeanImt = mRTImtDrawData.downMeanImt;
            curImtData.downSdImt = mRTImtDrawData.downSdImt;

            curImtData.upSixImt = mRTImtDrawData.upSixImt;
            curImtData.upMaxImt = mRTImtDrawData.upMaxImt;
            curImtData.upMeanImt = mRTImtDrawData.upMeanImt;
            curImtData.upSdImt = mRTImtDrawData.upSdImt;
        }
    }

    /**
     * When not measuring, the cycle area keeps its current visibility.
     */
    public void updateCycleResultVisibility(boolean isMeasuring) {
        if (isMeasuring) {
            //如果是处于正在测量的的状态下，则更新是否显示周期控制
            boolean rtIMTShowCycles = CommonSettings.getRTIMTShowCycles();
            mCycleResultShowArea.setVisibility(rtIMTShowCycles ? VISIBLE : GONE);
        }
    }
}
