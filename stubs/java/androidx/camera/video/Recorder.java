package androidx.camera.video;

import android.content.Context;

/**
 * Stand-in for CameraX's Recorder, written from this project's calls; not the library's code. The
 * output of a VideoCapture; prepareRecording readies a recording to the given file.
 */
public class Recorder {

    private Recorder() {
    }

    public PendingRecording prepareRecording(Context context, FileOutputOptions fileOutputOptions) {
        return new PendingRecording(fileOutputOptions);
    }

    public static class Builder {
        public Builder setQualitySelector(QualitySelector qualitySelector) {
            return this;
        }

        public Recorder build() {
            return new Recorder();
        }
    }
}
