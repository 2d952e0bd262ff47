/*
 * Shows a single-column, scrollable list of the file paths that LookRawViewModel publishes, with
 * each row rendered by LookRawAdapter. When the observed list changes, the adapter takes the new
 * list and redraws every row. The back button closes the screen.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.View.EasyView.EVItemDecoration;
import com.selletix.android.pu.ViewModel.Setting.LookRawViewModel;

import java.util.List;

public class LookRawActivity extends BaseActivity implements View.OnClickListener {
    private LookRawViewModel viewModel;
    private Context context;

    private LookRawAdapter adapter;

    private RecyclerView recyclerView;


    private TextView textViewNavTitle;
    private AppNavButton navBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_raw);
        this.context = this;
        // The view model comes from this activity's ViewModelStore, so it outlives configuration
        // changes; the Application-aware factory builds it.
        this.viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(LookRawViewModel.class);

        // Views must be found before setViews uses them, and the adapter must exist before the
        // observer below hands it data.
        findViews();
        setViews();
        addObservers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_back_button) {
            finish();
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        recyclerView = findViewById(R.id.recycleview);
    }

    private void setViews() {
        textViewNavTitle.setText("Look");
        navBackButton.setOnClickListener(this);

        adapter = new LookRawAdapter(context);
        recyclerView.setAdapter(adapter);
        // A grid with a span count of 1 places one item on each row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new EVItemDecoration(0, 20, 0, 20));

    }

    private void addObservers() {
        viewModel.getFiles().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // The adapter keeps a reference to the new list rather than a copy, and
                // notifyDataSetChanged rebinds every visible row because no per-item change is
                // reported.
                adapter.setData(strings);
                adapter.notifyDataSetChanged();
            }
        });
    }

}
