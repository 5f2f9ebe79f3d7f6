package mediation.adapter.client;

import android.content.Context;
import android.os.RemoteException;

import adclient.AdRequestParcel;

/** Stand-in for a Google Mobile Ads internal (an ad loader), not the real SDK. It has no remote loader. */
public final class i4 {
    /** The remote loader; null in the stand-in. */
    public final Loader a = null;
    public final Context b;
    public final String adUnitId;

    public i4(Context context, String adUnitId) {
        this.b = context;
        this.adUnitId = adUnitId;
    }

    public interface Loader {
        void o1(AdRequestParcel request, j4 callback) throws RemoteException;
    }
}
