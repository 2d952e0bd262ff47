/*
 * Shows a pair of buttons for choosing left or right, with one selected at a time and right
 * selected at first. A click updates the selection and then passes 1 (right button) or 0 (left
 * button) to the DirectChangeListener, if one is set. onFrozen turns both buttons off while its
 * flag is true.
 */
package com.selletix.android.pu.View.Home.imt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;

public class DirectionView extends LinearLayout {
    private Button mRightDirectButton;
    private Button mLeftDirectButton;
    private DirectChangeListener mListener;

    public DirectionView(Context context) {
        this(context, null);
    }

    public DirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View inflate = LayoutInflater.from(context).inflate(R.layout.imt_direction_view_layout, this);

        mRightDirectButton = inflate.findViewById(R.id.right_diction_button);
        mLeftDirectButton = inflate.findViewById(R.id.left_diction_button);

        // The selection is changed before the listener is told, so the buttons already match when
        // the listener runs.
        mRightDirectButton.setOnClickListener(v -> {
            updateDirection(1);
            if (mListener != null) {
                mListener.changeDirection(1);
            }
        });

        mLeftDirectButton.setOnClickListener(v -> {
            updateDirection(0);
            if (mListener != null) {
                mListener.changeDirection(0);
            }
        });

        //默认选中右侧
        mRightDirectButton.setSelected(true);
        mLeftDirectButton.setSelected(false);
    }

    /**
     * Left is selected only when direction equals Constants.DIRECTION_LEFT; any other value
     * selects right.
     */
    public void updateDirection(int direction) {
        if (direction == Constants.DIRECTION_LEFT) {
            mLeftDirectButton.setSelected(true);
            mRightDirectButton.setSelected(false);
        } else {
            mRightDirectButton.setSelected(true);
            mLeftDirectButton.setSelected(false);
        }
    }


    /**
     * The buttons stay disabled until the next call with false.
     */
    public void onFrozen(boolean isDelay) {
        mRightDirectButton.setEnabled(!isDelay);
        mLeftDirectButton.setEnabled(!isDelay);
    }

    public void setDirectChangeListener(DirectChangeListener listener) {
        mListener = listener;
    }


    public interface DirectChangeListener {
        void changeDirection(int direction);
    }
}
