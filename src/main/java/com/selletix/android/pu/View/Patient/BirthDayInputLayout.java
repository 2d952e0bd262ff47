/*
 * Lets the user type a birth date into separate year, month and day fields, and reports it once
 * the whole date checks out. Text watchers on each field validate the part just typed, and a valid
 * part moves focus on to the next field. When a one-digit month or day loses focus, it is checked
 * with a leading zero added. Once all three fields hold text, checkAllInputValid builds a
 * Calendar. It then either rewrites the fields in padded form and hands the date to the listener,
 * or clears everything and shows a toast. mIsSettingDate keeps setDate's own writes from being
 * handled as typing.
 */
package com.selletix.android.pu.View.Patient;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.BirthUtil;

import java.text.DecimalFormat;
import java.util.Calendar;

public class BirthDayInputLayout extends LinearLayout {

    /**
     * Receives the accepted date. It is called only from checkAllInputValid, after the date passes
     * every check, with hours, minutes and seconds set to zero.
     */
    public interface IListener {
        void onBirthDayOutput(Calendar c);
    }

    private EditText mYearEdit;
    private EditText mMonthEdit;
    private EditText mDayEdit;

    private IListener mListener;

    /**
     * True only while setDate is writing the fields, so the watchers skip that text instead of
     * validating it again.
     */
    private boolean mIsSettingDate = false;

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public BirthDayInputLayout(Context context) {
        this(context, null);
    }

