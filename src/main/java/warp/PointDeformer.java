/*
 * Maps one point using source control points p, targets q and exponent a.
 */
package warp;

import java.util.ArrayList;

import net.melteria.draw.paint.deformation.geometry.PointDef;

public interface PointDeformer {

	PointDef deform(PointDef point, ArrayList<PointDef> p, ArrayList<PointDef> q, float a);
}
