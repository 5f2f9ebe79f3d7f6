package app.render;

public class FrameTimeMonitor extends FrameRateMeter {

  @Override
  public void update(GameRenderer renderer,  GlRenderer glRenderer) {
    int measuredFps;
    synchronized (timestamps) {
      timestamps.add(System.nanoTime());
      if (timestamps.size() > maxSamples) {
        timestamps.removeFirst();
        long first = timestamps.getFirst();
        long last = timestamps.getLast();
        // Average nanoseconds per frame over the kept samples, clamped to 1 so the fps division
        // cannot be by zero. 16,666,666 ns gives 60 fps.
        int timeDifferenceNs = (int) Math.abs((first - last) / (timestamps.size() - 1));
        if(timeDifferenceNs<=0){
          timeDifferenceNs = 1;
        }
        timestamps.clear();
        measuredFps =  (1000 * 1000000) / timeDifferenceNs;
      }else{
        measuredFps = -1;
      }

    }
    if (measuredFps > 0) {
      currentFps = measuredFps;
    }
    if (currentFps < 0) {
      return;
    }

    int target = (int) (glRenderer.targetFps * 0.7);
    // fps at 70% of targetFps maps to 0 and fps at targetFps maps to 1. With 60, fps 51 gives 0.5,
    // and speed moves 0.5% toward it per update.
    float targetSpeed = Math.max(0.f, Math.min(1.f, 1.f * (currentFps - target) / (glRenderer.targetFps - target)));
   speed += 0.005f * (targetSpeed - speed);
  }

}
