/*
 * Builds a settings overlay out of scene nodes: an outer back frame, an inner overlay frame, a
 * stack of setting rows, a close button and a version label. Each SettingsItem adds itself to
 * items when it is constructed. During updateMatrix, each row takes its vertical slot from the
 * heights of the rows added before it, and each row's child nodes size themselves from the row.
 * Construction order therefore sets the row order: the volume row, then the music row, then the
 * control-type selector built in the final init block. Touches reach the rows through
 * containsPoint overrides, which change the stream volume, the music volume or the stored control
 * type and then lay the row out again.
 */
package app.render

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import asd.kids_games.zigzag_many_levels.R

class SettingsScreen(screens: ScreenManager) : RenderScene(screens) {


    /**
     * Rows in construction order. The index of a row here decides where it sits vertically. This
     * list must be initialised before any SettingsItem is built, because each SettingsItem adds
     * itself in its init.
     */
    var items = ArrayList<SettingsItem>()
    /**
     * This texture is shared by every ControlTypeIcon. Each icon switches to it while its control
     * type matches the current one.
     */
    var selectedIcon = TextureManager.getResourceTexture(
        screens.renderer.textureManager,
        R.drawable.on,
        0,
        0,
        62
    )


    val backFrame = BackFrame()
    val versionLabel = VersionLabel()
    /**
     * Base class for one row of the overlay. Construction attaches the row, gives it its texture
     * and appends it to items, so the order in which rows are created is the order in which they
     * are stacked.
     */
    abstract inner class SettingsItem(renderer: GameRenderer, texture: TextureManager.Texture) :
        SceneNode(renderer) {

        init {
            attach()
            addTextureLayer(texture, true)
            items.add(this)
        }

        var heightRatio = 0.15f

        override fun updateMatrix() {
            // The row height is heightRatio of the overlay height, capped at an equal share.
            // Example: with overlay sizeY 0.7, ratio 0.15 and 3 items, min(0.105, 0.233) = 0.105.
            // items is never empty here because this item is in it.
            sizeY = Math.min(
                heightRatio * overlayFrame.sizeY,
                overlayFrame.sizeY / items.size
            )
            // The stack starts 0.45 of the overlay height above or below the overlay centre. Each
            // row is placed by its centre, and then the full heights of all earlier rows are
            // added. Example: overlay posY 0.5 and sizeY 0.7 give 0.185. A first row of height
            // 0.105 lands at 0.2375, and the next row starts from 0.29. A collapsed row of height
            // 0 takes no space.
            posY =
                overlayFrame.posY - overlayFrame.sizeY * 0.45f + sizeY / 2
            for (item in items) {
                if (item === this) break
                posY += item.sizeY
            }
            posX = overlayFrame.posX

            sizeX = overlayFrame.sizeX * 0.98f

            super.updateMatrix()
        }
    }



    /**
     * Outer backdrop. When getScaleY is above 1 it is a tall 0.5 by 1.0 panel centred at 0.5.
     * Otherwise it is a wide 1.0 by 0.5 panel centred at posY 0.4. Labels, options, sliders, the
     * close button and the version label all size themselves from it.
     */
    inner class BackFrame : SceneNode(screens.renderer) {
        init {
            addTexture(screens.rates)
        }
        override fun updateMatrix() {
            if (screens.renderer.getScaleY() > 1f) {
                posX = 0.5f
                posY = 0.5f
                sizeX = 0.5f
                sizeY = 1.0f

            }else{
                posX = 0.5f
                posY = 0.4f
                sizeX= 1.0f
                sizeY = 0.5f
            }

            super.updateMatrix()
        }

    }
    val overlayFrame = FrameOverlay()
    val closeButton = CloseButton()
    /**
     * Inner frame with the same centre as the back frame but smaller in both layouts. Every row's
     * width, centre X and stacking origin come from this frame.
     */
    inner class FrameOverlay : SceneNode(screens.renderer) {
        init {
            addTexture(
                TextureManager.getResourceTexture(
                    renderer.textureManager,
                    R.drawable.frame1,
                    0,
                    0,
                    62
                )
            )
        }

        override fun updateMatrix() {

            if (screens.renderer.getScaleY() > 1f) {
                posX = 0.5f
                posY = 0.5f
                sizeX = 0.45f
                sizeY = 0.7f

            }else{
                posX = 0.5f
                posY = 0.4f
                sizeX= 0.9f
                sizeY = 0.35f
            }
            super.updateMatrix()
        }

    }


