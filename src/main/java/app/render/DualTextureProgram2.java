package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

/** Shader program using two texture units with position and texture-coordinate attributes. */
public class DualTextureProgram2 extends ShaderProgram {

    private static final String matrixUniformName;
    private static final String positionAttribName;
    private static final String texCoordAttribName;
    private static final String texture0UniformName;
    private static final String flagUniformName;
    private static final String texture1UniformName;
    private static final String colorUniformName;

    static {
        matrixUniformName = StringCipher.decrypt("");
        positionAttribName = StringCipher.decrypt("");
        texCoordAttribName = StringCipher.decrypt("");
        texture0UniformName = StringCipher.decrypt("");
        flagUniformName = StringCipher.decrypt("");
        texture1UniformName = StringCipher.decrypt("");
        colorUniformName = StringCipher.decrypt("");
    }

    private int matrixUniform, positionAttrib, texCoordAttrib, texture0Uniform, flagUniform,
            texture1Uniform, colorUniform;

    public DualTextureProgram2(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixUniformName);
        texture0Uniform = GLES30.glGetUniformLocation(programId, texture0UniformName);
        flagUniform = GLES30.glGetUniformLocation(programId, flagUniformName);
        texture1Uniform = GLES30.glGetUniformLocation(programId, texture1UniformName);
        colorUniform = GLES30.glGetUniformLocation(programId, colorUniformName);
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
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
        super.release();
    }

    public DualTextureProgram2 setPositions(FloatBuffer buf, int count) {
        uploadBuffer(0, count, buf);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public DualTextureProgram2 setFlag(boolean value) {
        GLES30.glUniform1i(flagUniform, value ? 1 : 0);
        return this;
    }

    public DualTextureProgram2 setTexCoords(FloatBuffer buf, int count) {
        uploadBuffer(1, count, buf);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public DualTextureProgram2 bindTexture1(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture1Uniform, 1);
        GlErrorGuard.verify();
        return this;
    }

    public DualTextureProgram2 setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, m, 0);
        GlErrorGuard.verify();
        return this;
    }

    public DualTextureProgram2 bindTexture0(int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(texture0Uniform, 0);
        GlErrorGuard.verify();
        return this;
    }

    public DualTextureProgram2 setColor(float r, float g, float b, float a) {
        GLES30.glUniform4f(colorUniform, r, g, b, a);
        return this;
    }

    public DualTextureProgram2 setInvert(boolean invert) {
        GLES30.glUniform1i(uniformLocation("uInvert"), invert ? 1 : 0);
        return this;
    }

    public DualTextureProgram2 setAlpha(float alpha) {
        GLES30.glUniform1f(uniformLocation("uAlpha"), alpha);
        return this;
    }

    public DualTextureProgram2 setTolerance(float tolerance) {
        GLES30.glUniform1f(uniformLocation("uTolerance"), tolerance);
        return this;
    }

    public DualTextureProgram2 setPositionBuffer(java.nio.FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aPosition");
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 3, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    public DualTextureProgram2 setTexCoordBuffer(java.nio.FloatBuffer buffer, int count) {
        int location = GLES30.glGetAttribLocation(this.programId, "aTexCoord");
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        buffer.position(0);
        GLES30.glVertexAttribPointer(location, 2, GLES30.GL_FLOAT, false, 0, buffer);
        GLES30.glEnableVertexAttribArray(location);
        return this;
    }

    public DualTextureProgram2 setEnabled(boolean value) {
        GLES30.glUniform1i(uniformLocation("uEnabled"), value ? 1 : 0);
        return this;
    }

    public DualTextureProgram2 setFillColor(float[] value) {
        GLES30.glUniform4f(uniformLocation("uFillColor"), value[0], value[1], value[2], value.length > 3 ? value[3] : 1f);
        return this;
    }

    public DualTextureProgram2 setLegacy(boolean value) {
        GLES30.glUniform1i(uniformLocation("uLegacy"), value ? 1 : 0);
        return this;
    }

    public DualTextureProgram2 setPreview(boolean value) {
        GLES30.glUniform1i(uniformLocation("uPreview"), value ? 1 : 0);
        return this;
    }
}
