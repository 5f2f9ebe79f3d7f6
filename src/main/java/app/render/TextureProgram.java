/*
 * Shader program that draws one mesh frame of a node with a single 2D texture, transforming
 * vertices by the node's model matrix and a shared view-projection matrix. The expected order is
 * fetchLocations after linking, then applyUniforms once per pass, then getVertexCount for each
 * node. That last call uploads the node's uniforms, binds only what changed since the previous
 * node and returns the vertex count to draw.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;
import java.util.ArrayList;

/**
 * Textured shader program. It caches the last bound texture id and mesh, where -1 or null mean
 * "nothing bound", to skip repeated GL calls.
 */
public class TextureProgram extends ShaderProgram {
    /**
     * Attribute and uniform locations stay -1 until fetchLocations fills them.
     */
    public int aTexCoordLoc;
    public int aVertexLoc;
    
    public int boundTexture;
    public final String fragmentSource;
    public Mesh mesh;
    public final String vertexSource;
    public int uModelMatrixLoc;
    public int uTextureLoc;
    public int uVpmLoc;

    public TextureProgram(final GameRenderer gameRenderer) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        this.uModelMatrixLoc = -1;
        this.aVertexLoc = -1;
        this.aTexCoordLoc = -1;
        this.uTextureLoc = -1;
        this.boundTexture = -1;
        this.uVpmLoc = -1;
        this.vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public void applyUniforms(final MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        // The sampler reads texture unit 0, the unit getVertexCount activates.
        GLES20.glUniform1i(this.uTextureLoc, 0);
        // Both caches are reset each pass, so the first node always binds its texture and mesh.
        this.mesh = null;
        this.boundTexture = -1;
        GLES20.glUniformMatrix4fv(this.uVpmLoc, 1, false, viewProjectionControl.getViewProjection(), 0);
    }

    /**
     * The mesh is recorded only after its attributes are bound, so the cache matches the GL state.
     */
    public void applyMesh(final Mesh mesh) {
        mesh.bindVertexAttrib(this, this.aVertexLoc);
        mesh.bindTexCoordAttrib(this, this.aTexCoordLoc);
        this.mesh = mesh;
    }

    @Override
    public void fetchLocations() {
        // Only valid once the program is linked; checkNotNull throws while programIds is null.
        final int[] programIds = this.programIds;
        Intrinsics.checkNotNull(programIds);
        this.uModelMatrixLoc = GLES20.glGetUniformLocation(programIds[0], "u_modelMatrix");
        this.uTextureLoc = GLES20.glGetUniformLocation(programIds[0], "texture0");
        this.aVertexLoc = GLES20.glGetAttribLocation(programIds[0], "aVertexCoord0");
        this.aTexCoordLoc = GLES20.glGetAttribLocation(programIds[0], "aTextureCoord0");
        this.uVpmLoc = GLES20.glGetUniformLocation(programIds[0], "u_VPM");
    }

    @Override
    public String getFragmentSource() {
        return this.fragmentSource;
    }

    @Override
    public String getVertexSource() {
        return this.vertexSource;
    }

    /**
     * Returns null and draws nothing when the node has no texture, no texture id, or no mesh
     * for node.frame0.
     */
    @Override
    public Integer getVertexCount(final Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        final TextureManager.Texture texture = node.texture;
        if (texture != null) {
            final Number textureId = texture.getTextureId();
            if (textureId != null) {
                final int textureIdValue = textureId.intValue();
                final ArrayList<Mesh> meshes = node.model.meshes;
                // getOrNull gives null for a frame index out of range, including a negative one,
                // so such a node is skipped instead of throwing.
                final Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
                if (mesh != null) {
                    // The model matrix is uploaded for every drawn node, since each node has its
                    // own.
                    GLES20.glUniformMatrix4fv(this.uModelMatrixLoc, 1, false, node.modelMatrix, 0);
                    // Rebinds only when the id differs from the last bound one.
                    if (this.boundTexture != textureIdValue) {
                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
                        this.boundTexture = textureIdValue;
                    }
                    // Compares by reference, so an equal but distinct mesh is bound again.
                    if (this.mesh != mesh) {
                        this.applyMesh(mesh);
                    }
                    // Example: a node with frame0 2 and three meshes returns
                    // meshes[2].vertexCount; with frame0 3 it returns null.
                    return mesh.vertexCount;
                }
            }
        }
        return null;
    }
}
