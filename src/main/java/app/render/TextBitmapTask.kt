/*
 * Draws a piece of text into a new ARGB_8888 bitmap as a Callable, so it can run on an executor.
 * The text is split on newlines, each row is centered horizontally, and the whole block is
 * centered vertically with gaps between rows. When `shadow` is set, a blurred black copy is drawn
 * first, offset down and right. Returns null when the width or height is zero or the bitmap cannot
 * be created.
 */
package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import java.util.concurrent.Callable

class TextBitmapTask(val text: String, val color: Int, val height: Int, val widthRatio: Int, val spacing: Float, val flags: Int?, val shadow: Boolean): Callable<Bitmap?> {
    override fun call(): Bitmap? {

        val shadowBlur = GameRenderer.blurMaskFilter
        val config = Bitmap.Config.ARGB_8888
        val rows = text.split("\n").toTypedArray()
        // Height is split into rows plus gaps of spacing rows each: 120 px, 2 rows and spacing 0.5
        // give 48 px per rows.
        val cellHeight = height / (rows.size + (rows.size - 1f) * spacing)
        val paint = Paint().apply {
            textSize = cellHeight
            isAntiAlias = false
            textAlign = Paint.Align.CENTER
            typeface = Typeface.SANS_SERIF
        }
        // The shadow offset is 3% of the row text size, truncated to whole pixels: a 48 px size
        // gives 1 px.
        val shadowOffsetRatio = 0.03f
        val bounds = GameRenderer.TextMeasure.measureTextBounds(rows, paint)
        // The gap between rows in whole pixels: 48 px with spacing 0.5 gives 24.
        val rowHeight = (cellHeight * spacing).toInt()
        paint.setColor(color)
        val total = GameRenderer.TextMeasure.totalTextHeight(bounds, cellHeight, spacing)
        // Bitmap width is widthRatio times height, so widthRatio acts as a ratio: widthRatio 4 and height 64 give
        // 256 px.
        val targetWidth = widthRatio * height
        val bitmap = if(targetWidth == 0 || height == 0){
            null
        } else {
            // Catching Throwable also catches allocation errors, so a failed allocation returns
            // null instead of crashing.
            try {
                Bitmap.createBitmap(targetWidth, height, config)
            } catch (th: Throwable){
                th.printStackTrace()
                null
            }
        }
        return if(bitmap != null) {
            val canvas = Canvas(bitmap)
            // Starts so that a block of the total height sits centered in the bitmap.
            var yOffset = height / 2 - total / 2
            val shadowOffset = (cellHeight * shadowOffsetRatio).toInt()

            rows.indices.forEach { index ->
                if (shadow) {
                    paint.setColor(Color.BLACK)
                    paint.maskFilter = shadowBlur
                    if (flags != null) {
                        // The flags stay set on the shared paint, so they also apply to the main
                        // text and to later rows.
                        paint.flags = paint.flags or flags
                    }
                    canvas.drawText(
                        rows[index],
                        (targetWidth / 2).toFloat() + shadowOffset,
                        yOffset - bounds[index].top + shadowOffset,
                        paint
                    )
                }
                // Resets the color and mask filter that the shadow pass changed.
                paint.color = color
                paint.maskFilter = null

                // Subtracting the negative top puts the rows's top bound at yOffset.
                canvas.drawText(rows[index], targetWidth / 2f, yOffset - bounds[index].top, paint)
                // Moves down by this row's bound height plus the row gap.
                yOffset += (bounds[index].height() + rowHeight).toFloat()
            }
            bitmap
        } else null
    }
}
