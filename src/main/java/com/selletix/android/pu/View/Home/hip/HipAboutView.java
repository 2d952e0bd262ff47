/*
 * Shows the HIP result panel: a swap button whose clicks go to a HIPAboutListener, and a HIPTable
 * filled from the cells of one chosen PUMeasureResult. updateHIPTableView decides whether the
 * table is visible and, in the same step, sets moveable, which the drag handle's touch listener
 * checks before it moves the whole panel. A drag adds the touch deltas from touchEventData to the
 * panel's current translation and clamps the result to the range that getBoundary works out from
 * the parent's current size. The table appears only for a result whose resource key is
 * measures_Pediatrics_HIP.
 */
package com.selletix.android.pu.View.Home.hip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selletix.android.pu.Model.Common.TouchEventData;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.ViewModel.Home.ViewBoundary;

import java.util.List;

/*
 * HIP 检查结果显示view
 * 主要包含两个部分, 交换按钮及结果表格
 * */
public class HipAboutView extends RelativeLayout {
    private static final String TAG = "HipAboutView";
    private Button mHipExchangeButton;
    private HIPTable mHIPTableView;
    private ImageView mDragView;
    private HIPAboutListener mListener;
    private TouchEventData touchEventData = new TouchEventData();
    private ViewBoundary boundary;
    /**
     * Scratch values for the next translation, reused on every move event.
     */
    private float tmpX, tmpY;
    /**
     * Dragging is refused while this is true, whatever moveable says.
     */
    private boolean isMeasuring = false;
    /**
     * Written only by the list overload of updateHIPTableView: true while a HIP table is shown, so
     * the panel can be dragged only then.
     */
    private boolean moveable = false;

    public HipAboutView(Context context) {
        this(context, null);
    }

