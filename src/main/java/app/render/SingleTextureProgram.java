package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;

public class SingleTextureProgram extends ShaderProgram {
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String vec2Name = StringCipher.decrypt("");
    private static final String floatName = StringCipher.decrypt("");
    private static final String sampler0Name = StringCipher.decrypt("");

    private int texCoordLocation;
    private int matrixLocation;
    private int positionLocation;
    private int vec2Location;
    private int floatLocation;
    private int sampler0Location;

    public SingleTextureProgram(Resources context) {
        super(context);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, positionAttribName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixUniformName);
        texCoordLocation = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        vec2Location = GLES30.glGetUniformLocation(programId, vec2Name);
        floatLocation = GLES30.glGetUniformLocation(programId, floatName);
        sampler0Location = GLES30.glGetUniformLocation(programId, sampler0Name);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    /**
     * Bind texture 0 to the shader texture unit 0
     * @param texture Texture handle (id) to bind in texture unit 0
     */
    public SingleTextureProgram bindTexture0(int texture)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(sampler0Location, 0);

        return this;
    }

    /**
     * Set the vertex position buffer for shader input
     * @param buffer Vertex buffer to use
     */
    public SingleTextureProgram setPositionBuffer(FloatBuffer buffer, int vertexStride)
    {
        uploadBuffer(0, vertexStride, buffer);
        GLES30.glVertexAttribPointer(
            positionLocation,
            3, GLES30.GL_FLOAT,
            false,
            0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);

        return this;
    }

    public SingleTextureProgram setVector2(float x, float y)
    {
        GLES30.glUniform2f(vec2Location, x, y);
        return this;
    }

    /**
     * Set the texture coordinate buffer for shader input
     * @param buffer float buffer containing the texture coordinates
     * @return self instance, for chaining
     */
    public SingleTextureProgram setTexCoordBuffer(FloatBuffer buffer, int vertexStride)
    {
        uploadBuffer(1, vertexStride, buffer);
        GLES30.glVertexAttribPointer(
            texCoordLocation,
            2, GLES30.GL_FLOAT,
            false,
            0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);

        return this;
    }

    /**
     * Set the 4x4 matrix uniform
     * @param mvMatrix The 4x4 matrix to upload
     */
    public SingleTextureProgram setMatrix(float[] mvMatrix)
    {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, mvMatrix, 0);

        return this;
    }

    public SingleTextureProgram setFloat(float value)
    {
        GLES30.glUniform1f(floatLocation, value);
        return this;
    }
}
