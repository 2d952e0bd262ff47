/*
 * Lists a patient's labor records and their rounds, lets the user open a round in
 * EasyViewActivity, start a new record or round, and select items for deletion. The doctor and
 * patient IDs read from the intent go to LaborArchiveViewModel, and every list gesture and button
 * press is forwarded to that view model. Its LiveData values then update the adapter and the
 * delete and selection buttons, and after a record or round is created they send the user to
 * HomeActivity with the new IDs and indices. The list is reloaded on each resume.
 */
package com.selletix.android.pu.View.Archive.labor;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.TriStatusImageViewButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.EasyView.EasyViewActivity;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.ViewModel.labor.LaborArchiveViewModel;
import com.selletix.android.pu.ViewModel.labor.LaborArchiveViewModelFactory;

public class LaborArchiveActivity extends BaseActivity {

    private static final String TAG = "LaborArchiveActivity";

    private TextView mTextViewNavTitle;
    private Button mCreateRecordButton;
    private AppNavButton mNavBackButton;
    private RecyclerView mLaborArchiveListView;
    private LaborArchiveAdapter mLaborArchiveAdapter;

    private TriStatusImageViewButton deleteButton;
    private TriStatusImageViewButton selectallButton;
    private TriStatusImageViewButton unselectallButton;

    private LaborArchiveViewModel mViewModel;

