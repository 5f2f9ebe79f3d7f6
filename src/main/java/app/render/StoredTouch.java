/*
 * Value record of one touch event: pointer id, point, time and action. equals compares all four
 * fields, using PointF.equals for the point. hashCode mixes the same four fields, so equal records
 * hash alike, and toString prints them in constructor order.
 */
package app.render;

import android.graphics.PointF;

import kotlin.jvm.internal.Intrinsics;

public final class StoredTouch {
    public final int action;
    public final int pointerId;
    public final PointF point;
    public final long time;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoredTouch)) {
            return false;
        }
        StoredTouch other = (StoredTouch) obj;
        if (this.pointerId != other.pointerId || !Intrinsics.areEqual(this.point, other.point) || this.time != other.time || this.action != other.action) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Fields are combined in the order pointerId, point, time, action with factor 31; time
        // folds its high 32 bits into the low ones.
        int hashCode = (this.point.hashCode() + (this.pointerId * 31)) * 31;
        long time = this.time;
        return ((hashCode + ((int) (time ^ (time >>> 32)))) * 31) + this.action;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("StoredTouch(pointerId=");
        sb.append(this.pointerId);
        sb.append(", point=");
        sb.append(this.point);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", action=");
        sb.append(this.action);
        sb.append(')');
        return sb.toString();
    }

    public StoredTouch(int pointerId, PointF point, long time, int action) {
        this.pointerId = pointerId;
        this.point = point;
        this.time = time;
        this.action = action;
    }
}
