/*
 * Sorts the main thread after all others and the rest in reverse name order, for example "b"
 * before "a"; distinct threads with equal names compare as equal.
 */
package app.anr;

import java.util.Comparator;

public final class MainThreadLastComparator implements Comparator<Thread> {

    public final Thread mainThread;

    public MainThreadLastComparator(Thread mainThread) {
        this.mainThread = mainThread;
    }

    @Override
    public final int compare(Thread thread, Thread other) {
        if (thread == other) {
            return 0;
        }
        if (thread == this.mainThread) {
            return 1;
        }
        return other == this.mainThread ? -1 : other.getName().compareTo(thread.getName());
    }
}
