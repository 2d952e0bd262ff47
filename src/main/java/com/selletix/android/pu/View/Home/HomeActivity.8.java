package com.selletix.android.pu.View.Home;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Model.Home.UltraShowControl;
import com.selletix.android.pu.Model.Home.UltrasonicMode;
import com.selletix.android.pu.Model.Patient.PUPatient;
import com.selletix.android.pu.Model.Patient.PUVet;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.NavTitleButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.Name.NameComponent;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Patient.VetManager;
import com.selletix.android.pu.View.Home.blines.BLinesView;
import com.selletix.android.pu.View.Home.imt.RTIMTView;
import com.selletix.android.pu.ViewModel.Home.HomeViewModel;
import com.google.android.material.navigation.NavigationView;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                          DrawerLayout.DrawerListener,
                                                          View.OnClickListener,
                                                          BodyArrowCommentView.OnTouchDownListener,
                                                          UltrasonicGestureView.IUltrasonicGestureView,
                                                          SeekBar.OnSeekBarChangeListener,
                                                          RadioGroup.OnCheckedChangeListener,
                                                          UltrasonicUnit.IListener,
                                                          H2thCircleButtonsView.IListener,
                                                          H3thCircleButtonsView.IListener,
                                                          HGroupAutoBladder.IListener,
                                                          USAdjustPWAngleView.IListener,
                                                          TGCSeekView.IListener,
                                                          RTIMTView.RTIMTListener{

    private final static String TAG;

    private HomeViewModel mViewModel = null;
    private UltrasonicUnit mCurrentUnit; //当前超声图控件--为四图之一或者单图
    private UltrasonicMode mCurrentUltrasonicMode = new UltrasonicMode();//当前超声模式状态
    private UltrasonicUnit mUnitLT, mUnitRT, mUnitLB, mUnitRB;//左上/右上/左下/右下4个超声图控件

    private UltraShowControl mUltraShowControl = new UltraShowControl();//二三级按钮组显示状态控制参数

    /*两级按钮组*/
    private H2thCircleButtonsView mSecondCircleButtonsView;
    /*B-lines*/
    private BLinesView bLineView;

    private NavTitleButton mPatientIDButton;

    // NIM
    private NIMView mNIMView;

    private Context mContext;

    /*当前超声图布局变化时，记录其尺寸并通知ViewModel*/
    private View.OnLayoutChangeListener mCurrentUnitOnLayoutChangeListener;


    /**
     * Created once and cached so that the same listener object is added in onSetCurrentUnit and
     * removed in onUnsetCurrentUnit; a fresh instance each call would never be removed and would
     * keep firing for old units.
     */
    private View.OnLayoutChangeListener getmCurrentUnitOnLayoutChangeListener() {
        if (mCurrentUnitOnLayoutChangeListener == null) {
            mCurrentUnitOnLayoutChangeListener = new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Reads the size of whichever unit is current when the layout changes, not of
                    // v, then records it as the unit's origin size before passing it to the
                    // ViewModel.
                    int width = mCurrentUnit.getWidth();
                    int height = mCurrentUnit.getHeight();
                    mCurrentUnit.originW = width;
                    mCurrentUnit.originH = height;
                    mViewModel.onContainerSizeChangedCommand(width, height);
                }
            };
        }
        return mCurrentUnitOnLayoutChangeListener;
    }


    /**
     * Must run before mCurrentUnit is reassigned, because it detaches the listener from the unit
     * that is still current. All four units lose their selection marks, so the new one starts from
     * a clean state.
     */
    private void onUnsetCurrentUnit() {
        mCurrentUnit.removeOnLayoutChangeListener(getmCurrentUnitOnLayoutChangeListener());
        mUnitLT.markSelected(false);
        mUnitRT.markSelected(false);
        mUnitLB.markSelected(false);
        mUnitRB.markSelected(false);
        mUnitLT.setSelectState(false);
        mUnitRT.setSelectState(false);
        mUnitLB.setSelectState(false);
        mUnitRB.setSelectState(false);
    }


    /**
     * Call only after mCurrentUnit points at the new unit. Requesting layout on the parent forces
     * a layout pass, so the listener fires and the ViewModel gets the new unit's size right away.
     */
    private void onSetCurrentUnit() {
        mCurrentUnit.addOnLayoutChangeListener(getmCurrentUnitOnLayoutChangeListener());
        mCurrentUnit.getParent().requestLayout();
        mCurrentUnit.setHomeViewModel(mViewModel);
        mCurrentUnit.setSelectState(true);
    }

    // biopsy dialog
    AlertDialog msgBiopsyDialog;
    BiopsyGearSelectDialog biopsyGearSelectDialog;

    private void showBiopsyGearChoiceDialog() {
        LogUtils.f(TAG, " showBiopsyGearChoiceDialog");

        // The dialog and its listeners are built only once and then reused on later calls.
        if (biopsyGearSelectDialog == null) {

            biopsyGearSelectDialog = new BiopsyGearSelectDialog(mContext,mViewModel.initBiopsy());
            biopsyGearSelectDialog.setListener(new BiopsyGearSelectDialog.IListener() {

                @Override
                public void onClickConfirmButton() {
                    // Turns the gear index last stored by onGearChanged into the gear key that is
                    // sent to the ViewModel below.
                    Constants.currentBiopsyGearValue = mViewModel.initBiopsy().getKeyByIndex(Constants.currentBiopsyGear);
                    biopsyGearSelectDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogForPua);
                    builder.setMessage(R.string.verify_biopsy);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Dismisses any earlier confirmation dialog before its reference is
                    // overwritten, so no dialog is left on screen with no handle.
                    hideBiopsyMessageDialog();
                    msgBiopsyDialog = builder.create();
                    msgBiopsyDialog.show();

                    mViewModel.clickBiopsyGearCommand(Constants.currentBiopsyGearValue);
                }

                @Override
                public void onClickCancelButton() {
                    biopsyGearSelectDialog.dismiss();
                }

                @Override
                public void onGearChanged(int currentBiopsyGear) {
                    Constants.currentBiopsyGear = currentBiopsyGear;
                }
            });
            // Fires on every dismissal, whether from confirm, cancel or
            // hideBiopsyGearChoiceDialog, so the ViewModel is always told that the choice dialog
            // has closed.
            biopsyGearSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mViewModel.onDismissBiopsyChoicesDialog();
                }
            });
        }
        biopsyGearSelectDialog.show();
    }

    private void hideBiopsyGearChoiceDialog() {
        if (biopsyGearSelectDialog != null && biopsyGearSelectDialog.isShowing()) {
            biopsyGearSelectDialog.dismiss();
        }
    }


    private void hideBiopsyMessageDialog() {
        if (msgBiopsyDialog != null && msgBiopsyDialog.isShowing()) {
            msgBiopsyDialog.dismiss();
        }
    }


    private void refreshFunctionControl() {
        SideMenuCell cellSavePreset = findViewById(R.id.side_menu_save_preset);
        SideMenuCell cellExport = findViewById(R.id.side_menu_export);
        SideMenuCell cellWorklist = findViewById(R.id.side_menu_worklist);
        SideMenuCell cellGuide = findViewById(R.id.side_menu_guide);

        // The China SonoEye build hides preset saving, export and worklist.
        boolean isChinaSonoEyeStandard = FunctionControlManager.getInstance().isUIFunction_China_SonoEye();

        cellSavePreset.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        cellExport.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        cellWorklist.setVisibility(isChinaSonoEyeStandard ? View.GONE : View.VISIBLE);
        // The worklist also needs DICOM, so it stays hidden if either check fails.
        if (!FunctionControlManager.getInstance().isUIFunction_DICOM_Enabled()) {
            cellWorklist.setVisibility(View.GONE);
        }

        if (mSecondCircleButtonsView != null) {
            mSecondCircleButtonsView.setUltrasonicMode(mCurrentUltrasonicMode);
        }
        mViewModel.onLicenceFunctionStateChanged();


        //冻结状态下保留已开启的功能，不做关闭
        if (!mViewModel.isFreezed()) {
            closeFunctionsIfNeeded();
        }

        // refresh bLines
        if (bLineView.getVisibility() == View.VISIBLE || mUltraShowControl.showBLineseView) {
            if (!FunctionControlManager.getInstance().isUIFunction_Lung_Enabled()) {
                mViewModel.stopBLinesAnalysis();
            }
        }


        if (FunctionControlManager.getInstance().isUIFunction_SonoRemote_Enabled()) {
            showNeteaseRemote(true);

        } else {
            // The room is closed only when the NIM session reports success, before the remote
            // entry is hidden.
            if (NIMView.getIsSuccess()) {
                mNIMView.closeRoom();
            }
            showNeteaseRemote(false);
        }
    }

    private void closeFunctionsIfNeeded() {
        //Mode-D
        if (mCurrentUltrasonicMode.haveModeDPrepare() && !FunctionControlManager.getInstance().isDisplayMode_ModeD_Enabled()) {
            mViewModel.onClickModeBButtonCommand();
        }
        //SuperNeedle
        if(mUltraShowControl.showSuperNeedle) {
            boolean isSuperNeedleEnabled = FunctionControlManager.getInstance().isUIFunction_SupperNeedle_Enabled();
            // Super needle stays allowed without its own licence when the China SonoEye build has
            // biopsy enabled and human mode is active.
            boolean isChinaBlitz = FunctionControlManager.getInstance().isUIFunction_China_SonoEye() && FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled() && HumanVetManager.getInstance().isCurrentHumanMode();
            isSuperNeedleEnabled = isSuperNeedleEnabled || isChinaBlitz;
            if (!isSuperNeedleEnabled) mViewModel.supperNeedleCommand(false);
        }
        //Biopsy
        if(mUltraShowControl.showBiopsyView && !FunctionControlManager.getInstance().isUIFunction_Biospy_Enabled()) {
            // Biopsy is on screen without a licence, so the last confirmed gear value is sent
            // again to the ViewModel.
            mViewModel.clickBiopsyGearCommand(Constants.currentBiopsyGearValue);
        }
        //SonoAV
        if (mUltraShowControl.showArteryVein)
        {
            if (!FunctionControlManager.getInstance().isUIFunction_SonoAV_Enabled()) {
                mViewModel.onCloseSonoAV();
            }
        }

    }

    private void showPatientIDOrMRN(String title){
        // An empty title leaves the button's text as it was.
        if (TextUtils.isEmpty(title)){
            return;
        }

        String showName="";
        if (HumanVetManager.getInstance().isCurrentHumanMode()){
            PUPatient patient = PatientManager.getInstance().getPatient(title);
            int patientIDDisplayType = CommonSettings.getMrnIdDisplay();
            // 0 shows MRN, 1 shows worklist ID or uuid, 2 shows the formatted name. Any other
            // value sets the button to an empty string.
            switch (patientIDDisplayType){
                case 0://MRN
                    showName=patient.mrn;
                    break;
                case 1 ://ID from worklist
                    if (!TextUtils.isEmpty(patient.idFromWorklist)){
                        showName = patient.idFromWorklist;
                    }else {
                        showName = patient.uuid;
                    }
                    break;
                case 2 ://Name
                    NameComponent nameComponent = new NameComponent(patient);
                    showName = nameComponent.formattedName();
                    break;
            }
        }else {
            PUVet vet = VetManager.getInstance().getVet(title);
            int vetIDDisplayType = CommonSettings.getMrnIdDisplay();
            // Vet records use the worklist ID, or the uuid when it is empty, for both 0 and 1.
            // Only 2 shows a name.
            switch (vetIDDisplayType){
                case 0://ID
                    if (!TextUtils.isEmpty(vet.idFromWorklist)){
                        showName = vet.idFromWorklist;
                    }else {
                        showName = vet.uuid;
                    }
                    break;
                case 1 ://ID
                    if (!TextUtils.isEmpty(vet.idFromWorklist)){
                        showName = vet.idFromWorklist;
                    }else {
                        showName = vet.uuid;
                    }
                    break;
                case 2 ://Name
                    showName = vet.showName();
                    break;
            }
        }

        mPatientIDButton.setText(showName);
    }

}
