package app.render;

public abstract class Material extends ThreadTextureCache {

    public int textureId;

    public boolean needsAlpha;

    public boolean needsBlend;

    /**
     * Each bind attaches this mesh's data to the given attribute location of shader.
     */
    public abstract void bindVertexAttrib(ShaderProgram shader, int i);

    public abstract void bindNormalAttrib(ShaderProgram shader, int i);

    public abstract void bindTexCoordAttrib(ShaderProgram shader, int i);

}
