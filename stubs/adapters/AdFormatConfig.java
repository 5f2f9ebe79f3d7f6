package adapters;

import adformat.AdFormatType;

/** Stand-in for a Google Mobile Ads mediation internal (MediationConfiguration: one ad format an adapter serves), not the real SDK. */
public class AdFormatConfig {
    public final AdFormatType format;

    public AdFormatConfig(AdFormatType format) {
        this.format = format;
    }
}
