/*
 * Scanline flood fill over an ARGB int buffer: starting from a seed pixel, it writes the fill
 * color into a separate output buffer for every 4-connected pixel that matches a target color
 * within a tolerance. The first non-matching pixel at each border is handled according to a blend
 * mode. floodFill drives the fill: fillSpan extends a horizontal run left and right from a seed
 * and queues it as a Span, and the main loop scans the rows above and below each queued span for
 * new seeds. The visited array, the queue and the bounds rectangle are instance state that each
 * floodFill call rebuilds or resets, while isSimilar reads the targetColor and tolerance set
 * beforehand. After filling, an optional pass draws or erodes an outline, and the changed area is
 * returned as a vertically flipped rectangle.
 */
package floodfill;

import android.graphics.Rect;

import java.nio.IntBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {

    /**
     * Spans waiting to have the rows above and below them scanned, handled first in, first out; a
     * new queue is created at the start of each floodFill.
     */
    private Queue<Span> q;
    /**
     * One flag per pixel at index y * width + x, set for filled pixels and for border pixels that
     * already got edge treatment; it stops both scans from revisiting a pixel, and the outline
     * pass later traces the region it marks.
     */
    private boolean visited[];

    /**
     * Largest allowed per-channel difference in 0..255 units; with the default 32, a channel of
     * 128 matches values 96 through 160.
     */
    private int tolerance = 32;
    private int fillColor = 0;
    /**
     * Channels of the color being matched, stored as blue, green, red, alpha at indices 0 to 3;
     * for modes up to 5 the color channels are premultiplied by alpha.
     */
    private int targetColor[] = new int[4];
    /**
     * Scratch channel arrays that blendColors and fadeColor overwrite on every call, so one
     * instance can run only one fill at a time.
     */
    private int pixelComponents[] = new int[4];
    private int fillComponents[] = new int[4];

    /**
     * width is the row stride for every buffer index, so pixels and fillPixels are read as
     * row-major ARGB ints.
     */
    private int width, height;
    private int clipLeft, clipRight, clipTop, clipBottom;
    /**
     * Grows to cover each filled run plus the pixel just beyond it. floodFill returns this same
     * object, so a later call overwrites a rectangle the caller may still hold.
     */
    private Rect bounds = new Rect();

    /**
     * Chooses how border pixels are written (below 2, 2 to 3, 4, 5 and up), and at 5 and below
     * makes matching use alpha-premultiplied colors.
     */
    private int blendMode;
    /**
     * When set, floodFill treats output pixels that are already opaque as walls and clears the
     * output first.
     */
    private boolean preserveAlpha;
    /**
     * Positive values paint an outline that many pixels wide outside the filled region, and
     * negative values erase that many pixels inside it. Zero disables the pass and, in modes 5 and
     * up, makes border pixels fade instead of taking the solid fill color.
     */
    private int outlineWidth = 0;

    /**
     * left and top are inclusive, while right and bottom are exclusive clip edges, clamped to the image. The
     * target color depends on mode, so it is set before the mode field.
     */
    public FloodFill(int tcol, int fcol, int w, int h, int left, int top, int right, int bottom, int mode, int outlineWidth,
                     boolean preserveAlpha) {
        setFillColor(fcol);
        setTargetColor(tcol, mode);

        width = w;
        height = h;

        clipLeft = Math.max(0, left);
        clipTop = Math.max(0, top);
        clipRight = Math.min(w, right);
        clipBottom = Math.min(h, bottom);

        blendMode = mode;
        this.outlineWidth = outlineWidth;
        this.preserveAlpha = preserveAlpha;
    }

    /**
     * Reads the pixel at index and compares it with targetColor. In modes up to 5, every channel
     * must lie within tolerance of the target after premultiplying by alpha: target 0xFF808080
     * gives 128 per color channel and 255 alpha, so 0xFF909090 (144 each) matches at tolerance 32.
     * Above mode 5 the raw channels are compared by spread instead.
     */
    private boolean isSimilar(IntBuffer p1, int index) {
        int pC = p1.get(index);
        int pA = (pC >>> 24) & 0xff;
        float alpha = 1f;

        if (blendMode <= 05) {
            alpha = pA / 255f;
        }

        int pR = (int) (((pC >>> 16) & 0xff) * alpha);
        int pG = (int) (((pC >>> 8) & 0xff) * alpha);
        int pB = (int) ((pC & 0xff) * alpha);

        boolean similar;

        if (blendMode <= 05) {
            similar = ((pB >= targetColor[0] - tolerance) && (pB <= targetColor[0] + tolerance)
                    && (pG >= targetColor[1] - tolerance) && (pG <= targetColor[1] + tolerance)
                    && (pR >= targetColor[2] - tolerance) && (pR <= targetColor[2] + tolerance)
                    && (pA >= targetColor[3] - tolerance) && (pA <= targetColor[3] + tolerance));
        } else {
            // spread between the largest and smallest channel difference (including 0)
            int rd = targetColor[0] - pB;
            int gd = targetColor[1] - pG;
            int bd = targetColor[2] - pR;
            int ad = targetColor[3] - pA;

            int rgbMax = 0;
            int rgbMin = 0;

            rgbMax = (rd > 0) ? rd : rgbMax;
            rgbMax = (gd > rgbMax) ? gd : rgbMax;
            rgbMax = (bd > rgbMax) ? bd : rgbMax;
            rgbMax = (ad > rgbMax) ? ad : rgbMax;

            rgbMin = (rd < rgbMin) ? rd : rgbMin;
            rgbMin = (gd < rgbMin) ? gd : rgbMin;
            rgbMin = (bd < rgbMin) ? bd : rgbMin;
            rgbMin = (ad < rgbMin) ? ad : rgbMin;

            // Differences of 10, -5, 20 and 0 give 20 - (-5) = 25, a match at tolerance 32. A
            // uniform shift of 40 on every channel gives 40 - 0 = 40 and fails.
            int diff = rgbMax - rgbMin;

            similar = (diff <= tolerance);
        }

        return similar;
    }

    /**
     * Fills one horizontal run through (x, y) into fillPixels, walking left and then right from x,
     * and queues the run as a Span for floodFill to scan. The seed pixel is written without a
     * similarity check. Each walk stops at the clip edge, at a visited pixel, or at a non-matching
     * pixel, which gets edge treatment and is marked visited. Example: seed x = 5, with columns 3
     * and 4 matching and column 2 not, fills 5, 4 and 3, treats 2 as the edge and leaves tpl = 2,
     * so the span starts at 3.
     */
    private void fillSpan(IntBuffer pixels, IntBuffer fillPixels, int x, int y, boolean edgeBlend) {
        int offsetF, offsetT, tpl, tpr;
        int i;

        offsetF = y * width + x;
        offsetT = y * width + x;

        i = x;

        while (true) {
            tpl = i - 1;
            offsetF--;

            fillPixels.put(offsetT, fillColor);
            visited[offsetT] = true;

            // bounds takes i - 1 even when that pixel is the border pixel or lies past the clip
            // edge; the clamp to the clip rectangle at the end removes the excess.
            if (i - 1 < bounds.left) {
                bounds.left = (i - 1);
            }

            // The clip test comes first, so visited is never read for a column left of clipLeft,
            // which at column 0 would be the previous row's last pixel.
            if (i - 1 < clipLeft || visited[offsetF]) {
                break;
            } else {
                if (isSimilar(pixels, offsetF)) {
                    offsetT--;
                    i--;
                } else {
                    // Edge treatment, repeated in both walks and in both neighbor scans of
                    // floodFill; the four copies must stay identical. Below mode 2, the existing
                    // output pixel is composited over the fill color. At 5 and up, the fill color
                    // is faded by the source alpha unless an outline is drawn. Mode 4 writes the
                    // fill color. Modes 2 and 3 composite the source pixel over the fill color,
                    // except that mode 3 with edgeBlend writes the fill color solid.
                    if (blendMode < 02) {
                        fillPixels.put(offsetF, blendColors(fillPixels.get(offsetF), fillColor));
                    } else if (blendMode >= 05) {
                        if (outlineWidth == 0) {
                            fillPixels.put(offsetF, fadeColor(pixels.get(offsetF), fillColor));
                        } else {
                            fillPixels.put(offsetF, fillColor);
                        }
                    } else if (blendMode >= 04) {
                        fillPixels.put(offsetF, fillColor);
                    } else {
                        if (edgeBlend && blendMode >= 03) {
                            fillPixels.put(offsetF, fillColor);
                        } else {
                            fillPixels.put(offsetF, blendColors(pixels.get(offsetF), fillColor));
                        }
                    }
                    visited[offsetF] = true;
                    break;
                }
            }
        }

        // Resetting to the seed lets the right walk start from x again; the seed is written a
        // second time with the same color.
        i = x;
        offsetF = y * width + x;
        offsetT = y * width + x;

        while (true) {
            tpr = i + 1;
            offsetF++;

            fillPixels.put(offsetT, fillColor);
            visited[offsetT] = true;

            if (i + 1 > bounds.right) {
                bounds.right = i + 1;
            }

            // Unlike the left walk, this test uses >= because clipRight is one past the last
            // usable column.
            if (i + 1 >= clipRight || visited[offsetF]) {
                break;
            } else {
                if (isSimilar(pixels, offsetF)) {
                    offsetT++;
                    i++;
                } else {
                    if (blendMode < 02) {
                        fillPixels.put(offsetF, blendColors(fillPixels.get(offsetF), fillColor));
                    } else if (blendMode >= 05) {
                        if (outlineWidth == 0) {
                            fillPixels.put(offsetF, fadeColor(pixels.get(offsetF), fillColor));
                        } else {
                            fillPixels.put(offsetF, fillColor);
                        }
                    } else if (blendMode >= 04) {
                        fillPixels.put(offsetF, fillColor);
                    } else {
                        if (edgeBlend && blendMode >= 03) {
                            fillPixels.put(offsetF, fillColor);
                        } else {
                            fillPixels.put(offsetF, blendColors(pixels.get(offsetF), fillColor));
                        }
                    }
                    visited[offsetF] = true;
                    break;
                }
            }
        }

        // tpl and tpr are one step beyond the last filled pixel on each side, so the span covers
        // exactly the filled run, inclusive at both ends.
        Span span = new Span(tpl + 1, tpr - 1, y);
        q.offer(span);
    }

    /**
     * Composites p1 over p2 using p1's alpha: each channel, alpha included, is p1 * a + p2 * (1 -
     * a) with a = alpha(p1) / 255. A fully transparent p1 returns p2's channels and an opaque p1
     * returns p1, while p1 alpha 128 gives roughly an even mix.
     */
    private int blendColors(int p1, int p2) {
        pixelComponents[0] = (p1) & 0xff;
        pixelComponents[1] = (p1 >>> 8) & 0xff;
        pixelComponents[2] = (p1 >>> 16) & 0xff;
        pixelComponents[3] = (p1 >>> 24) & 0xff;

        fillComponents[0] = (p2) & 0xff;
        fillComponents[1] = (p2 >>> 8) & 0xff;
        fillComponents[2] = (p2 >>> 16) & 0xff;
        fillComponents[3] = (p2 >>> 24) & 0xff;

        float alpha1 = pixelComponents[3] / 255f;
        float alpha2 = 1f - pixelComponents[3] / 255f;

        int newColor1 = (int) (pixelComponents[0] * alpha1 + fillComponents[0] * alpha2);
        int newColor2 = (int) (pixelComponents[1] * alpha1 + fillComponents[1] * alpha2);
        int newColor3 = (int) (pixelComponents[2] * alpha1 + fillComponents[2] * alpha2);

        int newAlpha = (int) (pixelComponents[3] * alpha1 + fillComponents[3] * alpha2);

        return (newAlpha << 24 | newColor3 << 16 | newColor2 << 8 | newColor1);
    }

    /**
     * Returns p2 with every channel, alpha included, scaled by 1 - alpha(p1) / 255. Over a fully
     * opaque source pixel the result is 0, over a transparent one the fill is unchanged, and a
     * source alpha of 128 roughly halves each fill channel.
     */
    private int fadeColor(int p1, int p2) {
        pixelComponents[3] = (p1 >>> 24) & 0xff;

        fillComponents[0] = (p2) & 0xff;
        fillComponents[1] = (p2 >>> 8) & 0xff;
        fillComponents[2] = (p2 >>> 16) & 0xff;
        fillComponents[3] = (p2 >>> 24) & 0xff;

        float alpha = 1f - pixelComponents[3] / 255f;

        int newColor1 = (int) (fillComponents[0] * alpha);
        int newColor2 = (int) (fillComponents[1] * alpha);
        int newColor3 = (int) (fillComponents[2] * alpha);

        int newAlpha = (int) (fillComponents[3] * alpha);

        return (newAlpha << 24 | newColor3 << 16 | newColor2 << 8 | newColor1);
    }

    /**
     * Runs one fill from seed (x, y), reading colors from pixels, writing into fillPixels and
     * returning the affected rectangle. visited is sized from the capacity of pixels, and every
     * index into either buffer also indexes visited.
     */
    public Rect floodFill(IntBuffer pixels, IntBuffer fillPixels, int x, int y, boolean edgeBlend) {
        visited = new boolean[pixels.capacity()];

        // Each output pixel that is already fully opaque becomes a wall the fill cannot enter. The
        // whole output buffer is cleared to transparent, so only the new fill remains in it.
        if (preserveAlpha) {
            for (int i = 0; i < fillPixels.capacity(); i++) {
                if (((fillPixels.get(i) >>> 24) & 0xff) == 255) {
                    visited[i] = true;
                }
                fillPixels.put(i, 0x0000000);
            }
        }

        Span span;
        q = new LinkedList<Span>();

        // bounds starts as an empty rectangle at the seed; fillSpan and the loop below widen it.
        bounds.set(x, y, x, y);

        // The seed row is filled first, and its span is the first entry in the queue.
        fillSpan(pixels, fillPixels, x, y, edgeBlend);

        // Each dequeued span is scanned along the row above and the row below. A matching
        // unvisited pixel starts a new fillSpan, which marks its whole run visited, so later
        // columns of the same span skip that run.
        while (q.size() > 0) {
            span = q.remove();

            int offsetT = (span.y - 1) * width + span.left;
            int offsetB = (span.y + 1) * width + span.left;

            // noAbove and noBelow keep the scan inside rows clipTop through clipBottom - 1.
            boolean noAbove = span.y <= clipTop;
            boolean noBelow = span.y >= clipBottom - 1;

            if (span.y - 1 < bounds.top) {
                bounds.top = (span.y - 1);
            }

            if (span.y + 1 > bounds.bottom) {
                bounds.bottom = (span.y + 1);
            }

            // offsetT and offsetB step together with i, pointing at the pixels directly above and
            // below column i.
            for (int i = span.left; i <= span.right; i++) {
                if (!noAbove && !(visited[offsetT])) {
                    if (isSimilar(pixels, offsetT)) {
                        fillSpan(pixels, fillPixels, i, span.y - 1, edgeBlend);
                    } else {
                        if (blendMode < 02) {
                            fillPixels.put(offsetT, blendColors(fillPixels.get(offsetT), fillColor));
                        } else if (blendMode >= 05) {
                            if (outlineWidth == 0) {
                                fillPixels.put(offsetT, fadeColor(pixels.get(offsetT), fillColor));
                            } else {
                                fillPixels.put(offsetT, fillColor);
                            }
                        } else if (blendMode >= 04) {
                            fillPixels.put(offsetT, fillColor);
                        } else {
                            if (edgeBlend && blendMode >= 03) {
                                fillPixels.put(offsetT, fillColor);
                            } else {
                                fillPixels.put(offsetT, blendColors(pixels.get(offsetT), fillColor));
                            }
                        }
                        visited[offsetT] = true;
                    }
                }

                if (!noBelow && !(visited[offsetB])) {
                    if (isSimilar(pixels, offsetB)) {
                        fillSpan(pixels, fillPixels, i, span.y + 1, edgeBlend);
                    } else {
                        if (blendMode < 02) {
                            fillPixels.put(offsetB, blendColors(fillPixels.get(offsetB), fillColor));
                        } else if (blendMode >= 05) {
                            if (outlineWidth == 0) {
                                fillPixels.put(offsetB, fadeColor(pixels.get(offsetB), fillColor));
                            } else {
                                fillPixels.put(offsetB, fillColor);
                            }
                        } else if (blendMode >= 04) {
                            fillPixels.put(offsetB, fillColor);
                        } else {
                            if (edgeBlend && blendMode >= 03) {
                                fillPixels.put(offsetB, fillColor);
                            } else {
                                fillPixels.put(offsetB, blendColors(pixels.get(offsetB), fillColor));
                            }
                        }
                        visited[offsetB] = true;
                    }
                }
                offsetT++;
                offsetB++;
            }
        }

        // The rectangle is first widened by a positive outline width so the outline pixels fall
        // inside it, then by a further 5 pixels; each step is clamped to the clip rectangle.
        bounds.set(
                Math.max(clipLeft, bounds.left - (outlineWidth > 0 ? outlineWidth : 0)),
                Math.max(clipTop, bounds.top - (outlineWidth > 0 ? outlineWidth : 0)),
                Math.min(clipRight, bounds.right + (outlineWidth > 0 ? outlineWidth : 0)),
                Math.min(clipBottom, bounds.bottom + (outlineWidth > 0 ? outlineWidth : 0)));

        bounds.set(
                Math.max(clipLeft, bounds.left - 5),
                Math.max(clipTop, bounds.top - 5),
                Math.min(clipRight, bounds.right + 5),
                Math.min(clipBottom, bounds.bottom + 5));

        // flip the bounds vertically
        int btmp = bounds.top;
        // With height 100, top 10 and bottom 30 become top 70 and bottom 90.
        bounds.top = height - bounds.bottom;
        bounds.bottom = height - btmp;

        // positive width draws an outline around the filled area, negative width erodes it
        if (outlineWidth != 0) {
            // vix holds the previous pixel's visited flag, so a change between vix and vi marks a
            // border between filled and unfilled pixels. The writes below never touch visited, so
            // every transition comes from the fill region alone.
            boolean vi, vix = false;
            int offset = 0;
            int os = Math.abs(outlineWidth);

            // Horizontal pass, row by row; at column 0 only vix is updated, so no transition is
            // taken across rows. With os = 2 and a row F F T T F F, entering at column 2 paints
            // columns 1 and 0, and leaving at column 4 paints columns 4 and 5.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    offset = row * width + col;
                    vi = visited[offset];
                    if (col != 0) {
                        if (vi != vix) {
                            if (outlineWidth > 0) {
                                if (vi) {
                                    for (int j = 1; j < os + 1; j++) {
                                        if (col - j < clipLeft || visited[offset - j] != vix) {
                                            break;
                                        }
                                        fillPixels.put((offset - j), fillColor);
                                    }
                                } else {
                                    for (int j = 0; j < os; j++) {
                                        if (col + j >= clipRight || visited[offset + j] != vi) {
                                            break;
                                        }
                                        fillPixels.put((offset + j), fillColor);
                                    }
                                }
                            } else {
                                // For a negative width, up to os pixels inside the region are
                                // cleared to transparent, going right from an entering edge and
                                // left from a leaving edge. Each walk stops at the first pixel
                                // outside the region or at the clip edge.
                                if (vi) {
                                    for (int j = 0; j < os; j++) {
                                        if (col + j >= clipRight || visited[offset + j] != vi) {
                                            break;
                                        }
                                        fillPixels.put((offset + j), 0x00000000);
                                    }
                                } else {
                                    for (int j = 1; j < os + 1; ++j) {
                                        if (col - j < clipLeft || visited[offset - j] != vix) {
                                            break;
                                        }
                                        fillPixels.put((offset - j), 0x00000000);
                                    }
                                }
                            }
                        }
                    }
                    vix = vi;
                }
            }

            // Vertical pass, column by column, with the same rules and a stride of width; row 0
            // only updates vix. The upward walks test row - j <= clipTop, so they never write row
            // clipTop itself.
            for (int col = 0; col < width; ++col) {
                for (int row = 0; row < height; row++) {
                    offset = row * width + col;
                    vi = visited[offset];
                    if (row != 0) {
                        if (vi != vix) {
                            if (outlineWidth > 0) {
                                if (vi) {
                                    for (int j = 1; j < os + 1; j++) {
                                        if (row - j <= clipTop || visited[offset - j * width] != vix) {
                                            break;
                                        }
                                        fillPixels.put((offset - j * width), fillColor);
                                    }
                                } else {
                                    for (int j = 0; j < os; j++) {
                                        if (row + j >= clipBottom || visited[offset + j * width] != vi) {
                                            break;
                                        }
                                        fillPixels.put((offset + j * width), fillColor);
                                    }
                                }
                            } else {
                                if (vi) {
                                    for (int j = 0; j < os; j++) {
                                        if (row + j >= clipBottom || visited[offset + j * width] != vi) {
                                            break;
                                        }
                                        fillPixels.put((offset + j * width), 0x00000000);
                                    }
                                } else {
                                    for (int j = 1; j < os + 1; j++) {
                                        if (row - j <= clipTop || visited[offset - j * width] != vix) {
                                            break;
                                        }
                                        fillPixels.put((offset - j * width), 0x00000000);
                                    }
                                }
                            }
                        }
                    }
                    vix = vi;
                }
            }
        }

        return bounds;
    }

    /**
     * The packed ARGB value is written as-is into filled output pixels and is the fill color used
     * in edge treatment.
     */
    public void setFillColor(int col) {
        fillColor = col;
    }

    /**
     * Unpacks col into blue, green, red and alpha at indices 0 to 3. For mode 5 and below, the
     * color channels are premultiplied to match isSimilar: 0x80FF0000 gives red 255 * 128 / 255 =
     * 128 and alpha 128. mode is a parameter here, so it must equal blendMode, or the two sides of
     * the comparison are in different forms.
     */
    public void setTargetColor(int col, int mode) {
        targetColor[3] = (col >>> 24) & 0xff;

        if (mode <= 05) {
            targetColor[0] = (int) ((col & 0xff) * (targetColor[3] / 255f));
            targetColor[2] = (int) (((col >>> 16) & 0xff) * (targetColor[3] / 255f));
            targetColor[1] = (int) (((col >>> 8) & 0xff) * (targetColor[3] / 255f));
        } else {
            targetColor[0] = col & 0xff;
            targetColor[2] = (col >>> 16) & 0xff;
            targetColor[1] = (col >>> 8) & 0xff;
        }
    }

    /**
     * Applies to both comparison styles in isSimilar, for fills started after the call.
     */
    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * One filled horizontal run on row y; left and right are both inclusive columns.
     */
    private static class Span {
        public int left, right, y;

        public Span(int left, int right, int y) {
            this.left = left;
            this.right = right;
            this.y = y;
        }
    }
}
