package i3;

/**
 * Function-like callable that adds modifier flags such as infix, inline and operator.
 */
public interface e_2<R> extends b_2<R>, kotlin.Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
