package androidx.camera.video;

/**
 * Stand-in for CameraX's QualitySelector, written from this project's calls; not the library's
 * code.
 */
public class QualitySelector {

    private QualitySelector() {
    }

    public static QualitySelector from(Quality quality) {
        return new QualitySelector();
    }
}
