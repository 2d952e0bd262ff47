package androidx.camera.video;

/**
 * Stand-in for CameraX's Quality, written from this project's calls; not the library's code. A
 * recording quality; the blank recordings here have none to speak of.
 */
public class Quality {

    public static final Quality HD = new Quality();

    private Quality() {
    }
}
