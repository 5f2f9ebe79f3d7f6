/*
 * Standalone shader program that combines frame morphing and fixed-light shading with a distance
 * fade, so vertex alpha drops to zero just beyond a set distance from the camera eye. Unlike the
 * morph-only variant it binds everything itself. fetchLocations reads all eleven locations, and
 * applyUniforms activates the program and sends per-pass camera values. getVertexCount sends
 * per-node matrix, color, texture and frame data, caching the last bound meshes to skip repeated
 * attribute setup.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class AmbilightPelenaProgram extends ShaderProgram {

    public final String vertexShaderSource;

    public final String fragmentShaderSource;

    /**
     * Held by reference, not copied. Only element 0 is sent as pelenaDist, and it is reread on
     * every applyUniforms, so the owner can change the fade distance without rebuilding the
     * program.
     */
    public final float[] pelena;

    public int modelMatrixLoc;

    public int viewProjectionLoc;

    public int nodeColorLoc;

    public int eyePosLoc;

    public int pelenaDistLoc;

    public int textureLoc;

    public int normalLoc;

    public int vertexCoord0Loc;

    public int textureCoordLoc;

    public int subframe1ProgressLoc;

    public int vertexCoord1Loc;

    /**
     * Last meshes bound for the frame-0 streams and the frame-1 positions in the current pass;
     * compared by identity and reset to null by applyUniforms.
     */
    public Mesh currentMesh;

    public Mesh currentFrame1Mesh;

    public AmbilightPelenaProgram(GameRenderer renderer, Vector3 lightVec, float[] pelena) {
        super(renderer);
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        Intrinsics.checkNotNullParameter(lightVec, "lightVector3f");
        Intrinsics.checkNotNullParameter(pelena, "pelena");
        this.pelena = pelena;
        this.modelMatrixLoc = -1;
        this.viewProjectionLoc = -1;
        this.nodeColorLoc = -1;
        this.eyePosLoc = -1;
        this.pelenaDistLoc = -1;
        this.textureLoc = -1;
        this.vertexCoord0Loc = -1;
        this.normalLoc = -1;
        this.textureCoordLoc = -1;
        this.subframe1ProgressLoc = -1;
        this.vertexCoord1Loc = -1;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n uniform lowp float subframe1Progress;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\n const lowp vec3 AmbilightVec3 = vec3(");
        stringBuilder.append(lightVec.getX()).append(',').append(lightVec.getY()).append(',').append(lightVec.getZ());
        stringBuilder.append(");\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal=(u_modelMatrix*vec4(normal,0.0)).xyz;\nnormal=normal/length(normal);\n lowp float ambilightPower=");
        stringBuilder.append(1.7f).append(" - length(AmbilightVec3+normal)*").append(1.4f / 2.0f);
        // Alpha is scaled by clamp(1 - (d - pelenaDist) / (0.1 * pelenaDist), 0, 1), with d the
        // eye distance. For pelenaDist 100, d up to 100 keeps full alpha, d 105 halves it, and d
        // 110 or more gives 0.
        stringBuilder.append(";\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=ambilightPower;\n").append("vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n").append("v_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n");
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
        // Requires programIds to be set; a name absent from the linked program yields -1.
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        this.modelMatrixLoc = GLES20.glGetUniformLocation(ids[0], "u_modelMatrix");
        this.viewProjectionLoc = GLES20.glGetUniformLocation(ids[0], "u_VPM");
        this.nodeColorLoc = GLES20.glGetUniformLocation(ids[0], "u_NodeColor");
        this.eyePosLoc = GLES20.glGetUniformLocation(ids[0], "u_eyePos");
        this.pelenaDistLoc = GLES20.glGetUniformLocation(ids[0], "pelenaDist");
        this.textureLoc = GLES20.glGetUniformLocation(ids[0], "texture0");
        this.vertexCoord0Loc = GLES20.glGetAttribLocation(ids[0], "aVertexCoord0");
        this.normalLoc = GLES20.glGetAttribLocation(ids[0], "aNormal0");
        this.textureCoordLoc = GLES20.glGetAttribLocation(ids[0], "aTextureCoord0");
        this.subframe1ProgressLoc = GLES20.glGetUniformLocation(ids[0], "subframe1Progress");
        this.vertexCoord1Loc = GLES20.glGetAttribLocation(ids[0], "aVertexCoord1");
    }

    @Override
    public void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        // The program must be current before any glUniform call, because uniforms are written to
        // the active program. The per-node uniforms in getVertexCount rely on this running first
        // each pass.
        GLES20.glUseProgram(ids[0]);
        GLES20.glUniform3fv(this.eyePosLoc, 1, viewProjectionControl.view.eye.components, 0);
        GLES20.glUniform1fv(this.pelenaDistLoc, 1, this.pelena, 0);
        GLES20.glUniformMatrix4fv(this.viewProjectionLoc, 1, false, viewProjectionControl.getViewProjection(), 0);
        // Clearing both caches makes the first node of the pass rebind all its attributes.
        this.currentMesh = null;
        this.currentFrame1Mesh = null;
    }

    @Override
    public Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        TextureManager.Texture texture = node.texture;
        // A node is drawable only with a texture that has an id and a frame-0 mesh; otherwise the
        // method returns null before touching any GL state.
        if (texture != null) {
            Number textureId = texture.getTextureId();
            if (textureId != null) {
                int textureIdValue = textureId.intValue();
                ArrayList<Mesh> meshes = node.model.meshes;
                Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
                if (mesh != null) {
                    GLES20.glUniformMatrix4fv(this.modelMatrixLoc, 1, false, node.modelMatrix, 0);
                    GLES20.glUniform4fv(this.nodeColorLoc, 1, node.color, 0);
                    // The texture goes on unit 0, and the sampler uniform is pointed at that unit.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
                    GLES20.glUniform1i(this.textureLoc, 0);
                    // Position, normal and texture-coordinate streams all come from frame 0 and
                    // are rebound only when that mesh changes.
                    if (this.currentMesh != mesh) {
                        mesh.bindVertexAttrib(this, this.vertexCoord0Loc);
                        mesh.bindNormalAttrib(this, this.normalLoc);
                        mesh.bindTexCoordAttrib(this, this.textureCoordLoc);
                        this.currentMesh = mesh;
                    }
                    GLES20.glUniform1f(this.subframe1ProgressLoc, node.progress);
                    Mesh frame1Mesh = CollectionsKt.getOrNull(node.model.meshes, node.frame1);
                    // Without a frame-1 mesh the method returns null, although uniforms, texture
                    // and frame-0 attributes are already set. Otherwise the count is the frame-0
                    // mesh's vertex count.
                    if (frame1Mesh != null) {
                        if (this.currentFrame1Mesh != frame1Mesh) {
                            frame1Mesh.bindVertexAttrib(this, this.vertexCoord1Loc);
                            this.currentFrame1Mesh = frame1Mesh;
                        }
                        return mesh.vertexCount;
                    }
                }
            }
        }
        return null;
    }

}
