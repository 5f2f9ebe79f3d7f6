/*
 * Rebuilds a ViewMatrix's look-at matrix from its eye, center and up vectors with
 * Matrix.setLookAtM, then clears only the view's dirty flag. ViewProjectionUpdater clears the
 * camera's own flag after multiplying.
 */
package app.render;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import android.opengl.Matrix;

public final class ViewUpdater extends Lambda implements Function0 {
	public final MatrixCamera.ViewMatrix viewMatrix;

	@Override
	public final Object invoke() {
		MatrixCamera.ViewMatrix view = this.viewMatrix;
		Matrix.setLookAtM(view.matrix, 0, view.eye.components[0],
				view.eye.components[1], view.eye.components[2],
				view.center.components[0], view.center.components[1],
				view.center.components[2], view.up.components[0],
				view.up.components[1], view.up.components[2]);
		this.viewMatrix.dirty = false;
		return Unit.INSTANCE;
	}

	public ViewUpdater(MatrixCamera.ViewMatrix viewMatrix) {
		super(0);
		this.viewMatrix = viewMatrix;
	}
}
