/*
 * Dialog that creates or edits a local save destination, with a name, a folder field, a
 * de-identification checkbox, four file-name spinners, a compensation radio group, an album switch
 * and a collapsible advanced panel. The constructor either starts a new LocalDestination for
 * CREATE or loads the stored one by uuid. createContentView inflates a tablet or phone layout and
 * wires the listeners, and in edit mode it fills the widgets through setViews. The listeners keep
 * the position, dir, compensation and advancedOptionsToggle fields current, and getLocalPath
 * rebuilds the path preview from them. The caller reads the result through
 * updateCurLocalDestination, which writes those fields back into the same LocalDestination object.
 */
package com.selletix.android.pu.View.Share;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import android.widget.Switch;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Share.DestinationItemModel;
import com.selletix.android.pu.Model.Share.LocalDestination;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Share.LocalDestinationManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one destination: the localDestination picked in the constructor is the
 * object that is changed and returned, so edits are made in place rather than on a copy.
 */
public class DestinationLocalConfigDialog extends CommonBaseDialog {
    /**
     * Used to inflate the layout, build the confirmation dialog and read string resources.
     */
    private Context context;

    private TextView textViewlocalName;
    private TextView textViewPath;
    private EditText editTextLocalDir;
    private CheckBox checkBox;

    private Spinner spinner1;
    private Spinner spinner2;
    private Spinner spinner3;
    private Spinner spinner4;

    /**
     * Holds the last path preview built by getLocalPath; the edit branch of
     * updateCurLocalDestination saves it as the destination's directory.
     */
    private String dir;
    private String path;
    private boolean deidentification;

    private TextWatcher textWatcherDir;
    private InputFilter lengthFilter;
    private InputFilter dirFilter;

    /**
     * These mirror the four spinners' selected indexes, where 0 adds no token. The listeners and
     * setViews keep them in step, so getLocalPath and updateCurLocalDestination never query the
     * widgets. Each value must stay within 0..4 to index getLocalPath's sample table.
     */
    private int spinner1Position = 0;
    private int spinner2Position = 0;
    private int spinner3Position = 0;
    private int spinner4Position = 0;

    private LocalDestination localDestination;
    private DestinationStateEnum destinationStateEnum;

    private RadioGroup radioGroup;
    private CheckBox viewAdvanced;
    private RelativeLayout relativeLayoutShowAdvanced;
    private RelativeLayout relativeLayoutAdvanced;
    private Switch albumSwitch;

    /**
     * 0 means the advanced panel is hidden and 1 means it is shown; the value is stored on the
     * destination as is.
     */
    private int advancedOptionsToggle = 0;
    /**
     * Holds one of the Constants compensation values picked in the radio group; it keeps its
     * initial 0 until the radio listener or setViews assigns it.
     */
    private int compensation = 0;
    private ImageView iv_userdefine;

    /**
     * Set through setListener and may stay null, so the icon click checks it before use.
     */
    private IListener listener;


