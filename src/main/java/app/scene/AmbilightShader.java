/*
 * Draws textured, node-tinted meshes whose vertices blend between two animation frames. Each
 * vertex is brightened or darkened by how its normal faces a light vector built into the shader
 * source, and its alpha fades out just past a distance from the eye. applyUniforms runs once per
 * pass: it selects the program, uploads the eye position, fade distance and view-projection
 * matrix, and clears both mesh caches. getVertexCount then runs per node to upload per-node
 * uniforms, bind the texture and both frames' attributes, and report the draw count.
 * fetchLocations must run after linking, or every location stays -1.
 */
package app.scene;

import android.opengl.GLES20;

import app.render.GameRenderer;
import app.render.Mesh;
import app.render.Node;
import app.render.ShaderProgram;
import app.render.Vector3;
import app.render.MatrixCamera;
import kotlin.collections.CollectionsKt;

public final class AmbilightShader extends ShaderProgram {
    /**
     * Mesh whose position, normal and texture-coordinate attributes are currently bound, compared
     * by identity so a run of nodes on the same frame skips rebinding.
     */
    public Mesh lastMaterial;
    public Mesh lastNextMaterial;
    /**
     * Only the first element is uploaded, as pelenaDist. The array is held by reference, so a
     * caller's later changes take effect at the next applyUniforms.
     */
    public final float[] pelenaParams;
    public int vertexCoordLoc = -1;
    public int vertexCoord1Loc = -1;
    public int normalLoc = -1;
    public int textureCoordLoc = -1;
    public int subframeProgressLoc = -1;
    public int modelMatrixLoc = -1;
    public int vpmMatrixLoc = -1;
    public int nodeColorLoc = -1;
    public int textureLoc = -1;
    public int eyePosLoc = -1;
    public int pelenaDistLoc = -1;
    public final String vertexSource;
    public final String fragmentSource;

