package render.shader;

import android.content.res.Resources;

import static android.opengl.GLES30.*;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class MeshShaderProgram extends ShaderProgram {

    // Attribute and uniform names
    private final static String matrixUniformName = StringCipher.decrypt("");
    private final static String positionAttribName = StringCipher.decrypt("");
    private final static String texCoordAttribName = StringCipher.decrypt("");
    private final static String sampler0UniformName = StringCipher.decrypt("");
    private final static String vec3CUniformName = StringCipher.decrypt("");
    private final static String vec3BUniformName = StringCipher.decrypt("");
    private final static String vec3AUniformName = StringCipher.decrypt("");
    private final static String flagAUniformName = StringCipher.decrypt("");
    private final static String sampler1UniformName = StringCipher.decrypt("");
    private final static String flagEUniformName = StringCipher.decrypt("");
    private final static String flagCUniformName = StringCipher.decrypt("");
    private final static String sampler4UniformName = StringCipher.decrypt("");
    private final static String sampler2UniformName = StringCipher.decrypt("");
    private final static String sampler3UniformName = StringCipher.decrypt("");
    private final static String modeUniformName = StringCipher.decrypt("");
    private final static String floatUniformName = StringCipher.decrypt("");
    private final static String flagDUniformName = StringCipher.decrypt("");
    private final static String flagFUniformName = StringCipher.decrypt("");

    private int positionLocation;
    private int matrixLocation;
    private int sampler0Location;
    private int texCoordLocation;
    private int vec3CLocation;
    private int vec3BLocation;
    private int vec3ALocation;
    private int flagALocation;
    private int sampler1Location;
    private int flagELocation;
    private int flagCLocation;
    private int sampler4Location;
    private int sampler2Location;
    private int sampler3Location;
    private int modeLocation;
    private int floatLocation;
    private int flagDLocation;
    private int flagFLocation;

    public MeshShaderProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        positionLocation = glGetAttribLocation(programId, positionAttribName);
        texCoordLocation = glGetAttribLocation(programId, texCoordAttribName);

        matrixLocation = glGetUniformLocation(programId, matrixUniformName);

        sampler0Location = glGetUniformLocation(programId, sampler0UniformName);
        vec3CLocation = glGetUniformLocation(programId, vec3CUniformName);
        vec3BLocation = glGetUniformLocation(programId, vec3BUniformName);
        vec3ALocation = glGetUniformLocation(programId, vec3AUniformName);
        flagALocation = glGetUniformLocation(programId, flagAUniformName);
        sampler1Location = glGetUniformLocation(programId, sampler1UniformName);
        flagELocation = glGetUniformLocation(programId, flagEUniformName);
        modeLocation = glGetUniformLocation(programId, modeUniformName);
        flagCLocation = glGetUniformLocation(programId, flagCUniformName);
        sampler4Location = glGetUniformLocation(programId, sampler4UniformName);
        sampler2Location = glGetUniformLocation(programId, sampler2UniformName);
        sampler3Location = glGetUniformLocation(programId, sampler3UniformName);
        flagFLocation = glGetUniformLocation(programId, flagFUniformName);
        floatLocation = glGetUniformLocation(programId, floatUniformName);
        flagDLocation = glGetUniformLocation(programId, flagDUniformName);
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

        super.release();
    }

    public MeshShaderProgram bindPositionBuffer(FloatBuffer buffer, int sizeInBytes) {
        uploadBuffer(0, sizeInBytes, buffer);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionLocation);

        Defaults.init();

        return this;
    }

    public MeshShaderProgram bindTexCoordBuffer(FloatBuffer buffer, int sizeInBytes) {
        uploadBuffer(1, sizeInBytes, buffer);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);

        Defaults.init();

        return this;
    }

    public MeshShaderProgram setVector3A(float x, float y, float z) {
        glUniform3f(vec3ALocation, x, y, z);
        return this;
    }

    public MeshShaderProgram setVector3B(float x, float y, float z) {
        glUniform3f(vec3BLocation, x, y, z);
        return this;
    }

    public MeshShaderProgram setVector3C(float x, float y, float z) {
        glUniform3f(vec3CLocation, x, y, z);
        return this;
    }

    public MeshShaderProgram setFloatA(float value) {
        glUniform1f(floatLocation, value);
        return this;
    }

    public MeshShaderProgram setFlagA(boolean value) {
        glUniform1i(flagALocation, value ? 1 : 0);
        return this;
    }

    public MeshShaderProgram setFlagC(boolean value) {
        glUniform1i(flagCLocation, value ? 1 : 0);
        return this;
    }

    public MeshShaderProgram setFlagD(boolean value) {
        glUniform1i(flagDLocation, value ? 1 : 0);
        return this;
    }

    public MeshShaderProgram setFlagF(boolean value) {
        glUniform1i(flagFLocation, value ? 1 : 0);
        return this;
    }

    public MeshShaderProgram setFlagE(boolean value) {
        glUniform1i(flagELocation, value ? 1 : 0);
        return this;
    }

    public MeshShaderProgram setMode(int mode) {
        glUniform1i(modeLocation, mode);
        return this;
    }

    public MeshShaderProgram setMatrix4(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);

        Defaults.init();

        return this;
    }

    public MeshShaderProgram bindTexture0(int textureId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler0Location, 0);
        Defaults.init();
        return this;
    }

    public MeshShaderProgram bindTexture1(int textureId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler1Location, 1);
        Defaults.init();
        return this;
    }

    public MeshShaderProgram bindTexture2(int textureId) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler2Location, 2);
        return this;
    }

    public MeshShaderProgram bindTexture3(int textureId) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler3Location, 3);
        return this;
    }

    public MeshShaderProgram bindTexture4(int textureId) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, textureId);
        glUniform1i(sampler4Location, 4);
        return this;
    }
}
