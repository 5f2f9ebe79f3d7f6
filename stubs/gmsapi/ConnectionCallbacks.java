package gmsapi;

/** Stand-in for the Google Play services ConnectionCallbacks, not the real library. */
public interface ConnectionCallbacks {
}
