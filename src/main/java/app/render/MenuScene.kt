/*
 * Runs the game's main menu: a pulsing start button, a settings button, a win popup, a horizontal
 * level picker and, once records is non-null, a records table with a name field and an on-screen
 * keyboard. Every frame the scene steps the nested nodes: the table and keys are laid out on
 * updateAll, the table re-lays out on the next collectAllLayers after a scroll, and the level grid
 * moves by drag or inertia. The typed name is never held here. Keys write it to storage under
 * "login" and every view reads it back from app.loginName, marking the field for redraw with
 * nameInput.editing. keyboard.cursor is the one caret shared by the field, its hit test and the
 * keys. onReset syncs the picker to the current level and asks for fresh records unless the
 * player's own row already shows the current star total.
 */
package app.render

import android.graphics.PointF
import android.opengl.Matrix
import android.util.SparseArray
import enums.LevelPhase
import asd.kids_games.zigzag_many_levels.R
import java.util.LinkedList
import java.util.Locale
import kotlin.math.sin
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.render.TextureManager.TextTexture
import app.render.TextureManager.Texture

open class MenuScene(screens: ScreenManager) : RenderScene(screens) {
    /**
     * Stays null until collectAllLayers sees records set, so every use checks it first.
     */
    var rates: RatesScene? = null
    /**
     * The downloaded records table. Its last entry is treated as the player's own row by onReset
     * and NameItem.
     */
    var records: List<RatesRecord>? = null
    @JvmField var levelSelector: LevelSelector? = null
    /** Made visible by Level on a win. */
    val popup = WinPopup(screens.renderer)

    /**
     * The start and settings buttons are built only for their side effect: each constructor calls
     * attach(), so no field keeps them.
     */
    init {
        StartButton(screens.renderer)
        SettingsButton(screens.renderer)
        this.levelSelector = LevelSelector(screens.renderer)
    }

    final override fun onClick(x: Float, y: Float) {
        // The table's controls are hit-tested only after the base handling, and only once the
        // table exists.
        super.onClick(x, y)
        if (this.rates != null) {
            // containsPoint is not a pure test here: while the keyboard is open it also moves the
            // caret to the tapped spot.
            if (rates!!.nameInput.containsPoint(x, y)) rates!!.nameInput.onTouched()
            if (rates!!.keyboard.active) {
                // Keys are tested only while the keyboard is open. Every key whose rectangle holds
                // the point is touched, not just the first.
                for (row in rates!!.keyboard.rows) {
                    for (key in row) if (key.containsPoint(x, y)) key.onTouched()
                }
            }
        }
    }

    final override fun collectAllLayers() {
        // The table's own step (nothing else starts it), on the drawing thread, so a row is drawn
        // only once it is built: the list follows the records, and the panel moves one step from
        // panelPos toward panelTarget, re-laying itself out when it moved.
        rates?.let { RatesInitCoroutine(it, this, null).invokeSuspend(Unit) }
        // onTouch of the list only raises pendingReload. The layout is rebuilt here at most once
        // per frame, and the flag is cleared before layoutItems runs.
        if (rates != null && rates!!.pendingReload) {
            rates!!.pendingReload = false
            rates!!.list?.layoutItems()
        }
        super.collectAllLayers()
        // The table is created after super.collectAllLayers, so its own step at the top of this
        // method first runs on the next call.
        if (records != null) {
            if (rates == null) rates = RatesScene()
        }
    }

    final override fun onShow() {
        // Returning to the menu closes the keyboard, and editing makes the name field redraw its
        // text on its next collectLayers.
        if (rates != null) rates!!.keyboard.active = false
        if (rates != null) rates!!.nameInput.editing = true
    }

    final override fun updateAll() {
        // The list is laid out before the base update and the keys after it, so a fresh table and
        // its keys get positions each time the menu updates.
        if (this.rates != null) this.rates!!.list?.layoutItems()
        super.updateAll()
        //клава рисуется каждый раз
        if (rates != null) rates!!.keyboard.refreshKeys()
    }

    /**
     * Leaving the menu makes exitScene the active state.
     */
    final override fun onHide() {
        screens.activeState = screens.exitScene
    }

    final override fun onDraw() {
        // Only logs that the menu is being drawn. The drawing itself happens in the layer
        // collection.
        Logger.print("TMP", "nextFragment= Menu")
        Logger.log("Menu")
    }

    final override fun onReset() {
        // свой результат уже последний в таблице - перезагружать рекорды не нужно
        var upToDate = false
        // Example: a last record with score 42 and totalStars 42 skips the download. An empty
        // records list gives a null last entry, and the download runs.
        if (records != null) {
            val rank = records!!.lastOrNull()
            upToDate = rank != null && rank.score == screens.renderer.app.gameScore.totalStars
        }
        if (!upToDate) {
            val net = screens.renderer.app.netServices
            // The downloader is constructed only for its effect. Nothing here keeps the object.
            net.GameRatesDownloader()
        }
        // The picker is centred on the app's current level, which may have changed while the menu
        // was away.
        if (this.levelSelector != null)
            levelSelector!!.grid.position = screens.renderer.app.currentLevel.toFloat()
        // Levels unlocked while away (a win) show their number, and the items follow the position.
        levelSelector?.grid?.refreshItems()
        // Outside the start phase the app is told about the current level again, so it can reload
        // that level.
        if (screens.renderer.app.levelState.state != LevelPhase.start.code) screens.app.onLevelChanged(screens.app.currentLevel)
    }

