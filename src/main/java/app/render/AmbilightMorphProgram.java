/*
 * Shader program that morphs a model between two animation frames and tints it by a fixed light
 * direction baked into the vertex shader. The constructor builds both sources. fetchLocations runs
 * once the program exists, and applyUniforms clears the frame-1 mesh cache at the start of each
 * pass. getVertexCount then binds each node's frame data before deferring to the base class for
 * the count.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class AmbilightMorphProgram extends ColoredTextureProgram {

    public final String vertexShaderSource;

    public final String fragmentShaderSource;

    public int normalLoc;

    public int subframe1ProgressLoc;

    public int vertexCoord1Loc;

    /**
     * Mesh currently bound to aVertexCoord1, so consecutive nodes sharing a frame-1 mesh skip
     * rebinding; applyUniforms clears it.
     */
    public Mesh currentFrame1Mesh;

    public AmbilightMorphProgram(GameRenderer renderer, Vector3 lightVec) {
        super(renderer);
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        Intrinsics.checkNotNullParameter(lightVec, "lightVector3f");
        this.normalLoc = -1;
        this.subframe1ProgressLoc = -1;
        this.vertexCoord1Loc = -1;
        StringBuilder stringBuilder = new StringBuilder();
        // The light components become a GLSL constant, so a different light needs a new program.
        stringBuilder.append("precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp float subframe1Progress;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\n const lowp vec3 AmbilightVec3 = vec3(");
        stringBuilder.append(lightVec.getX()).append(',').append(lightVec.getY()).append(',').append(lightVec.getZ());
        // Positions blend linearly: at subframe1Progress 0.25 a vertex sits a quarter of the way
        // from its frame-0 position to its frame-1 position.
        stringBuilder.append(");\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal=(u_modelMatrix*vec4(normal,0.0)).xyz;" +
                "normal=normal/length(normal);\n lowp float ambilightPower=");
        // Brightness is 1.7 minus 0.7 times the length of light plus normal. With a unit light
        // vector, a normal equal to it gives 0.3 and an opposite normal gives 1.7.
        stringBuilder.append(1.7f).append(" - length(AmbilightVec3+normal)*").append(1.4f / 2.0f);
        stringBuilder.append(";\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=ambilightPower;\n").append("v_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n");
        this.vertexShaderSource = stringBuilder.toString();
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
    public void fetchLocations() {
        super.fetchLocations();
        int[] ids = this.programIds;
        // This throws while programIds is null, so call it only after the program is created.
        Intrinsics.checkNotNull(ids);
        this.normalLoc = GLES20.glGetAttribLocation(ids[0], "aNormal0");
        this.subframe1ProgressLoc = GLES20.glGetUniformLocation(ids[0], "subframe1Progress");
        this.vertexCoord1Loc = GLES20.glGetAttribLocation(ids[0], "aVertexCoord1");
    }

    @Override
    public void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        this.currentFrame1Mesh = null;
    }

    @Override
    public Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        ArrayList<Mesh> meshes = node.model.meshes;
        // getOrNull gives null for an out-of-range index, so a node lacking a frame-0 or frame-1
        // mesh returns null with nothing bound.
        Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
        if (mesh != null) {
            meshes = node.model.meshes;
            Mesh frame1Mesh = CollectionsKt.getOrNull(meshes, node.frame1);
            if (frame1Mesh != null) {
                if (!Intrinsics.areEqual(null, mesh)) {
                    mesh.bindNormalAttrib(this, this.normalLoc);
                }
                GLES20.glUniform1f(this.subframe1ProgressLoc, node.progress);
                // Frame-1 positions are rebound only when the mesh changes; frame-0 normals and
                // progress are sent for every node.
                if (!Intrinsics.areEqual(this.currentFrame1Mesh, frame1Mesh)) {
                    frame1Mesh.bindVertexAttrib(this, this.vertexCoord1Loc);
                    this.currentFrame1Mesh = frame1Mesh;
                }
                return super.getVertexCount(node);
            }
        }
        return null;
    }

}