    public HipAboutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HipAboutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hip_about_view_layout, this);

        mHipExchangeButton = findViewById(R.id.iv_hip_exchange);
        mHIPTableView = findViewById(R.id.hip_table);
        mDragView = findViewById(R.id.hip_drag_button);

        mHipExchangeButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onHIPExchangeBtnClicked();
        });

        // Raw screen coordinates are used because they do not shift when the panel itself is
        // translated under the finger. Returning true consumes the gesture; returning false when
        // dragging is not allowed lets the event pass on.
        mDragView.setOnTouchListener((v, event) -> {
            if (!isMeasuring && moveable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchEventData.setEnable(0);
                        touchEventData.down(event.getRawX(), event.getRawY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchEventData.move(event.getRawX(), event.getRawY());
                        // The boundary is recomputed on each move, so a parent that has changed
                        // size since the last event is taken into account; with no parent it is
                        // null and the move is not clamped.
                        boundary = getBoundary();
                        tmpX = getTranslationX() + touchEventData.getDeltaX();
                        tmpY = getTranslationY() + touchEventData.getDeltaY();

                        // Max is applied before min, so when the panel is wider than its parent
                        // (say xMax = -50, xMin = 0) a tmpX of 20 becomes -50 and then 0: the min
                        // bound wins.
                        if (boundary != null) {
                            if (tmpX > boundary.xMax) {
                                tmpX = boundary.xMax;
                            }
                            if (tmpX < boundary.xMin) {
                                tmpX = boundary.xMin;
                            }
                            if (tmpY > boundary.yMax) {
                                tmpY = boundary.yMax;
                            }
                            if (tmpY < boundary.yMin) {
                                tmpY = boundary.yMin;
                            }
                        }

                        setTranslationX(tmpX);
                        setTranslationY(tmpY);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchEventData.up(event.getRawX(), event.getRawY());
                        touchEventData.setEnable(0);
                        break;
                }
                return true;
            }
            return false;
        });
    }

    public void updateHIPExchangeVisible(boolean isMeasuring) {
        // Only the button's visibility changes; the isMeasuring field is left as it is.
        mHipExchangeButton.setVisibility(isMeasuring ? VISIBLE : GONE);

    }

    public void updateHIPExchangeSelectState(boolean left) {
        mHipExchangeButton.setSelected(left);
    }


    /**
     * Shows the table and allows dragging when the selected result is a HIP result; every other
     * outcome hides the table and blocks dragging. The list must not be null, since isEmpty is
     * called on it first.
     */
    public void updateHIPTableView(List<PUMeasureResult> measureResultList, int curMeasureIndex) {
        if (measureResultList.isEmpty() || FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
            mHIPTableView.setVisibility(GONE);
            moveable = false;
            return;
        }
        int size = measureResultList.size();
        //忽略不是HIP的检查结果
        if (curMeasureIndex <= 0) {
            // With no selected index (zero or below), the candidate is the newest result, the last
            // in the list.
            if ("measures_Pediatrics_HIP".equals(measureResultList.get(size - 1).getMeasureNameResourceKey())) {
                LogUtils.d(TAG, "onChanged: measureResultsObserver getHIPNow when curMeasureIndex == 0");
                mHIPTableView.setVisibility(VISIBLE);
                moveable = true;
                PUMeasureResult hipMeasureResult = measureResultList.get(measureResultList.size() - 1);
                mHIPTableView.updateMeasureResult(hipMeasureResult.getMeasureResultCells());
            } else {
                mHIPTableView.setVisibility(GONE);
                moveable = false;
            }
        } else {
            LogUtils.d(TAG, "updateHIPTableView: " + curMeasureIndex);
            if (curMeasureIndex <= 0) {
                mHIPTableView.setVisibility(GONE);
                moveable = false;
            } else {
                int realIndex = 0;
                // Keeps the last position whose getIndex matches. With no match, realIndex stays
                // 0, so the first result is checked instead; for indexes [3, 5] and
                // curMeasureIndex 7, element 0 is tested.
                for (int i = 0; i < measureResultList.size(); i++) {
                    if (measureResultList.get(i).getIndex() == curMeasureIndex) {
                        realIndex = i;
                    }
                }
                LogUtils.d(TAG, "updateHIPTableView: curMeasureIndex " + curMeasureIndex + " realIndex " + realIndex);
                if ("measures_Pediatrics_HIP".equals(measureResultList.get(realIndex).getMeasureNameResourceKey())) {
                    LogUtils.d(TAG, "onChanged: measureResultsObserver getHIPNow ");
                    mHIPTableView.setVisibility(VISIBLE);
                    moveable = true;
                    PUMeasureResult hipMeasureResult = measureResultList.get(realIndex);
                    mHIPTableView.updateMeasureResult(hipMeasureResult.getMeasureResultCells());
                } else {
                    mHIPTableView.setVisibility(GONE);
                    moveable = false;
                }
            }
        }
    }


    /**
     * Can only hide the table when measuring stops; it never shows it and leaves moveable
     * unchanged.
     */
    public void updateHIPTableView(boolean isMeasuring) {
        if (!isMeasuring) {
            mHIPTableView.setVisibility(GONE);
        }
    }

    public void setHIPAboutListener(HIPAboutListener listener) {
        mListener = listener;
    }

    /**
     * 获取该控件的边界范围, 用于移动时的控制
     *
     * @return ViewBoundary 边界范围
     */
    private ViewBoundary getBoundary() {
        // For a 1000×800 parent and a 300×200 panel, x may range over 0..700 and y over -600..0,
        // so from its laid-out spot the panel can move right and up only.
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            float xMax = parent.getWidth() - this.getWidth();
            float yMax = 0;
            float xMin = 0;
            float yMin = -parent.getHeight() + this.getHeight();
            return new ViewBoundary(xMax, xMin, yMax, yMin);
        }
        return null;
    }

    /**
     * Implemented by the owner to react to the swap button; only called while a listener is set.
     */
    public interface HIPAboutListener {
        void onHIPExchangeBtnClicked();
    }
}
