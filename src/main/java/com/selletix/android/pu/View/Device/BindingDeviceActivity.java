/*
 * Binds the connected probe, either from a typed licence password or from a QR or Data Matrix code
 * read by the camera or from a picked photo. The view model holds the current mode as "PASSWORD"
 * or "SCAN", and an observer switches the UI between the two, so mode changes go through
 * viewModel.onModeChange rather than straight to the views. Scanned or decoded text is parsed as
 * JSON, and its SN, model and key are checked against the view model. On success the device is
 * bound and the probe screen opens. Disconnect broadcasts, or a failed connection check on resume,
 * send the user to the connect screen instead.
 */
package com.selletix.android.pu.View.Device;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.Common.permission.SonoPermission;
import com.selletix.android.pu.Common.permission.runtime.def.Permission;
import com.selletix.android.pu.Model.Setting.BindingDeviceModel;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.UriUtils;
import com.selletix.android.pu.Utils.Manager.Device.DeviceManager;
import com.selletix.android.pu.View.Licence.LicencePasswordView;
import com.selletix.android.pu.ViewModel.Device.BindingDeviceViewModel;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.Hashtable;
import java.util.List;

public class BindingDeviceActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "BindingDeviceActivity";
    /**
     * Matched in onActivityResult to recognise the album pick.
     */
    private static final int REQUEST_ALBUM_OK = 1001;
    /**
     * These two codes are matched in onRequestPermissionsResult. The camera code is also passed
     * when opening the permission settings page.
     */
    private static final int PERMISSION_TO_READ_STORAGE = 1002;
    private static final int PERMISSION_TO_USE_CAMERA = 1003;
    private static final String IMAGE_TYPE = "image/*";
    /**
     * Extra put as false on this activity's own intent before CaptureManager reads that intent.
     */
    private static final String SCAN_ORIENTATION_LOCKED = "SCAN_ORIENTATION_LOCKED";
    /**
     * Passed as the character-set hint to both ZXing readers.
     */
    private static final String UTF8_TYPE = "UTF8";

    private Context mContext;
    private AppNavButton mNavBack;
    private DecoratedBarcodeView mLicenceQRScanBox;
    private TextView mLicencePasswordLabel;
    private LicencePasswordView mLicencePasswordInput;
    private TextView mLicencePasswordMenu;
    private TextView mLicenceScanMenu;
    private ImageView mLicenceFlashlightMenu;
    private ImageView mLicenceAlbumMenu;
    private TextView textViewNavTitle;
    private LinearLayout linearLayoutBottomMenu;
    private TextView mTextViewProbeSN;
    private TextView mTextViewProbeModel;

    /**
     * Tracks the torch so the flashlight icon and the scanner stay in step. It is reset whenever
     * password mode is shown.
     */
    private boolean mLightOn;
    private BindingDeviceViewModel viewModel;
    /**
     * Created lazily the first time scan mode is entered, so every lifecycle call checks it for
     * null first.
     */
    private CaptureManager captureManager;
    /**
     * Kept so a CaptureManager created later, in scan(), still gets the saved state.
     */
    private Bundle mSavedInstanceState;

    /**
     * Both custom disconnect actions lead back to the connect screen. The receiver is registered
     * in onResume and unregistered in onPause.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (null != action)
            {
                if (action.contentEquals("android.intent.action.pu.usbdisconnected") ||
                        action.contentEquals("android.intent.action.pu.wifidisconnected"))
                {
                    gotoConnectActivity();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_device);
        mContext = this;
        mSavedInstanceState = savedInstanceState;

        mLightOn = false;
        // The view model comes from this activity's ViewModelStore, so the current mode and probe
        // values survive a configuration change.
        viewModel = new ViewModelProvider(this.getViewModelStore(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(this.getApplication()))
                .get(BindingDeviceViewModel.class);

        // Order matters: views must be found before listeners are set, and observers come last
        // because LiveData can deliver the stored mode straight away, which touches those views.
        findViews();
        setViews();
        addObservers();
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        if (captureManager != null)
        {
            captureManager.onPause();
        }
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is in the foreground.
        unregisterReceiver(broadcastReceiver);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        if (captureManager != null)
        {
            captureManager.onResume();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.pu.usbdisconnected");
        filter.addAction("android.intent.action.pu.wifidisconnected");
        registerReceiver(broadcastReceiver, filter);

        // Checks the probe connection on a worker thread on every resume. If no probe is
        // connected, this screen is replaced by the connect screen.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                if (false == DeviceManager.getInstance().isProbeConnected())
                {
                    gotoConnectActivity();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (captureManager != null)
        {
            captureManager.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only album picks are handled. A cancelled pick comes back without data and is ignored.
        if (requestCode == REQUEST_ALBUM_OK)
        {
            if (data != null && data.getData() != null)
            {
                handleAlbumPhotoData(data);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles results delivered under these two request codes. A granted camera permission
        // switches to scan mode, and a denied one falls back to password mode.
        switch (requestCode) {
            case PERMISSION_TO_READ_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startScanPhoto();
                } else {
                    Toast.makeText(mContext, R.string.Permission_READ_EXTERNAL_STORAGE_not_GRANTED, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case PERMISSION_TO_USE_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    viewModel.onModeChange("SCAN");
                } else {
                    Toast.makeText(mContext, R.string.Permission_READ_EXTERNAL_STORAGE_not_GRANTED, Toast.LENGTH_SHORT).show();
                    viewModel.onModeChange("PASSWORD");
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.licence_password_menu:
                viewModel.onModeChange("PASSWORD");
                break;
            case R.id.licence_scan_menu:
                // Scan mode is entered only through the permission path, which ends in
                // onModeChange("SCAN"). The mode observer then calls scan().
                requestCameraPermission();
                break;
            case R.id.licence_flashlight_menu:
                // Toggles the torch and swaps the icon, keeping mLightOn equal to the torch state.
                if (mLightOn)
                {
                    mLightOn = false;
                    mLicenceQRScanBox.setTorchOff();
                    mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_close);
                }
                else
                {
                    mLightOn = true;
                    mLicenceQRScanBox.setTorchOn();
                    mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_open);
                }
                break;
            case R.id.licence_album_menu:
                // The picker needs storage access. If the user chose not to be asked again, the
                // settings dialog is shown; otherwise a short toast explains the permission is
                // required.
                if (!SonoPermission.hasPermission(getContext(), Permission.Group.STORAGE)) {
                    SonoPermission.with(getContext())
                            .runtime()
                            .permission(Permission.Group.STORAGE)
                            .onGranted((List<String> permissions) ->
                            {
                                startScanPhoto();
                            })
                            .onDenied((List<String> permissions) ->
                            {
                                if (SonoPermission.isPermissionNeverAsk(getContext(), permissions))
                                    showSettingDialog(permissions);
                                else
                                    Toast.makeText(getContext(), getString(R.string.permission_required),Toast.LENGTH_SHORT).show();
                            })
                            .start();
                }
                else
                {
                    startScanPhoto();
                }


                break;
        }
    }


    private void findViews()
    {
        textViewNavTitle = (TextView) findViewById(R.id.nav_title_textview);
        mNavBack = (AppNavButton) findViewById(R.id.nav_back_button);
        mLicenceQRScanBox = (DecoratedBarcodeView ) findViewById(R.id.licence_qr_scan_box);
        mLicencePasswordLabel = (TextView) findViewById(R.id.licence_password_label);
        mLicencePasswordInput = (LicencePasswordView) findViewById(R.id.licence_password_input);
        mLicencePasswordMenu = (TextView) findViewById(R.id.licence_password_menu);
        mTextViewProbeSN = (TextView) findViewById(R.id.probe_sn);
        mTextViewProbeModel = (TextView) findViewById(R.id.probe_model);
        mLicenceScanMenu = (TextView) findViewById(R.id.licence_scan_menu);
        mLicenceFlashlightMenu = (ImageView) findViewById(R.id.licence_flashlight_menu);
        mLicenceAlbumMenu = (ImageView) findViewById(R.id.licence_album_menu);
        linearLayoutBottomMenu = (LinearLayout) findViewById(R.id.bottom_menu);
    }

    private void setViews()
    {
        textViewNavTitle.setText(R.string.binding_device_activity_title);
        // Hidden rather than removed, so the title keeps its place in the nav bar.
        mNavBack.setVisibility(View.INVISIBLE);
        mLicencePasswordMenu.setOnClickListener(this);
        mLicenceScanMenu.setOnClickListener(this);
        mLicenceFlashlightMenu.setOnClickListener(this);
        mLicenceAlbumMenu.setOnClickListener(this);

        // The password view calls back once input is finished, and the whole entry is validated at
        // that point.
        mLicencePasswordInput.setLicencePasswordListener(new LicencePasswordView.LicencePasswordListener()
        {
            @Override
            public void onFinish(String password)
            {
                checkLicenceKey(password);
            }
        });


    }
    private void addObservers()
    {
        // Any mode other than "PASSWORD", including "SCAN", runs scan(). Password mode also pauses
        // the camera so it stops while hidden.
        Observer modeObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String mode)
            {
                if ("PASSWORD".equals(mode))
                {
                    enablePasswordMode(true);
                    enableScanMode(false);
                    if (captureManager != null)
                    {
                        captureManager.onPause();
                    }
                }
                else
                {
                    scan();
                }
            }
        };
        viewModel.getCurrentMode().observe(this, modeObserver);

        Observer snObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String sn)
            {
                mTextViewProbeSN.setText(sn);
            }
        };
        viewModel.getProbeSN().observe(this, snObserver);

        Observer modelObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String model)
            {
                mTextViewProbeModel.setText(model);
            }
        };
        viewModel.getProbeModel().observe(this, modelObserver);
    }


    /**
     * Shows the scan UI, builds the CaptureManager on first use from this activity's intent and
     * saved state, then starts a decode. Later calls reuse the existing manager.
     */
    private void scan()
    {
        enablePasswordMode(false);
        enableScanMode(true);
        if (captureManager == null)
        {
            Intent intent = getIntent();
            intent.putExtra(SCAN_ORIENTATION_LOCKED, false);
            captureManager = new CaptureManager(this, mLicenceQRScanBox);
            captureManager.initializeFromIntent(intent, mSavedInstanceState);
            decode();
        }
        else
        {
            decode();
        }
    }


    /**
     * Resumes the camera, then asks for a single decode. decodeSingle delivers one result and
     * stops, so each new attempt has to come back through scan() or decode().
     */
    private void decode()
    {
        if (captureManager != null)
        {
            captureManager.onResume();
        }

        mLicenceQRScanBox.decodeSingle(new BarcodeCallback()
        {
            @Override
            public void barcodeResult(BarcodeResult result)
            {
                // Clears any partly typed password so it can't mix with the scanned result.
                mLicencePasswordInput.clear();
                onGetDeviceBindingJsonData(result.getText());
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints)
            {

            }
        });
    }

    /**
     * The active menu item gets the fill colour and becomes unclickable, so tapping it again does
     * nothing. Showing password mode also turns the torch off, because the camera is paused there.
     */
    private void enablePasswordMode(boolean enable)
    {
        mLicencePasswordMenu.setTextColor(enable ? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));
        mLicencePasswordMenu.setClickable(!enable);
        mLicencePasswordLabel.setVisibility(enable ? View.VISIBLE : View.GONE);
        mLicencePasswordInput.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable && mLightOn)
        {
            mLightOn = false;
            mLicenceQRScanBox.setTorchOff();
            mLicenceFlashlightMenu.setImageResource(R.drawable.flashlight_close);
        }
    }

    /**
     * The flashlight button is shown only when scanning on a device with a camera flash. It uses
     * INVISIBLE instead of GONE, so it keeps its space in the bottom menu.
     */
    private void enableScanMode(boolean enable)
    {
        mLicenceAlbumMenu.setVisibility(enable ? View.VISIBLE : View.GONE);
        PackageManager pm = mContext.getPackageManager();
        boolean flashlightAvailable = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        mLicenceFlashlightMenu.setVisibility((enable && flashlightAvailable) ? View.VISIBLE : View.INVISIBLE);
        mLicenceScanMenu.setTextColor(enable ? mContext.getColor(R.color.colorMainFill) : mContext.getColor(R.color.colorMainTone));
        mLicenceScanMenu.setClickable(!enable);
        mLicenceQRScanBox.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void requestCameraPermission()
    {
        if (!SonoPermission.hasPermission(getContext(), Permission.Group.CAMERA)) {
            SonoPermission.with(getContext())
                    .runtime()
                    .permission(Permission.Group.CAMERA)
                    .onGranted((List<String> permissions) ->
                    {
                        viewModel.onModeChange("SCAN");
                    })
                    .onDenied((List<String> permissions) ->
                    {
                        if (SonoPermission.isPermissionNeverAsk(getContext(), permissions))
                            showSettingDialog(permissions);
                        else
                            Toast.makeText(getContext(), getString(R.string.permission_required),Toast.LENGTH_SHORT).show();
                    })
                    .start();
        }
        else
        {
            viewModel.onModeChange("SCAN");
        }


    }

    /**
     * Opens the system picker on external images. The chosen image comes back in onActivityResult
     * under REQUEST_ALBUM_OK.
     */
    private void startScanPhoto()
    {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
        startActivityForResult(intent, REQUEST_ALBUM_OK);
    }

    /**
     * Pauses the live camera, resolves the picked URI to a file path, and decodes that file.
     * Decoded text goes through the same JSON check as a camera scan; no code found shows a toast.
     */
    private void handleAlbumPhotoData(Intent data)
    {
        if (captureManager != null)
        {
            captureManager.onPause();
        }


        //获取照片路径
        Uri uri = data.getData();
        String photoPath = UriUtils.getRealPathFromUri(mContext, uri);
        Result result = scanningImage(photoPath);

        if (result != null)
        {
            onGetDeviceBindingJsonData(result.getText());
        }
        else
        {
            Toast.makeText(mContext, R.string.scan_wrong_licence, Toast.LENGTH_LONG ).show();
        }


    }


    /**
     * 扫描二维码图片的方法
     */
    private Result scanningImage(String path)
    {
        // A URI that could not be resolved gives an empty path, and the caller then shows the
        // wrong-licence toast.
        if (TextUtils.isEmpty(path))
        {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, UTF8_TYPE);
        //解码
        Result result = null;
        // 获取到待解析的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 如果我们把inJustDecodeBounds设为true，BitmapFactory.decodeFile()将不分配内存空间，但是可以获得图片的高度和宽度信息
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight; the flag is cleared before the real
        // decode.
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Downscales toward about 600 px high: 3000 / 600 = 5, which the decoder rounds down to a
        // power of two, 4, giving 750 px. Images under 600 px high give 0, which is raised to 1,
        // meaning full size.
        int sampleSize = (int) (options.outHeight / (float) 600);
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        Bitmap scanBitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a file it can't read as an image.
        if (scanBitmap == null)
        {
            return null;
        }
        // One packed ARGB int per pixel, row by row, width × height entries, which is the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[scanBitmap.getWidth() * scanBitmap.getHeight()];
        scanBitmap.getPixels(pixels, 0, scanBitmap.getWidth(), 0, 0, scanBitmap.getWidth(), scanBitmap.getHeight());
        // 新建一个RGBLuminanceSource对象
        RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(scanBitmap.getWidth(), scanBitmap.getHeight(),pixels);
        // 将图片转换成二进制图片
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        QRCodeReader reader = new QRCodeReader();// 初始化解析对象
        try
        {
            // QR is tried first. On failure the same binary bitmap is tried as Data Matrix, and
            // null is returned if both fail.
            result = reader.decode(binaryBitmap, hints);// 开始解析
        }
        catch (NotFoundException | ChecksumException | FormatException e)
        { // 抛出异常,是为无法识别二维码时
            LogUtils.f(TAG, "not a valid QR Code, error is " + e.getMessage());
        }

        if (result != null)
        {
            return result;// 返回解析后的数据。
        }
        else
        {
            DataMatrixReader dataMatrixReader = new DataMatrixReader();//初始化解析对象
            try
            {
                result = dataMatrixReader.decode(binaryBitmap, hints);// 开始解析
            }
            catch (NotFoundException | ChecksumException | FormatException e)
            { // 抛出异常
                LogUtils.f(TAG, "not a valid data matrix Code, error is " + e.getMessage());
            }
            return result;
        }
    }

    /**
     * Lists the denied permissions by readable name and cannot be dismissed by tapping outside. OK
     * opens the app's permission settings under PERMISSION_TO_USE_CAMERA, and Cancel shows the
     * permission-required toast.
     */
    private void showSettingDialog(List<String> permissions) {
        String message = getString(R.string.permission_rationale_content,
                TextUtils.join("\n", Permission.transformText(getContext(), permissions)));
        new AlertDialog.Builder(getContext(), R.style.AlertDialogForPua)
                .setCancelable(false)
                .setTitle(R.string.permisson_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> SonoPermission.with(getContext()) .runtime().setting().start(PERMISSION_TO_USE_CAMERA))
                .setNegativeButton(R.string.cancel, (dialog, which) -> Toast.makeText(getContext(), getString(R.string.permission_required),Toast.LENGTH_SHORT).show())
                .show();
    }

    /**
     * A matching key binds the device and leaves this screen. A wrong key shows a non-cancelable
     * dialog and stays in password mode.
     */
    private void checkLicenceKey(String password)
    {
        if (viewModel.checkDeviceBindingKey(password))
        {
            gotoProbeActivity();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
            builder.setMessage(R.string.binding_device_fail_error_password);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirmButtonTitle, null);
            builder.show();
        }
    }

    /**
     * Parses the decoded text into a BindingDeviceModel. A parse error is caught and leaves the
     * empty model. SN, model and key must all pass, checked in that order and stopping at the
     * first failure. On failure, confirming the dialog switches to password mode.
     */
    private void onGetDeviceBindingJsonData(String jsonData)
    {
        BindingDeviceModel bindingDeviceModel = new BindingDeviceModel();
        Gson gson = new Gson();
        try
        {
            bindingDeviceModel = gson.fromJson(jsonData, BindingDeviceModel.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (viewModel.checkProbeSN(bindingDeviceModel.getSN()) &&
                viewModel.checkProbeModel(bindingDeviceModel.getModel()) &&
                viewModel.checkDeviceBindingKey(bindingDeviceModel.getKey()))
        {
            gotoProbeActivity();
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogForPua);
            builder.setMessage(R.string.binding_device_fail_error_qr_code);
            builder.setPositiveButton(R.string.confirmButtonTitle, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    viewModel.onModeChange("PASSWORD");
                }
            });
            builder.show();
        }
    }

    private void gotoProbeActivity()
    {
        // The device is bound before the probe screen starts. finish() removes this screen from
        // the back stack.
        viewModel.bindingDevice();
        Intent intent = new Intent(mContext, ProbeActivity.class);
        intent.putExtra("bool", true);
        mContext.startActivity(intent);
        finish();
    }

    private void gotoConnectActivity()
    {
        // finish() means Back from the connect screen won't return here.
        Intent intent = new Intent(mContext, ConnectActivity.class);
        mContext.startActivity(intent);
        finish();
    }
}
