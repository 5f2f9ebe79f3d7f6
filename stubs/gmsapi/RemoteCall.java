package gmsapi;

import com.google.android.gms.common.api.Api;

import tasks.TaskCompletionSource;

/** Stand-in for the Google Play services RemoteCall, not the real library. */
public interface RemoteCall {
    void accept(Api.Client client, TaskCompletionSource completionSource);
}
