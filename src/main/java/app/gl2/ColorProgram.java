package app.gl2;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class ColorProgram extends ShaderProgram {

    private int positionLocation;
    private int matrixLocation;
    private int colorLocation;
    private int overlayLocation;

    public ColorProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        matrixLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        colorLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        overlayLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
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
        super.release();
    }

    public void setColor(float ambientFactor, float diffuseFactor, boolean specularOn, float lightIntensity) {
        GLES30.glUniform4f(colorLocation, ambientFactor, diffuseFactor, specularOn ? 1.0f : 0.0f, lightIntensity);
    }

    public void setPositions(FloatBuffer data, int stride) {
        uploadBuffer(0, stride, data);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
    }

    public void setOverlay(float ambientFactor, float diffuseFactor, boolean specularOn, float lightIntensity) {
        GLES30.glUniform4f(overlayLocation, ambientFactor, diffuseFactor, specularOn ? 1.0f : 0.0f, lightIntensity);
    }

    public void setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        Defaults.init();
    }

    @Override
    protected int getVertexBufferCount() {
        return 1;
    }
}
