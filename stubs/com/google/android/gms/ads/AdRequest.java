package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads AdRequest, not the real SDK. */
public class AdRequest {
    /** The request's data as the SDK passes it on: the network extras by adapter class name. */
    public final Bundle a;

    public AdRequest(Builder builder) {
        this.a = new Bundle(builder.networkExtras);
    }

    public static class Builder {
        final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }
    }
}
