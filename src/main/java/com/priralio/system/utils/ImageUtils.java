/*
 * Loads images as Bitmaps at about the size the screen needs, trims them to 4:3, writes them to
 * disk and puts them into ImageViews. Both decode methods first read only the image bounds, let
 * sampleSize pick a power-of-two reduction, decode for real, and then hand the result to scale,
 * which may replace and recycle it. Cropping and scaling can return new objects, so callers free
 * bitmaps through recycleBitmap, which accepts null and already-recycled input. The verify-code
 * image does not use this path and goes through the shared ImageLoader instead.
 */
package com.priralio.system.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priralio.system.http.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的解码、裁剪、保存与显示
 */
public class ImageUtils {

    /** 图片验证码，按用户名（手机号）取 */
    private static final String VERIFY_CODE_URL = "/util/image";

    private ImageUtils() {
    }

    /**
     * 按目标尺寸采样解码资源图片，避免大图占用过多内存；isScale 为 true 时再缩放到正好 width x height
     */
    public static Bitmap avoidOOM(Context context, int resId, int width, int height, boolean isScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills outWidth
        // and outHeight, so the size is known without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        // Must be cleared before the second decode, otherwise that decode would again return null
        // instead of pixels.
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeResource(context.getResources(), resId, options), width, height, isScale);
    }

    /**
     * 按目标尺寸采样解码图片文件，文件不存在或不是图片时返回 null；isScale 同 avoidOOM
     */
    public static Bitmap decodeFromFile(Context context, String path, int width, int height, boolean isScale) {
        // A missing path or a directory returns null before any decoding. A file that is not an
        // image reaches decodeFile, which returns null, and scale passes that null through.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return scale(BitmapFactory.decodeFile(path, options), width, height, isScale);
    }

    /**
     * Picks the largest power of two that still leaves both sides at least the target. For a
     * 4000x3000 image and a 1000x750 target it goes 1, 2, 4 and stops at 4, because 4000/8 = 500
     * is below 1000, so the image decodes at 1000x750. A width or height of 0 or less keeps 1,
     * which means full size.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        return sample;
    }

    /**
     * Returns the input untouched when there is nothing to do. Otherwise the original is recycled,
     * so callers must use only the returned bitmap afterwards.
     */
    private static Bitmap scale(Bitmap bitmap, int width, int height, boolean isScale) {
        if (bitmap == null || !isScale || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can hand back the same object, and that object must not be recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 从中间裁出宽高比 4:3 的部分（上传列表按 4:3 显示保单照片）
     */
    public static Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        // Starts from the full width and a height of three quarters of it, and takes the full
        // height instead if the image is too short. A 1000x1000 image gives a 1000x750 crop from y
        // 125. A 1000x600 image gives an 800x600 crop from x 100.
        int cropH = w * 3 / 4;
        if (cropH > h) {
            cropH = h;
            cropW = h * 4 / 3;
        }
        // An image already at 4:3, or one too small to give a non-zero side, comes back as the
        // same object, so object identity does not show whether a copy was made.
        if (cropW <= 0 || cropH <= 0 || (cropW == w && cropH == h)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 保存为 dir/name（name 以 .png 结尾时存PNG，否则JPEG），返回文件路径，失败时返回 null
     */
    public static String saveImage(Bitmap bitmap, String dir, String name, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name);
        // PNG is lossless and ignores quality. Any other name, including .jpg or none, is written
        // as JPEG.
        Bitmap.CompressFormat format = name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it cannot encode, and the method then reports null.
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early return after a failed compress.
            FileUtils.close(out);
        }
    }

    /**
     * 有图显示图，没有时显示默认图片
     */
    public static void showImage(ImageView imageView, Bitmap bitmap, int defaultResId) {
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(defaultResId);
        }
    }

    /**
     * 加载该手机号的图片验证码；不走缓存，每次调用都取一张新的
     */
    public static void showVerifyCode(ImageView imageView, String phone) {
        String url = HttpManager.dealUrl(VERIFY_CODE_URL) + "?username=" + phone;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .build();
        // ImageLoader must be initialised before this call. The image then loads asynchronously
        // into imageView.
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
