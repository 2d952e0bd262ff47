/*
 * A single comment tag drawn over a picture: an edit box (et_content) and a read-only text view
 * (tv_content) stacked in a framed background with a close button. In the active state it shows a
 * dashed white frame, the close button and the edit box with the soft keyboard. In the inactive
 * state it copies the edited text into the text view, gives it the same size, hides the edit box
 * and keyboard, and uses a transparent frame. Each text change is broadcast inside the app's
 * package, and each place that hides the keyboard also sends a tag-hidden broadcast. The owning
 * container hears of deletion through OnDeleteActionListener, and setItem supplies the CommentItem
 * that getItemId and setInactiveWhenLoad read.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.Model.Mark.CommentItem;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.ImageMarginButton;
import com.selletix.android.pu.Utils.Helper.ViewUtil;

public class CommentItemView extends RelativeLayout {

    private static final String TAG = "CommentItemView";
    private static final boolean DEBUG = true;
    private static final int Click_Threshold = 20;    // 触摸屏幕时，面积大于该值，则触发滑动
    private EditText et_content; // 内容

    private ImageMarginButton btn_close; // 删除按钮
    private RelativeLayout rl_bg;
    private TextView tv_content; // 内容

    private Context mContext;
    private int transX, transY;
    /**
     * Starts true, so a newly built tag counts as active until setActive(false) or
     * setInactiveWhenLoad changes it; setActive returns early when asked for the state it already
     * has.
     */
    private boolean isActive = true;
    /**
     * Reset on every attach so that the next onLayout runs initView exactly once.
     */
    private boolean initFlag = false;
    private Handler mHandler = new Handler();
    private CommentItem item; // 评论的数据
    InputMethodManager imm;
    private Drawable bgWhite;
    private Drawable bgTransparent;
    /**
     * True when the tag is built for an existing comment; it skips the initial focus and keyboard
     * request in the constructor and enables the cursor toggle on attach.
     */
    private boolean isLoad = false;

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
    }

    public CommentItemView(AttributeSet attributeSet, Context context) {
        this(context, attributeSet, 0);
    }

    public CommentItemView(Context context) {
        this(context, false);
    }

    /**
     * Chains to the three-argument constructor with null attributes, then inflates
     * home_comment_item into this view and finds its children. The lookups must come before the
     * focus request and listener wiring below, which use them. With isLoad false, the edit box
     * takes focus and the keyboard is asked for 100 ms later through onFocusChanged(true).
     */
    public CommentItemView(Context context, boolean isLoad) {
        this(null, context);
        this.isLoad = isLoad;
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.home_comment_item, this);
        btn_close = findViewById(R.id.btn_close);
        rl_bg = findViewById(R.id.rl_bg);
        tv_content = findViewById(R.id.tv_content);
        et_content = findViewById(R.id.et_content);
        imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isLoad) {
            et_content.requestFocus();
            et_content.setSelected(true);
            onFocusChanged(true);
        }
        et_content.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View v) {
                // For loaded tags, cursor visibility is switched off and then on once the edit box
                // is in a window, which leaves the cursor visible.
                if (isLoad) {
                    et_content.setCursorVisible(false);
                    et_content.setCursorVisible(true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change broadcasts the whole current text under the extra tagTextChanged;
                // setPackage limits receivers to this app's own package.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.pu.comment.tag.text.changed");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra("tagTextChanged", charSequence.toString());
                mContext.sendBroadcast(intent);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the delete callback runs, while et_content still
                // has a window token; the listener may remove this view, as CommentView's
                // listeners do.
                imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                hideCommentTag();
                if (deleteListener != null) {
                    deleteListener.onDelete(CommentItemView.this);
                }
            }
        });

        // Both frames are loaded once here and reused by setActive and setInactiveWhenLoad.
        bgWhite = mContext.getDrawable(R.drawable.white_dash_rectangle);
        bgTransparent = mContext.getDrawable(R.drawable.transparent_rectangle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initFlag = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Makes initView run on the first layout pass after each attach, not on every layout.
        if (!initFlag) {
            initFlag = true;
            initView();
        }
    }

    private void initView() {

    }

    private OnDeleteActionListener deleteListener;

    /**
     * 延迟100ms后切换软键盘：
     * 获得焦点时弹出，失去焦点时隐藏并发送标签隐藏广播
     */
    private void onFocusChanged(final boolean isFocus) {
        // Posted on mHandler instead of run inline, so the keyboard call happens after the
        // constructor and its focus request have finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imm==null)
                imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    // showSoftInput opens the keyboard for the edit box, or keeps it open.
                    imm.showSoftInput(et_content, 0);
                } else {
                    imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
                        hideCommentTag();
                }
            }
        }, 100);
    }

    public boolean isEditTextFocused() {
        return et_content.isFocused();
    }


    public boolean isEditTextEnable() {
        return et_content.isFocused();
    }

    /**
     * Swaps which of the two stacked widgets is visible and carries the text across. Enabling
     * copies the shown text into the edit box, focuses it and forces the keyboard. Disabling
     * copies the edit text back, hides the keyboard and broadcasts tag-hidden.
     */
    public void setEditTextEnable(boolean enable) {
        if (enable) {
            tv_content.setVisibility(View.INVISIBLE);
            et_content.setVisibility(VISIBLE);
            et_content.setText(tv_content.getText().toString());
            et_content.requestFocus();
            imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
        } else {
            tv_content.setText(et_content.getText().toString());
            // The size is read from the edit box while it is still visible; INVISIBLE rather than
            // GONE keeps its space in the layout, so the tag's footprint does not change.
            tv_content.setWidth(et_content.getWidth());
            tv_content.setHeight(et_content.getHeight());
            tv_content.setVisibility(View.VISIBLE);
            et_content.setVisibility(View.INVISIBLE);
            imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
            hideCommentTag();
        }
    }

    /**
     * 加载图片时，评论标签状态
     */
    public void setInactiveWhenLoad() {
        // Sets the flag directly instead of calling setActive, so the item's active flag, the
        // keyboard and the tag-hidden broadcast are left alone.
        isActive = false;
        // setItem must have run first, because item is dereferenced here. The size measured from
        // the edit box is applied to the text view so the inactive tag matches the editable one.
        et_content.setText(item.getText());
        tv_content.setText(item.getText());
        final int width = ViewUtil.getWidth(et_content);
        final int height = ViewUtil.getHeight(et_content);
        tv_content.setWidth(width);
        tv_content.setHeight(height);
        tv_content.setVisibility(VISIBLE);
        et_content.setVisibility(INVISIBLE);
        btn_close.setVisibility(GONE);
        rl_bg.setBackground(bgTransparent);
    }

    public void setActive(boolean isActive) {
        // The early return keeps repeated calls from toggling the keyboard or sending broadcasts
        // again.
        if (isActive == this.isActive) {
            return;
        }
        // Activating marks the model item active, shows the close button on the dashed white frame
        // and opens the edit box; the other branch undoes each of these steps.
        if (isActive) {
            if (item != null) {
                item.setActive(true);
            }
            this.isActive = true;
            rl_bg.setBackground(bgWhite);
            btn_close.setVisibility(View.VISIBLE);
            setEditTextEnable(true);
            invalidate();
        } else {
            if (item != null) {
                item.setActive(false);
            }
            this.isActive = false;
            btn_close.setVisibility(View.GONE);
            rl_bg.setBackground(bgTransparent);
            setEditTextEnable(false);
            invalidate();
        }
    }

    public String getText() {
        // Reads whichever widget is visible, since only that one holds the latest text; the result
        // is trimmed, so text that is only whitespace gives an empty string.
        if (et_content.getVisibility() == VISIBLE) {
            return et_content.getText().toString().trim();
        } else {
            return tv_content.getText().toString().trim();
        }
    }

    public EditText getEditTextView() {
        return this.et_content;
    }

    /**
     * While an inactive tag is being dragged, this view's own background shows the dashed frame;
     * moveStop clears it again.
     */
    public void moveStart() {
        if (!isActive) {
            setBackground(getResources().getDrawable(R.drawable.white_dash_rectangle));
        }
    }

    public void moveStop() {
        if (!isActive) {
            setBackground(null);
        }
    }

    public boolean isActive() {
        return isActive;
    }

    public CommentItem getItem() {
        return item;
    }

    public void setItem(CommentItem item) {
        // Stores a new CommentItem built from the argument rather than the argument itself, then
        // shows the argument's text in both widgets.
        this.item = new CommentItem(item);
        et_content.setText(item.getText());
        tv_content.setText(item.getText());
    }

    public int getItemId() {
        // Returns 0 when no item has been set; CommentView matches tags by this id.
        if (item != null) return item.getId();
        return 0;
    }

    public void setOnDeleteActionListener(OnDeleteActionListener listener) {
        this.deleteListener = listener;
    }

    public void setOnInactiveActionListener(OnInactiveActionListener listener) {
        this.inactiveListener = listener;
    }

    public void setOnActiveActionListener(OnActiveActionListener listener) {
        this.activeActionListener = listener;
    }

    /**
     * Sent from the close button, from setEditTextEnable(false) and from the unfocus branch of
     * onFocusChanged.
     */
    private void hideCommentTag() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.pu.comment.tag.hidden");
        mContext.sendBroadcast(intent);
    }

    private OnInactiveActionListener inactiveListener;

    public interface OnActiveActionListener {
        void onActiveAction(CommentItemView view);
    }

    private OnActiveActionListener activeActionListener;

    public interface OnInactiveActionListener {
        void onInactive(CommentItemView arrowItemView);
    }

    /**
     * Called from the close button after the keyboard is hidden and the tag-hidden broadcast is
     * sent; the implementation decides whether the view is removed.
     */
    public interface OnDeleteActionListener {
        void onDelete(CommentItemView arrowItemView);
    }
}
