/*
 * Loads an image from a content Uri or a file path, shrunk so its long side fits a limit and
 * turned upright from its EXIF orientation, and saves bitmaps as JPEG into private app storage.
 * Each loader reads its source three times: once for bounds only, to pick a power-of-two sample
 * size, once for the pixels, and once for EXIF. scaleAndRotate then applies the exact size and
 * rotation in one matrix pass. Any failure is printed and yields null.
 */
package totem.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * 保存到应用的 files 目录，之后可用 openFileInput(fileName) 读取
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        try {
            // MODE_PRIVATE replaces any existing file of that name; a failure is only printed, so
            // the caller can't see it.
            OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取图片，长边缩到 maxSize 以内，并按拍摄方向旋转
     */
    public static Bitmap resizeWithRotate(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Each step opens a fresh stream from the resolver, because decode closes the stream
            // it reads.
            decode(context.getContentResolver().openInputStream(uri), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize(options, maxSize);
            Bitmap bitmap = decode(context.getContentResolver().openInputStream(uri), options);
            InputStream in = context.getContentResolver().openInputStream(uri);
            // Orientation defaults to normal when the tag is absent, which leaves the bitmap
            // unrotated.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            in.close();
            return scaleAndRotate(bitmap, maxSize, orientation);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap resizeWithRotate(String path, int maxSize) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(new FileInputStream(path), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize(options, maxSize);
            Bitmap bitmap = decode(new FileInputStream(path), options);
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            return scaleAndRotate(bitmap, maxSize, orientation);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options options, int maxSize) {
        int size = 1;
        // Doubles the sample size while halving once more still leaves the long side at least
        // maxSize. Example: 4000x3000 with maxSize 800 tries 2000 and 1000 (both kept), then 500,
        // and stops at 4, so decoding yields about 1000x750 and scaleAndRotate finishes the cut to
        // 800.
        while (Math.max(options.outWidth, options.outHeight) / (size * 2) >= maxSize) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap scaleAndRotate(Bitmap bitmap, int maxSize, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Scales only down: an image already within maxSize keeps its size. In the 1000x750 case
        // the factor is 0.8, giving 800x600.
        if (longSide > maxSize) {
            float scale = (float) maxSize / longSide;
            matrix.postScale(scale, scale);
        }
        // Only the three rotation values are handled; mirrored and other orientations leave the
        // pixels unturned.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(270);
        }
        // With nothing to scale or rotate, the decoded bitmap is returned as is and no copy is
        // made.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
