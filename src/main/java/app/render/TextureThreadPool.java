/*
 * Background work runner for loading: it launches runnables as coroutines in the app's ioScope, or
 * hands them to its own pool of low-priority worker threads.
 */
package app.render;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class TextureThreadPool {
    public final GameApplication app;
    public ThreadPoolExecutor executor;
    /**
     * Holds the Job of each queueLoad launch.
     */
    public ConcurrentLinkedQueue<Job> pendingTasks;

    public TextureThreadPool(final GameApplication app) {
        Intrinsics.checkNotNullParameter(app, "myApplication");
        this.app = app;
        this.pendingTasks = new ConcurrentLinkedQueue<Job>();
        // The work queue is unbounded, so the pool does not grow beyond its 4 core threads and
        // extra tasks wait in the queue; ThreadNamer creates the threads.
        this.executor = new ThreadPoolExecutor(4, Math.max(4, Runtime.getRuntime().availableProcessors()), 3L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadNamer());
    }

    public final void queueLoad(final Runnable runnable) {
        this.pendingTasks.add(BuildersKt.launch(this.app.ioScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoadTaskCoroutine(runnable, null)));
    }

    public final void runParallel(final Runnable runnable) {
        // Unlike queueLoad, this does not keep the Job, and it puts the app's errorHandler into
        // the coroutine context.
        BuildersKt.launch(app.ioScope, app.errorHandler, CoroutineStart.DEFAULT, new ParallelTaskCoroutine(runnable, null));
    }

    /** Runs the task on one of the pool's threads. */
    public final void post(final Runnable runnable) {
        this.executor.execute(runnable);
    }

    /** Runs the task on one of the pool's threads; the Future tells when it is done. */
    public final Future<?> submit(final Runnable runnable) {
        return this.executor.submit(runnable);
    }
}
