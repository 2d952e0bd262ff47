/*
 * Collects a repair report for a device (device, contact and area fields, a description, up to
 * nine picked images and the newest crash log) and uploads it through WorkOrderReportManager.
 * Creating the view wires the widgets and starts fetching the tag and area lists. onResume then
 * fills in device type, serial and software version. Confirm runs checkInfoIllegal, which
 * validates the fields and copies them into the shared mWorkOrderEntry, then picks a plain or a
 * multi-file upload. Tag selection and the description text update each other, and the host
 * context must implement TroubleReportListener to receive the back and confirm events.
 */
package com.selletix.android.pu.View.Setting.remoteservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Licence.LicenceFunction;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderEntry;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderReportManager;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.AreaListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.ExceptionHandle;
import com.selletix.android.pu.View.Setting.remoteservice.view.AreaPickerDialog;
import com.selletix.android.pu.View.Setting.remoteservice.view.LabelsView;
import com.selletix.android.pu.View.Setting.remoteservice.view.PicChooserAdapter;
import com.selletix.android.pu.View.Setting.remoteservice.view.ReportInfoItem;
import com.selletix.choosepic.PicChooser;
import com.selletix.choosepic.engine.GlideEngine;
import com.selletix.choosepic.util.MimeType;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TroubleReportFragment extends Fragment {

    private static final String TAG = "TroubleReportFragment";

    /**
     * Set in onAttach. Because onAttach throws when the context lacks the interface, this is
     * non-null once the fragment is attached.
     */
    private TroubleReportListener mListener;

    private ReportInfoItem mDeviceTypeEditView;
    private ReportInfoItem mDeviceSerialEditView;
    private ReportInfoItem mSoftVersionEditView;
    private ReportInfoItem mHospitalEditView;
    private ReportInfoItem mContactPersonEditView;
    private ReportInfoItem mContactNumberEditView;
    private ReportInfoItem mEmailEditView;
    private ReportInfoItem mAddressEditView;
    private ReportInfoItem mAreaEditView;
    private EditText mTroubleDesText;
    private LabelsView mLabelView;
    private RecyclerView mTroublePicListView;

    private Button mCancelButton;
    private Button mConfirmButton;
    private LoadingDialog mLoadingDialog;

    /**
     * Request code given to the picture chooser's forResult and matched in onActivityResult.
     */
    private static final int ALBUM_RESULT_CODE = 1001;

    private PicChooserAdapter mTroublePicAdapter;
    /**
     * Cap on the total number of images. Each chooser launch allows only the remainder, e.g. with
     * 3 already picked, maxSelectable is 9 - 3 = 6.
     */
    private static final int MAX_SELECT_COUNT = 9;
    /**
     * Reread from the adapter's list size each time the add action fires, so it reflects removals
     * made in the adapter.
     */
    private int selectImageCount = 0;

    /**
     * The three subscriptions are kept so onDestroyView can cancel any request still running.
     */
    private Disposable mUploadDisposable;
    private Disposable mAreaDisposable;
    private Disposable mTagDisposable;

    /**
     * Created once in onCreate and filled by checkInfoIllegal and refreshAreaChooseResult. It
     * outlives view recreation, so values such as the chosen country stay until they are
     * overwritten.
     */
    private WorkOrderEntry mWorkOrderEntry;

    /**
     * Tag texts in the current language. Index i here is the same position used by mLabelView,
     * which is what updateLabelState depends on.
     */
    private List<String> labelList = new ArrayList<>();
    /**
     * Empty until getAreaList succeeds. While empty, tapping the area field only shows a toast.
     */
    private List<AreaListResponse.Country> countryInfoList = new ArrayList<>();

    /**
     * Created on the first area click and reused after that.
     */
    private AreaPickerDialog dialog;

    /**
     * Read once in onCreate. It chooses Chinese or English texts for tags, countries and
     * provinces.
     */
    private boolean isChineseLanguage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with IllegalStateException if the host cannot receive report events.
        if (context instanceof TroubleReportListener) {
            mListener = (TroubleReportListener) context;
        } else {
            throw new  IllegalStateException("Context must implement TroubleReportListener.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkOrderEntry = new WorkOrderEntry();
        isChineseLanguage = LanguageManager.getInstance().getCurrentAppLanguage() == LanguageManager.LocalLanguage.zh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_service_report, container, false);
        // initView must run before initAutoInfo, because the tag callback writes into mLabelView.
        initView(view);
        initAutoInfo();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAllInput();
        // Cancels requests still in flight so their callbacks do not touch views or show toasts
        // after the view is gone.
        if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
            mUploadDisposable.dispose();
        }
        if (mAreaDisposable != null && !mAreaDisposable.isDisposed()) {
            mAreaDisposable.dispose();
        }
        if (mTagDisposable != null && !mTagDisposable.isDisposed()) {
            mTagDisposable.dispose();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the framework restores saved widget text, so a recreated view starts with
        // empty fields. onResume then refills the device fields.
        clearAllInput();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The probe name is split on "-". For example, "ABC-123" gives type "ABC" and serial
        // "123". A name without a dash sets only the type, and parts after the second one are
        // ignored.
        String deviceInfo = Licence.getInstance().getProbeName().trim();
        if (!TextUtils.isEmpty(deviceInfo)) {
            String deviceInfoArray[] = deviceInfo.split("-");
            if (deviceInfoArray.length > 1) {
                String deviceSerialNumber = deviceInfoArray[1];
                mDeviceSerialEditView.setContent(deviceSerialNumber);
            }
            String deviceType = deviceInfoArray[0];
            mDeviceTypeEditView.setContent(deviceType);
        }
        // Overwritten on every resume from Constants, whatever the user typed.
        mSoftVersionEditView.setContent(Constants.getSoftwareSPVersion());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are added to the adapter's list. A cancelled chooser, or any other request
        // code, leaves the list unchanged.
        if (requestCode == ALBUM_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult: select picture success");
            List<String> selectPicList = PicChooser.obtainPathResult(data);
            mTroublePicAdapter.addPicPathList(selectPicList);
        }
    }

    private void initView(View view) {
        mDeviceTypeEditView = view.findViewById(R.id.device_type);
        mDeviceSerialEditView = view.findViewById(R.id.device_serial);
        mSoftVersionEditView = view.findViewById(R.id.software_version);
        mHospitalEditView = view.findViewById(R.id.hospital);
        mContactPersonEditView = view.findViewById(R.id.contact_person);
        mContactNumberEditView = view.findViewById(R.id.contact_number);
        mEmailEditView = view.findViewById(R.id.email_address);
        mAddressEditView = view.findViewById(R.id.contact_address);
        mAreaEditView = view.findViewById(R.id.area_info);
        mTroubleDesText = view.findViewById(R.id.trouble_des_edit_text);
        mTroubleDesText.setText("");
        mLabelView = view.findViewById(R.id.labels_view);
        // Selecting a tag appends its text plus a comma to the description. Deselecting removes it
        // through deleteSelectedLabelText.
        mLabelView.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            if (isSelect) {
                Log.d(TAG, "initView: " + position);
                mTroubleDesText.append((String) data + ",");
            } else {
                deleteSelectedLabelText((String) data);
            }
        });

        mTroubleDesText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("Dev", "onTextChanged: " + s);
                // Every edit recomputes the selected tags from the text. Typing a tag's text by
                // hand selects it, and the append from the tag listener also passes through here.
                updateLabelState(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTroublePicListView = view.findViewById(R.id.trouble_pic_list_view);
        mTroublePicListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mTroublePicAdapter = new PicChooserAdapter(getContext());
        // Fired by the adapter's add action. The current picture count decides whether the chooser
        // opens or the limit toast is shown.
        mTroublePicAdapter.setPicAdapterListener(() -> {
            selectImageCount = mTroublePicAdapter.getPicPathList().size();
            if (selectImageCount < MAX_SELECT_COUNT) {
                PicChooser.from(TroubleReportFragment.this)
                        .choose(MimeType.ofImage())
                        .imageEngine(new GlideEngine())
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.home_2dmap_chroma_item_wh))
                        .countable(true)
                        .maxSelectable(MAX_SELECT_COUNT - selectImageCount)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .restrictOrientation(-1)
                        .forResult(ALBUM_RESULT_CODE);
            } else {
                Toast.makeText(getContext(), R.string.remote_images_count_limit, Toast.LENGTH_SHORT).show();
            }
        });
        mTroublePicListView.setAdapter(mTroublePicAdapter);


        mCancelButton = view.findViewById(R.id.button_cancel);
        mConfirmButton = view.findViewById(R.id.button_confirm);

        mCancelButton.setOnClickListener(view1 -> {
            if (mListener != null) {
                mListener.onTroubleReportBack();
            }
        });

        mConfirmButton.setOnClickListener(view1 -> {
            // Despite its name, checkInfoIllegal returns true when the form is valid. On false it
            // has already shown a toast, and nothing is uploaded.
            if(!checkInfoIllegal()) return;
            showLoadingDialog();
            List<String> picPathList = mTroublePicAdapter.getPicPathList();
            // Holds at most one path, the newest crash log.
            List<String> crashFileList = getCrashList();
            // With no images and no crash log, only the work order is sent. Otherwise the files
            // are uploaded together with the entry.
            if (picPathList.isEmpty() && crashFileList.isEmpty()) {
                mUploadDisposable = WorkOrderReportManager.getInstance().uploadWorkOrder(mWorkOrderEntry)
                        .subscribe(o -> {
                            hideLoadingDialog();
                            if (mListener != null) {
                                mListener.onTroubleReportConfirm();
                            }
                        }, throwable -> {
                            // The error is read as an ExceptionHandle.ResponseThrowable for its
                            // code and message, which are logged and shown in the toast.
                            ExceptionHandle.ResponseThrowable response = (ExceptionHandle.ResponseThrowable) throwable;
                            LogUtils.f(TAG, "accept: upload fail code-> " + response.code + "message-> " + response.message);
                            hideLoadingDialog();
                            Toast.makeText(getContext(), getString(R.string.remote_service_upload_fail, response.message), Toast.LENGTH_SHORT).show();
                        });
            } else {
                mUploadDisposable = WorkOrderReportManager.getInstance().uploadMultiFileAndWorkOrder(picPathList, crashFileList, mWorkOrderEntry)
                        .subscribe(o -> {
                            hideLoadingDialog();
                            if (mListener != null) {
                                mListener.onTroubleReportConfirm();
                            }
                        }, throwable -> {
                            ExceptionHandle.ResponseThrowable response = (ExceptionHandle.ResponseThrowable) throwable;
                            LogUtils.f(TAG, "accept: upload fail code-> " + response.code + "message-> " + response.message);
                            hideLoadingDialog();
                            Toast.makeText(getContext(), getString(R.string.remote_service_upload_fail, response.message), Toast.LENGTH_SHORT).show();
                        });
            }
        });

        mAreaEditView.setOnClickListener(view1 -> {
            if (!countryInfoList.isEmpty()) {
                if (dialog == null) {
                    dialog = new AreaPickerDialog(getContext());
                    // The dialog reports the chosen country and province as indexes into
                    // countryInfoList.
                    dialog.setAreaChooseListener(this::refreshAreaChooseResult);
                }
                // Language and data are pushed before each show, so the reused dialog reflects the
                // latest area fetch.
                dialog.setIsChineseLang(isChineseLanguage);
                dialog.setCityData(countryInfoList);
                dialog.show();
            } else {
                Toast.makeText(getContext(), R.string.get_area_info_fail, Toast.LENGTH_SHORT).show();
            }
        });

        // Sets the keyboard type for the phone field, and for the email field on the next line.
        mContactNumberEditView.getContentTextView().setInputType(InputType.TYPE_CLASS_PHONE);
        mEmailEditView.getContentTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Selects every tag whose text occurs as a substring of the description. For example, with
     * tags ["Noise","Image"] and text "Image blur,", only position 1 is selected. The caret is
     * then moved to the end of the text.
     */
    private void updateLabelState(String currentText){
        List<Integer> selectPositions = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            if(currentText.contains(labelList.get(i))){
                selectPositions.add(i);
            }
        }
        mLabelView.setSelects(selectPositions);
        mTroubleDesText.setSelection(mTroubleDesText.getText().length());
    }

    /**
     * Scans the CrashLog folder under the external cache directory for files accepted by
     * isLogFile. It returns at most one path, the one with the greatest lastModified, or an empty
     * list if the folder or matching files are absent.
     */
    private List<String> getCrashList(){
        List<String> crashFiles = new ArrayList<>();
        File crashLogDir = new File(getContext().getExternalCacheDir().getPath() + "/CrashLog/");
        if(!crashLogDir.exists()) return crashFiles;
        List<File> crashFileNameList = new ArrayList<>();
        for (File crashFile : crashLogDir.listFiles()) {
            if (crashFile.isFile() && isLogFile(crashFile)) {
                crashFileNameList.add(crashFile);
            }
        }
        if (crashFileNameList.isEmpty()) return crashFiles;
        // Starts from the first match and replaces it only when a file is strictly newer, so ties
        // keep the earlier file in listing order.
        File latestFile = new File(crashFileNameList.get(0).getAbsolutePath());
        for (File file : crashFileNameList) {
            if (latestFile.lastModified() < file.lastModified()) {
                latestFile = new File(file.getAbsolutePath());
            }
        }
        crashFiles.add(latestFile.getAbsolutePath());
        return crashFiles;
    }

    /**
     * Accepts names starting with "crash_" whose last extension is ".txt". For example,
     * "crash_1.txt" is true, while "crash_1.log", "app.txt" and a name with no dot are false.
     */
    private boolean isLogFile(@NonNull File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) return false;
        String suffix = fileName.substring(dotIndex);
        return fileName.startsWith("crash_") && suffix.equals(".txt");
    }

    /**
     * Removes the tag text with its trailing comma when present, otherwise the bare text.
     * String.replace drops every occurrence, and setText triggers the TextWatcher, which
     * recomputes the tag selection.
     */
    private void deleteSelectedLabelText(String labelText) {
        String content = mTroubleDesText.getText().toString();
        if (content.contains(labelText + ",")) {
            content = content.replace(labelText + ",", "");
        } else if (content.contains(labelText)) {
            content = content.replace(labelText, "");
        }
        mTroubleDesText.setText(content);
    }

    /**
     * Starts two independent requests, for the tag list and the area list. Either may finish
     * first, and a failure only clears the related list and shows a toast.
     */
    private void initAutoInfo() {
        mTagDisposable = WorkOrderReportManager.getInstance().getTagList()
                .subscribe(data -> {
                    labelList.clear();
                    // getLabelText picks the texts for the current language.
                    labelList.addAll(data.getLabelText(isChineseLanguage));
                    Log.d(TAG, "initView: label list size " + labelList.size());
                    mLabelView.setLabels(labelList);
                }, throwable -> {
                    LogUtils.f(TAG, "accept:  " + throwable.getMessage());
                    labelList.clear();
                    Toast.makeText(getContext(), R.string.get_tag_info_fail, Toast.LENGTH_SHORT).show();
                });

        mAreaDisposable = WorkOrderReportManager.getInstance().getAreaList()
                .subscribe(data -> {
                    countryInfoList.clear();
                    countryInfoList.addAll(data.getData());
                }, throwable -> {
                    LogUtils.f(TAG, "accept:  " + throwable.getMessage());
                    countryInfoList.clear();
                    Toast.makeText(getContext(), R.string.get_area_info_fail, Toast.LENGTH_SHORT).show();
                });
    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        mLoadingDialog.dismiss();
    }

    /**
     * Checks the required fields in a fixed order and stops at the first empty one with the same
     * toast. Each value that passes is copied into mWorkOrderEntry right away, so a failed check
     * can leave earlier fields updated. The area is checked only through its displayed text, while
     * its ids are set when it is picked.
     */
    private boolean checkInfoIllegal() {
        if (TextUtils.isEmpty(mDeviceTypeEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setDeviceModel(mDeviceTypeEditView.getContent());
        if (TextUtils.isEmpty(mDeviceSerialEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setDeviceSerialNumber(mDeviceSerialEditView.getContent().trim());
        if (TextUtils.isEmpty(mSoftVersionEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setSoftwareVersion(mSoftVersionEditView.getContent().trim());
        if (TextUtils.isEmpty(mAreaEditView.getShowText())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mContactPersonEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setName(mContactPersonEditView.getContent());
        if (TextUtils.isEmpty(mContactNumberEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setPhone(mContactNumberEditView.getContent());
        if (TextUtils.isEmpty(mTroubleDesText.getText())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        mWorkOrderEntry.setDescription(mTroubleDesText.getText().toString());
        // 这里需要注意，邮箱是非必须项，所以只需要判断输入内容是否合法
        if (!mEmailEditView.getContent().trim().isEmpty() && !isEmail(mEmailEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.wrong_email_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Email and address are stored even when empty. The hospital field is never read into the
        // entry.
        mWorkOrderEntry.setEmail(mEmailEditView.getContent());
        mWorkOrderEntry.setAddress(mAddressEditView.getContent());
        // Stores the enum constant's name as the report type.
        mWorkOrderEntry.setType(REPOTYPE.REPAIR.name());
        String ecVersion = DeviceManager.getInstance().ecVersion().getValue();
        // Adds the trimmed software version and serial together with the current ecVersion value
        // as system info.
        mWorkOrderEntry.addSysInfo(mSoftVersionEditView.getContent().trim(), mDeviceSerialEditView.getContent().trim(), ecVersion);

        // 上传功能配置
        List<WorkOrderEntry.ProductConfig> productConfigs = getFunctionList();
        // Product config is set only when at least one licence function has a caption. Otherwise
        // the entry keeps any earlier value.
        if (!productConfigs.isEmpty()) {
            mWorkOrderEntry.setProductConfig(productConfigs);
        }

        return true;
    }

    /**
     * countryPos indexes countryInfoList. provincePos is used only when the country has provinces,
     * and without provinces the province id is -1. For example, English mode with country
     * "CountryA" and province "ProvB" shows "CountryA,ProvB".
     */
    private void refreshAreaChooseResult(int countryPos, int provincePos) {
        AreaListResponse.Country country = countryInfoList.get(countryPos);
        StringBuffer showContent = new StringBuffer();
        if (isChineseLanguage) {
            showContent.append(country.getZhCN());
        } else {
            showContent.append(country.getEnUS());
        }
        mWorkOrderEntry.setCountry(country.getAreaId());
        if (country.getProvince() != null && !country.getProvince().isEmpty()) {
            AreaListResponse.Province province = country.getProvince().get(provincePos);
            showContent.append(",");
            if (isChineseLanguage) {
                showContent.append(province.getZhCN());
            } else {
                showContent.append(province.getEnUS());
            }
            mWorkOrderEntry.setProvince(province.getAreaId());
        } else {
            mWorkOrderEntry.setProvince(-1);
        }
        mAreaEditView.setShowText(showContent.toString());
    }

    /**
     * Resets only the text fields. The area text, tag selection, picked images and mWorkOrderEntry
     * are left as they are.
     */
    private void clearAllInput() {
        mDeviceTypeEditView.setContent("");
        mDeviceSerialEditView.setContent("");
        mSoftVersionEditView.setContent("");
        mHospitalEditView.setContent("");
        mContactPersonEditView.setContent("");
        mContactNumberEditView.setContent("");
        mEmailEditView.setContent("");
        mAddressEditView.setContent("");
        mTroubleDesText.setText("");
    }

    /**
     * Implemented by the host context. Back is sent from the cancel button, confirm after a
     * successful upload.
     */
    public interface TroubleReportListener {

        void onTroubleReportBack();

        void onTroubleReportConfirm();
    }

    public static boolean isEmail(String strEmail){
        if(strEmail == null
                || strEmail.length() < 1
                || strEmail.length() > 256) return false;
        String strPattern = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";    //匹配电子邮箱
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * @return product configs of all licence functions that have a caption
     * */
    private List<WorkOrderEntry.ProductConfig> getFunctionList() {
        Map<String, LicenceFunction> functionMap = Licence.getInstance().getManageLicenceFunctions();
        List<WorkOrderEntry.ProductConfig> productConfigs = new ArrayList<>();
        if (functionMap != null) {
            // Walks the map in its own iteration order, so the order of the configs follows the
            // map.
            Iterator<Map.Entry<String, LicenceFunction>> entry = functionMap.entrySet().iterator();
            List<WorkOrderEntry.ProductConfig> functionConfig = new ArrayList<>();
            while(entry.hasNext()){
                Map.Entry<String, LicenceFunction> enter = entry.next();
                LicenceFunction mFunc = enter.getValue();
                // Functions with an empty caption are skipped. The rest become configs with their
                // caption and state.
                if(mFunc.m_FunctionCaption.isEmpty()) continue;
                WorkOrderEntry.ProductConfig config = new WorkOrderEntry.ProductConfig();
                config.setFunction(mFunc.m_FunctionCaption);
                config.setOpen(mFunc.m_FunctionState);
                functionConfig.add(config);
            }
            productConfigs.addAll(functionConfig);
        }
        return productConfigs;
    }

}
