/*
 * Modal overlay that shows either a progress area or a text message, swapping which one is
 * visible. It cannot be closed by the back key or by touching outside, so code must dismiss it.
 */
package com.selletix.android.pu.Utils.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class LoadingDialog extends Dialog {
    private TextView textView;
    private RelativeLayout relativeLayoutProgress;


    public void showText(String text) {
        textView.setText(text);

        textView.setVisibility(View.VISIBLE);
        // INVISIBLE, not GONE, keeps the hidden view's space so the layout does not shift between
        // modes.
        relativeLayoutProgress.setVisibility(View.INVISIBLE);
    }

    public void showProgressBar() {

        textView.setVisibility(View.INVISIBLE);
        relativeLayoutProgress.setVisibility(View.VISIBLE);
    }



    public LoadingDialog(Context context) {
        super(context, R.style.CommonCustomDialog);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        setContentView(view);

        // A transparent window background lets only the inflated layout's own shapes show.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        textView = view.findViewById(R.id.textview);
        relativeLayoutProgress = view.findViewById(R.id.rl_progress);
    }
}
