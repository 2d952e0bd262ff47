package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selletix.android.pu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the items scroll under a fixed middle row, and the row that stops
 * there is the selection. The list is padded with offset blank rows at each end so the first and
 * last items can reach the middle. The listener gets the index in the padded list (subtract
 * getOffset() for the item's index); getSeletedIndex() gives the item's index directly.
 */
public class WheelView extends ScrollView {

    public static final String TAG = WheelView.class.getSimpleName();

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int OFF_SET_DEFAULT = 1;
    private static final int kScrollCheckDelay = 50;

    private LinearLayout views;
    private final List<String> items = new ArrayList<>();
    private int offset = OFF_SET_DEFAULT;
    private int displayItemCount;
    /**
     * Index in the padded list of the row in the middle.
     */
    private int selectedIndex = OFF_SET_DEFAULT;
    private int itemHeight = 0;
    private int initialY;
    private Runnable scrollerTask;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);

        // Polls until the scroll has stopped, then settles on the nearest row.
        scrollerTask = new Runnable() {
            @Override
            public void run() {
                if (itemHeight == 0) {
                    return;
                }
                int newY = getScrollY();
                if (initialY != newY) {
                    initialY = newY;
                    postDelayed(scrollerTask, kScrollCheckDelay);
                    return;
                }
                int remainder = initialY % itemHeight;
                int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                } else if (remainder > itemHeight / 2) {
                    smoothScrollTo(0, initialY - remainder + itemHeight);
                    selectedIndex = divided + offset + 1;
                } else {
                    smoothScrollTo(0, initialY - remainder);
                    selectedIndex = divided + offset;
                }
                onSelectedCallBack();
            }
        };
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Replaces the items and selects the first one.
     */
    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        displayItemCount = offset * 2 + 1;

        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
            // The wheel shows exactly the middle row and offset rows above and below it.
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null) {
                lp.height = itemHeight * displayItemCount;
                setLayoutParams(lp);
            }
        }
        return tv;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (itemHeight > 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = itemHeight * displayItemCount;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    /**
     * The row nearest the middle is drawn in the accent colour, the others in grey.
     */
    private void refreshItemView(int y) {
        int position = offset;
        if (itemHeight > 0) {
            position = y / itemHeight + offset;
            if (y % itemHeight > itemHeight / 2) {
                position++;
            }
        }
        int selectedColor = ContextCompat.getColor(getContext(), R.color.colorMainFill);
        int normalColor = ContextCompat.getColor(getContext(), R.color.colorGray);
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(i == position ? selectedColor : normalColor);
        }
    }

    /**
     * Moves the item at this index to the middle row, without calling the listener.
     */
    public void setSeletion(int position) {
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    /**
     * Index of the selected item in the list given to setItems.
     */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void onSelectedCallBack() {
        if (onWheelViewListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, kScrollCheckDelay);
        }
        return super.onTouchEvent(ev);
    }
}
