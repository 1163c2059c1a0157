package render.shader;

import static android.opengl.GLES30.*;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

/**
 * An OpenGL ES shader program drawing with up to five bound textures.
 */
public class SpriteProgram extends ShaderProgram {

    private static final String matrixUniformName =
        StringCipher.decrypt("");

    private static final String sampler0UniformName =
        StringCipher.decrypt("");

    private static final String positionAttribName =
        StringCipher.decrypt("");

    private static final String texCoordAttribName =
        StringCipher.decrypt("");

    private static final String texelSizeUniformName =
            StringCipher.decrypt("");

    private static final String kernelUniformName =
            StringCipher.decrypt("");

    private static final String sampler1UniformName =
            StringCipher.decrypt("");

    private static final String flagAUniformName =
            StringCipher.decrypt("");

    private static final String flagBUniformName =
            StringCipher.decrypt("");

    private static final String sampler2UniformName =
            StringCipher.decrypt("");

    private static final String sampler3UniformName =
            StringCipher.decrypt("");

    private static final String indexUniformName =
            StringCipher.decrypt("");

    private static final String alphaUniformName =
            StringCipher.decrypt("");

    private static final String sampler4UniformName =
            StringCipher.decrypt("");

    private static final String flagCUniformName =
            StringCipher.decrypt("");

    private static final String flagDUniformName =
            StringCipher.decrypt("");

    private int matrixLocation;

    private int sampler0Location;

    private int positionLocation;

    private int texCoordLocation;

    private int texelSizeLocation;

    private int kernelLocation;

    private int sampler1Location;

    private int flagALocation;

    private int flagBLocation;

    private int sampler2Location;

    private int sampler3Location;

    private int indexLocation;

    private int alphaLocation;

    private int sampler4Location;

    private int flagCLocation;

    private int flagDLocation;

    public SpriteProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = glGetAttribLocation(programId, texCoordAttribName);

        matrixLocation = glGetUniformLocation(programId, matrixUniformName);

        sampler0Location = glGetUniformLocation(programId, sampler0UniformName);

        kernelLocation = glGetUniformLocation(programId, kernelUniformName);

        texelSizeLocation = glGetUniformLocation(
                programId, texelSizeUniformName);

        sampler1Location = glGetUniformLocation(programId, sampler1UniformName);

        flagALocation = glGetUniformLocation(programId, flagAUniformName);

        flagBLocation = glGetUniformLocation(programId, flagBUniformName);

        indexLocation = glGetUniformLocation(programId, indexUniformName);

        sampler4Location = glGetUniformLocation(programId, sampler4UniformName);

        sampler2Location = glGetUniformLocation(programId, sampler2UniformName);

        sampler3Location = glGetUniformLocation(programId, sampler3UniformName);

        alphaLocation = glGetUniformLocation(programId, alphaUniformName);

        flagCLocation = glGetUniformLocation(programId, flagCUniformName);

        flagDLocation = glGetUniformLocation(programId, flagDUniformName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName =
                StringCipher.decrypt("");

        fragmentAssetName =
                StringCipher.decrypt("");
    }

    @Override protected int getVertexBufferCount() {
        return 2;
    }

    @Override
    public void release() {
        glDisableVertexAttribArray(positionLocation);

        glDisableVertexAttribArray(texCoordLocation);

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

        glBindBuffer(GL_ARRAY_BUFFER, 0);

        super.release();
    }

    public SpriteProgram setAlpha(float alpha) {
        glUniform1f(alphaLocation, alpha);

        return this;
    }

    public SpriteProgram setTexCoords(FloatBuffer buffer, int size) {
        uploadBuffer(1, size, buffer);

        glVertexAttribPointer(
                texCoordLocation, 2, GL_FLOAT, false, 0, 0);

        glEnableVertexAttribArray(texCoordLocation);

        return this;
    }

    public SpriteProgram setPositions(FloatBuffer buffer, int size) {
        uploadBuffer(0, size, buffer);

        glVertexAttribPointer(
                positionLocation, 3, GL_FLOAT, false, 0, 0);

        glEnableVertexAttribArray(positionLocation);

        Defaults.init();
        return this;
    }

    public SpriteProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

        Defaults.init();
        return this;
    }

    public SpriteProgram setIndex(int index) {
        glUniform1i(indexLocation, index);

        return this;
    }

    public SpriteProgram bindTexture3(int buffer) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler3Location, 3);

        return this;
    }

    public SpriteProgram bindTexture2(int buffer) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler2Location, 2);

        return this;
    }

    public SpriteProgram bindTexture4(int buffer) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, buffer);
        glUniform1i(sampler4Location, 4);

        return this;
    }

    public SpriteProgram setFlagC(boolean enable) {
        glUniform1i(flagCLocation, enable ? 1 : 0);

        return this;
    }

    public SpriteProgram bindTexture0(int texture) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler0Location, 0);

        Defaults.init();
        return this;
    }

    public SpriteProgram bindTexture1(int texture) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(sampler1Location, 1);

        Defaults.init();
        return this;
    }

    public SpriteProgram setTexelSize(float x, float y) {
        glUniform2f(texelSizeLocation, x, y);

        return this;
    }

    public SpriteProgram setKernel(float[] kernel) {
        glUniform1fv(kernelLocation, kernel.length, kernel, 0);

        return this;
    }

    public SpriteProgram setFlagA(boolean decay) {
        glUniform1i(flagALocation, decay ? 1 : 0);

        return this;
    }

    public SpriteProgram setFlagB(boolean sharpen) {
        glUniform1i(flagBLocation, sharpen ? 1 : 0);

        return this;
    }

    public SpriteProgram setFlagD(boolean flag) {
        glUniform1i(flagDLocation, flag ? 1 : 0);

        return this;
    }
}