    /**
     * Holds the records panel and its parts. Every child node positions itself relative to frame,
     * so frame must be laid out before the others.
     */
    inner class RatesScene {
        /**
         * May be null. Every use goes through a safe call.
         */
        var list: RatesList? = null
        var recordsLoad: Job? = null
        // The records shown were loaded for this login.
        var loadedLogin = screens.renderer.app.loginName
        /**
         * Starts true so the first collectAllLayers after the table is created lays the list out.
         */
        var pendingReload = true
        /**
         * Feeds the frame's vertical position: posY grows by 0.425 for each unit.
         */
        var panelPos = 2.0f
        var scale = 1.0f
        /**
         * Toggled between 0 and 1 by a tap on the title.
         */
        var panelTarget = 1
        var frame: RatesFrame
        var background: RatesBackground? = null
        var title: RatesTitle
        var prompt: NamePrompt
        var nameInput: NameInput
        var keyboard: Keyboard

        init {
            // Each part is timed. The analytics line is sent only when construction up to the name
            // field takes more than 100 ms. It carries five durations: frame, background and title
            // together; prompt; the gap before the input; input; and keyboard.
            val start = System.currentTimeMillis()
            frame = RatesFrame()
            background = RatesBackground()
            title = RatesTitle()
            val titleTime = System.currentTimeMillis()
            prompt = NamePrompt()
            val promptTime = System.currentTimeMillis()
            val inputStart = System.currentTimeMillis()
            nameInput = NameInput()
            val inputTime = System.currentTimeMillis()
            keyboard = Keyboard()
            val keyboardTime = System.currentTimeMillis()
            if (inputTime - start > 100L) {
                screens.renderer.app.analytics.log(
                        "TMPTime RatesInit = ${titleTime - start},${promptTime - titleTime},${inputStart - promptTime},${inputTime - inputStart},${keyboardTime - inputTime}")
            }
        }

        /**
         * The records load: once the login differs from the one the records were loaded for, the
         * table is requested again for it (the request reads the stored login) and awaited.
         */
        suspend fun load(login: String) {
            if (login == loadedLogin) return
            loadedLogin = login
            val net = screens.app.netServices
            net.GameRatesDownloader()
            // With no download job pending the await is skipped and load returns at once.
            net.ratesJob?.await()
        }

        inner class RatesFrame : SceneNode(screens.renderer) {
            init {
                addTexture(screens.rates)
            }

            override fun collectLayers() {
                // load returns at once while the login matches loadedLogin. A finished job is
                // therefore followed by a fresh launch on the I/O scope on each frame, and a new
                // load can only start once the previous one has completed.
                val job = recordsLoad
                // загрузка рекордов перезапускается, когда прошлая завершилась
                if (job == null || job.isCompleted) {
                    recordsLoad = screens.app.ioScope.launch { load(screens.renderer.app.loginName) }
                }
                super.collectLayers()
            }

            override fun updateMatrix() {
                // Tall screens (scaleY above 1) get a half-width panel. Otherwise it spans the
                // full width, and only sizeX differs.
                if (screens.renderer.getScaleY() > 1) {
                    this.sizeX = 0.5f
                    this.sizeY = 0.5f
                    this.posX = 0.5f
                    // Both layouts share this height. With the default panelPos of 2.0 it is 0.85
                    // + 0.75 = 1.6.
                    this.posY = 0.425f * panelPos + (1 - 0.5f / 2)
                } else {
                    this.sizeX = 1f
                    this.sizeY = 0.5f
                    this.posX = 0.5f
                    this.posY = 0.425f * panelPos + (1 - 0.5f / 2)
                }
                super.updateMatrix()
            }
        }

        inner class RatesBackground : SceneNode(screens.renderer) {
            init {
                addTexture(renderer.textureManager.getResourceTexture(R.drawable.frame1))
            }

            override fun updateMatrix() {
                // The background keeps the frame's centre, offset vertically by a tenth of the
                // frame height. With a frame of 0.5 x 0.5 at posY 1.6 it sits at 1.65 and measures
                // 0.475 x 0.35.
                this.posX = frame.posX
                this.posY = 0.1f * frame.sizeY + frame.posY
                this.sizeX = frame.sizeX * 0.95f
                this.sizeY = frame.sizeY * 0.7f
                super.updateMatrix()
            }
        }

        inner class RatesTitle : SceneNode(screens.renderer) {
            init {
                // attach() registers the title as a touchable node, which is how a tap reaches
                // onTouched.
                attach()
                addTextureLayer(
                        renderer.textureManager.getTextTexture(
                                screens.renderer.app.getString(R.string.gameRates)), true)
                // The text is drawn at 90% of the space it is fitted into.
                layers.last().scale = 0.9f
            }

            override fun onTouched() {
                // panelTarget alternates between 0 and 1. Touching the title also closes the keyboard.
                panelTarget = (panelTarget + 1) % 2
                keyboard.active = false
                nameInput.editing = true
            }

            override fun updateMatrix() {
                // The title is 60% of the frame's width and sits 0.43 frame heights from its
                // centre. With a 0.5-high frame at 1.6 that is 1.385.
                this.sizeX = frame.sizeX * 0.6f
                this.sizeY = frame.sizeY * 0.12f
                this.posX = frame.posX
                this.posY = frame.posY - frame.sizeY * 0.43f
                super.updateMatrix()
            }
        }

        inner class NamePrompt : SceneNode(screens.renderer) {
            init {
                addTextureLayer(
                        renderer.textureManager.getTextTexture(
                                screens.renderer.app.getString(R.string.enterName)), true)
                // The RGBA colour paints the prompt yellow.
                layers.last().setColor(floatArrayOf(1f, 1f, 0f, 1f))
            }

            override fun updateMatrix() {
                // The prompt shares the name field's row and sits 0.2 frame widths left of centre.
                // The field sits the same distance right of centre.
                this.sizeX = frame.sizeX * 0.3f
                this.sizeY = frame.sizeY * 0.12f
                this.posX = frame.posX - frame.sizeX * 0.2f
                this.posY = frame.posY - frame.sizeY * 0.3f
                super.updateMatrix()
            }
        }

        inner class NameInput : SceneNode(screens.renderer) {
            /**
             * Marks that the shown text may be stale. collectLayers then runs updateMatrix once
             * and clears the flag.
             */
            var editing: Boolean = false
            /**
             * The exact string now rendered in layers[1], caret included. It is compared against
             * the next string so the texture is rebuilt only on change.
             */
            var text: String

            init {
                // The frame image goes first, so the text layer added next is layers[1], the index
                // updateMatrix swaps.
                addTexture(renderer.textureManager.getResourceTexture(R.drawable.frame1))
                text = screens.renderer.app.loginName
                addTextureLayer(
                        renderer.textureManager.getTextTexture(text), true)
                layers.last().scale = 0.8f
                // Registered in activeNodes, which the scene keeps apart from the attached nodes.
                activeNodes.add(this)
            }

            init { updateCallback = {} }

            override fun onTouched() {
                keyboard.active = true
                // The keys are laid out on the menu's updateAll, which ran before this table existed.
                keyboard.refreshKeys()
            }

            override fun collectLayers() {
                // The layout and texture work runs only on request, not every frame.
                if (editing) {
                    updateMatrix()
                    editing = false
                }
                super.collectLayers()
            }

            override fun updateMatrix() {
                var text = screens.renderer.app.loginName
                if (keyboard.active) {
                    // The caret is clamped to -1..length-1, where -1 means before the first
                    // character. For "Ann" with cursor 0 the field shows "A|nn"; with -1 it shows
                    // "|Ann"; an empty name shows just "|".
                    keyboard.cursor = Math.max(-1, keyboard.cursor)
                    keyboard.cursor = Math.min(text.length - 1, keyboard.cursor)
                    val left = text.substring(0, keyboard.cursor + 1)
                    val right = text.substring(keyboard.cursor + 1, text.length)
                    text = "$left|$right"
                } else {
                    // A closed keyboard with no name shows the enter-name string instead of a
                    // blank field.
                    if (text.length < 1) text =
                            screens.renderer.app.getString(R.string.enterName)
                }
                // The old texture is released before a new one is made, and only when the string
                // changed, so repeated layouts create no textures.
                if (text != this.text) {
                    layers[1].texture?.release()
                    layers[1].texture = renderer.textureManager.getTextTexture(text)
                    this.text = text
                }

                this.sizeX = frame.sizeX * 0.4f
                this.sizeY = frame.sizeY * 0.1f
                this.posX = frame.sizeX * 0.2f + frame.posX
                this.posY = frame.posY - frame.sizeY * 0.3f
                super.updateMatrix()
            }

            override fun containsPoint(x: Float, y: Float): Boolean {
                val contains = super.containsPoint(x, y)
                if (contains && keyboard.active) {
                    // курсор ставится по месту касания внутри строки
                    val layer = layers.last()
                    val texture = layer.texture as TextTexture
                    // length is the on-screen width of the text, from the fitted layer scale, the
                    // node width and the texture's own scale and width ratio. cursorPos is then
                    // the tap's fraction across that text, 0 at the left edge and 1 at the right.
                    // Example: posX 0.6, length 0.2, x 0.65 gives 0.75. With the name "Anna" the
                    // caret lands at index 3, after the last letter.
                    val size = layer.computeFitScale()
                    val length = size.first * sizeX * texture.scale / texture.widthRatio
                    val cursorPos = (x - posX) / length + 0.5f
                    keyboard.cursor = (cursorPos * screens.renderer.app.loginName.length).toInt()
                    keyboard.cursor = Math.max(-1, keyboard.cursor)
                    keyboard.cursor = Math.min(
                            screens.renderer.app.loginName.length - 1,
                            keyboard.cursor)
                    // The caret moved, so the field asks to be redrawn.
                    editing = true
                }
                return contains
            }
        }

        // экранная клавиатура для ввода имени
        inner class Keyboard {
            /**
             * While false, no key is drawn or hit, and the table rows skip drawing.
             */
            var active: Boolean = false
            /**
             * The index of the character the caret follows. Typing inserts after it, back deletes
             * it, and -1 means the start of the name.
             */
            var cursor: Int = 0
            /**
             * Starts on, so the first letter typed is uppercase. Typing a letter turns it off
             * again.
             */
            var shiftOn: Boolean = true
            /**
             * Rows are laid out by their index from the top down, and each row is split evenly
             * across the screen width.
             */
            var rows: ArrayList<ArrayList<SceneNode>> = ArrayList()
            /**
             * KeyButton compares its text to these three strings with ===, so the command keys are
             * recognized by these very String objects.
             */
            val ok = "Ok"
            val back = "back"
            val up = "up"

            init {
                // Builds five rows of 7, 9, 9, 10 and 10 keys. Each key gets its row and column,
                // which updateMatrix turns into a rectangle.
                run {
                    val row = ArrayList<SceneNode>()
                    row.add(KeyButton("!", 0, 0))
                    row.add(KeyButton("@", 0, 1))
                    row.add(KeyButton("^", 0, 2))
                    row.add(KeyButton(".", 0, 3))
                    row.add(KeyButton("_", 0, 4))
                    row.add(KeyButton(",", 0, 5))
                    row.add(KeyButton(ok, 0, 6))
                    rows.add(row)
                }
                run {
                    val row = ArrayList<SceneNode>()
                    row.add(KeyButton(up, 1, 0))
                    row.add(KeyButton("z", 1, 1))
                    row.add(KeyButton("x", 1, 2))
                    row.add(KeyButton("c", 1, 3))
                    row.add(KeyButton("v", 1, 4))
                    row.add(KeyButton("b", 1, 5))
                    row.add(KeyButton("n", 1, 6))
                    row.add(KeyButton("m", 1, 7))
                    row.add(KeyButton(back, 1, 8))
                    rows.add(row)
                }
                run {
                    val row = ArrayList<SceneNode>()
                    row.add(KeyButton("a", 2, 0))
                    row.add(KeyButton("s", 2, 1))
                    row.add(KeyButton("d", 2, 2))
                    row.add(KeyButton("f", 2, 3))
                    row.add(KeyButton("g", 2, 4))
                    row.add(KeyButton("h", 2, 5))
                    row.add(KeyButton("j", 2, 6))
                    row.add(KeyButton("k", 2, 7))
                    row.add(KeyButton("l", 2, 8))
                    rows.add(row)
                }
                run {
                    val row = ArrayList<SceneNode>()
                    row.add(KeyButton("q", 3, 0))
                    row.add(KeyButton("w", 3, 1))
                    row.add(KeyButton("e", 3, 2))
                    row.add(KeyButton("r", 3, 3))
                    row.add(KeyButton("t", 3, 4))
                    row.add(KeyButton("y", 3, 5))
                    row.add(KeyButton("u", 3, 6))
                    row.add(KeyButton("i", 3, 7))
                    row.add(KeyButton("o", 3, 8))
                    row.add(KeyButton("p", 3, 9))
                    rows.add(row)
                }
                run {
                    val row = ArrayList<SceneNode>()
                    row.add(KeyButton("1", 4, 0))
                    row.add(KeyButton("2", 4, 1))
                    row.add(KeyButton("3", 4, 2))
                    row.add(KeyButton("4", 4, 3))
                    row.add(KeyButton("5", 4, 4))
                    row.add(KeyButton("6", 4, 5))
                    row.add(KeyButton("7", 4, 6))
                    row.add(KeyButton("8", 4, 7))
                    row.add(KeyButton("9", 4, 8))
                    row.add(KeyButton("0", 4, 9))
                    rows.add(row)
                }
            }

            fun refreshKeys() {
                // The first pass lays out every key and picks its label texture for the current
                // shift state. The height pass below needs the fitted sizes it produces.
                for (row in rows) for (key in row) key.updateMatrix()
                // буквы всех строк, кроме первой, приводятся к одной высоте
                val textKeys = rows.filterIndexed { i, _ -> i > 0 }.flatten()
                        .filter { it.layers.last().texture is TextTexture }
                val minHeight = textKeys.minOf { it.layers.last().computeFitScale().second }
                for (key in textKeys) {
                    val size = key.layers.last().computeFitScale()
                    // The node transform is copied back into the layer matrix before scaling.
                    // scaleM works in place, so without the copy each call would compound the
                    // previous scale.
                    System.arraycopy(key.transform, 0, key.layers.last().modelMatrix, 0, 16)
                    // Width is scaled by the same factor as height to keep the glyph's
                    // proportions. A size of 0.5 x 0.8 with minHeight 0.6 gives a scale of 0.375 x 0.6.
                    val widthScale = size.first * minHeight / size.second
                    val matrix = key.layers.last().modelMatrix
                    // The scale is skipped when it would leave the matrix unchanged.
                    if (widthScale != 1f || minHeight != 1f) Matrix.scaleM(matrix, 0, widthScale, minHeight, 1f)
                }
            }

            inner class KeyButton(var text: String, var row: Int, var col: Int) :
                SceneNode(screens.renderer) {
                /**
                 * textureNormal holds the label uppercased and is shown while shiftOn is set.
                 * textureShift holds the text as given and is shown otherwise. The back and up
                 * keys use one image for both.
                 */
                val textureNormal: Texture
                val textureShift: Texture

                init {
                    if (text === back) {
                        textureShift = renderer.textureManager.getResourceTexture(
                                R.drawable.back)
                        textureNormal = textureShift
                    } else if (text === up) {
                        textureShift = renderer.textureManager.getResourceTexture(
                                R.drawable.up)
                        textureNormal = textureShift
                    } else {
                        textureNormal = renderer.textureManager.getTextTexture(
                                text.uppercase(Locale.ROOT), renderer.textureSize * 4)
                        textureShift = renderer.textureManager.getTextTexture(
                                this.text, renderer.textureSize * 4)
                    }
                    addTexture(
                            renderer.textureManager.getResourceTexture(
                                    R.drawable.frame1))
                    // The key starts with the as-given label. updateMatrix swaps it according to
                    // shiftOn.
                    addTextureLayer(textureShift, true)
                }

                override fun onTouched() {
                    var login = screens.renderer.app.loginName
                    // The caret is clamped against the current name first, so a stale value from a
                    // longer name cannot index past it.
                    cursor = Math.max(-1, cursor)
                    cursor = Math.min(login.length - 1, cursor)
                    if (text === ok) {
                        active = false
                        // Ok closes the keyboard, and editing makes the field drop the caret and
                        // show the plain name.
                        nameInput.editing = true
                    } else if (text === back) {
                        val position = cursor
                        // Back deletes the character at the caret and moves the caret one left.
                        // Example: "Anna" with cursor 1 becomes "Ana" with cursor 0. At -1 there
                        // is nothing before the caret and nothing changes.
                        if (position > -1) {
                            val left = login.substring(0, cursor)
                            val right = login.substring(cursor + 1, login.length)
                            login = left + right
                            screens.renderer.app.storage.putValue("login", login)
                            cursor = position - 1
                        }
                    } else if (text === up) {
                        shiftOn = !shiftOn
                        // Re-laying out the keys swaps every label between its two textures.
                        keyboard.refreshKeys()
                    } else {
                        // A name of 16 characters takes no more input, and the field is not marked
                        // for redraw.
                        if (login.length > 15) return
                        // The character goes in after the caret. Example: "Ann", cursor 2, key "a"
                        // with shift off gives "Anna" and cursor 3.
                        val left = login.substring(0, cursor + 1)
                        val char =
                                if (shiftOn) text.uppercase(Locale.ROOT) else text
                        val right = login.substring(cursor + 1, login.length)
                        login = StringBuilder().append(left).append(char).append(right)
                                .toString()
                        screens.renderer.app.storage.putValue("login", login)
                        keyboard.cursor++
                        if (shiftOn) {
                            shiftOn = false
                            keyboard.refreshKeys()
                        }
                    }
                    nameInput.editing = true
                }

                override fun collectLayers() {
                    // Hidden keys add no layers, so nothing is drawn while the keyboard is closed.
                    if (!active) return
                    super.collectLayers()
                }

                override fun updateMatrix() {
                    // Each key is 1/n of the width for a row of n keys and 0.07 high. Row 0 has 7
                    // keys, so Ok in column 6 is about 0.143 wide and centred near 0.929. Row 2 is
                    // centred at 1 - 0.035 - 0.14 = 0.825.
                    val width = 1.0f / rows[row].size
                    this.sizeX = width
                    this.sizeY = 0.07f
                    this.posX = width * col + width / 2
                    this.posY = 1 - 0.07f / 2 - row * 0.07f
                    this.layers[1].texture =
                            if (shiftOn) this.textureNormal else this.textureShift
                    super.updateMatrix()
                }

                override fun containsPoint(x: Float, y: Float): Boolean {
                    // A closed keyboard's keys never report a hit, even though they stay in the
                    // rows.
                    if (!active) return false
                    return super.containsPoint(x, y)
                }
            }
        }

        /**
         * Shows the visible window of records as rank, name and score nodes. Each node is kept in
         * a SparseArray keyed by record index and is created or detached as scrolling moves the
         * window.
         */
        inner class RatesList(val items: List<RatesRecord>) : TouchListener {
            var rowHeight = if (screens.renderer.getScaleY() > 1) 0.1f else 0.05f
            /**
             * The furthest scroll in rows. layoutItems sets it from the records count minus the
             * rows that fit.
             */
            var maxScroll: Int = 10
            /**
             * Fractional first visible row. It starts at -1 and is clamped into 0..maxScroll on
             * the first drag.
             */
            var scroll = -1.0f
            var rankItems = SparseArray<RankItem>()
            var nameItems = SparseArray<NameItem>()
            var scoreItems = SparseArray<ScoreItem>()

            init {
                touchListeners.add(this)
                layoutItems()
            }

            @Synchronized
            fun layoutItems() {
                val height = if (screens.renderer.getScaleY() > 1) 0.1f else 0.05f
                rowHeight = height
                val visibleRows =
                        ((background?.sizeY ?: 0f) / height).toInt()
                maxScroll = (records?.size ?: 0) - visibleRows

                // A row stays counted until it is scrolled past by more than 0.05. Scroll 1.1
                // gives first 2, while 1.02 gives first 1. last is capped at index 20. With scroll
                // 1.1 and 3 rows, last is 3.
                var first = (Math.max(0.0f, scroll) + 0.95f).toInt()
                val last =
                        Math.min(20, (scroll + visibleRows - 1).toInt())
                // The arrays are walked backwards because removing an entry shifts the later
                // indices.
                for (i in nameItems.size() - 1 downTo 0) {
                    if (nameItems.keyAt(i) < first || nameItems.keyAt(i) > last) {
                        nameItems.valueAt(i).detach()
                        nameItems.remove(nameItems.keyAt(i))
                    }
                }
                for (i in rankItems.size() - 1 downTo 0) {
                    if (rankItems.keyAt(i) < first || rankItems.keyAt(i) > last) {
                        rankItems.valueAt(i).detach()
                        rankItems.remove(rankItems.keyAt(i))
                    }
                }
                for (i in scoreItems.size() - 1 downTo 0) {
                    if (scoreItems.keyAt(i) < first || scoreItems.keyAt(i) > last) {
                        scoreItems.valueAt(i).detach()
                        scoreItems.remove(scoreItems.keyAt(i))
                    }
                }

                // Only indices inside items get nodes, so a short list or the initial scroll of -1
                // creates no node out of range.
                while (first <= last) {
                    if (first >= 0 && first < items.size) {
                        if (rankItems.get(first) == null) rankItems.put(first, RankItem(screens.renderer, first))
                        if (nameItems.get(first) == null) nameItems.put(first, NameItem(screens.renderer, first))
                        if (scoreItems.get(first) == null) scoreItems.put(first, ScoreItem(screens.renderer, first))
                    }
                    first++
                }
                // Every kept node is repositioned, not only new ones, because scroll and rowHeight
                // may have changed.
                var size = nameItems.size()
                for (j in 0 until size) nameItems.valueAt(j).updateMatrix()
                size = rankItems.size()
                for (j in 0 until size) rankItems.valueAt(j).updateMatrix()
                size = scoreItems.size()
                for (j in 0 until size) scoreItems.valueAt(j).updateMatrix()
            }

            override fun onTouch(deltaX: Float, deltaY: Float, last: PointF, timeMillis: Long) {
                val panel = background
                if (panel != null && panel.containsPoint(last.x, last.y)) {
                    // The drag is turned into rows. A deltaY of -0.05 with rows 0.05 high scrolls
                    // forward one row. The drag counts only when it ends on the background.
                    val dy = -deltaY / rowHeight
                    scroll = Math.min(Math.max(0f, scroll + dy), maxScroll.toFloat())
                    // The layout runs on the next collectAllLayers, not in the touch handler.
                    pendingReload = true
                }
            }

            inner class RankItem(renderer: GameRenderer, var index: Int) : SceneNode(renderer) {
                init {
                    val tex: Texture
                    // Indices 0, 1 and 2 get the gold, silver and bronze images. Later rows show
                    // the record's rank as text.
                    if (index == 0) tex =
                            renderer.textureManager.getResourceTexture(R.drawable.gold) else if (index == 1) tex =
                            renderer.textureManager.getResourceTexture(R.drawable.silver) else if (index == 2) tex =
                            renderer.textureManager.getResourceTexture(R.drawable.bronze) else tex =
                            renderer.textureManager.getTextTexture(records?.get(index)?.rank.toString())
                    addTextureLayer(tex, true)
                    layers.last().scale = 0.8f
                    // Alpha starts at 0, so the row fades in through collectLayers.
                    layers.last().color[3] = 0f
                }

                override fun collectLayers() {
                    // Rows are not drawn while the keyboard is open.
                    if (keyboard.active) return
                    // плавное проявление строки
                    layers.lastOrNull()?.color?.let { it[3] = Math.min(1f, layers[0].color[3] + 0.1f) }
                    super.collectLayers()
                }

                override fun updateMatrix() {
                    val panel = background
                    if (panel != null) {
                        this.sizeX = panel.sizeX * 0.1f
                        this.sizeY = rowHeight
                        this.posX = panel.posX - panel.sizeX * 0.4f
                        // Rows start at the bottom edge of the background and step by rowHeight.
                        // Index 3, scroll 1, speed 0.05, and a background at 0.5 with height 0.35
                        // give 0.1 + 0.025 + 0.325 = 0.45.
                        this.posY = (index - scroll) * rowHeight + (rowHeight / 2 + (panel.posY - panel.sizeY / 2))
                        // The last row, the player's own, has its blue channel dropped so it is
                        // tinted apart from the others.
                        if (index == items.size - 1)
                            layers.last().color[2] = 0f
                    }
                    super.updateMatrix()
                }
            }

            inner class NameItem(renderer: GameRenderer, var index: Int) : SceneNode(renderer) {
                /**
                 * Starts as the record's name. For the player's row it is replaced by the current
                 * login in collectLayers.
                 */
                var name: String = items[index].name

                init {
                    addTextureLayer(
                            renderer.textureManager.getTextTexture(name), true)
                    layers.last().scale = 0.8f
                    layers.last().color[3] = 0f
                }

                override fun collectLayers() {
                    if (keyboard.active) return
                    layers.lastOrNull()?.color?.let { it[3] = Math.min(1f, layers[0].color[3] + 0.1f) }
                    // последняя строка - сам игрок, имя берётся из текущего логина
                    if (index == (records?.size ?: 0) - 1) {
                        var login = screens.renderer.app.loginName
                        // An empty login shows the enter-name string, as the name field does.
                        if (login.length < 1) login =
                                screens.renderer.app.getString(R.string.enterName)
                        // The texture is rebuilt and the old one released only when the shown name
                        // differs, and the node is re-laid out at once.
                        if (name != login) {
                            layers[0].texture?.release()
                            name = login
                            layers[0].texture = renderer.textureManager.getTextTexture(
                                    name)
                            updateMatrix()
                        }
                    }
                    super.collectLayers()
                }

                override fun updateMatrix() {
                    val panel = background
                    if (panel != null) {
                        // The name column is centred in the panel and takes 60% of its width. Rank
                        // sits 0.4 widths left of centre and score 0.4 widths right.
                        this.sizeX = panel.sizeX * 0.6f
                        this.sizeY = rowHeight
                        this.posX = panel.posX
                        this.posY =
                                (index - scroll) * rowHeight + (rowHeight / 2 + (panel.posY - panel.sizeY / 2))
                        if (index == items.size - 1)
                            layers.last().color[2] = 0f
                    }
                    super.updateMatrix()
                }
            }

            inner class ScoreItem(renderer: GameRenderer, var index: Int) : SceneNode(renderer) {
                init {
                    // When records is null the text is the string form of null.
                    addTextureLayer(
                            renderer.textureManager.getTextTexture(
                                records?.get(index)?.score.toString()), true)
                    layers.last().scale = 0.8f
                    layers.last().color[3] = 0f
                }

                override fun collectLayers() {
                    if (keyboard.active) return
                    // Same fade-in as the other columns: the alpha climbs by 0.1 from layers[0]'s
                    // value, capped at 1.
                    layers.lastOrNull()?.color?.let { it[3] = Math.min(1f, layers[0].color[3] + 0.1f) }
                    super.collectLayers()
                }

                override fun updateMatrix() {
                    val panel = background
                    if (panel != null) {
                        this.sizeX = panel.sizeX * 0.15f
                        this.sizeY = rowHeight
                        // The score column is 15% of the panel wide and sits 0.4 panel widths
                        // right of centre, on the same row height as rank and name.
                        this.posX = panel.sizeX * 0.4f + panel.posX
                        this.posY = (index - scroll) * rowHeight + (rowHeight / 2 + (panel.posY - panel.sizeY / 2))
                        if (index == items.size - 1)
                            layers.last().color[2] = 0f
                    }
                    super.updateMatrix()
                }
            }
        }
    }

