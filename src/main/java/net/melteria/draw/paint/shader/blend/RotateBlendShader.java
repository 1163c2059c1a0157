package net.melteria.draw.paint.shader.blend;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.StringDecoder;
import net.melteria.draw.paint.shader.BaseShader;
import net.melteria.draw.paint.utils.GlUtils;

public class RotateBlendShader extends BaseShader {

    int positionAttrib;
    int texCoordAttrib;
    private int inverted;
    int ratio;
    int mvpMatrix;
    int texture0Sampler;
    int rotation;
    int texture1Sampler;
    int offset;
    int clamped;
    private int opaque;
    private int texture2Sampler;
    private int offset2;
    private int reverse;
    private int textureIndex;
    private int texture3Sampler;
    private int texture4Sampler;

    public RotateBlendShader(Resources resources) {
        super(resources);
    }

    @Override
    protected void bindLocations() {
        mvpMatrix = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        positionAttrib = GLES30.glGetAttribLocation(programHandle, StringDecoder.decode(""));
        texCoordAttrib = GLES30.glGetAttribLocation(programHandle, StringDecoder.decode(""));

        texture0Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        rotation = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        ratio = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        offset = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture1Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        clamped = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        textureIndex = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        inverted = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));

        texture4Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture2Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        texture3Sampler = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        offset2 = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        reverse = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));
        opaque = GLES30.glGetUniformLocation(programHandle, StringDecoder.decode(""));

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


    // Takes degrees; the shader receives radians measured from 180 degrees.
    public RotateBlendShader setRotation(float rotation) {
        setRotationRadians(((float) Math.toRadians(180f - rotation)));
        return this;
    }

    public RotateBlendShader setOffset(float a, float b) {
        GLES30.glUniform2f(offset, a, b);
        return this;
    }


    public RotateBlendShader setStrength(float strength) {
        GLES30.glUniform1f(offset2, strength);
        return this;
    }

    public RotateBlendShader setPositions(FloatBuffer buffer, int vboBuffer) {
        setVertexBuffer(0, vboBuffer, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionAttrib);
        return this;
    }

    public RotateBlendShader setTexCoords(FloatBuffer buffer, int vboBuffer) {
        setVertexBuffer(1, vboBuffer, buffer);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordAttrib);
        return this;
    }

    public RotateBlendShader setTextureIndex(int index) {
        GLES30.glUniform1i(this.textureIndex, index);
        return this;
    }

    public RotateBlendShader setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(mvpMatrix, 1, false, matrix, 0);
        return this;
    }

    public RotateBlendShader setTexture2(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture2Sampler, 2);
        return this;
    }

    public RotateBlendShader setRatio(float ratio) {
        GLES30.glUniform1f(this.ratio, ratio);
        return this;
    }

    public RotateBlendShader setTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture4Sampler, 4);
        return this;
    }

    public RotateBlendShader setTexture3(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture3Sampler, 3);
        return this;
    }

    public RotateBlendShader setRotationRadians(float rotation) {
        GLES30.glUniform1f(this.rotation, rotation);
        return this;
    }

    public RotateBlendShader setTexture1(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture1Sampler, 1);
        GlUtils.checkGlError();
        return this;
    }

    public RotateBlendShader setReverse(boolean reverse) {
        GLES30.glUniform1i(this.reverse, reverse ? 1 : 0);
        return this;
    }

    public RotateBlendShader setTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture0Sampler, 0);
        return this;
    }

    public RotateBlendShader setInverted(boolean inverted) {
        GLES30.glUniform1i(this.inverted, inverted ? 1 : 0);
        return this;
    }

    public RotateBlendShader setOpaque(boolean opaque) {
        GLES30.glUniform1i(this.opaque, opaque ? 1 : 0);
        return this;
    }

    public RotateBlendShader setClamped(boolean clamped) {
        GLES30.glUniform1i(this.clamped, clamped ? 1 : 0);
        return this;
    }
}
