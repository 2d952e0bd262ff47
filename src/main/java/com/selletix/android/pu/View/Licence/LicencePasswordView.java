/*
 * Builds a four-field entry box for a licence key made of hexadecimal characters, and exposes the
 * combined text through getText and a LicencePasswordListener. All fields share one key listener
 * that accepts only 0-9 and a-f in either case, one transformation that draws a-f as capitals, and
 * one delete handler that steps focus back. A TextWatcher on each field caches that field's text.
 * When a field reaches four characters, focus moves to the next field; when the cached total
 * reaches sixteen, the keyboard is hidden and onFinish receives the key. The OK button delivers
 * whatever has been typed, at any length.
 */
package com.selletix.android.pu.View.Licence;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.ReplacementTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selletix.android.pu.R;

import java.util.Locale;

/***
 * 授权密匙输入框
 *
 */
public class LicencePasswordView extends LinearLayout {
    private EditText mFirstInputText;
    private EditText mSecondInputText;
    private EditText mThirdInputText;
    private EditText mFourthInputText;
    private Button mButtonOK;
    private LicencePasswordListener mListener;
    private String mFirstText = "";
    private String mSecondText = "";
    private String mThirdText = "";
    private String mFourthText = "";
    //限制数据输入长度
    private int mItemContentLength = 4;
    //限制数据输入类型，数字，字母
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

    //小写转大写
    private TransformationMethod mTransformationMethod = new ReplacementTransformationMethod() {
        @Override
        protected char[] getOriginal() {
            char[] original = {'a', 'b', 'c', 'd', 'e', 'f'};
            return original;
        }

        @Override
        protected char[] getReplacement() {
            char[] replacement = {'A', 'B', 'C', 'D', 'E', 'F',};
            return replacement;
        }
    };
    /**
     * On delete in an empty second, third or fourth field, focus moves back to the previous field.
     * If that field holds more than one character, its last one is removed first, so '1A2B'
     * becomes '1A2'. Delete in the first field, delete in a non-empty field and all other keys do
     * nothing here. Returning false leaves the event to the field's normal handling.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    switch (v.getId()) {
                        case R.id.input_second: {
                            if (mSecondInputText.getText().toString().length() == 0) {
                                int firsttEditorLength = mFirstInputText.getText().toString().length();
                                if (mFirstInputText.getText().toString().length() > 1) {
                                    String temp = mFirstInputText.getText().toString().substring(0, firsttEditorLength - 1);
                                    mFirstInputText.setText(temp);
                                }
                                enable(mFirstInputText);
                            }
                        }
                        break;
                        case R.id.input_third: {
                            if (mThirdInputText.getText().toString().length() == 0) {
                                int secondEditorLength = mSecondInputText.getText().toString().length();
                                if (mSecondInputText.getText().toString().length() > 1) {
                                    String temp = mSecondInputText.getText().toString().substring(0, secondEditorLength - 1);
                                    mSecondInputText.setText(temp);
                                }
                                enable(mSecondInputText);
                            }
                        }
                        break;
                        case R.id.input_fourth: {
                            if (mFourthInputText.getText().toString().length() == 0) {
                                int thirdEditorLength = mThirdInputText.getText().toString().length();
                                if (mThirdInputText.getText().toString().length() > 1) {
                                    String temp = mThirdInputText.getText().toString().substring(0, thirdEditorLength - 1);
                                    mThirdInputText.setText(temp);
                                }
                                enable(mThirdInputText);
                            }
                        }
                        break;
                    }
                    break;
            }
            return false;
        }
    };

    public LicencePasswordView(Context context) {
        this(context, null);
    }

    /**
     * Each setText fires that field's watcher, which resets its cached string to empty. Empty text
     * fails the length test, so no focus jump and no onFinish follow.
     */
    public void clear(){
        mFourthInputText.setText("");
        mThirdInputText.setText("");
        mSecondInputText.setText("");
        mFirstInputText.setText("");
    }

    public LicencePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as the root attaches the layout's views directly to this
        // LinearLayout.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_licence_password, this);
        mFirstInputText = rootView.findViewById(R.id.input_first);
        mSecondInputText = rootView.findViewById(R.id.input_second);
        mThirdInputText = rootView.findViewById(R.id.input_third);
        mFourthInputText = rootView.findViewById(R.id.input_fourth);
        mButtonOK = (Button) rootView.findViewById(R.id.button_ok);
        configEditText();
        setEditTextListener(context);
        mButtonOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key is delivered only when a listener is set, and at any length, including
                // empty; the soft keyboard is hidden first.
                if (mListener != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) LicencePasswordView.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(LicencePasswordView.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    mListener.onFinish(getText());
                }
            }
        });
    }

    public void setLicencePasswordListener(LicencePasswordListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 配置输入框属性
     */
    private void configEditText() {
        // All four fields share the same listener and transformation instances, so a change to one
        // of them affects every field.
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
     * 为每个输入框添加监听
     *
     * @param context 上下文
     */
    private void setEditTextListener(final Context context) {
        // The four watchers follow the same pattern, differing only in which cached string they
        // update and which field they hand focus to.
        mFirstInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cache is refreshed on every change, so getText already includes this field's
                // current text before the length checks below. With this field at four characters
                // or more, a total of 16 finishes input; otherwise focus goes to the second field.
                // For example, '1A2B' typed here alone gives a total of 4, so focus advances.
                mFirstText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    // A total of 16 can also be reached here when the later fields are already
                    // full, for example after retyping a shortened first field. Input then
                    // finishes from whichever field completes the key.
                    if (getText().length() == mItemContentLength * 4) {
                        onInputFinish(mFirstInputText);
                    } else {
                        enable(mSecondInputText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher removes itself before writing the trimmed text back, so that setText
                // does not call this method again in a loop. It then puts the cursor at the end
                // and re-adds itself. The cached string keeps the value stored in onTextChanged.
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
                // Same flow as the first field, with focus advancing to the third field.
                mSecondText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    if (getText().length() == mItemContentLength * 4) {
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
                // Same flow as the first field, with focus advancing to the fourth field.
                mThirdText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    if (getText().length() == mItemContentLength * 4) {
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
                // The last field has no next field, so reaching four characters only finishes
                // input, and only when all four fields add up to 16. For example, '1A2B', '3C4D',
                // '5E6F' and '7A8B' give 16 and call onInputFinish.
                mFourthText = s.toString();
                if (s.length() > 0 && s.length() >= mItemContentLength) {
                    if (getText().length() == mItemContentLength * 4) {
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
     * 获取光标
     *
     * @param editText
     */
    private void enable(EditText editText) {
        // setFocusable turns focus back on in case it was off; requestFocus then moves the cursor
        // and keyboard input to the field.
        editText.setFocusable(true);
        editText.requestFocus();
    }

    /**
     * 清除光标
     *
     * @param editText
     */
    private void onInputFinish(EditText editText) {
        // Focus is cleared even without a listener, but the keyboard is hidden and onFinish is
        // called only when one is set.
        editText.clearFocus();
        if (mListener != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mListener.onFinish(getText());
        }

    }

    /**
     * 获取当前输入内容
     *
     * @return
     */
    public String getText() {
        // Joins the cached strings in field order, not the live field contents. With every field
        // empty it returns an empty string.
        return mFirstText + mSecondText + mThirdText + mFourthText;
    }

    /**
     * 监听接口
     */
    public interface LicencePasswordListener {
        /**
         * 当用户输入结束
         *
         * @param text 输入的结果
         */
        void onFinish(String text);
    }
}
