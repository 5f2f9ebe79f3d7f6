package k1;

/** Stand-in for the Google Play services Feature under its other name in the tree, not the real library. */
public class d extends features.Feature {
    public d(String name) {
        super(name);
    }
}
