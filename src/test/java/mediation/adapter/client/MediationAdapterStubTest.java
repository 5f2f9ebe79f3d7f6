/*
 * Drives a mediation adapter wrapper as a raw Binder. Code 1 gets a request parcel written by
 * hand, and the recording BannerAdapter must receive the context, size, server parameters and its
 * own network extras. Code 2 asks for the banner view, and the returned binder must unwrap to that
 * same View.
 */
package mediation.adapter.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import adclient.AdRequestParcel;
import adclient.AdSizeParcel;
import dynamic.ObjectWrapper;
import dynamic.ObjectWrapperImpl;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediationAdapterStubTest {
    static final String DESCRIPTOR = "com.google.android.gms.ads.internal.mediation.client.IMediationAdapter";

    /**
     * Records the arguments of requestBannerAd so the test can compare them with what was
     * parcelled; the listener and the request object are not kept.
     */
    static class BannerAdapter implements MediationBannerAdapter {
        Context context;
        Bundle serverParameters;
        AdSizeParcel adSize;
        Bundle extras;
        View view;

        @Override
        public void requestBannerAd(Context context, MediationAdapterListener listener, Bundle serverParameters, AdSizeParcel adSize, AdRequestParcel request, Bundle mediationExtras) {
            this.context = context;
            this.serverParameters = serverParameters;
            this.adSize = adSize;
            this.extras = mediationExtras;
            // The view exists only after a load, so getBannerView gives null until code 1 has been
            // handled.
            this.view = new View(context);
        }

        @Override
        public View getBannerView() {
            return view;
        }
    }

    @Test
    public void loadsABannerAndReturnsItsView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BannerAdapter adapter = new BannerAdapter();
        IBinder service = new MediationAdapterWrapper(adapter);

        // code 1: context, size, request, server parameters, listener
        AdRequestParcel request = new AdRequestParcel();
        Bundle adapterExtras = new Bundle();
        adapterExtras.putInt("rdp", 1);
        request.networkExtras = new Bundle();
        // Extras are keyed by the adapter's class name; only the inner bundle, with rdp = 1, is
        // expected to reach requestBannerAd as mediationExtras.
        request.networkExtras.putBundle(BannerAdapter.class.getName(), adapterExtras);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(new ObjectWrapperImpl<>(context).asBinder());
        ParcelUtils.writeParcelable(data, new AdSizeParcel(320, 50));
        ParcelUtils.writeParcelable(data, request);
        // Server parameters travel as a JSON string and are expected to arrive as a Bundle entry
        // pubid = unit-1.
        data.writeString("{\"pubid\":\"unit-1\"}");
        data.writeStrongBinder(null);
        data.setDataPosition(0);
        service.transact(1, data, reply, 0);
        reply.setDataPosition(0);
        // readException throws if an exception was written into the reply, so a failure inside the
        // adapter fails the test at this point.
        reply.readException();

        assertSame(context, adapter.context);
        assertEquals("unit-1", adapter.serverParameters.getString("pubid"));
        assertEquals(320, adapter.adSize.width);
        assertEquals(50, adapter.adSize.height);
        assertEquals(1, adapter.extras.getInt("rdp"));

        // code 2: the banner view, wrapped
        data = Parcel.obtain();
        reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.setDataPosition(0);
        service.transact(2, data, reply, 0);
        reply.setDataPosition(0);
        reply.readException();
        // assertSame demands the very View the adapter built, not an equal copy.
        ObjectWrapper view = ObjectWrapper.ObjectWrapperStub.asInterface(reply.readStrongBinder());
        assertSame(adapter.view, ObjectWrapperImpl.unwrap(view));
    }
}
