package features;

/** Stand-in for the Google Play services Feature (a named service feature), not the real library. */
public class Feature {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }
}
