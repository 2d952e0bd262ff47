package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Stand-in for CameraX's ImageCapture, written from this project's calls; not the library's code.
 * There is no camera here: takePicture writes a blank (black) JPEG of the target resolution to the
 * given file and then reports it saved on the given executor, as CameraX reports a saved picture;
 * a file that cannot be written is reported through onError.
 */
public class ImageCapture extends UseCase {

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    private final Size mTargetResolution;

    private ImageCapture(Size targetResolution) {
        mTargetResolution = targetResolution;
    }

    public void takePicture(final OutputFileOptions outputFileOptions, Executor executor,
                            final OnImageSavedCallback callback) {
        Bitmap picture = Bitmap.createBitmap(mTargetResolution.getWidth(), mTargetResolution.getHeight(),
                Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        ImageCaptureException failure = null;
        try (FileOutputStream out = new FileOutputStream(outputFileOptions.mFile)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            failure = new ImageCaptureException("Cannot write " + outputFileOptions.mFile, e);
        }
        picture.recycle();
        final ImageCaptureException error = failure;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onImageSaved(new OutputFileResults());
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    public static class Builder {
        private Size mTargetResolution = new Size(640, 480);

        public Builder setTargetResolution(Size resolution) {
            mTargetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(mTargetResolution);
        }
    }

    /** The file a picture is written to. */
    public static class OutputFileOptions {
        private final File mFile;

        private OutputFileOptions(File file) {
            mFile = file;
        }

        public static class Builder {
            private final File mFile;

            public Builder(File file) {
                mFile = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(mFile);
            }
        }
    }

    /** Handed to onImageSaved; the caller reads nothing from it. */
    public static class OutputFileResults {
        private OutputFileResults() {
        }
    }
}
