/*
 * Click listener that drops any click arriving within interval milliseconds (default 500) of the
 * last accepted click and passes the rest to onClick().
 */
package com.selletix.android.pu.Utility;

import android.view.View;

public abstract class FastClickListener implements View.OnClickListener {
    private long mLastClickTime;

    private long interval = 500; //间隔,毫秒为单位

    public FastClickListener() {
    }

    public FastClickListener(long interval) {
        this.interval = interval;
    }

    protected abstract void onClick();

    @Override
    public void onClick(View v) {
        long timeNow = System.currentTimeMillis();
        if (timeNow - mLastClickTime > interval) {
            onClick();
            // Only accepted clicks reset the timer, so rapid clicking still lets one click through
            // per interval. Because the test is strict, a click exactly interval ms later is
            // dropped.
            mLastClickTime = timeNow;
        }
    }
}
