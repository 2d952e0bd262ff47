/*
 * Lets permission requests act through a fragment. Its context is whatever it is attached to.
 * Activities started through it report back to the fragment, and it answers the rationale question
 * for its host.
 */
package com.selletix.android.pu.Common.permission.source;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class FragmentSource extends Source {

    private Fragment mFragment;

    public FragmentSource(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * The activity the fragment is attached to; null while it is not attached.
     */
    @Override
    public Context getContext() {
        return mFragment.getContext();
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result is routed to this fragment's onActivityResult with requestCode, not only to
        // the host activity.
        mFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean isShowRationalePermission(String permission) {
        // Asked through the fragment, so it reflects the activity it is attached to at call time.
        return mFragment.shouldShowRequestPermissionRationale(permission);
    }
}
