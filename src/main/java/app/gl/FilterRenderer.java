/*
 * Applies image filters to GPU textures with OpenGL ES 3.0. Each filter draws sourceRenderer's
 * texture through one shader program into targetRenderer's texture, using the offscreen
 * framebuffer held by the AppState settings. It then copies the result into outputRenderer through
 * blitTexture. Each single-pass filter keeps the same order: viewport, bind framebuffer, attach
 * target, check completeness, disable blending, configure the program and draw one quad, release,
 * detach and unbind. applyBloom chains a first pass, repeated applyGaussianBlur calls and an
 * additive composite. Every GLES30 call here needs a current GL context on the calling thread, and
 * all passes share global settings such as the MVP matrix and the target size.
 */
package app.gl;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.opengl.GLES30;

import java.nio.FloatBuffer;

import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.BrushRenderer;
import net.melteria.draw.paint.PaintView;
import net.melteria.draw.paint.model.LayerAction;

import app.render.DualTextureProgram;
import app.state.AppState;
import app.resource.ResourceManager;
import app.resource.ResourceSet;
import layer.Layer;

import render.shader.LayerBlendProgram;
import render.shader.LayerTransformProgram;
import render.shader.TextureMaskProgram;
import render.shader.TextureMixProgram;
import render.shader.ColorTintProgram;
import render.shader.TextureMaskFilter;
import render.shader.TextureBlendFilter;
import render.shader.MeshShaderProgram;
import render.shader.SkyShaderProgram;
import render.shader.ExtendedTextureProgram;
import render.shader.SingleTextureProgram;
import render.shader.SamplerBankProgram;
import render.shader.TexturedShaderProgram;
import render.shader.BaseShaderProgram;
import render.shader.SpriteProgram;
import render.shader.GlowProgram;
import render.shader.CurvesProgram;
import render.shader.MultiTextureFilter;

public class FilterRenderer {
    /**
     * Handed to useProgram on every shader program this class draws with; it is set once in the
     * constructor and never changed afterwards.
     */
    private int programId;
    /**
     * Lookup buffer for applyCurves, allocated with 1024 entries on first use and then reused, so
     * a later, shorter curve leaves the tail filled with values from earlier calls.
     */
    private int[] curveLut = null;

    public FilterRenderer(int programId) {
        this.programId = programId;
    }

    /**
     * Copies source into target by calling drawRect on target with source's surface, at factor 1.0
     * with the NORMAL blit type and every boolean off. It first sets the global target size in the
     * settings to source's width and height. A null rect means the whole source, for example 0,0
     * to 1024,768 for a 1024 by 768 renderer. Otherwise a new Rect with the same edges is passed,
     * so drawRect never receives the caller's instance.
     */
    private void blitTexture(BrushRenderer target, BrushRenderer source, Rect rect) {
        AppState.getSettings().setTargetSize(source.getWidth(), source.getHeight(), true);
        Rect r = rect == null ? new Rect(0, 0, source.getWidth(), source.getHeight())
                : new Rect(rect.left, rect.top, rect.right, rect.bottom);
        target.drawRect(source.getSurface(), r, 1.0F, false, PaintView.BlitType.NORMAL, false, false, false, null);
    }

    /**
     * Texture coordinates for a draw: the settings' full-surface set when rect is null, otherwise
     * a set the settings compute from rect together with the texture's width and height.
     */
    private FloatBuffer getTexCoordBuffer(Rect rect, int width, int height) {
        return rect == null ? AppState.getSettings().getFullTexCoords()
                : AppState.getSettings().getRectTexCoords(rect, width, height);
    }

    /**
     * Vertex positions that pair with getTexCoordBuffer: the full quad for a null rect, rect-based
     * positions otherwise. Every caller passes both helpers the same rect, so geometry and
     * sampling cover one region.
     */
    private FloatBuffer getPositionBuffer(Rect rect) {
        return rect == null ? AppState.getSettings().getFullPositions()
                : AppState.getSettings().getRectPositions(rect);
    }

