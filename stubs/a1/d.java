package a1;

/** Stand-in for a Google Mobile Ads internal (a mediation listener), not the real SDK. */
public interface d {
}
