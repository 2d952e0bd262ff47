/*
 * Shows a non-cancelable alarm dialog with a continue button and a freeze button whose label
 * counts down, and treats the end of the countdown as a freeze press. newInstance stores the four
 * texts in the arguments, findViews reads them back into the views, and setup starts a timer of
 * time seconds. Freeze, by press or by timeout, dismisses the dialog and then calls the host when
 * it implements View.OnClickListener; continue only dismisses.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;

public class AlarmDialogFragment extends DialogFragment {
    private String freezeTitle;
    private Button freezeButton;

    private View.OnClickListener onItemClickListener;

    private View rootView;
    private CountDownTimer timer;
    /**
     * Countdown length in seconds; setup multiplies it by 1000 for the timer.
     */
    private int time = 6;

    /**
     * 複数の引数を渡す際にはBundle
     */
    public static AlarmDialogFragment newInstance(String title, String content, String continueTitle, String freezeTitle) {
        // These keys must match the ones read in findViews. Arguments are kept when the system
        // recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("content", content);
        arguments.putString("continueTitle", continueTitle);
        arguments.putString("freezeTitle", freezeTitle);
        AlarmDialogFragment fragment = new AlarmDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * レイアウトのビューを生成する
     *
     * @param inflater：xmlファイルからViewインスタンスを生成する使う (layout、rootView)
     * @param container：生成されるViewInstance
     * @param savedInstanceState：前のState
     * @return rootView
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused, but findViews and setup run on each call, so
        // each call starts a new countdown.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.alarm_dialog_fragment, container, false);
        }
        findViews(rootView);
        setup(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host does not implement the listener, freeze still dismisses but no one is
        // notified.
        if (context instanceof View.OnClickListener) {
            onItemClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 部品の取得、イベント処理の設置
     */
    private void findViews(View view) {
        // Requires the fragment to have been built through newInstance; otherwise getArguments()
        // returns null.
        String title = getArguments().getString("title");
        String content = getArguments().getString("content");
        String continueTitle = getArguments().getString("continueTitle");
        // Kept as a field because each tick uses it as a format string. For example, a title with
        // a %d placeholder shows the seconds left.
        freezeTitle = getArguments().getString("freezeTitle");

        TextView textView = view.findViewById(R.id.textview_header);
        textView.setText(title);

        TextView alarmView = view.findViewById(R.id.text_view_alarm);
        alarmView.setText(content);

        Button continueButton = view.findViewById(R.id.bt_alarm_continue);
        continueButton.setText(continueTitle);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                dismiss();
            }
        });

        freezeButton = view.findViewById(R.id.bt_alarm_freeze);
        freezeButton.setText(freezeTitle);
        freezeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer != null) {
                    timer.cancel();
                }
                dismiss();
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v);
                }
            }
        });
        // Back presses and outside touches cannot close the dialog, so only the two buttons or the
        // timer end it.
        setCancelable(false);
        // 表示言語はロシアの場合以下の処理を実施
        if (LanguageManager.getInstance().isCurrentAppLanguageRussian()) {
            freezeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            continueButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    private void setup(View view) {
        // 6 × 1000 = 6000 ms in total, with a tick every 1000 ms. l / 1000 truncates, so 5999 ms
        // left shows as 5.
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long l) {
                if (freezeButton != null) {
                    freezeButton.setText(String.format(freezeTitle, l / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (freezeButton != null) {
                    freeze(freezeButton);
                }
            }
        };
        timer.start();
    }

    private void freeze(Button button) {
        // dismissAllowingStateLoss is used because onFinish can fire after the host's state is
        // saved, when dismiss() would throw. The host then gets the freeze button, just as on a
        // manual press.
        dismissAllowingStateLoss();
        if (onItemClickListener != null) {
            onItemClickListener.onClick(button);
        }
    }
}
