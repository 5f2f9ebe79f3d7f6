package i3;

/**
 * Visibility values returned by b_2.getVisibility.
 */
public enum h_2 {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