    public BirthDayInputLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BirthDayInputLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_birthday_input, this);

        mYearEdit = findViewById(R.id.year_edit);
        mMonthEdit = findViewById(R.id.month_edit);
        mDayEdit = findViewById(R.id.day_edit);

        mYearEdit.addTextChangedListener(new TextWatcher() {
            // These fields let afterTextChanged tell edits that change the text length from edits
            // that keep it. A change that leaves the length the same, such as replacing one
            // selected digit with another, is treated as set text and skipped.
            private int beforeTextLength = 0;
            private int onTextLength = 0;
            private boolean isSetText = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                beforeTextLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                onTextLength = charSequence.length();
                if (beforeTextLength == onTextLength) {
                    isSetText = true;
                } else {
                    isSetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only typing into the focused field counts. Writes from setDate happen with
                // mIsSettingDate set, and changes made while another field holds focus are
                // ignored.
                if (editable != null && mYearEdit.isFocused() && !mIsSettingDate) {
                    if (!isSetText) {   // 非 setText()
                        String year = editable.toString();
                        // Nothing is checked until four characters are present, so typing 1, 19
                        // and 198 passes through, and only 1985 is range checked.
                        if (year != null && year.length() >= 4) {
                            Calendar c = Calendar.getInstance();
                            int yearInt = Integer.parseInt(year);
                            // Accepted years run from 1870 up to the current year inclusive, so
                            // 1869 clears the field and shows a toast. Clearing fires this watcher
                            // again, but the empty text is shorter than four characters, so it
                            // stops there.
                            if (yearInt < 1870 || yearInt > c.get(Calendar.YEAR)) {
                                mYearEdit.setText("");
                                BaseApplication.getInstance().showToast(R.string.tips_patient_lmp);
                            } else {
                                // Focus moves to the month first, then the full check runs; it
                                // does nothing until the month and day are also filled.
                                mMonthEdit.requestFocus();
                                checkAllInputValid();
                            }
                        }
                    }
                }
            }
        });

        mMonthEdit.addTextChangedListener(new TextWatcher() {
            private int beforeTextLength = 0;
            private int onTextLength = 0;
            private boolean isSetText = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                beforeTextLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                onTextLength = charSequence.length();
                if (beforeTextLength == onTextLength) {
                    isSetText = true;
                } else {
                    isSetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && mMonthEdit.isFocused() && !mIsSettingDate) {
                    if (!isSetText) {   // 非 setText()
                        String month = editable.toString();
                        checkMonthText(month);
                    }
                }
            }
        });

        mDayEdit.addTextChangedListener(new TextWatcher() {
            private int beforeTextLength = 0;
            private int onTextLength = 0;
            private boolean isSetText = false;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                beforeTextLength = charSequence.length();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                onTextLength = charSequence.length();
                if (beforeTextLength == onTextLength) {
                    isSetText = true;
                } else {
                    isSetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && mDayEdit.isFocused() && !mIsSettingDate) {
                    if (!isSetText) {   // 非 setText()
                        String day = editable.toString();
                        checkDayText(day);
                    }
                }
            }
        });

        // When the month field loses focus holding one digit, the check runs on a padded copy, so
        // 5 is judged as 05. The field itself still shows 5 until a successful full check rewrites
        // it through setDate.
        mMonthEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String month = mMonthEdit.getText().toString();
                    if (!TextUtils.isEmpty(month) && month.length() == 1) {
                        checkMonthText("0" + month);
                    }
                }
            }
        });

        // Same padding as for the month: a lone 7 is checked as 07 when the day field loses focus.
        mDayEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    String day = mDayEdit.getText().toString();
                    if (!TextUtils.isEmpty(day) && day.length() == 1) {
                        checkDayText("0" + day);
                    }
                }
            }
        });
    }

    /**
     * Acts only on two or more characters, so a single digit waits for a second one or for the
     * focus loss above. Values 1 to 12 move focus to the day field and run the full check; any
     * other value clears the field and shows a toast.
     */
    private void checkMonthText(String month) {
        if (month != null && month.length() >= 2) {
            int monthInt = Integer.parseInt(month);
            if (monthInt < 1 || monthInt > 12) {
                mMonthEdit.setText("");
                BaseApplication.getInstance().showToast(R.string.tips_patient_lmp);
            } else {
                mDayEdit.requestFocus();
                checkAllInputValid();
            }
        }
    }

    /**
     * Follows the same pattern with days 1 to 31; whether that day exists in the month is left to
     * checkAllInputValid. A valid day clears the day field's focus rather than moving it on.
     */
    private void checkDayText(String day) {
        if (day != null && day.length() >= 2) {
            int dayInt = Integer.parseInt(day);
            if (dayInt < 1 || dayInt > 31) {
                mDayEdit.setText("");
                BaseApplication.getInstance().showToast(R.string.tips_patient_lmp);
            } else {
                mDayEdit.clearFocus();
                checkAllInputValid();
            }
        }
    }

    /**
     * Writes a date into the fields, or empties all three for null. Calendar months count from 0,
     * so month index 2 with day 5 shows as 03 and 05 after adding 1 and padding to two digits. The
     * flag stays set around the writes so the watchers ignore them.
     */
    public void setDate(Calendar c) {
        mIsSettingDate = true;
        if (c != null) {
            int yearInt = c.get(Calendar.YEAR);
            int monthInt = c.get(Calendar.MONTH);
            int dayInt = c.get(Calendar.DAY_OF_MONTH);
            DecimalFormat formatZero = new DecimalFormat("00");
            mYearEdit.setText("" + yearInt);
            mMonthEdit.setText(formatZero.format(monthInt + 1));
            mDayEdit.setText(formatZero.format(dayInt));
        } else {
            mYearEdit.setText("");
            mMonthEdit.setText("");
            mDayEdit.setText("");
        }
        mIsSettingDate = false;
    }

    public void clearAllFouceses() {
        mYearEdit.clearFocus();
        mMonthEdit.clearFocus();
        mDayEdit.clearFocus();
    }

    /**
     * Runs only when all three fields hold text, and returns false otherwise. The date must
     * survive lenient rollover unchanged, be no later than now, and be later than the value from
     * BirthUtil.DateBirthNotSet().
     */
    private boolean checkAllInputValid() {
        String yearOfBirth = mYearEdit.getText().toString();
        String monthOfBirth = mMonthEdit.getText().toString();
        String dayOfBirth = mDayEdit.getText().toString();
        if (!TextUtils.isEmpty(yearOfBirth) && !TextUtils.isEmpty(monthOfBirth) && !TextUtils.isEmpty(dayOfBirth)) {
            int year = Integer.parseInt(yearOfBirth);
            int month = Integer.parseInt(monthOfBirth);
            int day = Integer.parseInt(dayOfBirth);
            Calendar c = Calendar.getInstance();
            // Calendar is lenient by default, so day 31 in month 2 of 2001 rolls over to 3 March
            // 2001. Such a rolled date is rejected below.
            c.set(year, month - 1, day, 0, 0, 0);
            if (c.get(Calendar.MONTH) == month - 1 && c.get(Calendar.DAY_OF_MONTH) == day
                    && c.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis()
                    && c.getTimeInMillis() > BirthUtil.DateBirthNotSet().getTime()) {
                // On success the fields are rewritten through setDate, which turns a month typed
                // as 5 into 05. Focus then leaves all three fields, and the listener, if set,
                // receives the same Calendar.
                setDate(c);
                clearAllFouceses();
                if (mListener != null) {
                    mListener.onBirthDayOutput(c);
                }
                return true;
            } else {
                // Any rejected date empties all three fields and sends focus back to the year
                // field for a fresh entry.
                setDate(null);
                mYearEdit.requestFocus();
                BaseApplication.getInstance().showToast(R.string.tips_patient_lmp);
                return false;
            }
        } else {
            return false;
        }
    }
}
