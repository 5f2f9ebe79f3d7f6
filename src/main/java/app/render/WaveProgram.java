/*
 * Ripple shader that samples texture0 at a slowly wobbling, scrolled position and adds one
 * circular wave term for each tracked drop. The constructor sizes the drop slots and writes one
 * uniform and one wave term per slot into the fragment source. fetchLocations then looks up each
 * drop uniform, and applyUniforms uploads every drop's position and power on each pass.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

import android.opengl.GLES20;
import java.util.Iterator;
import java.util.List;

public final class WaveProgram extends RippleProgram {
    public int[] dropLocations;
    public final String fragmentSource;
    /**
     * Only dropArrays[0] is read; each of its entries supplies x, y and power.
     */
    public final List<float[]>[] dropArrays;
    public final String vertexSource;

    public WaveProgram(final GameRenderer gameRenderer, final float[] timeArray, final List[] dropArrays, final int maxDrops) {
        super(gameRenderer, timeArray, 20.0f, 0.01f);
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(timeArray, "timeArray");
        Intrinsics.checkNotNullParameter(dropArrays, "dropArrays");
        this.dropArrays = dropArrays;
        // One uniform per drop, capped by the drops in dropArrays[0], which applyUniforms reads.
        this.dropLocations = new int[Math.min(maxDrops, dropArrays[0].size())];
        this.vertexSource = "precision highp float;\n\n attribute  vec4 aVertexCoord0;\n uniform  mat4 u_modelMatrix;\n uniform  mat4 u_VPM;\n uniform  vec2 moveVec;\n varying  vec2 vPosition;\nvoid main(){\n vec4 vertexPosition=u_modelMatrix*aVertexCoord0;\nvPosition=vertexPosition.xy-moveVec;\ngl_Position = u_VPM*vertexPosition;\n}\n";
        // Ripple amplitude falls linearly to zero at distance 5 from a drop. 2π/0.5 ≈ 12.57 spaces
        // the crests 0.5 units apart.
        // one uniform declaration and one wave term per drop location
        this.fragmentSource = new StringBuilder("#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n#else\nprecision mediump float;\n#endif\n\n uniform  sampler2D texture0;\n uniform  float time;\n").append(CollectionsKt.joinToString(new IntRange(0, dropLocations.length - 1), "", "", "", -1, "...", DropPowerUniformBuilder.INSTANCE)).append(" varying  vec2 vPosition;\nvec2 wave(vec2 vPosition,vec3 xy_power){vec2 drop = vPosition-xy_power.xy;\nfloat dropLength=length(drop);\nreturn drop/dropLength*max(0.0,").append(5.0f).append("-dropLength)*xy_power.z*0.02*sin(time*5.0-dropLength*").append(6.283185307179586 / 0.5f).append(");\n}\nvoid main(){\ngl_FragColor = texture2D(texture0, vPosition/").append(this.waveLength).append(" +(").append(0.01f).append("*sin(time+vPosition.x/").append(1.0f).append("))").append(CollectionsKt.joinToString(new IntRange(0, this.dropLocations.length - 1), "", "", "", -1, "...", WaveTermFormatter.INSTANCE)).append(");\n}\n").toString();
    }

    @Override
    public final void fetchLocations() {
        super.fetchLocations();
        final Iterator iterator = new IntRange(0, this.dropLocations.length - 1).iterator();
        while (iterator.hasNext()) {
            final int drop = ((IntIterator)iterator).nextInt();
            final int[] programIds = this.programIds;
            Intrinsics.checkNotNull(programIds);
            // The uniforms are looked up as drop_xy_power0, drop_xy_power1 and so on, one per
            // slot.
            this.dropLocations[drop] = GLES20.glGetUniformLocation(programIds[0], "drop_xy_power" + drop);
        }
    }

    @Override
    public final void applyUniforms(final MatrixCamera viewProjectionControl) {
        Intrinsics.checkNotNullParameter(viewProjectionControl, "viewProjectionControl");
        super.applyUniforms(viewProjectionControl);
        final int[] dropLocations = this.dropLocations;
        final Iterable iteratorSource = ArraysKt.withIndex(dropLocations);
        final Iterator iterator = iteratorSource.iterator();
        while (iterator.hasNext()) {
            final IndexedValue indexedValue = (IndexedValue)iterator.next();
            // Drop x and y are shifted by moveVec, as vPosition is in the vertex shader, so both
            // are in the same frame: a drop at (3, 2) with power 1 and moveVec (1, 1) is sent as
            // (2, 1, 1).
            GLES20.glUniform3fv(((Number)indexedValue.getValue()).intValue(), 1, new float[] { this.dropArrays[0].get(indexedValue.getIndex())[0] - this.moveVec[0], this.dropArrays[0].get(indexedValue.getIndex())[1] - this.moveVec[1], this.dropArrays[0].get(indexedValue.getIndex())[2] }, 0);
        }
    }

    @Override
    public final String getFragmentSource() {
        return this.fragmentSource;
    }

    @Override
    public final String getVertexSource() {
        return this.vertexSource;
    }
}
