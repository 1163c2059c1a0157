/*
 * Deforms one point from source control points p toward targets q. Each control point gets an
 * inverse-distance weight, and the weighted centroids of p and q anchor the mapping. A 2x2 matrix
 * built from the weighted source offsets is inverted to measure the point against those offsets. q
 * must hold at least as many points as p. The four scratch arrays are reused across calls and only
 * grow, so concurrent calls on one instance would share them.
 */
package warp;

import android.graphics.PointF;

import java.util.ArrayList;

import net.melteria.draw.paint.deformation.geometry.Matrix2x2;
import net.melteria.draw.paint.deformation.geometry.PointDef;

public class InverseDistanceDeformer implements PointDeformer {

	private float[] weights = null;
	private PointDef[] srcOffsets = null;
	private PointDef[] dstOffsets = null;
	private float[] scales = null;

	@Override
	public PointDef deform(PointDef point, ArrayList<PointDef> p, ArrayList<PointDef> q, float a) {
		int n = p.size();
		if (weights == null || weights.length < n) {
			weights = new float[n];
		}
		if (srcOffsets == null || srcOffsets.length < n) {
			srcOffsets = new PointDef[n];
		}
		if (dstOffsets == null || dstOffsets.length < n) {
			dstOffsets = new PointDef[n];
		}
		if (scales == null || scales.length < n) {
			scales = new float[n];
		}
		for (int i = 0; i < n; i++) {
			PointF offset = p.get(i).subtract(point);
			// the point lies on a control point: map it straight to its target
			if (offset.equals(0, 0)) {
				return new PointDef(q.get(i).x, q.get(i).y);
			}
			// Weight is 0.5*(dx^2+dy^2)^(-a); for example, a=1 and an offset of (3,4) give 0.5/25
			// = 0.02.
			weights[i] = (float) (0.5 * Math.pow(offset.x * offset.x + offset.y * offset.y, -a));
		}
		PointDef center = PointDef.weightedAverage(p, weights);
		PointDef center2 = PointDef.weightedAverage(q, weights);
		for (int i = 0; i < n; i++) {
			srcOffsets[i] = p.get(i).subtract(center);
			dstOffsets[i] = q.get(i).subtract(center2);
		}
		Matrix2x2 inner = Matrix2x2.ZERO;
		for (int i = 0; i < n; i++) {
			inner = inner.add(srcOffsets[i].outerProduct(weights[i]));
		}
		Matrix2x2 innerInv = inner.inverse();
		for (int i = 0; i < n; i++) {
			PointDef centerOffset = point.subtract(center);
			// Each weight is rescaled by how far the point, measured from the source centroid
			// through the inverted matrix, lies along that source offset.
			scales[i] = centerOffset.transform(innerInv).dot(srcOffsets[i]) * weights[i];
		}
		// Start at the target centroid and add each target offset times its scale.
		PointDef result = center2;
		for (int i = 0; i < n; i++) {
			result = result.add(dstOffsets[i].scale(scales[i]));
		}
		return result;
	}
}
