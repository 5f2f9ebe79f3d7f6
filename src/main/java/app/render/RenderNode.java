package app.render;

import enums.Quality;

/**
 * The state starts at 1 and is read only through Quality.ordinal.
 */
public abstract class RenderNode {
   public int slot;
   public PointController owner;
   public int layer;
   public float alpha;
   public final int kind;
   public final GameApplication app;
   public int state;
   public float scaleX;
   public float scaleY;

   public RenderNode( int kind, GameApplication myApplication) {
      this.kind = kind;
      this.app = myApplication;
      this.state = 1;
      this.scaleX = 1.f;
      this.scaleY = 1.f;
   }

   /**
    * Final means ordinal 3 or 4. Active adds ordinal 1, so every final state is also active.
    */
   public final boolean inFinalState() {
      int index = Quality.ordinal(this.state);
      return index == 3 || index == 4;
   }

   public final boolean inActiveState() {
      int index = Quality.ordinal(this.state);
      return index == 1 || index == 3 || index == 4;
   }

   public final void setState(int state) {
      this.state = state;
   }

   public abstract void onFrame(long frameTime);
}
