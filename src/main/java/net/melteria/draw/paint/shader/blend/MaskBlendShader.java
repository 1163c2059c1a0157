package net.melteria.draw.paint.shader.blend;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.StringDecoder;
import net.melteria.draw.paint.shader.BaseShader;
import net.melteria.draw.paint.utils.GlUtils;

public class MaskBlendShader extends BaseShader {

    int positionAttrib;
    int texCoordAttrib;
    int opaque;
    int strength;
    int inverted;
    int ratio;
    int mvpMatrix;
    int texture0Sampler;
    int intValue;
    int texture1Sampler;
    int alphaEnabled;
    private int clamped;
    private int maskIndex;
    private int texture3Sampler;
    private int texture3Sampler2;
    private int alpha;
    private int reverse;
    private int texture2Sampler;
    private int smooth;

    public MaskBlendShader(Resources resources) {
        super(resources);
    }

    @Override
    protected void bindLocations() {
        mvpMatrix = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        positionAttrib = GLES30.glGetAttribLocation(programHandle, StringDecoder.decode(""));
        texCoordAttrib = GLES30.glGetAttribLocation(programHandle, StringDecoder.decode(""));

        texture0Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        intValue = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        opaque = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        inverted = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        strength = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        ratio = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture1Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        alphaEnabled = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        maskIndex = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        clamped = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));

        texture3Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture2Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture3Sampler2 = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        alpha = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        reverse = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        smooth = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
    }


    @Override
    protected void loadShaderSources() {
        vertexShaderSource = StringDecoder.decode("");
        fragmentShaderSource = StringDecoder.decode("");
    }

    @Override
    protected int getTextureCount() {
        return 2;
    }

    @Override
    public void unbind() {
        super.unbind();
        GLES30.glDisableVertexAttribArray(positionAttrib);
        GLES30.glDisableVertexAttribArray(texCoordAttrib);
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
    }


    public MaskBlendShader setInverted(boolean inverted) {
        GLES30.glUniform1i(this.inverted, inverted ? 1 : 0);
        return this;
    }

    public MaskBlendShader setPositions(FloatBuffer buffer, int vboBuffer) {
        setVertexBuffer(0, vboBuffer, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionAttrib);
        return this;
    }


    public MaskBlendShader setAlpha(float alpha) {
        GLES30.glUniform1f(this.alpha, alpha);
        return this;
    }

    public MaskBlendShader setTexCoords(FloatBuffer buffer, int vboBuffer) {
        setVertexBuffer(1, vboBuffer, buffer);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordAttrib);
        return this;
    }

    public MaskBlendShader setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(mvpMatrix, 1, false, matrix, 0);
        return this;
    }

    public MaskBlendShader setTexture2(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture2Sampler, 2);
        return this;
    }

    public MaskBlendShader setMaskIndex(int maskIndex) {
        GLES30.glUniform1i(this.maskIndex, maskIndex);
        return this;
    }

    public MaskBlendShader setTexture3(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture3Sampler2, 3);
        return this;
    }

    public MaskBlendShader setRatio(float ratio) {
        GLES30.glUniform1f(this.ratio, ratio);
        return this;
    }

    public MaskBlendShader setStrength(float strength) {
        GLES30.glUniform1f(this.strength, strength);
        return this;
    }

    public MaskBlendShader setTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture3Sampler, 4);
        return this;
    }

    public MaskBlendShader setTexture1(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture1Sampler, 1);
        GlUtils.checkGlError();
        return this;
    }

    public MaskBlendShader setOpaque(boolean opaque) {
        GLES30.glUniform1i(this.opaque, opaque ? 1 : 0);
        return this;
    }

    public MaskBlendShader setIntValue(int value) {
        GLES30.glUniform1i(this.intValue, value);
        return this;
    }

    public MaskBlendShader setTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture0Sampler, 0);
        return this;
    }

    public MaskBlendShader setReverse(boolean reverse) {
        GLES30.glUniform1i(this.reverse, reverse ? 1 : 0);
        return this;
    }

    public MaskBlendShader setAlphaEnabled(boolean b) {
        GLES30.glUniform1i(this.alphaEnabled, b ? 1 : 0);
        return this;
    }

    public MaskBlendShader setClamped(boolean clamped) {
        GLES30.glUniform1i(this.clamped, clamped ? 1 : 0);
        return this;
    }

    public MaskBlendShader setSmooth(boolean b) {
        GLES30.glUniform1i(this.smooth, b ? 1 : 0);
        return this;
    }
}
