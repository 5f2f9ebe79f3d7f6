package mediation.adapter.client;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Stand-in for a Google Mobile Ads internal (its background executors), not the real SDK. */
public final class o4 {
    public static final Executor a = Executors.newCachedThreadPool();
    public static final Executor b = a;
}
