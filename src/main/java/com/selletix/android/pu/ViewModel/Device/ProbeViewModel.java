/*
 * Builds the list of probes with their exam presets and switches probe or preset when the user
 * taps. fetchProbesCommand has to run first: it refills itemModels and records the current probe
 * UUID and preset name, which the click handlers compare against and updateSelection uses to set
 * the selected flags before posting the list. Probe and preset state itself lives in DeviceManager
 * and ControlStub, which each call reads or changes.
 */
package com.selletix.android.pu.ViewModel.Device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selletix.android.pu.Model.Probe.ProbeItemModel;
import com.selletix.android.pu.Model.Probe.ProbeRVIItemModel;
import com.selletix.android.pu.Model.UserDefinePreset.PresetManager;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Probe.ProbeSelectionInfo;
import com.selletix.android.pu.Utility.Resource;
import com.selletix.android.pu.Utils.Helper.LoadUtils;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.ArrayList;
import java.util.List;

public class ProbeViewModel extends ViewModel {

    private static final String TAG = "ProbeViewModel";


    private MutableLiveData<List<ProbeItemModel>> mItemModels;

    private DeviceManager deviceManager = DeviceManager.getInstance();

    /**
     * The same list instance is cleared, refilled and posted each time, so observers always
     * receive one reference whose contents have changed.
     */
    List<ProbeItemModel> itemModels;

    /**
     * These are null until fetchProbesCommand gets past the probe check, and updateSelection calls
     * contentEquals on them, so they must be set before it runs.
     */
    String currentProbeUUID;
    String currentProbePresetName;

    public ProbeViewModel() {
        itemModels = new ArrayList<>();

        mItemModels = new MutableLiveData<>();
    }

    public LiveData<List<ProbeItemModel>> getItemModels() {return mItemModels;}

    public void fetchProbesCommand() {

        // 触发查询命令
        itemModels.clear();

        // 首先要确认有没有探头
        if(ControlStub.ControlStubInterface().getProbeParas().getProbe(DeviceManager.getInstance().HWcode().getValue()) == null) {
            // 说明没有加载到数据信息，此时发生了异常
            mItemModels.postValue(itemModels);
            // Posting the now empty list makes the view show no probes rather than stale entries.
            return;
        }

        // 准备发送指令
        boolean humanMode = HumanVetManager.getInstance().isCurrentHumanMode();
        boolean usbCcnnect = Resource.isUSBConnected();
        // The preset manager gets the human or vet mode, USB state and probe name before the list
        // is rebuilt.
        PresetManager.getInstance().setParameters(humanMode, usbCcnnect);
        PresetManager.getInstance().setProbeName(deviceManager.getProbeRealName());

        // 开始重新填充数据
        for(ProbeSelectionInfo info : deviceManager.getProbeSelectionInfos()) {
            ProbeSelectionInfo selectionInfo = info;

            ProbeItemModel itemModel = new ProbeItemModel();
            itemModel.probe_UUID = selectionInfo.probeUUID();
            itemModel.probe_name = selectionInfo.probeShowName();
            // Falls back to probeShowName when the real show name is empty.
            itemModel.probe_show_name = selectionInfo.probeRealShowName().isEmpty()? selectionInfo.probeShowName():selectionInfo.probeRealShowName();
            itemModel.probe_type = selectionInfo.probeType();

            List<ProbeRVIItemModel> presets = new ArrayList<>();
            // Presets keep the order of probeExamModes, so a preset index from the view maps
            // straight into probe_presets.
            for(String examMode : selectionInfo.probeExamModes()){
                ProbeRVIItemModel cellItem = new ProbeRVIItemModel();
                cellItem.preset_name = examMode;

                presets.add(cellItem);
            }

            itemModel.probe_presets = presets;

            itemModels.add(itemModel);
        }

        currentProbeUUID = ControlStub.ControlStubInterface().getProbeParas().getProbePara().probeUUID();
        currentProbePresetName = deviceManager.getCurProbeExamMode();

        updateSelection();
    }

    /**
     * A probe tap chooses the preset at index 0 of that probe.
     */
    public void onClickProbeCommand(int  position) {
        // 默认选择第一个应用
        onClickProbePresetCommand(position, 0);
    }

    public void onClickProbePresetCommand(int position, int probePreset) {

        // 切换前恢复缓冲区状态
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().restoreByProbeSet();
        // Buffers and colour map are restored before any comparison, so this happens even when the
        // same preset is tapped again.
        ControlStub.ControlStubInterface().getDataTransInterface().getSonoBuffers().checkSwapBack();
        DeviceManager.getInstance().getColorMapAssembly().checkSwapBack();

        // position and probePreset must be valid indexes into the list built by the last
        // fetchProbesCommand.
        ProbeItemModel item = itemModels.get(position);
        ProbeRVIItemModel item2 = item.probe_presets.get(probePreset);

        LogUtils.f( TAG, "preset switch begin, probe name: " + currentProbeUUID + "  preset name: " + currentProbePresetName);

        // 进行比对
        if(item.probe_UUID.equals(currentProbeUUID)) {
            // 探头相同，还要比对应用
            if(item2.preset_name.contentEquals(currentProbePresetName)) {
                // 已经选择好的应用，重新设置当前模式
                deviceManager.setCurProbeExamMode(currentProbePresetName );
            } else {
                // 进行模式切换
                currentProbePresetName = item.probe_presets.get(probePreset).preset_name;
                deviceManager.setCurProbeExamMode(currentProbePresetName);
            }

            updateSelection();
        } else {
            // 探头不同，需要进行选择
            // 先选择探头
            // The preset is applied and the marks refreshed only when the probe change succeeds.
            boolean changed = deviceManager.selectProbe(item.probe_UUID);
            // 选择成功后再切换模式
            if(changed) {
                // When selectProbe returns false none of this runs: current UUID and preset stay
                // as they were and nothing is posted.
                currentProbeUUID = item.probe_UUID;
                currentProbePresetName = item.probe_presets.get(probePreset).preset_name;
                deviceManager.setCurProbeExamMode(currentProbePresetName);

                updateSelection();
            }
        }

        LogUtils.f( TAG, "selected probe name:" + currentProbeUUID + "  preset name:" + currentProbePresetName, true);
    }

    private void updateSelection() {
        for(ProbeItemModel itemModel : itemModels) {
            // A probe is marked when its UUID matches; a preset only when its probe is marked and
            // its name matches. With probes A (Abd, Card) and B (Abd) and current A/Abd, only A
            // and A's Abd are marked, not B's Abd.
            if(currentProbeUUID.contentEquals(itemModel.probe_UUID)) {
                itemModel.selected = true;
            } else {
                itemModel.selected = false;
            }

            // 设定选择
            for(ProbeRVIItemModel item2 : itemModel.probe_presets) {
                if(itemModel.selected && currentProbePresetName.contentEquals(item2.preset_name)) {
                    item2.selected = true;
                } else {
                    item2.selected = false;
                }
            }
        }

        // 重新数据刷新
        mItemModels.postValue(itemModels);
        // The static LoadUtils.sra is refreshed from DeviceManager after every selection update.
        LoadUtils.sra = deviceManager.getSRA();
    }
}
