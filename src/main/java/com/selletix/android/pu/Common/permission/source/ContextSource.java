package com.selletix.android.pu.Common.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * A context that is no activity (e.g. the application). Activities are started in a new task and
 * no result comes back.
 */
public class ContextSource extends Source {

    private Context mContext;

    public ContextSource(Context context) {
        this.mContext = context;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Without an activity there is no one to take the result; the activity is only started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivity(intent);
    }

    /**
     * Only an activity can ask the system, so this is always false.
     */
    @Override
    public boolean isShowRationalePermission(String permission) {
        return false;
    }
}
