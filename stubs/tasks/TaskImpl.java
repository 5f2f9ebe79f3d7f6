package tasks;

/** Stand-in for a Google Play services Task of its tasks library, not the real library. */
public final class TaskImpl {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public final Listeners listeners = new Listeners();

    public void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    /** The completion listeners; no caller adds one, so flushing has none to run. */
    public static final class Listeners {
        public void flush(TaskImpl task) {
        }
    }
}
