package com.xiaozhiguang.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Stand-in for TagTextView (com.xiaozhiguang.views), written from this project's calls; not the
 * library's code. A TextView that shows a tag, drawn in the tag text colour and size on the given
 * background drawable, followed by plain content text.
 */
public class TagTextView extends TextView {

    private int mTagTextColor = Color.WHITE;
    private float mTagTextSize;
    private int mTagsBackgroundStyle;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTagTextSize = getTextSize();
    }

    /** Colour as a string Color.parseColor reads, e.g. "#C8C8C8". */
    public void setTagTextColor(String color) {
        mTagTextColor = Color.parseColor(color);
    }

    /** Tag text size in sp. */
    public void setTagTextSize(float size) {
        mTagTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
    }

    /** Drawable resource drawn behind each tag. */
    public void setTagsBackgroundStyle(int drawableRes) {
        mTagsBackgroundStyle = drawableRes;
    }

    /** Shows the tag with the current tag style, then the content. */
    public void setSingleTagAndContent(String tag, String content) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (tag != null && !tag.isEmpty()) {
            text.append(tag);
            Drawable background = mTagsBackgroundStyle != 0 ? getContext().getDrawable(mTagsBackgroundStyle) : null;
            text.setSpan(new TagSpan(background, mTagTextColor, mTagTextSize), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (content != null) {
            text.append(content);
        }
        setText(text);
    }

    /** Draws its text as one tag: padded text on the background drawable. */
    private class TagSpan extends ReplacementSpan {
        private final Drawable mBackground;
        private final int mColor;
        private final float mSize;
        private final float mPadding;

        TagSpan(Drawable background, int color, float size) {
            mBackground = background;
            mColor = color;
            mSize = size;
            mPadding = 6 * getResources().getDisplayMetrics().density;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(mSize);
            if (fm != null) {
                Paint.FontMetricsInt metrics = tagPaint.getFontMetricsInt();
                fm.ascent = metrics.ascent - (int) (mPadding / 2);
                fm.top = fm.ascent;
                fm.descent = metrics.descent + (int) (mPadding / 2);
                fm.bottom = fm.descent;
            }
            return Math.round(tagPaint.measureText(text, start, end) + 2 * mPadding);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint tagPaint = new Paint(paint);
            tagPaint.setTextSize(mSize);
            float width = tagPaint.measureText(text, start, end) + 2 * mPadding;
            if (mBackground != null) {
                mBackground.setBounds((int) x, top, (int) (x + width), bottom);
                mBackground.draw(canvas);
            }
            tagPaint.setColor(mColor);
            canvas.drawText(text, start, end, x + mPadding, y, tagPaint);
        }
    }
}
