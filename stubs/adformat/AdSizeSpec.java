package adformat;

/** Stand-in for a Google Mobile Ads mediation internal (AdSize), not the real SDK. */
public class AdSizeSpec {
    public final int width;
    public final int height;
    public boolean interscroller;
    public int maxHeight;

    public AdSizeSpec(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
