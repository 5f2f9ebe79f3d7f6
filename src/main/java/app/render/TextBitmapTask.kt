package app.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import java.util.concurrent.Callable

class TextBitmapTask(val text: String, val color: Int, val height: Int, val width: Int, val spacing: Float, val flags: Int?, val shadow: Boolean): Callable<Bitmap?> {
    override fun call(): Bitmap? {

        val outline = GameRenderer.blurMaskFilter
        val paintBox = Bitmap.Config.ARGB_8888
        val row = text.split("\n").toTypedArray()
        // Height is split into rows plus gaps of spacing rows each: 120 px, 2 rows and spacing 0.5
        // give 48 px per row.
        val cellHeight = height / (row.size + (row.size - 1f) * spacing)
        val paint = Paint().apply {
            textSize = cellHeight
            isAntiAlias = false
            textAlign = Paint.Align.CENTER
            typeface = Typeface.SANS_SERIF
        }
        val letterHeight = 0.03f
        val textParams = GameRenderer.TextMeasure.measureTextBounds(row, paint)
        val rowHeight = (cellHeight * spacing).toInt()
        paint.setColor(color)
        val total = GameRenderer.TextMeasure.totalTextHeight(textParams, cellHeight, spacing)
        // Bitmap width is width times height, so width acts as a ratio: width 4 and height 64 give
        // 256 px.
        val targetWidth = width * height
        val view = if(targetWidth == 0 || height == 0){
            null
        } else {
            try {
                Bitmap.createBitmap(targetWidth, height, paintBox)
            } catch (th: Throwable){
                th.printStackTrace()
                null
            }
        }
        return if(view != null) {
            val canvas = Canvas(view)
            var yOffset = height / 2 - total / 2
            val padding = (cellHeight * letterHeight).toInt()

            row.indices.forEach { index ->
                if (shadow) {
                    paint.setColor(Color.BLACK)
                    paint.maskFilter = outline
                    if (flags != null) {
                        paint.flags = paint.flags or flags
                    }
                    canvas.drawText(
                        row[index],
                        (targetWidth / 2).toFloat() + padding,
                        yOffset - textParams[index].top + padding,
                        paint
                    )
                }
                paint.color = color
                paint.maskFilter = null

                // Subtracting the negative top puts the row's top bound at yOffset.
                canvas.drawText(row[index], targetWidth / 2f, yOffset - textParams[index].top, paint)
                yOffset += (textParams[index].height() + rowHeight).toFloat()
            }
            view
        } else null
    }
}
