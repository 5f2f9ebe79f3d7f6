/*
 * Holds the meshes of one 3D model and loads them from a raw resource of 16-bit values, either
 * right away or through a load task queued on the app's threads. The loader decodes shared
 * position, normal and texture-coordinate tables and per-mesh corner and index blocks. It expands
 * every index into its own vertex in direct float buffers, then appends the meshes and marks the
 * model loaded. convertMeshes then swaps each VertexMesh for a VboBuffer where building one
 * succeeds. A decoding failure adds no meshes but still marks the model loaded.
 */
package app.render;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.RangesKt;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class Model3D {

    /**
     * Set true by loadMeshes once decoding ends, even if it failed and added nothing.
     */
    public boolean isLoaded;
    /**
     * Filled by loadMeshes; after convertMeshes, entries may be VertexMesh or VboBuffer.
     */
    public ArrayList<Mesh> meshes;
    public String name;
    public boolean showBackFaces;
    public boolean transparent;
    public String source;

    /**
     * Divides the file's position scale, so 2.0 doubles every decoded position.
     */
    public float preScale;
    /**
     * When set, it gets each mesh's normals array before the copy into a buffer, so edits it makes
     * in place are kept.
     */
    public Function1<? super float[], Unit> normalsCallback;
    public float textureScale;
    public final GameRenderer renderer;
    /**
     * Built on the first toString and reused, so later field changes do not show in it.
     */
    public String cachedString;

    public Model3D(GameRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        this.meshes = new ArrayList<>();
        this.name = "";
        this.source = "";
        this.preScale = 1.0f;
        this.textureScale = 1.0f;
        this.renderer = renderer;
    }

    public Model3D(GameRenderer renderer, int resId) {
        // Mask 60 sets bits 4, 8, 16 and 32: preScale 1, no callback, no fixed scale, queued
        // loading.
        this(renderer, resId, 1.0f, null, false, 60);
    }

    public Model3D(GameRenderer renderer, int resId, float preScale) {
        // Mask 56 keeps the given preScale and sets bits 8, 16 and 32.
        this(renderer, resId, preScale, null, false, 56);
    }

    public Model3D(GameRenderer renderer, int resId, float preScale, Function1<? super float[], Unit> normalsCallback, boolean fixedScale) {
        // Mask 32 keeps every given value and only asks for queued loading.
        this(renderer, resId, preScale, normalsCallback, fixedScale, 32);
    }

    /**
     * Each of bits 4, 8 and 16 in defaults replaces one argument with its default. Bit 32 chooses
     * queued loading over loading on this thread.
     */
    public Model3D(GameRenderer renderer, int resId, float preScale, Function1<? super float[], Unit> normalsCallback, boolean fixedScale, int defaults) {
        this(renderer);
        if ((defaults & 4) != 0) {
            preScale = 1.0f;
        }
        if ((defaults & 8) != 0) {
            normalsCallback = null;
        }
        if ((defaults & 16) != 0) {
            fixedScale = false;
        }
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        boolean loadAsync = (defaults & 32) != 0;
        this.preScale = preScale;
        this.normalsCallback = normalsCallback;
        if (loadAsync) {
            // Returns right after queuing, so meshes stays empty and isLoaded false until the task
            // runs.
            renderer.app.getThreads().queueLoad(new ModelLoadTask(resId, this, fixedScale, renderer));
            return;
        }
        ModelLoader.loadMeshes(resId, this, fixedScale, renderer.app);
    }

    /**
     * Replaces each VertexMesh in place with a VboBuffer built from it. A mesh whose VboBuffer
     * constructor throws stays as it was, and other mesh types are skipped.
     */
    public final void convertMeshes() {
        int size = this.meshes.size();
        for (int i = 0; i < size; i++) {
            Mesh mesh = this.meshes.get(i);
            Intrinsics.checkNotNullExpressionValue(mesh, "drawebleMeshs[meshIndex]");
            if (mesh instanceof VertexMesh) {
                VertexMesh vertexMesh = (VertexMesh) mesh;
                VboBuffer vboBuffer = null;
                try {
                    vboBuffer = new VboBuffer(vertexMesh);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (vboBuffer != null) {
                    // set keeps the index, so a node's frame number still picks the same mesh
                    // after conversion.
                    this.meshes.set(i, vboBuffer);
                }
            }
        }
    }

    @Override
    public final String toString() {
        if (this.cachedString == null) {
            this.cachedString = "Model3D  " + name + "  " + source + "\nisLoaded=" + isLoaded + "\nshowBackFaces=" + showBackFaces
                    + "\nstartIndex=0\npreScale=" + preScale + "\ntextureScale=" + textureScale + "\nMeshs:";
        }
        return this.cachedString;
    }

    public static final class ModelLoader {
        /**
         * Decodes the resource into meshes appended to model3D.meshes, then converts them. A throw
         * anywhere in decoding discards every mesh of this call.
         */
        public static void loadMeshes(int dataResId, Model3D model3D, boolean fixedScale, Context context) {
            Intrinsics.checkNotNullParameter(model3D, "model3D");
            Intrinsics.checkNotNullParameter(context, "context");
            ArrayList<Mesh> meshes = model3D.meshes;
            float preScale = model3D.preScale;
            Function1<? super float[], Unit> normalsCallback = model3D.normalsCallback;
            ArrayList<Mesh> loadedMeshes;
            try {
                InputStream stream = context.getResources().openRawResource(dataResId);
                Intrinsics.checkNotNullExpressionValue(stream, "context.resources.openRawResource(dataResId)");
                // Reads the whole stream in 8 KB chunks until read returns -1; available() only
                // sizes the first buffer.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.max(8192, stream.available()));
                byte[] chunk = new byte[8192];
                for (int read = stream.read(chunk); read >= 0; read = stream.read(chunk)) {
                    buffer.write(chunk, 0, read);
                }
                stream.close();
                byte[] bytes = buffer.toByteArray();
                Intrinsics.checkNotNullExpressionValue(bytes, "buffer.toByteArray()");
                short[] data = new short[bytes.length / 2];
                // ByteBuffer starts big-endian, so each short is read high byte first. An odd
                // trailing byte is dropped by the halving above.
                ByteBuffer.wrap(bytes).asShortBuffer().get(data);
                // header: mesh count, position scale, texture coordinate scale, position count;
                // then positions, normals and texture coordinates, each block preceded by its length
                int lastMeshIndex = data[0] - 1;
                // fixedScale replaces the file value with 30000. With data[1] = 1000 and preScale
                // 2 the divisor is 500, so a stored 250 decodes to 0.5.
                float positionScale = (fixedScale ? 30000.0F : data[1]) / preScale;
                float texCoordScale = data[2];
                // data[3] counts the position shorts stored from index 4, so the normals length
                // sits right after them. With data[3] = 9 it is at 13, and normals start at 14.
                int normalsHeader = data[3] + 4;
                int normalsStart = normalsHeader + 1;
                short normalsLength = data[normalsHeader];
                // Texture coordinates follow the normals the same way. With 6 normal shorts
                // starting at 14, their length is at 20 and they start at 21.
                int texCoordsHeader = normalsStart + normalsLength;
                int texCoordsStart = texCoordsHeader + 1;
                short texCoordsLength = data[texCoordsHeader];
                // offset now points at the length of the first mesh's corner block.
                int offset = texCoordsStart + texCoordsLength;

                // per mesh: a block of corners, each one a position, normal and texture coordinate index
                IntProgression cornerRange = new IntRange(0, lastMeshIndex);
                ArrayList cornerRanges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(cornerRange, 10));
                Iterator cornerRangeIterator = cornerRange.iterator();
                while (cornerRangeIterator.hasNext()) {
                    ((IntIterator) cornerRangeIterator).nextInt();
                    // Each block is a length followed by that many shorts. until covers exactly
                    // those shorts, and offset moves on to the next length. For example, offset 30
                    // holding 6 gives 31 to 36 and a new offset of 37.
                    int start = offset + 1;
                    offset = data[offset] + start;
                    cornerRanges.add(RangesKt.until(start, offset));
                }

                // per mesh: a block of corner indices that make up its triangles
                IntProgression indexRange = new IntRange(0, lastMeshIndex);
                ArrayList indexRanges = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indexRange, 10));
                Iterator indexRangeIterator = indexRange.iterator();
                while (indexRangeIterator.hasNext()) {
                    ((IntIterator) indexRangeIterator).nextInt();
                    // Index blocks follow the last corner block in the same length-then-values
                    // layout, one per mesh in the same order.
                    int start = offset + 1;
                    offset = data[offset] + start;
                    indexRanges.add(RangesKt.until(start, offset));
                }

                IntProgression meshRange = new IntRange(0, lastMeshIndex);
                loadedMeshes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(meshRange, 10));
                Iterator meshIterator = meshRange.iterator();
                while (meshIterator.hasNext()) {
                    int meshIndex = ((IntIterator) meshIterator).nextInt();
                    VertexMesh vertexMesh = new VertexMesh();
                    // Every index yields its own vertex, with no sharing. vertexCount receives this
                    // count, which sizes the direct buffers below.
                    int vertexCount = CollectionsKt.count((Iterable) indexRanges.get(meshIndex));
                    vertexMesh.vertexCount = vertexCount;
                    int floatCount = vertexCount * 3;
                    float[] positions = new float[floatCount];
                    float[] normals = new float[floatCount];
                    int texCoordCount = vertexCount * 2;
                    float[] texCoords = new float[texCoordCount];
                    Iterator indexIterator = ((Iterable) indexRanges.get(meshIndex)).iterator();
                    int vertex = 0;
                    while (indexIterator.hasNext()) {
                        Object index = indexIterator.next();
                        int nextVertex = vertex + 1;
                        if (vertex < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // index is a position in data, and the short there is a corner number
                        // local to this mesh. Corner 2 starts 6 shorts into the mesh's corner
                        // block.
                        short corner = data[((Number) index).intValue()];
                        int cornerOffset = corner * 3;
                        int cornerIndex = ((IntRange) cornerRanges.get(meshIndex)).getFirst() + cornerOffset;
                        int base = vertex * 3;
                        // A corner's first short is a position number. Position p starts at 4 +
                        // 3p, because the table begins right after the four header shorts.
                        int positionIndex = data[cornerIndex] * 3 + 4;
                        positions[base] = data[positionIndex] / positionScale;
                        int baseY = base + 1;
                        positions[baseY] = data[positionIndex + 1] / positionScale;
                        int baseZ = base + 2;
                        positions[baseZ] = data[positionIndex + 2] / positionScale;
                        // Normals are stored in tenths, so a stored 7 decodes to 0.7.
                        int normalIndex = data[cornerIndex + 1] * 3 + normalsStart;
                        normals[base] = data[normalIndex] / 10.0F;
                        normals[baseY] = data[normalIndex + 1] / 10.0F;
                        normals[baseZ] = data[normalIndex + 2] / 10.0F;
                        int texBase = vertex * 2;
                        // Texture coordinates use two shorts per entry and are divided by data[2];
                        // with 1000, a stored 500 decodes to 0.5.
                        int texCoordIndex = data[cornerIndex + 2] * 2 + texCoordsStart;
                        texCoords[texBase] = data[texCoordIndex] / texCoordScale;
                        texCoords[texBase + 1] = data[texCoordIndex + 1] / texCoordScale;
                        vertex = nextVertex;
                    }
                    // The callback runs on the decoded array before any buffer copy, whether or
                    // not the file has a normals table.
                    if (normalsCallback != null) {
                        normalsCallback.invoke(normals);
                    }
                    // Both flags come from the shared table lengths, so every mesh from one file
                    // gets the same flags.
                    vertexMesh.hasNormals = normalsLength > 0;
                    vertexMesh.hasTexCoords = texCoordsLength > 0;
                    // Four bytes per float, in native byte order, sized to the vertex count.
                    FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexMesh.vertexCount * 3 * 4).order(ByteOrder.nativeOrder())
                            .asFloatBuffer();
                    Intrinsics.checkNotNullExpressionValue(vertexBuffer, "allocateDirect(loadedMes\u2026eOrder()).asFloatBuffer()");
                    vertexMesh.vertexBuffer = vertexBuffer;
                    try {
                        if (vertexMesh.hasNormals) {
                            vertexMesh.normalBuffer = ByteBuffer.allocateDirect(vertexMesh.vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        }
                        if (vertexMesh.hasTexCoords) {
                            vertexMesh.texCoordBuffer = ByteBuffer.allocateDirect(vertexMesh.vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                        }
                        vertexMesh.getVertexBuffer().put(positions, 0, floatCount);
                        // Rewound to 0 after the put, so readers start at the first float.
                        vertexMesh.getVertexBuffer().position(0);
                        if (vertexMesh.hasNormals) {
                            FloatBuffer normalBuffer = vertexMesh.normalBuffer;
                            if (normalBuffer != null) {
                                normalBuffer.put(normals, 0, floatCount);
                            }
                            FloatBuffer rewoundNormalBuffer = vertexMesh.normalBuffer;
                            if (rewoundNormalBuffer != null) {
                                rewoundNormalBuffer.position(0);
                            }
                        }
                        if (vertexMesh.hasTexCoords) {
                            FloatBuffer texCoordBuffer = vertexMesh.texCoordBuffer;
                            if (texCoordBuffer != null) {
                                texCoordBuffer.put(texCoords, 0, texCoordCount);
                            }
                            FloatBuffer rewoundTexCoordBuffer = vertexMesh.texCoordBuffer;
                            if (rewoundTexCoordBuffer != null) {
                                rewoundTexCoordBuffer.position(0);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    loadedMeshes.add(vertexMesh);
                }
            } catch (Throwable error) {
                error.printStackTrace();
                loadedMeshes = new ArrayList<>();
            }
            // Appends rather than replaces, so loading into a model that already has meshes adds
            // after them.
            meshes.addAll(loadedMeshes);
            model3D.isLoaded = true;
            // Conversion runs after isLoaded is set, over every mesh in the list, including ones
            // added earlier.
            model3D.convertMeshes();
        }
    }
}
