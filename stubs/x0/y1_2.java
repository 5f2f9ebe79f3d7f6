package x0;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mediation.adapter.client.r1_2;

/** Stand-in for a Google Mobile Ads internal (the MobileAds manager), not the real SDK. Its ads service does
 * nothing.
 */
public final class y1_2 {
    private static final y1_2 INSTANCE = new y1_2();
    /** Guards b, c and d. */
    public final Object a = new Object();
    /** Listeners waiting for the end of initialisation. */
    public final List<OnInitializationCompleteListener> b = new ArrayList<>();
    /** Initialising. */
    public boolean c;
    /** Initialised. */
    public boolean d;
    /** Guards f and g. */
    public final Object e = new Object();
    /** The ads service, once connected. */
    public Service f;
    /** The request configuration in force. */
    public RequestConfiguration g = new RequestConfiguration(-1, -1, null, Collections.emptyList());

    public static y1_2 b() {
        return INSTANCE;
    }

    public InitializationStatus a() {
        return new InitializationStatus();
    }

    /** Connects the ads service. */
    public void e(Context context) {
        if (f == null) {
            f = new Service();
        }
    }

    /** Initialises and answers the waiting listeners. */
    public void d(Context context) {
        List<OnInitializationCompleteListener> waiting;
        synchronized (a) {
            c = false;
            d = true;
            waiting = new ArrayList<>(b);
            b.clear();
        }
        for (OnInitializationCompleteListener listener : waiting) {
            listener.onInitializationComplete(a());
        }
    }

    /** The ads service; the stand-in's takes every call and does nothing. */
    public static class Service {
        public void S(x1_2 listener) throws RemoteException {
        }

        public void C(r1_2 callback) throws RemoteException {
        }

        public void Q(m2_2 configuration) throws RemoteException {
        }
    }
}
