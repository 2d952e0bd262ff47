/*
 * Shows an app-update prompt with a title, version, message, Cancel and Update buttons and a
 * "never remind" checkbox. Setters fill in the texts after construction. Both buttons dismiss the
 * dialog and then notify the optional listener. The checkbox is bound to a stored boolean
 * preference, loaded when the dialog is built and rewritten on every toggle, so the choice carries
 * over to later dialogs.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.SPUtil;

public class UpdateAppDialog extends Dialog {

    private Button buttonCancel;
    private Button buttonUpdate;
    private TextView textViewTitle;
    private TextView textViewVersion;
    private TextView textViewMessage;
    private CheckBox checkBox;

    public interface IButtonClickListener{
        void onClickCancelButton();
        void onClickUpdateButton();
    }

    /**
     * May stay null, and each click handler checks it before calling.
     */
    private IButtonClickListener buttonClickListener;
    public void setButtonClickListener(IButtonClickListener buttonClickListener){
        this.buttonClickListener = buttonClickListener;
    }

    public void setTitle(String title){
        this.textViewTitle.setText(title);
    }

    public void setVersion(String text){
        textViewVersion.setText(text);
    }

    public void setMessage(String text){
        textViewMessage.setText(text);
    }

    public void buttonCancelText(String text){
        buttonCancel.setText(text);
    }

    public void buttonUpdateText(String text){
        buttonUpdate.setText(text);
    }

    /**
     * Only makes the checkbox visible. Its initial visibility comes from the layout.
     */
    public void showNeverRemind(){
        checkBox.setVisibility(View.VISIBLE);
    }

    public UpdateAppDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.dialog_update_app, null);

        textViewTitle = v.findViewById(R.id.textview_header);
        textViewVersion = v.findViewById(R.id.version_txt);
        textViewMessage = v.findViewById(R.id.textview_message);
        buttonCancel = v.findViewById(R.id.button_cancel);
        buttonUpdate = v.findViewById(R.id.button_ok);
        checkBox     = v.findViewById(R.id.checkbox);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() rather than cancel(), so neither button triggers an OnCancelListener
                // on the dialog.
                UpdateAppDialog.this.dismiss();
                if(buttonClickListener != null){
                    buttonClickListener.onClickCancelButton();
                }
            }
        });

        buttonUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateAppDialog.this.dismiss();
                if (buttonClickListener != null){
                    buttonClickListener.onClickUpdateButton();
                }
            }
        });

        // 选择"永不提醒"
        checkBox.setChecked(SPUtil.getBoolean("kSP_KEY_CHECK_VERSION_NEVER_REMIND", false));
        // The listener is attached after setChecked, so loading the stored value does not write it
        // back. Each later toggle saves at once under the same key.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SPUtil.saveBoolean("kSP_KEY_CHECK_VERSION_NEVER_REMIND", isChecked);
            }
        });

        setContentView(v);
        // The Back key cancels the dialog without calling onClickCancelButton, and a touch outside
        // the dialog does not close it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
