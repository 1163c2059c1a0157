package net.melteria.draw.watermark;

import java.io.Serializable;

import net.melteria.draw.enums.WaterMarkLocation;

import app.crypto.StringCipher;

/**
 * 水印参数实体类
 *
 */

public class WaterMarkParams implements Serializable {

    public float width;// 图片宽度
    public float height;// 图片高度


    /**
     * 图片旋转角度
     */
    public float rotation;

    /**
     * 图片的缩放尺寸
     */
    public float scale;

    /**
     * 图片显示的参考起始点
     */
    public float originX;
    public float originY;

    public boolean edited = false;        // 是否编辑过位置信息；

    public int sourceId = -1;            // 图片的id

    public WaterMarkLocation location = WaterMarkLocation.TOP; // 图片所处的位置

    public int charCount;
    public int gap;
    public float scaledSize;
    public int pixelX;
    public int pixelY;

    public float opacity = 0.6f;

    public WaterMarkParams() {
        reset();
    }

    public void resize(float newWidth, float newHeight) {

        float factor = newWidth / width;
        originX *= factor;
        originY *= factor;

        width = newWidth;
        height = newHeight;
    }

    public void computeLayout() {
        float n = rotation % 90f / 180f;
        double rotRad = n * Math.PI;  // 当前（锐角）角度；

        float base = Math.min(width, height);

        if (rotation >= 0 && rotation < 90) {   // 第一象限
            pixelX = (int) originY;
            pixelY = (int) (originX - (scale * 0.2f) * Math.sin(rotRad) * base);
        } else if (rotation >= 90 && rotation < 180) {// 第二象限；
            pixelX = (int) (originY - (scale * 0.2f) * Math.sin(rotRad) * base);
            pixelY = (int) (originX - (scale * 0.2f) * Math.sin(rotRad) * base - (scale * 0.2f) * Math.cos(rotRad) * base);
        } else if (rotation >= 180 && rotation < 270) {  // 第三象限
            pixelX = (int) (originY - (scale * 0.2f) * Math.sin(rotRad) * base - (scale * 0.2f) * Math.cos(rotRad) * base);
            pixelY = (int) (originX - (scale * 0.2f) * Math.cos(rotRad) * base);
        } else {    // 第四象限： rotation >= 270 && rotation < 360
            pixelX = (int) (originY - (scale * 0.2f) * Math.cos(rotRad) * base);
            pixelY = (int) (originX);
        }

        scaledSize = (float) (scale * Math.sin(rotRad) + scale * Math.cos(rotRad));

        scaledSize = (int) (scaledSize * 0.2f * 100);
        if (scaledSize < 1)
            scaledSize = 1;
        else if (scaledSize > 100) {
            scaledSize = 100;
        }

    }

    public int getOpacityPercent() {
        int percent = (int) (opacity * 100);
        if (percent < 0) percent = 0;
        else if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    public WaterMarkParams scaledCopy(int newWidth, int newHeight) {
        WaterMarkParams params = new WaterMarkParams();

        float xRatio = newWidth * 1f / width;
        float yRatio = newHeight * 1f / height;

        params.rotation = rotation;
        params.scale = scale * xRatio;
        params.opacity = opacity;
        params.sourceId = sourceId;
        params.resize(newWidth, newHeight);
        params.originX = originX * xRatio;
        if (!edited) {
            params.originX += xRatio * 2 * scale * charCount * (xRatio - 1);
        }

        // 按垂直方向所处的三等份区域换算起始点
        float hRatio = (charCount * scale / 2 + originY) / height;
        if (hRatio <= 0.33333334f) {
            params.originY = originY * yRatio;
        } else if (hRatio >= 0.6666667f) {
            params.originY = newHeight - charCount * scale * xRatio - (height - originY - charCount * scale) + scale * 2 * charCount * (xRatio - 1);
        } else {
            params.originY = (int) (newHeight * hRatio - params.scale * charCount);
        }

        params.computeLayout();
        params.location = WaterMarkLocation.TOP;

        return params;
    }


    public String getLocationName() {
        String locationName = StringCipher.decrypt("");  // 默认
        switch (location) {
            case TOP_LEFT: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case TOP: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case TOP_RIGHT: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case LEFT: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case CENTER: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case RIGHT: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case BOTTOM_LEFT: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case BOTTOM: {
                locationName = StringCipher.decrypt("");
                break;
            }
            case BOTTOM_RIGHT: {
                locationName = StringCipher.decrypt("");
                break;
            }
        }
        return locationName;
    }

    public void reset() {
        originX = 0f;
        originY = 0f;
        scale = 1.0f;
        rotation = 0f;
    }
}
