package app.render;

import java.nio.FloatBuffer;

import android.content.res.Resources;
import android.opengl.GLES30;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class EffectProgram extends ShaderProgram {
    private static final String sampler0Name = StringCipher.decrypt("");
    private static final String matrixName2 = StringCipher.decrypt("");
    private static final String sampler1Name = StringCipher.decrypt("");

    private static final String sizeName = StringCipher.decrypt("");
    private static final String intensityName = StringCipher.decrypt("");

    private static final String levelName = StringCipher.decrypt("");
    private static final String colorName = StringCipher.decrypt("");
    private static final String sampler2Name = StringCipher.decrypt("");
    private static final String offsetName2 = StringCipher.decrypt("");

    private static final String tintName2 = StringCipher.decrypt("");
    private static final String enableName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String flagName = StringCipher.decrypt("");
    private static final String indexName = StringCipher.decrypt("");

    public EffectProgram(Resources resources) {
        super(resources);
    }

    private int enableUniform;
    private int colorUniform;
    private int intensityUniform;
    private int flagUniform;
    private int sampler1Uniform;
    private int levelUniform;
    private int alphaUniform;
    private int sampler0Uniform;
    private int sampler2Uniform;

    private int offsetUniform;
    private int tintUniform;
    private int sizeUniform;
    private int matrixUniform;
    private int indexUniform;

    @Override
    public void fetchLocations() {
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName2);
        sampler0Uniform = GLES30.glGetUniformLocation(programId, sampler0Name);
        colorUniform = GLES30.glGetUniformLocation(programId, colorName);
        flagUniform = GLES30.glGetUniformLocation(programId, flagName);
        levelUniform = GLES30.glGetUniformLocation(programId, levelName);
        sizeUniform = GLES30.glGetUniformLocation(programId, sizeName);
        sampler1Uniform = GLES30.glGetUniformLocation(programId, sampler1Name);
        intensityUniform = GLES30.glGetUniformLocation(programId, intensityName);
        enableUniform = GLES30.glGetUniformLocation(programId, enableName);
        sampler2Uniform = GLES30.glGetUniformLocation(programId, sampler2Name);
        tintUniform = GLES30.glGetUniformLocation(programId, tintName2);
        offsetUniform = GLES30.glGetUniformLocation(programId, offsetName2);
        alphaUniform = GLES30.glGetUniformLocation(programId, alphaName);
        indexUniform = GLES30.glGetUniformLocation(programId, indexName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public EffectProgram setColor(float[] color) {
        GLES30.glUniform4f(colorUniform, color[0], color[1], color[2], color[3]);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram bindTexture2(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler2Uniform, 2);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram setOffset(int x, int y) {
        GLES30.glUniform2i(offsetUniform, x, y);
        return this;
    }

    public EffectProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram setLevel(float level) {
        GLES30.glUniform1f(levelUniform, level);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram setTint(float r, float g, float b, float a) {
        GLES30.glUniform4f(tintUniform, r, g, b, a);
        return this;
    }

    public EffectProgram setAlpha(float alpha) {
        GLES30.glUniform1f(alphaUniform, alpha);
        return this;
    }

    public EffectProgram setIntensity(boolean active) {
        GLES30.glUniform1f(intensityUniform, active ? 1.0F : 0.0F);
        return this;
    }

    public EffectProgram setFlag(boolean flag) {
        GLES30.glUniform1i(flagUniform, flag ? 1 : 0);
        return this;
    }

    public EffectProgram setIndex(int index) {
        GLES30.glUniform1i(indexUniform, index);
        return this;
    }

    public EffectProgram bindTexture1(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler1Uniform, 1);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram bindTexture0(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler0Uniform, 0);
        GlErrorGuard.checkError();
        return this;
    }

    public EffectProgram setSize(float width, float height) {
        GLES30.glUniform2f(sizeUniform, width, height);
        return this;
    }

    public EffectProgram setEnabled(boolean enabled) {
        GLES30.glUniform1i(enableUniform, enabled ? 1 : 0);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 0;
    }

    public EffectProgram setPositionBuffer(FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aPosition");
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 3, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    public EffectProgram setTexCoordBuffer(FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aTexCoord");
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 2, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    /** What the effect does: 1 scales the content's alpha, 2 copies it with an alpha. */
    public EffectProgram setMode(int mode) {
        GLES30.glUniform1i(uniformLocation("uMode"), mode);
        return this;
    }
}
