package app.render;

public final class LevelTracker {

  public final GameApplication app;
  public int maxLevel;
  public int unlockedLevel;
  public int currentLevel;
  /** Number of levels (indices 0 until levelCount), read through GameApplication.getLevelMax(). */
  public final int levelCount = 100;

  public LevelTracker(GameApplication app) {
    this.app = app;
    maxLevel = Integer.MAX_VALUE;
    // Start and current level both begin from the stored "levelId" setting.
    currentLevel = unlockedLevel = app.getStorage().getInt("levelId");
  }

  /**
   * Unlocks the given level: it becomes the highest unlocked level and is stored under "levelId". A level at or
   * below the highest unlocked one changes nothing.
   */
  public final void unlock(int level) {
    if (level > unlockedLevel) {
      unlockedLevel = level;
      app.getStorage().putValue("levelId", level);
    }
  }
}
