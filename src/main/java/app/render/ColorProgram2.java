package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class ColorProgram2 extends ShaderProgram {
    public static final String MATRIX_UNIFORM = StringCipher.decrypt("");
    public static final String POSITION_ATTRIB = StringCipher.decrypt("");
    public static final String BACKGROUND_COLOR_UNIFORM = StringCipher.decrypt("");
    public static final String COLOR_UNIFORM = StringCipher.decrypt("");
    public static final String ALPHA_UNIFORM = StringCipher.decrypt("");
    public static final String SCALE_UNIFORM = StringCipher.decrypt("");
    int alphaLocation;
    int backgroundColorLocation;
    int colorLocation;
    int matrixLocation;
    int positionLocation;
    int scaleLocation;

    public ColorProgram2(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        this.positionLocation = GLES30.glGetAttribLocation(this.programId, POSITION_ATTRIB);
        this.matrixLocation = GLES30.glGetUniformLocation(this.programId, MATRIX_UNIFORM);
        this.backgroundColorLocation = GLES30.glGetUniformLocation(this.programId, BACKGROUND_COLOR_UNIFORM);
        this.colorLocation = GLES30.glGetUniformLocation(this.programId, COLOR_UNIFORM);
        this.alphaLocation = GLES30.glGetUniformLocation(this.programId, ALPHA_UNIFORM);
        this.scaleLocation = GLES30.glGetUniformLocation(this.programId, SCALE_UNIFORM);
        GlErrorGuard.Defaults.init();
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
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GlErrorGuard.Defaults.init();
        super.release();
    }

    public ColorProgram2 setAlpha(float alpha) {
        GLES30.glUniform1f(this.alphaLocation, alpha);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public ColorProgram2 setColor(float[] rgba) {
        GLES30.glUniform4f(this.colorLocation, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public ColorProgram2 setBackgroundColor(float[] rgba) {
        GLES30.glUniform4f(this.backgroundColorLocation, rgba[0], rgba[1], rgba[2], rgba[3]);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public ColorProgram2 setPositions(FloatBuffer p, int size) {
        uploadBuffer(0, size, p);
        GLES30.glVertexAttribPointer(this.positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionLocation);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public ColorProgram2 setScale(float scale) {
        GLES30.glUniform1f(this.scaleLocation, scale);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public ColorProgram2 setMatrix(float[] tempMatrix) {
        GLES30.glUniformMatrix4fv(this.matrixLocation, 1, false, tempMatrix, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }
}
