/*
 * Enum listing the animation styles an indicator can be given.
 */
package com.example.appcenter.autoimageslider.IndicatorView.animation.type;

public enum AnimationType {
    NONE,
    COLOR,
    SCALE,
    WORM,
    SLIDE,
    FILL,
    THIN_WORM,
    DROP,
    SWAP,
    SCALE_DOWN
}
