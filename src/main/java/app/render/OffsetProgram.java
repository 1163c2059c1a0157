package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;

public class OffsetProgram extends ShaderProgram {
    private static final String offsetName = StringCipher.decrypt("");
    private static final String scaleName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String vertexName = StringCipher.decrypt("");
    int scaleUniform;
    int offsetUniform;
    int positionAttrib;
    int matrixUniform;

    public OffsetProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionName);
        matrixUniform = GLES30.glGetUniformLocation(programId, vertexName);
        offsetUniform = GLES30.glGetUniformLocation(programId, offsetName);
        scaleUniform = GLES30.glGetUniformLocation(programId, scaleName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionAttrib);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.release();
    }

    public OffsetProgram setPosition(FloatBuffer buffer, int size) {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionAttrib);
        return this;
    }

    public OffsetProgram setOffset(float offsetX, float offsetY) {
        GLES30.glUniform2f(offsetUniform, offsetX, offsetY);
        return this;
    }

    public OffsetProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        return this;
    }

    public OffsetProgram setScale(float scale) {
        GLES30.glUniform1f(scaleUniform, scale);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 1;
    }
}
