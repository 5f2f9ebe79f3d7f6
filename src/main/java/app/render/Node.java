/*
 * Scene node pairing a 3D model with the frames, texture, tint color and model matrix that the
 * shader programs read when drawing it. frame0 and frame1 are blended by progress. A lazily
 * created map holds extra values keyed by Attribute, and setTransform rebuilds the matrix in
 * place. toString caches its text on first use.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Graphic 3d node
 */
public class Node {

    public Model3D model;

    public int frame0;

    /**
     * Both constructors leave this at 0, and progress too, until the caller sets them.
     */
    public int frame1;

    public float progress;

    public TextureManager.Texture texture;

    public float[] color;

    public float weight;

    public Vector3 position;

    public Vector3 velocity;

    /**
     * setTransform writes into this array in place, so any holder of the array sees the updates.
     */
    public float[] modelMatrix;

    public String cachedString;

    public HashMap<Attribute, Object> attributes;

    public ArrayList<float[]> spotLights;

    /**
     * Create node from 3d model with texture and matrix
     */
    public Node(Model3D model, int frame0, TextureManager.Texture texture, float[] modelMatrix) {
        Intrinsics.checkNotNullParameter(model, "model3D_0");
        Intrinsics.checkNotNullParameter(modelMatrix, "modelMatrix");

        this.model = model;
        this.frame0 = frame0;
        this.texture = texture;
        this.modelMatrix = modelMatrix;
        // Each node gets its own four-element copy of ColorDefaults.whiteColor, so tinting one
        // node leaves the others alone.
        this.color = Arrays.copyOf(ColorDefaults.whiteColor, 4);

    }

    /**
     * Create node with custom position, scale, rotation
     */
    public Node(Model3D model, int frame0, TextureManager.Texture texture, float x, float y, float z, float scaleX, float scaleY, float scaleZ, float rotationZ) {
        // A fresh 16-float array is supplied so that setTransform fills this node's own matrix; no
        // X rotation is applied.
        this(model, frame0, texture, new float[16]);
        Intrinsics.checkNotNullParameter(model, "model3D_0");
        setTransform(x, y, z, scaleX, scaleY, scaleZ, 0.0f, rotationZ);
    }

    /**
     * Get a custom attribute
     */
    public final Object getAttribute(Attribute attribute) {
        HashMap<Attribute, Object> map = this.attributes;
        // Null both when no attribute was ever set and when the key is absent.
        return map != null ? map.get(attribute) : null;
    }

    /**
     * Set a custom attribute
     */
    public final void setAttribute(Attribute attribute, Object value) {
        // The map is created only on the first write.
        if (this.attributes == null) {
            this.attributes = new HashMap<>();
        }

        HashMap<Attribute, Object> map = this.attributes;
        Intrinsics.checkNotNull(map);
        map.put(attribute, value);

    }

    public final void setColor(float[] color) {
        Intrinsics.checkNotNullParameter(color, "<set-?>");
        // Stores the given array itself, so later edits to it change this node's tint.
        this.color = color;
    }

    /**
     * Set node model/world transformation matrix
     */
    public final void setTransform(float x, float y, float z,
                                   float scaleX, float scaleY, float scaleZ,
                                   float rotationX, float rotationZ) {
        float[] matrix = this.modelMatrix;
        // Android Matrix calls multiply on the right, so a vertex is scaled first, then rotated
        // about X, then about Z, then translated. Skipping zero rotations and unit scales leaves
        // the result unchanged.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, x, y, z);
        if (rotationZ != 0.0f) {
            Matrix.rotateM(matrix, 0, rotationZ, 0.0f, 0.0f, 1.0f);
        }
        if (rotationX != 0.0f) {
            Matrix.rotateM(matrix, 0, rotationX, 1.0f, 0.0f, 0.0f);
        }
        if (scaleX != 1 || scaleY != 1 || scaleZ != 1) {
            Matrix.scaleM(matrix, 0, scaleX, scaleY, scaleZ);
        }
    }

    @Override
    public final String toString() {
        String text = cachedString;
        // Built once and never cleared, so later changes to frames, progress, texture or color do
        // not show in the text.
        if (text == null) {
            int frame0 = this.frame0;
            int frame1 = this.frame1;
            float progress = this.progress;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(model.name).append(", ").append(model.source);
            String modelName = stringBuilder.toString();
            Intrinsics.checkNotNullExpressionValue(modelName, "sb.toString()");
            StringBuilder builder = new StringBuilder().append("Node:\n").append("frame0=").append(frame0).append("\n").
                    append("frame1=").append(frame1).append("\n").append("progressFrom_0_to_1=").append(progress)
                    .append("\n").append("model3D_0=").append(modelName).append("\n").append("texture=").
                    append(texture).append("\n").append("color=").append(color[0]).append(",").
                    append(color[1]).append(",").append(color[2]).append(",").append(color[3]);

            text = builder.toString();
            this.cachedString = text;
        }
        Intrinsics.checkNotNull(text);
        return text;
    }

    /**
     * Custom attribute keys
     */
    public enum Attribute {
        ColorMove_float,
        WaperDrops,
        Program,
        ModelMatrix2,
        ExtraTextures,
        PositionFloat3,
        Function;

    }

}
