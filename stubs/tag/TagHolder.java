package tag;

/**
 * Stand-in for the Google Play services logger that a tag is handed to (GmsLogger), not the real
 * SDK: TaggedLogger only constructs it with its tag.
 */
public final class TagHolder {
    public final String tag;

    public TagHolder(String tag) {
        this.tag = tag;
    }
}
