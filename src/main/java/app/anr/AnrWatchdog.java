/*
 * Watches the main thread for stalls from a background thread. Each round adds the timeout to a
 * shared tick and posts a reset Runnable to the main looper if the previous one has run, then
 * sleeps. If the tick is still non-zero when the sleep ends, the main thread has not run the
 * Runnable, so the loop captures thread stacks into an AnrError and passes it to the listener. The
 * volatile tick and reported fields are the state shared between the two threads. reported limits
 * each stall to one report until the main thread catches up.
 */
package app.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public final class AnrWatchdog extends Thread {

    public static final AnrListener DEFAULT_ANR_LISTENER = new AnrListener() {
        @Override
        public final void onAnr(AnrError anrError) {
            // Rethrowing here ends the watchdog's run method with the error, so with this default
            // listener the watchdog stops after its first report.
            throw anrError;
        }
    };

    public static final Object DEFAULT_INTERCEPTOR = new Object() {};

    public static final Object DEFAULT_INTERRUPTION_LISTENER = new Object() {};

    public final int timeoutMs = 5000;

    public AnrListener anrListener = DEFAULT_ANR_LISTENER;

    public Object interceptor = DEFAULT_INTERCEPTOR;

    public Object interruptionListener = DEFAULT_INTERRUPTION_LISTENER;

    public final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * An empty prefix matches every thread name, so by default every thread with a non-empty stack
     * is reported; null limits the report to the main thread.
     */
    public String namePrefix = "";

    public volatile long tick = 0;

    public volatile boolean reported = false;

    /**
     * Runs on the main thread; clearing tick lets the next round post a fresh ticker, and clearing
     * reported lets a later stall be reported again.
     */
    public final Runnable ticker = new Runnable() {
        @Override
        public final void run() {
            AnrWatchdog.this.tick = 0;
            AnrWatchdog.this.reported = false;
        }
    };

    @Override
    public final void run() {
        boolean include;
        setName("|ANR-WatchDog|");
        long interval = this.timeoutMs;
        while (true) {
            if (!isInterrupted()) {
                // Posting only when tick is zero keeps the watchdog from queuing another ticker on
                // each round of an ongoing stall.
                boolean needsPost = this.tick == 0;
                // The tick keeps growing during a stall: two rounds leave it at 10000, but the
                // single report already went out in the first round carrying 5000.
                this.tick += interval;
                if (needsPost) {
                    this.uiHandler.post(this.ticker);
                }
                try {
                    Thread.sleep(interval);
                    // the main thread did not run the ticker within the timeout
                    if (this.tick != 0 && !this.reported) {
                        // A debugger pausing the main thread would look like a stall, so the round
                        // is marked reported without notifying the listener.
                        if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                            this.reported = true;
                        } else {
                            this.interceptor.getClass();
                            if (this.namePrefix != null) {
                                long stallMs = this.tick;
                                String prefix = this.namePrefix;
                                Thread mainThread = Looper.getMainLooper().getThread();
                                Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
                                // The comparator puts the main thread last and the others in
                                // reverse name order, so after the chaining below the main
                                // thread's trace is the outermost cause.
                                TreeMap<Thread, StackTraceElement[]> threadTraces = new TreeMap<Thread, StackTraceElement[]>(new MainThreadLastComparator(mainThread));
                                for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
                                    if (entry.getKey() == mainThread) {
                                        include = true;
                                    } else {
                                        // Other threads must match the prefix and have at least
                                        // one frame; the main thread is kept even with an empty
                                        // trace.
                                        include = entry.getKey().getName().startsWith(prefix) && entry.getValue().length > 0;
                                    }
                                    if (include) {
                                        threadTraces.put(entry.getKey(), entry.getValue());
                                    }
                                }
                                if (!threadTraces.containsKey(mainThread)) {
                                    threadTraces.put(mainThread, mainThread.getStackTrace());
                                }
                                // each thread's trace becomes the cause of the next one
                                AnrError.ThreadSnapshot.ThreadTraceException cause = null;
                                for (Map.Entry<Thread, StackTraceElement[]> entry : threadTraces.entrySet()) {
                                    cause = new AnrError.ThreadSnapshot(AnrError.describeThread(entry.getKey()), entry.getValue()).new ThreadTraceException(cause);
                                }
                                this.anrListener.onAnr(new AnrError(cause, stallMs));
                            } else {
                                long stallMs = this.tick;
                                Thread mainThread = Looper.getMainLooper().getThread();
                                this.anrListener.onAnr(new AnrError(new AnrError.ThreadSnapshot(AnrError.describeThread(mainThread), mainThread.getStackTrace()).new ThreadTraceException(null), stallMs));
                            }
                            // Skipped when the listener throws, as the default one does.
                            this.reported = true;
                        }
                    }
                    interval = this.timeoutMs;
                } catch (InterruptedException e) {
                    this.interruptionListener.getClass();
                    e.getMessage();
                    return;
                }
            } else {
                return;
            }
        }
    }

    public interface AnrListener {
        void onAnr(AnrError anrError);
    }
}
