/*
 * Implements free quad deformation of an image layer with eight control points running clockwise
 * from (left, top), corners at even indices and edge midpoints at odd ones. initPoints lays the
 * points on the params rectangle and keeps copies as originalPoints, which fillTexCoords turns
 * into texture coordinates for two triangles whose vertices fillVertexBuffer writes in the same
 * corner order 0, 6, 2 then 2, 6, 4. movePoint and mirrorPoints change only corner points.
 * computeTransformMatrix then fits a perspective mapping from the width-by-height rectangle onto
 * the four corners, re-derives the edge points from it and returns it combined with the app's
 * projection matrix. The array fields are scratch space reused on every call.
 */
package net.melteria.draw.paint.deformation.deformationType;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import app.state.AppState;
import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.LayerAction;

/**
 * 编辑矩形自由变形区域的操作
 */
public class RectDeformation extends ImgDeformation {

    /**
     * Nine values in android.graphics.Matrix row-major order: two affine rows, then the two
     * perspective terms and the final scale.
     */
    private float[] matrixValues = new float[9]; // 暂存坐标映射矩阵的数值

    /**
     * Column-major 4x4 OpenGL form of the corner mapping. It is reset to identity on each
     * computeTransformMatrix call, so the z row and index 15 keep their identity values.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Projection times transformMatrix, returned by reference and overwritten by the next
     * computeTransformMatrix call.
     */
    private float[] resultMatrix = new float[16];

    private float[] mappedPoints = new float[8]; // 暂存映射之后的坐标值

    private float[] texCoords = new float[8]; // 边中点在原始尺寸中的坐标

    public RectDeformation(int actType, HashMap<PtIconType, GlRenderTarget> ptIconRts, float screenScale, LayerAction.DeformationParams params, DeformationListener listener, boolean reverseV) {
        super(actType, ptIconRts, screenScale, params, listener, reverseV);
    }

    @Override
    public void fillVertexBuffer() {
        // Two triangles over the undeformed width-by-height rectangle, three floats per vertex
        // with z 0. The order (0,0),(0,h),(w,0) then (w,0),(0,h),(w,h) matches corners 0, 6, 2 and
        // 2, 6, 4 in fillTexCoords, so each vertex gets its own corner's texture coordinate.
        vertexBuffer.position(0);
        vertexBuffer.put(0); vertexBuffer.put(0); vertexBuffer.put(0);
        vertexBuffer.put(0); vertexBuffer.put(height); vertexBuffer.put(0);
        vertexBuffer.put(width); vertexBuffer.put(0); vertexBuffer.put(0);
        vertexBuffer.put(width); vertexBuffer.put(0); vertexBuffer.put(0);
        vertexBuffer.put(0); vertexBuffer.put(height); vertexBuffer.put(0);
        vertexBuffer.put(width); vertexBuffer.put(height); vertexBuffer.put(0);
    }

    @Override
    public void mirrorPoints(boolean horMirror) {
        // 镜像操作需要对调各边的控制点坐标
        if (horMirror) {
            // A horizontal mirror pairs top-left with top-right and bottom-right with bottom-left.
            // Edge points are left alone because computeTransformMatrix re-derives them from the
            // corners.
            movePointsPair(points.get(0), points.get(2));
            movePointsPair(points.get(4), points.get(6));
        }else {
            // A vertical mirror pairs top-left with bottom-left and top-right with bottom-right.
            movePointsPair(points.get(0), points.get(6));
            movePointsPair(points.get(2), points.get(4));
        }
    }

    @Override
    protected float getCenterX() {
        // Midpoint of the diagonal from corner 0 to corner 4; movePoint uses the same formula for
        // its rotation center.
        return (points.get(0).x + points.get(4).x) / 2;
    }

    @Override
    protected float getCenterY() {
        return (points.get(0).y + points.get(4).y) / 2;
    }

