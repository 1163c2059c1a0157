/*
 * Keeps one active deformation implementation for a layer, chosen by type, and forwards drawing,
 * bounds, hit-testing, touch and transform calls to it. The constructor optionally decodes rotate,
 * scale and common point icons into GlRenderTarget textures, then calls setType2 with the type
 * from params. setType2 creates the Standard, Free, Distortion or other implementation on first
 * use, caches it in its own field, stores the type into params and activates it. Every forwarding
 * method depends on setType2 having set deformation first.
 */
package deformation;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.melteria.draw.DrawApplication;
import net.melteria.draw.R;
import net.melteria.draw.paint.GlRenderTarget;
import net.melteria.draw.paint.deformation.deformationType.ImgDeformation;
import net.melteria.draw.paint.deformation.deformationType.OtherDeformation;
import net.melteria.draw.paint.deformation.deformationType.QuadWarpDeformation;
import net.melteria.draw.paint.deformation.deformationType.RectDeformation;
import net.melteria.draw.paint.deformation.deformationType.QuadWarpDeformationEx;
import net.melteria.draw.paint.deformation.geometry.PointDef;
import net.melteria.draw.paint.model.LayerAction;
import net.melteria.draw.paint.model.LayerAction.DeformationParams;
import net.melteria.draw.paint.model.LayerAction.PhotoDeformationType;

/**
 * 处理画布变形相关的代码
 */
public class DeformationManager {
    //当前的变形类型
    private PhotoDeformationType deformationType;

    private QuadWarpDeformationEx standardDeform;       //标准变形
    private QuadWarpDeformation distortDeform;        //扭曲变形
    private OtherDeformation otherDeform;   //其他类型的变形
    private RectDeformation freeDeform;     //自由变形
    /**
     * Set by setType2 to one of the four fields above; the forwarding methods below dereference
     * it, so it must be set before they run.
     */
    private ImgDeformation deformation;     //当前的变形实现

    /**
     * Created only when showIcons is true, otherwise null; the same map is handed to every
     * implementation.
     */
    private HashMap<ImgDeformation.PtIconType, GlRenderTarget> iconMap;    //变形使用到的点的图标
    private float iconHalfWidth;    //图标宽度的一半

    private boolean showIcons;  //是否需要绘制图标
    private boolean previewOnly;//是否使用在预览模式下
    private int layerId;
    private DeformationParams params;
    private ImgDeformation.DeformationListener callback;


    public DeformationManager(int layerId, DeformationParams params, boolean showIcons, ImgDeformation.DeformationListener callback, boolean previewOnly) {
        this.layerId = layerId;
        this.previewOnly = previewOnly;
        this.showIcons = showIcons;
        this.callback = callback;
        // Icons are decoded only when they will be drawn; without them iconMap stays null and
        // iconHalfWidth stays 0.
        if (showIcons) {
            Resources re = DrawApplication.getInstance().getResources();
            GlRenderTarget rotateIcon = new GlRenderTarget(
                    BitmapFactory.decodeResource(re, R.drawable.canvas_rotate)
            );
            GlRenderTarget scaleIcon = new GlRenderTarget(
                    BitmapFactory.decodeResource(re, R.drawable.canvas_scale)
            );
            GlRenderTarget edgeIcon = new GlRenderTarget(
                    BitmapFactory.decodeResource(re, R.drawable.canvas_common)
            );
            iconMap = new HashMap<>();
            // One scale texture serves the SCALE, SCALE_WIDTH and SCALE_HEIGHT point types.
            iconMap.put(ImgDeformation.PtIconType.SCALE, scaleIcon);
            iconMap.put(ImgDeformation.PtIconType.SCALE_WIDTH, scaleIcon);
            iconMap.put(ImgDeformation.PtIconType.SCALE_HEIGHT, scaleIcon);
            iconMap.put(ImgDeformation.PtIconType.ROTATE, rotateIcon);
            iconMap.put(ImgDeformation.PtIconType.COMMON, edgeIcon);
            // The half-width comes from the scale icon, e.g. a 48-pixel icon gives 24.0f; dividing
            // by 2f keeps the half pixel of odd widths.
            iconHalfWidth = scaleIcon.getWidth() / 2f;
        }
        // UNRECOGNIZED is stored first so that setType2 sees a different type and builds an
        // implementation.
        this.deformationType = PhotoDeformationType.UNRECOGNIZED;
        this.params = params;
        this.setType2(params.getType());
    }

    public ArrayList<PointDef> getPoints(){
        return this.deformation.getPoints();
    }

