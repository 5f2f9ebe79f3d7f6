package app.render

class IndexedMesh(points: FloatArray, uvs: FloatArray) {
	var positions: Array<FloatArray> = arrayOf()

	var normals: Array<FloatArray> = arrayOf()

	var texCoords: Array<FloatArray> = arrayOf()

	lateinit var indexes: IntArray

	init {
		// triangleCount counts only triangles complete in both arrays: 20 point floats and 18 uv floats give
		// 2.
		val triangleCount = minOf(points.size / 9, uvs.size / 9)

		indexes = IntArray(9 * triangleCount)

		// points and uvs split into rows of 3 floats; the indexes below step one row per vertex
		positions = points.asList().chunked(3).map { it.toFloatArray() }.toTypedArray()

		normals = uvs.asList().chunked(3).map { it.toFloatArray() }.toTypedArray()
		var point = 0
		var uv = 0
		var i = 0
		while (i < triangleCount) {
			var j = i * 9
			indexes[j++] = point++
			indexes[j++] = point++
			indexes[j++] = point++
			indexes[j++] = uv++
			indexes[j++] = uv++
			indexes[j++] = uv++
			++i
		}
	}
}
