/*
 * Turns a gradient map's color stops into a 256-entry lookup table. buildLut samples the gradient
 * at i/255 for each entry and stores red, green, blue and an alpha of 255 as floats from 0 to 255.
 * sampleColor clamps to the end colors outside the stop range and blends RGB linearly between the
 * two stops around a position inside it. One static array is reused and overwritten by every
 * buildLut call, so a table returned earlier changes too.
 */
package app.paint.gradient;

import android.graphics.Color;

import java.util.ArrayList;

import net.evretro.paintlib.model.gradientMap.GradientMapModel;

public class GradientMapLut {
    private static float[][] lut;

    // 在给定的位置颜色采样
    public static int sampleColor(GradientMapModel gradientMap, float position) {
        int result = Color.parseColor("#808080");

        ArrayList<Integer> colors = gradientMap.getColors();
        ArrayList<Float> positions = gradientMap.getPositions();
        // The first and last positions serve as the range ends, so positions must be ascending and
        // match colors index by index; an empty list throws.
        float min = positions.get(0);
        float max = positions.get(positions.size() - 1);

        if (position <= min) {
            result = colors.get(0);
        } else if (position >= max) {
            result = colors.get(positions.size() - 1);
        } else {
            // 找到 positions 中第一个比 position 大的数
            int stop;
            // Here the position lies strictly above the first stop and below the last, so stop
            // ends between 1 and size-1. For example, positions 0, 0.5 and 1 with position 0.7
            // give stop 2.
            for (stop = 0; stop < gradientMap.getPositions().size(); stop++) {
                if (position < positions.get(stop)) {
                    break;
                }
            }

            if (stop >= 0) {
                ArrayList<Float> stopPositions = gradientMap.getPositions();
                ArrayList<Integer> stopColors = gradientMap.getColors();

                // Gap is always positive here, since stop - 1 is at or below position and stop is above it;
                // e.g. stops 0.2 and 0.6, position 0.3 gives t = 0.25.
                float t = (position - stopPositions.get(stop - 1)) / (stopPositions.get(stop) - stopPositions.get(stop - 1));
                int[] start = {
                        Color.red(stopColors.get(stop - 1)),
                        Color.green(stopColors.get(stop - 1)),
                        Color.blue(stopColors.get(stop - 1))
                };

                int[] end = {
                        Color.red(stopColors.get(stop)),
                        Color.green(stopColors.get(stop)),
                        Color.blue(stopColors.get(stop))
                };

                // Each channel is a weighted mix truncated toward zero; red going from 0 to 255 at
                // t 0.25 gives 63.
                int r = (int) (start[0] * (1 - t) + end[0] * t);
                int g = (int) (start[1] * (1 - t) + end[1] * t);
                int b = (int) (start[2] * (1 - t) + end[2] * t);

                // Alpha of the stop colors is ignored, so every interpolated sample is opaque.
                result = Color.argb(255, r, g, b);
            }
        }

        return result;
    }

    /**
     * 生成颜色查找表
     *
     * @param gradientMap 渐变色Model
     * @return 256x4 的浮点数组，每个元素为RGBA颜色值
     */
    public static float[][] buildLut(GradientMapModel gradientMap) {
        if (null == lut) {
            lut = new float[256][4];
        }

        for (int i = 0; i < 256; i++) {
            // Dividing by 255 maps entries 0 to 255 onto positions 0 to 1; entry 51 samples
            // position 0.2.
            int currentColor = sampleColor(gradientMap, i / 255.0f);
            int r = Color.red(currentColor);
            int g = Color.green(currentColor);
            int b = Color.blue(currentColor);

            // Alpha is stored as 255 whatever the sampled color.
            float[] lutItem = {r, g, b, 255};
            lut[i][0] = lutItem[0];
            lut[i][1] = lutItem[1];
            lut[i][2] = lutItem[2];
            lut[i][3] = lutItem[3];

        }

        return lut;
    }
}
