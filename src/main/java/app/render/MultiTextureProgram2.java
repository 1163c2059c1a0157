package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;

public class MultiTextureProgram2 extends ShaderProgram {
    private static final String matrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String attrib2Name = StringCipher.decrypt("");
    private static final String maskName = StringCipher.decrypt("");
    private static final String indexName = StringCipher.decrypt("");
    private static final String sampler0Name = StringCipher.decrypt("");
    private static final String sampler4Name = StringCipher.decrypt("");
    private static final String sampler1Name = StringCipher.decrypt("");
    private static final String sampler2Name = StringCipher.decrypt("");
    private static final String sampler3Name = StringCipher.decrypt("");
    private int positionAttrib;
    private int texCoordAttrib;
    private int maskAttrib;
    private int matrixUniform;
    private int mixAttrib;
    private int indexUniform;
    private int sampler4Uniform;
    private int sampler1Uniform;
    private int sampler2Uniform;
    private int sampler0Uniform;
    private int sampler3Uniform;

    public MultiTextureProgram2(Resources resources) {
        super(resources);

    }

    @Override
    protected void fetchLocations() {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordName);
        mixAttrib = GLES30.glGetAttribLocation(programId, attrib2Name);
        maskAttrib = GLES30.glGetAttribLocation(programId, maskName);
        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName);
        sampler0Uniform = GLES30.glGetUniformLocation(programId, sampler0Name);
        sampler1Uniform = GLES30.glGetUniformLocation(programId, sampler1Name);
        sampler2Uniform = GLES30.glGetUniformLocation(programId, sampler2Name);
        sampler3Uniform = GLES30.glGetUniformLocation(programId, sampler3Name);
        sampler4Uniform = GLES30.glGetUniformLocation(programId, sampler4Name);
        indexUniform = GLES30.glGetUniformLocation(programId, indexName);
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
        GLES30.glDisableVertexAttribArray(mixAttrib);
        GLES30.glDisableVertexAttribArray(maskAttrib);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        super.release();
    }

    public MultiTextureProgram2 setPosition(FloatBuffer buffer, int size) {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(this.positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(this.matrixUniform, 1, false, matrix, 0);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 setTexCoord(FloatBuffer texture, int size) {
        uploadBuffer(1, size, texture);
        GLES30.glVertexAttribPointer(this.texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(this.texCoordAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 setIndex(int index) {
        GLES30.glUniform1i(indexUniform, index);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 setMask(FloatBuffer buffer, int size) {
        uploadBuffer(3, size, buffer);
        GLES30.glVertexAttribPointer(this.maskAttrib, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(maskAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 bindTexture4(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler4Uniform, 4);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 setMix(FloatBuffer buffer, int size) {
        uploadBuffer(2, size, buffer);
        GLES30.glVertexAttribPointer(this.mixAttrib, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(mixAttrib);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 bindTexture2(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler2Uniform, 2);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 bindTexture0(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler0Uniform, 0);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 bindTexture3(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler3Uniform, 3);
        GlErrorGuard.checkError();
        return this;
    }

    public MultiTextureProgram2 bindTexture1(int phase) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, phase);
        GLES30.glUniform1i(sampler1Uniform, 1);
        GlErrorGuard.checkError();
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 4;
    }
}
