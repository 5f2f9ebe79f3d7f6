/*
 * Textured, node-colored shader that blends each vertex between two key-frame meshes.
 * getVertexCount sets the node's progress, binds the mesh at index frame1 as the second position
 * attribute when it differs from the last one bound, then defers to the base program.
 * applyUniforms clears that remembered mesh, so the first node after it always rebinds.
 * fetchLocations must run first for the two extra locations to hold anything but -1.
 */
package app.render;

import kotlin.collections.CollectionsKt;

import android.opengl.GLES20;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public class MorphShader extends ColoredTextureProgram {
    /**
     * -1 until fetchLocations runs; GL ignores glUniform1f calls on location -1.
     */
    public int subframe1ProgressLocation=-1;
    public int aVertexCoord1Location=-1;

     /**
      * Each position is aVertexCoord0 plus (aVertexCoord1 minus aVertexCoord0) times
      * subframe1Progress, so 0 gives the first frame and 1 the second; with x of 0 and 4 and
      * progress 0.25 the result is 1, before the model and view-projection matrices apply.
      */
     public final String vertexShader= """
precision highp float;

            attribute  vec4 aVertexCoord0;
            attribute  vec4 aVertexCoord1;
            attribute mediump vec2 aTextureCoord0;
 uniform  mat4 u_modelMatrix;
 uniform  mat4 u_VPM;
 uniform lowp vec4 u_NodeColor;
 uniform lowp float subframe1Progress;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

  vec4 vertexPosition=aVertexCoord0;
vertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;
vertexPosition=u_modelMatrix*vertexPosition;
 lowp vec4 vertexColor=u_NodeColor;
vVertexColor=vertexColor;
v_TexCoordinate0=aTextureCoord0;
gl_Position = u_VPM*vertexPosition;
}
""";
    /**
     * Multiplies the sampled texel by the node color passed on from the vertex stage; no texel is
     * discarded.
     */
    public final  String fragmentShader= """
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

 uniform  sampler2D texture0;
 varying lowp vec4 vVertexColor;
 varying  vec2 v_TexCoordinate0;
void main(){

 mediump vec2 textureCoordinate0=v_TexCoordinate0;
  vec4 pixelColor=texture2D(texture0, textureCoordinate0);
pixelColor*=vVertexColor;
gl_FragColor = pixelColor;
}
""";

    public MorphShader(GameRenderer renderer) {
        super(renderer);
    }

    @Override
    public String getFragmentSource() {
        return fragmentShader;
    }

    @Override
    public String getVertexSource() {
        return vertexShader;
    }


    /**
     * The mesh last bound to aVertexCoord1, used to skip rebinding it.
     */
    public Mesh currentFrame1Mesh;


    @Override
    public void applyUniforms(MatrixCamera viewProjectionControl) {
        super.applyUniforms(viewProjectionControl);
        // Forgetting the bound mesh here forces the next getVertexCount to bind aVertexCoord1
        // again.
        currentFrame1Mesh=null;
    }

    @Override
    public Integer getVertexCount(Node node) {
        // The progress uniform is written before the mesh lookup, so it is set even for a node
        // that then gets null.
        GLES20.glUniform1f(subframe1ProgressLocation, node.progress);
        ArrayList<Mesh> meshes = node.model.meshes;
        // getOrNull yields null for a negative or too large frame1 instead of throwing.
        Mesh mesh= CollectionsKt.getOrNull(meshes, node.frame1);
        // With no mesh for frame1, the node gets null and the superclass is not asked.
        if (mesh==null) return null;
        // second key frame is bound only when it changes
        if (!Intrinsics.areEqual(currentFrame1Mesh,mesh)) {
            mesh.bindVertexAttrib(this,aVertexCoord1Location);
            currentFrame1Mesh=mesh;
        }
        return super.getVertexCount(node);
    }

    @Override
    public void fetchLocations() {
        super.fetchLocations();
        // Looked up on the same program, programIds[0], after the base locations.
        subframe1ProgressLocation = GLES20.glGetUniformLocation(programIds[0], "subframe1Progress");
        aVertexCoord1Location = GLES20.glGetAttribLocation(programIds[0], "aVertexCoord1");
    }

}