    /**
     * Remain null if the extras are absent; both are passed to the view model factory and to every
     * intent this screen launches, and mPatientID also to the adapter.
     */
    private String mDoctorID;
    private String mPatientID;
    private boolean showCreateButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labor_archive);
        Intent intent = getIntent();
        if (intent != null) {
            mDoctorID = intent.getStringExtra("doctor_id");
            mPatientID = intent.getStringExtra("patient_id");
        }
        // Built before setViews and addObservers because both use mViewModel; addObservers in turn
        // runs after setViews because the list observer pushes into mLaborArchiveAdapter, which
        // setViews creates. ViewModelProvider returns the same instance across configuration
        // changes while this activity's store lives.
        mViewModel = new ViewModelProvider(getViewModelStore(), new LaborArchiveViewModelFactory(mDoctorID, mPatientID)).get(LaborArchiveViewModel.class);
        findViews();
        setViews();
        addObservers();
        LogUtils.f(TAG,"onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the archive on every resume so records created or changed on another screen
        // appear when the user comes back.
        mViewModel.updateLaborArchives();
        // The create button is shown only when an active preset exists and its show name is
        // exactly "OBIntrapartum"; the null check comes first, so having no active preset simply
        // hides the button.
        showCreateButtons = PresetManager.getInstance().getActivePreset() != null
                && PresetManager.getInstance().getActivePreset().getPresetShowName().equals("OBIntrapartum");
        mCreateRecordButton.setVisibility(showCreateButtons ? View.VISIBLE : View.GONE);
        LogUtils.f(TAG,"onResume");
    }

    private void findViews() {
        mTextViewNavTitle = findViewById(R.id.nav_title_textview);
        mCreateRecordButton = findViewById(R.id.create_labor_record_button);
        mNavBackButton = findViewById(R.id.nav_back_button);
        mLaborArchiveListView = findViewById(R.id.labor_archive_list);
        deleteButton = findViewById(R.id.archive_delete_button);
        selectallButton = findViewById(R.id.archive_selectall_button);
        unselectallButton = findViewById(R.id.archive_unselectall_button);
    }

    private void setViews() {
        mTextViewNavTitle.setText(com.selletix.android.pu.R.string.title_activity_labor_archive);
        mCreateRecordButton.setOnClickListener(v -> {
            // Creating a record needs a connected probe whose name is "P5"; otherwise only a toast
            // is shown and the view model is not called.
            if(DeviceManager.getInstance().isProbeConnected() && DeviceManager.getInstance().getProbeName().equals("P5")){
                mViewModel.createNewLaborRecord();
            }else {
                Toast.makeText(this,com.selletix.android.pu.R.string.labor_archive_create_fail_tip,Toast.LENGTH_SHORT).show();
            }
        });
        mNavBackButton.setOnClickListener(view -> finish());
        mLaborArchiveAdapter = new LaborArchiveAdapter(this,mPatientID);
        mLaborArchiveListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mLaborArchiveListView.setAdapter(mLaborArchiveAdapter);
        mLaborArchiveAdapter.setLaborArchiveItemListener(new LaborArchiveAdapter.LaborArchiveItemListener() {
            @Override
            public void onViewLaborArchiveItem(String labor_record_id, String labor_round_id) {
                Intent intent = new Intent(LaborArchiveActivity.this, EasyViewActivity.class);
                intent.putExtra("patient_id", mPatientID);
                intent.putExtra("doctor_id",mDoctorID);
                intent.putExtra("easy_view_from_labor_archive",true);
                intent.putExtra("labor_record_id", labor_record_id);
                intent.putExtra("labor_round_id", labor_round_id);
                LogUtils.f(TAG,"go to easyview From LaborArchive Activity with pid: " + mPatientID);
                startActivity(intent);
            }

            @Override
            public void onCreateNewLaborRound(String labor_record_id) {
                if(DeviceManager.getInstance().isProbeConnected() && DeviceManager.getInstance().getProbeName().equals("P5")){
                    mViewModel.createNewLaborRound(labor_record_id);
                }else {
                    Toast.makeText(LaborArchiveActivity.this,com.selletix.android.pu.R.string.labor_archive_create_fail_tip,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLaborArchiveSubItemLongClicked(int groupPosition, int childPosition) {
                mViewModel.itemLongPressCommand(groupPosition,childPosition);
            }
            @Override
            public void onLaborArchiveSubItemClicked(int groupPosition, int childPosition) {
                // getValue() may be null before delete mode is first set, and comparing a null
                // Boolean with true would throw on unboxing, so the null check must come first. A
                // plain tap changes selection only in delete mode, whereas a long press always
                // does.
                if(mViewModel.getDeleteMode().getValue() != null && mViewModel.getDeleteMode().getValue() == true)
                    mViewModel.itemLongPressCommand(groupPosition,childPosition);
            }
            @Override
            public void onLaborArchiveItemLongClicked(int groupPosition) {
                mViewModel.itemLongPressCommand(groupPosition);
            }

            @Override
            public void onLaborArchiveItemClicked(int groupPosition) {
                if(mViewModel.getDeleteMode().getValue() != null && mViewModel.getDeleteMode().getValue() == true)
                    mViewModel.itemLongPressCommand(groupPosition);
            }
        });

        selectallButton.setOnClickListener(view -> {
            mViewModel.unselectAllCommand();
        });

        unselectallButton.setOnClickListener(view -> {
            mViewModel.selectAllCommand();
        });

        deleteButton.setOnClickListener(view -> {
            showConfirmDeleteDialog();
        });
    }

    private void addObservers() {
        mViewModel.getLaborArchiveList().observe(this, laborRecordModels -> mLaborArchiveAdapter.updateData(laborRecordModels));

        // Runs when the view model reports a created record or round; CLEAR_TOP brings an existing
        // HomeActivity forward and removes activities above it, and both the IDs and their indices
        // are handed over.
        mViewModel.getCreateRecordRoundResult().observe(this,data -> {
            Intent intent = new Intent(LaborArchiveActivity.this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("home_view_from_labor_archive", true);
            intent.putExtra("patient_id", mPatientID);
            intent.putExtra("doctor_id", mDoctorID);
            intent.putExtra("labor_record_id", data.getCurrentRecord());
            intent.putExtra("labor_round_id", data.getCurrentRound());
            intent.putExtra("labor_record_index", data.getRecordIndex());
            intent.putExtra("labor_round_index", data.getRoundIndex());
            startActivity(intent);
        });

        // The delete button is enabled only while delete mode is on.
        Observer<Boolean> deleteModeObserver = enabled -> {
            deleteButton.setEnabled(enabled);
        };
        mViewModel.getDeleteMode().observe(this,deleteModeObserver);

        // Exactly one of the two selection buttons is visible at a time, chosen by whether every
        // item is selected.
        Observer<Boolean> allSelectedObserver = (allSelected)->{
            unselectallButton.setVisibility(allSelected ? View.INVISIBLE : View.VISIBLE);
            selectallButton.setVisibility(allSelected ? View.VISIBLE : View.INVISIBLE);
        };
        mViewModel.getAllSelected().observe(this,allSelectedObserver);
    }
    /**
     * Nothing is deleted until the user confirms; Cancel has a null listener, so it only dismisses
     * the dialog.
     */
    private void showConfirmDeleteDialog() {
        new AlertDialog.Builder(this,R.style.AlertDialogForPua)
                .setTitle(R.string.TipsArchivesDelete)
                .setPositiveButton(R.string.YesButtonTitle, (dialog, which) -> mViewModel.onDeleteCommand())
                .setNegativeButton(R.string.CancelButtonTitle,null)
                .show();
    }
}
