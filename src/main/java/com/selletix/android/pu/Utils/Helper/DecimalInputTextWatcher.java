package com.selletix.android.pu.Utils.Helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal number field within maxIntegerLength digits before the point and decimalNumber
 * digits after it. A leading "." becomes "0." and a leading zero before another digit is dropped.
 * Subclasses override afterTextChanged and call super first; the text is already corrected when
 * super returns.
 */
public class DecimalInputTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final int mMaxIntegerLength;
    private final int mDecimalNumber;

    public DecimalInputTextWatcher(EditText editText, int maxIntegerLength, int decimalNumber) {
        mEditText = editText;
        mMaxIntegerLength = maxIntegerLength;
        mDecimalNumber = decimalNumber;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String corrected = correct(text);
        if (!corrected.equals(text)) {
            // One replacement, so the watchers called again see only the final text.
            s.replace(0, s.length(), corrected);
            mEditText.setSelection(s.length());
        }
    }

    private String correct(String text) {
        if (text.startsWith(".")) {
            text = "0" + text;
        }
        while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.') {
            text = text.substring(1);
        }
        int dot = text.indexOf('.');
        if (dot < 0) {
            return text.length() > mMaxIntegerLength ? text.substring(0, mMaxIntegerLength) : text;
        }
        String integerPart = text.substring(0, Math.min(dot, mMaxIntegerLength));
        if (mDecimalNumber <= 0) {
            return integerPart;
        }
        String decimalPart = text.substring(dot + 1);
        if (decimalPart.length() > mDecimalNumber) {
            decimalPart = decimalPart.substring(0, mDecimalNumber);
        }
        return integerPart + "." + decimalPart;
    }
}
