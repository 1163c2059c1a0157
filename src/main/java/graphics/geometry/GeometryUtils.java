/*
 * Static helpers for 2D geometry, angles in radians and GPU vertex data; they share no state and
 * may be called in any order. angleBetween gets each direction from the vertex with atan2 and
 * passes both to angleDifference. The point helpers measure against the infinite line through two
 * points. toArgb packs float channels into one int colour.
 */
package graphics.geometry;

import android.graphics.PointF;

import java.nio.FloatBuffer;

/**
 * 几何运算工具类。
 */
public class GeometryUtils {

    /**
     * 角度差（最短弧长，0~pi）
     */
    public static double angleDifference(double a, double b) {
        // Assumes both angles lie within one 2π span, as atan2 results do, so s is at most 2π;
        // e.g. a=3 and b=-3 give s=6, which is over π, so the result is 2π-6 ≈ 0.28.
        double s = Math.abs(a - b);
        if (s > Math.PI) {
            return 2 * Math.PI - s;
        }
        return s;
    }

    /**
     * 点 (px,py) 到经过 (x1,y1)、(x2,y2) 的直线的距离；两点重合时为到该点的距离
     */
    public static float distanceToSegment(float px, float py, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        if (dx == 0f && dy == 0f) {
            return PointF.length(px - x1, py - y1);
        }
        // Squared distance to (x1,y1) minus the squared projection onto the direction gives the
        // perpendicular distance, by Pythagoras.
        return (float) Math.sqrt(
            (px - x1) * (px - x1) + (py - y1) * (py - y1)
                - Math.pow((px - x1) * dx + (py - y1) * dy, 2) / (dx * dx + dy * dy)
        );
    }

    /**
     * 点 (px,py) 在经过 (x1,y1)、(x2,y2) 的直线上的投影点（不钳制在线段范围内）
     */
    public static float[] closestPointOnSegment(float px, float py, float x1, float y1, float x2, float y2) {
        float x21 = x2 - x1;
        float y21 = y2 - y1;
        final double length = Math.sqrt(x21 * x21 + y21 * y21);
        if (length == 0) {
            return new float[]{x1, y1};
        }
        final float px1 = px - x1;
        final float py1 = py - y1;
        final double pp = Math.sqrt(px1 * px1 + py1 * py1);
        if (pp == 0) {
            return new float[]{x1, y1};
        }
        // Works out to the dot product divided by the line length: the signed distance from
        // (x1,y1) along the line, negative before (x1,y1).
        final double d = (px1 * x21 + py1 * y21) / (length * pp) * pp;
        return new float[]{
            (float) (x1 + x21 * d / length),
            (float) (y1 + y21 * d / length)
        };
    }

    /**
     * 以 (x,y) 为原点，(ax,ay) 和 (bx,by) 两点之间的夹角
     */
    public static float angleBetween(float x, float y, float ax, float ay, float bx, float by) {
        final double a1 = Math.atan2(ay - y, ax - x);
        final double a2 = Math.atan2(by - y, bx - x);
        return (float) angleDifference(a1, a2);
    }

    /**
     * 写入一个带纹理坐标的方形 quad（6个顶点，带位置与纹理坐标）
     * @param buffer 目标缓冲
     * @param centerScreenSpaceX 中心屏幕空间 X
     * @param centerScreenSpaceY 中心屏幕空间 Y
     * @param radius 半径
     */
    public static void putQuadVertices(FloatBuffer buffer, float centerScreenSpaceX, float centerScreenSpaceY, float radius) {
        // Each vertex is x, y, u, v, so the buffer needs 24 free floats; the two triangles share
        // the (-r,+r) and (+r,-r) corners.
        buffer.put(centerScreenSpaceX - radius).put(centerScreenSpaceY - radius).put(0).put(0);
        buffer.put(centerScreenSpaceX - radius).put(centerScreenSpaceY + radius).put(0).put(1);
        buffer.put(centerScreenSpaceX + radius).put(centerScreenSpaceY - radius).put(1).put(0);

        buffer.put(centerScreenSpaceX + radius).put(centerScreenSpaceY - radius).put(1).put(0);
        buffer.put(centerScreenSpaceX - radius).put(centerScreenSpaceY + radius).put(0).put(1);
        buffer.put(centerScreenSpaceX + radius).put(centerScreenSpaceY + radius).put(1).put(1);
    }

    /**
     * 归一化角度到 [-pi, pi]
     */
    public static double normalizeAngle(double a) {
        // Each step shifts by 2π, so π stays π, 3π becomes π and -3π becomes -π; the number of
        // steps grows with the size of the input.
        while (a > Math.PI) {
            a = a - Math.PI - Math.PI;
        }
        while (a < -Math.PI) {
            a = a + Math.PI + Math.PI;
        }
        return a;
    }

    /**
     * 浮点 RGBA 转 Android 32 位颜色（四舍五入）
     */
    public static int toArgb(final float r, final float g, final float b, final float a) {
        int result = 0;
        // Components must lie in [0,1] so each rounds to 0..255 and fills one byte; e.g. a=1, r=1,
        // g=0, b=0 gives 0xFFFF0000.
        result |= (int) (a * 0xff + 0.5f);
        result <<= 8;
        result |= (int) (r * 0xff + 0.5f);
        result <<= 8;
        result |= (int) (g * 0xff + 0.5f);
        result <<= 8;
        result |= (int) (b * 0xff + 0.5f);
        return result;
    }
}
