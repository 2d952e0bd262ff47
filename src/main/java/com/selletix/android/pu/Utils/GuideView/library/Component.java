package com.selletix.android.pu.Utils.GuideView.library;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 自定义的视图类,所有部件都需要实现该接口,再调用GuideBuilder.addComponent()方法添加
 */
public interface Component {

    //高亮区域的形状
    int ROUNDRECT = 0; //圆角矩形

    /**
     * These shape values go to GuideBuilder.setHighTargetGraphStyle, which stores them without
     * checking.
     */
    int CIRCLE = 1; //圆形

    //相对参照物的方向
    int ANCHOR_LEFT = 1;
    /**
     * Anchor values are not in side order (TOP is 2, RIGHT is 3), so compare against the named
     * constants, never numeric ranges.
     */
    int ANCHOR_RIGHT = 3;
    int ANCHOR_TOP = 2;
    int ANCHOR_BOTTOM = 4;
    int ANCHOR_OVER = 5;

    //自定义view的停靠方向
    int FIT_START = 16;
    /**
     * Fit values step by 16 (16, 32, 48), so they never equal an anchor value (1 to 5).
     */
    int FIT_CENTER = 32;
    int FIT_END = 48;

    /**
     * 该方法返回自定义的view
     *
     * @param inflater 用来获得view
     * @return 返回自定义的view
     */
    View getView(LayoutInflater inflater);

    /**
     * 自定义view的停靠位置(位于参照物的哪个位置),参照物为已知的target。
     *
     * @return the anchor of this component
     * ANCHOR_LEFT(target左边); ANCHOR_RIGHT(target的右边); ANCHOR_TOP(target的上面); ANCHOR_BOTTOM(target的下面); ANCHOR_OVER(覆盖在target上)
     */
    int getAnchor();

    /**
     * 自定义控件的停靠位置，基于参照物，它可以放到参照物的左边中间，右边的哪个位置
     * FIT_START(左边);FIT_CENTER(中间)FIT_END(右边)
     * 如果设置了停靠在上下，则FIT_START表示左对齐，FIT_CENTER表示居中对齐，FIT_END表示居右对齐
     *
     * @return 自定义控件的位置
     */
    int getFitPosition();

    /***
     *控件在x轴上的偏移量
     * */
    int getXOffset();

    /**
     * 控件在y轴上的偏移量
     */
    int getYOffset();
}
