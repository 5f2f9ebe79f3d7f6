package app.render;

/**
 * Name and pixel size of an image. The constructor takes name, then width, then height.
 */
public final class ImageSpec {
    public int height;
    public String name;
    public int width;

    public ImageSpec(String str, int i, int i2) {
        this.width = i;
        this.height = i2;
        this.name = str;
    }
}
