/*
 * Lets the user change the password of one doctor account, reset that password, or delete the
 * account. It works through a DoctorEditViewModel built for the doctor id taken from the launching
 * intent or, failing that, for the doctor who is currently logged in. onCreate builds the view
 * model, then finds the views, wires the listeners, and subscribes to the model's LiveData. That
 * data sets the title and user name, and decides whether the password switch, the reset button and
 * the delete button can be used. Password entry shows only while the change-password switch is on,
 * and the confirm button checks both fields before passing the password to the model. Reset and
 * delete each open a confirmation dialog that calls the model and acts on its boolean result.
 */
package com.selletix.android.pu.View.Doctor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.StringUtil;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.ViewModel.Doctor.DoctorEditViewModel;
import com.selletix.android.pu.ViewModel.Doctor.DoctorEditViewModelFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DoctorEditActivity extends BaseActivity implements View.OnClickListener , CompoundButton.OnCheckedChangeListener{

    private static final String TAG = DoctorEditActivity.class.getSimpleName();

    private TextView textViewNavTitle;
    private AppNavButton navBackButton, navConfirmButton;

    private EditText editTextUserName ;
    private EditText editTextPassword ;
    private EditText editTextPasswordConfirm ;
    private TextView textViewInputTip ;
    private Button buttonResetPassword ;
    private Switch changePasswordSwitch ;
    private Button deleteUserButton ;

    private Context context ;

    /**
     * Id of the doctor being edited; it is set once in onCreate and passed to the view model
     * factory.
     */
    private String doctor_id ;
    private DoctorEditViewModel viewModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_edit);

        Intent intent = getIntent();
        if( intent != null ){
            doctor_id = intent.getStringExtra("doctor_id");
        }
        // When there is no intent or no "doctor_id" extra, the screen edits the doctor who is
        // currently logged in.
        if( doctor_id == null ){
            doctor_id = DoctorManager.getInstance().currentDoctor().uuid ;
        }

        context = this ;

        DoctorEditViewModelFactory factory = new DoctorEditViewModelFactory( doctor_id );
        viewModel = factory.create( DoctorEditViewModel.class );

        // findViews must run first, because setViews and the observers use the view fields it
        // fills.
        findViews();
        setViews();
        addObservers();

        LogUtils.f(TAG, "onCreate did: " + doctor_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.f( TAG , "onDestroy" , true );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                finish();
                break ;
            case R.id.nav_confirm_button:
                // With the switch off, the confirm button is invisible, and a click that reaches
                // here does nothing.
                if( changePasswordSwitch.isChecked() ){
                    // Clears any earlier message, so the tip line shows only the result of this
                    // attempt.
                    textViewInputTip.setText("");

                    // Hides the soft keyboard, skipping any view whose window token is null,
                    // because hideSoftInputFromWindow needs a token.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if( editTextPassword.getWindowToken() != null ){
                        imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    if( editTextPasswordConfirm.getWindowToken() != null ){
                        imm.hideSoftInputFromWindow(editTextUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    String password = editTextPassword.getText().toString() ;
                    String passwordConfirm = editTextPasswordConfirm.getText().toString() ;

                    // The password must be 6 to 20 word characters (letters, digits or underscore)
                    // and must also pass StringUtil.isLetterDigit. For example, "abc12" is too
                    // short and shows invalid_password_format.
                    String pattern = "^[\\w]{6,20}$";
                    Pattern r = Pattern.compile(pattern);
                    Matcher m = r.matcher(password);
                    // The checks run in this order and only the first failure is shown: empty,
                    // pattern, letter-digit check, then match with the confirmation field. For
                    // example, "abc123" against "abc124" reaches inconsistent_passwords.
                    if( password.isEmpty() ){
                        textViewInputTip.setText( R.string.password_empty );
                    }else if( !m.matches() ){
                        textViewInputTip.setText( R.string.invalid_password_format );
                    }else if(!StringUtil.isLetterDigit(password)){
                        textViewInputTip.setText( R.string.invalid_password_format );
                    } else if (!password.contentEquals(passwordConfirm)) {
                        textViewInputTip.setText(R.string.inconsistent_passwords);
                    } else {
                        // The model reports success as a boolean. On true the screen closes; on
                        // false it stays open with the entered values and shows a toast.
                        if( viewModel.modifyDoctorCommand(password) ){
                            finish();
                        }else{
                            Toast.makeText( context , R.string.update_account_fail , Toast.LENGTH_SHORT ).show();
                        }
                    }
                }
                break ;
            case R.id.delete_button:
                LogUtils.f(TAG, "delete btn clicked");
                showConfirmDeleteUserDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.change_password_switch:
                // The password block and the confirm button show or hide together, so confirming
                // is possible only while the switch is on. INVISIBLE keeps the button's space in
                // the nav bar.
                LinearLayout passwordSegmentView = findViewById(R.id.ll_password);
                passwordSegmentView.setVisibility( isChecked ? View.VISIBLE : View.GONE);
                navConfirmButton.setVisibility( isChecked ? View.VISIBLE : View.INVISIBLE );

                // Turning the switch off hides the keyboard when a focused view has a window
                // token, and takes focus away from both password fields.
                if( !isChecked ){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm.isActive()){
                        if( getCurrentFocus() != null ) {
                            if( getCurrentFocus().getWindowToken() != null ){
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                editTextPassword.clearFocus();
                                editTextPasswordConfirm.clearFocus();
                            }
                        }
                    }
                }

                break;
        }
    }

    /////////
    private void findViews(){
        textViewNavTitle = findViewById(R.id.nav_title_textview);
        navBackButton = findViewById(R.id.nav_back_button);
        navConfirmButton = findViewById(R.id.nav_confirm_button);

        editTextUserName = findViewById(R.id.et_user_name);
        editTextPassword = findViewById(R.id.et_password);
        editTextPasswordConfirm = findViewById(R.id.et_password_confirm);
        textViewInputTip = findViewById(R.id.textview_input_tip);
        buttonResetPassword = findViewById(R.id.reset_password_button);
        changePasswordSwitch = findViewById(R.id.change_password_switch);
        deleteUserButton = findViewById(R.id.delete_button);
    }

    private void setViews(){
        navBackButton.setOnClickListener( this );

        navConfirmButton.setOnClickListener( this );
        // Starts hidden; onCheckedChanged shows it only while the change-password switch is
        // checked.
        navConfirmButton.setVisibility( View.INVISIBLE );

        changePasswordSwitch.setOnCheckedChangeListener( this );

        editTextUserName.clearFocus();

        deleteUserButton.setOnClickListener( this );

        // Reset has its own listener instead of going through onClick, and it asks for
        // confirmation before calling the model.
        buttonResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.f(TAG, "reset btn clicked");
                showConfirmResetPasswordDialog();
            }
        });

        textViewInputTip.setText( "" );
        // Whenever either password field gains focus, the format message is put in the tip line
        // and replaces any earlier validation text.
        editTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    textViewInputTip.setText(R.string.invalid_password_format);
                }
            }
        });
        editTextPasswordConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    textViewInputTip.setText(R.string.invalid_password_format);
                }
            }
        });
    }

    /**
     * Each observer is tied to this activity's lifecycle, so updates arrive only while the
     * activity is active and stop once it is destroyed.
     */
    private void addObservers(){
        final Observer<String> titleObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String newString) {
                textViewNavTitle.setText( newString );
            }
        };
        viewModel.getTitle().observe( this , titleObserver );

        final Observer<String> usernameObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String newString) {
                editTextUserName.setText( newString );
            }
        };
        viewModel.getUserName().observe( this , usernameObserver );

        final Observer<Boolean> enableChangePasswordObserver = new Observer<Boolean>(){
            @Override
            public void onChanged(@Nullable Boolean newValue) {
                // A false value disables the switch, so the user cannot open the password fields
                // from here.
                changePasswordSwitch.setEnabled( newValue );
            }
        };
        viewModel.getEnableChangePassword().observe( this , enableChangePasswordObserver );

        final Observer<Boolean> showResetPasswordObserver = new Observer<Boolean>(){
            @Override
            public void onChanged(@Nullable Boolean newValue) {
                // GONE takes the reset button out of the layout entirely instead of leaving a gap.
                buttonResetPassword.setVisibility( newValue ? View.VISIBLE : View.GONE );
            }
        };
        viewModel.getShowResetPassword().observe( this , showResetPasswordObserver );

        final Observer<Boolean> enableDeleteObserver = new Observer<Boolean>(){
            @Override
            public void onChanged(@Nullable Boolean newValue) {
                deleteUserButton.setEnabled( newValue );
            }
        };
        viewModel.getEnableDelete().observe( this , enableDeleteObserver );
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // dialog
    private void showConfirmDeleteUserDialog() {
        // Both dialogs use the AlertDialogForPua style with the activity context. The positive
        // button carries out the action and the negative button only logs.
        AlertDialog.Builder builder = new AlertDialog.Builder(context , R.style.AlertDialogForPua);
        builder.setTitle( R.string.delete_user_confirm_tip );

        builder.setPositiveButton( R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The model returns false when deletion is refused. The screen then stays open and
                // shows a toast; on true it closes.
                if( viewModel.deleteDoctorCommand() ){
                    LogUtils.f(TAG, "delete confirm");
                    finish();
                }else{
                    LogUtils.f(TAG, "delete failed" + ": The current user can not be Deleted!");
                    Toast.makeText( context , R.string.delete_account_fail , Toast.LENGTH_SHORT ).show();
                }
            }
        });

        builder.setNegativeButton( R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.f(TAG, "delete cancel");
            }
        });

        builder.show();
    }

    private void showConfirmResetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context , R.style.AlertDialogForPua);
        builder.setTitle( R.string.reset_password_confirm_tip );

        builder.setPositiveButton( R.string.YesButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only success is reported; on a false result the dialog closes with no message.
                if( viewModel.resetPasswordCommand() ){
                    Toast.makeText( context , R.string.reset_password_successed , Toast.LENGTH_LONG ).show();
                    LogUtils.f(TAG, "reset confirm");
                }
            }
        });

        builder.setNegativeButton( R.string.CancelButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.f(TAG, "reset cancel");
            }
        });

        builder.show();
    }
}
