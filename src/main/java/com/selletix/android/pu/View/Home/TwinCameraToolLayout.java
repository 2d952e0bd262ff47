/*
 * A square-cropped CameraX view that shows a live preview, takes photos and records HD video, with
 * zoom buttons and a front/back lens switch. setVisible drives startCamera and stopCamera;
 * startCamera fetches the ProcessCameraProvider asynchronously and then bindCameraUseCases unbinds
 * everything and binds preview, photo and video capture as one group under a 1:1 viewport. The
 * lens facing is kept in SPUtil under SP_CAMERA_FACING and read at every bind, so switching only
 * rewrites it and rebinds. Zoom buttons only notify the IZoomListener, whose owner is expected to
 * call setZoomStep. A recording goes to a temporary file, and stopRecord must hand over the target
 * path before the finalize event copies the file there.
 */
package com.selletix.android.pu.View.Home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Rational;
import android.util.Size;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ViewPort;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.Quality;
import androidx.camera.video.QualitySelector;
import androidx.camera.video.Recorder;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoCapture;
import androidx.camera.video.VideoRecordEvent;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.LifecycleOwner;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.R;
import com.selletix.android.pu.Utility.FastClickListener;
import com.selletix.android.pu.Utils.Helper.FileOptUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;
import com.selletix.android.pu.ViewModel.Home.realtime.RecordVideoPath;
import com.google.common.util.concurrent.ListenableFuture;

import java.io.File;

public class TwinCameraToolLayout extends LinearLayout {
    public static final String kTwinCameraVideoName = "TwinCameraVideo";
    public static final String kTwinCameraPictureName = "TwinCameraPicture";
    public static final int FRAME_RATE = 25;
    private static final int DEFAULT_PICTURE_SIZE = 1280;
    /**
     * Step range for the zoom buttons: at or below the minimum zoom-out is disabled, at or above
     * the maximum zoom-in is disabled.
     */
    private static int ZOOM_STEP_MAX = 3;
    private static int ZOOM_STEP_MIN = 0;
    public static final String SP_CAMERA_FACING = "SP_CAMERA_FACING";

    private PreviewView mCameraPreview;
    private IZoomListener mZoomListener;
    private ImageView mZoomInImg;
    private ImageView mZoomOutImg;
    private ImageView mSwitchCameraImg;
    private ProcessCameraProvider mCameraProvider;
    private CameraControl mCameraControl;
    private CameraInfo mCameraInfo;
    private ImageCapture mImageCapture;
    private VideoCapture<Recorder> mVideoCapture;
    private Recording mRecording;
    /**
     * Kept across rebinds so a lens switch or restart reapplies the same step.
     */
    private int zoomStep = 0;
    /**
     * Both bounds come from the camera's ZoomState at the last bind and clamp the ratio in
     * setZoomStep.
     */
    private float minZoom;
    private float maxZoom;
    private Context mContext;
    private LinearLayout mToolLayout;
    private RecordVideoPath mRecordVideoPath;

    public void setZoomListener(IZoomListener zoomListener) {
        mZoomListener = zoomListener;
    }

    public TwinCameraToolLayout(Context context) {
        this(context, null);
    }

