package com.selletix.android.pu.View.Home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Common.ActionCallback;
import com.selletix.android.pu.Model.Home.HShowControl;
import com.selletix.android.pu.Model.Home.HomeMultiBShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Measure.PUMeasureResult;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.NetworkUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.NIM.base.util.NetworkUtil;
import com.selletix.android.pu.Utils.Service.CardReader.IDCardReadTask;
import com.selletix.android.pu.View.Doctor.LoginDialog;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Patient.VetActivity;
import com.selletix.android.pu.View.Remote.netease.NeteaseFloatVideoWindowService;
import com.selletix.android.pu.View.Remote.netease.NeteaseRemoteLoginActivity;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.selletix.android.pu.net.netease.NeteaseRemoteConnectManager;
import com.google.android.material.navigation.NavigationView;
import java.util.Iterator;
import java.util.List;

/*
 * Home screen activity: message handler, confirmation and probe dialogs,
 * Netease remote and NIM room controls, and ultrasonic layout helpers.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, DrawerLayout.DrawerListener, View.OnClickListener, BodyArrowCommentView.OnTouchDownListener, UltrasonicGestureView.IUltrasonicGestureView, SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener, UltrasonicUnit.IListener, H2thCircleButtonsView.IListener, H3thCircleButtonsView.IListener, HGroupAutoBladder.IListener, USAdjustPWAngleView.IListener, TGCSeekView.IListener, RTIMTView.RTIMTListener {
    private static final String TAG = HomeActivity.class.getSimpleName();
    private int bakMeasureResultViewVisibility;
    private Handler mHandler;
    private NIMView mNIMView;
    private HUltraParametersView mUltraParametersView;
    private ImageView mGuideDepth;
    private ImageView mGuideGain;
    private BLinesView bLineView;
    NeteaseFloatVideoWindowService neteaseFloatVideoWindowService;
    ServiceConnection mNeteaseFloatVideoWindowServiceConnection;
    private Context mContext;
    private enum PanDirection {
            PAN_DIRECTION_None,
            PAN_DIRECTION_Vertical,
            PAN_DIRECTION_Horizontal
    }
    public RecyclerView mRecycleViewMeasureResults;
    private ThumbnailDragLayout thumbnailDragLayout;
    private LoginDialog mLoginDialog;
    private HomeViewModel mViewModel = null;
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();
    private HShowControl mCurrentShowControl = new HShowControl();
    private HomeMultiBShowControl mHomeMultiBShowControl = new HomeMultiBShowControl();
    private HGroupAutoBladder groupAutoBladder;

    AlertDialog checkProbeDialog;
    private HUltraParametersHorizontalVView mUltraParametersHorizontalVView;

    private String currPatientId = "";
    private UltrasonicUnit mCurrentUnit;
    private UltrasonicUnit mUnitLT;
    private UltrasonicUnit mUnitRT;
    private int mCurPermissionWhich;

    /**
     * Undoes the screenshot-time hiding by restoring the visibility saved in
     * bakMeasureResultViewVisibility. mUnitRT is only restored while showUnitRT is set.
     */
    private void recoverMeasureElementViewVisibility() {
        mRecycleViewMeasureResults.setVisibility(bakMeasureResultViewVisibility);
        groupAutoBladder.recoveryMeasureElementsWhenScreenshotEnd();
        mUnitLT.recoveryMeasureElementsWhenScreenshotEnd();
        if (mHomeMultiBShowControl.showUnitRT) {
            mUnitRT.recoveryMeasureElementsWhenScreenshotEnd();
        }
    }

    /**
     * Created lazily on first call. The no-argument Handler binds to the calling thread's Looper,
     * so the first call must come from a thread that has one, such as the main thread.
     */
    public Handler currentHandler(){
        if(this.mHandler== null){
            this.mHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // For codes 1986 and 1004, msg.obj must be a Bitmap or the cast throws. Any
                    // other code is ignored.
                    switch(msg.what){
                        case 1986:
                            realBitmapForSave((Bitmap) msg.obj);
                            break;
                        case 1004:
                            realBitmapForRealTimeSave((Bitmap) msg.obj);
                            break;
                        case 1907:
                            hideAllProbeButtonView();
                            mViewModel.onProbeButtonShowEnd();
                            break;
                        case 1908:
                            mGuideGain.setVisibility(View.GONE);
                            break;
                        case 1909:
                            mGuideDepth.setVisibility(View.GONE);
                            break;
                    }
                }
            };
        }
        return this.mHandler;
    }

    /**
     * Real-time cinema saving stops as soon as the dialog opens, so it stays stopped even if the
     * user cancels.
     */
    private void showConfirmEndCurrentCheckingDialog() {
        LogUtils.f(TAG, "end current check dialog");
        mViewModel.stopRealTimeSaveCinema();
        AlertDialog.Builder sureBuilder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
        sureBuilder.setTitle(R.string.TipsEndCurrentChecking);
        sureBuilder.setPositiveButton(R.string.YesButtonTitle, (dialogInterface, i) -> {
            // The ID card read is only started in human mode.
            if(HumanVetManager.getInstance().isCurrentHumanMode()){
                IDCardReadTask.getReadTask().readCard(true);
            }
            // State is reset before endCurrentCheckingCommand, and the patient screen opens last
            // with request code 1002.
            is_loading_raw_data = false;
            mCurrentUnit.resetScrollScale();
            thumbnailDragLayout.fastToRight();
            mViewModel.show2DMapChroma(false, false);
            mViewModel.endCurrentCheckingCommand();
            LogUtils.f(TAG, "end current check on yes " + currPatientId);
            // Opens PatientActivity in human mode and VetActivity otherwise. The ended patient's
            // id goes along in the extras.
            Intent intent = new Intent(mContext, HumanVetManager.getInstance().isCurrentHumanMode() ? PatientActivity.class : VetActivity.class);
            intent.putExtra("bool", true);
            intent.putExtra("endExamIntent", true);
            intent.putExtra("endExamPatientId", currPatientId);
            startActivityForResult(intent, 1002);

        });
        sureBuilder.setNegativeButton(R.string.CancelButtonTitle, (dialogInterface, i) -> LogUtils.f(TAG, "end current check on cancel"));
        sureBuilder.show();
    }

    /**
     * Fills the screen height below the top bar and the probe info strip, aligned to the start
     * edge. For example, a 1200 px screen with a 100 px top bar and a 60 px strip gives a 1040 px
     * dialog with y = 160.
     */
    private void adjustDialogToLeftBlow(Dialog dialog) {

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        int top_nav_height = (int) mContext.getResources().getDimension(R.dimen.top_nav_and_status_bar_height);
        int probe_info_height = (int) mContext.getResources().getDimension(R.dimen.home_probe_info_height);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = height - top_nav_height - probe_info_height;
        params.x = 0;
        params.y = top_nav_height + probe_info_height;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorMainBackground);

    }

    /**
     * Built once and reused. onDoctorLoginCommand runs on every dismissal, however the dialog was
     * closed.
     */
    private LoginDialog loginDialog() {
        if (null == mLoginDialog) {
            mLoginDialog = new LoginDialog(mContext);
            mLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mViewModel.onDoctorLoginCommand();
                }
            });
        }
        return mLoginDialog;
    }

    private String probeButtonFunctionToName(Integer function){
        return DeviceManager.getInstance().keyFunctionName(mContext, function);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed. The resulting
     * exception is caught and only printed.
     */
    private void openKuarkBrowser() {
        try {
            PackageManager pm = mContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.quark.browser");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This launch is not wrapped in a try, so startActivity throws ActivityNotFoundException when
     * the component is absent.
     */
    private void openFirefox() {
        Intent service = new Intent(Intent.ACTION_MAIN, null);
        service.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName cn = new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.App");
        service.setComponent(cn);
        service.setAction("org.mozilla.gecko.BOOKMARK");
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(service);
    }

    private boolean isShowBLineseView;
    /**
     * Hiding also clears what the view has drawn, so showing it again starts empty.
     */
    private void showBLineView(boolean show) {
        isShowBLineseView=show;
        if (isShowBLineseView)
            bLineView.setVisibility(View.VISIBLE);
        else {
            bLineView.clear();
            bLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Every path ends with onProbeWillExpireNoticeShowed(true) and checkLogin(). On the warning
     * path this only happens after OK is pressed.
     */
    private void checkProbeValid() {
        String probeId = DeviceManager.getInstance().probeId().getValue();
        if(null == probeId || probeId.equals("")){
            mViewModel.onProbeWillExpireNoticeShowed(true);
            mViewModel.checkLogin();
            return;
        }

        // The licence probe name is the lookup key. A null or blank name falls back to the probe
        // id.
        String probeName = Licence.getInstance().getProbeName();
        boolean probeNameIsNull = false;
        if (probeName == null || probeName.trim().equals("")) {
            probeNameIsNull = true;
        }
        String key = probeNameIsNull ? probeId : probeName;
        long remainingTime = Licence.getInstance().getProbeValidTime(key);
        LogUtils.f("probe remain time", "  " + remainingTime);
        String hypen = probeNameIsNull ? mContext.getString(R.string.sonoeye) : "SonoEye " + probeName;

        // Warns only when remainingTime is between 1 and 10. A value of 1 uses the singular
        // message.
        if ( 0 < remainingTime && remainingTime <= 10) {
            String message = String.format(mContext.getString(R.string.licence_will_expire_in_10_days), hypen, remainingTime);
            if (remainingTime == 1) {
                message = String.format(mContext.getString(R.string.licence_will_expire_in_1_day), hypen, remainingTime);
            }
            // Dismisses any previous warning so that only one is on screen.
            if (checkProbeDialog != null && checkProbeDialog.isShowing()) {
                checkProbeDialog.dismiss();
            }
            checkProbeDialog = new AlertDialog.Builder(this, R.style.AlertDialogForPua)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkProbeDialog = null;
                            mViewModel.onProbeWillExpireNoticeShowed(true);
                            mViewModel.checkLogin();
                        }
                    })
                    .setCancelable(false)
                    .create();
            checkProbeDialog.show();

        } else {
            mViewModel.onProbeWillExpireNoticeShowed(true);
            mViewModel.checkLogin();
        }
    }

    /**
     * Sums the row heights for all results, and an empty list gives 0. An ID at or above 101000
     * adds one row. A selected item loses one row and gains the close button height instead. Every
     * item also adds 3.8 line heights. For example, an unselected item with 2 cells and ID 100
     * gives 2*rowHeight + 3.8*lineHeight. A selected item with 2 cells and ID 101000 gives
     * 2*rowHeight + buttonHeight + 3.8*lineHeight.
     */
    private float getTotalMeaResultHeight(List<PUMeasureResult> mList) {
        float totalHeight = 0;

        float rowHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_item_cell_height);
        float lineHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_line_height);
        float buttonHeight = mContext.getResources().getDimension(R.dimen.home_measure_result_closebotton_height);

        for (PUMeasureResult item : mList) {
            int extraNum = 0;
            if (item.getMeasureID() >= 101000){
                extraNum = 1;
            }
            float height = 0;
            if (item.isSelected())
            {
               height = (float) (rowHeight * (item.getMeasureResultCells().size() + extraNum -1) + buttonHeight);
            }
            else {
               height = (float) (rowHeight * (item.getMeasureResultCells().size() + extraNum));
            }

            totalHeight += height + 3.8f * lineHeight;
        }
        return totalHeight;
    }

    private boolean is_loading_raw_data ;
    private boolean is_pad;
    /**
     * Does the same reset as the confirm dialog's Yes button, but shows no dialog and opens no
     * patient screen.
     */
    public void endCurrentExamForWorklist(String s) {
        is_loading_raw_data =false;
        mCurrentUnit.resetScrollScale();
        thumbnailDragLayout.fastToRight();
        mViewModel.endCurrentCheckingCommandForWorklist(s);
    }

    /**
     * Each guard returns quietly. Auto-login is attempted only when enabled, not logged in, not
     * already auto-logged-in, credentials are present and the network is up.
     */
    private void neteaseP2pAutoLogin() {
        LogUtils.f("Remote","auto login called");
        NeteaseRemoteConnectManager connectManager = NeteaseRemoteConnectManager.getInstance();
        if (!connectManager.getAutoLogin()) {
            return;
        }
        if (connectManager.isLogin()) {
            return;
        }
        if (connectManager.isAutoLoginOnce()) {
            return;
        }
        String account = connectManager.getAccount();
        String password = connectManager.getPassword();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return;
        }
        if (!NetworkUtils.iConnected(this)) {
            return;
        }

        connectManager.login(account, password, new ActionCallback() {
            @Override
            public void onSuccess(Object data) {
                // The once-flag is set only on success, so a failed attempt is retried on the next
                // call.
                connectManager.setAutoLoginOnce(true);
                // setupUI touches views, so it is posted to the main thread whatever thread
                // onSuccess runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mNIMView.setupUI();
                    }
                });
            }

            @Override
            public void onError(Object error) {
            }
        });

    }
    private void findNIMView() {
        mNIMView =  (NIMView)findViewById(R.id.nim_view);
    }
    private void setupNIMView() {
        mNIMView.setVisibility(View.VISIBLE);
        setNIMViewListener();
    }


    private void setNIMViewListener() {
        mNIMView.setListener(new NIMView.IListener() {

            @Override
            public boolean checkPermissions() {
                if (SonoPermission.hasPermission(HomeActivity.this, Permission.Group.PERMISSIONS_P2P)) {
                    return Settings.canDrawOverlays(HomeActivity.this);
                }

                return false;
            }

            @Override
            public void onClickRemoteButton() {
                onNIMViewClick();
            }

            @Override
            public void onNeedShareScreenStart() {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
                Intent intent = mediaProjectionManager.createScreenCaptureIntent();
                // The capture result returns with request code 11.
                startActivityForResult(intent, 11);
            }

            @Override
            public void onNeedShareScreenEnd() {

            }

            @Override
            public void onRoomCreated() {
                // The service is both bound and started, so it keeps running after an unbind until
                // stopService is called.
                bindNeteaseFloatService();
                startNeteaseFloatService();
            }

            @Override
            public void onRoomClosed() {


                // Unbind and stop are both needed before the service can be destroyed.
                unbindNeteaseFloatService();
                stopNeteaseFloatService();
                // mHandler is used directly here, so currentHandler() must have run before a room
                // closes. The button refresh waits 200 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewModel.refreshTwinCameraButton();
                    }
                }, 200);

            }
        });
    }
    /**
     * The network is checked before permissions. Without permissions, a request is made with which
     * = 2.
     */
    private void onNIMViewClick() {
        if (!NetworkUtil.isNetAvailable(this)) {
            LogUtils.f("NIMMessage","network is not available");
            Toast.makeText(this, R.string.ultra_remote_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (SonoPermission.hasPermission(getContext(), Permission.Group.PERMISSIONS_P2P)
                && SonoPermission.canOverlay(getContext())) {
            // Works as a toggle: an active room is closed. Otherwise the user either logs in first
            // or a room is created.
            if (!NIMView.getIsSuccess()) {
                if (!NeteaseRemoteConnectManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, NeteaseRemoteLoginActivity.class));
                } else {
                    // The twin camera view is hidden before the room is created.
                    mCurrentShowControl.showTwinCameraView = false;
                    mNIMView.createRoomBegin();
                }
            } else {
                mNIMView.closeRoom();
            }
        } else {
            mViewModel.requestNeteaseAVPermission(true, 2);
        }
    }


    private void showNeteaseRemote(boolean show) {
        SideMenuCell menu = (SideMenuCell)findViewById(R.id.side_menu_netease_remote);
        if (show) {
            // The click listener is attached only when the menu turns visible.
            if (menu.getVisibility() != View.VISIBLE) {
                menu.setVisibility(View.VISIBLE);
                menu.setOnClickListener(this);
            }
            if ( mNIMView.getVisibility() != View.VISIBLE) {
                setupNIMView();
            }
            mNIMView.setupUI();

            // Binds again when a room id exists but no service reference is held.
            if (!TextUtils.isEmpty(NeteaseRemoteConnectManager.getInstance().getRoomID()) && neteaseFloatVideoWindowService == null) {
                bindNeteaseFloatService();
            }
        } else {
            menu.setVisibility(View.GONE);
            mNIMView.setVisibility(View.GONE);
        }
    }

    /**
     * The rectangle covers only the value column at the right end of mLL_OB. It reads laid-out
     * bounds, so before layout all edges are 0.
     */
    private void getOBArea() {

        mViewModel.fetchOBParamterInfo();
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        if (is_pad) {
            // On a pad, any D or CWD mode uses the horizontal parameter view. On other devices,
            // only BCD and BCCWD do.
            if (mCurrentUltrasonicMode.haveModeD()|| mCurrentUltrasonicMode.haveModeCWD()) {
                left = mUltraParametersHorizontalVView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                top = mUltraParametersHorizontalVView.mLL_OB.getTop();
                right = mUltraParametersHorizontalVView.mLL_OB.getRight();
                bottom = mUltraParametersHorizontalVView.mLL_OB.getBottom();
            } else {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                } else {
                    left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width);
                }
                top = mUltraParametersView.mLL_OB.getTop();
                right = mUltraParametersView.mLL_OB.getRight();
                bottom = mUltraParametersView.mLL_OB.getBottom();
            }
        } else {
            if (mCurrentUltrasonicMode.isModeBCD() || mCurrentUltrasonicMode.isModeBCCWD()) {
                left = mUltraParametersHorizontalVView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width_landscape);
                top = mUltraParametersHorizontalVView.mLL_OB.getTop();
                right = mUltraParametersHorizontalVView.mLL_OB.getRight();
                bottom = mUltraParametersHorizontalVView.mLL_OB.getBottom();

            } else {
                left = mUltraParametersView.mLL_OB.getRight() - getResources().getDimensionPixelOffset(R.dimen.ultrasonic_para_lmp_value_rect_width);
                top = mUltraParametersView.mLL_OB.getTop();
                right = mUltraParametersView.mLL_OB.getRight();
                bottom = mUltraParametersView.mLL_OB.getBottom();

            }
        }

        // When the screenshot includes other areas, the rectangle moves down by the probe info
        // height.
        if (CommonSettings.isScreenshotAreaContainOther()) {
            top = top + getResources().getDimensionPixelOffset(R.dimen.home_probe_info_height);
            bottom = bottom + getResources().getDimensionPixelOffset(R.dimen.home_probe_info_height);
        }
        mViewModel.modifyPrivacyRectOB(left,top,right,bottom);

    }

    private void bindNeteaseFloatService() {
        Intent intent=new Intent(this,NeteaseFloatVideoWindowService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(intent, mNeteaseFloatVideoWindowServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void startNeteaseFloatService() {
        Intent intent=new Intent(this,NeteaseFloatVideoWindowService.class);
        startService(intent);
    }

    private void unbindNeteaseFloatService() {
        // unbindService throws when the connection is not bound. That is caught and printed.
        try {
            if (mNeteaseFloatVideoWindowServiceConnection != null) {
                unbindService(mNeteaseFloatVideoWindowServiceConnection);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    private void stopNeteaseFloatService() {
        Intent intent = new Intent(this, NeteaseFloatVideoWindowService.class);
        stopService(intent);
    }

    /**
     * Both buttons first call requestNeteaseAVPermission(false, mCurPermissionWhich). OK then
     * opens the system settings with request code 1001.
     */
    private void showSettingDialog(final List<String> deniedPermissions) {
        String message = getString(R.string.permission_rationale_content, TextUtils.join("\n", Permission.transformText(getContext(), deniedPermissions)));

        new AlertDialog.Builder(this, R.style.AlertDialogForPua).setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    mViewModel.requestNeteaseAVPermission(false,mCurPermissionWhich);
                    SonoPermission.with(HomeActivity.this)
                            .runtime()
                            .setting()
                            .start(1001);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    mViewModel.requestNeteaseAVPermission(false,mCurPermissionWhich);
                    Toast.makeText(this, getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                }).show();
    }

    /**
     * A value of 2 repeats the room toggle of onNIMViewClick, without the network check or the
     * twin camera reset. A value of 1 opens the login screen, and other values do nothing.
     */
    private void onAllPermissionGranted() {

        if(mCurPermissionWhich == 2) {
            if (!NIMView.getIsSuccess()) {
                if (!NeteaseRemoteConnectManager.getInstance().isLogin()) {
                    startActivity(new Intent(this, NeteaseRemoteLoginActivity.class));
                } else {
                    mNIMView.createRoomBegin();
                }
            } else {
                mNIMView.closeRoom();
            }
        }else if(mCurPermissionWhich == 1)
        {
            Intent intent = new Intent(mContext, NeteaseRemoteLoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Returning true marks the item as selected in the NavigationView.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
