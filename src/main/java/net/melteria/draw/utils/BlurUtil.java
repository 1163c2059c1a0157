package net.melteria.draw.utils;

import android.graphics.Bitmap;

public class BlurUtil {
	/**
	 * <p>
	 * 进行模糊处理
	 *</p>
	 * @param original  原始图片
	 * @param radius	模糊程度
	 * @param canReuseInputBitmap 是否可以复用bitmap
	 * @return bitmap
	 */
	public static Bitmap blurBitmap(Bitmap original, int radius, boolean canReuseInputBitmap) {
		Bitmap bitmap = canReuseInputBitmap ? original : original.copy(original.getConfig(), true);
		if (radius < 1) {
			return (null);
		}

		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final int widthMinus1 = width - 1;
		final int heightMinus1 = height - 1;
		final int size = width * height;
		final int dim = radius + radius + 1;

		int[] pixels = new int[size];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		int[] red = new int[size];
		int[] green = new int[size];
		int[] blue = new int[size];
		int[] table = new int[Math.max(width, height)];
		int p, x, y, stackPointer, rbs, yi, yw, yp;
		int[] stack;

		final int dv_len = (256 * ((dim + 1) >> 1) * ((dim + 1) >> 1));
		final int[] dv = new int[dv_len];
		for (int i = 0; i < dv_len; i++) {
			dv[i] = (i / (((dim + 1) >> 1) * ((dim + 1) >> 1)));
		}

		yw = yi = 0;

		int[][] stackIn = new int[dim][3];

		int rsum, gsum, bsum;
		int routsum, goutsum, boutsum;
		int rinsum, ginsum, binsum;

		// horizontal pass: blur each row into the red/green/blue buffers
		for (y = 0; y < height; y++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;

			for (int i = -radius; i <= radius; i++) {
				p = pixels[yi + Math.min(widthMinus1, Math.max(i, 0))];
				int[] sir = stackIn[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				rbs = radius + 1 - Math.abs(i);
				rsum += sir[0] * rbs;
				gsum += sir[1] * rbs;
				bsum += sir[2] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}
			stackPointer = radius;

			for (x = 0; x < width; x++) {

				red[yi] = dv[rsum];
				green[yi] = dv[gsum];
				blue[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stack = stackIn[((stackPointer - radius) + dim) % dim];

				routsum -= stack[0];
				goutsum -= stack[1];
				boutsum -= stack[2];

				if (y == 0) {
					table[x] = Math.min((x + radius + 1), widthMinus1);
				}

				p = pixels[yw + table[x]];
				stack[0] = (p & 0xff0000) >> 16;
				stack[1] = (p & 0x00ff00) >> 8;
				stack[2] = (p & 0x0000ff);

				rinsum += stack[0];
				ginsum += stack[1];
				binsum += stack[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackPointer = (stackPointer + 1) % dim;
				stack = stackIn[stackPointer % dim];

				routsum += stack[0];
				goutsum += stack[1];
				boutsum += stack[2];

				rinsum -= stack[0];
				ginsum -= stack[1];
				binsum -= stack[2];

				yi++;
			}
			yw += width;
		}
		// vertical pass: blur each column and write back into the pixels, keeping alpha
		for (x = 0; x < width; x++) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			yp = -radius * width;
			for (int i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;

				int[] sir = stackIn[i + radius];

				sir[0] = red[yi];
				sir[1] = green[yi];
				sir[2] = blue[yi];

				rbs = radius + 1 - Math.abs(i);

				rsum += red[yi] * rbs;
				gsum += green[yi] * rbs;
				bsum += blue[yi] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				if (i < heightMinus1) {
					yp += width;
				}
			}
			yi = x;
			stackPointer = radius;
			for (y = 0; y < height; y++) {

				pixels[yi] = (pixels[yi] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stack = stackIn[((stackPointer - radius) + dim) % dim];

				routsum -= stack[0];
				goutsum -= stack[1];
				boutsum -= stack[2];

				if (x == 0) {
					table[y] = (Math.min(y + radius + 1, heightMinus1) * width);
				}
				p = x + table[y];

				stack[0] = red[p];
				stack[1] = green[p];
				stack[2] = blue[p];

				rinsum += stack[0];
				ginsum += stack[1];
				binsum += stack[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackPointer = (stackPointer + 1) % dim;

				stack = stackIn[stackPointer];

				routsum += stack[0];
				goutsum += stack[1];
				boutsum += stack[2];

				rinsum -= stack[0];
				ginsum -= stack[1];
				binsum -= stack[2];

				yi += width;
			}
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		return (bitmap);
	}
}
