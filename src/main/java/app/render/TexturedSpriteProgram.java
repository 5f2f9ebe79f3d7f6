/*
 * Draws flat textured sprites in one batch. drawNodes binds the renderer's shared plane mesh once
 * and, for each node with a loaded texture, sets its model matrix, texture and color and draws the
 * mesh. The vertex shader applies only the node's model matrix, with no view or projection, so
 * that matrix alone places the sprite in clip space. The applyUniforms and getVertexCount hooks do
 * nothing here, leaving drawNodes as the way to draw.
 */
package app.render;

import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class TexturedSpriteProgram extends ShaderProgram {


   /**
    * Camera handed to useProgram; nothing in this class changes it.
    */
   public final MatrixCamera viewControl = new MatrixCamera();

   public int modelMatrixLocation = -1;
   public int textureLocation = -1;
   public int vertexCoordLocation = -1;
   public int texCoordLocation = -1;
   public int nodeColorLocation = -1;

   public final String vertexShader =
           "precision highp float;\n\n" +
           " attribute  vec4 aVertexCoord0;\n" +
           " attribute mediump vec2 aTextureCoord0;\n" +
           " uniform  mat4 u_modelMatrix;\n" +
           " varying  vec2 v_TexCoordinate0;\n" +
           "void main(){" + "\n\n" +
           "v_TexCoordinate0=aTextureCoord0;\n" +
           "gl_Position = u_modelMatrix*aVertexCoord0;\n" +
           "}\n";

   public final String fragmentShader =
           "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
                   "precision highp float;\n" +
                   "#else\n" +
                   "precision mediump float;\n" +
                   "#endif\n\n" +
                   " uniform  sampler2D texture0;\n" +
                   " uniform lowp vec4 u_NodeColor;\n" +
                   " varying  vec2 v_TexCoordinate0;\n" +
                   "void main(){" + "\n\n" +
                   "vec4 pixelColor=texture2D(texture0, v_TexCoordinate0);\n" +
                   "pixelColor*=u_NodeColor;\n"+
                   "gl_FragColor = pixelColor;\n" +
                   "}\n";

   public TexturedSpriteProgram(GameRenderer renderer) {
      super(renderer);
   }

   @Override
   public final void fetchLocations() {
      modelMatrixLocation = GLES20.glGetUniformLocation(programIds[0], "u_modelMatrix");
      textureLocation = GLES20.glGetUniformLocation(programIds[0], "texture0");
      vertexCoordLocation = GLES20.glGetAttribLocation(programIds[0], "aVertexCoord0");
      texCoordLocation = GLES20.glGetAttribLocation(programIds[0], "aTextureCoord0");
      nodeColorLocation = GLES20.glGetUniformLocation(programIds[0], "u_NodeColor");
   }

   /**
    * Does nothing; drawNodes sets its uniforms per node instead.
    */
   @Override
   public final void applyUniforms(MatrixCamera viewProjectionControl) {

   }

   @Override
   public final Integer getVertexCount( Node node) {
      return null;
   }

   public final void drawNodes(ArrayList<Node> nodes) {

      // An empty list returns before the program is bound or any GL state changes.
      if (nodes.isEmpty()) {
         return;
      }
      this.useProgram(viewControl);
      GameApplication app = renderer.app;
      // In debug mode any GL error left from earlier work is printed before drawing starts.
      if (app.debugMode) {
         int errorCode = GLES20.glGetError();
         if (errorCode != GLES20.GL_NO_ERROR) {
            Logger analytics = app.getAnalytics();
            analytics.print("GLES", "GLES error:" + errorCode);
         }
      }
      // Depth test and face culling are off so sprites overlay in list order
      // whatever their winding. Both are re-enabled at the end, whatever their earlier state.
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDisable(GLES20.GL_CULL_FACE);
      // Only the first mesh of planeMesh is used; without one nothing is drawn, but depth test and
      // culling are still turned back on.
      Mesh drawableMesh = CollectionsKt.firstOrNull(renderer.planeMesh.meshes);
      if (drawableMesh != null) {

        // The sampler reads unit 0, so each node's texture is bound there inside the loop.
        GLES20.glUniform1i(textureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
         
         drawableMesh.bindVertexAttrib(this, vertexCoordLocation);
         drawableMesh.bindTexCoordAttrib(this, texCoordLocation);
         for (Node node : nodes) {
            // A failure on one node is logged and the loop goes on to the next node.
            try {
               TextureManager.Texture texture = node.texture;
               // Nodes without a texture, or whose texture has no GL id yet, are skipped.
               if (texture != null) {
                  Number textureId = texture.getTextureId();
                  if (textureId != null) {
                     int textureIdValue = textureId.intValue();

                     GLES20.glUniformMatrix4fv(modelMatrixLocation, 1, false, node.modelMatrix, 0);
                     GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
                     GLES20.glUniform4fv(nodeColorLocation, 1, node.color, 0);


                     int vertexCount = drawableMesh.vertexCount;
                     GLES20.glDrawArrays(drawMode, 0, vertexCount);
                  }
               }
            } catch (Throwable th) {
               renderer.app.getAnalytics().logError(null,th);
            }

         }
      }
      GLES20.glEnable(GLES20.GL_CULL_FACE);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
   }

   @Override
   public final String getFragmentSource() {
      return fragmentShader;
   }

   @Override
   public final String getVertexSource() {
      return vertexShader;
   }
}
