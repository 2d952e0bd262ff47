/*
 * Runs the camera scan through CaptureManager, forwarding each lifecycle, permission-result and
 * saved-state call to it, and adds an album picture as a second source. A picked picture passes
 * through loadPicture, decodePicture and, for the picture-form answer, savePicture, in that order.
 * The activity finishes with an answer only when a code was found; otherwise it shows a toast and
 * the camera scan stays open. The back button answers RESULT_CANCELED with no data.
 */
package com.selletix.android.pu.View.QR;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selletix.android.pu.Base.BaseActivity;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utils.CustomView.AppNavButton;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The capture screen IntentIntegrator starts (setCaptureActivity): the camera scan runs through
 * CaptureManager and answers in ZXing's own result form. A code can also be read from a picture
 * in the album; that answer has result code 1002 with the text in "qr_content" and a copy of the
 * picture in "qr_img_path". When the "from" extra names SonoShareActivity, which reads every
 * answer with IntentIntegrator.parseActivityResult, a picture's code is answered in ZXing's form
 * too.
 */
public class QRActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = QRActivity.class.getSimpleName();

    /**
     * Result code of an answer read from a picture.
     */
    public static final int REQUEST_PIC_CODE = 1002;
    public static final String kQRContentKey = "qr_content";
    public static final String kQRImagePathKey = "qr_img_path";

    /**
     * Request code of the album pick; onActivityResult ignores results for any other request code.
     */
    private static final int kRequestCodeAlbum = 1001;
    private static final String kFromSonoShare = "SonoShareActivity";

    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeView;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);

        // Chooses the answer form for a picture; when the extra is absent it is null and the
        // picture form with result code 1002 is used.
        from = getIntent().getStringExtra("from");

        barcodeView = findViewById(R.id.qr_barcode_scanner);
        AppNavButton navBackButton = findViewById(R.id.nav_back_button);
        navBackButton.setOnClickListener(this);
        TextView albumButton = findViewById(R.id.qr_album_button);
        albumButton.setOnClickListener(this);

        captureManager = new CaptureManager(this, barcodeView);
        // Reads the scan options that IntentIntegrator put into the intent, plus any state saved
        // before, then starts decoding; a camera result is answered by CaptureManager itself, not
        // by this class.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        LogUtils.f(TAG, "onCreate from " + from);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CaptureManager must follow the activity's resume, pause and destroy so the camera is
        // opened and released with the screen.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view handles stop there; all others get the default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_back_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.qr_album_button:
                // Opens the system picker for images in external media storage.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, kRequestCodeAlbum);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or a missing Uri leaves the camera scan running with
        // no message.
        if (requestCode != kRequestCodeAlbum || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = loadPicture(data.getData());
        // An unreadable picture and a picture with no code both end in the same toast.
        Result result = bitmap == null ? null : decodePicture(bitmap);
        if (result == null) {
            Toast.makeText(this, R.string.incorrect_qr, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent answer = new Intent();
        // The constant comes first, so a null "from" simply selects the picture form.
        if (kFromSonoShare.equals(from)) {
            // These are the keys and the RESULT_OK code that IntentIntegrator.parseActivityResult
            // reads; no picture path is sent in this form.
            answer.putExtra(Intents.Scan.RESULT, result.getText());
            answer.putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().toString());
            setResult(RESULT_OK, answer);
        } else {
            answer.putExtra(kQRContentKey, result.getText());
            // The path is null when the copy could not be written, while the decoded text is still
            // sent.
            answer.putExtra(kQRImagePathKey, savePicture(bitmap));
            setResult(REQUEST_PIC_CODE, answer);
        }
        finish();
    }

    /**
     * The picture scaled down to about 600 pixels high, or null when it cannot be read.
     */
    private Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size, with no pixel memory; the stream is opened a
            // second time because the first is used up.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            // Example: a picture 2400 pixels high gives 2400 / 600 = 4, decoding about 600 pixels
            // high; any picture under 1200 pixels high gives 1 and decodes at full size.
            options.inSampleSize = Math.max(1, options.outHeight / 600);
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            LogUtils.f(TAG, "read picture failed", e);
            return null;
        }
    }

    /**
     * Any barcode format ZXing reads; null when the picture holds none.
     */
    private Result decodePicture(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, as RGBLuminanceSource expects, so memory grows with width times
        // height.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are turned into luminance and then into black and white by HybridBinarizer
        // before decoding.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER spends more time looking for a code, and the character set reads text codes
        // as UTF-8.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // The reader throws when it finds no code, which the catch turns into null.
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (Exception e) {
            LogUtils.f(TAG, "no code in picture: " + e);
            return null;
        }
    }

    /**
     * A copy of the decoded picture in the cache folder, as the camera scan leaves its barcode
     * image; null when it cannot be written.
     */
    private String savePicture(Bitmap bitmap) {
        // The name is fixed, so each picked picture overwrites the copy from the one before.
        File file = new File(getCacheDir(), "qr_picture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.f(TAG, "save picture failed", e);
            return null;
        }
    }
}
