/*
 * Runs a symmetry guide on a drawing canvas. A DrawModel.MirrorInfo builder holds the mirror type,
 * section count and center. draw() lazily loads the icons and places the center, then works out
 * each section's boundary line and the rotate handle's position. It then fills the icon mesh and
 * issues the GL draws. Touch down/move/up select a point, then move the center or rotate and
 * resize the handle. getDirtyRects mirrors a changed rectangle into every other section. The
 * stored center and points are converted with mapPointInverse for drawing and hit tests, and with
 * mapPoint to store results back.
 */
package app.mirror;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.deformation.deformationType.ImgDeformation;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.DrawModel;
import net.melteria.draw.utils.ScreenUtils;

import app.state.AppState;

import app.resource.ResourceManager;

import app.render.MultiTextureProgram2;
import app.render.ArrayUniformProgram;

import app.gl.CanvasTransform;

public class MirrorController {

    /**
     * Callbacks fired from setEnabled, from touch down and up on the rotate handle in mirror type
     * 4, and from dragMirror while that handle is rotated.
     */
    public interface MirrorListener {
        void onEnabledChanged(boolean enabled);

        void onPress();

        void onRelease();

        void onRotate(float rotation);
    }

    /**
     * Lower bound for radius while dragging the handle, set in draw to one fifth of the smaller
     * content dimension.
     */
    private float minRadius;
    /**
     * Distance from the center to the rotate handle; -1 tells draw it has not been computed yet.
     */
    private float radius = -1.0f;
    /**
     * Set once the first move passes touchSlop, so later small moves are applied without checking
     * the slop again.
     */
    private boolean hasMoved = false;
    private final float touchSlop;
    private boolean locked = false;
    /**
     * Degrees used as the type 4 section offset; getRotation reports it relative to this starting
     * 90.
     */
    private float rotation = 90.0f;
    private boolean enabled = false;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Half the common icon's width, set on the first draw; until then it is 0 and findPointAt only
     * hits exact positions.
     */
    private float iconRadius;
    /**
     * Element 0 is the mirror center and element 1 is the type 4 rotate handle, both kept in the
     * space that mapPoint produces.
     */
    private PointDef selectedPoint;
    private MirrorListener listener;
    private final ArrayList<PointDef> points;
    private final ArrayList<ImgDeformation.PtIconType> iconTypes;
    private boolean centerInitialized = false;
    /**
     * True when the center was within 5dp of the view center at the last drag step, which makes
     * onTouchUp snap it there.
     */
    private boolean centerAtEdge = false;
    /**
     * Index into points of the touched icon, or -1; draw passes it to the icon program.
     */
    private int selectedIndex = -1;
    private GlRenderTarget rotateIcon;
    private GlRenderTarget commonIcon;
    private final DrawModel.MirrorInfo.Builder mirrorInfo;
    /**
     * Offset from the touched icon to the finger, set by findPointAt and subtracted in dragMirror
     * so the handle does not jump to the finger.
     */
    private float pointOffsetX;
    private float pointOffsetY;
    /**
     * The per-section slope, intercept and angle arrays are written once per section in draw, so
     * they hold up to eight sections.
     */
    private final float[] sectionSlopes = new float[8];
    private final float[] sectionIntercepts = new float[8];
    private final float[] sectionAngles = new float[8];
    /**
     * Scratch output of computeMirrorPoint, overwritten on every call, so callers copy it out at
     * once.
     */
    float[] tmpPoint = new float[2];
    private float cachedWidth;
    private float cachedHeight;
    /**
     * One rectangle per mirrored copy; getDirtyRects uses count-1 of them, enough for eight
     * sections.
     */
    private final ArrayList<Rect> sectionRects = new ArrayList<>();
    /**
     * Single-element list wrapping unionRect, returned instead of sectionRects when the sections
     * overlap enough.
     */
    private final ArrayList<Rect> unionRects;
    /**
     * Texture coordinates for the six vertices of one icon quad, in the same corner order that
     * buildMesh writes positions: 0,1,2 then 2,1,3.
     */
    private final float[] uvCoords;
    private final FloatBuffer texCoordBuffer;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer indexBuffer;
    private final FloatBuffer typeBuffer;//图标类型序号
    private final Rect unionRect;

