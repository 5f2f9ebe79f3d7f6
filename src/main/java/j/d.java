package j;

import android.os.BatteryManager;

public final class d {
    /**
     * Remaining battery as an integer percentage, from BATTERY_PROPERTY_CAPACITY.
     */
    public static int a(BatteryManager batteryManager) {
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }
}
