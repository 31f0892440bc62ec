/*
 * Tracks two pointers from a view's MotionEvents and reports how far the line between them turns.
 * onTouchEvent records the first finger on down and puts a later finger into whichever pointer
 * slot is empty. On each move it computes the change in that line's angle since the previous
 * event. The listener gets onPointerDown when both slots hold a pointer, onRotate after each angle
 * update, and onPointerUp when one of two tracked pointers lifts. Pointer down and up handling is
 * skipped while LatterLayout.gestureActive is true, and rotating is a static flag shared by all
 * instances.
 */
package app.widget;

import android.view.MotionEvent;

import com.dalradex.creative.graffiti.maker.plate.logo.design.utilities.LatterLayout;

public class RotationGestureDetector {

    /**
     * This is the turn in degrees for the latest move only, not a running total, and is wrapped
     * into the range -180 to 180.
     */
    public float angle = 0.0f;
    public RotationListener listener;
    public int primaryPointerId;
    public int secondaryPointerId;
    public float firstX;
    public float firstY;
    public float secondX;
    public float secondY;
    /**
     * Both times come from System.currentTimeMillis, and moves are only processed when the second
     * finger came down more than 500 ms after the first.
     */
    public long downTime = 0;
    public long pointerDownTime = 0;
    public static boolean rotating = false;


    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
    }

    // helper
    public final float average(float v1, float v2) {
        return (v1 + v2) / 2.0f;
    }

    /**
     * Returns the direction of the line from point 1 to point 2 through atan2, from -180 to 180
     * degrees; for example, (0,0) to (1,1) gives 45, which points down-right because screen y
     * grows downward.
     */
    public final float angleBetween(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns false on up events and true otherwise.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        final int pointerId = event.getPointerId(index);
        final float x = event.getX(index);
        final float y = event.getY(index);

        switch (action) {

            // A new gesture starts: the first finger becomes primary, and the secondary slot is
            // cleared so a second finger can take it.
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                primaryPointerId = pointerId;
                secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                this.firstX = x;
                this.firstY = y;
                break;

            case MotionEvent.ACTION_UP:
                primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                if (event.getPointerCount() == 1) {
                    rotating = false;
                }
                return false;

            case MotionEvent.ACTION_POINTER_DOWN:
                pointerDownTime = System.currentTimeMillis();
                if (!LatterLayout.gestureActive) {
                    // When the primary slot was emptied by an earlier lift, the new finger takes
                    // it. The surviving secondary's position is then re-read by id so the baseline
                    // line uses current coordinates for both fingers.
                    if (primaryPointerId == MotionEvent.INVALID_POINTER_ID) {
                        primaryPointerId = pointerId;
                        firstX = x;
                        firstY = y;

                        if (secondaryPointerId != MotionEvent.INVALID_POINTER_ID) {
                            final int secondaryIndex = event.findPointerIndex(secondaryPointerId);
                            this.secondX = event.getX(secondaryIndex);
                            this.secondY = event.getY(secondaryIndex);
                            listener.onPointerDown(this);
                        }
                    } else if (secondaryPointerId == MotionEvent.INVALID_POINTER_ID) {
                        secondaryPointerId = pointerId;
                        secondX = x;
                        secondY = y;


                        if (primaryPointerId != MotionEvent.INVALID_POINTER_ID) {
                            final int firstIndex = event.findPointerIndex(primaryPointerId);
                            this.firstX = event.getX(firstIndex);
                            this.firstY = event.getY(firstIndex);
                            listener.onPointerDown(this);
                        }
                    }
                }

                break;

            // onPointerUp fires only if the other slot still holds a pointer, so lifting a finger
            // that was not tracked changes nothing.
            case MotionEvent.ACTION_POINTER_UP:
                if (!LatterLayout.gestureActive) {
                    if (primaryPointerId == pointerId) {
                        primaryPointerId = MotionEvent.INVALID_POINTER_ID;
                        if (secondaryPointerId != MotionEvent.INVALID_POINTER_ID) listener.onPointerUp(this);
                    } else if (secondaryPointerId == pointerId) {
                        secondaryPointerId = MotionEvent.INVALID_POINTER_ID;
                        if (primaryPointerId != MotionEvent.INVALID_POINTER_ID) listener.onPointerUp(this);
                    }
                }
                return false;

            case MotionEvent.ACTION_MOVE:
                // Example: a first touch at t=0 and a second at t=600 gives 600 > 500, so rotation
                // is tracked; a second touch at t=300 means every move is ignored.
                if (pointerDownTime - downTime > 500) {
                    final int firstIndex = event.findPointerIndex(primaryPointerId);
                    final int secondaryIndex = event.findPointerIndex(secondaryPointerId);


                    // findPointerIndex returns -1 for an id not present in this event, including
                    // INVALID_POINTER_ID, so both tracked fingers must still be down.
                    if (firstIndex > -1 && secondaryIndex > -1) {
                        final float nfx = event.getX(firstIndex);
                        final float nfy = event.getY(firstIndex);
                        final float nsx = event.getX(secondaryIndex);
                        final float nsy = event.getY(secondaryIndex);

                        // Example: if the line was at 170 degrees and is now at -170, the
                        // difference of -340 wraps to 20, a small turn rather than nearly a full
                        // circle.
                        float newAngle = angleBetween(nfx, nfy, nsx, nsy) - angleBetween(firstX, firstY, secondX, secondY);

                        if (newAngle < -180) {
                            newAngle += 360;
                        } else if (newAngle > 180) {
                            newAngle -= 360;
                        }

                        // The new positions become the baseline for the next move, which is why
                        // angle holds the turn since the last event.
                        angle = newAngle;
                        firstX = nfx;
                        firstY = nfy;
                        secondX = nsx;
                        secondY = nsy;
                        listener.onRotate(this);
                    }

                }
                break;
        }
        return true;
    }
}
