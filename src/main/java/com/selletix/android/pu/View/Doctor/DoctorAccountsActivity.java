/*
 * Screen listing doctor accounts, with back and add buttons and an account-control switch. Its
 * state comes from DoctorAccountsViewModel LiveData: observers set the switch's visibility,
 * checked and enabled states, the add button's enabled state and the adapter's list, and open
 * DoctorEditActivity for a clicked item. User actions go back as commands: item taps call
 * onClickItemCommand, switch changes call accountControlCommand, and onResume calls
 * fetchDataCommand so data reloads on each return to the screen. Turning the switch on asks for
 * confirmation, then sends the command and shows a LoginDialog whose dismissal refetches data and
 * sends a broadcast.
 */
package com.selletix.android.pu.View.Doctor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Doctor.DoctorAccountsItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Doctor.DoctorAccountsViewModel;

import java.util.List;

public class DoctorAccountsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = DoctorAccountsActivity.class.getSimpleName();
    /**
     * Holds this activity; the observer below casts it to OnCheckedChangeListener, which only
     * works because the activity implements it.
     */
    private Context context;
    private DoctorAccountsViewModel viewModel;
    private RecyclerView recyclerView;
    private DoctorAccountsAdapter adapter;
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private AppNavButton addButton;
    private RelativeLayout relativeLayoutAccountControl;
    private Switch accountControlSwitch;

    /**
     * Made on first use and then reused, so its dismiss listener is attached once.
     */
    private LoginDialog loginDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_accounts);
        context = this;

        // Scoped to this activity's ViewModelStore, so the same ViewModel instance is returned
        // after a configuration change.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(DoctorAccountsViewModel.class);
        // Order matters: setViews uses the views found here, and the observers write into the
        // adapter that setViews creates.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Also reloads after coming back from the add or edit screens started below.
        viewModel.fetchDataCommand();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break;
            case R.id.nav_add_button:
                LogUtils.f(TAG, "on add bth click");
                Intent intent = new Intent(context, DoctorAddActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.account_control_switch:

                // Turning the switch on needs confirmation, and the dialog can't be cancelled, so
                // one of the two buttons must be chosen. On cancel, setChecked(false) runs with
                // this listener still attached, so onCheckedChanged is called again with false and
                // the else branch sends accountControlCommand(false) a second time.
                if (isChecked == true) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
                    adb.setMessage(R.string.tip_read_password_admin);
                    adb.setCancelable(false);
                    adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.accountControlCommand(true);

                            login();
                        }
                    });
                    adb.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            viewModel.accountControlCommand(false);

                            //change back
                            accountControlSwitch.setChecked(false);
                        }
                    });
                    adb.show();
                }
                else {
                    // Turning the switch off needs no confirmation.
                    viewModel.accountControlCommand(false);
                }
                break;
        }
    }

    private void findViews()
    {
        recyclerView = findViewById(R.id.recycleview_da);
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        addButton = findViewById(R.id.nav_add_button);
        relativeLayoutAccountControl = findViewById(R.id.rl_account_control);
        accountControlSwitch = findViewById(R.id.account_control_switch);
    }

    private void setViews()
    {
        textViewNavTitle.setText(R.string.settingItemDoctorAcsounts);
        navBackButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        adapter = new DoctorAccountsAdapter(context);


        adapter.setOnItemClickListener(new DoctorAccountsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewModel.onClickItemCommand(position);
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        });
        recyclerView.setAdapter(adapter);
        // GridLayoutManager is a subclass of LinearLayoutManager; with a span count of 1 it lays
        // the items out as a single vertical column.
        LinearLayoutManager linearLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    private void addObservers()
    {
        Observer <Boolean> showAccountControlObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean value)
            {
                // A null value counts as false, hiding the control row.
                if ((value != null) && (value.booleanValue() == true))
                {
                    relativeLayoutAccountControl.setVisibility(View.VISIBLE);
                }
                else
                {
                    relativeLayoutAccountControl.setVisibility(View.GONE);
                }
            }
        };
        viewModel.getShowAccountControl().observe(this, showAccountControlObserver);

        Observer <Boolean> accountControlObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean value)
            {
                // The listener is detached while the switch copies the ViewModel value, so this
                // programmatic change neither shows the confirmation dialog nor sends a command.
                // It is attached again afterwards.
                accountControlSwitch.setOnCheckedChangeListener(null);

                if ((value != null) && (value.booleanValue() == true))
                {
                    accountControlSwitch.setChecked(true);
                }
                else
                {
                    accountControlSwitch.setChecked(false);
                }

                accountControlSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)context);
            }
        };
        viewModel.getAccountControl().observe(this, accountControlObserver);

        Observer <List <DoctorAccountsItemModel>> itemModelsObserver = new Observer<List <DoctorAccountsItemModel>>()
        {
            @Override
            public void onChanged(List <DoctorAccountsItemModel> value)
            {
                // Passes the LiveData's list straight to the adapter and redraws every row.
                adapter.setData(value);
                adapter.notifyDataSetChanged();
            }
        };
        viewModel.getItemModels().observe(this, itemModelsObserver);

        Observer <Boolean> enableAddAccountObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean value)
            {
                if ((value != null) && (value.booleanValue() == true))
                {
                    addButton.setEnabled(true);
                }
                else
                {
                    addButton.setEnabled(false);
                }
            }
        };
        viewModel.getEnableAddAccount().observe(this, enableAddAccountObserver);

        Observer <Boolean> enableChangeAccountControlObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean value)
            {
                if ((value != null) && (value.booleanValue() == true))
                {
                    accountControlSwitch.setEnabled(true);
                }
                else
                {
                    accountControlSwitch.setEnabled(false);
                }
            }
        };
        viewModel.getEnableChangeAccountControl().observe(this, enableChangeAccountControlObserver);

        Observer <DoctorAccountsItemModel> clickedItemModelObserver = new Observer<DoctorAccountsItemModel>() {
            @Override
            public void onChanged(DoctorAccountsItemModel itemModel)
            {
                // A null value opens nothing; onJumpActivityEndCommand is called only after the
                // edit screen has been started.
                if (itemModel != null)
                {
                    Intent intent = new Intent(context, DoctorEditActivity.class);
                    // The edit screen receives the account ID under the "doctor_id" key.
                    intent.putExtra("doctor_id", itemModel.account_id);
                    startActivity(intent);

                    viewModel.onJumpActivityEndCommand();
                }
            }
        };
        viewModel.getClickedItemModel().observe(this, clickedItemModelObserver);
    }



    private void login()
    {
        if (loginDialog == null)
        {
            loginDialog = new LoginDialog(context);
            // Runs on every dismissal of the reused dialog, however it was closed.
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    viewModel.fetchDataCommand();

                    Intent intent = new Intent();
                    // Sent with sendBroadcast to any receiver registered for this custom action.
                    intent.setAction("android.intent.action.pu.doctor.loggedin");
                    //发送一个无序广播
                    sendBroadcast(intent);
                }
            });
        }
        loginDialog.show();
    }
}
