package net.melteria.draw.paint;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.melteria.draw.paint.model.DrawModel;

/**
 * The sampled path of one stroke: the points the brush stamps along, with their pressure, and the
 * stamping state (where the last stamp was, the spacing to the next, the stroke's random sequence)
 * that lets a stroke be drawn in pieces as points arrive.
 */
public class HSJPath {
    /** Step between two samples of the path, in canvas pixels. */
    private static final float STEP_LENGTH = 1.0f;

    public enum SHAPE_STYLE {
        DEFAULT, STROKE
    }

    /**
     * Mutable: getPoint returns the stored instance, so changing it changes the path.
     */
    public static class PathPoint {
        public float x;
        public float y;
        public float pressure;

        /**
         * Default pressure 1, the same full pressure that lineTo uses on an empty path.
         */
        public PathPoint() {
            this(0f, 0f, 1f);
        }

        public PathPoint(float x, float y, float pressure) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getPressure() {
            return pressure;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * The list can be longer than pointCount. Slots past pointCount are overwritten by addPoint,
     * or exposed again by setPointCount.
     */
    private final ArrayList<PathPoint> points = new ArrayList<>();
    private int pointCount;
    private int startIndex;
    private double distance;
    private double spacing;
    private boolean completed;
    public boolean hasDrawn;
    private PathPoint lastPoint;
    private PathPoint startPoint;
    /**
     * Seeded with 0, so a stroke that never calls setRandomSeed still gets a fixed sequence.
     */
    private Random random = new Random(0);
    private float texOffset;
    /**
     * -1 means no colour jitter has been picked yet; randomizeColor sets each one in [0, 1).
     */
    public float randomH = -1f;
    public float randomS = -1f;
    public float randomV = -1f;

    public void reset() {
        // random and texOffset are not reset, so a reused path continues its sequence until it is
        // reseeded.
        points.clear();
        pointCount = 0;
        startIndex = 0;
        distance = 0;
        spacing = 0;
        completed = false;
        hasDrawn = false;
        lastPoint = null;
        startPoint = null;
        randomH = randomS = randomV = -1f;
    }

    /** Starts the path at a point. */
    public void moveTo(float x, float y) {
        moveTo(x, y, 1f);
    }

    public void moveTo(float x, float y, float pressure) {
        // Every moveTo starts a fresh path; the previous samples are dropped.
        reset();
        addPoint(x, y, pressure);
    }

    public void setStartPoint(float x, float y) {
        startPoint = new PathPoint(x, y, 1f);
    }

    /** Adds one sample as it is. */
    public void addPoint(float x, float y, float pressure) {
        PathPoint p = new PathPoint(x, y, pressure);
        // Writes into the first slot past pointCount. Any older slots after it stay, and
        // setPointCount can still expose them.
        if (pointCount < points.size()) {
            points.set(pointCount, p);
        } else {
            points.add(p);
        }
        pointCount++;
    }

    /**
     * ver is ignored; this behaves like addPoint.
     */
    public void addPointVersioned(float x, float y, int ver, float pressure) {
        addPoint(x, y, pressure);
    }

    /** Samples a straight line from the last point, pressure going linearly to the given one. */
    public void lineTo(float x, float y, int ver) {
        // Keeps the last point's pressure, or uses 1 on an empty path.
        lineTo(x, y, ver, pointCount > 0 ? getPoint(pointCount - 1).pressure : 1f);
    }

    public void lineTo(float x, float y, int ver, float pressure) {
        if (pointCount == 0) {
            // On an empty path the target becomes the first point, and no line is sampled.
            addPoint(x, y, pressure);
            return;
        }
        PathPoint from = getPoint(pointCount - 1);
        float dx = x - from.x;
        float dy = y - from.y;
        // One sample per pixel of length, rounded up, with at least 1. A 3.5 px line gives 4
        // samples, and a zero-length line still adds its end point.
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / STEP_LENGTH));
        // Starts at i = 1 because the start point is already in the path.
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            addPoint(from.x + dx * t, from.y + dy * t, from.pressure + (pressure - from.pressure) * t);
        }
    }

    /** Samples a quadratic curve from the last point through the control point to (x2, y2). */
    public void quadTo(float cx, float cy, float x2, float y2, float pressure, int ver) {
        if (pointCount == 0) {
            addPoint(x2, y2, pressure);
            return;
        }
        PathPoint from = getPoint(pointCount - 1);
        // Length of the control polygon, which is never shorter than the curve, so there are at
        // least as many samples as pixels of curve.
        double length = Math.hypot(cx - from.x, cy - from.y) + Math.hypot(x2 - cx, y2 - cy);
        int steps = Math.max(1, (int) Math.ceil(length / STEP_LENGTH));
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            float u = 1 - t;
            // Quadratic Bézier: u²·from + 2ut·control + t²·end, with u = 1 − t.
            addPoint(u * u * from.x + 2 * u * t * cx + t * t * x2,
                    u * u * from.y + 2 * u * t * cy + t * t * y2,
                    from.pressure + (pressure - from.pressure) * t);
        }
    }

    /**
     * Samples the ellipse inscribed in a box given by its four corners in order round it (the box of an ellipse
     * shape, turned or skewed as it was drawn); the first argument is the version.
     */
    public void addEllipse(int ver, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // The centre is the mean of the four corners.
        float cx = (x0 + x1 + x2 + x3) / 4f;
        float cy = (y0 + y1 + y2 + y3) / 4f;
        // half of the side from the first corner to the second, and half of the other side
        float ax = (x1 - x0) / 2f;
        float ay = (y1 - y0) / 2f;
        // b = centre − first corner − a. For a parallelogram this is half the side from the second
        // corner to the third.
        float bx = cx - x0 - ax;
        float by = cy - y0 - ay;
        // Ramanujan's perimeter approximation, π(3(a + b) − √((3a + b)(a + 3b))); a = b = 10 gives
        // about 62.8.
        double perimeter = Math.PI * (3 * (Math.hypot(ax, ay) + Math.hypot(bx, by))
                - Math.sqrt((3 * Math.hypot(ax, ay) + Math.hypot(bx, by)) * (Math.hypot(ax, ay) + 3 * Math.hypot(bx, by))));
        // At least 8 samples, so a tiny ellipse still comes out as a closed ring.
        int steps = Math.max(8, (int) Math.ceil(perimeter / STEP_LENGTH));
        // i runs up to steps inclusive, so the last sample repeats the first and closes the
        // outline.
        for (int i = 0; i <= steps; i++) {
            double a = 2 * Math.PI * i / steps;
            // centre + a·cos + b·sin traces the ellipse inscribed in the parallelogram; pressure
            // is always 1.
            addPoint((float) (cx + ax * Math.cos(a) + bx * Math.sin(a)), (float) (cy + ay * Math.cos(a) + by * Math.sin(a)), 1f);
        }
    }

    /**
     * Effect brushes (blur, sharpen, ...) stamp a whole quad per point: samples along the line to (x, y), a
     * quarter of the brush width apart, at full pressure.
     */
    public void addBrushPoint(float x, float y, float width, DrawModel.DrawLine.BrushType type) {
        if (pointCount == 0) {
            addPoint(x, y, 1f);
            return;
        }
        PathPoint from = getPoint(pointCount - 1);
        float dx = x - from.x;
        float dy = y - from.y;
        // Spacing is a quarter of the width but at least 1 px: width 40 gives samples 10 px apart.
        // With no floor of 1 step, a zero-length move adds nothing.
        int steps = (int) Math.ceil(Math.hypot(dx, dy) / Math.max(STEP_LENGTH, width / 4f));
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            addPoint(from.x + dx * t, from.y + dy * t, 1f);
        }
    }

    /** A smoothed stroke's next piece: a quadratic curve through the recorded point (cx, cy) to (x, y). */
    public void addCurvePoint(float cx, float cy, float x, float y, float pressure, int ver) {
        quadTo(cx, cy, x, y, pressure, ver);
    }

    /**
     * Samples a shape tool's outline from the path's start point to the opposite corner (x, y): a rectangle or
     * an ellipse in that box, or a straight line for the other shapes.
     */
    public void addShape(int brushVer, DrawModel.DrawLine.LineType lineType, SHAPE_STYLE style, float x, float y, int ver) {
        if (pointCount == 0) {
            addPoint(x, y, 1f);
            return;
        }
        PathPoint start = getPoint(0);
        // The rectangle runs from the start corner along x, then y, then back, closing on the
        // start corner.
        if (lineType == DrawModel.DrawLine.LineType.RECTANGLE) {
            lineTo(x, start.y, ver, 1f);
            lineTo(x, y, ver, 1f);
            lineTo(start.x, y, ver, 1f);
            lineTo(start.x, start.y, ver, 1f);
        } else if (lineType == DrawModel.DrawLine.LineType.ELLIPSE) {
            // Saved before the rewind below, because rewriting slot 0 would lose the start corner.
            if (startPoint == null) {
                setStartPoint(start.x, start.y);
            }
            float sx = startPoint.x;
            float sy = startPoint.y;
            // Rewinding to 0 makes each call replace the previous ellipse instead of appending to
            // it.
            pointCount = 0;
            // The corners of the axis-aligned box from the start corner to (x, y), in order round
            // it.
            addEllipse(ver, sx, sy, x, sy, x, y, sx, y);
        } else {
            lineTo(x, y, ver, 1f);
        }
    }

    /**
     * Samples a smooth curve (Catmull-Rom; tension 1 is the plain spline) through the points, back to the
     * first one when closed. pressures, when given, holds each point's pressure (else 1).
     */
    public void addCurve(List<PointF> curvePoints, float tension, boolean closed, float[] pressures) {
        int n = curvePoints.size();
        // An empty list leaves the path as it was, without resetting it.
        if (n == 0) {
            return;
        }
        reset();
        // When pressures is given it needs at least n entries; the index (i + 1) % n reaches n −
        // 1.
        addPoint(curvePoints.get(0).x, curvePoints.get(0).y, pressures != null ? pressures[0] : 1f);
        // Closed: n segments, the last from point n − 1 back to point 0. Open: n − 1 segments, so
        // a single point gives only the start sample.
        int segments = closed ? n : n - 1;
        for (int i = 0; i < segments; i++) {
            // At the ends of an open curve the end point stands in for the missing neighbour,
            // which flattens the tangent there.
            PointF p0 = curvePoints.get(closed ? (i - 1 + n) % n : Math.max(0, i - 1));
            PointF p1 = curvePoints.get(i);
            PointF p2 = curvePoints.get((i + 1) % n);
            PointF p3 = curvePoints.get(closed ? (i + 2) % n : Math.min(n - 1, i + 2));
            float pr1 = pressures != null ? pressures[i] : 1f;
            float pr2 = pressures != null ? pressures[(i + 1) % n] : 1f;
            // Steps follow the chord length, one per pixel, with at least 1.
            int steps = Math.max(1, (int) Math.ceil(Math.hypot(p2.x - p1.x, p2.y - p1.y) / STEP_LENGTH));
            for (int s = 1; s <= steps; s++) {
                float t = s / (float) steps;
                float t2 = t * t;
                float t3 = t2 * t;
                // Tangent = (next − previous) / 2 × tension. Tension 0 gives zero tangents, so
                // every sample lies on the straight segment.
                float m1x = (p2.x - p0.x) / 2f * tension;
                float m1y = (p2.y - p0.y) / 2f * tension;
                float m2x = (p3.x - p1.x) / 2f * tension;
                float m2y = (p3.y - p1.y) / 2f * tension;
                // Cubic Hermite basis: at t = 1, h01 is 1 and the others are 0, so each segment
                // ends exactly on p2.
                float h00 = 2 * t3 - 3 * t2 + 1;
                float h10 = t3 - 2 * t2 + t;
                float h01 = -2 * t3 + 3 * t2;
                float h11 = t3 - t2;
                addPoint(h00 * p1.x + h10 * m1x + h01 * p2.x + h11 * m2x,
                        h00 * p1.y + h10 * m1y + h01 * p2.y + h11 * m2y, pr1 + (pr2 - pr1) * t);
            }
        }
    }

    public int getPointCount() {
        return pointCount;
    }

    /** Limits the points drawn to the first count ones (the rest are kept for a later restore). */
    public void setPointCount(int count) {
        // Clamped to 0..points.size(): it can expose stored samples again, but never goes beyond
        // them.
        pointCount = Math.max(0, Math.min(count, points.size()));
    }

    public int getSampleCount() {
        return points.size();
    }

    /**
     * The index is checked against the stored list, not against pointCount.
     */
    public PathPoint getPoint(int index) {
        return points.get(index);
    }

    public PathPoint getLastPoint() {
        return lastPoint;
    }

    /** Remembers the point the last stamp was placed at. */
    public void markStart(PathPoint point) {
        lastPoint = point;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int index) {
        startIndex = index;
    }

    /**
     * One past the last live point.
     */
    public int getEndIndex() {
        return pointCount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    public double getStepLength() {
        return STEP_LENGTH;
    }

    public void setDrawn(boolean drawn) {
        hasDrawn = drawn;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** Seeds the stroke's random sequence so that a replayed stroke stamps the same way. */
    public void setRandomSeed(int seed, boolean randomTexOffset) {
        // A new Random replaces the old one, so the sequence restarts from the seed.
        random = new Random(seed);
        // The offset uses up the first value, so later nextRandom and randomizeColor values depend
        // on randomTexOffset.
        texOffset = randomTexOffset ? random.nextFloat() : 0f;
    }

    public void setTextureSeed(int seed, boolean randomTexOffset) {
        setRandomSeed(seed, randomTexOffset);
    }

    public float getTexOffset() {
        return texOffset;
    }

    public float nextRandom() {
        return random.nextFloat();
    }

    /** Picks the stroke's colour jitter once per stroke. */
    public void randomizeColor() {
        // Draws from the stroke's sequence, so calling it at a different moment shifts every later
        // nextRandom value.
        randomH = random.nextFloat();
        randomS = random.nextFloat();
        randomV = random.nextFloat();
    }
}
