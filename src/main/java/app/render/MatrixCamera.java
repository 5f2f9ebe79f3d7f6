/*
 * Camera that holds a projection matrix, a look-at view matrix and their product, rebuilding each
 * one lazily. ViewVector's setX, setY and set, and ProjectionSettings.setFar, mark both their own
 * part and the camera as dirty. getViewProjection then runs ViewProjectionUpdater, which rebuilds
 * only the dirty parts through ProjectionUpdater and ViewUpdater and multiplies them. The matrices
 * are 16-float arrays in the column-major layout of android.opengl.Matrix.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.opengl.Matrix;

public final class MatrixCamera {

	public final class ViewMatrix {

		/**
		 * The setters defined here flag both the view matrix and the camera for rebuilding. Writes
		 * made straight into components do not.
		 */
		public final class ViewVector extends Vector3 {

			@Override
			public final float getX() {
				return this.components[0];
			}

			@Override
			public final float getY() {
				return this.components[1];
			}

			@Override
			public final float getZ() {
				return this.components[2];
			}

			@Override
			public final void setX(float x) {
				this.components[0] = x;
				ViewMatrix.this.dirty = true;
				ViewMatrix.this.outerCamera().dirty = true;
			}

			public final void set(float x, float y, float z) {
				this.components[0] = x;
				this.components[1] = y;
				this.components[2] = z;
				ViewMatrix.this.dirty = true;
				ViewMatrix.this.outerCamera().dirty = true;
			}

			public final void setY(float y) {
				this.components[1] = y;
				ViewMatrix.this.dirty = true;
				ViewMatrix.this.outerCamera().dirty = true;
			}

			/**
			 * x always starts at 0, so eye starts at (0, -10, 0), center at the origin, and up at
			 * (0, 0, 1).
			 */
			public ViewVector(float y, float z) {
				super(0f, y, z);
			}
		}
		public final float[] matrix;
		public boolean dirty;
		public final ViewVector eye;
		public final ViewVector center;
		public final ViewVector up;
		public final ViewUpdater updater;

		final MatrixCamera outerCamera() {
			return MatrixCamera.this;
		}

		public ViewMatrix() {
			this.matrix = new float[16];
			this.dirty = true;
			this.eye = new ViewVector(-10f, 0f);
			this.center = new ViewVector(0f, 0f);
			this.up = new ViewVector(0f, 1f);
			this.updater = new ViewUpdater(this);
		}
	}
	/**
	 * mode 1 selects an orthographic projection and mode 2 a perspective frustum. The half-width
	 * is size * aspect and the half-height is size * heightScale. The defaults give an
	 * orthographic box from -0.5 to 0.5 on x and y, with near -1 and far 1.
	 */
	public final class ProjectionSettings {
		public final float[] matrix;
		public boolean dirty;
		public int mode;
		public float near;
		public float far;
		public float size;
		public float aspect;
		public float heightScale;
		// size/near, the projection's scale for point sprite sizes; set with the matrix.
		public float pointScale;
		public final MatrixCamera camera = MatrixCamera.this;
		public final ProjectionUpdater projectionUpdater;

		public final void setFar(float far) {
			this.far = far;
			this.dirty = true;
			MatrixCamera.this.dirty = true;
		}

		public ProjectionSettings() {
			this.matrix = new float[16];
			this.dirty = true;
			this.mode = 1;
			this.near = -1f;
			this.far = 1f;
			this.size = 0.5f;
			this.aspect = 1f;
			this.heightScale = 1f;
			this.projectionUpdater = new ProjectionUpdater(this, MatrixCamera.this);
		}
	}
	public final ProjectionSettings projection;
	public final ViewMatrix view;
	public final float[] viewProjection;
	public Function0 updater;
	public boolean flipped;
	public boolean dirty;

	public MatrixCamera() {
		super();
		this.dirty = true;
		this.projection = new ProjectionSettings();
		this.view = new ViewMatrix();
		this.viewProjection = new float[16];
		this.updater = new ViewProjectionUpdater();
	}

	/**
	 * Returns the same array on every call. That array is overwritten in place when a dirty part
	 * forces a rebuild.
	 */
	public final float[] getViewProjection() {
		if (this.dirty) {
			this.updater.invoke();
		}
		return this.viewProjection;
	}

	public final class ViewProjectionUpdater extends Lambda implements Function0 {

		@Override
		public final Object invoke() {
			float[] vpMatrix = MatrixCamera.this.viewProjection;
			ProjectionSettings projectionSettings = MatrixCamera.this.projection;
			if (projectionSettings.dirty) {
				projectionSettings.projectionUpdater.invoke();
			}
			float[] pMatrix = projectionSettings.matrix;
			ViewMatrix viewMatrix = MatrixCamera.this.view;
			if (viewMatrix.dirty) {
				viewMatrix.updater.invoke();
			}
			// The product is projection times view, so a point is first moved into view space and
			// then projected.
			Matrix.multiplyMM(vpMatrix, 0, pMatrix, 0, viewMatrix.matrix, 0);
			MatrixCamera.this.dirty = false;
			return Unit.INSTANCE;
		}

		public ViewProjectionUpdater() {
			super(0);
		}
	}
}
