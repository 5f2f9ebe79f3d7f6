/*
 * Binds the shadow application's START intent to a fake telemetry Binder and sends version 7
 * through ClientTelemetryApi. It then idles the main looper and checks the code, the one-way flag,
 * the parcelled version and that the returned task completed.
 */
package telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import gmsclient.TelemetryData;
import tasks.TaskImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClientTelemetryApiTest {
    static final String DESCRIPTOR = "com.google.android.gms.common.internal.service.IClientTelemetryService";

    /** The telemetry service: keeps what each call brought. */
    static class TelemetryService extends Binder {
        int code;
        int flags;
        /**
         * Stays -1 unless the leading presence marker is 1, which tells a missing TelemetryData
         * apart from version 0.
         */
        int version = -1;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            this.flags = flags;
            data.enforceInterface(DESCRIPTOR);
            if (data.readInt() == 1) {
                version = data.readInt();
            }
            // Returns true without writing a reply, which fits a one-way call whose caller reads
            // none.
            return true;
        }
    }

    @Test
    public void sendsTelemetryThroughItsProxyToTheService() {
        Application app = RuntimeEnvironment.getApplication();
        TelemetryService service = new TelemetryService();
        Intent intent = new Intent("com.google.android.gms.common.telemetry.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "TelemetryService"), service);

        TaskImpl task = new ClientTelemetryApi(app).sendTelemetry(new TelemetryData(7));
        // The bind and the call are delivered through main-looper messages, so the assertions
        // below hold only after idling.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(1, service.code);
        assertEquals(IBinder.FLAG_ONEWAY, service.flags);
        assertEquals(7, service.version);
        assertTrue(task.complete);
    }
}
