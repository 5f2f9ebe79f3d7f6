package gmsclient;

/** Stand-in for the Google Play services ClientSettings, not the real library. */
public final class ClientSettings {
}
