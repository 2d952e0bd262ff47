/*
 * Shows the remote service menu and passes taps on its two entries, error report and product
 * feedback, to the host activity. The host is taken as the listener in onAttach, and the click
 * handler routes each tap by view id to the matching listener method.
 */
package com.selletix.android.pu.View.Setting.remoteservice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Setting.remoteservice.view.MenuItem;

/**
 * 远程服务主菜单
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener{
    private MenuItem mErrorReportItem;
    private MenuItem mProductFeedBackItem;
    private ImageView mQRCodeImageView;
    private MenuItemClickListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_service_main, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mErrorReportItem = view.findViewById(R.id.setting_item_error_report);
        mProductFeedBackItem = view.findViewById(R.id.setting_item_product_feedback);
        mErrorReportItem.setOnClickListener(this);
        mProductFeedBackItem.setOnClickListener(this);

        mQRCodeImageView = view.findViewById(R.id.remote_qr_code_view);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener stays null and taps on either
        // item do nothing instead of failing.
        if (context instanceof MenuItemClickListener) {
            mListener = (MenuItemClickListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        // Both menu items share this fragment as their click listener, so the view id tells which
        // callback to fire; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.setting_item_error_report :
                if (mListener != null) {
                    mListener.onErrorReportItemClick();
                }
                break;
            case R.id.setting_item_product_feedback :
                if (mListener != null) {
                    mListener.onProductFeedbackClick();
                }
                break;
        }
    }

    /**
     * 各菜单点击时跳转的监听
     */
    public interface MenuItemClickListener {
        void onErrorReportItemClick();
        void onProductFeedbackClick();
    }
}
