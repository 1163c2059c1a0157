package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.render.ShaderProgram;

public class ColorTintProgram extends ShaderProgram
{
    int mvpMatrixHandle;
    int positionHandle;
    int texCoordHandle;
    int sampler0;
    int sampler1;
    int flagA;
    private int flagB;
    int colorValue;
    int vec2Value;

    private int sampler2;
    private int sampler3;
    private int sampler4;
    private int flagC;
    private int flagD;
    private int intValue;
    private int floatValue;

    public ColorTintProgram(Resources res)
    {
        super(res);
    }

    @Override
    protected int getVertexBufferCount()
    {
        return 2;
    }

    @Override
    protected void fetchLocations()
    {
        mvpMatrixHandle = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        positionHandle = GLES30.glGetAttribLocation(programId, app.crypto.StringCipher.decrypt(""));
        texCoordHandle = GLES30.glGetAttribLocation(programId, app.crypto.StringCipher.decrypt(""));
        sampler0 = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        colorValue = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        vec2Value = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        sampler1 = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        flagA = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        intValue = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        flagB = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        sampler4 = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        sampler2 = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        sampler3 = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        floatValue = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        flagC = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
        flagD = GLES30.glGetUniformLocation(programId, app.crypto.StringCipher.decrypt(""));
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
        super.release();
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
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
    }

    public ColorTintProgram setColor(float r, float g, float b, float a)
    {
        GLES30.glUniform4f(colorValue, r, g, b, a);
        return this;
    }

    public ColorTintProgram setVec2(float x, float y)
    {
        GLES30.glUniform2f(vec2Value, x, y);
        return this;
    }

    public ColorTintProgram setFloat(float value)
    {
        GLES30.glUniform1f(floatValue, value);
        return this;
    }

    public ColorTintProgram setPositions(FloatBuffer buffer, int byteLength)
    {
        uploadBuffer(0, byteLength, buffer);
        GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionHandle);
        return this;
    }

    public ColorTintProgram setTexCoords(FloatBuffer buffer, int byteLength)
    {
        uploadBuffer(1, byteLength, buffer);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordHandle);
        return this;
    }

    public ColorTintProgram setIntValue(int value)
    {
        GLES30.glUniform1i(intValue, value);
        return this;
    }

    public ColorTintProgram setMatrix(float[] matrix)
    {
        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, matrix, 0);
        return this;
    }

    public ColorTintProgram bindTexture2(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler2, 2);
        return this;
    }

    public ColorTintProgram setFlagC(boolean flag)
    {
        GLES30.glUniform1i(flagC, flag ? 1 : 0);
        return this;
    }

    public ColorTintProgram bindTexture4(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler4, 4);
        return this;
    }

    public ColorTintProgram bindTexture3(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler3, 3);
        return this;
    }

    public ColorTintProgram bindTexture1(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1, 1);

        app.gl.Defaults.init();
        return this;
    }

    public ColorTintProgram bindTexture0(int textureId)
    {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0, 0);
        return this;
    }

    public ColorTintProgram setFlagA(boolean flag)
    {
        GLES30.glUniform1i(flagA, flag ? 1 : 0);
        return this;
    }

    public ColorTintProgram setFlagB(boolean flag)
    {
        GLES30.glUniform1i(flagB, flag ? 1 : 0);
        return this;
    }

    public ColorTintProgram setFlagD(boolean flag)
    {
        GLES30.glUniform1i(flagD, flag ? 1 : 0);
        return this;
    }
}
