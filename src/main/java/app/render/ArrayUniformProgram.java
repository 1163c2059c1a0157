package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class ArrayUniformProgram extends ShaderProgram {

    private static final String matrixName;
    private static final String positionAttribName;
    private static final String texCoordAttribName;
    private static final String arrayAName;
    private static final String arrayBName;
    private static final String offsetName;
    private static final String layerName;
    private static final String scalarName;
    private static final String arrayCName;

    static {
        matrixName = StringCipher.decrypt("");
        positionAttribName = StringCipher.decrypt("");
        texCoordAttribName = StringCipher.decrypt("");
        arrayAName = StringCipher.decrypt("");
        arrayBName = StringCipher.decrypt("");
        offsetName = StringCipher.decrypt("");
        layerName = StringCipher.decrypt("");
        scalarName = StringCipher.decrypt("");
        arrayCName = StringCipher.decrypt("");
    }

    private int positionAttrib, texCoordAttrib, matrixUniform, arrayAUniform, arrayBUniform,
            offsetUniform, scalarUniform, layerUniform, arrayCUniform;

    public ArrayUniformProgram(Resources res) {
        super(res);
    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName);
        arrayAUniform = GLES30.glGetUniformLocation(programId, arrayAName);
        arrayBUniform = GLES30.glGetUniformLocation(programId, arrayBName);
        offsetUniform = GLES30.glGetUniformLocation(programId, offsetName);
        layerUniform = GLES30.glGetUniformLocation(programId, layerName);
        scalarUniform = GLES30.glGetUniformLocation(programId, scalarName);
        arrayCUniform = GLES30.glGetUniformLocation(programId, arrayCName);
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
        super.release();
    }

    public ArrayUniformProgram setOffset(float x, float y) {
        GLES30.glUniform2f(offsetUniform, x, y);
        return this;
    }

    public ArrayUniformProgram setTexCoords(FloatBuffer buf, int count) {
        uploadBuffer(1, count, buf);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);
        GlErrorGuard.verify();
        return this;
    }

    public ArrayUniformProgram setPositions(FloatBuffer buf, int count) {
        uploadBuffer(0, count, buf);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.verify();
        return this;
    }

    // Uploads 8 floats.
    public ArrayUniformProgram setArrayA(float[] values) {
        GLES30.glUniform1fv(arrayAUniform, 8, values, 0);
        return this;
    }

    public ArrayUniformProgram setLayer(int layer) {
        GLES30.glUniform1i(layerUniform, layer);
        return this;
    }

    public ArrayUniformProgram setScalar(float value) {
        GLES30.glUniform1f(scalarUniform, value);
        return this;
    }

    // Uploads 8 floats.
    public ArrayUniformProgram setArrayB(float[] values) {
        GLES30.glUniform1fv(arrayBUniform, 8, values, 0);
        return this;
    }

    public ArrayUniformProgram setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, m, 0);
        GlErrorGuard.verify();
        return this;
    }

    // Uploads 8 floats.
    public ArrayUniformProgram setArrayC(float[] values) {
        GLES30.glUniform1fv(arrayCUniform, 8, values, 0);
        return this;
    }
}
