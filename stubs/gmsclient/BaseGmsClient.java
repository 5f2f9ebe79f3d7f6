package gmsclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.api.Api;

import features.Feature;

/** Stand-in for the Google Play services BaseGmsClient, not the real library. It binds the service that
 * answers getStartServiceAction() in the Play services package.
 */
public abstract class BaseGmsClient implements Api.Client {
    private final Context context;
    private IInterface service;

    protected BaseGmsClient(Context context) {
        this.context = context;
    }

    @Override
    public void connect(Runnable onConnected) {
        // Binds through Context.bindService itself; unlike the real client, a failed bind reports
        // nothing, so onConnected never runs.
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = createServiceInterface(binder);
                onConnected.run();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /** The connected service. */
    public IInterface getService() {
        if (service == null) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
        }
        return service;
    }

    public abstract IInterface createServiceInterface(IBinder binder);

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    /** Extra arguments sent with the service request. */
    public Bundle getGetServiceRequestExtraArgs() {
        return new Bundle();
    }

    /**
     * Returns 0 here, while the real client asks for the Play services version it was built
     * against.
     */
    public int getMinApkVersion() {
        return 0;
    }

    public Feature[] getApiFeatures() {
        return new Feature[0];
    }

    public boolean getUseDynamicLookup() {
        return false;
    }
}
