package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.paint.utils.GlUtils;

import static app.crypto.StringCipher.decrypt;
import app.render.ShaderProgram;

public class ExtendedTextureProgram extends ShaderProgram
{
    private static final String matrixName = decrypt("HRceKQAEEwAW");

    private static final String positionName = decrypt("GQ8+CxIZFQABGg==");

    private static final String sampler0Name = decrypt("AxMNMAQI");

    private static final String auxUniform1Name = decrypt("AwQCKQADCg==");

    private static final String texCoordName = decrypt("GQ86ARkTDgYcEA==");

    private static final String auxUniform2Name = decrypt("EhMbKxER");

    private static final String auxUniform3Name = decrypt("BRILJhMFLhkP");

    private static final String auxUniform4Name = decrypt("AAQAKQ4UBCQPBwpB");

    private static final String auxUniform5Name = decrypt("AAQAKQ4UBCQPBwpA");

    private static final String auxUniform6Name = decrypt("BRILNwkREQwtGw0fAg==");

    private static final String auxUniform7Name = decrypt("EwQAEAQCMQYd");

    private static final String auxUniform8Name = decrypt("LxIHHgQ=");

    private static final String auxUniform9Name = decrypt("BRILNwQcLAgdHw==");

    private static final String auxUniform10Name = decrypt("AxUcAQ8=");

    private static final String auxUniform11Name = decrypt("AAQAKQ4UBA==");

    private static final String auxUniform12Name = decrypt("BRILKQADCig=");

    private static final String auxUniform13Name = decrypt("AAQAKQ4UBCQPBwox");

    private int positionAttrib;

    private int texCoordAttrib;

    private int matrixUniform;

    private int sampler0;

    private int auxUniform1;

    private int auxUniform2;

    private int auxUniform3;

    private int auxUniform4;

    private int auxUniform5;

    private int auxUniform6;

    private int auxUniform7;

    private int auxUniform8;

    private int auxUniform9;

    private int auxUniform10;

    private int auxUniform11;

    private int auxUniform12;

    private int auxUniform13;

    public ExtendedTextureProgram(Resources res)
    {
        super(res);
    }

    @Override
    protected void fetchLocations()
    {
        positionAttrib = GLES30.glGetAttribLocation(programId, positionName);
        texCoordAttrib = GLES30.glGetAttribLocation(programId, texCoordName);

        matrixUniform = GLES30.glGetUniformLocation(programId, matrixName);

        sampler0 = GLES30.glGetUniformLocation(programId, sampler0Name);

        auxUniform10 = GLES30.glGetUniformLocation(programId, auxUniform10Name);
        auxUniform11 = GLES30.glGetUniformLocation(programId, auxUniform11Name);
        auxUniform7 = GLES30.glGetUniformLocation(programId, auxUniform7Name);
        auxUniform8 = GLES30.glGetUniformLocation(programId, auxUniform8Name);
        auxUniform9 = GLES30.glGetUniformLocation(programId, auxUniform9Name);
        auxUniform12 = GLES30.glGetUniformLocation(programId, auxUniform12Name);
        auxUniform5 = GLES30.glGetUniformLocation(programId, auxUniform5Name);
        auxUniform13 = GLES30.glGetUniformLocation(programId, auxUniform13Name);
        auxUniform4 = GLES30.glGetUniformLocation(programId, auxUniform4Name);
        auxUniform3 = GLES30.glGetUniformLocation(programId, auxUniform3Name);
        auxUniform1 = GLES30.glGetUniformLocation(programId, auxUniform1Name);
        auxUniform2 = GLES30.glGetUniformLocation(programId, auxUniform2Name);
        auxUniform6 = GLES30.glGetUniformLocation(programId, auxUniform6Name);
    }

    @Override
    protected void assignAssetNames()
    {
        vertexAssetName = decrypt("AwkPAAQCEkYMGAgEXgYSBg==");
        fragmentAssetName = decrypt("AwkPAAQCEkYIHQ0EFQISQQAIAxEMHAcIHx5eBx0M");
    }

    @Override
    protected int getVertexBufferCount()
    {
        return 2;
    }

    @Override
    public void release()
    {
        // disable attribs
        GLES30.glDisableVertexAttribArray(positionAttrib);
        GLES30.glDisableVertexAttribArray(texCoordAttrib);

        // release textures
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

        // unbind buffers
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        super.release();
    }

    public ExtendedTextureProgram setFloatParamB(float x)
    {
        GLES30.glUniform1f(auxUniform2, x);

        return this;
    }

    public ExtendedTextureProgram setPositionBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);

        GlUtils.checkError();

        return this;
    }

    public ExtendedTextureProgram setVecA(float x, float y)
    {
        GLES30.glUniform2f(auxUniform7, x, y);

        return this;
    }

    public ExtendedTextureProgram setTexCoordBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(1, size, buffer);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);

        return this;
    }

    public ExtendedTextureProgram setMatrix(float[] matrix)
    {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);

        GlUtils.checkError();

        return this;
    }

    public ExtendedTextureProgram bindTexture2(int texId)
    {
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform5, 2);

        return this;
    }

    public ExtendedTextureProgram setIntParam(int value)
    {
        GLES30.glUniform1i(auxUniform11, value);

        return this;
    }

    public ExtendedTextureProgram bindTexture3(int texId)
    {
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform4, 3);

        return this;
    }

    public ExtendedTextureProgram setFloatParamA(float x)
    {
        GLES30.glUniform1f(auxUniform10, x);

        return this;
    }

    public ExtendedTextureProgram bindTexture1(int texId)
    {
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform1, 1);

        GlUtils.checkError();

        return this;
    }

    public ExtendedTextureProgram bindTexture4(int texId)
    {
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform13, 4);

        return this;
    }

    public ExtendedTextureProgram setVecB(float x, float y)
    {
        GLES30.glUniform2f(auxUniform8, x, y);

        return this;
    }

    public ExtendedTextureProgram bindTexture0(int texId)
    {
    	GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);

        GLES30.glUniform1i(sampler0, 0);

        GlUtils.checkError();

        return this;
    }

    public ExtendedTextureProgram setFlagB(boolean flag)
    {
        GLES30.glUniform1i(auxUniform12, flag ? 1 : 0);

        return this;
    }

    public ExtendedTextureProgram setFlagC(boolean flag)
    {
        GLES30.glUniform1i(auxUniform9, flag ? 1 : 0);

        return this;
    }

    public ExtendedTextureProgram setFlagA(boolean flag)
    {
        GLES30.glUniform1i(auxUniform6, flag ? 1 : 0);

        return this;
    }

    public ExtendedTextureProgram setFlagD(boolean flag)
    {
        GLES30.glUniform1i(auxUniform3, flag ? 1 : 0);

        return this;
    }
}
