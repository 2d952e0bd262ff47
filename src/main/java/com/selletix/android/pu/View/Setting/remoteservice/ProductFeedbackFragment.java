/*
 * Collects a product feedback form, checks it, and uploads it as a work order with optional
 * pictures. onCreate builds the WorkOrderEntry that the checks fill in. onCreateView finds the
 * fields and starts loading the area list, and onResume fills device model, serial and software
 * version from the licence probe name and app constants. The area picker uses the loaded country
 * list and writes country and province ids into the same entry. Confirm runs checkInfoIllegal,
 * then sends either the bare work order or the pictures plus the work order, and reports the
 * outcome to the host through ProductFeedbackListener.
 */
package com.selletix.android.pu.View.Setting.remoteservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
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
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderEntry;
import com.selletix.android.pu.View.Setting.remoteservice.network.WorkOrderReportManager;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.AreaListResponse;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.ExceptionHandle;
import com.selletix.android.pu.View.Setting.remoteservice.view.AreaPickerDialog;
import com.selletix.android.pu.View.Setting.remoteservice.view.PicChooserAdapter;
import com.selletix.android.pu.View.Setting.remoteservice.view.ReportInfoItem;
import com.selletix.choosepic.PicChooser;
import com.selletix.choosepic.engine.GlideEngine;
import com.selletix.choosepic.util.MimeType;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 产品意见反馈表
 */
public class ProductFeedbackFragment extends Fragment {
    private static final String TAG = "ProductFeedbackFragment";
    /**
     * Request code that ties the picture chooser's result back to onActivityResult; results with
     * any other code are ignored there.
     */
    private static final int FEEDBACK_PIC_RESULT_CODE = 1002;
    /**
     * Upper bound on pictures per feedback, counting those already attached, not a limit per
     * chooser run.
     */
    private static final int MAX_SELECT_COUNT = 9;


    private ReportInfoItem mDeviceTypeEditView;
    private ReportInfoItem mDeviceSerialEditView;
    private ReportInfoItem mHospitalEditView;
    private ReportInfoItem mContactPersonEditView;
    private ReportInfoItem mContactNumberEditView;
    private ReportInfoItem mEmailEditView;
    private ReportInfoItem mAddressEditView;
    private ReportInfoItem mAreaEditView;
    private ReportInfoItem mSoftVersionEditView;
    private EditText mTroubleDesText;
    private RecyclerView mTroublePicListView;
    private Button mCancelButton;
    private Button mConfirmButton;
    private PicChooserAdapter mTroublePicAdapter;
    private WorkOrderEntry mWorkOrderEntry;
    private LoadingDialog mLoadingDialog;
    private Disposable mUploadDisposable;
    private Disposable mAreaDisposable;
    /**
     * Countries from the area service. The list stays empty until the request succeeds and is
     * emptied if it fails, and while it is empty the area field will not open the picker.
     */
    private List<AreaListResponse.Country> countryInfoList;
    /**
     * Picture count taken when the add button was last tapped; it is refreshed from the adapter on
     * each tap.
     */
    private int selectImageCount = 0;
    /**
     * Created on the first area tap and reused afterwards, so language and data are set again
     * before each show.
     */
    private AreaPickerDialog dialog;
    private ProductFeedbackListener mListener;

