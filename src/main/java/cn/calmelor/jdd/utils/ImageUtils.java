/*
 * Shows network images through ImageLoader with a placeholder drawable and caching, and loads
 * bitmaps synchronously. It switches a grayscale color filter on and off on an ImageView, and
 * shrinks photos and saves them as JPEG. compressImage passes the bitmap that totem's
 * resizeWithRotate returns to saveBitmap2File, and openCamera has the camera write its photo to a
 * given file.
 */
package cn.calmelor.jdd.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.calmelor.jdd.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具类，网络图片通过 ImageLoader（MyApp.initImageLoader 初始化）加载
 */
public class ImageUtils {

	public static void displayImage(String url, ImageView imageView) {
		// The overloads without defaultRes fall back to ic_init_default as the placeholder.
		displayImage(url, imageView, null, R.drawable.ic_init_default);
	}

	public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		displayImage(url, imageView, listener, R.drawable.ic_init_default);
	}

	/**
	 * 加载中、失败及地址为空时显示 defaultRes，图片缓存在内存和磁盘
	 */
	public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener, int defaultRes) {
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory, but it
		// drops transparency.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(defaultRes).showImageOnFail(defaultRes).showImageForEmptyUri(defaultRes)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	/**
	 * 同步加载，不使用缓存；失败返回 null
	 */
	public static Bitmap getBitmapWithoutCache(String uri, int width, int height) {
		// Blocks the calling thread until the image is decoded or loading fails.
		return ImageLoader.getInstance().loadImageSync(uri, new ImageSize(width, height));
	}

	public static void grayImage(ImageView imageView) {
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps every color to its gray level; clearGray removes any color filter, not
		// just this one.
		matrix.setSaturation(0);
		imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	public static void clearGray(ImageView imageView) {
		imageView.clearColorFilter();
	}

	/**
	 * 长边缩到 maxSize 以内，按 quality 压缩成 jpg 写到 out；失败返回 null
	 */
	public static File compressImage(String path, int maxSize, int quality, File out) {
		Bitmap bitmap = totem.util.ImageUtils.resizeWithRotate(path, maxSize);
		// A null bitmap ends the call with null before any file is created.
		if (bitmap == null) {
			return null;
		}
		try {
			saveBitmap2File(bitmap, out.getAbsolutePath(), quality);
			return out;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void saveBitmap2File(Bitmap bitmap, String path) throws IOException {
		// Quality 100 keeps the most JPEG detail and gives the largest file.
		saveBitmap2File(bitmap, path, 100);
	}

	private static void saveBitmap2File(Bitmap bitmap, String path, int quality) throws IOException {
		OutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		out.close();
	}

	/**
	 * 打开相机，照片写到 out
	 */
	public static void openCamera(Activity activity, int requestCode, File out) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full photo to out, and the result arrives in
		// onActivityResult under requestCode.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, requestCode);
	}
}
