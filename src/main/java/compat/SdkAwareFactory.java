/*
 * Picks the Random implementation for the current platform. It reads Build.VERSION.SDK_INT
 * reflectively once, inside a holder class that is initialized on first use, and returns the JDK 8
 * thread-local random unless a positive level below 24 was found.
 */
package compat;

import android.os.Build;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;
import kotlin.random.jdk8.PlatformThreadLocalRandom;

public class SdkAwareFactory extends kotlin.internal.PlatformImplementations {

    /**
     * A reflection failure, a non-Integer value or a non-positive level all leave sdkInt null, and
     * defaultPlatformRandom treats null as supported.
     */
    public static final class SdkIntHolder {
        public static final Integer sdkInt;

        static {
            Object value;
            Integer sdkIntOrNull = null;
            try {
                value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            } catch (Throwable unused) {
                value = null;
            }
            if (!(value instanceof Integer)) {
                value = null;
            }
            Integer candidate = (Integer) value;
            if (candidate != null && candidate > 0) {
                sdkIntOrNull = candidate;
            }
            sdkInt = sdkIntOrNull;
        }

    }


    @Override
    public final Random defaultPlatformRandom() {
        Integer level = SdkIntHolder.sdkInt;
        // Below API level 24 the fallback implementation is used.
        boolean supported = true;
        if (level != null && level < Build.VERSION_CODES.N) {
            supported = false;
        }
        return supported ? new PlatformThreadLocalRandom() : new FallbackThreadLocalRandom();
    }
}
