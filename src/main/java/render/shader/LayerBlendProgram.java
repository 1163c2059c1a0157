package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;
import app.render.ShaderProgram;

public class LayerBlendProgram extends ShaderProgram {

    int positionLocation;
    int texCoordLocation;
    int matrixLocation;

    int tex0Location;
    private int layerIndexLocation;
    private int tex2Location;
    int tex1Location;
    private int tex3Location;
    private int tex4Location;
    int blendModeLocation;
    int alphaEnabledLocation;
    int brightnessLocation;
    int contrastLocation;
    int grayscaleLocation;

    private int invertLocation;
    private int opacityLocation;
    private int clampLocation;
    int premulLocation;

    private int maskLocation;

    public LayerBlendProgram(Resources res) {
        super(res);
    }

    @Override
    protected int getVertexBufferCount() {
        return 2;
    }

    @Override
    protected void fetchLocations() {
        matrixLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        positionLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        texCoordLocation = GLES30.glGetAttribLocation(programId, StringCipher.decrypt(""));
        tex0Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        blendModeLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        grayscaleLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        alphaEnabledLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        brightnessLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        contrastLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex1Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        premulLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        layerIndexLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        invertLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex4Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex2Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex3Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        opacityLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        maskLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        clampLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
    }

    @Override
    protected void assignAssetNames() {
        vertexAssetName = StringCipher.decrypt("");
        fragmentAssetName = StringCipher.decrypt("");
    }

    @Override
    public void release() {
        super.release();
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(texCoordLocation);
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

    public LayerBlendProgram setMask(boolean mask) {
        GLES30.glUniform1i(maskLocation, mask ? 1 : 0);
        return this;
    }

    public LayerBlendProgram setAlphaEnabled(boolean alpha) {
        GLES30.glUniform1i(alphaEnabledLocation, alpha ? 1 : 0);
        return this;
    }

    public LayerBlendProgram setInvert(boolean invert) {
        GLES30.glUniform1i(invertLocation, invert ? 1 : 0);
        return this;
    }

    public LayerBlendProgram setOpacity(float alpha) {
        GLES30.glUniform1f(opacityLocation, alpha);
        return this;
    }

    public LayerBlendProgram setContrast(float contrast) {
        GLES30.glUniform1f(contrastLocation, contrast);
        return this;
    }

    public LayerBlendProgram setBrightness(float brightness) {
        GLES30.glUniform1f(brightnessLocation, brightness);
        return this;
    }

    public LayerBlendProgram setPositions(FloatBuffer p, int mode) {
        uploadBuffer(0, mode, p);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public LayerBlendProgram setTexCoords(FloatBuffer t, int mode) {
        uploadBuffer(1, mode, t);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public LayerBlendProgram setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, m, 0);
        return this;
    }

    public LayerBlendProgram setGrayscale(boolean grayscale) {
        GLES30.glUniform1i(grayscaleLocation, grayscale ? 1 : 0);
        return this;
    }

    public LayerBlendProgram setPremultiplied(boolean premultiplied) {
        GLES30.glUniform1i(premulLocation, premultiplied ? 1 : 0);
        return this;
    }

    public LayerBlendProgram setBlendMode(int blendMode) {
        GLES30.glUniform1i(blendModeLocation, blendMode);
        return this;
    }

    public LayerBlendProgram bindTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex0Location, 0);
        return this;
    }

    public LayerBlendProgram bindTexture1(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex1Location, 1);
        Defaults.init();
        return this;
    }

    public LayerBlendProgram setLayerIndex(int index) {
        GLES30.glUniform1i(layerIndexLocation, index);
        return this;
    }

    public LayerBlendProgram bindTexture2(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex2Location, 2);
        return this;
    }

    public LayerBlendProgram bindTexture3(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex3Location, 3);
        return this;
    }

    public LayerBlendProgram bindTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex4Location, 4);
        return this;
    }

    public LayerBlendProgram setClamp(boolean clamp) {
        GLES30.glUniform1i(clampLocation, clamp ? 1 : 0);
        return this;
    }
}
