package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;
import app.state.AppSession;

public class PositionOffsetProgram extends ShaderProgram {

    private static final String matrixUniformName;
    private static final String positionAttribName;
    private static final String texCoordAttribName;
    private static final String texture0UniformName;
    private static final String layerUniformName;
    private static final String offsetUniformName;
    private static final String flagUniformName;

    static {
        matrixUniformName = StringCipher.decrypt("");
        positionAttribName = StringCipher.decrypt("");
        texCoordAttribName = StringCipher.decrypt("");
        texture0UniformName = StringCipher.decrypt("");
        layerUniformName = StringCipher.decrypt("");
        offsetUniformName = StringCipher.decrypt("");
        flagUniformName = StringCipher.decrypt("");
    }

    private int matrixUniform, positionAttrib, texCoordAttrib, texture0Uniform,
            layerUniform, offsetUniform, flagUniform;

    public PositionOffsetProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixUniformName);
        texture0Uniform = GLES30.glGetUniformLocation(programId, texture0UniformName);
        layerUniform = GLES30.glGetUniformLocation(programId, layerUniformName);
        offsetUniform = GLES30.glGetUniformLocation(programId, offsetUniformName);
        flagUniform = GLES30.glGetUniformLocation(programId, flagUniformName);
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    // Appends the base program's extra header text when the session flag is set.
    @Override
    protected String getFragmentHeader() {
        String base = StringCipher.decrypt("");
        if (AppSession.needsTiling()) {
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
        super.release();
    }

    public PositionOffsetProgram setOffset(float x, float y) {
        GLES30.glUniform2f(offsetUniform, x, y);
        return this;
    }

    public PositionOffsetProgram setFlag(boolean value) {
        GLES30.glUniform1i(flagUniform, value ? 1 : 0);
        GlErrorGuard.verify();
        return this;
    }

    public PositionOffsetProgram setPositions(FloatBuffer buf, int count) {
        uploadBuffer(0, count, buf);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public PositionOffsetProgram setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, m, 0);
        GlErrorGuard.verify();
        return this;
    }

    public PositionOffsetProgram bindTexture0(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture0Uniform, 0);
        GlErrorGuard.verify();
        return this;
    }

    public PositionOffsetProgram setLayer(int round) {
        GLES30.glUniform1i(layerUniform, round);
        GlErrorGuard.verify();
        return this;
    }
}
