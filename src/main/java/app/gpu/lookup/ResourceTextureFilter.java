package app.gpu.lookup;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.state.AppState;

import app.render.ShaderProgram;

import app.gl.Defaults;

import app.crypto.StringCipher;

/**
 * Shader program whose fragment shader asset is chosen by the index given at
 * construction; binds five textures and a set of float, vector and flag uniforms.
 */
public class ResourceTextureFilter extends ShaderProgram {

    int lookupIndex;

    private int aPositionLoc, aTexCoordLoc;
    private int matrixLocation;

    private int texture1Loc;
    private int texture2Loc;
    private int strengthLoc;
    private int texture3Loc;
    private int texture4Loc;
    private int flagHLoc;
    private int flagFLoc;
    private int baseTextureLoc;
    private int colorLoc;
    private int scaleLoc;
    private int alphaLoc;
    private int indexBLoc;
    private int flagELoc;
    private int flagALoc;
    private int flagCLoc;
    private int flagBLoc;
    private int flagDLoc;
    private int flagILoc;
    private int flagGLoc;
    private int lookupLoc;

    public ResourceTextureFilter(Resources resources, int index) {
        super(resources, index);
    }

    @Override
    protected void onPrepare(Object args) {
        super.onPrepare(args);
        lookupIndex = ((Integer)args).intValue();
    }

    private static final String texture1Name = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String matrixName = StringCipher.decrypt("");

    private static final String texture2Name = StringCipher.decrypt("");
    private static final String strengthName = StringCipher.decrypt("");
    private static final String texture3Name = StringCipher.decrypt("");
    private static final String texture4Name = StringCipher.decrypt("");
    private static final String flagHName = StringCipher.decrypt("");
    private static final String flagGName = StringCipher.decrypt("");
    private static final String colorName = StringCipher.decrypt("");
    private static final String scaleName = StringCipher.decrypt("");
    private static final String alphaName = StringCipher.decrypt("");
    private static final String indexBName = StringCipher.decrypt("");
    private static final String flagEName = StringCipher.decrypt("");
    private static final String flagAName = StringCipher.decrypt("");
    private static final String flagCName = StringCipher.decrypt("");
    private static final String flagBName = StringCipher.decrypt("");
    private static final String flagDName = StringCipher.decrypt("");

    private static final String flagIName = StringCipher.decrypt("");
    private static final String lookupName = StringCipher.decrypt("");
    private static final String flagFName = StringCipher.decrypt("");
    // Declared but never queried as uniform locations
    private static final String reservedUniformName = StringCipher.decrypt("");
    private static final String secondReservedUniformName = StringCipher.decrypt("");

    @Override
    protected void fetchLocations() {
        aPositionLoc = GLES30.glGetAttribLocation(programId, positionName);
        aTexCoordLoc = GLES30.glGetAttribLocation(programId, texCoordName);
        matrixLocation = GLES30.glGetUniformLocation(programId, matrixName);

        texture1Loc = GLES30.glGetUniformLocation(programId, texture1Name);
        texture2Loc = GLES30.glGetUniformLocation(programId,  texture2Name);

        strengthLoc = GLES30.glGetUniformLocation(programId, strengthName);


        texture3Loc = GLES30.glGetUniformLocation(programId, texture3Name);

        texture4Loc = GLES30.glGetUniformLocation(programId, texture4Name);

        flagHLoc = GLES30.glGetUniformLocation(programId, flagHName);
        flagFLoc = GLES30.glGetUniformLocation(programId, flagFName);


        baseTextureLoc = GLES30.glGetUniformLocation(programId, baseTextureName);

        colorLoc = GLES30.glGetUniformLocation(programId, colorName);

        scaleLoc = GLES30.glGetUniformLocation(programId, scaleName);

        alphaLoc = GLES30.glGetUniformLocation(programId, alphaName);

        indexBLoc = GLES30.glGetUniformLocation(programId, indexBName);

        flagELoc = GLES30.glGetUniformLocation(programId, flagEName);

        flagALoc = GLES30.glGetUniformLocation(programId, flagAName);

        flagCLoc = GLES30.glGetUniformLocation(programId, flagCName);

        flagBLoc = GLES30.glGetUniformLocation(programId, flagBName);

        flagDLoc = GLES30.glGetUniformLocation(programId, flagDName);

        flagILoc = GLES30.glGetUniformLocation(programId, flagIName);
        flagGLoc = GLES30.glGetUniformLocation(programId, flagGName);

        lookupLoc = GLES30.glGetUniformLocation(programId, lookupName);

        Defaults.init();
    }

