/*
 * GLES 2.0 shader program that draws a textured mesh together with a mask texture. fetchLocations
 * looks up uniform and attribute locations once the program exists. applyUniforms runs when the
 * program is switched in and points the samplers at texture units 0 and 1. getVertexCount is then
 * called for each node: it uploads the model matrix, binds both textures and returns how many
 * vertices to draw, or null to skip the node. lastMesh is state shared by the last two. Positions
 * are transformed only by the node's model matrix; no view-projection matrix is applied.
 */
package app.render;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class MaskedTextureProgram extends ShaderProgram {
    public Mesh lastMesh;
    public final String vertexShaderSource = "\n            precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = vertexPosition;\n}\n\n        ";
    /**
     * For a pixel with alpha a and mask red value m, alpha becomes a*(1-m) and each color channel
     * gains m. For example, a=1 and m=0.25 give alpha 0.75, with rgb raised by 0.25.
     */
    public final String fragmentShaderSource = "\nprecision mediump float;\n\n\n uniform  sampler2D texture0;\n uniform  sampler2D texture1;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n lowp vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n lowp vec4 maskPixel_1=texture2D(texture1, v_TexCoordinate0);\npixelColor.a=mix(pixelColor.a,0.0,maskPixel_1.r);\npixelColor.rgb+=maskPixel_1.r;\ngl_FragColor = pixelColor;\n}\n\n            \n\n        ";
    /**
     * Each location stays -1 until fetchLocations runs; -1 is also what GL returns for a name it
     * cannot find.
     */
    public int vertexCoordLocation = -1;
    public int modelMatrixLocation = -1;
    public int textureCoordLocation = -1;
    public int texture0Location = -1;
    public int texture1Location = -1;

    public MaskedTextureProgram(GameRenderer gameRenderer) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
    }

    @Override
    public final void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        GLES20.glUniform1i(this.texture0Location, 0);
        GLES20.glUniform1i(this.texture1Location, 1);
        // Forgets the last mesh, so the first node after a program switch rebinds its
        // attributes.
        this.lastMesh = null;
    }

    @Override
    public final String getFragmentSource() {
        return this.fragmentShaderSource;
    }

    @Override
    public final Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        TextureManager.Texture texture = node.texture;
        if (texture != null) {
            Number textureId = texture.getTextureId();
            if (textureId == null) {
                return null;
            }
            int textureIdValue = textureId.intValue();
            // frame0 selects the mesh. An index outside the mesh list gives null, and the node is
            // skipped.
            Mesh mesh = CollectionsKt.getOrNull(node.model.meshes, node.frame0);
            if (mesh == null) {
                return null;
            }
            // The mask is the first entry of the node's ExtraTextures attribute. An attribute of
            // any other type counts as no mask.
            Object attribute = node.getAttribute(Node.Attribute.ExtraTextures);
            TextureManager.Texture[] extraTextures = attribute instanceof TextureManager.Texture[] ? (TextureManager.Texture[]) attribute : null;
            TextureManager.Texture maskTexture = extraTextures == null ? null : extraTextures[0];
            // Every failed lookup returns null before any GL call, so a skipped node leaves the
            // uniforms and bindings from the previous node untouched.
            if (maskTexture == null) {
                return null;
            }
            Number maskTextureId = maskTexture.getTextureId();
            if (maskTextureId == null) {
                return null;
            }
            int maskId = maskTextureId.intValue();
            GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, node.modelMatrix, 0);
            // Unit 0 gets the base texture and unit 1 gets the mask, matching the sampler values
            // set in applyUniforms. Both are rebound for every node.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskId);
            // Attribute pointers are rebound only when the mesh differs from the previous
            // node's.
            if (!Intrinsics.areEqual(this.lastMesh, mesh)) {
                mesh.bindVertexAttrib(this, this.vertexCoordLocation);
                mesh.bindTexCoordAttrib(this, this.textureCoordLocation);
                this.lastMesh = mesh;
            }
            return mesh.vertexCount;
        }
        // Nodes without a texture are not drawn by this program.
        return null;
    }

    @Override
    public final String getVertexSource() {
        return this.vertexShaderSource;
    }

    @Override
    public final void fetchLocations() {
        // programIds must already be set, so this has to run after the program is built. Locations
        // are read from the program id at index 0.
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        this.modelMatrixLocation = GLES20.glGetUniformLocation(ids[0], "u_modelMatrix");
        this.texture0Location = GLES20.glGetUniformLocation(ids[0], "texture0");
        this.texture1Location = GLES20.glGetUniformLocation(ids[0], "texture1");
        this.vertexCoordLocation = GLES20.glGetAttribLocation(ids[0], "aVertexCoord0");
        this.textureCoordLocation = GLES20.glGetAttribLocation(ids[0], "aTextureCoord0");
    }
}
