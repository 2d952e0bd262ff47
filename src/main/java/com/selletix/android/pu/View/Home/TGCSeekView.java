/*
 * Draws eight horizontal sliders stacked top to bottom, one for each of tgc1 to tgc8 of a PUTgc,
 * and turns touches on them into change requests. onDraw places each thumb by mapping its value
 * from the min to max range onto the view width. onTouchEvent maps each pointer back the same way
 * and reports a row and value through IListener only when the value differs from the stored one.
 * The view never changes tgc itself, so a new position appears only once setTGC is called. While
 * disabled, a gray thumb is drawn and touches are swallowed.
 */
package com.selletix.android.pu.View.Home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.Model.Home.PUTgc;
import com.selletix.android.pu.R;

public class TGCSeekView extends BaseView {

    private static final int kCountTGC = 8;

    private Paint paint;
    private Context context;
    /**
     * Side of the square thumb in pixels; half of it stays free at each end so the thumb never
     * leaves the view.
     */
    private float seekButtonWH;
    /**
     * Horizontal dots per inch divided by 160, used only to scale the line stroke width.
     */
    private float density;

    private IListener listener;
    /**
     * setTGC ignores null, so this field is never null and onDraw can read it directly.
     */
    private PUTgc tgc = new PUTgc();
    private Bitmap bitmapSeek = null;
    /**
     * Source rectangle covering the whole thumb bitmap; filled in by getBitmapSeek and reused for
     * the gray copy, which has the same size.
     */
    private Rect rect_src = new Rect();
    private RectF rectF_dst = new RectF();

    private boolean disabled = false;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the previous values stay drawn.
     */
    public void setTGC(PUTgc tgc) {
        if (tgc != null) {
            this.tgc = tgc;
            invalidate();
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
        invalidate();
    }

    public TGCSeekView(Context context) {
        this(context, null);
    }

    public TGCSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGCSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        density = getResources().getDisplayMetrics().xdpi / 160f;
        seekButtonWH = getResources().getDimension(R.dimen.tgc_seek_button_wh);
    }

    /**
     * Decodes the thumb image on first use only and fills rect_src at the same time. drawTGC calls
     * this or the gray getter before rect_src is read, because Java evaluates arguments left to
     * right.
     */
    private Bitmap getBitmapSeek() {
        if (bitmapSeek == null) {
            bitmapSeek = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_seeker_circle);
            rect_src.set(0, 0, bitmapSeek.getWidth(), bitmapSeek.getHeight());
        }
        return bitmapSeek;
    }

    private Bitmap bitmapSeekGray = null;
    // Desaturated copy of the seek button, shown while the view is disabled
    private Bitmap getBitmapSeekGray() {
        if (bitmapSeekGray == null) {
                Bitmap bm=getBitmapSeek();
                ColorMatrix cm=new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter=new ColorMatrixColorFilter(cm);
                Paint paint=new Paint();
                paint.setColorFilter(filter);
                // Drawing the original through a zero-saturation color matrix into a new ARGB_8888
                // bitmap of equal size gives a gray copy that keeps its alpha.
                bitmapSeekGray=Bitmap.createBitmap(bm.getWidth(),bm.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas=new Canvas(bitmapSeekGray);
                canvas.drawBitmap(bm,0,0,paint);
        }
        return bitmapSeekGray;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set again on every draw because the same paint is reused for lines and bitmaps.
        paint.setStrokeWidth(4 * density);
        drawTGC(canvas, 1, tgc.tgc1);
        drawTGC(canvas, 2, tgc.tgc2);
        drawTGC(canvas, 3, tgc.tgc3);
        drawTGC(canvas, 4, tgc.tgc4);
        drawTGC(canvas, 5, tgc.tgc5);
        drawTGC(canvas, 6, tgc.tgc6);
        drawTGC(canvas, 7, tgc.tgc7);
        drawTGC(canvas, 8, tgc.tgc8);
    }

    private void drawTGC(Canvas canvas, int index, int value) {
        float width = getWidth();
        float height = getHeight();
        float half = seekButtonWH / 2f;
        // Example: width 500, seekButtonWH 40, min 0, max 100 and value 50 give x = 20 + 50 * 460
        // / 100 = 250, the middle. min puts the thumb center at 20 and max at 480.
        float x = half + (value - tgc.min) * (width - seekButtonWH) / (tgc.max - tgc.min);
        // Each of the 8 rows is drawn at the vertical center of its slot
        float y = height * 1f / 8 / 2 * (2 * (index - 1) + 1);
        // The line is split at the thumb center, with the adjustable color to its left and the
        // stable color to its right.
        paint.setColor(context.getColor(R.color.colorGraphicAdjustable));
        canvas.drawLine(0, y, x, y, paint);
        paint.setColor(context.getColor(R.color.colorGraphicStable));
        canvas.drawLine(x, y, width, y, paint);

        rectF_dst.set(x - half, y - half, x + half, y + half);
        canvas.drawBitmap(disabled ? getBitmapSeekGray() : getBitmapSeek(), rect_src, rectF_dst, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Requested before the disabled check, so a parent such as a scroller never takes over a
        // gesture started here, even while disabled.
        getParent().requestDisallowInterceptTouchEvent(true);

        if (disabled) {
            return true;
        }
        float width = getWidth();
        float height = getHeight();
        float half = seekButtonWH / 2f;
        float heightPer = height * 1f / 8;
        float w = width - seekButtonWH;
        float s = tgc.max - tgc.min;
        float w2 = width - half;
        int pointCount = event.getPointerCount();
        for (int i = 0; i < pointCount; i++) {
            float x = event.getX(i);
            // Row comes from truncating y divided by the slot height. An index that falls outside
            // 1 to 8 after adding one matches no case below and is ignored.
            int index = (int) (event.getY(i) / heightPer);

            // Clamping to half and width minus half keeps the value inside min to max, since those
            // are the x positions where drawTGC puts min and max.
            if (x > w2) {
                x = w2;
            }
            if (x < half) {
                x = half;
            }

            // Inverse of the drawing formula, truncated by the int cast: with the numbers above, x
            // = 250 gives 0 + 100 * 230 / 460 = 50.
            int value = (int) (tgc.min + s * (x - half) / w);
            if (listener != null) {
                switch (index + 1) {
                    case 1:
                        // Only a value that differs from the stored one is reported, so a finger
                        // held still sends no repeated callbacks once the caller has passed the
                        // new value through setTGC.
                        if (value != tgc.tgc1)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 2:
                        if (value != tgc.tgc2)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 3:
                        if (value != tgc.tgc3)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 4:
                        if (value != tgc.tgc4)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 5:
                        if (value != tgc.tgc5)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 6:
                        if (value != tgc.tgc6)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 7:
                        if (value != tgc.tgc7)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                    case 8:
                        if (value != tgc.tgc8)
                            listener.On_TGC_Changed(index + 1, value);
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Receives a row number from 1 to 8 and the requested value.
     */
    public interface IListener {
        void On_TGC_Changed(int index, int value);
    }
}
