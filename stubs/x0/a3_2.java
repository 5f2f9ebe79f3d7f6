package x0;

import android.content.Context;
import android.os.Bundle;

import adclient.AdRequestParcel;

/** Stand-in for a Google Mobile Ads internal (builds the parcelled request), not the real SDK. */
public final class a3_2 {
    public static AdRequestParcel a(Context context, Bundle requestData) {
        AdRequestParcel request = new AdRequestParcel();
        request.networkExtras = requestData;
        return request;
    }
}
