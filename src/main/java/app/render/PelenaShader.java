/*
 * Supplies vertex and fragment sources to PelenaProgram, passing the renderer and the pelena array
 * straight to it. The shaders fade a node's alpha with distance from u_eyePos and drop texels
 * whose alpha is under 0.5.
 */
package app.render;

public final class PelenaShader extends PelenaProgram {

    /**
     * Alpha is multiplied by clamp(1 - (d - pelenaDist) / (0.1 * pelenaDist), 0, 1), with d the
     * world-space distance to u_eyePos: full up to pelenaDist, zero from 1.1 times it; with
     * pelenaDist 10 and d 10.5 the factor is 0.5.
     */
    public final String vertexShader = """
precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform  vec3 u_eyePos;
 uniform  float pelenaDist;
 varying  vec2 v_TexCoordinate0;
 varying lowp vec4 vVertexColor;
void main(){
 vec4 vertexPosition=aVertexCoord0;
 vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec4 vertexColor=u_NodeColor;
vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);
v_TexCoordinate0=aTextureCoord0;
vVertexColor=vertexColor;
gl_Position = u_VPM*vertexPosition;
}
""";

    /**
     * The 0.5 alpha test uses the raw texel before the node color is applied, so the distance fade
     * lowers the output alpha but never causes a discard.
     */
    public final String fragmentShader = """
            #ifdef GL_FRAGMENT_PRECISION_HIGH
            precision highp float;
            #else
            precision mediump float;
            #endif

             uniform  sampler2D texture0;
             varying  vec2 v_TexCoordinate0;
             varying lowp vec4 vVertexColor;
            void main(){

             mediump vec2 textureCoordinate0=v_TexCoordinate0;
              vec4 pixelColor=texture2D(texture0, textureCoordinate0);
            if(pixelColor.a<0.5){discard;};pixelColor*=vVertexColor;
            gl_FragColor = pixelColor;
            }
            """;

    public PelenaShader(GameRenderer renderer, float[] pelena) {
        super(renderer, pelena);
    }

    @Override
    public final String getFragmentSource() {
        return fragmentShader;
    }

    @Override
    public final String getVertexSource() {
        return vertexShader;
    }
}
