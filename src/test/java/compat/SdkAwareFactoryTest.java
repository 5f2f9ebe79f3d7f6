/*
 * Checks that the SDK level held in the holder equals Build.VERSION.SDK_INT, and that on the SDK
 * Robolectric runs here the factory's default random is the thread-local one.
 */
package compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import kotlin.random.jdk8.PlatformThreadLocalRandom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAwareFactoryTest {

    @Test
    public void fromApi24TheThreadLocalRandomIsUsed() {
        assertEquals(Integer.valueOf(Build.VERSION.SDK_INT), SdkAwareFactory.SdkIntHolder.sdkInt);
        assertTrue(new SdkAwareFactory().defaultPlatformRandom() instanceof PlatformThreadLocalRandom);
    }
}
