/*
 * Combines the result drawing view with its tool bar and keeps the one state object they share.
 * Tool bar callbacks change that state in place and then call refreshState, which pushes it to
 * both children again. setData goes only to the drawing view. Transparency changes are saved to
 * settings only while not frozen. The two screenshot methods must be called as a pair, hide first,
 * because recovery restores the visibility that hide recorded.
 */
package com.selletix.android.pu.View.Home.SonoMSK;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKDrawData;
import com.selletix.android.pu.Stub.ImageDataStub.SonoMSK.SonoMSKState;

public class SonoMSKView extends ConstraintLayout {

    /**
     * Starts frozen, so transparency changes are not saved until onFrozen(false) is called.
     */
    private boolean mOnFrozen = true;

    private SonoMSKPathView mDrawPathView;

    private SonoMSKToolLayout mToolLayout;

    /**
     * The same object is given to both children and is changed directly by the tool bar callbacks.
     */
    private SonoMSKState mState;

    private SonoMSKDrawData mDrawData;

    /**
     * 快照保存的时候,把当前view及其控件的显示状态保存下来,恢复的时候把原来的状态进行恢复
     */
    private int visibilityResult = View.INVISIBLE;

    public SonoMSKView(Context context) {
        this(context, null);
    }

    public SonoMSKView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SonoMSKView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.sonomsk_view_layout, this);

        mDrawPathView = rootView.findViewById(R.id.sonomsk_path_view);
        mToolLayout = rootView.findViewById(R.id.sonomsk_tool_view);

        mToolLayout.setListener(new SonoMSKToolLayout.IListener() {
            @Override
            public void onDisplayChanged(boolean isDisplay) {
                // With no state set, the change is dropped. The refresh still runs, and both
                // children ignore a null state.
                if(mState != null) {
                    mState.isDisplay = isDisplay;
                }

                refreshState();
            }

            @Override
            public void onShowTPProgress(boolean isShowTPProgress) {
                if(mState != null) {
                    mState.isShowTPProgress = isShowTPProgress;
                }

                refreshState();
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // Converts the snapped percent back to 0..1; e.g. 45 becomes 0.45.
                float transparent = newProgress / 100f;
                if(mState != null) {
                    mState.transparent = transparent;
                }

                refreshState();

                // 如果不是在冻结状态下,保存透明度设置
                if(!mOnFrozen) {
                    CommonSettings.setSonoMSKTransparentValue(transparent);
                }
            }
        });
    }

    public void refreshState() {
        setState(mState);
    }

    public void setData(SonoMSKDrawData data) {
        mDrawData = data;

        // Only the drawing view uses the shapes; the tool bar depends only on the state.
        mDrawPathView.setData(mDrawData);
    }

    public void setState(SonoMSKState state) {
        mState = state;

        // Both children get the same state so the drawing and the controls stay in step.
        mDrawPathView.setState(mState);
        mToolLayout.setState(mState);
    }

    /**
     * 是否处于冻结状态
     * @param isFrozen 是否冻结
     */
    public void onFrozen(boolean isFrozen) {
        mOnFrozen = isFrozen;
    }

    /**
     * 点击快照按钮的时候,如图显示测量要素不应该展示,删除图像上的信息
     */
    public void hideMeasureElementsBeforeScreenshotStart(boolean isHideData) {
        // The drawing view's visibility is recorded before anything is hidden, so recovery can put
        // back exactly what was shown.
        visibilityResult = mDrawPathView.getVisibility();

        mToolLayout.hideMeasureElementsBeforeScreenshotStart();

        // The drawn results are hidden only when asked; otherwise they stay in the screenshot.
        if(isHideData) {
            mDrawPathView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 快照按钮的响应函数结束时，快照没有开始结束之前恢复测量要素的显示
     */
    public void recoveryMeasureElementsWhenScreenshotEnd() {
        // Restores the value recorded by the last hide call. Without an earlier hide, it restores
        // the INVISIBLE default.
        mDrawPathView.setVisibility(visibilityResult);

        mToolLayout.recoveryMeasureElementsWhenScreenshotEnd();
    }

    public View getResultView() {
        return null;
    }
}
