package response;

/** Stand-in for a Google Mobile Ads mediation internal (a mediation response), not the real SDK. */
public interface MediationResponse {
}
