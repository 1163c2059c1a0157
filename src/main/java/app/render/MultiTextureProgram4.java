package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;
import app.state.AppSession;

public class MultiTextureProgram4 extends ShaderProgram {
    public static final String MATRIX_UNIFORM = StringCipher.decrypt("");
    public static final String POSITION_ATTRIB = StringCipher.decrypt("");
    public static final String TEX_COORD_ATTRIB = StringCipher.decrypt("");
    public static final String INVERT_UNIFORM = StringCipher.decrypt("");
    public static final String TEXTURE2_UNIFORM = StringCipher.decrypt("");
    public static final String TEXTURE0_UNIFORM = StringCipher.decrypt("");
    public static final String TEXTURE1_UNIFORM = StringCipher.decrypt("");
    private static final String ALPHA_UNIFORM = StringCipher.decrypt("");
    private static final String MASK_UNIFORM = StringCipher.decrypt("");
    private static final String HIGHLIGHT_UNIFORM = StringCipher.decrypt("");
    private static final String OUTLINE_UNIFORM = StringCipher.decrypt("");
    int alphaLocation;
    int invertLocation;
    int matrixLocation;
    int positionLocation;
    int texCoordLocation;
    int texture0Location;
    int texture1Location;
    int texture2Location;
    private int highlightLocation;
    int maskLocation;
    private int outlineLocation;

    public MultiTextureProgram4(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.programId, POSITION_ATTRIB);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.programId, TEX_COORD_ATTRIB);
        this.matrixLocation = GLES30.glGetUniformLocation(this.programId, MATRIX_UNIFORM);
        this.texture0Location = GLES30.glGetUniformLocation(this.programId, TEXTURE0_UNIFORM);
        this.texture1Location = GLES30.glGetUniformLocation(this.programId, TEXTURE1_UNIFORM);
        this.invertLocation = GLES30.glGetUniformLocation(this.programId, INVERT_UNIFORM);
        this.texture2Location = GLES30.glGetUniformLocation(this.programId, TEXTURE2_UNIFORM);
        this.alphaLocation = GLES30.glGetUniformLocation(this.programId, ALPHA_UNIFORM);
        this.maskLocation = GLES30.glGetUniformLocation(this.programId, MASK_UNIFORM);
        this.highlightLocation = GLES30.glGetUniformLocation(this.programId, HIGHLIGHT_UNIFORM);
        this.outlineLocation = GLES30.glGetUniformLocation(this.programId, OUTLINE_UNIFORM);
        GlErrorGuard.Defaults.init();
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    @Override
    protected String getFragmentHeader() {
        String header = StringCipher.decrypt("");
        if (AppSession.AppState.isLegacyMode()) {
            return header + getFlagDefines();
        }
        return header;
    }

    @Override
    protected void assignAssetNames() {
        this.vertexAssetName = StringCipher.decrypt("");
        this.fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(this.positionLocation);
        GLES30.glDisableVertexAttribArray(this.texCoordLocation);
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

    public MultiTextureProgram4 bindTexture2(int glTextureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId);
        GLES30.glUniform1i(this.texture2Location, 2);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 setAlpha(float alpha) {
        GLES30.glUniform1f(this.alphaLocation, alpha);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 bindTexture0(int glTextureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId);
        GLES30.glUniform1i(this.texture0Location, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 setPositions(FloatBuffer p, int size) {
        uploadBuffer(0, size, p);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 setTexCoords(FloatBuffer tc, int size) {
        uploadBuffer(1, size, tc);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 setMatrix(float[] tempMatrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, tempMatrix, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 bindTexture1(int glTextureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId);
        GLES30.glUniform1i(this.texture1Location, 1);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 bindTexture3(int glTextureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId);
        GLES30.glUniform1i(this.highlightLocation, 3);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public MultiTextureProgram4 setMaskEnabled(boolean enabled) {
        GLES30.glUniform1i(this.maskLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram4 setInvertEnabled(boolean enabled) {
        GLES30.glUniform1i(this.invertLocation, enabled ? 1 : 0);
        return this;
    }

    public MultiTextureProgram4 setOutlineEnabled(boolean enabled) {
        GLES30.glUniform1i(this.outlineLocation, enabled ? 1 : 0);
        return this;
    }
}
