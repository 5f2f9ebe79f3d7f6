package i3;

/**
 * Combines d and a_2 and declares no members of its own.
 */
public interface c_2<T> extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement {
}
