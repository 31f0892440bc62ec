/*
 * Enum with three constants for a right-to-left setting: On, Off and Auto.
 */
package com.example.appcenter.autoimageslider.IndicatorView.draw.data;

public enum RtlMode {

    On,
    Off,
    Auto
}
