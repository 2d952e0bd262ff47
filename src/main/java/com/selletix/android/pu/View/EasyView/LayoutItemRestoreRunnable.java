package com.selletix.android.pu.View.EasyView;

// Restores the grid column count (at most 5) from the item width retained across a configuration change.
class LayoutItemRestoreRunnable implements Runnable {
    final EasyViewActivity activity;
    LayoutItemRestoreRunnable(EasyViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.lastInfo.itemWidth > 0) {
            // Example: item width 400 in a 2000 px grid gives 5 columns and option index 4.
            int columnCount = Math.min(5,Math.round(activity.recyclerView.getMeasuredWidth()/activity.lastInfo.itemWidth));
            activity.viewModel.layoutItemClickCommand(columnCount-1);
        }
        activity.lastInfo = null;
    }
}
