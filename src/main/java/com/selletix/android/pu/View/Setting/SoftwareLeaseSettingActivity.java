/*
 * A settings screen listing probe licences and licensed functions in two RecyclerViews fed by
 * LiveData from a ViewModel. onCreate wires views, adapters and observers. onResume shows or hides
 * both lists and the scan button depending on probe connection, and when connected it reloads the
 * probe list, marks the current probe and requests function items. Item taps and the QR button
 * each open SoftwareLeaseDetailActivity with a different boolean extra naming where the request
 * came from, after checking the probe is connected. The scan path is refused with a dialog while a
 * remote video service is alive.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Licence.FunctionItemModel;
import com.selletix.android.pu.Model.Licence.LicenceItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Licence.SoftwareFunctionAdapter;
import com.selletix.android.pu.View.Licence.SoftwareLeaseAdapter;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.ViewModel.Setting.SoftwareLeaseSettingViewModel;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;

import java.util.List;

public class SoftwareLeaseSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SoftwareLeaseSettingActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton mNavBackButton;
    private AppNavButton mNavScanButton;
    private LinearLayout mNavScanLinearLayout;
    private RecyclerView mRecycleView;
    private RecyclerView mRecycleViewFunction;
    private SoftwareLeaseAdapter mAdapter;
    private SoftwareFunctionAdapter mFunctionAdapter;
    private Context mContext;
    private SoftwareLeaseSettingViewModel viewModel;
    private RelativeLayout mSonoEyeListView;
    private RelativeLayout mFunctionListView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_lease_setting);

        mContext = this;
        // Scoped to this activity's ViewModelStore, so the ViewModel survives configuration
        // changes; the Android factory supplies the Application to its constructor.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication())).get(SoftwareLeaseSettingViewModel.class);

        // Order matters: setViews needs the found views and the ViewModel, and the observers call
        // into adapters that setViews creates.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning from the detail screen refreshes the lists with
        // current licence data.
        if (!DeviceManager.getInstance().isProbeConnected()) {
            // 探头连接断开，界面提示更新
            mSonoEyeListView.setVisibility(View.GONE);
            mFunctionListView.setVisibility(View.GONE);
            mNavScanLinearLayout.setVisibility(View.GONE);
        } else {
            mSonoEyeListView.setVisibility(View.VISIBLE);
            // The list is reset before the current probe is marked, so the mark applies to the
            // fresh items.
            viewModel.resetProbeList(Licence.getInstance().getProbeList());
            viewModel.enableCurrentProbeItem();
            viewModel.getFunctionItems();
            mFunctionListView.setVisibility(View.VISIBLE);
            mNavScanLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        mNavBackButton = findViewById(R.id.nav_back_button);
        mRecycleView = findViewById(R.id.recyclerview_software_lease);
        mSonoEyeListView = findViewById(R.id.sonoeye_list);
        mFunctionListView = findViewById(R.id.func_list);
        mRecycleViewFunction = findViewById(R.id.recyclerview_software_function);
        mNavScanButton = findViewById(R.id.nav_qr_button);
        mNavScanLinearLayout = findViewById(R.id.ll_nav_scan);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.title_setting_software_lease);
        mNavBackButton.setOnClickListener(this);
        mNavScanButton.setOnClickListener(this);

        mAdapter = new SoftwareLeaseAdapter(this);
        mAdapter.setOnItemClickListener(new SoftwareLeaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rechecked at tap time because the lists are hidden only on resume and the probe
                // may disconnect while they are showing.
                if (!DeviceManager.getInstance().isProbeConnected()) {
                    Toast.makeText(mContext, R.string.info_connect_probe, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(mContext, SoftwareLeaseDetailActivity.class);
                intent.putExtra("is_from_setting_menu", true);
                startActivity(intent);
            }
        });

        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // This runs before any observer is registered; LiveData hands its latest value to an
        // observer once it is registered and active, so the adapter still receives it.
        viewModel.resetProbeList(Licence.getInstance().getProbeList());

        mFunctionAdapter = new SoftwareFunctionAdapter(this);
        mFunctionAdapter.setOnItemClickListener(new SoftwareFunctionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!DeviceManager.getInstance().isProbeConnected()) {
                    Toast.makeText(mContext, R.string.info_connect_probe, Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(mContext, SoftwareLeaseDetailActivity.class);
                intent.putExtra("is_from_function", true);
                // The tapped position indexes the current LiveData list directly, so it relies on
                // the adapter displaying exactly that list.
                intent.putExtra("function_id", viewModel.getFunctionList().getValue().get(position).functionId);
                startActivity(intent);
            }
        });

        mRecycleViewFunction.setAdapter(mFunctionAdapter);
        mRecycleViewFunction.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    private void addObservers() {
        final Observer<String> currentProbeIDObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null or empty probe ID is ignored, which leaves the current-probe marking
                // unchanged.
                if (s != null && !s.equals("")) {
                    viewModel.enableCurrentProbeItem();
                }
            }
        };
        viewModel.getCurrentProbeID().observe(this, currentProbeIDObserver);

        final Observer<List<LicenceItemModel>> probeListObserver = new Observer<List<LicenceItemModel>>() {
            @Override
            public void onChanged(List<LicenceItemModel> licenceItemModels) {
                // Each new probe list replaces the adapter's data and triggers a full redraw.
                mAdapter.setData(licenceItemModels);
                mAdapter.notifyDataSetChanged();
            }
        };
        viewModel.getProbeList().observe(this, probeListObserver);

        final Observer<List<FunctionItemModel>> functionListObserver = new Observer<List<FunctionItemModel>>() {
            @Override
            public void onChanged(List<FunctionItemModel> functionItemModels) {
                mFunctionAdapter.setData(functionItemModels);
                mFunctionAdapter.notifyDataSetChanged();
            }
        };
        viewModel.getFunctionList().observe(this, functionListObserver);
    }


    @Override
    public void onClick(View v) {
        // A single handler serves both navigation buttons, told apart by view ID.
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.nav_qr_button:
                // Scanning needs a connected probe, so the user is asked to connect one first.
                if (!DeviceManager.getInstance().isProbeConnected()) {
                    Toast.makeText(mContext, R.string.info_connect_probe, Toast.LENGTH_LONG).show();
                    return;
                }
                // While the remote video service is alive, scanning is refused and a message
                // dialog with only a Yes button is shown instead.
                if (NeteaseRemoteConnectManager.getInstance().isVideoServiceAlive()) {
                    CommonMessageDialog messageDialog = new CommonMessageDialog(getContext());
                    messageDialog.setMessage(getString(R.string.remote_meeting_camera_use_tip));
                    messageDialog.setPositiveBtn(getString(R.string.YesButtonTitle), null);
                    messageDialog.show();
                } else {
                    // Opens the detail screen in scan mode, signalled by the is_from_scan extra.
                    LogUtils.f(TAG, "qr btn clicked");
                    Intent intent = new Intent(mContext, SoftwareLeaseDetailActivity.class);
                    intent.putExtra("is_from_scan", true);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}
