package app.render;

import android.graphics.PointF;

public interface TouchListener {
  /**
   * Gets the drag since the previous event and the touch position, both as fractions of the view,
   * and the milliseconds since the previous event.
   */
  public void onTouch(float dx, float dy, PointF position, long elapsedMillis);
}
