package mediation.adapter.client;

/** Stand-in for a Google Mobile Ads internal (one flag with its value), not the real SDK. */
public final class w_2<T> {
    public static final w_2<Boolean> a = new w_2<>(false);
    public static final w_2<Boolean> b = new w_2<>(false);
    public static final w_2<Boolean> i = new w_2<>(false);
    private final T value;

    public w_2(T value) {
        this.value = value;
    }

    public T c() {
        return value;
    }
}
