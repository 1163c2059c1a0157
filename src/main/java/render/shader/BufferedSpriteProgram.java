package render.shader;

import static android.opengl.GLES30.*;

import android.content.res.Resources;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

/**
 * An OpenGL ES shader program that also feeds an integer array to a uniform block.
 */
public class BufferedSpriteProgram extends ShaderProgram {

    int matrixLocation;

    int positionLocation;

    int texCoordLocation;

    int sampler0Location;

    int sampler1Location;

    private int alphaLocation;

    private int indexLocation;

    int blockIndex;

    int bufferId;

    private IntBuffer indexBuffer;

    int bufferSize;

    private int flagALocation;

    int bufferCapacity;

    private int flagBLocation;

    private int sampler2Location;

    int flagDLocation;

    private int sampler3Location;

    private int flagCLocation;

    private int sampler4Location;

    public BufferedSpriteProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        matrixLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        positionLocation = glGetAttribLocation(
            programId, StringCipher.decrypt(""));

        texCoordLocation = glGetAttribLocation(
            programId, StringCipher.decrypt(""));

        blockIndex = glGetUniformBlockIndex(
            programId, StringCipher.decrypt(""));

        glUniformBlockBinding(programId, blockIndex, 0);

        IntBuffer b = IntBuffer.allocate(1);

        glGenBuffers(1, b);

        bufferId = b.get(0);

        glBindBuffer(GL_UNIFORM_BUFFER, bufferId);

        bufferCapacity = 1024;

        bufferSize = bufferCapacity * Integer.SIZE / 8;

        glBufferData(
            GL_UNIFORM_BUFFER, bufferSize, null, GL_DYNAMIC_DRAW);

        glBindBuffer(GL_UNIFORM_BUFFER, 0);

        glBindBufferRange(GL_UNIFORM_BUFFER, 0, bufferId,0,bufferSize);

        sampler0Location = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        sampler1Location = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        flagDLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        indexLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        flagALocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        sampler4Location = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        sampler2Location = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        sampler3Location = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        alphaLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        flagBLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));

        flagCLocation = glGetUniformLocation(
            programId, StringCipher.decrypt(""));
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName =
                StringCipher.decrypt("");

        fragmentAssetName =
                StringCipher.decrypt("");
    }

    @Override
    public void release() {
        super.release();

        glDisableVertexAttribArray(positionLocation);

        glDisableVertexAttribArray(texCoordLocation);

        glBindBuffer(GL_ARRAY_BUFFER, 0);

        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, 0);

        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, 0);
    }

    public BufferedSpriteProgram setAlpha(float alpha) {
        glUniform1f(alphaLocation, alpha);

        return this;
    }

    public BufferedSpriteProgram setPositions(
            FloatBuffer buffer, int size) {

        uploadBuffer(0, size, buffer);

        glVertexAttribPointer(
                positionLocation, 3, GL_FLOAT, false, 0, 0);

        glEnableVertexAttribArray(positionLocation);

        return this;
    }

    public BufferedSpriteProgram setIndices(int[] values) {
        if (null == indexBuffer)
            indexBuffer = IntBuffer.allocate(bufferCapacity);

        indexBuffer.position(0);
        indexBuffer.put(values);
        indexBuffer.position(0);

        glBindBuffer(GL_UNIFORM_BUFFER, bufferId);
        glBufferSubData(GL_UNIFORM_BUFFER, 0, bufferSize, indexBuffer);
        glBindBuffer(GL_UNIFORM_BUFFER, 0);

        return this;
    }

    public BufferedSpriteProgram setTexCoords(
            FloatBuffer buffer, int size) {

        uploadBuffer(1, size, buffer);

        glVertexAttribPointer(
                texCoordLocation, 2, GL_FLOAT, false, 0, 0);

        glEnableVertexAttribArray(texCoordLocation);

        return this;
    }

    public BufferedSpriteProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

        return this;
    }

    public BufferedSpriteProgram bindTexture2(int buffer) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler2Location, 2);

        return this;
    }

    public BufferedSpriteProgram setIndex(int index) {
        glUniform1i(indexLocation, index);

        return this;
    }

    public BufferedSpriteProgram bindTexture3(int buffer) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler3Location, 3);

        return this;
    }

    public BufferedSpriteProgram setFlagA(boolean enable) {
        glUniform1i(flagALocation, enable ? 1 : 0);

        return this;
    }

    public BufferedSpriteProgram bindTexture1(int texture) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler1Location, 1);

        Defaults.init();

        return this;
    }

    public BufferedSpriteProgram bindTexture4(int buffer) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler4Location, 4);

        return this;
    }

    public BufferedSpriteProgram bindTexture0(int texture) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler0Location, 0);

        return this;
    }

    public BufferedSpriteProgram setFlagB(boolean decay) {
        glUniform1i(flagBLocation, decay ? 1 : 0);

        return this;
    }

    public BufferedSpriteProgram setFlagC(boolean sharpen) {
        glUniform1i(flagCLocation, sharpen ? 1 : 0);

        return this;
    }

    public BufferedSpriteProgram setFlagD(boolean flag) {
        glUniform1i(flagDLocation, flag ? 1 : 0);

        return this;
    }

    @Override protected int getVertexBufferCount() {
        return 2;
    }

}
