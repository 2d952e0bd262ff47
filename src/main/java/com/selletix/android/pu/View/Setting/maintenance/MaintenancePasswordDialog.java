/*
 * Collects an 18-character hexadecimal maintenance code across four input boxes and, on confirm,
 * turns it into a list of maintenance functions to open. The first three boxes take 4 characters
 * each and the fourth takes 6. Each box's TextWatcher copies its text into a matching string field
 * and moves focus forward once the box is full. The key listener moves focus back when delete is
 * pressed in an empty box. getText joins the four stored strings, and the confirm handler decodes
 * that value with LicenceKey and looks the result up in the Group table to choose the dialog to
 * show.
 */
package com.selletix.android.pu.View.Setting.maintenance;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Licence.LicenceKey;
import com.selletix.android.pu.Utils.Maintenance.Group;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Licence.LicencePasswordView;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The constructor builds and wires the whole dialog, so a caller only needs to create it and call
 * show.
 */
public class MaintenancePasswordDialog extends Dialog {

    private static final String password = "MAINTENANCE_PASSWORD_PLACEHOLDER";
    Button buttonConfirm;
    Button buttonCancel;
    Context context;

    private EditText mFirstInputText;
    private EditText mSecondInputText;
    private EditText mThirdInputText;
    private EditText mFourthInputText;

    private String mFirstText = "";
    private String mSecondText = "";
    private String mThirdText = "";
    private String mFourthText = "";

    /**
     * onInputFinish hides the keyboard and reports the joined code only when this is non-null.
     * Otherwise, finishing input just clears focus.
     */
    private LicencePasswordView.LicencePasswordListener mListener;

    // 标准item 的最大长度
    private int mItemContentLength = 4;
    /**
     * Only the fourth box needs 6 characters before it counts as full.
     */
    private int mItem4ContentLength = 6;
    // 有效长度
    private int mTotalLength = mItemContentLength * 3 + mItem4ContentLength;


    /**
     * All four boxes share this listener. It limits typed characters to hex digits in either case
     * and reports the visible-password variation as its input type.
     */
    private KeyListener mKeyListener = new DigitsKeyListener(Locale.ENGLISH) {
        @Override
        protected char[] getAcceptedChars() {
            return "abcdefABCDEF1234567890".toCharArray();
        }

        @Override
        public int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
    };


    /**
     * This only changes how text is displayed: a-f appear as A-F. The stored text, and so
     * getText(), keeps the case the user typed.
     */
    private TransformationMethod mTransformationMethod = new ReplacementTransformationMethod() {
        protected char[] getOriginal() {
            char[] C = {'a', 'b', 'c', 'd', 'e', 'f'};
            return C;
        }

        protected char[] getReplacement() {
            char[] C = {'A', 'B', 'C', 'D', 'E', 'F'};
            return C;
        }
    };


