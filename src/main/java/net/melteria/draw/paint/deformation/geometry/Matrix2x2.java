/*
 * Immutable 2×2 float matrix; every matrix-valued method returns a new instance. inverse is built
 * from adjugate, determinant and divide, and PointDef reads the package-visible entries to build
 * and apply matrices.
 */
package net.melteria.draw.paint.deformation.geometry;

public class Matrix2x2 {
    public static Matrix2x2 ZERO = new Matrix2x2(0,0,0,0);
    static Matrix2x2 IDENTITY = new Matrix2x2(1,0,0,1);
    final float m00;
    final float m01;
    final float m10;
    final float m11;

    Matrix2x2(float m00, float m01, float m10, float m11) {
        this.m00 = m00;
        this.m01 = m01;
        this.m10 = m10;
        this.m11 = m11;
    }

    public Matrix2x2 add(Matrix2x2 m) {
        return new Matrix2x2(
                this.m00 + m.m00, this.m01 + m.m01,
                this.m10 + m.m10, this.m11 + m.m11
        );
    }

    Matrix2x2 adjugate() {
        return new Matrix2x2(
                this.m11, -this.m01,
                -this.m10, this.m00
        );
    }

    float determinant() {
        return this.m00 * this.m11 - this.m01 * this.m10;
    }

    Matrix2x2 divide(float f) {
        return this.scale(1 / f);
    }

    public Matrix2x2 scale(float f) {
        return new Matrix2x2(
                this.m00 * f, this.m01 * f,
                this.m10 * f, this.m11 * f
        );
    }

    /**
     * Adjugate divided by the determinant: for 2,0,0,4 the adjugate is 4,0,0,2 and the determinant
     * 8, giving 0.5,0,0,0.25. A determinant of 0 yields infinite or NaN entries rather than an
     * exception.
     */
    public Matrix2x2 inverse() {
        return this.adjugate().divide(this.determinant());
    }
}
