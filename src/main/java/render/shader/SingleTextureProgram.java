package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.paint.utils.GlUtils;

import static app.crypto.StringCipher.decrypt;
import app.render.ShaderProgram;

public class SingleTextureProgram extends ShaderProgram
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

    private static final String auxUniform7Name = decrypt("BAkcARIY");

    private static final String auxUniform8Name = decrypt("BRILNwQcLAgdHw==");

    private static final String intParamName = decrypt("AAQAKQ4UBA==");

    private static final String auxUniform9Name = decrypt("BRILKQADCig=");

    private static final String auxUniform10Name = decrypt("AAQAKQ4UBCQPBwox");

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

    public SingleTextureProgram(Resources res)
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
        vertexAssetName = decrypt("AwkPAAQCEkYMGAgEXgYSBg==");
        fragmentAssetName = decrypt("AwkPAAQCEkYIHQ0EFQISQQgUHQgHDxoCFV4WEgY=");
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

    public SingleTextureProgram setPositionBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(0, size, buffer);
        GLES30.glVertexAttribPointer(positionAttrib, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionAttrib);

        GlUtils.checkError();

        return this;
    }

    public SingleTextureProgram setMatrix(float[] matrix)
    {
        GLES30.glUniformMatrix4fv(matrixUniform, 1, false, matrix, 0);

        GlUtils.checkError();

        return this;
    }

    public SingleTextureProgram setTexCoordBuffer(FloatBuffer buffer, int size)
    {
        uploadBuffer(1, size, buffer);
        GLES30.glVertexAttribPointer(texCoordAttrib, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordAttrib);

        GlUtils.checkError();

        return this;
    }

    public SingleTextureProgram setIntParam(int value)
    {
        GLES30.glUniform1i(intParam, value);

        return this;
    }

    public SingleTextureProgram bindTexture0(int texId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);

        GLES30.glUniform1i(sampler0, 0);

        GlUtils.checkError();

        return this;
    }

    public SingleTextureProgram setFloatParamA(float value)
    {
        GLES30.glUniform1f(auxUniform7, value);

        return this;
    }

    public SingleTextureProgram setFlagA(boolean flag)
    {
        GLES30.glUniform1i(auxUniform8, flag ? 1 : 0);

        return this;
    }
}
