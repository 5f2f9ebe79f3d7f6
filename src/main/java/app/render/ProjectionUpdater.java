/*
 * Rebuilds a camera's projection matrix from its ProjectionSettings. It uses a box of half-width
 * size * aspect and half-height size * heightScale, mirrored vertically when the camera is
 * flipped. The box goes to an orthographic or frustum builder depending on mode, and then
 * pointScale is stored and the dirty flag cleared.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.opengl.Matrix;

public final class ProjectionUpdater extends Lambda implements Function0 {
	public final MatrixCamera.ProjectionSettings settings;
	public final MatrixCamera camera;

	@Override
	public final Object invoke() {
		float left = -this.settings.size * this.settings.aspect;
		float right = this.settings.size * this.settings.aspect;
		float bottom = -this.settings.size * this.settings.heightScale;
		float top = this.settings.size * this.settings.heightScale;
		// Negating bottom and top mirrors the y axis. For example, size 0.5 and heightScale 1 give
		// bottom 0.5 and top -0.5.
		if (this.camera.flipped) {
			bottom *= -1;
			top *= -1;
		}
		// mode 1 selects case 0 (ortho) and mode 2 selects case 1 (frustum). Any other mode leaves
		// the matrix unchanged, but pointScale and dirty are still updated.
		switch (this.settings.mode - 1) {
			case 0: {
				Matrix.orthoM(this.settings.matrix, 0, left, right, bottom, top, this.settings.near, this.settings.far);
				break;
			}
			case 1: {
				Matrix.frustumM(this.settings.matrix, 0, left, right, bottom, top, this.settings.near, this.settings.far);
				break;
			}
		}
		this.settings.pointScale = this.settings.size / this.settings.near;
		this.settings.dirty = false;
		return Unit.INSTANCE;
	}

	public ProjectionUpdater(MatrixCamera.ProjectionSettings settings, MatrixCamera camera) {
		super(0);
		this.settings = settings;
		this.camera = camera;
	}
}