    public AmbilightShader(GameRenderer renderer, Vector3 lightVector, float[] pelenaParams) {
        super(renderer);
        this.pelenaParams = pelenaParams;
        // Light components are written into the source as a constant, so a different light needs a
        // new shader. Brightness is 1.7 minus 0.7 times length(light + normal): length 0 scales
        // colour by 1.7, length 1 leaves it unchanged, length 2 gives 0.3. Alpha fade with
        // pelenaDist 100: a vertex 100 away keeps full alpha, 105 away gets 0.5, and 110 or
        // farther gets 0. Position is frame0 + (frame1 - frame0) * progress, so progress 0.25
        // takes a coordinate going from 0 to 4 to 1.
        this.vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform  vec3 u_eyePos;\n uniform  float pelenaDist;\n uniform lowp float subframe1Progress;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\n const lowp vec3 AmbilightVec3 = vec3(" + lightVector.getX() + ',' + lightVector.getY() + ',' + lightVector.getZ() + ");\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal=(u_modelMatrix*vec4(normal,0.0)).xyz;\nnormal=normal/length(normal);\n lowp float ambilightPower=" + 1.7f + " - length(AmbilightVec3+normal)*" + 0.7f + ";\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=ambilightPower;\n" + ("vertexColor.a *= clamp(1.0 - (length(vertexPosition.xyz-u_eyePos.xyz)-pelenaDist)/(pelenaDist*0.1),0.0,1.0);\n") + "v_TexCoordinate0=aTextureCoord0;\nvVertexColor=vertexColor;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        // Texels with alpha below 0.5 are discarded, so cut-out areas write neither colour nor
        // depth. Kept texels are multiplied by the lit, faded vertex colour.
        this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\n varying lowp vec4 vVertexColor;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\nif(pixelColor.a<0.5){discard;};pixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override // app.render.ShaderProgram
    public void applyUniforms(MatrixCamera viewProjection) {
        // The program must be current before the glUniform calls below, because they target the
        // program in use.
        GLES20.glUseProgram(this.programIds[0]);
        GLES20.glUniform3fv(this.eyePosLoc, 1, viewProjection.view.eye.components, 0);
        GLES20.glUniform1fv(this.pelenaDistLoc, 1, this.pelenaParams, 0);
        GLES20.glUniformMatrix4fv(this.vpmMatrixLoc, 1, false, viewProjection.getViewProjection(), 0);
        // Clearing both caches makes the first node drawn after this call always rebind its
        // attributes instead of relying on bindings from an earlier pass.
        this.lastMaterial = null;
        this.lastNextMaterial = null;
    }

    @Override // app.render.ShaderProgram
    public void fetchLocations() {
        // Each name must match the source strings exactly. A misspelt or linker-dropped name
        // yields -1, and GL silently ignores uploads to location -1.
        this.modelMatrixLoc = GLES20.glGetUniformLocation(this.programIds[0], "u_modelMatrix");
        this.vpmMatrixLoc = GLES20.glGetUniformLocation(this.programIds[0], "u_VPM");
        this.nodeColorLoc = GLES20.glGetUniformLocation(this.programIds[0], "u_NodeColor");
        this.eyePosLoc = GLES20.glGetUniformLocation(this.programIds[0], "u_eyePos");
        this.pelenaDistLoc = GLES20.glGetUniformLocation(this.programIds[0], "pelenaDist");
        this.textureLoc = GLES20.glGetUniformLocation(this.programIds[0], "texture0");
        this.vertexCoordLoc = GLES20.glGetAttribLocation(this.programIds[0], "aVertexCoord0");
        this.normalLoc = GLES20.glGetAttribLocation(this.programIds[0], "aNormal0");
        this.textureCoordLoc = GLES20.glGetAttribLocation(this.programIds[0], "aTextureCoord0");
        this.subframeProgressLoc = GLES20.glGetUniformLocation(this.programIds[0], "subframe1Progress");
        this.vertexCoord1Loc = GLES20.glGetAttribLocation(this.programIds[0], "aVertexCoord1");
    }

    @Override // app.render.ShaderProgram
    public String getVertexSource() {
        return this.vertexSource;
    }

    @Override // app.render.ShaderProgram
    public String getFragmentSource() {
        return this.fragmentSource;
    }

    /**
     * Returns null, so nothing is drawn, when the node has no texture, the texture has no id, or
     * either frame index is outside the model's mesh list. Otherwise it returns the frame0 mesh's
     * vertex count. Normals and texture coordinates come only from frame0; frame1 supplies only
     * the second position.
     */
    @Override // app.render.ShaderProgram
    public Integer getVertexCount(Node node) {
        if (node.texture == null) {
            return null;
        }
        Integer textureId = node.texture.getTextureId();
        if (textureId == null) {
            return null;
        }
        int id = textureId.intValue();
        Mesh material = CollectionsKt.getOrNull(node.model.meshes, node.frame0);
        if (material == null) {
            return null;
        }
        // These uniforms and the frame0 bindings are set before the frame1 check. A node rejected
        // there has still changed uniforms and lastMaterial.
        GLES20.glUniformMatrix4fv(this.modelMatrixLoc, 1, false, node.modelMatrix, 0);
        GLES20.glUniform4fv(this.nodeColorLoc, 1, node.color, 0);
        // The texture goes on unit 0 and the sampler is set to unit 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        GLES20.glUniform1i(this.textureLoc, 0);
        if (this.lastMaterial != material) {
            material.bindVertexAttrib(this, this.vertexCoordLoc);
            material.bindNormalAttrib(this, this.normalLoc);
            material.bindTexCoordAttrib(this, this.textureCoordLoc);
            this.lastMaterial = material;
        }
        // Blend weight between frames: 0 gives frame0, and 1 gives frame1.
        GLES20.glUniform1f(this.subframeProgressLoc, node.progress);
        Mesh nextMaterial = CollectionsKt.getOrNull(node.model.meshes, node.frame1);
        if (nextMaterial == null) {
            return null;
        }
        // This cache is separate because frame1 can change while frame0 stays the same.
        if (this.lastNextMaterial != nextMaterial) {
            nextMaterial.bindVertexAttrib(this, this.vertexCoord1Loc);
            this.lastNextMaterial = nextMaterial;
        }
        return material.vertexCount;
    }
}
