package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.paint.utils.GlUtils;

import static app.crypto.StringCipher.decrypt;
import app.render.ShaderProgram;

public class SamplerBankProgram extends ShaderProgram
{
    private static final String matrixName = decrypt("");

    private static final String positionName = decrypt("");

    private static final String sampler0Name = decrypt("");

    private static final String auxUniform1Name = decrypt("");

    private static final String texCoordName = decrypt("");

    private static final String auxUniform2Name = decrypt("");

    private static final String auxUniform3Name = decrypt("");

    private static final String auxUniform4Name = decrypt("");

    private static final String auxUniform5Name = decrypt("");

    private static final String auxUniform6Name = decrypt("");

    private static final String auxUniform7Name = decrypt("");

    private static final String auxUniform8Name = decrypt("");

    private static final String intParamName = decrypt("");

    private static final String auxUniform9Name = decrypt("");

    private static final String auxUniform10Name = decrypt("");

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

    private int intParam;

    private int auxUniform9;

    private int auxUniform10;

    public SamplerBankProgram(Resources res)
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

        auxUniform7 = GLES30.glGetUniformLocation(programId, auxUniform7Name);
        auxUniform1 = GLES30.glGetUniformLocation(programId, auxUniform1Name);
        auxUniform8 = GLES30.glGetUniformLocation(programId, auxUniform8Name);
        intParam = GLES30.glGetUniformLocation(programId, intParamName);
        auxUniform9 = GLES30.glGetUniformLocation(programId, auxUniform9Name);
        auxUniform4 = GLES30.glGetUniformLocation(programId, auxUniform4Name);
        auxUniform5 = GLES30.glGetUniformLocation(programId, auxUniform5Name);
        auxUniform6 = GLES30.glGetUniformLocation(programId, auxUniform6Name);
        auxUniform2 = GLES30.glGetUniformLocation(programId, auxUniform2Name);
        auxUniform3 = GLES30.glGetUniformLocation(programId, auxUniform3Name);
        auxUniform10 = GLES30.glGetUniformLocation(programId, auxUniform10Name);
    }

    @Override
    protected void assignAssetNames()
    {
        vertexAssetName = decrypt("");
        fragmentAssetName = decrypt("");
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

    public SamplerBankProgram setFloatParamB(float value)
    {
        GLES30.glUniform1f(auxUniform2, value);

        return this;
    }

    public SamplerBankProgram setTexCoordBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(1, size, buffer);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);

        return this;
    }

    public SamplerBankProgram setPositionBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);

        GlUtils.checkError();

        return this;
    }

    public SamplerBankProgram setMatrix(float[] matrix)
    {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);

        GlUtils.checkError();

        return this;
    }

    public SamplerBankProgram setIntParam(int value)
    {
        GLES30.glUniform1i(intParam, value);

        return this;
    }

    public SamplerBankProgram bindTexture3(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform4, 3);

        return this;
    }

    public SamplerBankProgram bindTexture2(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform5, 2);

        return this;
    }

    public SamplerBankProgram bindTexture4(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform10, 4);

        return this;
    }

    public SamplerBankProgram setFlagB(boolean flag)
    {
        GLES30.glUniform1i(auxUniform9, flag ? 1 : 0);

        return this;
    }

    public SamplerBankProgram bindTexture0(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(sampler0, 0);

        GlUtils.checkError();

        return this;
    }

    public SamplerBankProgram bindTexture1(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GLES30.glUniform1i(auxUniform1, 1);

        GlUtils.checkError();

        return this;
    }

    public SamplerBankProgram setFloatParamA(float value)
    {
        GLES30.glUniform1f(auxUniform7, value);

        return this;
    }

    public SamplerBankProgram setFlagC(boolean flag)
    {
        GLES30.glUniform1i(auxUniform3, flag ? 1 : 0);

        return this;
    }

    public SamplerBankProgram setFlagD(boolean flag)
    {
        GLES30.glUniform1i(auxUniform6, flag ? 1 : 0);

        return this;
    }

    public SamplerBankProgram setFlagA(boolean flag)
    {
        GLES30.glUniform1i(auxUniform8, flag ? 1 : 0);

        return this;
    }
}
