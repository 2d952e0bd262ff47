/*
 * Edits one DICOM worklist server entry (nickname, local and remote AE titles, host, port, alias,
 * timeout, charset and which patient id field applies) and can test the connection before saving.
 * Each field is bound both ways to WorklistSettingViewModel: TextWatchers push typed text into the
 * view model, and LiveData observers write view-model values back into the fields with the watcher
 * detached. Confirm validates the fields and then adds or updates the entry. Test configures the
 * DICOM interface, runs the connection check on a worker thread and reports the result through a
 * main-thread Handler that closes a display-sized lock dialog. onCreate must call findViews,
 * setViews and addObservers in that order.
 */
package com.selletix.android.pu.View.Worklist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.CInterface;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Stub.Dicom.DicomInterface;
import com.selletix.android.pu.Utility.Util;
import com.selletix.android.pu.Utils.Constants;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Worklist.WorklistManager;
import com.selletix.android.pu.View.Share.CommonMessageDialog;
import com.selletix.android.pu.ViewModel.Worklist.WorklistSettingViewModel;
import com.selletix.android.pu.ViewModel.Worklist.WorklistSettingViewModelFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorklistSettingActivity extends BaseActivity implements View.OnClickListener
{
    private static final String                      TAG             = WorklistSettingActivity.class.getSimpleName();
    /**
     * Message codes sent from the test thread to handler; handleMessage acts only on these two
     * values.
     */
    private static final int                         CONNECTED_SUCCESS      = 2;
    private static final int                         DICOM_CONNECTED_FAILD  = 3;
    /**
     * Bounds used by the timeout watcher: typed values are clamped into 0..9999, and an empty
     * field stores 300 in the view model.
     */
    private static final int                         TIMEOUT_MIN     = 0;
    private static final int                         TIMEOUT_DEFAULT = 300;
    private static final int                         TIMEOUT_MAX     = 9999;

    /**
     * Set only by showLockDialog on tablets while a connection test runs; it tells handleMessage
     * to restore current_orientation.
     */
    private              boolean                     keepOrientation = false;
    /**
     * Orientation requested before the test locked the screen, saved so handleMessage can put it
     * back.
     */
    private              int                         current_orientation;
    private              WorklistSettingViewModel    viewModel;
    /**
     * Read from the "worklist_id" extra and passed to the view model factory; it is null when the
     * intent carries no such extra.
     */
    private              String                      worklist_id;
    /**
     * True when the "worklist_bool" extra is set; it selects addWorklist over updateWorklist on
     * confirm. It defaults to false, which means edit mode.
     */
    private              boolean                     from_new;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * worker thread's results are handled on the UI thread, where dismissing and showing dialogs
     * is allowed.
     */
    private              Handler                     handler         = new Handler()
    {
        @Override
        public void handleMessage(@NonNull Message msg)
        {
            super.handleMessage(msg);
            // The saved orientation is restored before the switch, so it happens for any message
            // while a test is pending, not just the two handled codes.
            if (keepOrientation)
            {
                setRequestedOrientation(current_orientation);
            }
            switch (msg.what)
            {
                case CONNECTED_SUCCESS:
                    keepOrientation = false;
                    // lockScreenDialog is non-null here because showLockDialog created it before
                    // the test thread that sends these messages was started.
                    lockScreenDialog.dismiss();
                    showTestSuccessDialog();
                    break;
                case DICOM_CONNECTED_FAILD:
                    keepOrientation = false;
                    lockScreenDialog.dismiss();
                    showTestFailureDialog(Constants.kPUDestination_DICOM_CONNECTED_FAILD);
                    break;
            }
        }
    };
    private              TextView                    textViewNavTitle;
    private              AppNavButton                navBackButton;
    private              EditText                    editTextNickName;
    private              EditText                    editTextLocalAETitle;
    private              EditText                    editTextRemoteAETitle;
    private              EditText                    editTextHost;
    private              EditText                    editTextPort;
    private              EditText                    editTextAlias;
    private              EditText                    editTextTimeout;
    private              Button                      buttonConfirm;
    private              Button                      buttonTest;
    private              Button                      buttonCancel;
    private              Spinner                     spinnerCharset;
    private              RadioGroup                  radioGroupIdApplyFor;
    private              LinearLayout                llPatientId;
    /**
     * Created lazily by the first test and reused for later tests; it blocks input while the
     * connection check runs.
     */
    private              Dialog                      lockScreenDialog;
    /**
     * Holds the activity itself; it is used for toasts, dialogs, the adapter and the navigation
     * intent.
     */
    private              Context                     context;
    private InputFilter           specialCharFilter;
    /**
     * The watchers are kept in fields so that each observer in addObservers can detach and
     * reattach the same instance around its setText.
     */
    private TextWatcher           textWatcherNickName;
    private TextWatcher           textWatcherLocalAETitle;
    private TextWatcher           textWatcherRemoteAETitle;
    private TextWatcher           textWatcherHost;
    private TextWatcher           textWatcherPort;
    private TextWatcher           textWatcherAlias;
    private TextWatcher           textWatcherTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_worklist_setting);

        context = this;

        // A missing intent leaves worklist_id null and from_new false, so the view model is built
        // for a null id in edit mode.
        Intent intent = getIntent();
        if (null != intent)
        {
            worklist_id = intent.getStringExtra("worklist_id");
            from_new = intent.getBooleanExtra("worklist_bool", false);
        }

        // The factory passes worklist_id to the view model. Because the view model comes from this
        // activity's store, it outlives configuration changes and keeps edits across rotation.
        viewModel = new ViewModelProvider(getViewModelStore(),
                new WorklistSettingViewModelFactory(worklist_id)).get(WorklistSettingViewModel.class);

        findViews();

        setViews();

        // Observers are added last because they reattach the watchers built in setViews; once the
        // activity starts, LiveData delivers the current values and fills the fields.
        addObservers();

        LogUtils.f(TAG, "onCreate");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops any queued test result so that handleMessage does not touch dialogs after the
        // activity is gone. The worker thread also checks isDestroyed before posting.
        handler.removeCallbacksAndMessages(null);
        if (lockScreenDialog != null) lockScreenDialog.dismiss();
        LogUtils.f(TAG, "onDestroy", true);
    }

    @Override
    public void onClick(View v)
    {
        // Built before the switch because the back, cancel and confirm paths all return to the
        // worklist list. The test path never uses it.
        Intent intent = new Intent(context, WorklistActivity.class);
        switch (v.getId())
        {
            case R.id.nav_back_button:
            case R.id.button_cancel:
                // Back and cancel share the navigation, but only cancel asks the view model to
                // discard the edits.
                if (v.getId() == R.id.button_cancel)
                {
                    LogUtils.f(TAG, "on cancel clicked");
                    viewModel.cancelWorklistInformations();
                }
                // finish runs before startActivity, so this screen leaves the back stack and the
                // list opens fresh with the slide-out animation.
                this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                startActivity(intent);
                break;
            case R.id.button_confirm:
                LogUtils.f(TAG, "on confirm clicked");
                // Saving happens only when checkParamsLegal passes; on failure it has already
                // shown a toast naming the first bad field.
                if (checkParamsLegal())
                {
                    if (from_new) // 新建
                    {
                        // For a new entry the nickname is checked for duplicates against
                        // WorklistManager before adding. A duplicate shows a toast and keeps the
                        // user on this screen.
                        if (WorklistManager.getInstance().checkNickNameExist(editTextNickName.getText().toString()))
                        {
                            Toast.makeText(context, R.string.TipsWorklistNickNameExist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        viewModel.addWorklist();
                    }
                    else // 更新
                    {
                        // For an existing entry, updateWorklist reports a rejected save as false,
                        // and the same duplicate-nickname toast is shown without leaving.
                        if (!viewModel.updateWorklist())
                        {
                            Toast.makeText(context, R.string.TipsWorklistNickNameExist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    this.finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    startActivity(intent);
                }
                break;
            case R.id.button_test:
                LogUtils.f(TAG, "on test clicked");
                if (checkParamsLegal())
                {
                    // Field values are read on the UI thread and captured as finals, because the
                    // worker thread must not read the EditTexts.
                    final String localAETitle = editTextLocalAETitle.getText().toString();
                    final String remoteAETitle = editTextRemoteAETitle.getText().toString();

                    final String host = editTextHost.getText().toString();
                    final String port = editTextPort.getText().toString();
                    // The lock dialog is shown before any DICOM calls, and on tablets it also pins
                    // the orientation, so the screen stays locked until handleMessage dismisses
                    // it.
                    showLockDialog();
                    DicomInterface dicomInterface = ControlStub.ControlStubInterface().getDicomInterface();
                    dicomInterface.setDicomServerIP(host);
                    dicomInterface.setDicomServerPort(port);
                    String timeout = editTextTimeout.getText().toString();
                    // Host, port and the timeout text are handed to the DICOM interface on the UI
                    // thread before the worker starts. The timeout is passed as the raw field
                    // text, which may be empty.
                    dicomInterface.setOptTimeout(timeout);
                    // The connection check blocks, so it runs off the UI thread; every outcome,
                    // including an exception, reaches handler as one of the two message codes.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try {
                                Message message = new Message();
                                // Both titles are stored first; IsConnect then takes the
                                // server's host and port.
                                DeviceManager.getInstance().setDicomFileElements("OptAeTitle", localAETitle);
                                DeviceManager.getInstance().setDicomFileElements("OptAcTitle", remoteAETitle);
                                boolean isConnected = CInterface.IsConnect(host, port);
                                if (isConnected)
                                {
                                    message.what = CONNECTED_SUCCESS;
                                    // On success the worker waits one second before posting, so
                                    // the lock dialog stays up at least that long after a fast
                                    // connection.
                                    Thread.sleep(1000);
                                    // If the activity was destroyed during the check or the sleep,
                                    // no message is posted; onDestroy has already dismissed the
                                    // lock dialog.
                                    if (isDestroyed()) return;
                                    handler.sendMessage(message);
                                }
                                else
                                {
                                    if (isDestroyed()) return;
                                    message.what = DICOM_CONNECTED_FAILD;
                                    handler.sendMessage(message);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                // Any exception from the DICOM calls or the sleep is reported as a
                                // connection failure unless the activity is gone.
                                if (!isDestroyed()) handler.sendEmptyMessage(DICOM_CONNECTED_FAILD);
                            }
                        }
                    };
                    thread.start();
                }
                break;
        }
    }

    /**
     * 检测参数是否合法
     */
    private boolean checkParamsLegal()
    {
        // The checks run in order and stop at the first failure with its own toast. An empty host,
        // for example, gets server_addr_empty_alert rather than host_invalid_tip. Nickname, alias
        // and timeout are not checked, and the port is checked only for emptiness.
        String localAETitle = editTextLocalAETitle.getText().toString();
        String remoteAETitle = editTextRemoteAETitle.getText().toString();
        String host = editTextHost.getText().toString();
        String port = editTextPort.getText().toString();
        if (TextUtils.isEmpty(localAETitle))
        {
            Toast.makeText(getContext(), getString(R.string.local_ae_title_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(remoteAETitle))
        {
            Toast.makeText(getContext(), getString(R.string.remote_ae_title_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(host))
        {
            Toast.makeText(getContext(), getString(R.string.server_addr_empty_alert), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The format check runs only on a non-empty host, as decided by Util.isValidHostAddress.
        if (!Util.isValidHostAddress(host))
        {
            Toast.makeText(getContext(), getString(R.string.host_invalid_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(port))
        {
            Toast.makeText(getContext(), getString(R.string.port_empty_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void findViews()
    {
        // Every view used by setViews and addObservers is looked up here, so this must run first.
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        editTextNickName = findViewById(R.id.edittext_nickname);
        editTextLocalAETitle = findViewById(R.id.edittext_local_AE_title);
        editTextRemoteAETitle = findViewById(R.id.edittext_remote_AE_title);
        editTextHost = findViewById(R.id.edittext_host);
        editTextPort = findViewById(R.id.edittext_port);
        editTextAlias = findViewById(R.id.edittext_alias);
        editTextTimeout = findViewById(R.id.et_value_timeout);
        buttonConfirm = findViewById(R.id.button_confirm);
        buttonTest = findViewById(R.id.button_test);
        buttonCancel = findViewById(R.id.button_cancel);
        spinnerCharset = findViewById(R.id.spinner_charset);
        radioGroupIdApplyFor = findViewById(R.id.radiogroup_patient_id);
        llPatientId = findViewById(R.id.ll_patient_id);
    }

    private void setViews()
    {
        // On phones showing Spanish, the nav title is shrunk to 18sp. Tablets and other languages
        // keep the layout's size.
        if (!BaseApplication.getInstance().isTablet() && LanguageManager.getInstance().isCurrentAppLanguageSpanish())
            textViewNavTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        navBackButton.setOnClickListener(this);
        buttonConfirm.setOnClickListener(this);
        buttonTest.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);

        // Drops input that consists of a single line break
        specialCharFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // matches() needs the whole inserted text to be exactly one newline. Typing Enter
                // inserts "\n" and is dropped by returning "", while a paste of "a\nb" does not
                // match and is kept because null accepts the source unchanged.
                Pattern pattern = Pattern.compile("[\n]");
                Matcher matcher = pattern.matcher(source.toString());
                if (matcher.matches())
                {
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces the field's whole filter array, so this single filter is the one
        // these four fields keep. Host, port and timeout get no filter.
        editTextNickName.setFilters(new InputFilter[]{specialCharFilter});
        editTextRemoteAETitle.setFilters(new InputFilter[]{specialCharFilter});
        editTextLocalAETitle.setFilters(new InputFilter[]{specialCharFilter});
        editTextAlias.setFilters(new InputFilter[]{specialCharFilter});

        // The patient id choice is shown only in human mode; otherwise the row is hidden and the
        // view model keeps whatever idApplyFor value it already has.
        if (!HumanVetManager.getInstance().isCurrentHumanMode())
        {
            llPatientId.setVisibility(View.GONE);
        }

        textWatcherNickName = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke copies the full field text into the view model, so it always
                // holds the current text for add, update and cancel.
                viewModel.setNickName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherLocalAETitle = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                viewModel.setLocalAETitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherRemoteAETitle = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                viewModel.setRemoteAETitle(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherHost = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                viewModel.setHost(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherPort = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                viewModel.setPort(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherAlias = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                viewModel.setAlias(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };

        textWatcherTimeout = new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // An empty field stores 300 in the view model while the field itself stays empty,
                // so saving an empty timeout uses the default.
                if (!s.toString().isEmpty())
                {
                    int value;
                    try
                    {
                        // Text that is not an int, such as "99999999999", which overflows, falls
                        // into the catch and is treated as 10000, so it is clamped like any value
                        // above the maximum.
                        value = Integer.parseInt(s.toString());
                    }
                    catch (NumberFormatException e)
                    {
                        value = TIMEOUT_MAX + 1;
                    }
                    if (value > TIMEOUT_MAX)
                    {
                        viewModel.setTimeout(String.valueOf(TIMEOUT_MAX));
                        // Writing "9999" back while this watcher is attached re-enters
                        // onTextChanged. The second pass parses 9999, which is in range, so it
                        // stops there. For example, typing "12345" ends as "9999" in both the
                        // field and the view model.
                        editTextTimeout.setText(String.valueOf(TIMEOUT_MAX));
                    }
                    else if (value < TIMEOUT_MIN)
                    {
                        // A parsed negative value such as "-5" is replaced by "0" in both places,
                        // using the same re-entry path as the upper clamp.
                        viewModel.setTimeout(String.valueOf(TIMEOUT_MIN));
                        editTextTimeout.setText(String.valueOf(TIMEOUT_MIN));
                    }
                    else
                    {
                        viewModel.setTimeout(s.toString());
                    }
                }
                else
                {
                    viewModel.setTimeout(String.valueOf(TIMEOUT_DEFAULT));
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Strips one leading zero per call once the text is longer than one character:
                // "05" becomes "5", while a lone "0" is kept. The replace re-triggers the watcher
                // with the shorter text.
                if (s.toString().length() > 1 && s.toString().startsWith("0"))
                {
                    s.replace(0, 1, "");
                }
                // Moves the cursor to the end, because setText and replace above can leave it at
                // the start.
                editTextTimeout.setSelection(editTextTimeout.getText().length());
            }
        };

        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter
                .createFromResource(context, R.array.dicom_charset_arrays, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCharset.setAdapter(arrayAdapter);
        // The initial selection comes from the view model before the listener is attached; the
        // charset observer may set it again later.
        spinnerCharset.setSelection(viewModel.getMCharset());

        spinnerCharset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                viewModel.setCharset(position);
                // The selected item view can be null, so the color is only applied when it exists.
                if (view != null)
                {
                    // The cast holds because simple_spinner_item is a single TextView layout.
                    TextView textView = (TextView) view;
                    textView.setTextColor(getColor(R.color.colorMainTone));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        radioGroupIdApplyFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Maps the two radio buttons to the strings "patient_id" and "mrn" stored in the
                // view model; any other id leaves it unchanged.
                switch (checkedId)
                {
                    case R.id.radiobutton_patient_id:
                        viewModel.setIdApplyFor("patient_id");
                        break;
                    case R.id.radiobutton_mrn:
                        viewModel.setIdApplyFor("mrn");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void addObservers()
    {
        Observer<String> nickNameObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                // The watcher is detached during setText so the value coming from the view model
                // is not echoed back into it through onTextChanged. Each observer below follows
                // the same pattern.
                editTextNickName.removeTextChangedListener(textWatcherNickName);
                editTextNickName.setText(s);
                editTextNickName.addTextChangedListener(textWatcherNickName);
            }
        };
        viewModel.getNickName().observe(this, nickNameObserver);

        Observer<String> localAETitleObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextLocalAETitle.removeTextChangedListener(textWatcherLocalAETitle);
                editTextLocalAETitle.setText(s);
                editTextLocalAETitle.addTextChangedListener(textWatcherLocalAETitle);
            }
        };
        viewModel.getLocalAETitle().observe(this, localAETitleObserver);

        Observer<String> remoteAETitleObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextRemoteAETitle.removeTextChangedListener(textWatcherRemoteAETitle);
                editTextRemoteAETitle.setText(s);
                editTextRemoteAETitle.addTextChangedListener(textWatcherRemoteAETitle);
            }
        };
        viewModel.getRemoteAETitle().observe(this, remoteAETitleObserver);

        Observer<String> hostObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextHost.removeTextChangedListener(textWatcherHost);
                editTextHost.setText(s);
                editTextHost.addTextChangedListener(textWatcherHost);
            }
        };
        viewModel.getHost().observe(this, hostObserver);

        Observer<String> portObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextPort.removeTextChangedListener(textWatcherPort);
                editTextPort.setText(s);
                editTextPort.addTextChangedListener(textWatcherPort);
            }
        };
        viewModel.getPort().observe(this, portObserver);

        Observer<String> worklistAliasObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextAlias.removeTextChangedListener(textWatcherAlias);
                editTextAlias.setText(s);
                editTextAlias.addTextChangedListener(textWatcherAlias);
            }
        };
        viewModel.getAlias().observe(this, worklistAliasObserver);

        Observer<String> timeoutObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                editTextTimeout.removeTextChangedListener(textWatcherTimeout);
                // A null timeout shows 300 and also writes 300 into the view model, so the stored
                // value matches the field. The write happens while the watcher is detached.
                if (s != null)
                {
                    editTextTimeout.setText(s);
                }
                else
                {
                    editTextTimeout.setText(String.valueOf(TIMEOUT_DEFAULT));
                    viewModel.setTimeout(String.valueOf((TIMEOUT_DEFAULT)));
                }
                editTextTimeout.addTextChangedListener(textWatcherTimeout);
            }
        };
        viewModel.getTimeout().observe(this, timeoutObserver);

        // Declared as a raw Observer but created as Observer<Integer>; the Integer value is used
        // directly as the spinner position.
        Observer charsetObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                spinnerCharset.setSelection(integer);
            }
        };
        viewModel.getCharset().observe(this, charsetObserver);

        Observer<String> idApplyForObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String s)
            {
                // Only the exact string "mrn" selects the MRN button. Null and any other value
                // select patient id. When the checked button changes, check fires the listener
                // from setViews, which writes the matching string back to the view model.
                if (s != null)
                {
                    if (s.equals("mrn"))
                    {
                        radioGroupIdApplyFor.check(R.id.radiobutton_mrn);
                    }
                    else
                    {
                        radioGroupIdApplyFor.check(R.id.radiobutton_patient_id);
                    }
                }
                else
                {
                    radioGroupIdApplyFor.check(R.id.radiobutton_patient_id);
                }
            }
        };
        viewModel.getIdApplyFor().observe(this, idApplyForObserver);
    }


    private void showTestSuccessDialog()
    {
        String description = context.getResources().getString(R.string.worklist_test_success);
        CommonMessageDialog messageDialog = new CommonMessageDialog(context);
        messageDialog.setTitleString(context.getResources().getString(R.string.des_test_success));
        messageDialog.setMessage(description);
        messageDialog.setMessageIcon(R.drawable.ic_right_green_24dp);
        // The positive button gets a null listener; the dialog only reports success and the user
        // stays on this screen.
        messageDialog.setPositiveBtn(context.getResources().getString(R.string.destination_continue), null);
        messageDialog.show();
    }

    private void showTestFailureDialog(int failureCode)
    {
        // Maps a failure code to its message. In this class, handleMessage only ever passes the
        // DICOM connection code; an unmatched code leaves the message null.
        String description = null;
        if (failureCode == Constants.kPUDestination_HOST_DIR_ERROR)
        {
            description = context.getResources().getString(R.string.des_test_fail_host);
        }
        if (failureCode == Constants.kPUDestination_USERNAME_PASSWORD_ERROR)
        {
            description = context.getResources().getString(R.string.des_test_fail_auth);
        }
        if (failureCode == Constants.kPUDestination_DICOM_CONNECTED_FAILD)
        {
            description = context.getResources().getString(R.string.des_test_fail_dicom_storage);
        }
        CommonMessageDialog messageDialog = new CommonMessageDialog(context);
        messageDialog.setTitleString(context.getResources().getString(R.string.des_test_fail));
        messageDialog.setMessage(description);
        messageDialog.setMessageIcon(R.drawable.ic_x_red_24dp);
        messageDialog.setPositiveBtn(context.getResources().getString(R.string.ConfirmButtonTitle), null);
        messageDialog.show();
    }

    /**
     * name: showLockDialog
     * description: 建立导出dialog
     */
    private void showLockDialog()
    {
        // The dialog is built once and reused for later tests. It is not cancelable, so back and
        // outside taps cannot close it while the worker thread runs.
        if (lockScreenDialog == null)
        {
            lockScreenDialog = new Dialog(context, R.style.theme_dialog_lockscreen);
            lockScreenDialog.setCancelable(false);
        }
        // On tablets the orientation is locked and keepOrientation is set. handleMessage restores
        // the orientation and clears keepOrientation when the test ends.
        if (BaseApplication.getInstance().isTablet())
        {
            current_orientation = getRequestedOrientation();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            keepOrientation = true;
        }
        lockScreenDialog.show();

        // The content view is inflated and set again on every call, sized to the display's current
        // width and height so it covers the screen in the orientation in use at that moment.
        View lockScreenView = LayoutInflater.from(context).inflate(R.layout.dialog_exporting_lock_screen, null);
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        lockScreenDialog.setContentView(lockScreenView, layoutParams);

    }

}
