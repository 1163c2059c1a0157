/*
 * Configures one shader program whose sources and variable names are decrypted strings. It asks
 * the base for two array buffers, with positions in buffer 0 and texture coordinates in buffer 1,
 * and caches attribute and uniform locations after linking. Callers select the program with
 * useProgram, chain the setters to upload vertex data and uniforms, and finish with unbind, which
 * disables both attributes.
 */
package net.melteria.draw.paint.gl;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import net.melteria.draw.paint.utils.GlUtils;

public class ImageProgram extends GlProgram {
    /**
     * These are resolved once when the class loads, so they are ready when the base constructor
     * calls fetchLocations.
     */
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String weightsUniformName = StringCipher.decrypt("");
    private static final String scaleUniformName = StringCipher.decrypt("");
    private static final String offsetUniformName = StringCipher.decrypt("");
    private static final String sampleUniformName = StringCipher.decrypt("");
    private static final String alphaUniformName = StringCipher.decrypt("");
    private static final String tintUniformName = StringCipher.decrypt("");
    private int texCoordAttrib;
    private int mvpMatrixUniform;
    private int positionAttrib;
    private int weightsUniform;
    private int scaleUniform;
    private int offsetUniform;
    private int alphaUniform;
    private int sampleUniform;
    private int tintUniform;

    @Override
    protected int getBufferCount() {
        // Buffer 0 holds positions and buffer 1 holds texture coordinates; setPositions and
        // setTexCoords depend on these indexes.
        return 2;
    }

    @Override
    protected void fetchLocations() {
        // Runs from the base constructor after linking; a name that is not active in the program
        // yields location -1.
        this.positionAttrib = GLES30.glGetAttribLocation(this.programId, positionAttribName);
        this.texCoordAttrib = GLES30.glGetAttribLocation(this.programId, texCoordAttribName);
        this.mvpMatrixUniform = GLES30.glGetUniformLocation(this.programId, matrixUniformName);
        this.weightsUniform = GLES30.glGetUniformLocation(this.programId, weightsUniformName);
        this.scaleUniform = GLES30.glGetUniformLocation(this.programId, scaleUniformName);
        this.offsetUniform = GLES30.glGetUniformLocation(this.programId, offsetUniformName);
        this.sampleUniform = GLES30.glGetUniformLocation(this.programId, sampleUniformName);
        this.alphaUniform = GLES30.glGetUniformLocation(this.programId, alphaUniformName);
        this.tintUniform = GLES30.glGetUniformLocation(this.programId, tintUniformName);
    }

    @Override
    protected void loadSources() {
        this.vertexSource = StringCipher.decrypt("");
        this.fragmentSource = StringCipher.decrypt("");
    }

    @Override
    public void unbind() {
        // Disables both attributes that the two vertex setters enabled, and clears the
        // array-buffer binding they left in place.
        GLES30.glDisableVertexAttribArray(this.positionAttrib);
        GLES30.glDisableVertexAttribArray(this.texCoordAttrib);
        GLES30.glBindBuffer(34962, 0);
        super.unbind();
    }

    public ImageProgram(Resources res) {
        super(res);
    }

    public ImageProgram setVector2(float x, float y) {
        // Like the other uniform setters, this writes to whichever program is current, so
        // useProgram must be called first.
        GLES30.glUniform2f(this.offsetUniform, x, y);
        return this;
    }

    public ImageProgram setTexCoords(FloatBuffer quadTexData, int count) {
        // count is in floats, so a four-vertex quad passes 8 here. The pointer offset 0 refers to
        // buffer 1, which uploadBufferData leaves bound.
        uploadBufferData(1, count, quadTexData);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, 5126, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordAttrib);
        GlUtils.checkGlError();
        return this;
    }

    public ImageProgram setPositions(FloatBuffer quadVBData, int count) {
        uploadBufferData(0, count, quadVBData);
        // Three floats per vertex, tightly packed with stride 0, so a four-vertex quad passes
        // count 12; 5126 is GL_FLOAT.
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, 5126, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.positionAttrib);
        GlUtils.checkGlError();
        return this;
    }

    public ImageProgram setFloatArray3(float[] array) {
        // Uploads exactly eight floats starting at index 0, so the array needs at least eight
        // entries; the other two array setters follow the same rule.
        GLES30.glUniform1fv(this.weightsUniform, 8, array, 0);
        return this;
    }

    public ImageProgram setIntValue(int value) {
        GLES30.glUniform1i(this.sampleUniform, value);
        return this;
    }

    public ImageProgram setFloatValue(float alpha) {
        GLES30.glUniform1f(this.alphaUniform, alpha);
        return this;
    }

    public ImageProgram setFloatArray2(float[] array) {
        GLES30.glUniform1fv(this.scaleUniform, 8, array, 0);
        return this;
    }

    public ImageProgram setMatrix(float[] matrix) {
        // Uploads one 4x4 matrix in column-major order without transposing, so the array needs 16
        // floats.
        GLES30.glUniformMatrix4fv(this.mvpMatrixUniform, 1, false, matrix, 0);
        GlUtils.checkGlError();
        return this;
    }

    public ImageProgram setFloatArray1(float[] array) {
        GLES30.glUniform1fv(this.tintUniform, 8, array, 0);
        return this;
    }
}
