package app.gl2;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class TextureProgram extends ShaderProgram {

    private int positionLocation;
    private int matrixLocation;
    private int textureLocation;

    public TextureProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        matrixLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        textureLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public TextureProgram bindTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(textureLocation, 0);
        Defaults.init();
        return this;
    }

    public TextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        Defaults.init();
        return this;
    }

    public TextureProgram setPositions(FloatBuffer data, int stride) {
        uploadBuffer(0, stride, data);
        GLES30.glVertexAttribPointer(positionLocation, 4, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 1;
    }
}
