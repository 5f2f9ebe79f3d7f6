/*
 * Builds the error an ANR watchdog reports: an Error with no stack frames of its own, whose cause
 * chain carries one captured stack trace per thread. Each ThreadSnapshot pairs a thread
 * description with a trace. Its inner ThreadTraceException shows that trace as its own frames and
 * links to the next exception in the chain.
 */
package app.anr;

import java.io.Serializable;

public final class AnrError extends Error {
    public static final int DEFAULT = 0;

    public AnrError(ThreadSnapshot.ThreadTraceException cause, long durationMs) {
        super("Application Not Responding for at least " + durationMs + " ms.", cause);
    }

    @Override
    public final Throwable fillInStackTrace() {
        // Clearing the frames keeps the watchdog's own call path out of the report, so only the
        // causes show stacks.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public static String describeThread(Thread thread) {
        StringBuilder sb = new StringBuilder();
        sb.append(thread.getName());
        sb.append(" (state = ");
        sb.append(thread.getState());
        sb.append(")");
        return sb.toString();
    }

    public static final class ThreadSnapshot implements Serializable {

        public final StackTraceElement[] stackTrace;

        public final String threadName;

        public final class ThreadTraceException extends Throwable {
            @Override
            public final Throwable fillInStackTrace() {
                // The Throwable constructor calls this, so the snapshot's trace replaces the
                // frames of the code that built the exception.
                setStackTrace(ThreadSnapshot.this.stackTrace);
                return this;
            }

            public ThreadTraceException(ThreadTraceException cause) {
                super(ThreadSnapshot.this.threadName, cause);
            }
        }

        public ThreadSnapshot(String threadName, StackTraceElement[] stackTrace) {
            this.threadName = threadName;
            this.stackTrace = stackTrace;
        }
    }
}
