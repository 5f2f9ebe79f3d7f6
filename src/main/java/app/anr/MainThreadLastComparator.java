package app.anr;

import java.util.Comparator;

/**
 * Sorts threads by name in descending order and puts the main thread last, so it becomes the
 * outermost cause. Threads with equal names compare as 0, and a TreeMap keeps only one of them.
 */
public final class MainThreadLastComparator implements Comparator {

    public final Thread mainThread;

    public MainThreadLastComparator(Thread mainThread) {
        this.mainThread = mainThread;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Thread thread = (Thread) obj;
        Thread thread2 = (Thread) obj2;
        if (thread == thread2) {
            return 0;
        }
        if (thread == this.mainThread) {
            return 1;
        }
        return thread2 == this.mainThread ? -1 : thread2.getName().compareTo(thread.getName());
    }
}
