/*
 * Builds the GLSL uniform declarations for one spot light; index 2 yields vertexSpotLight_RGBA2
 * and vertexSpotLight_xyzDist2, both lowp vec4.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class SpotLightShaderSource extends Lambda implements Function1 {
    public static final SpotLightShaderSource INSTANCE = new SpotLightShaderSource();

    @Override
    public final Object invoke(Object index) {
        // The argument must be a Number, or the cast throws.
        int light = ((Number) index).intValue();
        return " uniform lowp vec4 vertexSpotLight_RGBA" + light + ";\n uniform lowp vec4 vertexSpotLight_xyzDist"
                + light + ";\n";
    }

    public SpotLightShaderSource() {
        super(1);
    }
}
