/*
 * Shows a dialog for editing one DICOM destination. createContentView picks the tablet or phone
 * layout, findViews binds its widgets and the charset spinner, and setViews loads an existing
 * destination by uuid or starts a new one. setViews then fills the widgets and adds listeners that
 * copy the user's choices into fields such as exportFormat, compensation, charset and
 * advancedOptionsToggle. updateDicomDestination writes the widget text and those fields back into
 * the same DicomDestination object and returns it. It and the getters only work once
 * createContentView has run, because they use the widgets and the object that it sets up.
 */
package com.selletix.android.pu.View.Share;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.DicomDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Share.DicomDestinationManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DestinationDicomDialog extends CommonBaseDialog {
    /**
     * Bounds for the timeout field, applied as the user types. A value above 9999 is replaced by
     * 9999.
     */
    private static final int TIMEOUT_MAX = 9999;
    private static final int TIMEOUT_MIN = 0;


    private boolean deidentification = false;
    /**
     * 0 means the advanced section is hidden and 1 means it is shown. The arrow checkbox listener
     * flips it, and updateDicomDestination saves it.
     */
    private int advancedOptionsToggle = 0; //高级选项开关
    private DicomDestination dicomDestination;
    private IListener listener;
    private Context context;
    private int compensation = 0; // 0~2: 预设映射 3: 自定义
    /**
     * Holds the charset spinner's position index, not a charset name. That index is saved as is,
     * so the order of the array resource matters.
     */
    private int charset;//character set
    private EditText editTextLocalAETitle;
    private EditText editTextRemoteAETitle;
    private EditText editTextHost;
    private EditText editTextPort;
    private EditText editTextAlias;
    private EditText editTextTimeout;
    private TextWatcher textWatcherTimeout;
    private TextView textViewName;
    private RadioGroup radioGroupExportFormat;
    private Spinner spinnerCharset;
    /**
     * Set from the stored format in setViews and later from the radio group. If the stored format
     * matches neither constant, it keeps its previous value, which starts at 0.
     */
    private int exportFormat;
    private InputFilter specialCharFilter;
    private RelativeLayout relativeLayoutShowAdvanced;
    private RelativeLayout relativeLayoutAdvanced;
    private CheckBox viewAdvanced;
    private RadioGroup radioGroupAdvanced;
    private ImageView iv_userdefine;
    private CheckBox autoDeleteImage;
    private CheckBox checkBoxDeidentification;
    private String nickName;
    private DestinationItemModel destinationItemModel;

    /**
     * Callback for the user-define icon. It only fires when a listener has been set with
     * setListener.
     */
    public interface IListener {
        /**
         * 自定义映射
         */
        void onClickCustomizedMap();
    }


    /**
     * nickName is only shown when mDestinationItemModel is null, which is the new-destination
     * case. A non-null model means an existing destination is edited.
     */
    public DestinationDicomDialog(Context context, String mNickName, DestinationItemModel mDestinationItemModel) {
        super(context);
        this.context = context;
        nickName = mNickName;
        this.destinationItemModel = mDestinationItemModel;
    }

    @Override
    protected View createContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = null;
        // Both layouts must define every view id that findViews looks up, because the same binding
        // code runs for either one.
        if (BaseApplication.getInstance().isTablet()){
            view = layoutInflater.inflate(R.layout.dialog_destination_dicom, null);
        }else {
            view = layoutInflater.inflate(R.layout.dialog_destination_dicom_phone, null);
        }

        // 初始化按钮
        findViews(view);
        // Must come after findViews, since setViews writes into the widgets that findViews binds.
        setViews(destinationItemModel);

        return view;
    }

    /**
     * Needs setViews to have run first, because dicomDestination stays null until then. The object
     * that setViews loaded or created is changed in place, and that same instance is returned.
     */
    public DicomDestination updateDicomDestination() {
        if (checkBoxDeidentification.isChecked()) {
            dicomDestination.deIdentification = Constants.kPU_Deidentification;
        } else {
            dicomDestination.deIdentification = Constants.kPU_No_Deidentification;
        }
        if (autoDeleteImage.isChecked()) {
            dicomDestination.deleteImageAfterSend = Constants.KPU_DELETE_IMAGE_AFTER_SEND;
        } else {
            dicomDestination.deleteImageAfterSend = Constants.KPU_NO_DELETE_IMAGE_AFTER_SEND;
        }
        dicomDestination.localAETitle = editTextLocalAETitle.getText().toString();
        dicomDestination.remoteAETitle = editTextRemoteAETitle.getText().toString();
        String host = editTextHost.getText().toString();
        // An empty host clears both the IP field and the domain field.
        if (TextUtils.isEmpty(host)) {
            dicomDestination.hostname = "";
            dicomDestination.domainname = "";
        } else {
            // An IP literal is stored in hostname. Any other text is treated as a domain name and
            // goes to domainname, and hostname is left empty for parseDomain2IPAddress to work
            // with.
            if (Util.isIPAddress(host)) {
                dicomDestination.hostname = host;
                dicomDestination.domainname = "";
            } else {
                dicomDestination.hostname = "";
                dicomDestination.domainname = host;
                //解析domain domainstring-->IPAddress
                Util.parseDomain2IPAddress(host, dicomDestination);
                // Pauses the calling thread for 60 ms after resolution is started. If the thread
                // is interrupted during the pause, the exception is rethrown unchecked.
                try {
                    Thread.sleep(60);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        dicomDestination.port = editTextPort.getText().toString();
        dicomDestination.alias = editTextAlias.getText().toString();
        // Only the timeout gets a default ("300") when empty. Port, titles and alias are saved as
        // raw text, including empty strings.
        if (editTextTimeout.getText().toString().equals("")) {
            dicomDestination.timeout = "300";
        } else {
            dicomDestination.timeout = editTextTimeout.getText().toString();
        }
        dicomDestination.exportFormat = exportFormat;
        dicomDestination.compensation = compensation;
        dicomDestination.advancedOptionsToggle = advancedOptionsToggle;
        dicomDestination.charset = charset;
        return dicomDestination;
    }

    /**
     * The getters return the raw widget text with no trimming or validation.
     */
    public String getLocalAETitle() {
        return editTextLocalAETitle.getText().toString();
    }

    public String getRemoteAETitle() {
        return editTextRemoteAETitle.getText().toString();
    }

    public String getPort() {
        return editTextPort.getText().toString();
    }

    public String getTimeout() {
        return editTextTimeout.getText().toString();
    }


    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Binds every widget that later code uses. The charset spinner is filled from an array
     * resource, and each selection stores its position into charset.
     */
    private void findViews(View view) {
        textViewName = view.findViewById(R.id.des_dicom_name); // 名称
        checkBoxDeidentification = view.findViewById(R.id.checkBox_deidentification); // 去身份标记
        editTextLocalAETitle = view.findViewById(R.id.et_dicom_local_AE_title); // 本地AE标题
        editTextRemoteAETitle = view.findViewById(R.id.et_dicom_remote_AE_title); // 远程AE标题
        editTextHost = view.findViewById(R.id.et_des_host); // Host
        editTextPort = view.findViewById(R.id.et_des_port); // 端口
        editTextAlias = view.findViewById(R.id.et_dicom_alias); // 别名
        editTextTimeout = view.findViewById(R.id.et_dicom_timeout);
        radioGroupExportFormat = view.findViewById(R.id.radiogroup_export_format);
        spinnerCharset = view.findViewById(R.id.spinnerCharset);
        relativeLayoutShowAdvanced = view.findViewById(R.id.rl_show_advanced); // 显示高级
        relativeLayoutAdvanced = view.findViewById(R.id.rl_advanced_options); // 高级选项
        viewAdvanced = view.findViewById(R.id.arrow_advanced); // 高级选项
        autoDeleteImage = view.findViewById(R.id.auto_delete_image_cbx); // 自动删除图片
        radioGroupAdvanced = view.findViewById(R.id.radiogroup_map);
        iv_userdefine = view.findViewById(R.id.iv_userdefine);

        //字符集按钮
        ArrayAdapter<CharSequence> adapterCharSet = ArrayAdapter.createFromResource(context, R.array.dicom_charset_arrays, android.R.layout.simple_spinner_item);
        adapterCharSet.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCharset.setAdapter(adapterCharSet);
        spinnerCharset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                charset = position;
                ((TextView) view).setTextColor(getContext().getColor(R.color.colorMainTone));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * With a model, the destination is fetched by uuid and its name and advanced toggle are taken
     * from it. Without one, a fresh DicomDestination is used and the dialog shows the nickname
     * passed in.
     */
    public void setViews(DestinationItemModel destinationItemModel) {
        if (destinationItemModel != null) {
            dicomDestination = DicomDestinationManager.getInstance().getDicomDestinationById(destinationItemModel.uuid);
            textViewName.setText(dicomDestination.nickName);
            advancedOptionsToggle = dicomDestination.advancedOptionsToggle;
        } else {
            dicomDestination = new DicomDestination();
            textViewName.setText(nickName);
        }

        // Unchecking asks for confirmation. Cancel re-checks the box, which fires this listener
        // with true, so no second prompt appears. Continue sets false on a box that is already
        // false, so no callback follows.
        checkBoxDeidentification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                CommonMessageDialog commonMessageDialog = new CommonMessageDialog(context);
                commonMessageDialog.setTitleString(context.getResources().getString(R.string.des_notice_title));
                commonMessageDialog.setMessage(context.getResources().getString(R.string.des_notice_content));
                commonMessageDialog.setNegativeBtn(context.getResources().getString(R.string.CancelButtonTitle), () -> checkBoxDeidentification.setChecked(true));
                commonMessageDialog.setPositiveBtn(context.getResources().getString(R.string.destination_continue), () -> checkBoxDeidentification.setChecked(false));
                commonMessageDialog.show();
            }
        });
        if (dicomDestination.deIdentification == Constants.kPU_Deidentification) {
            checkBoxDeidentification.setChecked(true);
        } else {
            checkBoxDeidentification.setChecked(false);
        }

        // matches() needs the whole inserted text to be exactly one newline. Pressing Enter
        // inserts "\n", which is dropped by returning "". Pasting "a\nb" does not match, so the
        // text is kept, because null keeps the source.
        specialCharFilter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[\n]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.matches()) {
                    return "";
                } else {
                    return null;
                }
            }
        };
        // setFilters replaces the whole filter array, so any filters these fields had before are
        // dropped in favour of this one.
        editTextLocalAETitle.setFilters(new InputFilter[]{specialCharFilter});
        editTextRemoteAETitle.setFilters(new InputFilter[]{specialCharFilter});
        editTextAlias.setFilters(new InputFilter[]{specialCharFilter});
        editTextLocalAETitle.setText(dicomDestination.localAETitle);
        editTextRemoteAETitle.setText(dicomDestination.remoteAETitle);
        // The domain name is shown when one is stored, so the user sees the name they typed rather
        // than a resolved address.
        if (!TextUtils.isEmpty(dicomDestination.domainname)) {
            editTextHost.setText(dicomDestination.domainname);
        } else {
            editTextHost.setText(dicomDestination.hostname);
        }
        editTextPort.setText(dicomDestination.port);
        editTextAlias.setText(dicomDestination.alias);
        // The stored timeout is set before the watcher is added further down, so a loaded value is
        // shown without clamping.
        editTextTimeout.setText(dicomDestination.timeout);

        // The widget state comes from the stored object, while the field advancedOptionsToggle was
        // only copied from it for an existing destination.
        if (dicomDestination.advancedOptionsToggle == 0) {
            viewAdvanced.setChecked(false);
            relativeLayoutAdvanced.setVisibility(View.GONE);
        } else {
            viewAdvanced.setChecked(true);
            relativeLayoutAdvanced.setVisibility(View.VISIBLE);
        }
        if (dicomDestination.deleteImageAfterSend == Constants.KPU_DELETE_IMAGE_AFTER_SEND) {
            autoDeleteImage.setChecked(true);
        } else {
            autoDeleteImage.setChecked(false);
        }

        // The checks run before the radio listeners are attached, so the fields are assigned here
        // directly instead of through those listeners.
        if (dicomDestination.exportFormat == Constants.kPU_Export_Format_Uncompressed) {
            radioGroupExportFormat.check(R.id.radiobutton_uncompressed);
            exportFormat = Constants.kPU_Export_Format_Uncompressed;
        }
        if (dicomDestination.exportFormat == Constants.kPU_Export_Format_JPEG) {
            radioGroupExportFormat.check(R.id.radiobutton_jpeg);
            exportFormat = Constants.kPU_Export_Format_JPEG;
        }

        // Only the user-defined mapping shows the icon that opens the custom map editor. The three
        // preset maps hide it.
        if (dicomDestination.compensation == Constants.kPU_Compensation_Map1) {
            radioGroupAdvanced.check(R.id.radiobutton_map1);
            compensation = Constants.kPU_Compensation_Map1;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (dicomDestination.compensation == Constants.kPU_Compensation_Map2) {
            radioGroupAdvanced.check(R.id.radiobutton_mpa2);
            compensation = Constants.kPU_Compensation_Map2;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (dicomDestination.compensation == Constants.kPU_Compensation_Map3) {
            radioGroupAdvanced.check(R.id.radiobutton_mpa3);
            compensation = Constants.kPU_Compensation_Map3;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (dicomDestination.compensation == Constants.kPU_Compensation_Userdefine) {
            radioGroupAdvanced.check(R.id.rb_userdefine);
            compensation = Constants.kPU_Compensation_Userdefine;
            iv_userdefine.setVisibility(View.VISIBLE);
        }
        // The position is read back after setSelection, so charset holds the spinner's actual
        // selection.
        spinnerCharset.setSelection(dicomDestination.charset);
        charset = spinnerCharset.getSelectedItemPosition();


        // For Russian, the icon gets new LinearLayout params: 20 dp square, 140 dp left margin and
        // -30 dp top margin. These replace the params it had from the layout.
        if (LanguageManager.getInstance().getCurrentAppLanguage() == LanguageManager.LocalLanguage.ru) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(20),
                    ScreenUtil.dip2px(20));
            layoutParams.setMargins(ScreenUtil.dip2px(140), ScreenUtil.dip2px(-30), 0, 0);

            iv_userdefine.setLayoutParams(layoutParams);
        }

        // 设置监听器,根据点击切换视图
        radioGroupExportFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_uncompressed:
                        exportFormat = Constants.kPU_Export_Format_Uncompressed;
                        break;
                    case R.id.radiobutton_jpeg:
                        exportFormat = Constants.kPU_Export_Format_JPEG;
                        break;
                }
            }
        });
        radioGroupAdvanced.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobutton_map1:
                        compensation = Constants.kPU_Compensation_Map1;
                        iv_userdefine.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radiobutton_mpa2:
                        compensation = Constants.kPU_Compensation_Map2;
                        iv_userdefine.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.radiobutton_mpa3:
                        compensation = Constants.kPU_Compensation_Map3;
                        iv_userdefine.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.rb_userdefine:
                        compensation = Constants.kPU_Compensation_Userdefine;
                        iv_userdefine.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // The isChecked value is ignored, and the toggle is flipped instead. For example, a toggle
        // of 0 becomes 1 and the section is shown. The setChecked calls here set the state the box
        // already has, so they cause no further callback.
        viewAdvanced.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (advancedOptionsToggle == 0) {
                advancedOptionsToggle = 1;
                viewAdvanced.setChecked(true);
                relativeLayoutAdvanced.setVisibility(View.VISIBLE);
            } else if (advancedOptionsToggle == 1) {
                advancedOptionsToggle = 0;
                viewAdvanced.setChecked(false);
                relativeLayoutAdvanced.setVisibility(View.GONE);
            }
        });
        // Forwards the tap to the listener. If no listener is set, nothing happens.
        iv_userdefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCustomizedMap();
                }
            }
        });
        textWatcherTimeout = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps the timeout to 0..9999; typing 12345 becomes 9999. setText re-enters this
                // watcher, but the clamped value needs no further change. The text must be digits,
                // because parseInt throws on anything else. Digits beyond int range clamp to 9999.
                if (s.toString().isEmpty() == false) {
                    int port;
                    try {
                        port = Integer.parseInt(s.toString());
                    } catch (NumberFormatException e) {
                        if (!TextUtils.isDigitsOnly(s)) {
                            throw e;
                        }
                        port = TIMEOUT_MAX + 1;
                    }
                    if (port > TIMEOUT_MAX) {
                        editTextTimeout.setText(String.valueOf(TIMEOUT_MAX));
                    } else if (port < TIMEOUT_MIN) {
                        editTextTimeout.setText(String.valueOf(TIMEOUT_MIN));
                    }
                }
            }

            // Removes one leading zero when more text follows it. replace changes the Editable and
            // runs the watcher again, so "007" becomes "07" and then "7", while a lone "0" stays.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 1 && s.toString().startsWith("0")) {
                    s.replace(0, 1, "");
                }
                // setText in onTextChanged moves the cursor back to the start, so it is put at the
                // end of the text here so that typing continues there.
                editTextTimeout.setSelection(editTextTimeout.getText().length());
            }
        };
        editTextTimeout.addTextChangedListener(textWatcherTimeout);
    }

    /**
     * Returns the raw host text, which may be an IP address or a domain name.
     */
    public String getHost() {
        return editTextHost.getText().toString();
    }
}
