package gmsclient;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the Google Play services TelemetryData, not the real library: its config version only. */
public final class TelemetryData implements Parcelable {
    public final int telemetryConfigVersion;

    public TelemetryData(int telemetryConfigVersion) {
        this.telemetryConfigVersion = telemetryConfigVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(telemetryConfigVersion);
    }
}