    /**
     * The win popup: a gold medal over the menu, shown while visible; a tap hides it.
     */
    inner class WinPopup(renderer: GameRenderer) : SceneNode(renderer) {
        /**
         * Hidden by default. While hidden the node neither draws nor takes taps.
         */
        var visible = false

        init {
            attach()
            addTextureLayer(renderer.textureManager.getResourceTexture(R.drawable.gold), true)
            layers.last().scale = 0.8f
        }

        override fun onTouched() {
            visible = false
        }

        /**
         * A hidden popup reports no hit, so it cannot absorb taps meant for the menu beneath it.
         */
        override fun containsPoint(x: Float, y: Float): Boolean = visible && super.containsPoint(x, y)

        override fun collectLayers() {
            if (visible) super.collectLayers()
        }

        override fun updateMatrix() {
            // The popup sits low and centred and takes the size of one bottom-row button for the
            // current orientation.
            this.posX = 0.5f
            this.posY = 0.2f
            this.sizeX = if (renderer.getScaleY() > 1) screens.landscapeButtonWidth else screens.portraitButtonWidth
            this.sizeY = if (renderer.getScaleY() > 1) screens.landscapeButtonHeight else screens.portraitButtonHeight
            super.updateMatrix()
        }
    }

    inner class StartButton(renderer: GameRenderer) : SceneNode(renderer) {
        /**
         * Time scales of the pulse in ms. The sine's period is this value times 2π.
         */
        var periodX: Float = 500.0f
        var periodY: Float = 500.0f
        /**
         * Set in init, after attach(). Every tap runs it.
         */
        var action: () -> Unit

        override fun onTouched() {
            action()
        }

        init {
            attach()
            // The renderer's shared button background and decoration fill the node's first two
            // layers, and the label comes third.
            layers[0].texture = renderer.buttonFon
            layers[1].texture = renderer.buttonDecor
            addTextureLayer(
                    renderer.textureManager.getTextTexture(
                            screens.renderer.app.getString(R.string.startButton), screens.renderer.textureSize * 2), true)
            layers.last().scale = 0.8f
            // Starting stops any drift of the level grid, switches to the play state, moves the
            // level to the game phase and hands the level to the play scene when it is a
            // LevelState, then logs the level number.
            action = {
                levelSelector?.grid?.velocity = 0f
                screens.activeState = screens.play
                screens.renderer.app.levelState.setState(LevelPhase.game.code)
                val play = screens.play
                if (play is LevelState) play.level = screens.renderer.app.levelState
                screens.renderer.app.analytics.logMessage(
                        "start_level", "" + screens.renderer.app.levelState.number)
            }
        }

        override fun collectLayers() {
            // The layout is recomputed every frame so the pulse animates without any other
            // trigger.
            updateMatrix()
            super.collectLayers()
        }

        override fun updateMatrix() {
            // кнопка "пульсирует" по синусу от времени
            if (renderer.getScaleY() > 1) {
                this.posX = 0.5f
                this.posY = 0.4f
                // The size pulses with a sine of the clock. periodX 500 gives a period of 500 * 2π
                // ms, about 3.1 s. Taking the time modulo the period first keeps the sine argument
                // small. On tall screens the width swings between 0.18 and 0.22.
                this.sizeX = (sin(System.currentTimeMillis() % (periodX * 6.283185307179586) / periodX) * 0.02 + 0.2f).toFloat()
                this.sizeY = (sin(System.currentTimeMillis() % (periodY * 6.283185307179586) / periodY) * 0.02 + 0.2f).toFloat()
            } else {
                this.posX = 0.5f
                this.posY = 0.4f
                // On other screens the width swings between 0.47 and 0.53 and the height between
                // 0.09 and 0.11.
                this.sizeX = (sin(System.currentTimeMillis() % (periodX * 6.283185307179586) / periodX) * 0.03 + 0.5f).toFloat()
                this.sizeY = (sin(System.currentTimeMillis() % (periodY * 6.283185307179586) / periodY) * 0.01 + 0.1f).toFloat()
            }
            super.updateMatrix()
        }
    }

