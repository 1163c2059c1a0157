package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class BaseShaderProgram extends ShaderProgram {
    int positionHandle, texCoordHandle;

    int matrixHandle;
    int brightnessHandle;
    private int opacityHandle;

    int texture0Handle;
    int texture1Handle;
    int flag1Handle;
    private int flag3Handle;
    private int texture3Handle;
    int blockIndex;
    private int texture4Handle;
    private int flag4Handle;
    private int texture5Handle;

    private int texture2Handle;
    private int flag2Handle;
    private FloatBuffer vertexBuffer;
    int bufferId;
    int bufferSize;
    int bufferCapacity;

    public BaseShaderProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        matrixHandle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        positionHandle = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        texCoordHandle = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));

        // Uniform block bound to binding point 1, backed by a dynamic uniform buffer
        blockIndex = GLES30.glGetUniformBlockIndex(programId, StringCipher.decrypt(""));
        GLES30.glUniformBlockBinding(programId, blockIndex, 1);
        IntBuffer idBuffer = IntBuffer.allocate(1);
        GLES30.glGenBuffers(1, idBuffer);
        bufferId = idBuffer.get(0);
        GLES30.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, bufferId);
        bufferCapacity = 1024;
        bufferSize = 1024 * 4;
        GLES30.glBufferData(GLES30.GL_UNIFORM_BUFFER, bufferSize, null, GLES30.GL_DYNAMIC_DRAW);
        GLES30.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, 0);
        GLES30.glBindBufferRange(GLES30.GL_UNIFORM_BUFFER, 1, bufferId, 0, bufferSize);


        brightnessHandle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture0Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture1Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flag1Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture2Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flag2Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture4Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture5Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        texture3Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        opacityHandle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flag3Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flag4Handle = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        super.release();
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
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

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    public BaseShaderProgram setOpacity(float opacity) {
        GLES30.glUniform1f(opacityHandle, opacity);
        return this;
    }

    public BaseShaderProgram setTexCoords(final FloatBuffer texCoords, int strideBytes) {
        uploadBuffer(1, strideBytes, texCoords);

        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordHandle);
        return this;
    }

    public BaseShaderProgram setPositions(final FloatBuffer positions, int strideBytes) {
        uploadBuffer(0, strideBytes, positions);

        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionHandle);
        return this;
    }

    public BaseShaderProgram uploadBuffer(final float[] floatArray) {

        if (vertexBuffer == null) vertexBuffer = FloatBuffer.allocate(bufferCapacity);

        ((Buffer) vertexBuffer).position(0);
        vertexBuffer.put(floatArray);
        ((Buffer) vertexBuffer).position(0);

        GLES30.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, bufferId);
        GLES30.glBufferSubData(GLES30.GL_UNIFORM_BUFFER, 0, bufferSize, vertexBuffer);
        GLES30.glBindBuffer(GLES30.GL_UNIFORM_BUFFER, 0);
        return this;
    }

    public BaseShaderProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
        return this;
    }

    public BaseShaderProgram bindTexture2(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture5Handle, 2);
        return this;
    }

    public BaseShaderProgram setTexture1(int texture) {
        GLES30.glUniform1i(texture2Handle, texture);
        return this;
    }

    public BaseShaderProgram bindTexture3(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture3Handle, 3);
        return this;
    }

    public BaseShaderProgram setFlag3(boolean value) {
        GLES30.glUniform1i(flag3Handle, value ? 1 : 0);
        return this;
    }

    public BaseShaderProgram bindTexture1(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture1Handle, 1);
        return this;
    }

    public BaseShaderProgram bindTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture4Handle, 4);
        return this;
    }

    public BaseShaderProgram setBrightness(float brightness) {
        GLES30.glUniform1f(brightnessHandle, brightness);
        return this;
    }

    public BaseShaderProgram bindTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(texture0Handle, 0);
        return this;
    }

    public BaseShaderProgram setFlag1(boolean value) {
        GLES30.glUniform1i(flag1Handle, value ? 1 : 0);
        return this;
    }

    public BaseShaderProgram setFlag2(boolean value) {
        GLES30.glUniform1i(flag2Handle, value ? 1 : 0);
        return this;
    }

    public BaseShaderProgram setFlag4(boolean value) {
        GLES30.glUniform1i(flag4Handle, value ? 1 : 0);
        return this;
    }
}
