/*
 * Draws each vertex blended between two mesh frames by node.progress. It lights the vertex by the
 * blended normal's x component plus one spot light, and fades its alpha to zero past a distance
 * from the eye. That distance comes from the pelena array, uploaded each time the program is
 * switched to, so changing its first element changes the fade without rebuilding the shader.
 * applyUniforms sets the per-switch values and clears lastMesh. getVertexCount then sets the
 * per-node spot and progress uniforms and binds frame1 attributes, while applyMesh binds frame0
 * normals next to the base class's attributes.
 */
package app.render;

import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class DistanceFadeProgram extends ColoredTextureProgram {

    /**
     * Only element 0 is uploaded, as the fade distance. The array is kept by reference, so later
     * writes by the caller take effect on the next switch.
     */
    public final float[] pelena;
    /**
     * The mesh whose frame1 position and normal are currently bound, or null when they must be
     * rebound.
     */
    public Mesh lastMesh;
    public int normalLocation;
    public int vertexCoord1Location;
    public int normal1Location;
    public int spotRgbaLocation;
    public int spotXyzLocation;
    public int subframeLocation;

    public final String vertexShaderSource;

    public final String fragmentShaderSource;
    public final float[] noSpotLight;
    public int eyePosLocation;

    public int pelenaDistLocation;

    public DistanceFadeProgram(GameRenderer renderer, float[] pelena) {
        super(renderer);
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        Intrinsics.checkNotNullParameter(pelena, "pelena");
        this.pelena = pelena;
        this.eyePosLocation = -1;
        this.pelenaDistLocation = -1;
        this.normalLocation = -1;
        // Eight zeros laid out like a node's spot data: xyz and distance in the first four, rgba
        // in the last four.
        this.noSpotLight = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.spotRgbaLocation = -1;
        this.spotXyzLocation = -1;
        this.subframeLocation = -1;
        this.vertexCoord1Location = -1;
        this.normal1Location = -1;
        // The fade factor is 1 up to pelenaDist and falls linearly to 0 over a further tenth of
        // it. With pelenaDist 100, a vertex 105 away gets its alpha halved, and one 110 or more
        // away gets alpha 0.
        this.vertexShaderSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute lowp vec3 aNormal1;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp vec4 vertexSpotLight_RGBA0;\n uniform lowp vec4 vertexSpotLight_xyzDist0;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n uniform lowp float subframe1Progress;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0 + (aNormal1-aNormal0)*subframe1Progress;\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=normal.x;\nvertexColor.rgb+=vertexSpotLight_RGBA0.rgb*(max(0.0,1.0 - length(vertexSpotLight_xyzDist0.xyz - vertexPosition.xyz)/vertexSpotLight_xyzDist0.a)*vertexSpotLight_RGBA0.a);\n \nvertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\nv_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public final void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        // The eye position comes from the camera's view and is sent once per program switch, not
        // per node.
        GLES20.glUniform3fv(this.eyePosLocation, 1, viewProjectionControl.view.eye.components, 0);
        GLES20.glUniform1fv(this.pelenaDistLocation, 1, this.pelena, 0);
        // Forces the frame1 attributes to be rebound after a switch, even for the same mesh.
        this.lastMesh = null;
    }

    @Override
    public final Integer getVertexCount(Node node) {
        float[] spotLight;
        Intrinsics.checkNotNullParameter(node, "node");
        ArrayList spotLights = node.spotLights;
        // The first entry of node.spotLights is the spot data, 8 floats. A null list, or a null
        // from it, uses the zero fallback.
        if (spotLights == null || (spotLight = (float[]) CollectionsKt.firstOrNull(spotLights)) == null) {
            spotLight = this.noSpotLight;
        }
        // Offset 0 supplies xyz and distance and offset 4 supplies rgba, so a spot array needs at
        // least 8 floats.
        GLES20.glUniform4fv(this.spotXyzLocation, 1, spotLight, 0);
        GLES20.glUniform4fv(this.spotRgbaLocation, 1, spotLight, 4);
        // Progress 0 draws frame0 and 1 draws frame1; values in between interpolate both positions
        // and normals.
        GLES20.glUniform1f(this.subframeLocation, node.progress);
        ArrayList<Mesh> meshes = node.model.meshes;
        // A frame1 index past the list returns null and nothing is drawn, though the spot and
        // progress uniforms are already set.
        Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame1);
        if (mesh == null) {
            return null;
        }
        // The frame1 position and normal are rebound only when the mesh differs from the last
        // one bound.
        if (!Intrinsics.areEqual(this.lastMesh, mesh)) {
            mesh.bindVertexAttrib(this, this.vertexCoord1Location);
            mesh.bindNormalAttrib(this, this.normal1Location);
            this.lastMesh = mesh;
        }
        return super.getVertexCount(node);
    }

    @Override
    public final void fetchLocations() {
        super.fetchLocations();
        int[] ids = this.currentIds;
        Intrinsics.checkNotNull(ids);
        // All lookups run after the base class has filled currentIds. A name the linker dropped
        // gives -1.
        this.eyePosLocation = GLES20.glGetUniformLocation(ids[0], "u_eyePos");
        this.pelenaDistLocation = GLES20.glGetUniformLocation(ids[0], "pelenaDist");
        this.normalLocation = GLES20.glGetAttribLocation(ids[0], "aNormal0");
        this.spotRgbaLocation = GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_RGBA0");
        this.spotXyzLocation = GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_xyzDist0");
        this.subframeLocation = GLES20.glGetUniformLocation(ids[0], "subframe1Progress");
        this.vertexCoord1Location = GLES20.glGetAttribLocation(ids[0], "aVertexCoord1");
        this.normal1Location = GLES20.glGetAttribLocation(ids[0], "aNormal1");
    }

    @Override
    public final void applyMesh(Mesh mesh) {
        super.applyMesh(mesh);
        // aNormal0 is bound from whichever mesh the base class applies.
        mesh.bindNormalAttrib(this, this.normalLocation);
    }

    @Override
    public final String getFragmentSource() {
        return this.fragmentShaderSource;
    }

    @Override
    public final String getVertexSource() {
        return this.vertexShaderSource;
    }
}
