package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCaseGroup;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for CameraX's ProcessCameraProvider, written from this project's calls; not the
 * library's code. There is no camera here. getInstance gives a future that is already done, so a
 * listener added to it runs straight away on its executor; binding always succeeds and returns a
 * blank camera with a fixed zoom of 1 (minimum and maximum), whose zoom control has nothing to
 * move. Unbinding has nothing to release.
 */
public class ProcessCameraProvider {

    private static final ProcessCameraProvider sInstance = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new DoneFuture<>(sInstance);
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
                                  UseCaseGroup useCaseGroup) {
        return new BlankCamera();
    }

    public void unbindAll() {
    }

    private static class BlankCamera implements Camera, CameraControl, CameraInfo, ZoomState {
        private final MutableLiveData<ZoomState> mZoomState = new MutableLiveData<>(this);

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public void setZoomRatio(float ratio) {
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return mZoomState;
        }

        @Override
        public float getMinZoomRatio() {
            return 1f;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1f;
        }
    }

    /** A future that holds its value from the start. */
    private static class DoneFuture<V> implements ListenableFuture<V> {
        private final V mValue;

        DoneFuture(V value) {
            mValue = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public V get() {
            return mValue;
        }

        @Override
        public V get(long timeout, TimeUnit unit) {
            return mValue;
        }
    }
}
