package net.melteria.draw.paint;

import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.melteria.draw.paint.layer.LayerManager;
import net.melteria.draw.paint.model.BrushModel;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.paint.selectArea.SelectArea;
import net.melteria.draw.paint.shader.SelectAreaProgram;

import util.common.DensityUtil;

import app.state.AppState;

import layer.Layer;

import app.resource.FloatBufferPool;
import app.resource.ResourceManager;
import app.resource.TextureCache;

import app.render.BasicShader;
import app.render.DualTextureProgram;
import app.render.DualTextureProgram2;
import app.render.EffectProgram;
import app.render.MultiTextureFilter;
import app.render.MultiTextureProgram;
import app.render.PositionOffsetProgram;
import app.render.SingleTextureProgram2;
import app.render.TexturedMeshShader;
import app.render.TextureProgram;

import app.render.LayerMergeProgram;

import app.gl.CanvasTransform;
import app.gl.ColorUtils;
import app.gl.Defaults;

import app.crypto.StringCipher;

public class BrushRenderer {
   private Rect dirtyRect = new Rect();
   private Rect strokeRect = new Rect();
   private float[] projectionMatrix = new float[16];
   private DrawModel.LayerInfo.BlendMode blendMode = DrawModel.LayerInfo.BlendMode.NORMAL;
   private boolean flipY = false;
   private GlRenderTarget surface;
   private int layerId;
   private int layerSlot;
   private FloatBufferPool buffers;
   private float[] quadVertices;
   private float[] quadTexCoords;
   private float[] quadSizes;
   private float[] quadColors;
   private ResourceManager programs;

   public BrushRenderer(FloatBufferPool buffers, int layerId, int layerSlot) {
      this(null, buffers, layerId, layerSlot);
   }

