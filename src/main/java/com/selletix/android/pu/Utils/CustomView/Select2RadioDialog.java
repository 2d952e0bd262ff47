/*
 * Dialog with a title, a message and two radio options, reporting which option was chosen. The
 * constructor inflates the layout, checks the first option, and wires the buttons before setting
 * the content. Cancel calls cancel() and OK calls dismiss(); each closes the dialog before
 * notifying the optional listener, and OK passes 0 for the first option and 1 for the second.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class Select2RadioDialog extends Dialog {
    private TextView textViewTitle;
    private TextView textViewMessage;
    private Button buttonCancel;
    private Button buttonOK;

    private RadioGroup rg;
    private RadioButton rb_1,rb_2;

    public static interface IButtonClickListener {
        public void onClickCancelButton();
        public void onClickOKButton(int selectPosition);
    }

    /**
     * Optional; when null, both buttons only close the dialog.
     */
    private IButtonClickListener buttonClickListener;

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setMessage(String message) {
        textViewMessage.setText(message);
    }

    /**
     * Labels the first and second option, in the order that onClickOKButton numbers them 0 and 1.
     */
    public void setRadioText(String text1,String text2){
        rb_1.setText(text1);
        rb_2.setText(text2);
    }


    public Select2RadioDialog(Context context) {
        super(context, R.style.Dialog_FullScreen);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_select_radio2, null);

        textViewTitle = view.findViewById(R.id.textview_header);
        textViewMessage = view.findViewById(R.id.textview_message);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOK = view.findViewById(R.id.button_ok);
        rg = view.findViewById(R.id.rg);
        rb_1 = view.findViewById(R.id.rb_1);
        rb_2 = view.findViewById(R.id.rb_2);
        // The first option starts checked, so OK reports 0 unless the user picks the second.
        rb_1.setChecked(true);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select2RadioDialog.this.cancel();
                if (buttonClickListener != null) {
                    buttonClickListener.onClickCancelButton();
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Select2RadioDialog.this.dismiss();
                if (buttonClickListener != null) {
                    // Reads the radio state after dismiss(); the buttons keep their checked state,
                    // so the choice is still there. Only rb_2 is tested, so any state other than
                    // rb_2 checked counts as 0.
                    int selected = rb_2.isChecked() ? 1 : 0;

                    buttonClickListener.onClickOKButton(selected);
                }
            }
        });

        setContentView(view);
    }
}
