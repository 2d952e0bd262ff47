/*
 * Hosts the remote service screens: a main menu plus trouble report and product feedback pages,
 * each shown in one content area. It implements the three fragments' listener interfaces, so their
 * callbacks land here and drive navigation. A sub-page replaces the menu and goes on the back
 * stack. The nav back button and the Back and Confirm callbacks pop the stack, and the title
 * returns to the remote service title whenever the menu is shown again.
 */
package com.selletix.android.pu.View.Setting.remoteservice;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

/**
 *  远程服务
 */
public class RemoteServiceActivity extends BaseActivity implements MainMenuFragment.MenuItemClickListener,
            TroubleReportFragment.TroubleReportListener, ProductFeedbackFragment.ProductFeedbackListener{
    private static final String TAG = "RemoteServiceActivity";

    private AppNavButton mBackButton;
    private TextView mActivityTitleTextView;
    private MainMenuFragment mMainMenuFragment;
    private TroubleReportFragment mTroubleReportFragment;
    private ProductFeedbackFragment mProductFeedbackFragment;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_service);
        mActivityTitleTextView = findViewById(R.id.nav_title_textview);
        mBackButton = findViewById(R.id.nav_back_button);
        mFragmentManager = getSupportFragmentManager();
        // Resets the title whenever the back stack empties, including pops not made by this
        // class's own handlers, such as the system back key.
        mFragmentManager.addOnBackStackChangedListener(() -> {
            if (mFragmentManager.getBackStackEntryCount() == 0) {
                mActivityTitleTextView.setText(R.string.title_activity_remote_service);
            }
        });
        // On recreation the fragment manager restores its fragments itself, so the menu is added
        // only on first creation to avoid a second copy.
        if (savedInstanceState == null) {
            updateMainMenuFragment();
        }
        mBackButton.setOnClickListener(v -> {
            // While a sub-page is shown this returns to the menu; on the menu itself it closes the
            // activity.
            if (mFragmentManager.getBackStackEntryCount() > 0) {
                mFragmentManager.popBackStack();
                mActivityTitleTextView.setText(R.string.title_activity_remote_service);
            } else {
                finish();
            }
        });
    }

    private void updateMainMenuFragment() {
        if (mMainMenuFragment == null) {
            mMainMenuFragment = new MainMenuFragment();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_area, mMainMenuFragment);
        fragmentTransaction.show(mMainMenuFragment);
        fragmentTransaction.commit();
        mActivityTitleTextView.setText(R.string.title_activity_remote_service);
    }

    @Override
    public void onErrorReportItemClick() {
        LogUtils.d(TAG, "onErrorReportItemClick: ");
        // The page fragment is created once and reused on later taps. replace removes the menu's
        // view, and addToBackStack lets a pop bring the menu back.
        if (mTroubleReportFragment == null) {
            mTroubleReportFragment = new TroubleReportFragment();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_area, mTroubleReportFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        mActivityTitleTextView.setText(R.string.title_activity_trouble_report);
    }

    @Override
    public void onProductFeedbackClick() {
        LogUtils.d(TAG, "onProductFeedbackClick: ");
        // Same pattern as the error report page: one reused instance, shown in place of the menu
        // and undone by a pop.
        if (mProductFeedbackFragment == null) {
            mProductFeedbackFragment = new ProductFeedbackFragment();
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_area, mProductFeedbackFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        mActivityTitleTextView.setText(R.string.title_activity_product_feedback);
    }

    @Override
    public void onTroubleReportBack() {
        // Pops back to the menu and sets the title at once instead of waiting for the back stack
        // listener.
        mFragmentManager.popBackStack();
        mActivityTitleTextView.setText(R.string.title_activity_remote_service);
    }

    @Override
    public void onTroubleReportConfirm() {
        LogUtils.d(TAG, "onTroubleReportConfirm");
        // This callback comes only after a successful upload, so the page is popped and a success
        // toast shown; a failed upload keeps the user on the form.
        mFragmentManager.popBackStack();
        mActivityTitleTextView.setText(R.string.title_activity_remote_service);
        Toast.makeText(getContext(), getString(R.string.remote_service_upload_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProductFeedbackBack() {
        mFragmentManager.popBackStack();
        mActivityTitleTextView.setText(R.string.title_activity_remote_service);
    }

    @Override
    public void onProductFeedbackConfirm() {
        // Same handling as the trouble report confirm: return to the menu, reset the title and
        // show the success toast.
        mFragmentManager.popBackStack();
        mActivityTitleTextView.setText(R.string.title_activity_remote_service);
        Toast.makeText(getContext(), getString(R.string.remote_service_upload_success), Toast.LENGTH_SHORT).show();
    }
}
