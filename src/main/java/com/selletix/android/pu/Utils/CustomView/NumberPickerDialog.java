/*
 * Dialog for picking one integer from a range shown as labels. The constructor only stores its
 * arguments; views are found and set up in onCreate, which runs when the dialog is first shown.
 * Scrolling updates selectedValue, the right text view passes it to the callback and closes, and
 * the left one closes without reporting.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class NumberPickerDialog extends AlertDialog {
    private Context mContext;
    private int defaultValue;//默认值
    private int selectedValue;//选中的值
    private int maxValue;//最大值
    private int minValue;//最小值
    private String[] contents;//显示的内容
    private String title;

    private OnDataSelectedListener mCallBack;

    private NumberPicker numberPicker;
    private TextView tv_title, tv_left, tv_right;

    public NumberPickerDialog(Context context, int maxValue, int minValue, int selectedValue, String[] contents, String title,
                              OnDataSelectedListener callback) {
        super(context, R.style.NumberPickerTheme);
        this.mContext = context;
        this.mCallBack = callback;
        this.selectedValue = selectedValue;
        // selectedValue starts at the given value, so confirming without scrolling reports it
        // unchanged.
        this.defaultValue = selectedValue;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.contents = contents;
        this.title = title;
    }

    public interface OnDataSelectedListener {
        void onDataSelected(int time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_numberpicker);
        initView();
    }

    private void initView() {
        numberPicker = findViewById(R.id.number_picker);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setMinValue(minValue);
        numberPicker.setValue(defaultValue);
        // Labels are indexed by value minus min: with min 1, max 3 and labels {a, b, c}, showing c
        // means value 3, which is what the callback receives. NumberPicker needs one label per
        // value, max - min + 1 in all.
        numberPicker.setDisplayedValues(contents);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedValue = newVal;
            }
        });

        // Keeps the picker's inner text field from taking focus, so values change by scrolling,
        // not typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        tv_title = findViewById(R.id.tv_title);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the constructor needs a non-null callback.
                mCallBack.onDataSelected(selectedValue);
                dismiss();
            }
        });

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_title.setText(title);
    }

    public void setDisplayPosition(int position) {
        getWindow().setGravity(position);
    }

}
