/*
 * Draws a chart straight onto its canvas. It has two parallel value scales, one running up from 33
 * to 73 and one below running down from 82 to 42, with numeral labels between them, a week scale
 * from 0 to 12 near the top, four dashed reference lines joining fixed points of the two scales,
 * and a solid line joining a measured pair. updateMeasureResult stores the measured pair as text
 * and invalidates, and onDraw parses it and draws that line only when both values are present.
 * Every position derives from the size kept by onMeasure and from the text height of the bottom
 * label.
 */
package com.selletix.android.pu.View.Home.hip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Measure.PUMeasureResultCell;
import com.selletix.android.pu.R;

import java.util.List;
import java.util.Locale;

/**
 * Hip图的View
 */
public class HIPTable extends View {
    private static final String TAG = HIPTable.class.getSimpleName();

    /**
     * Each scale spans 40 steps, so one step width serves both and step k on either scale lands at
     * the same x.
     */
    private final static int alphaStartPosition = 33;
    private final static int alphaEndPosition = 73;
    private final static int betaStartPosition = 82;
    private final static int betaEndPosition = 42;

    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mMeasureLinePaint;
    private Paint mStandLinePaint;
    /**
     * One dp of stroke and the 50 dp vertical gap between the two scales, both in pixels and set
     * by init.
     */
    private int lineWidth, lineCoorHeight;
    private Context mContext;
    private int mWidth, mHeight;
    //左内侧的空隙
    private final static int paddingHorizal=20;

    private final static int standardAlphaOne=43;
    private final static int standardAlphaTwo=50;
    private final static int standardAlphaThree=60;
    private final static int standardAlphaFour=60;

    private final static int standardBetaOne=77;
    private final static int standardBetaTwo=70;
    private final static int standardBetaThree=55;
    private final static int standardBetaFour=77;


    /**
     * Measured values kept as text with two decimals. They are null until updateMeasureResult
     * finds the matching key and are kept across later calls that lack it.
     */
    private String measureAlpha,measureBeta;

    public HIPTable(Context context) {
        super(context);
        init(context);
    }