    /**
     * Single-pass overlay filter, and the pattern most methods below repeat. It renders
     * sourceRenderer through the overlay program into targetRenderer, with flowA and the two
     * vectors as uniforms, then blits targetRenderer into outputRenderer over rect. maskLayer is
     * read only when useMask is true, and the three auxiliary renderers only when blendMode is
     * above 0, so callers may pass null for them otherwise.
     */
    public void applyOverlay(BrushRenderer sourceRenderer, BrushRenderer targetRenderer, float flowA, float vecAX,
                             float vecAY, float vecBX, float vecBY, boolean useMask, Layer maskLayer,
                             int blendMode, boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                             BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                             float blendParam, boolean blendFlagC) {
        // The viewport takes the source's size, so the quad maps onto the source's pixel grid; a
        // non-null rect then narrows the geometry within it.
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        // One framebuffer object from the settings is shared by every filter. Each call attaches
        // its own target texture as color attachment 0 and detaches it again before returning.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);
        // When the attachment is incomplete, the draw is skipped, but the detach, unbind and final
        // blit below still run, so outputRenderer receives targetRenderer's existing contents.
        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // Blending is off so the shader result replaces the target texels instead of mixing
            // with what was already there.
            GLES30.glDisable(GLES30.GL_BLEND);

            // The program object is fetched from the ResourceSet singleton on every call rather
            // than kept in a field.
            ExtendedTextureProgram program = ResourceSet.getInstance().getOverlayProgram();
            program.useProgram(programId);
            // The counts 18 and 12 line up with six vertices of three position and two texture
            // components, the six vertices glDrawArrays draws below.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setFloatParam(flowA)
                    .setVecA(vecAX, vecAY)
                    .setVecB(vecBX, vecBY)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            // Binding the mask only under useMask is what lets maskLayer be null when no mask is
            // requested.
            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            // Any blend mode above 0 needs all three auxiliary renderers, the three flags and the
            // blend parameter; with mode 0 none of them is touched.
            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            // Six vertices make the two triangles of one quad covering either the full surface or
            // rect.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            // release sits inside the completeness branch, so it is only called for a program that
            // was put in use just above.
            program.release();
        }

