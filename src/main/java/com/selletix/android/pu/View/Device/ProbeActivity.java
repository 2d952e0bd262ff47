/*
 * Shows the connected probes and their presets as a horizontally snapping list, and switches to a
 * preset when the user taps one. onCreate first runs a chain of gates (battery discharge check,
 * missing probe parameters, device binding, probe licence) that may redirect and finish before any
 * layout is set. It then offers a one-time FPGA update prompt, reconciles the human/veterinary
 * mode with the probe, and wires the list to ProbeViewModel, whose LiveData list drives the
 * adapter, the page indicator and the hint views. onResume schedules the probe fetch and registers
 * the disconnect receiver that onPause unregisters.
 */
package com.selletix.android.pu.View.Device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Probe.ProbeItemModel;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.PUPRecyclerView;
import com.selletix.android.pu.Utils.CustomView.SimpleCircleIndicator;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.View.Home.HomeActivity;
import com.selletix.android.pu.View.Licence.SoftwareLeaseDetailActivity;
import com.selletix.android.pu.View.Setting.CheckBatteryDischargeActivity;
import com.selletix.android.pu.View.Setting.FpgaUpdateActivity;
import com.selletix.android.pu.ViewModel.Device.ProbeViewModel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

/**
 * 探头列表页
 */
public class ProbeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preference key holding the app language in use at the last preset selection; a mismatch on
     * the next selection triggers the restack done in onPresetClick.
     */
    private static final String kPreProbeLanguage = "kPreProbeLanguage";
    // define result code of finish() & onActivityResult()
    private static final int kResultCode = 616;
    /**
     * Read from the "bool" intent extra; when true, the back button is hidden, back presses are
     * ignored and choosing a preset always opens HomeActivity.
     */
    private boolean not_from_home;
    // log tag
    private static final String TAG = "ProbeActivity";
    // nav bar
    private TextView textViewNavTitle;
    private AppNavButton navBackButton;
    // probes recycle view
    private PUPRecyclerView recyclerView;
    private ProbeRecycleViewAdapter recycleViewAdapter;
    // data source
    private ProbeViewModel viewModel;
    private TextView textViewTips;
    /**
     * Number of probe items in the last list update; the scroll listener only drives the page
     * indicator when it exceeds one.
     */
    private int count = 0;
    SimpleCircleIndicator simpleCircleIndicator;
    /**
     * Static, so the FPGA update prompt is shown at most once per process even if this activity is
     * created again.
     */
    public static boolean been_shown;

    private TextView textViewUnsupported;
    private RelativeLayout layoutCover;
    /**
     * The activity itself, kept so the anonymous listeners can build intents with it.
     */
    private Context context;

    /**
     * Asset folder holding per-type FPGA images, listed as update/<type>.
     */
    private static final String AssertPath = "update/";
    /**
     * File-name suffix used to filter FPGA images, and stripped before their names are parsed.
     */
    private static final String tail = ".bin";

    /**
     * Each early return below happens before setContentView, so no view field is assigned on those
     * paths. The order of the checks decides which redirect wins when several conditions hold at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonSettings.getAutoBatteryDischargeWhenProbeConnected()) {
            Intent intent = new Intent(this, CheckBatteryDischargeActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // Without probe parameters the app is restarted; the splash background covers the empty
        // window until then.
        if (ControlStub.ControlStubInterface().getProbeParas() == null) {
            getWindow().setBackgroundDrawableResource(R.drawable.background_splash);
            RestartAppTool.restartApp(this);
            return;
        }

        if (!BaseApplication.getInstance().checkDeviceBindingPass()){
            Intent intent = new Intent(this, BindingDeviceActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // 检查软件授权
        Intent intent = getIntent();
        // A false licence result means this activity has already started another screen and
        // finished.
        if (intent != null){
            if (!checkProbeLicence()){
                return;
            }
        }

        // isUpdateFPGA compares the probe's reported FPGA version with the SD-card or bundled
        // image. OK opens the update screen; cancel only closes the dialog.
        if (!been_shown) {
            if (isUpdateFPGA()){
                been_shown = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogForPua);
                builder.setMessage(R.string.fpga_update_alert);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoFpgaUpdateActivity();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }

        boolean current_is_human_mode = HumanVetManager.getInstance().isCurrentHumanMode();
        // A licence probe type of 1 counts as human mode here.
        boolean current_probe_is_human_mode = Licence.getInstance().getProbeType() == 1;
        LogUtils.f(TAG, "current_is_human_mode:" + current_is_human_mode + ", current_probe_is_human_mode:" + current_probe_is_human_mode);
        // Stored mode 0 follows the probe: when the app's mode differs from the probe's, it
        // switches mode and requests an app restart. Modes 1 and 2 force human and veterinary mode
        // regardless of the probe. Setup below still runs after a restart request.
        int app_mode = SPUtil.getInt("kSP_KEY_CURRENT_MODE", 0);
        if (app_mode == 0){
            if (current_is_human_mode) {
                if (!current_probe_is_human_mode) {
                    // change to veterinary now . (human to vect)
                    HumanVetManager.getInstance().setCurrentToVetMode();
                    SPUtil.commit();
                    RestartAppTool.restartApp(BaseApplication.getContext());
                }
            } else {
                if (current_probe_is_human_mode) {
                    // change to human now. (vet to human)
                    HumanVetManager.getInstance().setCurrentToHumanMode();
                    SPUtil.commit();
                    RestartAppTool.restartApp(BaseApplication.getContext());
                }
            }
        }

        // current mode is veterinary mode
        if (app_mode == 2){
            // change to veterinary now .
            HumanVetManager.getInstance().setCurrentToVetMode();
            SPUtil.commit();
        }

        // current mode is human mode
        if (app_mode == 1){
            // change to human now.
            HumanVetManager.getInstance().setCurrentToHumanMode();
            SPUtil.commit();
        }

        setContentView(R.layout.activity_probe);
        context = this;

        if (intent != null) {
            not_from_home = intent.getBooleanExtra("bool", false);
        }

        // The ViewModel is scoped to this activity's ViewModelStore, so it survives this
        // activity's configuration changes.
        viewModel = new ViewModelProvider(
                ProbeActivity.this.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())
        ).get(ProbeViewModel.class);

        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        navBackButton.setVisibility(not_from_home?View.INVISIBLE:View.VISIBLE);
        textViewNavTitle.setText(R.string.title_activity_probe);
        navBackButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycleview_probe);
        simpleCircleIndicator = findViewById(R.id.simple_indicator);
        textViewUnsupported = findViewById(R.id.textview_unsupported);
        layoutCover = findViewById(R.id.layout_cover);
        // The cover starts hidden and is shown only when a preset is picked, just before this
        // activity finishes.
        layoutCover.setVisibility(View.GONE);


        textViewTips = findViewById(R.id.textview_tips);
        recycleViewAdapter = new ProbeRecycleViewAdapter(this);
        recycleViewAdapter.setOnItemClickListener(new ProbeRecycleViewAdapter.OnItemClickListener() {
            @Override
            public void onPresetClick(int probeIndex, int presetIndex) {
                layoutCover.setVisibility(View.VISIBLE);
                viewModel.onClickProbePresetCommand(probeIndex, presetIndex);

                // With no stored value, the previous language defaults to en, so the first
                // selection under any other language takes the restack path.
                String preLanguage = SPUtil.getString(kPreProbeLanguage, LanguageManager.LocalLanguage.en.toString());
                String currentLanguage = LanguageManager.getInstance().getCurrentAppLanguage().toString();
                if (!currentLanguage.contentEquals(preLanguage))
                {
                    LogUtils.d("Language", "finishActivitysExceptProbe ");
                    SPUtil.saveString(kPreProbeLanguage, currentLanguage);
                    BaseApplication.getInstance().finishActivitysExceptProbe ();
                    Intent intent = new Intent (context, HomeActivity.class);
                    startActivity (intent);
                }
                else if (not_from_home)
                {
                    LogUtils.d("Language", "not_from_home ");
                    Intent intent = new Intent (context, HomeActivity.class);
                    startActivity (intent);
                }

                Intent intent = new Intent ();
                intent.setAction("android.intent.action.pu.preset.changed");
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onProbeClick(int position) {
                viewModel.onClickProbeCommand(position);
            }
        });
        recyclerView.setAdapter(recycleViewAdapter);
        // A one-row horizontal grid combined with PagerSnapHelper makes each probe item snap into
        // place like a page.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition(); // 获取第一个可见 itemView 的位置
                if (count > 1){
                    // Passes the first visible position, a zero offset and the horizontal delta to
                    // the indicator.
                    simpleCircleIndicator.onPageScrolled(firstVisibleItem, 0, dx);
                }
            }
        });

        addObservers();
        LogUtils.f(TAG, "on create not from home:" + not_from_home);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.f(TAG, "onDestroy", true);
    }

    /**
     * Ignored entirely when not_from_home is true; otherwise returns kResultCode with "bool" set
     * to false to the caller.
     */
    @Override
    public void onBackPressed() {
        if (not_from_home) {
            return;
        }
        LogUtils.f(TAG, "back pressed");
        Intent intent = new Intent();
        intent.putExtra("bool", false);
        setResult(kResultCode, intent);
        finish();
    }

    /**
     * Any USB or Wi-Fi disconnect broadcast received while registered sends the user to
     * ConnectActivity and closes this screen.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.contentEquals("android.intent.action.pu.usbdisconnected") || action.contentEquals("android.intent.action.pu.wifidisconnected")) {
                    Intent usb_intent = new Intent(context, ConnectActivity.class);
                    context.startActivity(usb_intent);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // The fetch runs 500 ms after every resume. Registering here and unregistering in onPause
        // keeps the receiver active only while the activity is in the foreground.
        super.onResume();
        // delay to auto fetch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.fetchProbesCommand();
            }
        }, 500);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.pu.usbdisconnected");
        intentFilter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(this.broadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Only the nav back button is handled; it behaves exactly like the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The observer is bound to this activity's lifecycle; a null list only shows the unsupported
     * message.
     */
    private void addObservers() {
        Observer<List<ProbeItemModel>> listObserver = new Observer<List<ProbeItemModel>>() {
            @Override
            public void onChanged(List<ProbeItemModel> itemModels) {
                if (itemModels != null) {
                    recycleViewAdapter.setData(itemModels);
                    recycleViewAdapter.notifyDataSetChanged();
                    count = itemModels.size();
                    simpleCircleIndicator.setPageNum(count);

                    int paddingH = 0;
                    // With paddingH at 0, each item is the full RecyclerView width, so freeSpace =
                    // width − n·width. For a width of 800: 0 items give 800, padded 400 on each
                    // side; 1 item gives 0 and 2 items give −800, and both take the else branch.
                    // Before layout, getWidth returns 0, so freeSpace is 0.
                    float itemWidthWithMarginH = recyclerView.getWidth() - paddingH;
                    int freeSpace = (int) (recyclerView.getWidth() - (itemModels.size() * itemWidthWithMarginH));
                    if (freeSpace > 0) {
                        recyclerView.setPadding((freeSpace + paddingH) / 2, 0, freeSpace / 2, 0);
                    } else {
                        // Clears the padding and scrolls to the selected item. If several items
                        // are selected the last one wins; with none selected it scrolls to
                        // position 0.
                        int index = 0;
                        int i = 0;
                        recyclerView.setPadding(0, 0, 0, 0);
                        for (ProbeItemModel itemModel : itemModels) {
                            if (itemModel.selected) {
                                index = i;
                            }
                            i++;
                        }
                        recyclerView.scrollToPosition(index);
                    }

                    // 8 and 0 are the values of View.GONE and View.VISIBLE. The swipe tip and
                    // indicator appear only with two or more probes, and the unsupported text
                    // appears only for an empty list.
                    int visibility = 8;
                    if (itemModels.size() > 1)
                        visibility = 0;
                    textViewTips.setVisibility(visibility);
                    simpleCircleIndicator.setVisibility(visibility);
                    visibility = itemModels.size() > 0 ? View.GONE : View.VISIBLE;
                    textViewUnsupported.setVisibility(visibility);
                }else {
                    textViewUnsupported.setVisibility(View.VISIBLE);
                }
            }
        };
        viewModel.getItemModels().observe(this, listObserver);
    }

    /**
     * Has three outcomes. When the probe id is null or empty, or the probe carries no licence, it
     * falls back to overall Licence validity and opens the FPGA update screen if that fails. A
     * licensed probe is checked against its own key, and an expired key opens
     * SoftwareLeaseDetailActivity. Every false return has already started another activity and
     * finished this one.
     */
    public boolean checkProbeLicence(){
        String current_key = DeviceManager.getInstance().probeId().getValue();
        if(current_key == null || current_key.equals("")){
            if (Licence.getInstance().isValid()){
                return true;
            }
            else {
                LogUtils.f(TAG, "checkProbeLicence can not get id, is not valid, goto update");
                gotoFpgaUpdateActivity();
                return false;
            }
        }
        if (!DeviceManager.getInstance().IsProbeWithLicence()){
            if (Licence.getInstance().isValid()){
                return true;
            }
            else {
                LogUtils.f(TAG, "checkProbeLicence without license, is not valid, goto update");
                gotoFpgaUpdateActivity();
                return false;
            }
        }

        // Replaces the probe id held in current_key with the licence's current key, which is then
        // logged with its validity time.
        current_key = Licence.getInstance().getCurrentKey();
        LogUtils.f(TAG, "probe Key: " + current_key + "; valid of time: " + Licence.getInstance().getProbeValidTime(current_key));
        if (!Licence.getInstance().isValidProbe(current_key)){
            LogUtils.f(TAG, "new probe, but out of date");
            Intent intent = new Intent(this, SoftwareLeaseDetailActivity.class);
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    /**
     * Puts app_already_expired=true on the intent and finishes this activity, so backing out of
     * the update screen does not return here.
     */
    private void gotoFpgaUpdateActivity(){
        Intent intent = new Intent(this, FpgaUpdateActivity.class);
        intent.putExtra("app_already_expired", true);
        startActivity(intent);
        finish();
    }

    /**
     * Built when the activity instance is constructed, from StorageManager's external path
     * followed by fpga/.
     */
    String sdPath = StorageManager.getInstance().getExternalPath() + "/fpga/";

    /**
     * Returns false when the current or bundled version is empty, or when their types differ.
     * Otherwise it decides by whether each string contains an uppercase T: neither or both use
     * compareVersion, only the current gives true, only the latest gives false. For example, 5.2.7
     * against 5.2.9 is true, and 5T.2.9 against 5.2.1 is true.
     */
    private boolean isUpdateFPGA(){
        String current = DeviceManager.getInstance().fpgaVersion().getValue();
        if (TextUtils.isEmpty(current)) return false;

        String latest = getAppFPGAVersion(current);
        if (TextUtils.isEmpty(latest)) return false;

        String current_type = extractTypeFromVersion(current);
        String latest_type = extractTypeFromVersion(latest);
        if (!current_type.equals(latest_type)) return false;

        boolean current_unser_test = current.contains("T");
        boolean latest_under_test = latest.contains("T");
        if (!current_unser_test && !latest_under_test){
            if (compareVersion(current, latest)){
                return true;
            }
            else {
                return false;
            }
        }
        else if (current_unser_test && !latest_under_test){
            return true;
        }
        else if (current_unser_test && latest_under_test){
            if (compareVersion(current, latest)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return  false;
        }
    }

    /**
     * Only the second and third dot-separated fields are compared, as integers; the first is the
     * type, already matched by the caller. Returns true only when latest is strictly newer: x.2.7
     * against x.3.0 gives true, and equal fields give false. Any missing field or non-numeric
     * part, such as a T inside those fields, returns false.
     */
    private boolean compareVersion(String current, String latest){
        try {
            String [] current_parts = current.split("\\.");
            int minor_current = Integer.parseInt(current_parts[1]);
            int patch_current = Integer.parseInt(current_parts[2]);

            String [] latest_parts = latest.split("\\.");
            int minor_latest = Integer.parseInt(latest_parts[1]);
            int patch_latest = Integer.parseInt(latest_parts[2]);

            if (minor_latest > minor_current) return  true;
            else if (minor_latest < minor_current) return false;
            else {
                if (patch_latest > patch_current) return true;
                else return false;
            }
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * The kSP_KEY_FPGA_IN_SD flag chooses between .bin files in sdPath and assets under
     * update/<type>. In both cases only the first entry returned is parsed, and an empty string
     * means nothing usable was found. File.listFiles gives no guaranteed order.
     */
    private String getAppFPGAVersion(String current){
        boolean current_in_sd = SPUtil.getBoolean("kSP_KEY_FPGA_IN_SD", false);
        String result = "";
        if (current_in_sd){
            File root_folder = new File(sdPath);
            if (!root_folder.exists()) return result;
            File[] bin_files = root_folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    File file = new File(dir, name);
                    return file.isFile() && name.endsWith(tail);
                }
            });
            if (bin_files != null && bin_files.length > 0){
                String first_bin = bin_files[0].getName();
                result = extractVersion(first_bin);
            }
            else {
                return result;
            }
        }
        else {
            // The asset subfolder is named by the current version's type, so only images for the
            // probe's own type are considered.
            String current_model = extractTypeFromVersion(current);
            AssetManager assetManager = this.getAssets();
            String assertName = AssertPath + current_model;
            String[] bin_names = null;
            try{
                bin_names = assetManager.list(assertName);
            }
            catch (IOException e){
                // A listing failure is printed and then treated like an empty folder.
                e.printStackTrace();
            }
            if (bin_names != null && bin_names.length > 0) {
                result = extractVersion(bin_names[0]);
            }
            else {
                return result;
            }
        }

        return result;
    }

    /**
     * Expects prefix_major_minor_patch.bin; for example, img_5_2_9.bin becomes 5.2.9. Any other
     * count of underscore parts gives an empty string.
     */
    private String extractVersion(String bin) {
        bin = bin.replace(tail, "");
        String[] parts = bin.split("_");
        if (parts.length == 4) {
            String major = parts[1];
            String minor = parts[2];
            String patch = parts[3];
            return major + "." + minor + "." + patch;
        }
        return "";
    }

    /**
     * Requires exactly three dot-separated fields and returns the first with uppercase T removed,
     * or else lowercase t removed: 5T.2.9 gives 5. Any other shape returns an empty string.
     */
    private String extractTypeFromVersion(String version) {
        String[] parts = version.split("\\.");
        if (parts.length == 3) {
            String type = parts[0];
            if (type.contains("T")) {
                return type.replace("T", "");
            }else if (type.contains("t")) {
                return type.replace("t", "");
            }
            else {
                return type;
            }
        }
        return "";
    }

    /**
     * Applies the same T/t stripping to the second underscore part of a .bin name, after the
     * suffix is removed: img_5T_2_9.bin gives 5.
     */
    private String extractTypeFromFileName(String bin) {
        bin = bin.replace(tail, "");
        String[] parts = bin.split("_");
        if (parts.length == 4) {
            String type = parts[1];
            if (type.contains("T")) {
                return type.replace("T", "");
            }else if (type.contains("t")){
                return type.replace("t", "");
            }
            else {
                return type;
            }
        }
        return "";
    }
}