    public MirrorController() {
        touchSlop = ScreenUtils.dpToPx(2.0f);
        for (int i = 0; i < 7; i++) {
            sectionRects.add(new Rect());
        }
        unionRects = new ArrayList<>();
        unionRect = new Rect();
        unionRects.add(unionRect);
        mirrorInfo = DrawModel.MirrorInfo.newBuilder();
        mirrorInfo.setMirrorType(2);
        mirrorInfo.setSectionCount(6);//支持6对称
        mirrorInfo.setStartPtSection(false);
        points = new ArrayList<>();
        points.add(new PointDef());
        points.add(new PointDef());
        // Two points times two triangles times three vertices gives 12 vertices. The buffers get
        // 2, 3, 1 and 1 floats per vertex at 4 bytes each.
        int size = points.size() * 2 * 3;
        texCoordBuffer = ByteBuffer.allocateDirect(size * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer = ByteBuffer.allocateDirect(size * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        indexBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        typeBuffer = ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.position(0);
        vertexBuffer.position(0);
        indexBuffer.position(0);
        typeBuffer.position(0);
        uvCoords = new float[]{
                0.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f};
        iconTypes = new ArrayList<>();
        iconTypes.add(ImgDeformation.PtIconType.MOVE);
        iconTypes.add(ImgDeformation.PtIconType.ROTATE);

    }

    /**
     * Returns the smallest argument; needs at least one value, since it starts from values[0].
     */
    private double min(double... values) {
        double result = values[0];
        for (double value : values) {
            if (value < result) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Rewrites all four buffers from position 0 with one rotated quad per point, so draw can send
     * size*6 vertices from the start. The quad is turned by the angle from the center to the
     * point. For point 0 that angle is atan2(0,0)=0, so the center icon stays upright.
     */
    private void buildMesh() {
        this.vertexBuffer.position(0);
        this.texCoordBuffer.position(0);
        this.indexBuffer.position(0);
        this.typeBuffer.position(0);
        for (int i = 0; i < this.points.size(); i++) {
            PointF point = this.points.get(i);
            float[] center = toCanvasPoint(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = center[0];
            float centerY = center[1];
            float[] target = toCanvasPoint(point.x, point.y);
            double angle = Math.atan2(target[1] - centerY, target[0] - centerX);
            ImgDeformation.PtIconType ptIconType = this.iconTypes.get(i);
            // These icon types get an extra 45 degree turn so their quad is set diagonally to the
            // center direction.
            if (ptIconType == ImgDeformation.PtIconType.SCALE || ptIconType == ImgDeformation.PtIconType.STRETCH || ptIconType == ImgDeformation.PtIconType.SKEW) {
                angle -= 0.7853981633974483d;
            }
            float sin = (float) Math.sin(angle);
            float cos = (float) Math.cos(angle);
            // 以图标所在点为中心旋转的四边形，两个三角形
            float[] iconPoint = AppState.getSettings().mapPointInverse(point.x, point.y);
            float iconX = iconPoint[0];
            float iconY = iconPoint[1];
            float halfSize = this.iconRadius;
            float right = iconX + halfSize;
            // Corner offsets are ±halfSize around the icon position, rotated by the angle. With
            // angle 0 and halfSize 10, corner 0 is (iconX-10, iconY-10) and corner 3 is (iconX+10,
            // iconY+10).
            float leftOffset = iconX - halfSize - iconX;
            float leftCos = leftOffset * cos;
            float topOffset = iconY - halfSize - iconY;
            float topSin = topOffset * sin;
            float x0 = leftCos - topSin + iconX;
            float topCos = topOffset * cos;
            float leftSin = leftOffset * sin;
            float y0 = topCos + leftSin + iconY;
            float bottomOffset = halfSize + iconY - iconY;
            float bottomSin = bottomOffset * sin;
            float x1 = leftCos - bottomSin + iconX;
            float bottomCos = bottomOffset * cos;
            float y1 = leftSin + bottomCos + iconY;
            float rightOffset = right - iconX;
            float rightCos = cos * rightOffset;
            float x2 = rightCos - topSin + iconX;
            float rightSin = rightOffset * sin;
            float y2 = topCos + rightSin + iconY;
            float x3 = rightCos - bottomSin + iconX;
            float y3 = bottomCos + rightSin + iconY;
            this.vertexBuffer.put(x0);
            this.vertexBuffer.put(y0);
            this.vertexBuffer.put(0.0f);
            this.vertexBuffer.put(x1);
            this.vertexBuffer.put(y1);
            this.vertexBuffer.put(0.0f);
            this.vertexBuffer.put(x2);
            this.vertexBuffer.put(y2);
            this.vertexBuffer.put(0.0f);
            this.vertexBuffer.put(x2);
            this.vertexBuffer.put(y2);
            this.vertexBuffer.put(0.0f);
            this.vertexBuffer.put(x1);
            this.vertexBuffer.put(y1);
            this.vertexBuffer.put(0.0f);
            this.vertexBuffer.put(x3);
            this.vertexBuffer.put(y3);
            this.vertexBuffer.put(0.0f);
            this.texCoordBuffer.put(this.uvCoords);
            // Each of the quad's six vertices carries the point index and the icon type ordinal;
            // draw matches the index against selectedIndex.
            for (int j = 0; j < 6; j++) {
                this.indexBuffer.put(i);
                this.typeBuffer.put(this.iconTypes.get(i).ordinal());
            }
        }
    }

    /**
     * Puts the copy of (x, y) for the given section into tmpPoint. Type 1 reflects across the
     * horizontal line through the center and type 2 across the vertical line. Type 3 uses section
     * 2 for the vertical flip, section 3 for the flip through the center, and others for the
     * horizontal-axis flip. Type 4 rotates about the center by 360/sectionCount degrees per
     * section index, e.g. 60 degrees for index 1 of 6. Any other type returns the point unchanged.
     */
    private void computeMirrorPoint(int mirrorType, int sectionIndex, float x, float y, float centerX, float centerY, DrawModel.MirrorInfo.Builder builder) {
        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.sqrt((dx * dx) + (dy * dy));
        double sign = dy > 0.0f ? 1 : -1;
        // Angle of the point around the center, with its sign taken from dy; when the point sits
        // on the center, distance is 0 and this is NaN, which only type 4 uses.
        float angle = (float) (Math.acos(dx / distance) * sign);
        if (mirrorType == 1) {
            this.tmpPoint[0] = x;
            this.tmpPoint[1] = (centerY * 2.0f) - y;
        } else if (mirrorType == 2) {
            this.tmpPoint[0] = (centerX * 2.0f) - x;
            this.tmpPoint[1] = y;
        } else if (mirrorType == 3) {
            if (sectionIndex == 2) {
                this.tmpPoint[0] = x;
                this.tmpPoint[1] = (centerY * 2.0f) - y;
            } else if (sectionIndex == 3) {
                this.tmpPoint[0] = (centerX * 2.0f) - x;
                this.tmpPoint[1] = (centerY * 2.0f) - y;
            } else {
                this.tmpPoint[0] = (centerX * 2.0f) - x;
                this.tmpPoint[1] = y;
            }
        } else if (mirrorType == 4) {
            int sectionCount = builder.getSectionCount();
            double theta = angle + ((6.283185307179586d / sectionCount) * sectionIndex);
            double cos = Math.cos(theta);
            this.tmpPoint[0] = (float) ((cos * distance) + centerX);
            double sin = Math.sin(theta);
            this.tmpPoint[1] = (float) ((distance * sin) + centerY);
        } else {
            this.tmpPoint[0] = x;
            this.tmpPoint[1] = y;
        }
    }

    /**
     * Hit test against the icons, in the mapPointInverse space. Only the center counts unless the
     * type is 4. The threshold shrinks to each hit's distance, so the nearest icon within 2.5 icon
     * radii wins and selectedIndex is set to it. It returns null and leaves selectedIndex alone
     * when nothing is close enough.
     */
    private PointDef findPointAt(float x, float y, float iconRadius) {
        float maxDistance = iconRadius * 2.5f;
        int count;
        PointDef found = null;
        if (this.mirrorInfo.getMirrorType() == 4) {
            count = this.points.size();
        } else {
            count = 1;
        }
        for (int i = 0; i < count; i++) {
            PointDef pointDef = this.points.get(i);
            float[] mapPointInverse = AppState.getSettings().mapPointInverse(pointDef.x, pointDef.y);
            this.pointOffsetX = x - mapPointInverse[0];
            this.pointOffsetY = y - mapPointInverse[1];
            float distance = (float) Math.sqrt(Math.pow(this.pointOffsetX, 2.0d) + Math.pow(this.pointOffsetY, 2.0d));
            if (distance <= maxDistance) {
                this.selectedIndex = i;
                found = pointDef;
                maxDistance = distance;
            }
        }
        return found;
    }

    /**
     * Returns the largest argument; needs at least one value, since it starts from values[0].
     */
    private double max(double... values) {
        double result = values[0];
        for (double value : values) {
            if (value > result) {
                result = value;
            }
        }
        return result;
    }

    /**
     * Applies one drag step to the selected icon: the center moves by the finger delta, while the
     * type 4 handle rotates and changes radius.
     */
    private void dragMirror(float x, float y, float dx, float dy) {
        if (this.selectedIndex == 0) {
            // The center is moved in the mapPointInverse space, where the touch deltas are, and
            // converted back with mapPoint before it is stored.
            float[] mapPointInverse = AppState.getSettings().mapPointInverse(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = mapPointInverse[0];
            float centerY = mapPointInverse[1];
            float viewWidth = AppState.getSettings().getViewWidth() / 2.0f;
            float viewHeight = AppState.getSettings().getViewHeight() / 2.0f;
            float[] viewCenter = AppState.getSettings().mapPointInverse(viewWidth, viewHeight);
            // 靠近画面中心时，抬起后吸附到中心
            this.centerAtEdge = Math.sqrt(Math.pow(viewCenter[0] - centerX, 2.0d) + Math.pow(viewCenter[1] - centerY, 2.0d)) < ScreenUtils.dpToPx(5.0f);
            float[] mapPoint = AppState.getSettings().mapPoint(centerX + dx, centerY + dy);
            mirrorInfo.setCenterX(mapPoint[0]);
            mirrorInfo.setCenterY(mapPoint[1]);
        } else if (this.mirrorInfo.getMirrorType() == 4) {
            float[] canvasPoint = toCanvasPoint(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = canvasPoint[0];
            float centerY = canvasPoint[1];
            // Signed angle between the previous and current finger vectors from the center.
            // Example: last (1,0) and current (0,1) give cross 1 and acos(0), so rotation falls by
            // 90 degrees.
            float lastX = this.lastTouchX - centerX;
            float lastY = this.lastTouchY - centerY;
            float currentX = x - centerX;
            float currentY = y - centerY;
            float cross = (lastX * currentY) - (currentX * lastY);
            double lengths = Math.sqrt((lastX * lastX) + (lastY * lastY)) * Math.sqrt((currentX * currentX) + (currentY * currentY));
            if (lengths != 0.0d) {
                double dot = (lastX * currentX) + (lastY * currentY);
                double cosine = dot / lengths;
                // Rounding can push the ratio slightly past ±1, which would make acos return NaN.
                if (cosine < -1.0d) {
                    cosine = -1.0d;
                } else if (cosine > 1.0d) {
                    cosine = 1.0d;
                }
                double acos = Math.acos(cosine);
                if (!(cross > 0.0f)) {
                    acos = -acos;
                }
                double current = this.rotation;
                double degrees = Math.toDegrees(acos);
                this.rotation = (float) (current - degrees);
                if (this.selectedPoint == this.points.get(1) && this.listener != null) {
                    this.listener.onRotate(this.rotation);
                }
            }
            // New radius is the distance from the center to the finger less the grab offset, never
            // below minRadius.
            this.radius = Math.max(this.minRadius, (float) Math.sqrt(((x - this.pointOffsetX) - centerX) * ((x - this.pointOffsetX) - centerX) + ((y - this.pointOffsetY) - centerY) * ((y - this.pointOffsetY) - centerY)));
        }
    }

    public boolean isActive() {
        return this.enabled && !this.locked;
    }

    protected float[] toScreenPoint(float x, float y) {
        return AppState.getSettings().mapPoint(x, y);
    }

    /**
     * Returns the regions to redraw after rect changes under the given mirror setup, clipped to
     * width×height, or null when mirroring is off. Each mirrored copy gets the bounding box of its
     * four mirrored corners. If the box around everything is under 90% of the summed areas, the
     * copies overlap enough that one union rectangle is returned. Otherwise the separate
     * rectangles come back. Both lists are reused on the next call.
     */
    public ArrayList<Rect> getDirtyRects(Rect rect, int width, int height, DrawModel.MirrorInfo.Builder builder) {
        int count;
        if (builder == null) {
            return null;
        }
        int mirrorType = builder.getMirrorType();
        if (mirrorType == 0) {
            return null;
        }
        for (int i = 0; i < this.sectionRects.size(); i++) {
            this.sectionRects.get(i).setEmpty();
        }
        this.unionRect.set(rect);
        float area = 0.0f;
        // The original rect's clipped area starts the total that is compared against the union at
        // the end.
        if (this.unionRect.intersect(0, 0, width, height)) {
            area = 0.0f + (this.unionRect.width() * this.unionRect.height());
        } else {
            this.unionRect.setEmpty();
        }
        float centerX = builder.getCenterX();
        float centerY = builder.getCenterY();
        if (mirrorType == 3) {
            count = 4;
        } else if (mirrorType == 4) {
            count = builder.getSectionCount();
        } else {
            count = 2;
        }
        // Section 0 is the original stroke, so only sections 1 to count-1 are mirrored, into
        // sectionRects[0..count-2].
        for (int i = 0; i < count - 1; i++) {
            int sectionIndex = i + 1;
            computeMirrorPoint(mirrorType, sectionIndex, rect.left, rect.top, centerX, centerY, builder);
            float leftTopX = tmpPoint[0];
            float leftTopY = tmpPoint[1];
            computeMirrorPoint(mirrorType, sectionIndex, rect.left, rect.bottom, centerX, centerY, builder);
            float leftBottomX = tmpPoint[0];
            float leftBottomY = tmpPoint[1];
            computeMirrorPoint(mirrorType, sectionIndex, rect.right, rect.top, centerX, centerY, builder);
            float rightTopX = tmpPoint[0];
            float rightTopY = tmpPoint[1];
            computeMirrorPoint(mirrorType, sectionIndex, rect.right, rect.bottom, centerX, centerY, builder);
            float rightBottomX = tmpPoint[0];
            float rightBottomY = tmpPoint[1];
            // The int cast on the minimum and the ceil on the maximum widen the box outward for
            // positive coordinates, so partly covered pixels are included.
            int left = (int) min(leftTopX, leftBottomX, rightTopX, rightBottomX);
            int right = (int) Math.ceil(max(leftTopX, leftBottomX, rightTopX, rightBottomX));
            int top = (int) min(leftTopY, leftBottomY, rightTopY, rightBottomY);
            int bottom = (int) Math.ceil(max(leftTopY, leftBottomY, rightTopY, rightBottomY));
            Rect sectionRect = this.sectionRects.get(i);
            // Union on a rect emptied above simply takes these bounds.
            sectionRect.union(left, top, right, bottom);
            if (sectionRect.intersect(0, 0, width, height)) {
                this.unionRect.union(sectionRect);
                area += sectionRect.width() * sectionRect.height();
            } else {
                sectionRect.setEmpty();
            }
        }
        if (this.unionRect.width() * this.unionRect.height() < area * 0.9f) {
            return this.unionRects;
        }
        return this.sectionRects;
    }

    /**
     * True unless the mirror is set to start from the point's section; setFullSection writes the
     * inverse flag.
     */
    public boolean isWholeSection() {
        return !mirrorInfo.getStartPtSection();
    }

    /**
     * Returns null when disabled or when no mirror type is set, so callers can treat null as "no
     * mirroring".
     */
    public DrawModel.MirrorInfo.Builder getActiveMirrorInfo() {
        if (!this.enabled || mirrorInfo.getMirrorType() <= 0) {
            return null;
        }
        return mirrorInfo;
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Reports rotation relative to its starting value, negated: 90 gives 0, and after the example
     * drag in dragMirror, rotation 0 gives 90.
     */
    public float getRotation() {
        return -(this.rotation - 90.0f);
    }

    public int getMirrorType() {
        return mirrorInfo.getMirrorType();
    }

    protected float[] toCanvasPoint(float x, float y) {
        return AppState.getSettings().mapPointInverse(x, y);
    }

    public int getSectionCount() {
        return mirrorInfo.getSectionCount();
    }

    public void setFullSection(boolean fullSection) {
        mirrorInfo.setStartPtSection(!fullSection);
    }

    /**
     * Draws the section overlay and, unless locked, the handle icons, with blending GL_ONE /
     * GL_ONE_MINUS_SRC_ALPHA; it does nothing while disabled or with mirror type 0.
     */
    public void draw(int program) {
        int sectionCount;
        if (this.enabled && mirrorInfo.getMirrorType() != 0) {
            if (this.commonIcon == null) {
                Resources resources = DrawApplication.getInstance().getResources();
                this.commonIcon = new GlRenderTarget(BitmapFactory.decodeResource(resources, R.drawable.canvas_common));
                this.rotateIcon = new GlRenderTarget(BitmapFactory.decodeResource(resources, R.drawable.canvas_rotate));
                this.iconRadius = ((float) this.commonIcon.getWidth()) / 2.0f;
            }
            CanvasTransform settings = AppState.getSettings();
            // The center is placed at the view center once, on the first enabled draw, in the
            // space that mapPoint produces.
            if (!this.centerInitialized) {
                mirrorInfo.setCenterX(settings.getViewWidth() / 2.0f);
                mirrorInfo.setCenterY(settings.getViewHeight() / 2.0f);
                this.centerInitialized = true;
            }
            float contentHeight = settings.getContentHeight();
            float[] mapPointInverse = settings.mapPointInverse(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());
            float centerX = mapPointInverse[0];
            float centerY = mapPointInverse[1];
            // Center normalised by content height on both axes, with y flipped, so the shader can
            // rebuild each boundary line in the same units through setOffset and setScalar.
            float normalizedX = centerX / contentHeight;
            float normalizedY = 1.0f - (centerY / contentHeight);
            float canvasRotation = settings.getRotation();
            int mirrorType = mirrorInfo.getMirrorType();
            if (mirrorType == 4) {
                sectionCount = mirrorInfo.getSectionCount();
            } else {
                // Type 2 and type 1 both use 2 sections and type 3 uses 4; the vertical-axis
                // mirror is turned 90 degrees by the offset below.
                sectionCount = mirrorInfo.getMirrorType() == 2 ? 2 : mirrorInfo.getMirrorType() == 3 ? 4 : 2;
            }
            float offset = mirrorType == 2 ? 90.0f : mirrorType == 3 ? 0.0f : 0.0f;
            if (mirrorType == 4) {
                offset = this.rotation;
            }
            for (int i = 0; i < sectionCount; i++) {
                // Section boundary angles are evenly spaced and wrapped into 0-360; Java's % keeps
                // the sign, hence the fix below. Example: type 4, 6 sections, rotation 90, canvas
                // rotation 0 gives 90,150,210,270,330,30.
                float angle = ((-canvasRotation) + offset + ((360.0f / sectionCount) * i)) % 360.0f;
                if (angle < 0.0f) {
                    angle += 360.0f;
                }
                this.sectionSlopes[i] = (float) Math.tan(Math.toRadians(angle));
                // Intercept of the boundary line through the normalised center, as b = y - m·x.
                this.sectionIntercepts[i] = normalizedY - (this.sectionSlopes[i] * normalizedX);
                this.sectionAngles[i] = angle;
                if (i == 0) {
                    // Radius and minRadius reset to a third and a fifth of the smaller content
                    // side when first needed or when the content size changes, which drops any
                    // radius the user dragged.
                    if (this.radius == -1.0f || this.cachedWidth != settings.getContentWidth() || this.cachedHeight != settings.getContentHeight()) {
                        this.cachedWidth = settings.getContentWidth();
                        this.cachedHeight = settings.getContentHeight();
                        this.radius = Math.min(settings.getContentWidth(), settings.getContentHeight()) / 3.0f;
                        this.minRadius = Math.min(settings.getContentWidth(), settings.getContentHeight()) / 5.0f;
                    }
                    // Adding 180 and negating cos puts the handle at (cx + cos·r, cy - sin·r).
                    // Angle 90 with r 100 gives (cx, cy - 100).
                    double handleAngle = angle + 180.0f;
                    double cos = Math.cos(Math.toRadians(handleAngle));
                    float handleX = (float) (centerX - (cos * this.radius));
                    double sin = Math.sin(Math.toRadians(handleAngle));
                    float handleY = (float) (centerY + (sin * this.radius));
                    float[] screenPoint = toScreenPoint(handleX, handleY);
                    this.points.get(1).set(screenPoint[0], screenPoint[1]);
                }
            }
            // Points are refreshed before buildMesh, which reads them.
            this.points.get(0).set(mirrorInfo.getCenterX(), mirrorInfo.getCenterY());//设置中心点
            buildMesh();
            ArrayUniformProgram selectAreaProgram = ResourceManager.getInstance().getSelectAreaProgram();
            selectAreaProgram.useProgram(program);
            GLES20.glEnable(3042);
            GLES20.glBlendFunc(1, 771);
            // The overlay is one quad of 6 vertices: 18 position floats and 12 texture floats.
            selectAreaProgram.setMatrix(settings.getScaledProjection()).setTexCoords(settings.getTexCoords(), 12).setPositions(settings.getScreenVertices(), 18).setIntercepts(this.sectionIntercepts).setSlopes(this.sectionSlopes).setAngles(this.sectionAngles).setLayer(sectionCount).setOffset(normalizedX, normalizedY).setScalar(contentHeight);
            GLES20.glDrawArrays(4, 0, 6);//一个区域两个三角形，共2*3个点
            selectAreaProgram.release();
            if (!this.locked) {
                // Outside type 4 only the center icon is drawn, i.e. the first 6 vertices of the
                // mesh.
                int size = 1;
                if (mirrorInfo.getMirrorType() == 4) {
                    size = this.points.size();
                }
                MultiTextureProgram2 iconProgram = ResourceManager.getInstance().getColors();
                iconProgram.useProgram(program);
                iconProgram.setMatrix(AppState.getSettings().getScaledProjection()).setIndex(this.selectedIndex).bindTexture3(this.rotateIcon.getTextureId()).bindTexture4(this.commonIcon.getTextureId()).setMask(this.indexBuffer, size * 6).setMix(this.typeBuffer, size * 6).setPosition(this.vertexBuffer, size * 18).setTexCoord(this.texCoordBuffer, size * 12);
                GLES20.glDrawArrays(4, 0, size * 6);
                iconProgram.release();
            }
            GLES20.glDisable(3042);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Consumes the touch whenever the controller is active, even if no icon was hit; only the type
     * 4 handle triggers onPress.
     */
    public boolean onTouchDown(float x, float y) {
        if (!this.enabled || this.locked) {
            return false;
        }
        this.selectedPoint = findPointAt(x, y, this.iconRadius);
        this.lastTouchX = x;
        this.lastTouchY = y;
        if (this.mirrorInfo.getMirrorType() == 4 && this.selectedPoint == this.points.get(1) && this.listener != null) {
            this.listener.onPress();
        }
        return true;
    }

    public void setListener(MirrorListener mirrorListener) {
        this.listener = mirrorListener;
    }

    /**
     * Notifies the listener on every call, even when the value does not change.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.listener != null) {
            this.listener.onEnabledChanged(enabled);
        }
    }

    /**
     * Combines the two axis mirrors: type 1 and type 2 together become 3, and unchecking one axis
     * from 3 leaves the other. Unchecking in any other case sets 0. Checking any other type
     * replaces the current one.
     */
    public void toggleMirrorType(boolean checked, int type) {
        int newType;
        int mirrorType = mirrorInfo.getMirrorType();
        if (checked) {
            if (type == 1) {
                newType = mirrorType == 2 ? 3 : type;
            } else {
                newType = type == 2 && mirrorType == 1 ? 3 : type;
            }
        } else if (type == 1) {
            newType = mirrorType == 3 ? 2 : 0;
        } else {
            newType = type == 2 ? mirrorType == 3 ? 1 : 0 : 0;
        }
        mirrorInfo.setMirrorType(newType);
    }

    public void setSectionCount(int sectionCount) {
        mirrorInfo.setSectionCount(sectionCount);
    }

    /**
     * Drags only after the finger leaves touchSlop from the last applied point. lastTouch is not
     * updated before then, so small moves add up until they pass the slop.
     */
    public boolean onTouchMove(float x, float y) {
        if (!this.enabled || this.locked) {
            return false;
        }
        float dx = x - this.lastTouchX;
        float dy = y - this.lastTouchY;
        if (this.selectedPoint != null && (this.hasMoved || Math.sqrt((dx * dx) + (dy * dy)) >= this.touchSlop)) {
            dragMirror(x, y, dx, dy);
            this.lastTouchX = x;
            this.lastTouchY = y;
            this.hasMoved = true;
        }
        return true;
    }

    public void onTouchCancel(float x, float y) {
    }

    /**
     * Snaps the center to the view center if the last drag step began near it, notifies release
     * for the type 4 handle, and clears all drag state for the next gesture.
     */
    public boolean onTouchUp() {
        if (!this.enabled || this.locked) {
            return false;
        }
        if (this.centerAtEdge) {
            mirrorInfo.setCenterX(AppState.getSettings().getViewWidth() / 2.0f);
            mirrorInfo.setCenterY(AppState.getSettings().getViewHeight() / 2.0f);
        }
        if (this.mirrorInfo.getMirrorType() == 4 && this.selectedPoint == this.points.get(1) && this.listener != null) {
            this.listener.onRelease();
        }
        this.selectedPoint = null;
        this.selectedIndex = -1;
        this.hasMoved = false;
        this.centerAtEdge = false;
        return true;
    }
}
