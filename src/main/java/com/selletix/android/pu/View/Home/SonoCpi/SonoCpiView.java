/*
 * Stacks a path view, a direction view and a result list over one shared SonoCpiDrawData and keeps
 * them in step. setData first fills in each detected item's width and height in centimetres from
 * its two axis segments and the HomeDeep scale, then hands the same object to the path view and
 * the result list. Path edits, list taps (which activate an item) and list closes (which remove
 * one) call refreshData, which runs this pass again; path edits and taps are then forwarded to the
 * outer IListener. setHomeDeep must be called before any setData that carries detected items.
 */
package com.selletix.android.pu.View.Home.SonoCpi;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.Model.Home.HomeDeep;
import com.selletix.android.pu.Model.Measure.MeasureCell;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawItemData;
import com.selletix.android.pu.Utils.Helper.MathUtil;
import com.selletix.android.pu.View.Home.imt.DirectionView;

import java.util.UUID;

public class SonoCpiView extends ConstraintLayout {
    private SonoCpiDrawData mDrawData;
    private SonoCpiPathView mDrawPathView;
    private SonoCpiResultView mResultLayout;
    private DirectionView mDirectionLayout;
    private SonoCpiView.IListener mListener;
    private boolean mOnFrozen = true;
    private HomeDeep homeDeep;
    /**
     * Visibility saved before a screenshot; it starts as INVISIBLE, so a restore without a prior
     * save hides this view.
     */
    private int visibilityResult = INVISIBLE;

    public void setHomeDeep(HomeDeep homeDeep) {
        this.homeDeep = homeDeep;
    }

    public interface IListener {
        void onMeasureUnitPercentChange(UUID instanceId, PercentPoint centerPoint);

        void onConfirm();

        void onActive();

        void onDirectionChange(int direction);

        void OnShowMeasureMagnifier(Boolean isShow, SonoCpiDrawData data);
    }

    public void setListener(SonoCpiView.IListener listener) {
        this.mListener = listener;
    }

    public SonoCpiView(Context context) {
        this(context, null);
    }

