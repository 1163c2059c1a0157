/*
 * Mutable 2D point built on PointF, with vector helpers that each return a new point. outerProduct
 * turns a point into a weighted Matrix2x2, and transform applies such a matrix back to a point.
 */
package net.melteria.draw.paint.deformation.geometry;

import android.graphics.PointF;

import app.crypto.StringCipher;

import java.util.ArrayList;

public class PointDef extends PointF {
    public static PointDef ZERO = new PointDef(0, 0);

    public PointDef(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointDef(PointDef p) {
        this.x = p.x;
        this.y = p.y;
    }

    public PointDef() {

    }

    /**
     * Adds each point times the weight at the same index, then divides both sums by the weight
     * total. weights needs at least items.size() entries, and a zero total gives NaN or infinite
     * coordinates.
     */
    public static PointDef weightedAverage(ArrayList<PointDef> items, float[] weights) {
        float x = 0;
        float y = 0;
        float total = 0;
        for (int i = 0; i < items.size(); i++){
            x = x + items.get(i).x * weights[i];
            y = y + items.get(i).y * weights[i];
            total += weights[i];
        }
        return new PointDef( x/total, y/total );
    }

    /**
     * Weighted outer product w·p·pᵀ; the two off-diagonal entries are equal, so the result is
     * symmetric.
     */
    public Matrix2x2 outerProduct(float w) {
        return new Matrix2x2(
                this.x * this.x * w,
                this.x * this.y * w,
                this.x * this.y * w,
                this.y * this.y * w
        );
    }

    public PointDef add(PointDef p) {
        return new PointDef(this.x + p.x, this.y + p.y);
    }

    public PointDef scale(float factor) {
        return new PointDef(this.x * factor, this.y * factor);
    }

    public float dot(PointDef p) {
        return this.x * p.x + this.y * p.y;
    }

    /**
     * Multiplies the point as a row vector by v: with v = 1,2,3,4 the point (1,1) becomes (1+3,
     * 2+4) = (4,6).
     */
    public PointDef transform(Matrix2x2 v) {
        return new PointDef(
                this.x * v.m00 + this.y * v.m10,
                this.x * v.m01 + this.y * v.m11
        );
    }

    public PointDef subtract(PointDef p){
        return new PointDef(this.x - p.x, this.y - p.y);
    }

    @Override
    public String toString(){
        String result = StringCipher.decrypt("WA==");
        result += String.format(StringCipher.decrypt("VU9cAg=="), this.x);
        result += StringCipher.decrypt("XA==");
        result += String.format(StringCipher.decrypt("VU9cAg=="), this.y);
        result += StringCipher.decrypt("WQ==");

        return result;
    }
}
