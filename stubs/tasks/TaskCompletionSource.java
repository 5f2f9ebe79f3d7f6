package tasks;

/** Stand-in for the Google Play services TaskCompletionSource of its tasks library, not the real library. */
public final class TaskCompletionSource {
    public final TaskImpl task = new TaskImpl();
}