    @Override
    protected float[] computeTransformMatrix() {

        Matrix.setIdentityM(transformMatrix, 0);
        // Source corners are listed clockwise like the destination order 0, 2, 4, 6, so the
        // rectangle's top-left goes to point 0, its top-right to point 2, and so on.
        float [] matrixSrc = new float[]{
                0, 0,
                width, 0,
                width, height,
                0, height
        };
        // 顺时针方向确定四个角的点坐标
        float [] matrixDst = new float[]{
                points.get(0).x, points.get(0).y,
                points.get(2).x, points.get(2).y,
                points.get(4).x, points.get(4).y,
                points.get(6).x, points.get(6).y
        };
        android.graphics.Matrix unitCoordMapping = new android.graphics.Matrix();
        // With four point pairs setPolyToPoly solves a full perspective mapping, so each corner
        // can move on its own and the result is not limited to an affine transform.
        unitCoordMapping.setPolyToPoly(matrixSrc, 0, matrixDst, 0, 4);
        // 对几个边上的点进行映射
        texCoords[0] = width / 2;
        texCoords[1] = 0;
        texCoords[2] = width;
        texCoords[3] = height / 2;
        texCoords[4] = width / 2;
        texCoords[5] = height;
        texCoords[6] = 0;
        texCoords[7] = height / 2;
        unitCoordMapping.mapPoints(mappedPoints, texCoords);
        // Overwriting the edge points from the mapped midpoints keeps them at the projected middle
        // of each edge after any corner move.
        points.get(1).set(mappedPoints[0], mappedPoints[1]);
        points.get(3).set(mappedPoints[2], mappedPoints[3]);
        points.get(5).set(mappedPoints[4], mappedPoints[5]);
        points.get(7).set(mappedPoints[6], mappedPoints[7]);

        // Row-major values go into column-major slots as x' = v0*x + v1*y + v2, y' = v3*x + v4*y +
        // v5 and w = v6*x + v7*y + 1, with index 15 keeping the identity's 1. The divide by w then
        // gives the perspective.
        unitCoordMapping.getValues(matrixValues);
        transformMatrix[0] = matrixValues[0];
        transformMatrix[1] = matrixValues[3];
        transformMatrix[4] = matrixValues[1];
        transformMatrix[5] = matrixValues[4];
        transformMatrix[12] = matrixValues[2];
        transformMatrix[13] = matrixValues[5];
        transformMatrix[3] = matrixValues[6];
        transformMatrix[7] = matrixValues[7];

        // Projection is the left operand, so vertices pass through the quad mapping first.
        Matrix.multiplyMM(resultMatrix, 0, AppState.getSettings().getProjectionMatrix(), 0, transformMatrix, 0);
        return resultMatrix;
    }


