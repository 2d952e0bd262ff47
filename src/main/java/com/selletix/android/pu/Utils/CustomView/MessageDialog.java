/*
 * Two-button message dialog: the constructor inflates the layout, finds the title, message and
 * button views, and wires both buttons before setting the content. Each button first closes the
 * dialog, then notifies the optional listener, so callbacks run after the dialog is gone.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class MessageDialog extends Dialog {
    private TextView textViewTitle;
    private TextView textViewMessage;
    private Button buttonCancel;
    private Button buttonOK;

    public static interface IButtonClickListener {
        public void onClickCancelButton();
        public void onClickOKButton();
    }

    /**
     * Optional; null means the buttons only close the dialog.
     */
    private IButtonClickListener buttonClickListener;

    public void setButtonClickListener(IButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String arguments and writes into the layout's
     * header view, not the window title.
     */
    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    public void setMessage(String message) {
        textViewMessage.setText(message);
    }

    public MessageDialog(Context context) {
        super(context, R.style.Dialog_FullScreen);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_message, null);

        textViewTitle = view.findViewById(R.id.textview_header);
        textViewMessage = view.findViewById(R.id.textview_message);
        buttonCancel = view.findViewById(R.id.button_cancel);
        buttonOK = view.findViewById(R.id.button_ok);

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(), unlike dismiss(), also fires any OnCancelListener set on the dialog.
                MessageDialog.this.cancel();
                if (buttonClickListener != null) {
                    buttonClickListener.onClickCancelButton();
                }
            }
        });

        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() closes without firing an OnCancelListener.
                MessageDialog.this.dismiss();
                if (buttonClickListener != null) {
                    buttonClickListener.onClickOKButton();
                }
            }
        });

        setContentView(view);
    }
}
