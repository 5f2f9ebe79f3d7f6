package app.render;

import enums.LevelPhase;

/**
 * The state starts at 1 and is read only through LevelPhase.ordinal.
 */
public abstract class BaseLevel {
   public int stars;
   public PointController owner;
   public int layer;
   public float alpha;
   public final int number;
   public final GameApplication app;
   public int state;
   public float scaleX;
   public float scaleY;
   /** Pickups placed in the level; saved stars and bonus counts are clamped to it. */
   public int bonusCount;
   /** Seconds in the lost state (code 4) and in the won state (code 5) before the after-level screen. */
   public float firstLimit = 2f;
   public float secondLimit = 3f;

   public BaseLevel( int number, GameApplication app) {
      this.number = number;
      this.app = app;
      this.state = 1;
      this.scaleX = 1.f;
      this.scaleY = 1.f;
   }

   /**
    * Final means ordinal 3 or 4. Active adds ordinal 1, so every final state is also active.
    */
   public final boolean inFinalState() {
      int index = LevelPhase.ordinal(this.state);
      return index == 3 || index == 4;
   }

   public final boolean inActiveState() {
      int index = LevelPhase.ordinal(this.state);
      return index == 1 || index == 3 || index == 4;
   }

   public final int getState() {
      return state;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public abstract void onFrame(long frameTime);
}
