/*
 * Manages export destinations of three kinds (local folder, network share, DICOM node) and the
 * setting that exports them when an exam completes. onCreate picks the tablet or phone layout,
 * wires views and adapters, subscribes to the view model's LiveData and registers a broadcast
 * receiver, then asks the view model to fetch destinations. The observers push lists into two
 * adapters and copy the switch state and chosen destination into ExportUponExamCompletionSetting.
 * Adding a destination goes from a type-choice dialog to a per-type config dialog, and the two
 * share the nickName and type fields. Connection tests run on background threads and report back
 * through the handler, which closes the lock dialog and shows a result dialog.
 */
package com.selletix.android.pu.View.Share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.Model.Share.ExportUponExamCompletionSetting;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Share.DicomDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.LocalDestinationManager;
import com.selletix.android.pu.Utils.Manager.Share.NetworkDestinationManager;
import com.selletix.android.pu.View.Setting.ImageToolActivity;
import com.selletix.android.pu.ViewModel.Share.DestinationViewModel;

import java.util.List;

import jcifs.CIFSContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

/**
 * One activity serves as both the click listener and the checked-change listener. onClick
 * dispatches on view id, and onCheckedChanged handles only the export switch.
 */
public class DestinationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    // Context
    private Context context;
    // DataBinding
    private DestinationViewModel viewModel;
    /**
     * Fed by the list observer. Item clicks index back into viewModel.getListViewItemModels() by
     * position, so the adapter data and that LiveData value must stay in the same order.
     */
    private DestinationAdapter adapter;
    /**
     * Lists the destinations offered for export on exam completion. Its row positions index into
     * getSelectListViewItemModels().
     */
    private DestinationSelectAdapter selectAdapter;
    // UI
    private Switch changeExportSwitch;

    //导航按钮
    private AppNavButton navBackButton;
    private AppNavButton navAddButton;

    /**
     * Both buttons are enabled only while the destination list is non-empty. The allSelected
     * observer swaps their visibility, so only one of them shows at a time.
     */
    private TriStatusImageViewButton selectAllButton;
    private TriStatusImageViewButton unselectAllButton;
    private TriStatusImageViewButton deleteButton;
    //Dialog
    DestinationTestProcessDialog testProcessDialog;
    /**
     * Created lazily on the first connection test and reused after that. The handler dismisses it
     * when a result arrives, and onDestroy dismisses it too.
     */
    private Dialog lockScreenDialog;

    // RecyclerView
    private RecyclerView recyclerView;
    /**
     * Drop-down list of export destinations. Its container height is recomputed from the item
     * count in selectItemsObserver.
     */
    private RecyclerView recyclerViewSelectItem;

    // TextView
    private TextView textViewSelected;

    // Variable
    private final static String TAG = DestinationActivity.class.getSimpleName();
    /**
     * Destination type picked in the type dialog. NotSet means nothing is picked yet, and cancel
     * or save resets it to NotSet.
     */
    private int type = Constants.kPUDestinationTypeNotSet;
    /**
     * Name typed in the type dialog and carried into the create dialogs. Cancel or save resets it
     * to an empty string so the next add starts clean.
     */
    private String nickName;
    /**
     * uuid of the row last picked in the drop-down, also written to the export setting.
     */
    private String exportDesUUID;
    /**
     * Requested orientation saved by showLockDialog before locking, so the handler can restore it.
     */
    private int current_orientation;
    /**
     * True while a test holds the orientation lock on a tablet. Each result case in the handler
     * clears it.
     */
    private boolean keepOrientation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tablets and phones use different layouts, and findViews expects both to define the same
        // ids.
        if (BaseApplication.getInstance().isTablet()) {
            setContentView(R.layout.activity_destination);
        } else {
            setContentView(R.layout.activity_destination_phone);
        }
        context = this;

        // Taken from the activity's ViewModelStore, so the same DestinationViewModel instance
        // survives configuration changes.
        viewModel = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(DestinationViewModel.class);

        // The order matters: setViews uses the views found here, and the observers touch adapters
        // that setViews creates.
        findViews();
        setViews();
        addObservers();

        //监听添加的广播
        IntentFilter intentFilter = new IntentFilter();
        // Custom action; the receiver opens the add flow the same way the add button does.
        // onDestroy unregisters it, so each create pairs with one destroy.
        intentFilter.addAction("android.intent.action.pu.adddestination");
        context.registerReceiver(broadcastReceiver, intentFilter);

        // Loads the destination lists into the view model's LiveData, which the observers just
        // attached render into the adapters.
        viewModel.fetchDestinations();
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onCreate registered.
        context.unregisterReceiver(broadcastReceiver);
        // Drops any pending test results so handleMessage cannot run against a destroyed activity.
        // The worker threads also check isDestroyed before posting.
        handler.removeCallbacksAndMessages(null);
        // Closes a lock dialog still showing from an unfinished test, so its window is not leaked
        // with the activity.
        if (lockScreenDialog != null) {
            lockScreenDialog.dismiss();
        }
        LogUtils.f(TAG, "onDestroy", true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回按钮
            case R.id.nav_back_button:
                finish();
                break;
            //添加按钮
            case R.id.nav_add_button:
                LogUtils.f(TAG, "add btn click");
                showTypeChoiceDialog();
                break;
            case R.id.des_selectall_button:
                LogUtils.f(TAG, "selectall btn click");
                viewModel.unselectAllCommand();
                break;
            case R.id.des_unselectall_button:
                LogUtils.f(TAG, "unselectall btn click");
                viewModel.selectAllCommand();
                break;
            case R.id.des_delete_button:
                LogUtils.f(TAG, "delete btn click");
                showConfirmDeleteDialog();
                break;
            // Tapping the selected destination name opens the drop-down through showMore(true),
            // and tapping the export row closes it with showMore(false).
            case R.id.tv_selected:
                //下拉选项框
                viewModel.showMoreCommand(true);
                break;
            case R.id.rl_des_export:
                LogUtils.f(TAG, "export btn click");
                viewModel.showMoreCommand(false);
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // A touch that reaches the activity hides the soft keyboard and consumes the event, but
        // only when a focused view still has a window token. Otherwise the default handling runs.
        if (inputMethodManager.isActive() && null != getCurrentFocus()) {
            if (getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//close keyboard
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        switch (compoundButton.getId()) {
            // Only the export switch is routed here. The value goes to the view model, and the
            // switch observer then saves it to the setting and updates the label.
            case R.id.sc_destination:
                viewModel.changeSwitchStatus(isCheck);
            default:
                break;
        }
    }

    private void findViews() {
        navBackButton = findViewById(R.id.nav_back_button);
        navAddButton = findViewById(R.id.nav_add_button);
        recyclerView = findViewById(R.id.recycleview_destination);
        selectAllButton = findViewById(R.id.des_selectall_button);
        unselectAllButton = findViewById(R.id.des_unselectall_button);
        deleteButton = findViewById(R.id.des_delete_button);

        changeExportSwitch = findViewById(R.id.sc_destination);

        recyclerViewSelectItem = findViewById(R.id.des_select_item);
        textViewSelected = findViewById(R.id.tv_selected);
        // Set clickable here, and the switch observer later turns clicks off or on to match the
        // export state.
        textViewSelected.setClickable(true);

        // Built once and made non-cancellable.
        testProcessDialog = new DestinationTestProcessDialog(context);
        testProcessDialog.setCancelable(false);
    }

    private void setViews() {
        navBackButton.setOnClickListener(this);
        navAddButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        unselectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The saved destination name is shown only when export is enabled. Otherwise the label
        // keeps its layout text until an observer fills it.
        if (ExportUponExamCompletionSetting.getIsExport()) {
            textViewSelected.setText(ExportUponExamCompletionSetting.getExportDestinationName());
        }
        textViewSelected.setOnClickListener(this);

        RelativeLayout rl_des_export = findViewById(R.id.rl_des_export);
        rl_des_export.setOnClickListener(this);
        // setChecked runs before the listener is attached, so restoring the saved value does not
        // call changeSwitchStatus back.
        changeExportSwitch.setChecked(ExportUponExamCompletionSetting.getIsExport());
        changeExportSwitch.setOnCheckedChangeListener(this);
        adapter = new DestinationAdapter(this);
        adapter.setOnItemClickListener(new DestinationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // In delete mode a tap selects or deselects the row through the same command as a
                // long press, instead of opening an editor.
                if (viewModel.getDeleteMode().getValue()) {
                    //删除模式进用户单击
                    viewModel.itemLongPressCommand(position);
                } else {
                    //设置数据到对应页面
                    DestinationItemModel model = viewModel.getListViewItemModels().getValue().get(position);
                    // Separate type checks open the matching editor. A model whose type matches
                    // none of the three opens nothing.
                    if (model.type == Constants.kPUDestinationTypeLocal) {
                        showLocalEditDialog(model);
                    }

                    if (model.type == Constants.kPUDestinationTypeNetwork) {
                        showNetworkEditDialog(model);
                    }

                    if (model.type == Constants.kPUDestinationTypeDicom) {
                        showDicomDialog(model);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                //进入删除模式并选中
                viewModel.itemLongPressCommand(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        selectAdapter = new DestinationSelectAdapter(this);
        selectAdapter.setOnItemClickListener(new DestinationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //刷新textViewSelected显示
                textViewSelected.setText(((TextView) view.findViewById(R.id.tv_export)).getText());
                exportDesUUID = viewModel.getSelectListViewItemModels().getValue().get(position).uuid;
                ExportUponExamCompletionSetting.setExportDestinationName(((TextView) view.findViewById(R.id.tv_export)).getText().toString());
                ExportUponExamCompletionSetting.setExportDestination(exportDesUUID);
                // Tells the view model which uuid is now selected so the select list can mark that
                // row.
                viewModel.changeSelectedItem(exportDesUUID);
                //隐藏选择列表
                viewModel.showMoreCommand(false);
            }
        });
        recyclerViewSelectItem.setAdapter(selectAdapter);
        recyclerViewSelectItem.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void addObservers() {
        //////////////////////////////////////////////// 目的地列表 ///////////////////////////////////////////////////////////////
        final Observer<List<DestinationItemModel>> itemsObserver = new Observer<List<DestinationItemModel>>() {
            @Override
            public void onChanged(@Nullable List<DestinationItemModel> destinationItemModels) {
                // Update the DestinationItemModels RecyclerView.
                if (destinationItemModels != null) {
                    // 设置对应数据
                    adapter.setData(destinationItemModels);
                    // A full rebind; every row is redrawn after each list change.
                    adapter.notifyDataSetChanged();
                    selectAllButton.setEnabled(destinationItemModels.size() > 0);
                    unselectAllButton.setEnabled(destinationItemModels.size() > 0);
                } else {
                    selectAllButton.setEnabled(false);
                    unselectAllButton.setEnabled(false);
                }
            }
        };

        viewModel.getListViewItemModels().observe(this, itemsObserver);

        final Observer<List<DestinationItemModel>> selectItemsObserver = new Observer<List<DestinationItemModel>>() {
            @Override
            public void onChanged(List<DestinationItemModel> destinationItemModels) {
                if (destinationItemModels != null) {
                    //根据列表长度调整控件高度
                    Integer itemcount = destinationItemModels.size();
                    float scale = getResources().getDimension(R.dimen.archive_sorting_item_height);
                    float padding = getResources().getDimension(R.dimen.popup_items_triangle_height);
                    float height = itemcount * scale + padding;
                    RelativeLayout rl_select_items = findViewById(R.id.rl_select_items);
                    ViewGroup.LayoutParams linearParams = rl_select_items.getLayoutParams();
                    // Adding 0.5 before the int cast rounds to the nearest pixel, so 155.5 becomes
                    // 156.
                    linearParams.height = (int) (height + 0.5);
                    rl_select_items.setLayoutParams(linearParams);
                    selectAdapter.setData(destinationItemModels);
                    selectAdapter.notifyDataSetChanged();

                    //是否显示第一个item去显示
                    if (ExportUponExamCompletionSetting.getExportDestinationName().contentEquals("")) {
                        if (destinationItemModels.size() > 0) {
                            viewModel.changeSelectedItem(destinationItemModels.get(0).uuid);
                            if (ExportUponExamCompletionSetting.getIsExport()) {
                                textViewSelected.setText(destinationItemModels.get(0).nickName);
                                ExportUponExamCompletionSetting.setExportDestinationName(destinationItemModels.get(0).nickName);
                                ExportUponExamCompletionSetting.setExportDestination(destinationItemModels.get(0).uuid);
                            }
                        } else {
                            if (ExportUponExamCompletionSetting.getIsExport()) {
                                textViewSelected.setText(R.string.des_none);
                            }
                        }
                    }
                }
            }
        };

        viewModel.getSelectListViewItemModels().observe(this, selectItemsObserver);

        final Observer<Boolean> isDeleteModelObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Update the isDeleteModeEnabled.
                deleteButton.setEnabled(aBoolean);
            }
        };

        viewModel.getDeleteMode().observe(this, isDeleteModelObserver);

        final Observer<Boolean> isAllSetectObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Toggle the select-all / unselect-all buttons.
                unselectAllButton.setVisibility(aBoolean ? View.INVISIBLE : View.VISIBLE);
                selectAllButton.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        };

        viewModel.getAllSelected().observe(this, isAllSetectObserver);
        //显示更多
        final Observer<Boolean> isShowMoreObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                RelativeLayout select_bar = findViewById(R.id.rl_des_export);
                // Shows or hides the export selection row according to the view model's showMore
                // flag.
                select_bar.setVisibility(aBoolean ? View.VISIBLE : View.INVISIBLE);
            }
        };

        viewModel.getShowMore().observe(this, isShowMoreObserver);
        //开关图片及是否可以点击的判断
        final Observer<Boolean> isShowSwitchObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The setting is saved before the UI is updated. setChecked with an unchanged
                // value does not fire the listener, so this does not loop back into
                // changeSwitchStatus.
                ExportUponExamCompletionSetting.setIsExport(aBoolean);
                changeExportSwitch.setChecked(aBoolean);
                if (!aBoolean) {
                    // Turning export off clears only the label text and blocks clicks. The saved
                    // destination name stays, so turning export back on shows it again.
                    textViewSelected.setClickable(false);
                    textViewSelected.setText("");
                    changeExportSwitch.setChecked(aBoolean);
                }
                if (aBoolean) {
                    textViewSelected.setClickable(true);

                    //是否显示第一个item去显示
                    if (ExportUponExamCompletionSetting.getExportDestinationName().contentEquals("")) {
                        if (viewModel.getSelectListViewItemModels().getValue() != null && viewModel.getSelectListViewItemModels().getValue().size() > 0) {
                            textViewSelected.setText(viewModel.getSelectListViewItemModels().getValue().get(0).nickName);
                            ExportUponExamCompletionSetting.setExportDestination(viewModel.getSelectListViewItemModels().getValue().get(0).uuid);
                            ExportUponExamCompletionSetting.setExportDestinationName(viewModel.getSelectListViewItemModels().getValue().get(0).nickName);
                        } else {
                            textViewSelected.setText(R.string.des_none);
                        }
                    } else {
                        textViewSelected.setText(ExportUponExamCompletionSetting.getExportDestinationName());
                    }
                }

            }
        };

        viewModel.getSwitchStatus().observe(this, isShowSwitchObserver);
    }

    //删除时弹窗
    private void showConfirmDeleteDialog() {
        // Confirm asks the view model to delete the selected rows, and a false result only shows a
        // toast. Both buttons close the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
        builder.setTitle(R.string.TipsDestinationsDelete);

        builder.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //点击确定之后进行删除
                boolean succeed = viewModel.deleteCommand();
                if (!succeed) {
                    Toast.makeText(context, R.string.delete_destination_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });

        builder.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    private void showTypeChoiceDialog() {
        //下拉框
        final DestinationTypeSelectDialog destinationTypeSelectDialog = new DestinationTypeSelectDialog(context);
        destinationTypeSelectDialog.setListener(new DestinationTypeSelectDialog.IListener() {
            @Override
            public void onEditViewChanged(String str) {
                nickName = str;
            }

            //选择类型
            @Override
            public void onTypeChanged(int type) {
                DestinationActivity.this.type = type;
            }

            //点击取消
            @Override
            public void onClickCancelButton() {
                nickName = "";
                type = Constants.kPUDestinationTypeNotSet;
                destinationTypeSelectDialog.dismiss();
            }

            //点击确定
            @Override
            public void onClickConfirmButton() {
                //检查当前名称是否合法
                if (nickName == null || nickName.contentEquals("")) {
                    Toast.makeText(context, R.string.TipsDestinationNickName, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Uniqueness is checked only inside the manager for the chosen type, so the same
                // name can exist under different types.
                if (type == Constants.kPUDestinationTypeLocal) {
                    if (LocalDestinationManager.getInstance().checkNickNameExist(nickName)) {
                        Toast.makeText(context, R.string.TipsNickNameExist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLocalConfigDialog();
                }

                if (type == Constants.kPUDestinationTypeNetwork) {
                    if (NetworkDestinationManager.getInstance().checkNickNameExist(nickName)) {
                        Toast.makeText(context, R.string.TipsNickNameExist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showNetworkConfigDialog();
                }

                if (type == Constants.kPUDestinationTypeDicom) {
                    if (DicomDestinationManager.getInstance().checkNickNameExist(nickName)) {
                        Toast.makeText(context, R.string.TipsNickNameExist, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showDicomDialog(null);
                }

                // NotSet is checked after the type branches, since no branch above runs for it.
                // The user gets a toast and the type dialog stays open. For any valid type, the
                // config dialog is already shown before this dialog is dismissed.
                if (type == Constants.kPUDestinationTypeNotSet) {
                    Toast.makeText(context, R.string.TipsDesType, Toast.LENGTH_SHORT).show();
                    return;
                }

                destinationTypeSelectDialog.dismiss();
            }
        });
        destinationTypeSelectDialog.show();
    }

    private void showLocalConfigDialog() {
        // The new model carries only the chosen name, and CREATE mode tells the dialog it is a new
        // entry.
        DestinationItemModel model = new DestinationItemModel();
        model.nickName = nickName;

        DestinationLocalConfigDialog destinationLocalConfigDialog = new DestinationLocalConfigDialog(context, DestinationStateEnum.CREATE, model);
        destinationLocalConfigDialog.setCancelable(false);

        //点击取消
        destinationLocalConfigDialog.setNegativeBtn(getResources().getString(R.string.CancelButtonTitle), () -> {
            nickName = "";
            type = Constants.kPUDestinationTypeNotSet;
        });

        //点击测试
        destinationLocalConfigDialog.setNeutralBtn(getResources().getString(R.string.TestButtonTitle), () -> showTestSuccessDialog(4));

        //点击确定
        destinationLocalConfigDialog.setPositiveBtn(getResources().getString(R.string.SaveButtonTitle), () -> {

            // Reads the dialog's fields into a LocalDestination and adds it through the view
            // model, which updates the lists the observers render.
            LocalDestination localDestination = destinationLocalConfigDialog.updateCurLocalDestination();
            //添加本地目的地
            viewModel.addLocalDestinationCommand(localDestination);
            //处理完当前对象之后将变量赋值为空
            nickName = "";
            type = Constants.kPUDestinationTypeNotSet;
        });

        // The dialog's extra action opens the user-defined image tool screen.
        destinationLocalConfigDialog.setListener(() -> customizedMap());
        destinationLocalConfigDialog.show();
    }

    public void testUrl(String sHost, String sUser, String sPwd, String folderPath) {
        // A host shorter than seven characters is reported as a host error at once, on the calling
        // thread, without any network access.
        if (sHost.length() < 7) {
            handler.sendEmptyMessage(Constants.kPUDestination_HOST_DIR_ERROR);
            return;
        }
        new Thread() {
            public void run() {
                String strUrl = "smb://" + sHost + "/" + folderPath + "/" + "test.png";
                Message msg = new Message();
                String userAndDomain = sUser;
                String domain = null;
                String username = sUser;
                // A user of the form DOMAIN/user splits into domain DOMAIN and username user. A
                // value without a slash keeps the whole string as the username with a null domain.
                // For a/b/c, only a and b are used.
                if (userAndDomain.split("/").length > 1) {
                    domain = userAndDomain.split("/")[0];
                    username = userAndDomain.split("/")[1];
                } else {
                    domain = null;
                }

                // Uses the jcifs process-wide context, and withCredentials returns a derived
                // context carrying the NTLM credentials.
                CIFSContext baseContext = SingletonContext.getInstance();

                NtlmPasswordAuthenticator auth = new NtlmPasswordAuthenticator(domain, username, sPwd);
                CIFSContext withCredentials = baseContext.withCredentials(auth);
                // try-with-resources closes the SmbFile whether or not connect succeeds.
                try (SmbFile mSmbFile = new SmbFile(strUrl, withCredentials)) {
                    mSmbFile.connect();
                    msg.what = Constants.kPUDestination_NETWORK_CONNECTED_SUCCESS;

                    // Waits one second before reporting and skips the post if the activity was
                    // destroyed in the meantime.
                    Thread.sleep(1000);
                    if (isDestroyed()) {
                        return;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exception messages that mention user name or password map to the
                    // auth-failure code, and anything else maps to a host or directory error.
                    if (e.getMessage().indexOf("user name") > 0 || e.getMessage().indexOf("password") > 0) {
                        msg.what = Constants.kPUDestination_USERNAME_PASSWORD_ERROR;
                    } else {
                        msg.what = Constants.kPUDestination_HOST_DIR_ERROR;
                    }
                    // The failure path also waits a second. An interrupt only gets printed, and
                    // the result is still sent.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (isDestroyed()) {
                        return;
                    }
                    handler.sendMessage(msg);
                }

            }
        }.start();
    }

    private void showNetworkConfigDialog() {
        DestinationItemModel model = new DestinationItemModel();
        model.nickName = nickName;

        DestinationNetworkConfigDialog destinationNetworkConfigDialog = new DestinationNetworkConfigDialog(context, DestinationStateEnum.CREATE, model);
        destinationNetworkConfigDialog.setCancelable(false);

        //点击取消按钮
        destinationNetworkConfigDialog.setNegativeBtn(getResources().getString(R.string.CancelButtonTitle), () -> {
            nickName = "";
            type = Constants.kPUDestinationTypeNotSet;
        });

        //点击测试
        destinationNetworkConfigDialog.setNeutralBtn(getResources().getString(R.string.TestButtonTitle), () -> {
            destinationNetworkConfigDialog.updateExportPath();
            String url = destinationNetworkConfigDialog.getHost();
            String user = destinationNetworkConfigDialog.getUser();
            String pwd = destinationNetworkConfigDialog.getPassword();
            String path = destinationNetworkConfigDialog.getPath();
            showLockDialog();
            testUrl(url, user, pwd, path);
        });

        //点击确定按钮，保存
        destinationNetworkConfigDialog.setPositiveBtn(getResources().getString(R.string.SaveButtonTitle), () -> {
            //添加网络目的地
            NetworkDestination networkDestination = destinationNetworkConfigDialog.updateNetworkDestination();
            // The name comes from the shared field, not from the dialog, and the field is then
            // reset.
            networkDestination.nickName = nickName;
            viewModel.addNetworkDestinationCommand(networkDestination);
            //处理完当前对象之后将变量赋值为空
            nickName = "";
            type = Constants.kPUDestinationTypeNotSet;
        });
        destinationNetworkConfigDialog.setListener(() -> customizedMap());
        destinationNetworkConfigDialog.show();
    }

    //编辑本地弹窗
    private void showLocalEditDialog(DestinationItemModel model) {
        // EDIT mode fills the dialog from the existing model. Cancel has no extra callback because
        // there is no shared add state to reset.
        DestinationLocalConfigDialog destinationLocalConfigDialog = new DestinationLocalConfigDialog(context, DestinationStateEnum.EDIT, model);
        destinationLocalConfigDialog.setCancelable(false);

        //点击取消
        destinationLocalConfigDialog.setNegativeBtn(getResources().getString(R.string.CancelButtonTitle), null);

        //点击测试
        destinationLocalConfigDialog.setNeutralBtn(getResources().getString(R.string.TestButtonTitle), () -> showTestSuccessDialog(4));

        //点击确定
        destinationLocalConfigDialog.setPositiveBtn(getResources().getString(R.string.SaveButtonTitle), () -> {
            // Edits are saved directly through the manager, not through a view-model add command,
            // and fetchDestinations then refreshes the lists.
            LocalDestination destination = destinationLocalConfigDialog.updateCurLocalDestination();
            LocalDestinationManager.getInstance().updateLocalDestination(destination);
            LogUtils.f(TAG, "confirm local destination  dir:" + destination.directory + " uuid:" + destination.uuid);
            viewModel.fetchDestinations();
        });

        destinationLocalConfigDialog.setListener(() -> customizedMap());
        destinationLocalConfigDialog.show();
    }

    //进入自定义地图
    private void customizedMap() {
        // Opens ImageToolActivity with IsUserDefine set to true.
        Intent intent = new Intent(context, ImageToolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsUserDefine", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //编辑网络共享
    private void showNetworkEditDialog(DestinationItemModel model) {
        // Same test flow as the create dialog, but the destination is edited in place.
        DestinationNetworkConfigDialog destinationNetworkConfigDialog = new DestinationNetworkConfigDialog(context, DestinationStateEnum.EDIT, model);
        destinationNetworkConfigDialog.setCancelable(false);

        //取消
        destinationNetworkConfigDialog.setNegativeBtn(getResources().getString(R.string.CancelButtonTitle), null);

        //点击测试
        destinationNetworkConfigDialog.setNeutralBtn(getResources().getString(R.string.TestButtonTitle), () -> {
            destinationNetworkConfigDialog.updateExportPath();
            String url = destinationNetworkConfigDialog.getHost();
            String user = destinationNetworkConfigDialog.getUser();
            String pwd = destinationNetworkConfigDialog.getPassword();
            String path = destinationNetworkConfigDialog.getPath();
            showLockDialog();
            testUrl(url, user, pwd, path);
        });

        //点击确定
        destinationNetworkConfigDialog.setPositiveBtn(getResources().getString(R.string.SaveButtonTitle), () -> {

            // The updated network destination is written through the manager, logged with its
            // directory, uuid and host, then the lists are re-fetched.
            NetworkDestination networkDestination = destinationNetworkConfigDialog.updateNetworkDestination();
            NetworkDestinationManager.getInstance().updateNetworkDestination(networkDestination);
            LogUtils.f(TAG, "confirm network destination  dir:" + networkDestination.remoteDirectory + " uuid:" + networkDestination.uuid + "  host name:" + networkDestination.hostname);
            viewModel.fetchDestinations();
        });
        destinationNetworkConfigDialog.setListener(() -> customizedMap());
        destinationNetworkConfigDialog.show();
    }

    //测试成功
    private void showTestSuccessDialog(int case_type) {
        //判断文案内容
        String message = null;
        // The message is picked by result code, and a code matching none of the three leaves it
        // null. The dialog always uses the success title, the green icon and a continue button
        // with no callback.
        if (case_type == Constants.kPUDestination_NETWORK_CONNECTED_SUCCESS) {
            message = context.getResources().getString(R.string.des_test_network_success_content);
        }
        if (case_type == Constants.kPUDestination_DICOM_CONNECTED_SUCCESS) {
            message = context.getResources().getString(R.string.des_test_success_content);
        }
        if (case_type == Constants.kPUDestination_Worklist_CONNECTED_SUCCESS) {
            message = context.getResources().getString(R.string.worklist_test_success);
        }

        //显示对话框
        CommonMessageDialog testSuccessDialog = new CommonMessageDialog(context);
        testSuccessDialog.setTitleString(context.getResources().getString(R.string.des_test_success));
        testSuccessDialog.setMessage(message);
        testSuccessDialog.setMessageIcon(R.drawable.ic_right_green_24dp);
        testSuccessDialog.setPositiveBtn(context.getResources().getString(R.string.destination_continue), null);
        testSuccessDialog.show();

    }

    //测试失败
    private void showTestFailureDialog(int case_type) {
        //判断文案内容
        String message = null;
        // The auth error, the host or directory error and the DICOM storage failure each get their
        // own text. Any other code leaves the message null under the failure title.
        if (case_type == Constants.kPUDestination_HOST_DIR_ERROR) {
            message = context.getResources().getString(R.string.des_test_fail_host);
        }
        if (case_type == Constants.kPUDestination_USERNAME_PASSWORD_ERROR) {
            message = context.getResources().getString(R.string.des_test_fail_auth);
        }
        if (case_type == Constants.kPUDestination_DICOM_CONNECTED_FAILD) {
            message = context.getResources().getString(R.string.des_test_fail_dicom_storage);
        }

        //显示对话框
        CommonMessageDialog testFailureDialog = new CommonMessageDialog(context);
        testFailureDialog.setTitleString(context.getResources().getString(R.string.des_test_fail));
        testFailureDialog.setMessage(message);
        testFailureDialog.setMessageIcon(R.drawable.ic_x_red_24dp);
        testFailureDialog.setPositiveBtn(context.getResources().getString(R.string.ConfirmButtonTitle), null);
        testFailureDialog.show();
    }

    //DICOM
    private void showDicomDialog(DestinationItemModel model) {
        // One dialog serves both create (model is null) and edit. The current nickName field is
        // passed in both cases.
        DestinationDicomDialog destinationDicomDialog = new DestinationDicomDialog(context, nickName, model);
        destinationDicomDialog.setCancelable(false);

        //取消
        destinationDicomDialog.setNegativeBtn(getResources().getString(R.string.CancelButtonTitle), () -> {
            nickName = "";
            type = Constants.kPUDestinationTypeNotSet;
        });

        //点击确定
        destinationDicomDialog.setPositiveBtn(getResources().getString(R.string.SaveButtonTitle), () -> {

            DicomDestination dicomDestination = destinationDicomDialog.updateDicomDestination();
            // The save goes ahead only when checkParamsLegal passes, and only then is the
            // dismiss-after-positive flag set to true.
            if (checkParamsLegal(dicomDestination.localAETitle, dicomDestination.remoteAETitle, destinationDicomDialog.getHost(), dicomDestination.port)) {
                destinationDicomDialog.setDismissAfterClickPositive(true);
                if (model == null) {
                    //保存
                    dicomDestination.nickName = nickName;
                    viewModel.addDicomDestinationCommand(dicomDestination);
                    LogUtils.f(TAG, "confirm dicom destination  path:" + dicomDestination.path + " uuid:" + dicomDestination.uuid + "  host name:" + dicomDestination.hostname);
                    //处理完当前对象之后将变量赋值为空
                    nickName = "";
                    type = Constants.kPUDestinationTypeNotSet;
                } else {
                    //修改当前数据
                    DicomDestinationManager.getInstance().updateDicomDestination(dicomDestination);
                    viewModel.fetchDestinations();
                }
            } else {
                destinationDicomDialog.setDismissAfterClickPositive(false);
            }

        });

        //点击测试
        destinationDicomDialog.setNeutralBtn(getResources().getString(R.string.TestButtonTitle), () -> {

            // The raw field strings are read for the test, and only the four fields in
            // checkParamsLegal are validated. The timeout is passed along as typed.
            String localAETitle = destinationDicomDialog.getLocalAETitle();
            String remoteAETitle = destinationDicomDialog.getRemoteAETitle();
            String host = destinationDicomDialog.getHost();
            String port = destinationDicomDialog.getPort();
            String timeout = destinationDicomDialog.getTimeout();

            if (checkParamsLegal(localAETitle, remoteAETitle, host, port)) {
                showLockDialog();
                // Host, port and timeout are written into the shared DICOM interface on the UI
                // thread before the thread starts. This happens during a test as well as before
                // any save.
                DicomInterface dicomInterface = ControlStub.ControlStubInterface().getDicomInterface();
                dicomInterface.setDicomServerIP(host);
                dicomInterface.setDicomServerPort(port);
                dicomInterface.setOptTimeout(timeout);

                new Thread() {
                    public void run() {
                        try {
                            Message msg = new Message();
                            // The AE titles go into DeviceManager before the connection check, so
                            // IsConnect runs with the titles entered for this test.
                            DeviceManager.getInstance().setDicomFileElements("OptAeTitle", localAETitle);
                            DeviceManager.getInstance().setDicomFileElements("OptAcTitle", remoteAETitle);
                            // Success waits a second before reporting, while failure reports
                            // immediately. Both skip the post once the activity is destroyed.
                            if (CInterface.IsConnect(host, port)) {
                                msg.what = Constants.kPUDestination_DICOM_CONNECTED_SUCCESS;
                                Thread.sleep(1000);
                                if (isDestroyed()) {
                                    return;
                                }
                                handler.sendMessage(msg);
                            } else {
                                msg.what = Constants.kPUDestination_DICOM_CONNECTED_FAILD;
                                if (isDestroyed()) {
                                    return;
                                }
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!isDestroyed()) {
                                handler.sendEmptyMessage(5);
                            }
                        }
                    }
                }.start();
            }
        });
        destinationDicomDialog.setListener(() -> customizedMap());
        destinationDicomDialog.show();
    }

    //验证参数合法性
    private boolean checkParamsLegal(String localAETitle, String remoteAETitle, String host, String port) {
        if (TextUtils.isEmpty(localAETitle)) {
            Toast.makeText(getContext(), getString(R.string.local_ae_title_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(remoteAETitle)) {
            Toast.makeText(getContext(), getString(R.string.remote_ae_title_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(host)) {
            Toast.makeText(getContext(), getString(R.string.host_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        //验证主机地址合法性
        if (!Util.isValidHostAddress(host)) {
            Toast.makeText(getContext(), getString(R.string.host_invalid_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextUtils.isEmpty(port)) {
            Toast.makeText(getContext(), getString(R.string.port_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    //显示加载条
    private void showLockDialog() {
        // The dialog is created once and kept. Later calls reuse it.
        if (lockScreenDialog == null) {
            lockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            lockScreenDialog.setCancelable(false);
        }

        // On tablets the orientation is locked while the lock dialog is up; handleMessage restores it.
        if (BaseApplication.getInstance().isTablet()) {
            // The current requested orientation is saved so handleMessage can put it back when the
            // result arrives.
            current_orientation = this.getRequestedOrientation();
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            keepOrientation = true;
        }
        // The dialog is shown first, then given a freshly inflated layout sized to the display's
        // reported width and height, so the overlay covers the screen on every call.
        lockScreenDialog.show();
        //自定义布局
        View view_dialog = LayoutInflater.from(context).inflate(R.layout.dialog_exporting_lock_screen, null);
        Display display = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽高
        Point outSize = new Point();
        display.getSize(outSize);
        int lockScreenDialogWidth = outSize.x; // 屏幕宽度
        int lockScreenDialogHeight = outSize.y; // 屏幕高度
        ViewGroup.LayoutParams dialogLayoutParams = new ViewGroup.LayoutParams(lockScreenDialogWidth, lockScreenDialogHeight);
        lockScreenDialog.setContentView(view_dialog, dialogLayoutParams);
    }

    //测试返回结果
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            if (keepOrientation) {
                setRequestedOrientation(current_orientation);
            }
            switch (msg.what) {
                // Each known result clears the orientation flag, closes the lock dialog and shows
                // the matching success or failure dialog.
                case Constants.kPUDestination_NETWORK_CONNECTED_SUCCESS:
                    keepOrientation = false;
                    lockScreenDialog.dismiss();
                    showTestSuccessDialog(msg.what);
                    break;
                case Constants.kPUDestination_DICOM_CONNECTED_SUCCESS:
                    keepOrientation = false;
                    lockScreenDialog.dismiss();
                    showTestSuccessDialog(msg.what);
                    break;
                case Constants.kPUDestination_USERNAME_PASSWORD_ERROR:
                case Constants.kPUDestination_HOST_DIR_ERROR:
                    keepOrientation = false;
                    lockScreenDialog.dismiss();
                    showTestFailureDialog(msg.what);
                    break;
                case Constants.kPUDestination_DICOM_CONNECTED_FAILD:
                    keepOrientation = false;
                    lockScreenDialog.dismiss();
                    showTestFailureDialog(msg.what);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreate for the custom add-destination action. Receiving it opens the same
     * type dialog as the add button.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The action is checked for null first, and any other action is ignored.
            if (null != action && action.contentEquals("android.intent.action.pu.adddestination")) {
                showTypeChoiceDialog();
            }
        }
    };


}
