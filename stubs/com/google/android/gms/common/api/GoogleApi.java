package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import gmsapi.TaskApiCallImpl;
import gmsclient.ClientSettings;
import tasks.TaskCompletionSource;
import tasks.TaskImpl;

/** Stand-in for the Google Play services GoogleApi, not the real library. Each call builds a client,
 * connects it and then runs the call on it.
 */
public class GoogleApi {
    private final Context context;
    private final Api<?> api;
    private final Api.ApiOptions options;

    public GoogleApi(Context context, Api<?> api, Api.ApiOptions options, Settings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    /** Runs a call of the given method type (2: a write) and gives the task it completes. */
    public TaskImpl b(int methodType, TaskApiCallImpl call) {
        TaskCompletionSource completionSource = new TaskCompletionSource();
        Api.Client client = api.clientBuilder.buildClient(context, Looper.getMainLooper(), new ClientSettings(), options, null, null);
        client.connect(() -> call.remoteCall.accept(client, completionSource));
        return completionSource.task;
    }

    public static final class Settings {
        public static final Settings DEFAULT_SETTINGS = new Settings();
    }
}
