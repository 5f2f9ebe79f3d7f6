package gmsapi;

import features.Feature;

/** Stand-in for the Google Play services TaskApiCall, not the real library. */
public final class TaskApiCall {
    public static final class Builder<A, R> {
        public Feature[] features;
        public boolean autoResolve = true;
        public RemoteCall remoteCall;
        public int methodKey;
    }
}
