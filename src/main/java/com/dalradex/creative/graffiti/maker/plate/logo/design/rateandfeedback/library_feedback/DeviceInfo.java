package com.dalradex.creative.graffiti.maker.plate.logo.design.rateandfeedback.library_feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

import app.devicetype.DeviceTypeMap;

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
        switch (DeviceTypeMap.$SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[device.ordinal()]) {
            case 1:
                return Locale.getDefault().getDisplayLanguage();
            case 2:
                return TimeZone.getDefault().getID();
            case 3:
                return getMemoryInfo(context).totalMem / (1024 * 1024) + " MB";
            case 4:
                return getMemoryInfo(context).availMem / (1024 * 1024) + " MB";
            case 5:
                return Build.VERSION.RELEASE;
            case 6:
                return String.valueOf(Build.VERSION.SDK_INT);
            case 7:
                // Large and extra-large screens count as tablets.
                int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Mobile";
            default:
                return "";
        }
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
