package enums;

/**
 * States of the current level. BaseLevel keeps the state as its int code (ordinal + 1): 1 start, 2 game (playing),
 * 3 pauseTime (paused), 4 lose (fell off), 5 win.
 */
public enum LevelPhase {
    start,
    game,
    pauseTime,
    lose,
    win;

    /** The int code stored in BaseLevel.state. */
    public final int code = ordinal() + 1;

    /** The ordinal of the state with the given code: code 1 gives 0, code 5 gives 4. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
