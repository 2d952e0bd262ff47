package androidx.camera.core;

/**
 * Stand-in for CameraX's CameraSelector, written from this project's calls; not the library's
 * code. Names the lens to bind, front or back; both give the same blank camera here.
 */
public class CameraSelector {

    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    private CameraSelector() {
    }

    public static class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
