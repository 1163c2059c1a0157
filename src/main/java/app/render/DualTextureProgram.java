package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class DualTextureProgram extends ShaderProgram {
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String sampler0Name = StringCipher.decrypt("");
    private static final String sampler1Name = StringCipher.decrypt("");
    private static final String boolParamFName = StringCipher.decrypt("");
    private static final String boolParamGName = StringCipher.decrypt("");
    private static final String floatParamName = StringCipher.decrypt("");
    private static final String intParamName = StringCipher.decrypt("");
    private static final String colorName = StringCipher.decrypt("");
    private static final String boolParamCName = StringCipher.decrypt("");
    private static final String boolParamAName = StringCipher.decrypt("");
    private static final String extraName = StringCipher.decrypt("");
    private static final String extra3Name = StringCipher.decrypt("");
    private static final String extra2Name = StringCipher.decrypt("");
    private static final String vec2bName = StringCipher.decrypt("");
    private static final String extra4Name = StringCipher.decrypt("");
    private static final String boolParamEName = StringCipher.decrypt("");
    private static final String boolParamHName = StringCipher.decrypt("");
    private static final String vec2aName = StringCipher.decrypt("");
    private static final String floatParamBName = StringCipher.decrypt("");

    private int texCoordLocation;
    private int matrixLocation;
    private int positionLocation;
    private int sampler0Location;
    private int colorLocation;
    private int boolParamCLocation;
    private int floatParamLocation;
    private int intParamLocation;

    int boolParamALocation;
    int extraLocation;
    int extra2Location;
    int extra3Location;
    int vec2bLocation;

    private int boolParamELocation;
    private int sampler1Location;
    int extra4Location;
    private int boolParamFLocation;
    private int boolParamGLocation;
    private int vec2aLocation;
    private int boolParamHLocation;
    private int floatParamBLocation;

    public DualTextureProgram(Resources res) { super(res); }

    @Override
    public void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixUniformName);
        sampler0Location = GLES30.glGetUniformLocation(programId, sampler0Name);
        colorLocation = GLES30.glGetUniformLocation(programId, colorName);
        boolParamCLocation = GLES30.glGetUniformLocation(programId, boolParamCName);
        floatParamLocation = GLES30.glGetUniformLocation(programId, floatParamName);
        intParamLocation = GLES30.glGetUniformLocation(programId, intParamName);
        extra3Location = GLES30.glGetUniformLocation(programId, extra3Name);
        boolParamALocation = GLES30.glGetUniformLocation(programId, boolParamAName);
        extraLocation = GLES30.glGetUniformLocation(programId, extraName);
        extra2Location = GLES30.glGetUniformLocation(programId, extra2Name);
        vec2bLocation = GLES30.glGetUniformLocation(programId, vec2bName);
        extra4Location = GLES30.glGetUniformLocation(programId, extra4Name);
        sampler1Location = GLES30.glGetUniformLocation(programId, sampler1Name);
        boolParamFLocation = GLES30.glGetUniformLocation(programId, boolParamFName);
        boolParamGLocation = GLES30.glGetUniformLocation(programId, boolParamGName);
        boolParamELocation = GLES30.glGetUniformLocation(programId, boolParamEName);
        boolParamHLocation = GLES30.glGetUniformLocation(programId, boolParamHName);
        vec2aLocation = GLES30.glGetUniformLocation(programId, vec2aName);
        floatParamBLocation = GLES30.glGetUniformLocation(programId, floatParamBName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() { return 2; }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public DualTextureProgram setIntParam(int intParam) {
        GLES30.glUniform1i(intParamLocation, intParam);
        return this;
    }

    public DualTextureProgram setVector2(float x, float y) {
        GLES30.glUniform2f(vec2aLocation, x, y);
        return this;
    }

    public DualTextureProgram setVector4(float[] vector) {
        GLES30.glUniform4f(colorLocation, vector[0], vector[1], vector[2], vector[3]);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setPositionBuffer(FloatBuffer buffer, int stride) {
        uploadBuffer(0, stride, buffer);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT,
            false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setTexCoordBuffer(FloatBuffer buffer, int stride) {
        uploadBuffer(1, stride, buffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT,
            false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setBoolA(boolean state) {
        GLES30.glUniform1i(boolParamALocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setBoolB(boolean state) {
        GLES30.glUniform1i(boolParamELocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram bindTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0Location, 0);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setFloatB(float floatParam) {
        GLES30.glUniform1f(floatParamBLocation, floatParam);
        return this;
    }

    public DualTextureProgram setFloat(float floatParam) {
        GLES30.glUniform1f(floatParamLocation, floatParam);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setBoolC(boolean state) {
        GLES30.glUniform1i(boolParamGLocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram bindTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1Location, 1);
        GlErrorGuard.init();
        return this;
    }

    public DualTextureProgram setBoolD(boolean state) {
        GLES30.glUniform1i(boolParamCLocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram setVector2B(float x, float y) {
        GLES30.glUniform2f(vec2bLocation, x, y);
        return this;
    }

    public DualTextureProgram setBoolE(boolean state) {
        GLES30.glUniform1i(boolParamHLocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram setBoolF(boolean state) {
        GLES30.glUniform1i(boolParamFLocation, state ? 1 : 0);
        return this;
    }

    public DualTextureProgram setLockAlpha(boolean lockAlpha) {
        GLES30.glUniform1i(uniformLocation("uLockAlpha"), lockAlpha ? 1 : 0);
        return this;
    }

    public DualTextureProgram setCanvasSize(int width, int height) {
        GLES30.glUniform2f(uniformLocation("uCanvasSize"), width, height);
        return this;
    }

    public DualTextureProgram setColor(float[] rgba) {
        return setVector4(rgba);
    }

    public DualTextureProgram setRadius(float radius) {
        GLES30.glUniform1f(uniformLocation("uRadius"), radius);
        return this;
    }

    public DualTextureProgram setCenter(float x, float y) {
        GLES30.glUniform2f(uniformLocation("uCenter"), x, y);
        return this;
    }
}
