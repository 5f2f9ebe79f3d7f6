/*
 * Generates a level from its number. A seeded random builds a diagonal zigzag track, stored as
 * row→column in columns, and scatters coin, shield and boost pickups keyed by row. The inner Girl
 * is created last and is driven by Level.onFrame. On each call she moves one step along both axes,
 * checks the track under her, and ends the level as won (state 5) or lost (state 4). She also
 * collects pickups and advances her animation progress. A pickup's collect changes the runner's
 * timers or the level's stars, and the runner removes it from pickups.
 */
package app.scene

import android.annotation.SuppressLint
import android.util.SparseArray
import app.render.GameApplication
import app.render.MenuScene
import app.render.PointController
import app.render.GameRenderer
import app.render.BaseLevel
import app.render.ScreenManager
import app.render.SoundPoolManager
import app.render.Vector3
import asd.kids_games.zigzag_many_levels.GameActivity
import java.util.Random
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sqrt

class Level(idNumber:Int, app: GameApplication):BaseLevel(idNumber,app){
    /**
     * Seeding with number makes the same number always build the same track and pickups, as long as
     * the draws stay in this order.
     */
    protected val random = Random(number.toLong())
    // one of 7 level phases, numbered 1..7
    val phase = number % 7 + 1
    /**
     * Maps a track row to its column. Rows left as gaps have no entry, so lookups on them return
     * null.
     */
    @SuppressLint("UseSparseArrays")
    var columns = SparseArray<Int>()
    /**
     * Holds at most one pickup per row, keyed by the row it was built on.
     */
    val pickups = SparseArray<Pickup?>()
    val surfaceZ=5f
    protected var startRow=5
    protected var boostDuration=10f
    protected var shieldDuration=10f
    val length:Int
    val turnsRightAtFinish:Boolean
    // the last row; the camera is pulled back once the runner is past it
    val finishY: Float get() = (length - 1).toFloat()
    fun isWon() = state == 5

    init {
        scaleY = 3f
        //со сложностью растет длина уровня
        length=(sqrt((number*10).toDouble())+50).toInt()
        // Row of the latest gap. Starting at 20 keeps rows up to 22 free of gaps.
        var lastGap=20
        var i=0
        var lastColumn=0
        var direction=1
        while(i<length){
            // Each new segment reverses direction, except a segment starting in the last 3 rows,
            // which keeps the previous direction.
            if(i<length-3){
                direction*=-1
            }
            val partLen=3+random.nextInt(10)
            //строим дорожку отрезками по 3-12 клеток
            for(part in 0 until partLen){
                // A segment can run past length. Those rows are dropped.
                if(i+part<length){
                    // The column moves by ±1 on every row, gap rows included, so the track stays
                    // diagonal across a gap.
                    lastColumn+=direction
                    //изредка оставляем пропуск: не ближе 3 клеток к прошлому пропуску, не у краёв отрезка и не у финиша
                    if(i+part>lastGap+2&&part>1&&part<partLen-1&&random.nextFloat()<0.05f&&i+part<length-3){
                        lastGap=i+part
                        // Skipping columns.put leaves this row without a column, and the runner's
                        // off-track check treats that as far away.
                        continue
                    }else{
                        columns.put(i + part, lastColumn)
                        // No pickups are placed before row startRow+6.
                        if(i+part>startRow+5){
                            val row=i+part
                            val column=lastColumn
                            val roll= random.nextInt(4)
                            // Rolls 0 and 1 make a coin (50%). Roll 2 gives a shield and roll 3 a
                            // boost, each only 10% of the time, so each lands on 2.5% of eligible
                            // rows.
                            val pickup:Pickup?= when(roll){
                                0,1-> CoinPickup(column.toFloat(),row.toFloat(),surfaceZ)
                                2->if(random.nextInt(100)<10) {
                                    ShieldPickup(column.toFloat(), row.toFloat(), surfaceZ)
                                }else null
                                else->if(random.nextInt(100)<10){
                                    BoostPickup(column.toFloat(),row.toFloat(),surfaceZ)
                                }else null
                            }
                            if(pickup!=null){
                                pickups.put(i+part,pickup)
                            }
                        }
                    }
                }
            }
            i+=partLen
        }
        // bonusCount records how many pickups were placed; the win handler reports it to
        // levelPassed along with stars.
        bonusCount =pickups.size()
        // Gaps never fall in the last 3 rows, so both columns exist. The value is true when the
        // track moves right at the finish.
        turnsRightAtFinish=columns.get(length-1)!!>columns.get(length-2)!!

        bonusCount =pickups.size()
        // Girl must be built last, because its init reads columns.
        owner = Girl()
    }

