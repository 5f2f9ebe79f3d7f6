/*
 * Keeps rows of nodes keyed by row index along the camera's y axis and draws them each frame.
 * onDrawStep drops rows outside the window that runs from the eye's y minus backRange to the eye's
 * y plus currentDepth. It then asks each RowLayer in modelBatches to createLine for rows that
 * entered the window, and finally updates and draws. A new app.levelState clears all rows and
 * layers and calls onReset first.
 */
package app.render

import android.opengl.GLES20
import android.util.SparseArray
import enums.LevelPhase
import java.util.Random

abstract class BatchRenderer(@JvmField val renderer: GameRenderer) : BaseRenderer() {

	abstract fun onTick(elapsedNs: Long)

	abstract fun onUpdate()

	/**
	 * Each layer draws its own stored rows first. The shared batches follow, from the highest row
	 * key down, with each row's nodes drawn last-added first.
	 */
	open fun drawLines() {
		val camera = viewProjection
		modelBatches.forEach { batch ->
			batch.beforeDraw(camera)
		}
		if (batches.size() > 0) {
			for (a in batches.size() - 1 downTo 0) {
				var batch = batches.valueAt(a)
				for (b in batch.size - 1 downTo 0) {
					val item = batch[b]
					// The Program attribute comes from addLine, which sets it only when getProgram
					// returned non-null; a row without one is not drawn, as in beforeDraw.
					val program = item.getAttribute(Node.Attribute.Program) as ShaderProgram?
					program?.draw(item, camera)
				}
			}
		}
	}

	abstract fun onRowRemoved()

	abstract fun onReset()

	abstract fun onRowAdded()

	/**
	 * The previous window firstVisibleIndex..lastVisibleIndex is compared with the new one. For
	 * example, an old window of 10..20 and a new one of 11..22 remove row 10 and create rows 21
	 * and 22.
	 */
	override fun onDrawStep(frameCount: Int, frameMs: Long, elapsedNs: Long) {
		frameCount.also { frame = it }
		GLES20.glEnable(GLES20.GL_CULL_FACE)
		if (currentScene != renderer.app.levelState) {
			currentScene = renderer.app.levelState
			batches.clear()
			modelBatches.forEach {
				it.clear()
			}
			// 0..-1 is an empty window, so every row in the new window gets built.
			firstVisibleIndex = 0
			lastVisibleIndex = -1
			onReset()
		}
		currentScene?.run {
			onFrame(frameMs)
			val stateIndex = LevelPhase.ordinal(state)
			// Phases with ordinal 3 or 4 raise alpha by the frame time in seconds, so 16,000,000
			// ns adds 0.016.
			if (stateIndex == 3 || stateIndex == 4) {
				alpha += elapsedNs / 1000000000f
			}
			currentScene?.owner?.let { owner ->
				offsetX = owner.x
				offsetY = owner.y
				zOffset = owner.point.components[2]
			}
		}
		onUpdate()
		// A minDepth of 10, a maxDepth of 30 and a speed of 0.5 give a depth of 20.
		currentDepth =
			(maxDepth - minDepth) * renderer.getFrameRateMeter().speed + minDepth
		val startIndex = (viewProjection.view.eye.components[1] - backRange).toInt()
		val endIndex = (viewProjection.view.eye.components[1] + this.currentDepth).toInt()
		// onRowRemoved runs once for each dropped row. An exception stops the remaining removals
		// and is only logged.
		try {
			for (i in firstVisibleIndex..lastVisibleIndex) {
				if (i > endIndex || i < startIndex) {
					onRowRemoved()
					batches.remove(i)
					modelBatches.forEach {
						it.removeAt(i)
					}
				}
			}
		} catch (e: Exception) {
			renderer.app.analytics.logError(null, e)
		}
		if (startIndex <= endIndex) {
			for (rowIndex in startIndex..endIndex) {
				if (rowIndex < firstVisibleIndex || rowIndex > lastVisibleIndex) {
					modelBatches.forEach {
						try {
							it.createLine(rowIndex)
						} catch (e: Throwable) {
							renderer.app.analytics.logError("createLine in $it", e)
						}
					}
					onRowAdded()
				}
			}
		}
		modelBatches.forEach {
			try {
				it.update()
			} catch (e: Throwable) {
				renderer.app.analytics.logError("update in $it", e)
			}
		}
		drawLines()
		firstVisibleIndex = startIndex
		lastVisibleIndex = endIndex
		onTick(elapsedNs)
	}

