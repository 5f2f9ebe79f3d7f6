/*
 * Callback object whose behaviour depends on the role it plays. As a RemoteCall, accept sends its
 * request, a TelemetryData, to the telemetry service in one Binder transaction and then completes
 * the task. As a ValueSupplier, get reads "flag_configuration" from a PrefsHolder request. The
 * single request field is cast to whatever type the role needs.
 */
package telemetry;

import android.os.IBinder;
import android.os.Parcel;

import callbacks.Callback;

import com.google.android.gms.common.api.Api;

import gmsapi.RemoteCall;

import gmsclient.BaseGmsClient;
import gmsclient.TelemetryData;

import measurement.PrefsHolder;
import measurement.ValueSupplier;

import tasks.TaskCompletionSource;
import tasks.TaskImpl;

public final class TelemetryOperation implements RemoteCall, ValueSupplier, Callback {
    public final Object request;

    @Override
    public final void accept(Api.Client client, TaskCompletionSource completionSource) {
        try {
            TelemetryData telemetryData = (TelemetryData) this.request;
            BaseGmsClient gmsClient = (TelemetryServiceClient) client;
            TelemetryProxyBase proxy = (TelemetryServiceProxy) gmsClient.getService();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(proxy.descriptor);
            // This follows the Parcelable convention: 0 marks a null payload, and 1 comes before
            // the written data.
            if (telemetryData == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                telemetryData.writeToParcel(parcel, 0);
            }
            // One-way call to the telemetry service.
            try {
                // FLAG_ONEWAY returns without waiting for the service, so no reply parcel is
                // passed and nothing is read back.
                proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
            } finally {
                // The parcel is recycled even when transact throws.
                parcel.recycle();
            }
            TaskImpl task = completionSource.task;
            // Completion with a null result is recorded under the task's lock, after
            // checkNotComplete. Listeners are flushed only after the lock is released.
            synchronized (task.lock) {
                task.checkNotComplete();
                task.complete = true;
                task.result = null;
            }
            task.listeners.flush(task);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final String get() {
        // Returns "{}" when the key is absent.
        return ((PrefsHolder) this.request).preferences.getString("flag_configuration", "{}");
    }

    public TelemetryOperation(Object request) {
        this.request = request;
    }

    // Rethrows checked exceptions (such as RemoteException) unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
