package app.render;

/**
 * Value type whose equality and hash use all seven string fields.
 */
public final class AnalyticsEvent {
    @m2.b_2("event")
    public final String event;
    @m2.b_2("packageName")
    public final String packageName;
    @m2.b_2("sdk")
    public final String sdk;

    @m2.b_2("tag")
    public final String tag;
    @m2.b_2("time")
    public final String time;
    @m2.b_2("type")
    public final String type;
    @m2.b_2("version")
    public final String version;

    /**
     * Every field must be non-null, because hashCode calls hashCode on each without a null check.
     */
    public AnalyticsEvent(final String type, final String packageName, final String sdk, final String version, final String time, final String tag, final String event) {
        e3.l_2.e("type", type);
        e3.l_2.e("packageName", packageName);
        e3.l_2.e("sdk", sdk);
        e3.l_2.e("version", version);
        e3.l_2.e("time", time);
        e3.l_2.e("tag", tag);
        e3.l_2.e("event", event);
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
        // The printed form starts with "AnyEvent(", not the class name.
        return b.b_2.a("AnyEvent(type=").append(this.type).append(", packageName=").append(this.packageName).append(", sdk=").append(this.sdk).append(", version=").append(this.version).append(", time=").append(this.time).append(", tag=").append(this.tag).append(", event=").append(this.event).append(')').toString();
    }

    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal without comparing fields. A different type never is.
        if (this != o) {
            if (!(o instanceof AnalyticsEvent)) {
                return false;
            }
            final AnalyticsEvent analyticsEvent = (AnalyticsEvent)o;
            if (!e3.l_2.a((Object)this.type, (Object)analyticsEvent.type)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.packageName, (Object)analyticsEvent.packageName)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.sdk, (Object)analyticsEvent.sdk)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.version, (Object)analyticsEvent.version)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.time, (Object)analyticsEvent.time)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.tag, (Object)analyticsEvent.tag)) {
                return false;
            }
            if (!e3.l_2.a((Object)this.event, (Object)analyticsEvent.event)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order from type to event with multiplier 31. Any field change alters
        // the hash, which stays consistent with equals.
        return this.event.hashCode() + (this.tag.hashCode() + (this.time.hashCode() + (this.version.hashCode() + (this.sdk.hashCode() + (this.packageName.hashCode() + this.type.hashCode() * 31) * 31) * 31) * 31) * 31) * 31;
    }
}
