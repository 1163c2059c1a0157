package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.render.ShaderProgram;

import app.crypto.StringCipher;

/**
 * Shader program with two vertex attributes, five texture units and a set of
 * float, vector and flag uniforms, each set through a chainable setter.
 */
public class MultiTextureFilter extends ShaderProgram {

    private int aPosition, aPositionLoc;
    private int matrixLocation;
    private int baseTextureLoc;
    private int sizeUniform;
    private int invertFlagLoc;
    private int strengthLoc;
    private int radiusLoc;
    private int enabledFlagLoc;
    private int texture1Loc;
    private int mirrorFlagLoc;
    private int sharpenFlagLoc;
    private int texture4Loc;
    private int texture2Loc;
    private int texture3Loc;
    private int maskTextureLoc;
    private int intensityLoc;
    private int smoothFlagLoc;
    private int grayFlagLoc;

    private static final String matrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String positionLocName = StringCipher.decrypt("");
    private static final String baseTextureName = StringCipher.decrypt("");
    private static final String sizeName = StringCipher.decrypt("");
    private static final String invertFlagName = StringCipher.decrypt("");
    private static final String strengthName = StringCipher.decrypt("");
    private static final String radiusName = StringCipher.decrypt("");
    private static final String enabledFlagName = StringCipher.decrypt("");
    private static final String texture1Name = StringCipher.decrypt("");
    private static final String mirrorFlagName = StringCipher.decrypt("");
    private static final String sharpenFlagName = StringCipher.decrypt("");
    private static final String texture4Name = StringCipher.decrypt("");
    private static final String texture2Name = StringCipher.decrypt("");
    private static final String texture3Name = StringCipher.decrypt("");
    private static final String maskTextureName = StringCipher.decrypt("");
    private static final String intensityName = StringCipher.decrypt("");
    private static final String smoothFlagName = StringCipher.decrypt("");
    private static final String grayFlagName = StringCipher.decrypt("");

    public MultiTextureFilter(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        aPosition = GLES30.glGetAttribLocation(programId, positionName);
        aPositionLoc = GLES30.glGetAttribLocation(programId, positionLocName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixName);
        baseTextureLoc = GLES30.glGetUniformLocation(programId, baseTextureName);
        sizeUniform = GLES30.glGetUniformLocation(programId, sizeName);
        invertFlagLoc = GLES30.glGetUniformLocation(programId, invertFlagName);
        strengthLoc = GLES30.glGetUniformLocation(programId, strengthName);
        radiusLoc = GLES30.glGetUniformLocation(programId, radiusName);
        enabledFlagLoc = GLES30.glGetUniformLocation(programId, enabledFlagName);
        texture1Loc = GLES30.glGetUniformLocation(programId, texture1Name);
        mirrorFlagLoc = GLES30.glGetUniformLocation(programId, mirrorFlagName);
        maskTextureLoc = GLES30.glGetUniformLocation(programId, maskTextureName);
        sharpenFlagLoc = GLES30.glGetUniformLocation(programId, sharpenFlagName);
        texture4Loc = GLES30.glGetUniformLocation(programId, texture4Name);
        texture2Loc = GLES30.glGetUniformLocation(programId, texture2Name);
        texture3Loc = GLES30.glGetUniformLocation(programId, texture3Name);
        intensityLoc = GLES30.glGetUniformLocation(programId, intensityName);
        smoothFlagLoc = GLES30.glGetUniformLocation(programId, smoothFlagName);
        grayFlagLoc = GLES30.glGetUniformLocation(programId, grayFlagName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(aPosition);
        GLES30.glDisableVertexAttribArray(aPositionLoc);
        for(int i = 0; i < 5; i++)
        {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + i);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        }
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.release();
    }

    public MultiTextureFilter setIntensity(float intensity) {
        GLES30.glUniform1f(intensityLoc, intensity);
        return this;
    }

    public MultiTextureFilter setStrength(float strength) {
        GLES30.glUniform1f(strengthLoc, strength);
        return this;
    }

    public MultiTextureFilter setEnabledFlag(boolean enabled) {
        GLES30.glUniform1i(enabledFlagLoc, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setInvertFlag(boolean invert) {
        GLES30.glUniform1i(invertFlagLoc, invert ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setRadius(float radius) {
        GLES30.glUniform1f(radiusLoc, radius);
        return this;
    }

    public MultiTextureFilter setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        Defaults.init();
        return this;
    }

    public MultiTextureFilter setVertexBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(0, vertexCount, buffer);
        GLES30.glVertexAttribPointer(aPosition, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(aPosition);
        Defaults.init();
        return this;
    }

    public MultiTextureFilter setMaskTexture(int volume) {
        GLES30.glUniform1i(maskTextureLoc, volume);
        return this;
    }

    public MultiTextureFilter setBaseTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(baseTextureLoc, 0);
        Defaults.init();
        return this;
    }

    public MultiTextureFilter setTexture3(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture3Loc, 3);
        return this;
    }

    public MultiTextureFilter setTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture2Loc, 2);
        return this;
    }

    public MultiTextureFilter setTexture4(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture4Loc, 4);
        return this;
    }

    public MultiTextureFilter setTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture1Loc, 1);
        Defaults.init();
        return this;
    }

    public MultiTextureFilter setSmoothFlag(boolean smooth) {
        GLES30.glUniform1i(smoothFlagLoc, smooth ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setSize(float width, float height) {
        GLES30.glUniform2f(sizeUniform, width, height);
        return this;
    }

    public MultiTextureFilter setSharpenFlag(boolean sharp) {
        GLES30.glUniform1i(sharpenFlagLoc, sharp ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setGrayFlag(boolean gray) {
        GLES30.glUniform1i(grayFlagLoc, gray ? 1 : 0);
        return this;
    }

    public MultiTextureFilter setMirrorFlag(boolean overlay) {
        GLES30.glUniform1i(mirrorFlagLoc, overlay ? 1 : 0);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }
}
