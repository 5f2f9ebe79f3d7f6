/*
 * Extends the coloured-texture shader program with one vertex spot light and a second
 * vertex-coordinate stream taken from the frame1 mesh. fetchLocations reads the uniform and
 * attribute locations from the linked program, and applyUniforms resets the bound-mesh cache once
 * per pass. Then, for each node, getVertexCount uploads progress and light data. It binds the
 * frame1 mesh to aVertexCoord1 when that mesh changes, and leaves the count to the base class.
 */
package app.render;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

public class SpotLightProgramBase extends ColoredTextureProgram {
    public Mesh boundMesh;
    // The frame1 mesh last bound to aNormal1 by SpotLightProgram.
    public Mesh boundFrame1Mesh;
    /**
     * Eight zeros laid out like one light entry: xyz and distance in slots 0 to 3, RGBA in slots 4
     * to 7.
     */
    public final float[] noSpotLight;
    public int[] xyzDistLocations;
    public int[] rgbaLocations;
    public final int spotLightCount;
    public int subframeProgressLocation;
    public int vertexCoord1Location;

    public SpotLightProgramBase(GameRenderer gameRenderer) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        // A single light. Both location arrays are sized to match, so a larger count needs them
        // resized too.
        this.spotLightCount = 1;
        this.noSpotLight = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        this.rgbaLocations = new int[1];
        this.xyzDistLocations = new int[1];
        // -1 is GL's value for no location, and uniform calls ignore it until fetchLocations fills
        // these fields.
        this.subframeProgressLocation = -1;
        this.vertexCoord1Location = -1;
        CollectionsKt.joinToString(RangesKt.until(0, 1), "", "", "", -1, "...", SpotLightShaderSource.INSTANCE);
        CollectionsKt.joinToString(RangesKt.until(0, 1), "", "", "", -1, "...", SpotLightShaderSnippet.instance);
    }

    @Override
    public final void applyUniforms(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        // Clearing boundMesh forces the first node after this to rebind its vertex attribute.
        this.boundMesh = null;
        this.boundFrame1Mesh = null;
    }

    @Override
    public Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        GLES20.glUniform1f(this.subframeProgressLocation, node.progress);
        int count = this.spotLightCount;
        for (int light = 0; light < count; light++) {
            float[] spotLight = this.noSpotLight;
            ArrayList spotLights = node.spotLights;
            // Falls back to noSpotLight when spotLights is null or the lookup gives null.
            if (spotLights != null) {
                // getOrNull gives null past the end of the list, so a node with fewer lights than
                // spotLightCount falls back for the rest.
                float[] lightData = (float[]) CollectionsKt.getOrNull(spotLights, light);
                if (lightData != null) {
                    spotLight = lightData;
                }
            }
            // Each entry is read as eight floats: the first four go to xyzDist, and the four from
            // offset 4 go to RGBA.
            GLES20.glUniform4fv(this.xyzDistLocations[light], 1, spotLight, 0);
            GLES20.glUniform4fv(this.rgbaLocations[light], 1, spotLight, 4);
        }
        // frame1 indexes node.model.meshes, and an index out of range gives null.
        Mesh mesh = CollectionsKt.getOrNull(node.model.meshes, node.frame1);
        // With no mesh for frame1, this returns null without calling super.
        if (mesh == null) {
            return null;
        }
        // The attribute is rebound only when the mesh changes between consecutive nodes.
        if (!Intrinsics.areEqual(this.boundMesh, mesh)) {
            mesh.bindVertexAttrib(this, this.vertexCoord1Location);
            this.boundMesh = mesh;
        }
        return super.getVertexCount(node);
    }

    @Override
    public void fetchLocations() {
        super.fetchLocations();
        // currentIds[0] is the linked program and must be set before this runs.
        int[] ids = this.currentIds;
        Intrinsics.checkNotNull(ids);
        this.subframeProgressLocation = GLES20.glGetUniformLocation(ids[0], "subframe1Progress");
        this.vertexCoord1Location = GLES20.glGetAttribLocation(ids[0], "aVertexCoord1");
        int count = this.spotLightCount;
        for (int light = 0; light < count; light++) {
            // The light index is appended to each name, for example vertexSpotLight_RGBA0 and
            // vertexSpotLight_xyzDist0 for the only light. These match the names in the lines
            // SpotLightShaderSnippet builds.
            this.rgbaLocations[light] = GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_RGBA" + light);
            this.xyzDistLocations[light] = GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_xyzDist" + light);
        }
    }
}
