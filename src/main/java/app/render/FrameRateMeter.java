package app.render;

import java.util.LinkedList;

public abstract class FrameRateMeter {
    public int currentFps;
    public final int maxSamples;
    public float speed;
    public final LinkedList<Long> timestamps;

    public abstract void update(GameRenderer gameRenderer, GlRenderer glRenderer);

    /**
     * Subclasses start with an empty timestamps list, currentFps -1 and speed 0.1 before update first
     * runs.
     */
    public FrameRateMeter() {
        this.speed = 0.1f;
        this.timestamps = new LinkedList<>();
        this.maxSamples = 50;
        this.currentFps = -1;
    }
}
