/*
 * Draws one dashed line corner to corner across the view's own bounds; the preset views show and
 * hide it together with a part button. Dash lengths and stroke width scale with the screen's
 * horizontal dpi, and the direction comes from the diagonalFromTopLeft XML attribute.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.selletix.android.pu.Base.BaseView;
import com.selletix.android.pu.R;

public class DiagonalView extends BaseView {

    // 上下文
    private Context context;

    // 逻辑尺寸密度
    private float density;

    // 画笔
    private Paint paint;

    // 路径
    private Path path;

    // 判断xy值
    private boolean diagonalFromTopLeft;

    public DiagonalView(Context context) {
        this(context, null);
    }

    public DiagonalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiagonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
            // True draws top-left to bottom-right, false draws bottom-left to top-right. It stays
            // false when there are no attributes.
            diagonalFromTopLeft = typedArray.getBoolean(R.styleable.CustomView_diagonalFromTopLeft, false);
            typedArray.recycle();
        }

        //逻辑尺寸密度
        density = getResources().getDisplayMetrics().xdpi / 160f;

        // 画笔
        paint = new Paint();

        // 向量
        path = new Path();

        // 新建一个虚线
        DashPathEffect effect = new DashPathEffect(new float[]{8 * density, 4 * density}, 2 * density);

        // 画笔设置
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(context.getColor(R.color.colorMainFill));
        // With xdpi 320, density is 2, so dashes run 16 px on and 8 px off with a 4 px phase, and
        // the stroke is 4 px wide.
        paint.setStrokeWidth(2 * density);
        paint.setPathEffect(effect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 对角线
        path.reset();
        // The path is rebuilt on every draw from getWidth() and getHeight(), so the line follows
        // the view's size after any layout change.
        if (diagonalFromTopLeft) {
            path.moveTo(0, 0);
            path.lineTo(getWidth(), getHeight());
        } else {
            path.moveTo(0, getHeight());
            path.lineTo(getWidth(), 0);
        }

        // 绘制
        canvas.drawPath(path, paint);
    }
}
