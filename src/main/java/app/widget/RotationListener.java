/*
 * Receives the detector's callbacks; each method throws a NullPointerException unless a subclass
 * overrides it.
 */
package app.widget;

public class RotationListener {
    public void onRotate(RotationGestureDetector detector) {
        throw null;
    }

    public void onPointerDown(RotationGestureDetector detector) {
        throw null;
    }

    public void onPointerUp(RotationGestureDetector detector) {
        throw null;
    }
}
