package mediation.adapter.client;

import android.os.Bundle;
import android.os.RemoteException;

/** Stand-in for a Google Mobile Ads internal (the adapter callback told of errors), not the real SDK. */
public interface p2_2 {
    void e(Bundle error) throws RemoteException;
}
