/*
 * Sets up and tears down three native obstetric detectors from seven bundled models. init resolves
 * a path for each model under a sonoob folder in the app files directory and copies the assets
 * there once per instance. It then initialises the BPD/HC, FHL and AC detectors in that order, and
 * release frees all three.
 */
package com.selletix.android.pu.Stub.ImageDataStub;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.Helper.FileOperator;

import java.io.File;

// 产科自动检测
public class SonoOBDetection {

    private static final String FOLDER_NAME = "sonoob";
    private boolean hasCopy;

    public void init(){
        // 分割腹围
        String ac_seg_model_path = getDestFile("ac_seg.mnn");
        // 分割双顶径内缘
        String bpd_seg_inner_model_path = getDestFile("bpd_seg_inner.mnn");
        // 分割双顶径外缘
        String bpd_seg_outter_model_path = getDestFile("bpd_seg_outter.mnn");
        // 一级模型
        String det_model_path = getDestFile("bpdac_step1.mnn");
        // 二级模型
        String seg_model_path = getDestFile("bpdac_step2.mnn");
        // 自动查找股骨图像
        String fhl_det_model_path = getDestFile("fhl_det.mnn");
        // 自动查找股骨
        String fhl_seg_model_path = getDestFile("fhl_seg.mnn");
        // The copy runs only on the first init of an instance, while the three native inits run on
        // every call.
        if (!hasCopy){
            hasCopy = true;
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "ac_seg.mnn", ac_seg_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "bpd_seg_inner.mnn", bpd_seg_inner_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "bpd_seg_outter.mnn", bpd_seg_outter_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "bpdac_step1.mnn", det_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "bpdac_step2.mnn", seg_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "fhl_det.mnn", fhl_det_model_path);
            FileOperator.moveAssFileToStorage(FOLDER_NAME + File.separator + "fhl_seg.mnn", fhl_seg_model_path);
        }

        // bpdac_step1 is shared: it is the first argument here and again to sonoACInit, so both
        // detectors load the same detection model.
        CInterface.sonoBpdHcInit(det_model_path, bpd_seg_inner_model_path,
                bpd_seg_outter_model_path, 0.7f, 0.6f);
        // FHL takes the segmentation model before the detection model, the reverse of the other
        // two inits.
        CInterface.sonoFHLInit(fhl_seg_model_path, fhl_det_model_path, 0.6f, 0.8f);
        CInterface.sonoACInit(det_model_path, ac_seg_model_path, 0.5f, 0.6f);
    }

    public void release(){
        ControlStub.ControlStubInterface().getCInterface().sonoBpdHcRelease();
        ControlStub.ControlStubInterface().getCInterface().sonoFHLRelease();
        ControlStub.ControlStubInterface().getCInterface().sonoACRelease();
    }

    /**
     * 返回模型文件路径，如果不存在folder则会自动创建
     */
    private String getDestFile(String fileName){
        String modelFolder = BaseApplication.getContext().getFilesDir()
                + File.separator + FOLDER_NAME + File.separator;
        File file = new File(modelFolder);
        // The folder is created on first use, and each of the seven calls in init checks it again;
        // e.g. fhl_seg.mnn resolves to the files directory, then sonoob, then fhl_seg.mnn.
        if (!file.exists()){
            file.mkdirs();
        }
        return modelFolder + fileName;
    }
}
