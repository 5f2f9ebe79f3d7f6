package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import gmsapi.ConnectionCallbacks;
import gmsapi.OnConnectionFailedListener;
import gmsclient.ClientSettings;

/** Stand-in for the Google Play services Api, not the real library. */
public final class Api<O extends Api.ApiOptions> {
    public final String name;
    public final AbstractClientBuilder clientBuilder;
    public final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    public interface ApiOptions {
    }

    /** A client that connects to its service and then runs the given step. */
    public interface Client {
        void connect(Runnable onConnected);
    }

    public static final class ClientKey<C extends Client> {
    }

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings clientSettings, ApiOptions apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener);
    }
}
