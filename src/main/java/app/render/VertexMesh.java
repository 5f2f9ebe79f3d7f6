/*
 * Turns an IndexedMesh, whose triangles index separate position, normal and texture-coordinate
 * tables, into flat per-vertex float buffers that are passed straight to GL. The constructor sizes
 * direct native-order buffers from the index count and makes normal and texcoord buffers only when
 * the source tables are non-empty. MeshFiller then copies the rows in and rewinds every buffer.
 * The bind methods rewind a buffer and point a shader attribute at it: 3 floats per position or
 * normal, 2 per texture coordinate.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class VertexMesh  extends Mesh{
  public FloatBuffer vertexBuffer;
  public FloatBuffer texCoordBuffer;
  public FloatBuffer normalBuffer;

  public VertexMesh() {}
  
  /**
   * Returns the position buffer, throwing when it was never set, as after the no-argument
   * constructor.
   */
  public final FloatBuffer getVertexBuffer() {
    FloatBuffer floatBuffer = this.vertexBuffer;
    if (floatBuffer != null) {
      return floatBuffer;
    }
    Intrinsics.throwUninitializedPropertyAccessException("mVertexCoords");
    // throw null raises a NullPointerException if that call returns.
    throw null;
  }
  
  @Override
  public final void bindNormalAttrib(ShaderProgram program, int location) {
    FloatBuffer normals = normalBuffer;
    if( normals != null ){
      normals.position(0);
    }
    program.enableAttrib( location  );
    // Normals are passed as 3 floats with normalized set to true, which GL ignores for GL_FLOAT
    // data.
    GLES20.glVertexAttribPointer( location , 3, GLES20.GL_FLOAT, true, 0, normalBuffer);
  }
  
  @Override
  public final void bindVertexAttrib(ShaderProgram program, int location) {
    
    
    // glVertexAttribPointer reads from the buffer's current position, so it is reset to 0 first; a
    // buffer left at its end would give GL no data.
    getVertexBuffer().position(0);
    
    
    
    program.enableAttrib( location  );
    
    GLES20.glVertexAttribPointer( location , 3, GLES20.GL_FLOAT, false, 0, getVertexBuffer());
    
  }
  
  @Override
  public final void bindTexCoordAttrib(ShaderProgram program, int location) {
    
    FloatBuffer texCoords = texCoordBuffer;
    if( texCoords != null ){
      texCoords.position(0);
    }
    
    program.enableAttrib( location  );
    
    
    GLES20.glVertexAttribPointer( location , 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
  }
  

  /**
   * Returns null; vertex data stays in the Java buffers, which the bind methods pass to GL
   * directly.
   */
  @Override
    public final int[] createIds() {
        return null;
    }
    
    
  
   public static final class MeshFiller  {
    
    /**
     * Each triangle takes 9 consecutive indexes: 0–2 pick position rows, 3–5 normal rows and 6–8
     * texcoord rows. For triangle 1, indexes 9–11 fill positions 9–17, indexes 12–14 fill normals
     * 9–17 and indexes 15–17 fill texcoords 6–11.
     */
    public static  void fillBuffers(IndexedMesh mesh,VertexMesh drawable) { 
      // Positions and normals need 9 floats per triangle, exactly the index count; texcoords need
      // 6 per triangle.
      float[] positions = new float[mesh.getIndexes().length];
      float[] normals = new float[mesh.getIndexes().length];
      float[] texCoords = new float[((mesh.getIndexes().length / 9) * 6)];
      float[][] positionRows = mesh.getPositions();
      float[][] normalRows = mesh.getNormals();
      float[][] texCoordRows = mesh.getTexCoords();
      int triangleCount = mesh.getIndexes().length / 9;
      int normalOffset = 0;
      int texCoordOffset = 0;
      int positionOffset = 0;
      for (int triangle = 0; triangle < triangleCount; triangle++) {
        System.arraycopy(positionRows[mesh.getIndexes()[triangle * 9]], 0, positions, positionOffset, 3);
        int secondPosition = positionOffset + 3;
        System.arraycopy(positionRows[mesh.getIndexes()[(triangle * 9) + 1]], 0, positions, secondPosition, 3);
        int thirdPosition = secondPosition + 3;
        System.arraycopy(positionRows[mesh.getIndexes()[(triangle * 9) + 2]], 0, positions, thirdPosition, 3);
        positionOffset = thirdPosition + 3;
        // Normals are copied only when normalRows is non-empty, texcoords only when texCoordRows
        // is.
        if (drawable.hasNormals) {
          System.arraycopy(normalRows[mesh.getIndexes()[(triangle * 9) + 3]], 0, normals, normalOffset, 3);
          int secondNormal = normalOffset + 3;
          System.arraycopy(normalRows[mesh.getIndexes()[(triangle * 9) + 4]], 0, normals, secondNormal, 3);
          int thirdNormal = secondNormal + 3;
          System.arraycopy(normalRows[mesh.getIndexes()[(triangle * 9) + 5]], 0, normals, thirdNormal, 3);
          normalOffset = thirdNormal + 3;
        }
        if (drawable.hasTexCoords) {
          System.arraycopy(texCoordRows[mesh.getIndexes()[(triangle * 9) + 6]], 0, texCoords, texCoordOffset, 2);
          int secondTexCoord = texCoordOffset + 2;
          System.arraycopy(texCoordRows[mesh.getIndexes()[(triangle * 9) + 7]], 0, texCoords, secondTexCoord, 2);
          int thirdTexCoord = secondTexCoord + 2;
          System.arraycopy(texCoordRows[mesh.getIndexes()[(triangle * 9) + 8]], 0, texCoords, thirdTexCoord, 2);
          texCoordOffset = thirdTexCoord + 2;
        }
      }
      // Rewinding after put leaves each buffer at position 0 for the bind methods.
      drawable.getVertexBuffer().put(positions, 0, positions.length);
      drawable.getVertexBuffer().position(0);
      if (drawable.hasNormals) {
        FloatBuffer normalBuffer = drawable.normalBuffer;
        if (normalBuffer != null) {
          normalBuffer.put(normals, 0, normals.length);
        }
        FloatBuffer rewoundNormalBuffer = drawable.normalBuffer;
        if (rewoundNormalBuffer != null) {
          rewoundNormalBuffer.position(0);
        }
      }
      if (drawable.hasTexCoords) {
        FloatBuffer texCoordBuffer = drawable.texCoordBuffer;
        if (texCoordBuffer != null) {
          texCoordBuffer.put(texCoords, 0, texCoords.length);
        }
        FloatBuffer rewoundTexCoordBuffer = drawable.texCoordBuffer;
        if (rewoundTexCoordBuffer != null) {
          rewoundTexCoordBuffer.position(0);
        }
      }
    }
  }
  
  
  
  
  /**
   * Builds all buffers from an IndexedMesh; the no-argument constructor leaves them null.
   */
  public VertexMesh(IndexedMesh mesh) {
    
    this();
    // vertexCount is 3 per 9 indexes: 18 indexes give 6 vertices and a 72-byte
    // position buffer.
    this.vertexCount = (mesh.getIndexes().length / 3);
    this.hasNormals = !(mesh.getNormals().length == 0);
    this.hasTexCoords = !(mesh.getTexCoords().length == 0);
    
    
    
    
    this.vertexBuffer = ByteBuffer.allocateDirect(((this.vertexCount) * 3) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    // Any failure while allocating the optional buffers or filling them is printed and not
    // rethrown, so construction still returns.
    try {
      if (this.hasNormals) {
        this.normalBuffer = ByteBuffer.allocateDirect(((this.vertexCount) * 3) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      }
      if (this.hasTexCoords) {
        this.texCoordBuffer = ByteBuffer.allocateDirect(((this.vertexCount) * 2) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
      }
      MeshFiller.fillBuffers(mesh, this);
    } catch (Throwable th) {
      th.printStackTrace();
    }
  }
  
}
