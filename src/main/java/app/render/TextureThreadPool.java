package app.render;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TextureThreadPool {
    public final GameApplication app;
    public ThreadPoolExecutor executor;
    public ConcurrentLinkedQueue<l3.a1_2> pendingTasks;

    public TextureThreadPool(final GameApplication app) {
        e3.l_2.e("myApplication", app);
        this.app = app;
        this.pendingTasks = new ConcurrentLinkedQueue<l3.a1_2>();
        // Four core threads, a maximum of four or the CPU count, and 3-second idle expiry. Because
        // the queue is unbounded, the pool never grows past its core size.
        this.executor = new ThreadPoolExecutor(4, Math.max(4, Runtime.getRuntime().availableProcessors()), 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadNamer());
    }

    public final void queueLoad(final Runnable runnable) {
        // The handle for each launched load is kept in pendingTasks.
        this.pendingTasks.add(t1.a_2.d(this.app.ioScope, 0, new LoadTaskCoroutine(runnable, null), 3));
    }

    public final void runParallel(final Runnable runnable) {
        final GameApplication app = this.app;
        // Errors go to errorHandler, and no handle is kept.
        t1.a_2.n(app.ioScope, app.errorHandler, new ParallelTaskCoroutine(runnable, null), 2);
    }
}
