/*
 * Custom view that prepares a translucent yellow box paint and a dashed line paint, whose stroke
 * and dash lengths scale with the screen's horizontal dpi. It keeps the latest SonoCpiDrawData and
 * asks for a redraw whenever that data is replaced. A host registers an IListener, which declares
 * callbacks for confirming, showing a magnifier and reporting moved points.
 */
package com.selletix.android.pu.View.Home.SonoCpi;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Measure.PercentPoint;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoCpi.SonoCpiDrawData;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

import java.util.UUID;

public class SonoCpiPathStdView extends BaseView {
    private Paint mRectPaint;
    private Paint mLinePaint;
    private DashPathEffect dashPathEffect;
    private float density;
    private Path path;
    private PointF pointF1 = new PointF();
    private PointF pointF2 = new PointF();
    private PointF pointF3 = new PointF();

    // 记录touch事件
    private boolean touch_down_inside = false;
    private long currentTimeMillis;
    private PointF pointF_touch = new PointF();
    private PointF pointF_current = new PointF();

    private SonoCpiDrawData mDrawData;
    private IListener listener;

    private PercentPoint percentPoint = new PercentPoint();

    private UUID currentUUID;
    private Context mContext;

    public SonoCpiPathStdView(Context context) {
        this(context, null);
    }

    public SonoCpiPathStdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SonoCpiPathStdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initPaint();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Runs once from the three-argument constructor, which both other constructors delegate to, so
     * both paints exist before any data arrives. The box stroke is 1dp converted through ViewUtil,
     * drawn at alpha 200 of 255.
     */
    private void initPaint() {
        int px2 = ViewUtil.dip2px(mContext, 1);

        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setColor(mContext.getColor(R.color.yellowLight));
        mRectPaint.setStrokeWidth(px2);
        mRectPaint.setAlpha(200);
        mRectPaint.setStyle(Paint.Style.STROKE);

        // Density here is the physical horizontal dpi divided by 160, not the logical display
        // density; at an xdpi of 320 it is 2, giving a 4px line with 40px dashes and 20px gaps
        // starting at phase 0.
        density = getResources().getDisplayMetrics().xdpi / 160f;
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(2 * density);
        mLinePaint.setStyle(Paint.Style.STROKE);

        path = new Path();
        dashPathEffect = new DashPathEffect(new float[]{20 * density, 10 * density}, 0 * density);
        mLinePaint.setPathEffect(dashPathEffect);
    }


    /**
     * Stores the reference without copying it; postInvalidate queues the redraw through the view's
     * message queue, so this may be called off the UI thread.
     */
    public void setData(SonoCpiDrawData drawData) {
        mDrawData = drawData;
        postInvalidate();
    }

    /**
     * Callbacks for the host: a confirm tap, showing or hiding a magnifier with the current data,
     * and a moved node reported by UUID and fractional position.
     */
    public interface IListener {
        void onConfirm();

        void OnShowMeasureMagnifier(Boolean isShow, SonoCpiDrawData drawData);

        void onMeasureUnitPercentChange(UUID uuid, PercentPoint ratio);
    }
}
