package app.render;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import app.gl.GlErrorGuard;
import app.state.AppState;

public class TexturedMeshShader extends ShaderProgram {

    private static final String positionAttribName = StringCipher.decrypt("");
    private static final String texCoordAttribName = StringCipher.decrypt("");
    private static final String weightAttribName = StringCipher.decrypt("");
    private static final String sizeAttribName = StringCipher.decrypt("");
    private static final String matrixUniformName = StringCipher.decrypt("");
    private static final String sampler0Name = StringCipher.decrypt("");
    private static final String alphaUniformName = StringCipher.decrypt("");
    private static final String flipUniformName = StringCipher.decrypt("");
    private static final String colorUniformName = StringCipher.decrypt("");
    private static final String flagUniformName = StringCipher.decrypt("");
    private static final String amountUniformName = StringCipher.decrypt("");
    private static final String modeFlagUniformName = StringCipher.decrypt("");
    private static final String auxFlagUniformName = StringCipher.decrypt("");
    private static final String scalarAttribName = StringCipher.decrypt("");
    private static final String offsetUniformName = StringCipher.decrypt("");
    private static final String sampler1Name = StringCipher.decrypt("");
    private static final String tintUniformName = StringCipher.decrypt("");
    private static final String lightUniformName = StringCipher.decrypt("");
    private static final String depthUniformName = StringCipher.decrypt("");
    private static final String viewUniformName = StringCipher.decrypt("");
    private static final String projUniformName = StringCipher.decrypt("");
    private static final String colorModeUniformName = StringCipher.decrypt("");
    private static final String uvUniformName = StringCipher.decrypt("");
    private static final String mixUniformName = StringCipher.decrypt("");
    private static final String blendUniformName = StringCipher.decrypt("");
    private static final String clipUniformName = StringCipher.decrypt("");
    private static final String texCoord2AttribName = StringCipher.decrypt("");
    private static final String texCoord3AttribName = StringCipher.decrypt("");
    private static final String sampler2Name = StringCipher.decrypt("");
    private static final String fogUniformName = StringCipher.decrypt("");
    private static final String texCoord4AttribName = StringCipher.decrypt("");
    private static final String maskUniformName = StringCipher.decrypt("");
    private static final String threshUniformName = StringCipher.decrypt("");
    private static final String edgeUniformName = StringCipher.decrypt("");
    private static final String spreadUniformName = StringCipher.decrypt("");
    private static final String normalAttribName = StringCipher.decrypt("");
    private static final String sampler3Name = StringCipher.decrypt("");
    private static final String extraFlagUniformName = StringCipher.decrypt("");
    private static final String shadeUniformName = StringCipher.decrypt("");
    private static final String rangeUniformName = StringCipher.decrypt("");
    private int positionLoc;
    private int texCoordLoc;
    private int weightLoc;
    private int sizeLoc;
    private int matrixLoc;
    private int sampler0Loc;
    private int alphaLoc;
    private int flipLoc;
    private int colorLoc;
    private int flagLoc;
    private int amountLoc;
    private int modeFlagLoc;
    private int scalarLoc;
    private int auxFlagLoc;
    private int offsetLoc;
    private int sampler1Loc;
    private int lightLoc;
    private int depthLoc;
    private int viewLoc;
    private int tintLoc;
    private int projLoc;
    private int colorModeLoc;
    private int blendLoc;
    private int clipLoc;
    private int texCoord2Loc;
    private int texCoord3Loc;
    private int sampler2Loc;
    private int uvLoc;
    private int texCoord4Loc;
    private int maskLoc;
    private int mixLoc;
    private int spreadLoc;
    private int normalLoc;
    private int sampler3Loc;
    private int fogLoc;
    private int edgeLoc;
    private int extraFlagLoc;
    private int threshLoc;
    private int shadeLoc;
    private int rangeLoc;

