/*
 * Shows a non-cancelable dialog with two linked wheels, one listing countries and one listing the
 * provinces of the selected country, and reports both selected indices through AreaChooseListener
 * on confirm. setCityData and setIsChineseLang must be called before the dialog is first shown,
 * because onCreate fills the country wheel from them only once. Later calls reach only the
 * province refreshes, not the country wheel. Moving the country wheel rebuilds the province wheel
 * for that country.
 */
package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.selletix.android.pu.R;
import com.selletix.android.pu.View.Setting.remoteservice.network.response.AreaListResponse;

import java.util.ArrayList;
import java.util.List;

public class AreaPickerDialog extends Dialog {

    private WheelView mCountryWheel, mProvienceWheel;
    private Button mCancelButton, mConfirmButton;

    /**
     * Private copy filled by setCityData; wheel positions index straight into it.
     */
    private List<AreaListResponse.Country> mCountryList = new ArrayList<>();

    private Context mContext;
    private AreaChooseListener mListener;
    /**
     * When true both wheels show the zhCN names, otherwise the enUS names.
     */
    private boolean isChinese;

    public AreaPickerDialog(Context context) {
        this(context, R.style.CommonCustomDialog);
    }

    public AreaPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_picker_view_layout);

        initView();

        setCancelable(false);
    }


    private void initView() {
        mCountryWheel = findViewById(R.id.country_wheel);
        mProvienceWheel = findViewById(R.id.province_wheel);
        mCancelButton = findViewById(R.id.button_negative);
        mConfirmButton = findViewById(R.id.button_positive);

        mCancelButton.setOnClickListener(view -> {
            dismiss();
        });

        // Both indices are read before dismissing, then the wheels are rewound to the first
        // country so a reopened dialog starts from the top.
        mConfirmButton.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onChooseArea(getCountryInfoPosition(), getProvinceInfoPosition());
            }
            dismiss();
            resetWheelView();
        });

        refreshCountryWheel();
        // Precondition: mCountryList must hold at least one country here, because
        // refreshProvinceWheel calls get(0).
        refreshProvinceWheel(0);

        mCountryWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Subtracting the wheel offset turns the selected wheel index into a mCountryList
                // index, e.g. selectedIndex 3 with an offset of 1 gives country 2.
                int position = selectedIndex - mCountryWheel.getOffset();
                refreshProvinceWheel(position);
            }
        });
    }

    private void resetWheelView() {
        mCountryWheel.setSeletion(0);
        refreshProvinceWheel(0);
    }

    private void refreshCountryWheel() {
        List<String> countryNameList = new ArrayList<>();
        for (AreaListResponse.Country country : mCountryList) {
            countryNameList.add(isChinese ? country.getZhCN() : country.getEnUS());
        }
        mCountryWheel.setItems(countryNameList);
    }

    public void setCityData(List<AreaListResponse.Country> areas) {
        mCountryList.clear();
        mCountryList.addAll(areas);
    }

    /**
     * A country whose province list is null or empty gets a single blank item, so the province
     * wheel always has at least one row to select.
     */
    private void refreshProvinceWheel(int position) {
        List<AreaListResponse.Province> provinceList = mCountryList.get(position).getProvince();
        if (provinceList == null || provinceList.isEmpty()) {
            List<String> provinceNameList = new ArrayList<>();
            provinceNameList.add("");
            mProvienceWheel.setItems(provinceNameList);
        } else {
            List<String> provinceNameList = new ArrayList<>();
            for (AreaListResponse.Province province : provinceList) {
                provinceNameList.add(isChinese ? province.getZhCN() : province.getEnUS());
            }
            mProvienceWheel.setItems(provinceNameList);
        }
    }

    private int getCountryInfoPosition() {
        return mCountryWheel.getSeletedIndex();
    }

    private int getProvinceInfoPosition() {
        return mProvienceWheel.getSeletedIndex();
    }

    public void setAreaChooseListener(AreaChooseListener listener) {
        mListener = listener;
    }

    /**
     * Called once per confirm press, before the dialog is dismissed.
     */
    public interface AreaChooseListener {
        void onChooseArea(int countryPosition, int provincePosition);
    }

    public void setIsChineseLang(boolean isChinese) {
        this.isChinese = isChinese;
    }
}
