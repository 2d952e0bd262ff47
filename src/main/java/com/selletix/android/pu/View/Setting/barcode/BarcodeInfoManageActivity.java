/*
 * Lists saved barcode rules and lets the user scan a new code, name it and open an editor, or
 * select rules and delete them. BarcodeViewModel owns the rule list and the deletes. An observer
 * pushes each new list into BarcodeItemAdapter, and updateSelectState keeps the select-all,
 * unselect-all and delete buttons in step with the adapter's selection. Adding goes through
 * gotoQRScanActivity, the camera permission, a scan in QRActivity, onActivityResult and
 * checkShowCreateRule. From there it shows either an already-exists warning or a naming dialog
 * that opens BarCodeInfoEditActivity.
 */
package com.selletix.android.pu.View.Setting.barcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Setting.barcode.BarCodeModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.View.QR.QRActivity;
import com.selletix.android.pu.View.Share.CommonBaseDialog;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.ViewModel.Setting.BarcodeViewModel;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

public class BarcodeInfoManageActivity extends BaseActivity {

    private static final String TAG = "BarcodeInfoManage";

    /**
     * Request code for the scan; onActivityResult acts only on results sent back under it.
     */
    private static final int REQUEST_QR_CONTENT_CODE = 1001;
    /**
     * Used as a result code, not a request code: when the scan screen returns with it, the content
     * and image path are read from plain intent extras instead of being parsed by
     * IntentIntegrator.
     */
    private static final int REQUEST_PIC_CODE = 1002;

    /**
     * 1003, the request code used when opening the settings screen from showSettingDialog;
     * onActivityResult has no branch for it, so coming back from settings does not start a scan by
     * itself.
     */
    private static final int QR_IMAGE = REQUEST_PIC_CODE + 1;

    private RecyclerView mBarCodeDataListView;
    private BarcodeItemAdapter mBarCodeDataAdapter;

    private TextView mEmptyView;
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private AppNavButton addButton;
    private TriStatusImageViewButton mDeleteSelectBtn;//编辑（删除）按钮
    private TriStatusImageViewButton mSelectAllBtn;//全选按钮
    private TriStatusImageViewButton mUnselectAllBtn;//取消全选按钮

    /**
     * Null whenever no naming dialog is built; showCreateRuleDialog reuses a non-null one as it
     * is.
     */
    private BarcodeCreateDialog mCreateDialog;
    private CommonMessageDialog mDeleteDialog;//删除确认
    private CommonMessageDialog mExistedWarningDialog;//已存在提示

    private BarcodeViewModel mViewModel;

    private Context mContext;

