package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class ColorProgram extends ShaderProgram {
    static final String matrixName = StringCipher.decrypt("");
    static final String positionName = StringCipher.decrypt("");
    static final String colorName = StringCipher.decrypt("");
    static final String tintName = StringCipher.decrypt("");
    static final String strengthName = StringCipher.decrypt("");
    static final String alphaName = StringCipher.decrypt("");
    static final String sizeName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    int sizeUniform;
    int alphaUniform;
    int matrixUniform;
    int strengthUniform;
    int colorUniform;
    int tintUniform;
    int positionAttrib;
    private int texCoordAttrib;

    public ColorProgram(Resources resources) {
        super(resources);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordName);

        colorUniform = GLES30.glGetUniformLocation(programId, colorName);
        tintUniform = GLES30.glGetUniformLocation(programId, tintName);
        strengthUniform = GLES30.glGetUniformLocation(programId, strengthName);
        alphaUniform = GLES30.glGetUniformLocation(programId, alphaName);
        sizeUniform = GLES30.glGetUniformLocation(programId, sizeName);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    public ColorProgram setSize(float width, float height) {
        GLES30.glUniform2f(sizeUniform, width, height);
        return this;
    }

    public ColorProgram setTint(float[] tint) {
        GLES30.glUniform4f(tintUniform, tint[0], tint[1], tint[2], tint[3]);
        return this;
    }

    public ColorProgram setColor(float[] color) {
        GLES30.glUniform4f(colorUniform, color[0], color[1], color[2], color[3]);
        return this;
    }

    public ColorProgram setPosition(FloatBuffer buffer, int size) {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        return this;
    }

    public ColorProgram setTexCoord(FloatBuffer buffer, int size) {
        uploadBuffer(1, size, buffer);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public ColorProgram setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixUniform, 1, false, matrix, 0);
        return this;
    }

    public ColorProgram setAlpha(float alpha) {
        GLES30.glUniform1f(this.alphaUniform, alpha);
        return this;
    }

    public ColorProgram setStrength(float strength) {
        GLES30.glUniform1f(this.strengthUniform, strength);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }
}
