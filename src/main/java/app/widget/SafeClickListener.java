package app.widget;

import android.os.SystemClock;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click listener that drops clicks arriving within 1000 ms of the last accepted one.
 */
public final class SafeClickListener implements View.OnClickListener {

    /**
     * time of the last accepted click
     */
    public long lastClickTime;

    /**
     * action run on an accepted click
     */
    public final Function0<Unit> action;

    public SafeClickListener(Function0<Unit> block) {
        action = block;
    }


    @Override
    public void onClick(View view) {
        // check the time between click events to see if there is sufficient time to register
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        // sets the last click time to the current time
        lastClickTime = SystemClock.elapsedRealtime();

        action.invoke();
    }
}