    /**
     * True from the start of a camera request in gotoQRScanActivity until its grant or deny
     * callback runs; onConfigurationChanged reads it to issue the request again.
     */
    private boolean requestPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_barcode_manage);
        mContext = this;

        // The view model comes from this activity's ViewModelStore, so the same instance and its
        // rule list outlive an activity recreation.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()));

        mViewModel = viewModelProvider.get(BarcodeViewModel.class);

        // Views must be found before setViews wires them and before the observers start pushing
        // data into the adapter.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the rules on every return to the foreground, such as after the edit screen
        // closes; the list observer then resets the adapter's selection.
        mViewModel.queryRules();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // If a configuration change arrives while a camera request from gotoQRScanActivity is
        // still pending, the same request is started again, with the same grant and deny handling.
        if (requestPermission) {
            SonoPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> {
                        requestPermission = false;
                        QRImageWhenGranted();
                    }).onDenied(permissions -> {
                        requestPermission = false;
                        if (SonoPermission.isPermissionNeverAsk(this, permissions)) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        }
                    }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than 1002 means a standard scanner result, which IntentIntegrator
        // parses into the content and the path of the saved barcode image.
        if (requestCode == REQUEST_QR_CONTENT_CODE && resultCode != REQUEST_PIC_CODE) {
            IntentResult scanResult = IntentIntegrator.parseActivityResult(resultCode, data);

            String content = scanResult.getContents();
            String imagePath = scanResult.getBarcodeImagePath();

            LogUtils.f(TAG, "onActivityResult: " + content);

            checkShowCreateRule(content, imagePath);
        }else if (requestCode == REQUEST_QR_CONTENT_CODE && resultCode == REQUEST_PIC_CODE) {

            // With result code 1002 the scan screen hands back the content and the image path as
            // extras.
            String content = data.getStringExtra("qr_content");
            String path = data.getStringExtra("qr_img_path");

            LogUtils.f(TAG, "onActivityResult: " + content);

            checkShowCreateRule(content, path);
        }
    }

    /**
     * Empty or null content ends here without any dialog. Content that matches a rule shows a
     * warning naming what getExistIDName returns. New content opens the naming dialog with the
     * view model's next display ID and the scan image path.
     */
    private void checkShowCreateRule(String content, String imagePath) {

        if(!TextUtils.isEmpty(content)) {
            if(mViewModel.checkRuleExist(content)) {//已存在
                showAlreadyExistDialog(mViewModel.getExistIDName());
            }else {
                showCreateRuleDialog(content, mViewModel.getNewShowID(), imagePath);
            }
        }
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.bar_code_manage_title);
        navBackButton.setOnClickListener(v -> finish());

        addButton.setOnClickListener(v -> {
            LogUtils.f(TAG, "go to QR screen");
            gotoQRScanActivity();
        });

        mBarCodeDataAdapter = new BarcodeItemAdapter(mContext);
        // A tap outside select mode opens the rule for review. In select mode the adapter has
        // already toggled the item before calling in, so only the buttons need refreshing.
        mBarCodeDataAdapter.setOnItemClickListener(new BarcodeItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                if(!mBarCodeDataAdapter.isInSelectMode()) {
                    gotoBarCodeReviewActivity(pos);
                }else {
                    updateSelectState();
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {

                // Called after the adapter has entered select mode and added the pressed item, so
                // the count is at least 1 and delete becomes enabled.
                mDeleteSelectBtn.setEnabled(mBarCodeDataAdapter.getSelectedCount() > 0);
                updateSelectState();
            }
        });

        mBarCodeDataListView.setAdapter(mBarCodeDataAdapter);
        mBarCodeDataListView.setLayoutManager(new LinearLayoutManager(this));

        // This button is visible only when every item is selected (see updateSelectState); tapping
        // it clears the whole selection and leaves select mode.
        mSelectAllBtn.setOnClickListener((view) -> {
            mBarCodeDataAdapter.unselectAll();
            updateSelectState();
        });

        // Shown while not every item is selected; tapping it selects every rule and enters select
        // mode.
        mUnselectAllBtn.setOnClickListener((view) -> {
            mBarCodeDataAdapter.selectAll();
            updateSelectState();
        });

        mDeleteSelectBtn.setOnClickListener((view) -> {
            showDeleteConfirmDialog();
        });

        // Sets the initial button states: with an empty adapter, delete starts disabled and the
        // unselect-all button shows.
        mDeleteSelectBtn.setEnabled(mBarCodeDataAdapter.getSelectedCount() > 0);
        updateSelectState();
    }

    private void findViews() {
        mEmptyView = findViewById(R.id.empty_view);
        mBarCodeDataListView = findViewById(R.id.recycleview_da);
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        addButton = findViewById(R.id.nav_add_button);
        mDeleteSelectBtn = findViewById(R.id.delete_button);
        mSelectAllBtn = findViewById(R.id.selectall_button);
        mUnselectAllBtn = findViewById(R.id.unselectall_button);
    }

    private void addObservers() {

        // Every new list replaces the adapter's data, which also clears its selection and leaves
        // select mode, so the buttons are refreshed afterwards.
        Observer<List> ruleListObserver = ruleList -> {
            if(ruleList.size() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mBarCodeDataListView.setVisibility(View.GONE);
            }else {
                mEmptyView.setVisibility(View.GONE);
                mBarCodeDataListView.setVisibility((View.VISIBLE));
            }

            mBarCodeDataAdapter.updateData(ruleList);
            updateSelectState();
        };

        mViewModel.getBarcodeRuleList().observe(this, ruleListObserver);

        // Only a failed delete is reported here; a successful one shows no message.
        Observer<Boolean> deleteResultObserver = result -> {
            if (!result) {
                Toast.makeText(this, getContext().getString(R.string.bar_code_delete_fail), Toast.LENGTH_SHORT).show();
            }
        };

        mViewModel.getDeleteResult().observe(this, deleteResultObserver);
    }

    private void gotoQRScanActivity() {

        // While the video service reports alive, a notice that the camera is in use is shown, and
        // neither a scan nor a permission request starts.
        NeteaseRemoteConnectManager remoteConnectManager = NeteaseRemoteConnectManager.getInstance();

        if (remoteConnectManager.isVideoServiceAlive()) {
            CommonMessageDialog busyDialog = new CommonMessageDialog(mContext);
            busyDialog.setMessage(mContext.getResources().getString(R.string.remote_meeting_camera_use_tip));
            busyDialog.setPositiveBtn(mContext.getResources().getString(R.string.YesButtonTitle), null);
            busyDialog.show();
            return;
        }

        // With camera permission already held the scan starts directly. Otherwise a request is
        // made: a denial marked never-ask leads to the settings dialog, and any other denial shows
        // a toast.
        if(SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
            QRImageWhenGranted();
        }else {
            requestPermission = true;
            SonoPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> {
                        requestPermission = false;
                        QRImageWhenGranted();
                    }).onDenied(permissions -> {
                        requestPermission = false;
                        if (SonoPermission.isPermissionNeverAsk(this, permissions)) {
                            showSettingDialog(permissions);
                        } else {
                            Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        }
                    }).start();
        }
    }

    private void QRImageWhenGranted () {
        // Launches QRActivity through the zxing integrator under request code 1001, so
        // onActivityResult picks up the result. Orientation is left unlocked, and the extra asks
        // for the barcode image whose path is read back.
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setOrientationLocked(false);
        integrator.setCaptureActivity(QRActivity.class);
        integrator.setRequestCode(REQUEST_QR_CONTENT_CODE);
        integrator.addExtra("BARCODE_IMAGE_ENABLED", true);
        integrator.initiateScan();
    }

    /**
     * Opens the editor for a new rule with the chosen name and the scanned content, with no id
     * extra.
     */
    private void gotoBarCodeCreateActivity(String name, String content) {

        Intent intent = new Intent(this, BarCodeInfoEditActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    /**
     * pos indexes the view model's current list, which matches the adapter's order because
     * updateData copies that list as given. The editor gets create=false along with the rule's id
     * and name.
     */
    private void gotoBarCodeReviewActivity(int pos) {

        Intent intent = new Intent(this, BarCodeInfoEditActivity.class);
        intent.putExtra("create", false);
        intent.putExtra("id", mViewModel.getBarcodeRuleList().getValue().get(pos).getId());
        intent.putExtra("name", mViewModel.getBarcodeRuleList().getValue().get(pos).getName());
        startActivity(intent);
    }


    /**
     * The message lists the denied permissions one per line. The dialog cannot be cancelled: OK
     * opens the settings screen under request code 1003, and Cancel only shows a toast.
     */
    private void showSettingDialog(List<String> permissions) {
        String message = getString(R.string.permission_rationale_content, TextUtils.join("\n", Permission.transformText(this, permissions)));
        new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    SonoPermission.with(this)
                            .runtime()
                            .setting()
                            .start(QR_IMAGE);
                }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
        }).show();
    }

    /**
     * content, id and imagePath are captured only when the dialog is built; a dialog that is still
     * non-null is shown again with its earlier values.
     */
    private void showCreateRuleDialog(String content, int id, String imagePath) {

        if(mCreateDialog == null) {

            mCreateDialog = new BarcodeCreateDialog(mContext, id, imagePath);
            mCreateDialog.setCancelable(false);
            // The dialog stays open after OK so that a bad name can be corrected; it is dismissed
            // by hand only on success.
            mCreateDialog.setDismissAfterClickPositive(false);
            mCreateDialog.setTitleString(getString(R.string.tip_str));
            mCreateDialog.setNegativeBtn(mContext.getString(R.string.CancelButtonTitle),
                    new CommonBaseDialog.NegativeButtonClickListener() {
                                @Override
                                public void onButtonClick() {
                                    // Clearing the field makes the next scan build a fresh dialog
                                    // with its own content, id and image.
                                    mCreateDialog = null;
                                }
                            });

            // An empty name, or one that checkNewNameExist reports as taken, shows a toast and
            // keeps the dialog open. Otherwise the editor opens and the dialog is dismissed and
            // cleared.
            mCreateDialog.setPositiveBtn(mContext.getString(R.string.ConfirmButtonTitle), () -> {
                String ruleName = mCreateDialog.getCreateName();

                if(TextUtils.isEmpty(ruleName)) {//名字为空
                    Toast.makeText(mContext, R.string.bar_code_name_empty_tip, Toast.LENGTH_SHORT).show();
                }else if(mViewModel.checkNewNameExist(ruleName)) {//名字已存在
                    Toast.makeText(mContext, R.string.bar_code_name_exist_tip, Toast.LENGTH_SHORT).show();
                }else {
                    gotoBarCodeCreateActivity(ruleName, content);
                    mCreateDialog.dismiss();
                    mCreateDialog = null;
                }
            });

        }

        mCreateDialog.show();
    }

    /**
     * Cancel leaves the dialog field set, so the same dialog is reused next time; OK clears it
     * before deleting.
     */
    private void showDeleteConfirmDialog() {

        if(mDeleteDialog == null) {
            mDeleteDialog = new CommonMessageDialog(this);
            mDeleteDialog.setTitleString(getString(R.string.warningstr));
            mDeleteDialog.setMessage(mContext.getString(R.string.bar_code_delete_warning));
            mDeleteDialog.setNegativeBtn(getString(R.string.cancel), null);

            mDeleteDialog.setPositiveBtn(getString(R.string.ok), () -> {
                mDeleteDialog.dismiss();
                mDeleteDialog = null;
                // Passes the adapter's own selection list, not a copy, holding the ids of the
                // selected rules.
                mViewModel.deleteRules(mBarCodeDataAdapter.getSelectedIdList());
            });
        }

        mDeleteDialog.show();
    }

    /**
     * Exactly one of the two selection buttons is visible: select-all when everything is selected,
     * unselect-all otherwise. Delete needs select mode and at least one selected id.
     */
    private void updateSelectState() {

        mUnselectAllBtn.setVisibility(mBarCodeDataAdapter.isSelectedAll() ? View.GONE : View.VISIBLE);
        mSelectAllBtn.setVisibility(mBarCodeDataAdapter.isSelectedAll() ? View.VISIBLE : View.GONE);

        mDeleteSelectBtn.setEnabled(mBarCodeDataAdapter.isInSelectMode() && mBarCodeDataAdapter.getSelectedCount() > 0);
    }

    private void showAlreadyExistDialog(String rule) {
        // The message is read only when a dialog is first shown, so a new one is built unless one
        // is showing: it names the rule passed to this call, even after Back closed the last one.
        if(mExistedWarningDialog == null || !mExistedWarningDialog.isShowing()) {
            mExistedWarningDialog = new CommonMessageDialog(this);
            mExistedWarningDialog.setTitleString(getString(R.string.warningstr));

            mExistedWarningDialog.setPositiveBtn(getString(R.string.ok), () -> {
                mExistedWarningDialog.dismiss();
                mExistedWarningDialog = null;
            });
        }

        mExistedWarningDialog.setMessage(mContext.getString(R.string.bar_code_existed_warning, rule));
        mExistedWarningDialog.show();
    }
}
