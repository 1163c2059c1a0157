package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;
import app.state.AppSession;

public class ConversationHelper extends ShaderProgram {

    private static final String matrixUniformName;
    private static final String positionAttribName;
    private static final String texCoordAttribName;
    private static final String flagBUniformName;
    private static final String texture2UniformName;
    private static final String texture1UniformName;
    private static final String texture0UniformName;
    private static final String scaleUniformName;
    private static final String colorUniformName;
    private static final String maskEnabledUniformName;
    private static final String flagCUniformName;
    private static final String flagDUniformName;
    private static final String flagEUniformName;
    private static final String texture3UniformName;
    private static final String flagFUniformName;
    private static final String layerUniformName;

    static {
        matrixUniformName = StringCipher.decrypt("");
        positionAttribName = StringCipher.decrypt("");
        texCoordAttribName = StringCipher.decrypt("");
        flagBUniformName = StringCipher.decrypt("");
        texture2UniformName = StringCipher.decrypt("");
        texture1UniformName = StringCipher.decrypt("");
        texture0UniformName = StringCipher.decrypt("");
        scaleUniformName = StringCipher.decrypt("");
        colorUniformName = StringCipher.decrypt("");
        maskEnabledUniformName = StringCipher.decrypt("");
        flagCUniformName = StringCipher.decrypt("");
        flagDUniformName = StringCipher.decrypt("");
        flagEUniformName = StringCipher.decrypt("");
        texture3UniformName = StringCipher.decrypt("");
        flagFUniformName = StringCipher.decrypt("");
        layerUniformName = StringCipher.decrypt("");
    }

    private int matrixUniform, positionAttrib, texCoordAttrib, flagBUniform, texture2Uniform,
            texture1Uniform, texture0Uniform, scaleUniform, colorUniform,
            maskEnabledUniform, flagCUniform, flagDUniform, flagEUniform, texture3Uniform, flagFUniform, layerUniform;

    public ConversationHelper(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixUniformName);
        texture0Uniform = GLES30.glGetUniformLocation(programId, texture0UniformName);
        texture1Uniform = GLES30.glGetUniformLocation(programId, texture1UniformName);
        flagBUniform = GLES30.glGetUniformLocation(programId, flagBUniformName);
        texture2Uniform = GLES30.glGetUniformLocation(programId, texture2UniformName);
        scaleUniform = GLES30.glGetUniformLocation(programId, scaleUniformName);
        colorUniform = GLES30.glGetUniformLocation(programId, colorUniformName);
        maskEnabledUniform = GLES30.glGetUniformLocation(programId, maskEnabledUniformName);
        flagCUniform = GLES30.glGetUniformLocation(programId, flagCUniformName);
        flagDUniform = GLES30.glGetUniformLocation(programId, flagDUniformName);
        flagEUniform = GLES30.glGetUniformLocation(programId, flagEUniformName);
        texture3Uniform = GLES30.glGetUniformLocation(programId, texture3UniformName);
        flagFUniform = GLES30.glGetUniformLocation(programId, flagFUniformName);
        layerUniform = GLES30.glGetUniformLocation(programId, layerUniformName);
        GlErrorGuard.verify();
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    // Appends the base program's extra header text when the session flag is set.
    @Override
    protected String getFragmentHeader() {
        String base = StringCipher.decrypt("");
        if (AppSession.isLegacyMode()) {
            base = base + getFlagDefines();
        }
        return base;
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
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
        super.release();
    }

    public ConversationHelper bindTexture2(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture2Uniform, 2);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setLayer(int layer) {
        GLES30.glUniform1i(layerUniform, layer);
        return this;
    }

    public ConversationHelper bindTexture0(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture0Uniform, 0);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setScale(float scale) {
        GLES30.glUniform1f(scaleUniform, scale);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setColor(float[] rgba) {
        GLES30.glUniform4f(colorUniform, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setTexCoords(FloatBuffer buf, int count) {
        uploadBuffer(1, count, buf);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setPositions(FloatBuffer buf, int count) {
        uploadBuffer(0, count, buf);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setFlagC(boolean value) {
        GLES30.glUniform1i(flagCUniform, value ? 1 : 0);
        return this;
    }

    public ConversationHelper setFlagB(boolean value) {
        GLES30.glUniform1i(flagBUniform, value ? 1 : 0);
        return this;
    }

    public ConversationHelper bindTexture1(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture1Uniform, 1);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setMaskEnabled(boolean enabled) {
        GLES30.glUniform1i(maskEnabledUniform, enabled ? 1 : 0);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, m, 0);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper bindTexture3(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture3Uniform, 3);
        GlErrorGuard.verify();
        return this;
    }

    public ConversationHelper setFlagF(boolean value) {
        GLES30.glUniform1i(flagFUniform, value ? 1 : 0);
        return this;
    }

    public ConversationHelper setFlagE(boolean value) {
        GLES30.glUniform1i(flagEUniform, value ? 1 : 0);
        return this;
    }

    public ConversationHelper setFlagD(boolean value) {
        GLES30.glUniform1i(flagDUniform, value ? 1 : 0);
        return this;
    }
}
