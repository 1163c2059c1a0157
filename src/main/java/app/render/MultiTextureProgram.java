package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class MultiTextureProgram extends ShaderProgram {
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String boolParamCName = StringCipher.decrypt("");
    private static final String sampler2Name = StringCipher.decrypt("");
    private static final String sampler0Name = StringCipher.decrypt("");
    private static final String sampler1Name = StringCipher.decrypt("");
    private static final String sampler4Name = StringCipher.decrypt("");
    private static final String boolParamEName = StringCipher.decrypt("");
    private static final String floatParamAName = StringCipher.decrypt("");
    private static final String floatParamBName = StringCipher.decrypt("");
    private static final String boolParamAName = StringCipher.decrypt("");
    private static final String vec4Name = StringCipher.decrypt("");
    private static final String intParamName = StringCipher.decrypt("");
    private static final String boolParamBName = StringCipher.decrypt("");
    private static final String boolParamDName = StringCipher.decrypt("");

    private int texCoordLocation;
    private int matrixLocation;
    private int positionLocation;
    private int sampler0Location;
    private int sampler1Location;
    private int boolParamCLocation;
    private int sampler2Location;
    private int floatParamALocation;
    private int floatParamBLocation;
    private int boolParamALocation;
    private int vec4Location;
    private int intParamLocation;
    private int boolParamBLocation;
    private int boolParamDLocation;
    private int sampler4Location;
    private int boolParamELocation;

    public MultiTextureProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixUniformName);
        sampler0Location = GLES30.glGetUniformLocation(programId, sampler0Name);
        sampler1Location = GLES30.glGetUniformLocation(programId, sampler1Name);
        boolParamCLocation = GLES30.glGetUniformLocation(programId, boolParamCName);
        sampler2Location = GLES30.glGetUniformLocation(programId, sampler2Name);
        floatParamALocation = GLES30.glGetUniformLocation(programId, floatParamAName);
        floatParamBLocation = GLES30.glGetUniformLocation(programId, floatParamBName);
        boolParamALocation = GLES30.glGetUniformLocation(programId, boolParamAName);
        vec4Location = GLES30.glGetUniformLocation(programId, vec4Name);
        intParamLocation = GLES30.glGetUniformLocation(programId, intParamName);
        boolParamBLocation = GLES30.glGetUniformLocation(programId, boolParamBName);
        boolParamDLocation = GLES30.glGetUniformLocation(programId, boolParamDName);
        sampler4Location = GLES30.glGetUniformLocation(programId, sampler4Name);
        boolParamELocation = GLES30.glGetUniformLocation(programId, boolParamEName);
        GlErrorGuard.init();
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public MultiTextureProgram bindTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler2Location, 2);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setFloatParamC(float value) {
        GLES30.glUniform1f(floatParamBLocation, value);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram bindTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0Location, 0);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setPositionBuffer(FloatBuffer buffer, int strideBytes) {
        uploadBuffer(0, strideBytes, buffer);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setTexCoordBuffer(FloatBuffer buffer, int strideBytes) {
        uploadBuffer(1, strideBytes, buffer);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setVector4(float[] rgba) {
        GLES30.glUniform4f(vec4Location, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setBoolG(boolean value) {
        GLES30.glUniform1i(boolParamALocation, value ? 1 : 0);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram bindTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1Location, 1);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setBoolH(boolean value) {
        GLES30.glUniform1i(boolParamDLocation, value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFloatB(float value) {
        GLES30.glUniform1f(floatParamALocation, value);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram bindTexture4(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler4Location, 4);
        GlErrorGuard.init();
        return this;
    }

    public MultiTextureProgram setBoolI(boolean value) {
        GLES30.glUniform1i(boolParamCLocation, value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setBoolJ(boolean value) {
        GLES30.glUniform1i(boolParamELocation, value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setBoolK(boolean value) {
        GLES30.glUniform1i(boolParamBLocation, value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setInvert(boolean invert) {
        GLES30.glUniform1i(uniformLocation("uInvert"), invert ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setClip(boolean clip) {
        GLES30.glUniform1i(uniformLocation("uClip"), clip ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setAlpha(float alpha) {
        GLES30.glUniform1f(uniformLocation("uAlpha"), alpha);
        return this;
    }

    public MultiTextureProgram setTolerance(float tolerance) {
        GLES30.glUniform1f(uniformLocation("uTolerance"), tolerance);
        return this;
    }

    public MultiTextureProgram setBackgroundColor(float[] value) {
        GLES30.glUniform4f(uniformLocation("uBackgroundColor"), value[0], value[1], value[2], value.length > 3 ? value[3] : 1f);
        return this;
    }

    public MultiTextureProgram setEnabled(boolean value) {
        GLES30.glUniform1i(uniformLocation("uEnabled"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setFillColor(float[] value) {
        GLES30.glUniform4f(uniformLocation("uFillColor"), value[0], value[1], value[2], value.length > 3 ? value[3] : 1f);
        return this;
    }

    public MultiTextureProgram setUseTexture(boolean value) {
        GLES30.glUniform1i(uniformLocation("uUseTexture"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setKeepAlpha(boolean value) {
        GLES30.glUniform1i(uniformLocation("uKeepAlpha"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setLockAlpha(boolean value) {
        GLES30.glUniform1i(uniformLocation("uLockAlpha"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setLegacy(boolean value) {
        GLES30.glUniform1i(uniformLocation("uLegacy"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setPreview(boolean value) {
        GLES30.glUniform1i(uniformLocation("uPreview"), value ? 1 : 0);
        return this;
    }

    public MultiTextureProgram setMode(int value) {
        GLES30.glUniform1f(uniformLocation("uMode"), value);
        return this;
    }
}
