/*
 * Enum with two layout directions: horizontal and vertical.
 */
package com.example.appcenter.autoimageslider.IndicatorView.draw.data;

public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
