/*
 * Lets the user pick a scan preset from body-part buttons on a paged view. onCreate builds the
 * views, then observes the view model's supported-preset list; each change is turned into pages on
 * a new worker thread and applied on the UI thread only if it is still the newest list. A tap on a
 * part button reaches onClick, which sends the matching preset name to the view model and closes
 * the screen. A loading dialog covers the screen from setup until a list is applied.
 */
package com.selletix.android.pu.View.Device;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.LoadingDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.ViewModel.Device.PresetViewModel;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

/**
 * 预设选择页
 */
public class PresetActivity extends BaseActivity implements View.OnClickListener {

    // TAG
    private static final String TAG = "PresetActivity";

    // 上下文
    private Context context;

    // 分页视图
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private PresetPagerAdapter pagerAdapter;
    /**
     * Swapped for a freshly built list on each applied change rather than edited in place.
     */
    private ArrayList<View> presetViews = new ArrayList<>();
    private CircleNavigator circleNavigator;

    // 预设所属视图模型
    private PresetViewModel viewModel;

    // Latest preset list delivered by LiveData; touched only on the UI thread.
    private List<String> latestPresets;

    // 导航栏
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置当前的布局
        setContentView(R.layout.activity_preset);

        // 上下文
        context = this;

        // 视图模型
        viewModel = new ViewModelProvider(getViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(PresetViewModel.class);

        // 寻找视图
        findViews();

        // 设置视图
        setViews();

        // 添加观察者
        addObservers();

        // 日志
        LogUtils.f(TAG, "onCreate");
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        // Part buttons on the pages relay their own clicks here, so the switch sees the button's
        // id; some ids map to other names, e.g. preset_button_blood sends Jugular and
        // preset_button_joint sends MSK.
        switch (view.getId()) {
            case R.id.nav_back_button: {
                finish();
            }
            break;
            case R.id.preset_button_carotid: {
                // The command is sent before finish(), so the change is issued even though the
                // screen closes at once.
                viewModel.onChangePresetCommand("Carotid");
                finish();
            }
            break;
            case R.id.preset_button_thyroid: {
                viewModel.onChangePresetCommand("Thyroid");
                finish();
            }
            break;
            case R.id.preset_button_sat: {
                viewModel.onChangePresetCommand("Subcutaneous_Fat");
                finish();
            }
            break;
            case R.id.preset_button_breast: {
                viewModel.onChangePresetCommand("Breast");
                finish();
            }
            break;
            case R.id.preset_button_joint: {
                viewModel.onChangePresetCommand("MSK");
                finish();
            }
            break;
            case R.id.preset_button_nerve: {
                viewModel.onChangePresetCommand("Nerve");
                finish();
            }
            break;
            case R.id.preset_button_radial: {
                viewModel.onChangePresetCommand("Radial");
                finish();
            }
            break;
            case R.id.preset_button_femoral: {
                viewModel.onChangePresetCommand("Femoral");
                finish();
            }
            break;
            case R.id.preset_button_blood: {
                viewModel.onChangePresetCommand("Jugular");
                finish();
            }
            break;
            case R.id.preset_button_subclavian: {
                viewModel.onChangePresetCommand("Subclavian");
                finish();
            }
            break;
            case R.id.preset_button_popliteal: {
                viewModel.onChangePresetCommand("Popliteal");
                finish();
            }
            break;
            case R.id.preset_button_basilic: {
                viewModel.onChangePresetCommand("Basilic");
                finish();
            }
            break;
        }
    }

    /**
     * 寻找视图
     */
    private void findViews() {
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    /**
     * 设置视图
     */
    private void setViews() {
        textViewNavTitle.setText(R.string.title_activity_preset);
        navBackButton.setOnClickListener(this);

        // 菊花Dialog
        loadingDialog = new LoadingDialog(context);

        // 自定义视图
        circleNavigator = new CircleNavigator(context);
        circleNavigator.setCircleColor(context.getColor(R.color.colorMainTone));
        // A tap on an indicator dot jumps the pager to that page index.
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        // Dismissed only when loadPresetViews applies the newest list; a stale list that loses the
        // race leaves it showing.
        loadingDialog.show();
    }

    /**
     * 设置
     */
    private void setups() {

    }

    // 展示对应的部位
    private void loadPresetViews(final List<String> presets) {
        // Runs on a worker thread. A new list is built on each change and swapped in on the UI
        // thread, so the pages always reflect the latest preset list.
        final ArrayList<View> views = new ArrayList<>();

        // The activity is its click listener, so taps on the page's part buttons come back to
        // onClick.
        final PresetApplicationWomanView womanView = new PresetApplicationWomanView(context);
        womanView.setOnClickListener(this);
        // The page is added only if at least one of its buttons is shown; with no match the
        // adapter gets zero pages and the indicator zero dots.
        if (womanView.showButtonsAndLines(presets)) {
            views.add(womanView);
        }

        final PresetPagerAdapter adapter = new PresetPagerAdapter(views);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reference check against the list the observer saw last: if lists A then B arrive
                // and A's worker ends after B was delivered, A's pages are dropped and only B's
                // get shown.
                if (presets != latestPresets) {
                    return;
                }
                presetViews = views;
                pagerAdapter = adapter;
                // The dot count is set before the navigator is attached, so the indicator draws
                // one dot per page.
                circleNavigator.setCircleCount(presetViews.size());
                magicIndicator.setNavigator(circleNavigator);
                viewPager.setAdapter(pagerAdapter);
                // Binding after setAdapter ties swipes and dot selection to the new page set.
                ViewPagerHelper.bind(magicIndicator, viewPager);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 添加该页面需要观察的属性
     */
    private void addObservers() {
        Observer<List<String>> observer = new Observer<List<String>>() {
            @Override
            public void onChanged(final List<String> presets) { // presets是支持的预设名称列表
                // Set on the UI thread before the worker starts, so the check in loadPresetViews
                // always compares against the newest delivery.
                latestPresets = presets;
                // 创建一个新的线程,减少阻塞主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadPresetViews(presets);
                    }
                }).start();
            }
        };

        // 订阅支持的预设列表,当数据发生变化时当前页面会收到通知
        viewModel.getSupportedPresets().observe(this, observer);
    }
}
