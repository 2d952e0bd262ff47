/*
 * A View that draws a plot area framed by an x axis and two y axes, with grid lines, scale ticks,
 * limit lines and a legend as configured, while a subclass draws its data sets inside it. onDraw
 * and getPixelForValues both first call prepare, which computes the axis ranges and the plot area,
 * so pixels match what is drawn. Unlike MPAndroidChart's charts, it has no touch handling at all
 * and never draws the description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MPPointD;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for what LineChart and BarChart share in MPAndroidChart, written from this project's
 * calls; not the library's code. A plot area framed by an x axis and a left and right y axis, with
 * grid lines, scale ticks, limit lines and a legend as configured; the subclass draws its data sets
 * inside it. Every position comes from valueToPixel, so what getPixelForValues returns is where
 * onDraw puts that value. The charts here never zoom or pan: every caller turns scaling off.
 */
abstract class AxisChart<D> extends View {

    private static final int GRID_COLOR = Color.rgb(200, 200, 200);
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);

    private D mData;
    private String mNoDataText = "No data";
    private boolean mDrawGridBackground = false;
    private int mMaxVisibleValueCount = 100;
    private Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mContent = new RectF();
    private float mXMin, mXMax, mLeftMin, mLeftMax, mRightMin, mRightMax;
    private final float mDensity;

    AxisChart(Context context) {
        this(context, null);
    }

    AxisChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    AxisChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
    }

    // ---- set-up the callers use ----

    public void setData(D data) {
        mData = data;
        invalidate();
    }

    public D getData() {
        return mData;
    }

    /** Drops the data; the chart then shows only the no-data text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public Description getDescription() {
        return mDescription;
    }

    /**
     * The description is only stored and handed back by getDescription; onDraw never draws it,
     * whereas MPAndroidChart draws the description text in a corner of the chart.
     */
    public void setDescription(Description description) {
        mDescription = description;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Values are written beside the entries only while a data set has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    /**
     * This setter and the three below ignore their argument, so the chart never reacts to touches,
     * drags or pinches; in MPAndroidChart they turn touch, dragging, scaling and pinch zoom on or
     * off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** The view pixel at which the value (x, y) of the given axis is drawn. */
    public MPPointD getPixelForValues(float x, float y, YAxis.AxisDependency axis) {
        prepare();
        return new MPPointD(valueToPixelX(x), valueToPixelY(y, axis));
    }

    // ---- what the subclass supplies ----

    /** The entries of every data set, or an empty list. */
    abstract List<? extends Entry> allEntries();

    /** How far the x range reaches past the outermost entries, in x units. */
    float xMargin() {
        return 0f;
    }

    /** Whether the automatic y range takes in zero. */
    boolean yRangeFromZero() {
        return false;
    }

    /** Adds one legend entry per labelled data set. */
    abstract void collectLegend(List<String> labels, List<Integer> colors);

    /** Draws the data sets; the canvas is clipped to the plot area. */
    abstract void drawData(Canvas canvas);

    // ---- shared drawing help for subclasses ----

    float valueToPixelX(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    float valueToPixelY(float y, YAxis.AxisDependency axis) {
        float min = axis == YAxis.AxisDependency.RIGHT ? mRightMin : mLeftMin;
        float max = axis == YAxis.AxisDependency.RIGHT ? mRightMax : mLeftMax;
        return mContent.bottom - (y - min) / (max - min) * mContent.height();
    }

    float dp(float value) {
        return value * mDensity;
    }

    boolean drawsValues(int entryCount) {
        return entryCount < mMaxVisibleValueCount;
    }

    static String formatValue(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.2f", value);
    }

    // ---- layout ----

    /** Works out the ranges of the three axes and the plot area inside the view. */
    private void prepare() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (Entry entry : allEntries()) {
            xMin = Math.min(xMin, entry.getX());
            xMax = Math.max(xMax, entry.getX());
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
            yMin = 0f;
            yMax = 1f;
        }
        if (yRangeFromZero()) {
            yMin = Math.min(yMin, 0f);
            yMax = Math.max(yMax, 0f);
        }
        float[] x = range(mXAxis, xMin - xMargin(), xMax + xMargin());
        float[] left = range(mAxisLeft, yMin, yMax);
        float[] right = range(mAxisRight, left[0], left[1]);
        mXMin = x[0];
        mXMax = x[1];
        mLeftMin = left[0];
        mLeftMax = left[1];
        mRightMin = right[0];
        mRightMax = right[1];

        float pad = dp(4);
        float leftOffset = pad + yLabelWidth(mAxisLeft, mLeftMin, mLeftMax);
        float rightOffset = pad + yLabelWidth(mAxisRight, mRightMin, mRightMax);
        float top = pad;
        float bottom = pad;
        if (showsLabels(mXAxis)) {
            float height = textHeight(mXAxis.getTextSize()) + dp(4);
            bottom += height;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED) {
                top += height;
            }
        }
        if (showsLabels(mAxisLeft) || showsLabels(mAxisRight)) {
            top = Math.max(top, pad + textHeight(Math.max(mAxisLeft.getTextSize(), mAxisRight.getTextSize())) / 2);
        }
        if (showsLegend() && !mLegend.isDrawInsideEnabled()) {
            bottom += legendHeight() + dp(4);
        }
        mContent.set(leftOffset, top, Math.max(leftOffset + 1, getWidth() - rightOffset),
                Math.max(top + 1, getHeight() - bottom));
    }

    /**
     * A y axis reaches exactly from the lowest to the highest value (or a set minimum or maximum),
     * with no extra room; MPAndroidChart's YAxis adds spaceTop and spaceBottom, ten percent of the
     * range each by default, unless both limits are set.
     */
    private static float[] range(AxisBase axis, float dataMin, float dataMax) {
        float min = axis.getAxisMinimum() != null ? axis.getAxisMinimum() : dataMin;
        float max = axis.getAxisMaximum() != null ? axis.getAxisMaximum() : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float yLabelWidth(YAxis axis, float min, float max) {
        if (!showsLabels(axis)) {
            return 0f;
        }
        setTextPaint(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        float width = 0f;
        for (String label : labels(axis, min, max)) {
            width = Math.max(width, mPaint.measureText(label));
        }
        return width + dp(4);
    }

    private float textHeight(float sizeDp) {
        mPaint.setTextSize(dp(sizeDp));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * The labelled values of an axis: the multiples of its label step that lie in the range. The
     * step is the range over getLabelCount(), rounded to the nearest of 1, 2, 2.5, 5 or 10 times a
     * power of ten, so 12..40 with 14 labels is labelled every 2 and 0..255 with 5 every 50.
     */
    private static float[] values(AxisBase axis, float min, float max) {
        double step = labelStep(axis, min, max);
        long first = (long) Math.ceil(min / step - 1e-4);
        long last = (long) Math.floor(max / step + 1e-4);
        float[] values = new float[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) ((first + i) * step);
        }
        return values;
    }

    private static double labelStep(AxisBase axis, float min, float max) {
        double raw = (max - min) / (double) Math.max(1, axis.getLabelCount());
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double best = 1;
        for (double nice : new double[]{1, 2, 2.5, 5, 10}) {
            if (Math.abs(nice - raw / magnitude) < Math.abs(best - raw / magnitude)) {
                best = nice;
            }
        }
        return best * magnitude;
    }

    /** The label texts, with as many decimals as the step needs. */
    private static String[] labels(AxisBase axis, float min, float max) {
        float[] values = values(axis, min, max);
        double step = labelStep(axis, min, max);
        int decimals = (int) Math.max(0, -Math.floor(Math.log10(step) + 1e-9));
        if (Math.abs(step / Math.pow(10, Math.floor(Math.log10(step) + 1e-9)) - 2.5) < 1e-6) {
            decimals++;
        }
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = String.format(Locale.US, "%." + decimals + "f", values[i]);
        }
        return labels;
    }

    private void setTextPaint(float sizeDp, int color, Typeface typeface) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(sizeDp));
        mPaint.setColor(color);
        mPaint.setTypeface(typeface);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void setLinePaint(int color, float widthPx) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(color);
        mPaint.setStrokeWidth(widthPx);
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (mNoDataText != null && !mNoDataText.isEmpty()) {
                setTextPaint(12f, Color.GRAY, null);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            }
            return;
        }
        prepare();

        if (mDrawGridBackground) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(mContent, mPaint);
        }
        drawGrid(canvas);
        drawAllLimitLines(canvas, true);

        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();

        drawAllLimitLines(canvas, false);
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, mLeftMin, mLeftMax, mContent.left, true);
        drawYAxis(canvas, mAxisRight, mRightMin, mRightMax, mContent.right, false);
        drawLegend(canvas);
    }

    private void drawGrid(Canvas canvas) {
        setLinePaint(GRID_COLOR, dp(0.5f));
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            for (float value : values(mXAxis, mXMin, mXMax)) {
                float x = valueToPixelX(value);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
        }
        drawYGrid(canvas, mAxisLeft, mLeftMin, mLeftMax);
        drawYGrid(canvas, mAxisRight, mRightMin, mRightMax);
    }

    private void drawYGrid(Canvas canvas, YAxis axis, float min, float max) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) {
            return;
        }
        for (float value : values(axis, min, max)) {
            float y = valueToPixelY(value, axis.getAxisDependency());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
        }
    }

    private void drawAllLimitLines(Canvas canvas, boolean behindData) {
        drawLimitLines(canvas, mXAxis, null, behindData);
        drawLimitLines(canvas, mAxisLeft, YAxis.AxisDependency.LEFT, behindData);
        drawLimitLines(canvas, mAxisRight, YAxis.AxisDependency.RIGHT, behindData);
    }

    /** side is null for the x axis, whose limit lines are vertical. */
    private void drawLimitLines(Canvas canvas, AxisBase axis, YAxis.AxisDependency side, boolean behindData) {
        if (!axis.isEnabled() || axis.isDrawLimitLinesBehindDataEnabled() != behindData) {
            return;
        }
        for (LimitLine line : axis.getLimitLines()) {
            setLinePaint(line.getLineColor(), dp(line.getLineWidth()));
            mPaint.setPathEffect(line.getDashPathEffect());
            float labelX, labelY;
            if (side == null) {
                float x = valueToPixelX(line.getLimit());
                if (x < mContent.left || x > mContent.right) {
                    continue;
                }
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
                labelX = x + dp(2);
                labelY = mContent.top + textHeight(axis.getTextSize());
            } else {
                float y = valueToPixelY(line.getLimit(), side);
                if (y < mContent.top || y > mContent.bottom) {
                    continue;
                }
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
                labelX = mContent.left + dp(2);
                labelY = y - dp(2);
            }
            if (line.getLabel() != null && !line.getLabel().isEmpty()) {
                setTextPaint(axis.getTextSize(), line.getLineColor(), axis.getTypeface());
                canvas.drawText(line.getLabel(), labelX, labelY, mPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bothSided = mXAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float[] values = values(mXAxis, mXMin, mXMax);
        float tick = dp(4);
        if (mXAxis.isDrawAxisLineEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), dp(mXAxis.getAxisLineWidth()));
            canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
            if (bothSided) {
                canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
            }
        }
        if (mXAxis.isDrawScaleEnabled()) {
            setLinePaint(mXAxis.getAxisLineColor(), dp(mXAxis.getAxisLineWidth()));
            for (float value : values) {
                float x = valueToPixelX(value);
                canvas.drawLine(x, mContent.bottom - tick, x, mContent.bottom + tick, mPaint);
                if (bothSided) {
                    canvas.drawLine(x, mContent.top - tick, x, mContent.top + tick, mPaint);
                }
            }
        }
        if (mXAxis.isDrawLabelsEnabled()) {
            String[] labels = labels(mXAxis, mXMin, mXMax);
            setTextPaint(mXAxis.getTextSize(), mXAxis.getTextColor(), mXAxis.getTypeface());
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            for (int i = 0; i < values.length; i++) {
                float x = valueToPixelX(values[i]);
                canvas.drawText(labels[i], x, mContent.bottom + dp(4) - metrics.ascent, mPaint);
                if (bothSided) {
                    canvas.drawText(labels[i], x, mContent.top - dp(4) - metrics.descent, mPaint);
                }
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float min, float max, float lineX, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] values = values(axis, min, max);
        float tick = dp(4);
        if (axis.isDrawAxisLineEnabled()) {
            setLinePaint(axis.getAxisLineColor(), dp(axis.getAxisLineWidth()));
            canvas.drawLine(lineX, mContent.top, lineX, mContent.bottom, mPaint);
        }
        if (axis.isDrawScaleEnabled()) {
            setLinePaint(axis.getAxisLineColor(), dp(axis.getAxisLineWidth()));
            for (float value : values) {
                float y = valueToPixelY(value, axis.getAxisDependency());
                canvas.drawLine(lineX - tick, y, lineX + tick, y, mPaint);
            }
        }
        if (axis.isDrawLabelsEnabled()) {
            String[] labels = labels(axis, min, max);
            setTextPaint(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
            mPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            float x = isLeft ? lineX - dp(4) : lineX + dp(4);
            for (int i = 0; i < values.length; i++) {
                if (!axis.isDrawTopYLabelEntryEnabled() && values[i] >= max - (max - min) * 1e-4f) {
                    continue;
                }
                float y = valueToPixelY(values[i], axis.getAxisDependency());
                canvas.drawText(labels[i], x, y - (metrics.ascent + metrics.descent) / 2, mPaint);
            }
        }
    }

    private boolean showsLegend() {
        if (!mLegend.isEnabled()) {
            return false;
        }
        List<String> labels = new ArrayList<>();
        collectLegend(labels, new ArrayList<>());
        return !labels.isEmpty();
    }

    private float legendHeight() {
        return Math.max(dp(mLegend.getFormSize()), textHeight(mLegend.getTextSize()));
    }

    private void drawLegend(Canvas canvas) {
        if (!showsLegend()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        float height = legendHeight();
        float bottom = mLegend.isDrawInsideEnabled() ? mContent.bottom - dp(4) : getHeight() - dp(4);
        float centerY = bottom - height / 2;
        float form = dp(mLegend.getFormSize());
        float x = mContent.left;
        for (int i = 0; i < labels.size(); i++) {
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, mPaint);
            x += form + dp(3);
            setTextPaint(mLegend.getTextSize(), mLegend.getTextColor(), null);
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            canvas.drawText(labels.get(i), x, centerY - (metrics.ascent + metrics.descent) / 2, mPaint);
            x += mPaint.measureText(labels.get(i)) + dp(mLegend.getXEntrySpace());
        }
    }
}
