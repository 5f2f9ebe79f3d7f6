package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.opengl.Matrix;

public final class ProjectionUpdater extends Lambda implements Function0 {
	public final MatrixCamera.ProjectionSettings params;
	public final MatrixCamera owner;

	@Override
	public final Object invoke() {
		// The half-extents are size × aspect and size × heightScale. Example: size 0.5 and aspect
		// 2 give left -1 and right 1.
		float left = -this.params.size * this.params.aspect;
		float right = this.params.size * this.params.aspect;
		float bottom = -this.params.size * this.params.heightScale;
		float top = this.params.size * this.params.heightScale;
		// Negating the vertical bounds renders the image upside down.
		if (this.owner.flipped) {
			bottom *= -1;
			top *= -1;
		}
		// A result of 0 builds an orthographic matrix and 1 builds a frustum. Any other result
		// leaves the matrix unchanged, but dirty is still cleared.
		switch (this.params.mode - 1) {
			case 0: {
				Matrix.orthoM(this.params.matrix, 0, left, right, bottom, top, this.params.near, this.params.far);
				break;
			}
			case 1: {
				Matrix.frustumM(this.params.matrix, 0, left, right, bottom, top, this.params.near, this.params.far);
				break;
			}
		}
		this.params.pointScale = this.params.size / this.params.near;
		this.params.dirty = false;
		return Unit.INSTANCE;
	}

	public ProjectionUpdater(MatrixCamera.ProjectionSettings settings, MatrixCamera camera) {
		super(0);
		this.params = settings;
		this.owner = camera;
	}
}
