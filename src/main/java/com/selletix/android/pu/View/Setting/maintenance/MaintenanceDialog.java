/*
 * Lets the user lock the app into one of two modes or return it to automatic choice, and stores
 * that choice under the kSP_KEY_CURRENT_MODE preference. The constructor inflates the layout and
 * calls findViews to bind the widgets, then calls setViews, which depends on them. setViews sets
 * row visibility from the stored mode and attaches the click handlers. Each handler writes 0, 1 or
 * 2 to that key and commits it. When HumanVetManager's current mode must change, the handler
 * switches that mode and calls restartApp; when no switch is needed, it shows a tip or just
 * dismisses.
 */
package com.selletix.android.pu.View.Setting.maintenance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.RestartAppTool;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.Utils.Licence.Licence;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

public class MaintenanceDialog extends Dialog {
    private Context context;
    /**
     * Rows for the automatic, lock-human and lock-vet options, whose visibility
     * setLockHumanVetView toggles.
     */
    private RelativeLayout rl_auto,rl_locking_human,rl_locking_vet;
    private Button buttonCancle, button_locking_human, button_locking_vet;
    /**
     * button_auto is a TextView while the two locking controls are Buttons. For the automatic
     * option, only the row rl_auto gets a click listener.
     */
    private TextView button_auto;

    public MaintenanceDialog(Context context) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.maintenance_dialog, null));
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        findViews();
        setViews();
    }

    private void findViews() {
        rl_auto = findViewById(R.id.rl_auto);
        rl_locking_human = findViewById(R.id.rl_locking_human);
        rl_locking_vet = findViewById(R.id.rl_locking_vet);
        buttonCancle = findViewById(R.id.button_cancel);
        button_auto = findViewById(R.id.button_auto);
        button_locking_human = findViewById(R.id.button_locking_human);
        button_locking_vet = findViewById(R.id.button_locking_vet);
    }

    private void setViews() {
        // Visibility is set before the listeners are attached. It reads the stored mode once, so
        // it reflects only the value present when the dialog was created.
        setLockHumanVetView();
        buttonCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rl_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context, R.style.AlertDialogForPua);
                alertDialog.setTitle(context.getString(R.string.maintenance_auto_tips));
                alertDialog.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Writing 0 stores the automatic choice before the probe check decides
                        // whether the current mode must change.
                        SPUtil.saveInt("kSP_KEY_CURRENT_MODE", 0);
                        SPUtil.commit();
                        boolean isTherHumanProbe = false;
                        int probeType = Licence.getInstance().getProbeType();

                        // Only probe type 1 sets isTherHumanProbe. Any other value leads toward
                        // the vet branch below.
                        if (probeType == 1) {
                            isTherHumanProbe = true;
                        }

                        // A restart happens only when the probe result and the current mode
                        // disagree. For example, probe type 1 while not in human mode switches to
                        // human mode and restarts. When they agree, the setting is already saved
                        // and the dialog just closes.
                        if (isTherHumanProbe && !HumanVetManager.getInstance().isCurrentHumanMode()) {
                            HumanVetManager.getInstance().setCurrentToHumanMode();
                            SPUtil.commit();
                            restartApp();
                        } else if (!isTherHumanProbe && HumanVetManager.getInstance().isCurrentHumanMode()) {
                            HumanVetManager.getInstance().setCurrentToVetMode();
                            SPUtil.commit();
                            restartApp();
                        } else {
                            dismiss();
                        }
                    }
                });
                alertDialog.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });
        button_locking_human.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When already in human mode, 1 is stored with no restart needed. Otherwise the
                // user must confirm first, because switching modes restarts the app.
                if (HumanVetManager.getInstance().isCurrentHumanMode()) {
                    SPUtil.saveInt("kSP_KEY_CURRENT_MODE", 1);
                    SPUtil.commit();
                    Toast.makeText(context, context.getString(R.string.human_to_human_tips), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context, R.style.AlertDialogForPua);
                    alertDialog.setTitle(context.getString(R.string.vet_to_human_confirm));
                    alertDialog.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The lock value is saved and committed before restartApp, so it is
                            // persisted ahead of the restart.
                            SPUtil.saveInt("kSP_KEY_CURRENT_MODE", 1);
                            HumanVetManager.getInstance().setCurrentToHumanMode();
                            SPUtil.commit();
                            restartApp();
                        }
                    });
                    alertDialog.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        });
        button_locking_vet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the human lock: 2 is stored directly when already in vet mode; otherwise
                // the switch to vet mode must be confirmed first.
                if (!HumanVetManager.getInstance().isCurrentHumanMode()) {
                    SPUtil.saveInt("kSP_KEY_CURRENT_MODE", 2);
                    SPUtil.commit();
                    Toast.makeText(context, context.getString(R.string.vet_to_vet_tips), Toast.LENGTH_SHORT).show();
                    dismiss();
                } else {
                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context, R.style.AlertDialogForPua);
                    alertDialog.setTitle(context.getString(R.string.human_to_vet_confirm));
                    alertDialog.setPositiveButton(R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SPUtil.saveInt("kSP_KEY_CURRENT_MODE", 2);
                            HumanVetManager.getInstance().setCurrentToVetMode();
                            SPUtil.commit();
                            restartApp();
                        }
                    });
                    // Cancelling leaves the stored value and the current mode unchanged, and this
                    // maintenance dialog stays open.
                    alertDialog.setNegativeButton(R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    private void setLockHumanVetView() {
        // A missing value falls back to kSP_KEY_NOT_SET_MODE, which shows both locking rows and
        // hides the automatic row.
        int mode = SPUtil.getInt("kSP_KEY_CURRENT_MODE", Constants.kSP_KEY_NOT_SET_MODE);
        if (mode == Constants.kSP_KEY_NOT_SET_MODE) {
            rl_locking_human.setVisibility(View.VISIBLE);
            rl_locking_vet.setVisibility(View.VISIBLE);
            rl_auto.setVisibility(View.GONE);
        } else if (mode == Constants.kSP_KEY_HUMAN_MODE) {
            rl_locking_human.setVisibility(View.GONE);
            rl_locking_vet.setVisibility(View.VISIBLE);
            rl_auto.setVisibility(View.VISIBLE);
        } else if (mode == Constants.kSP_KEY_VET_MODE) {
            rl_locking_human.setVisibility(View.VISIBLE);
            rl_locking_vet.setVisibility(View.GONE);
            rl_auto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the switch tip, waits one second, then restarts through RestartAppTool using the
     * application context.
     */
    private void restartApp() {
        // The toast is posted from its own thread with a prepared Looper, so it can appear while
        // the calling thread is blocked by the sleep below.
        new Thread() {
            public void run() {
                Looper.prepare();
                Toast.makeText(context, context.getString(R.string.human_vet_switch_tips), Toast.LENGTH_SHORT).show();
                Looper.loop();
            }
        }.start();
        try {
            // The one-second pause gives the tip time to appear before the restart. An interrupt
            // is only printed, and the restart still follows.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestartAppTool.restartApp(BaseApplication.getContext());
    }


}
