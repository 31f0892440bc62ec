/*
 * Turns DeviceInfo.Device constants into small consecutive case numbers, so code can branch on an
 * int read from this array at the constant's ordinal rather than on the enum itself. The static
 * block fills the table once, when the class is first initialised.
 */
package app.devicetype;

import com.dalradex.creative.graffiti.maker.plate.logo.design.rateandfeedback.library_feedback.DeviceInfo;

public final class DeviceTypeMap {
    // Maps each DeviceInfo.Device constant to its case number in a switch.
    public static final int[] $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device = new int[DeviceInfo.Device.values().length];

    static {
        // Array slots start at 0, so any constant not assigned below reads as 0, which none of
        // these assignments use. The assigned numbers run 1 to 7 in this order whatever the
        // ordinals are; for example, DEVICE_TIME_ZONE always yields 2.
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_LANGUAGE.ordinal()] = 1;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_TIME_ZONE.ordinal()] = 2;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_TOTAL_MEMORY.ordinal()] = 3;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_FREE_MEMORY.ordinal()] = 4;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_SYSTEM_VERSION.ordinal()] = 5;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_VERSION.ordinal()] = 6;
        $SwitchMap$com$dalradex$creative$graffiti$maker$plate$logo$design$rateandfeedback$library_feedback$DeviceInfo$Device[DeviceInfo.Device.DEVICE_TYPE.ordinal()] = 7;
    }
}
