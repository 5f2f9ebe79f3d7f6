package events;

/** Stand-in for a Chartboost SDK internal (a result listener), not the real SDK. */
public interface ResultListener {
    void onResult(Object result);
}
