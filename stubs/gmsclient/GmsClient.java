package gmsclient;

import android.content.Context;
import android.os.Looper;

import gmsapi.ConnectionCallbacks;
import gmsapi.OnConnectionFailedListener;

/** Stand-in for the Google Play services GmsClient, not the real library. */
public abstract class GmsClient extends BaseGmsClient {
    protected GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        super(context);
    }
}
