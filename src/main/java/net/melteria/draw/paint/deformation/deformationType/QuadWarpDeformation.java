/*
 * Warps an image with a four-corner perspective deformation controlled by eight points: four
 * corners and four edge midpoints. initPoints must run first, since computeTransform and
 * fillUvBuffer read points and initialPoints. fillVertexBuffer and fillUvBuffer describe the
 * unwarped rectangle as two textured triangles. computeTransform fits a perspective matrix from
 * that rectangle onto the current corners, moves the midpoint handles onto the warped edges and
 * returns projection times transform. dragPoint moves a corner freely, or slides the two corners
 * of an edge along one axis that activeAxis keeps locked until resetState clears it.
 */
package net.melteria.draw.paint.deformation.deformationType;

import android.graphics.Rect;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;

import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.LayerAction;

import app.state.AppState;

public class QuadWarpDeformation extends ImgDeformation {

    /**
     * Scratch arrays reused by every computeTransform call; mvpMatrix is the array it returns, so
     * the next call overwrites what an earlier caller received.
     */
    private float[] matrixValues = new float[9];
    private float[] transformMatrix = new float[16];
    private float[] mvpMatrix = new float[16];
    private float[] mappedPoints = new float[8];
    private float[] cornerPoints = new float[8];

    /**
     * -1 means no axis has been chosen yet; 0 is the axis between opposite midpoints and 1 is the
     * edge-direction axis.
     */
    private int activeAxis = -1;

    public QuadWarpDeformation(int i, HashMap<PtIconType, GlRenderTarget> map, float f, LayerAction.DeformationParams deformationParams, DeformationListener deformationListener, boolean z) {
        super(i, map, f, deformationParams, deformationListener, z);
    }

    @Override
    public void fillVertexBuffer() {
        // Six (x, y, z) vertices with z 0, forming triangles (0,0),(0,h),(w,0) and
        // (w,0),(0,h),(w,h), with h taken from infoLayout; this order must match the UV order in
        // fillUvBuffer.
        belmeVo.position(0);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(infoLayout);
        belmeVo.put(0f);
        belmeVo.put(width);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(width);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(0f);
        belmeVo.put(infoLayout);
        belmeVo.put(0f);
        belmeVo.put(width);
        belmeVo.put(infoLayout);
        belmeVo.put(0f);
    }

    @Override
    public void linkHandles(boolean z) {
        // True pairs corners along the top (0,2) and bottom (4,6) edges; false pairs them along
        // the left (0,6) and right (2,4) edges.
        if (z) {
            linkPoints(this.points.get(0), this.points.get(2));
            linkPoints(this.points.get(4), this.points.get(6));
            return;
        }
        linkPoints(this.points.get(0), this.points.get(6));
        linkPoints(this.points.get(2), this.points.get(4));
    }

    @Override
    public Rect getBounds() {
        // Rounding up covers fractional sizes, e.g. a width of 10.2 gives 11.
        boundsRect.set(0, 0, (int) Math.ceil(width), (int) Math.ceil(infoLayout));
        return boundsRect;
    }

    @Override
    protected float[] computeTransform() {
        Matrix.setIdentityM(transformMatrix, 0);
        // Source corners run clockwise from top-left so they line up with points 0, 2, 4 and 6 in
        // dstPoly.
        float[] srcPoly = {0, 0, width, 0, width, infoLayout, 0, infoLayout};
        float[] dstPoly = {points.get(0).x, points.get(0).y, points.get(2).x, points.get(2).y, points.get(4).x, points.get(4).y, points.get(6).x, points.get(6).y};
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setPolyToPoly(srcPoly, 0, dstPoly, 0, 4);
        // Source edge midpoints are sent through the perspective matrix, so handles 1, 3, 5 and 7
        // land where perspective puts them rather than at the plain average of two corners.
        cornerPoints[0] = width / 2;
        cornerPoints[1] = 0;
        cornerPoints[2] = width;
        cornerPoints[3] = infoLayout / 2;
        cornerPoints[4] = width / 2;
        cornerPoints[5] = infoLayout;
        cornerPoints[6] = 0;
        cornerPoints[7] = infoLayout / 2;
        matrix.mapPoints(mappedPoints, cornerPoints);
        points.get(1).set(mappedPoints[0], mappedPoints[1]);
        points.get(3).set(mappedPoints[2], mappedPoints[3]);
        points.get(5).set(mappedPoints[4], mappedPoints[5]);
        points.get(7).set(mappedPoints[6], mappedPoints[7]);
        matrix.getValues(matrixValues);
        // Copy the 3x3 perspective matrix into a column-major 4x4 GL matrix
        transformMatrix[0] = matrixValues[android.graphics.Matrix.MSCALE_X];
        transformMatrix[1] = matrixValues[android.graphics.Matrix.MSKEW_Y];
        transformMatrix[4] = matrixValues[android.graphics.Matrix.MSKEW_X];
        transformMatrix[5] = matrixValues[android.graphics.Matrix.MSCALE_Y];
        transformMatrix[12] = matrixValues[android.graphics.Matrix.MTRANS_X];
        transformMatrix[13] = matrixValues[android.graphics.Matrix.MTRANS_Y];
        // MPERSP_0 and MPERSP_1 fill row 3 of columns 0 and 1, giving w = p0·x + p1·y +
        // transformMatrix[15], which stays 1 from the identity; matrixValues[8] is not copied.
        transformMatrix[3] = matrixValues[6];
        transformMatrix[7] = matrixValues[7];
        Matrix.multiplyMM(mvpMatrix, 0, AppState.getSettings().getProjectionMatrix(), 0, transformMatrix, 0);
        return mvpMatrix;
    }

