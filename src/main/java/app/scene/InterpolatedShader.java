/*
 * Draws textured, node-coloured geometry whose texture coordinates slide between two frames of a
 * model, while positions come from one stream. The constructor picks the shader source once, by
 * variant. The overrides delegate to ColoredTextureProgram and add the subframe1Progress uniform
 * and the aTextureCoord1 attribute. applyUniforms clears the cached mesh each pass. getVertexCount
 * binds the frame1 texture coordinates, then hands the remaining per-node setup and the count to
 * the parent.
 */
package app.scene;

import android.opengl.GLES20;

import java.util.Objects;

import app.render.ColoredTextureProgram;
import app.render.GameRenderer;
import app.render.Mesh;
import app.render.MatrixCamera;
import app.render.Node;
import kotlin.collections.CollectionsKt;

public final class InterpolatedShader extends ColoredTextureProgram {
    /**
     * Mesh whose texture coordinates are bound to aTextureCoord1. It is reset to null each pass,
     * so the first node always rebinds.
     */
    public Mesh lastMaterial;
    /**
     * Set at construction. Only the value 1 changes the output, by dropping the blue-channel alpha
     * fade.
     */
    public final int variant;
    /**
     * Stays -1 until fetchLocations runs.
     */
    public int subframeProgressLoc = -1;
    public int texCoord1Loc = -1;
    public final String vertexSource;
    public final String fragmentSource;

    public InterpolatedShader(GameRenderer renderer, int variant) {
        super(renderer);
        this.variant = variant;
        // every variant other than 1 also fades the alpha by the blue channel
        if (variant != 1) {
            // Texture coordinates are t0 + (t1 - t0) * progress: with t0 (0, 0), t1 (0.2, 0.4) and
            // progress 0.5, the sample point is (0.1, 0.2). Positions are not blended here.
            this.vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n            attribute  mediump vec2 aTextureCoord1;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp float subframe1Progress;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec4 vertexColor=u_NodeColor;\nvVertexColor=vertexColor;\nv_TexCoordinate0 = aTextureCoord0 + (aTextureCoord1-aTextureCoord0)*subframe1Progress;\ngl_Position = u_VPM*vertexPosition;\n}\n";
            // The fade runs after the vertex-colour multiply, so the tinted blue counts. A texel
            // whose blue ends up at 0.25 keeps 0.75 of its alpha, and one with blue 1.0 becomes
            // fully transparent.
            this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\npixelColor.a*=1.0-pixelColor.b;\ngl_FragColor = pixelColor;\n}\n";
            // Returning early keeps each final field assigned exactly once on each path.
            return;
        }
        // The vertex stage is identical to the other branch; only the fragment stage differs.
        this.vertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n            attribute  mediump vec2 aTextureCoord1;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform lowp vec4 u_NodeColor;\n uniform lowp float subframe1Progress;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec4 vertexColor=u_NodeColor;\nvVertexColor=vertexColor;\nv_TexCoordinate0 = aTextureCoord0 + (aTextureCoord1-aTextureCoord0)*subframe1Progress;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.fragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override // app.render.ColoredTextureProgram
    public final String getFragmentSource() {
        // Both cases return the same field, because the variant took effect in the constructor.
        switch (this.variant) {
            case 0:
                return this.fragmentSource;
            default:
                return this.fragmentSource;
        }
    }

    @Override // app.render.ColoredTextureProgram
    public final String getVertexSource() {
        // As in getFragmentSource, both cases return the field set by the constructor.
        switch (this.variant) {
            case 0:
                return this.vertexSource;
            default:
                return this.vertexSource;
        }
    }

    @Override // app.render.ColoredTextureProgram
    public final void applyUniforms(MatrixCamera viewProjection) {
        switch (this.variant) {
            case 0:
                // The parent sets up its uniforms first. The cache is then cleared so the next
                // getVertexCount rebinds aTextureCoord1.
                super.applyUniforms(viewProjection);
                this.lastMaterial = null;
                return;
            default:
                super.applyUniforms(viewProjection);
                this.lastMaterial = null;
                return;
        }
    }

    @Override // app.render.ColoredTextureProgram
    public final void fetchLocations() {
        switch (this.variant) {
            case 0:
                super.fetchLocations();
                // Parent locations are fetched first, followed by the two names that this class's
                // sources add.
                this.subframeProgressLoc = GLES20.glGetUniformLocation(this.programIds[0], "subframe1Progress");
                this.texCoord1Loc = GLES20.glGetAttribLocation(this.programIds[0], "aTextureCoord1");
                return;
            default:
                super.fetchLocations();
                this.subframeProgressLoc = GLES20.glGetUniformLocation(this.programIds[0], "subframe1Progress");
                this.texCoord1Loc = GLES20.glGetAttribLocation(this.programIds[0], "aTextureCoord1");
                return;
        }
    }

    @Override // app.render.ColoredTextureProgram
    public final Integer getVertexCount(Node node) {
        Mesh material;
        Integer vertexCount = null;
        switch (this.variant) {
            case 0:
                // Progress is uploaded before the mesh check, so it is set even when the node is
                // skipped.
                GLES20.glUniform1f(this.subframeProgressLoc, node.progress);
                // frame1 supplies the second texture-coordinate stream. An index outside the mesh
                // list yields null, and the node is skipped without calling the parent.
                material = CollectionsKt.getOrNull(node.model.meshes, node.frame1);
                if (material == null) {
                    vertexCount = null;
                } else {
                    // Compares with Mesh.equals rather than identity. This differs from the
                    // identity check in AmbilightShader.
                    if (!Objects.equals(this.lastMaterial, material)) {
                        material.bindTexCoordAttrib(this, this.texCoord1Loc);
                        this.lastMaterial = material;
                    }
                    // The parent's count is returned as is.
                    vertexCount = super.getVertexCount(node);
                }
                break;
            default:
                // Same steps as case 0.
                GLES20.glUniform1f(this.subframeProgressLoc, node.progress);
                material = CollectionsKt.getOrNull(node.model.meshes, node.frame1);
                if (material == null) {
                    vertexCount = null;
                } else {
                    if (!Objects.equals(this.lastMaterial, material)) {
                        material.bindTexCoordAttrib(this, this.texCoord1Loc);
                        this.lastMaterial = material;
                    }
                    vertexCount = super.getVertexCount(node);
                }
                break;
        }
        return vertexCount;
    }
}
