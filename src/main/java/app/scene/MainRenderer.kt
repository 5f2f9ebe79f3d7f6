package app.scene

import app.render.FrameRateMeter
import app.render.GameRenderer
import app.render.QualityController
import app.render.TextureManager

/** The game's renderer: measures the frame rate with quality steps and supplies the counter icon. */
class MainRenderer(app: MainApplication) : GameRenderer(app) {
    // The scene picks its water program and logs by the quality step.
    private val qualityController = QualityController(app)

    /** The render texture whose first node RotateMatrixAction turns; none until one is set. */
    @JvmField var framebuffer: TextureManager.FramebufferTexture? = null

    override fun getFrameRateMeter(): FrameRateMeter = qualityController

    /** The icon beside the menu and play counters: a star drawn with the text font. */
    fun counterIcon(): TextureManager.Texture =
        TextureManager.getTextTexture(textureManager, "\u2605", textureSize * 2, 0, 60)
}