    /**
     * Row that logs a click to analytics and then asks the app to set the wallpaper.
     */
    inner class WallpaperButton : SettingsItem(
        screens.renderer, TextureManager.getTextTexture(
            screens.renderer.textureManager,
            screens.renderer.app.getString(
                R.string.wallpaper
            ), 0, 0, 62
        )
    ) {
        override fun onTouched() {

            screens.app.analytics.logMessage("Button_click", "SetWallpaperButton")

            screens.app.setWallpaper()

        }
    }

    /**
     * Row that opens the privacy page through a VIEW intent. If app.activity is null, the safe
     * call means a touch does nothing.
     */
    inner class PrivacyButton : SettingsItem(
        screens.renderer, TextureManager.getTextTexture(
            screens.renderer.textureManager,
            screens.renderer.app.getString(R.string.privacy), 0, 0, 62
        )
    ) {
        val intent = Intent("android.intent.action.VIEW", Uri.parse("http://studio.example/privacy.html"))

        init{
            println("privacy policy=" + "http://studio.example/privacy.html")
        }

        override fun onTouched() {
            screens.renderer.app.activity?.startActivity(intent)
        }
    }

    /**
     * Row that lists the control types side by side with on/off icons. The options and icons lists
     * are filled in parallel by the screen's init block, so entries at the same index share a
     * control type and a sub-row.
     */
    inner class ControlTypeSelector : SettingsItem(screens.renderer, TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.levels_separator, 0, 0, 62)) {
        val controlTypeLabel = ControlTypeLabel()
        var options = ArrayList<ControlTypeOption>()
        var icons = ArrayList<ControlTypeIcon>()
        var offIcon = TextureManager.getResourceTexture(
            screens.renderer.textureManager, R.drawable.off, 0, 0, 62)

        /**
         * Caption for the left column. It is centred at 0.5 minus a quarter of the back frame
         * width and is as tall as the whole selector. Example: a back frame width of 0.5 puts it
         * at 0.375 with width 0.15.
         */
        inner class ControlTypeLabel : SceneNode(screens.renderer) {
            init {
                val texture = TextureManager.getTextTexture(
                    screens.renderer.textureManager, renderer.app.getString(R.string.controlType), 0, 0, 62)
                addTextureLayer(texture, true)
            }

            override fun updateMatrix() {
                sizeX = backFrame.sizeX * 0.3f
                posX = 0.5f - backFrame.sizeX * 0.25f
                sizeY = this@ControlTypeSelector.sizeY
                posY = this@ControlTypeSelector.posY
                super.updateMatrix()
            }
        }


    /**
     * One selectable text entry in the right column, paired with the control type it stands for.
     */
    inner class ControlTypeOption(text: String, var controlType: InputMode) : SceneNode(screens.renderer) {

        init {
            val label = TextureManager.getTextTexture(screens.renderer.textureManager, text, 0, 0, 62)
            addTextureLayer(label, true)
        }

        override fun updateMatrix() {

                sizeX = backFrame.sizeX * 0.3f
                posX = backFrame.sizeX*0.25f + 0.5f

                // The selector height is split evenly among the options, and the option's index in
                // options picks its slot. Example: selector sizeY 0.21 with 3 options gives slots
                // of 0.07, and index 1 is centred exactly on the selector posY.
                sizeY =  this@ControlTypeSelector.sizeY / options.size
                posY =  this@ControlTypeSelector.posY - this@ControlTypeSelector.sizeY / 2 + sizeY / 2 + sizeY * options.indexOf(this)

                super.updateMatrix()

        }
    }

        /**
         * Marker in the centre column. On each layout it swaps its first layer between
         * selectedIcon and offIcon, so it only shows the current choice after updateMatrix runs.
         */
        inner class ControlTypeIcon(var controlType: InputMode) : SceneNode(screens.renderer) {

            init {
                addTextureLayer(offIcon, true)
            }

            override fun updateMatrix() {

               if (this.controlType ==  screens.app.controlType) {
                   this.layers[0].texture = selectedIcon
               }else{
                   this.layers[0].texture = offIcon
               }

                sizeX = backFrame.sizeX * 0.15f
                posX = .5f

                sizeY = this@ControlTypeSelector.sizeY / options.size
                // This uses the same slot arithmetic as the options, so icon i lines up with
                // option i. That holds only while both lists have the same length.
                posY = this@ControlTypeSelector.posY - this@ControlTypeSelector.sizeY / 2 + sizeY / 2 + sizeY * icons.indexOf(this)

                super.updateMatrix()

            }

        }

        /**
         * Each option adds 0.1 to the row's height ratio, and the base method still caps the row
         * at an equal share of the overlay. Example: 3 options with an overlay height of 0.7 give
         * min(0.21, 0.233) = 0.21. The ratio must be set before super.updateMatrix, and the
         * children must be laid out after it, because they read the row's new size and position.
         */
        override fun updateMatrix() {
            heightRatio = 0.1f * options.size
            super.updateMatrix()

            controlTypeLabel.updateMatrix()

            for (option in options) {
                option.updateMatrix()
            }

            for (icon in icons) {
                icon.updateMatrix()
            }


        }
        /**
         * Hit testing doubles as selection here. An option or icon under the point becomes the
         * app's control type, its name is stored under "controlType", and the row is laid out
         * again so the icons switch. The return value is still just the base test on the row
         * itself.
         */
        override fun containsPoint(x: Float, y: Float): Boolean {
            val isPressed = super.containsPoint(x, y)
            for (option in options) {
                if (option.containsPoint(x, y)) {
                    screens.app.controlType = option.controlType

                    screens.renderer.app.storage.putValue("controlType", option.controlType.name)

                    updateMatrix()
                }
            }
            for (icon in icons) {
                if (icon.containsPoint(x, y)) {
                    screens.app.controlType = icon.controlType

                    screens.renderer.app.storage.putValue("controlType", icon.controlType.name)

                    updateMatrix()
                }
            }
            return isPressed
        }

        /**
         * Empty overrides: whatever the base layer collection and touch handling would do for this
         * row is skipped, and selection happens in containsPoint instead.
         */
        override fun collectLayers() {}

        override fun onTouched() {}
    }

    /**
     * Row that shows and sets the system music-stream volume as a bar with a filled part.
     */
    inner class VolumeSlider : SettingsItem(screens.renderer, TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.levels_separator, 0, 0, 62)) {
        inner class VolumeLabel : SceneNode(screens.renderer) {
            init {
                val texture = TextureManager.getTextTexture(screens.renderer.textureManager, renderer.app.getString(R.string.volume), 0, 0, 62)
                addTextureLayer(texture, true)
            }

            override fun updateMatrix() {
                sizeX = backFrame.sizeX * 0.3f
                posX = 0.5f - backFrame.sizeX * 0.25f
                sizeY = this@VolumeSlider.sizeY
                posY = this@VolumeSlider.posY
                super.updateMatrix()
            }
        }

        inner class VolumeBackground : SceneNode(screens.renderer) {
            init {
                addTexture(TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.button_0_fon, 0, 0, 62))
            }

            override fun updateMatrix() {
                // The track is centred to the right of the middle at 0.5 plus 0.2 of the back
                // frame width. It is a third of the row's height.
                sizeX = backFrame.sizeX * 0.45f
                posX =  0.5f + backFrame.sizeX * 0.2f
                sizeY = this@VolumeSlider.sizeY / 3
                posY = this@VolumeSlider.posY
                super.updateMatrix()
            }
        }

        inner class VolumeKnob : SceneNode(screens.renderer) {
            init {
                addTexture(TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.button_0_fon, 0, 0, 62))
                layers[0].setColor(floatArrayOf(0f, 1f, 0f, 1.0f))
            }

            /**
             * The knob reads the music stream's current and maximum volume on every layout and
             * caches their ratio in volumeLevel. The fill is left-aligned to the track: its width
             * scales with the level and its centre moves left by half the unfilled part. Example:
             * a track at 0.6 with width 0.4 and level 0.5 gives a fill of width 0.2 centred at
             * 0.5, which shares the track's left edge at 0.4.
             */
            override fun updateMatrix() {
                val audioManager = renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                sizeX = volumeBackground.sizeX * volumeLevel
                posX = volumeBackground.posX - volumeBackground.sizeX * (1.0f - volumeLevel) * 0.5f
                sizeY = this@VolumeSlider.sizeY / 3
                posY = this@VolumeSlider.posY
                super.updateMatrix()
            }
        }

        /**
         * Last volume ratio seen by the knob, from 0 to 1. The screen's onShow logs it and the
         * music row uses it as a cap.
         */
        var volumeLevel: Float=0F
        var volumeLabel = VolumeLabel()
        var volumeBackground = VolumeBackground()
        var volumeKnob = VolumeKnob()
        /**
         * Re-lays out the row whenever the stream volume no longer matches the cached ratio, so a
         * volume change made outside this screen shows up on the next collection.
         */
        override fun collectLayers() {
            val audioManager = renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) != volumeLevel) updateMatrix()
        }

        override fun updateMatrix() {
            super.updateMatrix()

            volumeLabel.updateMatrix()
            volumeBackground.updateMatrix()
            volumeKnob.updateMatrix()
        }

        /**
         * A press that lands on the row within two track heights of the track's centre line sets
         * the volume from X. The offset from the track centre is divided by the track width and
         * shifted by 0.5, then clamped to 0..1. Example: track 0.6/0.4 with x = 0.7 gives 0.75.
         * With a maximum of 15 this becomes 11.25, which is truncated to 11. Flags 0 pass no extra
         * options to setStreamVolume.
         */
        override fun containsPoint(x: Float, y: Float): Boolean {
            val isPressed = super.containsPoint(x, y)

            if (isPressed && Math.abs(y - volumeBackground.posY) < volumeBackground.sizeY * 2) {
                val level = Math.min(1.0f, Math.max(0.0f, (x - volumeBackground.posX) / volumeBackground.sizeX + 0.5f))

                val audioManager = volumeKnob.renderer.app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (level * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt(), 0)
                volumeKnob.updateMatrix()
            }
            return isPressed
        }

        override fun onTouched() {}
    }

    /**
     * Music-volume row. Its updateMatrix pins its height to 0, so it takes no space in the stack.
     * Every child checks for that zero height and then skips both layout and layer collection.
     */
    inner class MusicSlider : SettingsItem(screens.renderer, TextureManager.getResourceTexture(screens.renderer.textureManager, R.drawable.levels_separator, 0, 0, 62)) {
        inner class MusicLabel : SceneNode(screens.renderer) {
            init {
                val texture = TextureManager.getTextTexture(screens.renderer.textureManager, renderer.app.getString(R.string.music), 0, 0, 62)
                addTextureLayer(texture, true)
            }

            override fun collectLayers() {
                if (this@MusicSlider.sizeY == 0f) return
                super.collectLayers()
            }

            override fun updateMatrix() {
                if (this@MusicSlider.sizeY == 0f) return
                sizeX = backFrame.sizeX * 0.3f
                posX =  0.5f - backFrame.sizeX * 0.25f
                sizeY = this@MusicSlider.sizeY
                posY = this@MusicSlider.posY
                super.updateMatrix()
            }
        }

        inner class MusicBackground : SceneNode(screens.renderer) {
            init {
                addTextureLayer(
                    TextureManager.getResourceTexture(
                        screens.renderer.textureManager,
                        R.drawable.button_0_fon,
                        0,
                        0,
                        62
                    ), false
                )
            }

            override fun collectLayers() {
                if (this@MusicSlider.sizeY == 0f) return
                super.collectLayers()
            }

            override fun updateMatrix() {
                if (this@MusicSlider.sizeY == 0f) return
                sizeX = backFrame.sizeX * 0.45f
                posX = 0.5f + backFrame.sizeX * 0.2f
                sizeY = this@MusicSlider.sizeY / 3
                posY =this@MusicSlider.posY
                super.updateMatrix()
            }
        }

        inner class MusicKnob : SceneNode(screens.renderer) {
            init {
                addTexture(
                    TextureManager.getResourceTexture(
                        screens.renderer.textureManager,
                        R.drawable.button_0_fon,
                        0,
                        0,
                        62
                    )
                )
                layers[0].setColor(floatArrayOf(0f, 1f, 0f, 1.0f))
                this@MusicSlider.musicLevel = screens.renderer.app.getMusic().musicVolume
            }

            override fun collectLayers() {
                if (this@MusicSlider.sizeY == 0f) return
                super.collectLayers()
            }

            /**
             * Reads the music volume again on each layout. When that value is null, the knob keeps
             * its earlier geometry and only the base update runs.
             */
            override fun updateMatrix() {
                if (this@MusicSlider.sizeY == 0f) return
                val music = screens.renderer.app.getMusic()
                this@MusicSlider.musicLevel = music.musicVolume
                if (this@MusicSlider.musicLevel != null) {
                    val musicLevel = this@MusicSlider.musicLevel!!
                    sizeX = musicBackground.sizeX * musicLevel
                    posX = musicBackground.posX - musicBackground.sizeX * (1.0f - musicLevel) * 0.5f
                    sizeY = this@MusicSlider.sizeY / 3
                    posY = this@MusicSlider.posY
                }
                super.updateMatrix()
            }
        }

        /**
         * Must stay declared above the init block, because MusicKnob's constructor writes this
         * field there. A later null initialiser would overwrite that value.
         */
        var musicLevel: Float? = null
        var musicBackground: MusicBackground
        var musicKnob: MusicKnob
        override fun collectLayers() {}

        override fun updateMatrix() {
            // the music row is kept collapsed
            sizeY = 0f
        }

        /**
         * The level taken from X is capped by the current stream-volume ratio rather than by 1.
         * Example: a volume of 0.6 with a touch that maps to 0.8 stores 0.6. If the stream volume
         * is 0, the music volume is set to 0 whatever the touch.
         */
        override fun containsPoint(x: Float, y: Float): Boolean {
            val isPressed = super.containsPoint(x, y)

            if (isPressed && Math.abs(y - musicBackground.posY) < musicBackground.sizeY * 2) {
                musicLevel = Math.min(volumeSlider.volumeLevel, Math.max(0.0f, (x - musicBackground.posX) / musicBackground.sizeX + 0.5f))
                if (volumeSlider.volumeLevel > 0) {
                    screens.renderer.app.getMusic().setMusicVolume(musicLevel!!)
                } else {
                    screens.renderer.app.getMusic().setMusicVolume(0F)
                }
                musicKnob.updateMatrix()
            }
            return isPressed
        }

        /**
         * The label is created without keeping a reference. The background must exist before the
         * knob, because the knob's layout reads it.
         */
        init {
            MusicLabel()
            musicBackground = MusicBackground()
            musicKnob = MusicKnob()
            activeNodes.add(this)
        }
    }


    /**
     * Returns the screen manager to the menu. The close button calls this directly.
     */
    override fun onHide() {
        screens.activeState = screens.menu
    }

    /**
     * Logs a trace message through analytics on every draw of this screen.
     */
    override fun onDraw() {
        screens.renderer.app.analytics.print("TMP", "nextFragment= Settings")
    }

    /**
     * Logs the current settings. Volumes are rounded down to multiples of 5 percent: a volume of
     * 0.47 gives 20 × 0.47 = 9.4, which becomes 9 and is logged as 45. The music volume is logged
     * only when a music player exists and a music level has been read.
     */
    override fun onShow() {

        screens.app.controlType?.let {
            screens.renderer.app.analytics
                .logMessage("controlType", it.name)
        }
        screens.renderer.app.analytics.logMessage("volume", ((20 * volumeSlider.volumeLevel).toInt() * 5).toString())

        if (screens.renderer.app.musicPlayer != null) {
            musicSlider.musicLevel?.let {
                screens.renderer.app.analytics.logMessage("musicVolume", ((20 * it).toInt() * 5).toString())
            }
        }
    }

    /**
     * Stays null unless the app provides at least one control type. It is built after both
     * sliders, so it is always the last row in items.
     */
    var controlTypeSelector : ControlTypeSelector? = null
    val volumeSlider = VolumeSlider()
    val musicSlider = MusicSlider()

    /**
     * Text button centred horizontally at 0.42 of the back frame height from its centre, sized as
     * half the width and 0.15 of the height of the back frame. Its text layer is drawn at 0.8
     * scale.
     */
    inner class CloseButton : SceneNode(screens.renderer) {
        override fun updateMatrix() {
            if (screens.renderer.getScaleY() > 1f) {

                this@CloseButton.sizeX = backFrame.sizeX * 0.5f
                this@CloseButton.sizeY = backFrame.sizeY * 0.15f
                this@CloseButton.posX = 0.5f
                this@CloseButton.posY =   backFrame.posY + 0.42f * backFrame.sizeY
                super.updateMatrix()
            }else{


                this@CloseButton.sizeX = backFrame.sizeX * 0.5f
                this@CloseButton.sizeY = backFrame.sizeY * 0.15f
                this@CloseButton.posX = 0.5f
                this@CloseButton.posY =   backFrame.posY + backFrame.sizeY * 0.42f
                super.updateMatrix()
            }
        }

        init {
            attach()
            addTextureLayer(TextureManager.getTextTexture(renderer.textureManager, renderer.app.getString(R.string.Close), renderer.textureSize * 2, 0, 60), true)
            layers.last().scale = .8f
        }

        override fun onTouched() {
            onHide()
        }
    }



    /**
     * Yellow text showing the localised version label followed by the package's versionName. Any
     * Throwable from the package lookup is printed and leaves the label without version text.
     */
    inner class VersionLabel : SceneNode(screens.renderer) {
        override fun updateMatrix() {
            if (screens.renderer.getScaleY() > 1f) {
                sizeX = 0.25f
                sizeY = 0.1f

                posX = 0.5f
                posY =   0.07f
                super.updateMatrix()
            }else{
                sizeX = 0.5f
                sizeY = 0.07f

                posX = 0.5f
                // In the wide layout the label sits on the back frame's lower edge. Example: back
                // frame posY 0.4 and sizeY 0.5 give 0.4 − 0.25 + 0.035 = 0.185.
                posY =  backFrame.posY - backFrame.sizeY/2 + 0.07f/2
                super.updateMatrix()
            }
        }

        init {
            var version: String
            try {
                val stringBuilder = StringBuilder()
                stringBuilder.append(renderer.app.getString(R.string.version))
                stringBuilder.append(":  ")
                stringBuilder.append(renderer.app.getPackageManager().getPackageInfo(renderer.app.getPackageName(), 0).versionName)
                version = stringBuilder.toString()
            } catch (e: Throwable) {
                e.printStackTrace()
                version = ""
            }
            addTextureLayer(TextureManager.getTextTexture(renderer.textureManager, version, 0, 0, 62), true)

            layers.last().setColor(floatArrayOf(1f, 1f, 0f, 1f))
        }
    }

    /**
     * This block runs after every property initialiser above it, including both sliders, so the
     * selector row is stacked after them. A null or empty map leaves controlTypeSelector null and
     * adds no row.
     */
    init {
        val controlTypes = screens.app.controlTypes
        if (controlTypes != null) {
            // loop through all items in the hashmap
            for ((key, value) in controlTypes) {
                // create the selector if it is still null
                 controlTypeSelector = controlTypeSelector ?: ControlTypeSelector()
                // add the current control type to the selector list
                controlTypeSelector?.options?.add(controlTypeSelector!!.ControlTypeOption(key, value))
                controlTypeSelector?.icons?.add(controlTypeSelector!!.ControlTypeIcon(value))
            }
        }
    }

}
