package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads mediation internal (the log target), not the real SDK. */
public final class LogSink {
}
