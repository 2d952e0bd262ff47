/*
 * Shows and edits the app's general settings. onCreate picks a tablet or phone layout, binds the
 * widgets in findViews, and then runs setViews, which hides feature-gated groups, loads each
 * stored value into its widget and only then attaches the listener that writes changes back to
 * CommonSettings or the matching manager. Choice dialogs keep the pending pick in an activity
 * field and save it only when OK is pressed. The WiFi channel item runs a chain: location
 * permission, then a GPS check, then reading the current channel, then choosing a channel and
 * switching. After a successful switch a broadcast receiver watches reconnects until onPause
 * unregisters it and saves the channel.
 */
package com.selletix.android.pu.View.Setting;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Model.Setting.CommonSettings;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Stub.ControlStub;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.CustomView.NumberPickerDialog;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.Utils.Manager.Device.FunctionControlManager;
import com.selletix.android.pu.Utils.Manager.Patient.HumanVetManager;
import com.selletix.android.pu.Utils.Manager.Patient.PatientManager;
import com.selletix.android.pu.Utils.Manager.Storage.ColorMapManager;
import com.selletix.android.pu.Utils.Manager.Storage.StorageManager;
import com.selletix.android.pu.Utils.NIM.base.util.ScreenUtil;
import com.selletix.android.pu.Utils.Service.DataTrans.UsbService;
import com.selletix.android.pu.View.Setting.barcode.BarcodeInfoManageActivity;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralSettingsActivity extends BaseActivity {
	private static final String TAG = "GeneralSettingsActivity";

	private Context context;

	/**
	 * Pending list position in the freeze-action dialog. It is seeded from the stored action
	 * value, which the dialog also uses as the list position.
	 */
	private int current_action_when_freezed;
	/**
	 * Pending position in the bladder-factor dialog. It is read only by that dialog's OK handler.
	 */
	private int current_selected_factor_volume_auto_bladder = 0;

	/**
	 * Holds the channel reported by WiFiChannel.getWiFiChannel, which seeds the dialog's checked
	 * row. A tap then replaces it with the row position, and OK passes that position to
	 * setWiFiChannel.
	 */
	private int current_wifi_channel;
	/**
	 * SSID captured before the channel switch. The receiver compares new connections with it, and
	 * reconnectToSonoEye looks it up among the configured networks.
	 */
	private String current_wifi_ssid;
	/**
	 * Set by showProgressDialog and cleared by dismissProgressDialog, but only when the dialog was
	 * showing.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Created lazily by getWiFiChannel, so every caller must go through that getter.
	 */
	private WiFiChannel wiFiChannel;
	private TextView textViewNavTitle;
	private AppNavButton navBackButton;
	private ScrollView scrollView;
	private EditText editTextHospital;
	private RelativeLayout layoutButtonsSaveCancelHospital;
	/**
	 * Last saved hospital name. The text watcher compares the edit box against it to decide
	 * whether the save/cancel bar is shown.
	 */
	private String hospital;
	private SwitchCompat sc_p_prompt;
	private RadioButton rb_on;
	private RadioButton rb_part_on;
	private RadioButton rb_off;
	private RadioGroup rg_tgc;
	private RadioGroup rg_id;
	private RadioButton rb_mrn;
	private RadioButton rb_id;
	private RadioButton rb_name;
	private RadioGroup rg_map;
	private RadioButton rb_map1;
	private RadioButton rb_map2;
	private RadioButton rb_map3;
	private RadioButton rb_userdefine;
	private ImageView iv_userdefine;
	private SwitchCompat sc_auto_freeze;
	private int screenshot_area;
	/**
	 * True only between a successful channel switch and the next onPause. While it is true the
	 * WiFi receiver is registered, so onPause uses it to decide whether to unregister.
	 */
	private boolean wifi_channel_changed = false;// 手动调试wifi信道
	private boolean been_goto_settings = false;// 是否去过gps设置界面（用以判断是否需要二次检测）
	/**
	 * Request code for the fine-location permission request made before the channel list is read.
	 */
	private static final int RequsetCodePermissionLocation = 1;
	/**
	 * Request code passed with the system location-settings intent in openGPS.
	 */
	private static final int RequsetCodeOpenGPS = 2;
	private SwitchCompat sc_measure_zoom;//测量双指缩放按钮
	private SwitchCompat sc_measure_imt_show_cycles;//IMT厚度测量是否显示心动周期标记
	/**
	 * Window after a channel switch during which even a reconnect to the same SSID triggers a
	 * forced reconnect. For example, a CONNECTED broadcast 2 s after the switch counts, but one at
	 * 5 s does not.
	 */
	private static final long TimeMillisForReconnectSonoEye = 3 * 1000;
	private RelativeLayout measure_imt_setting_item;
	private RelativeLayout mQrCodeScanSettingItem;

	private RadioGroup radioGroupCenterLineIconDisplay;
	private RadioButton radioButtonCenterLineIconDisplayOn;
	private RadioButton radioButtonCenterLineIconDisplayOff;

	private RadioGroup radioGroupBiopsyIconDisplay;
	private RadioButton radioButtonBiopsyIconDisplayOn;
	private RadioButton radioButtonBiopsyIconDisplayOff;

	private SettingItem settingItemFreezeConfig;

	private SettingItem settingItemStorageArea;
	private SettingItem settingItemFreezeFrame;

	private SettingItem settingFreezeFramePW;

	private SettingItem settingFreezeFrameBM;

	private SettingItem si_correction_factor;

	private SettingItem settingItemWiFiChannel;

	private HorizontalScrollView horizontalScrollViewSTC;

	private HorizontalScrollView horizontalScrollViewMaps;

	private RadioGroup radioGroupVolumeFlow;
	private RadioButton radioButtonVolumeFlowOn;
	private RadioButton radioButtonVolumeFlowOff;

	private RelativeLayout relativeLayoutCorrectionFactor;

	private HorizontalScrollView horizontalScrollViewMeanVelocityMethod;

	private RadioGroup radioGroupVolumeFlowMeanVelocityConfig;
	private RadioButton radioButtonVolumeFlowMeanVelocityClassic;
	private RadioButton radioButtonVolumeFlowMeanVelocityCorrection;
	private LinearLayout linearLayoutGroupWiFi;
	private SettingItem settingItemFactorVolumeAutoBladder;
	private RadioGroup radioGroupExportImageFormat;
	private RadioButton radioButtonExportImageFormatPNG;
	private RadioButton radioButtonExportImageFormatJPEG;

	private AlertDialog alertDialogShowWiFiChannelSwitchResult;
	private RadioGroup mRadioGroup2DSteerDisplay;
	private RadioButton mRadio2DSteerDisplayOn;
	private RadioButton mRadio2DSteerDisplayOff;
	private RadioGroup mAutoDopplerRefreshSpeed;
	private RadioButton mAutoDopplerSpeedSlow;
	private RadioButton mAutoDopplerSpeedFast;
	private RelativeLayout relativeLayoutIDMRN;
	private SettingItem mRealtimeButtonSequence;
	private SettingItem mFreezeButtonSequence;
	private SettingItem setting_item_measure_unit;
	private SettingItem settingItemPatientInformationUnit;
	/**
	 * Pending freeze-frame counts for the B, PW and BM items. showFreezeFrameChooser reloads them
	 * from settings each time it opens, and dialog taps overwrite them.
	 */
	private int mCurFreezeFrame;
	private int mCurFreezeFramePW;
	private int mCurFreezeFrameBM;
	/**
	 * Pending realtime cine length in seconds, handled the same way as the freeze-frame fields.
	 */
	private int mCurRealtimeSaveCineSecond;
	/**
	 * Mode codes passed to showFreezeFrameChooser. Any code that is not PW, BM or realtime falls
	 * through to the B branch.
	 */
	private static final int FREEZE_MODE_B = 1;
	private static final int FREEZE_MODE_PW = 2;
	private static final int FREEZE_MODE_BM = 3;
	private static final int REALTIME_SAVE_CINE_MODE = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Panning instead of resizing keeps the long settings layout intact while the hospital
		// field has the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (BaseApplication.getInstance().isTablet()) {
            setContentView(R.layout.activity_settings_general);
        }else{
            setContentView(R.layout.activity_settings_general_phone);
        }
		// context must be set before setViews, because its listeners and dialogs build intents and
		// dialogs with it.
		context = this;
		// findViews must run before setViews, since setViews dereferences every bound view and the
		// receiver depends on the handler created there.
		findViews();
		setViews();
		LogUtils.f(TAG, "on create");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is registered only after a successful channel switch, so the flag stops
		// onPause from unregistering a receiver that was never registered.
		if (wifi_channel_changed) {
			try {
				context.unregisterReceiver(broadcastReceiverWiFi);
				wifi_channel_changed = false;
				// Runs after unregistering, so the new channel is saved once the reconnect
				// watching has stopped.
				getWiFiChannel().saveCurrentWiFiChannel();
			} catch (Exception e) {
				// A failed unregister is only logged. In that case the flag stays true, because
				// the line that clears it was skipped.
				LogUtils.f(TAG, e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the reused switch-result dialog so it does not outlive the activity window.
		// The field is cleared only when the dialog was showing.
		if (alertDialogShowWiFiChannelSwitchResult != null) {
			if (alertDialogShowWiFiChannelSwitchResult.isShowing()) {
				alertDialogShowWiFiChannelSwitchResult.dismiss();
				alertDialogShowWiFiChannelSwitchResult = null;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by openGPS just before opening the system location settings. Clearing it first means
		// that returning here re-runs the GPS check once, which continues to the channel list if
		// GPS was turned on.
		if (been_goto_settings) {
			been_goto_settings = false;
			checkLocationGPS();
		}
	}

	//点击空白处收起键盘，与setOnTouchListener动作分离即可不影响正常的交互
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the first touch of a gesture is checked. The event always goes on to super, so the
		// tapped view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideKeyboard returns false for a null focus, so v is never dereferenced when
			// nothing has focus.
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
				v.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 判断是否需要收起键盘
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		// Only an EditText with focus can close the keyboard. Any other focused view, or none,
		// leaves it open.
		if ((v instanceof EditText)) {
			int[] location = {0, 0};
			// Window coordinates match those of the event that dispatchTouchEvent receives for
			// this activity's window, so the bounds and the touch point can be compared directly.
			v.getLocationInWindow(location);
			int left = location[0],
					top = location[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			// The inequalities are strict, so a touch exactly on the field's edge counts as
			// outside and hides the keyboard.
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	/**
	 * 收起界面键盘
	 * @param token
	 */
	private void hideKeyboard(IBinder token) {
		// A detached view has no window token, and in that case there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void findViews() {
		textViewNavTitle = findViewById(R.id.nav_title_textview);
		navBackButton = findViewById(R.id.nav_back_button);
		scrollView = findViewById(R.id.scroll_view);
		editTextHospital = findViewById(R.id.edittext_hospital);
		sc_p_prompt = findViewById(R.id.sc_p_prompt);
		rb_on = findViewById(R.id.rb_on);
		rb_part_on = findViewById(R.id.rb_part_on);
		rb_off = findViewById(R.id.rb_off);
		rg_tgc = findViewById(R.id.rg_tgc);
		horizontalScrollViewSTC = findViewById(R.id.horizontal_scrollview_stc);
		rg_id = findViewById(R.id.rg_id);
		rb_mrn = findViewById(R.id.rb_mrn);
		rb_id = findViewById(R.id.rb_id);
		rb_name = findViewById(R.id.rb_name);
		rg_map = findViewById(R.id.rg_map);
		rb_map1 = findViewById(R.id.rb_map1);
		rb_map2 = findViewById(R.id.rb_map2);
		rb_map3 = findViewById(R.id.rb_map3);
		rb_userdefine = findViewById(R.id.rb_userdefine);
		iv_userdefine = findViewById(R.id.iv_userdefine);
		horizontalScrollViewMaps = findViewById(R.id.horizontal_scrollview_maps);
		sc_auto_freeze = findViewById(R.id.sc_auto_freeze);
		sc_measure_zoom = findViewById(R.id.sc_measure_zoom);
		measure_imt_setting_item = findViewById(R.id.measure_imt_cycle_item);
		sc_measure_imt_show_cycles = findViewById(R.id.sc_measure_imt_show_cycle);
		relativeLayoutIDMRN = findViewById(R.id.rl_kdy_id);
		radioGroupCenterLineIconDisplay = findViewById(R.id.radiogroup_center_line_icon_display);
		radioButtonCenterLineIconDisplayOn = findViewById(R.id.radiobutton_center_line_icon_display_on);
		radioButtonCenterLineIconDisplayOff = findViewById(R.id.radiobutton_center_line_icon_display_off);
		radioGroupBiopsyIconDisplay = findViewById(R.id.radiogroup_biopsy_icon_display);
		radioButtonBiopsyIconDisplayOn = findViewById(R.id.radiobutton_biopsy_icon_display_on);
		radioButtonBiopsyIconDisplayOff = findViewById(R.id.radiobutton_biopsy_icon_display_off);
		settingItemStorageArea = findViewById(R.id.setting_item_storage_area);
		settingItemFreezeFrame = findViewById(R.id.setting_item_storage_freeze_frame);
		settingFreezeFramePW = findViewById(R.id.setting_item_pw_freeze_frame);
		settingFreezeFrameBM = findViewById(R.id.setting_item_bm_freeze_frame);
		// This field is declared further down, next to setupFreezeFrameItems.
		settingItemRealtimeSaveLength = findViewById(R.id.setting_item_realtime_cine_save_length);
		radioGroupVolumeFlow = findViewById(R.id.radiogroup_volume_flow);
		radioButtonVolumeFlowOn = findViewById(R.id.radiobutton_volume_flow_on);
		radioButtonVolumeFlowOff = findViewById(R.id.radiobutton_volume_flow_off);
		relativeLayoutCorrectionFactor = findViewById(R.id.rl_correction_factor);
		horizontalScrollViewMeanVelocityMethod = findViewById(R.id.horizontal_scrollview_mean_velocity_method);
		radioGroupVolumeFlowMeanVelocityConfig = findViewById(R.id.radiogroup_volume_flow_mean_velocity_config);
		radioButtonVolumeFlowMeanVelocityClassic = findViewById(R.id.radiobutton_volume_flow_mean_velocity_classic);
		radioButtonVolumeFlowMeanVelocityCorrection = findViewById(R.id.radiobutton_volume_flow_mean_velocity_correction);
		si_correction_factor = findViewById(R.id.si_correction_factor);
		settingItemFactorVolumeAutoBladder = findViewById(R.id.setting_item_factor_volume_auto_bladder);
		settingItemFreezeConfig = findViewById(R.id.setting_item_action_when_freezed);
		radioGroupExportImageFormat = findViewById(R.id.radiogroup_export_image_format);
		radioButtonExportImageFormatPNG = findViewById(R.id.radiobutton_export_image_format_png);
		radioButtonExportImageFormatJPEG = findViewById(R.id.radiobutton_export_image_format_jpeg);
		settingItemWiFiChannel = findViewById(R.id.setting_item_wifi_channel);
		linearLayoutGroupWiFi = findViewById(R.id.layout_group_wifi);
		mRadioGroup2DSteerDisplay = findViewById(R.id.rg_id_2d_steer);
		mRadio2DSteerDisplayOn = findViewById(R.id.rb_2d_steer_show);
		mRadio2DSteerDisplayOff = findViewById(R.id.rb_2d_steer_hide);
		mAutoDopplerRefreshSpeed = findViewById(R.id.radio_group_auto_doppler);
		mAutoDopplerSpeedSlow = findViewById(R.id.radio_auto_doppler_slow);
		mAutoDopplerSpeedFast = findViewById(R.id.button_auto_doppler_fast);
		mQrCodeScanSettingItem = findViewById(R.id.setting_item_qr_code_scan);
		mRealtimeButtonSequence = findViewById(R.id.realtime_button_sequence);
		mFreezeButtonSequence = findViewById(R.id.freeze_button_sequence);
		setting_item_measure_unit = findViewById(R.id.setting_item_measure_unit);
		settingItemPatientInformationUnit = findViewById(R.id.setting_item_patient_information_unit);
		// Created on the UI thread, so the reconnect runnable it posts runs on the main thread.
		handler = new Handler();
	}

	private void setViews() {
		// Feature-gated groups are hidden first. The widgets inside them are still initialised
		// below.
		setViewsShowHide();
		textViewNavTitle.setText(R.string.settings_general);
		navBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.f(TAG, "nav back", true);
				finish();
			}
		});

		layoutButtonsSaveCancelHospital = findViewById(R.id.layout_buttons_save_cancel_hospital);
		hospital = PatientManager.getHospital();
		// The text is filled in before the watcher is attached, so loading the saved name does not
		// show the save/cancel bar.
		editTextHospital.setText(hospital);
		editTextHospital.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, with "A" saved, typing "AB" shows the bar, and deleting back to "A"
				// hides it again.
				layoutButtonsSaveCancelHospital.setVisibility(s.toString().contentEquals(hospital) ? View.GONE : View.VISIBLE);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Reject input that is a single ':' or '\'
		InputFilter filterSpecialSymbols = (source, start, end, dest, dstart, dend) -> {
			// matches() needs the whole inserted text to be exactly one such character, so a
			// pasted "a:b" is let through. Returning "" drops the insertion, and returning null
			// keeps it unchanged.
			Pattern pattern = Pattern.compile("[:\\\\]");
			Matcher matcher = pattern.matcher(source.toString());
			if (matcher.matches()) {
				return "";
			}
			return null;
		};
		// The symbol filter runs before the length filter, which cuts the text down to 64
		// characters.
		int maxLength = 64;
		InputFilter.LengthFilter maxLengthFilter = new InputFilter.LengthFilter(maxLength);//限制最大长度
		editTextHospital.setFilters(new InputFilter[]{filterSpecialSymbols, maxLengthFilter});
		((Button) findViewById(R.id.button_save_hospital)).setOnClickListener(view -> {
			// The baseline is updated before saving, so later edits are compared with the new
			// value.
			hospital = editTextHospital.getText().toString();
			hideKeyboard(view.getWindowToken());
			PatientManager.saveHospital(hospital);
			layoutButtonsSaveCancelHospital.setVisibility(View.GONE);
		});
		((Button) findViewById(R.id.button_cancel_hospital)).setOnClickListener(view -> {
			hideKeyboard(view.getWindowToken());
			// Restoring the saved text makes the watcher see equal strings. The bar is also hidden
			// explicitly.
			editTextHospital.setText(hospital);
			layoutButtonsSaveCancelHospital.setVisibility(View.GONE);
		});


		// Each setting below sets its checked state before attaching its listener, so loading the
		// stored value is not written back or logged as a user change.
		if (CommonSettings.getCenterLineIcon_Display_OnOff()) {
			radioButtonCenterLineIconDisplayOn.setChecked(true);
		}
		else {
			radioButtonCenterLineIconDisplayOff.setChecked(true);
		}
		radioGroupCenterLineIconDisplay.setOnCheckedChangeListener((radioGroup, checkId) -> {
			switch (checkId) {
				case R.id.radiobutton_center_line_icon_display_on: {
					CommonSettings.setCenterLineIcon_Display_OnOff(true);
					break;
				}
				case R.id.radiobutton_center_line_icon_display_off:
					CommonSettings.setCenterLineIcon_Display_OnOff(false);
					break;
				default:
					break;
			}
		});

		if (CommonSettings.getBiopsyIcon_Display_OnOff()) {
			radioButtonBiopsyIconDisplayOn.setChecked(true);
		}
		else {
			radioButtonBiopsyIconDisplayOff.setChecked(true);
		}

		radioGroupBiopsyIconDisplay.setOnCheckedChangeListener((radioGroup, checkId)-> {
			switch (checkId) {
				case R.id.radiobutton_biopsy_icon_display_on: {
					CommonSettings.setBiopsyIcon_Display_OnOff(true);
					break;
				}
				case R.id.radiobutton_biopsy_icon_display_off:

					CommonSettings.setBiopsyIcon_Display_OnOff(false);
					break;
				default:
					break;
			}
		});

		if (CommonSettings.getMeasureVolumeFlowOnOff()) {
			radioButtonVolumeFlowOn.setChecked(true);
		}
		else {
			radioButtonVolumeFlowOff.setChecked(true);
		}
		radioGroupVolumeFlow.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radiobutton_volume_flow_on: {
						CommonSettings.setMeasureVolumeFlowOnOff(true);
						break;
					}
					case R.id.radiobutton_volume_flow_off:
						CommonSettings.setMeasureVolumeFlowOnOff(false);
						break;
					default:
						break;
				}
			}
		});

		// The 200 ms delay lets the horizontal scroller finish layout before it jumps to the end
		// that holds the checked option. The correction-factor row is shown only for the
		// correction method.
		if (CommonSettings.getMeasureVolumeFlowTAMeanClassicCorrection()) {
			horizontalScrollViewMeanVelocityMethod.postDelayed(new Runnable() {
				@Override
				public void run() {
					horizontalScrollViewMeanVelocityMethod.fullScroll(View.FOCUS_LEFT);
				}
			}, 200);
			radioButtonVolumeFlowMeanVelocityClassic.setChecked(true);
			relativeLayoutCorrectionFactor.setVisibility(View.GONE);
		}
		else {
			horizontalScrollViewMeanVelocityMethod.postDelayed(new Runnable() {
				@Override
				public void run() {
					horizontalScrollViewMeanVelocityMethod.fullScroll(View.FOCUS_RIGHT);
				}
			}, 200);
			radioButtonVolumeFlowMeanVelocityCorrection.setChecked(true);
			relativeLayoutCorrectionFactor.setVisibility(View.VISIBLE);
		}
		radioGroupVolumeFlowMeanVelocityConfig.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radiobutton_volume_flow_mean_velocity_classic: {
						horizontalScrollViewMeanVelocityMethod.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewMeanVelocityMethod.fullScroll(View.FOCUS_LEFT);
							}
						}, 200);
						// true means the classic method. The correction factor row is hidden
						// because only the correction method uses it.
						CommonSettings.setMeasureVolumeFlowTAMeanClassicCorrection(true);
						relativeLayoutCorrectionFactor.setVisibility(View.GONE);
						break;
					}
					case R.id.radiobutton_volume_flow_mean_velocity_correction:
						horizontalScrollViewMeanVelocityMethod.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewMeanVelocityMethod.fullScroll(View.FOCUS_RIGHT);
							}
						}, 200);
						CommonSettings.setMeasureVolumeFlowTAMeanClassicCorrection(false);
						relativeLayoutCorrectionFactor.setVisibility(View.VISIBLE);
						// The newly shown factor row may lie below the visible area, so the scroll
						// view is nudged to reveal it.
						showCorrectionFactorLayout();
						break;
					default:
						break;
				}
			}
		});

		si_correction_factor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCorrectionClicked();
			}
		});
		si_correction_factor.titleTextView.setText(R.string.volume_flow_mean_velocity_correction_factor);
		// The detail shows the stored factor string as it is, for example "0.65".
		si_correction_factor.detailTextView.setText(CommonSettings.getMeasureVolumeFlowTAMeanCorrectionFactor());
		si_correction_factor.setShowLine(false);

		settingItemFactorVolumeAutoBladder.setShowLine(false);
		setFactorVolumeAutoBladder();
		settingItemFactorVolumeAutoBladder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFactorsVolumeAutoBladder();
			}
		});
		// The bladder formula row appears only when the auto-bladder UI function is enabled.
		settingItemFactorVolumeAutoBladder.setVisibility(FunctionControlManager.getInstance().isUIFunction_AutoBladder_Enabled() ? View.VISIBLE : View.GONE);

		settingItemFreezeConfig.setShowLine(false);
		// Capping the title at half the screen width leaves room for the detail text on the same
		// row.
		settingItemFreezeConfig.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		settingItemFreezeConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActionsWhenFreezed();
			}
		});
		setFreezeConfigItem();

		setStorageAreaItem();
		settingItemStorageArea.setShowLine(false);
		settingItemStorageArea.titleTextView.setText(R.string.settings_storage_area);
		settingItemStorageArea.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		settingItemStorageArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showItemsStorageArea();
			}
		});

		setupFreezeFrameItems();

		if (CommonSettings.getParamPrompt()) {
			sc_p_prompt.setChecked(true);
		}
		else {
			sc_p_prompt.setChecked(false);
		}
		sc_p_prompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CommonSettings.setParamPrompt(isChecked);
			}
		});

		// Part-on is the middle option, so no scroll is posted for it. Only the two end options
		// scroll the strip to their side.
		switch (CommonSettings.getTGCDisplay()) {
			case CommonSettings.TGC_Display_Off:
				horizontalScrollViewSTC.postDelayed(new Runnable() {
					@Override
					public void run() {
						horizontalScrollViewSTC.fullScroll(View.FOCUS_RIGHT);
					}
				}, 200);

				rb_off.setChecked(true);
				break;
			case CommonSettings.TGC_Display_Part_On:
				rb_part_on.setChecked(true);
				break;
			case CommonSettings.TGC_Display_On:
				horizontalScrollViewSTC.postDelayed(new Runnable() {
					@Override
					public void run() {
						horizontalScrollViewSTC.fullScroll(View.FOCUS_LEFT);
					}
				}, 200);

				rb_on.setChecked(true);
				break;
			default:
				break;
		}
		rg_tgc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_on: {
						horizontalScrollViewSTC.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewSTC.fullScroll(View.FOCUS_LEFT);
							}
						}, 200);
						CommonSettings.setTGCDisplay(CommonSettings.TGC_Display_On);
						LogUtils.f(TAG, "tgc set on");
						break;
					}
					case R.id.rb_part_on:
						CommonSettings.setTGCDisplay(CommonSettings.TGC_Display_Part_On);
						LogUtils.f(TAG, "tgc set part on");
						break;
					case R.id.rb_off:
						horizontalScrollViewSTC.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewSTC.fullScroll(View.FOCUS_RIGHT);
							}
						}, 200);
						CommonSettings.setTGCDisplay(CommonSettings.TGC_Display_Off);
						LogUtils.f(TAG, "tgc set off");
						break;
					default:
						break;
				}
			}
		});

		switch (CommonSettings.getMrnIdDisplay()) {
			case CommonSettings.Display_MRN:
				// A stored MRN choice shows as ID outside human mode. Nothing is written back,
				// because the listener is attached afterwards.
				if (HumanVetManager.getInstance().isCurrentHumanMode()) {
					rb_mrn.setChecked(true);
				} else {
					rb_id.setChecked(true);
				}
				break;
			case CommonSettings.Display_ID:
				rb_id.setChecked(true);
				break;
			case CommonSettings.Display_Name:
				rb_name.setChecked(true);
				break;
			default:
				break;
		}
		rg_id.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_mrn:
						CommonSettings.setMrnIdDisplay(CommonSettings.Display_MRN);
						LogUtils.f(TAG, "display set mrn");
						break;
					case R.id.rb_id:
						CommonSettings.setMrnIdDisplay(CommonSettings.Display_ID);
						LogUtils.f(TAG, "display set id");
						break;
					case R.id.rb_name:
						CommonSettings.setMrnIdDisplay(CommonSettings.Display_Name);
						break;
					default:
						break;
				}
			}
		});

		// Map1 and the user-defined map sit at the two ends of the strip and scroll it. Only the
		// user-defined map shows the edit icon.
		switch (CommonSettings.getMap()) {
			case CommonSettings.Map1:
				horizontalScrollViewMaps.postDelayed(new Runnable() {
					@Override
					public void run() {
						horizontalScrollViewMaps.fullScroll(View.FOCUS_LEFT);
					}
				}, 200);

				rb_map1.setChecked(true);
				iv_userdefine.setVisibility(View.INVISIBLE);
				break;
			case CommonSettings.Map2:
				rb_map2.setChecked(true);
				iv_userdefine.setVisibility(View.INVISIBLE);
				break;
			case CommonSettings.Map3:
				rb_map3.setChecked(true);
				iv_userdefine.setVisibility(View.INVISIBLE);
				break;
			case CommonSettings.MapUserDefine:
				horizontalScrollViewMaps.postDelayed(new Runnable() {
					@Override
					public void run() {
						horizontalScrollViewMaps.fullScroll(View.FOCUS_RIGHT);
					}
				}, 200);

				rb_userdefine.setChecked(true);
				iv_userdefine.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}

		iv_userdefine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the image tool in user-defined map mode through the "IsUserDefine" extra.
				Intent intent = new Intent(context, ImageToolActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("IsUserDefine", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		rg_map.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rb_map1:
						horizontalScrollViewMaps.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewMaps.fullScroll(View.FOCUS_LEFT);
							}
						}, 200);

						// Each branch switches the live colour map in ColorMapManager as well as
						// saving the choice, so the new map takes effect at once.
						ColorMapManager.getInstance().setCurrentMap(ColorMapManager.map1FileName);
						CommonSettings.setMap(CommonSettings.Map1);
						iv_userdefine.setVisibility(View.INVISIBLE);
						LogUtils.f(TAG, "map set 1");
						break;
					case R.id.rb_map2:
						ColorMapManager.getInstance().setCurrentMap(ColorMapManager.map2FileName);
						CommonSettings.setMap(CommonSettings.Map2);
						iv_userdefine.setVisibility(View.INVISIBLE);
						LogUtils.f(TAG, "map set 2");
						break;
					case R.id.rb_map3:
						ColorMapManager.getInstance().setCurrentMap(ColorMapManager.map3FileName);
						CommonSettings.setMap(CommonSettings.Map3);
						iv_userdefine.setVisibility(View.INVISIBLE);
						LogUtils.f(TAG, "map set 3");
						break;
					case R.id.rb_userdefine:
						horizontalScrollViewMaps.postDelayed(new Runnable() {
							@Override
							public void run() {
								horizontalScrollViewMaps.fullScroll(View.FOCUS_RIGHT);
							}
						}, 200);

						ColorMapManager.getInstance().setCurrentMap(ColorMapManager.mapUserDefineFileName);
						CommonSettings.setMap(CommonSettings.MapUserDefine);
						iv_userdefine.setVisibility(View.VISIBLE);
						LogUtils.f(TAG, "map set user define");
						break;
					default:
						break;
				}
			}
		});

		// The stored value is unboxed directly. This expects getValue() to hold a Boolean;
		// anything else would fail the cast.
		boolean autoFreeze = (Boolean) StorageManager.getInstance().checkingImageIdler().getValue();
		sc_auto_freeze.setChecked(autoFreeze);
		sc_auto_freeze.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				StorageManager.getInstance().storeCheckingImageIdler(isChecked);
				LogUtils.f(TAG, "auto freeze set :" + isChecked);
			}
		});

		//非人医,屏蔽MRN相关设置
		if (!HumanVetManager.getInstance().isCurrentHumanMode()) {
			rb_mrn.setVisibility(View.GONE);
		}

		boolean measureZoomEnabled = CommonSettings.getMeasureZoom();
		sc_measure_zoom.setChecked(measureZoomEnabled);
		sc_measure_zoom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				CommonSettings.setMeasureZoom(isChecked);
			}
		});

    // The IMT cycle-marker row appears only when the RTIMT UI function is enabled.
    measure_imt_setting_item.setVisibility(FunctionControlManager.getInstance().isUIFunction_RTIMT_Enabled() ? View.VISIBLE:View.GONE);
    boolean measureIMTShowMarker = CommonSettings.getRTIMTShowCycles();
    sc_measure_imt_show_cycles.setChecked(measureIMTShowMarker);
    sc_measure_imt_show_cycles.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CommonSettings.setRTIMTShowCycles(isChecked);
      }
    });

		settingItemWiFiChannel.setShowLine(false);
		settingItemWiFiChannel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the chain that ends in the channel dialog: permission, then GPS, then the
				// current channel.
				checkPermissionLocation();
			}
		});
		setWiFiChannelItem();
		// Checked once at creation: the WiFi group appears only when the device reports a WiFi
		// connection at that moment.
		linearLayoutGroupWiFi.setVisibility(DeviceManager.getInstance().isWifiConnected() ? View.VISIBLE : View.GONE);

		// An unknown stored type leaves both format buttons unchecked.
		switch (CommonSettings.getExportToLocalImageType()) {
			case CommonSettings.ExportToLocalImageType_PNG:
				radioButtonExportImageFormatPNG.setChecked(true);
				break;
			case CommonSettings.ExportToLocalImageType_JPEG:
				radioButtonExportImageFormatJPEG.setChecked(true);
				break;
			default:
				break;
		}
		radioGroupExportImageFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.radiobutton_export_image_format_png: {
						CommonSettings.saveExportToLocalImageType(CommonSettings.ExportToLocalImageType_PNG);
						break;
					}
					case R.id.radiobutton_export_image_format_jpeg:
						CommonSettings.saveExportToLocalImageType(CommonSettings.ExportToLocalImageType_JPEG);
						break;
					default:
						break;
				}
			}
		});

		if (CommonSettings.get2DSteerSettingShowing()) {
			mRadio2DSteerDisplayOn.setChecked(true);
		}
		else {
			mRadio2DSteerDisplayOff.setChecked(true);
		}
		mRadioGroup2DSteerDisplay.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rb_2d_steer_show) {
				CommonSettings.set2DSteerSettingShowing(true);
			}
			else if (checkedId == R.id.rb_2d_steer_hide) {
				CommonSettings.set2DSteerSettingShowing(false);
			}
		});

		// Any stored value other than the fast constant shows as slow.
		if (CommonSettings.getAutoDopplerSpeed() == CommonSettings.AUTO_DOPPLER_FAST) {
			mAutoDopplerSpeedFast.setChecked(true);
		}else {
			mAutoDopplerSpeedSlow.setChecked(true);
		}
		mAutoDopplerRefreshSpeed.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.radio_auto_doppler_slow) {
				CommonSettings.setAutoDopplerSpeed(CommonSettings.AUTO_DOPPLER_SLOW);
				// The new frequency is pushed to the control interface straight away, not just
				// saved.
				ControlStub.ControlStubInterface().setAutoDopplerFrequency(CommonSettings.AUTO_DOPPLER_SLOW);
			}
			else if (checkedId == R.id.button_auto_doppler_fast) {
				CommonSettings.setAutoDopplerSpeed(CommonSettings.AUTO_DOPPLER_FAST);
				ControlStub.ControlStubInterface().setAutoDopplerFrequency(CommonSettings.AUTO_DOPPLER_FAST);
			}
		});

		mQrCodeScanSettingItem.setOnClickListener(view -> {
			startActivity(new Intent(context, BarcodeInfoManageActivity.class));
		});

		mRealtimeButtonSequence.setShowLine(false);
		mRealtimeButtonSequence.titleTextView.setText(R.string.realtime_button_display_settings);
		mRealtimeButtonSequence.detailTextView.setText("");
		mRealtimeButtonSequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingButtonSequenceActivity.class);
				// The extra tells SettingButtonSequenceActivity which sequence to edit: 0 for
				// realtime, 1 for freeze.
				intent.putExtra("BUTTON_SEQUENCE_SETTINGS_FROM", 0);
				startActivity(intent);
			}
		});

		mFreezeButtonSequence.setShowLine(false);
		mFreezeButtonSequence.titleTextView.setText(R.string.freeze_button_display_settings);
		mFreezeButtonSequence.detailTextView.setText("");
		mFreezeButtonSequence.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SettingButtonSequenceActivity.class);
				intent.putExtra("BUTTON_SEQUENCE_SETTINGS_FROM", 1);
				startActivity(intent);
			}
		});

		setting_item_measure_unit.titleTextView.setText(R.string.measure_unit_title);
		setting_item_measure_unit.setShowLine(false);
		setting_item_measure_unit.detailTextView.setText("");
		setting_item_measure_unit.setOnClickListener(view -> {
			startActivity(new Intent(context, MeasureUnitSettingActivity.class));
		});

		settingItemPatientInformationUnit.titleTextView.setText(R.string.patient_information_unit_title);
		settingItemPatientInformationUnit.setShowLine(false);
		settingItemPatientInformationUnit.detailTextView.setText("");
		settingItemPatientInformationUnit.setOnClickListener(view -> {
			startActivity(new Intent(context, PatientInformationUnitSettingActivity.class));
		});

		// The DICOM group and its MRN-as-ID switch are shown and wired only in human mode.
		if (HumanVetManager.getInstance().isCurrentHumanMode()) {
			((LinearLayout)findViewById(R.id.layout_settings_dicom)).setVisibility(View.VISIBLE);
			ImageView help = findViewById(R.id.help_mrn_ad_id);
			help.setOnClickListener(l -> {
				AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
				builder.setMessage(R.string.settings_dicom_tips_use_mrn_as_id_when_trans).setTitle(R.string.tip_str)
						.setPositiveButton(R.string.close, null).show();
			});
			SwitchCompat mrnAsDicomId = findViewById(R.id.switch_mrn_as_id);
			mrnAsDicomId.setChecked(CommonSettings.getMRNasID_whenTransDICOM());
			mrnAsDicomId.setOnCheckedChangeListener((compoundButton, b) -> {
				CommonSettings.setMRNasID_whenTransDICOM(b);
			});
		}
	}

	/**
	 * Sets up the four count rows (B, PW and BM freeze frames, and realtime cine seconds) the same
	 * way. Each shows its stored value and opens showFreezeFrameChooser with its mode code.
	 */
	private void setupFreezeFrameItems() {
		settingItemFreezeFrame.setShowLine(false);
		settingItemFreezeFrame.titleTextView.setText(R.string.function_B);
		settingItemFreezeFrame.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		mCurFreezeFrame = CommonSettings.getStorageFreezeFrame();
		settingItemFreezeFrame.detailTextView.setText(String.valueOf(mCurFreezeFrame));
		settingItemFreezeFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFreezeFrameChooser(FREEZE_MODE_B);
			}
		});

		settingFreezeFramePW.setShowLine(false);
		settingFreezeFramePW.titleTextView.setText(R.string.function_PW);
		settingFreezeFramePW.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		mCurFreezeFramePW = CommonSettings.getPWFreezeFrame();
		settingFreezeFramePW.detailTextView.setText(String.valueOf(mCurFreezeFramePW));
		settingFreezeFramePW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFreezeFrameChooser(FREEZE_MODE_PW);
			}
		});

		settingFreezeFrameBM.setShowLine(false);
		settingFreezeFrameBM.titleTextView.setText(R.string.function_BM);
		settingFreezeFrameBM.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		mCurFreezeFrameBM = CommonSettings.getBMFreezeFrame();
		settingFreezeFrameBM.detailTextView.setText(String.valueOf(mCurFreezeFrameBM));
		settingFreezeFrameBM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFreezeFrameChooser(FREEZE_MODE_BM);
			}
		});
		settingItemRealtimeSaveLength.setShowLine(false);
		settingItemRealtimeSaveLength.titleTextView.setText(R.string.settings_realtime_cine_storage_length);
		settingItemRealtimeSaveLength.titleTextView.setMaxWidth(ScreenUtil.screenWidth / 2);
		mCurRealtimeSaveCineSecond = CommonSettings.getRealtimeCineSecond();
		settingItemRealtimeSaveLength.detailTextView.setText(String.valueOf(mCurRealtimeSaveCineSecond));
		settingItemRealtimeSaveLength.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFreezeFrameChooser(REALTIME_SAVE_CINE_MODE);
			}
		});
	}

	private SettingItem settingItemRealtimeSaveLength;

	private void showFreezeFrameChooser(int freezeMode) {
		int tempSelection = 0;
		// All four fields are reloaded from settings, which discards any pick left over from a
		// cancelled dialog.
		mCurFreezeFrame = CommonSettings.getStorageFreezeFrame();
		mCurFreezeFramePW = CommonSettings.getPWFreezeFrame();
		mCurFreezeFrameBM = CommonSettings.getBMFreezeFrame();
		mCurRealtimeSaveCineSecond = CommonSettings.getRealtimeCineSecond();
		String[] freezeFrameStrings;
		int[]  freezeFrameValues;
		String title = "";
		if (freezeMode == FREEZE_MODE_PW) {
			freezeFrameStrings = getResources().getStringArray(R.array.settings_freeze_frame_pw_entry_array);
			freezeFrameValues = getResources().getIntArray(R.array.settings_freeze_frame_pw_value_array);
			// The entry and value arrays are parallel by index. If the stored value is missing
			// from the value array, tempSelection stays 0 and the first entry is preselected.
			for (int i = 0;i < freezeFrameValues.length;i++) {
				if (mCurFreezeFramePW == freezeFrameValues[i]) {
					tempSelection = i;
					break;
				}
			}
			title = getString(R.string.function_PW);
		}else if (freezeMode == FREEZE_MODE_BM){
			freezeFrameStrings = getResources().getStringArray(R.array.settings_freeze_frame_bm_entry_array);
			freezeFrameValues = getResources().getIntArray(R.array.settings_freeze_frame_bm_value_array);
			for (int i = 0;i < freezeFrameValues.length;i++) {
				if (mCurFreezeFrameBM == freezeFrameValues[i]) {
					tempSelection = i;
					break;
				}
			}
			title = getString(R.string.function_BM);
		}else if (freezeMode == REALTIME_SAVE_CINE_MODE){
			freezeFrameStrings = getResources().getStringArray(R.array.settings_realtime_cine_second_entry_array);
			freezeFrameValues = getResources().getIntArray(R.array.settings_realtime_cine_second_value_array);
			for (int i = 0;i < freezeFrameValues.length;i++) {
				if (mCurRealtimeSaveCineSecond == freezeFrameValues[i]) {
					tempSelection = i;
					break;
				}
			}
			title = getString(R.string.settings_realtime_cine_storage_length);
		}
		else{
			freezeFrameStrings = getResources().getStringArray(R.array.settings_freeze_frame_entry_array);
			freezeFrameValues = getResources().getIntArray(R.array.settings_freeze_frame_value_array);
			for (int i = 0;i < freezeFrameValues.length;i++) {
				if (mCurFreezeFrame == freezeFrameValues[i]) {
					tempSelection = i;
					break;
				}
			}
			title = getString(R.string.function_B);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
		builder.setTitle(title);
		// A copy is needed because tempSelection is reassigned above, and a lambda can only
		// capture effectively final locals.
		int finalTempSelection = tempSelection;
		// A tap only updates the in-memory field. Nothing is saved until OK; the fields are
		// reloaded from settings on every open, so a tap left from a cancelled dialog is discarded.
		builder.setSingleChoiceItems(freezeFrameStrings, finalTempSelection, (dialogInterface, i) -> {
			if (freezeMode == FREEZE_MODE_PW) {
				mCurFreezeFramePW = freezeFrameValues[i];
			}
			else if(freezeMode == FREEZE_MODE_BM){
				mCurFreezeFrameBM = freezeFrameValues[i];
			}else if (freezeMode == REALTIME_SAVE_CINE_MODE){
				mCurRealtimeSaveCineSecond = freezeFrameValues[i];
			}
			else{
				mCurFreezeFrame = freezeFrameValues[i];
			}
		});
		// OK updates the detail text and saves only the field that belongs to this dialog's mode,
		// even if the other fields were changed.
		builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
			if (freezeMode == FREEZE_MODE_PW) {
				settingFreezeFramePW.detailTextView.setText(String.valueOf(mCurFreezeFramePW));
				CommonSettings.setPWFreezeFrame(mCurFreezeFramePW);
			}
			else if(freezeMode == FREEZE_MODE_BM){
				settingFreezeFrameBM.detailTextView.setText(String.valueOf(mCurFreezeFrameBM));
				CommonSettings.setBMFreezeFrame(mCurFreezeFrameBM);
			}else if (freezeMode == REALTIME_SAVE_CINE_MODE){
				settingItemRealtimeSaveLength.detailTextView.setText(String.valueOf(mCurRealtimeSaveCineSecond));
				CommonSettings.setRealtimeCineSecond(mCurRealtimeSaveCineSecond);
			}
			else{
				settingItemFreezeFrame.detailTextView.setText(String.valueOf(mCurFreezeFrame));
				CommonSettings.setStorageFreezeFrame(mCurFreezeFrame);
			}
		});
		// A null listener makes Cancel simply dismiss the dialog. The pending field keeps the
		// tapped value until the next open reloads it.
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private void setViewsShowHide() {
		// When this function flag is set, the listed groups are hidden. They stay visible in every
		// other case.
		if (FunctionControlManager.getInstance().isUIFunction_China_SonoEye()) {
			((LinearLayout) findViewById(R.id.layout_group_prompt)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_stc_display)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_center_line_icon_display)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_biopsy_icon_display)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_id_display)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_display_compensation)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_storage)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_measure_tamean)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_measure_unit)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_button_sequence)).setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.layout_group_unit_setting)).setVisibility(View.GONE);
		}

		((RelativeLayout)findViewById(R.id.layout_group_2d_steer)).setVisibility(FunctionControlManager.getInstance().isUIFunction2DSteer_Enabled() ? View.VISIBLE : View.GONE);
		((LinearLayout)findViewById(R.id.layout_group_auto_doppler)).setVisibility(FunctionControlManager.getInstance().isUIFunction_Intelligent_Doppler_Enabled() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		// super already finishes the activity by default. finish() is called again after logging.
		super.onBackPressed();
		LogUtils.f(TAG, "back pressed", true);
		finish();
	}


	/* 申请wifi信道权限 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case RequsetCodePermissionLocation:
			// A denied request does nothing further. Tapping the WiFi item asks again.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				checkLocationGPS();
			}
			break;
		case RequsetCodeOpenGPS:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showWiFiChannels();
			}
			break;
		}
	}

	private void setWiFiChannelItem() {
		settingItemWiFiChannel.titleTextView.setText(R.string.settings_wifi_channel_title);
		// The channel row shows only its title. The detail text is kept invisible rather than
		// removed, so the row layout stays the same.
		settingItemWiFiChannel.detailTextView.setVisibility(View.INVISIBLE);
	}

	private void checkPermissionLocation() {
		// Without fine location, the request result arrives in onRequestPermissionsResult, which
		// carries on with the GPS check.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, RequsetCodePermissionLocation);
		}
		else {
			checkLocationGPS();
		}
	}

	private WiFiChannel getWiFiChannel() {
		// Built on first use with the activity context and reused for every later read or switch.
		if (wiFiChannel == null) {
			wiFiChannel = new WiFiChannel(context);
		}
		return wiFiChannel;
	}

	private BroadcastReceiver broadcastReceiverWiFi = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}
			switch (action) {
			// A CONNECTED broadcast schedules a forced reconnect when the network is different
			// from the captured SSID, or when it arrives inside the 3 s window after the switch.
			// For example, another SSID at any time, or the same SSID 2 s after the switch, both
			// trigger one.
			case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
				Object objectNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (objectNetworkInfo == null) {
					break;
				}
				NetworkInfo networkInfo = (NetworkInfo) objectNetworkInfo;
				if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					String ssid = getCurrentWiFiSSID();
					LogUtils.d("WiFiChannel", "NETWORK_STATE_CHANGED_ACTION  CONNECTED :" + ssid);
					long currentTimeMillis = System.currentTimeMillis();
					if (!ssid.contentEquals(current_wifi_ssid) || currentTimeMillis - currentTimeMillisWiFi < TimeMillisForReconnectSonoEye) {
						LogUtils.d("WiFiChannel", "reconnect");
						// Removing pending callbacks first collapses a burst of broadcasts into a
						// single reconnect, run 1 s after the last one.
						handler.removeCallbacks(runnableReconnectSonoEye);
						handler.postDelayed(runnableReconnectSonoEye, 1000);
					}
				}
			}
			default:
				break;
			}
		}
	};

	/**
	 * Time of the last successful channel switch, set in the switch success callback.
	 */
	private long currentTimeMillisWiFi;

	private Runnable runnableReconnectSonoEye = new Runnable() {
		@Override
		public void run() {
			reconnectToSonoEye();
		}
	};

	private Handler handler;

	private void showWiFiChannels() {
		// The SSID is captured before any switch, so the receiver can later tell a return to this
		// network from a jump to another one.
		current_wifi_ssid = getCurrentWiFiSSID();
		LogUtils.d("WiFiChannel", "current_wifi_ssid:" + current_wifi_ssid);

		getWiFiChannel().getWiFiChannel(new WiFiChannel.OnWiFiChannelGetLestener() {
			@Override
			public void onSuccess(int channel) {
				current_wifi_channel = channel;
				// WiFiChannel callbacks may arrive off the main thread, so the dialogs are built
				// through runOnUiThread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWiFiChannelSelectionDialog();
					}
				});
			}

			@Override
			public void onFail() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showWiFiChannelSwitchResultDialog(context.getString(R.string.settings_wifi_channel_set_fail));
					}
				});
			}
		});
	}

	private String getCurrentWiFiSSID() {
		// WifiInfo.getSSID returns names wrapped in double quotes, so the quotes are stripped for
		// comparison with stored names.
		return ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID().replace("\"", "")
				.replace("\"", "");
	}

	private void checkLocationGPS() {
		if (isLocationOpen()) {
			showWiFiChannels();
		}
		else {
			openGPS();
		}
	}

	private boolean isLocationOpen() {
		// Only the GPS provider is checked. Network-based location being on does not count.
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private void openGPS() {
		new AlertDialog.Builder(this, R.style.AlertDialogForPua).setTitle(R.string.settings_wifi_channel_title).setMessage(R.string.settings_wifi_channel_need_gps_tip)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.smSetting, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Setting the flag before leaving lets onResume re-run the GPS check when the user
				// comes back.
				been_goto_settings = true;
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivityForResult(intent, RequsetCodeOpenGPS);
			}
		}).setCancelable(false).show();
	}

	private void reconnectToSonoEye() {
		WifiManager wm = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		// Configured SSIDs are stored in quotes, so the captured name is quoted before comparing.
		// Only the first matching network is disconnected, enabled and reconnected.
		for (WifiConfiguration wifiConfiguration : wm.getConfiguredNetworks()) {
			if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + current_wifi_ssid + "\"")) {
				wm.disconnect();
				wm.enableNetwork(wifiConfiguration.networkId, true);
				wm.reconnect();
				break;
			}
		}
	}

	private void showWiFiChannelSelectionDialog() {
		Set<Integer> integers = getWiFiChannel().channelsSet();
		// Labels are stored at position channel-1, so the set must hold exactly 1..size. For
		// example, a set of {1..13} gives 13 labels from prefix+"1" to prefix+"13".
		final String[] temp_wifi_channel = new String[integers.size()];
		for (Integer i : integers) {
			temp_wifi_channel[i - 1] = context.getString(R.string.settings_wifi_channel_channel_prefix) + i.toString();
		}
		AlertDialog.Builder setChannelBuilder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
		setChannelBuilder.setTitle(getString(R.string.settings_wifi_channel_set_channel));
		setChannelBuilder.setSingleChoiceItems(temp_wifi_channel, current_wifi_channel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row position, not the channel label. Any tap enables OK.
				current_wifi_channel = which;
				((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			}
		});
		setChannelBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getWiFiChannel().setWiFiChannel(current_wifi_channel, new WiFiChannel.OnWiFiChannelSetListener() {
					@Override
					public void onSuccess() {
						// On success the flag is set before the receiver is registered, so onPause
						// knows to unregister it.
						wifi_channel_changed = true;
						IntentFilter filter = new IntentFilter();
						filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
						context.registerReceiver(broadcastReceiverWiFi, filter);
						// Reports the link as disconnected right after the switch. The timestamp
						// that follows starts the 3 s window the receiver checks.
						UsbService.onWiFiSonoEyeDisconnected();
						currentTimeMillisWiFi = System.currentTimeMillis();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWiFiChannelSwitchResultDialog(context.getString(R.string.settings_wifi_channel_set_success_info));
							}
						});
					}

					@Override
					public void onFail() {
						// A failed switch turns the probe off before the failure message is shown.
						DeviceManager.getInstance().turnOffProbe();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWiFiChannelSwitchResultDialog(context.getString(R.string.settings_wifi_channel_set_fail));
							}
						});
					}
				});
			}
		});
		setChannelBuilder.setNegativeButton(getString(R.string.cancel), null);
		final AlertDialog setChannelAlert = setChannelBuilder.create();
		setChannelAlert.show();
		// getButton returns a button only after show(), so OK is disabled here until a row is
		// tapped.
		setChannelAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

	}

	private void showWiFiChannelSwitchResultDialog(String content) {
		// One dialog is created and reused. Each call replaces its message, so a second result
		// overwrites the first instead of stacking.
		if (alertDialogShowWiFiChannelSwitchResult == null) {
			alertDialogShowWiFiChannelSwitchResult = new AlertDialog.Builder(context, R.style.AlertDialogForPua).create();
		}
		alertDialogShowWiFiChannelSwitchResult.setMessage(content);
		alertDialogShowWiFiChannelSwitchResult.show();
	}

	private void setStorageAreaItem() {
		// This placeholder is overwritten below with the built list.
		settingItemStorageArea.detailTextView.setText(R.string.settings_storage_area);
		// Builds a comma-joined list that always starts with the image entry. For example, with
		// only patient information enabled it reads image + "," + patient information.
		StringBuilder stringBuilder = new StringBuilder(context.getString(R.string.settings_storage_area_0_image));
		if (CommonSettings.isScreenshotAreaContainProbeInformation()) {
			stringBuilder.append(',');
			stringBuilder.append(context.getString(R.string.settings_storage_area_1_probe_information));
		}
		if (CommonSettings.isScreenshotAreaContainPatientInformation()) {
			stringBuilder.append(',');
			stringBuilder.append(context.getString(R.string.settings_storage_area_10_patient_information));
		}
		if (CommonSettings.isScreenshotAreaContainHospitalInformation()) {
			stringBuilder.append(',');
			stringBuilder.append(context.getString(R.string.settings_storage_area_100_hospital_information));
		}
		settingItemStorageArea.detailTextView.setText(stringBuilder.toString());

	}

	private void showItemsStorageArea() {
		String[] contents = new String[]{context.getString(R.string.settings_storage_area_0_image), context.getString(R.string.settings_storage_area_1_probe_information),
				context.getString(R.string.settings_storage_area_10_patient_information), context.getString(R.string.settings_storage_area_100_hospital_information)};
		// Position 0 (the image) is always checked. The other three mirror the stored flags and
		// are edited in place by the click listener.
		final boolean[] booleans = {true, CommonSettings.isScreenshotAreaContainProbeInformation(),
				CommonSettings.isScreenshotAreaContainPatientInformation(), CommonSettings.isScreenshotAreaContainHospitalInformation()};
		final AlertDialog multiChoiceDialog = new AlertDialog.Builder(context, R.style.AlertDialogForPua).setTitle(getString(R.string.settings_storage_area))
				.setMultiChoiceItems(contents, booleans, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						// Tapping the image row is undone by re-checking both the array and the
						// list row, so it can never be cleared.
						if (which == 0) {
							booleans[0] = true;
							((AlertDialog) dialog).getListView().setItemChecked(0, true);
						}
						else {
							booleans[which] = isChecked;
						}
					}
				}).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the three optional flags are saved. The detail row is then rebuilt
						// from the saved values.
						CommonSettings.saveScreenshotArea(booleans[1], booleans[2], booleans[3]);
						setStorageAreaItem();
					}
				}).setNegativeButton(getString(R.string.cancel), null).create();
		multiChoiceDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// After show, child 0 is the image row's view. Disabling it greys it out and
				// blocks taps on it.
				View child = multiChoiceDialog.getListView().getChildAt(0);
				child.setEnabled(false);
				child.setClickable(false);
				child.setFocusable(false);
			}
		});
		multiChoiceDialog.show();
	}

	private void setFactorVolumeAutoBladder() {
		settingItemFactorVolumeAutoBladder.titleTextView.setText(R.string.settings_bladder_formula);
		// Locale.ENGLISH keeps the formula text the same whatever the device language, for example
		// factor*suffix.
		settingItemFactorVolumeAutoBladder.detailTextView
				.setText(String.format(Locale.ENGLISH, "%s*%s", CommonSettings.getAutoBladderVolumeFactor(), CommonSettings.getSuffixFormulaVolumeAutoBladder()));
	}

	private void showFactorsVolumeAutoBladder() {
		String tempFactor = CommonSettings.getAutoBladderVolumeFactor();
		String[] factors = CommonSettings.getFactorsVolumeAutoBladder();
		String[] contents = new String[factors.length];
		int selected = 0;
		// If several factors match, the last one wins. If none matches, the first row is
		// preselected.
		for (int i = 0; i < contents.length; i++) {
			contents[i] = String.format(Locale.ENGLISH, "%s*%s", factors[i], CommonSettings.getSuffixFormulaVolumeAutoBladder());
			if (tempFactor.contentEquals(factors[i])) {
				selected = i;
			}
		}
		current_selected_factor_volume_auto_bladder = selected;
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
		builder.setTitle(getString(R.string.settings_bladder_formula));
		builder.setSingleChoiceItems(contents, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				current_selected_factor_volume_auto_bladder = which;
			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// contents and factors are parallel, so one position gives both the label shown
				// and the factor stored.
				settingItemFactorVolumeAutoBladder.detailTextView.setText(contents[current_selected_factor_volume_auto_bladder]);
				CommonSettings.setAutoBladderVolumeFactor(factors[current_selected_factor_volume_auto_bladder]);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private void setFreezeConfigItem() {
		settingItemFreezeConfig.titleTextView.setText(R.string.settings_action_when_freezed);
		// The default branch covers value 0 and any unknown stored value, showing the default
		// action.
		switch (CommonSettings.getActionWhenFreezed()) {
		case CommonSettings.Action_When_Freezed_1_QuickMeasureDistance:
			settingItemFreezeConfig.detailTextView.setText(R.string.settings_action_when_freezed_1_quick_measure_distance);
			break;
		case CommonSettings.Action_When_Freezed_2_BodyMark:
			settingItemFreezeConfig.detailTextView.setText(R.string.settings_action_when_freezed_2_bodymark);
			break;
		case CommonSettings.Action_When_Freezed_3_PackageMeasure:
			settingItemFreezeConfig.detailTextView.setText(R.string.settings_action_when_freezed_3_package_measure);
			break;
		case CommonSettings.Action_When_Freezed_4_Comment:
			settingItemFreezeConfig.detailTextView.setText(R.string.settings_action_when_freezed_4_comment);
			break;
		default:
			settingItemFreezeConfig.detailTextView.setText(R.string.settings_action_when_freezed_0_default);
			break;
		}
	}

	private void showActionsWhenFreezed() {

		String[] actions = new String[]{context.getString(R.string.settings_action_when_freezed_0_default), context.getString(R.string.settings_action_when_freezed_1_quick_measure_distance),
				context.getString(R.string.settings_action_when_freezed_2_bodymark), context.getString(R.string.settings_action_when_freezed_3_package_measure),
				context.getString(R.string.settings_action_when_freezed_4_comment)};
		// The stored action is used directly as the list position and saved back as a position, so
		// the actions array order must follow the numbering of the Action_When_Freezed constants.
		current_action_when_freezed = CommonSettings.getActionWhenFreezed();
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogForPua);
		builder.setTitle(getString(R.string.settings_action_when_freezed));
		builder.setSingleChoiceItems(actions, current_action_when_freezed, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				current_action_when_freezed = which;
			}
		});
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				settingItemFreezeConfig.detailTextView.setText(actions[current_action_when_freezed]);
				CommonSettings.setActionWhenFreezed(current_action_when_freezed);
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.show();
	}

	private void onCorrectionClicked() {
		// String.valueOf gives labels such as "0.5" and "0.55". The stored factor must match one
		// of them exactly, so a value like "0.50" falls back to the first entry.
		final String[] contents = new String[]{String.valueOf(0.5), String.valueOf(0.55), String.valueOf(0.6), String.valueOf(0.65), String.valueOf(0.7), String.valueOf(0.75),
				String.valueOf(0.8)};
		String tempCorrection = CommonSettings.getMeasureVolumeFlowTAMeanCorrectionFactor();
		int selection = 0;
		for (int i = 0; i < 7; i++) {
			if (tempCorrection.equals(contents[i])) {
				selection = i;
			}
		}
		NumberPickerDialog ventilatorCheckNumberPickerDialog = new NumberPickerDialog(this, 6, 0, selection, contents,
				getString(R.string.volume_flow_mean_velocity_correction_factor), new NumberPickerDialog.OnDataSelectedListener() {
			@Override
			public void onDataSelected(int whichChild) {
				// whichChild indexes the same contents array, so the stored factor is always one
				// of these seven strings.
				si_correction_factor.detailTextView.setText(contents[whichChild]);
				CommonSettings.setMeasureVolumeFlowTAMeanCorrectionFactor(contents[whichChild]);
			}
		});
		ventilatorCheckNumberPickerDialog.show();
		// Called after show(), so the dialog's window width is set after the dialog is shown.
		adjustDialog(ventilatorCheckNumberPickerDialog);
	}

	private void adjustDialog(Dialog dialog) {
		Display localDisplay = this.getWindowManager().getDefaultDisplay();
		Point localPoint = new Point();
		localDisplay.getSize(localPoint);
		int x = localPoint.x;
		int y = localPoint.y;

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// The dialog is made 65% of the display width. For example, a 1080 px wide display gives
		// 702 px.
		params.width = (int) (x * 0.65);
		dialogWindow.setAttributes(params);
	}

	private void showCorrectionFactorLayout() {
		// The 50 ms delay lets the row that was just made visible be laid out, so its height and
		// visible rectangle are real.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect scrollBounds = new Rect();
				boolean visible = relativeLayoutCorrectionFactor.getLocalVisibleRect(scrollBounds);
				int visibleHeight = scrollBounds.bottom - scrollBounds.top;
				int originHeight = relativeLayoutCorrectionFactor.getHeight();
				if (!visible) {
					// When the row is fully off screen, the view scrolls by 4/3 of its height. For
					// example, 90 px gives 120 px.
					scrollView.scrollBy(0, originHeight * 4 / 3);
				}
				else if (visible) {
					// When the row is partly visible and more than 10 px is hidden, the view
					// scrolls that much plus 10. For example, height 90 with 60 visible scrolls 40
					// px.
					int invisibleLength = originHeight - visibleHeight;
					if (invisibleLength > 10) {
						scrollView.scrollBy(0, invisibleLength + 10);
					}
				}
			}
		}, 50);
	}

	private void showProgressDialog(String message) {
		// A new dialog replaces the field on every call and cannot be dismissed by the user. It
		// closes through dismissProgressDialog.
		mProgressDialog = new ProgressDialog(this, R.style.AlertDialogForPua);
		if (message != null) {
			mProgressDialog.setMessage(message);
		}
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Changes the message only when both the message and the current dialog exist. Otherwise it
	 * does nothing.
	 */
	private void setProgressDialogMsg(String message) {
		if (message != null) {
			if (mProgressDialog != null) {
				mProgressDialog.setMessage(message);
			}
		}
	}

	private void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}


	private boolean isUnknownSSID(String ssid) {
		return ssid == null || ssid == "<unknown ssid>" || ssid == "0x";
	}
}
