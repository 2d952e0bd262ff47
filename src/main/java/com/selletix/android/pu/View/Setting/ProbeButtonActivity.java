/*
 * Lets the user choose which function each of the four physical probe buttons (+, -, P and freeze)
 * performs, while ProbeButtonViewModel holds all the state. Tapping a button row calls the view
 * model method for that button. The view model then publishes which button is being set and
 * whether the popup list is shown, and supplies the list of function models. Tapping a list row
 * passes its position to onFunctionItemClicked, and the close button asks the view model to hide
 * the popup. The activity only renders LiveData: each row's detail shows its button's function
 * name through DeviceManager, and onResume asks the view model to refresh the function list each
 * time the screen returns.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Setting.ProbeButtonAdapterItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.ViewModel.Setting.ProbeButtonViewModel;

import java.util.List;

public class ProbeButtonActivity
        extends BaseActivity
        implements View.OnClickListener {

    private static final String TAG = ProbeButtonActivity.class.getSimpleName();

    private Context mContext;

    private int orientation;

    private TextView textViewNavTitle;

    private AppNavButton navBackButton;

    private SettingItem settingItemAdd, settingItemMinus, settingItemP, mSettingItemFreeze;


    private RecyclerView recyclerView;

    private ProbeButtonAdapter adapter;


    private RelativeLayout relativeLayoutPopup;

    private TextView textViewCurrentButton;


    private Button buttonClosePopup;


    /**
     * Created in onCreate; it must exist before addObservers and onResume use it.
     */
    private ProbeButtonViewModel mViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_button);
        mContext = this;
        // Scoped to this activity's ViewModelStore through the application factory, so the same
        // instance survives a configuration change and re-delivers its LiveData values to the new
        // observers.
        mViewModel = new ViewModelProvider(getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(ProbeButtonViewModel.class);
        findViews();
        setViews();
        // Runs after setViews because the observers write into the adapter and views that setViews
        // prepares.
        addObservers();
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including right after onCreate, so the view
        // model rebuilds the current function list each time the screen becomes visible.
        mViewModel.refreshCurrentFunctionList();
    }

    @Override
    public void onClick(View view) {
        // One handler serves the back button and the four button rows, dispatched by view id;
        // other ids do nothing.
        switch (view.getId()) {
            case R.id.nav_back_button:
                finish();
                break;

            case R.id.item_button_add:
                LogUtils.f(TAG, "btn + clicked");
                mViewModel.onNeedChangeButtonAddFunction();
                break;
            case R.id.item_button_minus:
                LogUtils.f(TAG, "btn - clicked");
                mViewModel.onNeedChangeButtonMinusFunction();
                break;
            case R.id.item_button_p:
                LogUtils.f(TAG, "btn p clicked");
                mViewModel.onNeedChangeButtonPFunction();
                break;
            case R.id.item_button_freeze:
                LogUtils.f(TAG, "btn freeze clicked");
                mViewModel.onNeedChangeButtonFreezeFunction();
                break;
        }
    }

    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        settingItemAdd = findViewById(R.id.item_button_add);
        settingItemMinus = findViewById(R.id.item_button_minus);
        settingItemP = findViewById(R.id.item_button_p);
        mSettingItemFreeze = findViewById(R.id.item_button_freeze);

        recyclerView = findViewById(R.id.recycleview);

        relativeLayoutPopup = findViewById(R.id.rl_popup);

        buttonClosePopup = findViewById(R.id.button_close_popup);

        textViewCurrentButton = findViewById(R.id.textview_current_button);


    }

    private void setViews() {
        textViewNavTitle.setText(R.string.settingItemPhysicalKeySetting);
        navBackButton.setOnClickListener(this);

        settingItemAdd.setOnClickListener(this);
        // titleTextView and detailTextView belong to the SettingItem row. The title is fixed here,
        // and the detail is filled in by the observers.
        settingItemAdd.titleTextView.setText(R.string.pk_add);

        settingItemMinus.setOnClickListener(this);
        settingItemMinus.titleTextView.setText(R.string.pk_minus);

        settingItemP.setOnClickListener(this);
        settingItemP.titleTextView.setText(R.string.pk_p);

        mSettingItemFreeze.setOnClickListener(this);
        mSettingItemFreeze.titleTextView.setText(R.string.pk_freeze);

        adapter = new ProbeButtonAdapter(mContext);
        // Only the clicked position is forwarded; the view model decides which button gets that
        // function.
        adapter.setOnItemClickListener(new ProbeButtonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mViewModel.onFunctionItemClicked(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // A grid with a span of 1 lays the items out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        buttonClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewModel.onClickClosePopupButton();
            }
        });
    }

    private void addObservers() {
        // Each of the four button observers turns the published function id into a display name
        // and puts it in its row's detail text. Because they are bound to this activity, they
        // receive updates only while it is started.
        final Observer<Integer> addButtonObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer functionID) {
                String functionName = probeButtonFunctionToName(functionID);
                settingItemAdd.detailTextView.setText(functionName);
            }
        };
        mViewModel.getCurrentButtonAddFunction().observe(this, addButtonObserver);

        final Observer<Integer> minusButtonObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer functionID) {
                String functionName = probeButtonFunctionToName(functionID);
                settingItemMinus.detailTextView.setText(functionName);
            }
        };
        mViewModel.getCurrntButtonMinusFunction().observe(this, minusButtonObserver);

        final Observer<Integer> pButtonObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer functionID) {
                String functionName = probeButtonFunctionToName(functionID);
                settingItemP.detailTextView.setText(functionName);
            }
        };
        mViewModel.getCurrentButtonPFunction().observe(this, pButtonObserver);

        final Observer<Integer> freezeButtonObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer functionID) {
                String functionName = probeButtonFunctionToName(functionID);
                mSettingItemFreeze.detailTextView.setText(functionName);
            }
        };
        mViewModel.getCurrentButtonFreezeFunction().observe(this, freezeButtonObserver);

        final Observer<List<ProbeButtonAdapterItemModel>> modelsObserver = new Observer<List<ProbeButtonAdapterItemModel>>() {
            @Override
            public void onChanged(List<ProbeButtonAdapterItemModel> models) {
                // A null list is ignored, and the current rows stay as they are.
                if (models != null) {
                    int itemCount = models.size();

                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // The available height is the display height minus the
                    // top_nav_and_status_bar_height dimension, subtracted two times.
                    float screenHeight = size.y - getResources().getDimension(R.dimen.top_nav_and_status_bar_height) - getResources().getDimension(R.dimen.top_nav_and_status_bar_height);
                    float itemTotalHeight = getResources().getDimension(R.dimen.probe_physical_button_ri_height) * itemCount;
                    // Caps the list so it grows with its items but never beyond that height. For
                    // example, 10 rows of 80 px give 800, which becomes 600 if only 600 px remain,
                    // and the RecyclerView then scrolls.
                    if (itemTotalHeight > screenHeight) {
                        itemTotalHeight = screenHeight;
                    }

                    ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
                    params.height = (int) itemTotalHeight;
                    recyclerView.setLayoutParams(params);

                    // The adapter's whole data set is replaced and redrawn.
                    adapter.setData(models);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        mViewModel.getModels().observe(this, modelsObserver);

        final Observer<Boolean> showDrawerObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // A null value hides the popup, the same as false.
                relativeLayoutPopup.setVisibility((show != null && show) ? View.VISIBLE : View.GONE);
            }
        };
        mViewModel.getShowDrawer().observe(this, showDrawerObserver);

        // 1: +, 2: -, 3: P, 4: freeze
        final Observer<Integer> currentSettingObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer buttonType) {
                // Labels the popup with the button currently being set; values outside 1 to 4
                // leave the text unchanged.
                switch (buttonType){
                    case 1:
                        textViewCurrentButton.setText(R.string.pk_add);
                        break;
                    case 2:
                        textViewCurrentButton.setText(R.string.pk_minus);
                        break;
                    case 3:
                        textViewCurrentButton.setText(R.string.pk_p);
                        break;
                    case 4:
                        textViewCurrentButton.setText(R.string.pk_freeze);
                        break;
                }
            }
        };
        mViewModel.getCurrentIsSettingButton().observe(this, currentSettingObserver);
    }

    /**
     * Delegates to the DeviceManager singleton, passing this activity's context along with the
     * function id.
     */
    private String probeButtonFunctionToName(Integer buttonFunction) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        return deviceManager.keyFunctionName(mContext, buttonFunction);
    }


}
