/*
 * Warps a copied layer texture onto a four-cornered outline that the user drags. initPoints builds
 * clockwise corners from the deformation bounds, keeps an untouched copy that fillTexCoords turns
 * into texture coordinates, and caches a pivot plus the signed angle between the first two
 * corners. applyDrag moves the corners: a corner handle (index 0 or 2) scales the outline along
 * its diagonal, and an edge handle (1 or 3) rotates every corner about the pivot.
 * computeTransformMatrix then maps the fixed width-by-height quad from fillVertexBuffer onto the
 * current corners through a perspective homography, so initPoints must run before the drag and
 * matrix methods.
 */
package net.melteria.draw.paint.deformation.deformationType;

import android.graphics.PointF;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import app.state.AppState;
import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.LayerAction;

public class QuadWarpDeformation2 extends ImgDeformation {

    /**
     * Scratch space for the nine row-major values of the 3x3 homography read back from
     * android.graphics.Matrix; it is overwritten on every computeTransformMatrix call.
     */
    private float[] matrixValues = new float[9];
    private float[] warpMatrix = new float[16]; // 四边形变换矩阵
    /**
     * The array that computeTransformMatrix returns; the same array is refilled on each call, so a
     * kept reference will show later results.
     */
    private float[] mvpMatrix = new float[16];
    /**
     * Pivot for both branches of applyDrag, set in initPoints and refreshed in onTranslate; unlike
     * getCenterX, it is not recomputed from the live points on each read.
     */
    private float centerX; // 旋转中心点
    private float centerY;      // 旋转中心点
    /**
     * Signed angle that turns corner 0 onto corner 1 about the pivot under rotatePoint's formula;
     * it is about 2.214 rad for bounds 0,0,200,100 and π/2 for a square.
     */
    private float initialAngle; // 初始角度（弧度）
    /**
     * Running sum of the angles applied by the rotation branch of applyDrag.
     */
    private float totalRotation = 0f; // 累计旋转角度

    public QuadWarpDeformation2(int copyTextureId, HashMap<PtIconType, GlRenderTarget> iconTargetMap, float shadowPenSize,
                                LayerAction.DeformationParams deformationParams,
                                DeformationListener deformationListener, boolean reverseV) {
        super(copyTextureId, iconTargetMap, shadowPenSize, deformationParams, deformationListener, reverseV);
    }

    /**
     * 绕中心点旋转指定点
     * @param point 要旋转的点
     * @param centerX 中心点X坐标
     * @param centerY 中心点Y坐标
     * @param sin 正弦值（旋转角度的sin）
     * @param cos 余弦值（旋转角度的cos）
     */
    private void rotatePoint(PointDef point, float centerX, float centerY, float sin, float cos) {
        // Mutates the given point in place, in the same y-down pixel frame as points. Example:
        // pivot (100,50), point (0,0), sin 0.8 and cos −0.6 give (200,0).
        float x = point.x;
        float y = point.y;

        // 旋转公式：
        // x' = centerX + (x - centerX) * cosθ - (y - centerY) * sinθ
        // y' = centerY + (x - centerX) * sinθ + (y - centerY) * cosθ
        float newX = centerX + (x - centerX) * cos - (y - centerY) * sin;
        float newY = centerY + (x - centerX) * sin + (y - centerY) * cos;

        point.set(newX, newY);
    }


    /**
     * 填充顶点坐标缓冲区
     */
    @Override
    public void fillVertexBuffer() {
        // Rewinds first so each call overwrites the same 18 floats; vertices run LT, LB, RT, RT,
        // LB, RB, and fillTexCoords must list corners in this same order.
        vertexBuffer.position(0);
        // 第一个三角形顶点
        vertexBuffer.put(0); //x
        vertexBuffer.put(0); //y
        vertexBuffer.put(0); //z

        vertexBuffer.put(0);//x
        vertexBuffer.put(height);//y
        vertexBuffer.put(0); //z

        vertexBuffer.put(width);//x
        vertexBuffer.put(0);//y
        vertexBuffer.put(0); //z

        // 第二个三角形顶点
        vertexBuffer.put(width);//x
        vertexBuffer.put(0);//y
        vertexBuffer.put(0);//z

        vertexBuffer.put(0);//x
        vertexBuffer.put(height);//y
        vertexBuffer.put(0);//z

        vertexBuffer.put(width);//x
        vertexBuffer.put(height);//y
        vertexBuffer.put(0);//z
    }

