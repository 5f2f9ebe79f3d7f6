/*
 * Maps a light index to one GLSL vertex-shader statement that adds that light's colour to
 * vertexColor. The colour is weighted by its alpha and by a linear falloff max(0, 1 −
 * distance/radius), where the .a of vertexSpotLight_xyzDist is the radius. For example, distance 2
 * and radius 8 give 0.75, and any distance beyond 8 gives 0.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class SpotLightColorFunction extends Lambda implements Function1 {
    public static final SpotLightColorFunction instance = new SpotLightColorFunction();

    public SpotLightColorFunction() {
        super(1);
    }

    @Override
    public final Object invoke(Object index) {
        int light = ((Number) index).intValue();
        return "vertexColor.rgb+=vertexSpotLight_RGBA" + light + ".rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist" + light + ".xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist" + light + ".a)*vertexSpotLight_RGBA" + light + ".a);\n";
    }
}
