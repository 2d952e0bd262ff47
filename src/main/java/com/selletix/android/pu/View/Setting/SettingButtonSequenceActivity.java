/*
 * Lets the user drag to reorder a list of button names, for either the realtime set (extra 0 or
 * missing) or the freeze set (any other value). The list is loaded from CommonSettings. After
 * every drag that changes an item's position, the whole new order is saved, and the reset text
 * replaces both the saved and the displayed list with the defaults for the same set.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;

import java.util.ArrayList;
import java.util.List;

public class SettingButtonSequenceActivity extends BaseActivity {
    private Context context;
    private AppNavButton navBackButton;
    private TextView textViewNavTitle;
    private RecyclerView mRecyclerView;
    private SettingButtonSequenceAdapter mAdapter;
    private TextView mResetText;

    /**
     * Read once from the intent, defaulting to 0, and passed unchanged to every CommonSettings
     * call, so it selects which sequence is read, saved and reset.
     */
    private int mFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_button_sequece);
        context = this;

        mFrom = getIntent().getIntExtra("BUTTON_SEQUENCE_SETTINGS_FROM", 0);
        findViews();
        setViews();
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        mRecyclerView = findViewById(R.id.recycle_view);
        mResetText = findViewById(R.id.reset_text);
    }

    private void setViews() {
        if(mFrom == 0) {
            textViewNavTitle.setText(R.string.realtime_button_settings);
        } else {
            textViewNavTitle.setText(R.string.freeze_button_settings);
        }

        navBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new SettingButtonSequenceAdapter(this);
        // Drag handling comes from ItemTouchHelperCallback, and the adapter reports each finished
        // move through the onNewPosition listener set below.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback();
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // set data
        List<String> list = CommonSettings.getButtonSequenceSettings(mFrom);
        mAdapter.setData(list);

        mAdapter.setListener(new SettingButtonSequenceAdapter.IListener() {
            @Override
            public void onNewPosition(int fromPosition, int toPosition, List<String> dataList) {
                // A drop at the position it started from, for example 2 to 2, writes nothing.
                if(fromPosition != toPosition) {
                    saveNewSequence(dataList);
                }
            }
        });

        mResetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetSequence();
            }
        });
    }

    private void saveNewSequence(List<String> dataList) {
        CommonSettings.setButtonSequenceSettings(mFrom, dataList);
    }

    private void resetSequence() {
        List<String> defaultDataList = CommonSettings.getDefaultButtonSequenceSettings(mFrom);
        // The defaults are saved before they are handed to the adapter, so the stored and
        // displayed orders match after a reset.
        CommonSettings.setButtonSequenceSettings(mFrom, (ArrayList<String>) defaultDataList);
        mAdapter.setData(defaultDataList);
    }
}