    @Override
    public void initPoints(LayerAction.DeformationParams params) {
        float left = params.getLeft();
        float top = params.getTop();
        float right = params.getRight();
        float bottom = params.getBottom();

        points = new ArrayList<>();
        // 顺时针排列(0,1,2,3,4,5,6,7)，角点和边点交替分布
        PointDef pt0 = new PointDef(left, top);
        PointDef pt1 = new PointDef((left + right) / 2, top);
        PointDef pt2 = new PointDef(right, top);
        PointDef pt3 = new PointDef(right, (top + bottom) / 2);
        PointDef pt4 = new PointDef(right, bottom);
        PointDef pt5 = new PointDef((left + right) / 2, bottom);
        PointDef pt6 = new PointDef(left, bottom);
        PointDef pt7 = new PointDef(left, (top + bottom) / 2);
        points.add(pt0); points.add(pt1); points.add(pt2); points.add(pt3);
        points.add(pt4); points.add(pt5); points.add(pt6); points.add(pt7);

        // 保存原始的坐标
        originalPoints = new ArrayList<>();
        // originalPoints holds separate copies, so later moves of points do not change the
        // rectangle that fillTexCoords samples.
        for (int i = 0; i < points.size(); i++)
            originalPoints.add(new PointDef(points.get(i).x, points.get(i).y));

        // 角点为 0, 2, 4, 6
        cornerPoints = new ArrayList<>();
        // cornerPoints shares the PointDef objects of points, so corner moves show through both
        // lists. Point 0 is added again to close a loop of five entries.
        cornerPoints.add(points.get(0));
        cornerPoints.add(points.get(2));
        cornerPoints.add(points.get(4));
        cornerPoints.add(points.get(6));
        cornerPoints.add(points.get(0));

        // 控制点的图标依次为：缩放/上下拉伸/旋转/左右拉伸，循环两次
        iconTypes = new ArrayList<>();
        // Icon index equals point index, and movePoint keys on the same indices: 0 and 4 scale, 2
        // and 6 rotate, 1 and 5 move the top or bottom edge, 3 and 7 move a side edge.
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.STRETCH_VERTICAL);
        iconTypes.add(PtIconType.ROTATE);
        iconTypes.add(PtIconType.STRETCH_HORIZONTAL);
        iconTypes.add(PtIconType.SCALE);
        iconTypes.add(PtIconType.STRETCH_VERTICAL);
        iconTypes.add(PtIconType.ROTATE);
        iconTypes.add(PtIconType.STRETCH_HORIZONTAL);

    }

    @Override
    protected int fillTexCoords(LayerAction.DeformationParams params) {
        float imgW = params.getBmW();
        float imgH = params.getBmH();
        float originalW = params.getCanvasW();
        float originalH = params.getCanvasH();
        boolean mirror = params.getReverseV();

        float triList[];
        // The bitmap is taken as centered in the canvas. Example: a 1000x800 canvas and a 600x400
        // bitmap give offsets of 200 and 200, so a corner at (200,200) maps to (0,0) and one at
        // (800,600) maps to (1,1).
        float leftD = (originalW - imgW) / 2;
        float topD = (originalH - imgH) / 2;
        // Both layouts follow the corner order of fillVertexBuffer. Without the mirror flag v is
        // flipped as 1 - v, so the bitmap's top edge gets v 1 instead of 0.
        if (mirror) {
            triList = new float[]{
                    (originalPoints.get(0).x - leftD) / imgW, (originalPoints.get(0).y - topD) / imgH,
                    (originalPoints.get(6).x - leftD) / imgW, (originalPoints.get(6).y - topD) / imgH,
                    (originalPoints.get(2).x - leftD) / imgW, (originalPoints.get(2).y - topD) / imgH,

                    (originalPoints.get(2).x - leftD) / imgW, (originalPoints.get(2).y - topD) / imgH,
                    (originalPoints.get(6).x - leftD) / imgW, (originalPoints.get(6).y - topD) / imgH,
                    (originalPoints.get(4).x - leftD) / imgW, (originalPoints.get(4).y - topD) / imgH
            };
        }else {
            triList = new float[]{
                    (originalPoints.get(0).x - leftD) / imgW, 1 - (originalPoints.get(0).y - topD) / imgH,
                    (originalPoints.get(6).x - leftD) / imgW, 1 - (originalPoints.get(6).y - topD) / imgH,
                    (originalPoints.get(2).x - leftD) / imgW, 1 - (originalPoints.get(2).y - topD) / imgH,

                    (originalPoints.get(2).x - leftD) / imgW, 1 - (originalPoints.get(2).y - topD) / imgH,
                    (originalPoints.get(6).x - leftD) / imgW, 1 - (originalPoints.get(6).y - topD) / imgH,
                    (originalPoints.get(4).x - leftD) / imgW, 1 - (originalPoints.get(4).y - topD) / imgH
            };
        }

        // A direct native-order buffer holds 6 vertices x 2 floats x 4 bytes = 48 bytes, and a new
        // buffer is allocated on each call.
        texCoordBuffer = ByteBuffer.allocateDirect(6 * 2 * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.position(0);
        texCoordBuffer.put(triList);
        // 72 is 6 vertices x 3 floats x 4 bytes, the byte size of what fillVertexBuffer writes.
        return 6 * 4 * 3;
    }

    @Override
    public void resetState() {
        super.resetState();
    }

    @Override
    public void movePoint(float actX, float actY, float addX, float addY) {
        // 根据选中的控制点移动相关的点；选中 2、6 号点时绕中心旋转
        int total = points.size();
        // Indices wrap around the ring of eight. For point 0, A, B, C and D are 7, 1, 6 and 2; for
        // point 4 they are 3, 5, 2 and 6.
        PointDef pointA = points.get((pointIndex - 1 + total) % total); // 当前点的两个相邻点
        PointDef pointB = points.get((pointIndex + 1 + total) % total);
        PointDef pointC = points.get((pointIndex - 2 + total) % total); // 当前点的两个间隔点
        PointDef pointD = points.get((pointIndex + 2 + total) % total);

        if (pointIndex != 2 && pointIndex != 6) {
            // 将位移分别投影到两条中线的方向上
            float[] p1 = AppState.getSettings().canvasToScreen(points.get(1).x, points.get(1).y);
            float[] p5 = AppState.getSettings().canvasToScreen(points.get(5).x, points.get(5).y);
            float vecHorX = p1[0] - p5[0];
            float vecHorY = p1[1] - p5[1];
            float[] p3 = AppState.getSettings().canvasToScreen(points.get(3).x, points.get(3).y);
            float[] p7 = AppState.getSettings().canvasToScreen(points.get(7).x, points.get(7).y);
            float vecVerX = p3[0] - p7[0];
            float vecVerY = p3[1] - p7[1];

            float deltaX0 = 0.0f, deltaY0 = 0.0f;
            // The projection is (add · v / |v|²) · v. Example: p1 (50,0) and p5 (50,100) give v
            // (0,-100), and a drag of (10,20) gives factor -0.2 and delta (0,20). A zero-length
            // midline leaves the delta at zero.
            float lenSqrHor = vecHorX * vecHorX + vecHorY * vecHorY;
            if (lenSqrHor > 0) {
                float lenUnit = (addX * vecHorX + addY * vecHorY) / lenSqrHor;
                deltaX0 = lenUnit * vecHorX;
                deltaY0 = lenUnit * vecHorY;
            }
            float deltaX1 = 0.0f, deltaY1 = 0.0f;
            float lenSqrVer = vecVerX * vecVerX + vecVerY * vecVerY;
            if (lenSqrVer > 0) {
                float lenUnit = (addX * vecVerX + addY * vecVerY) / lenSqrVer;
                deltaX1 = lenUnit * vecVerX;
                deltaY1 = lenUnit * vecVerY;
            }

            if (pointIndex != 0 && pointIndex != 4) {

                if (pointIndex == 1 || pointIndex == 5) {
                    // 在上下两侧的边移动
                    translatePoint(pointA, deltaX0, deltaY0);
                    translatePoint(pointB, deltaX0, deltaY0);
                }else {
                    // 在左右两侧的边移动
                    translatePoint(pointA, deltaX1, deltaY1);
                    translatePoint(pointB, deltaX1, deltaY1);
                }
            }else {
                // 角点 0、4：移动当前角点及与其相连的两个角点
                translatePoint(selectedPoint, deltaX0, deltaY0);
                translatePoint(selectedPoint, deltaX1, deltaY1);
                translatePoint(pointD, deltaX0, deltaY0);
                translatePoint(pointC, deltaX1, deltaY1);
            }
        }else {
            // 以图片的中心点作为旋转的中心点
            float centerX = (points.get(0).x + points.get(4).x) / 2;
            float centerY = (points.get(0).y + points.get(4).y) / 2;

            double deltaX = 0;
            double deltaY = 0;
            // The center is in canvas units, but the angle is measured in screen space between the
            // center-to-anchor and center-to-touch vectors.
            float[] anchorPos = toScreenPoint(centerX, centerY);

            float vec1X = anchorX - anchorPos[0];
            float vec1Y = anchorY - anchorPos[1];
            float vec2X = actX - anchorPos[0];
            float vec2Y = actY - anchorPos[1];

            // 向量叉积 A x B = (x1, y1) x (x2, y2) = |A||B| sin(th)
            float crossProd = vec1X * vec2Y - vec2X * vec1Y;
            double denominator = Math.sqrt(vec1X * vec1X + vec1Y * vec1Y) * Math.sqrt(vec2X * vec2X + vec2Y * vec2Y); // |A||B|
            if (denominator != 0) {
                // 旋转角度 alpha
                double cosValue = (vec1X * vec2X + vec1Y * vec2Y) / denominator;
                // Rounding can push the ratio just outside [-1, 1], where Math.acos returns NaN.
                if (cosValue < -1.0f) {
                    cosValue = -1.0f;
                } else if (cosValue > 1.0f) {
                    cosValue = 1.0f;
                }
                double rotationValue = Math.acos(cosValue);
                // The sign of the cross product picks the direction, and a zero cross product
                // gives the negative angle. Example: vec1 (1,0) and vec2 (0,1) give cross 1, cos 0
                // and angle pi/2, so sin 1 and cos 0 go to rotatePoint.
                if (!(crossProd > 0))
                    rotationValue = -rotationValue;

                deltaX = Math.sin(rotationValue);
                deltaY = Math.cos(rotationValue);

                // Only the even corner points are rotated; edge points follow when
                // computeTransformMatrix maps them again. A touch exactly on the center makes the
                // denominator zero and skips the rotation.
                for (int i = 0; i < points.size(); i++)
                    if (i % 2 == 0)
                        rotatePoint(points.get(i), centerX, centerY, (float) deltaX, (float) deltaY);
            }
        }

    }
}
