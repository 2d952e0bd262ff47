/*
 * A modal login dialog that stays open until a doctor signs in with a name and password or uses
 * the emergency login. While the user-name field has focus, a text watcher filters the known login
 * names into a suggestion list below it, sized to at most four rows. Tapping a suggestion fills
 * the field and moves focus to the password. Each call to show() reloads the known names and
 * pre-fills the last used name. A successful login notifies HIPPAManager and HumanVetManager,
 * clears the fields and dismisses the dialog.
 */
package com.selletix.android.pu.View.Doctor;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.WrapContentLinearLayoutManager;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Doctor.DoctorManager;
import com.selletix.android.pu.Utils.Manager.Doctor.HIPPAManager;
import com.selletix.android.pu.Utils.Manager.Language.LanguageManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends Dialog {

	private static final String TAG = LoginDialog.class.getSimpleName();

	Context context ;

	EditText editTextUserName;
	EditText editTextPassword ;

	/**
	 * Full list of names to suggest; show() replaces it each time, so it is empty until the dialog
	 * is first shown.
	 */
	private List<String> doctorNames = new ArrayList<>();

	private RecyclerView recyclerView;
	private LoginDialogLoginNameAdapter adapter ;
	private TextWatcher textWatcher ;

	/**
	 * Filtered names. The adapter is given this same list object and item clicks index into it, so
	 * a clicked position refers to the current filter result.
	 */
	private List<String> matchNames = new ArrayList<>();

	private static final int kLimitCountShowLoginNames = 4 ;

	public LoginDialog(Context context) {
		super(context , R.style.CommonCustomDialog);

		this.context = context ;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_login,null);

		editTextUserName = view.findViewById( R.id.et_user_name );
		editTextPassword = view.findViewById( R.id.et_password );

		recyclerView = view.findViewById( R.id.recycleview );
		adapter = new LoginDialogLoginNameAdapter( context );
		adapter.setOnItemClickListener(new LoginDialogLoginNameAdapter.OnItemClickListener() {
			@Override
			public void OnItemClick(int position) {
				// Clearing focus first detaches the text watcher, so the setText below does not
				// refill and reopen the list.
				editTextUserName.clearFocus();
				editTextUserName.setText( matchNames.get( position ) );
				recyclerView.setVisibility( View.GONE );
				editTextPassword.requestFocus();
			}
		});
		recyclerView.setAdapter( adapter );
		recyclerView.setLayoutManager( new WrapContentLinearLayoutManager( context , RecyclerView.VERTICAL , false ) );

		textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String input = s.toString() ;
				// Matching is a case-insensitive substring test: input "an" keeps both "Ann" and
				// "Dan". An empty field shows every known name.
				if( !input.isEmpty() ){
					matchNames.clear();

					for( String doctor_name : doctorNames ){
						if( doctor_name.toLowerCase().indexOf( input.toLowerCase() ) != -1 ){
							matchNames.add( doctor_name );
						}
					}
				}else{
					matchNames.clear();
					matchNames.addAll( doctorNames );
				}

				int items = matchNames.size() ;
				recyclerView.setVisibility( items > 0 ? View.VISIBLE : View.GONE );
				adapter.setNames( matchNames );
				adapter.notifyDataSetChanged();
				ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
				float itemHeight = context.getResources().getDimension(R.dimen.login_ri_height);

				// The height is capped at kLimitCountShowLoginNames rows. With 6 matches and a row
				// height of 48 px the list is 192 px tall and scrolls; with 2 matches it is 96 px.
				if( items > kLimitCountShowLoginNames ){
					layoutParams.height = (int) (itemHeight * kLimitCountShowLoginNames);
				}else{
					layoutParams.height = (int) (itemHeight * items);
				}
				recyclerView.setLayoutParams( layoutParams );
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// The watcher is attached only while the name field has focus, so text set without focus,
		// as in show(), does not open the list.
		editTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ){
					editTextUserName.addTextChangedListener( textWatcher );
				}else{
					editTextUserName.removeTextChangedListener( textWatcher );
				}
			}
		});

		editTextPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if( hasFocus ){
					recyclerView.setVisibility( View.GONE );
				}
			}
		});

		Button buttonLogin = view.findViewById( R.id.bt_login );
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.setVisibility( View.GONE );
				closeKeyboard();

				// Both values are trimmed, so input made only of spaces counts as empty.
				String username = editTextUserName.getText().toString().trim();
				String password = editTextPassword.getText().toString().trim() ;

				// Each failure shows a toast and leaves the dialog open. Only a successful
				// DoctorManager.login runs the login hooks and dismisses.
				if( username.isEmpty() ){
					toast().setText( R.string.login_nale_mandatory ); toast().show(); return ;
				}else if( password.isEmpty() ){
					toast().setText( R.string.login_password_mandatory ); toast().show(); return ;
				}else if(  DoctorManager.getInstance().login( username , password )){
					onDoctorLogin();
					dismiss();
				}else{
					toast().setText( R.string.wrong_username_or_password ); toast().show();
				}
			}
		});

		Button buttonEmergency = view.findViewById( R.id.bt_emergency );
		buttonEmergency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emergency login needs no credentials and goes through the same hooks and dismiss
				// as a normal login.
				DoctorManager.getInstance().loginForEmergency();
				onDoctorLogin();
				dismiss();
			}
		});
		if( LanguageManager.getInstance().isCurrentAppLanguageRussian() ){ buttonEmergency.setTextSize(TypedValue.COMPLEX_UNIT_SP , 14 ); }

		setContentView(view);
		getWindow().setBackgroundDrawableResource( android.R.color.transparent );

		// With both cancel paths off, neither the back key nor an outside touch closes the dialog;
		// within this class it closes only after a login.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		closeKeyboard();

		LogUtils.f(TAG, "Constructor" );
	}

	private void closeKeyboard() {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if( editTextPassword.getWindowToken() != null ){
			imm.hideSoftInputFromWindow(editTextPassword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if( editTextUserName.getWindowToken() != null ){
			imm.hideSoftInputFromWindow(editTextUserName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		editTextPassword.clearFocus();
		editTextUserName.clearFocus();
	}

	private Toast mToast ;
	/**
	 * One Toast is created on first use and then reused, so each message puts new text on the same
	 * toast.
	 */
	private Toast toast(){
		if( mToast == null ){
			mToast = Toast.makeText( context , "" , Toast.LENGTH_SHORT );
		}
		return mToast ;
	}

	@Override
	public void show() {
		super.show();

		doctorNames = DoctorManager.getInstance().loginNames();

		String loginNameLastTime = HIPPAManager.getInstance().loginNameLastTime();
		// An empty last name leaves the field as it is; otherwise the name is filled in and focus
		// moves to the password.
		if( !loginNameLastTime.isEmpty() ){
			editTextUserName.setText( loginNameLastTime );
			editTextPassword.requestFocus();
		}
	}

	private void onDoctorLogin(){
		HIPPAManager.getInstance().onDoctorLogin();
		HumanVetManager.getInstance().onDoctorLogin();

		// The fields are cleared and focus goes back to the name field, so the dialog starts empty
		// the next time it is shown.
		editTextUserName.setText( "" );
		editTextPassword.setText( "" );
		editTextUserName.requestFocus();
	}
}
