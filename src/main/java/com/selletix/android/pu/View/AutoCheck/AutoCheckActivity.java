/*
 * Runs a device self-check when the screen opens, covering OS version, battery capacity, screen
 * size, CPU name, RAM and storage, and shows each as a row in an AutoCheckAdapter.
 * checkSystemState moves mIndex through the check items and dispatches by index. Each check method
 * records its row and then calls checkSystemState again, so the whole sequence runs synchronously
 * inside onCreate. After the last item a preference flag is set to false and the pass button
 * appears. That button leads to the probe screen if a probe is connected, or to the connect screen
 * otherwise.
 */
package com.selletix.android.pu.View.AutoCheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Device.ConnectActivity;
import com.selletix.android.pu.View.Device.ProbeActivity;

import java.util.Locale;

public class AutoCheckActivity extends BaseActivity {
    private static final String TAG = "AutoCheckActivity";

    private AutoCheckAdapter mAutoCheckAdapter;

    /**
     * Titles for the rows. Their order must match the index cases in checkSystemItemStateByIndex.
     */
    private String[] CHECK_ITEMS;
    /**
     * Index of the current check. It starts at -1 so the first checkSystemState call moves it to
     * 0.
     */
    private int mIndex = -1;
    /**
     * Counts the checks that passed; each check method adds one on success.
     */
    int mPassIndex = 0;

    Button mButtonPass;

