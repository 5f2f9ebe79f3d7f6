/*
 * Checks that MainHandlerFactory builds a Handler on the given main looper and that a runnable
 * posted to it runs on that looper.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainHandlerFactoryTest {

    @Test
    public void mainHandlerRunsPostedWorkOnTheMainLooper() {
        Handler handler = MainHandlerFactory.INSTANCE.createMainHandler(Looper.getMainLooper());
        assertEquals(Looper.getMainLooper(), handler.getLooper());
        AtomicBoolean ran = new AtomicBoolean();
        handler.post(() -> ran.set(Looper.myLooper() == Looper.getMainLooper()));
        // Idling runs the posted runnable on the test thread, which is the main looper's thread,
        // before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.get());
    }
}
