package com.google.android.gms.internal.ads;

import android.os.Bundle;

/** Stand-in for a Google Mobile Ads internal adapter interface (adapter info), not the real SDK. */
public interface zzcoi {
    Bundle zza();
}
