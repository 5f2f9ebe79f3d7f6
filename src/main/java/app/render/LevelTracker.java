package app.render;

public final class LevelTracker {

  public final GameApplication app;
  public int minimum;
  public int startLevelId;
  public int levelId;

  public LevelTracker(GameApplication myApplication) {
    this.app = myApplication;
    minimum = Integer.MAX_VALUE;
    // Start and current level both begin from the stored "levelId" setting.
    levelId = startLevelId = myApplication.getSettings().getInt("levelId");
  }
}
