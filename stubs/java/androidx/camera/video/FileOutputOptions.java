package androidx.camera.video;

import java.io.File;

/**
 * Stand-in for CameraX's FileOutputOptions, written from this project's calls; not the library's
 * code. The file a recording is written to.
 */
public class FileOutputOptions {

    final File mFile;

    private FileOutputOptions(File file) {
        mFile = file;
    }

    public static class Builder {
        private final File mFile;

        public Builder(File file) {
            mFile = file;
        }

        public FileOutputOptions build() {
            return new FileOutputOptions(mFile);
        }
    }
}
