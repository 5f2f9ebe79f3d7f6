package app.render;

import android.graphics.PointF;

public interface TouchListener {
  /**
   * Gets the screen position, its world point and the tap id for each touch.
   */
  public void onTouch(float screenX, float screenY, PointF world, long tapId);
}
