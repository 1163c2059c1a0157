package render.shader;

import static android.opengl.GLES30.*;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class TextureBlendFilter extends ShaderProgram {

    private static final String texture0Name = StringCipher.decrypt("");
    private static final String texture1Name = StringCipher.decrypt("");
    private static final String texture2Name = StringCipher.decrypt("");
    private static final String texture3Name = StringCipher.decrypt("");
    private static final String texture4Name = StringCipher.decrypt("");
    private static final String intensityName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String texelSizeName = StringCipher.decrypt("");
    private static final String intParamName = StringCipher.decrypt("");
    private static final String mvpMatrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String flagAName = StringCipher.decrypt("");
    private static final String flagBName = StringCipher.decrypt("");
    private static final String flagCName = StringCipher.decrypt("");
    private static final String flagDName = StringCipher.decrypt("");


    private int texture0Loc;
    private int texture1Loc;
    private int texture2Loc;
    private int texture3Loc;
    private int texture4Loc;

    private int intensityLoc;
    private int alphaLoc;
    private int texelSizeLoc;
    private int intParamLoc;

    private int mvpMatrixLoc;

    private int positionAttrib;
    private int texCoordAttrib;

    private int flagALoc;
    private int flagBLoc;
    private int flagDLoc;
    private int enableLoc;

    public TextureBlendFilter(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = glGetAttribLocation(programId, positionName);
        texCoordAttrib = glGetAttribLocation(programId, texCoordName);

        mvpMatrixLoc = glGetUniformLocation(programId, mvpMatrixName);

        texture0Loc = glGetUniformLocation(programId, texture0Name);
        intensityLoc = glGetUniformLocation(programId, intensityName);
        texelSizeLoc = glGetUniformLocation(programId, texelSizeName);

        texture1Loc = glGetUniformLocation(programId, texture1Name);
        flagALoc = glGetUniformLocation(programId, flagAName);

        texture4Loc = glGetUniformLocation(programId, texture4Name);
        flagBLoc = glGetUniformLocation(programId, flagBName);

        intParamLoc = glGetUniformLocation(programId, intParamName);
        texture2Loc = glGetUniformLocation(programId, texture2Name);

        texture3Loc = glGetUniformLocation(programId, texture3Name);
        alphaLoc = glGetUniformLocation(programId, alphaName);

        enableLoc = glGetUniformLocation(programId, flagCName);
        flagDLoc = glGetUniformLocation(programId, flagDName);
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

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    public TextureBlendFilter setAlpha(float value) {
        glUniform1f(alphaLoc, value);
        return this;
    }

    public TextureBlendFilter setTexCoords(FloatBuffer texBuffer, int vboId) {
        uploadBuffer(1, vboId, texBuffer);

        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordAttrib);

        return this;
    }

    public TextureBlendFilter setPositions(FloatBuffer posBuffer, int vboId) {
        uploadBuffer(0, vboId, posBuffer);

        glVertexAttribPointer(positionAttrib, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionAttrib);
        Defaults.checkGlError();

        return this;
    }

    public TextureBlendFilter setMvpMatrix(float[] matrix) {
        glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureBlendFilter setIntParam(int value) {
        glUniform1i(intParamLoc, value);
        return this;
    }

    public TextureBlendFilter setTexture3(int texId) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture3Loc, 3);
        return this;
    }

    public TextureBlendFilter setTexture2(int texId) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture2Loc, 2);
        return this;
    }

    public TextureBlendFilter setTexture4(int texId) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture4Loc, 4);
        return this;
    }

    public TextureBlendFilter setEnabled(boolean enabled) {
        glUniform1i(enableLoc, enabled ? 1 : 0);
        return this;
    }

    public TextureBlendFilter setTexture0(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture0Loc, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureBlendFilter setTexture1(int texId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture1Loc, 1);
        Defaults.checkGlError();
        return this;
    }

    public TextureBlendFilter setIntensity(float value) {
        glUniform1f(intensityLoc, value);
        return this;
    }

    public TextureBlendFilter setTexelSize(float width, float height) {
        glUniform2f(texelSizeLoc, width, height);
        return this;
    }

    public TextureBlendFilter setFlagA(boolean value){
        glUniform1i(flagALoc, value ? 1 : 0);
        return this;
    }

    public TextureBlendFilter setFlagB(boolean value){
        glUniform1i(flagBLoc, value ? 1 : 0);
        return this;
    }

    public TextureBlendFilter setFlagC(boolean value){
        glUniform1i(flagDLoc, value ? 1 : 0);
        return this;
    }
}
