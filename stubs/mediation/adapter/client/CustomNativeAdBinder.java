package mediation.adapter.client;

import android.os.IInterface;

/** Stand-in for a Google Mobile Ads mediation internal (a custom native ad binder), not the real SDK. */
public interface CustomNativeAdBinder extends IInterface {
}
