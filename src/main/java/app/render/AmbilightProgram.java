/*
 * Builds a shader pair that draws textured geometry tinted by the node color. The vertex stage
 * scales that color by how the vertex normal, transformed by the model matrix and normalized,
 * relates to a fixed light direction baked into the source as a constant. The constructor writes
 * both GLSL sources once. fetchLocations adds the normal attribute location after the base class
 * looks up its own, and getVertexCount binds the frame0 mesh's normals before the base class
 * supplies the count. A node whose frame0 index has no mesh yields null, so nothing is drawn for
 * it.
 */
package app.render;

import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class AmbilightProgram extends ColoredTextureProgram {

    public final String vertexShaderSource;

    /**
     * Stays -1 until fetchLocations looks up aNormal0 in the linked program.
     */
    public int normalLocation;

    public final String fragmentShaderSource;

    public AmbilightProgram(GameRenderer renderer, Vector3 lightVec) {
        super(renderer);
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        this.normalLocation = -1;
        float maxPower = 1.2f;
        // lengthFactor is 0.2, so the shader computes power = 1.2 - length(light + normal) * 0.2. With
        // a unit-length lightVec, a normal pointing the opposite way gives 1.2 and one pointing
        // the same way gives 0.8.
        float lengthFactor = 0.4f / 2;
        // The three components are joined with commas into a GLSL vec3 literal using Java float
        // text, so a light of (0,1,0) becomes "0.0,1.0,0.0".
        String vec3Str = String.valueOf(lightVec.components[0]) + ',' + lightVec.components[1] + ',' + lightVec.components[2];
        this.vertexShaderSource = "precision highp float;\n\n" + "            attribute  vec4 aVertexCoord0;\n" + "            attribute lowp vec3 aNormal0;\n" + "            attribute mediump vec2 aTextureCoord0;\n" + " uniform  mat4 u_modelMatrix;\n" + " uniform  mat4 u_VPM;\n" + " uniform lowp vec4 u_NodeColor;\n" + " varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\n const lowp vec3 AmbilightVec3 = vec3(" + vec3Str + ");\n" + "void main(){\n\n" + "  vec4 vertexPosition=aVertexCoord0;\n" + "vertexPosition=u_modelMatrix*vertexPosition;\n" + " lowp vec3 normal=aNormal0;\n" + "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;normal=normal/length(normal);\n" + " lowp float ambilightPower=" + maxPower + " - length(AmbilightVec3+normal)*" + lengthFactor + ";\n" + " lowp vec4 vertexColor=u_NodeColor;\n" + "vertexColor.rgb*=ambilightPower;\n" + "v_TexCoordinate0=aTextureCoord0;\n" + "vVertexColor=vertexColor;\n" + "gl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" + "precision highp float;\n" + "#else\n" + "precision mediump float;\n" + "#endif\n\n" + " uniform  sampler2D texture0;\n" + " varying  vec2 v_TexCoordinate0;\n" + " varying lowp vec4 vVertexColor;\n" + "void main(){\n\n" + " mediump vec2 textureCoordinate0=v_TexCoordinate0;\n" + "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" + "pixelColor*=vVertexColor;\n" + "gl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public final Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        ArrayList<Mesh> meshes = node.model.meshes;
        // getOrNull gives null for a frame0 index outside the list, for example 3 when the model
        // has two meshes.
        Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
        if (mesh == null) {
            return null;
        }
        if (!Intrinsics.areEqual(null, mesh)) {
            mesh.bindNormalAttrib(this, this.normalLocation);
        }
        // The normal must be bound before the base class call, since that call returns the count
        // the draw uses right away.
        return super.getVertexCount(node);
    }

    @Override
    public final void fetchLocations() {
        super.fetchLocations();
        int[] ids = this.currentIds;
        Intrinsics.checkNotNull(ids);
        // glGetAttribLocation gives -1 when the linked program has no active aNormal0.
        this.normalLocation = GLES20.glGetAttribLocation(ids[0], "aNormal0");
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
