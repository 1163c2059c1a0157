/*
 * Keeps the matrices and vertex and texture-coordinate buffers used to draw a content canvas into
 * a view with OpenGL ES 3.0. initialize stores the view and content sizes, allocates the buffers
 * and builds a y-down orthographic projection, then fitToView sets baseMatrix and clears
 * contentMatrix and modelMatrix. pan, zoom, rotate and transformAround post-multiply gesture steps
 * into contentMatrix, and modelMatrix gathers only the rotations so that screen deltas can be
 * turned back into content axes. computeMvpMatrix combines projection, base and content, and the
 * mapPoint family inverts base times content to move touch points between spaces. Many methods
 * reuse mvpMatrix, inverseMatrix, mappedPoint and the scratch buffers, so each returned array or
 * buffer is overwritten by the next call that shares it.
 */
package app.gl;

import android.graphics.Rect;
import android.opengl.GLES30;
import android.opengl.GLException;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import net.melteria.draw.paint.HSJPath;
import net.melteria.draw.paint.model.DrawModel;

/**
 * 画布变换类
 * 管理画布的平移、缩放、旋转和翻转等变换
 */
public class CanvasTransform {
    // 基础变换矩阵
    private float[] baseMatrix = new float[16];
    // 内容变换矩阵
    private float[] contentMatrix = new float[16];
    // 模型矩阵
    private float[] modelMatrix = new float[16];
    // 投影矩阵
    private float[] projectionMatrix = new float[16];
    // MVP矩阵
    private float[] mvpMatrix = new float[16];
    // 适应屏幕的变换矩阵
    private float[] fitMatrix = new float[16];
    // 重置变换矩阵
    private float[] resetMatrix = new float[16];
    // 显示变换矩阵
    private float[] displayMatrix = new float[16];
    // 备用矩阵
    private float[] spareMatrix = new float[16];
    // UI变换矩阵
    private float[] uiMatrix = new float[16];
    // 缓存矩阵
    private float[] cachedMatrix = new float[16];
    // 反矩阵
    private float[] inverseMatrix = new float[16];
    // 路径对象
    private HSJPath path = new HSJPath();
    // 默认纹理坐标
    float[] defaultTexCoords = {0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    // 翻转纹理坐标
    private float[] flipTexCoords = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
    // 镜像纹理坐标
    private float[] mirroredTexCoords = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    // 保存的基础变换矩阵
    private float[] savedBaseMatrix = new float[16];
    // 保存的内容变换矩阵
    private float[] savedContentMatrix = new float[16];
    // 保存的模型矩阵
    private float[] savedModelMatrix = new float[16];
    // 内容尺寸
    public float contentWidth;
    /**
     * Public and read directly. They are divisors in the view/content ratios used by the mapping
     * methods and getScaledProjection, so a zero, as left by reset, gives float infinity or NaN
     * there.
     */
    public float contentHeight;
    // 视图尺寸
    private float viewWidth;
    /**
     * Set only by initialize. fitToView, updateFit and the mapping methods divide by them, so
     * initialize must run before any of those.
     */
    private float viewHeight;
    // 基础缩放
    private float baseScale;
    // X轴缩放
    private float scaleX;
    // Y轴缩放
    private float scaleY;
    // 适应屏幕比例
    private float fitScale;
    // Y轴偏移
    private float offsetY = 0.0f;
    // 旋转角度
    private float rotation;
    // 当前缩放
    private float scale;
    // 适应屏幕X轴比例
    private float fitScaleX;
    // 适应屏幕Y轴比例
    private float fitScaleY;
    // 保存的基础缩放
    private float savedBaseScale;
    // 保存的X轴缩放
    private float savedScaleX;
    // 保存的Y轴缩放
    private float savedScaleY;
    // 保存的当前缩放
    private float savedScale;
    // 保存的旋转角度
    private float savedRotation;
    // 总缩放
    private float totalScale;
    // 帧缓冲区ID
    private IntBuffer framebufferId;
    // X轴偏移
    private float offsetX;
    // 目标区域宽度
    private float targetWidth;
    // 目标区域高度
    private float targetHeight;
    // 是否限制在目标区域内
    private boolean clampToTarget;
    // 临时映射点
    private float[] mappedPoint = new float[2];
    // 输入向量
    private float[] inputVector = new float[4];
    // 输出向量
    private float[] outputVector = new float[4];
    // 视图顶点
    private FloatBuffer viewVertices;
    // 内容尺寸的顶点
    private FloatBuffer screenVertices;
    // 缩放后的顶点
    private FloatBuffer scaledVertices;
    // 角落坐标
    private float[] cornerCoords;
    // 纹理坐标
    private FloatBuffer texCoords;
    // 掩码纹理坐标
    private FloatBuffer maskTexCoords;
    // UI顶点
    private FloatBuffer frameVertices;
    // 翻转纹理坐标
    private FloatBuffer flippedTexCoords;
    // 反向纹理坐标
    private FloatBuffer reverseTexCoords;
    // 像素缓冲区
    private int[] pixelBuffer;
    // 临时顶点
    private FloatBuffer tempVertices;
    // 屏幕矩阵
    private float[] screenMatrix = new float[16];

    // 第一个顶点缓冲区
    private FloatBuffer primaryBuffer;
    // 第二个顶点缓冲区
    private FloatBuffer secondaryBuffer;

    // 顶点缓冲区
    private float[] vertexScratch;
    // 纹理坐标缓冲区
    private FloatBuffer texScratchBuffer;
    // 纹理坐标缓冲区
    private float[] texScratch;

    /**
     * 构造函数
     */
    public CanvasTransform() {
        // 72 bytes hold 18 floats, which is six xyz vertices for two triangles. 48 bytes hold 12
        // floats, six uv pairs. primaryBuffer is written by both buildQuadVertices and
        // getRectVertices with index 0, so one call overwrites the other's result.
        this.primaryBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.secondaryBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.vertexScratch = new float[18];
        this.texScratchBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texScratch = new float[12];
    }

    /**
     * 设置纹理过滤
     * @param textureId 纹理ID
     * @param filter 过滤类型
     */
    public static void setTextureFilter(int textureId, int filter) {
        // Works on texture unit 0, applies one filter to both minification and magnification, then
        // unbinds. GL_TEXTURE0 is left as the active unit, and a GL context must be current.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, filter);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * 应用纹理过滤
     * @param textureId 纹理ID
     * @param filter 过滤类型
     */
    public static void applyTextureFilter(int textureId, int filter) {
        // Runs the same GL calls in the same order as setTextureFilter.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, filter);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, filter);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * 转换像素格式（交换红蓝通道）
     * @param pixels 像素数组
     * @param width 宽度
     * @param height 高度
     * @param flip 是否翻转
     * @return 转换后的像素数组
     */
    public static int[] convertPixels(int[] pixels, int width, int height, boolean flip) {
        // A null input returns null before anything is allocated.
        if (pixels == null) {
            return null;
        } else {
            try {
                // The output holds exactly width*height pixels. The input must hold at least that
                // many, because the catch below covers only GLException and an index error would
                // propagate.
                int[] result = new int[width * height];

                for (int y = 0; y < height; ++y) {
                    int rowOffset = y * width;
                    int targetOffset;
                    if (flip) {
                        // With flip set, row y is written to row height-1-y. For height 4, source
                        // row 0 lands in row 3 and row 3 lands in row 0.
                        targetOffset = (height - y - 1) * width;
                    } else {
                        targetOffset = rowOffset;
                    }

                    for (int x = 0; x < width; ++x) {
                        int pixel = pixels[rowOffset + x];
                        // The first mask keeps bits 24–31 and 8–15. The low byte moves up to bits
                        // 16–23 and bits 16–23 move down to the low byte, so 0xAARRGGBB becomes
                        // 0xAABBGGRR. Masking with 255 discards the sign bits that >> copies in.
                        result[targetOffset + x] = pixel & -16711936 | (pixel << 16 & 16711680) | (pixel >> 16 & 255);
                    }
                }

                return result;
            } catch (GLException e) {
                return null;
            }
        }
    }

    /**
     * 设置混合模式
     * @param mode 混合模式
     */
    public static void setBlendMode(DrawModel.LayerInfo.BlendMode mode) {
        // Uses the non-alpha factors, which is the same as calling setBlendModeAlpha with false.
        setBlendModeAlpha(mode, false);
    }

    /**
     * 设置混合模式（支持Alpha通道）
     * @param mode 混合模式
     * @param useAlpha 是否使用Alpha通道
     */
    public static void setBlendModeAlpha(DrawModel.LayerInfo.BlendMode mode, boolean useAlpha) {
        // A null mode throws NullPointerException at the switch. In the branches that read
        // useAlpha, true replaces the GL_ONE source factor with GL_DST_ALPHA, which scales the
        // source by the destination's existing alpha. MULTIPLY ignores useAlpha.
        switch (mode) {
            case MULTIPLY:
                GLES30.glBlendFunc(GLES30.GL_DST_COLOR, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case SCREEN:
                if (useAlpha) {
                    GLES30.glBlendFunc(GLES30.GL_DST_ALPHA, GLES30.GL_ONE_MINUS_SRC_COLOR);
                } else {
                    GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_COLOR);
                }
                break;
            case LINEAR_DODGE:
                if (useAlpha) {
                    // The separate form keeps colour purely additive while alpha is still
                    // composited source-over.
                    GLES30.glBlendFuncSeparate(GLES30.GL_DST_ALPHA, GLES30.GL_ONE, GLES30.GL_DST_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                }
                break;
            default:
                // Every mode not named above, including the normal one, gets the ONE /
                // ONE_MINUS_SRC_ALPHA source-over that is used with premultiplied colour.
                if (useAlpha) {
                    GLES30.glBlendFunc(GLES30.GL_DST_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                } else {
                    GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
                }
                break;
        }
    }

    /**
     * 获取当前缩放比例
     * @return 缩放比例
     */
    public float getScale() {
        return scale;
    }

    /**
     * 复制反向映射点
     * @param x X坐标
     * @param y Y坐标
     * @return 映射点
     */
    public float[] copyMapPointInverse(float x, float y) {
        // Clones because mapPointInverse returns the shared mappedPoint array, which the next
        // mapping call would overwrite.
        return mapPointInverse(x, y).clone();
    }

    /**
     * 重置变换
     */
    public void reset() {
        // Only drops the framebuffer reference, the content size and the pixel buffer, so the next
        // getFramebufferId generates a new id. Matrices, view size and vertex buffers keep their
        // values.
        this.framebufferId = null;
        this.contentHeight = 0.0f;
        this.contentWidth = 0.0f;
        this.pixelBuffer = null;
    }

    /**
     * 获取缩放后的投影矩阵
     * @return 缩放后的投影矩阵
     */
    public float[] getScaledProjection() {
        // Copies all 16 entries; fitMatrix.length is also 16. Scaling by view/content makes
        // vertices given in content units span the view, so with view 1080 and content 2160, x is
        // halved. This writes into mvpMatrix and so replaces the result of computeMvpMatrix.
        System.arraycopy(this.projectionMatrix, 0, this.mvpMatrix, 0, this.fitMatrix.length);
        Matrix.scaleM(this.mvpMatrix, 0, this.viewWidth / this.contentWidth, this.viewHeight / this.contentHeight, 1.0f);
        return this.mvpMatrix;
    }

    /**
     * 获取视图高度
     * @return 视图高度
     */
    public float getViewHeight() {
        return viewHeight;
    }

    /**
     * 获取旋转角度
     * @return 旋转角度
     */
    public float getRotation() {
        return rotation;
    }

    /**
     * 获取视图宽度
     * @return 视图宽度
     */
    public float getViewWidth() {
        return viewWidth;
    }

    /**
     * 构建规范化坐标四边形
     * @param coords 坐标数组
     * @param width 宽度
     * @param height 高度
     * @return 坐标缓冲区
     */
    public FloatBuffer buildNormalizedQuad(float[] coords, float width, float height) {
        // coords holds four corners as x,y pairs at indices 0–7. Dividing by the size gives 0–1,
        // and 1 - y/height turns a top-down y into a bottom-up v, so y 0 with height 100 gives v
        // 1.0. Corners are emitted as 0,1,2 then 2,1,3, the same triangle order as
        // buildQuadVertices.
        this.texScratchBuffer.position(0);
        this.texScratch[0] = coords[0] / width;
        this.texScratch[1] = 1.0f - (coords[1] / height);
        this.texScratch[2] = coords[2] / width;
        this.texScratch[3] = 1.0f - (coords[3] / height);
        this.texScratch[4] = coords[4] / width;
        this.texScratch[5] = 1.0f - (coords[5] / height);
        this.texScratch[6] = coords[4] / width;
        this.texScratch[7] = 1.0f - (coords[5] / height);
        this.texScratch[8] = coords[2] / width;
        this.texScratch[9] = 1.0f - (coords[3] / height);
        this.texScratch[10] = coords[6] / width;
        this.texScratch[11] = 1.0f - (coords[7] / height);
        this.texScratchBuffer.put(this.texScratch);
        return this.texScratchBuffer;
    }

    /**
     * 构建矩形四边形
     * @param rect 矩形
     * @param width 宽度
     * @param height 高度
     * @return 矩形缓冲区
     */
    public FloatBuffer buildRectQuad(Rect rect, float width, float height) {
        // Emits (left,top), (left,bottom), (right,top), (right,top), (left,bottom),
        // (right,bottom), the same vertex order as getRectVertices, so the two can be paired. For
        // example, left 50 with width 200 gives u 0.25.
        this.texScratchBuffer.position(0);
        this.texScratch[0] = (float) rect.left / width;
        this.texScratch[1] = 1.0f - ((float) rect.top / height);
        this.texScratch[2] = (float) rect.left / width;
        this.texScratch[3] = 1.0f - ((float) rect.bottom / height);
        this.texScratch[4] = (float) rect.right / width;
        this.texScratch[5] = 1.0f - ((float) rect.top / height);
        this.texScratch[6] = (float) rect.right / width;
        this.texScratch[7] = 1.0f - ((float) rect.top / height);
        this.texScratch[8] = (float) rect.left / width;
        this.texScratch[9] = 1.0f - ((float) rect.bottom / height);
        this.texScratch[10] = (float) rect.right / width;
        this.texScratch[11] = 1.0f - ((float) rect.bottom / height);
        this.texScratchBuffer.put(this.texScratch);
        return this.texScratchBuffer;
    }

    /**
     * 获取掩码纹理坐标
     * @return 掩码纹理坐标
     */
    public FloatBuffer getMaskTexCoords() {
        return maskTexCoords;
    }

    /**
     * 获取纹理坐标
     * @return 纹理坐标
     */
    public FloatBuffer getTexCoords() {
        return texCoords;
    }

    /**
     * 获取视图顶点
     * @return 视图顶点
     */
    public FloatBuffer getViewVertices() {
        return viewVertices;
    }

    /**
     * 获取缩放后的顶点
     * @return 缩放后的顶点
     */
    public FloatBuffer getScaledVertices() {
        return scaledVertices;
    }

    /**
     * 获取路径对象
     * @return 路径对象
     */
    public HSJPath getPath() {
        return path;
    }

    /**
     * 获取X轴适应屏幕比例
     * @return X轴适应屏幕比例
     */
    public float getFitScaleX() {
        return fitScaleX;
    }

    /**
     * 获取角落坐标
     * @return 角落坐标
     */
    public float[] getCornerCoords() {
        return cornerCoords;
    }

    /**
     * 复制内容矩阵的仿射分量
     * @param matrix 目标矩阵
     */
    public void copyContentAffine(float[] matrix) {
        // Reads the column-major GL matrix, where 4 and 1 are the x-from-y and y-from-x terms and
        // 12 and 13 are the translation. It writes them into row-major 3x3 slots 0–5 in
        // android.graphics.Matrix order, and leaves slots 6–8 untouched.
        matrix[0] = this.contentMatrix[0];
        matrix[4] = this.contentMatrix[5];
        matrix[2] = this.contentMatrix[12];
        matrix[5] = this.contentMatrix[13];
        matrix[1] = this.contentMatrix[4];
        matrix[3] = this.contentMatrix[1];
    }

    /**
     * 计算MVP矩阵
     * @return MVP矩阵
     */
    public float[] computeMvpMatrix() {
        // With column vectors, content is applied first, then base, then projection. Reversing the
        // multiply order would scale the gesture translations by the fit transform.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.baseMatrix, 0, this.contentMatrix, 0);
        Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.mvpMatrix, 0);
        return this.mvpMatrix;
    }

    /**
     * 获取临时顶点
     * @return 临时顶点
     */
    public FloatBuffer getTempVertices() {
        return tempVertices;
    }

    /**
     * 构建屏幕矩阵
     * @param width 宽度
     * @param height 高度
     * @return 屏幕矩阵
     */
    public float[] buildScreenMatrix(int width, int height) {
        // Builds the same y-down projection as initialize, but for any size. Ortho maps 0..height
        // upward; translating by height and flipping y sends y=0 to the top edge and y=height to
        // the bottom.
        Matrix.setIdentityM(this.screenMatrix, 0);
        Matrix.orthoM(this.screenMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.translateM(this.screenMatrix, 0, 0.0f, height, 0.0f);
        Matrix.scaleM(this.screenMatrix, 0, 1.0f, -1.0f, 1.0f);
        return this.screenMatrix;
    }

    /**
     * 获取投影矩阵
     * @return 投影矩阵
     */
    public float[] getProjectionMatrix() {
        return projectionMatrix;
    }

    /**
     * 映射点反向
     * @param points 点数组
     */
    public void mapPointsInverse(float[] points) {
        // The result is inverse(base*content) times S, so each point is first scaled by
        // view/content and then taken back through the gesture and fit transforms. With view 1000
        // and content 2000, x 100 becomes 50 before the inverse. Pairs are read two at a time; an
        // odd length fails on the last points[i + 1].
        Matrix.multiplyMM(this.mvpMatrix, 0, this.baseMatrix, 0, this.contentMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.mvpMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.viewWidth / this.contentWidth, this.viewHeight / this.contentHeight, 1.0f);

        for (int i = 0; i < points.length; i += 2) {
            this.inputVector[0] = points[i];
            this.inputVector[1] = points[i + 1];
            this.inputVector[2] = 0.0f;
            this.inputVector[3] = 1.0f;
            Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
            points[i] = this.outputVector[0];
            points[i + 1] = this.outputVector[1];
        }
    }

    /**
     * 获取总缩放比例
     * @return 总缩放比例
     */
    public float getTotalScale() {
        return totalScale;
    }

    /**
     * 映射单个点
     * @param x X坐标
     * @param y Y坐标
     * @return 映射点
     */
    public float[] mapPoint(float x, float y) {
        // Does the same math as mapPointsInverse for one point. mvpMatrix is overwritten, and the
        // returned array is the shared mappedPoint.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.baseMatrix, 0, this.contentMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.mvpMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.viewWidth / this.contentWidth, this.viewHeight / this.contentHeight, 1.0f);
        this.inputVector[0] = x;
        this.inputVector[1] = y;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        this.mappedPoint[0] = this.outputVector[0];
        this.mappedPoint[1] = this.outputVector[1];
        return this.mappedPoint;
    }

    /**
     * 获取翻转纹理坐标
     * @return 翻转纹理坐标
     */
    public FloatBuffer getFlippedTexCoords() {
        return flippedTexCoords;
    }

    /**
     * 获取帧缓冲区ID
     * @return 帧缓冲区ID
     */
    public int getFramebufferId() {
        // The id is generated on the first call only, so a GL context must be current then. A heap
        // IntBuffer is used so that array() can read back the id GL wrote at index 0.
        if (this.framebufferId == null) {
            this.framebufferId = IntBuffer.allocate(1);
            this.framebufferId.position(0);
            GLES30.glGenFramebuffers(1, this.framebufferId);
        }

        return this.framebufferId.array()[0];
    }

    /**
     * 获取反向纹理坐标
     * @return 反向纹理坐标
     */
    public FloatBuffer getReverseTexCoords() {
        return reverseTexCoords;
    }

    /**
     * 映射单个点反向
     * @param x X坐标
     * @param y Y坐标
     * @return 映射点
     */
    public float[] mapPointInverse(float x, float y) {
        // Builds the same inverse(base*content)*S as mapPoint, then inverts it again, giving
        // inverse(S)*base*content, the forward direction. With identity base and content, view
        // 1000 and content 2000, mapPoint(100) gives 50 and this maps 50 back to 100.
        Matrix.multiplyMM(this.mvpMatrix, 0, this.baseMatrix, 0, this.contentMatrix, 0);
        Matrix.invertM(this.inverseMatrix, 0, this.mvpMatrix, 0);
        Matrix.scaleM(this.inverseMatrix, 0, this.viewWidth / this.contentWidth, this.viewHeight / this.contentHeight, 1.0f);
        this.inputVector[0] = x;
        this.inputVector[1] = y;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.invertM(this.inverseMatrix, 0, this.inverseMatrix, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        this.mappedPoint[0] = this.outputVector[0];
        this.mappedPoint[1] = this.outputVector[1];
        return this.mappedPoint;
    }

    /**
     * 设置目标尺寸
     * @param width 宽度
     * @param height 高度
     * @param clampToTarget 是否限制在目标区域内
     */
    public void setTargetSize(float width, float height, boolean clampToTarget) {
        // updateFit also reads the view and content sizes, so this needs initialize to have run
        // first.
        this.targetWidth = width;
        this.targetHeight = height;
        this.clampToTarget = clampToTarget;
        updateFit();
    }

    /**
     * 获取内容高度
     * @return 内容高度
     */
    public float getContentHeight() {
        return contentHeight;
    }

    /**
     * 构建四边形顶点
     * @param x0 顶点0 X坐标
     * @param y0 顶点0 Y坐标
     * @param x1 顶点1 X坐标
     * @param y1 顶点1 Y坐标
     * @param x2 顶点2 X坐标
     * @param y2 顶点2 Y坐标
     * @param x3 顶点3 X坐标
     * @param y3 顶点3 Y坐标
     * @return 顶点缓冲区
     */
    public FloatBuffer buildQuadVertices(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // z is always 0. The order v0,v1,v2 then v2,v1,v3 forms two triangles sharing the v1–v2
        // edge, so v0 and v3 must be opposite corners.
        this.primaryBuffer.position(0);
        this.vertexScratch[0] = x0;
        this.vertexScratch[1] = y0;
        this.vertexScratch[2] = 0.0f;
        this.vertexScratch[3] = x1;
        this.vertexScratch[4] = y1;
        this.vertexScratch[5] = 0.0f;
        this.vertexScratch[6] = x2;
        this.vertexScratch[7] = y2;
        this.vertexScratch[8] = 0.0f;
        this.vertexScratch[9] = x2;
        this.vertexScratch[10] = y2;
        this.vertexScratch[11] = 0.0f;
        this.vertexScratch[12] = x1;
        this.vertexScratch[13] = y1;
        this.vertexScratch[14] = 0.0f;
        this.vertexScratch[15] = x3;
        this.vertexScratch[16] = y3;
        this.vertexScratch[17] = 0.0f;
        this.primaryBuffer.put(this.vertexScratch);
        return this.primaryBuffer;
    }

    /**
     * 获取默认矩形顶点
     * @param rect 矩形
     * @return 矩形顶点缓冲区
     */
    public FloatBuffer getDefaultRectVertices(Rect rect) {
        return getRectVertices(rect, 0);
    }

    /**
     * 获取矩形顶点
     * @param rect 矩形
     * @param index 索引
     * @return 矩形顶点缓冲区
     */
    public FloatBuffer getRectVertices(Rect rect, int index) {
        // Only index 0 or 1 selects a buffer; any other index returns null. With two buffers, two
        // rectangles can be held at once. The shared vertexScratch is safe to reuse because put
        // copies it.
        FloatBuffer buffer = null;
        if (index == 0) {
            buffer = this.primaryBuffer;
        } else if (index == 1) {
            buffer = this.secondaryBuffer;
        }

        if (buffer == null) {
            return null;
        } else {
            buffer.position(0);
            this.vertexScratch[0] = (float) rect.left;
            this.vertexScratch[1] = (float) rect.top;
            this.vertexScratch[2] = 0.0f;
            this.vertexScratch[3] = (float) rect.left;
            this.vertexScratch[4] = (float) rect.bottom;
            this.vertexScratch[5] = 0.0f;
            this.vertexScratch[6] = (float) rect.right;
            this.vertexScratch[7] = (float) rect.top;
            this.vertexScratch[8] = 0.0f;
            this.vertexScratch[9] = (float) rect.right;
            this.vertexScratch[10] = (float) rect.top;
            this.vertexScratch[11] = 0.0f;
            this.vertexScratch[12] = (float) rect.left;
            this.vertexScratch[13] = (float) rect.bottom;
            this.vertexScratch[14] = 0.0f;
            this.vertexScratch[15] = (float) rect.right;
            this.vertexScratch[16] = (float) rect.bottom;
            this.vertexScratch[17] = 0.0f;
            buffer.put(this.vertexScratch);
            return buffer;
        }
    }

    /**
     * 获取内容宽度
     * @return 内容宽度
     */
    public float getContentWidth() {
        return contentWidth;
    }

    /**
     * 获取内容尺寸的顶点
     * @return 内容尺寸的顶点
     */
    public FloatBuffer getScreenVertices() {
        return screenVertices;
    }

    /**
     * 获取UI顶点
     * @return UI顶点
     */
    public FloatBuffer getFrameVertices() {
        return frameVertices;
    }

    /**
     * 获取UI矩阵
     * @return UI矩阵
     */
    public float[] getUiMatrix() {
        return uiMatrix;
    }

    /**
     * 是否翻转
     * @return 是否翻转
     */
    public boolean isFlipped() {
        // True when fitScale and fitScaleY have opposite signs. updateFit builds both from sizes
        // and the target scale, so a sign flips only when one of those sizes is negative.
        return (this.fitScale < 0.0f && this.fitScaleY > 0.0f) || (this.fitScaleY < 0.0f && this.fitScale > 0.0f);
    }

    /**
     * 初始化变换
     * @param viewWidth 视图宽度
     * @param viewHeight 视图高度
     * @param contentWidth 内容宽度
     * @param contentHeight 内容高度
     * @param texOffsetX 纹理X偏移
     * @param texOffsetY 纹理Y偏移
     */
    public void initialize(int viewWidth, int viewHeight, int contentWidth, int contentHeight, float texOffsetX, float texOffsetY) {
        // Each call allocates new direct buffers and a new zeroed cornerCoords, so buffers
        // returned before this call stop tracking later updates.
        float w = (float) viewWidth;
        float h = (float) viewHeight;
        this.viewWidth = w;
        this.viewHeight = h;
        float cw = (float) contentWidth;
        this.contentWidth = cw;
        float ch = (float) contentHeight;
        this.contentHeight = ch;
        this.viewVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.viewVertices.position(0);
        this.screenVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.screenVertices.position(0);
        this.scaledVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.scaledVertices.position(0);
        this.texCoords = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords.position(0);
        this.maskTexCoords = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.maskTexCoords.position(0);
        this.flippedTexCoords = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.flippedTexCoords.position(0);
        this.reverseTexCoords = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.reverseTexCoords.position(0);
        this.tempVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.cornerCoords = new float[8];
        this.screenVertices.position(0);
        this.viewVertices.position(0);
        this.texCoords.position(0);
        // Two triangles, (0,0),(0,h),(w,0) and (w,0),(0,h),(w,h), in the vertex order that
        // buildRectQuad's texture coordinates follow.
        float[] viewVertices = new float[]{
                0.0f, 0.0f, 0.0f,
                0.0f, h, 0.0f,
                w, 0.0f, 0.0f,
                w, 0.0f, 0.0f,
                0.0f, h, 0.0f,
                w, h, 0.0f
        };
        float[] screenVertices = new float[]{
                0.0f, 0.0f, 0.0f,
                0.0f, ch, 0.0f,
                cw, 0.0f, 0.0f,
                cw, 0.0f, 0.0f,
                0.0f, ch, 0.0f,
                cw, ch, 0.0f
        };
        this.viewVertices.put(viewVertices);
        this.screenVertices.put(screenVertices);
        // The default coordinates give the top-left vertex v 1, which matches the y-down
        // projection to textures stored bottom-up.
        this.texCoords.put(this.defaultTexCoords);
        // Insets u and v by the offsets on both sides. texOffsetX 0.1 gives u from 0.1 to 0.9.
        float[] maskTexCoords = new float[]{
                texOffsetX, 1.0f - texOffsetY,
                texOffsetX, texOffsetY,
                1.0f - texOffsetX, 1.0f - texOffsetY,
                1.0f - texOffsetX, 1.0f - texOffsetY,
                texOffsetX, texOffsetY,
                1.0f - texOffsetX, texOffsetY
        };
        this.maskTexCoords.put(maskTexCoords);
        // Insets the view rectangle by the same fractions. With w 1000 and texOffsetX 0.1, x runs
        // from 100 to 900.
        float[] scaledVertices = new float[]{
                w * texOffsetX, h * texOffsetY, 0.0f,
                w * texOffsetX, h * (1.0f - texOffsetY), 0.0f,
                w * (1.0f - texOffsetX), h * texOffsetY, 0.0f,
                w * (1.0f - texOffsetX), h * texOffsetY, 0.0f,
                w * texOffsetX, h * (1.0f - texOffsetY), 0.0f,
                w * (1.0f - texOffsetX), h * (1.0f - texOffsetY), 0.0f
        };
        this.scaledVertices.put(scaledVertices);
        this.flippedTexCoords.position(0);
        this.flippedTexCoords.put(this.flipTexCoords);
        this.reverseTexCoords.position(0);
        this.reverseTexCoords.put(this.mirroredTexCoords);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        // Uses the same ortho, translate and y-flip steps as buildScreenMatrix, sized to the view.
        Matrix.orthoM(this.projectionMatrix, 0, 0.0f, w, 0.0f, h, -1.0f, 1.0f);
        Matrix.translateM(this.projectionMatrix, 0, 0.0f, h, 0.0f);
        Matrix.scaleM(this.projectionMatrix, 0, 1.0f, -1.0f, 1.0f);
        // Must come last, because it reads the sizes stored above.
        fitToView();
    }

    /**
     * 缩放
     * @param scaleX X轴缩放
     * @param scaleY Y轴缩放
     */
    public void zoom(float scaleX, float scaleY) {
        // scaleX and scaleY accumulate per axis, but scale follows only the x factor, and
        // totalScale is not changed. Because the scale is post-multiplied, it acts about the
        // content origin in the current local frame.
        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
        this.scale *= scaleX;
        Matrix.scaleM(this.contentMatrix, 0, scaleX, scaleY, 1.0f);
    }

    /**
     * 映射点
     * @param points 点数组
     */
    public void mapPoints(float[] points) {
        // Uses fitMatrix only, so gestures in contentMatrix do not apply. Null or odd-length
        // arrays are left unchanged. Without clamping, with view width 1000 and target 800, x
        // shifts by 100.
        if (points != null && points.length % 2 == 0) {
            int len = points.length;

            for (int i = 0; i < len; i += 2) {
                this.inputVector[0] = points[i];
                this.inputVector[1] = points[i + 1];
                this.inputVector[2] = 0.0f;
                this.inputVector[3] = 1.0f;
                Matrix.multiplyMV(this.outputVector, 0, this.fitMatrix, 0, this.inputVector, 0);
                points[i] = this.outputVector[0];
                points[i + 1] = this.outputVector[1];
            }
        }
    }

    /**
     * 设置UI尺寸
     * @param width 宽度
     * @param height 高度
     */
    public void setUiSize(int width, int height) {
        // Built the same way as the projection, so UI coordinates are y-down pixels of the given
        // size. frameVertices is reallocated on every call.
        Matrix.setIdentityM(this.uiMatrix, 0);
        Matrix.orthoM(this.uiMatrix, 0, 0.0f, width, 0.0f, height, -1.0f, 1.0f);
        Matrix.translateM(this.uiMatrix, 0, 0.0f, height, 0.0f);
        Matrix.scaleM(this.uiMatrix, 0, 1.0f, -1.0f, 1.0f);
        this.frameVertices = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.frameVertices.position(0);
        float[] vertices = new float[]{
                0.0f, 0.0f, 0.0f,
                0.0f, height, 0.0f,
                width, 0.0f, 0.0f,
                width, 0.0f, 0.0f,
                0.0f, height, 0.0f,
                width, height, 0.0f
        };
        this.frameVertices.put(vertices);
    }

    /**
     * 旋转
     * @param degrees 旋转角度
     */
    public void rotate(float degrees) {
        // Both matrices get the same z rotation about the content origin. modelMatrix holds only
        // rotations, so pan can undo them.
        this.rotation += degrees;
        Matrix.rotateM(this.contentMatrix, 0, degrees, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.modelMatrix, 0, degrees, 0.0f, 0.0f, 1.0f);
    }

    /**
     * 平移
     * @param x X坐标
     * @param y Y坐标
     */
    public void pan(float x, float y) {
        // modelMatrix only ever holds rotations, so w=1 adds no translation. The inverse turns the
        // screen delta into content axes: at 90 degrees, (10,0) becomes (0,-10). Dividing by
        // scaleX and scaleY offsets the post-multiplied scale, so with scaleY 2 the content moves
        // -5 units in y.
        this.inputVector[0] = x;
        this.inputVector[1] = y;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        Matrix.translateM(this.contentMatrix, 0, this.outputVector[0] / this.scaleX, this.outputVector[1] / this.scaleY, 0.0f);
    }

    /**
     * 适应视图
     */
    public void fitToView() {
        // Starts from the content/view ratio, then multiplies in the fit factor below. For
        // example, content 2000×1000 in view 1000×1000 takes the first branch: factor x 0.5, y 1,
        // which leaves this.scaleX 1 and this.scaleY 1.
        this.scaleX = this.contentWidth / this.viewWidth;
        this.scaleY = this.contentHeight / this.viewHeight;
        this.scale = this.scaleX;
        this.rotation = 0.0f;
        this.baseScale = 1.0f;
        Matrix.setIdentityM(this.baseMatrix, 0);
        float scaleX;
        float scaleY;
        if (this.contentWidth / this.contentHeight > this.viewWidth / this.viewHeight) {
            scaleX = (this.contentHeight / this.contentWidth) / (this.viewHeight / this.viewWidth);
            scaleY = 1.0f;
        } else {
            scaleX = 1.0f;
            scaleY = (this.contentWidth / this.contentHeight) / (this.viewWidth / this.viewHeight);
        }

        this.scaleX *= scaleX;
        this.scaleY *= scaleY;
        // Translation is post-multiplied after the scale, so it is divided by the factor. In the
        // example, x goes to 0.5x + 250, so view x 0..1000 lands on 250..750, centred.
        Matrix.scaleM(this.baseMatrix, 0, scaleX, scaleY, 1.0f);
        Matrix.translateM(this.baseMatrix, 0,
                (1.0f - scaleX) * this.viewWidth / 2.0f / scaleX,
                (1.0f - scaleY) * this.viewHeight / 2.0f / scaleY,
                0.0f);
        Matrix.setIdentityM(this.contentMatrix, 0);
        Matrix.setIdentityM(this.modelMatrix, 0);
        // totalScale is set only here, so later zooms do not change it.
        this.totalScale = this.scaleX;
        this.scale = this.scaleX;
        this.rotation = 0.0f;
    }

    /**
     * 恢复变换
     */
    public void restoreState() {
        // A single slot. Before any saveState, the saved arrays and scales are all zeros, and
        // restoring copies those zeros in. totalScale and the fit values are not part of the
        // snapshot.
        this.scaleX = this.savedScaleX;
        this.scaleY = this.savedScaleY;
        this.scale = this.savedScale;
        this.baseScale = this.savedBaseScale;
        this.rotation = this.savedRotation;
        System.arraycopy(this.savedBaseMatrix, 0, this.baseMatrix, 0, 16);
        System.arraycopy(this.savedContentMatrix, 0, this.contentMatrix, 0, 16);
        System.arraycopy(this.savedModelMatrix, 0, this.modelMatrix, 0, 16);
    }

    /**
     * 保存变换
     */
    public void saveState() {
        // Each call overwrites the previous snapshot, and the arrays are copied so later gestures
        // do not change it.
        this.savedScaleX = this.scaleX;
        this.savedScaleY = this.scaleY;
        this.savedScale = this.scale;
        this.savedBaseScale = this.baseScale;
        this.savedRotation = this.rotation;
        System.arraycopy(this.baseMatrix, 0, this.savedBaseMatrix, 0, 16);
        System.arraycopy(this.contentMatrix, 0, this.savedContentMatrix, 0, 16);
        System.arraycopy(this.modelMatrix, 0, this.savedModelMatrix, 0, 16);
    }

    /**
     * 围绕指定点变换
     * @param scale 变换中心X坐标
     * @param rotate 变换中心Y坐标
     * @param factor 缩放因子
     * @param x 平移X
     * @param y 平移Y
     * @param offset 旋转角度
     */
    public void transformAround(float scale, float rotate, float factor, float x, float y, float offset) {
        // The first two arguments act as the pivot. Translating to it, rotating, scaling and
        // translating back keeps the pivot fixed, so pivot (100,50) still maps to (100,50). The
        // trailing pan divides by scaleX and scaleY after factor is applied, so a zoom of 2 halves
        // that pan in content units.
        Matrix.translateM(this.contentMatrix, 0, scale, rotate, 0.0f);
        this.scaleX *= factor;
        this.scaleY *= factor;
        this.scale *= factor;
        this.baseScale *= factor;
        this.rotation += offset;
        Matrix.rotateM(this.contentMatrix, 0, offset, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.modelMatrix, 0, offset, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(this.contentMatrix, 0, factor, factor, 1.0f);
        Matrix.translateM(this.contentMatrix, 0, -scale, -rotate, 0.0f);
        this.inputVector[0] = x;
        this.inputVector[1] = y;
        this.inputVector[2] = 0.0f;
        this.inputVector[3] = 1.0f;
        Matrix.invertM(this.inverseMatrix, 0, this.modelMatrix, 0);
        Matrix.multiplyMV(this.outputVector, 0, this.inverseMatrix, 0, this.inputVector, 0);
        Matrix.translateM(this.contentMatrix, 0, this.outputVector[0] / this.scaleX, this.outputVector[1] / this.scaleY, 0.0f);
    }

    /**
     * 复制映射点
     * @param x X坐标
     * @param y Y坐标
     * @return 映射点
     */
    /**
     * Sets the content matrix from an affine in android.graphics.Matrix order (the reverse of copyContentAffine).
     */
    public void setContentAffine(float scaleX, float skewX, float transX, float skewY, float scaleY, float transY) {
        // Starting from identity resets z and the perspective entries. modelMatrix, rotation and
        // the scale fields are left as they were, so pan still uses the previous rotation.
        Matrix.setIdentityM(this.contentMatrix, 0);
        this.contentMatrix[0] = scaleX;
        this.contentMatrix[4] = skewX;
        this.contentMatrix[12] = transX;
        this.contentMatrix[1] = skewY;
        this.contentMatrix[5] = scaleY;
        this.contentMatrix[13] = transY;
    }

    /**
     * The canvas (content) size changed: the content and the fit target take it.
     */
    public void updateCanvasSize(int width, int height, boolean clampToTarget) {
        // The target becomes the content size, and only the fit values are recomputed. baseMatrix
        // and screenVertices keep the sizes from the last initialize.
        this.contentWidth = width;
        this.contentHeight = height;
        setTargetSize(width, height, clampToTarget);
    }

    public float[] copyMapPoint(float x, float y) {
        // Clones because mapPoint returns the shared mappedPoint array.
        return mapPoint(x, y).clone();
    }

    /**
     * 更新适应屏幕
     */
    public void updateFit() {
        float scaleX;
        float scaleY;
        // Uses the same aspect branch as fitToView, so fitScale and fitScaleY come out as the
        // product of the content/view ratio and the fit factor for each axis.
        if (this.contentWidth / this.contentHeight > this.viewWidth / this.viewHeight) {
            scaleX = (this.contentHeight / this.contentWidth) / (this.viewHeight / this.viewWidth);
            scaleY = 1.0f;
        } else {
            scaleX = 1.0f;
            scaleY = (this.contentWidth / this.contentHeight) / (this.viewWidth / this.viewHeight);
        }

        this.fitScale = (this.contentWidth / this.viewWidth) * scaleX;
        this.fitScaleY = (this.contentHeight / this.viewHeight) * scaleY;
        Matrix.setIdentityM(this.fitMatrix, 0);
        float finalScale;
        if (this.clampToTarget) {
            // Scales the target to fit by its limiting axis. With view 1000×2000 and target
            // 500×500, the else branch gives 2. The y translation is (2000-1000)/2/2 = 250 before
            // scaling, so y 0..500 lands on 500..1500, centred.
            if (this.viewWidth / this.viewHeight > this.targetWidth / this.targetHeight) {
                finalScale = this.viewHeight / this.targetHeight;
            } else {
                finalScale = this.viewWidth / this.targetWidth;
            }
        } else {
            // Without clamping, the target stays at its own size and is only centred: (view -
            // target) / 2.
            finalScale = 1.0f;
        }

        Matrix.scaleM(this.fitMatrix, 0, finalScale, finalScale, 1.0f);
        Matrix.translateM(this.fitMatrix, 0,
                (this.viewWidth - this.targetWidth * finalScale) / 2.0f / finalScale,
                (this.viewHeight - this.targetHeight * finalScale) / 2.0f / finalScale,
                0.0f);
        float[] displayMatrix = this.fitMatrix;
        // displayMatrix receives a copy, so later changes to fitMatrix do not reach it.
        System.arraycopy(displayMatrix, 0, this.displayMatrix, 0, displayMatrix.length);
        this.fitScale *= finalScale;
        this.fitScaleY *= finalScale;
        // Takes scaleX as it is at call time, so zooms made since fitToView are included.
        this.fitScaleX = this.scaleX;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        Matrix.setIdentityM(this.resetMatrix, 0);
    }
}
