package gmsapi;

import features.Feature;

/** Stand-in for a Google Play services built TaskApiCall, not the real library. */
public final class TaskApiCallImpl {
    public final RemoteCall remoteCall;
    public final Feature[] features;
    public final boolean autoResolve;
    public final int methodKey;

    public TaskApiCallImpl(TaskApiCall.Builder<?, ?> builder, Feature[] features, boolean autoResolve, int methodKey) {
        this.remoteCall = builder.remoteCall;
        this.features = features;
        this.autoResolve = autoResolve;
        this.methodKey = methodKey;
    }
}
