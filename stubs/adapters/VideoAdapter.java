package adapters;

import adclient.VideoControllerBinder;

/** Stand-in for a Google Mobile Ads mediation internal (an adapter with a video controller), not the real SDK. */
public interface VideoAdapter {
    VideoControllerBinder getVideoController();
}