    abstract inner class Pickup(x: Float, y: Float, z: Float):Vector3(x,y,z){
        /**
         * row is the key the pickup was stored under. Removal uses it even after the magnet has
         * moved the pickup.
         */
        val row= y.roundToInt()
        abstract fun collect()
    }
    inner class CoinPickup(x: Float, y: Float, z: Float):Pickup(x,y,z){
        override fun collect() {
            stars++
            val scene=app.renderer.worldRenderer as SceneRenderer
            scene.sparks?.spawn(x, y, z)
            GameActivity.bonusSound?.play(1f,10)
        }
    }
    inner class BoostPickup(x: Float, y: Float, z: Float):Pickup(x,y,z){
        override fun collect() {
            val girl = owner as Girl
            // boostTimer puts Girl into state 3. This skips the off-track check, and progress
            // climbs 0→1 as the timer drains from boostDuration.
            girl.boostTimer = boostDuration
            val scene=app.renderer.worldRenderer as SceneRenderer
            scene.sparks?.spawn(x, y, z)
            GameActivity.bonusSound?.play(1f,10)
        }
    }
    inner class ShieldPickup(x: Float, y: Float, z: Float):Pickup(x,y,z){
        override fun collect() {
            val girl = owner as Girl
            // A positive shieldTimer turns on the coin magnet within scanRange rows.
            girl.shieldTimer = shieldDuration
            val scene=app.renderer.worldRenderer as SceneRenderer
            scene.sparks?.spawn(x, y, z)
            GameActivity.bonusSound?.play(1f,10)
        }
    }