    @Override
    public void updateEdgeLines(boolean scaling) {
        // Corners are indexed clockwise from top-left, so scaling mode pairs the top edge (0,1)
        // with the bottom edge (2,3), while the other mode pairs the left edge (0,3) with the
        // right edge (1,2).
        if (scaling) {
            //dragIndex 0-》1 扭曲点0-》1  3-》2
            alignPoints(points.get(0), points.get(1));
            alignPoints(points.get(2), points.get(3));
        } else {//dragIndex 0-》3 扭曲点0-》3  1-》2
            alignPoints(points.get(0), points.get(3));
            alignPoints(points.get(1), points.get(2));
        }
    }

    @Override
    protected float getCenterX() {
        // Midpoint of the 0–2 diagonal taken from the live points, so it follows every drag.
        return (points.get(0).x + points.get(2).x) / 2;
    }

    @Override
    protected float getCenterY() {
        return (points.get(0).y + points.get(2).y) / 2;
    }

    /**
     * 计算变换矩阵：返回 proj * warp
     * proj：投影矩阵
     * warp：四边形线性变换（base → 当前四角，4x4 列主序）
     */
    @Override
    protected float[] computeTransformMatrix() {
        Matrix.setIdentityM(warpMatrix, 0);

        // 四个源点：图像“像素坐标”系（左上为原点，+y 向下）
        final float[] srcPts = {
                0f,    0f,   // LT
                width, 0f,   // RT
                width, height,// RB
                0f,    height // LB
        };

        // 四个目标点：画布“像素坐标”系（左上为原点，+y 向下）
        final float[] dstPts = {
                points.get(0).x, points.get(0).y,
                points.get(1).x, points.get(1).y,
                points.get(2).x, points.get(2).y,
                points.get(3).x, points.get(3).y
        };

        // 使用 Graphics.Matrix 自动求解 img(像素,左上) → canvas(像素,左上) 的 3x3 单应
        android.graphics.Matrix poly = new android.graphics.Matrix();
        // With four point pairs, setPolyToPoly solves a full perspective mapping that sends the
        // image corners LT, RT, RB, LB to points 0–3, so both arrays must list corners in the same
        // clockwise order.
        poly.setPolyToPoly(srcPts, 0, dstPts, 0, 4);
        // The row-major 3x3 is spread into a column-major 4x4, where index c*4+r holds row r,
        // column c; z passes through, and the perspective terms m6 and m7 go into the w row at [3]
        // and [7], so GL's divide by w applies the homography per vertex.
        poly.getValues(matrixValues); // ★ 核心：矩阵元素自动算出来了

        // 把 3x3(行主序) 填到 4x4(列主序)
        // 行主序: [ m0 m1 m2 ] [ m3 m4 m5 ] [ m6 m7 m8 ]
        warpMatrix[0]  = matrixValues[0]; warpMatrix[1]  = matrixValues[3]; warpMatrix[2]  = 0f; warpMatrix[3]  = matrixValues[6];
        warpMatrix[4]  = matrixValues[1]; warpMatrix[5]  = matrixValues[4]; warpMatrix[6]  = 0f; warpMatrix[7]  = matrixValues[7];
        warpMatrix[8]  = 0f;              warpMatrix[9]  = 0f;              warpMatrix[10] = 1f; warpMatrix[11] = 0f;
        // The translation terms m2 and m5 sit in the last column at [12] and [13].
        warpMatrix[12] = matrixValues[2]; warpMatrix[13] = matrixValues[5];warpMatrix[14] = 0f; warpMatrix[15] = 1f;

        // 投影矩阵 × 单应矩阵
        Matrix.multiplyMM(mvpMatrix, 0, AppState.getSettings().getProjectionMatrix(), 0, warpMatrix, 0);
        return mvpMatrix;
    }


