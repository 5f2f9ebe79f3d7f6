package mediation.adapter.client;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Google Mobile Ads mediation internal (native ad options as parcelled), not the real SDK. */
public class NativeAdOptionsParcel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Creator<NativeAdOptionsParcel> CREATOR = new Creator<NativeAdOptionsParcel>() {
        @Override
        public NativeAdOptionsParcel createFromParcel(Parcel parcel) {
            return new NativeAdOptionsParcel();
        }

        @Override
        public NativeAdOptionsParcel[] newArray(int size) {
            return new NativeAdOptionsParcel[size];
        }
    };
}
