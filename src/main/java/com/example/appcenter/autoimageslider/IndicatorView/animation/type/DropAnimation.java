/*
 * Animates an indicator's width, height and radius as a drop. animateSizes builds an AnimatorSet
 * of five int animators, and each of their updates goes through updateIndicator into one shared
 * IndicatorValues that is handed to the listener. The set is rebuilt only when the sizes passed
 * differ from the stored ones. seekProgress drives the children by hand from a 0–1 progress
 * instead of playing them. Set the duration before calling animateSizes, because the child lengths
 * are read from it when the set is built.
 */
package com.example.appcenter.autoimageslider.IndicatorView.animation.type;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.moreapps.slider.indicator.view.animation.base.BaseAnimation;
import app.moreapps.slider.indicator.view.animation.controller.ValueController;
import app.moreapps.slider.indicator.view.animation.data.value.IndicatorValues;

public class DropAnimation extends BaseAnimation<AnimatorSet> {

    /**
     * These hold the last sizes passed to animateSizes and start at zero, so a first call with all
     * five values zero builds no set.
     */
    public int widthStart;
    public int widthEnd;
    public int heightStart;
    public int heightEnd;
    public int radius;
    /**
     * One value holder is reused for every update, and the listener always receives this same
     * instance.
     */
    public IndicatorValues indicator = new IndicatorValues();

    public DropAnimation(ValueController.UpdateListener listener) {
        super(listener);
    }

    /**
     * Delegates to withDuration so the base duration is stored. Animators that are already built
     * keep their old lengths until the set is rebuilt.
     */
    @Override
    public BaseAnimation setDuration(long duration) {
        withDuration(duration);
        return this;
    }

    @Override
    public BaseAnimation setProgress(float progress) {
        seekProgress(progress);
        return this;
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        return animatorSet;
    }

    public static void applyAnimatedValue(DropAnimation animation, ValueAnimator animator, AnimationType type) {
        animation.updateIndicator(animator, type);
    }

    /**
     * Builds one int animator whose every frame is routed through applyAnimatedValue to
     * updateIndicator, tagged with the field it drives.
     */
    public final ValueAnimator createAnimator(int start, int end, long duration, final AnimationType type) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                applyAnimatedValue(DropAnimation.this, animator, type);
            }
        });
        return animator;
    }

    public DropAnimation withDuration(long duration) {
        super.setDuration(duration);
        return this;
    }

    public DropAnimation animateSizes(int widthStart, int widthEnd, int heightStart, int heightEnd, int radius) {
        // Returns true if any of the five values differs from the stored one. Equal sizes keep the
        // existing set and its timings.
        if (sizesChanged(widthStart, widthEnd, heightStart, heightEnd, radius)) {
            animator = createAnimatorSet();

            this.widthStart = widthStart;
            this.widthEnd = widthEnd;
            this.heightStart = heightStart;
            this.heightEnd = heightEnd;
            this.radius = radius;

            // The radius dips to two thirds and comes back. For example, radius 12 gives (int) 8.0
            // = 8.
            int radiusStart = (int) (radius / 1.5);

            // With duration 600, the width runs from 0 to 600 ms, the height and the radius dip
            // run from 0 to 300 ms, and their reverses run from 300 to 600 ms.
            long sizeDuration = duration;
            long halfSizeDuration = sizeDuration / 2;

            ValueAnimator width = createAnimator(widthStart, widthEnd, sizeDuration, AnimationType.Width);
            ValueAnimator height = createAnimator(heightStart, heightEnd, halfSizeDuration, AnimationType.Height);
            ValueAnimator radiusIn = createAnimator(radius, radiusStart, halfSizeDuration, AnimationType.Radius);
            ValueAnimator heightReverse = createAnimator(heightEnd, heightStart, halfSizeDuration, AnimationType.Height);
            ValueAnimator radiusOut = createAnimator(radiusStart, radius, halfSizeDuration, AnimationType.Radius);

            // before() chains to the play() node, so heightReverse and radiusOut start once height
            // ends, while width keeps running across both halves.
            animator.play(height)
                    .with(radiusIn)
                    .with(width)
                    .before(heightReverse)
                    .before(radiusOut);
        }
        return this;
    }

    public DropAnimation seekProgress(float progress) {
        if (this.animator != null) {
            // Example: duration 600 and progress 0.75 give a playTime of 450.
            long playTime = (long) (duration * progress);
            boolean second = false;

            // Children reached after the first one at least as long as the whole duration count as
            // the second half and are shifted back by their own length. In the example, a 300 ms
            // child there gets 450 − 300 = 150, while one before the switch is clamped to 300.
            for (Animator anim : this.animator.getChildAnimations()) {
                ValueAnimator animator = (ValueAnimator) anim;
                long animTime = playTime;
                long animDuration = animator.getDuration();

                if (second) {
                    animTime -= animDuration;
                }

                // A shifted time below zero means that half has not started, so the child is left
                // unchanged.
                if (animTime < 0) {
                    continue;
                }
                if (animTime >= animDuration) {
                    animTime = animDuration;
                }

                if (animator.getValues() != null && animator.getValues().length > 0) {
                    animator.setCurrentPlayTime(animTime);
                }

                if (!second && animDuration >= duration) {
                    second = true;
                }
            }
        }
        return this;
    }

    public final boolean sizesChanged(int widthStart, int widthEnd, int heightStart, int heightEnd, int radius) {
        if (this.widthStart != widthStart) {
            return true;
        }
        if (this.widthEnd != widthEnd) {
            return true;
        }
        if (this.heightStart != heightStart) {
            return true;
        }
        if (this.heightEnd != heightEnd) {
            return true;
        }
        return this.radius != radius;
    }

    public final void updateIndicator(ValueAnimator animator, AnimationType type) {
        // ofInt animators yield Integer values, so the cast unboxes. The tag picks which field
        // changes, and the other two keep their last values.
        int value = (int) animator.getAnimatedValue();
        switch (type) {
            case Width:
                indicator.setWidth(value);
                break;

            case Height:
                indicator.setHeight(value);
                break;

            case Radius:
                indicator.setRadius(value);
                break;

            default:
                break;
        }
        if (listener != null) {
            listener.onValuesUpdated(indicator);
        }
    }

    /**
     * Tags that tell updateIndicator which field an animator drives. They are separate from the
     * package-level AnimationType.
     */
    public enum AnimationType {
        Width,
        Height,
        Radius
    }
}
