package app.render;

/**
 * Holds a point that subclasses move in onFrame. getX and getY read components 0 and 1.
 */
public abstract class PointController {
    public final Vector3 point = new Vector3();

    public final float getX() {
        return this.point.values[0];
    }

    public final float getY() {
        return this.point.values[1];
    }

    public final void setScale(float f) {
        this.point.scale(f);
    }

    public abstract void onFrame(long j);
}
