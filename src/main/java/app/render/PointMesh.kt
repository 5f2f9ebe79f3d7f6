package app.render

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * A point cloud for PointSpriteProgram: every three floats of the mesh's points are one vertex,
 * drawn as a point sprite. Only positions are bound.
 */
class PointMesh(mesh: IndexedMesh) : Mesh() {
    val vertexBuffer: FloatBuffer

    init {
        val positions = mesh.positions.flatMap { it.asList() }.toFloatArray()
        // PointSpriteProgram draws vertexCount vertices.
        vertexCount = positions.size / 3
        vertexBuffer = ByteBuffer.allocateDirect(positions.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer()
        vertexBuffer.put(positions)
        vertexBuffer.position(0)
    }

    override fun bindVertexAttrib(shader: ShaderProgram, location: Int) {
        vertexBuffer.position(0)
        shader.enableAttrib(location)
        GLES20.glVertexAttribPointer(location, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
    }

    override fun bindNormalAttrib(shader: ShaderProgram, location: Int) {
    }

    override fun bindTexCoordAttrib(shader: ShaderProgram, location: Int) {
    }

    override fun createIds(): IntArray? = null
}
