package render.shader;

import static android.opengl.GLES30.*;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;

import app.render.ShaderProgram;

public class TextureMaskFilter extends ShaderProgram {

    private static final String texture0Name = StringCipher.decrypt("");
    private static final String ratioName = StringCipher.decrypt("");
    private static final String intensityName = StringCipher.decrypt("");
    private static final String texture2Name = StringCipher.decrypt("");
    private static final String texture3Name = StringCipher.decrypt("");
    private static final String flagCName = StringCipher.decrypt("");
    private static final String strengthName = StringCipher.decrypt("");
    private static final String texture1Name = StringCipher.decrypt("");
    private static final String intParamName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String flagDName = StringCipher.decrypt("");
    private static final String flagBName = StringCipher.decrypt("");
    private static final String flagAName = StringCipher.decrypt("");
    private static final String mvpMatrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String texture4Name = StringCipher.decrypt("");

    private int texture0Loc;
    private int texture1Loc;
    private int texture2Loc;
    private int texture3Loc;
    private int texture4Loc;
    private int ratioLoc;
    private int alphaLoc;
    private int flagALoc;
    private int flagBLoc;
    private int flagCLoc;
    private int flagDLoc;
    private int intParamLoc;
    private int intensityLoc;
    private int strengthLoc;
    private int mvpMatrixLoc;
    private int positionAttrib;
    private int texCoordAttrib;

    public TextureMaskFilter(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = glGetAttribLocation(programId, positionName);
        texCoordAttrib = glGetAttribLocation(programId, texCoordAttribName);

        mvpMatrixLoc = glGetUniformLocation(programId, mvpMatrixName);

        texture0Loc = glGetUniformLocation(programId, texture0Name);

        texture1Loc = glGetUniformLocation(programId, texture1Name);
        alphaLoc = glGetUniformLocation(programId, alphaName);

        ratioLoc = glGetUniformLocation(programId, ratioName);
        flagALoc = glGetUniformLocation(programId, flagAName);

        flagCLoc = glGetUniformLocation(programId, flagCName);
        flagBLoc = glGetUniformLocation(programId, flagBName);

        texture2Loc = glGetUniformLocation(programId, texture2Name);
        texture3Loc = glGetUniformLocation(programId, texture3Name);

        texture4Loc = glGetUniformLocation(programId, texture4Name);
        intensityLoc = glGetUniformLocation(programId, intensityName);

        strengthLoc = glGetUniformLocation(programId, strengthName);
        flagDLoc = glGetUniformLocation(programId, flagDName);
        intParamLoc = glGetUniformLocation(programId, intParamName);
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

    public TextureMaskFilter setAlpha(float value) {
        glUniform1f(alphaLoc, value);
        return this;
    }

    public TextureMaskFilter setTexCoords(FloatBuffer texBuffer, int vboId) {
        uploadBuffer(1, vboId, texBuffer);

        glVertexAttribPointer(texCoordAttrib, 2, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(texCoordAttrib);
        Defaults.checkGlError();

        return this;
    }

    public TextureMaskFilter setPositions(FloatBuffer posBuffer, int vboId) {
        uploadBuffer(0, vboId, posBuffer);

        glVertexAttribPointer(positionAttrib, 3, GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(positionAttrib);
        Defaults.checkGlError();

        return this;
    }

    public TextureMaskFilter setMvpMatrix(float[] matrix) {
        glUniformMatrix4fv(mvpMatrixLoc, 1, false, matrix, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureMaskFilter setIntParam(int value) {
        glUniform1i(intParamLoc, value);
        return this;
    }

    public TextureMaskFilter setTexture3(int texId) {
        glActiveTexture(GL_TEXTURE3);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture3Loc, 3);
        return this;
    }

    public TextureMaskFilter setTexture2(int texId) {
        glActiveTexture(GL_TEXTURE2);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture2Loc, 2);
        return this;
    }

    public TextureMaskFilter setTexture4(int texId) {
        glActiveTexture(GL_TEXTURE4);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture4Loc, 4);
        return this;
    }

    public TextureMaskFilter setRatio(float ratio) {
        glUniform1f(ratioLoc, ratio);
        return this;
    }

    public TextureMaskFilter setTexture1(int texId) {
        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture1Loc, 1);
        Defaults.checkGlError();
        return this;
    }

    public TextureMaskFilter setStrength(float value) {
        glUniform1f(strengthLoc, value);
        return this;
    }

    public TextureMaskFilter setTexture0(int texId) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texId);
        glUniform1i(texture0Loc, 0);
        Defaults.checkGlError();
        return this;
    }

    public TextureMaskFilter setIntensity(float value) {
        glUniform1f(intensityLoc, value);
        return this;
    }

    public TextureMaskFilter setFlagA(boolean value){
        glUniform1i(flagALoc, value ? 1 : 0);
        return this;
    }

    public TextureMaskFilter setFlagB(boolean value){
        glUniform1i(flagBLoc, value ? 1 : 0);
        return this;
    }

    public TextureMaskFilter setFlagC(boolean value){
        glUniform1i(flagCLoc, value ? 1 : 0);
        return this;
    }

    public TextureMaskFilter setFlagD(boolean value){
        glUniform1i(flagDLoc, value ? 1 : 0);
        return this;
    }
}
