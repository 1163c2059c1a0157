package app.gl2;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

import app.gl.Defaults;

import app.crypto.StringCipher;

public class LightingProgram extends ShaderProgram {

    private int positionLocation;
    private int matrixLocation;
    private int light1PositionLocation;
    private int light1ColorLocation;
    private int light2PositionLocation;
    private int light2ColorLocation;
    private int light3PositionLocation;
    private int light3ColorLocation;
    private int shininessLocation;
    private int modeLocation;
    private int intensityLocation;
    private int ambientLocation;

    public LightingProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        matrixLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        modeLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        intensityLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light1ColorLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light2ColorLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light3ColorLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light1PositionLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light2PositionLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        light3PositionLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        shininessLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        ambientLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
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

    public void setIntensity(float intensity) {
        GLES30.glUniform1f(intensityLocation, intensity);
    }

    public void setMode(int mode) {
        GLES30.glUniform1i(modeLocation, mode);
    }

    public void setAmbient(float r, float g, float b, float a) {
        GLES30.glUniform4f(ambientLocation, r, g, b, a);
    }

    public void setLight1(float ambientFactor, float diffuseFactor, boolean specularOn, float lightIntensity,
                          float x, float y, float z, float w) {
        GLES30.glUniform4f(light1ColorLocation, ambientFactor, diffuseFactor, specularOn ? 1.0f : 0.0f, lightIntensity);
        GLES30.glUniform4f(light1PositionLocation, x, y, z, w);
    }

    public void setLight2(float ambientFactor, float diffuseFactor, boolean specularOn, float lightIntensity,
                          float x, float y, float z, float w) {
        GLES30.glUniform4f(light2ColorLocation, ambientFactor, diffuseFactor, specularOn ? 1.0f : 0.0f, lightIntensity);
        GLES30.glUniform4f(light2PositionLocation, x, y, z, w);
    }

    public void setShininess(float shininess) {
        GLES30.glUniform1f(shininessLocation, shininess);
    }

    public void setLight3(float ambientFactor, float diffuseFactor, boolean specularOn, float lightIntensity,
                          float x, float y, float z, float w) {
        GLES30.glUniform4f(light3ColorLocation, ambientFactor, diffuseFactor, specularOn ? 1.0f : 0.0f, lightIntensity);
        GLES30.glUniform4f(light3PositionLocation, x, y, z, w);
    }

    public void setPositions(FloatBuffer data, int stride) {
        uploadBuffer(0, stride, data);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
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
