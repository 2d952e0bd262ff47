/*
 * Lets the user edit the connected probe's ID, held as a type name and a serial joined by a
 * hyphen, and passes a changed ID plus a password on to ModifyConfirmDialog. After constructing
 * the dialog, the caller calls updateContent before show. That method reads the current ID from
 * Licence, fills the type spinner and serial box, and attaches the change listeners. Each edit
 * updates currentName or currentSN and calls updateTipView, which reveals a highlighted summary
 * and the password field once either part differs from the original. A broadcast receiver,
 * registered between onStart and onStop, closes the dialog when the probe disconnects.
 */
package com.selletix.android.pu.View.Setting.maintenance;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Objects;

public class ProbeInfoModifyDialog extends Dialog {

    private static final String TAG = "ProbeInfoModifyDialog";
    private Context mContext;
    private Spinner mProbeTypeSpinner;
    private String currentName;
    /**
     * Holds the type names the spinner offers, in spinner order. currentSelection indexes into
     * this list.
     */
    private ArrayList<String> changingNames = new ArrayList<String>();

    private String currentSN;

    private EditText mProbeNumberEditText;
    private EditText mPasswordEditText;

    private Button mCancelBtn;
    private Button mConfirmBtn;
    private TextView mTipTextView;
    private LinearLayout mPasswordInputArea;

    private int currentSelection;


    /**
     * Dismisses the dialog as soon as the probe-disconnect broadcast arrives, so no edit can be
     * confirmed after the probe is gone.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().contentEquals("android.intent.action.pu.usbdisconnected")) {
                LogUtils.f(TAG, "Broadcast probe disconnect");
                ProbeInfoModifyDialog.this.dismiss();
            }
        }
    };

    /**
     * These values are captured in updateContent before any edits. updateTipView and the confirm
     * handler compare against them.
     */
    private String originName;
    private String originSN;
    private String mOriginID;

    public ProbeInfoModifyDialog(Context context) {
        // 设置主题
        super(context, R.style.CommonCustomDialog);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Tablet and phone use separate layouts, and both must provide every view id that setViews
        // looks up.
        if(BaseApplication.getInstance().isTablet()){
            setContentView(inflater.inflate(R.layout.maintenance_probe_info_dialog, null));
        }else{
            setContentView(inflater.inflate(R.layout.maintenance_probe_info_dialog_phone, null));
        }

        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setViews();
    }

    private void setViews() {
        mProbeTypeSpinner = findViewById(R.id.spinner_type);

        mProbeNumberEditText = findViewById(R.id.edit_text_number);

        mCancelBtn = findViewById(R.id.button_cancel);
        mConfirmBtn = findViewById(R.id.button_confirm);

        mTipTextView = findViewById(R.id.tip_msg_text);
        mPasswordInputArea = findViewById(R.id.password_edit_area);
        mPasswordEditText = findViewById(R.id.input_key);

        /**
         * 初始界面时，密码部分不显示，当编号和字符变化时显示
         */
        mTipTextView.setVisibility(View.GONE);
        mPasswordInputArea.setVisibility(View.GONE);

        mCancelBtn.setOnClickListener((v) ->{
            ProbeInfoModifyDialog.this.dismiss();
        });

        mConfirmBtn.setOnClickListener((v) ->{

            // The new ID is rebuilt as name-SN. An unchanged ID, such as "AB-1234" left as
            // "AB-1234", only shows a toast and keeps the dialog open.
            String changedId = currentName + "-" +currentSN;
            if (changedId.equals(mOriginID)) {
                Toast.makeText(mContext,R.string.maintenance_probe_modify_origin, Toast.LENGTH_SHORT).show();
                return;
            }
            // The second hyphen segment of the original ID is the original serial. A new serial
            // shorter than it is rejected, so "123" cannot replace "1234".
            String originProbeName = mOriginID.split("-")[1];
            if (currentSN.length() < originProbeName.length()) {
                Toast.makeText(mContext,R.string.maintenance_probe_modify_length_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // The password is only trimmed here. ModifyConfirmDialog passes it to Licence, and
            // this dialog closes before that happens.
            String probePassword = mPasswordEditText.getText().toString().trim();
            ModifyConfirmDialog dialog = new ModifyConfirmDialog(mContext);
            dialog.setChangedInfo(changedId, probePassword);
            dialog.show();
            ProbeInfoModifyDialog.this.dismiss();
        });
    }

    private void updateTipView(){
        // When both parts are back at their original values, the tip and the password area are
        // hidden again.
        if(originSN.contentEquals(currentSN) && originName.contentEquals(currentName)){
            mTipTextView.setVisibility(View.GONE);
            mPasswordInputArea.setVisibility(View.GONE);
        }else{
            mTipTextView.setVisibility(View.VISIBLE);
            String tip1 = mContext.getString(R.string.maintenance_modify_tip_one);
            // The middle text uses the spinner entry at currentSelection and the box's trimmed
            // text, which match currentName and currentSN.
            String middleText = changingNames.get(currentSelection) + "-" +mProbeNumberEditText.getText().toString().trim();
            String tip2 = mContext.getString(R.string.maintenance_modify_tip_two);
            String tip = tip1 + middleText + tip2;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tip);
            ColorStateList csl = ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorMainFill));
            TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(null, Typeface.NORMAL, ScreenUtil.sp2px(15), csl, null);
            // Only the name-number part is styled. With a 10-character tip1 and the middle text
            // "AB-5678", the span covers indices 10 to 17, in the main fill colour at 15sp.
            spannableStringBuilder.setSpan(textAppearanceSpan, tip1.length(), tip1.length() + middleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipTextView.setText(spannableStringBuilder);
            mPasswordInputArea.setVisibility(View.VISIBLE);
        }
    }

