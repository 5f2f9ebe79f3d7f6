package callbacks;

/** Stand-in for a Google Play services callback interface, not the real library. */
public interface Callback {
}