    public SonoCpiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SonoCpiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.sonocpi_view_layout, this);
        mDrawPathView = view.findViewById(R.id.sonocpi_path_view);
        mDirectionLayout = view.findViewById(R.id.sonocpi_direction_layout);
        mResultLayout = view.findViewById(R.id.sonocpi_result_layout);

        // Direction changes are only forwarded and do not touch the draw data.
        mDirectionLayout.setDirectChangeListener(direction -> {
            if (mListener != null) {
                mListener.onDirectionChange(direction);
            }
        });

        mDrawPathView.setListener(new SonoCpiPathView.IListener() {
            @Override
            public void onMeasureUnitPercentChange(UUID instanceId, PercentPoint centerPoint) {
                // Sizes are recalculated before the outer listener is told, so a listener that
                // reads the draw data sees current values.
                refreshData();
                if (mListener != null) {
                    mListener.onMeasureUnitPercentChange(instanceId, centerPoint);
                }
            }

            @Override
            public void onConfirm() {
                if (mListener != null) {
                    mListener.onConfirm();
                }
            }

            @Override
            public void OnShowMeasureMagnifier(Boolean isShow, SonoCpiDrawData data) {
                if (mListener != null) mListener.OnShowMeasureMagnifier(isShow, data);
            }
        });
        mResultLayout.setListener(new SonoCpiResultView.IListener() {
            @Override
            public void onItemClick(int position) {
                // After activation, refreshData redraws both child views with the new state before
                // the outer listener is notified.
                mDrawData.active(position);
                refreshData();
                if (mListener != null) {
                    mListener.onActive();
                }
            }

            @Override
            public void onCloseListener(int position) {
                // Removal is not forwarded to the outer listener; only the children are refreshed.
                mDrawData.remove(position);
                refreshData();
            }
        });
    }

    /**
     * Overwrites width, height and widthLong on the first detectedNum items in place; null data or
     * zero detections leave everything untouched.
     */
    private void calculateResult(SonoCpiDrawData data) {
        if (data != null && data.detectedNum > 0) {
            SonoCpiDrawItemData item;
            for (int i = 0; i < data.detectedNum; i++) {
                item = data.dataList[i];
                // w is the length of the long-axis segment and h the length of the short-axis
                // segment, both in centimetres from distanceCM.
                float w = (float) distanceCM(item.pointLong0, item.pointLong1);
                float h = (float) distanceCM(item.pointShort0, item.pointShort1);

                // the steeper long axis becomes the height, otherwise the width
                if (MathUtil.calculateSlope(item.pointLong0.getPercentPoint(), item.pointLong1.getPercentPoint())
                        > MathUtil.calculateSlope(item.pointShort0.getPercentPoint(), item.pointShort1.getPercentPoint())) {
                    // Example: a long axis of 4.0 cm with the larger slope and a short axis of 2.5
                    // cm give width 2.5, height 4.0 and widthLong false; widthLong records which
                    // segment became the width.
                    item.width = h;
                    item.height = w;
                    item.widthLong = false;
                } else {
                    item.width = w;
                    item.height = h;
                    item.widthLong = true;
                }
            }
        }
    }

    /**
     * Maps both percent points onto this view's current pixel size, measures the pixel distance
     * and scales it by the HomeDeep values; before layout both sizes are 0, so the result is 0.
     */
    private double distanceCM(MeasureCell measureCell0, MeasureCell measureCell1) {
        double distance_cm = 0;

        //根据比例尺及计算长宽
        // x=  distance * homeDeep.current_deep * 10 / homeDeep.image_height / homeDeep.scale
        float view_w = getWidth();
        float view_h = getHeight();
        // homeDeep must be set or this line throws NullPointerException; the arithmetic is float,
        // so a zero image_height or scale yields Infinity or NaN instead of an exception.
        float deep_cm_pixel = homeDeep.current_deep * 10.0F / homeDeep.image_height / homeDeep.scale;

        PointF pointF0 = new PointF();
        PointF pointF1 = new PointF();

        PercentPoint point0 = measureCell0.getPercentPoint();
        PercentPoint point1 = measureCell1.getPercentPoint();

        pointF0.set(point0.x * view_w, point0.y * view_h);
        pointF1.set(point1.x * view_w, point1.y * view_h);

        float distancePixels = MathUtil.distance4PointF(pointF0, pointF1);
        // The 10 and 10.0 cancel, leaving pixels × current_deep / image_height / scale; e.g. 200
        // px with current_deep 10, image_height 1000 and scale 1 gives 2.0.
        distance_cm = (double) distancePixels * deep_cm_pixel / 10.0;

        return distance_cm;
    }

    /**
     * Runs setData again on the stored object, recalculating sizes and redrawing both children.
     */
    public void refreshData() {
        setData(mDrawData);
    }

    /**
     * Sizes must be computed before the children receive the data because both display this same
     * object; null data skips the calculation and is still passed down.
     */
    public void setData(SonoCpiDrawData data) {

        this.mDrawData = data;

        calculateResult(mDrawData);

        mDrawPathView.setData(mDrawData);
        mResultLayout.setData(mDrawData);
    }

    /**
     * Passed through as is; the result view applies it 50 ms later.
     */
    public void setResultLayoutLocation(PointF pointF) {
        mResultLayout.setResultLayoutLocation(pointF);
    }

    /**
     * The orientation reaches both the direction view and the result list even when this view is
     * being hidden.
     */
    public void updateShowState(boolean showSonoCpi, int orientationState) {
        setVisibility(showSonoCpi ? VISIBLE : INVISIBLE);
        mDirectionLayout.updateDirection(orientationState);
        mResultLayout.updateDirection(orientationState);

    }

    public void onFrozen(boolean isFrozen) {
        mOnFrozen = isFrozen;
    }

    public View getResultView() {
        return mResultLayout.getResultView();
    }


    /**
     * Must be paired with recoveryMeasureElementsWhenScreenshotEnd; a second call before recovery
     * saves INVISIBLE and loses the earlier visibility.
     */
    public void hideMeasureElementsBeforeScreenshotStart() {
        //存储截屏前状态
        visibilityResult = getVisibility();
        //截屏之前隐藏测量结果
        setVisibility(INVISIBLE);
    }

    /**
     * Restores whatever the last hide saved.
     */
    public void recoveryMeasureElementsWhenScreenshotEnd() {
        //截屏之后恢复显示
        setVisibility(visibilityResult);
    }


}