    /**
     * Handles delete in an empty second, third or fourth box by stepping back. The previous box
     * loses its last character, but only when it holds more than one, and then takes focus. For
     * example, deleting in an empty second box while the first holds "ab12" leaves "ab1" focused.
     * With just "a" in the first box, focus moves but the character stays. The first box has no
     * case here, so delete there is left to normal editing.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                switch (v.getId()) {
                    case R.id.input_second:
                        if (mSecondInputText.getText().toString().length() == 0) {
                            int num = mFirstInputText.getText().toString().length();
                            if (mFirstInputText.getText().toString().length() > (1)) {
                                mFirstInputText.setText(mFirstInputText.getText().toString().substring(0, num - 1));
                            }
                            enable(mFirstInputText);
                        }
                        break;
                    case R.id.input_third:
                        if (mThirdInputText.getText().toString().length() == 0) {
                            int num = mSecondInputText.getText().toString().length();
                            if (mSecondInputText.getText().toString().length() > (1)) {
                                mSecondInputText.setText(mSecondInputText.getText().toString().substring(0, num - 1));
                            }
                            enable(mSecondInputText);
                        }
                        break;
                    case R.id.input_fourth:
                        if (mFourthInputText.getText().toString().length() == 0) {
                            int num = mThirdInputText.getText().toString().length();
                            if (mThirdInputText.getText().toString().length() > (1)) {
                                mThirdInputText.setText(mThirdInputText.getText().toString().substring(0, num - 1));
                            }
                            enable(mThirdInputText);
                        }
                        break;
                }
            }
            // Returning false lets the EditText still apply its own delete handling to the current
            // box.
            return false;
        }
    };

    /**
     * Order matters here: views must be found before setViews and configEditText use them, and
     * text listeners are attached last.
     */
    public MaintenancePasswordDialog(Context context){
        // 设置主题
        super(context, R.style.CommonCustomDialog);

        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.maintenance_password_dialog, null));
        // Gives the window a transparent background so only the layout's own drawing shows.
        // requireNonNull fails at once if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        findViews();
        setViews();
        // 初始化Edittext
        configEditText();
        setEditTextListener(context);
    }

    private void findViews(){
        buttonConfirm = findViewById(R.id.button_confirm);
        buttonCancel = findViewById(R.id.button_cancel);
        mFirstInputText = findViewById(R.id.input_first);
        mSecondInputText = findViewById(R.id.input_second);
        mThirdInputText = findViewById(R.id.input_third);
        mFourthInputText = findViewById(R.id.input_fourth);
    }

    private void setViews(){
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The joined 18-character entry is decoded into a key, and the Group table maps
                // that key to the names of the functions it unlocks.
                String key = LicenceKey.decodeMaintenanceKey(MaintenancePasswordDialog.this.getText());
                List<String> chooseList = (List<String>) new Group().load().get(key);
                // A null or empty key, or a key with no functions, goes to the else branch. There
                // the dialog stays open and shows an invalid-password toast.
                if(key != null && !key.isEmpty() && chooseList != null && chooseList.size() > 0){
                    // With several functions, the user picks one in FunctionChooseDialog. With
                    // exactly one, its dialog opens directly.
                    if(chooseList.size() > 1){
                        FunctionChooseDialog functionChooseDialog = new FunctionChooseDialog(context, chooseList);
                        functionChooseDialog.setCancelable(false);
                        functionChooseDialog.show();
                    }else{
                        if(chooseList.get(0).equals("LockHumanVet")){
                            MaintenanceDialog maintenanceDialog = new MaintenanceDialog(context);
                            maintenanceDialog.setCancelable(false);
                            maintenanceDialog.show();
                        }else if(chooseList.get(0).equals("ModifyProbeInfo")){
                            // Probe info can only be edited while a probe is attached. Otherwise
                            // only a toast is shown.
                            if(DeviceManager.getInstance().isProbeConnected()) {
                                ProbeInfoModifyDialog probeInfoDialog = new ProbeInfoModifyDialog(context);
                                probeInfoDialog.setCancelable(false);
                                probeInfoDialog.updateContent();
                                probeInfoDialog.show();
                            }else{
                                Toast.makeText(context,MaintenancePasswordDialog.this.context.getResources().getString(R.string.maintenance_probe_connect_tip) , Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // This is reached for every accepted key. That includes a single function name
                    // other than the two handled above, in which case no other dialog opens.
                    MaintenancePasswordDialog.this.dismiss();
                }else{
                    // Hides the soft keyboard before the invalid-code toast. The entered text is
                    // left in the boxes for correction.
                    InputMethodManager imm = (InputMethodManager) MaintenancePasswordDialog.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    Toast.makeText(context,context.getString(R.string.maintenance_password_invalid) , Toast.LENGTH_SHORT).show();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaintenancePasswordDialog.this.dismiss();
            }
        });
    }

    /**
     * Each of the four boxes gets the same hex key listener, back-step delete handler and
     * uppercase display, and these instances are shared.
     */
    private void configEditText() {
        mFirstInputText.setKeyListener(mKeyListener);
        mFirstInputText.setOnKeyListener(onKeyListener);
        mFirstInputText.setTransformationMethod(mTransformationMethod);

        mSecondInputText.setKeyListener(mKeyListener);
        mSecondInputText.setOnKeyListener(onKeyListener);
        mSecondInputText.setTransformationMethod(mTransformationMethod);

        mThirdInputText.setKeyListener(mKeyListener);
        mThirdInputText.setOnKeyListener(onKeyListener);
        mThirdInputText.setTransformationMethod(mTransformationMethod);

        mFourthInputText.setKeyListener(mKeyListener);
        mFourthInputText.setOnKeyListener(onKeyListener);
        mFourthInputText.setTransformationMethod(mTransformationMethod);
    }

    /**
     * 输入框监听
     */
    private void setEditTextListener(Context context) {
        // All four watchers follow one pattern. onTextChanged copies the box text into its string
        // field. Once the box reaches its item length, it either finishes input (if all 18
        // characters are present) or focuses the next box. For instance, typing "ab12" in the
        // first box gives a joined length of 4, not 18, so focus moves to the second box.
        mFirstInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFirstText = s.toString();
                // s.length() > 0 is implied by the second test, so reaching 4 characters is the
                // real trigger.
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    // This compares the joined length. Finishing can therefore be triggered by
                    // whichever box completes the 18 characters last, not only the fourth.
                    if (getText().length() == mTotalLength) {
                        onInputFinish(mFirstInputText);
                    } else {
                        enable(mSecondInputText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher detaches itself before setText so that rewriting the trimmed text
                // does not re-enter this callback. It then puts the cursor at the end and
                // reattaches.
                mFirstInputText.removeTextChangedListener(this);
                mFirstInputText.setText(s.toString().trim());
                mFirstInputText.setSelection(s.toString().trim().length());
                mFirstInputText.addTextChangedListener(this);
            }
        });

        mSecondInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSecondText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    if (getText().length() == mTotalLength) {
                        onInputFinish(mSecondInputText);
                    } else {
                        enable(mThirdInputText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSecondInputText.removeTextChangedListener(this);
                mSecondInputText.setText(s.toString().trim());
                mSecondInputText.setSelection(s.toString().trim().length());
                mSecondInputText.addTextChangedListener(this);
            }
        });

        mThirdInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mThirdText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    if (getText().length() == mTotalLength) {
                        onInputFinish(mThirdInputText);
                    } else {
                        enable(mFourthInputText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mThirdInputText.removeTextChangedListener(this);
                mThirdInputText.setText(s.toString().trim());
                mThirdInputText.setSelection(s.toString().trim().length());
                mThirdInputText.addTextChangedListener(this);
            }
        });

        mFourthInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mFourthText = s.toString();
                // The fourth box has no next box, so at its 6-character length it only checks
                // whether the code is complete.
                if (s.length() > 0 && s.length() >= mItem4ContentLength) {
                    if (getText().length() == mTotalLength) {
                        onInputFinish(mFourthInputText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFourthInputText.removeTextChangedListener(this);
                mFourthInputText.setText(s.toString().trim());
                mFourthInputText.setSelection(s.toString().trim().length());
                mFourthInputText.addTextChangedListener(this);
            }
        });
    }

    /**
     * 密码输入结束
     */
    private void onInputFinish(EditText editText) {
        //让光标失去焦点
        editText.clearFocus();
        // Focus is always cleared. Hiding the keyboard and reporting getText() happen only when a
        // listener is set.
        if (mListener != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mListener.onFinish(getText());
        }
    }

    /**
     * 获取输入的内容
     */
    public String getText() {
        // Built from the cached fields rather than read from the views, so it reflects what each
        // watcher last stored. An empty box contributes an empty string.
        return mFirstText + mSecondText + mThirdText + mFourthText;
    }

    /**
     * 获取焦点
     */
    private void enable(EditText editText) {
        // setFocusable(true) comes before requestFocus because a view that is not focusable
        // ignores the request.
        editText.setFocusable(true);
        editText.requestFocus();
    }
}
