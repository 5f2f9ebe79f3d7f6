package mediation.adapter.client;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/** Stand-in for a Google Mobile Ads mediation internal (the native mediation ad request), not the real SDK. */
public class NativeAdOptions {
    public final Date birthday;
    public final int gender;
    public final HashSet<String> keywords;
    public final boolean testRequest;
    public final int tagForChildDirectedTreatment;
    public final NativeAdOptionsParcel options;
    public final ArrayList<String> adTypes;
    public final boolean designedForFamilies;

    public NativeAdOptions(Date birthday, int gender, HashSet<String> keywords, boolean testRequest, int tagForChildDirectedTreatment, NativeAdOptionsParcel options, ArrayList<String> adTypes, boolean designedForFamilies) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.testRequest = testRequest;
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
        this.options = options;
        this.adTypes = adTypes;
        this.designedForFamilies = designedForFamilies;
    }
}
