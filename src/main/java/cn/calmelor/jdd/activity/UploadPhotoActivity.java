/*
 * Lets the user photograph or pick an optometry slip, then files it on the server as a new record
 * using two requests in sequence. The confirm button opens TakePhotoDialog: type 0 launches the
 * camera into captureImageFile and type 1 opens the album. onActivityResult turns either result
 * into a file path for subImage, which compresses the image and posts it to
 * /optometry/image/upload. The returned image_url goes to subData, which posts the record to
 * /optometry/add_new and finishes with RESULT_OK on success. captureImageFile is the state shared
 * by the dialog, the camera result and the saved instance state.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.dialog.TakePhotoDialog;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileNotFoundException;

import totem.app.PhotoPickerActivity;
import totem.net.HttpClient;
import totem.util.ImagePicker;

public class UploadPhotoActivity extends PhotoPickerActivity implements
        View.OnClickListener {

    static final String TAG = LogUtils.makeLogTag(UploadPhotoActivity.class);

    /**
     * Request codes that route the camera and album results in onActivityResult, so the two must
     * stay distinct.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    /**
     * Bundle key under which onSaveInstanceState keeps the camera target path across activity
     * recreation.
     */
    private static final String KEY_FILE_PATH = "totem.captureImageFile";
    /**
     * Camera target file, set when the camera is launched and read back when its result arrives.
     */
    File captureImageFile;

    /**
     * Every numeric prescription field is sent as 0 and image_has as 1, so the record carries only
     * the uploaded image and a name built from the user's nick name.
     */
    final void subData(String url) {
        RequestParams params = new RequestParams();
        params.put("left_sphere", 0);
        params.put("right_sphere", 0);
        params.put("left_cylinder", 0);
        params.put("right_cylinder", 0);
        params.put("left_axis", 0);
        params.put("right_axis", 0);
        params.put("image_has", 1);
        User user = MyApp.getInstance().getUser(User.class);
        params.put("name", user.getNick_name() + "的验光单");
        params.put("pupil_distance", 0);
        params.put("optometry_image", url);

        HttpClient.post("/optometry/add_new", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                        // Hides the loading view that subImage left showing, for success and
                        // failure alike.
                        hiddenLoadingView();
                        try {
                            String json = new String(res, "UTF-8");
                            LogUtils.eS(TAG, "上传图片验光单返回:" + json);
                            // If the reply is not a JSON object, the cast throws and the catch
                            // below shows the network error instead.
                            JSONObject jobject = (JSONObject) new JSONTokener(
                                    json).nextValue();
                            if (AppUtils.isSuccess(jobject,
                                    UploadPhotoActivity.this)) {
                                ToastUtils.toastDebug("上传成功",
                                        UploadPhotoActivity.this);
                                // RESULT_OK and finish happen only for a success reply; otherwise
                                // the user stays on this screen.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.toastCustom(R.string.net_err,
                                    UploadPhotoActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] res,
                            Throwable error) {
                        hiddenLoadingView();
                        LogUtils.eS(TAG, "上传图片验光单返回:"
                                + AppUtils.bytes2String(res));
                        ToastUtils.toastCustom(R.string.net_err,
                                UploadPhotoActivity.this);
                    }
                });
    }

    private void subImage(String filePath) {
        // Shown here and hidden on every failure path of this method; on success it stays up until
        // the callbacks in subData hide it.
        showLoading();
        RequestParams params = new RequestParams();
        try {
            File file = new File(filePath);
            // The name is cut at its first dot: IMG_123.jpg becomes IMG_123_thumbnail.jpg, and
            // a.b.jpg becomes a_thumbnail.jpg. With no dot, the whole name is kept.
            int dotIndex = file.getName().indexOf(".");
            String fileName = (dotIndex < 0 ? file.getName() : file.getName().substring(0,
                    dotIndex))
                    + "_thumbnail.jpg";
            // The image is compressed with the arguments 1500 and 60 into the capture directory
            // under the thumbnail name, and that compressed file is what gets uploaded.
            params.put("optometry_image", ImageUtils.compressImage(filePath,
                    1500, 60, new File(AppUtils.getCaptureImageFile(this),
                            fileName)));
        } catch (FileNotFoundException e) {
            // No request goes out without the image; the upload is reported as failed.
            e.printStackTrace();
            ToastUtils.toastRelease(R.string.upload_image_failed, this);
            hiddenLoadingView();
            return;
        }
        HttpClient.post("/optometry/image/upload", params,
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        LogUtils.eS(TAG, "上传图片返回:" + res);
                        JSONObject data;
                        try {
                            // A missing data object or image_url throws JSONException, which is
                            // reported as an upload failure.
                            JSONObject json = new JSONObject(res);
                            if (AppUtils.isSuccess(json,
                                    UploadPhotoActivity.this)) {
                                data = json.getJSONObject("data");
                                subData(data.getString("image_url"));
                                // Returns before hiddenLoadingView so the loading view stays up
                                // through the second request.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.toastRelease(R.string.upload_image_failed,
                                    UploadPhotoActivity.this);
                        }
                        // Reached after a rejected reply or a parse error; in either case the
                        // chain stops here.
                        hiddenLoadingView();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String res,
                            Throwable error) {
                        LogUtils.eS(TAG, "上传图片返回:" + res);
                        ToastUtils.toastRelease(R.string.upload_image_failed,
                                UploadPhotoActivity.this);
                        hiddenLoadingView();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so no upload starts.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // If captureImageFile was lost, the photo is not uploaded.
                if (captureImageFile != null) {
                    // Before the upload, the media scanner is given the capture directory, and the
                    // broadcast names the captured file itself.
                    MediaScannerConnection.scanFile(this, new String[] { AppUtils
                            .getCaptureImageFile(this).getAbsolutePath() },
                            null, null);
                    sendBroadcast(new Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(captureImageFile)));
                    subImage(captureImageFile.getAbsolutePath());
                }
                break;

            case REQUEST_PICK_IMAGE:
                // subImage needs a file path, so the album URI is resolved through the MediaStore
                // DATA column.
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // A null cursor, a missing column or an empty result leaves picturePath null,
                // which is reported as an upload failure.
                if (picturePath == null) {
                    ToastUtils.toastRelease(R.string.upload_image_failed,
                            UploadPhotoActivity.this);
                    break;
                }
                subImage(picturePath);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                break;

            case R.id.btn_confirm:
                TakePhotoDialog dialog = new TakePhotoDialog(this);
                dialog.setOnTakePhotoListener(new TakePhotoDialog.OnTakePhotoListener() {

                    @Override
                    public void onTakePhoto(int type) {
                        // Each photo gets a timestamp name such as IMG_123456.jpg in the capture
                        // directory, and subImage later writes IMG_123456_thumbnail.jpg beside it.
                        if (type == 0) {
                            String filename = "IMG_" + System.currentTimeMillis()
                                    + ".jpg";
                            captureImageFile = new File(
                                    AppUtils.getCaptureImageFile(
                                            UploadPhotoActivity.this), filename);
                            ImageUtils.openCamera(UploadPhotoActivity.this,
                                    REQUEST_TAKE_PHOTO, captureImageFile);
                        } else if(type == 1) {
                            ImagePicker.openPhotoAlbums(UploadPhotoActivity.this,
                                    REQUEST_PICK_IMAGE);
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        View closeView = findViewById(R.id.btn_close);
        closeView.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        // Restores the camera target after the activity was recreated while the camera was open,
        // so the REQUEST_TAKE_PHOTO result still finds its file.
        if (savedInstanceState != null) {
            String captureImagePath = savedInstanceState
                    .getString(KEY_FILE_PATH);
            if (captureImagePath != null) {
                captureImageFile = new File(captureImagePath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved only when a camera target exists; otherwise nothing is written and onCreate leaves
        // captureImageFile null.
        if (captureImageFile != null)
            outState.putString(KEY_FILE_PATH,
                    captureImageFile.getAbsolutePath());
    }

}
