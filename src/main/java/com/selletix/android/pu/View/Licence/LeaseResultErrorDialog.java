/*
 * Shows a licence-lease failure as a dialog with one confirm button. The text joins a
 * caller-supplied message resource with an error code built from the result ID. The constructor
 * inflates the layout and calls setViews, which binds the views, the text and the click handler. A
 * listener set later through setOnConfirmListener is still used, because it is read only when the
 * button is pressed.
 */
package com.selletix.android.pu.View.Licence;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Licence.LicenceKeyResultMessage;

public class LeaseResultErrorDialog extends Dialog {

    private TextView mErrorMsgTextView;

    private Button mConfirmButton;

    private Context mContext;

    private LicenceKeyResultMessage.LicenceKeyResultID mResultId;

    private int mSourceMsgRes;

    public interface onConfirmListener{
        void onConfirmClick();
    }

    private onConfirmListener mListener;

    public LeaseResultErrorDialog(Context context, int sourceMsgRes, LicenceKeyResultMessage.LicenceKeyResultID resultId) {
        super(context, R.style.CommonCustomDialog);
        mContext = context;
        mResultId = resultId;
        mSourceMsgRes = sourceMsgRes;
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.lease_result_error_dialog, null);
        setContentView(view);

        // Clears the window background so that only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setViews();
    }

    private void setViews() {
        this.mErrorMsgTextView = (TextView)this.findViewById(R.id.error_msg);

        this.mConfirmButton = this.findViewById(R.id.button_confirm);
        this.mConfirmButton.setOnClickListener(v -> {
            // The dialog is dismissed before the callback runs, and it is dismissed whether or not
            // a listener is set.
            dismiss();
            if (mListener != null) {
                mListener.onConfirmClick();
            }
        });

        // The code shown is the enum ordinal, so it follows declaration order: the third
        // LicenceKeyResultID constant shows as 2, and reordering the enum changes every displayed
        // code.
        this.mErrorMsgTextView.setText(mContext.getString(mSourceMsgRes) + mContext.getString(R.string.license_error_code, mResultId.ordinal()));
    }

    public void setOnConfirmListener(onConfirmListener listener) {
        this.mListener = listener;
    }
}
