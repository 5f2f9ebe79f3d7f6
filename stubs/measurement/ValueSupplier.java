package measurement;

/** Stand-in for a Google Play services value supplier of its measurement library, not the real library. */
public interface ValueSupplier {
    String get();
}
