/*
 * Holds one shared color constant: opaque white as RGBA floats.
 */
package app.render;

public final class ColorDefaults {
  
  public static final float whiteColor[] = {1.0f, 1.0f, 1.0f, 1.0f  };
}
