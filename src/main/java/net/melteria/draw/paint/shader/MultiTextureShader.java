package net.melteria.draw.paint.shader;

import android.content.res.Resources;
import android.opengl.GLES30;

import net.melteria.draw.StringDecoder;
import net.melteria.draw.common.AppGlobals;
import net.melteria.draw.paint.utils.GlUtils;

import java.nio.FloatBuffer;

public class MultiTextureShader extends BaseShaderProgram {

  private static final String MVP_MATRIX_UNIFORM = StringDecoder.decode("");
  private static final String POSITION_ATTR = StringDecoder.decode("");
  private static final String TEX_COORD_ATTR = StringDecoder.decode("");
  private static final String GRAYSCALE_UNIFORM = StringDecoder.decode("");
  private static final String TEXTURE2_UNIFORM = StringDecoder.decode("");
  private static final String TEXTURE1_UNIFORM = StringDecoder.decode("");
  private static final String TEXTURE0_UNIFORM = StringDecoder.decode("");
  private static final String ALPHA_UNIFORM = StringDecoder.decode("");
  private static final String COLOR_UNIFORM = StringDecoder.decode("");
  private static final String FLIP_UNIFORM = StringDecoder.decode("");
  private static final String SWAP_UNIFORM = StringDecoder.decode("");
  private static final String MASK_ENABLED_UNIFORM = StringDecoder.decode("");
  private static final String PREMULTIPLIED_UNIFORM = StringDecoder.decode("");
  private static final String TEXTURE3_UNIFORM = StringDecoder.decode("");
  private static final String SMOOTH_UNIFORM = StringDecoder.decode("");
  private static final String BLEND_MODE_UNIFORM = StringDecoder.decode("");
  private int mvpMatrixLocation;
  private int positionLocation;
  private int texCoordLocation;
  private int grayscaleLocation;
  private int texture2Location;
  private int texture1Location;
  private int texture0Location;
  private int alphaLocation;
  private int colorLocation;
  private int flipLocation;
  private int swapLocation;
  private int maskEnabledLocation;
  private int premultipliedLocation;
  private int texture3Location;
  private int smoothLocation;
  private int blendModeLocation;

  public MultiTextureShader(Resources resources) {
    super(resources);
  }

  @Override protected void locateHandles() {
    positionLocation = GLES30.glGetAttribLocation(programId, POSITION_ATTR);
    texCoordLocation = GLES30.glGetAttribLocation(programId, TEX_COORD_ATTR);
    mvpMatrixLocation = GLES30.glGetUniformLocation(programId, MVP_MATRIX_UNIFORM);
    texture0Location = GLES30.glGetUniformLocation(programId, TEXTURE0_UNIFORM);
    texture1Location = GLES30.glGetUniformLocation(programId, TEXTURE1_UNIFORM);
    grayscaleLocation = GLES30.glGetUniformLocation(programId, GRAYSCALE_UNIFORM);
    texture2Location = GLES30.glGetUniformLocation(programId, TEXTURE2_UNIFORM);
    alphaLocation = GLES30.glGetUniformLocation(programId, ALPHA_UNIFORM);
    colorLocation = GLES30.glGetUniformLocation(programId, COLOR_UNIFORM);
    flipLocation = GLES30.glGetUniformLocation(programId, FLIP_UNIFORM);
    swapLocation = GLES30.glGetUniformLocation(programId, SWAP_UNIFORM);
    maskEnabledLocation = GLES30.glGetUniformLocation(programId, MASK_ENABLED_UNIFORM);
    premultipliedLocation = GLES30.glGetUniformLocation(programId, PREMULTIPLIED_UNIFORM);
    texture3Location = GLES30.glGetUniformLocation(programId, TEXTURE3_UNIFORM);
    smoothLocation = GLES30.glGetUniformLocation(programId, SMOOTH_UNIFORM);
    blendModeLocation = GLES30.glGetUniformLocation(programId, BLEND_MODE_UNIFORM);
    GlUtils.checkGlError();
  }

  @Override protected int getVboCount() {
    return 2;
  }

  // Appends the base class suffix to the key when the variant flag is set.
  @Override protected String getProgramKey() {
    String wp = StringDecoder.decode("");
    return AppGlobals.isVariantEnabled() ? wp + getKeySuffix() : wp;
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
    GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    super.unbind();
  }

  public MultiTextureShader bindTexture2(int texture2) {
    GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture2);
    GLES30.glUniform1i(texture2Location, 2);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setBlendMode(int blendMode) {
    GLES30.glUniform1i(blendModeLocation, blendMode);
    return this;
  }

  public MultiTextureShader bindTexture0(int texture0) {
    GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture0);
    GLES30.glUniform1i(texture0Location, 0);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setAlpha(float alpha) {
    GLES30.glUniform1f(alphaLocation, alpha);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setColor(float[] color) {
    GLES30.glUniform4f(colorLocation, color[0], color[1], color[2], color[3]);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setTexCoords(FloatBuffer data, int vbo) {
    uploadBuffer(1, vbo, data);
    GLES30.glVertexAttribPointer(texCoordLocation, 2,
        GLES30.GL_FLOAT, false, 0, 0);
    GLES30.glEnableVertexAttribArray(texCoordLocation);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setPositions(FloatBuffer data, int vbo) {
    uploadBuffer(0, vbo, data);
    GLES30.glVertexAttribPointer(positionLocation, 3,
        GLES30.GL_FLOAT, false, 0, 0);
    GLES30.glEnableVertexAttribArray(positionLocation);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setSwap(boolean swap) {
    GLES30.glUniform1i(swapLocation, swap ? 1 : 0);
    return this;
  }

  public MultiTextureShader setGrayscale(boolean grayscale) {
    GLES30.glUniform1i(grayscaleLocation, grayscale ? 1 : 0);
    return this;
  }

  public MultiTextureShader bindTexture1(int texture1) {
    GLES30.glActiveTexture(GLES30.GL_TEXTURE1);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture1);
    GLES30.glUniform1i(texture1Location, 1);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setFlip(boolean flip) {
    GLES30.glUniform1i(flipLocation, flip ? 1 : 0);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setMatrix(float[] mvpMatrix) {
    GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader bindTexture3(int texture3) {
    GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
    GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture3);
    GLES30.glUniform1i(texture3Location, 3);
    GlUtils.checkGlError();
    return this;
  }

  public MultiTextureShader setSmooth(boolean smooth) {
    GLES30.glUniform1i(smoothLocation, smooth ? 1 : 0);
    return this;
  }

  public MultiTextureShader setPremultiplied(boolean premultiplied) {
    GLES30.glUniform1i(premultipliedLocation, premultiplied ? 1 : 0);
    return this;
  }

  public MultiTextureShader setMaskEnabled(boolean enabled) {
    GLES30.glUniform1i(maskEnabledLocation, enabled ? 1 : 0);
    return this;
  }
}
