/*
 * Base for GL shader programs. It compiles and links the subclass's sources for each thread
 * through createIds, tracks which vertex attribute arrays it enabled, and draws nodes. draw first
 * makes the program current through useProgram, which disables the previous program's attributes
 * and applies uniforms only on a switch. It then asks the subclass for the vertex count, and that
 * call also binds the needed attributes. The renderer's currentProgram is the shared state that
 * makes a switch detectable. Each instance adds itself to renderer.programs when constructed.
 */
package app.render;

import android.opengl.GLES20;

import kotlin.jvm.internal.Intrinsics;

public abstract class ShaderProgram extends PerThreadGlIds {

    public final float[] color = {1.0f, 1.0f, 1.0f, 1.0f};
    public int drawMode = GLES20.GL_TRIANGLES;
    public final GameRenderer renderer;
    /**
     * Locations enabled since the last disableAttribs, each at most once, in the first attribCount
     * of 50 slots.
     */
    public final int[] attribs;

    public int attribCount;

    public String tag;

    /**
     * The program ids of the thread that last linked it, under the names the subclasses read in
     * fetchLocations.
     */
    public int[] programIds;

    public abstract String getFragmentSource();

    public abstract String getVertexSource();

    public abstract void applyUniforms(MatrixCamera viewProjection);

    /**
     * Returns the number of vertices to draw, or null to skip the node. Implementations bind their
     * per-node attributes and uniforms here.
     */
    public abstract Integer getVertexCount(Node node);

    public abstract void fetchLocations();

    public ShaderProgram(GameRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        this.renderer = renderer;
        this.attribs = new int[50];
        renderer.programs.add(this);
    }


    @Override
    public final int[] createIds() {
        int vertexShader = loadShader(getVertexSource(), GLES20.GL_VERTEX_SHADER);
        int fragmentShader = loadShader(getFragmentSource(), GLES20.GL_FRAGMENT_SHADER);
        String error = null;
        int[] ids = new int[1];
        int program = GLES20.glCreateProgram();
        // When glCreateProgram returns 0, nothing is attached or linked and 0 is stored as the id.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                StringBuilder message = new StringBuilder("Error creating program:");
                message.append(GLES20.glGetProgramInfoLog(program));
                error = message.toString();
                System.out.println(error);
                // The failed program is deleted before the throw, which carries its info log.
                GLES20.glDeleteProgram(program);
                program = 0;
            }
            if (program == 0) {
                throw new RuntimeException(error);
            }
            GLES20.glUseProgram(program);
        }
        ids[0] = program;
        this.currentIds = ids;
        this.programIds = ids;
        // fetchLocations reads currentIds, so it must run after the assignment above.
        fetchLocations();
        return this.currentIds;
    }

    /**
     * Compiles one shader of the given type and returns its id. A failed compile deletes the
     * shader and throws with the info log as the message.
     */
    static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String error = "Error compiling shader:" + GLES20.glGetShaderInfoLog(shader);
            System.out.println(error);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(error);
        }
        return shader;
    }

    /**
     * Deletes the program made for the given thread. It runs on that thread, whose GL context owns
     * the program.
     */
    public final void releaseForThread(Long threadId) {
        int[] threadIds = this.idsByThread.remove(threadId);
        if (threadIds != null) {
            GLES20.glDeleteProgram(threadIds[0]);
        }
        // When this thread's ids were the cached ones, the cache is cleared too, so the deleted
        // program id is not kept as current.
        if (threadId.equals(this.cachedThreadId)) {
            this.cachedThreadId = null;
            this.currentIds = null;
        }
    }

    /**
     * Enables the array and records the location once, so disableAttribs later disables each
     * location once.
     */
    public final void enableAttrib(int location) {
        GLES20.glEnableVertexAttribArray(location);
        boolean found = false;
        int index = 0;
        while (true) {
            if (index >= this.attribCount) {
                break;
            } else if (this.attribs[index] == location) {
                found = true;
                break;
            } else {
                index++;
            }
        }
        if (!found) {
            int[] attribs = this.attribs;
            int count = this.attribCount;
            this.attribCount = count + 1;
            attribs[count] = location;
        }
    }

    /**
     * Disables the recorded locations from last to first, leaving the list empty. It then clears
     * renderer.currentProgram, so the next useProgram of any program does a full switch.
     */
    public final void disableAttribs(GameRenderer renderer) {
        Intrinsics.checkNotNullParameter(renderer, "myRenderer");
        while (true) {
            int count = this.attribCount;
            if (count > 0) {
                int[] attribs = this.attribs;
                int last = count - 1;
                this.attribCount = last;
                GLES20.glDisableVertexAttribArray(attribs[last]);
            } else {
                renderer.currentProgram = null;
                return;
            }
        }
    }

    public final boolean draw(Node node, MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(node, "node");
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        useProgram(viewProjectionControl);
        Integer vertexCount = getVertexCount(node);
        // null means no mesh for the node's frame. Nothing is drawn and face culling is left as it
        // was.
        if (vertexCount == null) {
            return false;
        }
        int count = vertexCount.intValue();
        if (node.model.showBackFaces) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
        // drawMode defaults to separate triangles, matching meshes that expand every index into
        // its own vertex.
        GLES20.glDrawArrays(this.drawMode, 0, count);
        return true;
    }

    public final void useProgram(MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        ShaderProgram currentProgram = renderer.currentProgram;
        // On a change of program, the earlier program's attributes are disabled, this one is bound
        // and its uniforms applied. When this program is already current, nothing is sent, so
        // applyUniforms values persist until the next switch.
        if (currentProgram != this) {
            if (currentProgram != null) {
                currentProgram.disableAttribs(renderer);
            }
            int[] ids = getIds();
            Intrinsics.checkNotNull(ids);
            GLES20.glUseProgram(ids[0]);
            applyUniforms(viewProjectionControl);
            this.renderer.currentProgram = this;
        }
    }
}
