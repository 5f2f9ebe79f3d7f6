/*
 * Wraps a three-component Vector3 point. Getters read its components directly, and setters and a
 * uniform scale write through the vector. Subclasses move the point in onFrame, given a time.
 */
package app.render;

public abstract class PointController {
    public final Vector3 point = new Vector3();

    public final float getX() {
        return this.point.components[0];
    }

    public final float getY() {
        return this.point.components[1];
    }

    public final float getZ() {
        return this.point.components[2];
    }

    public final void setX(float x) {
        this.point.setX(x);
    }

    public final void setY(float y) {
        this.point.setY(y);
    }

    public final void setZ(float z) {
        this.point.setZ(z);
    }

    public final void setScale(float factor) {
        this.point.scale(factor);
    }

    public abstract void onFrame(long time);
}
