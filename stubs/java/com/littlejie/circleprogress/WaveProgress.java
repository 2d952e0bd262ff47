/*
 * Fills a round gauge to value / maxValue under one still wave, where the library's WaveProgress
 * animates its waves and takes its colours and sizes from XML attributes, which this stub never
 * reads.
 */
package com.littlejie.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for WaveProgress (com.littlejie.circleprogress), written from this project's calls; not
 * the library's code. A round gauge filled from the bottom up to value / maxValue, the surface of
 * the fill drawn as a wave; the percentage is written in the middle and the given text under it.
 */
public class WaveProgress extends View {

    private static final int RING_COLOR = Color.rgb(0, 224, 255);
    private static final int WAVE_COLOR = Color.argb(160, 0, 224, 255);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mWavePath = new Path();
    private float mMaxValue = 100f;
    private float mValue;
    private String mText;

    public WaveProgress(Context context) {
        this(context, null);
    }

    public WaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public void setText(String text) {
        mText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ringWidth = 2 * density;
        float radius = Math.min(cx, cy) - ringWidth;
        if (radius <= 0) {
            return;
        }
        float fraction = mMaxValue > 0 ? Math.max(0f, Math.min(1f, mValue / mMaxValue)) : 0f;

        // The fill: the circle's area below a wave whose mid line is at the given height.
        canvas.save();
        Path circle = new Path();
        circle.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(circle);
        float level = cy + radius - 2 * radius * fraction;
        float amplitude = fraction > 0f && fraction < 1f ? 4 * density : 0f;
        float waveLength = radius;
        mWavePath.reset();
        mWavePath.moveTo(cx - radius, level);
        for (float x = cx - radius; x <= cx + radius; x += waveLength / 2) {
            mWavePath.rQuadTo(waveLength / 4, -amplitude, waveLength / 2, 0);
            amplitude = -amplitude;
        }
        mWavePath.lineTo(cx + radius + waveLength, cy + radius);
        mWavePath.lineTo(cx - radius, cy + radius);
        mWavePath.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(WAVE_COLOR);
        canvas.drawPath(mWavePath, mPaint);
        canvas.restore();

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 2.5f);
        canvas.drawText(Math.round(fraction * 100) + "%", cx, cy, mPaint);
        if (mText != null) {
            mPaint.setTextSize(radius / 5f);
            canvas.drawText(mText, cx, cy + radius / 2.5f, mPaint);
        }
    }
}
