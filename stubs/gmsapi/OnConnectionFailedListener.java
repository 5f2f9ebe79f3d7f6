package gmsapi;

/** Stand-in for the Google Play services OnConnectionFailedListener, not the real library. */
public interface OnConnectionFailedListener {
}
