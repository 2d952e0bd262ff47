package com.selletix.android.pu.View.Privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the terms of use or the privacy policy (HTML from assets privacy_terms/) with one button.
 * The button closes the dialog and, when the host activity is a View.OnClickListener, passes the
 * click (id R.id.button_agree) to its onClick. The dialog cannot be closed any other way.
 */
public class PrivacyDialogFragment extends DialogFragment {
    private static final String TAG = "PrivacyDialogFragment";

    private static final String ASSET_FOLDER = "privacy_terms/";

    private View.OnClickListener onAgreeClickListener;

    /**
     * The text of assets privacy_terms/fileName (e.g. "terms_de.html") as UTF-8; "" when the asset
     * cannot be read.
     */
    public static String readTxtFile(String fileName, Context context) {
        try (InputStream is = context.getAssets().open(ASSET_FOLDER + fileName)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) > 0) {
                bos.write(buffer, 0, count);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "readTxtFile: " + fileName + " " + e.getMessage());
            return "";
        }
    }

    /**
     * title: dialog title; button: text of the agree button; text: the HTML to show (as returned by
     * readTxtFile).
     */
    public static PrivacyDialogFragment newInstance(String title, String button, String text) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("button", button);
        arguments.putString("text", text);
        PrivacyDialogFragment fragment = new PrivacyDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof View.OnClickListener) {
            onAgreeClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the button closes it, so the terms cannot be skipped with back or a tap outside.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_privacy, container, false);

        TextView titleView = rootView.findViewById(R.id.textview_header);
        titleView.setText(getArguments().getString("title"));

        // Relative links and pictures in the HTML resolve inside the same asset folder.
        WebView webView = rootView.findViewById(R.id.webview_privacy);
        webView.loadDataWithBaseURL("file:///android_asset/" + ASSET_FOLDER, getArguments().getString("text"),
                "text/html", "utf-8", null);

        Button agreeButton = rootView.findViewById(R.id.button_agree);
        agreeButton.setText(getArguments().getString("button"));
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onClick(v);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 90% of the screen width and 80% of its height, so long text scrolls inside the dialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 8 / 10);
        }
    }
}
