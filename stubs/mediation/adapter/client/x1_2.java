package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads internal (a mediation listener), not the real SDK. */
public interface x1_2 {
}