    /**
     * Runner driven by Level.onFrame. Its position, timers and stateId decide the win, the loss
     * and pickup collection.
     */
    inner class Girl:PointController(){
        var boostTimer=0f
        var shieldTimer=0f
        var progress=0f
            private set
        var pickupRadius=0.4f
        // 1 - waiting for start, 2 - running, 3 - while boostTimer runs, 4 - jumping
        var stateId = 1
        /**
         * About 2.83. Progress grows by step/jumpLength, so a jump ends once its summed step
         * reaches this many rows.
         */
        var jumpLength=2*sqrt(2.0).toFloat()
        var currentRow=startRow
        private val direction=Vector3(0f,0f,-0.05f)
        private val scanRange=10f
        /**
         * For example, number 0 gives 3.3 and number 100 gives 6.6.
         */
        var speed=(0.1f+number*0.001f)*33
        var speedFactor=1f
        /**
         * Distance added to both y and x this frame, so the runner moves along a diagonal.
         */
        var step = 0f
        @Volatile var facingRight:Boolean

        /** Starts a jump while running; the track is not checked under the runner until it ends. */
        fun jump() {
            if (stateId == 2) {
                progress = 0f
                stateId = 4
            }
        }
        init {
            // Rows startRow and startRow+1 always have columns, because gaps need a row above
            // 22.
            facingRight= (columns.get(currentRow+1)!!>columns.get(startRow)!!)
            setY(startRow.toFloat())
            setX(columns.get(startRow)!!.toFloat())
            z = surfaceZ
        }
        /**
         * Runs in order: state transitions, then the step size, then movement for the final or
         * active level state, then timers and animation progress.
         */
        override fun onFrame(time: Long) {
            when(stateId){
                4->{
                    if(progress>=1){//jump end
                        stateId = 2
                    }
                }
                3->{
                    // Boost ends here only when progress is at 1 and the rows at and ahead of the
                    // runner have track, so the runner isn't left over a gap.
                    if(progress>=1&&columns.get(y.roundToInt())!=null
                        &&columns.get(y.toInt())!=null
                        &&columns.get(y.toInt()+1)!=null){
                        stateId = 2
                    }
                }
                2->{
                    if(boostTimer>0) {
                        stateId = 3
                    }
                }
                1->{
                    if(this@Level.inActiveState()) {
                        stateId = 2
                    }
                }
            }
            step = when(stateId){
                1->0f
                else->time.coerceAtMost(60L).toFloat()/1000f*speed*speedFactor
            }
            val level=this@Level
            if(level.inFinalState()) {
                if (level.isWon()) {
                    // After a win, the runner coasts to length+1, slowing 5% each frame.
                    if (y<level.length+1) {
                        speedFactor*=0.95f
                        setY(y+step)
                        if(facingRight)setX(x+step) else setX(x-step)

                    }else{
                        speedFactor=0f
                        step=0f
                    }
                } else {
                    // After a loss, the runner keeps drifting forward, slowing 10% each frame,
                    // while she sinks.
                    speedFactor*=0.9f
                    setY(y+step)
                    if(facingRight)setX(x+step) else setX(x-step)
                    // The fall grows with depth below surfaceZ but is never less than 0.03. At z =
                    // 4 with time 33 it is (5-4)*0.2 = 0.2.
                    val falling = -max(0.03f,(level.surfaceZ - this.z)*0.2f*time/33)
                    val previousZ = this.z
                    this.z+=falling
                    // crossed z = 0
                    if(previousZ >= 0 && this.z < 0){
                        GameActivity.splashSound?.play(1f,10)
                        val scene=app.renderer.worldRenderer as SceneRenderer
                        scene.pushTrailPoint(x,y,1f)
                    }
                }
            }else if(level.inActiveState()) {
                //ok go
                setY(y+step)
                if(facingRight)setX(x+step) else setX(x-step)
                if(!level.inFinalState()){
                    // Passing row length-1 wins. The level records the score, unlocks the next
                    // number and sets the final facing from turnsRightAtFinish.
                    if(y>level.length-1){
                        //WIN
                        level.state= 5
                        app.analytics.logMessage("LevelWin","${number}")
                        app.gameScore.levelPassed(number,stars,bonusCount)
                        app.levelTracker.unlock(number+1)
                        (app.renderer.screens.menu as? MenuScene)?.popup?.visible = true
                        app.netServices.GameRatesDownloader()
                        (owner as Girl).facingRight = turnsRightAtFinish
                        app.threads.post(WinSoundRunnable())
                    }
                    // The off-track check runs only inside the track and while no boost is active.
                    if(y.toInt() <level.length&&boostTimer<=0f){
                        val column= columns.get(y.toInt())?: 10000
                        // The Manhattan distance to the tile at (column, row) must stay within
                        // 1.05, and a missing column becomes 10000. Example: at y = 12.4, x = 8.2,
                        // column 7 at row 12 gives 1.2 + 0.4 = 1.6, which is too far. Column 8 at
                        // row 13 gives 0.2 + 0.6 = 0.8, so currentRow becomes 13.
                        if(abs(x-column)+abs(y-y.toInt())>1.05f){
                            val nextColumn= columns.get(y.toInt()+1)?: 10000
                            if(abs(x-nextColumn)+abs(y-(y.toInt()+1))>1.05f) {
                                //gameover
                                if(stateId!= 4) {
                                    level.state= 4
                                    app.analytics.logMessage("LevelGameOver","${number}")
                                }
                            }else{
                                currentRow=y.toInt()+1
                            }
                        }else{
                            currentRow=y.toInt()
                        }
                    }else{
                        currentRow=y.toInt()
                    }
                }
                val pickup = pickups.get(y.roundToInt())
                if(pickup!=null){
                    if(hypot((x-pickup.x).toDouble(),(y-pickup.y).toDouble())<pickupRadius){
                        pickup.collect()
                        pickups.remove(pickup.row)
                    }
                }
                if(shieldTimer>0){
                    // The magnet scans keys from about y-scanRange+1 to y+scanRange, roughly 20
                    // rows around the runner, and pulls only coins.
                    var i = (owner!!.y-scanRange).toInt()
                    while(i < owner!!.y+scanRange){
                        val pickup=pickups.get(i+1)
                        if(pickup!=null&&pickup is CoinPickup) {
                            val vector=Vector3(x,y,this.z)
                            vector.subtract(pickup)
                            val distance=vector.length()
                            vector.normalize()
                            // Each frame the coin moves a distance of step*2 straight toward the
                            // runner, including along z.
                            vector.scale(step*2)
                            pickup.setX(pickup.x+vector.x)
                            pickup.setY(pickup.y+vector.y)
                            pickup.setZ(pickup.z+vector.z)
                            // distance was measured before this move, so the coin is collected
                            // once it began the frame within pickupRadius.
                            if (distance < pickupRadius) {
                                pickup.collect()
                                pickups.remove(pickup.row)
                            }
                        }
                        i++
                    }
                }
            }
            if(level.inActiveState()) {
                if (shieldTimer > 0) {
                    shieldTimer -= time/1000f
                }
                if (boostTimer > 0) {
                    boostTimer -= time/1000f
                    if(boostTimer<=0){
                        stateId = 2
                    }
                }
                //animate
                progress = when (stateId) {
                    2 -> {
                        (progress + step / 2) % 1
                    }
                    1 -> {
                        0.5f
                    }
                    4 -> {
                        progress + step / jumpLength
                    }
                    3 -> {
                        1 - boostTimer / boostDuration
                    }
                    5 -> {
                        progress
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

    override fun onFrame(time: Long) {
        owner?.onFrame(time)
    }
}

/**
 * Fills in 12 as the last argument, so callers give only volume and priority.
 */
private fun SoundPoolManager.SoundHandle.play(volume: Float, priority: Int) =
    SoundPoolManager.SoundHandle.play(this, volume, priority, 12)
private val GameRenderer.worldRenderer get() = getWorldRenderer()

