package render.shader;

import android.content.res.Resources;

import static android.opengl.GLES30.*;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class SkyShaderProgram extends ShaderProgram {

    // Attribute and uniform names
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String sampler0UniformName = StringCipher.decrypt("");
    private static final String floatBUniformName = StringCipher.decrypt("");
    private static final String floatAUniformName = StringCipher.decrypt("");
    private static final String floatDUniformName = StringCipher.decrypt("");
    private static final String floatEUniformName = StringCipher.decrypt("");
    private static final String sampler1UniformName = StringCipher.decrypt("");
    private static final String flagEUniformName = StringCipher.decrypt("");
    private static final String flagCUniformName = StringCipher.decrypt("");
    private static final String sampler4UniformName = StringCipher.decrypt("");
    private static final String sampler2UniformName = StringCipher.decrypt("");
    private static final String sampler3UniformName = StringCipher.decrypt("");
    private static final String modeUniformName = StringCipher.decrypt("");
    private static final String floatFUniformName = StringCipher.decrypt("");
    private static final String flagDUniformName = StringCipher.decrypt("");
    private static final String flagFUniformName = StringCipher.decrypt("");

    private int positionLocation;
    private int matrixLocation;
    private int sampler0Location;
    private int texCoordLocation;
    private int floatBLocation;
    private int floatALocation;
    private int floatDLocation;
    private int floatELocation;
    private int sampler1Location;
    private int flagELocation;
    private int flagCLocation;
    private int sampler4Location;
    private int sampler2Location;
    private int sampler3Location;
    private int modeLocation;
    private int floatFLocation;
    private int flagBLocation;
    private int flagFLocation;

    public SkyShaderProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = glGetAttribLocation(programId, texCoordAttribName);

        matrixLocation = glGetUniformLocation(programId, matrixUniformName);

        sampler0Location = glGetUniformLocation(programId, sampler0UniformName);
        floatBLocation = glGetUniformLocation(programId, floatBUniformName);
        floatALocation = glGetUniformLocation(programId, floatAUniformName);
        floatDLocation = glGetUniformLocation(programId, floatDUniformName);
        floatELocation = glGetUniformLocation(programId, floatEUniformName);
        sampler1Location = glGetUniformLocation(programId, sampler1UniformName);
        flagELocation = glGetUniformLocation(programId, flagEUniformName);
        modeLocation = glGetUniformLocation(programId, modeUniformName);
        flagCLocation = glGetUniformLocation(programId, flagCUniformName);
        sampler4Location = glGetUniformLocation(programId, sampler4UniformName);
        sampler2Location = glGetUniformLocation(programId, sampler2UniformName);
        sampler3Location = glGetUniformLocation(programId, sampler3UniformName);
        flagFLocation = glGetUniformLocation(programId, flagFUniformName);
        floatFLocation = glGetUniformLocation(programId, floatFUniformName);
        flagBLocation = glGetUniformLocation(programId, flagDUniformName);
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

    public SkyShaderProgram bindPositionBuffer(FloatBuffer buffer, int sizeInBytes) {
        uploadBuffer(0, sizeInBytes, buffer);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);

        Defaults.init();

        return this;
    }

    public SkyShaderProgram bindTexCoordBuffer(FloatBuffer buffer, int sizeInBytes) {
        uploadBuffer(1, sizeInBytes, buffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);

        Defaults.init();

        return this;
    }

    public SkyShaderProgram setFloatA(float value) {
        glUniform1f(floatBLocation, value);
        return this;
    }

    public SkyShaderProgram setFloatD(float value) {
        glUniform1f(floatALocation, value);
        return this;
    }

    public SkyShaderProgram setFloatE(float value) {
        glUniform1f(floatDLocation, value);
        return this;
    }

    public SkyShaderProgram setFloatC(float value) {
        glUniform1f(floatELocation, value);
        return this;
    }

    public SkyShaderProgram setFloatF(float value) {
        glUniform1f(floatFLocation, value);
        return this;
    }

    public SkyShaderProgram setFlagB(boolean value) {
        glUniform1i(flagBLocation, value ? 1 : 0);
        return this;
    }

    public SkyShaderProgram setFlagC(boolean value) {
        glUniform1i(flagCLocation, value ? 1 : 0);
        return this;
    }

    public SkyShaderProgram setFlagF(boolean value) {
        glUniform1i(flagFLocation, value ? 1 : 0);
        return this;
    }

    public SkyShaderProgram setFlagE(boolean value) {
        glUniform1i(flagELocation, value ? 1 : 0);
        return this;
    }

    public SkyShaderProgram setMode(int mode) {
        glUniform1i(modeLocation, mode);
        return this;
    }

    public SkyShaderProgram setMatrix4(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

        Defaults.init();

        return this;
    }

    public SkyShaderProgram bindTexture0(int textureId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler0Location, 0);
        Defaults.init();
        return this;
    }

    public SkyShaderProgram bindTexture1(int textureId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler1Location, 1);
        Defaults.init();
        return this;
    }

    public SkyShaderProgram bindTexture2(int textureId) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler2Location, 2);
        return this;
    }

    public SkyShaderProgram bindTexture3(int textureId) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler3Location, 3);
        return this;
    }

    public SkyShaderProgram bindTexture4(int textureId) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler4Location, 4);
        return this;
    }
}
