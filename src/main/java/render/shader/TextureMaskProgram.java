package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

public class TextureMaskProgram extends ShaderProgram
{
    private int mvpMatrixHandle;
    private int positionHandle;
    private int texCoordHandle;
    private int sampler0;
    private int sampler1;
    private int sampler2;
    private int sampler3;
    private int sampler4;

    private int flagA;
    private int flagB;
    private int flagC;
    private int flagD;

    private int alphaValue;

    private int intValue;

    public TextureMaskProgram(Resources res)
    {
        super(res);
    }

    // Shader attribute and uniform names
    private static final String MVP_MATRIX_NAME = app.crypto.StringCipher.decrypt("");
    private static final String POSITION_NAME = app.crypto.StringCipher.decrypt("");
    private static final String TEX_COORD_NAME = app.crypto.StringCipher.decrypt("");

    private static final String SAMPLER0_NAME = app.crypto.StringCipher.decrypt("");
    private static final String SAMPLER1_NAME = app.crypto.StringCipher.decrypt("");
    private static final String FLAG_A_NAME = app.crypto.StringCipher.decrypt("");
    private static final String FLAG_C_NAME = app.crypto.StringCipher.decrypt("");
    private static final String SAMPLER4_NAME = app.crypto.StringCipher.decrypt("");
    private static final String SAMPLER2_NAME = app.crypto.StringCipher.decrypt("");
    private static final String SAMPLER3_NAME = app.crypto.StringCipher.decrypt("");
    private static final String INT_VALUE_NAME = app.crypto.StringCipher.decrypt("");
    private static final String ALPHA_NAME = app.crypto.StringCipher.decrypt("");
    private static final String FLAG_B_NAME = app.crypto.StringCipher.decrypt("");
    private static final String FLAG_D_NAME = app.crypto.StringCipher.decrypt("");

    @Override
    protected int getVertexBufferCount()
    {
        return 2;
    }

    @Override
    protected void fetchLocations()
    {
        positionHandle = GLES30.glGetAttribLocation(programId, POSITION_NAME);
        texCoordHandle = GLES30.glGetAttribLocation(programId, TEX_COORD_NAME);
        mvpMatrixHandle = GLES30.glGetUniformLocation(programId, MVP_MATRIX_NAME);
        sampler0 = GLES30.glGetUniformLocation(programId, SAMPLER0_NAME);
        sampler1 = GLES30.glGetUniformLocation(programId, SAMPLER1_NAME);
        flagA = GLES30.glGetUniformLocation(programId, FLAG_A_NAME);
        intValue = GLES30.glGetUniformLocation(programId, INT_VALUE_NAME);
        flagC = GLES30.glGetUniformLocation(programId, FLAG_C_NAME);
        sampler4 = GLES30.glGetUniformLocation(programId, SAMPLER4_NAME);
        sampler2 = GLES30.glGetUniformLocation(programId, SAMPLER2_NAME);
        sampler3 = GLES30.glGetUniformLocation(programId, SAMPLER3_NAME);
        alphaValue = GLES30.glGetUniformLocation(programId, ALPHA_NAME);
        flagB = GLES30.glGetUniformLocation(programId, FLAG_B_NAME);
        flagD = GLES30.glGetUniformLocation(programId, FLAG_D_NAME);
    }

    @Override
    protected void assignAssetNames()
    {
        vertexAssetName = app.crypto.StringCipher.decrypt("");
        fragmentAssetName = app.crypto.StringCipher.decrypt("");
    }

    @Override
    public void release()
    {
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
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
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        super.release();
    }

    public TextureMaskProgram setAlpha(float alpha)
    {
        GLES30.glUniform1f(alphaValue, alpha);
        return this;
    }

    public TextureMaskProgram setTexCoords(FloatBuffer buffer, int byteLength)
    {
        uploadBuffer(1, byteLength, buffer);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        app.gl.Defaults.init();
        return this;
    }

    public TextureMaskProgram setPositions(FloatBuffer buffer, int byteLength)
    {
        uploadBuffer(0, byteLength, buffer);
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionHandle);

        app.gl.Defaults.init();
        return this;
    }

    public TextureMaskProgram setMatrix(float[] mat)
    {
        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mat, 0);

        app.gl.Defaults.init();
        return this;
    }

    public TextureMaskProgram setIntValue(int value)
    {
        GLES30.glUniform1i(intValue, value);
        return this;
    }

    public TextureMaskProgram bindTexture3(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler3, 3);
        return this;
    }

    public TextureMaskProgram bindTexture2(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler2, 2);
        return this;
    }

    public TextureMaskProgram bindTexture4(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler4, 4);
        return this;
    }

    public TextureMaskProgram setFlagA(boolean flag)
    {
        GLES30.glUniform1i(flagA, flag ? 1 : 0);
        return this;
    }

    public TextureMaskProgram bindTexture0(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0, 0);

        app.gl.Defaults.init();
        return this;
    }

    public TextureMaskProgram bindTexture1(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1, 1);

        app.gl.Defaults.init();
        return this;
    }

    public TextureMaskProgram setFlagB(boolean flag)
    {
        GLES30.glUniform1i(flagB, flag ? 1 : 0);
        return this;
    }

    public TextureMaskProgram setFlagC(boolean flag)
    {
        GLES30.glUniform1i(flagC, flag ? 1 : 0);
        return this;
    }

    public TextureMaskProgram setFlagD(boolean flag)
    {
        GLES30.glUniform1i(flagD, flag ? 1 : 0);
        return this;
    }

}