    @Override
    public void initPoints(LayerAction.DeformationParams deformationParams) {
        // Bounds are canvas pixels with y growing downward, so the corners run clockwise on
        // screen: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
        float left = deformationParams.getLeft();
        float top = deformationParams.getTop();
        float right = deformationParams.getRight();
        float bottom = deformationParams.getBottom();

        // 顶点坐标（顺时针）
        this.points = new ArrayList<>();
        points.add(new PointDef(left, top));
        points.add(new PointDef(right, top));
        points.add(new PointDef(right, bottom));
        points.add(new PointDef(left, bottom));

        // These are separate PointDef copies, so drags that mutate points leave the original
        // rectangle intact for fillTexCoords.
        originalPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));
        }

        // This list shares the PointDef objects of points, with point 0 repeated to close the
        // loop, so in-place drags show up here without a rebuild.
        this.outlinePoints = new ArrayList<>();
        outlinePoints.addAll(points);
        outlinePoints.add(points.get(0));

        // Corners 0 and 2 get corner handles and 1 and 3 get edge handles, matching the dragIndex
        // split in applyDrag.
        ptIconTypes = new ArrayList<>();
        ptIconTypes.add(PtIconType.CORNER);
        ptIconTypes.add(PtIconType.EDGE);
        ptIconTypes.add(PtIconType.CORNER);
        ptIconTypes.add(PtIconType.EDGE);

        // 计算中心和初始角度
        this.centerX = (points.get(0).x + points.get(2).x) / 2;
        this.centerY = (points.get(0).y + points.get(2).y) / 2;

        // Worked case for bounds 0,0,200,100: the pivot is (100,50), the vectors are (−100,−50)
        // and (100,−50), cross is 10000 and cos is −0.6, so initialAngle is about +2.214 rad.
        float dx1 = originalPoints.get(0).x - centerX;
        float dy1 = originalPoints.get(0).y - centerY;
        float dx2 = originalPoints.get(1).x - centerX;
        float dy2 = originalPoints.get(1).y - centerY;
        // 叉乘：判断旋转方向
        float cross = dx1 * dy2 - dx2 * dy1;


        double len1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
        double len2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
        // A zero-size rectangle puts corner 0 on the pivot; the method then returns early and
        // leaves initialAngle at its previous value.
        if (len1 == 0 || len2 == 0) return;

        double cosAngle = (dx1 * dx2 + dy1 * dy2) / (len1 * len2);
        // Rounding can push the ratio slightly past ±1, where acos returns NaN.
        cosAngle = Math.max(-1.0, Math.min(1.0, cosAngle));

        // 计算初始角度（跳过考虑水平垂直，角度范围只会在0~180度）
        float angle = (float) Math.acos(cosAngle);
        // acos only yields 0 to π; the cross-product sign picks the direction so that rotatePoint
        // with this angle carries corner 0 onto corner 1.
        if (cross > 0) {
            initialAngle = angle;  //逆时针，角度为正
        } else {
            initialAngle = -angle; //顺时针，角度为负
        }
    }


    @Override
    protected int fillTexCoords(LayerAction.DeformationParams deformationParams) {
        float imgW = deformationParams.getBmW();
        float imgH = deformationParams.getBmH();
        float canvasWidth = deformationParams.getCanvasW();
        float canvasHeight = deformationParams.getCanvasH();
        boolean reverseV = deformationParams.getReverseV();

        // The image is treated as centred on the canvas: subtracting the margin converts canvas
        // pixels to image pixels, and dividing by the image size gives 0..1. Example: a 1000x800
        // canvas with a 600x400 image gives offset (200,200), so (200,200) maps to (0,0) and
        // (800,600) to (1,1).
        float offsetX = (canvasWidth - imgW) / 2;
        float offsetY = (canvasHeight - imgH) / 2;

        float[] fullTexureVertices;
        // Corners appear in the order 0, 3, 1, 1, 3, 2 to match fillVertexBuffer; when reverseV is
        // false, each v is flipped to 1 − v.
        if (reverseV) {
            fullTexureVertices = new float[]{
                    // 第一个三角形
                    (originalPoints.get(0).x-offsetX) / imgW, (originalPoints.get(0).y-offsetY) / imgH,  // 左上
                    (originalPoints.get(3).x-offsetX) / imgW, (originalPoints.get(3).y-offsetY) / imgH,    // 左下
                    (originalPoints.get(1).x-offsetX) / imgW, (originalPoints.get(1).y-offsetY) / imgH,    // 右上
                    // 第二个三角形
                    (originalPoints.get(1).x-offsetX) / imgW, (originalPoints.get(1).y-offsetY) / imgH,    // 右上
                    (originalPoints.get(3).x-offsetX) / imgW, (originalPoints.get(3).y-offsetY) / imgH,    // 左下
                    (originalPoints.get(2).x-offsetX) / imgW, (originalPoints.get(2).y-offsetY) / imgH          // 右下
            };
        } else {
            fullTexureVertices = new float[]{
                    // 第一个三角形
                    (originalPoints.get(0).x-offsetX) / imgW, 1-(originalPoints.get(0).y-offsetY) / imgH,  // 左上（y反转）
                    (originalPoints.get(3).x-offsetX) / imgW, 1-(originalPoints.get(3).y-offsetY) / imgH,    // 左下（y反转）
                    (originalPoints.get(1).x-offsetX) / imgW, 1-(originalPoints.get(1).y-offsetY) / imgH,    // 右上（y反转）
                    // 第二个三角形
                    (originalPoints.get(1).x-offsetX) / imgW, 1-(originalPoints.get(1).y-offsetY) / imgH,    // 右上（y反转）
                    (originalPoints.get(3).x-offsetX) / imgW, 1-(originalPoints.get(3).y-offsetY) / imgH,    // 左下（y反转）
                    (originalPoints.get(2).x-offsetX) / imgW, 1-(originalPoints.get(2).y-offsetY) / imgH    // 右下（y反转）
            };
        }

        // Each call replaces texCoordBuffer with a new direct buffer in native byte order, holding
        // 12 floats (48 bytes).
        texCoordBuffer = ByteBuffer.allocateDirect(fullTexureVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(fullTexureVertices);
        return 72;
    }

    @Override
    public void onTranslate(float offsetX, float offsetY) {
        // The cached pivot is refreshed only while a drag point is set; otherwise centerX and
        // centerY keep their earlier values.
        super.onTranslate(offsetX, offsetY);

        // 更新中心点位置
        if (dragPoint != null) {
            this.centerX = (points.get(0).x + points.get(2).x) / 2;
            this.centerY = (points.get(0).y + points.get(2).y) / 2;
        }
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    @Override
    public void applyDrag(float touchX, float touchY, float dragOffsetX, float dragOffsetY) {
        // Corners are converted with toTmpCanvasPoint so that the diagonal is measured in the same
        // frame as the drag offset.
        if (dragIndex == 0 || dragIndex == 2) {
            //对边都在一条直线上，缩放
            float[] ptInTmpCanvas0 = toTmpCanvasPoint(points.get(0).x, points.get(0).y);
            float x0 = ptInTmpCanvas0[0];
            float y0 = ptInTmpCanvas0[1];
            float[] ptInTmpCanvas2 = toTmpCanvasPoint(points.get(2).x, points.get(2).y);
            float x2 = ptInTmpCanvas2[0];
            float y2 = ptInTmpCanvas2[1];

            float dx = x0 - x2;
            float dy = y0 - y2;
            // 计算缩放比例：向量投影公式简化版
            float scale = (dragOffsetX * dx + dragOffsetY * dy) / (dx * dx + dy * dy);
            float offsetX = scale * dx;
            float offsetY = scale * dy;
            alignPoints(dragPoint, offsetX, offsetY);

            int ptCount = points.size();
            // offsetIndex multiplies every angle below. When it is 1, the next corner is dragPoint
            // turned by initialAngle, the opposite corner is dragPoint turned by π (its reflection
            // through the pivot), and the third is turned by initialAngle + π, so the outline
            // keeps the original rectangle's shape about the pivot.
            int offsetIndex = segments * segmentStep;

            // Each remaining corner is first copied from dragPoint and then rotated about the
            // cached pivot, so set-then-rotate order matters; indices wrap mod 4, so dragIndex 2
            // updates corners 3, 0 and 1.
            points.get((dragIndex + 1 + ptCount) % ptCount).set(dragPoint.x, dragPoint.y);
            rotatePoint(points.get((dragIndex + 1 + ptCount) % ptCount), centerX, centerY, (float) Math.sin(initialAngle * offsetIndex), (float) Math.cos(initialAngle * offsetIndex));
            points.get((dragIndex + 2 + ptCount) % ptCount).set(dragPoint.x, dragPoint.y);
            rotatePoint(points.get((dragIndex + 2 + ptCount) % ptCount), centerX, centerY, (float) Math.sin(Math.PI * offsetIndex), (float) Math.cos(Math.PI * offsetIndex));

            points.get((dragIndex + 3 + ptCount) % ptCount).set(dragPoint.x, dragPoint.y);
            rotatePoint(points.get((dragIndex + 3 + ptCount) % ptCount), centerX, centerY, (float) Math.sin((initialAngle + Math.PI) * offsetIndex), (float) Math.cos((initialAngle + Math.PI) * offsetIndex));

        } else {
            //垂直边都在一条直线上，旋转
            float[] centerInTmpCanvas = toTmpCanvasPoint(centerX, centerY);
            float centerDstX = centerInTmpCanvas[0];
            float centerDstY = centerInTmpCanvas[1];
            // 计算拖拽起点相对于中心的向量
            float dx1 = dragX - centerDstX;
            float dy1 = dragY - centerDstY;

            // 计算当前触摸点相对于中心的向量
            float dx2 = touchX - centerDstX;
            float dy2 = touchY - centerDstY;

            // 叉乘：判断旋转方向
            float cross = dx1 * dy2 - dx2 * dy1;

            double len1 = Math.sqrt(dx1 * dx1 + dy1 * dy1);
            double len2 = Math.sqrt(dx2 * dx2 + dy2 * dy2);
            // If either point sits exactly on the pivot, the direction is undefined, so nothing
            // moves.
            if (len1 == 0 || len2 == 0) return;

            double cosAngle = (dx1 * dx2 + dy1 * dy2) / (len1 * len2);
            cosAngle = Math.max(-1.0, Math.min(1.0, cosAngle));

            // 计算角度，跳过考虑水平垂直，角度范围只会在0~180度
            double offsetRotateDegree = Math.acos(cosAngle);
            // A zero cross product (collinear vectors) also takes the negative sign; at cos −1
            // this gives −π, which is the same half turn.
            if (!(cross > 0)) {
                offsetRotateDegree = -offsetRotateDegree; //顺时针，角度为负
            }

            // 累计旋转角度
            totalRotation += offsetRotateDegree;

            // 旋转所有点
            double sin = Math.sin(offsetRotateDegree);
            double cos = Math.cos(offsetRotateDegree);
            for (int i = 0; i < points.size(); i++) {
                rotatePoint(points.get(i), centerX, centerY, (float) sin, (float) cos);
            }
        }
    }

}
