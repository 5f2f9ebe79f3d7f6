package i3;

/**
 * Callable returning V that adds no members beyond b_2.
 */
public interface f_2<V> extends b_2<V> {
}
