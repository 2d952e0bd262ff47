package com.selletix.choosepic;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selletix.choosepic.util.MimeType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Entry to the picture chooser: from(activity or fragment).choose(types) gives the
 * SelectionCreator that sets the chooser up and starts it; the chosen pictures' file paths come
 * back in the result and are read with obtainPathResult.
 */
public final class PicChooser {

    /**
     * Result extra of PictureChooseActivity: the chosen pictures' file paths, in the order chosen.
     */
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    private final WeakReference<Activity> mContext;
    private final WeakReference<Fragment> mFragment;

    private PicChooser(Activity activity, Fragment fragment) {
        mContext = new WeakReference<>(activity);
        mFragment = new WeakReference<>(fragment);
    }

    /**
     * The result comes to the activity's onActivityResult.
     */
    public static PicChooser from(Activity activity) {
        return new PicChooser(activity, null);
    }

    /**
     * The result comes to the fragment's onActivityResult.
     */
    public static PicChooser from(Fragment fragment) {
        return new PicChooser(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /**
     * The chosen file paths; empty when the result carries none.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<String>() : paths;
    }

    @Nullable
    Activity getActivity() {
        return mContext.get();
    }

    @Nullable
    Fragment getFragment() {
        return mFragment.get();
    }
}
