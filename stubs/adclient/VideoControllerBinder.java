package adclient;

import android.os.IInterface;

/** Stand-in for a Google Mobile Ads mediation internal (the video controller binder), not the real SDK. */
public interface VideoControllerBinder extends IInterface {
}