    inner class SettingsButton(renderer: GameRenderer) : SceneNode(renderer) {
        init {
            attach()
            addTextureLayer(
                    renderer.textureManager.getResourceTexture(
                            R.drawable.settings), true)
            layers.last().scale = 0.7f
        }

        override fun onTouched() {
            // The click is logged before switching to the settings state.
            screens.renderer.app.analytics.logMessage("Button_click", "Settings")
            screens.activeState = screens.settings
        }

        override fun updateMatrix() {
            if (renderer.getScaleY() > 1) {
                // The first button cell: posX is half a button width, so the left edge sits at 0.
                this.posX = 1 * screens.landscapeButtonWidth / 2
                this.posY = screens.landscapeButtonHeight / 2
                this.sizeX = screens.landscapeButtonWidth
                this.sizeY = screens.landscapeButtonHeight
            } else {
                this.posX = 1 * screens.portraitButtonWidth / 2
                this.posY = screens.portraitButtonHeight / 2
                this.sizeX = screens.portraitButtonWidth
                this.sizeY = screens.portraitButtonHeight
            }
            super.updateMatrix()
        }
    }

    inner class MenuButton(renderer: GameRenderer) : SceneNode(renderer) {
        init {
            attach()
            addTextureLayer(
                    renderer.textureManager.getResourceTexture(
                            R.drawable.paint_button), true)
            layers.last().scale = 0.7f
        }

        override fun onTouched() {
            screens.renderer.app.analytics.logMessage("Button_click", "Paint")
            // The tap is logged, then the state switches to the overlay scene.
            screens.activeState = screens.overlay
        }

        override fun updateMatrix() {
            if (renderer.getScaleY() > 1) {
                // The second cell: centred 1.5 button widths from the left edge, just right of the
                // settings button.
                this.posX = 3 * screens.landscapeButtonWidth / 2
                this.posY = screens.landscapeButtonHeight / 2
                this.sizeX = screens.landscapeButtonWidth
                this.sizeY = screens.landscapeButtonHeight
            } else {
                this.posX = 3 * screens.portraitButtonWidth / 2
                this.posY = screens.portraitButtonHeight / 2
                this.sizeX = screens.portraitButtonWidth
                this.sizeY = screens.portraitButtonHeight
            }
            super.updateMatrix()
        }
    }

