package render.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import app.gl.Defaults;

import app.crypto.StringCipher;
import app.render.ShaderProgram;

public class LayerTransformProgram extends ShaderProgram {

    int positionLocation;
    int texCoordLocation;
    int matrixLocation;
    int tex0Location;
    int tex1Location;
    int rotationLocation;
    int opacityLocation;
    int translationLocation;
    private int flipXLocation;
    private int flipYLocation;
    int antialiasLocation;
    private int clampLocation;
    private int indexLocation;
    private int tex2Location;
    private int tex4Location;
    private int tex3Location;
    private int scaleLocation;

    public LayerTransformProgram(Resources res) {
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
        rotationLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        opacityLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        translationLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex1Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        antialiasLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flipYLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        indexLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex4Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex2Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        tex3Location = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        scaleLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
        flipXLocation = GLES30.glGetUniformLocation(programId, StringCipher.decrypt(""));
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

    public LayerTransformProgram setAntialias(boolean antialias) {
        GLES30.glUniform1i(antialiasLocation, antialias ? 1 : 0);
        return this;
    }
    
    public LayerTransformProgram setClamp(boolean clamp) {
        GLES30.glUniform1i(clampLocation, clamp ? 1 : 0);
        return this;
    }

    public LayerTransformProgram setFlipX(boolean flipX) {
        GLES30.glUniform1i(flipXLocation, flipX ? 1 : 0);
        return this;
    }

    public LayerTransformProgram setFlipY(boolean flipY) {
        GLES30.glUniform1i(flipYLocation, flipY ? 1 : 0);
        return this;
    }


    public LayerTransformProgram setOpacity(float alpha) {
        GLES30.glUniform1f(opacityLocation, alpha);
        return this;
    }

    public LayerTransformProgram setPositions(FloatBuffer p, int mode) {
        uploadBuffer(0, mode, p);
        GLES30.glVertexAttribPointer(positionLocation, 3, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(positionLocation);
        return this;
    }

    public LayerTransformProgram setTexCoords(FloatBuffer t, int mode) {
        uploadBuffer(1, mode, t);
        GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT, false, 0, 0);
        GLES30.glEnableVertexAttribArray(texCoordLocation);
        return this;
    }

    public LayerTransformProgram setMatrix(float[] m) {
        GLES30.glUniformMatrix4fv(matrixLocation, 1, false, m, 0);
        return this;
    }


    public LayerTransformProgram bindTexture0(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex0Location, 0);
        return this;
    }

    public LayerTransformProgram bindTexture1(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex1Location, 1);
        Defaults.init();
        return this;
    }

    public LayerTransformProgram bindTexture2(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex2Location, 2);
        return this;
    }

    public LayerTransformProgram bindTexture3(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex3Location, 3);
        return this;
    }

    public LayerTransformProgram bindTexture4(int texture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE4);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GLES30.glUniform1i(tex4Location, 4);
        return this;
    }

    public LayerTransformProgram setIndex(int index) {
        GLES30.glUniform1i(indexLocation, index);
        return this;
    }

    public LayerTransformProgram setTranslation(float x, float y) {
        GLES30.glUniform2f(translationLocation, x, y);
        return this;
    }

    public LayerTransformProgram setScale(float scale) {
        GLES30.glUniform1f(scaleLocation, scale);
        return this;
    }

    public LayerTransformProgram setRotation(float rotation) {
        rotation = (float) Math.toRadians(180-rotation);
        return this.setRotationRadians(rotation);
    }

    public LayerTransformProgram setRotationRadians(float rotation) {
        GLES30.glUniform1f(rotationLocation, rotation);
        return this;
    }
}
