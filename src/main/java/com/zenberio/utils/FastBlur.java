package com.zenberio.utils;

import android.graphics.Bitmap;

/**
 * 栈模糊(Stack Blur)：横向、纵向各做一遍，每个像素取半径内像素的三角加权平均
 */
public class FastBlur {

	/**
	 * @param sentBitmap
	 *            原图
	 * @param radius
	 *            模糊半径，小于1时返回null
	 * @param canReuseInBitmap
	 *            true时直接在原图上处理(原图须可修改)，否则处理一份拷贝
	 * @return 模糊后的图
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		Bitmap bitmap;
		// When reusing, the caller's bitmap is overwritten in place and must be mutable. The copy
		// is made mutable so setPixels can write to it.
		if (canReuseInBitmap) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		}

		// A radius below 1 returns null, even though a copy may already have been made.
		if (radius < 1) {
			return null;
		}

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// Four int arrays of w*h are held at once: pix plus the r, g and b planes.
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		int wm = w - 1;
		int hm = h - 1;
		// The window holds div pixels, e.g. radius 2 gives div 5.
		int div = radius + radius + 1;

		int[] r = new int[w * h];
		int[] g = new int[w * h];
		int[] b = new int[w * h];

		// 权重之和为(radius+1)^2，预先算好除法表
		int divsum = (radius + 1) * (radius + 1);
		// The weights are 1..radius+1..1, summing to (radius+1)^2. For radius 2 they are 1,2,3,2,1
		// and sum to 9. The largest weighted sum is 255*divsum, so 256*divsum entries always cover
		// the index.
		int[] dv = new int[256 * divsum];
		for (int i = 0; i < 256 * divsum; i++) {
			dv[i] = i / divsum;
		}

		// 栈中保存窗口内的div个像素
		int[][] stack = new int[div][3];
		// vmin is shared by both passes. Each pass fills it on its first row or column and then
		// reuses it, so the loops must start at y == 0 and x == 0.
		int[] vmin = new int[Math.max(w, h)];

		int yi = 0;
		int yw = 0;

		// 横向
		for (int y = 0; y < h; y++) {
			int rsum = 0, gsum = 0, bsum = 0;
			int rinsum = 0, ginsum = 0, binsum = 0;
			int routsum = 0, goutsum = 0, boutsum = 0;
			for (int i = -radius; i <= radius; i++) {
				// Positions left of 0 repeat pixel 0, so the edge is not darkened by missing
				// neighbours.
				int p = pix[yi + Math.min(wm, Math.max(i, 0))];
				int[] sir = stack[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);
				// Weight falls off linearly from the center, e.g. radius 2 gives weights 1,2,3,2,1
				// for i = -2..2.
				int rbs = radius + 1 - Math.abs(i);
				rsum += sir[0] * rbs;
				gsum += sir[1] * rbs;
				bsum += sir[2] * rbs;
				// outsum holds the left half including the center, insum the right half. This
				// split lets each step update the weighted sum without a loop.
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
			// Slot radius of the stack holds the center pixel.
			int stackpointer = radius;

			for (int x = 0; x < w; x++) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				// Shifting the window one step right lowers every weight on the left half by one.
				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				// Adding div keeps the index non-negative. The slot found is the oldest pixel, the
				// one leaving the window.
				int stackstart = stackpointer - radius + div;
				int[] sir = stack[stackstart % div];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				// The clamped index of the entering pixel is the same for every row, so it is
				// computed once.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				// Past the right edge, the last pixel is repeated.
				int p = pix[yw + vmin[x]];

				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				// Every weight on the right half, including the new pixel, rises by one.
				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				// The next pixel becomes the center and moves from the in-half to the out-half.
				stackpointer = (stackpointer + 1) % div;
				sir = stack[stackpointer % div];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi++;
			}
			yw += w;
		}

		// 纵向
		for (int x = 0; x < w; x++) {
			int rsum = 0, gsum = 0, bsum = 0;
			int rinsum = 0, ginsum = 0, binsum = 0;
			int routsum = 0, goutsum = 0, boutsum = 0;
			// Rows above the top clamp to row 0 through max(0, yp).
			int yp = -radius * w;
			for (int i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;

				int[] sir = stack[i + radius];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				int rbs = radius + 1 - Math.abs(i);

				rsum += r[yi] * rbs;
				gsum += g[yi] * rbs;
				bsum += b[yi] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				if (i < hm) {
					yp += w;
				}
			}
			// The vertical pass reads the horizontal results in r, g and b and writes back into
			// pix.
			yi = x;
			int stackpointer = radius;
			for (int y = 0; y < h; y++) {
				// 保留原来的透明度
				pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				int stackstart = stackpointer - radius + div;
				int[] sir = stack[stackstart % div];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (x == 0) {
					// Here vmin holds a row offset (row times w) instead of a column.
					vmin[y] = Math.min(y + radius + 1, hm) * w;
				}
				int p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				stackpointer = (stackpointer + 1) % div;
				sir = stack[stackpointer];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi += w;
			}
		}

		// The result is written back to the same bitmap that is returned: the caller's bitmap when
		// reusing, otherwise the copy.
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
