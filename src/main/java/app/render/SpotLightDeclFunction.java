/*
 * Maps a light index to GLSL declarations of that light's two lowp vec4 uniforms; index 0 gives
 * vertexSpotLight_RGBA0 and vertexSpotLight_xyzDist0, the names SpotLightColorFunction reads and
 * SpotLightProgram looks up.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class SpotLightDeclFunction extends Lambda implements Function1 {
    public static final SpotLightDeclFunction instance = new SpotLightDeclFunction();

    public SpotLightDeclFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object index) {
        int light = ((Number) index).intValue();
        return " uniform lowp vec4 vertexSpotLight_RGBA" + light + ";\n uniform lowp vec4 vertexSpotLight_xyzDist" + light + ";\n";
    }
}
