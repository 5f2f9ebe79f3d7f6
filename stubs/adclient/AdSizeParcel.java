/*
 * Parcels width then height, and createFromParcel reads them in that order.
 */
package adclient;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Google Mobile Ads mediation internal (the ad size as parcelled), not the real SDK. */
public class AdSizeParcel implements Parcelable {
    public final int width;
    public final int height;

    public AdSizeParcel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }

    public static final Creator<AdSizeParcel> CREATOR = new Creator<AdSizeParcel>() {
        @Override
        public AdSizeParcel createFromParcel(Parcel parcel) {
            return new AdSizeParcel(parcel.readInt(), parcel.readInt());
        }

        @Override
        public AdSizeParcel[] newArray(int size) {
            return new AdSizeParcel[size];
        }
    };
}
