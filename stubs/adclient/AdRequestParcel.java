/*
 * Writes its fields to a Parcel and reads them back in one fixed order, so writeToParcel and
 * createFromParcel must change together.
 */
package adclient;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Stand-in for a Google Mobile Ads mediation internal (the ad request as parcelled), not the real SDK. */
public class AdRequestParcel implements Parcelable {
    public long birthday = -1L;
    public int gender;
    public List<String> keywords;
    public Bundle networkExtras;
    public int tagForChildDirectedTreatment = -1;
    public int tagForUnderAgeOfConsent = -1;
    public boolean designedForFamilies;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(birthday);
        parcel.writeInt(gender);
        parcel.writeStringList(keywords);
        parcel.writeBundle(networkExtras);
        parcel.writeInt(tagForChildDirectedTreatment);
        parcel.writeInt(tagForUnderAgeOfConsent);
        parcel.writeInt(designedForFamilies ? 1 : 0);
    }

    public static final Creator<AdRequestParcel> CREATOR = new Creator<AdRequestParcel>() {
        @Override
        public AdRequestParcel createFromParcel(Parcel parcel) {
            AdRequestParcel request = new AdRequestParcel();
            request.birthday = parcel.readLong();
            request.gender = parcel.readInt();
            request.keywords = parcel.createStringArrayList();
            request.networkExtras = parcel.readBundle(AdRequestParcel.class.getClassLoader());
            request.tagForChildDirectedTreatment = parcel.readInt();
            request.tagForUnderAgeOfConsent = parcel.readInt();
            request.designedForFamilies = parcel.readInt() != 0;
            return request;
        }

        @Override
        public AdRequestParcel[] newArray(int size) {
            return new AdRequestParcel[size];
        }
    };
}
