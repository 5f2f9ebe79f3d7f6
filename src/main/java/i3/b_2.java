package i3;

import java.util.List;
import java.util.Map;

/**
 * Callable member that can be invoked with positional or named arguments and exposes its
 * signature.
 */
public interface b_2<R> extends kotlin.reflect.KAnnotatedElement {
    R call(Object... args);

    /**
     * Arguments are keyed by parameter rather than given in order.
     */
    R callBy(Map<Object, ? extends Object> args);

    List<Object> getParameters();

    kotlin.reflect.KType getReturnType();

    List<Object> getTypeParameters();

    h_2 getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
