/*
 * Shows a list of strings as tappable labels that flow left to right and wrap onto new rows, with
 * the same gap between labels and between rows. setLabels builds one TextView per string and gives
 * each a click handler that flips its selected state, restyles it through setLabelSelected and
 * then tells the listener. onMeasure and onLayout use the same wrap test, so the rows that are
 * laid out match the height that was measured.
 */
package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap, each tappable to select or deselect it. A tap reports the
 * label view, its text, its new state and its position; setSelects changes the states without
 * reporting.
 */
public class LabelsView extends ViewGroup {

    /**
     * data is the label's string and position is its index in the list given to setLabels.
     */
    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }

    /**
     * Child view i always shows mLabels.get(i), so setSelects can treat a child index as a label
     * position.
     */
    private final List<String> mLabels = new ArrayList<>();
    private OnLabelSelectChangeListener mListener;
    /**
     * An 8dp gap, used both between labels in a row and between rows.
     */
    private final int mSpacing;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
    }

    /**
     * Converts dp to pixels and truncates toward zero; for example, 8dp at density 2.75 gives
     * 22px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the labels; all start deselected.
     */
    public void setLabels(List<String> labels) {
        // Removes the old views together with their click handlers, so a position captured by an
        // old handler is never read against the new list.
        mLabels.clear();
        removeAllViews();
        // A null list leaves the view empty.
        if (labels != null) {
            mLabels.addAll(labels);
        }
        for (int i = 0; i < mLabels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(mLabels.get(i));
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setPadding(dp(10), dp(6), dp(10), dp(6));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the opposite of the current one, and the listener runs only
                    // after the restyle.
                    boolean select = !label.isSelected();
                    setLabelSelected(label, select);
                    if (mListener != null) {
                        mListener.onLabelSelectChange(label, mLabels.get(position), select, position);
                    }
                }
            });
            // Every new label starts deselected.
            setLabelSelected(label, false);
            addView(label);
        }
    }

    /**
     * Selects the labels at these positions and deselects the others.
     */
    public void setSelects(List<Integer> positions) {
        // Never calls the listener. A null list deselects every label, and positions outside the
        // children are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            setLabelSelected((TextView) getChildAt(i), positions != null && positions.contains(i));
        }
    }

    /**
     * The state lives in the View's own selected flag, and the background and text colour are
     * swapped to match it.
     */
    private void setLabelSelected(TextView label, boolean selected) {
        label.setSelected(selected);
        label.setBackgroundResource(selected ? R.drawable.shape_tags_pressed_bg : R.drawable.shape_tags_bg);
        label.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorMainFill : R.color.colorMainTone));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is effectively unbounded, so all labels stay on one
        // row.
        int maxLineWidth = (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize) - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each label is limited to the row width, so one that is too long is capped and wraps
            // its text internally; max(0, …) stops padding wider than the view from giving a
            // negative size.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A row's first label is always placed. With maxLineWidth 300, spacing 22, a row at
            // 250 and a 60px label, 250+22+60=332>300, so a new row starts.
            if (lineWidth > 0 && lineWidth + mSpacing + childWidth > maxLineWidth) {
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is added after the loop; with no labels only the padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Unless the width is EXACTLY, the view asks for its widest row plus padding, and
        // resolveSize caps that at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same test as in onMeasure: x already includes the trailing gap, so x+childWidth
            // overflowing maxRight means lineWidth+gap+childWidth overflows the row.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + mSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }
}
