/*
 * Holds either a CustomEventAdapter, or a p2_2 object paired with an x1_2 listener. The error
 * callback casts the stored object to p2_2 and passes it the value of error.a(). A RemoteException
 * from that call is caught and the method returns normally.
 */
package mediation;

import android.os.RemoteException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.customevent.CustomEventAdapter;

import mediation.adapter.client.p2_2;
import mediation.adapter.client.x1_2;

public final class MediationEventForwarder
implements b1.c_2,
a1.d {
    public final Object adapter;
    public x1_2 listener;

    public MediationEventForwarder(CustomEventAdapter customEventAdapter) {
        this.adapter = customEventAdapter;
    }

    public MediationEventForwarder(p2_2 adapterCallback, x1_2 adapterListener) {
        this.adapter = adapterCallback;
        this.listener = adapterListener;
    }

    @Override
    public final void a(AdError error) {
        try {
            ((p2_2)this.adapter).e(error.a());
            return;
        }
        catch (RemoteException remoteException) {
            return;
        }
    }
}
