package mediation.adapter.client;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Google Mobile Ads mediation internal (one adapter's configuration as parcelled), not the real SDK. */
public class AdapterConfigParcel implements Parcelable {
    public final String format;

    public AdapterConfigParcel(String format) {
        this.format = format;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(format);
    }

    public static final Creator<AdapterConfigParcel> CREATOR = new Creator<AdapterConfigParcel>() {
        @Override
        public AdapterConfigParcel createFromParcel(Parcel parcel) {
            return new AdapterConfigParcel(parcel.readString());
        }

        @Override
        public AdapterConfigParcel[] newArray(int size) {
            return new AdapterConfigParcel[size];
        }
    };
}