    /**
     * Set once in onCreate; it picks the Chinese or English names for countries and provinces in
     * the area result text.
     */
    boolean isChineseLanguage;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Unlike the menu fragment, this one rejects a host without the interface at attach time,
        // so mListener is set whenever the fragment is attached.
        if (context instanceof ProductFeedbackListener) {
            mListener = (ProductFeedbackListener) context;
        } else {
            throw new IllegalStateException("Context must implement ProductFeedbackListener.");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One entry per fragment instance; each confirm overwrites its fields instead of building
        // a new entry.
        mWorkOrderEntry = new WorkOrderEntry();
        countryInfoList = new ArrayList<>();
        isChineseLanguage = LanguageManager.getInstance().getCurrentAppLanguage() == LanguageManager.LocalLanguage.zh;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_service_feedback, container, false);
        initView(view);
        initAutoInfo();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the picture list unchanged; selected paths
        // are appended to the pictures already shown.
        if (requestCode == FEEDBACK_PIC_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            Log.d(TAG, "onActivityResult: select picture success");
            List<String> mSelectPics = PicChooser.obtainPathResult(data);
            mTroublePicAdapter.addPicPathList(mSelectPics);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs before onResume, so every text field is wiped here and onResume then puts back the
        // device model, serial and version; text the user typed does not survive a view restore.
        clearAllInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearAllInput();
        // Disposing both requests keeps their callbacks from reaching the toast, dialog or views
        // after the view is gone; the loading dialog is dismissed so it does not outlive the view.
        if (mUploadDisposable != null && !mUploadDisposable.isDisposed()) {
            mUploadDisposable.dispose();
        }
        if (mAreaDisposable != null && !mAreaDisposable.isDisposed()) {
            mAreaDisposable.dispose();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The probe name is read as "model-serial". "ABC-123" gives model "ABC" and serial "123",
        // and "A-B-C" gives "A" and "B". "ABC" with no dash sets only the model and leaves the
        // serial field as it was.
        String serial = Licence.getInstance().getProbeName().trim();
        //探头名称存在时，按“型号-序列号”拆分填入
        if(!TextUtils.isEmpty(serial)){
            String[] list = serial.split("-");
            if (list.length > 1) {
                serial = list[1];
                mDeviceSerialEditView.setContent(serial);
            }
            serial= list[0];
            mDeviceTypeEditView.setContent(serial);
        }
        // The software version is refilled on every resume, replacing any edit.
        mSoftVersionEditView.setContent(Constants.getSoftwareSPVersion());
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
        mTroubleDesText = view.findViewById(R.id.trouble_des_edit_text);
        mAreaEditView = view.findViewById(R.id.area_info);
        mTroublePicListView = view.findViewById(R.id.trouble_pic_list_view);
        mTroublePicListView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        mTroublePicAdapter = new PicChooserAdapter(getContext());
        mTroublePicAdapter.setPicAdapterListener(() -> {
            // Counts the pictures already attached so the chooser allows only the rest: with 3
            // attached it caps the pick at 6, and with 9 attached a toast is shown instead.
            selectImageCount = mTroublePicAdapter.getPicPathList().size();
            if (selectImageCount < MAX_SELECT_COUNT) {
                // The chosen paths come back through this fragment's onActivityResult under
                // FEEDBACK_PIC_RESULT_CODE.
                PicChooser.from(this)
                        .choose(MimeType.ofImage())
                        .imageEngine(new GlideEngine())
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.home_2dmap_chroma_item_wh))
                        .countable(true)
                        .maxSelectable(MAX_SELECT_COUNT - selectImageCount)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                        .thumbnailScale(0.85f)
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .forResult(FEEDBACK_PIC_RESULT_CODE);

            } else {
                Toast.makeText(getContext(), R.string.remote_images_count_limit, Toast.LENGTH_SHORT).show();
            }
        });
        mTroublePicListView.setAdapter(mTroublePicAdapter);
        mCancelButton = view.findViewById(R.id.button_cancel);
        mConfirmButton = view.findViewById(R.id.button_confirm);
        mCancelButton.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onProductFeedbackBack();
            }
        });
        mConfirmButton.setOnClickListener(v -> {
            // checkInfoIllegal returns true when every required field is filled, and it copies the
            // fields into mWorkOrderEntry, which the upload then sends.
            if (checkInfoIllegal()) {
                showLoadingDialog();
                List<String> uploadImagePath = mTroublePicAdapter.getPicPathList();
                // With no pictures only the work order is sent; otherwise the picture paths go
                // with it in one combined call. In both branches success hides the loading dialog
                // and hands off to the host, which leaves this page.
                if (uploadImagePath.isEmpty()) {
                    mUploadDisposable = WorkOrderReportManager.getInstance()
                            .uploadWorkOrder(mWorkOrderEntry)
                            .subscribe(workOrderResponse -> {
                                hideLoadingDialog();
                                if (mListener != null) {
                                    mListener.onProductFeedbackConfirm();
                                }
                            }, throwable -> {
                                // The error is cast directly to ResponseThrowable, so the upload
                                // streams are expected to deliver only that type. Its code and
                                // message go to the log, and its message goes into the failure
                                // toast.
                                ExceptionHandle.ResponseThrowable responseThrowable = (ExceptionHandle.ResponseThrowable) throwable;
                                LogUtils.f(TAG, "accept: upload fail code-> "+responseThrowable.code+"message-> "+responseThrowable.message);
                                hideLoadingDialog();
                                Toast.makeText(getContext(), getString(R.string.remote_service_upload_fail, responseThrowable.message), Toast.LENGTH_SHORT).show();
                            });
                } else {
                    mUploadDisposable = WorkOrderReportManager.getInstance()
                            .uploadFileAndWorkOrder(uploadImagePath, mWorkOrderEntry)
                            .subscribe(workOrderResponse -> {
                                hideLoadingDialog();
                                if (mListener != null) {
                                    mListener.onProductFeedbackConfirm();
                                }
                            }, throwable -> {
                                ExceptionHandle.ResponseThrowable responseThrowable = (ExceptionHandle.ResponseThrowable) throwable;
                                LogUtils.f(TAG, "accept: upload fail code-> "+responseThrowable.code+"message-> "+responseThrowable.message);
                                hideLoadingDialog();
                                Toast.makeText(getContext(), getString(R.string.remote_service_upload_fail, responseThrowable.message), Toast.LENGTH_SHORT).show();
                            });
                }
            }
        });
        mAreaEditView.setOnClickListener(v -> {
            // An empty list means the area request has not finished or has failed; a tap then only
            // shows a toast.
            if (!countryInfoList.isEmpty()) {
                if (dialog == null) {
                    dialog = new AreaPickerDialog(getContext());
                    dialog.setAreaChooseListener(this::refreshAreaChooseResult);
                }
                dialog.setIsChineseLang(isChineseLanguage);
                // Language and data are set on every show because the same dialog is reused.
                dialog.setCityData(countryInfoList);
                dialog.show();
            } else {
                Toast.makeText(getContext(), R.string.get_area_info_fail, Toast.LENGTH_SHORT).show();
            }
        });
        // Phone and email keyboards are requested for the two contact fields; this code does not
        // restrict the input further.
        mContactNumberEditView.getContentTextView().setInputType(InputType.TYPE_CLASS_PHONE);
        mEmailEditView.getContentTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    private void showLoadingDialog() {
        // The dialog is created on the first submit and reused for later ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        // Called only from upload callbacks, after showLoadingDialog has created the dialog, so it
        // is non-null here.
        mLoadingDialog.dismiss();
    }

    /**
     * 检查必填项信息是否齐全填写
     */
    private boolean checkInfoIllegal() {
        // Fields are checked in a fixed order, and the first empty one stops the check with a
        // generic toast. Fields checked before it are already copied into mWorkOrderEntry, so a
        // failed check can leave the entry partly updated until the next attempt. Returns true
        // only when every required field is present.
        if (TextUtils.isEmpty(mDeviceTypeEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }else{
            mWorkOrderEntry.setDeviceModel(mDeviceTypeEditView.getContent());
        }
        if (TextUtils.isEmpty(mDeviceSerialEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }else{
            mWorkOrderEntry.setDeviceSerialNumber(mDeviceSerialEditView.getContent());
        }
        if (TextUtils.isEmpty(mSoftVersionEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }else{
            mWorkOrderEntry.setSoftwareVersion(mSoftVersionEditView.getContent());
        }
        // The area is checked by its shown text; the country and province ids were written to the
        // entry when the pick was made.
        if (TextUtils.isEmpty((mAreaEditView.getShowText()))) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(mContactPersonEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mWorkOrderEntry.setName(mContactPersonEditView.getContent());
        }
        if (TextUtils.isEmpty(mContactNumberEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mWorkOrderEntry.setPhone(mContactNumberEditView.getContent());
        }
        if (TextUtils.isEmpty(mTroubleDesText.getText())) {
            Toast.makeText(getContext(), getString(R.string.lack_nessary_item), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mWorkOrderEntry.setDescription(mTroubleDesText.getText().toString());
        }
        // Email is optional: a blank or whitespace-only value passes and is stored as typed, while
        // any other text must pass isEmail.
        if (!mEmailEditView.getContent().trim().isEmpty() && !isEmail(mEmailEditView.getContent())) {
            Toast.makeText(getContext(), getString(R.string.wrong_email_item), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            mWorkOrderEntry.setEmail(mEmailEditView.getContent());
        }

        // The address is optional and copied as it is; the order type is always FEEDBACK.
        mWorkOrderEntry.setAddress(mAddressEditView.getContent());
        mWorkOrderEntry.setType(REPOTYPE.FEEDBACK.name());
        return true;
    }

    /**
     * 更新地区信息选择结果
     */
    private void refreshAreaChooseResult(int countryPosition, int provincePosition) {
        // The positions come from the picker and index into countryInfoList, the list the dialog
        // was last given.
        AreaListResponse.Country country = countryInfoList.get(countryPosition);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(isChineseLanguage ? country.getZhCN() : country.getEnUS());
        mWorkOrderEntry.setCountry(country.getAreaId());
        // A country with no provinces gets province id -1 and text of just its own name. Otherwise
        // the text becomes the country name and the province name joined by a comma.
        if (country.getProvince() != null && !country.getProvince().isEmpty()) {
            AreaListResponse.Province province = country.getProvince().get(provincePosition);
            stringBuffer.append(",").append(isChineseLanguage ? province.getZhCN() : province.getEnUS());
            mWorkOrderEntry.setProvince(province.getAreaId());
        } else {
            mWorkOrderEntry.setProvince(-1);
        }
        mAreaEditView.setShowText(stringBuffer.toString());
    }

    /**
     * 初始化自动显示部分信息
     */
    private void initAutoInfo() {
        // Started from onCreateView, so the list is fetched again each time the view is created.
        // Success replaces the list, and failure empties it and shows a toast.
        mAreaDisposable = WorkOrderReportManager.getInstance().getAreaList()
                .subscribe(areaListResponse -> {
                    countryInfoList.clear();
                    countryInfoList.addAll(areaListResponse.getData());
                }, throwable -> {
                    LogUtils.f(TAG, "accept:  "+throwable.getMessage());
                    countryInfoList.clear();
                    Toast.makeText(getContext(), R.string.get_area_info_fail, Toast.LENGTH_SHORT).show();
                });
    }

    private void clearAllInput() {
        // Only the text fields are cleared; the area text, attached pictures and mWorkOrderEntry
        // keep their values.
        mDeviceTypeEditView.setContent("");
        mDeviceSerialEditView.setContent("");
        mSoftVersionEditView.setContent("");
        mHospitalEditView.setContent("");
        mContactPersonEditView.setContent("");
        mContactNumberEditView.setContent("");
        mEmailEditView.setContent("");
        mAddressEditView.setContent("");
        mTroubleDesText.setText("");
        mTroubleDesText.setText("");
    }

    /**
     * 校验是否符合邮箱规范
     */
    public static boolean isEmail(String str){
        // Null, empty and longer-than-256 strings are rejected before the regex runs.
        if(str == null || str.length() < 1 || str.length() >256 ) return false;
        String regex = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    /**
     * Implemented by the host. Back asks it to leave the page, and Confirm fires only after a
     * successful upload.
     */
    public interface ProductFeedbackListener {
        void onProductFeedbackBack();
        void onProductFeedbackConfirm();
    }
}
