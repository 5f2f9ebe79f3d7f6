/*
 * Textured shader variant that multiplies each sampled pixel by a per-node RGBA color held in the
 * u_NodeColor uniform. It reuses the parent's attribute and matrix handling, adds one uniform
 * location, and uploads a node's color only when it differs from the one last sent in the current
 * pass.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.GLES20;

public class ColoredTextureProgram extends TextureProgram {
    public final String coloredFragmentSource;
    /**
     * Last color array uploaded; null means none has been sent yet in this pass.
     */
    public float[] nodeColor;
    public int nodeColorLoc;
    public final String coloredVertexSource;

    public ColoredTextureProgram(final GameRenderer gameRenderer) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        this.nodeColorLoc = -1;
        this.coloredVertexSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n vec4 vertexPosition=aVertexCoord0;\n vertexPosition=u_modelMatrix*vertexPosition;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        this.coloredFragmentSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform lowp vec4 u_NodeColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=u_NodeColor;\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public void applyUniforms(final MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        // Cleared after the parent resets its own caches, so the first node drawn after
        // applyUniforms always uploads its color.
        this.nodeColor = null;
    }

    @Override
    public void fetchLocations() {
        super.fetchLocations();
        final int[] programIds = this.programIds;
        Intrinsics.checkNotNull(programIds);
        // Needs the program already linked, since programIds must be non-null; the location is -1
        // if the shader has no such uniform.
        this.nodeColorLoc = GLES20.glGetUniformLocation(programIds[0], "u_NodeColor");
    }

    @Override
    public String getFragmentSource() {
        return this.coloredFragmentSource;
    }

    @Override
    public String getVertexSource() {
        return this.coloredVertexSource;
    }

    @Override
    public Integer getVertexCount(final Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        final float[] color = node.color;
        // Compares array identity, not contents: the upload is skipped whenever node.color is the
        // same array object as the last one sent.
        if (color != this.nodeColor) {
            GLES20.glUniform4fv(this.nodeColorLoc, 1, color, 0);
            this.nodeColor = node.color;
        }
        // The color is set even when the parent then returns null and this node is not drawn.
        return super.getVertexCount(node);
    }
}
