/*
 * Checks that AnrWatchdog, running apart from the main thread, reports a main thread that stays
 * blocked. The listener stores the AnrError and releases a latch. The test then asserts the
 * error's message and that its cause's message begins with the main thread's name.
 */
package app.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrWatchdogTest {

    @Test
    public void blockedMainThreadIsReportedWithItsTrace() throws Exception {
        AnrWatchdog watchdog = new AnrWatchdog();
        AtomicReference<AnrError> reported = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        watchdog.anrListener = error -> {
            reported.set(error);
            latch.countDown();
        };
        watchdog.start();
        // the test thread is the main looper's thread and does not run the ticker while it waits
        assertTrue(latch.await(8, TimeUnit.SECONDS));
        // The await returned true, so the listener has already run; only then is the watchdog
        // interrupted.
        watchdog.interrupt();
        AnrError error = reported.get();
        assertEquals("Application Not Responding for at least 5000 ms.", error.getMessage());
        // The cause's message opens with the main thread's name, so the report carries that
        // thread's trace.
        assertTrue(error.getCause().getMessage().startsWith(Looper.getMainLooper().getThread().getName()));
    }
}
