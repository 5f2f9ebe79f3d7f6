/*
 * Draws a node's mesh as GL point sprites that spin, pulse in size and flash, all animated in the
 * shaders. Each frame applyUniforms sets the camera, screen and time uniforms. Then, for each
 * node, getVertexCount sets the node's matrix, color and size weight, binds its texture on unit 0
 * and its positions, and returns how many points to draw. fetchLocations must run on the linked
 * program first, since every location stays -1 until then.
 */
package app.render;

import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

public final class PointSpriteProgram extends ShaderProgram {
   public int modelMatrixLocation  = -1;
   public int vpmLocation  = -1;
   public int nodeColorLocation  = -1;
   public int eyePosLocation  = -1;
   public int maxPixelSizeLocation  = -1;
   
   public int screenSizeMinLocation  = -1;
   public int pointScaleLocation  = -1;
   public int timeLocation  = -1;
   public int textureLocation  = -1;
   
   public int vertexCoordLocation  = -1;
      
   /**
    * Each point gets a phase in [0,1) from time plus its own model-space x and y, so neighbouring
    * points animate out of step. The phase sets one full turn of rotation, a size scale of
    * |phase-0.5|*2 (1 at phase 0, 0 at 0.5) and, above 0.9, an added rgb brightness of up to 2.
    * Size is screenSizeMin*maxPixelSize divided by eye distance times u_k: 1080, 0.05, distance 10
    * and u_k 0.5 give 54/5 = 10.8 pixels before scaling.
    */
   public final String vertexShader  = "precision highp float;\n\n" +
       " attribute  vec4 aVertexCoord0;\n" +
       " uniform  mat4 u_modelMatrix;\n" +
       " uniform  mat4 u_VPM;\n" +
       " uniform lowp vec4 u_NodeColor;\n" +
       " uniform lowp float maxPixelSize;\n" +
       " uniform lowp vec3 u_EyePos;\n" +
       " uniform lowp float screenSizeMin;\n" +
       " uniform lowp float u_k;\n" +
       " uniform lowp float time;\n" +
       " varying lowp vec4 vVertexColor;\n" +
       " varying lowp vec4 rotationMat2;\n" +
       "void main(){" + "\n\n" +
       "  vec4 vertexPosition=aVertexCoord0;\n" +
       "vertexPosition=u_modelMatrix*vertexPosition;\n" +
       " lowp float phase=fract(time+aVertexCoord0.x*107.0+aVertexCoord0.y*31.0);\n" +
       " lowp float turn=phase*6.2831855;\n" +
       " lowp float sin_factor=sin(turn);\n" +
       " lowp float cos_factor=cos(turn);\n" +
       " lowp vec4 vertexColor=u_NodeColor;\n" +
       "vertexColor.rgb += max(0.0,(phase-0.9)*20.0);\n" +
       " lowp float sizeScale=abs(phase-0.5)*2.0;\n" +
       " lowp float pointSize=screenSizeMin * maxPixelSize;\n" +
       "               lowp float dist = length(u_EyePos-vertexPosition.xyz);\n" +
       "                pointSize /= dist*u_k;\n" +
       "               \n" +
       "            \n" +
       "pointSize*=sizeScale;\n" +
       "vVertexColor=vertexColor;\n" +
       "rotationMat2=vec4(cos_factor,sin_factor,-sin_factor,cos_factor);\n" +
       "gl_PointSize=pointSize;\n" +
       "gl_Position = u_VPM*vertexPosition;\n" +
       "}\n";