    //внутренний класс левел сеектор, сидит только в меню сцене. управляет
    //левелсектором и скроллом, чрез вспомог классы
    inner class LevelSelector(renderer: GameRenderer) {
        /**
         * When set, the label's next collectLayers advances the current level by one, capped at
         * the unlocked level, and clears the flag.
         */
        var pendingAdvance = false
        /**
         * Drives the vertical placement of the label, scroller and level items. It mirrors
         * currentOffset as that slides toward selectedIndex.
         */
        var scrollOffset = 0.0f
        var currentOffset = 0.0f
        /**
         * 0 or 1, toggled by a tap on the label. The offset moves toward it by step, 0.1 per
         * frame, so a full switch takes about ten frames.
         */
        var selectedIndex = 0
        var step = 0.1f
        var levelLabel: LevelLabel = LevelLabel(renderer)
        @JvmField val grid: LevelGrid = LevelGrid(renderer)

        inner class LevelGrid(renderer: GameRenderer) {
            // The highest level that can be picked: the unlocked level capped at levelMax. Set on
            // each refreshItems.
            var lastLevel = 0
            var velocity = 0.0f
            // The fractional level at the screen centre. A whole number means a level is centred
            // exactly.
            @JvmField var position = -1.0f
            // Only levels near position have nodes, keyed by level index.
            var levelItems = SparseArray<LevelItem>()
            var lockTexture: Texture = renderer.textureManager.getResourceTexture(R.drawable.zamok)
            var scroller: LevelScroller = LevelScroller(renderer)

            init {
                // The grid opens on the unlocked level, capped at levelMax.
                val initialLevel = screens.app.levelTracker.unlockedLevel
                val levelMax = screens.renderer.app.levelMax
                position = (if (initialLevel > levelMax) levelMax else initialLevel).toFloat()
            }

            fun refreshItems() {
                // The scroller is laid out first because item sizes and positions are derived from
                // its size.
                scroller.updateMatrix()
                lastLevel = Math.min(screens.app.levelTracker.unlockedLevel, screens.renderer.app.levelMax)
                // держим только уровни рядом с текущей позицией
                var minLevel = Math.max(0f, position - 3).toInt()
                val maxLevel =
                        Math.min(lastLevel + 2f, position + 3).toInt()
                for (i in levelItems.size() - 1 downTo 0) {
                    if (levelItems.keyAt(i) < minLevel || levelItems.keyAt(i) > maxLevel) {
                        val level = levelItems.keyAt(i)
                        // Each item releases its own number label. Items past lastLevel show the
                        // one shared lockTexture instead, which is not released here.
                        val item = levelItems.get(level)
                        if (item != null) item.label.release()
                        // The node is unregistered from both sprites and touchNodes before its
                        // entry is dropped.
                        sprites.remove(levelItems.valueAt(i))
                        touchNodes.remove(levelItems.valueAt(i))
                        levelItems.remove(level)
                    }
                }
                while (minLevel <= maxLevel) {
                    if (levelItems.get(minLevel) == null) {
                        levelItems.put(minLevel, LevelItem(screens.renderer, minLevel))
                    }
                    minLevel++
                }
                val size = levelItems.size()
                for (i in 0 until size) {
                    levelItems.valueAt(i)?.updateMatrix()
                }
            }

            fun scrollTo(level: Float) {
                position = level
                // Example: 2.6 rounds to 3. The tracker's current level is set to it only when it
                // differs from the app's current level, and never above the unlocked level.
                val nearestLevel = Math.round(level)
                if (screens.renderer.app.currentLevel != nearestLevel) {
                    val tracker = screens.renderer.app.levelTracker
                    tracker.currentLevel = Math.min(tracker.unlockedLevel, nearestLevel)
                }
                // grid is this grid, reached through the selector, so the window follows the new
                // position.
                grid.refreshItems()
            }

            inner class LevelItem(renderer: GameRenderer, var index: Int) :
                SceneNode(renderer) {
                /**
                 * Each item owns its number label, made once at twice the base texture size and
                 * released when the item leaves the window.
                 */
                val label: Texture = renderer.textureManager.getTextTexture(
                        (index + 1).toString(), renderer.textureSize * 2)

                init {
                    addTexture(renderer.textureManager.getResourceTexture(R.drawable.levels_separator))
                    addTextureLayer(lockTexture, true)
                    layers.last().scale = 0.7f
                    touchNodes.add(this)
                }

                override fun onTouched() {
                    // A tap on an unlocked level centres it. Any tap, even on a locked level,
                    // stops inertia and clears the drag samples.
                    if (index <= lastLevel) {
                        scrollTo(index.toFloat())
                    }
                    velocity = 0.0f
                    scroller.velocities.clear()
                }

                override fun updateMatrix() {
                    // Levels past lastLevel show the shared lock image instead of their number.
                    layers[1].texture = if (index > lastLevel) lockTexture else label
                    // Items fade with distance from the centre: distance 1 gives alpha of about
                    // 0.55, distance 2.2 gives 0, and items further out get a negative value. The
                    // frame layer uses the same alpha.
                    layers[1].color[3] = 1.0f - Math.abs(index - position) / 2.2f
                    layers[0].color[3] = layers[1].color[3]
                    val levelCount = screens.renderer.app.gameScore.levelCounts.get(index)
                    val bonusCount = screens.renderer.app.gameScore.bonusCounts.get(index)
                    // Levels at or past lastLevel are white. Played levels run from red to green
                    // by bonus share, and an unplayed one keeps its colour.
                    if (index >= lastLevel) {
                        layers[1].color[0] = 1.0f
                        layers[1].color[1] = 1.0f
                        layers[1].color[2] = 1.0f
                    } else if (levelCount != 0) {
                        // цвет от красного к зелёному по доле бонусов
                        val ratio = (bonusCount * 1.0f / levelCount - 0.5f) * 3.0f
                        layers[1].color[0] = 1.0f - ratio
                        layers[1].color[1] = ratio
                        layers[1].color[2] = 0f
                    }
                    if (screens.renderer.getScaleY() > 1) {
                        // On tall screens five items span the scroller's width. With a width of
                        // 0.5 each item is 0.1 wide, and the item at position is centred at 0.5.
                        val itemWidth = scroller.sizeX / 5
                        this.sizeX = itemWidth
                        this.sizeY = scroller.sizeY
                        this.posX = (index - position) * itemWidth + 0.5f
                        this.posY = scrollOffset * scroller.sizeY + -scroller.sizeY / 2
                    } else {
                        val itemWidth = screens.portraitButtonWidth
                        this.sizeX = itemWidth
                        this.sizeY = screens.portraitButtonHeight
                        this.posX = (index - position) * itemWidth + 0.5f
                        this.posY = screens.portraitButtonHeight * 2 * scrollOffset + -screens.portraitButtonHeight / 2
                    }
                    super.updateMatrix()
                }
            }

            inner class LevelScroller(renderer: GameRenderer) : SceneNode(renderer), TouchListener {
                /**
                 * Set through updateCallback. While it is false, collectLayers runs the inertia
                 * and snapping step.
                 */
                var moving = false

                init {
                    addTexture(
                            renderer.textureManager.getMaskTexture(R.drawable.frame2, R.drawable.frame2_mask))
                    touchListeners.add(this)
                    activeNodes.add(this)
                }

                init { updateCallback = { v -> moving = v } }
                /**
                 * Holds the last three drag speeds as dx per ms, oldest first.
                 */
                val velocities = LinkedList<Float>()

                override fun onTouch(
                        dx: Float,
                        dy: Float,
                        last: PointF,
                        timeMillis: Long
                ) {
                    // Only drags that end inside the scroller move the grid.
                    if (this.containsPoint(last.x, last.y)) {
                        velocities.offer(dx / timeMillis)
                        if (velocities.size > 3) velocities.removeFirst()
                        // The oldest kept sample becomes the velocity that inertia starts from.
                        grid.velocity = velocities.firstOrNull() ?: 0f
                        // The grid moves opposite to the finger, 7 levels per unit of dx. A dx of
                        // 0.1 moves back 0.7 levels. The result is clamped to 0..lastLevel.
                        grid.scrollTo(
                                Math.min(
                                        Math.max(
                                                0f, grid.position + -dx * 7
                                        ), grid.lastLevel.toFloat()
                                )
                        )
                    }
                }

                override fun collectLayers() {
                    super.collectLayers()
                    // после отпускания - инерция и доводка до целого уровня
                    if (!moving) {
                        velocities.clear()
                        // (position + 0.5) % 1 - 0.5 is the signed distance to the nearest whole
                        // level; 3.97 gives -0.03. Motion stops once that is under 0.05 and the
                        // velocity is near zero.
                        if (Math.abs(grid.velocity) < 0.0001 && Math.abs(
                                        (grid.position + 0.5f) % 1 - 0.5f
                                ) < 0.05f
                        ) grid.velocity = 0.0f
                        else {
                            val velocity = grid.velocity
                            val nearestLevel = Math.rint(grid.position.toDouble()).toFloat()
                            val position = grid.position
                            // A weak spring pulls toward the nearest whole level, then damping and
                            // the frame time set the step. Example: position 3.8 at rest gives a
                            // velocity of about -0.0000019, and a 16 ms frame moves it forward
                            // about 0.0002.
                            grid.velocity = velocity - (nearestLevel - position) * 0.00001f
                            grid.velocity *= 0.97f
                            val desired = -grid.velocity * 7 * renderer.lastFrameMs + position
                            grid.scrollTo(Math.min(Math.max(0f, desired), grid.lastLevel.toFloat()))
                        }
                    }
                    // On the first selector setting the velocity and samples are wiped every
                    // frame, so each call moves the grid only by that frame's spring term.
                    if (selectedIndex == 0) {
                        grid.velocity = 0.0f
                        velocities.clear()
                    }
                }

                override fun updateMatrix() {
                    if (screens.renderer.getScaleY() > 1) {
                        // On tall screens the scroller is half the width and 0.85 of a button
                        // high. scrollOffset 0 centres it half its height below 0, and 1 centres
                        // it half its height above.
                        this.sizeX = 0.5f
                        val height = screens.landscapeButtonHeight * 0.85f
                        this.sizeY = height
                        this.posX = 0.5f
                        this.posY = scrollOffset * height + -height / 2
                    } else {
                        this.posX = 0.5f
                        // Portrait moves twice as far per unit of offset: two button heights.
                        this.posY = 2 * screens.portraitButtonHeight * scrollOffset + -screens.portraitButtonHeight / 2
                        this.sizeX = 0.8f
                        this.sizeY = screens.portraitButtonHeight
                    }
                    super.updateMatrix()
                }

                override fun onTouched() {}
            }
        }

        inner class LevelLabel(renderer: GameRenderer) : SceneNode(renderer) {
            init {
                // attach() makes the label touchable, so a tap reaches onTouched and toggles
                // selectedIndex.
                attach()
                addTextureLayer(
                        renderer.textureManager.getTextTexture(
                                screens.renderer.app.getString(R.string.level), screens.renderer.textureSize * 2), true)
                layers.last().scale = 0.8f
            }

            override fun onTouched() {
                selectedIndex = (selectedIndex + 1) % 2
                println("click position=$selectedIndex")
            }

            override fun collectLayers() {
                super.collectLayers()
                // The advance runs here, in the frame loop, and the grid and label are laid out
                // again at once.
                if (pendingAdvance) {
                    val tracker = screens.app.levelTracker
                    tracker.currentLevel = Math.min(tracker.unlockedLevel, screens.app.levelTracker.currentLevel + 1)
                    grid.refreshItems()
                    levelLabel.updateMatrix()
                    pendingAdvance = false
                }

                // плавный переход между положениями селектора
                if (Math.abs(currentOffset - selectedIndex) < step)
                    currentOffset = selectedIndex.toFloat()
                else if (selectedIndex.toFloat() > currentOffset) currentOffset += step
                else currentOffset -= step
                // The grid and label are laid out again only on frames where the offset changed.
                if (scrollOffset != currentOffset) {
                    scrollOffset = currentOffset
                    grid.refreshItems()
                    levelLabel.updateMatrix()
                }
            }

            override fun updateMatrix() {
                if (screens.renderer.getScaleY() > 1) {
                    this.sizeX = 0.2f
                    val height = screens.landscapeButtonHeight * 0.7f
                    this.sizeY = height
                    this.posX = 0.5f
                    // On tall screens the label sits just above the scroller's centre line and
                    // rises with scrollOffset by the scroller's height.
                    this.posY = scrollOffset * grid.scroller.sizeY + height / 2
                } else {
                    this.posX = 0.5f
                    // In portrait the label follows the same two-button-heights-per-unit motion as
                    // the scroller, half a button above it.
                    this.posY = 2 * screens.portraitButtonHeight * scrollOffset + screens.portraitButtonHeight / 2
                    this.sizeX = 0.4f
                    this.sizeY = screens.portraitButtonHeight
                }
                super.updateMatrix()
            }
        }
    }
}
