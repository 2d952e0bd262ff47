/*
 * Square image view that can also show a picture from a file path as its background and remember
 * that path for later lookup.
 */
package com.selletix.android.pu.View.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ReportImageView extends AppCompatImageView {
    String mPath = null;

    public ReportImageView(Context context) {
        super(context);
    }

    public ReportImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReportImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Drawable.createFromPath returns null when the file cannot be decoded, and that clears the
     * background. The path is stored either way, so getPath returns the requested path, not proof
     * that the image loaded.
     */
    public void setPath(String path) {
        setBackground(Drawable.createFromPath(path));
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: height follows the width spec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
