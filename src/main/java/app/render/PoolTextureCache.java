package app.render;

public final class PoolTextureCache extends ThreadTextureCache {
    public final TextureManager.FramebufferTexture source;

    public PoolTextureCache(TextureManager.FramebufferTexture framebufferTexture) {
        this.source = framebufferTexture;
    }

    @Override
    public final int[] createIds() {
        return this.source.allocateFramebuffer();
    }
}
