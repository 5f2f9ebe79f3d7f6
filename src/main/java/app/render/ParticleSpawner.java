package app.render;

import d3.Function1;
import e3.Intrinsics;
import app.scene.NodeTransformFunction;
import app.scene.WaveHeightFunction;
import u2.Unit;

import java.util.ArrayList;
import java.util.Random;

public final class ParticleSpawner {
    public ShaderProgram program;

    public ParticleSpawner(GameRenderer gameRenderer, TextureManager.Texture texture, PointSpriteProgram pointSpriteProgram) {
        Intrinsics.e("myRenderer", gameRenderer);
        Intrinsics.e("program", pointSpriteProgram);
        this.program = pointSpriteProgram;
        new Random();
    }

    /**
     * particles starts empty. sizeCurve maps a node to a size, and moveCurve updates a node in
     * place.
     */
    public final class SpawnRule {
        public final Function1<Node, Float> sizeCurve;
        public final Function1<Node, Unit> moveCurve;
        public final ArrayList<Node> particles;

        public SpawnRule(ArrayList arrayList, WaveHeightFunction waveHeightFunction, NodeTransformFunction nodeTransformFunction, Vector3 vector3) {
            Intrinsics.e("sizeFun", waveHeightFunction);
            Intrinsics.e("moveFun", nodeTransformFunction);
            this.sizeCurve = waveHeightFunction;
            this.moveCurve = nodeTransformFunction;
            this.particles = new ArrayList<>();
        }
    }
}