   // Texture filters: 9728 = GL_NEAREST, 9729 = GL_LINEAR.
   private void applyPointEffect(BrushRenderer source, int count, int brushType, float radius, float strength) {
      AppState.finishRendering();
      CanvasTransform.setTextureFilter(source.getTextureId(), 9728);
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9728);
      GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      GLES30.glEnable(GLES30.GL_BLEND);
      float[] matrix = AppState.getSettings().getProjectionMatrix();
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      TextureProgram effectProgram = this.programs.getTints();
      DualTextureProgram copyProgram = this.programs.getShapes();
      for (int index = 0; index < count; index++) {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
         effectProgram.useProgram(this.layerId);
         int texCoordCount = count * 12;
         effectProgram.setMatrix(matrix).setTextureUnit(brushType).setOffset(this.getWidth(), this.getHeight())
               .setPointSize(radius).setPositions(this.buffers.fillPointBuffer, texCoordCount)
               .setTexCoords(this.buffers.fillBuffer, texCoordCount).bindTexture0(source.getTextureId())
               .setAlpha(strength);
         int first = index * 6;
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
         effectProgram.release();
         CanvasTransform.setTextureFilter(this.getTextureId(), 9728);
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, source.getTextureId(), 0);
         copyProgram.useProgram(this.layerSlot);
         copyProgram.setPositionBuffer(this.buffers.pointBuffer, count * 18)
               .setTexCoordBuffer(this.buffers.indexBuffer, texCoordCount)
               .setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(this.getTextureId()).setFloat(1.0F)
               .setIntParam(PaintView.BlitType.NORMAL.ordinal()).setBoolD(false).setBoolA(false).setBoolF(false)
               .setBoolB(true).setBoolE(false);
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
         CanvasTransform.setTextureFilter(this.getTextureId(), 9729);
         copyProgram.release();
      }
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      CanvasTransform.setTextureFilter(source.getTextureId(), 9729);
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9729);
   }

   private void renderStroke(BrushRenderer target, int quadCount, BrushModel.Brush.Builder builder, HSJPath path,
         boolean pixelPen, String brushDir, int brushType, boolean maskOnly, boolean fetchSupported, int shapeTexture,
         int texture, boolean useMask, Layer mask, boolean preview, int texSize) {
      if (quadCount <= 0) {
         return;
      }
      float texScale = builder.getTexScale();
      float hardness = builder.getHardness();
      builder.getAlpha();
      float roundness = Math.max(builder.getRoundness(), 0.02F);
      builder.getBrushFlow();
      boolean useShape = builder.getUseShape();
      boolean useTex = builder.getUseTex();
      boolean reverseTex = builder.getReverseTex();
      boolean reverseShape = builder.getReverseShape();
      int color = builder.getColor();
      path.getTexOffset();
      int contrast = builder.getContrast();
      int depth = builder.getDepth();
      int ver = builder.getVer();
      boolean shapeColor = builder.getShapeColor();
      boolean square = builder.getSquare();
      boolean rgbToAlpha = builder.getRgbToAlpha().getValue();
      float hollowVal = builder.getHollowVal();
      boolean transmit = builder.getTransmit() && !preview;
      boolean brushFlowSmooth = builder.getBrushFlowSmooth();
      boolean openColorRand = builder.getOpenColorRand();
      float colorRandH = builder.getColorRandH();
      float colorRandS = builder.getColorRandS();
      float colorRandV = builder.getColorRandV();
      AppState.finishRendering();
      GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      int framebuffer = this.surface.getFramebufferId();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      GLES30.glEnable(GLES30.GL_BLEND);
      if (brushType == 1) {
         if (fetchSupported && ver > 12) {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
            if (!this.strokeRect.isEmpty()) {
               this.copyTexRegion(target, this.strokeRect.left, this.getHeight() - this.strokeRect.bottom,
                     this.strokeRect.width(), this.strokeRect.height(), framebuffer);
            }
            TexturedMeshShader meshShader = this.programs.getFonts();
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
            meshShader.useProgram(this.layerId);
            int texCoordCount = quadCount * 12;
            int valueCount = quadCount * 6;
            meshShader.setPositionBuffer(this.buffers.pointBuffer, quadCount * 18)
                  .setTexCoordBuffer(this.buffers.indexBuffer, texCoordCount)
                  .setTexCoord3Buffer(this.buffers.normalBuffer, texCoordCount)
                  .setNormalBufferA(this.buffers.colorBuffer, valueCount)
                  .setWeightBuffer(this.buffers.lineBuffer, valueCount)
                  .setTexCoord4Buffer(this.buffers.fillPointBuffer, texCoordCount)
                  .setTexCoord2Buffer(this.buffers.fillBuffer, texCoordCount).bindTexture0(texture)
                  .setMatrix(this.flipY ? AppState.getSettings().getUiMatrix() : AppState.getSettings().getProjectionMatrix())
                  .setFloatF(roundness / 2.0F).setBoolI(builder.getRoundNessHori()).setFloatH(texSize).setFloatC(hardness)
                  .setFloatI(texScale).setBoolM(useTex).setBoolH(reverseTex).setBoolN(useShape).bindTexture1(shapeTexture)
                  .setBoolG(reverseShape).setFloatA(contrast).setFloatB(depth).setIntA(ver).setBoolF(pixelPen)
                  .setBoolJ(shapeColor).setBoolA(square).setBoolE(rgbToAlpha).setVec4(ColorUtils.toFloats(color))
                  .setFloatD(hollowVal).bindTexture2(this.surface.getTextureId()).setBoolB(true)
                  .setFloatE(builder.getAlpha()).setFloatG(builder.getSmearStrength()).setBoolK(transmit)
                  .setColor(false, colorRandH, colorRandS, colorRandV).setBoolL(useMask).setBoolC(builder.getNoAA())
                  .setBoolD(preview);
            if (useMask) {
               meshShader.bindTexture3(mask.getRenderId());
            }
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, valueCount);
            meshShader.release();
         } else {
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
            TexturedMeshShader meshShader = this.programs.getFonts();
            DualTextureProgram copyProgram = ResourceManager.getInstance().getShapes();
            for (int index = 0; index < quadCount; index++) {
               GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
               meshShader.useProgram(this.layerId);
               float[] colorValues = ColorUtils.toFloats(color);
               int positionCount = quadCount * 18;
               int texCoordCount = quadCount * 12;
               int valueCount = quadCount * 6;
               meshShader.setPositionBuffer(this.buffers.pointBuffer, positionCount)
                     .setTexCoordBuffer(this.buffers.indexBuffer, texCoordCount)
                     .setTexCoord3Buffer(this.buffers.normalBuffer, texCoordCount)
                     .setNormalBufferA(this.buffers.colorBuffer, valueCount)
                     .setWeightBuffer(this.buffers.lineBuffer, valueCount)
                     .setTexCoord4Buffer(this.buffers.fillPointBuffer, texCoordCount)
                     .setTexCoord2Buffer(this.buffers.fillBuffer, texCoordCount).bindTexture0(texture)
                     .setMatrix(this.flipY ? AppState.getSettings().getUiMatrix() : AppState.getSettings().getProjectionMatrix())
                     .setFloatF(roundness / 2.0F).setBoolI(builder.getRoundNessHori()).setFloatH(texSize)
                     .setFloatC(hardness).setFloatI(texScale).setBoolM(useTex).setBoolH(reverseTex).setBoolN(useShape)
                     .bindTexture1(shapeTexture).setBoolG(reverseShape).setFloatA(contrast).setFloatB(depth).setIntA(ver)
                     .setBoolF(pixelPen).setBoolJ(shapeColor).setBoolA(square).setBoolE(rgbToAlpha).setVec4(colorValues)
                     .setFloatD(hollowVal).bindTexture2(target.getTextureId()).setBoolB(true)
                     .setFloatE(builder.getAlpha()).setFloatG(builder.getSmearStrength()).setBoolK(transmit)
                     .setColor(false, colorRandH, colorRandS, colorRandV).setBoolL(false).setBoolC(builder.getNoAA())
                     .setBoolD(preview);
               int first = index * 6;
               GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
               meshShader.release();
               CanvasTransform.setTextureFilter(this.getTextureId(), 9728);
               GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
               copyProgram.useProgram(this.layerSlot);
               copyProgram.setPositionBuffer(this.buffers.pointBuffer, positionCount)
                     .setTexCoordBuffer(this.buffers.indexBuffer, texCoordCount)
                     .setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(this.getTextureId())
                     .setFloat(1.0F).setIntParam(PaintView.BlitType.NORMAL.ordinal()).setBoolD(false).setBoolA(false)
                     .setBoolF(useMask).setBoolB(true).setBoolE(false);
               if (useMask) {
                  copyProgram.bindTexture1(mask.getRenderId());
               }
               GLES30.glDrawArrays(GLES30.GL_TRIANGLES, first, 6);
               CanvasTransform.setTextureFilter(this.getTextureId(), 9729);
               copyProgram.release();
            }
         }
      } else {
         TexturedMeshShader meshShader = this.programs.getFonts();
         meshShader.useProgram(this.layerId);
         if (maskOnly) {
            GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
            GLES30.glBlendFuncSeparate(GLES30.GL_ZERO, GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
         } else {
            if (ver < 11) {
               if (transmit) {
                  GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_MAX);
               } else {
                  GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
               }
            } else if (useShape && shapeColor || builder.getOpenColorRand()) {
               GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
            } else {
               GLES30.glBlendEquationSeparate(GLES30.GL_MAX, brushFlowSmooth ? 32776 : 32774);
            }
            if (hollowVal == 0.0F) {
               GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            } else {
               GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            }
         }
         int positionCount = quadCount * 18;
         int valueCount = quadCount * 6;
         meshShader.bindTexture0(texture).setPositionBuffer(this.buffers.pointBuffer, positionCount)
               .setTexCoordBuffer(this.buffers.indexBuffer, quadCount * 12)
               .setMatrix(this.flipY ? AppState.getSettings().getUiMatrix() : AppState.getSettings().getProjectionMatrix())
               .setFloatF(roundness / 2.0F).setBoolI(builder.getRoundNessHori()).setFloatH(texSize).setFloatC(hardness)
               .setFloatI(texScale).setBoolM(useTex).setBoolH(reverseTex)
               .setNormalBufferA(this.buffers.colorBuffer, valueCount).setBoolN(useShape).bindTexture1(shapeTexture)
               .setBoolG(reverseShape).setFloatA(contrast).setFloatB(depth)
               .setWeightBuffer(this.buffers.lineBuffer, valueCount).setSizeBuffer(this.buffers.drawBuffer, valueCount)
               .setIntA(ver).setBoolF(pixelPen).setBoolJ(shapeColor).setBoolA(square).setBoolE(rgbToAlpha)
               .setVec4(ColorUtils.toFloats(color)).setFloatD(hollowVal).setFloatE(builder.getAlpha()).setBoolB(false)
               .setBoolK(transmit).setColor(openColorRand, colorRandH, colorRandS, colorRandV).setBoolL(false)
               .setBoolC(builder.getNoAA()).setBoolD(preview);
         if (builder.getOpenColorRand()) {
            meshShader.setNormalBuffer(this.buffers.maskBuffer, positionCount);
         }
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, valueCount);
         Defaults.init();
         meshShader.release();
         GLES30.glBlendEquationSeparate(GLES30.GL_FUNC_ADD, GLES30.GL_FUNC_ADD);
      }
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
   }

   private void fillPathShape(int mode, BrushModel.Brush.Builder builder, int pointCount, int mirrorCount, HSJPath path,
         BrushModel.Brush.Builder outlineBuilder, BrushRenderer target, boolean closeOutline, Rect bounds,
         BrushRenderer scratch, DrawModel.MirrorInfo.Builder mirrorBuilder, int lineStyle,
         PaintView.StrokeListener listener) {
      AppState.finishRendering();
      int ver = builder.getVer();
      if (mode == 5) {
         if (AppState.needsTiling()) {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
               GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
               GLES30.glEnable(GLES30.GL_BLEND);
               GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
               PositionOffsetProgram program = this.programs.getMaskSet();
               program.useProgram(this.layerId);
               if (ver > 2) {
                  pointCount++;
               }
               CanvasTransform.setTextureFilter(target.getTextureId(), 9728);
               for (int index = 0; index < mirrorCount; index++) {
                  program.setMatrix(AppState.getSettings().getProjectionMatrix())
                        .setPositions(this.buffers.layerBuffers.get(index), pointCount * 3)
                        .bindTexture0(target.getTextureId()).setOffset(target.getWidth(), target.getHeight())
                        .setFlag(index != 0).setLayer(3);
                  GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, pointCount);
               }
               CanvasTransform.setTextureFilter(target.getTextureId(), 9729);
               program.release();
               GLES30.glDisable(GLES30.GL_BLEND);
            }
         } else {
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
               GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
               GLES30.glEnable(GLES30.GL_BLEND);
               PositionOffsetProgram program = this.programs.getMaskSet();
               program.useProgram(this.layerId);
               if (ver > 2) {
                  pointCount++;
               }
               for (int index = 0; index < mirrorCount; index++) {
                  GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);
                  GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
                  int coordinateCount = pointCount * 3;
                  program.setMatrix(AppState.getSettings().getProjectionMatrix())
                        .setPositions(this.buffers.layerBuffers.get(index), coordinateCount).setLayer(1);
                  GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, pointCount);
                  GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
                  GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
                  CanvasTransform.setTextureFilter(target.getTextureId(), 9728);
                  program.setMatrix(AppState.getSettings().getProjectionMatrix())
                        .setPositions(this.buffers.layerBuffers.get(index), coordinateCount)
                        .bindTexture0(target.getTextureId()).setOffset(target.getWidth(), target.getHeight())
                        .setFlag(index != 0).setLayer(2);
                  GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, pointCount);
                  CanvasTransform.setTextureFilter(target.getTextureId(), 9729);
               }
               program.release();
               GLES30.glDisable(GLES30.GL_BLEND);
            }
         }
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      } else {
         BasicShader shader = this.programs.getGlyphs();
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
         if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
            GLES30.glEnable(GLES30.GL_BLEND);
            GLES30.glBlendFunc(GLES30.GL_ONE_MINUS_DST_ALPHA, GLES30.GL_ZERO);
            shader.useProgram(this.layerId);
            for (int index = 0; index < mirrorCount; index++) {
               int vertexCount;
               if (ver <= 2) {
                  vertexCount = pointCount;
               } else {
                  vertexCount = pointCount + 1;
               }
               shader.setMatrix(AppState.getSettings().getProjectionMatrix())
                     .setPositionBuffer(this.buffers.layerBuffers.get(index), vertexCount * 3)
                     .setVec4(ColorUtils.toFloats(-16777216));
               GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, vertexCount);
            }
            shader.release();
            GLES30.glDisable(GLES30.GL_BLEND);
         }
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      }
      boolean isVisible = outlineBuilder.getIsVisible();
      DrawModel.DrawLine.BrushType brushType = DrawModel.DrawLine.BrushType.BRU_NORMAL;
      bounds.union(target.drawStroke(null, path, outlineBuilder, null, 1.0F, isVisible, false, mirrorBuilder, brushType,
            true, false, null, false, false, listener));
      if (closeOutline && path.getPointCount() >= 2) {
         // Closes the outline with a line from the last point back to the first one.
         HSJPath closePath = AppState.getSettings().getPath();
         closePath.reset();
         HSJPath.PathPoint first = path.getPoint(0);
         HSJPath.PathPoint last = path.getPoint(path.getPointCount() - 1);
         closePath.moveTo(first.getX(), first.getY());
         closePath.lineTo(last.getX(), last.getY(), lineStyle);
         if (ver <= 2) {
            float width = outlineBuilder.getWidth();
            outlineBuilder.setWidth(5.0F);
            outlineBuilder.setSmallWidth(5.0F);
            bounds.union(target.drawStroke(null, closePath, outlineBuilder, null, 1.0F, isVisible, false, mirrorBuilder,
                  brushType, true, false, null, false, false, listener));
            outlineBuilder.setWidth(width);
            outlineBuilder.setSmallWidth(width);
         } else {
            bounds.union(target.drawStroke(null, closePath, outlineBuilder, null, 1.0F, isVisible, false, mirrorBuilder,
                  brushType, true, false, null, false, false, listener));
         }
      }
   }

   private double maxDouble(double... values) {
      double result = values[0];
      for (double value : values) {
         if (value > result) {
            result = value;
         }
      }
      return result;
   }

   private int[] readScaledPixels(int width, int height, int viewMode) {
      float scaledWidth = width;
      float scale = 1.0F * scaledWidth / this.surface.getWidth();
      float offsetY = (this.surface.getHeight() * scale - height) / 2.0F;
      float scaledHeight = this.surface.getHeight() * scale;
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, this.surface.getRenderbufferId());
      int bufferWidth = (int) scaledWidth;
      int bufferHeight = (int) scaledHeight;
      GLES30.glRenderbufferStorage(GLES30.GL_RENDERBUFFER, GLES30.GL_RGBA8, bufferWidth, bufferHeight);
      GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_RENDERBUFFER, this.surface.getRenderbufferId());
      int[] pixels;
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, bufferWidth, bufferHeight);
         GLES30.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
         float[] matrix;
         FloatBuffer vertices;
         FloatBuffer texCoords;
         if (viewMode == 1) {
            matrix = AppState.getSettings().getProjectionMatrix();
            vertices = AppState.getSettings().getViewVertices();
            texCoords = AppState.getSettings().getTexCoords();
         } else if (viewMode == 2) {
            matrix = AppState.getSettings().getUiMatrix();
            vertices = AppState.getSettings().getFrameVertices();
            texCoords = AppState.getSettings().getTexCoords();
         } else {
            matrix = AppState.getSettings().getProjectionMatrix();
            vertices = AppState.getSettings().getViewVertices();
            texCoords = AppState.getSettings().getTexCoords();
         }
         this.render(1.0F, true, PaintView.BlitType.PREVIEW, matrix, vertices, false, texCoords,
               LayerManager.RenderType.BLEND, 0, false, 0, 1.0F);
         IntBuffer pixelBuffer = IntBuffer.allocate(width * height);
         GLES30.glReadPixels(0, (int) offsetY, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixelBuffer);
         pixels = pixelBuffer.array();
         GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      } else {
         pixels = null;
      }
      GLES30.glFramebufferRenderbuffer(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_RENDERBUFFER, 0);
      GLES30.glBindRenderbuffer(GLES30.GL_RENDERBUFFER, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return pixels;
   }

   private double minDouble(double... values) {
      double result = values[0];
      for (double value : values) {
         if (value < result) {
            result = value;
         }
      }
      return result;
   }

   private float maxFloat(float... values) {
      float result = -Float.MAX_VALUE;
      for (float value : values) {
         if (value > result) {
            result = value;
         }
      }
      return result;
   }

   private float minFloat(float... values) {
      float result = Float.MAX_VALUE;
      for (float value : values) {
         if (value < result) {
            result = value;
         }
      }
      return result;
   }

   public Rect drawSurfaceRect(GlRenderTarget source, float alpha, boolean blend, PaintView.BlitType type, int texMode) {
      return this.drawSurfaceRect(source, alpha, blend, type, texMode, this.getWidth(), this.getHeight());
   }

   public void copyFrom(BrushRenderer source, int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0,
         int dstX1, int dstY1, int framebuffer, int filter) {
      if (AppState.isSpecialRom) {
         this.drawRegionCopy(source, srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, framebuffer, filter);
      } else {
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.getSurface().getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, source.getSurface().getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, source.getTextureId(), 0);
         GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, this.getSurface().getFramebufferId());
         GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, source.getSurface().getFramebufferId());
         GLES30.glBlitFramebuffer(srcX0, srcY0, srcX1, srcY1, dstX0, dstY0, dstX1, dstY1, GLES30.GL_COLOR_BUFFER_BIT, filter);
         GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
         GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.getSurface().getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, source.getSurface().getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer);
      }
   }

   public void drawRegionCopy(BrushRenderer source, float srcLeft, float srcTop, float srcRight, float srcBottom,
         float dstLeft, float dstTop, float dstRight, float dstBottom, int framebuffer, int filter) {
      CanvasTransform transform = AppState.getSettings();
      if (source.getWidth() != this.getWidth() || source.getHeight() != this.getHeight()) {
         transform = new CanvasTransform();
         transform.initialize(this.getWidth(), this.getHeight(), this.getWidth(), this.getHeight(), 0.0F, 0.0F);
      }
      float left = this.minFloat(dstLeft, dstRight);
      float right = this.maxFloat(dstLeft, dstRight);
      float top = this.minFloat(dstTop, dstBottom);
      float bottom = this.maxFloat(dstTop, dstBottom);
      float flippedTop = this.getHeight() - top;
      float flippedBottom = this.getHeight() - bottom;
      float[] vertices = {left, flippedTop, 0.0F, left, flippedBottom, 0.0F, right, flippedTop, 0.0F, right,
            flippedTop, 0.0F, left, flippedBottom, 0.0F, right, flippedBottom, 0.0F};
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) vertexBuffer).position(0);
      vertexBuffer.put(vertices);
      float sourceLeft = this.minFloat(srcLeft, srcRight);
      float sourceRight = this.maxFloat(srcLeft, srcRight);
      float sourceTop = this.minFloat(srcTop, srcBottom);
      float sourceBottom = this.maxFloat(srcTop, srcBottom);
      float sourceFlippedTop = source.getHeight() - sourceTop;
      float sourceFlippedBottom = source.getHeight() - sourceBottom;
      float[] texPoints = {sourceLeft, sourceFlippedTop, sourceLeft, sourceFlippedBottom, sourceRight,
            sourceFlippedTop, sourceRight, sourceFlippedBottom};
      transform.setTargetSize(source.getWidth(), source.getHeight(), true);
      FloatBuffer texCoords = transform.buildNormalizedQuad(texPoints, source.getWidth(), source.getHeight());
      CanvasTransform.setTextureFilter(source.getTextureId(), filter);
      this.drawBuffers(source.getSurface(), 1.0F, false, PaintView.BlitType.NORMAL, 0, vertexBuffer, texCoords);
      CanvasTransform.setTextureFilter(source.getTextureId(), source.getSurface().getFilter());
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer);
   }

   public void flush() {
      this.clearRegion(null);
   }

   public void clearRegion(Rect rect) {
      this.clearRegion(rect, true);
   }

   public void copyTexRegion(BrushRenderer source, int x, int y, int width, int height, int framebuffer) {
      if (AppState.isSpecialRom) {
         float left = x;
         float top = y;
         float right = x + width;
         float bottom = y + height;
         this.drawRegionCopy(source, left, top, right, bottom, left, top, right, bottom, framebuffer, 9728);
      } else {
         GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.getSurface().getFramebufferId());
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, source.getTextureId(), 0);
         GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.surface.getTextureId());
         GLES30.glCopyTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, x, y, x, y, width, height);
         GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      }
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffer);
   }

   public void clearRegion(Rect rect, boolean immediate) {
      GlRenderTarget target = this.surface;
      if (target != null) {
         target.clearRegion(rect, immediate);
      }
   }

   public void release() {
      GlRenderTarget target = this.surface;
      if (target != null) {
         target.release();
         this.surface = null;
      }
   }

   public Rect drawSurfaceRect(GlRenderTarget source, float alpha, boolean blend, PaintView.BlitType type) {
      return this.drawSurfaceRect(source, alpha, blend, type, 1);
   }

   public Rect drawSurfaceRect(GlRenderTarget source, float alpha, boolean blend, PaintView.BlitType type, int texMode,
         int viewportWidth, int viewportHeight) {
      if (!blend) {
         this.flush();
      }
      float width = source.getWidth();
      float height = source.getHeight();
      float[] corners = {0.0F, 0.0F, 0.0F, height, width, 0.0F, width, 0.0F, 0.0F, height, width, height};
      AppState.getSettings().mapPoints(corners);
      float[] vertices = {corners[0], corners[1], 0.0F, corners[2], corners[3], 0.0F, corners[4], corners[5], 0.0F,
            corners[6], corners[7], 0.0F, corners[8], corners[9], 0.0F, corners[10], corners[11], 0.0F};
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) vertexBuffer).position(0);
      vertexBuffer.put(vertices);
      FloatBuffer texCoords = texMode == 0 ? AppState.getSettings().getTexCoords()
            : AppState.getSettings().getReverseTexCoords();
      GLES30.glViewport(0, 0, viewportWidth, viewportHeight);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      GLES30.glEnable(GLES30.GL_BLEND);
      if (blend) {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      } else {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      }
      program.setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(source.getTextureId())
            .setFloat(alpha).setIntParam(type.ordinal()).setPositionBuffer(vertexBuffer, 18)
            .setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(false).setBoolF(false).setBoolB(false)
            .setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      int left = (int) this.minFloat(corners[0], corners[2], corners[4], corners[10]);
      int top = (int) this.minFloat(corners[1], corners[3], corners[5], corners[11]);
      int right = (int) this.maxFloat(corners[0], corners[2], corners[4], corners[10]);
      int bottom = (int) this.maxFloat(corners[1], corners[3], corners[5], corners[11]);
      return new Rect(left - 1, top - 1, right + 1, bottom + 1);
   }

   public Rect drawSurfaceQuad(GlRenderTarget source, float[] vertices, float alpha, boolean blend,
         PaintView.BlitType type) {
      return this.drawSurfaceQuad(source, vertices, alpha, blend, type, 0);
   }

   public Rect drawSurfaceQuad(GlRenderTarget source, float[] vertices, float alpha, boolean blend,
         PaintView.BlitType type, int texMode) {
      return this.drawSurfaceQuad(source, vertices, alpha, blend, type, texMode, this.getWidth(), this.getHeight());
   }

   public RectF drawBuffers(GlRenderTarget source, float alpha, boolean blend, PaintView.BlitType type, int texMode,
         FloatBuffer vertices, FloatBuffer texCoords) {
      return this.drawBuffers(source, alpha, blend, type, texMode, vertices, texCoords, null);
   }

   public Rect drawSurfaceQuad(GlRenderTarget source, float[] vertices, float alpha, boolean blend,
         PaintView.BlitType type, int texMode, int viewportWidth, int viewportHeight) {
      if (!blend) {
         this.flush();
      }
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) vertexBuffer).position(0);
      vertexBuffer.put(vertices);
      GLES30.glViewport(0, 0, viewportWidth, viewportHeight);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      GLES30.glEnable(GLES30.GL_BLEND);
      if (blend) {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      } else {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      }
      FloatBuffer texCoords = texMode == 0 ? AppState.getSettings().getTexCoords()
            : AppState.getSettings().getReverseTexCoords();
      program.setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(source.getTextureId())
            .setFloat(alpha).setIntParam(type.ordinal()).setPositionBuffer(vertexBuffer, 18)
            .setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(false).setBoolF(false).setBoolB(false)
            .setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      int left = (int) vertices[0];
      int top = (int) vertices[1];
      int right = (int) (vertices[15] + 1.0F);
      int bottom = (int) (vertices[16] + 1.0F);
      return new Rect(left, top, right, bottom);
   }

   public RectF drawBuffers(GlRenderTarget source, float alpha, boolean blend, PaintView.BlitType type, int texMode,
         FloatBuffer vertices, FloatBuffer texCoords, CanvasTransform transform) {
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      GLES30.glEnable(GLES30.GL_BLEND);
      if (blend) {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      } else {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      }
      program.setMatrix((transform == null ? AppState.getSettings() : transform).getProjectionMatrix())
            .bindTexture0(source.getTextureId()).setFloat(alpha).setIntParam(type.ordinal())
            .setPositionBuffer(vertices, 18).setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(false)
            .setBoolF(false).setBoolB(false).setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return null;
   }

   public void drawRegion(GlRenderTarget source, Rect rect, float alpha, boolean blend, PaintView.BlitType type,
         boolean clip, boolean erase, boolean useMask, Layer mask) {
      this.drawRegion(source, rect, alpha, blend, type, clip, erase, useMask, mask, false, 0.0F, 0.0F, 0.0F);
   }

   public void drawRegion(GlRenderTarget source, Rect rect, float alpha, boolean blend, PaintView.BlitType type,
         boolean clip, boolean erase, boolean useMask, Layer mask, boolean radial, float radiusScale, float centerX,
         float centerY) {
      float radius;
      if (radial) {
         // Radius reaches the farthest corner of the rect from the center.
         float flippedCenterY = this.getHeight() - centerY;
         double maxDistance = Math.sqrt((centerX - rect.left) * (centerX - rect.left)
               + (flippedCenterY - rect.top) * (flippedCenterY - rect.top));
         maxDistance = Math.max(Math.sqrt((centerX - rect.left) * (centerX - rect.left)
               + (flippedCenterY - rect.bottom) * (flippedCenterY - rect.bottom)), maxDistance);
         maxDistance = Math.max(Math.sqrt((centerX - rect.right) * (centerX - rect.right)
               + (flippedCenterY - rect.top) * (flippedCenterY - rect.top)), maxDistance);
         maxDistance = Math.max(Math.sqrt((centerX - rect.right) * (centerX - rect.right)
               + (flippedCenterY - rect.bottom) * (flippedCenterY - rect.bottom)), maxDistance);
         radius = (float) (maxDistance * radiusScale);
      } else {
         radius = 0.0F;
      }
      float left = rect.left;
      float top = rect.top;
      float right = rect.right;
      float bottom = rect.bottom;
      float[] vertices = {left, top, 0.0F, left, bottom, 0.0F, right, top, 0.0F, right, top, 0.0F, left, bottom, 0.0F,
            right, bottom, 0.0F};
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) vertexBuffer).position(0);
      vertexBuffer.put(vertices);
      FloatBuffer texCoords = AppState.getSettings().buildRectQuad(rect, this.getWidth(), this.getHeight());
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      GLES30.glEnable(GLES30.GL_BLEND);
      if (erase) {
         GLES30.glBlendFunc(GLES30.GL_ZERO, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      } else if (blend) {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      } else {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      }
      program.setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(source.getTextureId())
            .setFloat(alpha).setIntParam(type.ordinal()).setPositionBuffer(vertexBuffer, 18)
            .setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(clip)
            .setCanvasSize(this.getWidth(), this.getHeight()).setBoolF(useMask).setBoolB(false).setBoolE(radial)
            .setRadius(radius).setCenter(centerX, centerY);
      if (useMask) {
         program.bindTexture1(mask.getRenderId());
      }
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
   }

   public Rect drawStroke(BrushRenderer target, HSJPath path, BrushModel.Brush.Builder builder, String brushDir,
         float scale, boolean render, boolean preview, DrawModel.MirrorInfo.Builder mirrorBuilder,
         DrawModel.DrawLine.BrushType type, boolean maskOnly, boolean useMask, Layer mask, boolean adaptiveGrid,
         boolean limitSpacing, PaintView.StrokeListener listener) {
      if (type.ordinal() >= 2 && type.ordinal() <= 7) {
         return this.drawEffectStroke(target, path, type, builder.getWidth() / 2.0F, builder.getSmearStrength(),
               adaptiveGrid);
      }
      boolean smear = type == DrawModel.DrawLine.BrushType.BRU_SMEAR;
      float centerY;
      float centerX;
      int mirrorCount;
      int mirrorType;
      if (mirrorBuilder != null && !smear) {
         mirrorType = mirrorBuilder.getMirrorType();
         mirrorCount = mirrorType != 1 && mirrorType != 2
               ? mirrorType == 3 ? 4 : mirrorType == 4 ? mirrorBuilder.getSectionCount() : 1 : 2;
         centerX = mirrorBuilder.getCenterX();
         centerY = mirrorBuilder.getCenterY();
      } else {
         centerY = 0.0F;
         centerX = 0.0F;
         mirrorCount = 1;
         mirrorType = 0;
      }
      int ver = builder.getVer();
      boolean pressUsePercent = builder.getPressUsePercent();
      float brushFlow = builder.getBrushFlow();
      float alpha = builder.getAlpha();
      float smallAlpha = builder.getSmallAlpha() * alpha;
      float smallBrushFlow;
      if (pressUsePercent) {
         smallBrushFlow = builder.getSmallBrushFlowPercent() * brushFlow;
      } else {
         smallBrushFlow = builder.getSmallBrushFlow();
      }
      float dynamicBrushFlow = builder.getDynamicBrushFlow();
      float width = builder.getWidth();
      float smallWidth;
      if (pressUsePercent) {
         smallWidth = builder.getSmallWidthPercent() * width;
      } else {
         smallWidth = builder.getSmallWidth();
      }
      float dynamicWidth = builder.getDynamicWidth();
      double rotationDegrees = builder.getRotation();
      float rotation = (float) (rotationDegrees * 0.017453292519943295);
      double dynamicRotationDegrees = builder.getDynamicRot();
      float dynamicRotation = (float) (dynamicRotationDegrees * 0.017453292519943295);
      float roundness = Math.max(builder.getRoundness(), 0.02F);
      float spacing = limitSpacing ? Math.max(0.2F, builder.getSpacing()) : builder.getSpacing();
      float dynamicSpa = builder.getDynamicSpa();
      double stepSpacing = path.getSpacing();
      boolean pixelPen = builder.getPixelPen()
            || StringCipher.decrypt("").equals(builder.getId())
            || StringCipher.decrypt("").equals(builder.getId());
      boolean supportPressure = builder.getSupportPressure();
      builder.getTransmit();
      boolean useTexOffset = builder.getUseTexOffset();
      float texOffset = path.getTexOffset();
      float spreadVal = builder.getSpreadVal();
      boolean spread = builder.getSpread();
      boolean spreadXY = builder.getSpreadXY();
      int spreadPoints = Math.max(1, builder.getSpreadPoints());
      float dynamicSpreadPoints = builder.getDynamicSpreadPoints();
      int maxSpreadPoints;
      if (spread) {
         maxSpreadPoints = (int) (spreadPoints * (dynamicSpreadPoints + 1.0F));
      } else {
         maxSpreadPoints = spreadPoints;
      }
      boolean openColorRand = builder.getOpenColorRand();
      boolean allBrushRect = builder.getAllBrushRect();
      this.dirtyRect.setEmpty();
      int index = path.getStartIndex();
      int endIndex = path.getEndIndex();
      double distance = path.getDistance();
      String texPath = builder.getTexPath();
      String maskTexPath = builder.getMaskTexPath();
      TextureCache textureCache;
      if (this.flipY) {
         textureCache = TextureCache.getBitmapCache();
      } else {
         textureCache = TextureCache.getTextureCache();
      }
      boolean useShape = builder.getUseShape();
      TextureCache.TextureEntry shapeEntry = null;
      if (useShape && !TextUtils.isEmpty(maskTexPath)) {
         String resolved = TextureCache.resolvePath(brushDir, maskTexPath);
         shapeEntry = !maskTexPath.startsWith(StringCipher.decrypt(""))
               && !maskTexPath.startsWith(StringCipher.decrypt(""))
               && !maskTexPath.startsWith(StringCipher.decrypt("")) ? textureCache.loadTexture(resolved, false, false)
                     : textureCache.loadTexture(resolved, false, true);
      }
      int shapeTexture = shapeEntry != null ? shapeEntry.textureId : -1;
      boolean useTex = builder.getUseTex();
      TextureCache.TextureEntry texEntry = null;
      if (useTex && !TextUtils.isEmpty(texPath)) {
         String resolved = TextureCache.resolvePath(brushDir, texPath);
         texEntry = !texPath.startsWith(StringCipher.decrypt(""))
               && !texPath.startsWith(StringCipher.decrypt(""))
               && !texPath.startsWith(StringCipher.decrypt("")) ? textureCache.loadTexture(resolved, false, false)
                     : textureCache.loadTexture(resolved, false, true);
      }
      int texture;
      int texSize;
      if (texEntry != null) {
         texture = texEntry.textureId;
         texSize = texEntry.width;
      } else {
         texture = -1;
         texSize = 512;
      }
      boolean fetchSupported = AppState.isLargeCanvas();
      double brushSize = -1.0;
      boolean firstPoint = true;
      float randomH = 0.0F;
      float randomS = 0.0F;
      float randomV = 0.0F;
      do {
         // Smear strokes are drawn in batches of at most 50 points.
         int batchEnd;
         if (smear && ver > 12 && fetchSupported && endIndex - index > 50) {
            batchEnd = index + 50;
         } else {
            batchEnd = endIndex;
         }
         double batchLength = batchEnd - index;
         int quadEstimate = (int) (batchLength / path.getStepLength() + 1.0);
         int vertexEstimate = quadEstimate * 6;
         this.buffers.ensureVertexCapacity(vertexEstimate * 3 * mirrorCount * maxSpreadPoints);
         int texCoordSize = vertexEstimate * 2 * mirrorCount * maxSpreadPoints;
         this.buffers.ensureIndexCapacity(texCoordSize);
         int valueSize = vertexEstimate * mirrorCount * maxSpreadPoints;
         this.buffers.ensureDrawCapacity(valueSize);
         this.buffers.ensureLineCapacity(valueSize);
         this.buffers.ensureMaskCapacity(quadEstimate * 18 * mirrorCount * maxSpreadPoints);
         this.buffers.ensureColorCapacity(valueSize);
         if (smear) {
            this.buffers.ensurePointCapacity(texCoordSize);
            this.buffers.ensureFillCapacity(texCoordSize);
            this.buffers.ensureNormalCapacity(texCoordSize);
         }
         this.strokeRect.setEmpty();
         int canvasWidth = this.getWidth();
         int canvasHeight = this.getHeight();
         if (batchEnd > 0) {
            HSJPath.PathPoint lastPoint = path.getPoint(batchEnd - 1);
            if (listener != null) {
               listener.onStrokePoint(lastPoint.x, lastPoint.y);
            }
         }
         double radiusA = 0.0;
         double radiusB = 0.0;
         double radiusC = 0.0;
         double radiusD = 0.0;
         double angleA = 0.0;
         double angleB = 0.0;
         double angleC = 0.0;
         double angleD = 0.0;
         int quadCount = 0;
         int maxQuadWidth = 0;
         int maxQuadHeight = 0;
         for (; index < batchEnd; index++) {
            HSJPath.PathPoint point = path.getPoint(index);
            if (firstPoint) {
               path.markStart(point);
               firstPoint = false;
            }
            if (index == 0 && !path.hasDrawn || distance >= stepSpacing) {
               float x = point.getX();
               float y = point.getY();
               double direction;
               if ((builder.getRotFlowFinger() || spread) && path.getPointCount() != 1) {
                  float dx;
                  float dy;
                  if (index == 0) {
                     HSJPath.PathPoint next = path.getPoint(1);
                     dx = next.getX() - x;
                     dy = next.getY() - y;
                  } else {
                     HSJPath.PathPoint previous = path.getPoint(index - 1);
                     dx = x - previous.getX();
                     dy = y - previous.getY();
                  }
                  direction = Math.atan2(dy, dx);
               } else {
                  direction = 0.0;
               }
               int spreadCount;
               if (spread) {
                  float baseCount = spreadPoints;
                  spreadCount = Math.max(1,
                        (int) (baseCount + baseCount * dynamicSpreadPoints * (path.nextRandom() * 2.0F - 1.0F)));
               } else {
                  spreadCount = 1;
               }
               if (ver >= 3 && (ver < 11 || !pixelPen)) {
                  if (smallWidth >= 2.0F && smallWidth < 2.5F) {
                     smallWidth = 2.5F;
                  }
                  if (width >= 2.0F && width < 2.5F) {
                     width = 2.5F;
                  }
               }
               double firstSize = 0.0;
               for (int spreadIndex = 0; spreadIndex < spreadCount; spreadIndex++) {
                  double size;
                  if (ver > 7 && !supportPressure) {
                     size = width;
                  } else {
                     double pressureSize = smallWidth + point.getPressure() * 1.0 / 100.0 * (width - smallWidth);
                     size = pressureSize + (-dynamicWidth + path.nextRandom() * 2.0 * dynamicWidth) * pressureSize;
                  }
                  if (size < builder.getMinWidth()) {
                     size = builder.getMinWidth();
                  } else if (size > builder.getMaxWidth() && ver <= 3) {
                     size = builder.getMaxWidth();
                  }
                  brushSize = size * scale;
                  boolean snapToPixel = pixelPen || builder.getNoAA();
                  if ((ver < 14 || !snapToPixel) && brushSize < 2.0) {
                     brushSize = 2.0;
                  }
                  if (ver >= 14 && snapToPixel) {
                     brushSize = (int) brushSize;
                     if (brushSize < 2.0) {
                        x = 0.5F + (int) x;
                        y = (int) y + 0.5F;
                        direction = 0.0;
                     }
                  }
                  if (spreadIndex == 0) {
                     firstSize = brushSize;
                  }
                  float flow = smallBrushFlow + point.getPressure() / 100.0F * (brushFlow - smallBrushFlow)
                        - dynamicBrushFlow + path.nextRandom() * 2.0F * dynamicBrushFlow;
                  if (flow > 1.0F) {
                     flow = 1.0F;
                  } else if (flow < 0.0F) {
                     flow = 0.0F;
                  }
                  float pointAlpha = smallAlpha + point.getPressure() / 100.0F * (alpha - smallAlpha) - 0.0F
                        + path.nextRandom() * 2.0F * 0.0F;
                  if (pointAlpha < 0.0F) {
                     pointAlpha = 0.0F;
                  } else if (pointAlpha > 1.0F) {
                     pointAlpha = 1.0F;
                  }
                  double angle = rotation + (-dynamicRotation + dynamicRotation * 2.0F * path.nextRandom());
                  double fingerAngle = builder.getRotFlowFinger() ? direction : 0.0;
                  double totalAngle = angle + fingerAngle;
                  double sin = Math.sin(totalAngle);
                  double cos = Math.cos(totalAngle);
                  double halfSize = brushSize / 2.0;
                  if (spread) {
                     double spreadAngle;
                     if (spreadXY) {
                        spreadAngle = direction + path.nextRandom() * 2.0F * 3.141592653589793;
                     } else {
                        spreadAngle = direction;
                     }
                     double spreadSin = Math.sin(spreadAngle);
                     double spreadCos = Math.cos(spreadAngle);
                     double offset = (path.nextRandom() * 2.0F - 1.0F) * brushSize * spreadVal;
                     x = (float) (offset * -spreadSin) + x;
                     y = (float) (spreadCos * offset) + y;
                  }
                  if (openColorRand) {
                     if (allBrushRect) {
                        randomH = path.nextRandom();
                        randomS = path.nextRandom();
                        randomV = path.nextRandom();
                     } else {
                        if (path.randomH < 0.0F) {
                           path.randomizeColor();
                        }
                        randomH = path.randomH;
                        randomS = path.randomS;
                        randomV = path.randomV;
                     }
                  }
                  double left;
                  double top;
                  double right;
                  double bottom;
                  if (pixelPen) {
                     // Pixel pens snap the quad to a grid of brush-sized cells.
                     int cellX = (int) (x / brushSize);
                     int cellY = (int) (y / brushSize);
                     left = cellX * brushSize;
                     top = cellY * brushSize;
                     right = (cellX + 1) * brushSize;
                     bottom = (cellY + 1) * brushSize;
                  } else {
                     left = x - halfSize;
                     top = y - halfSize;
                     right = x + halfSize;
                     bottom = y + halfSize;
                  }
                  // Corners of the quad rotated around the point.
                  double dxLeft = left - x;
                  double dxLeftCos = dxLeft * cos;
                  double dyTop = top - y;
                  double dyTopSin = dyTop * sin;
                  double x0 = dxLeftCos - dyTopSin + x;
                  double dyTopCos = dyTop * cos;
                  double dxLeftSin = dxLeft * sin;
                  double y0 = dyTopCos + dxLeftSin + y;
                  double dyBottom = bottom - y;
                  double dyBottomSin = dyBottom * sin;
                  double x1 = dxLeftCos - dyBottomSin + x;
                  double dyBottomCos = dyBottom * cos;
                  double y1 = dxLeftSin + dyBottomCos + y;
                  double dxRight = right - x;
                  double dxRightCos = cos * dxRight;
                  double x2 = dxRightCos - dyTopSin + x;
                  double dxRightSin = dxRight * sin;
                  double y2 = dyTopCos + dxRightSin + y;
                  double x3 = dxRightCos - dyBottomSin + x;
                  double y3 = dyBottomCos + dxRightSin + y;
                  float texOffsetValue;
                  if (ver > 7) {
                     if (useTexOffset) {
                        texOffsetValue = path.nextRandom();
                     } else {
                        texOffsetValue = 0.0F;
                     }
                  } else {
                     texOffsetValue = texOffset;
                  }
                  if (mirrorType == 4) {
                     // Polar coordinates of the corners around the mirror center.
                     double offsetX = x0 - centerX;
                     double offsetY = y0 - centerY;
                     radiusA = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                     angleA = Math.acos(offsetX / radiusA) * (offsetY > 0.0 ? 1 : -1);
                     offsetX = x1 - centerX;
                     offsetY = y1 - centerY;
                     radiusB = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                     angleB = Math.acos(offsetX / radiusB) * (offsetY > 0.0 ? 1 : -1);
                     offsetX = x2 - centerX;
                     offsetY = y2 - centerY;
                     radiusC = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                     angleC = Math.acos(offsetX / radiusC) * (offsetY > 0.0 ? 1 : -1);
                     offsetX = x3 - centerX;
                     offsetY = y3 - centerY;
                     radiusD = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
                     angleD = Math.acos(offsetX / radiusD) * (offsetY > 0.0 ? 1 : -1);
                  }
                  for (int mirrorIndex = 0; mirrorIndex < mirrorCount; mirrorIndex++) {
                     double mx0 = x0;
                     double my0 = y0;
                     double mx1 = x1;
                     double my1 = y1;
                     double mx2 = x2;
                     double my2 = y2;
                     double mx3 = x3;
                     double my3 = y3;
                     if (mirrorIndex != 0) {
                        if (mirrorType == 4) {
                           double step = 6.283185307179586 / mirrorCount * mirrorIndex;
                           double a0 = angleA + step;
                           double a1 = angleB + step;
                           double a2 = angleC + step;
                           double a3 = angleD + step;
                           mx0 = Math.cos(a0) * radiusA + centerX;
                           my0 = Math.sin(a0) * radiusA + centerY;
                           mx1 = Math.cos(a1) * radiusB + centerX;
                           my1 = Math.sin(a1) * radiusB + centerY;
                           mx2 = Math.cos(a2) * radiusC + centerX;
                           my2 = Math.sin(a2) * radiusC + centerY;
                           mx3 = Math.cos(a3) * radiusD + centerX;
                           my3 = Math.sin(a3) * radiusD + centerY;
                        } else {
                           boolean mirrorX = mirrorType == 2 || mirrorType == 3 && mirrorIndex != 2;
                           boolean mirrorY = mirrorType == 1 || mirrorType == 3 && mirrorIndex >= 2;
                           if (mirrorX) {
                              double doubledX = centerX * 2.0F;
                              mx0 = doubledX - x0;
                              mx1 = doubledX - x1;
                              mx2 = doubledX - x2;
                              mx3 = doubledX - x3;
                           }
                           if (mirrorY) {
                              double doubledY = centerY * 2.0F;
                              my0 = doubledY - y0;
                              my1 = doubledY - y1;
                              my2 = doubledY - y2;
                              my3 = doubledY - y3;
                           }
                        }
                     }
                     int minX = (int) this.minDouble(mx0, mx1, mx2, mx3);
                     int maxX = (int) Math.ceil(this.maxDouble(mx0, mx1, mx2, mx3));
                     int minY = (int) this.minDouble(my0, my1, my2, my3);
                     int maxY = (int) Math.ceil(this.maxDouble(my0, my1, my2, my3));
                     if (mirrorIndex == 0) {
                        this.dirtyRect.union(minX, minY, maxX, maxY);
                        if (this.dirtyRect.width() > maxQuadWidth) {
                           maxQuadWidth = this.dirtyRect.width();
                        }
                        if (this.dirtyRect.height() > maxQuadHeight) {
                           maxQuadHeight = this.dirtyRect.height();
                        }
                     }
                     float[] vertices = this.quadVertices;
                     vertices[0] = (float) mx0;
                     vertices[1] = (float) my0;
                     vertices[2] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     vertices[3] = (float) mx1;
                     vertices[4] = (float) my1;
                     vertices[5] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     vertices[6] = (float) mx2;
                     vertices[7] = (float) my2;
                     vertices[8] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     vertices[9] = vertices[6];
                     vertices[10] = vertices[7];
                     vertices[11] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     vertices[12] = vertices[3];
                     vertices[13] = vertices[4];
                     vertices[14] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     vertices[15] = (float) mx3;
                     vertices[16] = (float) my3;
                     vertices[17] = flow;
                     this.buffers.colorBuffer.put(texOffsetValue);
                     float[] texCoords = this.quadTexCoords;
                     texCoords[0] = 0.0F;
                     texCoords[1] = 0.0F;
                     texCoords[2] = 0.0F;
                     texCoords[3] = 1.0F;
                     texCoords[4] = 1.0F;
                     texCoords[5] = 0.0F;
                     texCoords[6] = 1.0F;
                     texCoords[7] = 0.0F;
                     texCoords[8] = 0.0F;
                     texCoords[9] = 1.0F;
                     texCoords[10] = 1.0F;
                     texCoords[11] = 1.0F;
                     if (smear) {
                        this.buffers.normalBuffer.put(texCoords);
                        // Canvas coordinates of the corners for sampling the smeared layer.
                        float widthF = canvasWidth;
                        float heightF = canvasHeight;
                        texCoords[0] = vertices[0] / widthF;
                        texCoords[1] = 1.0F - vertices[1] / heightF;
                        texCoords[2] = vertices[3] / widthF;
                        texCoords[3] = 1.0F - vertices[4] / heightF;
                        texCoords[4] = vertices[6] / widthF;
                        texCoords[5] = 1.0F - vertices[7] / heightF;
                        texCoords[6] = vertices[9] / widthF;
                        texCoords[7] = 1.0F - vertices[10] / heightF;
                        texCoords[8] = vertices[12] / widthF;
                        texCoords[9] = 1.0F - vertices[13] / heightF;
                        texCoords[10] = vertices[15] / widthF;
                        texCoords[11] = 1.0F - vertices[16] / heightF;
                        this.buffers.indexBuffer.put(texCoords);
                     } else {
                        this.buffers.indexBuffer.put(texCoords);
                     }
                     this.buffers.pointBuffer.put(this.quadVertices);
                     if (openColorRand) {
                        float[] colors = this.quadColors;
                        for (int vertex = 0; vertex < 6; vertex++) {
                           colors[vertex * 3] = randomH;
                           colors[vertex * 3 + 1] = randomS;
                           colors[vertex * 3 + 2] = randomV;
                        }
                        this.buffers.maskBuffer.put(colors);
                     }
                     HSJPath.PathPoint anchor;
                     if (path.getLastPoint() == null) {
                        anchor = point;
                     } else {
                        anchor = path.getLastPoint();
                     }
                     for (int vertex = 0; vertex < 6; vertex++) {
                        if (smear) {
                           float widthF = canvasWidth;
                           this.buffers.fillBuffer.put(point.x / widthF);
                           float heightF = canvasHeight;
                           this.buffers.fillBuffer.put(1.0F - point.y / heightF);
                           this.buffers.fillPointBuffer.put((anchor.x + 0.0F) / widthF);
                           this.buffers.fillPointBuffer.put(1.0F - (anchor.y + 0.0F) / heightF);
                        }
                        this.buffers.lineBuffer.put((float) halfSize);
                        this.buffers.drawBuffer.put(pointAlpha);
                     }
                  }
                  quadCount += mirrorCount;
               }
               path.setStartIndex(smear ? index + 1 : index);
               if (distance >= stepSpacing) {
                  distance -= stepSpacing;
               }
               path.setDistance(distance);
               path.setDrawn(true);
               double nextSpacing = spacing - dynamicSpa + path.nextRandom() * 2.0F * dynamicSpa;
               if (nextSpacing < 0.0) {
                  nextSpacing = 0.0;
               } else if (builder.getVer() <= 1) {
                  if (nextSpacing > 1.0) {
                     nextSpacing = 1.0;
                  }
               } else if (nextSpacing > 2.5) {
                  nextSpacing = 2.5;
               }
               stepSpacing = Math.max(1.0, nextSpacing * roundness * firstSize);
               path.setSpacing(stepSpacing);
            }
            distance += path.getStepLength();
         }
         if (listener != null) {
            listener.onStrokeBounds(this.dirtyRect);
         }
         if (quadCount > 0) {
            HSJPath.PathPoint lastPoint = path.getLastPoint();
            if (lastPoint != null) {
               Rect rect = this.strokeRect;
               float halfWidth = maxQuadWidth / 2.0F;
               int left = Math.max((int) (lastPoint.x - halfWidth - 1.0F - 0.0F), 0);
               float halfHeight = maxQuadHeight / 2.0F;
               rect.set(left, Math.max((int) (lastPoint.y - halfHeight - 1.0F - 0.0F), 0),
                     Math.min((int) (lastPoint.x + halfWidth + 1.0F + 0.0F), canvasWidth),
                     Math.min((int) (lastPoint.y + halfHeight + 1.0F + 0.0F), canvasHeight));
            }
            if (render) {
               this.renderStroke(target, quadCount, builder, path, pixelPen, brushDir, type.ordinal(), maskOnly,
                     fetchSupported, shapeTexture, texture, useMask, mask, preview, texSize);
            }
         }
      } while (index < endIndex);
      if (listener != null && brushSize > 0.0) {
         listener.onStrokeWidth((float) brushSize);
      }
      return this.dirtyRect;
   }

   public void fillWithColor(int color) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      float[] rgba = ColorUtils.toFloats(color);
      GLES30.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3]);
      GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
      this.getSurface().fillColor(color);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
   }

   public Rect drawEffectStroke(BrushRenderer target, HSJPath path, DrawModel.DrawLine.BrushType type, float radius,
         float strength, boolean adaptiveGrid) {
      int index = path.getStartIndex();
      int endIndex = path.getEndIndex();
      int pointCount = endIndex - index;
      int vertexCount = pointCount * 6;
      this.buffers.ensureVertexCapacity(vertexCount * 3);
      int texCoordSize = vertexCount * 2;
      this.buffers.ensureIndexCapacity(texCoordSize);
      this.buffers.ensurePointCapacity(texCoordSize);
      this.buffers.ensureFillCapacity(texCoordSize);
      this.dirtyRect.setEmpty();
      int gridSize = 5;
      if (index >= 1) {
         while (index < endIndex) {
            HSJPath.PathPoint point = path.getPoint(index);
            HSJPath.PathPoint previous;
            if (index > 0) {
               previous = path.getPoint(index - 1);
            } else {
               previous = point;
            }
            float width = this.getWidth();
            float height = this.getHeight();
            for (int vertex = 0; vertex < 6; vertex++) {
               this.buffers.fillBuffer.put(point.x);
               this.buffers.fillBuffer.put(height - point.y);
               this.buffers.fillPointBuffer.put(previous.x);
               this.buffers.fillPointBuffer.put(height - previous.y);
            }
            float[] vertices = this.quadVertices;
            float pointX = point.x;
            vertices[0] = pointX - radius;
            float pointY = point.y;
            vertices[1] = pointY - radius;
            vertices[2] = 0.0F;
            vertices[3] = pointX - radius;
            vertices[4] = pointY + radius;
            vertices[5] = 0.0F;
            vertices[6] = pointX + radius;
            vertices[7] = pointY - radius;
            vertices[8] = 0.0F;
            vertices[9] = pointX + radius;
            vertices[10] = pointY - radius;
            vertices[11] = 0.0F;
            vertices[12] = pointX - radius;
            vertices[13] = pointY + radius;
            vertices[14] = 0.0F;
            vertices[15] = pointX + radius;
            vertices[16] = pointY + radius;
            vertices[17] = 0.0F;
            float[] texCoords = this.quadTexCoords;
            texCoords[0] = vertices[0] / width;
            texCoords[1] = 1.0F - vertices[1] / height;
            texCoords[2] = vertices[3] / width;
            texCoords[3] = 1.0F - vertices[4] / height;
            texCoords[4] = vertices[6] / width;
            texCoords[5] = 1.0F - vertices[7] / height;
            texCoords[6] = vertices[9] / width;
            texCoords[7] = 1.0F - vertices[10] / height;
            texCoords[8] = vertices[12] / width;
            texCoords[9] = 1.0F - vertices[13] / height;
            texCoords[10] = vertices[15] / width;
            texCoords[11] = 1.0F - vertices[16] / height;
            this.buffers.pointBuffer.put(vertices);
            this.buffers.indexBuffer.put(this.quadTexCoords);
            Rect rect = this.dirtyRect;
            float centerX = point.x;
            float centerY = point.y;
            double right = centerX + radius;
            double bottom = centerY + radius;
            rect.union((int) (centerX - radius), (int) (centerY - radius), (int) (right + 0.5), (int) (bottom + 0.5));
            index++;
            path.setStartIndex(index);
         }
      } else {
         path.setStartIndex(1);
      }
      if (!this.dirtyRect.isEmpty() && this.dirtyRect.intersect(0, 0, this.getWidth(), this.getHeight())) {
         this.applyPointEffect(target, pointCount, type.ordinal(), radius, strength);
         // Snaps the dirty rect to the effect grid and pads it by six cells.
         float area = this.getWidth() / 5.0F * this.getHeight() / 5.0F / 40000.0F;
         int adaptiveSize = (int) Math.round(!(area <= 1.0F) ? 5.0 * Math.sqrt(area) : 5.0);
         if (adaptiveGrid) {
            gridSize = adaptiveSize;
         }
         int margin = gridSize * 6;
         Rect rect = this.dirtyRect;
         float left = rect.left * 1.0F;
         float grid = gridSize;
         int top = (int) (rect.top * 1.0F / grid) * gridSize - margin;
         double right = rect.right * 1.0F / grid;
         double bottom = rect.bottom * 1.0F / grid;
         rect.set((int) (left / grid) * gridSize - margin, top, (int) (right + 0.5) * gridSize + margin,
               (int) (bottom + 0.5) * gridSize + margin);
      }
      return this.dirtyRect;
   }

   public Rect drawStroke(BrushRenderer target, HSJPath path, BrushModel.Brush.Builder builder, String brushDir,
         float scale, boolean render, boolean preview) {
      return this.drawStroke(target, path, builder, brushDir, scale, render, preview, null,
            DrawModel.DrawLine.BrushType.BRU_NORMAL, false, false, null, false, false, null);
   }

   public Rect drawEllipseSelection(DrawModel.DrawPoint start, DrawModel.DrawPoint end,
         DrawModel.MirrorInfo.Builder mirrorBuilder) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      GLES30.glEnable(GLES30.GL_BLEND);
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      SelectAreaProgram program = ResourceManager.getInstance().getPalettes();
      program.useProgram(this.layerId);
      program.setWorkState(SelectArea.WorkState.DRAWING.ordinal());
      program.setMode(SelectAreaProgram.Mode.ELLIPSE);
      program.setMatrix(AppState.getSettings().getProjectionMatrix());
      program.setLineWidth(DensityUtil.dpToPx(4.0F));
      int width = this.getWidth();
      int height = this.getHeight();
      float[] vertices = {start.getX(), start.getY(), start.getX(), end.getY(), end.getX(), start.getY(), end.getX(),
            start.getY(), start.getX(), end.getY(), end.getX(), end.getY()};
      FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
      ((Buffer) vertexBuffer).position(0);
      vertexBuffer.put(vertices);
      program.setPositionBuffer(vertexBuffer, 12);
      this.dirtyRect.set((int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY());
      CanvasTransform transform = AppState.getSettings();
      Rect rect = this.dirtyRect;
      float widthF = width;
      float heightF = height;
      program.setTexCoordBuffer(transform.buildRectQuad(rect, widthF, heightF), 12);
      float startU = start.getX() / widthF;
      float endU = end.getX() / widthF;
      float startV = 1.0F - start.getY() / heightF;
      float endV = 1.0F - end.getY() / heightF;
      HSJPath.PathPoint center = new HSJPath.PathPoint();
      center.setX((startU + endU) / 2.0F);
      center.setY((startV + endV) / 2.0F);
      float spanU = Math.abs(startU - endU);
      float spanV = Math.abs(startV - endV);
      // Foci lie on the longer axis of the ellipse.
      if (spanU > spanV) {
         float focus = (float) Math.sqrt(spanU * spanU - spanV * spanV) / 2.0F;
         program.setEllipse(center.getX() - focus, center.getY(), center.getX() + focus, center.getY(), spanU);
      } else {
         float focus = (float) Math.sqrt(spanV * spanV - spanU * spanU) / 2.0F;
         program.setEllipse(center.getX(), center.getY() - focus, center.getX(), focus + center.getY(), spanV);
      }
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      int left = (int) this.minFloat(start.getX(), end.getX());
      int top = (int) this.minFloat(start.getY(), end.getY());
      int right = (int) this.maxFloat(start.getX(), end.getX());
      int bottom = (int) this.maxFloat(start.getY(), end.getY());
      return new Rect(left - 1, top - 1, right + 1, bottom + 1);
   }

   public Rect drawPathShape(int mode, BrushModel.Brush.Builder builder, HSJPath path,
         BrushModel.Brush.Builder outlineBuilder, BrushRenderer target, boolean closeOutline, BrushRenderer scratch,
         int lineStyle, DrawModel.MirrorInfo.Builder mirrorBuilder, PaintView.StrokeListener listener) {
      int mirrorCount;
      float centerX;
      float centerY;
      int mirrorType;
      if (mirrorBuilder != null) {
         mirrorType = mirrorBuilder.getMirrorType();
         if (mirrorType != 1 && mirrorType != 2) {
            if (mirrorType == 3) {
               mirrorCount = 4;
            } else if (mirrorType == 4) {
               mirrorCount = mirrorBuilder.getSectionCount();
            } else {
               mirrorCount = 1;
            }
         } else {
            mirrorCount = 2;
         }
         centerX = mirrorBuilder.getCenterX();
         centerY = mirrorBuilder.getCenterY();
      } else {
         mirrorType = 0;
         mirrorCount = 1;
         centerX = 0.0F;
         centerY = 0.0F;
      }
      Rect bounds = new Rect();
      int startIndex = path.getStartIndex();
      int index;
      if (builder.getVer() <= 2) {
         index = Math.max(startIndex - 1, 0);
      } else {
         index = Math.max(startIndex, 0);
      }
      int endIndex = path.getEndIndex();
      this.buffers.ensureLayerCapacity((endIndex - index + 1) * 3, mirrorCount);
      float radius;
      float angle;
      if (path.getPointCount() > 0) {
         // The first point of the path opens every mirrored fan.
         HSJPath.PathPoint first = path.getPoint(0);
         float pointX = first.getX();
         float pointY = first.getY();
         if (mirrorType != 0) {
            float dx = pointX - centerX;
            float dy = pointY - centerY;
            radius = (float) Math.sqrt(dx * dx + dy * dy);
            angle = (float) (Math.acos(dx / radius) * (dy > 0.0F ? 1 : -1));
         } else {
            angle = 0.0F;
            radius = 0.0F;
         }
         for (int mirrorIndex = 0; mirrorIndex < mirrorCount; mirrorIndex++) {
            float mirroredX;
            float mirroredY;
            if (mirrorIndex != 0) {
               if (mirrorType == 1) {
                  mirroredX = pointX;
                  mirroredY = centerY * 2.0F - pointY;
               } else if (mirrorType == 2) {
                  mirroredX = centerX * 2.0F - pointX;
                  mirroredY = pointY;
               } else if (mirrorType == 3) {
                  if (mirrorIndex == 2) {
                     mirroredX = pointX;
                     mirroredY = centerY * 2.0F - pointY;
                  } else if (mirrorIndex == 3) {
                     mirroredX = centerX * 2.0F - pointX;
                     mirroredY = centerY * 2.0F - pointY;
                  } else {
                     mirroredX = centerX * 2.0F - pointX;
                     mirroredY = pointY;
                  }
               } else if (mirrorType == 4) {
                  double rotated = angle + 6.283185307179586 / mirrorCount * mirrorIndex;
                  mirroredX = (float) (Math.cos(rotated) * radius + centerX);
                  mirroredY = (float) (radius * Math.sin(rotated) + centerY);
               } else {
                  mirroredX = pointX;
                  mirroredY = pointY;
               }
            } else {
               mirroredX = pointX;
               mirroredY = pointY;
            }
            this.buffers.layerBuffers.get(mirrorIndex).put(mirroredX);
            this.buffers.layerBuffers.get(mirrorIndex).put(mirroredY);
            this.buffers.layerBuffers.get(mirrorIndex).put(0.0F);
            if (mirrorIndex == 0) {
               bounds.left = (int) mirroredX;
               bounds.top = (int) mirroredY;
               bounds.right = (int) Math.ceil(mirroredX);
               bounds.bottom = (int) Math.ceil(mirroredY);
            }
         }
      } else {
         radius = 0.0F;
         angle = 0.0F;
      }
      int pointCount = 0;
      for (; index < endIndex; index++) {
         if (index != 0) {
            HSJPath.PathPoint point = path.getPoint(index);
            float pointX = point.getX();
            float pointY = point.getY();
            if (mirrorType != 0) {
               float dx = pointX - centerX;
               float dy = pointY - centerY;
               radius = (float) Math.sqrt(dx * dx + dy * dy);
               angle = (float) (Math.acos(dx / radius) * (dy > 0.0F ? 1 : -1));
            }
            for (int mirrorIndex = 0; mirrorIndex < mirrorCount; mirrorIndex++) {
               float mirroredX;
               float mirroredY;
               if (mirrorIndex != 0) {
                  if (mirrorType == 1) {
                     mirroredX = pointX;
                     mirroredY = centerY * 2.0F - pointY;
                  } else if (mirrorType == 2) {
                     mirroredX = centerX * 2.0F - pointX;
                     mirroredY = pointY;
                  } else if (mirrorType == 3) {
                     if (mirrorIndex == 2) {
                        mirroredX = pointX;
                        mirroredY = centerY * 2.0F - pointY;
                     } else if (mirrorIndex == 3) {
                        mirroredX = centerX * 2.0F - pointX;
                        mirroredY = centerY * 2.0F - pointY;
                     } else {
                        mirroredX = centerX * 2.0F - pointX;
                        mirroredY = pointY;
                     }
                  } else if (mirrorType == 4) {
                     double rotated = angle + 6.283185307179586 / mirrorCount * mirrorIndex;
                     mirroredY = (float) (radius * Math.sin(rotated) + centerY);
                     mirroredX = (float) (Math.cos(rotated) * radius + centerX);
                  } else {
                     mirroredX = pointX;
                     mirroredY = pointY;
                  }
               } else {
                  mirroredX = pointX;
                  mirroredY = pointY;
               }
               this.buffers.layerBuffers.get(mirrorIndex).put(mirroredX);
               this.buffers.layerBuffers.get(mirrorIndex).put(mirroredY);
               this.buffers.layerBuffers.get(mirrorIndex).put(0.0F);
               if (mirrorIndex == 0) {
                  bounds.left = (int) Math.min(mirroredX, bounds.left);
                  bounds.top = (int) Math.min(mirroredY, bounds.top);
                  bounds.right = (int) Math.ceil(Math.max(mirroredX, bounds.right));
                  bounds.bottom = (int) Math.ceil(Math.max(mirroredY, bounds.bottom));
               }
            }
            pointCount++;
         }
      }
      if (pointCount > 0) {
         this.fillPathShape(mode, builder, pointCount, mirrorCount, path, outlineBuilder, target, closeOutline, bounds,
               scratch, mirrorBuilder, lineStyle, listener);
      }
      return bounds;
   }

   public Rect drawRectSelection(DrawModel.DrawPoint start, DrawModel.DrawPoint end,
         DrawModel.MirrorInfo.Builder mirrorBuilder) {
      BasicShader shader = this.programs.getGlyphs();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
         GLES30.glEnable(GLES30.GL_BLEND);
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
         shader.useProgram(this.layerId);
         shader.setMatrix(AppState.getSettings().getProjectionMatrix())
               .setPositionBuffer(AppState.getSettings().buildQuadVertices(start.getX(), start.getY(), start.getX(),
                     end.getY(), end.getX(), start.getY(), end.getX(), end.getY()), 18)
               .setVec4(ColorUtils.toFloats(-1));
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         shader.release();
         GLES30.glDisable(GLES30.GL_BLEND);
      }
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      int left = (int) this.minFloat(start.getX(), end.getX());
      int top = (int) this.minFloat(start.getY(), end.getY());
      int right = (int) this.maxFloat(start.getX(), end.getX());
      int bottom = (int) this.maxFloat(start.getY(), end.getY());
      return new Rect(left - 1, top - 1, right + 1, bottom + 1);
   }

   /** A replayed stroke with every drawing option: the brush stamped along the path onto target. */
   public Rect drawStrokePath(BrushRenderer target, HSJPath path, BrushModel.Brush.Builder builder, String brushDir,
         float scale, boolean render, boolean preview, DrawModel.MirrorInfo.Builder mirrorBuilder,
         DrawModel.DrawLine.BrushType type, boolean maskOnly, boolean useMask, Layer mask, boolean adaptiveGrid,
         boolean limitSpacing, PaintView.StrokeListener listener) {
      if (this.surface == null) {
         return this.strokeBounds(path, builder.getWidth());
      }
      return this.drawStroke(target, path, builder, brushDir, scale, render, preview, mirrorBuilder, type, maskOnly,
            useMask, mask, adaptiveGrid, limitSpacing, listener);
   }

   /**
    * Without a GL surface nothing can be drawn: the dirty rect of the path's new points (grown by half the brush
    * width) is still what the later steps read, and the points count as stamped.
    */
   private Rect strokeBounds(HSJPath path, float width) {
      this.dirtyRect.setEmpty();
      float half = width / 2.0F + 1.0F;
      for (int i = path.getStartIndex(); i < path.getEndIndex(); i++) {
         HSJPath.PathPoint point = path.getPoint(i);
         this.dirtyRect.union((int) Math.floor(point.x - half), (int) Math.floor(point.y - half),
               (int) Math.ceil(point.x + half), (int) Math.ceil(point.y + half));
      }
      path.setStartIndex(path.getEndIndex());
      path.setDrawn(true);
      return this.dirtyRect;
   }

   /** The rect a selection shape from start to end covers (as the drawing methods answer it). */
   private static Rect selectionBounds(DrawModel.DrawPoint start, DrawModel.DrawPoint end) {
      return new Rect((int) Math.min(start.getX(), end.getX()) - 1, (int) Math.min(start.getY(), end.getY()) - 1,
            (int) Math.max(start.getX(), end.getX()) + 1, (int) Math.max(start.getY(), end.getY()) + 1);
   }

   /** A shape line (salix leaf, rectangle, ellipse, polygon, curves), mirrored as its mirror info says. */
   public Rect drawMirrorStroke(int mode, BrushModel.Brush.Builder builder, HSJPath path,
         BrushModel.Brush.Builder outlineBuilder, BrushRenderer target, boolean closeOutline, BrushRenderer scratch,
         int lineStyle, DrawModel.MirrorInfo.Builder mirrorBuilder, PaintView.StrokeListener listener) {
      if (this.surface == null) {
         return this.strokeBounds(path, builder.getWidth());
      }
      return this.drawPathShape(mode, builder, path, outlineBuilder, target, closeOutline, scratch, lineStyle,
            mirrorBuilder, listener);
   }

   /** The selection layer's rectangle from start to end (a selection is never mirrored). */
   public Rect fillRect(DrawModel.DrawPoint start, DrawModel.DrawPoint end, BrushModel.Brush.Builder builder) {
      if (this.surface == null) {
         return selectionBounds(start, end);
      }
      return this.drawRectSelection(start, end, null);
   }

   /** The selection layer's ellipse inside the box from start to end. */
   public Rect drawSelectionRect(DrawModel.DrawPoint start, DrawModel.DrawPoint end, BrushModel.Brush.Builder builder) {
      if (this.surface == null) {
         return selectionBounds(start, end);
      }
      return this.drawEllipseSelection(start, end, null);
   }

   public void render(float alpha, boolean blend, PaintView.BlitType type, float[] matrix, FloatBuffer vertices,
         boolean nearest, FloatBuffer texCoords, LayerManager.RenderType renderType, int clip, boolean tint,
         int tintColor, float opacity) {
      this.render(alpha, blend, type, matrix, vertices, nearest, texCoords, renderType, clip, tint, tintColor, opacity,
            null, false, false, null, 1.0F, false);
   }

   public void applyMask(BrushRenderer mask) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      GLES30.glEnable(GLES30.GL_BLEND);
      GLES30.glBlendFunc(GLES30.GL_ZERO, GLES30.GL_SRC_ALPHA);
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      program.setMatrix(AppState.getSettings().getProjectionMatrix()).bindTexture0(mask.getTextureId()).setFloat(1.0F)
            .setIntParam(PaintView.BlitType.NORMAL.ordinal())
            .setPositionBuffer(AppState.getSettings().getScreenVertices(), 18)
            .setTexCoordBuffer(AppState.getSettings().getTexCoords(), 12).setBoolD(false).setBoolA(false)
            .setBoolF(false).setBoolB(false).setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
   }

   public void render(float alpha, boolean blend, PaintView.BlitType type, float[] matrix, FloatBuffer vertices,
         boolean nearest, FloatBuffer texCoords, LayerManager.RenderType renderType, int clip, boolean tint,
         int tintColor, float opacity, Layer mask, boolean useMask, boolean lockAlpha, BrushRenderer gridSource,
         float gridScale, boolean adaptiveGrid) {
      GLES30.glEnable(GLES30.GL_BLEND);
      if (!blend) {
         if (renderType == LayerManager.RenderType.BLEND) {
            CanvasTransform.setBlendMode(this.blendMode);
         } else if (renderType == LayerManager.RenderType.BLEND_CLIP) {
            CanvasTransform.setBlendModeAlpha(this.blendMode, clip != 0);
         } else {
            GLES30.glDisable(GLES30.GL_BLEND);
            alpha = 1.0F;
         }
      } else {
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      }
      float totalAlpha = alpha * opacity;
      if (nearest && gridSource == null) {
         CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9728);
      }
      if (gridSource == null) {
         DualTextureProgram program = this.programs.getShapes();
         program.useProgram(this.layerId);
         program.setTexCoordBuffer(texCoords, 12).setPositionBuffer(vertices, 18).setMatrix(matrix)
               .bindTexture0(this.surface.getTextureId()).setFloat(totalAlpha).setIntParam(type.ordinal())
               .setBoolD(tint).setBoolA(false).setBoolF(useMask).setLockAlpha(lockAlpha).setBoolB(false)
               .setBoolE(false).setCanvasSize(this.surface.getWidth(), this.surface.getHeight());
         if (tint) {
            program.setColor(ColorUtils.toFloats(tintColor));
         }
         if (useMask) {
            program.bindTexture1(mask.getRenderId());
         }
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         program.release();
      } else {
         // Draws the layer as a grid of cells sized to the canvas area.
         float area = this.getWidth() / 5.0F * this.getHeight() / 5.0F / 40000.0F;
         int cellSize = (int) Math.round(!(area <= 1.0F) ? 5.0 * Math.sqrt(area) : 5.0);
         int defaultSamples = 5;
         if (!adaptiveGrid) {
            cellSize = 5;
         }
         int adaptiveSamples = area <= 1.0F ? 5 : Math.round(1.0F / area * 4.0F + 1.0F);
         int samples = adaptiveGrid ? adaptiveSamples : defaultSamples;
         float left = vertices.get(0);
         float top = vertices.get(1);
         float right = vertices.get(15);
         float bottom = vertices.get(16);
         MultiTextureFilter program = this.programs.getPatterns();
         program.useProgram(this.layerId);
         program.setMatrix(matrix).bindTexture0(this.surface.getTextureId()).setAlpha(totalAlpha).setUseColor(tint)
               .setUseMask(useMask).setPreserveAlpha(lockAlpha)
               .setCanvasSize(this.surface.getWidth(), this.surface.getHeight()).setScale(gridScale)
               .setCellSize(samples);
         if (tint) {
            program.setColor(ColorUtils.toFloats(tintColor));
         }
         if (useMask) {
            program.bindMaskTexture(mask.getRenderId());
         }
         float cell = cellSize;
         int columns = (int) Math.ceil(Math.abs((right - left) / cell));
         int rows = (int) Math.ceil(Math.abs((bottom - top) / cell));
         program.setGrid(columns, rows);
         int vertexCount = (int) (Math.ceil(columns) * 6.0 * Math.ceil(rows) + 0.5);
         program.bindTexture1(gridSource.getTextureId());
         program.setTexRect(texCoords.get(0), texCoords.get(1), texCoords.get(10), texCoords.get(11));
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount);
         Defaults.init();
         program.release();
      }
      if (nearest && gridSource == null) {
         CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9729);
      }
      GLES30.glDisable(GLES30.GL_BLEND);
   }

   public void drawFill(int fillColor, int backgroundColor, float tolerance, boolean simple, boolean clipSource,
         boolean clipEnabled, boolean keepAlpha, int ver, boolean lockAlpha) {
      if (!simple) {
         MultiTextureProgram program = this.programs.getGradients();
         program.useProgram(this.layerId);
         GLES30.glEnable(GLES30.GL_BLEND);
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
         program.setMatrix(AppState.getSettings().getUiMatrix()).bindTexture0(this.getTextureId()).setInvert(false)
               .setAlpha(1.0F).setTolerance(tolerance).setBackgroundColor(ColorUtils.toFloats(backgroundColor))
               .setPositionBuffer(AppState.getSettings().getFrameVertices(), 18)
               .setTexCoordBuffer(AppState.getSettings().getTexCoords(), 12).setEnabled(true)
               .setFillColor(ColorUtils.toFloats(fillColor)).setUseTexture(false).setKeepAlpha(keepAlpha)
               .setLockAlpha(lockAlpha).setLegacy(ver < 11).setPreview(false).setMode(0);
         program.setClip(clipEnabled && clipSource || lockAlpha);
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         Defaults.init();
         program.release();
         GLES30.glDisable(GLES30.GL_BLEND);
      } else {
         DualTextureProgram2 program = this.programs.getCursors();
         program.useProgram(this.layerId);
         GLES30.glEnable(GLES30.GL_BLEND);
         GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
         program.setMatrix(AppState.getSettings().getUiMatrix()).bindTexture0(this.getTextureId()).setInvert(false)
               .setAlpha(1.0F).setTolerance(tolerance).setPositionBuffer(AppState.getSettings().getFrameVertices(), 18)
               .setTexCoordBuffer(AppState.getSettings().getTexCoords(), 12).setEnabled(true)
               .setFillColor(ColorUtils.toFloats(fillColor)).setLegacy(ver < 11).setPreview(false);
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         Defaults.init();
         program.release();
         GLES30.glDisable(GLES30.GL_BLEND);
      }
   }

   public void blendTextures(Layer base, Layer overlay, boolean invert, RectF bounds) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      SingleTextureProgram2 program = this.programs.getGradientSet();
      program.useProgram(this.layerId);
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      GLES30.glEnable(GLES30.GL_BLEND);
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      CanvasTransform.setTextureFilter(base.getRenderId(), 9728);
      CanvasTransform.setTextureFilter(overlay.getRenderId(), 9728);
      program.setInvert(invert).setMatrix(AppState.getSettings().getProjectionMatrix())
            .bindTexture0(base.getRenderId()).bindTexture1(overlay.getRenderId())
            .setPositionBuffer(AppState.getSettings().getScreenVertices(), 18)
            .setTexCoordBuffer(AppState.getSettings().getTexCoords(), 12);
      if (bounds == null) {
         program.setBounds(0.0F, 0.0F, this.getWidth(), this.getHeight());
      } else {
         program.setBounds(bounds.left, this.getHeight() - bounds.bottom, bounds.right,
               this.getHeight() - bounds.top);
      }
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      CanvasTransform.setTextureFilter(base.getRenderId(), 9729);
      CanvasTransform.setTextureFilter(overlay.getRenderId(), 9729);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      GLES30.glDisable(GLES30.GL_BLEND);
   }

   public IntBuffer readPixelsInt(int x, int y, int width, int height) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      IntBuffer pixels = IntBuffer.allocate(width * height);
      GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, pixels);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return pixels;
   }

   public void drawInto(float alpha, BrushRenderer target, int texMode) {
      AppState.finishRendering();
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getSurface().getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getSurface().getTextureId(), 0);
      DualTextureProgram program = this.programs.getShapes();
      program.useProgram(this.layerId);
      GLES30.glEnable(GLES30.GL_BLEND);
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ZERO);
      FloatBuffer texCoords = texMode == 0 ? AppState.getSettings().getFlippedTexCoords()
            : AppState.getSettings().getReverseTexCoords();
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9728);
      CanvasTransform transform = AppState.getSettings();
      float[] matrix;
      if (this.getWidth() == transform.getContentWidth() && this.getHeight() == transform.getContentHeight()) {
         matrix = transform.getProjectionMatrix();
      } else {
         matrix = transform.buildScreenMatrix(this.getWidth(), this.getHeight());
      }
      PaintView.BlitType type = PaintView.BlitType.NORMAL;
      program.setMatrix(matrix).bindTexture0(this.surface.getTextureId()).setFloat(1.0F).setIntParam(type.ordinal())
            .setPositionBuffer(this.surface.getVertexBuffer(), 18).setTexCoordBuffer(texCoords, 12).setBoolD(false)
            .setBoolA(false).setBoolF(false).setBoolB(false).setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9729);
      FloatBuffer defaultTexCoords = AppState.getSettings().getTexCoords();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      CanvasTransform.setTextureFilter(target.getSurface().getTextureId(), 9728);
      program.setMatrix(matrix).bindTexture0(target.getSurface().getTextureId()).setIntParam(type.ordinal())
            .setFloat(1.0F).setPositionBuffer(target.getSurface().getVertexBuffer(), 18)
            .setTexCoordBuffer(defaultTexCoords, 12).setBoolD(false).setBoolA(false).setBoolF(false).setBoolB(false)
            .setBoolE(false);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      CanvasTransform.setTextureFilter(target.getSurface().getTextureId(), 9729);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      GLES30.glDisable(GLES30.GL_BLEND);
      target.flush();
      Defaults.init();
   }

   public GlRenderTarget getSurface() {
      return this.surface;
   }

   public DrawModel.LayerInfo.BlendMode getBlendMode() {
      return this.blendMode;
   }

   public int getHeight() {
      GlRenderTarget target = this.surface;
      if (target != null) {
         return target.getHeight();
      }
      return 0;
   }

   public int[] readScaledImage(int width, int height, int viewMode) {
      return CanvasTransform.convertPixels(this.readScaledPixels(width, height, viewMode), width, height, true);
   }

   public void blendTextures(Layer base, Layer overlay, boolean invert) {
      this.blendTextures(base, overlay, invert, null);
   }

   public byte[] readBytes(Rect rect) {
      if (rect != null) {
         return this.readBytes(rect.left, this.surface.getHeight() - rect.bottom, rect.width(), rect.height());
      }
      return this.readBytes();
   }

   public byte[] readBytes(int x, int y, int width, int height) {
      return this.readBytes(x, y, width, height, null);
   }

   public byte[] readBytes() {
      return this.readBytes(0, 0, this.surface.getWidth(), this.surface.getHeight());
   }

   public byte[] readBytes(int x, int y, int width, int height, ByteBuffer buffer) {
      ByteBuffer result = this.readByteBuffer(x, y, width, height, buffer);
      if (result != null) {
         return result.array();
      }
      return null;
   }

   public IntBuffer readPixelsInt(int x, int y, int width, int height, IntBuffer buffer) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      IntBuffer result;
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
         if (buffer == null) {
            result = IntBuffer.allocate(width * height);
         } else {
            result = buffer;
         }
         ((Buffer) result).position(0);
         GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, result);
      } else {
         result = buffer;
      }
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return result;
   }

   public int getTextureId() {
      return this.surface.getTextureId();
   }

   public byte[] readRegionBytes(Rect rect, ByteBuffer buffer, BrushRenderer target) {
      int width = rect.width();
      int height = rect.height();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getSurface().getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
      byte[] bytes;
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, target.getWidth(), target.getHeight());
         GLES30.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
         GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);
         float[] matrix = AppState.getSettings().getProjectionMatrix();
         FloatBuffer vertices = AppState.getSettings().getViewVertices();
         FloatBuffer texCoords = AppState.getSettings().getTexCoords();
         this.render(1.0F, true, PaintView.BlitType.PREVIEW, matrix, vertices, false, texCoords,
               LayerManager.RenderType.BLEND, 0, false, 0, 1.0F);
         ((Buffer) buffer).position(0);
         GLES30.glReadPixels(rect.left, rect.top, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
         bytes = buffer.array();
      } else {
         bytes = null;
      }
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return bytes;
   }

   public int getWidth() {
      GlRenderTarget target = this.surface;
      if (target != null) {
         return target.getWidth();
      }
      return 0;
   }

   public void applyOpacity(float opacity) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      EffectProgram program = this.programs.getMasks();
      program.useProgram(this.layerId);
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      if (opacity == 1.0F) {
         GLES30.glDisable(GLES30.GL_BLEND);
      } else {
         // Scales the existing content by the constant alpha.
         GLES30.glEnable(GLES30.GL_BLEND);
         GLES20.glBlendColor(0.0F, 0.0F, 0.0F, opacity);
         GLES30.glBlendFunc(GLES30.GL_ONE_MINUS_CONSTANT_ALPHA, GLES30.GL_CONSTANT_ALPHA);
      }
      CanvasTransform transform = AppState.getSettings();
      program.setMatrix(transform.getProjectionMatrix()).setPositionBuffer(transform.getScreenVertices(), 18)
            .setTexCoordBuffer(transform.getTexCoords(), 12).setMode(1);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
      GLES30.glDisable(GLES30.GL_BLEND);
   }

   public void applyOpacityTo(float opacity, BrushRenderer target) {
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, target.getSurface().getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, target.getTextureId(), 0);
      EffectProgram program = this.programs.getMasks();
      program.useProgram(this.layerId);
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      GLES30.glDisable(GLES30.GL_BLEND);
      CanvasTransform transform = AppState.getSettings();
      program.setMatrix(transform.getProjectionMatrix()).setPositionBuffer(transform.getScreenVertices(), 18)
            .setTexCoordBuffer(transform.getTexCoords(), 12).bindTexture0(this.getTextureId()).setMode(2)
            .setAlpha(opacity);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      program.release();
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      this.drawSurfaceRect(target.getSurface(), 1.0F, false, PaintView.BlitType.NORMAL, 0);
      target.flush();
   }

   public void mergeLayer(BrushRenderer source, BrushRenderer output, float alpha, float opacity, boolean clip,
         int mergeIndex, int programType, boolean keep) {
      boolean inPlace = AppState.needsTiling();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      if (inPlace) {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
      } else {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, output.getTextureId(), 0);
      }
      LayerMergeProgram program = this.programs.getMergeProgram(programType);
      program.useProgram(this.layerId);
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9728);
      CanvasTransform.setTextureFilter(source.getSurface().getTextureId(), 9728);
      FloatBuffer texCoords = AppState.getSettings().getTexCoords();
      program.setMatrix(AppState.getSettings().getProjectionMatrix()).bindSourceTexture(source.getTextureId())
            .bindTargetTexture(this.getTextureId()).setStrokeMode(false).setAlpha(alpha).setOpacity(opacity)
            .setMergeType(LayerManager.MergeType.LAYER.ordinal())
            .setPositionBuffer(AppState.getSettings().getScreenVertices(), 18).setTexCoordBuffer(texCoords, 12)
            .setClip(clip).setEraser(false).setBlendType(0);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      CanvasTransform.setTextureFilter(this.surface.getTextureId(), 9729);
      CanvasTransform.setTextureFilter(source.getSurface().getTextureId(), 9729);
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      if (!inPlace) {
         CanvasTransform.setTextureFilter(output.getTextureId(), 9728);
         AppState.getSettings().setTargetSize(output.getWidth(), output.getHeight(), true);
         this.drawSurfaceRect(output.getSurface(), 1.0F, false, PaintView.BlitType.NORMAL, 0);
         CanvasTransform.setTextureFilter(output.getTextureId(), 9729);
      }
   }

   public void mergeLayer(BrushRenderer source, BrushRenderer output, float alpha,
         LayerManager.MergeViewport mergeViewport, FloatBuffer texCoords, float opacity, boolean clip, int mergeIndex,
         int programType, boolean keep) {
      boolean inPlace = AppState.needsTiling();
      BrushRenderer destination;
      if (inPlace) {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
         destination = this;
      } else {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, output.getTextureId(), 0);
         destination = output;
      }
      LayerMergeProgram program = this.programs.getMergeProgram(programType);
      program.useProgram(this.layerId);
      GLES30.glDisable(GLES30.GL_BLEND);
      boolean destinationFull = destination.getWidth() == mergeViewport.fullWidth
            && destination.getHeight() == mergeViewport.fullHeight;
      boolean selfFull = this.getWidth() == mergeViewport.fullWidth && this.getHeight() == mergeViewport.fullHeight;
      if (destinationFull) {
         GLES30.glViewport(0, 0, mergeViewport.fullWidth, mergeViewport.fullHeight);
      } else {
         GLES30.glViewport(0, 0, mergeViewport.viewWidth, mergeViewport.viewHeight);
      }
      CanvasTransform.setTextureFilter(source.getTextureId(), 9728);
      boolean sameSize = destination.getWidth() == this.getWidth() && destination.getHeight() == this.getHeight();
      if (sameSize) {
         CanvasTransform.setTextureFilter(this.getTextureId(), 9728);
      }
      program.setMatrix(destinationFull ? mergeViewport.fullMatrix : mergeViewport.viewMatrix)
            .bindSourceTexture(source.getTextureId()).bindTargetTexture(this.getTextureId()).setStrokeMode(false)
            .setAlpha(alpha).setOpacity(opacity).setMergeType(LayerManager.MergeType.LAYER.ordinal())
            .setPositionBuffer(destinationFull ? mergeViewport.fullVertices : mergeViewport.viewVertices, 18)
            .setTexCoordBuffer(texCoords, 12).setClip(clip).setEraser(false).setBlendType(0);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      CanvasTransform.setTextureFilter(source.getTextureId(), 9729);
      if (sameSize) {
         CanvasTransform.setTextureFilter(this.getTextureId(), 9729);
      }
      if (!inPlace) {
         if (sameSize) {
            CanvasTransform.setTextureFilter(output.getTextureId(), 9728);
         }
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
         if (selfFull) {
            GLES30.glViewport(0, 0, mergeViewport.fullWidth, mergeViewport.fullHeight);
         } else {
            GLES30.glViewport(0, 0, mergeViewport.viewWidth, mergeViewport.viewHeight);
         }
         DualTextureProgram copyProgram = this.programs.getShapes();
         copyProgram.useProgram(this.layerId);
         copyProgram.setMatrix(selfFull ? mergeViewport.fullMatrix : mergeViewport.viewMatrix)
               .bindTexture0(output.getTextureId()).setFloat(1.0F).setIntParam(PaintView.BlitType.NORMAL.ordinal())
               .setPositionBuffer(selfFull ? mergeViewport.fullVertices : mergeViewport.viewVertices, 18)
               .setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(false).setBoolF(false).setBoolB(false)
               .setBoolE(false);
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         Defaults.init();
         copyProgram.release();
         if (sameSize) {
            CanvasTransform.setTextureFilter(output.getTextureId(), 9729);
         }
      }
   }

   public void mergeStroke(DrawModel.DrawLine.LineType lineType, BrushRenderer stroke, BrushRenderer shape,
         BrushRenderer source, BrushRenderer output, BrushModel.Brush.Builder builder,
         LayerManager.MergeViewport mergeViewport, FloatBuffer texCoords, float strokeAlpha, float alpha,
         float opacity, boolean lockAlpha, boolean clip, int mergeIndex, int programType, boolean keep, int color,
         Layer mask, boolean useMask) {
      boolean inPlace = AppState.needsTiling();
      BrushRenderer destination;
      if (inPlace) {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
         destination = this;
      } else {
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, output.getTextureId(), 0);
         destination = output;
      }
      LayerMergeProgram program = this.programs.getMergeProgram(programType);
      program.useProgram(this.layerId);
      GLES30.glDisable(GLES30.GL_BLEND);
      GLES30.glViewport(0, 0, mergeViewport.fullWidth, mergeViewport.fullHeight);
      CanvasTransform.setTextureFilter(stroke.getTextureId(), 9728);
      CanvasTransform.setTextureFilter(shape.getTextureId(), 9728);
      CanvasTransform.setTextureFilter(source.getTextureId(), 9728);
      boolean sameSize = destination.getWidth() == this.getWidth() && destination.getHeight() == this.getHeight();
      if (sameSize) {
         CanvasTransform.setTextureFilter(this.getTextureId(), 9728);
      }
      boolean salixLeaf = lineType == DrawModel.DrawLine.LineType.SALIXLEAF
            || lineType == DrawModel.DrawLine.LineType.SALIXLEAF_SOLID;
      program.setMatrix(mergeViewport.fullMatrix).bindStrokeTexture(stroke.getTextureId())
            .bindShapeTexture(shape.getTextureId()).bindSourceTexture(source.getTextureId())
            .bindTargetTexture(this.getTextureId()).setStrokeMode(true).setStrokeAlpha(strokeAlpha).setAlpha(alpha)
            .setOpacity(opacity).setMergeType(LayerManager.MergeType.STROKE.ordinal())
            .setPositionBuffer(mergeViewport.fullVertices, 18).setTexCoordBuffer(texCoords, 12)
            .setLockAlpha(lockAlpha).setClip(clip).setColor(ColorUtils.toFloats(color))
            .setHollow(builder.getHollowVal() > 0.0F && !salixLeaf).setEraser(builder.getEraser())
            .setColorRand(builder.getOpenColorRand()).setLegacy(builder.getVer() < 11 || salixLeaf)
            .setUseMask(useMask).bindMaskTexture(mask.getRenderId()).setBlendType(builder.getBlendTypeValue());
      program.setShapeColor(
            (builder.getUseShape() && builder.getShapeColor() || builder.getOpenColorRand()) && !salixLeaf);
      GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
      Defaults.init();
      program.release();
      CanvasTransform.setTextureFilter(stroke.getTextureId(), 9729);
      CanvasTransform.setTextureFilter(shape.getTextureId(), 9729);
      CanvasTransform.setTextureFilter(source.getTextureId(), 9729);
      if (sameSize) {
         CanvasTransform.setTextureFilter(this.getTextureId(), 9729);
      }
      if (!inPlace) {
         if (sameSize) {
            CanvasTransform.setTextureFilter(output.getTextureId(), 9728);
         }
         GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.getTextureId(), 0);
         GLES30.glViewport(0, 0, mergeViewport.viewWidth, mergeViewport.viewHeight);
         DualTextureProgram copyProgram = this.programs.getShapes();
         copyProgram.useProgram(this.layerId);
         copyProgram.setMatrix(mergeViewport.viewMatrix).bindTexture0(output.getTextureId()).setFloat(1.0F)
               .setIntParam(PaintView.BlitType.NORMAL.ordinal()).setPositionBuffer(mergeViewport.viewVertices, 18)
               .setTexCoordBuffer(texCoords, 12).setBoolD(false).setBoolA(false).setBoolF(false).setBoolB(false)
               .setBoolE(false);
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         Defaults.init();
         copyProgram.release();
         if (sameSize) {
            CanvasTransform.setTextureFilter(output.getTextureId(), 9729);
         }
      }
   }

   public void setBlendMode(DrawModel.LayerInfo.BlendMode mode) {
      this.blendMode = mode;
   }

   public void fillUncovered(BrushRenderer source) {
      GLES30.glViewport(0, 0, this.getWidth(), this.getHeight());
      BasicShader shader = this.programs.getGlyphs();
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
         GLES30.glEnable(GLES30.GL_BLEND);
         GLES30.glBlendFunc(GLES30.GL_ONE_MINUS_DST_ALPHA, GLES30.GL_ZERO);
         shader.useProgram(this.layerId);
         shader.setMatrix(AppState.getSettings().getProjectionMatrix())
               .setPositionBuffer(AppState.getSettings().getScreenVertices(), 18)
               .setVec4(ColorUtils.toFloats(-16777216));
         GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
         shader.release();
         GLES30.glDisable(GLES30.GL_BLEND);
      }
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
   }

   public boolean resize(int width, int height) {
      GlRenderTarget target = this.surface;
      boolean changed;
      if (target == null) {
         this.surface = new GlRenderTarget(width, height);
         changed = true;
      } else {
         changed = target.resize(width, height);
      }
      Matrix.setIdentityM(this.projectionMatrix, 0);
      float[] matrix = this.projectionMatrix;
      float heightF = height;
      Matrix.orthoM(matrix, 0, 0.0F, width, 0.0F, heightF, -1.0F, 1.0F);
      Matrix.translateM(this.projectionMatrix, 0, 0.0F, heightF, 0.0F);
      Matrix.scaleM(this.projectionMatrix, 0, 1.0F, -1.0F, 1.0F);
      return changed;
   }

   public ByteBuffer readByteBuffer(int x, int y, int width, int height, ByteBuffer buffer) {
      ByteBuffer result = buffer;
      if (buffer != null) {
         ((Buffer) buffer).position(0);
      }
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.surface.getFramebufferId());
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, this.surface.getTextureId(), 0);
      if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
         GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
         if (buffer == null) {
            result = ByteBuffer.allocate(width * height * 4);
            ((Buffer) result).position(0);
         }
         GLES30.glReadPixels(x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, result);
      }
      GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, 0, 0);
      GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
      return result;
   }

   public void writeBytes(ByteBuffer buffer, Rect rect) {
      if (rect != null) {
         this.writeBytes(buffer, rect.left, this.surface.getHeight() - rect.bottom, rect.width(), rect.height());
      } else {
         this.writeBytes(buffer);
      }
   }

   public void writePixels(IntBuffer buffer, int x, int y, int width, int height) {
      if (buffer == null) {
         return;
      }
      GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.surface.getTextureId());
      ((Buffer) buffer).position(0);
      GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
      GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
      Defaults.init();
      GLES30.glFinish();
   }

   public void writeBytes(ByteBuffer buffer) {
      this.writeBytes(buffer, 0, 0, this.surface.getWidth(), this.surface.getHeight());
   }

   public void writeBytes(ByteBuffer buffer, int x, int y, int width, int height) {
      if (buffer == null) {
         return;
      }
      GLES30.glViewport(0, 0, this.surface.getWidth(), this.surface.getHeight());
      GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.surface.getTextureId());
      ((Buffer) buffer).position(0);
      GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, x, y, width, height, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, buffer);
      GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
      Defaults.init();
      GLES30.glFinish();
   }

   public BrushRenderer(GlRenderTarget surface, FloatBufferPool buffers, int layerId, int layerSlot) {
      this(surface, buffers, layerId, layerSlot, false);
   }

   public BrushRenderer(GlRenderTarget surface, FloatBufferPool buffers, int layerId, int layerSlot, boolean flipY) {
      this.surface = surface;
      this.layerId = layerId;
      this.layerSlot = layerSlot;
      if (buffers != null) {
         this.buffers = buffers;
      } else {
         this.buffers = new FloatBufferPool();
      }
      FloatBufferPool pool = this.buffers;
      this.quadVertices = pool.vertexCoords;
      this.quadTexCoords = pool.textureCoords;
      this.quadSizes = pool.rectCoords;
      this.quadColors = pool.triangleCoords;
      this.flipY = flipY;
      if (flipY) {
         this.programs = ResourceManager.getSecondInstance();
      } else {
         this.programs = ResourceManager.getInstance();
      }
   }

   public void onRegionChanged(int left, int top, int right, int bottom) {}
}
