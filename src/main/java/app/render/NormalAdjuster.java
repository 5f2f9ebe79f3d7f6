/*
 * Function that rewrites, in place, the first value of each x, y, z triple in a normals array
 * according to how closely that normal points along origin.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class NormalAdjuster extends Lambda implements Function1 {
    public final float scale;
    public final float strength;
    public final Vector3 origin;

    public NormalAdjuster(Vector3 origin, float scale, float strength) {
        super(1);
        this.origin = origin;
        this.scale = scale;
        this.strength = strength;
    }

    @Override
    public final Object invoke(Object object) {
        float[] normals = (float[]) object;
        Intrinsics.checkNotNullParameter(normals, "normals");
        Vector3 direction = new Vector3(this.origin);
        direction.normalize();
        int count = normals.length / 3;
        for (int i = 0; i < count; ++i) {
            int offset = i * 3;
            Vector3 normal = new Vector3(normals[offset], normals[offset + 1], normals[offset + 2]);
            normal.normalize();
            normal.add(direction);
            float length = normal.length();
            // The value is scale minus half of strength times the length of n + d for unit vectors
            // n and d: with scale 1 and strength 1, a normal along d gives 1 - 1 = 0 and one
            // opposite d gives 1 - 0 = 1.
            normals[offset] = scale - ((length * this.strength) / 2);
        }
        return Unit.INSTANCE;
    }
}
