/*
 * GPU buffer form of a VertexMesh. createIds uploads the mesh's positions, plus normals and
 * texture coordinates when present, into up to three GL array buffers as static data. Slot 0 holds
 * positions (3 floats each), slot 1 normals (3 floats), and slot 2 texture coordinates (2 floats).
 * Each bind method points a shader attribute at one slot and then unbinds GL_ARRAY_BUFFER.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

public final class VboBuffer extends Mesh {
	public final VertexMesh source;

	@Override
	public final void bindNormalAttrib(ShaderProgram program, int location) {
		Intrinsics.checkNotNullParameter(program, "program");
		// A null id array fails checkNotNull before any GL call is made.
		int[] vboIds = this.getIds();
		Intrinsics.checkNotNull(vboIds);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[1]);
		program.enableAttrib(location);
		// The pointer captures the buffer bound at this moment, so it keeps reading from the VBO
		// after the unbind below. Stride 0 and offset 0 mean tightly packed data from the start of
		// the buffer.
		GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final void bindTexCoordAttrib(ShaderProgram program, int location) {
		Intrinsics.checkNotNullParameter(program, "program");
		int[] vboIds = this.getIds();
		Intrinsics.checkNotNull(vboIds);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[2]);
		program.enableAttrib(location);
		GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final void bindVertexAttrib(ShaderProgram program, int location) {
		Intrinsics.checkNotNullParameter(program, "program");
		int[] vboIds = this.getIds();
		Intrinsics.checkNotNull(vboIds);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vboIds[0]);
		program.enableAttrib(location);
		GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, 0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	@Override
	public final int[] createIds() {
		// The array always has three slots, and slots for absent normals or texture coordinates
		// stay 0.
		int[] ids = new int[3];
		GLES20.glGenBuffers(1, ids, 0);
		VboBuffer.upload(ids, source.getVertexBuffer(), 0);
		// The normal slot is created only when hasNormals is set, and the texture-coordinate slot
		// only when hasTexCoords is set.
		if (this.hasNormals) {
			GLES20.glGenBuffers(1, ids, 1);
			FloatBuffer normalBuffer = source.normalBuffer;
			Intrinsics.checkNotNull(normalBuffer);
			VboBuffer.upload(ids, normalBuffer, 1);
		}
		if (this.hasTexCoords) {
			GLES20.glGenBuffers(1, ids, 2);
			FloatBuffer texCoordBuffer = source.texCoordBuffer;
			Intrinsics.checkNotNull(texCoordBuffer);
			VboBuffer.upload(ids, texCoordBuffer, 2);
		}
		return ids;
	}

	public static void upload(int[] ids, FloatBuffer data, int index) {
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, ids[index]);
		// glBufferData takes a size in bytes, so the float capacity is multiplied by 4. For
		// example, 300 floats upload 1200 bytes. The size comes from capacity, not from the
		// buffer's remaining count.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public VboBuffer(VertexMesh source) {
		super();
		this.source = source;
		// These flags, copied from the source, decide which extra buffers createIds generates.
		this.vertexCount = source.vertexCount;
		this.hasNormals = source.hasNormals;
		this.hasTexCoords = source.hasTexCoords;
	}
}
