/*
 * Shows a fixed layout as a dialog using the shared CommonCustomDialog style. The window
 * background is made transparent, so only the layout's own drawing is visible. A confirm listener
 * can be stored through setListener.
 */
package com.selletix.android.pu.View.Share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selletix.android.pu.R;

public class DestinationTestProcessDialog extends Dialog {

    public interface IListener {
        void onClickConfirmButton();
    }

    private Context context;

    private IListener listener;

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public DestinationTestProcessDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent because the dialog has no container yet, so the
        // root element's layout params are not applied.
        View v = inflater.inflate(R.layout.dialog_destinatin_test_process, null);


        // Set Content View
        setContentView(v);
        // unsetting background color
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

}
