package totem.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;

import totem.util.ImagePicker;
import totem.util.ImageUtils;

/**
 * 选择图片：拍照或从相册选择，结果在 onActivityResult 里用 imagePickerResult 取得
 */
public class PhotoPickerActivity extends BaseActivity {

    private File captureFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("captureFile", captureFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("captureFile");
        if (path != null) {
            captureFile = new File(path);
        }
    }

    protected void pickImage(final int requestCode) {
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    captureFile = ImagePicker.openCamera(PhotoPickerActivity.this, requestCode);
                } else {
                    captureFile = null;
                    ImagePicker.openPhotoAlbums(PhotoPickerActivity.this, requestCode);
                }
            }
        }).show();
    }

    protected Bitmap imagePickerResult(int requestCode, int resultCode, Intent data, int maxSize) {
        if (resultCode != RESULT_OK) {
            return null;
        }
        if (data != null && data.getData() != null) {
            return ImageUtils.resizeWithRotate(this, data.getData(), maxSize);
        }
        if (captureFile != null) {
            return ImageUtils.resizeWithRotate(captureFile.getAbsolutePath(), maxSize);
        }
        return null;
    }
}
