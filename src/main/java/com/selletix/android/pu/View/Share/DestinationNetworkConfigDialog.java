/*
 * Builds a dialog that creates or edits a network export destination and writes the user's choices
 * back into a NetworkDestination. The constructor takes a fresh object for CREATE or loads the
 * stored one by uuid. createContentView inflates the tablet or phone layout and wires the filters
 * and listeners; in EDIT it ends by calling setViews to copy the stored values into the widgets.
 * Every host, folder or spinner change goes through getNetworkPath, which rebuilds the export-path
 * preview and refreshes the shared host and dir fields. updateNetworkDestination reads the widgets
 * and those fields back into the same object and returns it to the caller.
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
import com.selletix.android.pu.Model.Share.NetworkDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Share.NetworkDestinationManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DestinationNetworkConfigDialog extends CommonBaseDialog {
    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;
    private TextView textViewExportPath;
    private TextView textViewNetworkName;
    private EditText editTextPath;
    private EditText editTextHost;
    private TextWatcher hostTextwatcher;
    private TextWatcher textWatcherDir;
    private EditText editTextUser;
    private EditText editTextPassword;
    private CheckBox viewAdvanced;
    private RelativeLayout relativeLayoutAdvanced;
    private RelativeLayout relativeLayoutShowAdvanced;
    private CheckBox checkBoxDeidentification;
    private RadioGroup radioGroup;
    private ImageView iv_userdefine;
    /**
     * spinner1Position..spinner4Position share one adapter, and position 0 adds no tag.
     */
    private Context context;
    // 分别记录四个spinner的选择索引
    private int spinner1Position = 0;
    private int spinner2Position = 0;
    private int spinner3Position = 0;
    private int spinner4Position = 0;
    /**
     * The object that updateNetworkDestination fills and returns; in CREATE it holds only the
     * nickname until that call.
     */
    private NetworkDestination networkDestination;
    private DestinationStateEnum destinationStateEnum;
    /**
     * Folder text captured from editTextPath only by updateNetworkDestination and
     * updateExportPath; getPath returns it in CREATE mode, so before either call it is still empty
     * there.
     */
    private String path = "";
    /**
     * Last preview string built by getNetworkPath; many methods overwrite it as a side effect of
     * calling that method.
     */
    private String dir = "";
    /**
     * Trimmed host text cached by getNetworkPath, with the literal "..." cleared;
     * updateNetworkDestination and getHost read it only after refreshing it.
     */
    private String host = "";
    /**
     * 0 keeps the advanced section hidden and 1 shows it; the checkbox listeners flip this field
     * and the checkbox together, so the two must stay in step.
     */
    private int advancedOptionsToggle = 0;
    /**
     * Compensation constant of the checked radio button; updateNetworkDestination stores it.
     */
    private int compensation = 0;
    private IListener listener;
    // 用于判断IP端的InputFilter
    private InputFilter ipSectionFilter;
    // 用于过滤非法字符的InputFilter
    private InputFilter dirFilter;
    // 用于过滤特殊字符的InputFilter，仅限于用户名和密码
    private InputFilter specialCharFilter;

    /**
     * In CREATE a new NetworkDestination gets only the model's nickname; in any other state the
     * stored destination is looked up by the model's uuid and later edited in place.
     */
    public DestinationNetworkConfigDialog(Context context, DestinationStateEnum destinationStateEnum, DestinationItemModel destinationItemModel){
        super(context);
        this.context = context;
        this.destinationStateEnum = destinationStateEnum;
        if(destinationStateEnum == DestinationStateEnum.CREATE){
            networkDestination = new NetworkDestination();
            networkDestination.nickName = destinationItemModel.nickName;
        }else{
            networkDestination = NetworkDestinationManager.getInstance().getNetworkDestinationById(destinationItemModel.uuid);
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // Tablets and phones inflate different layouts, which must both provide every view id
        // looked up below.
        if(BaseApplication.getInstance().isTablet()) {
            view = inflater.inflate(R.layout.dialog_destination_network, null);
        }else{
            view = inflater.inflate(R.layout.dialog_destination_network_phone, null);
        }
        textViewNetworkName = view.findViewById(R.id.des_network_name);
        textViewNetworkName.setText(networkDestination.nickName);
        checkBoxDeidentification = view.findViewById(R.id.checkBox_deidentification);
        // This runs before the listener below is attached, so the reset never opens the notice
        // dialog; setViews can later uncheck the box without a prompt because it is already
        // unchecked.
        checkBoxDeidentification.setChecked(false);
        editTextHost = view.findViewById(R.id.et_des_host);
        if(destinationStateEnum == DestinationStateEnum.CREATE){
            ipSectionFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String newVal = source.toString();
                    String oldVal = dest.toString();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(oldVal.substring(0, dstart)).append(newVal).append(oldVal.substring(dstart, oldVal.length()));
                    try {
                        String str = stringBuilder.toString();
                        // 判断是否大于255
                        if (Integer.parseInt(str) > 255) {
                            return "";
                        }
                        Integer.parseInt(stringBuilder.toString());
                    } catch (Exception e) {
                        return "";
                    }
                    if (("").equals(source.toString())) {
                        return "";
                    }
                    return "" + Integer.parseInt(source.toString());
                }
            };
        }
        // The watcher is attached in every mode, so the setText in setViews also triggers a
        // preview rebuild.
        hostTextwatcher = new HostTextWatcher();
        editTextHost.addTextChangedListener((HostTextWatcher) hostTextwatcher);
        checkBoxDeidentification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking asks for confirmation. Cancel re-checks the box, and the
                // listener ignores a checked state. Continue sets the box unchecked again, which
                // changes nothing and so fires no further event.
                if (!isChecked) {
                    CommonMessageDialog commonMessageDialog = new CommonMessageDialog(context);
                    commonMessageDialog.setCancelable(false);
                    commonMessageDialog.setTitleString(context.getResources().getString(R.string.des_notice_title));
                    commonMessageDialog.setMessage(context.getResources().getString(R.string.des_notice_content));
                    commonMessageDialog.setNegativeBtn(context.getResources().getString(R.string.CancelButtonTitle), () -> {
                        checkBoxDeidentification.setChecked(true);
                    });
                    commonMessageDialog.setPositiveBtn(context.getResources().getString(R.string.destination_continue), () -> {
                        checkBoxDeidentification.setChecked(false);
                    });
                    commonMessageDialog.show();
                }
            }
        });
        editTextUser = view.findViewById(R.id.et_des_user);
        editTextPassword = view.findViewById(R.id.et_des_password);
        specialCharFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String regex = "[\n]";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source.toString());
                // matches() tests the whole inserted text, so only an insert that is exactly one
                // newline is dropped; returning null keeps any other insert unchanged.
                if (m.matches()) return "";
                return null;
            }
        };
        editTextUser.setFilters(new InputFilter[]{specialCharFilter});
        editTextPassword.setFilters(new InputFilter[]{specialCharFilter});
        editTextPath = view.findViewById(R.id.et_des_remote_dir);
        textViewExportPath = view.findViewById(R.id.tv_des_export_dir);
        spinner1 = view.findViewById(R.id.spinner1);
        spinner2 = view.findViewById(R.id.spinner2);
        spinner3 = view.findViewById(R.id.spinner3);
        spinner4 = view.findViewById(R.id.spinner4);
        // One adapter backs all four spinners, so a position means the same tag in each, and
        // getNetworkPath uses it as an index into tagArr.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.des_filename_array, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(spinnerAdapter);
        spinner2.setAdapter(spinnerAdapter);
        spinner3.setAdapter(spinnerAdapter);
        spinner4.setAdapter(spinnerAdapter);
        AdapterView.OnItemSelectedListener onItemSelectedListener1 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Records the new position and resets to 0 any other spinner that holds the same
                // one, so no tag repeats. For example, if spinner1 picks 4 while spinner2 holds 4,
                // spinner2 goes to 0; spinner2's own listener then sees 0 and changes nothing.
                spinner1Position = position;
                if (spinner2Position == spinner1Position) {
                    // The field is zeroed right after setSelection because getNetworkPath below
                    // reads the fields, not the spinners.
                    spinner2.setSelection(0, true);
                    spinner2Position = 0;
                }
                if (spinner3Position == spinner1Position) {
                    spinner3.setSelection(0, true);
                    spinner3Position = 0;
                }
                if (spinner4Position == spinner1Position) {
                    spinner4.setSelection(0, true);
                    spinner4Position = 0;
                }
                // The selected view is cast to TextView to recolor the shown choice, which relies
                // on the simple_spinner_item row layout.
                TextView textView = (TextView) view;
                textView.setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getNetworkPath();
                textViewExportPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner1.setOnItemSelectedListener(onItemSelectedListener1);
        AdapterView.OnItemSelectedListener onItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as spinner1's listener, with spinner2 keeping its choice and the other
                // three giving way.
                spinner2Position = position;
                if (spinner1Position == spinner2Position) {
                    spinner1.setSelection(0, true);
                    spinner1Position = 0;
                }
                if (spinner3Position == spinner2Position) {
                    spinner3.setSelection(0, true);
                    spinner3Position = 0;
                }
                if (spinner4Position == spinner2Position) {
                    spinner4.setSelection(0, true);
                    spinner4Position = 0;
                }
                TextView textView = (TextView) view;
                textView.setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getNetworkPath();
                textViewExportPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner2.setOnItemSelectedListener(onItemSelectedListener2);
        AdapterView.OnItemSelectedListener onItemSelectedListener3 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule again, with spinner3 keeping its choice.
                spinner3Position = position;
                if (spinner2Position == spinner3Position) {
                    spinner2.setSelection(0, true);
                    spinner2Position = 0;
                }
                if (spinner1Position == spinner3Position) {
                    spinner1.setSelection(0, true);
                    spinner1Position = 0;
                }
                if (spinner4Position == spinner3Position) {
                    spinner4.setSelection(0, true);
                    spinner4Position = 0;
                }
                TextView textView = (TextView) view;
                textView.setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getNetworkPath();
                textViewExportPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner3.setOnItemSelectedListener(onItemSelectedListener3);
        AdapterView.OnItemSelectedListener onItemSelectedListener4 = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule again, with spinner4 keeping its choice.
                spinner4Position = position;
                if (spinner2Position == spinner4Position) {
                    spinner2.setSelection(0, true);
                    spinner2Position = 0;
                }
                if (spinner3Position == spinner4Position) {
                    spinner3.setSelection(0, true);
                    spinner3Position = 0;
                }
                if (spinner1Position == spinner4Position) {
                    spinner1.setSelection(0, true);
                    spinner1Position = 0;
                }
                TextView textView = (TextView) view;
                textView.setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getNetworkPath();
                textViewExportPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner4.setOnItemSelectedListener(onItemSelectedListener4);

        // Default tags apply only to CREATE; EDIT restores the saved positions in setViews
        // instead.
        if(destinationStateEnum == DestinationStateEnum.CREATE) {
            setSpinner();
        }
        relativeLayoutShowAdvanced = view.findViewById(R.id.rl_show_advanced);
        relativeLayoutAdvanced = view.findViewById(R.id.rl_advanced_options);
        viewAdvanced = view.findViewById(R.id.arrow_advanced);
        radioGroup = view.findViewById(R.id.radiogroup_map);
        iv_userdefine = view.findViewById(R.id.iv_userdefine);
        textWatcherDir = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Folder edits rebuild the preview after dirFilter has already cleaned the
                // inserted text.
                dir = getNetworkPath();
                textViewExportPath.setText(dir);
            }
        };
        editTextPath.addTextChangedListener(textWatcherDir);
        dirFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every character from this set is removed from the inserted text, whatever its
                // length; a longer insert, such as a pasted path, keeps the "/" between its folders.
                String regex = end - start > 1 ? "[\\\\:?*<>|”“\n]" : "[\\\\:/?*<>|”“\n]";
                Pattern p = Pattern.compile(regex);
                Matcher m = p.matcher(source.subSequence(start, end).toString());
                // replaceAll returns the insert without the matched characters, so typing a single
                // ':' yields an empty insert; returning null keeps the insert as typed.
                if (m.find()) return m.replaceAll("");
                return null;
            }
        };
        editTextPath.setFilters(new InputFilter[]{dirFilter});
        // The default button is checked before the listener is attached, so compensation keeps its
        // initial 0 until a button is picked or setViews assigns it.
        radioGroup.check(R.id.radiobutton_map1);
        iv_userdefine.setVisibility(View.INVISIBLE);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the user-defined choice shows iv_userdefine, whose click is forwarded to
                // the IListener.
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
                    default:
                        break;
                }
            }
        });
        // advancedOptionsToggle is still 0 here, so the section starts hidden; setViews applies a
        // stored value afterwards.
        if (advancedOptionsToggle == 0){
            relativeLayoutAdvanced.setVisibility(View.GONE);
        } else {
            relativeLayoutAdvanced.setVisibility(View.VISIBLE);
        }
        viewAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener flips the field rather than reading isChecked; the setChecked calls
                // repeat the state the box already has, so they fire no second event.
                if(advancedOptionsToggle == 0) {
                    advancedOptionsToggle = 1;
                    viewAdvanced.setChecked(true);
                    relativeLayoutAdvanced.setVisibility(View.VISIBLE);
                }else if(advancedOptionsToggle == 1) {
                    advancedOptionsToggle = 0;
                    viewAdvanced.setChecked(false);
                    relativeLayoutAdvanced.setVisibility(View.GONE);
                }
            }
        });
        iv_userdefine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered IListener the click is ignored; setListener must be called
                // for the user-defined map action to do anything.
                if(listener != null)
                    listener.onClickCustomizedMap();
            }
        });
        // For the Russian UI, these parameters replace the layout's own: a 20dp icon with fixed
        // 140dp left and -30dp top margins.
        if (LanguageManager.getInstance().getCurrentAppLanguage() == LanguageManager.LocalLanguage.ru) {
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(20), ScreenUtil.dip2px(20));
            linearLayoutParams.setMargins(ScreenUtil.dip2px(140), ScreenUtil.dip2px(-30), 0, 0);
            iv_userdefine.setLayoutParams(linearLayoutParams);
        }
        // setViews runs after every widget is found and every listener is attached, so its setText
        // and setSelection calls also refresh the preview through those listeners.
        if (destinationStateEnum == DestinationStateEnum.EDIT) {
            setViews();
        }
        return view;
    }

    /**
     * Copies the stored destination into the widgets, then replaces the radio and advanced
     * listeners with ones that use the same logic.
     */
    private void setViews() {
        textViewNetworkName.setText(networkDestination.nickName);
        if (networkDestination.deIdentification == Constants.kPU_Deidentification) {
            checkBoxDeidentification.setChecked(true);
        } else {
            checkBoxDeidentification.setChecked(false);
        }
        // A saved domain name takes precedence over the hostname, matching how
        // updateNetworkDestination stores only one of the two.
        if (!TextUtils.isEmpty(networkDestination.domainname)) {
            editTextHost.setText(networkDestination.domainname);
        } else {
            editTextHost.setText(networkDestination.hostname);
        }
        editTextUser.setText(networkDestination.user);
        editTextPassword.setText(networkDestination.password);
        editTextPath.setText(networkDestination.path);
        // fileNameSyntax is "spinner1Position,spinner2Position,spinner3Position,spinner4Position",
        // as written by updateNetworkDestination, e.g. "0,4,2,0".
        // It needs four numeric parts, or parsing throws.
        spinner1.setSelection(Integer.parseInt(networkDestination.fileNameSyntax.split(",")[0]));
        spinner2.setSelection(Integer.parseInt(networkDestination.fileNameSyntax.split(",")[1]));
        spinner3.setSelection(Integer.parseInt(networkDestination.fileNameSyntax.split(",")[2]));
        spinner4.setSelection(Integer.parseInt(networkDestination.fileNameSyntax.split(",")[3]));
        // The saved remote directory is shown first; the spinner listeners and text watchers
        // rebuild the preview from the widgets when they fire.
        textViewExportPath.setText(networkDestination.remoteDirectory);
        // getSelectedItemPosition reflects the setSelection calls above at once, so the fields
        // hold the saved tags before getNetworkPath runs.
        spinner1Position = spinner1.getSelectedItemPosition();
        spinner2Position = spinner2.getSelectedItemPosition();
        spinner3Position = spinner3.getSelectedItemPosition();
        spinner4Position = spinner4.getSelectedItemPosition();
        dir = getNetworkPath();
        // Each check call also fires the listener from createContentView, which sets the same
        // value; if the stored value matches none of the four constants, compensation stays as it
        // was.
        if (networkDestination.compensation == Constants.kPU_Compensation_Map1) {
            radioGroup.check(R.id.radiobutton_map1);
            compensation = Constants.kPU_Compensation_Map1;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (networkDestination.compensation == Constants.kPU_Compensation_Map2) {
            radioGroup.check(R.id.radiobutton_mpa2);
            compensation = Constants.kPU_Compensation_Map2;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (networkDestination.compensation == Constants.kPU_Compensation_Map3) {
            radioGroup.check(R.id.radiobutton_mpa3);
            compensation = Constants.kPU_Compensation_Map3;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (networkDestination.compensation == Constants.kPU_Compensation_Userdefine) {
            radioGroup.check(R.id.rb_userdefine);
            compensation = Constants.kPU_Compensation_Userdefine;
            iv_userdefine.setVisibility(View.VISIBLE);
        }
        // This replaces the createContentView listener with one that has the same mapping, so
        // later button picks behave as in CREATE.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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
                    default:
                        break;
                }
            }
        });
        // When the stored value is nonzero, checking the box fires the earlier listener, which
        // sees the field still at 0, flips it to 1 and shows the section; the assignment after
        // this block then aligns the field with the stored value.
        if (networkDestination.advancedOptionsToggle == 0) {
            viewAdvanced.setChecked(false);
            relativeLayoutAdvanced.setVisibility(View.GONE);
        } else {
            viewAdvanced.setChecked(true);
            relativeLayoutAdvanced.setVisibility(View.VISIBLE);
        }
        advancedOptionsToggle = networkDestination.advancedOptionsToggle;
        // A replacement with the same toggle logic, attached only after the field matches the
        // stored value.
        viewAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(advancedOptionsToggle == 0) {
                    advancedOptionsToggle = 1;
                    viewAdvanced.setChecked(true);
                    relativeLayoutAdvanced.setVisibility(View.VISIBLE);
                }else if(advancedOptionsToggle == 1) {
                    advancedOptionsToggle = 0;
                    viewAdvanced.setChecked(false);
                    relativeLayoutAdvanced.setVisibility(View.GONE);
                }
            }
        });
    }

    public NetworkDestination updateNetworkDestination(){
        // Encodes the four spinner positions as the comma list that setViews parses; for example,
        // the CREATE defaults give "0,4,2,0".
        String str = spinner1Position + "," + spinner2Position + "," + spinner3Position + "," + spinner4Position;
        path = editTextPath.getText().toString();
        // getNetworkPath also refreshes host, which the branch below classifies.
        dir = getNetworkPath();
        networkDestination.remoteDirectory = dir;
        if (checkBoxDeidentification.isChecked()) {
            networkDestination.deIdentification = Constants.kPU_Deidentification;
        } else {
            networkDestination.deIdentification = Constants.kPU_No_Deidentification;
        }
        // An empty host clears both fields. A host accepted by Util.isIPAddress goes to hostname.
        // Anything else is kept as domainname and passed with the destination to
        // Util.parseDomain2IPAddress.
        if(TextUtils.isEmpty(host)){
            networkDestination.hostname = "";
            networkDestination.domainname = "";
        } else if(Util.isIPAddress(host)){
            networkDestination.hostname = host;
            networkDestination.domainname = "";
        } else{
            networkDestination.hostname = "";
            networkDestination.domainname = host;
            Util.parseDomain2IPAddress(host,networkDestination);
            try {
                // The calling thread then sleeps 60 ms; an interrupt is rethrown as an unchecked
                // RuntimeException.
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // User, password and path are stored trimmed, while remoteDirectory above comes from the
        // untrimmed folder text.
        networkDestination.user = editTextUser.getText().toString().trim();
        networkDestination.password = editTextPassword.getText().toString().trim();
        networkDestination.fileNameSyntax = str;
        networkDestination.path = editTextPath.getText().toString().trim();
        networkDestination.advancedOptionsToggle = advancedOptionsToggle;
        networkDestination.compensation = compensation;
        return networkDestination;
    }
    /**
     * Both modes rebuild the preview; only CREATE also copies the folder text into path, which
     * getPath reads in that mode.
     */
    public void updateExportPath(){
        if(destinationStateEnum == DestinationStateEnum.CREATE) {
            path = editTextPath.getText().toString();
            dir = getNetworkPath();
            textViewExportPath.setText(dir);
        }else{
            dir = getNetworkPath();
            textViewExportPath.setText(dir);
        }
    }
    /**
     * Refreshes host through getNetworkPath, which also overwrites dir, and returns it with all
     * spaces removed; a host typed as "..." comes back empty.
     */
    public String getHost() {//host
        dir = getNetworkPath();
        return host.replace(" ", "");
    }

    public String getUser() {//user
        return editTextUser.getText().toString().trim();
    }

    public String getPassword() {//password
        return editTextPassword.getText().toString().trim();
    }

    /**
     * CREATE returns the folder captured by the last updateExportPath or updateNetworkDestination
     * call, not the live text; other modes read the field directly.
     */
    public String getPath() {//path
        if(destinationStateEnum == DestinationStateEnum.CREATE)
            return path.trim();
        else
            return editTextPath.getText().toString().trim();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    // 设置spinner默认值，仅在创建时生效
    private void setSpinner(){
        // The positions go into the fields as well, so getNetworkPath sees them before the
        // spinners report their selection; 4 and 2 pick the id and stationName entries of tagArr.
        spinner2.setSelection(4); //id
        spinner2Position = 4;
        spinner3.setSelection(2);
        spinner3Position = 2;
    }

    /**
     * Only afterTextChanged acts, once per edit, rebuilding the preview from the whole current
     * text.
     */
    public class HostTextWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            dir = getNetworkPath();
            textViewExportPath.setText(dir);
        }
    }

    /**
     * Live host text, trimmed; getNetworkPath caches it in host.
     */
    public String getHostString(){
        return editTextHost.getText().toString().trim();
    }

    /**
     * Builds host + "//" + folder + "/" + the joined tags, leaving out any empty part, and stores
     * host and dir as side effects. For example, host "nas", folder "scans" and positions 0,4,2,0
     * give "nas//scans/", then tagArr[4], "_" and tagArr[2].
     */
    private String getNetworkPath(){
        host = getHostString();
        dir = "";
        // The literal "..." counts as no host, so neither it nor its "//" appears in the preview.
        if("...".equals(host)){
            host = "";
        }
        if(host.length()>0)
            dir = dir+host+"//";
        if(editTextPath.getText().toString().length()>0)
            dir = dir+ editTextPath.getText().toString()+"/";
        // These fixed values fill the preview; nonzero spinner positions index tagArr directly, so
        // they must not exceed 4.
        String exhibitionDate = "2020-01-01";
        String id = "20200001";
        String stationName = "Jane,Doe";
        String[] tagArr = {"none", id, stationName, exhibitionDate, id};
        List<String> tags = new LinkedList<String>();
        if(spinner1Position != 0) {
            tags.add(tagArr[spinner1Position]);
        }
        if(spinner2Position != 0) {
            tags.add(tagArr[spinner2Position]);
        }
        if(spinner3Position != 0) {
            tags.add(tagArr[spinner3Position]);
        }
        if(spinner4Position != 0) {
            tags.add(tagArr[spinner4Position]);
        }
        // Tags are joined with underscores in spinner order from 1 to 4, with no trailing
        // underscore. With no tags, the result ends at the folder's slash, or is empty when host
        // and folder are empty too.
        for(int i = 0; i<tags.size(); i++) {
            if(i < tags.size()-1) {
                dir = dir + tags.get(i) + "_";
            }else {
                dir = dir + tags.get(i);
            }
        }
        return dir;
    }

    /**
     * Callback for the user-defined compensation icon, registered through setListener and called
     * only when that icon is clicked.
     */
    public interface IListener{
        void onClickCustomizedMap();
    }
}