   /**
    * Rotates the sprite's texture lookup about the point's centre with the 2x2 matrix packed into
    * rotationMat2, then tints the sample by the vertex color.
    */
   public final String fragmentShader  = 
    "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"+
       "precision highp float;\n"+
       "#else\n" +
       "precision mediump float;\n" +
       "#endif\n\n" +
       " uniform  sampler2D texture0;\n" +
       " varying lowp vec4 vVertexColor;\n" +
       " varying lowp vec4 rotationMat2;\n" +
       "void main(){"+"\n\n" +
       "  vec2 textureCoordinate0=gl_PointCoord;\n" +
       "textureCoordinate0=(textureCoordinate0-0.5)*mat2(rotationMat2)+0.5;\n" +
       "  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\n" +
       "pixelColor*=vVertexColor;\n" +
       "gl_FragColor = pixelColor;\n" +
       "}\n";
   
   public PointSpriteProgram(GameRenderer renderer){
    super(renderer);
    // Every vertex of the mesh is drawn as a single point rather than as part of a triangle.
    drawMode = GLES20.GL_POINTS;
   }
   
   @Override
   public final void applyUniforms(MatrixCamera viewProjectionControl) {
       
       GLES20.glUniform3fv(eyePosLocation, 1, viewProjectionControl.view.eye.components, 0);
       
       float screenSizeMin = Math.min(renderer.getViewWidth(),renderer.getViewHeight());
       
       GLES20.glUniform1f(pointScaleLocation , viewProjectionControl.projection.pointScale);
       
       GLES20.glUniform1f(screenSizeMinLocation, screenSizeMin);
       GLES20.glUniformMatrix4fv(vpmLocation , 1 , false, viewProjectionControl.getViewProjection() , 0);
       
       // time steps through 0, 1/30 up to 29/30 and wraps every 30 frames; frame 45 gives 15/30 =
       // 0.5.
       GLES20.glUniform1f(timeLocation , renderer.frameCount%30/30.f );
       GLES20.glUniform1i(textureLocation, 0);
   }

   @Override
   public final String getVertexSource() {
     return vertexShader;
   }

   @Override
   public final String getFragmentSource() {
     return fragmentShader;
   }

   @Override
   public final void fetchLocations() {
       modelMatrixLocation = GLES20.glGetUniformLocation(programIds[0] , "u_modelMatrix");
       vpmLocation = GLES20.glGetUniformLocation(programIds[0] , "u_VPM");
       nodeColorLocation = GLES20.glGetUniformLocation(programIds[0] , "u_NodeColor");
       eyePosLocation = GLES20.glGetUniformLocation(programIds[0] , "u_EyePos");
       maxPixelSizeLocation = GLES20.glGetUniformLocation(programIds[0] , "maxPixelSize");
       screenSizeMinLocation = GLES20.glGetUniformLocation(programIds[0] , "screenSizeMin");
       pointScaleLocation = GLES20.glGetUniformLocation(programIds[0] , "u_k");
       timeLocation =  GLES20.glGetUniformLocation(programIds[0] , "time");
       textureLocation =  GLES20.glGetUniformLocation(programIds[0] , "texture0");
       vertexCoordLocation = GLES20.glGetAttribLocation(programIds[0], "aVertexCoord0");  
   }

   @Override
   public final Integer getVertexCount(Node node) {
       TextureManager.Texture texture = node.texture;
       // Returns null, and binds nothing, when the node has no texture, its texture has no GL id
       // yet, or the model has no mesh at index frame0.
       if( texture == null )return null;
       
       Number textureId = texture.getTextureId();
       if( textureId == null )return null;
       int textureIdValue = textureId.intValue();
       
       Mesh drawableMesh = CollectionsKt.getOrNull(node.model.meshes, node.frame0);
       
       if( drawableMesh==null )return null;
       
       GLES20.glUniformMatrix4fv(modelMatrixLocation , 1 , false, node.modelMatrix , 0);
       GLES20.glUniform4fv( nodeColorLocation , 1 , node.color , 0);
       GLES20.glUniform1f( maxPixelSizeLocation , node.weight );
       
       GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
       GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIdValue);
           
       drawableMesh.bindVertexAttrib(this, vertexCoordLocation);
       return drawableMesh.vertexCount;
   }
}
