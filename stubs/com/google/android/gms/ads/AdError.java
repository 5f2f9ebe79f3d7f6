package com.google.android.gms.ads;

import android.os.Bundle;

/** Stand-in for the Google Mobile Ads AdError, not the real SDK. */
public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The form handed over a binder. */
    public Bundle a() {
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
