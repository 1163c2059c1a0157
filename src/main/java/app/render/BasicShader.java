package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;

public class BasicShader extends ShaderProgram {

    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String vec4UniformName = StringCipher.decrypt("");
    int matrixLoc;
    int positionLoc;
    int vec4Loc;

    public BasicShader(Resources res) {
        super(res);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    protected int getVertexBufferCount() {
        return 1;
    }

    @Override
    protected void fetchLocations() {
        positionLoc = GLES30.glGetAttribLocation(programId, positionAttribName);
        matrixLoc = GLES30.glGetUniformLocation(programId, matrixUniformName);
        vec4Loc = GLES30.glGetUniformLocation(programId, vec4UniformName);
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLoc);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        super.release();
    }


    public BasicShader setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);
        return this;
    }

    public BasicShader setVec4(float[] vec4) {
        GLES30.glUniform4f(vec4Loc, vec4[0], vec4[1], vec4[2], vec4[3]);
        return this;
    }

    public BasicShader setPositionBuffer(FloatBuffer positions, int positionBufferId) {

        //upload buffer
        uploadBuffer(0, positionBufferId, positions);
        GLES30.glVertexAttribPointer(positionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLoc);

        return this;
    }
}
