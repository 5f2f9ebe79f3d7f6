/*
 * Creates the touch-handling threads as daemon threads, so they don't keep the JVM alive on their
 * own, with normal priority and numbered names.
 */
package app.render;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class TouchThreadFactory implements ThreadFactory {
    /**
     * Each new thread takes the next value, giving names ending -0, -1 and so on.
     */
    public final AtomicLong threadCount = new AtomicLong(0L);
    public final String namePrefix = "singleThreadPoolTouchControlAbstract";

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY);
        thread.setName(MessageFormat.format("{0}-{1}", namePrefix, threadCount.getAndIncrement()));
        return thread;
    }
}
