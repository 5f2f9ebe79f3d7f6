/*
 * Textured, tinted shader program whose vertex alpha fades to zero just beyond a set distance from
 * the camera eye. It builds on ColoredTextureProgram: fetchLocations and applyUniforms run the
 * base versions first and then add the eye position and fade distance. Both are set in
 * applyUniforms rather than per node.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.GLES20;

public class PelenaProgram extends ColoredTextureProgram {

    public final String vertexShaderSource;

    public final String fragmentShaderSource;

    /**
     * Kept by reference; its first element is reread on every applyUniforms, so it can change
     * between passes.
     */
    public final float[] pelena;

    public int eyePosLoc;

    public int pelenaDistLoc;

    public PelenaProgram(GameRenderer renderer, float[] pelena) {
        super(renderer);
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        Intrinsics.checkNotNullParameter(pelena, "pelena");
        this.pelena = pelena;
        this.eyePosLoc = -1;
        this.pelenaDistLoc = -1;
        // Alpha scales by clamp(1 - (d - pelenaDist) / (0.1 * pelenaDist), 0, 1) for eye distance
        // d. With pelenaDist 20, d of 20 or less keeps full alpha, d 21 halves it and d 22 clears
        // it.
        this.vertexShaderSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n vec4 vertexPosition=aVertexCoord0;\n vertexPosition=u_modelMatrix*vertexPosition;\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\nv_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\n" +
                "gl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public String getVertexSource() {
        return this.vertexShaderSource;
    }

    @Override
    public String getFragmentSource() {
        return this.fragmentShaderSource;
    }

    @Override
    public final void fetchLocations() {
        super.fetchLocations();
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        this.eyePosLoc = GLES20.glGetUniformLocation(ids[0], "u_eyePos");
        this.pelenaDistLoc = GLES20.glGetUniformLocation(ids[0], "pelenaDist");
    }

    @Override
    public final void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        // The eye position is read from the camera's view on each call.
        GLES20.glUniform3fv(this.eyePosLoc, 1, viewProjectionControl.view.eye.components, 0);
        GLES20.glUniform1fv(this.pelenaDistLoc, 1, this.pelena, 0);
    }

}
