package asd.kids_games.zigzag_many_levels;

import app.render.BaseGameActivity;
import app.render.SoundPoolManager;

/**
 * The launcher activity: the game's full-screen GL view (BaseGameActivity). It holds the sound handles the game plays;
 * MainApplication.onResumeHook creates them again on every resume.
 */
public class GameActivity extends BaseGameActivity {
    /** Played when a level is won. */
    public static SoundPoolManager.SoundHandle winSound;
    /** Played when a pickup is collected. */
    public static SoundPoolManager.SoundHandle bonusSound;
    /** Played when the runner falls into the water. */
    public static SoundPoolManager.SoundHandle splashSound;
}
