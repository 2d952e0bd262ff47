/*
 * State for one drawn button: normal, selected and disabled bitmaps, text, location, and disabled,
 * pressed, selected and busy flags. currentImage chooses the bitmap to draw from those flags, and
 * onClicked forwards to the registered listener. busying and interval are only stored here for
 * callers to read.
 */
package com.selletix.android.pu.Model.Home;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.util.UUID;

public class HomePanButton {
    public interface OnClickedListener {
        void onClicked();
    }

    /**
     * Random per instance, so uuid() tells buttons apart even when their text and images match.
     */
    private UUID mUUID;
    private Bitmap bitmap_normal, bitmap_selected, bitmap_disabled;
    private String text;

    private boolean disabled;
    private boolean pressed;
    private boolean selected;

    private boolean busying;

    private OnClickedListener listener;

    private PointF location;

    private long interval = 300;

    /**
     * 构造Item
     */
    public HomePanButton() {
        text = "";
        location = new PointF();
        mUUID = UUID.randomUUID();
    }

    public void setOnClickecListener(OnClickedListener listener) {
        this.listener = listener;
    }

    public void onClicked() {
        // Does nothing without a listener, and it does not check the disabled or busy flags.
        if (null != listener)
            listener.onClicked();
    }

    /**
     * 获取Item的标识符
     */
    public UUID uuid() {
        return mUUID;
    }

    public void setNormalImage(Bitmap normal) {
        bitmap_normal = normal;
    }

    public void setSelectedImage(Bitmap selected) {
        bitmap_selected = selected;
    }

    public void setDisabledImage(Bitmap disabled) {
        bitmap_disabled = disabled;
    }

    public void setText(String ss) {
        text = ss;
    }

    public String getText() {
        return text;
    }

    public void setSelected(boolean select) {
        selected = select;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        disabled = !enabled;
    }

    public boolean isEnalbed() {
        return !disabled;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Disabled wins over selected, which wins over pressed; pressed shows the selected bitmap, and
     * a bitmap that was never set comes back as null.
     */
    public Bitmap currentImage() {
        if (disabled) {
            return bitmap_disabled;
        }
        if (selected) {
            return bitmap_selected;
        }
        if (pressed) {
            return bitmap_selected;
        }
        return bitmap_normal;
    }

    public void setBusying(boolean busying) {
        this.busying = busying;
    }

    public boolean isBusying() {
        return busying;
    }

    public void setLocation(PointF target) {
        // Copies the coordinates into the button's own PointF, so later changes to target have no
        // effect; getLocation returns that same object, so changing it does move the button.
        location.set(target.x, target.y);
    }

    public PointF getLocation() {
        return location;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
