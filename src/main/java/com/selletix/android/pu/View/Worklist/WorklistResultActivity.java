/*
 * Shows worklist query results for the current human or vet mode, with a search box, a sorting
 * popup and a full-screen lock dialog. Clicks and key presses become commands on
 * WorklistResultViewModel (fetch, search, sort, show more). The view model answers through
 * LiveData, and the observers registered in addObservers push those values into the two adapters,
 * the popup's visibility, the last-update label and the lock dialog. onCreate must call findViews
 * before setViews and addObservers, because both read the fields findViews fills. Picking a row
 * opens the patient or vet main page with that record.
 */
package com.selletix.android.pu.View.Worklist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Worklist.WorklistQueryModel;
import com.selletix.android.pu.Model.Worklist.WorklistResultItemModel;
import com.selletix.android.pu.Model.Worklist.WorklistResultSortingItemModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.View.Patient.PatientActivity;
import com.selletix.android.pu.View.Patient.VetActivity;
import com.selletix.android.pu.ViewModel.Worklist.WorklistResultViewModel;

import java.util.List;

public class WorklistResultActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    private final static String TAG = WorklistResultActivity.class.getSimpleName();

    /**
     * Holds this activity so the anonymous listeners can build intents and resolve strings without
     * qualifying the outer class.
     */
    private Context context;
    private WorklistResultViewModel viewModel;

    private RecyclerView recyclerViewSortingItems;
    private WorklistResultSortingItemsAdapter sortingItemsAdapter;

    private RecyclerView recyclerView;
    private WorklistResultAdapter adapter;

    /**
     * True only while the lock dialog holds a tablet's orientation locked; current_orientation
     * keeps the requested orientation saved just before locking, so unlocking can restore it.
     */
    private boolean keepOrientation = false;
    private int current_orientation;

    private TextView lastUpdateTextView;
    /**
     * Set to true when Enter submits a search, and nothing in this class sets it back to false.
     * Every later resume therefore re-runs the search with whatever text the box holds at that
     * time.
     */
    private boolean searched;
    private EditText editTextSearch;

    private AppNavButton navBackButton, moreButton, navRefreshButton;

    /** Whole screen lock dialog */
    private Dialog mLockScreenDialog;
    private WorklistQueryModel worklistQueryModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_worklist_query_result);
        this.context = this;

        // Scoped to this activity's ViewModelStore, and built through the AndroidViewModelFactory
        // so the view model can receive the Application.
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(WorklistResultViewModel.class);

        findViews();
        setViews();
        addObservers();
        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops focus from the search box whenever the activity leaves the foreground.
        EditText editText = findViewById(R.id.edittext_search);
        editText.clearFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one right after onCreate. After a submitted
        // search the trimmed box text is passed; otherwise null is passed, the same argument the
        // refresh button uses.
        if (searched) {
            EditText editText = findViewById(R.id.edittext_search);
            viewModel.fetchWorklistCommand(editText.getText().toString().trim());
        } else {
            viewModel.fetchWorklistCommand(null);
        }
        // The spacer's visibility depends on orientation, so it is set here and again on each
        // configuration change.
        handleArrowDownLayout();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the lock dialog before the activity goes, so its window is not left attached
        // to a destroyed activity.
        if (mLockScreenDialog != null) {
            mLockScreenDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This method runs only when the activity handles the change itself; if the activity is
        // recreated instead, onResume applies the same layout.
        handleArrowDownLayout();
    }

    /**
     * On tablets the spacer view is always hidden. On phones it is shown in portrait and hidden in
     * landscape, and any other orientation value leaves it unchanged. If the layout has no such
     * view, nothing happens.
     */
    private void handleArrowDownLayout() {
        if (BaseApplication.getInstance().isTablet()) {
            View view = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            View view = findViewById(R.id.view_add_for_phone_arrow_down_layout);
            if (view != null) {
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    view.setVisibility(View.GONE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                // Finishing first removes this screen from the back stack; the current mode then
                // decides whether PatientActivity or VetActivity is started.
                finish();
                // return to patient main page
                startActivity(new Intent(context, HumanVetManager.getInstance().isCurrentHumanMode() ? PatientActivity.class : VetActivity.class));
                break;
            case R.id.nav_more_button:
                LogUtils.f(TAG, "on more btn clicked");
                // The more button sends true and a tap on the sorting overlay sends false; the
                // showMore observer turns the value into the overlay's visibility.
                viewModel.showMoreCommand(true);
                break;
            case R.id.nav_refresh_button:
                LogUtils.f(TAG, "on refresh btn clicked");
                viewModel.fetchWorklistCommand(null);
                break;
            case R.id.rl_worklist_sorting:
                LogUtils.f(TAG, "on sort btn clicked");
                viewModel.showMoreCommand(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The search runs only on the key's ACTION_UP, so it fires once per press. The ACTION_DOWN
        // for Enter returns false and is left to the EditText.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            EditText editText = findViewById(R.id.edittext_search);
            viewModel.searchCommand(editText.getText().toString().trim());
            searched = true;
            closeKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Caches the views used later; the sorting overlay gets this activity as its click listener,
     * which is how tapping it closes the popup.
     */
    private void findViews() {
        navBackButton = findViewById(R.id.nav_back_button);
        moreButton = findViewById(R.id.nav_more_button);
        navRefreshButton = findViewById(R.id.nav_refresh_button);
        recyclerView = findViewById(R.id.recycleview_worklist);
        recyclerViewSortingItems = findViewById(R.id.recycleview_sorting_item);
        lastUpdateTextView = findViewById(R.id.textview_update);

        RelativeLayout relativeLayout = findViewById(R.id.rl_worklist_sorting);
        relativeLayout.setOnClickListener(this);
    }

    private void setViews() {
        // Fills the label from WorklistQueryModel's last update right away, before the lastUpdate
        // observer has fired.
        lastUpdateTextView.setText(context.getString(R.string.worklist_last_update, WorklistQueryModel.getLastUpdate()));

        navBackButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        navRefreshButton.setOnClickListener(this);

        editTextSearch = findViewById(R.id.edittext_search);
        // The hint text depends on the mode at creation time.
        editTextSearch.setHint(HumanVetManager.getInstance().isCurrentHumanMode() ? R.string.archive_search_placeholder : R.string.archive_vet_search_placeholder);
        editTextSearch.setOnKeyListener(this);

        // Init sorting items recycleview
        sortingItemsAdapter = new WorklistResultSortingItemsAdapter(this);
        sortingItemsAdapter.setOnItemClickListener(new WorklistResultSortingItemsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's position is passed straight to sortingCommand, so it indexes
                // the sorting list the adapter was last given.
                viewModel.sortingCommand(position);
            }
        });
        recyclerViewSortingItems.setAdapter(sortingItemsAdapter);
        // A GridLayoutManager with a span count of 1 lays rows out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerViewSortingItems.setLayoutManager(layoutManager);

        // Init recycleview
        adapter = new WorklistResultAdapter(this);
        adapter.setOnItemClickListener(new WorklistResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the row from the LiveData's current value. The adapter's data comes from
                // the same LiveData through the list observer, so the position indexes the list
                // the user sees.
                WorklistResultItemModel itemModel = viewModel.getListViewItemModels().getValue().get(position);

                // Captures the current patient's UUID before navigating, so the main page receives
                // it as last_patient_id.
                String lastPatientId = HumanVetManager.getInstance().currentPatientUUID();

                Intent intent = new Intent(context, HumanVetManager.getInstance().isCurrentHumanMode() ? PatientActivity.class : VetActivity.class);
                // Both boolean extras are set to true. The picked record goes under one key either
                // way, as puPatient in human mode and as puVet otherwise.
                intent.putExtra("worklist_result_bool", true);
                // pass the selected patient to the main page
                intent.putExtra("bool", true);

                if(HumanVetManager.getInstance().isCurrentHumanMode()) {
                    intent.putExtra("patient_from_worklist", itemModel.puPatient);
                } else {
                    intent.putExtra("patient_from_worklist", itemModel.puVet);
                }
                intent.putExtra("last_patient_id", lastPatientId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void addObservers() {
        // On true, a tablet saves its requested orientation and locks it, then the dialog is shown
        // and given content sized to the whole display. On false, the orientation is restored only
        // if it was locked here, and the dialog is hidden rather than dismissed so it can be shown
        // again.
        Observer<Boolean> lockObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean lockScreen) {
                if (lockScreen) {
                    if (BaseApplication.getInstance().isTablet()) {
                        current_orientation = getRequestedOrientation();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                        keepOrientation = true;
                    }
                    // The dialog is created on first use by lockScreenDialog; each true value
                    // inflates a fresh lock layout into it.
                    lockScreenDialog().show();
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view = inflater.inflate(R.layout.dialog_exporting_lock_screen, null);
                    // The content matches the display size in pixels; for example, a 1920 by 1200
                    // display gives LayoutParams of 1920 by 1200.
                    Display display = getWindowManager().getDefaultDisplay();
                    Point outSize = new Point();
                    display.getSize(outSize);
                    int windowWidth =  outSize.x;
                    int windowHeight =  outSize.y;
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams( windowWidth, windowHeight);
                    lockScreenDialog().setContentView(view, params);
                } else {
                    if (keepOrientation) {
                        setRequestedOrientation(current_orientation);
                    }
                    keepOrientation = false;
                    lockScreenDialog().hide();
                }
            }
        };
        viewModel.getLockScreen().observe(this, lockObserver);

        // Add observer
        Observer<List<WorklistResultItemModel>> listViewItemModelsObserver = new Observer<List<WorklistResultItemModel>>() {
            @Override
            public void onChanged(final List<WorklistResultItemModel> listViewItemModels) {
                // A null list is ignored, so the adapter keeps the rows it already shows.
                if (listViewItemModels != null) {
                    adapter.setData(listViewItemModels);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        viewModel.getListViewItemModels().observe(this, listViewItemModelsObserver);

        // Show more observer
        Observer<Boolean> showMoreObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean show) {
                RelativeLayout relativeLayout = findViewById(R.id.rl_worklist_sorting);
                // INVISIBLE hides the overlay but keeps the space it takes in the layout.
                relativeLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        };
        viewModel.getShowMore().observe(this, showMoreObserver);

        // Sorting items observer
        Observer<List<WorklistResultSortingItemModel>> sortingItemModelsObserver = new Observer<List<WorklistResultSortingItemModel>>() {
            @Override
            public void onChanged(final List<WorklistResultSortingItemModel> itemModels) {
                // The popup height is the item count times the item height plus the triangle
                // height, rounded to the nearest pixel. For example, 3 items of 48.6 px with a 10
                // px triangle give 155.8; adding 0.5 gives 156.3, and the int cast makes it 156.
                Integer itemsNum = itemModels.size();
                float itemHeight = getResources().getDimension(R.dimen.archive_sorting_item_height);
                float triangleHeight = getResources().getDimension(R.dimen.popup_items_triangle_height);
                float listHeight = itemsNum * itemHeight + triangleHeight;
                RelativeLayout relativeLayout = findViewById(R.id.rl_sorting_items);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                layoutParams.height = (int)(listHeight + 0.5); // rounding
                relativeLayout.setLayoutParams(layoutParams);

                sortingItemsAdapter.setData(itemModels);
                sortingItemsAdapter.notifyDataSetChanged();
            }
        };
        viewModel.getSortingItemModels().observe(this, sortingItemModelsObserver);

        // last update time observer
        Observer<Boolean> lastUpdateObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean lastUpdate) {
                // Only true values refresh the label; false leaves the shown time as it is.
                if (lastUpdate) {
                    lastUpdateTextView.setText(context.getString(R.string.worklist_last_update, WorklistQueryModel.getLastUpdate()));
                }
            }
        };
        viewModel.getLastUpdate().observe(this, lastUpdateObserver);
    }

    /**
     * Does nothing when the search box is not attached to a window, because a null token gives the
     * input method nothing to hide. HIDE_NOT_ALWAYS leaves a keyboard open if the user forced it
     * open.
     */
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (editTextSearch.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Created once and reused. It is made non-cancelable so back and outside touches cannot close
     * it; only the lock observer's false value hides it.
     */
    private Dialog lockScreenDialog() {
        if (mLockScreenDialog == null) {
            mLockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            mLockScreenDialog.setCancelable(false);
        }
        return mLockScreenDialog;
    }
}
