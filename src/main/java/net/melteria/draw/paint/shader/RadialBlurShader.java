package net.melteria.draw.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.melteria.draw.StringDecoder;
import net.melteria.draw.paint.utils.GlUtils;

import java.nio.FloatBuffer;

public class RadialBlurShader extends BaseShaderProgram {
  private static final String MVP_MATRIX_UNIFORM = StringDecoder.decode("");
  private static final String SAMPLER_UNIFORM = StringDecoder.decode("");
  private static final String RADIUS_UNIFORM = StringDecoder.decode("");
  private static final String OFFSET_UNIFORM = StringDecoder.decode("");
  private static final String POSITION_ATTR = StringDecoder.decode("");
  private static final String TEX_COORD_ATTR = StringDecoder.decode("");
  private static final String TEXTURE_UNIFORM = StringDecoder.decode("");
  private static final String INTENSITY_UNIFORM = StringDecoder.decode("");
  private int mvpMatrixLocation;
  private int samplerLocation;
  private int radiusLocation;
  private int offsetLocation;
  private int positionLocation;
  private int texCoordLocation;
  private int textureLocation;
  private int intensityLocation;

  public RadialBlurShader(Resources resources) {
    super(resources);
  }

  @Override protected void locateHandles() {
    mvpMatrixLocation = GLES30.glGetUniformLocation(programId, MVP_MATRIX_UNIFORM);
    samplerLocation = GLES30.glGetUniformLocation(programId, SAMPLER_UNIFORM);
    radiusLocation = GLES30.glGetUniformLocation(programId, RADIUS_UNIFORM);
    offsetLocation = GLES30.glGetUniformLocation(programId, OFFSET_UNIFORM);
    positionLocation = GLES30.glGetAttribLocation(programId, POSITION_ATTR);
    texCoordLocation = GLES30.glGetAttribLocation(programId, TEX_COORD_ATTR);
    textureLocation = GLES30.glGetUniformLocation(programId, TEXTURE_UNIFORM);
    intensityLocation = GLES30.glGetUniformLocation(programId, INTENSITY_UNIFORM);
  }

  @Override protected int getVboCount() {
    return 2;
  }

  @Override protected void loadShaderPaths() {
    vertexShaderPath = StringDecoder.decode("");
    fragmentShaderPath = StringDecoder.decode("");
  }

  @Override public void unbind() {
    GLES30.glDisableVertexAttribArray(positionLocation);
    GLES30.glDisableVertexAttribArray(texCoordLocation);
    GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
    GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    super.unbind();
  }

  public RadialBlurShader setSampler(int sampler) {
    GLES30.glUniform1i(samplerLocation, sampler);
    return this;
  }

  public RadialBlurShader setTexCoords(FloatBuffer texCoordData, int vbo) {
    uploadBuffer(1, vbo, texCoordData);
    GLES30.glVertexAttribPointer(texCoordLocation, 2, GLES30.GL_FLOAT,
        false, 0, 0);
    GLES30.glEnableVertexAttribArray(texCoordLocation);
    GlUtils.checkGlError();
    return this;
  }

  public RadialBlurShader setOffset(float x, float y) {
    GLES30.glUniform2f(offsetLocation, x, y);
    return this;
  }

  public RadialBlurShader setPositions(FloatBuffer positionData, int vbo) {
    uploadBuffer(0, vbo, positionData);
    GLES30.glVertexAttribPointer(positionLocation, 2,
        GLES30.GL_FLOAT, false, 0, 0);
    GLES30.glEnableVertexAttribArray(positionLocation);
    GlUtils.checkGlError();
    return this;
  }

  public RadialBlurShader setMatrix(float[] mvpMatrix) {
    GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    GlUtils.checkGlError();
    return this;
  }

  public RadialBlurShader setIntensity(float intensity) {
    GLES30.glUniform1f(intensityLocation, intensity);
    return this;
  }

  public RadialBlurShader setRadius(float radius) {
    GLES30.glUniform1f(radiusLocation, radius);
    return this;
  }

  public RadialBlurShader bindTexture(int texture) {
    GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
    GLES30.glUniform1i(textureLocation, 0);
    return this;
  }
}
