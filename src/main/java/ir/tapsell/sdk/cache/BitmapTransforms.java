package ir.tapsell.sdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/* Image transforms on the pixels; each returns a new ARGB_8888 bitmap (squareCrop returns a square one as it is). */
public class BitmapTransforms {

    private static final int BLUR_RADIUS = 8;

    /* the centred square of the shorter side */
    public static Bitmap squareCrop(Bitmap src) {
        int side = Math.min(src.getWidth(), src.getHeight());
        return src.getWidth() == src.getHeight() ? src : crop(src, side, side);
    }

    /* the centre half of the width and of the height */
    public static Bitmap centerCrop(Bitmap src) {
        return crop(src, Math.max(src.getWidth() / 2, 1), Math.max(src.getHeight() / 2, 1));
    }

    /* the centre three quarters of the width and of the height */
    public static Bitmap centerLargeCrop(Bitmap src) {
        return crop(src, Math.max(src.getWidth() * 3 / 4, 1), Math.max(src.getHeight() * 3 / 4, 1));
    }

    public static Bitmap circleCrop(Bitmap src) {
        Bitmap square = squareCrop(src);
        return clip(square, square.getWidth() / 2f, 0, 0);
    }

    public static Bitmap circleCropWithBorder(Context context, Bitmap src, int color, int border) {
        Bitmap square = squareCrop(src);
        return clip(square, square.getWidth() / 2f, color, border);
    }

    /* radius as a share of the width */
    public static Bitmap roundCorners(Bitmap src, float radius) {
        return clip(src, src.getWidth() * radius, 0, 0);
    }

    /* radius and border in pixels */
    public static Bitmap roundCornersWithBorder(Bitmap src, int color, int radius, int border, Context context) {
        return clip(src, radius, color, border);
    }

    /* every pixel takes the colour, keeping its own alpha */
    public static Bitmap replaceWithColor(Bitmap src, int color) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            p[i] = (Color.alpha(p[i]) * Color.alpha(color) / 255) << 24 | (color & 0xFFFFFF);
        }
        return bitmap(p, src);
    }

    public static Bitmap toGreyscale(Bitmap src) {
        return tintWithColor(null, src, Color.WHITE);
    }

    /* greyscale in shades of the colour */
    public static Bitmap tintWithColor(Context context, Bitmap src, int color) {
        int[] p = pixels(src);
        for (int i = 0; i < p.length; i++) {
            int luma = (Color.red(p[i]) * 299 + Color.green(p[i]) * 587 + Color.blue(p[i]) * 114) / 1000;
            p[i] = Color.argb(Color.alpha(p[i]), Color.red(color) * luma / 255, Color.green(color) * luma / 255, Color.blue(color) * luma / 255);
        }
        return bitmap(p, src);
    }

    /* box blur of BLUR_RADIUS pixels, across and then down */
    public static Bitmap blur(Context context, Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] p = pixels(src);
        int[] tmp = new int[p.length];
        boxBlur(p, tmp, w, h, 1, w);
        boxBlur(tmp, p, h, w, w, 1);
        return bitmap(p, src);
    }

    /* blurs `lines` lines of `len` pixels, `step` apart within a line and `stride` apart between lines */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int step, int stride) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(i - BLUR_RADIUS, 0); k <= Math.min(i + BLUR_RADIUS, len - 1); k++, n++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
                out[base + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    private static Bitmap crop(Bitmap src, int w, int h) {
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    /* keeps what lies inside the rounded rectangle of the bitmap's bounds, its outer `border` pixels painted with the colour */
    private static Bitmap clip(Bitmap src, float radius, int color, int border) {
        int w = src.getWidth(), h = src.getHeight();
        float r = Math.min(radius, Math.min(w, h) / 2f);
        int[] p = pixels(src);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // distance to the edge, negative inside
                float qx = Math.abs(x + 0.5f - w / 2f) - (w / 2f - r);
                float qy = Math.abs(y + 0.5f - h / 2f) - (h / 2f - r);
                float d = (float) Math.hypot(Math.max(qx, 0), Math.max(qy, 0)) + Math.min(Math.max(qx, qy), 0) - r;
                int c = border > 0 && -d < border ? color : p[y * w + x];
                float cover = Math.max(0, Math.min(1, 0.5f - d));
                p[y * w + x] = ((int) ((c >>> 24) * cover)) << 24 | (c & 0xFFFFFF);
            }
        }
        return bitmap(p, src);
    }

    private static int[] pixels(Bitmap src) {
        int[] p = new int[src.getWidth() * src.getHeight()];
        src.getPixels(p, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return p;
    }

    private static Bitmap bitmap(int[] p, Bitmap like) {
        return Bitmap.createBitmap(p, like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888);
    }
}
