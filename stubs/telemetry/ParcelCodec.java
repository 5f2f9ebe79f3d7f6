package telemetry;

/** Stand-in for the Google Play services parcel codec, not the real library. */
public final class ParcelCodec {
    public static final int flag = 0;
}
