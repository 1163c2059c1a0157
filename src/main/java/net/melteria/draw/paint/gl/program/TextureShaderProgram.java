/*
 * Wraps a GLES 3.0 program that draws a 2D texture through a 4x4 matrix with an alpha value.
 * GlProgram provides the program id, the buffers and the upload; this class supplies the shader
 * sources, looks up the variable locations and exposes chainable setters. Positions go to buffer 0
 * as three floats per vertex, and texture coordinates go to buffer 1 as two floats. The unbind
 * method undoes what the setters enable and bind.
 */
package net.melteria.draw.paint.gl.program;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import net.melteria.draw.paint.gl.GlProgram;
import net.melteria.draw.paint.utils.GlUtils;

/**
 * 纹理着色器程序管理类
 * <p>
 * 纹理着色器是指从一个纹理中取颜色的一种方法。本类包装了纹理着色器程序的调用过程
 */
public class TextureShaderProgram extends GlProgram {

    private int textureLocation;
    private int alphaLocation;

    private int positionAttribLocation;
    private int texCoordAttribLocation;
    private int matrixLocation;

    public TextureShaderProgram(Resources res) {
        super(res);
    }

    @Override
    protected void loadSources() {
        super.vertexSource = StringCipher.decrypt("");
        super.fragmentSource = StringCipher.decrypt("");
    }

    @Override
    protected void fetchLocations() {
        // Each setter below relies on these cached locations.
        positionAttribLocation = GLES30.glGetAttribLocation(programId, POSITION_ATTRIB_NAME);
        texCoordAttribLocation = GLES30.glGetAttribLocation(programId, TEXCOORD_ATTRIB_NAME);

        matrixLocation = GLES30.glGetUniformLocation(programId, MATRIX_UNIFORM_NAME);
        textureLocation = GLES30.glGetUniformLocation(programId, TEXTURE_UNIFORM_NAME);
        alphaLocation = GLES30.glGetUniformLocation(programId, ALPHA_UNIFORM_NAME);

    }

    @Override
    public void unbind() {
        GLES30.glDisableVertexAttribArray(positionAttribLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttribLocation);

        // Unit 0 is selected first so the cleared binding is the one setTexture made.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        super.unbind();
    }

    public TextureShaderProgram setPositions(FloatBuffer data, int offset) {
        uploadBufferData(0, offset, data);
        // Stride 0 means tightly packed 3-float vertices, and the last 0 is a byte offset into the
        // currently bound array buffer, so this must follow the upload.
        GLES30.glVertexAttribPointer(positionAttribLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttribLocation);
        GlUtils.checkError();
        return this;
    }

    public TextureShaderProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlUtils.checkError();
        return this;
    }

    public TextureShaderProgram setTexCoords(FloatBuffer data, int offset) {
        uploadBufferData(1, offset, data);
        // Same layout as the positions, but with two floats per vertex.
        GLES30.glVertexAttribPointer(texCoordAttribLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttribLocation);
        GlUtils.checkError();

        return this;
    }

    public TextureShaderProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaLocation, alpha);
        return this;
    }

    public TextureShaderProgram setTexture(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        // The sampler receives the unit index 0, not the texture id.
        GLES30.glUniform1i(textureLocation, 0);

        GlUtils.checkError();
        return this;
    }

    @Override
    protected int getBufferCount() {
        // This must cover the buffer indices 0 and 1 passed to uploadBufferData by the two
        // setters.
        return 2; // BufferID { 0. position , 1. textureCoord }
    }

    /**
     * These names must match the variables declared in the decrypted shader sources for the
     * lookups to succeed.
     */
    private static final String MATRIX_UNIFORM_NAME = StringCipher.decrypt("");
    private static final String POSITION_ATTRIB_NAME = StringCipher.decrypt("");
    private static final String TEXCOORD_ATTRIB_NAME = StringCipher.decrypt("");
    private static final String TEXTURE_UNIFORM_NAME = StringCipher.decrypt("");
    private static final String ALPHA_UNIFORM_NAME = StringCipher.decrypt("");
}
