/*
 * Compiles a GLES 2.0 shader pair that draws textured nodes. Each node is tinted by its color,
 * shaded against a light vector written into the vertex source, and faded out past the distance in
 * pelenaDist. fetchLocations fills the handles from programIds[0]. applyUniforms then sets the
 * per-frame values, and getVertexCount is called once per node to set that node's uniforms, bind
 * its texture and mesh and report its vertex count. lastMesh carries over between these calls, so
 * consecutive nodes sharing a mesh skip rebinding.
 */
package app.render;

import android.opengl.GLES20;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Objects;

final public class AmbilightPelenaStaticProgram extends ShaderProgram {
    /**
     * Held by reference, not copied, so the caller's later writes to the array reach the shader at
     * the next applyUniforms; only element 0 is uploaded.
     */
    public final float[] pelenaDist;
    public final String vertexSource;
    public final String fragmentSource;

    /**
     * Each location stays -1 until fetchLocations runs, and GL ignores uniform calls at location
     * -1.
     */
    public int modelMatrixLoc = -1;
    public int vpmLoc = -1;
    public int nodeColorLoc = -1;
    public int eyePosLoc = -1;
    public int pelenaDistLoc = -1;
    public int textureLoc = -1;
    public int vertexCoordLoc = -1;
    public int normalLoc = -1;
    public int texCoordLoc = -1;

    /**
     * Mesh whose attributes this program bound last; null makes the next node rebind.
     */
    public Mesh lastMesh;

    @Override
    public final void applyUniforms(MatrixCamera camera) {
        GLES20.glUniform3fv(eyePosLoc, 1, camera.view.eye.components, 0);

        GLES20.glUniform1fv(pelenaDistLoc, 1, pelenaDist, 0);
        GLES20.glUniformMatrix4fv(vpmLoc, 1, false, camera.getViewProjection(), 0);

        // Clearing it makes the first node after each applyUniforms rebind its attributes instead
        // of relying on bindings left from an earlier pass.
        lastMesh = null;
    }

    @Override
    public final Integer getVertexCount(Node node) {
        TextureManager.Texture texture = node.texture;

        if (texture != null) {
            Number textureId = texture.getTextureId();
            if (textureId != null) {
                int textureIdValue = textureId.intValue();

                ArrayList<Mesh> meshes = node.model.meshes;
                // An index outside the list yields null, and the node is skipped before any GL
                // state changes.
                Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
                if (mesh == null) {
                    return null;
                }

                GLES20.glUniformMatrix4fv(modelMatrixLoc, 1, false, node.modelMatrix, 0);

                GLES20.glUniform4fv(nodeColorLoc, 1, node.color, 0);
                // The texture goes on unit 0, and the sampler uniform is set to the same unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
                GLES20.glUniform1i(textureLoc, 0);

                // Rebind the vertex attributes only when the mesh changes
                if (!Objects.equals(lastMesh, mesh)) {
                    mesh.bindVertexAttrib(this, vertexCoordLoc);
                    mesh.bindNormalAttrib(this, normalLoc);
                    mesh.bindTexCoordAttrib(this, texCoordLoc);
                    lastMesh = mesh;
                }

                return mesh.vertexCount;
            }
        }

        // Reached when the node has no texture or its texture has no id yet.
        return null;
    }

    @Override
    public final void fetchLocations() {
        modelMatrixLoc = GLES20.glGetUniformLocation(programIds[0], "u_modelMatrix");

        vpmLoc = GLES20.glGetUniformLocation(programIds[0], "u_VPM");

        nodeColorLoc = GLES20.glGetUniformLocation(programIds[0], "u_NodeColor");
        eyePosLoc = GLES20.glGetUniformLocation(programIds[0], "u_eyePos");
        pelenaDistLoc = GLES20.glGetUniformLocation(programIds[0], "pelenaDist");
        textureLoc = GLES20.glGetUniformLocation(programIds[0], "texture0");

        vertexCoordLoc = GLES20.glGetAttribLocation(programIds[0], "aVertexCoord0");
        normalLoc = GLES20.glGetAttribLocation(programIds[0], "aNormal0");
        texCoordLoc = GLES20.glGetAttribLocation(programIds[0], "aTextureCoord0");
    }

    @Override
    public final String getFragmentSource() {
        return fragmentSource;
    }

    @Override
    public final String getVertexSource() {
        return vertexSource;
    }

    /**
     * The lightVec components become a constant in the shader source, so changing the light needs
     * a new instance.
     */
    public AmbilightPelenaStaticProgram(GameRenderer renderer, Vector3 lightVec, float[] pelena) {
        super(renderer);

        this.pelenaDist = pelena;

        // The normal is transformed with w = 0, so translation is ignored, then renormalised
        // because the model matrix may scale it. Brightness is 1.7 - 0.7 * length(light + normal);
        // for a unit light vector that length runs from 0 to 2, giving 1.7 to 0.3. Alpha fades
        // over the 10% beyond pelenaDist: with pelenaDist 100, a vertex 105 away gets 1 - 5/10 =
        // 0.5, anything within 100 stays opaque and anything past 110 gets 0.
        this.vertexSource = new StringBuilder("precision highp float;\n" +
                "\n" +
                "            attribute  vec4 aVertexCoord0;\n" +
                "            attribute lowp vec3 aNormal0;\n" +
                "            attribute mediump vec2 aTextureCoord0;\n" +
                " uniform  mat4 u_modelMatrix;\n" +
                " uniform  mat4 u_VPM;\n" +
                " uniform lowp vec4 u_NodeColor;\n" +
                " uniform  vec3 u_eyePos;\n" +
                " uniform  float pelenaDist;\n" +
                " varying  vec2 v_TexCoordinate0;\n" +
                " varying lowp vec4 vVertexColor;\n" +
                " const lowp vec3 AmbilightVec3 = vec3(")
                .append(lightVec.getX())
                .append(',')
                .append(lightVec.getY())
                .append(',')
                .append(lightVec.getZ())
                .append(");\n" +
                        "void main(){\n" +
                        "\n" +
                        "  vec4 vertexPosition=aVertexCoord0;\n" +
                        "vertexPosition=u_modelMatrix*vertexPosition;\n" +
                        " lowp vec3 normal=aNormal0;\n" +
                        "normal=(u_modelMatrix*vec4(normal,0.0)).xyz;\n" +
                        "normal=normal/length(normal);\n" +
                        " lowp float ambilightPower=")
                .append(1.7F)
                .append(" - length(AmbilightVec3+normal)*")
                .append(1.4F / 2)
                .append(";\n" +
                        " lowp vec4 vertexColor=u_NodeColor;\n" +
                        "vertexColor.rgb*=ambilightPower;\n" +
                        "")
                .append("vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n" +
                        "")
                .append("v_TexCoordinate0=aTextureCoord0;\n" +
                        "vVertexColor=vertexColor;\n" +
                        "gl_Position = u_VPM*vertexPosition;\n" +
                        "}\n")
                .toString();
        // Uses highp where fragment shaders support it, otherwise mediump, and multiplies the
        // texel by the interpolated vertex color.
        this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }
}
