/*
 * Shader program that fills meshes with a texture sampled by world position, offset by a
 * time-driven sine wave. applyUniforms runs when the program is switched in: it sets the sampler
 * and the view-projection matrix, clears the cached bindings, snaps the camera eye's x and y down
 * to a multiple of the wavelength, and uploads the time. getVertexCount then runs for each node:
 * it sets the model matrix, rebinds the texture and mesh only when they change, and returns the
 * vertex count, or null to skip the node. The wavelength and amplitude are written into the
 * fragment source at construction.
 */
package app.render;

import android.opengl.GLES20;

import collection.SharedHelpers;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public class RippleProgram extends ShaderProgram {
    public float amplitude;
    public Mesh lastMesh;
    public final float[] moveVec;
    /**
     * vPosition is world xy measured from moveVec. moveVec is a whole multiple of the wavelength,
     * which is itself a whole multiple of 2π, so the shift leaves sin(time+vPosition.x) unchanged
     * and moves vPosition divided by the wavelength by whole numbers.
     */
    public final String vertexShaderSource = "precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform  vec2 moveVec;\n varying  vec2 vPosition;\nvoid main(){\n\nvec4 vertexPosition=u_modelMatrix*aVertexCoord0;\nvPosition=vertexPosition.xy-moveVec;\ngl_Position = u_VPM*vertexPosition;\n}\n";
    public final String fragmentShaderSource;
    public final float waveLength;
    public int vertexLocation = -1;
    public int modelMatrixLocation = -1;
    public int vpmLocation = -1;
    public int texture0Location = -1;
    public int moveVecLocation = -1;
    /**
     * This array is shared with the caller, and only index 0 is uploaded in each applyUniforms
     * call, so changes the caller makes to it between draws reach the shader.
     */
    public final float[] timeValues;
    public int timeLocation = -1;
    public int boundTextureId = -1;

    public RippleProgram(GameRenderer gameRenderer, float[] timeArray, float requestedWaveLength, float amplitude) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(timeArray, "timeArray");
        this.timeValues = timeArray;
        this.amplitude = amplitude;
        // Wavelength rounded to a whole number of 2*PI periods.
        float roundedWaveLength = SharedHelpers.roundToInt(requestedWaveLength / 6.2831855f) * 6.2831855f;
        // For example, requestedWaveLength = 10 gives 10 / 2π ≈ 1.59, which rounds to 2, so the wavelength is ≈
        // 12.566. If requestedWaveLength rounds to zero periods, the wavelength is 0.
        this.waveLength = roundedWaveLength;
        this.moveVec = new float[]{0.0f, 0.0f};
        // For example, a wavelength of 12.566 and an amplitude of 0.1 sample the texture at
        // vPosition/12.566 + 0.1*sin(time+vPosition.x), with both numbers written as Java float
        // text. Assigning amplitude later does not change this source.
        this.fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform  float time;\n varying  vec2 vPosition;\nvoid main(){\n vec4 pixelColor=texture2D(texture0, vPosition/" + roundedWaveLength + '+' + this.amplitude + "*sin(time+vPosition.x));\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override
    public void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        GLES20.glUniform1i(this.texture0Location, 0);
        GLES20.glUniformMatrix4fv(this.vpmLocation, 1, false, viewProjectionControl.getViewProjection(), 0);
        this.lastMesh = null;
        this.boundTextureId = -1;
        // For example, eye x = 30 with wavelength 12.566 gives floor(2.387) = 2, so moveVec x =
        // 25.13. Eye x = -5 gives floor(-0.398) = -1, so moveVec x = -12.566.
        this.moveVec[0] = ((float) Math.floor(viewProjectionControl.view.eye.components[0] / this.waveLength)) * this.waveLength;
        this.moveVec[1] = ((float) Math.floor(viewProjectionControl.view.eye.components[1] / this.waveLength)) * this.waveLength;
        GLES20.glUniform2fv(this.moveVecLocation, 1, this.moveVec, 0);
        GLES20.glUniform1fv(this.timeLocation, 1, this.timeValues, 0);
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
            Mesh mesh = CollectionsKt.getOrNull(node.model.meshes, node.frame0);
            if (mesh == null) {
                return null;
            }
            GLES20.glUniformMatrix4fv(this.modelMatrixLocation, 1, false, node.modelMatrix, 0);
            // Consecutive nodes that share a texture skip the bind. Resetting to -1 in
            // applyUniforms makes the first node after a program switch bind its texture.
            if (this.boundTextureId != textureIdValue) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
                this.boundTextureId = textureIdValue;
            }
            // The mesh comparison uses equals, and the cache is cleared in applyUniforms just like
            // the texture id.
            if (!Intrinsics.areEqual(this.lastMesh, mesh)) {
                mesh.bindVertexAttrib(this, this.vertexLocation);
                this.lastMesh = mesh;
            }
            return mesh.vertexCount;
        }
        return null;
    }

    @Override
    public String getFragmentSource() {
        return this.fragmentShaderSource;
    }

    @Override
    public String getVertexSource() {
        return this.vertexShaderSource;
    }

    @Override
    public void fetchLocations() {
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        this.modelMatrixLocation = GLES20.glGetUniformLocation(ids[0], "u_modelMatrix");
        this.vpmLocation = GLES20.glGetUniformLocation(ids[0], "u_VPM");
        this.texture0Location = GLES20.glGetUniformLocation(ids[0], "texture0");
        this.vertexLocation = GLES20.glGetAttribLocation(ids[0], "aVertexCoord0");
        this.moveVecLocation = GLES20.glGetUniformLocation(ids[0], "moveVec");
        this.timeLocation = GLES20.glGetUniformLocation(ids[0], "time");
    }
}
