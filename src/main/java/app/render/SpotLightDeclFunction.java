package app.render;

public final class SpotLightDeclFunction extends e3.m_2 implements d3.l_2 {
    public static final SpotLightDeclFunction instance = new SpotLightDeclFunction();

    public SpotLightDeclFunction() {
        super(1);
    }

    @Override
    public final Object d(Object obj) {
        int intValue = ((Number) obj).intValue();
        return " uniform lowp vec4 vertexSpotLight_RGBA" + intValue + ";\n uniform lowp vec4 vertexSpotLight_xyzDist" + intValue + ";\n";
    }
}
