package app.render;

import java.util.LinkedList;

public abstract class AnimationTimer {
    public int index;
    public final int maxSamples;
    public float speed;
    public final LinkedList<Long> timestamps;

    public abstract void update(GameRenderer gameRenderer, GlRenderer glRenderer);

    /**
     * Subclasses start with an empty timestamps list, index -1 and speed 0.1 before update first
     * runs.
     */
    public AnimationTimer() {
        this.speed = 0.1f;
        this.timestamps = new LinkedList<>();
        this.maxSamples = 50;
        this.index = -1;
    }
}