    public void updateContent() {
        // The current probe ID is expected in name-SN form. For "AB-1234", currentName becomes
        // "AB" and currentSN becomes "1234".
        mOriginID = Licence.getInstance().getProbeName();
        String[] ID = Licence.getInstance().getProbeName().split("-");
        if (ID.length > 0) {
            this.currentName = ID[0];
            this.currentSN = ID[1];
        }
        // Licence fills changingNames with the type names this probe may switch to.
        Licence.getInstance().getChangingInfo(changingNames);
        int size = changingNames.size();

        String[] probeTypeSet = changingNames.toArray(new String[size]);
        // Outside human mode, the only choice is the current type, and the spinner is disabled so
        // that only the serial can change.
        if(!HumanVetManager.getInstance().isCurrentHumanMode()){
            probeTypeSet = new String[]{currentName};
            changingNames.clear();
            changingNames.add(currentName);
            mProbeTypeSpinner.setEnabled(false);
        }

        originName = currentName;
        originSN = currentSN;

        ArrayAdapter procudeTypeAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, probeTypeSet);

        procudeTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mProbeTypeSpinner.setAdapter(procudeTypeAdapter);

        // Selects the spinner row for the current type. If no row matches, currentSelection keeps
        // its default of 0.
        for (int i = 0; i < probeTypeSet.length; i++) {
            if (probeTypeSet[i].equals(currentName)) {
                currentSelection = i;
                mProbeTypeSpinner.setSelection(i);
                break;
            }
        }

        // The serial is set before the watcher is attached, so this first setText does not trigger
        // updateTipView.
        mProbeNumberEditText.setText(currentSN);

        mProbeNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentSN = s.toString().trim();
                updateTipView();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mProbeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row view is restyled on every selection. It is cast to TextView to
                // match the simple_spinner_item layout.
                TextView spinnerText = (TextView) view;
                spinnerText.setTextColor(ProbeInfoModifyDialog.this.getContext().getColor(R.color.colorMainTone));
                spinnerText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // This guard skips a callback for the row already chosen in updateContent, so the
                // tip changes only on a real type change.
                if(currentSelection != position){
                    currentSelection = position;
                    currentName = changingNames.get(currentSelection);
                    updateTipView();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered on each start and unregistered on each stop. It is therefore
        // live only while the dialog is shown, and each register is paired with one unregister.
        mContext.registerReceiver(receiver, new IntentFilter("android.intent.action.pu.usbdisconnected"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        mContext.unregisterReceiver(receiver);
    }
}