        // Detaching texture 0 leaves the shared framebuffer without a reference to targetRenderer,
        // and binding 0 restores the default framebuffer for the blit and for whatever draws next.
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Copies the filtered target into outputRenderer, over rect or the whole target when rect
        // is null.
        blitTexture(outputRenderer, targetRenderer, rect);
    }


    /**
     * Separable two-pass blur. A horizontal pass draws sourceRenderer into targetRenderer, then a
     * vertical pass draws targetRenderer back into sourceRenderer, so the result ends in
     * sourceRenderer and targetRenderer serves as scratch. Only the second pass carries finalPass,
     * the mask and the blend mode, so they take effect once. CheckResult is suppressed because the
     * boolean from Rect.intersect is ignored. With blitOutput, the result goes to outputRenderer
     * over the original rect, not the enlarged one.
     */
    @SuppressLint({"CheckResult"})
    public void applyGaussianBlur(Layer layer, BrushRenderer sourceRenderer, BrushRenderer targetRenderer, int step,
                                  int kernelSize, boolean finalPass, boolean useMask, Layer maskLayer, int blendMode,
                                  boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                  BrushRenderer auxRenderer3, Rect rect, boolean blitOutput,
                                  BrushRenderer outputRenderer, int spread, boolean blendFlagB, float blendParam,
                                  boolean blendFlagC, boolean modeFlag) {
        // rect1 stays the caller's rect for the final blit; both passes draw over expandedRect
        // instead.
        Rect rect1 = rect;
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // Gaussian weights with sigma 2, topped up evenly so the kernel sums to at least 1
            float[] weights = new float[kernelSize + 1];
            // The center weight is counted once and every other weight twice, because each offset
            // i stands for the two taps at -i and +i.
            float totalWeight = 0;
            for (int i = 0; i <= kernelSize; i++) {
                // The weight for offset i is the normal density with sigma 2, 1/(2*sqrt(2*pi)) *
                // e^(-i*i/8). For kernelSize 1, this gives 0.19947 at the center and 0.17603 at
                // offset 1, so totalWeight is 0.19947 + 2*0.17603 = 0.55153.
                weights[i] = (float)(1 / (2 * Math.sqrt(2 * Math.PI))
                        * Math.pow(Math.E, (-Math.pow(i, 2) / (2 * Math.pow(2, 2)))));
                totalWeight += (i == 0) ? weights[i] : weights[i] * 2;
            }
            // The shortfall is spread evenly over the mirrored taps, which makes the sum exactly
            // 1. Continuing kernelSize 1: add is 0.44847 / 3 = 0.14949, the weights become 0.34896
            // and 0.32552, and 0.34896 + 2*0.32552 = 1.0. With kernelSize 0, the single weight
            // becomes exactly 1.
            if (totalWeight < 1) {
                // (kernelSize + 1) * 2 - 1 equals 2*kernelSize + 1, the number of taps once
                // offsets are mirrored: three for kernelSize 1, five for kernelSize 2.
                float add = (1 - totalWeight) / ((kernelSize + 1) * 2 - 1);
                for (int i = 0; i <= kernelSize; i++) {
                    weights[i] += add;
                }
            }

            GLES30.glDisable(GLES30.GL_BLEND);
            TexturedShaderProgram program = ResourceSet.getInstance().getTexturedProgram();
            program.useProgram(programId);

            // The drawn region is rect grown by spread on every side and clipped to the source, so
            // the vertical pass finds horizontally blurred pixels around rect to sample. Example:
            // rect 0,0,20,20 with spread 5 on a 100 by 100 source grows to -5,-5,25,25 and is
            // clipped to 0,0,25,25. A null rect stays null and means the whole surface.
            Rect expandedRect = rect1;
            if (rect1 != null) {
                // Copied first so that set and intersect never modify the caller's Rect.
                expandedRect = new Rect(rect1);
                expandedRect.set(expandedRect.left - spread, expandedRect.top - spread,
                        expandedRect.right + spread, expandedRect.bottom + spread);
                // If the grown rect lies entirely outside the source, Android's intersect returns
                // false and leaves it unchanged, and that result is not checked.
                expandedRect.intersect(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
            }

            // First pass: source into the temporary target
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(expandedRect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(expandedRect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .setHorizontal(true)
                    .setBlurStep(step)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setKernelSize(kernelSize)
                    .setWeights(weights)
                    .setFinalPass(false)
                    .setMaskEnabled(false)
                    .setBlendMode(0)
                    .setModeFlag(modeFlag);

            // This draws the horizontal pass into targetRenderer. The chain above forces the mask
            // off and the blend mode to 0, so neither is applied twice.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);

            // Attaching sourceRenderer's texture makes the source the destination of the second
            // pass. Its contents were already read by the first pass, so overwriting them is what
            // leaves the blurred image in sourceRenderer.
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, sourceRenderer.getTextureId(), 0);

            // Second pass: temporary target back into the source
            if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
                // The vertical pass samples targetRenderer with the same weights, step and kernel
                // size, and this time passes finalPass, the mask and the blend mode.
                program.setMatrix(AppState.getSettings().getMvpMatrix())
                        .setPositionBuffer(getPositionBuffer(expandedRect), 18)
                        .setTexCoordBuffer(getTexCoordBuffer(expandedRect, sourceRenderer.getWidth(),
                                sourceRenderer.getHeight()), 12)
                        .setHorizontal(false)
                        .setBlurStep(step)
                        .bindTexture0(targetRenderer.getTextureId())
                        .setKernelSize(kernelSize)
                        .setWeights(weights)
                        .setFinalPass(finalPass)
                        .setMaskEnabled(useMask)
                        .setBlendMode(blendMode)
                        .setModeFlag(modeFlag);

                // The mask applies only to this vertical pass, so maskLayer is read only when
                // useMask is true.
                if (useMask) {
                    program.bindMaskTexture(maskLayer.getRenderId());
                }

                // In the second pass, as in the single-pass filters, a blend mode above 0 requires
                // all three auxiliary renderers to be non-null.
                if (blendMode > 0) {
                    program.setBlendFlagA(blendFlagA)
                            .bindBlendTexture1(auxRenderer.getTextureId())
                            .bindBlendTexture2(auxRenderer2.getTextureId())
                            .bindBlendTexture3(auxRenderer3.getTextureId())
                            .setBlendFlagB(blendFlagB)
                            .setBlendParam(blendParam)
                            .setBlendFlagC(blendFlagC);
                }

                // With a mask or a blend mode, the program also receives the layer's own render
                // texture. This is the only place layer is read, so it may be null when useMask is
                // false and blendMode is 0.
                if (useMask || blendMode > 0) {
                    program.bindLayerTexture(layer.getRenderId());
                }

                // If the second attachment is incomplete, this draw is skipped. sourceRenderer
                // then keeps its original contents and targetRenderer holds only the horizontal
                // pass.
                GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            }

            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Callers that chain blurs, such as applyBloom, pass false until the last iteration, so
        // only the finished image reaches outputRenderer.
        if (blitOutput) {
            blitTexture(outputRenderer, sourceRenderer, rect1);
        }
    }

    /**
     * Bloom in stages. A first pass runs sourceRenderer through the single-texture program into
     * targetRenderer, and spreadten+1 blur iterations swap roles between targetRenderer and
     * sourceRenderer. A drawRect call then pairs sourceRenderer with the layer's surface, and an
     * additive draw puts outputRenderer onto sourceRenderer. A final blit copies sourceRenderer
     * into outputRenderer. The blend mode reaches only the last blur iteration, and the mask only
     * the additive draw.
     */
    @SuppressLint({"CheckResult"})
    public void applyBloom(Layer layer, BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                           LayerAction.FilterAction.BloomParams.Builder builder, boolean flag, boolean useMask,
                           Layer maskLayer, int blendMode, boolean blendFlagA, BrushRenderer auxRenderer,
                           BrushRenderer auxRenderer2, BrushRenderer auxRenderer3, Rect rect,
                           BrushRenderer outputRenderer, boolean blendFlagB, float blendParam, boolean blendFlagC) {
        Rect rect1 = rect;
        // The spread is spreadten * 10, from computeSpreadRadius with one extra pass. spreadten 3
        // gives a 30-pixel margin, used by this pass and by every blur iteration.
        int spread = computeSpreadRadius(builder.getSpreadten(), 1);

        // This viewport uses the layer's size, while each blur call below sets it from the
        // renderer it receives as its source.
        GLES30.glViewport(0, 0, layer.getWidth(), layer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            SingleTextureProgram program = ResourceSet.getInstance().getSingleTextureProgram();
            program.useProgram(programId);

            // The same grow-and-clip as in applyGaussianBlur with the bloom's spread, so this pass
            // also fills the margin that the blurs will sample.
            Rect expandedRect = rect1;
            if (rect1 != null) {
                expandedRect = new Rect(rect1);
                expandedRect.set(expandedRect.left - spread, expandedRect.top - spread,
                        expandedRect.right + spread, expandedRect.bottom + spread);
                expandedRect.intersect(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
            }

            // The source goes through the single-texture program with the builder's lighten value,
            // flagA off and blend mode 0. The output lands in targetRenderer, which the blur loop
            // then reads.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(expandedRect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(expandedRect,
                            sourceRenderer.getWidth(), sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setLighten(builder.getLighten())
                    .setFlagA(false)
                    .setBlendMode(0);

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        // Runs spreadten+1 blurs with step 0, 1, up to spreadten and a kernel size of 1. Roles are
        // swapped: targetRenderer is each blur's source and sourceRenderer its scratch, so every
        // iteration leaves its result in targetRenderer for the next. Only the last iteration sets
        // finalPass, the blend mode and blitOutput, so it alone writes outputRenderer. For
        // spreadten 3 that is four calls and eight draws; a negative spreadten runs none.
        for (int i = 0; i <= builder.getSpreadten(); i++) {
            applyGaussianBlur(layer, targetRenderer, sourceRenderer, i, 1,
                    i == builder.getSpreadten(), false, null,
                    (i == builder.getSpreadten()) ? blendMode : 0,
                    blendFlagA, auxRenderer, auxRenderer2, auxRenderer3, rect1,
                    i == builder.getSpreadten(), outputRenderer,
                    spread, blendFlagB, blendParam, blendFlagC, true);
        }

        // The blur loop left horizontal intermediates in sourceRenderer. The global target size is
        // set to the source's dimensions, then drawRect is called on sourceRenderer with the
        // layer's surface, in the same form blitTexture uses.
        AppState.getSettings().setTargetSize(sourceRenderer.getWidth(), sourceRenderer.getHeight(), true);
        GlRenderTarget surface = layer.getNativeLayer().getSurface();

        // Here rect itself is passed, not a copy; a null rect falls back to targetRenderer's full
        // width and height.
        Rect rect2 = rect == null ? new Rect(0, 0, targetRenderer.getWidth(), targetRenderer.getHeight()) : rect;
        PaintView.BlitType type = PaintView.BlitType.NORMAL;
        sourceRenderer.drawRect(surface, rect2, 1.0F, false, type, false, false, false, null);

        // The additive stage reuses the shared framebuffer, with sourceRenderer's texture attached
        // as the destination.
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, sourceRenderer.getTextureId(), 0);

        // This program comes from the ResourceManager singleton rather than from ResourceSet like
        // every other pass in this class.
        DualTextureProgram dualProgram = ResourceManager.getInstance().getShapes();
        dualProgram.useProgram(programId);
        // Additive blend of the output onto the source
        GLES30.glEnable(GLES30.GL_BLEND);
        // With factors ONE and ONE, each incoming texel is added to the destination at full
        // weight: a destination value of 0.4 receiving 0.3 ends at 0.7.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE);
        // The viewport is set to the layer size again, because each blur call set it from the
        // renderer it received as its source.
        GLES30.glViewport(0, 0, layer.getWidth(), layer.getHeight());

        // Draws outputRenderer, which the last blur iteration blitted into, over sourceRenderer at
        // factor 1.0 with the NORMAL blit type's ordinal. The geometry uses the original rect, not
        // the enlarged one.
        dualProgram.setMatrix(AppState.getSettings().getMvpMatrix())
                .setTexture0(outputRenderer.getTextureId())
                .setFloat(1.0F)
                .setBlitType(type.ordinal())
                .setPositionBuffer(getPositionBuffer(rect), 18)
                .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                        sourceRenderer.getHeight()), 12)
                .setBoolA(false)
                .setBoolB(false)
                .setMaskEnabled(useMask)
                .setBoolC(false)
                .setBoolD(false);

        // The bloom's mask is applied to this additive draw only; every blur pass above ran with
        // the mask off.
        if (useMask) {
            dualProgram.bindMaskTexture(maskLayer.getRenderId());
        }

        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
        dualProgram.release();

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Blending is switched off again, matching the state every other filter here draws with.
        GLES30.glDisable(GLES30.GL_BLEND);
        Defaults.init();

        // The combined image in sourceRenderer is copied into outputRenderer, replacing the blur
        // result that the additive draw read from it.
        blitTexture(outputRenderer, sourceRenderer, rect);
    }


    /**
     * Single pass in the same form as applyOverlay, with no filter values beyond the source
     * texture, mask and blend settings.
     */
    public void applyGlow(BrushRenderer sourceRenderer, BrushRenderer targetRenderer, boolean useMask,
                          Layer maskLayer, int blendMode, boolean blendFlagA, BrushRenderer auxRenderer,
                          BrushRenderer auxRenderer2, BrushRenderer auxRenderer3, Rect rect,
                          BrushRenderer outputRenderer, boolean blendFlagB, float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            // The glow program gets only the shared geometry, the source texture and the mask and
            // blend settings.
            GlowProgram program = ResourceSet.getInstance().getGlowProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }



    /**
     * Passes brightness, saturation, hue and contrast from the builder to the program unchanged,
     * then runs the shared single-pass sequence and blits targetRenderer to outputRenderer.
     */
    public void applyColorElements(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                   LayerAction.FilterAction.ColorElementsParams.Builder builder, boolean useMask, Layer maskLayer,
                                   int blendMode, boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                   BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                                   float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            // All four colour values come straight from the builder; no range checks or
            // conversions happen here.
            SkyShaderProgram program = ResourceSet.getInstance().getSkyProgram();

            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setBrightness(builder.getBrightness())
                    .setSaturation(builder.getSaturation())
                    .setHue(builder.getHue())
                    .setContrast(builder.getContrast())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Sends three RGB triples, for midtones, highlights and shadows, plus the preserve-luminosity
     * setting, each straight from the builder.
     */
    public void applyColorBalance(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                  LayerAction.FilterAction.ColorBalanceParams.Builder builder, boolean useMask, Layer maskLayer,
                                  int blendMode, boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                  BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                                  float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            // Each triple is passed as three separate floats in R, G, B order; nothing is scaled
            // or clamped here.
            MeshShaderProgram program = ResourceSet.getInstance().getMeshProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setMidtones(builder.getMidtonesR(), builder.getMidtonesG(), builder.getMidtonesB())
                    .setHighlights(builder.getHighlightsR(), builder.getHighlightsG(), builder.getHighlightsB())
                    .setShadows(builder.getShadowR(), builder.getShadowG(), builder.getShadowB())
                    .setPreserveLuminosity(builder.getPreserveLuminosity())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Curves filter driven by the shared curveLut buffer. Unlike most filters, the source texture
     * is bound after the uniforms and the lookup table, just before the draw.
     */
    public void applyCurves(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                            LayerAction.FilterAction.CurvesParams.Builder builder, boolean useMask, Layer maskLayer,
                            int blendMode, boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                            BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                            float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            CurvesProgram program = ResourceSet.getInstance().getCurvesProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            // Allocated once and kept in the field. 1024 is the fixed capacity, so a curve with
            // more than 1024 values throws ArrayIndexOutOfBoundsException in the loop below.
            if (curveLut == null) {
                curveLut = new int[1024];
            }

            // Each value is cast to int, dropping the fraction toward zero: 127.9 becomes 127 and
            // -0.5 becomes 0. Slots from getRgbCount upward are not cleared, so a 256-entry curve
            // after a 1024-entry one keeps entries 256 to 1023 from the earlier call.
            for (int i = 0; i < builder.getRgbCount(); i++) {
                curveLut[i] = (int) builder.getRgb(i);
            }

            program.setLut(curveLut);
            program.bindTexture0(sourceRenderer.getTextureId());

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }


    /**
     * Passes a nine-value kernel built from the builder's strength, plus reciprocal texel sizes,
     * to the sprite program, then runs the shared single-pass sequence.
     */
    public void applyEdgeDetect(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                LayerAction.FilterAction.SimpleParams.Builder builder,
                                float texelWidth, float texelHeight, boolean useMask, Layer maskLayer,
                                int blendMode, boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                                float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        // The strength is read once and reused for every kernel entry.
        float strength = builder.getStrength();
        // With strength s, the rows are (-2s, -s, 0), (-s, 1, s) and (0, s, 2s), so the s terms
        // cancel and the weights sum to 1 for any s. For s 0.5, the kernel is -1, -0.5, 0 / -0.5,
        // 1, 0.5 / 0, 0.5, 1, negative toward the top-left and positive toward the bottom-right.
        float[] sharpenKernel = new float[]{
                -2 * strength, -strength, 0,
                -strength, 1, strength,
                0, strength, 2 * strength
        };

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            SpriteProgram program = ResourceSet.getInstance().getSpriteProgram();
            program.useProgram(programId);

            // setTexelSize receives reciprocals: texelWidth 1024 becomes 0.0009765625. A zero
            // argument yields float infinity rather than an exception.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setKernel(sharpenKernel)
                    .setTexelSize(1 / texelWidth, 1 / texelHeight)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Single pass that adds only the builder's strength to the shared geometry, source texture and
     * mask and blend settings.
     */
    public void applyGrain(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                           LayerAction.FilterAction.GrainParams.Builder builder,
                           boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                           BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                           Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                           boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            SamplerBankProgram program = ResourceSet.getInstance().getSamplerBankProgram();

            program.useProgram(programId);
            // bindMaskTexture is called inside the chain whatever useMask is, so maskLayer must be
            // non-null here even when no mask is requested.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setStrength(builder.getStrength())
                    .setMaskEnabled(useMask)
                    .bindMaskTexture(maskLayer.getRenderId())
                    .setBlendMode(blendMode);

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Sends a 1024-float lookup and the builder's strength. As in applyCurves, the source texture
     * is bound last, after the uniforms.
     */
    public void applyGradientMap(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                 LayerAction.FilterAction.GradientParams.Builder builder,
                                 boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                                 BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                                 Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                                 boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            BaseShaderProgram program = ResourceSet.getInstance().getBaseProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            // A fresh zero-filled array is made on each call, unlike curveLut, so entries from
            // getLookupCount upward are 0 and a shorter gradient never inherits old values. More
            // than 1024 entries throws ArrayIndexOutOfBoundsException.
            float[] lookup = new float[1024];
            for (int i = 0; i < builder.getLookupCount(); i++) {
                lookup[i] = builder.getLookup(i);
            }

            program.setLookup(lookup);
            program.setStrength(builder.getStrength());
            program.bindTexture0(sourceRenderer.getTextureId());

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Configured in pixels: the program receives the source's width and height with the builder's
     * line flag, edge width, grid distance and grid color.
     */
    public void applyGrid(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                          LayerAction.FilterAction.GridParams.Builder builder,
                          boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                          BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                          Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                          boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            MultiTextureFilter program = ResourceSet.getInstance().getGridProgram();
            program.useProgram(programId);

            // No texture-coordinate buffer is set for this program; instead it gets the source
            // renderer's size through setSize.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setSize(sourceRenderer.getWidth(), sourceRenderer.getHeight())
                    .setGetLine(builder.getGetLine())
                    .setEdgeWidth(builder.getEdgeW())
                    .setGridDistance(builder.getGridDist())
                    .setColorGrid(builder.getColorGrid())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }


    /**
     * strengthValue goes to setRatio together with the source's width and height, so the program
     * receives the ratio and the pixel size of the image it shades.
     */
    public void applyVignette(BrushRenderer sourceRenderer, BrushRenderer targetRenderer, float strengthValue,
                              boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                              BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                              Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                              float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);

            TextureMaskFilter program = ResourceSet.getInstance().getVignetteProgram();
            program.useProgram(programId);

            // bindMaskTexture is called in the chain regardless of useMask, so maskLayer must be
            // non-null for this filter too.
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setRatio(strengthValue)
                    .setWidth(sourceRenderer.getWidth())
                    .setHeight(sourceRenderer.getHeight())
                    .setMaskEnabled(useMask)
                    .bindMaskTexture(maskLayer.getRenderId())
                    .setBlendMode(blendMode);

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Passes noise type, single-color setting, blend color, scale and strength from the builder
     * unchanged, then runs the shared single-pass sequence.
     */
    public void applyNoise(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                           LayerAction.FilterAction.NoiseBlurParams.Builder builder,
                           boolean useMask, Layer maskLayer, int blendMode,
                           boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                           BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer, boolean blendFlagB,
                           float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            CanvasTransform settings = AppState.getSettings();
            settings.getViewWidth();
            settings.getViewHeight();

            GLES30.glDisable(GLES30.GL_BLEND);
            LayerBlendProgram program = ResourceSet.getInstance().getNoiseProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setNoiseType(builder.getNoiseType())
                    .setSingleColor(builder.getSingleColor())
                    .setBlendColor(builder.getBlendColor())
                    .setScale(builder.getScale())
                    .setStrength(builder.getStrength())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }


    /**
     * Angle and distance come from the builder. The size handed to the program is the settings'
     * view width and height, not the source renderer's size.
     */
    public void applyMotionBlur(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                LayerAction.FilterAction.MotionBlurParams.Builder builder,
                                boolean useMask, Layer maskLayer, int blendMode,
                                boolean blendFlagA, BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer,
                                boolean blendFlagB, float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // The view dimensions are read from the settings inside the completeness branch and
            // passed to setViewSize below.
            CanvasTransform settings = AppState.getSettings();
            float viewWidth = settings.getViewWidth();
            float viewHeight = settings.getViewHeight();

            GLES30.glDisable(GLES30.GL_BLEND);
            LayerTransformProgram program = ResourceSet.getInstance().getMotionBlurProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setAngle(builder.getAngle())
                    .setDistance(builder.getDist())
                    .setViewSize(viewWidth, viewHeight)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Same program inputs as applyEdgeDetect minus the kernel: the builder's strength and the
     * reciprocal texel sizes, where texelWidth 2048 becomes 0.00048828125.
     */
    public void applyDirectionalBlur(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                     LayerAction.FilterAction.SimpleParams.Builder builder,
                                     float texelWidth, float texelHeight, boolean useMask, Layer maskLayer,
                                     int blendMode, boolean blendFlagA, BrushRenderer auxRenderer,
                                     BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                                     Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                                     boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            TextureBlendFilter program = ResourceSet.getInstance().getDirectionalBlurProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setStrength(builder.getStrength())
                    .setTexelSize(1 / texelWidth, 1 / texelHeight)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Center, radius and strength go to the program in one setBlurParams call, with the settings'
     * view size as in applyMotionBlur.
     */
    public void applyPerspectiveBlur(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                                     LayerAction.FilterAction.PerspBlurParams.Builder builder,
                                     boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                                     BrushRenderer auxRenderer, BrushRenderer auxRenderer2,
                                     BrushRenderer auxRenderer3, Rect rect, BrushRenderer outputRenderer,
                                     boolean blendFlagB, float blendParam, boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            // As in applyMotionBlur, the view size rather than the source renderer's size is what
            // the program receives.
            CanvasTransform settings = AppState.getSettings();
            float viewWidth = settings.getViewWidth();
            float viewHeight = settings.getViewHeight();

            GLES30.glDisable(GLES30.GL_BLEND);
            ColorTintProgram program = ResourceSet.getInstance().getPerspBlurProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setBlurParams(builder.getCenterx(), builder.getCentery(),
                            builder.getRadius(), builder.getStrength())
                    .setViewSize(viewWidth, viewHeight)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Only the source texture, the mask and the blend settings are configured here, so the result
     * depends only on those inputs and the program itself.
     */
    public void applyMask(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                          boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                          BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                          Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                          boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            TextureMaskProgram program = ResourceSet.getInstance().getMaskProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * opacity is handed to the mix program exactly as given; this method neither clamps nor checks
     * it.
     */
    public void applyOpacity(BrushRenderer sourceRenderer, BrushRenderer targetRenderer,
                             float opacity, boolean useMask, Layer maskLayer, int blendMode, boolean blendFlagA,
                             BrushRenderer auxRenderer, BrushRenderer auxRenderer2, BrushRenderer auxRenderer3,
                             Rect rect, BrushRenderer outputRenderer, boolean blendFlagB, float blendParam,
                             boolean blendFlagC) {
        GLES30.glViewport(0, 0, sourceRenderer.getWidth(), sourceRenderer.getHeight());
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, AppState.getSettings().getFramebufferId());
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, targetRenderer.getTextureId(), 0);

        if (GLES30.glCheckFramebufferStatus(GLES30.GL_FRAMEBUFFER) == GLES30.GL_FRAMEBUFFER_COMPLETE) {
            GLES30.glDisable(GLES30.GL_BLEND);
            TextureMixProgram program = ResourceSet.getInstance().getOpacityProgram();
            program.useProgram(programId);
            program.setMatrix(AppState.getSettings().getMvpMatrix())
                    .setPositionBuffer(getPositionBuffer(rect), 18)
                    .setTexCoordBuffer(getTexCoordBuffer(rect, sourceRenderer.getWidth(),
                            sourceRenderer.getHeight()), 12)
                    .bindTexture0(sourceRenderer.getTextureId())
                    .setOpacity(opacity)
                    .setMaskEnabled(useMask)
                    .setBlendMode(blendMode);

            if (useMask) {
                program.bindMaskTexture(maskLayer.getRenderId());
            }

            if (blendMode > 0) {
                program.setBlendFlagA(blendFlagA)
                        .bindBlendTexture1(auxRenderer.getTextureId())
                        .bindBlendTexture2(auxRenderer2.getTextureId())
                        .bindBlendTexture3(auxRenderer3.getTextureId())
                        .setBlendFlagB(blendFlagB)
                        .setBlendParam(blendParam)
                        .setBlendFlagC(blendFlagC);
            }

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 6);
            program.release();
        }

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, 0, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        blitTexture(outputRenderer, targetRenderer, rect);
    }

    /**
     * Spread in pixels: bloomRadius * 5 * (extraPasses + 1). applyBloom passes extraPasses 1, so
     * radius 3 gives 3 * 5 * 2 = 30 and radius 0 gives 0. A product beyond Integer.MAX_VALUE wraps
     * around silently.
     */
    public static int computeSpreadRadius(int bloomRadius, int extraPasses) {
        return bloomRadius * 5 * (extraPasses + 1);
    }
}
