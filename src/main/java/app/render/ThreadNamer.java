/*
 * Thread factory for the texture loader pool that names each thread with a fixed prefix and a
 * running number, as in multyThreadTextureLoader-0, multyThreadTextureLoader-1 and so on, and
 * gives it the lowest priority.
 */
package app.render;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadNamer implements ThreadFactory {
    public final String namePrefix;
    public final AtomicLong threadCounter;

    public ThreadNamer() {
        this.threadCounter = new AtomicLong(0L);
        this.namePrefix = "multyThreadTextureLoader";
    }

    @Override
    public final Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable);
        // Non-daemon threads keep the process alive while they run.
        thread.setDaemon(false);
        thread.setPriority(Thread.MIN_PRIORITY);
        // The atomic counter gives distinct numbers even when threads are created at the same
        // time.
        thread.setName(MessageFormat.format("{0}-{1}", this.namePrefix, this.threadCounter.getAndIncrement()));
        return thread;
    }
}
