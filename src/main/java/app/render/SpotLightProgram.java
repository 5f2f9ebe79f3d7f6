/*
 * Builds a GLSL program for animated meshes that blends two frames per vertex. Position and normal
 * move from frame 0 toward frame 1 by subframe1Progress, the node colour is scaled by normal.x,
 * spot-light terms are added, and the fragment stage multiplies the texture sample by that colour.
 * getVertexCount binds the normals of both frame meshes before the base class counts vertices.
 * fetchLocations must run on a built program to fill the normal attribute locations that
 * getVertexCount uses.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import android.opengl.GLES20;

import java.util.ArrayList;

public final class SpotLightProgram extends SpotLightProgramBase {
    public final String fragmentShaderSource;
    /**
     * Holds -1 until fetchLocations stores the real location; glGetAttribLocation also returns -1
     * for an attribute that is not active.
     */
    public int normal0Location = -1;
    public int normal1Location = -1;
    /**
     * This initialiser runs after the base constructor returns, so spotLightCount already holds
     * its value. The joinToString calls, with limit -1, emit one declaration and one colour line
     * for each index from 0 up to spotLightCount, and none when it is 0. With subframe1Progress
     * 0.25, a vertex lies a quarter of the way from aVertexCoord0 to aVertexCoord1.
     */
    public final String vertexShaderSource = new StringBuilder("precision highp float;\n\n            attribute  vec4 aVertexCoord0;\n            attribute  vec4 aVertexCoord1;\n            attribute lowp vec3 aNormal0;\n            attribute lowp vec3 aNormal1;\n            attribute mediump vec2 aTextureCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n").append(CollectionsKt.joinToString(RangesKt.until(0, this.spotLightCount), "", "", "", -1, "...", SpotLightDeclFunction.instance)).append(" uniform lowp vec4 u_NodeColor;\n uniform lowp float subframe1Progress;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n  vec4 vertexPosition=aVertexCoord0;\nvertexPosition+=(aVertexCoord1-vertexPosition)*subframe1Progress;\nvertexPosition=u_modelMatrix*vertexPosition;\n lowp vec3 normal=aNormal0;\nnormal+=(aNormal1-normal)*subframe1Progress;\n lowp vec4 vertexColor=u_NodeColor;\nvertexColor.rgb*=normal.x;\n").append(CollectionsKt.joinToString(RangesKt.until(0, this.spotLightCount), "", "", "", -1, "...", SpotLightColorFunction.instance)).append("vVertexColor=vertexColor;\nv_TexCoordinate0=aTextureCoord0;\ngl_Position = u_VPM*vertexPosition;\n}\n").toString();

    public SpotLightProgram(GameRenderer gameRenderer) {
        super(gameRenderer);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        this.fragmentShaderSource = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n varying lowp vec4 vVertexColor;\n varying  vec2 v_TexCoordinate0;\nvoid main(){\n\n mediump vec2 textureCoordinate0=v_TexCoordinate0;\n  vec4 pixelColor=texture2D(texture0, textureCoordinate0);\npixelColor*=vVertexColor;\ngl_FragColor = pixelColor;\n}\n";
    }

    @Override // app.render.SpotLightProgramBase
    public final String getVertexSource() {
        return this.vertexShaderSource;
    }

    @Override // app.render.SpotLightProgramBase
    public final String getFragmentSource() {
        return this.fragmentShaderSource;
    }

    @Override // app.render.SpotLightProgramBase
    public final Integer getVertexCount(Node node) {
        Intrinsics.checkNotNullParameter(node, "node");
        ArrayList<Mesh> meshes = node.model.meshes;
        // getOrNull yields null for an index outside meshes, so when either frame index is out of
        // range the method returns null with nothing bound.
        Mesh mesh = CollectionsKt.getOrNull(meshes, node.frame0);
        // The normals are bound for every node; a mesh bound just before is drawn all the same.
        if (mesh != null) {
            ArrayList<Mesh> frame1Meshes = node.model.meshes;
            Mesh frame1Mesh = CollectionsKt.getOrNull(frame1Meshes, node.frame1);
            if (frame1Mesh != null) {
                // The frame1 mesh feeds aNormal1 and the frame0 mesh feeds aNormal0.
                // Swapping them reverses the interpolation direction.
                frame1Mesh.bindNormalAttrib(this, this.normal1Location);
                // Records which mesh fed aNormal1 on this call.
                this.boundFrame1Mesh = frame1Mesh;
                mesh.bindNormalAttrib(this, this.normal0Location);
                // The base class supplies the count once both normal streams are bound.
                return super.getVertexCount(node);
            }
        }
        return null;
    }

    @Override // app.render.SpotLightProgramBase
    public final void fetchLocations() {
        super.fetchLocations();
        // checkNotNull throws if programIds is still null, so this call needs the program to exist
        // already.
        int[] ids = this.programIds;
        Intrinsics.checkNotNull(ids);
        GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_RGBA0");
        GLES20.glGetUniformLocation(ids[0], "vertexSpotLight_xyzDist0");
        this.normal0Location = GLES20.glGetAttribLocation(ids[0], "aNormal0");
        this.normal1Location = GLES20.glGetAttribLocation(ids[0], "aNormal1");
    }
}
