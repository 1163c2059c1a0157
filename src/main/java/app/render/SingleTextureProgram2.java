package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class SingleTextureProgram2 extends ShaderProgram {
    private static final String matrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String indexName = StringCipher.decrypt("");
    private static final String textureName = StringCipher.decrypt("");
    private int positionAttrib;
    private int texCoordAttrib;
    private int matrixUniform;
    private int alphaUniform;
    private int indexUniform;
    private int textureUniform;

    public SingleTextureProgram2(Resources resources) {
        super(resources);

    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName);
        alphaUniform = GLES30.glGetUniformLocation(programId, alphaName);
        indexUniform = GLES30.glGetUniformLocation(programId, indexName);
        textureUniform = GLES30.glGetUniformLocation(programId, textureName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionAttrib);
        GLES30.glDisableVertexAttribArray(texCoordAttrib);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public SingleTextureProgram2 setPosition(FloatBuffer buffer, int size) {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public SingleTextureProgram2 setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixUniform, 1, false, matrix, 0);
        GlErrorGuard.checkError();
        return this;
    }

    public SingleTextureProgram2 setTexCoord(FloatBuffer texture, int size) {
        uploadBuffer(1, size, texture);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public SingleTextureProgram2 setAlpha(float alpha) {
        GLES30.glUniform1f(alphaUniform, alpha);
        return this;
    }

    public SingleTextureProgram2 setIndex(int index) {
        GLES30.glUniform1i(indexUniform, index);
        return this;
    }

    public SingleTextureProgram2 bindTexture(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(textureUniform, 0);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    public SingleTextureProgram2 setBounds(float left, float top, float right, float bottom) {
        GLES30.glUniform4f(uniformLocation("uBounds"), left, top, right, bottom);
        return this;
    }

    public SingleTextureProgram2 setBounds(float left, float top, int width, int height) {
        return setBounds(left, top, left + width, top + height);
    }

    public SingleTextureProgram2 setInvert(boolean invert) {
        GLES30.glUniform1i(uniformLocation("uInvert"), invert ? 1 : 0);
        return this;
    }

    public SingleTextureProgram2 bindTexture0(int textureId) {
        return bindTexture(textureId);
    }

    public SingleTextureProgram2 bindTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(uniformLocation("uTexture1"), 1);
        return this;
    }

    public SingleTextureProgram2 setPositionBuffer(java.nio.FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aPosition");
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 3, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    public SingleTextureProgram2 setTexCoordBuffer(java.nio.FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aTexCoord");
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 2, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }
}
