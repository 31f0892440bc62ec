package app.moreapps.slider.indicator.view.animation.base;

import android.animation.Animator;
import android.animation.ValueAnimator;

import app.moreapps.slider.indicator.view.animation.controller.ValueController;

/**
 * Base of the indicator animations: holds the animator, its duration and the listener that
 * receives the animated values.
 */
public abstract class BaseAnimation<T extends Animator> {

    /**
     * In milliseconds, and setDuration changes it afterwards.
     */
    public long duration = 350;
    public ValueController.UpdateListener listener;
    public T animator;

    public BaseAnimation(ValueController.UpdateListener listener) {
        this.listener = listener;
        // createAnimatorSet runs from this constructor, before a subclass's own fields are set, so
        // it must not read them.
        animator = createAnimatorSet();
    }

    public abstract T createAnimatorSet();

    public abstract BaseAnimation setProgress(float progress);

    public BaseAnimation setDuration(long duration) {
        this.duration = duration;
        // A set keeps the durations of its children (they may differ), so only a single
        // animator takes the new one.
        if (animator instanceof ValueAnimator) {
            animator.setDuration(duration);
        }
        // Returns itself so calls can be chained.
        return this;
    }
}
