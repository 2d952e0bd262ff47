/*
 * Edit text that reports a back key press to a listener before the soft keyboard handles it.
 */
package com.selletix.android.pu.View.Home.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

public class CommentEditText extends AppCompatEditText {
    private HideCommentTagListener listener;

    public CommentEditText(Context context) {
        super(context);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(HideCommentTagListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // With a listener set, the back key's release calls hideCommentTag once per press, and
        // false is returned whatever super decides, so the event still goes on to the keyboard;
        // without a listener super's own result is returned.
        if (listener != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                LogUtils.d(CommentEditText.class.getSimpleName(), "键盘向下");
                listener.hideCommentTag();
            }
            super.onKeyPreIme(keyCode, event);
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface HideCommentTagListener {
        void hideCommentTag();
    }

}