    @Override
    protected String getFragmentHeader() {
        String str = StringCipher.decrypt("");
        if(AppState.isLegacyMode())
            str += getFlagDefines();
        return str;
    }

    private static final String baseTextureName = StringCipher.decrypt("");

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
        switch(lookupIndex)
        {
            default:
                break;
            case 10:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 9:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 8:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 7:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 6:
                fragmentAssetName = StringCipher.decrypt("");

                break;
            case 5:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 4:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 3:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 2:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 1:
                fragmentAssetName = StringCipher.decrypt("");
                break;
            case 0:
                fragmentAssetName = StringCipher.decrypt("");
                break;
        }
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(aPositionLoc);
        GLES30.glDisableVertexAttribArray(aTexCoordLoc);
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        for(int i = 0; i < 5; i++)
        {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + i);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        }
        super.release();
    }

    public ResourceTextureFilter setBaseTexture(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(baseTextureLoc, 0);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setStrength(float strength)
    {
        GLES30.glUniform1f(strengthLoc, strength);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setLookupIndex(int index)
    {
        GLES30.glUniform1i(lookupLoc, index);
        return this;
    }
    public ResourceTextureFilter setTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture1Loc, 1);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setColorVector(float[] color) {
        GLES30.glUniform4f(colorLoc, color[0], color[1], color[2], color[3]);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setTexture3(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture3Loc, 3);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setAlpha(float alpha)
    {
        GLES30.glUniform1f(alphaLoc, alpha);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setFlagA(boolean enabled)
    {
        GLES30.glUniform1i(flagALoc, enabled ? 1 : 0);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setIndexB(int index)
    {
        GLES30.glUniform1i(indexBLoc, index);
        return this;
    }

    public ResourceTextureFilter setVertexBuffer(FloatBuffer buffer, int vertexCount) {
        uploadBuffer(0, vertexCount, buffer);
        GLES30.glVertexAttribPointer(aPositionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(aPositionLoc);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setFlagB(boolean enabled)
    {
        GLES30.glUniform1i(flagBLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setTexCoordBuffer(FloatBuffer buffer, int position) {
        uploadBuffer(1, position, buffer);
        GLES30.glVertexAttribPointer(aTexCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(aTexCoordLoc);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setFlagC(boolean enabled)
    {
        GLES30.glUniform1i(flagCLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setFlagD(boolean enabled)
    {
        GLES30.glUniform1i(flagDLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setMatrix(float matrix[]) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setTexture4(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture4Loc, 4);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(texture2Loc, 2);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setScale(float scale)
    {
        GLES30.glUniform1f(scaleLoc, scale);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setFlagE(boolean enabled)
    {
        GLES30.glUniform1i(flagELoc, enabled ? 1 : 0);
        Defaults.init();
        return this;
    }

    public ResourceTextureFilter setFlagF(boolean enabled)
    {
        GLES30.glUniform1i(flagFLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setFlagG(boolean enabled)
    {
        GLES30.glUniform1i(flagGLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setFlagH(boolean enabled)
    {
        GLES30.glUniform1i(flagHLoc, enabled ? 1 : 0);
        return this;
    }

    public ResourceTextureFilter setFlagI(boolean enabled)
    {
        GLES30.glUniform1i(flagILoc, enabled ? 1 : 0);
        return this;
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }
}
