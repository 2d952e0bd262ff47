/*
 * Builds a form row from remote_service_report_item with a title and one of two content modes
 * chosen by the showMark attribute. One mode is a read-only text with a trailing icon, the other
 * an editable field whose hint comes from itemDetail. Callers use getContent and setContent for
 * the field and getShowText and setShowText for the text. None of these accessors checks the mode,
 * so each works on its own view even while that view is hidden.
 */
package com.selletix.android.pu.View.Setting.remoteservice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selletix.android.pu.R;

public class ReportInfoItem extends RelativeLayout {
    private EditText mContentEdiText;
    private ImageView mMarkIconImage;
    private TextView mTitleTextView, mContentShowText;

    public ReportInfoItem(Context context) {
        this(context, null);
    }

    public ReportInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.remote_service_report_item, this);

        mTitleTextView = findViewById(R.id.tv_title);
        mContentEdiText = findViewById(R.id.tv_detail_edit);
        mMarkIconImage = findViewById(R.id.item_click_view);
        mContentShowText = findViewById(R.id.tv_detail_show);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteServiceItem);
        // 属性索引 2：标题，1：是否显示右侧图标，0：输入提示
        String title = typedArray.getString(R.styleable.RemoteServiceItem_itemTitle);
        mTitleTextView.setText(title);

        // Everything starts hidden; the branch below then shows exactly the views for the chosen
        // mode.
        mContentEdiText.setVisibility(GONE);
        mContentShowText.setVisibility(GONE);
        mMarkIconImage.setVisibility(GONE);

        boolean showMark = typedArray.getBoolean(R.styleable.RemoteServiceItem_showMark, false);
        if (showMark) {
            mMarkIconImage.setVisibility(VISIBLE);

            mContentEdiText.setVisibility(GONE);
            mContentShowText.setVisibility(VISIBLE);
            // Disabled as well as hidden, so the field cannot take input in display mode.
            mContentEdiText.setEnabled(false);
        } else {
            mMarkIconImage.setVisibility(GONE);

            mContentEdiText.setVisibility(VISIBLE);
            mContentEdiText.setEnabled(true);
            mContentShowText.setVisibility(GONE);
            String detail = typedArray.getString(R.styleable.RemoteServiceItem_itemDetail);
            // An empty itemDetail leaves whatever hint the inflated layout set.
            if (!TextUtils.isEmpty(detail)) {
                mContentEdiText.setHint(detail);
            }
        }
        typedArray.recycle();
    }

    public String getContent() {
        // Trimmed, so input made only of whitespace reads as an empty string.
        return mContentEdiText.getText().toString().trim();
    }

    public void setContent(String content) {
        mContentEdiText.setText(content);
    }

    public void setContentHint(String hint) {
        mContentEdiText.setHint(hint);
    }

    public String getShowText() {
        return mContentShowText.getText().toString().trim();
    }

    public void setShowText(String text) {
        mContentShowText.setText(text);
    }

    /**
     * Returns the live EditText even in display mode, where it is hidden and disabled.
     */
    public EditText getContentTextView () {
        return mContentEdiText;
    }
}
