package render.shader;

import static android.opengl.GLES30.*;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class TextureLookupFilter extends ShaderProgram {

    private static final String texture0Name = StringCipher.decrypt("");
    private static final String texture1Name = StringCipher.decrypt("");
    private static final String texture2Name = StringCipher.decrypt("");
    private static final String texture3Name = StringCipher.decrypt("");
    private static final String intParamName = StringCipher.decrypt("");
    private static final String mvpMatrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String enabledName = StringCipher.decrypt("");
    private static final String flagDName = StringCipher.decrypt("");
    private static final String texture4Name = StringCipher.decrypt("");
    private static final String flagEName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String flagFName = StringCipher.decrypt("");

    private int texture0Loc;
    private int texture1Loc;
    private int texture2Loc;
    private int texture3Loc;
    private int texture4Loc;
    private int enableLoc;
    private int alphaLoc;
    private int intParamLoc;
    private int flagDLoc;
    private int flagELoc;
    private int flagFLoc;
    private int mvpMatrixLoc;
    private int positionAttrib;
    private int texCoordAttrib;

    public TextureLookupFilter(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = glGetAttribLocation(programId, positionName);
        texCoordAttrib = glGetAttribLocation(programId, texCoordName);
        mvpMatrixLoc = glGetUniformLocation(programId, mvpMatrixName);
        texture0Loc = glGetUniformLocation(programId, texture0Name);
        texture1Loc = glGetUniformLocation(programId, texture1Name);
        enableLoc = glGetUniformLocation(programId, enabledName);
        alphaLoc = glGetUniformLocation(programId, alphaName);
        intParamLoc = glGetUniformLocation(programId, intParamName);
        texture4Loc = glGetUniformLocation(programId, texture4Name);
        flagDLoc = glGetUniformLocation(programId, flagDName);
        texture2Loc = glGetUniformLocation(programId, texture2Name);
        texture3Loc = glGetUniformLocation(programId, texture3Name);
        flagELoc = glGetUniformLocation(programId, flagEName);
        flagFLoc = glGetUniformLocation(programId, flagFName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        glDisableVertexAttribArray(positionAttrib);
        glDisableVertexAttribArray(texCoordAttrib);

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

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    public TextureLookupFilter setAlpha(float value) {
        glUniform1f(alphaLoc, value);
        return this;
    }

    public TextureLookupFilter setTexCoords(FloatBuffer texBuffer, int vboId) {
        uploadBuffer(1, vboId, texBuffer);

        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordAttrib);
        Defaults.checkGlError();

        return this;
    }

    public TextureLookupFilter setPositions(FloatBuffer posBuffer, int vboId) {
        uploadBuffer(0, vboId, posBuffer);

        glVertexAttribPointer(positionAttrib, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionAttrib);
        Defaults.checkGlError();

        return this;
    }

    public TextureLookupFilter setMvpMatrix(float[] matrix) {
        glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureLookupFilter setIntParam(int value) {
        glUniform1i(intParamLoc, value);
        return this;
    }

    public TextureLookupFilter setTexture3(int texId) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture3Loc, 3);
        return this;
    }

    public TextureLookupFilter setTexture2(int texId) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture2Loc, 2);
        return this;
    }

    public TextureLookupFilter setTexture4(int texId) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture4Loc, 4);
        return this;
    }

    public TextureLookupFilter setEnabled(boolean enabled) {
        glUniform1i(enableLoc, enabled ? 1 : 0);
        return this;
    }

    public TextureLookupFilter setTexture0(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture0Loc, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureLookupFilter setTexture1(int texId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture1Loc, 1);
        Defaults.checkGlError();
        return this;
    }

    public TextureLookupFilter setFlagE(boolean value) {
        glUniform1i(flagELoc, value ? 1 : 0);
        return this;
    }

    public TextureLookupFilter setFlagD(boolean value) {
        glUniform1i(flagDLoc, value ? 1 : 0);
        return this;
    }

    public TextureLookupFilter setFlagF(boolean value) {
        glUniform1i(flagFLoc, value ? 1 : 0);
        return this;
    }
}
