/*
 * Supplies a GLSL program that blends each vertex between two keyframe positions and fades
 * geometry out past a distance from the eye. After the base class fetches its locations,
 * fetchLocations adds the eye position and pelena handles. applyUniforms then uploads the colour,
 * the camera eye and the first pelena value each time it runs. Until fetchLocations runs the two
 * handles stay -1, and OpenGL ES ignores uniform uploads to location -1.
 */
package app.scene;

import android.opengl.GLES20;

import app.render.GameRenderer;
import app.render.MatrixCamera;
import app.render.MorphShader;
import app.render.Node;

import kotlin.jvm.internal.Intrinsics;

public final class FadingMorphShader extends MorphShader {
    /**
     * The constructor keeps this array itself, not a copy, so the caller's writes to its first
     * element take effect at the next applyUniforms.
     */
    public final float[] pelena;
    // the colour the program starts from; each node's own colour replaces it when drawn
    public final float[] color = new float[]{1f, 1f, 1f, 1f};
    public int eyePosHandle;
    public int pelenaDistHandle;
    public final String vertexSource;
    public final String fragmentSource;

    @Override
    public final String getVertexSource() {
        return this.vertexSource;
    }

    @Override
    public final String getFragmentSource() {
        return this.fragmentSource;
    }

    @Override
    public final Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        return null;
    }

    @Override
    public final void fetchLocations() {
        super.fetchLocations();
        GLES20.glGetAttribLocation(this.programIds[0], "aNormal0");
        this.eyePosHandle = GLES20.glGetUniformLocation(this.programIds[0], "u_eyePos");
        this.pelenaDistHandle = GLES20.glGetUniformLocation(this.programIds[0], "pelenaDist");
    }

    @Override
    public final void applyUniforms(MatrixCamera camera) {
        Intrinsics.checkNotNullParameter(camera, "viewProjectionControl");
        super.applyUniforms(camera);
        GLES20.glUniform4fv(this.nodeColorLoc, 1, this.color, 0);
        GLES20.glUniform3fv(this.eyePosHandle, 1, camera.view.eye.components, 0);
        GLES20.glUniform1fv(this.pelenaDistHandle, 1, this.pelena, 0);
    }

    public FadingMorphShader(GameRenderer gameRenderer, float[] pelena) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(pelena, "pelena");
        this.pelena = pelena;
        this.eyePosHandle = -1;
        this.pelenaDistHandle = -1;
        // The vertex shader scales rgb by aNormal0.x and multiplies alpha by clamp(1 - (d -
        // pelenaDist) / (pelenaDist * 0.1), 0, 1), where d is the distance from the eye. With
        // pelenaDist 100, a d of 100 keeps full alpha, 105 halves it and 110 or more hides the
        // vertex, so the fade spans the last tenth beyond pelenaDist.
        this.vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform lowp float subframe1Progress;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*mix(aVertexCoord0,aVertexCoord1,subframe1Progress);\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=aNormal0.x;\nvertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\nv_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }
}