    private AppNavButton navBackButton;
    private TextView textViewNavTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_check);

        CHECK_ITEMS = getResources().getStringArray(R.array.items_to_check);

        mButtonPass = findViewById(R.id.button_pass);
        // Stays hidden until the check chain finishes.
        mButtonPass.setVisibility(View.INVISIBLE);

        // The adapter must exist before checkSystemState runs, because each check writes its row
        // into it.
        showCheckedList();
        checkSystemState();

        mButtonPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceManager.getInstance().isProbeConnected()) {
                    gotoProbeActivity();
                } else {
                    gotoConnectActivity();
                }
            }
        });


        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);

        textViewNavTitle.setText(R.string.system_check);
        navBackButton.setVisibility(View.GONE);
    }

    private void gotoProbeActivity() {
        Intent startIntent = new Intent(this, ProbeActivity.class);
        // The probe screen gets the "bool" extra. finish() removes this screen, so pressing back
        // does not return to it.
        startIntent.putExtra("bool", true);
        startActivity(startIntent);

        finish();
    }

    private void gotoConnectActivity() {
        startActivity(new Intent(this, ConnectActivity.class));

        finish();
    }


    private void showCheckedList() {
        ListView listViewCheckList = findViewById(R.id.auto_check_list_view);
        mAutoCheckAdapter = new AutoCheckAdapter(this);
        listViewCheckList.setAdapter(mAutoCheckAdapter);
    }

    private void checkSystemState() {
        // With 6 items, indices 0 to 5 run. When mIndex is 5, the next call finds 5 >= 5, stores
        // false under "PUAutocheck" and shows the pass button.
        if (mIndex >= CHECK_ITEMS.length - 1) {
            SPUtil.saveBoolean("PUAutocheck", false);

            mButtonPass.setVisibility(View.VISIBLE);
        } else {
            mIndex ++;
            checkSystemItemStateByIndex(mIndex);
        }
    }

    private void checkSystemItemStateByIndex(int index) {
        // Indices above 5 fall to default, which does not call checkSystemState, so the chain
        // stops there and the pass button stays hidden.
        switch (index) {
            case 0:
                checkSystemVersion(index);
                break;
            case 1:
                checkBarreryTotal(index);
                break;
            case 2:
                checkScreenSize(index);
                break;
            case 3:
                checkCPUVersion(index);
                break;
            case 4:
                checkRAMTotal(index);
                break;
            case 5:
                checkROMTotal(index);
                break;
            default:
                break;
        }
    }

    /**
     * function to show the check item of SystemVersion
     * 当前版本 > 7.9时,则为合格
     */
    private void checkSystemVersion(int index) {
        double systemVersion;
        try {
            // A version string that is not a plain number, such as "8.1.0", throws and counts as
            // 0, so the check fails. "8.1" and "10" pass.
            systemVersion = Double.parseDouble(SystemUtil.getSystemVersion());
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            systemVersion = 0;
        }

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index], SystemUtil.getSystemVersion(), AutoCheckItem.State.CHECKING);
        // The adapter keeps this same object, so setting mState afterwards changes the row the
        // next time the list draws.
        mAutoCheckAdapter.updateItemState(item);

        if (systemVersion > 7.9) {
            item.mState = AutoCheckItem.State.PASS;
            mPassIndex ++;
        } else {
            item.mState = AutoCheckItem.State.FATAL;
        }

        checkSystemState();
    }

    /**
     * function to show the check item of BarreryTotal
     * 当前设备总电量 >= 2000时,则为合格
     */
    private void checkBarreryTotal(int index) {
        double capacity = SystemUtil.getBatteryTotal(this);

        // Readings below 1001 are replaced by getBatteryCapacity divided by 1000. A reading of
        // 3000000 becomes 3000, which then passes the 2000 threshold.
        if (capacity < 1001) {
            capacity = SystemUtil.getBatteryCapacity(this) / 1000.0;
        }

        // The value is rounded to a whole number for display, but the comparison below uses the
        // unrounded value.
        String batteryTotal = String.format(Locale.ENGLISH, "%.0f", capacity);

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index], batteryTotal + " mAh", AutoCheckItem.State.CHECKING);
        mAutoCheckAdapter.updateItemState(item);

        if (capacity >= 2000) {
            item.mState = AutoCheckItem.State.PASS;
            mPassIndex ++;
        } else {
            item.mState = AutoCheckItem.State.FATAL;
        }

        checkSystemState();
    }

    /**
     * function to show the check item of ScreenTotal
     * 当前设备总屏幕大小 >= 4.0时,则为合格
     */
    private void checkScreenSize(int index) {
        double physicsScreenSize = SystemUtil.getPhysicsScreenSize(this);
        // Shown to one decimal, so 5.46 becomes "5.5". The pass test reads the size again and
        // compares it with 4.0.
        String screenSize = String.format(Locale.ENGLISH, "%.1f", physicsScreenSize);

        if (isPhysicsScreenSizePass()) {
            mPassIndex++;
        }

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index],
                screenSize + " " + getResources().getString(R.string.inch),
                isPhysicsScreenSizePass() ? AutoCheckItem.State.PASS : AutoCheckItem.State.FATAL);
        mAutoCheckAdapter.updateItemState(item);

        checkSystemState();
    }

    /**
     * function to show the check item of CPUVersion
     * 根据是否能够识别出CPU型号,来判断其合格性
     */
    private void checkCPUVersion(int index) {
        if (isCPUPass()) {
            mPassIndex++;
        }

        // When the chain reaches its end, checkSystemState makes the button visible whatever was
        // set here.
        mButtonPass.setVisibility(isCPUPass() ? View.VISIBLE : View.INVISIBLE);

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index],
                SystemUtil.getCPUName(),
                isCPUPass() ? AutoCheckItem.State.PASS : AutoCheckItem.State.FATAL);
        mAutoCheckAdapter.updateItemState(item);

        checkSystemState();
    }

    /**
     * function to show the check item of RAMTotal
     * 总内存 >= 2G时,则为合格
     */
    private void checkRAMTotal(int index) {
        if (isRAMPass()) {
            mPassIndex++;
        }

        mButtonPass.setVisibility(isRAMPass() ? View.VISIBLE : View.INVISIBLE);

        // Double.toString gives forms like "3.0", so the row reads "3.0 GB".
        String titleRAM = Double.toString(SystemUtil.getTotalRAM(this));

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index],
                titleRAM + " GB",
                isRAMPass() ? AutoCheckItem.State.PASS : AutoCheckItem.State.FATAL);
        mAutoCheckAdapter.updateItemState(item);

        checkSystemState();
    }

    /**
     * function to show the check item of ROMTotal
     * 总ROM >= 16G时,则为合格
     */
    private void checkROMTotal(int index) {
        if (isROMPass()) {
            mPassIndex++;
        }

        // The size is shown to one decimal. isROMPass applies the 16 threshold to the same
        // formatSize result.
        double totalROM = SystemUtil.formatSize(SystemUtil.getTotalROM());
        String titleROM = String.format(Locale.ENGLISH, "%.1f", totalROM);

        AutoCheckItem item = new AutoCheckItem(index, CHECK_ITEMS[index],
                titleROM + " GB",
                isROMPass() ? AutoCheckItem.State.PASS : AutoCheckItem.State.FATAL);
        mAutoCheckAdapter.updateItemState(item);

        checkSystemState();
    }

    /**
     * Passes at 2 or more, in the units getTotalRAM returns, which the row labels as GB.
     */
    private boolean isRAMPass() {
        double totalROM = SystemUtil.getTotalRAM(this);
        return totalROM >= 2;
    }

    private boolean isROMPass() {
        double totalROM = SystemUtil.formatSize(SystemUtil.getTotalROM());
        return totalROM >= 16;
    }

    /**
     * Any CPU name that can be read passes; only a null name fails.
     */
    private boolean isCPUPass() {
        String cpuName = SystemUtil.getCPUName();
        return cpuName != null;
    }

    private boolean isPhysicsScreenSizePass() {
        double physicsScreenSize = SystemUtil.getPhysicsScreenSize(this);
        return physicsScreenSize >= 4.0;
    }
}
