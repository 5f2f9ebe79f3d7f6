package app.render;

/**
 * Abstract mesh holding a vertex count and stream flags; subclasses bind position, normal and
 * texture-coordinate data to a shader attribute location.
 */
public abstract class Mesh extends PerThreadGlIds {

    public int vertexCount;

    public boolean hasTexCoords;

    public boolean hasNormals;

    public abstract void bindVertexAttrib(ShaderProgram shader, int location);

    public abstract void bindNormalAttrib(ShaderProgram shader, int location);

    public abstract void bindTexCoordAttrib(ShaderProgram shader, int location);

}
