/*
 * Lets the user add, rename, delete, reorder and reset the user-defined presets that PresetManager
 * holds, showing them in a RecyclerView. The adapter reports selection changes to handleItemClick,
 * which stores the selection in fields and enables the buttons; the rename and delete handlers
 * then act on those fields through edit dialogs and the view model. Successful adds, renames,
 * deletions and drag moves write presetList back with PresetManager.saveEditedList. onDestroy
 * saves once more and clears the exceptional list unless isReset was set by a reset or a
 * disconnect. A receiver registered in onResume and unregistered in onPause shows a blocking
 * dialog when the probe disconnects over USB or Wi-Fi.
 */
package com.selletix.android.pu.View.Setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Model.UserDefinePreset.UserDefinePresetInfo;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.MessageDialog;
import com.selletix.android.pu.Utils.CustomView.Select2RadioDialog;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.ResourceUtil;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.View.Share.CommonBaseDialog;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.ViewModel.Setting.PresetEditViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PresetEditActivity extends BaseActivity {

    private static final String TAG = "PresetEditActivity";
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private PresetEditViewModel viewModel;
    private TextView tv_probe_name;
    private TriStatusImageViewButton btn_add, btn_remove, btn_rename, btn_reset;
    private RecyclerView recycleview_presets;
    private PresetEditAdapter presetEditAdapter;
    /**
     * Presets currently shown. It is null until setViews and is replaced with an empty list if
     * PresetManager returns null. After add and rename it is fetched again from PresetManager, and
     * drag moves reorder it in place.
     */
    ArrayList<UserDefinePresetInfo> presetList = null;
    private PresetEditDialog addDialog;
    private MessageDialog msgDialog;
    private Select2RadioDialog selectDialog;
    /**
     * Set by a confirmed reset or by the disconnect dialog. When true, onDestroy skips
     * saveEditedList and clearExceptionalList, so the list held by this screen is not written back
     * after those paths.
     */
    private boolean isReset = false;

    /**
     * Listens only for the two disconnect actions added to the filter in onResume.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcastIntent) {

            String actionStr = broadcastIntent.getAction();
            // A broadcast without an action cannot match either disconnect action, so it is
            // ignored.
            if (actionStr == null) {
                return;
            }
            if (actionStr.contentEquals("android.intent.action.pu.usbdisconnected") || actionStr.contentEquals("android.intent.action.pu.wifidisconnected")) {
                onDisconnect();
                LogUtils.f(TAG, "Broadcast probe disconnect");
            }
        }
    };

    /**
     * The dialog cannot be cancelled by touching outside it or pressing back, so the user must
     * confirm. Confirming sets isReset before finish(), which makes onDestroy skip the final save.
     */
    private void onDisconnect() {
        CommonMessageDialog commonMessageDialog = new CommonMessageDialog(this);
        commonMessageDialog.setMessage(getResources().getString(R.string.error_probe_disconnect));
        commonMessageDialog.setPositiveBtn(getResources().getString(R.string.YesButtonTitle), new CommonBaseDialog.PositiveButtonClickListener() {
            @Override
            public void onButtonClick() {
                commonMessageDialog.dismiss();
                isReset = true;
                finish();
            }
        });
        commonMessageDialog.setCanceledOnTouchOutside(false);
        commonMessageDialog.setCancelable(false);
        commonMessageDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens, so the name
        // field of the edit dialogs stays in view.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_settings_preset_edit);

        // The view model is scoped to this activity's ViewModelStore and built by the
        // AndroidViewModelFactory, so it receives the Application.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(PresetEditViewModel.class);

        // findViews must run first because setViews uses every view field it assigns.
        findViews();
        setViews();
        LogUtils.f(TAG, "onCreate: ");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so the receiver is only active while the
        // screen is in the foreground.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.pu.usbdisconnected");
        intentFilter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    //region initialization
    private void findViews() {
        this.textViewNavTitle = findViewById(R.id.nav_title_textview);
        this.navBackButton = findViewById(R.id.nav_back_button);
        this.tv_probe_name = findViewById(R.id.tv_probe_name);
        this.btn_add = findViewById(R.id.btn_add);
        this.btn_remove = findViewById(R.id.btn_remove);
        this.btn_rename = findViewById(R.id.btn_rename);
        this.btn_reset = findViewById(R.id.btn_reset);
        this.recycleview_presets = findViewById(R.id.recycleview_presets);
    }

    private void setViews() {
        textViewNavTitle.setText(R.string.title_activity_preset);
        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presetEditAdapter = new PresetEditAdapter(this);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleview_presets.setLayoutManager(wrapContentLinearLayoutManager);
        recycleview_presets.setAdapter(presetEditAdapter);

        // The list may be null, and the fallback below keeps checkLocalName's copy constructor and
        // removeAll from failing on a null list.
        presetList = PresetManager.getInstance().getPresetList();

        if (presetList == null) presetList = new ArrayList<>();
        presetEditAdapter.setData(presetList);
        presetEditAdapter.setOnItemClickListener(new PresetEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(HashMap<Integer, UserDefinePresetInfo> selectMap, int selectCount) {
                handleItemClick(selectMap, selectCount);
            }
        });
        // helper is a field initialised at construction, so it already exists when onCreate runs.
        helper.attachToRecyclerView(recycleview_presets);

        // Remove and rename stay disabled until handleItemClick reports at least one selected row.
        btn_remove.setEnabled(false);
        btn_rename.setEnabled(false);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Add btn click ");
                onAddClick();
            }
        });

        btn_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Rename btn click ");
                handleRename();
            }
        });

        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Del btn click ");
                handleDelete();
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "Reset btn click ");
                handleReset();
            }
        });


        tv_probe_name.setText(getProbeName());
    }

    //region ---------------------------- Probe info ----------------------------
    private String getProbeName() {
        String showProbeName;
        String deviceProductName = DeviceManager.getInstance().getProbeShowName();
        String prefix = "SonoEye";
        // The licence model name overrides the device show name only while a probe is connected
        // and only when it is non-empty.
        if (DeviceManager.getInstance().isProbeConnected()) {
            int mProbeID = Licence.getInstance().getProbeVersionID();
            String probeNameTemp = Licence.getInstance().getProbeModelName(mProbeID);
            if (!TextUtils.isEmpty(probeNameTemp)) {
                deviceProductName = probeNameTemp;
            }
        }

        // The same preference is read again in each of the three mode checks below; each check
        // compares it with a different mode constant.
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", Constants.kSP_KEY_NOT_SET_MODE) == Constants.kSP_KEY_HUMAN_MODE) {
            if (deviceProductName.contains("100")) {
                deviceProductName = FunctionControlManager.getInstance().probeShowNameHumanMode(deviceProductName);        //V100
            }

            if (deviceProductName.contains("VET")) {
                deviceProductName = deviceProductName.replace("VET", "");
            }
        }
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", Constants.kSP_KEY_NOT_SET_MODE) == Constants.kSP_KEY_VET_MODE) {
            if (deviceProductName.contains("100")) {
                prefix = "SonoVet";
            } else if (deviceProductName.contains("VET")) {
                prefix = "SonoEye";
            } else {
                if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
                    deviceProductName = FunctionControlManager.getInstance().probeShowNameVetMode(deviceProductName);       //V100 vet
                    prefix = "SonoVet";
                } else {
                    // String.replace swaps every "V" in the name, not just the first one.
                    deviceProductName = deviceProductName.replace("V", "P") + " VET";   //P100 VET
                }
            }
        } else {
            prefix = "SonoEye";
        }
        // This runs after the else branch above has already set SonoEye, so in the not-set mode it
        // decides the final prefix.
        if (SPUtil.getInt("kSP_KEY_CURRENT_MODE", Constants.kSP_KEY_NOT_SET_MODE) == Constants.kSP_KEY_NOT_SET_MODE) {
            if (deviceProductName.contains("100")) {
                prefix = "SonoVet";
            } else  {
                prefix = "SonoEye";
            }
        }
        showProbeName = prefix + " " + deviceProductName;
        return showProbeName;
    }
    //endregion

    public void handleItemClick(HashMap<Integer, UserDefinePresetInfo> selectMap, int selectCount) {
        LogUtils.f(TAG, "item select update: " + selectCount);
        // The map object is kept as given, and handleDelete later removes entries from it and
        // clears it.
        this.selectMap = selectMap;
        selectItem = null;
        if (selectCount == 0) {
            btn_remove.setEnabled(false);
            btn_rename.setEnabled(false);
        } else if (selectCount == 1) {
            btn_remove.setEnabled(true);
            UserDefinePresetInfo item = null;
            // selectIndex is only assigned here, in the single-selection case.
            selectIndex = -1;
            for (UserDefinePresetInfo tmp : selectMap.values()) {
                item = tmp;
            }
            for (int tmp : selectMap.keySet()) {
                selectIndex = tmp;
            }
            btn_rename.setEnabled(true);
            selectItem = item;
        } else {
            btn_remove.setEnabled(true);
            btn_rename.setEnabled(false);
        }
    }

    private int selectIndex;
    private UserDefinePresetInfo selectItem;
    private HashMap<Integer, UserDefinePresetInfo> selectMap;

    /**
     * Opens the edit dialog prefilled with the selected preset's display name and its current
     * measure, report, body-mark and comment types. On OK there are three cases. An empty name
     * closes the dialog with no change. An unchanged name updates only the four types and saves. A
     * new name must pass checkLocalName, then is renamed through the view model and saved.
     */
    private void handleRename() {
        if (selectItem == null) return;

        int iMSelect = PresetManager.getInstance().getPresetMeasureMap().getTypeByPreset(selectItem);
        int iRSelect = PresetManager.getInstance().getPresetReportMap().getTypeByPreset(selectItem);
        int iBSelect = PresetManager.getInstance().getPresetBodyMap().getTypeByPreset(selectItem);
        String iCSelect = PresetManager.getInstance().getPresetCommentMap().getTypeByPreset(selectItem);

        addDialog = new PresetEditDialog(this, iMSelect, iRSelect, iBSelect, iCSelect);
        addDialog.setTitle(getString(R.string.preset_edit_title));
        // Limits the typed name to 20 characters, and the watcher strips leading spaces.
        addDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addDialog.getEditText().addTextChangedListener(firstAlphWatcher);
        // The resolved display name is kept for the OK handler to tell an unchanged name from a
        // new one. The field is static, so it is shared by every instance of this activity.
        renameTmpStr = ((ResourceUtil.getResourceString(this, selectItem.getPresetShowName())));
        addDialog.getEditText().setText(renameTmpStr);

        // Moves the caret to the end of the prefilled name.
        setEditTextCursorLocation(addDialog.getEditText());
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setButtonClickListener(new PresetEditDialog.IButtonClickListener() {

            @Override
            public void onClickCancelButton() {
                addDialog = null;
            }

            @Override
            public void onClickOKButton(String rename, int MSelect, int RSelect, int BSelect, String CSelect) {
                LogUtils.f(TAG, "rename msg: " + rename);
                try {
                    if (TextUtils.isEmpty(rename)) {
                        addDialog.dismiss();
                        addDialog = null;
                        return;
                    }
                    // An unchanged name skips checkLocalName, which compares against every entry
                    // of presetList, including the preset being edited.
                    if (renameTmpStr.equals(rename)) {
                        selectItem.setMeasureType(MSelect);
                        selectItem.setReportType(RSelect);
                        selectItem.setBodyMarkType(BSelect);
                        selectItem.setCommentType(CSelect);
                        presetList = PresetManager.getInstance().getPresetList();
                        presetEditAdapter.setData(presetList);
                        presetEditAdapter.notifyDataSetChanged();
                        addDialog.dismiss();
                        addDialog = null;
                        PresetManager.getInstance().saveEditedList(presetList);
                        return;
                    }
                    if (checkLocalName(rename)) {
                        // The view model receives the old show name, so this call must come before
                        // setPresetShowName changes it below.
                        viewModel.renamePreset(selectItem.getPresetShowName(), rename);
                        selectItem.setMeasureType(MSelect);
                        selectItem.setReportType(RSelect);
                        selectItem.setBodyMarkType(BSelect);
                        selectItem.setCommentType(CSelect);

                        presetList = PresetManager.getInstance().getPresetList();

                        selectItem.setPresetShowName(rename);
                        presetEditAdapter.setData(presetList);
                        presetEditAdapter.notifyDataSetChanged();
                        addDialog.dismiss();
                        addDialog = null;

                        PresetManager.getInstance().saveEditedList(presetList);
                    } else {
                        LogUtils.f(TAG, "rename check name failed ");
                        // On a duplicate name the dialog stays open so the user can type another
                        // one.
                        Toast.makeText(PresetEditActivity.this, R.string.preset_name_dup_alert, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogUtils.f(TAG, "rename ex: ");
                    LogUtils.f(TAG, e);
                    e.printStackTrace();
                }
            }
        });
        addDialog.show();
    }

    /**
     * 设置光标所在的位置
     */
    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Asks for confirmation, then deletes every selected preset except the active one. An empty or
     * missing selection just disables the buttons and returns without a dialog.
     */
    private void handleDelete() {
        if (selectMap == null || selectMap.isEmpty()) {
            btn_remove.setEnabled(false);
            btn_rename.setEnabled(false);
            return;
        }
        msgDialog = new MessageDialog(this);
        msgDialog.setTitle(getString(R.string.preset_del_btn_text));
        msgDialog.setMessage(getString(R.string.del_preset_alert));
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setButtonClickListener(new MessageDialog.IButtonClickListener() {
            @Override
            public void onClickCancelButton() {
                msgDialog = null;
            }

            @Override
            public void onClickOKButton() {
                try {
                    // Both buttons are disabled first because the current selection is consumed by
                    // this deletion.
                    btn_remove.setEnabled(false);
                    btn_rename.setEnabled(false);
                    // The active preset comes from LoadUtils, with PresetManager's active preset
                    // as the fallback.
                    UserDefinePresetInfo preset = LoadUtils.getPresetInfo();
                    if (preset == null) {
                        preset = PresetManager.getInstance().getActivePreset();
                    }
                    if (preset != null) {
                        int pos = -1;
                        // If the active preset is among the selected presets, its entry is dropped
                        // from the selection and a toast explains that it cannot be deleted. With
                        // selection {2: A, 5: B} and B active, only A is deleted. With selection
                        // {5: B} alone, the map becomes empty, so the dialog closes, the list is
                        // redrawn and nothing is removed.
                        for (Map.Entry<Integer, UserDefinePresetInfo> entry : selectMap.entrySet()) {
                            if (entry.getValue().equals(preset)) {
                                pos = entry.getKey();
                                break;
                            }
                        }

                        if (pos > -1) {
                            selectMap.remove(pos);
                            Toast.makeText(PresetEditActivity.this, R.string.active_preset_cannot_delete_alert, Toast.LENGTH_SHORT).show();
                            if (selectMap.isEmpty()) {
                                btn_remove.setEnabled(true);
                                btn_rename.setEnabled(true);
                                msgDialog.dismiss();
                                msgDialog = null;
                                presetEditAdapter.setData(presetList);
                                presetEditAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }

                    // The view model is told first, then the same presets are removed from the
                    // list, the adapter is refreshed and the list is saved. The selection map is
                    // cleared because its entries no longer exist.
                    viewModel.removePara(selectMap.values());
                    presetList.removeAll(selectMap.values());
                    presetEditAdapter.setData(presetList);
                    presetEditAdapter.notifyDataSetChanged();
                    selectMap.clear();
                    PresetManager.getInstance().saveEditedList(presetList);
                    msgDialog.dismiss();
                    msgDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        msgDialog.show();
    }

    /**
     * The two radio options are labelled current probe and all probes, and the chosen type is
     * passed to viewModel.reset. Cancel does nothing, so the dialog reference stays set until
     * onDestroy dismisses it.
     */
    private void handleReset() {
        selectDialog = new Select2RadioDialog(this);
        selectDialog.setMessage(getString(R.string.preset_reset_alert));
        selectDialog.setTitle(getString(R.string.restore_preset_text));
        selectDialog.setRadioText(getString(R.string.current_probe), getString(R.string.all_probe));
        selectDialog.setCanceledOnTouchOutside(false);
        selectDialog.setButtonClickListener(new Select2RadioDialog.IButtonClickListener() {
            @Override
            public void onClickCancelButton() {

            }

            @Override
            public void onClickOKButton(int type) {
                // isReset is set before the reset so onDestroy will not save presetList over the
                // result.
                isReset = true;
                viewModel.reset(type);
                try {
                    selectDialog.dismiss();
                    selectDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        selectDialog.show();
    }

    /**
     * Adding needs at least 300 MiB free on external storage. The byte count is divided by 1024
     * twice with integer division, so 250,000,000 bytes becomes 238 and shows the storage toast.
     * The dialog is prefilled with the default types from the no-argument getTypeByPreset calls.
     */
    private void onAddClick() {
        long size = FileOptUtils.getExternalStorageAvailableLong();
        size = size / 1024 / 1024;
        if (size < 300L) {
            Toast.makeText(this, R.string.storage_not_enough_alert, Toast.LENGTH_SHORT).show();
            return;
        }
        int iMSelect = PresetManager.getInstance().getPresetMeasureMap().getTypeByPreset();
        int iRSelect = PresetManager.getInstance().getPresetReportMap().getTypeByPreset();
        int iBSelect = PresetManager.getInstance().getPresetBodyMap().getTypeByPreset();
        String iCSelect = PresetManager.getInstance().getPresetCommentMap().getTypeByPreset();
        addDialog = new PresetEditDialog(this, iMSelect, iRSelect, iBSelect, iCSelect);
        addDialog.setTitle(getString(R.string.preset_edit_title));
        addDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        addDialog.getEditText().addTextChangedListener(firstAlphWatcher);
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setButtonClickListener(new PresetEditDialog.IButtonClickListener() {

            @Override
            public void onClickCancelButton() {
                addDialog = null;
            }

            @Override
            public void onClickOKButton(String title, int MSelect, int RSelect, int BSelect, String CSelect) {
                LogUtils.f(TAG, "Add with title: " + title);
                // An empty title closes the dialog without adding anything.
                if (TextUtils.isEmpty(title)) {
                    addDialog.dismiss();
                    addDialog = null;
                    return;
                }
                try {
                    // A duplicate name leaves the dialog open. Once the name passes, the dialog
                    // closes whether or not addPreset succeeds.
                    if (checkLocalName(title)) {
                        // On success the list is fetched again from PresetManager and saved. On
                        // failure the toast depends on whether the probe is still connected.
                        if (viewModel.addPreset(title, MSelect, RSelect, BSelect, CSelect)) {
                            presetList = PresetManager.getInstance().getPresetList();
                            presetEditAdapter.setData(presetList);
                            presetEditAdapter.notifyDataSetChanged();

                            PresetManager.getInstance().saveEditedList(presetList);
                        } else {
                            LogUtils.f(TAG, "Add failed ");
                            if (DeviceManager.getInstance().isProbeConnected()) {
                                Toast.makeText(PresetEditActivity.this, R.string.preset_add_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                LogUtils.f(TAG, "Add failed by probe disconnect");
                                Toast.makeText(PresetEditActivity.this, R.string.error_probe_disconnect, Toast.LENGTH_SHORT).show();

                            }
                        }
                        addDialog.dismiss();
                        addDialog = null;
                    } else {
                        Toast.makeText(PresetEditActivity.this, R.string.preset_name_dup_alert, Toast.LENGTH_SHORT).show();
                        LogUtils.f(TAG, "Add check name failed ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addDialog.show();
    }

    /**
     * Returns false as soon as newName matches any preset in presetList or in the exceptional
     * list. User-defined presets and built-ins with an original name are compared by their stored
     * show name. Built-ins with an empty original name are compared both by the resolved resource
     * text and by the raw stored name, so either form counts as taken. The comparisons are exact
     * and case-sensitive.
     */
    private boolean checkLocalName(String newName) {
        LogUtils.f(TAG, "checkLocalName ->" + newName);
        boolean isValid = true;
        ArrayList<UserDefinePresetInfo> tmpList = new ArrayList<>(presetList);
        tmpList.addAll(PresetManager.getInstance().getExceptionalList());
        for (UserDefinePresetInfo info : tmpList) {
            if (info.isUserDefine()) {
                if (newName.contentEquals(info.getPresetShowName())) {
                    isValid = false;
                    break;
                }
            } else {
                if (TextUtils.isEmpty(info.getPresetShowNameOri())) {
                    String pName = info.getPresetShowName();
                    String presetName = ResourceUtil.getResourceStringOrEmpty(this, pName);
                    if (newName.contentEquals(presetName) || newName.equals(pName)) {
                        isValid = false;
                        break;
                    }
                } else {
                    if (newName.contentEquals(info.getPresetShowName())) {
                        isValid = false;
                        break;
                    }
                }
            }
        }

        return isValid;
    }


    //region TextWatcher
    private static String renameTmpStr = "";
    /**
     * Removes one leading space on each change. Editing the text inside afterTextChanged triggers
     * the callback again, so pasting "  ab" goes to " ab" and then to "ab".
     */
    private TextWatcher firstAlphWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().startsWith(" ")) {
                s.delete(0, 1);
            }
        }
    };
    //endregion

    @Override
    public void onBackPressed() {
        // After the default back handling, finish() is called to end the activity.
        LogUtils.f(TAG, "onBackPressed");
        super.onBackPressed();
        finish();
    }

    /**
     * Lets the user long-press and drag rows to reorder presetList; the new order is saved when
     * the drag ends.
     */
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // makeMovementFlags takes the drag flags first, so up and down dragging is enabled and
            // swiping is not.
            int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(swipeFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            // Moves the item one step at a time so the other items keep their order. Moving from 1
            // to 3 in [A,B,C,D] runs swap(1,2) and then swap(2,3), which gives [A,C,D,B].
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();

            //dataList被适配器持有
            ArrayList<UserDefinePresetInfo> data = presetList;
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }

            presetEditAdapter.notifyItemMoved(from, to);
            // Marks that the order really changed, so clearView knows it must save.
            isMoved = true;
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // When a drag starts, the row is highlighted, the device vibrates for 70 ms and
            // isMoved is reset. ItemTouchHelper passes a non-null holder for any non-idle state.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                PresetEditAdapter.ViewHolder holder = (PresetEditAdapter.ViewHolder) viewHolder;
                holder.ll_item.setBackgroundColor(Color.parseColor("#303D51"));
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(70);
                isMoved = false;
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            PresetEditAdapter.ViewHolder holder = (PresetEditAdapter.ViewHolder) viewHolder;
            // Restores the row's normal background when the drag ends.
            holder.ll_item.setBackgroundColor(getColor(R.color.colorMainBackground2));
            // The list is saved only when onMove reordered it during this drag.
            // notifyDataSetChanged runs in every case to redraw the rows.
            if (isMoved) {
                presetEditAdapter.setData(presetList);
                PresetManager.getInstance().saveEditedList(presetList);
                isMoved = false;
            }
            presetEditAdapter.notifyDataSetChanged();
        }
    });
    private boolean isMoved = false;

    /**
     * onPause has usually already unregistered the receiver, and unregistering again throws
     * IllegalArgumentException, which is why that call is wrapped in a try. Unless a reset or
     * disconnect set isReset, the list is saved and the exceptional list cleared. Any dialog still
     * open is dismissed so that it does not outlive the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception ignored) {
        }

        if (!isReset) {
            PresetManager.getInstance().saveEditedList(presetList);
            PresetManager.getInstance().clearExceptionalList();
        }
        if (addDialog != null) {
            addDialog.dismiss();
            addDialog = null;
        }

        if (msgDialog != null) {
            msgDialog.dismiss();
            msgDialog = null;
        }

        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }

    }
}
