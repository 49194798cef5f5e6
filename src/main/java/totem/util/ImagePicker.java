/*
 * Starts the system camera or the gallery picker for a result; the caller handles onActivityResult
 * with the same request code.
 */
package totem.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照或从相册选择图片
 */
public class ImagePicker {

    /**
     * 打开相机，照片写到返回的文件
     */
    public static File openCamera(Activity activity, int requestCode) {
        // Uses app-specific external picture storage, falling back to internal files when external
        // storage is unavailable and null is returned.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        // A millisecond timestamp names each photo, so repeated shots get distinct files; the
        // caller keeps the returned File to read the photo once the camera returns.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        return file;
    }

    /**
     * 打开相册
     */
    public static void openPhotoAlbums(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