    public TexturedMeshShader(Resources res) {
        super(res);
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void fetchLocations() {
        positionLoc = GLES30.glGetAttribLocation(programId, positionAttribName);
        texCoordLoc = GLES30.glGetAttribLocation(programId, texCoordAttribName);
        weightLoc = GLES30.glGetAttribLocation(programId, weightAttribName);
        sizeLoc = GLES30.glGetAttribLocation(programId, sizeAttribName);
        matrixLoc = GLES30.glGetUniformLocation(programId, matrixUniformName);
        sampler0Loc = GLES30.glGetUniformLocation(programId, sampler0Name);
        alphaLoc = GLES30.glGetUniformLocation(programId, alphaUniformName);
        flipLoc = GLES30.glGetUniformLocation(programId, flipUniformName);
        colorLoc = GLES30.glGetUniformLocation(programId, colorUniformName);
        flagLoc = GLES30.glGetUniformLocation(programId, flagUniformName);
        amountLoc = GLES30.glGetUniformLocation(programId, amountUniformName);
        modeFlagLoc = GLES30.glGetUniformLocation(programId, modeFlagUniformName);
        auxFlagLoc = GLES30.glGetUniformLocation(programId, auxFlagUniformName);
        scalarLoc = GLES30.glGetAttribLocation(programId, scalarAttribName);
        offsetLoc = GLES30.glGetUniformLocation(programId, offsetUniformName);
        sampler1Loc = GLES30.glGetUniformLocation(programId, sampler1Name);
        tintLoc = GLES30.glGetUniformLocation(programId, tintUniformName);
        lightLoc = GLES30.glGetUniformLocation(programId, lightUniformName);
        depthLoc = GLES30.glGetUniformLocation(programId, depthUniformName);
        viewLoc = GLES30.glGetUniformLocation(programId, viewUniformName);
        projLoc = GLES30.glGetUniformLocation(programId, projUniformName);
        colorModeLoc = GLES30.glGetUniformLocation(programId, colorModeUniformName);
        uvLoc = GLES30.glGetUniformLocation(programId, uvUniformName);
        mixLoc = GLES30.glGetUniformLocation(programId, mixUniformName);
        blendLoc = GLES30.glGetUniformLocation(programId, blendUniformName);
        clipLoc = GLES30.glGetUniformLocation(programId, clipUniformName);
        texCoord2Loc = GLES30.glGetAttribLocation(programId, texCoord2AttribName);
        texCoord3Loc = GLES30.glGetAttribLocation(programId, texCoord3AttribName);
        sampler2Loc = GLES30.glGetUniformLocation(programId, sampler2Name);
        fogLoc = GLES30.glGetUniformLocation(programId, fogUniformName);
        texCoord4Loc = GLES30.glGetAttribLocation(programId, texCoord4AttribName);
        maskLoc = GLES30.glGetUniformLocation(programId, maskUniformName);
        threshLoc = GLES30.glGetUniformLocation(programId, threshUniformName);
        edgeLoc = GLES30.glGetUniformLocation(programId, edgeUniformName);
        spreadLoc = GLES30.glGetUniformLocation(programId, spreadUniformName);
        normalLoc = GLES30.glGetAttribLocation(programId, normalAttribName);
        sampler3Loc = GLES30.glGetUniformLocation(programId, sampler3Name);
        extraFlagLoc = GLES30.glGetUniformLocation(programId, extraFlagUniformName);
        shadeLoc = GLES30.glGetUniformLocation(programId, shadeUniformName);
        rangeLoc = GLES30.glGetUniformLocation(programId, rangeUniformName);

    }

    @Override
    protected int getVertexBufferCount() {
        return 9;
    }

    @Override
    protected String getFragmentHeader() {
        String original = StringCipher.decrypt("");

        if (AppState.isLargeCanvas()) {
            original += getFlagDefines();
        }

        return original;
    }

    @Override
    public void release() {
        GLES30.glDisableVertexAttribArray(positionLoc);
        GLES30.glDisableVertexAttribArray(texCoordLoc);
        GLES30.glDisableVertexAttribArray(weightLoc);
        GLES30.glDisableVertexAttribArray(sizeLoc);
        GLES30.glDisableVertexAttribArray(scalarLoc);
        GLES30.glDisableVertexAttribArray(texCoord2Loc);
        GLES30.glDisableVertexAttribArray(texCoord3Loc);
        GLES30.glDisableVertexAttribArray(texCoord4Loc);
        GLES30.glDisableVertexAttribArray(normalLoc);

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        super.release();
    }

    public TexturedMeshShader bindTexture0(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler0Loc, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader bindTexture1(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler1Loc, 1);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader bindTexture2(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler2Loc, 2);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader bindTexture3(int textureId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glUniform1i(sampler3Loc, 3);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setLight(float light) {
        GLES30.glUniform1f(lightLoc, light);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setDepth(float depth) {
        GLES30.glUniform1f(depthLoc, depth);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setFlag(float value) {
        GLES30.glUniform1f(flagLoc, value);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setMixEnabled(boolean enabled) {
        GLES30.glUniform1i(mixLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setProjEnabled(boolean enabled) {
        GLES30.glUniform1i(projLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setView(int view) {
        GLES30.glUniform1i(viewLoc, view);
        return this;
    }

    public TexturedMeshShader setClip(float clip) {
        GLES30.glUniform1f(clipLoc, clip);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setShadeEnabled(boolean enabled) {
        GLES30.glUniform1i(shadeLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setUvEnabled(boolean enabled) {
        GLES30.glUniform1i(uvLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setMask(float mask) {
        GLES30.glUniform1f(maskLoc, mask);
        return this;
    }

    public TexturedMeshShader setThreshold(float threshold) {
        GLES30.glUniform1f(threshLoc, threshold);
        return this;
    }

    public TexturedMeshShader setAlpha(float alpha) {
        GLES30.glUniform1f(alphaLoc, alpha);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setFogEnabled(boolean enabled) {
        GLES30.glUniform1i(fogLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setModeFlag(boolean value) {
        GLES30.glUniform1i(modeFlagLoc, value ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    // The boolean travels in the fourth component
    public TexturedMeshShader setSpread(boolean spread, float r, float g, float b) {
        GLES30.glUniform4f(spreadLoc, r, g, b, spread ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setFlip(boolean flip) {
        GLES30.glUniform1i(flipLoc, flip ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setAuxFlag(boolean value) {
        GLES30.glUniform1i(auxFlagLoc, value ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setTintEnabled(boolean enabled) {
        GLES30.glUniform1i(tintLoc, enabled ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setRangeEnabled(boolean enabled) {
        GLES30.glUniform1i(rangeLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setEdgeEnabled(boolean enabled) {
        GLES30.glUniform1i(edgeLoc, enabled ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setExtraFlag(boolean value) {
        GLES30.glUniform1i(extraFlagLoc, value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setColorMode(boolean colorMode) {
        GLES30.glUniform1i(colorModeLoc, colorMode ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBlend(float[] vec4) {
        GLES30.glUniform4f(blendLoc, vec4[0], vec4[1], vec4[2], vec4[3]);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setAmount(float amount) {
        GLES30.glUniform1f(amountLoc, amount);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setColor(float color) {
        GLES30.glUniform1f(colorLoc, color);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setOffsetEnabled(boolean enabled) {
        GLES30.glUniform1i(offsetLoc, enabled ? 1 : 0);
        GlErrorGuard.Defaults.init();
        return this;
    }


    public TexturedMeshShader setMatrix(float[] matrix) {
        GLES30.glUniformMatrix4fv(matrixLoc, 1, false, matrix, 0);
        GlErrorGuard.Defaults.init();
        return this;
    }

    public TexturedMeshShader setWeightBuffer(FloatBuffer weights, int positionBufferId) {

        //upload buffer
        uploadBuffer(3, positionBufferId, weights);
        GLES30.glVertexAttribPointer(weightLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(weightLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setPositionBuffer(FloatBuffer positions, int positionBufferId) {

        //upload buffer
        uploadBuffer(0, positionBufferId, positions);
        GLES30.glVertexAttribPointer(positionLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setSizeBuffer(FloatBuffer sizes, int positionBufferId) {

        //upload buffer
        uploadBuffer(7, positionBufferId, sizes);
        GLES30.glVertexAttribPointer(sizeLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(sizeLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setTexCoordBuffer(FloatBuffer texCoord, int positionBufferId) {

        //upload buffer
        uploadBuffer(1, positionBufferId, texCoord);
        GLES30.glVertexAttribPointer(texCoordLoc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setTexCoord3Buffer(FloatBuffer texCoord3, int positionBufferId) {

        //upload buffer
        uploadBuffer(5, positionBufferId, texCoord3);
        GLES30.glVertexAttribPointer(texCoord3Loc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoord3Loc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setTexCoord4Buffer(FloatBuffer texCoord4, int positionBufferId) {

        //upload buffer
        uploadBuffer(6, positionBufferId, texCoord4);
        GLES30.glVertexAttribPointer(texCoord4Loc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoord4Loc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setTexCoord2Buffer(FloatBuffer texCoord2, int positionBufferId) {

        //upload buffer
        uploadBuffer(4, positionBufferId, texCoord2);
        GLES30.glVertexAttribPointer(texCoord2Loc, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoord2Loc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setNormalBuffer(FloatBuffer normals, int positionBufferId) {

        //upload buffer
        uploadBuffer(8, positionBufferId, normals);
        GLES30.glVertexAttribPointer(normalLoc, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(normalLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setScalarBuffer(FloatBuffer scalars, int positionBufferId) {
        //upload buffer
        uploadBuffer(2, positionBufferId, scalars);
        GLES30.glVertexAttribPointer(scalarLoc, 1, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(scalarLoc);
        GlErrorGuard.Defaults.init();

        return this;
    }

    public TexturedMeshShader setFloatF(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatF"), value);
        return this;
    }

    public TexturedMeshShader setNormalBufferA(FloatBuffer normals, int bufferIndex) {
        return setNormalBuffer(normals, bufferIndex);
    }

    public TexturedMeshShader setBoolI(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolI"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setFloatH(int value) {
        GLES30.glUniform1f(uniformLocation("uFloatH"), value);
        return this;
    }

    public TexturedMeshShader setFloatC(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatC"), value);
        return this;
    }

    public TexturedMeshShader setFloatI(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatI"), value);
        return this;
    }

    public TexturedMeshShader setBoolM(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolM"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolH(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolH"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolN(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolN"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolG(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolG"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setFloatA(int value) {
        GLES30.glUniform1f(uniformLocation("uFloatA"), value);
        return this;
    }

    public TexturedMeshShader setFloatB(int value) {
        GLES30.glUniform1f(uniformLocation("uFloatB"), value);
        return this;
    }

    public TexturedMeshShader setIntA(int value) {
        GLES30.glUniform1f(uniformLocation("uIntA"), value);
        return this;
    }

    public TexturedMeshShader setBoolF(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolF"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolJ(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolJ"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolA(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolA"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolE(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolE"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setVec4(float[] value) {
        GLES30.glUniform4f(uniformLocation("uVec4"), value[0], value[1], value[2], value.length > 3 ? value[3] : 1f);
        return this;
    }

    public TexturedMeshShader setFloatD(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatD"), value);
        return this;
    }

    public TexturedMeshShader setBoolB(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolB"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setFloatE(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatE"), value);
        return this;
    }

    public TexturedMeshShader setFloatG(float value) {
        GLES30.glUniform1f(uniformLocation("uFloatG"), value);
        return this;
    }

    public TexturedMeshShader setBoolK(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolK"), value ? 1 : 0);
        return this;
    }

    /** Tints with the colour when enabled. */
    public TexturedMeshShader setColor(boolean enabled, float r, float g, float b) {
        GLES30.glUniform1i(uniformLocation("uColorEnabled"), enabled ? 1 : 0);
        GLES30.glUniform3f(uniformLocation("uColorRgb"), r, g, b);
        return this;
    }

    public TexturedMeshShader setBoolL(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolL"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolC(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolC"), value ? 1 : 0);
        return this;
    }

    public TexturedMeshShader setBoolD(boolean value) {
        GLES30.glUniform1i(uniformLocation("uBoolD"), value ? 1 : 0);
        return this;
    }
}
