/*
 * Immutable record of one analytics event whose seven text fields Gson serializes under the names
 * in each @SerializedName, with value-based equality. The constructor rejects null for every
 * field, so equals and hashCode can call methods on each field without null checks, and toString
 * gives a readable dump for logs.
 */
package app.render;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsEvent {
    @SerializedName("event")
    public final String event;
    @SerializedName("packageName")
    public final String packageName;
    @SerializedName("sdk")
    public final String sdk;

    @SerializedName("tag")
    public final String tag;
    @SerializedName("time")
    public final String time;
    @SerializedName("type")
    public final String type;
    @SerializedName("version")
    public final String version;

    public AnalyticsEvent(final String type, final String packageName, final String sdk, final String version, final String time, final String tag, final String event) {
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        Intrinsics.checkNotNullParameter(sdk, "sdk");
        Intrinsics.checkNotNullParameter(version, "version");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(event, "event");
        this.type = type;
        this.packageName = packageName;
        this.sdk = sdk;
        this.version = version;
        this.time = time;
        this.tag = tag;
        this.event = event;
    }

    @Override
    public final String toString() {
        // The printed label is AnyEvent, not the class name, so log lines read AnyEvent(type=...,
        // ...) with the fields in constructor order.
        return "AnyEvent(type=" + this.type + ", packageName=" + this.packageName + ", sdk=" + this.sdk + ", version=" + this.version + ", time=" + this.time + ", tag=" + this.tag + ", event=" + this.event + ")";
    }

    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal at once; otherwise every field must match, checked in
        // constructor order, and the first mismatch returns false.
        if (this != o) {
            if (!(o instanceof AnalyticsEvent)) {
                return false;
            }
            final AnalyticsEvent analyticsEvent = (AnalyticsEvent)o;
            if (!Intrinsics.areEqual(this.type, analyticsEvent.type)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.packageName, analyticsEvent.packageName)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.sdk, analyticsEvent.sdk)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.version, analyticsEvent.version)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.time, analyticsEvent.time)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.tag, analyticsEvent.tag)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.event, analyticsEvent.event)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order type, packageName, sdk, version, time, tag, event,
        // multiplying the running value by 31 before adding each next hash, so two events that are
        // equal under equals always get the same hash.
        return this.event.hashCode() + (this.tag.hashCode() + (this.time.hashCode() + (this.version.hashCode() + (this.sdk.hashCode() + (this.packageName.hashCode() + this.type.hashCode() * 31) * 31) * 31) * 31) * 31) * 31;
    }
}
