package app.coroutines;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.TimeoutCancellationException;

/**
 * TimeoutCancellationException's constructor with a coroutine and its coroutine field are public
 * on the JVM but Kotlin-internal in kotlinx-coroutines: reached from Java for TimeoutCoroutine.
 */
final class TimeoutCoroutines {
    private TimeoutCoroutines() {
    }

    static TimeoutCancellationException newTimeout(String message, Job coroutine) {
        return new TimeoutCancellationException(message, coroutine);
    }

    static Job coroutineOf(TimeoutCancellationException exception) {
        return exception.coroutine;
    }
}
