package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class TextureProgram extends ShaderProgram {
    private static final String MATRIX_UNIFORM = StringCipher.decrypt("");
    private static final String TEXTURE_UNIFORM = StringCipher.decrypt("");
    private static final String POINT_SIZE_UNIFORM = StringCipher.decrypt("");
    private static final String OFFSET_UNIFORM = StringCipher.decrypt("");
    private static final String POSITION_ATTRIB = StringCipher.decrypt("");
    private static final String TEX_COORD_ATTRIB = StringCipher.decrypt("");
    private static final String TEXTURE0_UNIFORM = StringCipher.decrypt("");
    private static final String ALPHA_UNIFORM = StringCipher.decrypt("");
    private int alphaLocation;
    private int matrixLocation;
    private int offsetLocation;
    private int pointSizeLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int texture0Location;
    private int textureLocation;

    public TextureProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        this.matrixLocation = GLES30.glGetUniformLocation(this.programId, MATRIX_UNIFORM);
        this.textureLocation = GLES30.glGetUniformLocation(this.programId, TEXTURE_UNIFORM);
        this.pointSizeLocation = GLES30.glGetUniformLocation(this.programId, POINT_SIZE_UNIFORM);
        this.offsetLocation = GLES30.glGetUniformLocation(this.programId, OFFSET_UNIFORM);
        this.positionLocation = GLES30.glGetAttribLocation(this.programId, POSITION_ATTRIB);
        this.texCoordLocation = GLES30.glGetAttribLocation(this.programId, TEX_COORD_ATTRIB);
        this.texture0Location = GLES30.glGetUniformLocation(this.programId, TEXTURE0_UNIFORM);
        this.alphaLocation = GLES30.glGetUniformLocation(this.programId, ALPHA_UNIFORM);
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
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
        super.release();
    }

    public TextureProgram setTextureUnit(int unit) {
        GLES30.glUniform1i(this.textureLocation, unit);
        return this;
    }

    public TextureProgram setTexCoords(FloatBuffer cs, int size) {
        uploadBuffer(1, size, cs);
        GLES30.glVertexAttribPointer(this.texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordLocation);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TextureProgram setOffset(float x, float y) {
        GLES30.glUniform2f(this.offsetLocation, x, y);
        return this;
    }

    public TextureProgram setPositions(FloatBuffer p, int size) {
        uploadBuffer(0, size, p);
        GLES30.glVertexAttribPointer(this.positionLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TextureProgram setMatrix(float[] tempMatrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, tempMatrix, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TextureProgram setAlpha(float alpha) {
        GLES30.glUniform1f(this.alphaLocation, alpha);
        return this;
    }

    public TextureProgram setPointSize(float pointSize) {
        GLES30.glUniform1f(this.pointSizeLocation, pointSize);
        return this;
    }

    public TextureProgram bindTexture0(int glTextureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, glTextureId);
        GLES30.glUniform1i(this.texture0Location, 0);
        return this;
    }
}