    public void recycleIcons() {
        // Does nothing when icons were never created.
        if (iconMap != null && !iconMap.isEmpty()) {
            Collection<GlRenderTarget> rt = iconMap.values();
            for (GlRenderTarget texture : rt) {
                texture.release();
            }
        }
    }

    /*
     * 绘制操作点, 选中时绘制
     */
    public void drawIcons() {
        if (showIcons) {
            deformation.drawIcons();
        }
    }

    /*
     * 画布变形处理
     */
    public void distortDeform(int quality, int precision, GlRenderTarget reader, GlRenderTarget jointTarget) {
        deformation.deform(quality, precision, reader, jointTarget);
    }

    /*
     * 设置适应
     */
    public void setEnabled(boolean enabled) {
        deformation.setEnabled(enabled);
    }

    /*
     * 获取画布变形，包含操作点的范围
     */
    public Rect getBounds() {
        Rect rect = getInnerBounds();
        // union enlarges the inner rect in place to cover the outer one, e.g. inner (10,10,50,50)
        // and outer (0,0,40,40) give (0,0,50,50).
        rect.union(getOuterBounds());
        return rect;
    }

    /*
     * 获取画布内容所占区域
     */
    public Rect getOuterBounds() {
        return deformation.getOuterBounds();
    }

    /*
     * 获取操作点包围的矩形区域
     */
    public Rect getInnerBounds() {
        return deformation.getInnerBounds();
    }

    /*
     * 获取画布变形参数
     */
    public DeformationParams getParams() {
        return params;
    }

    /*
     * 点击测试，检测(x, y)是否位于操作点所包围的矩形内
     */
    public boolean hitTest(float x, float y) {
        return deformation.hitTest(x, y, true);
    }

    /*
     * 开始触摸事件
     */
    public void onTouchStart() {
        deformation.onTouchStart();
    }

    /*
     * 结束触摸事件
     */
    public void onTouchEnd() {
        deformation.onTouchEnd();
    }


    public void setPoints(List<LayerAction.MsgPoint> points) {
        deformation.setPoints(points);
    }

    /**
     * 设置变形类型
     */
    public void setType2(PhotoDeformationType type) {
        // For the same type, keeps the current implementation and skips onActivated.
        if (deformationType == type) {
            return;
        }
        deformationType = type;
        // params records the new type, but only implementations created from here on receive it; a
        // cached one keeps the params it was built with.
        params = params.toBuilder().setType(deformationType).build();
        if (deformationType == PhotoDeformationType.Standard) {
            // Each type's implementation is built once and reused on later switches, so the same
            // instance and its state come back.
            if (standardDeform == null) {
                standardDeform = new QuadWarpDeformationEx(this.layerId, iconMap, iconHalfWidth, params, callback, previewOnly);
            }
            deformation = standardDeform;
        } else if (deformationType == PhotoDeformationType.Free) {
            if (freeDeform == null) {
                freeDeform = new RectDeformation(this.layerId, iconMap, iconHalfWidth, params, callback, previewOnly);
            }
            deformation = freeDeform;
        } else if (deformationType == PhotoDeformationType.Distortion) {
            if (distortDeform == null) {
                distortDeform = new QuadWarpDeformation(this.layerId, iconMap, iconHalfWidth, params, callback, previewOnly);
            }
            deformation = distortDeform;
        } else {
            if (otherDeform == null) {
                otherDeform = new OtherDeformation(this.layerId, iconMap, iconHalfWidth, params, callback, previewOnly);
            }
            deformation = otherDeform;
        }
        // Runs on every real switch, whether the implementation was just built or reused from the
        // cache.
        deformation.onActivated();
    }


    /*
     * 触摸移动事件
     */
    public void onTouchMove(float x, float y) {
        deformation.onTouchMove(x, y);
    }

    /*
     * 移动、旋转事件
     */
    public void onTransform(float x, float y, float rotation, float scale) {
        deformation.onTransform(x, y, rotation, scale);
    }

    /*
     * 按下操作点事件
     */
    public void onPointerDown(float x, float y) {
        deformation.onPointerDown(x, y);
    }

    /*
     * 松开操作点事件
     */
    public void onRelease() {
        deformation.onRelease();
    }


    /*
     * 调整角得大小和旋转角度 + 平移操作
     */
    public void onResize(float oriScaleX, float oriScaleY, float oriRotated, float oriMoveX) {
        deformation.onResize(oriScaleX, oriScaleY, oriRotated, oriMoveX);
    }


    /*
     * 恢复初始状态
     */
    public void reset() {
        // Resets only the active implementation; cached implementations of other types keep their
        // state.
        deformation.reset();
    }
}