    public HIPTable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HIPTable(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size comes straight from the spec. UNSPECIFIED yields Integer.MAX_VALUE for the width.
        mWidth = setMeasureWidth(widthMeasureSpec);
        mHeight = setMeasureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset on every pass because the title below switches the paint to 26; without it every
        // draw after the first would measure and place this label at the larger size.
        mTextPaint.setTextSize(24);
        String strUp = BaseActivity.getContext().getString(R.string.hip_table_critical_zone);
        Rect rectUp = new Rect();
        mTextPaint.getTextBounds(strUp, 0, strUp.length(), rectUp);
        canvas.drawText(strUp, paddingHorizal, mHeight - rectUp.height(), mTextPaint);

        // Pixels per step: the inner width divided by 40 steps. For a width of 840 that is 800 /
        // 40 = 20, so 33 sits at x 20 and 73 at x 820.
        float tableItemWidth = (mWidth - (2 * paddingHorizal)) / (float) (alphaEndPosition - alphaStartPosition);
        // The lower scale sits five bottom-label heights above the bottom edge, and the upper
        // scale sits lineCoorHeight above that.
        int lineAlpha = mHeight - rectUp.height() * 5 - lineCoorHeight;
        int lineBeta = mHeight - rectUp.height() * 5;

        {
            // Each tick is drawn at x = paddingHorizal and the canvas then shifts one step, so the
            // 41 ticks march across; restore puts the origin back so the absolute coordinates used
            // later are not offset.
            canvas.save();

            int start = alphaStartPosition;
            while (start <= alphaEndPosition) {
                // Multiples of five get a 20 px tick and a centred label above the scale, others a
                // 10 px tick, so the first label here is 35. Ticks hang downward, toward the lower
                // scale.
                if (start % 5 == 0) {
                    canvas.drawLine(paddingHorizal, lineAlpha, paddingHorizal, lineAlpha + 20, mLinePaint);
                } else {
                    canvas.drawLine(paddingHorizal, lineAlpha, paddingHorizal, lineAlpha + 10, mLinePaint);
                }
                if (start % 5 == 0) {
                    String s = start + "";
                    Rect rect = new Rect();
                    float width = mTextPaint.measureText(s);
                    mTextPaint.getTextBounds(s, 0, s.length(), rect);
                    canvas.drawText(s, paddingHorizal - width / 2.0f, lineAlpha - rect.height(), mTextPaint);
                }
                canvas.translate(tableItemWidth, 0);
                start++;
            }
            canvas.restore();

        }

        {
            canvas.save();

            int start = betaStartPosition;
            // Counts down from 82, so higher values sit on the left; ticks point up toward the
            // upper scale and labels go below the line.
            while (start >= betaEndPosition) {
                if (start % 5 == 0) {
                    canvas.drawLine(paddingHorizal, lineBeta, paddingHorizal, lineBeta - 20, mLinePaint);
                } else {
                    canvas.drawLine(paddingHorizal, lineBeta, paddingHorizal, lineBeta - 10, mLinePaint);
                }
                if (start % 5 == 0) {
                    String s = start + "";
                    Rect rect = new Rect();
                    float width = mTextPaint.measureText(s);
                    mTextPaint.getTextBounds(s, 0, s.length(), rect);
                    canvas.drawText(s, paddingHorizal - width / 2.0f, lineBeta + rect.height() + 10, mTextPaint);
                }
                canvas.translate(tableItemWidth, 0);
                start--;
            }
            canvas.restore();

        }

        // Both scales are drawn as full lines across the inner width, each with its symbol just
        // past the right end.
        canvas.drawLine(paddingHorizal, lineAlpha, mWidth - paddingHorizal, lineAlpha, mLinePaint);
        canvas.drawText("𝛼", mWidth - paddingHorizal, lineAlpha + rectUp.height(), mTextPaint);
        canvas.drawLine(paddingHorizal, lineBeta, mWidth - paddingHorizal, lineBeta, mLinePaint);
        canvas.drawText("𝛽", mWidth - paddingHorizal, lineBeta + rectUp.height(), mTextPaint);

        // These labels sit halfway between the scales at steps 0, 17 and 34, which on the upper
        // scale are 33, 50 and 67; the last one is lowered by a further half text height.
        canvas.drawText("Ⅲ a/b", paddingHorizal, lineAlpha + lineCoorHeight / 2 + rectUp.height() / 2, mTextPaint);
        canvas.drawText("Ⅱ", paddingHorizal + 17 * tableItemWidth, lineAlpha + lineCoorHeight / 2 + rectUp.height() / 2, mTextPaint);
        canvas.drawText("Ⅰ", paddingHorizal + 34 * tableItemWidth, lineAlpha + lineCoorHeight / 2 + rectUp.height() / 2 + rectUp.height() / 2, mTextPaint);

        mTextPaint.setTextSize(26);
        String strGraph = "HIP Graf";

        Rect rectGraphText = new Rect();
        mTextPaint.getTextBounds(strGraph, 0, strGraph.length(), rectGraphText);
        canvas.drawText(strGraph, 20, 20 + rectGraphText.height(), mTextPaint);

        // The week scale is ten steps long and split into quarters, so the labels 0, 3, 6, 9 and
        // 12 land a quarter apart and 12 ends ten steps from the start; the axis line runs 15 dp
        // further to the arrowhead.
        float graphLineLength = 10 * tableItemWidth;
        float step = graphLineLength / 4.0f;

        float week = graphLineLength + dp2px(mContext, 15);

        {

            // Placed 20 px under the title, starting at step 17 so it lines up with 50 on the
            // upper scale.
            float graphY = 20 + rectGraphText.height() + 20;

            canvas.drawLine(paddingHorizal + 17 * tableItemWidth, graphY, paddingHorizal + 17 * tableItemWidth + week, graphY, mLinePaint);

            canvas.save();

            int start = 0;
            // Counts in threes, so both checks below always pass and each of the five stops gets a
            // tick and a label.
            while (start <= 12) {
                if (start % 3 == 0) {
                    canvas.drawLine(paddingHorizal + 17 * tableItemWidth, graphY, paddingHorizal + 17 * tableItemWidth, graphY - 10, mLinePaint);

                }
                if (start % 3 == 0) {
                    String s = start + "";
                    Rect rect = new Rect();
                    float width = mTextPaint.measureText(s);
                    mTextPaint.getTextBounds(s, 0, s.length(), rect);
                    canvas.drawText(s, paddingHorizal + 17 * tableItemWidth - width / 2.0f, graphY + rect.height() + 10, mTextPaint);

                }
                canvas.translate(step, 0);
                start = start + 3;
            }
            canvas.restore();

            {
                Path path = new Path();
                // An open chevron whose tip is the axis end, drawn with the stroke paint so it is
                // not filled.
                path.moveTo(paddingHorizal + 17 * tableItemWidth + week - 10, graphY - 10);
                path.lineTo(paddingHorizal + 17 * tableItemWidth + week, graphY);
                path.lineTo(paddingHorizal + 17 * tableItemWidth + week - 10, graphY + 10);
                canvas.drawPath(path, mLinePaint);

                String week_ = BaseActivity.getContext().getString(R.string.hip_table_week);
                Rect rect_week_ = new Rect();

                mTextPaint.getTextBounds(week_, 0, week_.length(), rect_week_);
                canvas.drawText(week_, paddingHorizal + 17 * tableItemWidth + week, graphY + rect_week_.height() + 10, mTextPaint);

            }
        }
        {
            {
                Path path = new Path();
                // Each reference line joins step k on the upper scale to step m on the lower one;
                // this one runs from 33 + 10 = 43 above to 82 - 5 = 77 below, and the others join
                // 50 to 70, 60 to 55 and 60 to 77.
                path.moveTo(paddingHorizal + 10 * tableItemWidth, lineAlpha);
                path.lineTo(paddingHorizal + 5 * tableItemWidth, lineBeta);
                canvas.drawPath(path, mStandLinePaint);
            }
            {
                Path path = new Path();
                path.moveTo(paddingHorizal + 17 * tableItemWidth, lineAlpha);
                path.lineTo(paddingHorizal + 12 * tableItemWidth, lineBeta);
                canvas.drawPath(path, mStandLinePaint);

            }

            {
                Path path = new Path();
                path.moveTo(paddingHorizal + 27 * tableItemWidth, lineAlpha);
                path.lineTo(paddingHorizal + 27 * tableItemWidth, lineBeta);
                canvas.drawPath(path, mStandLinePaint);

            }
            {
                Path path = new Path();
                path.moveTo(paddingHorizal + 27 * tableItemWidth, lineAlpha);
                path.lineTo(paddingHorizal + 5 * tableItemWidth, lineBeta);
                canvas.drawPath(path, mStandLinePaint);

            }
        }
        // Each value maps back to a step through its scale's start, so at 840 px wide, 60 above
        // sits at 20 + 27 × 20 = 560 and 55 below sits at 20 + (82 − 55) × 20 = 560. Values
        // outside a scale's range land beyond its ends, as they are not clamped.
        if (!TextUtils.isEmpty(measureAlpha) && !TextUtils.isEmpty(measureBeta)) {

            float alpha = Float.parseFloat(measureAlpha);
            float beta = Float.parseFloat(measureBeta);

            Path path = new Path();
            path.moveTo(paddingHorizal + (alpha - alphaStartPosition) * tableItemWidth, lineAlpha);
            path.lineTo(paddingHorizal + (betaStartPosition - beta) * tableItemWidth, lineBeta);
            canvas.drawPath(path, mMeasureLinePaint);
        }

    }

