package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class TexturedShaderProgram extends ShaderProgram {
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String texture0UniformName = StringCipher.decrypt("");
    private static final String flag12UniformName = StringCipher.decrypt("");
    private static final String brightness2UniformName = StringCipher.decrypt("");
    private static final String sampler0UniformName = StringCipher.decrypt("");
    private static final String floatArrayUniformName = StringCipher.decrypt("");
    private static final String flag1UniformName = StringCipher.decrypt("");
    private static final String texture1UniformName = StringCipher.decrypt("");
    private static final String flag7UniformName = StringCipher.decrypt("");
    private static final String texture2UniformName = StringCipher.decrypt("");
    private static final String flag6UniformName = StringCipher.decrypt("");
    private static final String texture5UniformName = StringCipher.decrypt("");
    private static final String texture3UniformName = StringCipher.decrypt("");
    private static final String texture4UniformName = StringCipher.decrypt("");
    private static final String sampler12UniformName = StringCipher.decrypt("");
    private static final String brightnessUniformName = StringCipher.decrypt("");
    private static final String flag5UniformName = StringCipher.decrypt("");
    private static final String flag32UniformName = StringCipher.decrypt("");
    private static final String flag8UniformName = StringCipher.decrypt("");

    private int positionHandle, texCoordHandle;

    private int matrixHandle;
    private int texture0Handle;
    private int floatArrayHandle;
    private int flag1Handle;
    private int brightnessHandle;
    private int texture1Handle;
    private int sampler0Handle;
    private int flag12Handle;
    private int brightness2Handle;
    private int flag7Handle;

    private int texture2Handle;
    private int sampler12Handle;
    private int flag6Handle;
    private int texture5Handle;
    private int texture3Handle;
    private int texture4Handle;
    private int flag5Handle;
    private int flag32Handle;
    private int flag8Handle;

    public TexturedShaderProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionHandle = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordHandle = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixHandle = GLES30.glGetUniformLocation(programId, matrixUniformName);
        texture0Handle = GLES30.glGetUniformLocation(programId, texture0UniformName);
        flag12Handle = GLES30.glGetUniformLocation(programId, flag12UniformName);
        brightness2Handle = GLES30.glGetUniformLocation(programId, brightness2UniformName);
        sampler0Handle = GLES30.glGetUniformLocation(programId, sampler0UniformName);
        floatArrayHandle = GLES30.glGetUniformLocation(programId, floatArrayUniformName);
        flag1Handle = GLES30.glGetUniformLocation(programId, flag1UniformName);
        texture1Handle = GLES30.glGetUniformLocation(programId, texture1UniformName);
        flag7Handle = GLES30.glGetUniformLocation(programId, flag7UniformName);
        texture2Handle = GLES30.glGetUniformLocation(programId, texture2UniformName);
        sampler12Handle = GLES30.glGetUniformLocation(programId, sampler12UniformName);
        flag6Handle = GLES30.glGetUniformLocation(programId, flag6UniformName);
        texture5Handle = GLES30.glGetUniformLocation(programId, texture5UniformName);
        texture3Handle = GLES30.glGetUniformLocation(programId, texture3UniformName);
        texture4Handle = GLES30.glGetUniformLocation(programId, texture4UniformName);
        brightnessHandle = GLES30.glGetUniformLocation(programId, brightnessUniformName);
        flag5Handle = GLES30.glGetUniformLocation(programId, flag5UniformName);
        flag32Handle = GLES30.glGetUniformLocation(programId, flag32UniformName);
        flag8Handle = GLES30.glGetUniformLocation(programId, flag8UniformName);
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
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);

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
        GLES30.glActiveTexture(GLES30.GL_TEXTURE5);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        super.release();
    }

    public TexturedShaderProgram setTexture0(int texture) {
        GLES30.glUniform1i(sampler0Handle, texture);
        return this;
    }

    public TexturedShaderProgram setBrightness(float brightness) {
        GLES30.glUniform1f(brightnessHandle, brightness);
        return this;
    }

    public TexturedShaderProgram setBrightness2(float brightness) {
        GLES30.glUniform1f(brightness2Handle, brightness);
        return this;
    }

    public TexturedShaderProgram uploadBuffer(final float[] floatArray) {
        GLES30.glUniform1fv(floatArrayHandle, floatArray.length, floatArray, 0);
        return this;
    }

    public TexturedShaderProgram setPositions2(final FloatBuffer positions, int strideBytes) {
        uploadBuffer(0, strideBytes, positions);

        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionHandle);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setFlag12(boolean value) {
        GLES30.glUniform1i(flag12Handle, value ? 1 : 0);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setTexCoords2(final FloatBuffer texCoords, int strideBytes) {
        uploadBuffer(1, strideBytes, texCoords);

        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordHandle);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setMatrix2(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram bindTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture4Handle, 4);
        return this;
    }

    public TexturedShaderProgram setFlag32(boolean value) {
        GLES30.glUniform1i(flag32Handle, value ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram bindTexture(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture2Handle, 2);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setTexture12(int texture) {
        GLES30.glUniform1i(sampler12Handle, texture);
        return this;
    }

    public TexturedShaderProgram bindTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture3Handle, 3);
        return this;
    }


    public TexturedShaderProgram setFlag1(boolean value) {
        GLES30.glUniform1i(flag1Handle, value ? 1 : 0);
        return this;
    }


    public TexturedShaderProgram bindTexture5(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE5);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture5Handle, 5);
        return this;
    }

    public TexturedShaderProgram bindTexture12(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture1Handle, 1);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setFlag5(boolean value) {
        GLES30.glUniform1i(flag5Handle, value ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram bindTexture02(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture0Handle, 0);
        Defaults.checkGlError();
        return this;
    }

    public TexturedShaderProgram setFlag6(boolean value) {
        GLES30.glUniform1i(flag6Handle, value ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlag7(boolean value) {
        GLES30.glUniform1i(flag7Handle, value ? 1 : 0);
        return this;
    }

    public TexturedShaderProgram setFlag8(boolean trigger) {
        GLES30.glUniform1i(flag8Handle, trigger ? 1 : 0);
        return this;
    }
}