	open var currentDepth = 0f
	open var currentScene: BaseLevel? = null
	open var offsetX = 0f
	open var offsetY = 0f
	open var zOffset = 0f
	open var frame = 0
	open var minDepth = 0f
	open var maxDepth = 0f
	open var random = Random()
	open var backRange = 6f
	open var firstVisibleIndex = 0
	open var lastVisibleIndex = -1
	open var batches = SparseArray<ArrayList<Node>>()

	/**
	 * Registers itself in the renderer's modelBatches when constructed, so construction order sets
	 * the order of createLine, update and drawing.
	 */
	abstract class RowLayer(val batchRenderer: BatchRenderer) {
		init {
			batchRenderer.modelBatches.add(this)
		}

		/** The program the layer draws with; layers override this or program(). */
		open fun getProgram(): ShaderProgram? = program()
		open fun program(): ShaderProgram? = null
		open fun beforeDraw(camera: MatrixCamera) {
			// Back-face culling is switched off for the whole set when the first row's node shows
			// back faces, and is switched back on afterwards.
			if (opaqueLines.size() > 0) {
				if (opaqueLines.valueAt(0).model.showBackFaces) {
					GLES20.glDisable(GLES20.GL_CULL_FACE)
				}
				val program = getProgram()
				if (program != null) {
					for (a in 0 until opaqueLines.size()) {
						val item = opaqueLines.valueAt(a)
						program.draw(item, camera)
					}
				}
				if (opaqueLines.valueAt(0).model.showBackFaces) {
					GLES20.glEnable(GLES20.GL_CULL_FACE)
				}
			}
			if (noTransparentArrays.size() > 0) {
				val firstItems = noTransparentArrays.valueAt(0)
				// If the first row's list is empty, no row in noTransparentArrays is drawn this
				// frame.
				if (firstItems.isNotEmpty()) {
					if (firstItems[0].model.showBackFaces) {
						GLES20.glDisable(GLES20.GL_CULL_FACE)
					}
					val program = getProgram()
					if (program != null) {
						for (a in 0 until noTransparentArrays.size()) {
							val items = noTransparentArrays.valueAt(a)
							for (b in 0 until items.size) {
								val item = items[b]
								program.draw(item, camera)
							}
						}
					}
					if (firstItems[0].model.showBackFaces) {
						GLES20.glEnable(GLES20.GL_CULL_FACE)
					}
				}
			}
		}

		open fun update() {}
		abstract fun createLine(rowIndex: Int)
		var opaqueLines = SparseArray<Node>()
		// Holds one node per row; a second put for the same row replaces the first.
		fun putOpaqueLine(rowIndex: Int, node: Node) {
			this.opaqueLines.put(rowIndex, node)
		}

		/** Keeps the node in this layer's row store, like putOpaqueLine. */
		fun addNode(rowIndex: Int, node: Node) = putOpaqueLine(rowIndex, node)

		// Nodes given here go into the renderer's shared batches, which onDrawStep drops when the
		// row leaves the window.
		fun addLine(rowIndex: Int, line: Node) {
			var items = batchRenderer.batches[rowIndex]
			if (items == null) {
				items = ArrayList()
				batchRenderer.batches.put(rowIndex, items)
			}
			items.add(line)
			val program = getProgram()
			if (program != null) {
				line.setAttribute(Node.Attribute.Program, program)
			}
		}

		// Only the layer's own stores are emptied here; onDrawStep clears the shared batches
		// itself.
		open fun clear() {
			opaqueLines.clear()
			noTransparentArrays.clear()
		}

		var noTransparentArrays = SparseArray<ArrayList<Node>>()
		open fun removeAt(rowIndex: Int) {
			opaqueLines.remove(rowIndex)
			noTransparentArrays.remove(rowIndex)
		}

		override fun toString(): String {
			val sb = StringBuilder()
			sb.append("SameModelsByOne.")
			val program = getProgram()
			if (program != null) {
				sb.run {
					append("\nprogram=")
					append(program.tag)
				}
			}
			if (opaqueLines.size() > 0) {
				val item = opaqueLines.valueAt(0)
				sb.run {
					append("\nnoTransparent=")
					append(item.toString())
				}
			}
			return sb.toString()
		}
	}

	var modelBatches = ArrayList<RowLayer>()
}