    /**
     * CREATE starts a blank LocalDestination that carries only the nickname from the item model.
     * Any other state loads the stored destination by uuid, and setViews later dereferences it, so
     * that lookup must find one.
     */
    public DestinationLocalConfigDialog(Context context, DestinationStateEnum destinationStateEnum, DestinationItemModel destinationItemModel) {
        super(context);
        this.context = context;
        this.destinationStateEnum = destinationStateEnum;
        if (destinationStateEnum == DestinationStateEnum.CREATE) {
            localDestination = new LocalDestination();
            localDestination.nickName = destinationItemModel.nickName;
        } else {
            localDestination = LocalDestinationManager.getInstance().getLocalDestinationById(destinationItemModel.uuid);
        }
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The tablet and phone layouts must both define every id looked up below, otherwise the
        // findViewById calls return null and the later setters throw.
        if (BaseApplication.getInstance().isTablet()) {
            view = inflater.inflate(R.layout.dialog_destination_local, null);
        } else {
            view = inflater.inflate(R.layout.dialog_destination_local_phone, null);
        }
        textViewlocalName = view.findViewById(R.id.des_local_name);
        editTextLocalDir = view.findViewById(R.id.et_des_local_dir);
        textViewPath = view.findViewById(R.id.tv_des_local_path);
        checkBox = view.findViewById(R.id.checkBox_deidentification);
        // This runs before the change listener is attached, so it never opens the confirmation
        // dialog.
        checkBox.setChecked(false);
        spinner1 = view.findViewById(R.id.spinner1);
        spinner2 = view.findViewById(R.id.spinner2);
        spinner3 = view.findViewById(R.id.spinner3);
        spinner4 = view.findViewById(R.id.spinner4);
        // One adapter is shared by all four spinners, so they offer the same list and a position
        // means the same option in each of them.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.des_filename_array, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(spinnerAdapter);
        spinner2.setAdapter(spinnerAdapter);
        spinner3.setAdapter(spinnerAdapter);
        spinner4.setAdapter(spinnerAdapter);
        // New destinations get default selections from setSpinner; edited ones take theirs from
        // the stored syntax in setViews further down.
        if (destinationStateEnum == DestinationStateEnum.CREATE) {
            setSpinner();
        }


        relativeLayoutShowAdvanced = view.findViewById(R.id.rl_show_advanced);
        relativeLayoutAdvanced = view.findViewById(R.id.rl_advanced_options);
        viewAdvanced = view.findViewById(R.id.arrow_advanced);
        albumSwitch = view.findViewById(R.id.sc_album);
        radioGroup = view.findViewById(R.id.radiogroup_map);
        iv_userdefine = view.findViewById(R.id.iv_userdefine);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only unchecking prompts. Cancel re-checks the box, which lands in the checked
                // branch and does nothing. Continue sets false, the state the box already has, so
                // no second event fires.
                if (!isChecked) {
                    CommonMessageDialog dialog = new CommonMessageDialog(context);
                    dialog.setCancelable(false);
                    dialog.setTitleString(context.getResources().getString(R.string.des_notice_title));
                    dialog.setMessage(context.getResources().getString(R.string.des_notice_content));
                    dialog.setNegativeBtn(context.getResources().getString(R.string.CancelButtonTitle), () -> {
                        checkBox.setChecked(true);
                    });
                    dialog.setPositiveBtn(context.getResources().getString(R.string.destination_continue), () -> {
                        checkBox.setChecked(false);
                    });
                    dialog.show();
                }
            }
        });

        textWatcherDir = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to the folder name rebuilds the preview, which keeps both dir and the
                // path label current.
                dir = getLocalPath();
                textViewPath.setText(dir);
            }
        };

        editTextLocalDir.addTextChangedListener(textWatcherDir);

        //长度过滤
        lengthFilter = new InputFilter.LengthFilter(100);
        //特殊字符过滤
        dirFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The whole inserted chunk is rejected if it contains any of backslash, colon,
                // slash, question mark, star, angle brackets, pipe, curly double quotes or
                // newline. Returning empty drops the chunk and returning null keeps it unchanged,
                // so a pasted a/b is dropped entirely, not reduced to ab.
                Pattern p = Pattern.compile("[\\\\:/?*<>|\u201d\u201c\n]");
                Matcher m = p.matcher(source.toString());
                if (m.find()) {
                    return "";
                }
                return null;
            }
        };
        // Input passes the character filter first, then the 100-character cap.
        editTextLocalDir.setFilters(new InputFilter[]{dirFilter, lengthFilter});


        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // All four spinner listeners share one rule: an index other than 0 can be held by
                // only one spinner, and any other spinner holding the chosen index is reset to 0.
                // Example: spinner2 is at 4 and the user picks 4 in spinner1, so spinner2 drops to
                // 0 and the preview loses the duplicate token.
                spinner1Position = position;


                if (spinner2Position == spinner1Position) {
                    // The reset may fire spinner2's own listener with position 0, which only
                    // resets spinners already at 0, so the chain stops there.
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
                ((TextView) view).setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getLocalPath();
                textViewPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same rule as spinner1, with spinner2's new index clearing a match in spinners 1, 3 or 4.
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                ((TextView) view).setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getLocalPath();
                textViewPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Same rule, with spinner3's new index clearing a match in spinners 1, 2 or 4.
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                ((TextView) view).setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getLocalPath();
                textViewPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same rule, with spinner4's new index clearing a match in spinners 1, 2 or 3.
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
                ((TextView) view).setTextColor(getContext().getColor(R.color.colorMainTone));
                dir = getLocalPath();
                textViewPath.setText(dir);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // In CREATE, the radio button is checked before the group's listener exists. The advanced
        // panel follows the field's initial 0, so it starts hidden.
        if (destinationStateEnum == DestinationStateEnum.CREATE) {
            textViewlocalName.setText(localDestination.nickName);
            radioGroup.check(R.id.radiobutton_map1);
            iv_userdefine.setVisibility(View.INVISIBLE);
            relativeLayoutAdvanced.setVisibility(advancedOptionsToggle == 0 ? View.GONE : View.VISIBLE);
        } else {
            // setViews runs before the radio and advanced listeners below are attached, which is
            // why it assigns compensation itself.
            setViews();
        }


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each map choice hides the user-defined icon; only the user-defined choice shows
                // it, so it can be tapped. Ids that match no case leave compensation unchanged.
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

        viewAdvanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The int field drives the toggle, not isChecked. Calling setChecked with the
                // state the box already has fires no second event, so the field and the panel flip
                // once per tap.
                if (advancedOptionsToggle == 0) {
                    advancedOptionsToggle = 1;
                    viewAdvanced.setChecked(true);
                    relativeLayoutAdvanced.setVisibility(View.VISIBLE);
                } else if (advancedOptionsToggle == 1) {
                    advancedOptionsToggle = 0;
                    viewAdvanced.setChecked(false);
                    relativeLayoutAdvanced.setVisibility(View.GONE);
                }
            }
        });

        // The tap is forwarded to the host; if no listener is set, it does nothing.
        iv_userdefine.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onClickCustomizedMap();
            }
        });
        // For the Russian UI the icon is given a fixed 20dp square and moved 140dp right and 30dp
        // up.
        if (LanguageManager.getInstance().getCurrentAppLanguage() == LanguageManager.LocalLanguage.ru) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(20), ScreenUtil.dip2px(20));
            params.setMargins(ScreenUtil.dip2px(140), ScreenUtil.dip2px(-30), 0, 0);
            iv_userdefine.setLayoutParams(params);
        }
        return view;
    }

    /**
     * Fills the widgets from the stored destination. fileNameSyntax must hold at least four
     * comma-separated integers such as 0,4,2,0, otherwise the split indexing or parseInt throws.
     * Each integer must also be a valid spinner index.
     */
    private void setViews() {
        textViewlocalName.setText(localDestination.nickName);
        editTextLocalDir.setText(localDestination.path);
        // Setting the folder text above fires the text watcher while the positions are still 0, so
        // the stored directory is shown here in place of that partial preview.
        textViewPath.setText(localDestination.directory);
        if (localDestination.deIdentification == Constants.kPU_Deidentification) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        final String fileNameSyntax = localDestination.fileNameSyntax;
        String[] param = fileNameSyntax.split(",");
        int index1 = Integer.parseInt(param[0]);
        int index2 = Integer.parseInt(param[1]);
        int index3 = Integer.parseInt(param[2]);
        int index4 = Integer.parseInt(param[3]);

        spinner1.setSelection(index1);
        spinner2.setSelection(index2);
        spinner3.setSelection(index3);
        spinner4.setSelection(index4);

        textViewlocalName.setText(localDestination.nickName);
        // The positions are read back right after setSelection, so the fields match the stored
        // syntax before any selection callback arrives.
        spinner1Position = spinner1.getSelectedItemPosition();
        spinner2Position = spinner2.getSelectedItemPosition();
        spinner3Position = spinner3.getSelectedItemPosition();
        spinner4Position = spinner4.getSelectedItemPosition();
        // Called only to refresh the dir field; the path label keeps the stored directory shown
        // above.
        getLocalPath();
        // The fields are assigned directly because the radio listener is not attached yet when
        // setViews runs.
        if (localDestination.compensation == Constants.kPU_Compensation_Map1) {
            radioGroup.check(R.id.radiobutton_map1);
            compensation = Constants.kPU_Compensation_Map1;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (localDestination.compensation == Constants.kPU_Compensation_Map2) {
            radioGroup.check(R.id.radiobutton_mpa2);
            compensation = Constants.kPU_Compensation_Map2;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (localDestination.compensation == Constants.kPU_Compensation_Map3) {
            radioGroup.check(R.id.radiobutton_mpa3);
            compensation = Constants.kPU_Compensation_Map3;
            iv_userdefine.setVisibility(View.INVISIBLE);
        }
        if (localDestination.compensation == Constants.kPU_Compensation_Userdefine) {
            radioGroup.check(R.id.rb_userdefine);
            compensation = Constants.kPU_Compensation_Userdefine;
            iv_userdefine.setVisibility(View.VISIBLE);
        }
        // Checking the box in the else branch fires the advanced listener, which flips the field
        // and shows the panel. The assignment right after this block then copies the stored value,
        // so the field ends up matching the record either way.
        if (localDestination.advancedOptionsToggle == 0) {
            viewAdvanced.setChecked(false);
            relativeLayoutAdvanced.setVisibility(View.GONE);
        } else {
            viewAdvanced.setChecked(true);
            relativeLayoutAdvanced.setVisibility(View.VISIBLE);
        }
        advancedOptionsToggle = localDestination.advancedOptionsToggle;
        // The album flag is read by nickname, the same key that updateCurLocalDestination writes.
        albumSwitch.setChecked(LocalDestination.getIsDisplayToAlbum(localDestination.nickName));

    }

    /**
     * Writes the dialog state back into the same LocalDestination and returns it. fileNameSyntax
     * is the four positions joined by commas; the CREATE defaults give 0,4,2,0, which setViews
     * parses back. Only the edit branch also stores dir as the directory.
     */
    public LocalDestination updateCurLocalDestination() {
        if (destinationStateEnum == DestinationStateEnum.CREATE) {
            String fileNameSyntax = spinner1Position + "," + spinner2Position + "," + spinner3Position + "," + spinner4Position;

            path = editTextLocalDir.getText().toString();
            deidentification = checkBox.isChecked();
            localDestination.fileNameSyntax = fileNameSyntax;
            localDestination.path = path;
            if (deidentification) {
                localDestination.deIdentification = Constants.kPU_Deidentification;
            } else {
                localDestination.deIdentification = Constants.kPU_No_Deidentification;
            }
            localDestination.advancedOptionsToggle = advancedOptionsToggle;
            localDestination.compensation = compensation;
            // Keys the album flag by the label text, which in CREATE holds the nickname set in
            // createContentView.
            LocalDestination.setIsDisplayToAlbum(albumSwitch.isChecked(), textViewlocalName.getText().toString());
            return localDestination;
        } else {
            // Same syntax string as the CREATE branch, built from the mirrored positions rather
            // than from the widgets.
            String fileNameSyntax = spinner1Position + "," + spinner2Position + "," + spinner3Position + "," + spinner4Position;

            path = editTextLocalDir.getText().toString();
            deidentification = checkBox.isChecked();
            localDestination.fileNameSyntax = fileNameSyntax;
            localDestination.path = path;
            if (deidentification) {
                localDestination.deIdentification = Constants.kPU_Deidentification;
            } else {
                localDestination.deIdentification = Constants.kPU_No_Deidentification;
            }
            localDestination.directory = dir;
            localDestination.advancedOptionsToggle = advancedOptionsToggle;
            localDestination.compensation = compensation;
            LocalDestination.setIsDisplayToAlbum(albumSwitch.isChecked(), localDestination.nickName);

            return localDestination;
        }

    }

    /**
     * Registers the host callback for the user-defined map icon; passing null disables that click.
     */
    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the default file-name order for new destinations, with token indexes 4 and 2 in the
     * second and third spinners. The fields are set directly because this runs before the
     * listeners are attached.
     */
    private void setSpinner() {
        spinner2.setSelection(4);
        spinner2Position = 4;
        spinner3.setSelection(2);
        spinner3Position = 2;

    }

    /**
     * Builds the path preview and also stores it in the dir field. Nonzero positions pick sample
     * tokens joined by "_" in spinner order, e.g. spinner1Position = 1, spinner3Position = 3,
     * others 0 gives "20200001_2020-01-01" after the folder part. With all positions 0 the result ends in "/".
     */
    private String getLocalPath() {
        // Positions index this table directly, so the adapter's array must have no more than five
        // items. Index 0 is never read, because position 0 is skipped below.
        final String[] optionArr = new String[]{"none", "20200001", "Lily,WhiteRodham", "2020-01-01", "20200001"};
        StorageManager.getInstance();
        // Example: with folder scans and positions 0,4,2,0, the result is the external path, then
        // /scans/, then the index-4 and index-2 samples joined by an underscore.
        dir = StorageManager.getExternalPath() + "/";
        // An empty folder field adds no extra segment, so the tokens follow the external path and
        // its slash directly.
        if (editTextLocalDir.getText().toString().length() > 0) {
            dir = dir + editTextLocalDir.getText().toString() + "/";
        }
        List<String> arrIndex = new LinkedList<>();
        if (spinner1Position != 0) {
            arrIndex.add(optionArr[spinner1Position]);
        }

        if (spinner2Position != 0) {
            arrIndex.add(optionArr[spinner2Position]);
        }

        if (spinner3Position != 0) {
            arrIndex.add(optionArr[spinner3Position]);
        }

        if (spinner4Position != 0) {
            arrIndex.add(optionArr[spinner4Position]);
        }
        // The underscore goes only between tokens, never after the last one.
        for (int i = 0; i < arrIndex.size(); i++) {
            if (i < arrIndex.size() - 1) {
                dir = dir + arrIndex.get(i) + "_";
            } else {
                dir = dir + arrIndex.get(i);
            }
        }
        return dir;
    }

    /**
     * Callback to the host for taps on the user-defined map icon.
     */
    public interface IListener {
        void onClickCustomizedMap();
    }
}