    private void init(Context context) {
        mContext = context;
        lineWidth = dp2px(context, 1);
        lineCoorHeight = dp2px(context, 50);

        mLinePaint = new Paint();
        mLinePaint.setColor(getResources().getColor(R.color.white));
        mLinePaint.setAntiAlias(true);//是否开启抗锯齿，默认不开启
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(lineWidth);

        mTextPaint = new Paint();
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setAntiAlias(true);//是否开启抗锯齿，默认不开启
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setStrokeWidth(2);
        mTextPaint.setTextSize(24);

        mStandLinePaint = new Paint();
        mStandLinePaint.setColor(getResources().getColor(R.color.yellow));
        mStandLinePaint.setAntiAlias(true);
        mStandLinePaint.setStyle(Paint.Style.STROKE);
        mStandLinePaint.setStrokeWidth(lineWidth);

        final int dashWidth = dp2px(context, 3);
        final int dashGap = dp2px(context, 3);

        // Dashes of 3 dp with 3 dp gaps set the reference lines apart from the solid measured
        // line.
        PathEffect effects = new DashPathEffect(new float[]{dashWidth, dashGap}, 0);
        mStandLinePaint.setPathEffect(effects);

        mMeasureLinePaint = new Paint();
        mMeasureLinePaint.setColor(getResources().getColor(R.color.red));
        mMeasureLinePaint.setAntiAlias(true);
        mMeasureLinePaint.setStyle(Paint.Style.STROKE);
        mMeasureLinePaint.setStrokeWidth(lineWidth);

    }


    private int setMeasureWidth(int widthMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);

        // Default shares the EXACTLY branch, and AT_MOST also yields the offered size, since no
        // int exceeds Integer.MAX_VALUE.
        switch (mode) {
            default:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = Integer.MAX_VALUE;
                break;
        }
        return result;
    }

    private int setMeasureHeight(int heightMeasureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);

        switch (mode) {
            default:
            case MeasureSpec.EXACTLY:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(Integer.MAX_VALUE, size);
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no limit, the height is the larger of the spec size and the view's
                // suggested minimum.
                result = Math.max(size, getSuggestedMinimumHeight());
                break;
        }
        return result;
    }

    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 15 dp gives
        // 41.25 + 0.5, which truncates to 41.
        return (int) (dipValue * scale + 0.5f);
    }

    public void updateMeasureResult(List<PUMeasureResultCell> resultList) {
        // A null or empty list changes nothing and skips the redraw. Otherwise each entry is
        // checked against both keys, a later duplicate key overwrites an earlier one, and one
        // invalidate covers all updates.
        if (resultList != null && !resultList.isEmpty()) {

            for (PUMeasureResultCell result : resultList) {

                if (result.getResultKeyStringKey().equals("measure_HIP_angle_alpha")) {
                    // Locale.ENGLISH fixes a dot as the decimal mark, which Float.parseFloat in
                    // onDraw needs; a comma from the default locale would make that parse fail.
                    measureAlpha = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(result.getResultValue()));
                }
                if (result.getResultKeyStringKey().equals("measure_HIP_angle_beta")) {
                    measureBeta = String.format(Locale.ENGLISH, "%.2f", Double.valueOf(result.getResultValue()));
                }
            }

            invalidate();

        }
    }
}
