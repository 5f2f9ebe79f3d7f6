/*
 * Builds one GLSL line for a light index. The line adds that light's RGB to vertexColor, scaled by
 * its alpha and by a linear distance falloff clamped at zero.
 */
package app.render;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

public final class SpotLightShaderSnippet extends Lambda implements Function1 {
    public static final SpotLightShaderSnippet instance = new SpotLightShaderSnippet();

    public SpotLightShaderSnippet() {
        super(1);
    }

    @Override
    public final Object invoke(Object index) {
        int light = ((Number) index).intValue();
        // For index 0 the falloff is max(0, 1 − length(xyzDist0.xyz − vertexPosition.xyz) /
        // xyzDist0.a). A vertex at half that radius gets half the colour, and one beyond it gets
        // none.
        String line = "vertexColor.rgb+=vertexSpotLight_RGBA".concat(String.valueOf(light)).concat(".rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist").concat(String.valueOf(light)).concat(".xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist").concat(String.valueOf(light)).concat(".a)*vertexSpotLight_RGBA").concat(String.valueOf(light)).concat(".a);\n");
        return line;
    }
}
