/*
 * Steps a quality level between 0 and 2 from the smoothed speed in [0,1] that FrameTimeMonitor
 * keeps. A level rises after a run of good updates and falls after a run of poor ones, with a 0.05
 * band on each side of speed; each level is stepped up from at most once.
 */
package app.render;

public final class QualityController extends FrameTimeMonitor {
   
   
   public final int levelCount = 3;
   
   public int stableFrames;
   public int qualityLevel;
   public final GameApplication app;

   public float hysteresis;
   
   public boolean[] triggered;
   public QualityController(GameApplication app) {
      this.app = app;
     
      
      this.hysteresis = 0.05f;
      this.triggered = new boolean[levelCount];
     
      
   }

   @Override
   public final void update(GameRenderer  renderer , GlRenderer glRenderer) {
      super.update(renderer, glRenderer);
      {
        if(renderer.app.getRenderer().getScreens().activeState==app.getRenderer().getScreens().pause){
          // Pausing sets the counter to -200, so after resuming 292 updates in a row must want a
          // change before one happens.
          stableFrames = -20*10;
          return;
        }
      }
      int maxQuality = levelCount - 1;
      // With speed 0.9 the bounds are (int)(0.85*3)=2 and (int)(0.95*3)=2, so level 0 climbs; with
      // 0.3 they are 0 and 1, so level 1 holds and level 2 falls.
      int possibleQuality = (int) ((speed - hysteresis) * levelCount);
      if( maxQuality > possibleQuality )
      {
         maxQuality = possibleQuality;
      }
      int minQuality = (int) ((speed + hysteresis) * levelCount);
      if( minQuality < 0 )
      {
         minQuality = 0;
      }
      if( maxQuality > qualityLevel )
      {
         if( stableFrames++ > 90 && !triggered[qualityLevel] )
         {
            triggered[qualityLevel] = true;
            qualityLevel += 1;
            stableFrames = 0;
            app.getAnalytics().print("quality", "quality change  quality=" + speed + " trigger =" + qualityLevel);
         }
      } else if( minQuality >= qualityLevel )
      {
         stableFrames = 0;
      } else
      {
         if( stableFrames++ > 90 )
         {
            qualityLevel -= 1;
            stableFrames = 0;
            app.getAnalytics().print("quality", "quality change  quality=" + speed + " trigger =" + qualityLevel );
         }
      }
   }
   
}
