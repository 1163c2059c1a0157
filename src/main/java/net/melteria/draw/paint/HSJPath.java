package net.melteria.draw.paint;

import java.util.ArrayList;
import java.util.Random;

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

    public static class PathPoint {
        public float x;
        public float y;
        public float pressure;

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

    private final ArrayList<PathPoint> points = new ArrayList<>();
    private int pointCount;
    private int startIndex;
    private double distance;
    private double spacing;
    private boolean completed;
    public boolean hasDrawn;
    private PathPoint lastPoint;
    private PathPoint startPoint;
    private Random random = new Random(0);
    private float texOffset;
    public float randomH = -1f;
    public float randomS = -1f;
    public float randomV = -1f;

    public void reset() {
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
        reset();
        addPoint(x, y, pressure);
    }

    public void setStartPoint(float x, float y) {
        startPoint = new PathPoint(x, y, 1f);
    }

    /** Adds one sample as it is. */
    public void addPoint(float x, float y, float pressure) {
        PathPoint p = new PathPoint(x, y, pressure);
        if (pointCount < points.size()) {
            points.set(pointCount, p);
        } else {
            points.add(p);
        }
        pointCount++;
    }

    public void addPointVersioned(float x, float y, int ver, float pressure) {
        addPoint(x, y, pressure);
    }

    /** Samples a straight line from the last point, pressure going linearly to the given one. */
    public void lineTo(float x, float y, int ver) {
        lineTo(x, y, ver, pointCount > 0 ? getPoint(pointCount - 1).pressure : 1f);
    }

    public void lineTo(float x, float y, int ver, float pressure) {
        if (pointCount == 0) {
            addPoint(x, y, pressure);
            return;
        }
        PathPoint from = getPoint(pointCount - 1);
        float dx = x - from.x;
        float dy = y - from.y;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(dx, dy) / STEP_LENGTH));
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
        double length = Math.hypot(cx - from.x, cy - from.y) + Math.hypot(x2 - cx, y2 - cy);
        int steps = Math.max(1, (int) Math.ceil(length / STEP_LENGTH));
        for (int i = 1; i <= steps; i++) {
            float t = i / (float) steps;
            float u = 1 - t;
            addPoint(u * u * from.x + 2 * u * t * cx + t * t * x2,
                    u * u * from.y + 2 * u * t * cy + t * t * y2,
                    from.pressure + (pressure - from.pressure) * t);
        }
    }

    /** Samples an ellipse given its centre, radii and rotation (degrees); the first argument is the version. */
    public void addEllipse(int ver, float cx, float cy, float rx, float ry, float rotation, float startAngle, float sweepAngle, float pressure) {
        double rot = Math.toRadians(rotation);
        double sweep = sweepAngle == 0 ? 360 : sweepAngle;
        double perimeter = Math.PI * (3 * (rx + ry) - Math.sqrt((3 * rx + ry) * (rx + 3 * ry)));
        int steps = Math.max(8, (int) Math.ceil(Math.abs(perimeter * sweep / 360.0) / STEP_LENGTH));
        for (int i = 0; i <= steps; i++) {
            double a = Math.toRadians(startAngle + sweep * i / steps);
            double ex = rx * Math.cos(a);
            double ey = ry * Math.sin(a);
            addPoint((float) (cx + ex * Math.cos(rot) - ey * Math.sin(rot)),
                    (float) (cy + ex * Math.sin(rot) + ey * Math.cos(rot)), pressure);
        }
    }

    public int getPointCount() {
        return pointCount;
    }

    /** Limits the points drawn to the first count ones (the rest are kept for a later restore). */
    public void setPointCount(int count) {
        pointCount = Math.max(0, Math.min(count, points.size()));
    }

    public int getSampleCount() {
        return points.size();
    }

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
        random = new Random(seed);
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
        randomH = random.nextFloat();
        randomS = random.nextFloat();
        randomV = random.nextFloat();
    }
}
