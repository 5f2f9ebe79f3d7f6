package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads internal (the initialisation callback of the ads service), not the real SDK. */
public final class r1_2 {
}
