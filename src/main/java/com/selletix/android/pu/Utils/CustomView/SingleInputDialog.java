/*
 * Shows a modal dialog with a title, one text field and Cancel/OK buttons, all built from an
 * inflated layout in the constructor. Callers set a title and a listener. Cancel closes the dialog
 * before notifying the listener. OK only reports the typed text and leaves closing the dialog to
 * the caller.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class SingleInputDialog extends Dialog {

    private EditText et_text;
    private Button buttonCancel;
    private Button buttonOK;
    private TextView textViewTitle;

    public interface IButtonClickListener{
        void onClickCancelButton();
        void onClickOKButton(String text);
    }

    /**
     * Optional. Each button handler null-checks it, so clicks with no listener still work, and
     * Cancel still closes the dialog.
     */
    private IButtonClickListener buttonClickListener;
    public void setButtonClickListener(IButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

    public void setTitle(String title){
        this.textViewTitle.setText(title);
    }

    /**
     * Trims surrounding whitespace, so "  abc " gives "abc". The OK callback instead receives the
     * untrimmed text.
     */
    public String getMsg() {
        return et_text.getText().toString().trim();
    }

    public EditText getEditText(){
        return et_text;
    }

    public SingleInputDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_single_input, null);

        textViewTitle = v.findViewById(R.id.textview_header);
        et_text = v.findViewById(R.id.et_text);
        buttonCancel = v.findViewById(R.id.button_cancel);
        buttonOK = v.findViewById(R.id.button_ok);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Using cancel() rather than dismiss() also notifies any OnCancelListener set on
                // the dialog.
                SingleInputDialog.this.cancel();
                if(buttonClickListener != null){
                    buttonClickListener.onClickCancelButton();
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open here, so the listener must dismiss it once it accepts the
                // text.
                if (buttonClickListener != null){
                    buttonClickListener.onClickOKButton(et_text.getText().toString());
                }
            }
        });

        setContentView(v);
        // Focuses the field so typing goes straight into it once the dialog is shown.
        et_text.requestFocus();
    }
}
