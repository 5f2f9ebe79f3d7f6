package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Treats the array as xyz triples, and trailing floats beyond a full triple are ignored.
 */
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
        float[] array;
        int n;
        float[] vertices = (float[]) object;
        Intrinsics.checkNotNullParameter(vertices, "normals");
        Vector3 vector3 = new Vector3(this.origin);
        vector3.normalize();
        int length = vertices.length / 3;
        for (int i = 0; i < length; ++i) {
            n = i * 3;
            array = vertices;
            Vector3 vector31 = new Vector3(array[n], array[n + 1], vertices[n + 2]);
            vector31.normalize();
            vector31.add(vector3);
            float scale = this.scale;
            float arg = vector31.length();
            // Only x is overwritten, and y and z keep their values. A normal parallel to origin
            // gives length 2, so x becomes scale minus strength.
            vertices[n] = scale - ((arg * this.strength) / 2);
        }
        return Unit.INSTANCE;
    }
}
