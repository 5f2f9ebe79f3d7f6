package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads internal (the log target), not the real SDK. */
public final class h5 {
}