    @Override
    public void initPoints(LayerAction.DeformationParams deformationParams) {
        float f;
        float left = deformationParams.getLeft();
        float top = deformationParams.getTop();
        float right = deformationParams.getRight();
        float bottom = deformationParams.getBottom();
        // Points run clockwise from top-left, with corners at even indices and edge midpoints at
        // odd ones; dragPoint and computeTransform depend on this order. Example: left 0, top 0,
        // right 100, bottom 50 puts point 3 at (100, 25).
        points = new ArrayList<>();
        points.add(new PointDef(left, top));
        points.add(new PointDef((left + right) / 2, top));
        points.add(new PointDef(right, top));
        points.add(new PointDef(right, (top + bottom) / 2));
        points.add(new PointDef(right, bottom));
        points.add(new PointDef((left + right) / 2, bottom));
        points.add(new PointDef(left, bottom));
        points.add(new PointDef(left, (top + bottom) / 2));
        // New PointDef copies, so later drags of points leave the rest positions read by
        // fillUvBuffer unchanged.
        initialPoints = new ArrayList<>();
        for (f = 0; f < points.size(); f++) {
            initialPoints.add(new PointDef(points.get(((int) f)).x, points.get(((int) f)).y));
        }
        // Holds the same corner objects as points, and repeats point 0 so the list ends on its
        // first corner.
        handlePoints = new ArrayList<>();
        handlePoints.add(points.get(0));
        handlePoints.add(points.get(2));
        handlePoints.add(points.get(4));
        handlePoints.add(points.get(6));
        handlePoints.add(points.get(0));
        // One icon type per point, eight in all.
        iconTypes = new ArrayList<>();
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
        iconTypes.add(PtIconType.DEFAULT);
    }

