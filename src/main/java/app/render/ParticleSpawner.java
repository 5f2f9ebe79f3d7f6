package app.render;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ParticleSpawner {
    public ShaderProgram program;
    public final TextureManager.Texture texture;
    public final Random random;

    public ParticleSpawner(GameRenderer gameRenderer, TextureManager.Texture texture, PointSpriteProgram program) {
        Intrinsics.checkNotNullParameter(gameRenderer, "myRenderer");
        Intrinsics.checkNotNullParameter(program, "program");
        this.program = program;
        this.texture = texture;
        this.random = new Random();
    }

    /**
     * particles starts empty. sizeCurve maps a node to a size, and moveCurve updates a node in
     * place.
     */
    public final class SpawnRule {
        /**
         * Size (Node.weight, the sprite's maxPixelSize) of a new particle; sizeCurve shrinks it
         * each frame and the particle is dropped once it reaches 0.
         */
        public static final float START_SIZE = 0.3f;

        public final Function1<Node, Float> sizeCurve;
        public final Function1<Node, Unit> moveCurve;
        public final ArrayList<Node> particles;
        public final List<Model3D> models;
        public final Vector3 offset;

        public SpawnRule(List<Model3D> models, Function1<Node, Float> sizeCurve, Function1<Node, Unit> moveCurve, Vector3 offset) {
            Intrinsics.checkNotNullParameter(sizeCurve, "sizeFun");
            Intrinsics.checkNotNullParameter(moveCurve, "moveFun");
            this.sizeCurve = sizeCurve;
            this.moveCurve = moveCurve;
            this.particles = new ArrayList<>();
            this.models = models;
            this.offset = offset;
        }

        /**
         * Starts one burst at (x, y, z) plus offset, from one of the point models picked at random.
         * The burst starts with no spread: its scale is the node's progress, which moveCurve grows.
         */
        public final void spawn(float x, float y, float z) {
            Model3D model = this.models.get(random.nextInt(this.models.size()));
            if (!model.isLoaded || model.meshes.isEmpty()) {
                return;
            }
            Node node = new Node(model, 0, texture, new float[16]);
            node.weight = START_SIZE;
            node.setAttribute(Node.Attribute.PositionFloat3, new float[]{x + offset.getX(), y + offset.getY(), z + offset.getZ()});
            place(node);
            this.particles.add(node);
        }

        /**
         * Moves each particle with moveCurve, then sets its size from sizeCurve; a particle whose
         * size is no longer positive is removed.
         */
        public final void update() {
            for (int i = this.particles.size() - 1; i >= 0; i--) {
                Node node = this.particles.get(i);
                moveCurve.invoke(node);
                node.weight = sizeCurve.invoke(node);
                if (node.weight <= 0f) {
                    this.particles.remove(i);
                } else {
                    place(node);
                }
            }
        }

        public final void draw(MatrixCamera camera) {
            for (Node node : this.particles) {
                program.draw(node, camera);
            }
        }

        private void place(Node node) {
            float[] position = (float[]) node.getAttribute(Node.Attribute.PositionFloat3);
            node.setTransform(position[0], position[1], position[2], node.progress, node.progress, node.progress, 0f, 0f);
        }
    }
}
