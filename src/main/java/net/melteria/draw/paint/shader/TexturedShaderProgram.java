package net.melteria.draw.paint.shader;

import android.content.res.Resources;

import java.nio.FloatBuffer;

import app.crypto.StringCipher;
import net.melteria.draw.paint.utils.GlUtils;

import static android.opengl.GLES30.*;

/**
 * 纯纹理Program
 */
public class TexturedShaderProgram extends ShaderProgram {
    private int matrixLocation;
    private int textureLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int flagLocation;

    private static final String matrixName = StringCipher.decrypt("");
    private static final String positionName = StringCipher.decrypt("");
    private static final String texCoordName = StringCipher.decrypt("");
    private static final String textureName = StringCipher.decrypt("");
    private static final String flagName = StringCipher.decrypt("");

    public TexturedShaderProgram(Resources res) {
        super(res);
    }

    public TexturedShaderProgram setPositions(FloatBuffer positions, int stride) {
        setAttribute(0, stride , positions);
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT,
                false, 0, 0);
        glEnableVertexAttribArray(positionLocation);
        GlUtils.checkGlError();
        return this;
    }

    @Override
    protected void fetchLocations() {
        positionLocation = glGetAttribLocation(programHandle, positionName);
        texCoordLocation = glGetAttribLocation(programHandle, texCoordName);
        matrixLocation = glGetUniformLocation(programHandle, matrixName);
        textureLocation = glGetUniformLocation(programHandle, textureName);
        flagLocation = glGetUniformLocation(programHandle, flagName);
    }

    @Override
    protected void loadAttributeNames() {
        vertexAsset = StringCipher.decrypt("");
        fragmentAsset = StringCipher.decrypt("");
    }

    @Override
    public void unbind() {
        glDisableVertexAttribArray(positionLocation);
        glDisableVertexAttribArray(texCoordLocation);
        glBindBuffer(GL_ARRAY_BUFFER, 0);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, 0);
        super.unbind();
    }

    @Override
    protected int getAttributeCount() {
        return 2;
    }

    public TexturedShaderProgram setTexCoords(FloatBuffer textureCoordinates, int stride) {
        setAttribute(1, stride, textureCoordinates);
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT,
                false, 0, 0);
        glEnableVertexAttribArray(texCoordLocation);
        GlUtils.checkGlError();
        return this;
    }

    public TexturedShaderProgram setMatrix(float[] matrix) {
        glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GlUtils.checkGlError();
        return this;
    }

    public TexturedShaderProgram setTexture(int texture) {
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, texture);
        glUniform1i(textureLocation, 0);
        GlUtils.checkGlError();
        return this;
    }

    public TexturedShaderProgram setFlag(int flag) {
        glUniform1i(flagLocation, flag);
        GlUtils.checkGlError();
        return this;
    }


}
