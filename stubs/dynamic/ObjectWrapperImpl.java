package dynamic;

/** Stand-in for a Google Mobile Ads mediation internal (ObjectWrapper: wraps and unwraps an object), not the real SDK. */
public final class ObjectWrapperImpl<T> extends ObjectWrapper.ObjectWrapperStub {
    private final T wrapped;

    public ObjectWrapperImpl(T wrapped) {
        this.wrapped = wrapped;
    }

    /** The wrapped object; null for a wrapper from another process. */
    public static Object unwrap(ObjectWrapper wrapper) {
        return wrapper instanceof ObjectWrapperImpl ? ((ObjectWrapperImpl<?>) wrapper).wrapped : null;
    }
}