    @Override
    protected int fillUvBuffer(LayerAction.DeformationParams deformationParams) {
        float bmW = deformationParams.getBmW();
        float bmH = deformationParams.getBmH();
        float canvasW = deformationParams.getCanvasW();
        float canvasH = deformationParams.getCanvasH();
        boolean reverseV = deformationParams.getReverseV();
        // f and f2 are the offsets of a bitmap centred in the canvas. Example: canvas 1000x800,
        // bitmap 600x400 gives f = 200 and f2 = 200, so point 0 at (200,200) gets u = 0, and v = 1
        // when reverseV is false.
        float f = (canvasW - bmW) / 2;
        float f2 = (canvasH - bmH) / 2;
        // Corner order 0, 6, 2, 2, 6, 4 matches the vertex order of fillVertexBuffer; reverseV
        // keeps v as computed, otherwise v becomes 1 minus it.
        float[] fArr = reverseV ? new float[]{
                (initialPoints.get(0).x - f) / bmW, (initialPoints.get(0).y - f2) / bmH,
                (initialPoints.get(6).x - f) / bmW, (initialPoints.get(6).y - f2) / bmH,
                (initialPoints.get(2).x - f) / bmW, (initialPoints.get(2).y - f2) / bmH,
                (initialPoints.get(2).x - f) / bmW, (initialPoints.get(2).y - f2) / bmH,
                (initialPoints.get(6).x - f) / bmW, (initialPoints.get(6).y - f2) / bmH,
                (initialPoints.get(4).x - f) / bmW, (initialPoints.get(4).y - f2) / bmH} : new float[]{
                (initialPoints.get(0).x - f) / bmW, 1 - ((initialPoints.get(0).y - f2) / bmH),
                (initialPoints.get(6).x - f) / bmW, 1 - ((initialPoints.get(6).y - f2) / bmH),
                (initialPoints.get(2).x - f) / bmW, 1 - ((initialPoints.get(2).y - f2) / bmH),
                (initialPoints.get(2).x - f) / bmW, 1 - ((initialPoints.get(2).y - f2) / bmH),
                (initialPoints.get(6).x - f) / bmW, 1 - ((initialPoints.get(6).y - f2) / bmH),
                (initialPoints.get(4).x - f) / bmW, 1 - ((initialPoints.get(4).y - f2) / bmH)};
        // Direct native-order buffer holding the 12 UV floats, 48 bytes.
        uvBuffer = ByteBuffer.allocateDirect(fArr.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvBuffer.position(0);
        uvBuffer.put(fArr);
        // Constant 72 equals 18 floats of 4 bytes, the size of the vertex data fillVertexBuffer
        // writes, not of this UV array.
        return 72;
    }

    @Override
    public void resetState() {
        super.resetState();
        // Clears the locked axis so the next midpoint drag chooses a new one.
        activeAxis = -1;
    }

    @Override
    public void dragPoint(float f, float f2, float f3, float f4) {
        // hostActivity is used as the index of the dragged point in points; only the deltas f3 and
        // f4 are read, not f or f2.
        int i = hostActivity;
        int i2 = 0;
        // Corner drag: the delta is added in the space returned by mapPointInverse, then converted
        // back with mapPoint.
        if (i % 2 == 0) {
            float[] mapPointInverse = AppState.getSettings().mapPointInverse(selectedPoint.x, selectedPoint.y);
            mapPointInverse[0] = mapPointInverse[0] + f3;
            mapPointInverse[1] = mapPointInverse[1] + f4;
            float[] mapPoint = AppState.getSettings().mapPoint(mapPointInverse[0], mapPointInverse[1]);
            selectedPoint.set(mapPoint[0], mapPoint[1]);
            return;
        }
        // i2 is 1 for the top (1) and bottom (5) midpoints and 0 for the right (3) and left (7)
        // ones.
        if (i == 1 || i == 5) {
            i2 = 1;
        }
        // The neighbours of an odd index are the corners of its edge, e.g. 7 gives 6 and 0; adding
        // the size keeps the modulo non-negative.
        PointDef pointDef = points.get((((hostActivity - 1) + points.size()) % points.size()));
        PointDef pointDef2 = points.get((((hostActivity + 1) + points.size()) % points.size()));
        // Top or bottom: axis A is point 1 minus point 5 and axis B is point 4 minus point 6.
        // Right or left: A is point 3 minus 7 and B is point 2 minus 4, all in inverse-mapped
        // space.
        int i3 = 6;
        int i4 = i2 != 0 ? 1 : 3;
        int i5 = i2 != 0 ? 5 : 7;
        int i6 = i2 != 0 ? 4 : 2;
        if (i2 == 0) {
            i3 = 4;
        }
        float[] mapPointInverse2 = AppState.getSettings().mapPointInverse(points.get(i4).x, points.get(i4).y);
        float f5 = mapPointInverse2[0];
        float f6 = mapPointInverse2[1];
        float[] mapPointInverse3 = AppState.getSettings().mapPointInverse(points.get(i5).x, points.get(i5).y);
        float f7 = f5 - mapPointInverse3[0];
        float f8 = f6 - mapPointInverse3[1];
        float[] mapPointInverse4 = AppState.getSettings().mapPointInverse(points.get(i6).x, points.get(i6).y);
        float f9 = mapPointInverse4[0];
        float f10 = mapPointInverse4[1];
        float[] mapPointInverse5 = AppState.getSettings().mapPointInverse(points.get(i3).x, points.get(i3).y);
        float f11 = f9 - mapPointInverse5[0];
        float f12 = f10 - mapPointInverse5[1];
        // d2 and d4 are the delta's signed lengths along A and B, each a dot product divided by
        // the axis length.
        float f13 = (f3 * f7) + (f4 * f8);
        double d = f13;
        double sqrt = Math.sqrt((f7 * f7) + (f8 * f8));
        Double.isNaN(d);
        double d2 = d / sqrt;
        float f14 = (f3 * f11) + (f4 * f12);
        double d3 = f14;
        double sqrt2 = Math.sqrt((f11 * f11) + (f12 * f12));
        Double.isNaN(d3);
        double d4 = d3 / sqrt2;
        // The axis is chosen on the first move and kept until the state is reset
        if (activeAxis == -1) {
            activeAxis = Math.abs(d2) >= Math.abs(d4) ? 0 : 1;
        }
        float f15 = 0;
        float f16 = 0;
        // The delta is projected onto the chosen axis as (dot / |axis|²) × axis. Example: A =
        // (0,-100), delta (3,4) gives dot -400 and d2 = -4; B = (100,0) gives d4 = 3, so axis 0
        // wins, f17 = -0.04 and the move is (0,4).
        if (activeAxis == 0) {
            float f17 = f13 / ((f7 * f7) + (f8 * f8));
            f15 = f7 * f17;
            f16 = f17 * f8;
        }
        if (activeAxis == 1) {
            float f18 = f14 / ((f11 * f11) + (f12 * f12));
            f15 = f11 * f18;
            f16 = f18 * f12;
        }
        // Both corners of the edge get the same offset, so the whole edge shifts along the axis.
        movePoint(pointDef, f15, f16);
        movePoint(pointDef2, f15, f16);
    }

}
