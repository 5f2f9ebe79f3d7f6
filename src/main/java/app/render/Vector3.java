/*
 * Mutable 3-float vector stored in the components array. add, subtract, scale and normalize change
 * it in place, while minus returns a new vector; it also offers length and value-based equals and
 * hashCode. The getters and setters can be overridden, as the camera's ViewVector does, but the
 * arithmetic methods write to components directly and skip them.
 */
package app.render;

import kotlin.jvm.internal.Intrinsics;

public class Vector3 {

	public final float[] components;

	public float getX() {
		return this.components[0];
	}

	public float getY() {
		return this.components[1];
	}

	public float getZ() {
		return this.components[2];
	}

	public void setX(float x) {
		this.components[0] = x;
	}

	public void setY(float y) {
		this.components[1] = y;
	}

	public void setZ(float z) {
		this.components[2] = z;
	}

	public final void add(Vector3 other) {
		float[] values = this.components;
		values[0] += other.components[0];
		values[1] = values[1] + other.components[1];
		values[2] = values[2] + other.components[2];
	}

	public final float length() {
		float[] values = this.components;
		// The squares are computed in float before being widened to double. For example, (3, 4, 0)
		// has length 5.
		double xySquared = values[0] * values[0] + values[1] * values[1];
		double zSquared = values[2] * values[2];
		return (float) Math.sqrt(xySquared + zSquared);
	}

	@Override
	public final boolean equals(Object other) {
		// Because the comparison uses == on floats, 0.0 equals -0.0, and a vector holding NaN
		// never equals anything.
		Vector3 vector = other instanceof Vector3 ? (Vector3) other : null;
		return vector != null && this.getX() == vector.getX() && this.getY() == vector.getY()
				&& this.getZ() == vector.getZ();
	}

	@Override
	public final int hashCode() {
		// Adding 0.0f turns -0.0 into 0.0, so vectors that equals matches hash alike.
		return java.util.Arrays.hashCode(new float[] {this.getX() + 0.0f, this.getY() + 0.0f, this.getZ() + 0.0f});
	}

	/**
	 * Only a ViewVector is accepted, and neither input is changed. For example, (1, 2, 3) minus
	 * (0, 1, 1) gives (1, 1, 2).
	 */
	public final Vector3 minus(MatrixCamera.ViewMatrix.ViewVector vector) {
		Intrinsics.checkNotNullParameter(vector, "vector");
		return new Vector3(this.components[0] - vector.components[0], this.components[1] - vector.components[1],
				this.components[2] - vector.components[2]);
	}

	public final void scale(float factor) {
		float[] values = this.components;
		values[0] *= factor;
		values[1] = values[1] * factor;
		values[2] = values[2] * factor;
	}

	public final void normalize() {
		float[] values = this.components;
		double xySquared = values[0] * values[0] + values[1] * values[1];
		double zSquared = values[2] * values[2];
		double length = Math.sqrt(xySquared + zSquared);
		// A zero vector is left unchanged instead of being divided by zero. For example, (3, 0, 4)
		// has length 5 and becomes (0.6, 0, 0.8).
		if (length > 0.0) {
			float[] target = this.components;
			double x = target[0];
			target[0] = (float) (x / length);
			double y = target[1];
			target[1] = (float) (y / length);
			double z = target[2];
			target[2] = (float) (z / length);
		}
	}

	public final void subtract(Vector3 other) {
		float[] values = this.components;
		values[0] -= other.components[0];
		values[1] = values[1] - other.components[1];
		values[2] = values[2] - other.components[2];
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("X:").append(this.components[0]);
		builder.append(" Y:").append(this.components[1]);
		builder.append(" Z:").append(this.components[2]);
		return builder.toString();
	}

	public Vector3(float x, float y, float z) {
		this.components = new float[3];
		this.components[0] = x;
		this.components[1] = y;
		this.components[2] = z;
	}

	/**
	 * Integer overload; each value is widened to float.
	 */
	public Vector3(int x, int y, int z) {
		this.components = new float[3];
		this.components[0] = x;
		this.components[1] = y;
		this.components[2] = z;
	}

	/**
	 * Copies the values rather than sharing the array, so the two vectors change independently.
	 */
	public Vector3(Vector3 vector) {
		Intrinsics.checkNotNullParameter(vector, "vector");
		this.components = new float[3];
		this.components[0] = vector.components[0];
		this.components[1] = vector.components[1];
		this.components[2] = vector.components[2];
	}

	public Vector3() {
		this.components = new float[3];
	}
}
