/*
 * Message dialog whose content is a single centered text view, with an optional icon drawn to the
 * left of the text. setMessage and setMessageIcon only store values; createContentView reads them
 * when the dialog is created, so both must be called before the dialog is first shown.
 */
package com.selletix.android.pu.View.Share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class CommonMessageDialog extends CommonBaseDialog {

    private Context context;
    private TextView messageTextView;
    private String message;
    /**
     * 0 means no icon.
     */
    private int iconRes = 0;

    public CommonMessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View createContentView() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View layout = layoutInflater.inflate(R.layout.dialog_share_common_message_layout,
                null);
        messageTextView = layout.findViewById(R.id.message_text_view);
        // A null or empty message shows empty text.
        messageTextView.setText(TextUtils.isEmpty(message) ? "" : message);
        if (iconRes != 0) {
            // The padding is in pixels and separates the icon from the text.
            messageTextView.setCompoundDrawablePadding(20);
            messageTextView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0,
                    0, 0);
        }
        LayoutParams layoutParams = messageTextView.getLayoutParams();
        // The width is changed on the existing params object without calling setLayoutParams; the
        // change still takes effect because the view is laid out only after this method returns.
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        messageTextView.setGravity(Gravity.CENTER);
        return layout;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageIcon(int icon) {
        iconRes = icon;
    }

}