    public TwinCameraToolLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinCameraToolLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Phone and tablet layouts are inflated by choice, so both must define the view ids looked
        // up below.
        if (!BaseApplication.getInstance().isTablet()) {
            LayoutInflater.from(context).inflate(R.layout.twin_camera_tool_layout_phone, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.twin_camera_tool_layout, this);
        }
        mToolLayout = findViewById(R.id.tool_layout);
        mCameraPreview = findViewById(R.id.camera_view);
        mZoomInImg = findViewById(R.id.iv_zoom_in);
        mZoomOutImg = findViewById(R.id.iv_zoom_out);
        mSwitchCameraImg = findViewById(R.id.iv_switch_camera);
        // The click does not zoom by itself; the listener decides the new step and calls
        // setZoomStep back.
        mZoomInImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomListener != null) {
                    mZoomListener.onZoom(true);
                }
            }
        });
        mZoomOutImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mZoomListener != null) {
                    mZoomListener.onZoom(false);
                }
            }
        });
        // Starts disabled because zoomStep starts at 0, the minimum; setZoomStep recalculates both
        // buttons later.
        mZoomOutImg.setEnabled(false);
        mSwitchCameraImg.setOnClickListener(new FastClickListener() {
            @Override
            public void onClick() {
                switchCamera();
            }
        });
        // COMPATIBLE makes PreviewView render through a TextureView instead of a SurfaceView.
        mCameraPreview.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
    }

    /**
     * Any stored value other than front becomes front, and front becomes back; with the default of
     * back, the first switch goes to the front lens. It is saved before rebinding because
     * bindCameraUseCases reads the preference.
     */
    private void switchCamera() {
        // 重新打开图像
        int facing = SPUtil.getInt(SP_CAMERA_FACING, CameraSelector.LENS_FACING_BACK) != CameraSelector.LENS_FACING_FRONT ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
        SPUtil.saveInt(SP_CAMERA_FACING, facing);
        bindCameraUseCases();
    }

    /**
     * Needs mImageCapture from a prior bind. The photo is written straight to filePath and both
     * callbacks run on the main thread, without passing any result details to the listener.
     */
    public void takePicture(String filePath, ITakePictureListener listener) {
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(new File(filePath)).build();
        mImageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(mContext), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                listener.onTakePicture();
            }

            @Override
            public void onError(@NonNull ImageCaptureException exception) {
                listener.onError();
            }
        });
    }

    public interface ITakePictureListener {
        void onTakePicture();

        void onError();
    }

    public interface IRecordVideoListener {
        void onSuccess();

        void onError();
    }

    /**
     * Writes to the temporary filePathName; the listener hears nothing until CameraX sends the
     * Finalize event after stopRecord.
     */
    public void startRecord(String filePathName, IRecordVideoListener listener) {
        FileOutputOptions opt = new FileOutputOptions.Builder(new File(filePathName)).build();
        Recording recording = mVideoCapture.getOutput().prepareRecording(mContext, opt)
                .start(ContextCompat.getMainExecutor(mContext), new Consumer<VideoRecordEvent>() {
                    @Override
                    public void accept(VideoRecordEvent event) {
                        // The start event is received but nothing is done with it.
                        if (event instanceof VideoRecordEvent.Start) {

                        } else if (event instanceof VideoRecordEvent.Finalize) {
                            VideoRecordEvent.Finalize finalizeEvent = (VideoRecordEvent.Finalize) event;
                            if (!finalizeEvent.hasError()) {
                                // On a clean finish the file is copied to the target path set by
                                // stopRecord and the temporary file is deleted before onSuccess;
                                // if the target is empty or the file is missing, neither callback
                                // is called.
                                if (!TextUtils.isEmpty(mRecordVideoPath.getTargetPath())
                                        && new File(filePathName).exists()) {
                                    FileOptUtils.fileCopy(filePathName, mRecordVideoPath.getTargetPath());
                                    new File(filePathName).delete();
                                    listener.onSuccess();
                                }
                            } else {
                                // A finalize with an error reports onError without copying
                                // anything.
                                listener.onError();
                            }
                        }
                    }
                });
        // Held so stopRecord can stop it later.
        mRecording = recording;
    }

    /**
     * The target path is stored before stopping because the Finalize handler in startRecord reads
     * it once the stop completes; it is stored even when no recording is running.
     */
    public void stopRecord(RecordVideoPath recordVideoPath) {
        this.mRecordVideoPath = recordVideoPath;
        if (mRecording != null) {
            mRecording.stop();
            mRecording = null;
        }
    }

    /**
     * The step sets the button states first, then the zoom ratio if a camera is bound; e.g. step 3
     * disables zoom-in and enables zoom-out.
     */
    public void setZoomStep(int value) {
        zoomStep = value;
        if (value <= ZOOM_STEP_MIN) {
            mZoomOutImg.setEnabled(false);
            mZoomInImg.setEnabled(true);
        } else if (value >= ZOOM_STEP_MAX) {
            mZoomOutImg.setEnabled(true);
            mZoomInImg.setEnabled(false);
        } else {
            mZoomOutImg.setEnabled(true);
            mZoomInImg.setEnabled(true);
        }
        // Before the first bind there is no camera control, so only the step is stored and
        // bindCameraUseCases applies it later.
        if (mCameraControl != null) {
            // Each step adds 1.0 to the minimum ratio, clamped to the camera's range: with min 1.0
            // and max 2.0, step 2 gives 3.0, which is clamped to 2.0.
            float zoomRatio = minZoom + value;
            if (zoomRatio < minZoom) {
                zoomRatio = minZoom;
            }
            if (zoomRatio > maxZoom) {
                zoomRatio = maxZoom;
            }
            mCameraControl.setZoomRatio(zoomRatio);
        }
    }

    /**
     * Acts only when the visibility changes, so repeated calls with the same value do not rebind
     * or unbind the camera.
     */
    public void setVisible(int visible) {
        if (visible != getVisibility()) {
            mCameraPreview.setVisibility(visible);
            setVisibility(visible);
            if (visible == VISIBLE) {
                startCamera();
            } else {
                stopCamera();
            }
        }
    }

    public interface IZoomListener {
        void onZoom(boolean isIn);
    }

    public void startCamera() {
        // getInstance returns a future; the listener below runs on the main thread once the
        // provider is ready.
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(mContext);

        cameraProviderFuture.addListener(() -> {
            try {
                // used to bind the lifecycle of cameras to the lifecycle owner
                ProcessCameraProvider cameraProvider =
                        ProcessCameraProvider.getInstance(mContext).get();
                // Kept so stopCamera, switchCamera and later rebinds can reach the provider.
                mCameraProvider = cameraProvider;
                bindCameraUseCases();
            } catch (Exception e) {
                // Failures are only printed, and the camera stays unbound.
                e.printStackTrace();
            }
        }, ContextCompat.getMainExecutor(mContext));
    }

    /**
     * Unbinding releases the camera, but the provider is kept for the next startCamera.
     */
    private void stopCamera() {
        if (mCameraProvider != null) {
            mCameraProvider.unbindAll();
        }
    }

    private void bindCameraUseCases() {
        // Clears the previous use cases so a fresh group, possibly for the other lens, can be
        // bound.
        mCameraProvider.unbindAll();

        // preview
        Preview preview = new Preview.Builder().build();
        preview.setSurfaceProvider(mCameraPreview.getSurfaceProvider());

        // Back lens when nothing has been saved yet.
        int cameraFacing = SPUtil.getInt(SP_CAMERA_FACING, CameraSelector.LENS_FACING_BACK);
        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(cameraFacing)
                .build();

        // The 1280x1280 resolution is a target; CameraX picks the closest size the camera
        // supports.
        int size = DEFAULT_PICTURE_SIZE;
        mImageCapture = new ImageCapture.Builder()
                .setTargetResolution(new Size(size, size))
                .build();
        // Quality.HD asks the recorder for 720p video.
        mVideoCapture = VideoCapture.withOutput(new Recorder.Builder()
                .setQualitySelector(QualitySelector.from(Quality.HD))
                .build());
        // The 1:1 viewport with the current display rotation makes CameraX crop preview, photo and
        // video to the same square region.
        Display display = BaseApplication.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay();
        ViewPort viewport = new ViewPort.Builder(new Rational(1, 1), display.getRotation()).build();
        UseCaseGroup useCaseGroup = new UseCaseGroup.Builder()
                .addUseCase(preview)
                .addUseCase(mImageCapture)
                .addUseCase(mVideoCapture)
                .setViewPort(viewport)
                .build();

        // mContext must be a LifecycleOwner for this cast, and the camera then follows that
        // owner's lifecycle.
        Camera camera = mCameraProvider.bindToLifecycle((LifecycleOwner) mContext, cameraSelector, useCaseGroup);
        mCameraControl = camera.getCameraControl();
        mCameraInfo = camera.getCameraInfo();
        // Zoom bounds are read right after binding; they differ between lenses, which is why they
        // are refreshed on every bind.
        ZoomState zoomState = mCameraInfo.getZoomState().getValue();
        maxZoom = zoomState.getMaxZoomRatio();
        minZoom = zoomState.getMinZoomRatio();
        // Reapplies the stored step against the new bounds and refreshes the button states.
        setZoomStep(zoomStep);
    }
}
