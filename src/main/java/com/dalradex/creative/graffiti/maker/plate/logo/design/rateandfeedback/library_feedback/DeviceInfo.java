/*
 * Turns each DeviceInfo.Device constant into a readable string for the feedback e-mail. Language
 * and time zone come from the JVM defaults, memory from ActivityManager, release and API level
 * from Build, and phone or tablet from the screen-size bits. FeedbackDialogs walks every constant
 * in declaration order, so each constant gives one line of the e-mail.
 */
package com.dalradex.creative.graffiti.maker.plate.logo.design.rateandfeedback.library_feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device details that go with a feedback e-mail.
 */
public final class DeviceInfo {
    public enum Device {
        DEVICE_LANGUAGE,
        DEVICE_TIME_ZONE,
        DEVICE_TOTAL_MEMORY,
        DEVICE_FREE_MEMORY,
        DEVICE_SYSTEM_VERSION,
        DEVICE_VERSION,
        DEVICE_TYPE
    }

    public static String getDeviceInfo(Context context, Device device) {
        switch (device) {
            case DEVICE_LANGUAGE:
                return Locale.getDefault().getDisplayLanguage();
            case DEVICE_TIME_ZONE:
                return TimeZone.getDefault().getID();
            case DEVICE_TOTAL_MEMORY:
                // Bytes become whole mebibytes by integer division: 3,221,225,472 bytes give 3072
                // MB, and any remainder is dropped.
                return getMemoryInfo(context).totalMem / (1024 * 1024) + " MB";
            case DEVICE_FREE_MEMORY:
                return getMemoryInfo(context).availMem / (1024 * 1024) + " MB";
            case DEVICE_SYSTEM_VERSION:
                return Build.VERSION.RELEASE;
            case DEVICE_VERSION:
                return String.valueOf(Build.VERSION.SDK_INT);
            case DEVICE_TYPE:
                // Large and extra-large screens count as tablets.
                int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Mobile";
            default:
                return "";
        }
    }

    /**
     * The system is queried on each call, so total and free memory come from two separate
     * snapshots.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
