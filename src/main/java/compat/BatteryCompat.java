/*
 * Reads the remaining battery charge, as a percentage, from the given BatteryManager's capacity
 * property.
 */
package compat;

import android.os.BatteryManager;

public final class BatteryCompat {
    public static int getCapacityPercent(BatteryManager batteryManager) {
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
