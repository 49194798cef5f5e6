/*
 * Lets a user rate an ordered product, write a comment and attach up to six photos from the
 * gallery or camera, then posts it. Submission is a chain driven through handleMsg. Each photo is
 * compressed and uploaded one at a time, each returned URL is appended to mUploadedImages, and
 * when the count reaches the number of selected photos the text comment is posted with the URLs as
 * a JSON array. Rating, text, selected photos and a pending camera file survive recreation through
 * the saved-instance bundle.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseAlertDialog;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.CancelCommentDialog;
import cn.calmelor.jdd.dialog.SelectePhotoDialog;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.CustomRatingView;
import cn.calmelor.jdd.view.TitleView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import totem.net.HttpClient;

/**
 * 添加评论
 */
public class AddCommentActivity extends HuBaseActivity implements SelectePhotoDialog.SelectePhotoInterface {

    /**
     * Intent extra keys read in initLocalData. The icon extra must hold at least one URL, since
     * initViews reads its first entry without a check.
     */
    public static final String KEY_ORDER_ITEM_ID = "order_item_id";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_PRODUCT_TITLE = "product_title";
    public static final String KEY_PRODUCT_ICON = "product_icon";
    /**
     * What-codes handled in handleMsg. The two request codes below tell a gallery result from a
     * camera result in onActivityResult.
     */
    private final static int MSG_UPLOAD_IMAGE_SUCCESS = 1;
    private final static int MSG_UPLOAD_IMAGE_FAIL = 2;
    private final static int MSG_UPLOAD_COMMENT_SUCCESS = 3;
    private final static int MSG_UPLOAD_COMMENT_FAIL = 4;
    private static final int REQ_CODE_GALLERY = 1;
    private static final int REQ_CODE_TAKE = 2;
    private CustomRatingView mRating;
    private EditText mContent;
    private View addPhoto;
    private View images;
    /**
     * Six thumbnail slots. The array length is also the photo limit passed to the selector and the
     * bound used in updateImageArea.
     */
    private ImageView[] mSelectedImageView;
    /**
     * Photos chosen so far, kept in display order and in upload order.
     */
    private ArrayList<PhotoModel> mSelectedImages;
    /**
     * URLs returned by the server, appended in the same order as mSelectedImages. Its size is the
     * index of the next photo to upload.
     */
    private List<String> mUploadedImages;
    private String mOrderItemId;
    private String mProductId;
    private String mProductName;
    private ArrayList<String> mProductIcon;
    /**
     * Target file of a camera shot in progress. It is kept across recreation so that a photo taken
     * while the activity was destroyed is still added on return.
     */
    private File captureImageFile;
    static final String TAG = LogUtils.makeLogTag(AddCommentActivity.class);
    CancelCommentDialog dialog;
    SelectePhotoDialog selectePhotoDialog;
    /**
     * Rating and text restored from saved state and applied to the views in initViews. star is 0
     * on a fresh start.
     */
    private int star;
    private String saveContent;

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_add_order_comment);
    }

    /**
     * Restores saved state, or starts with an empty selection, then reads the product extras. A
     * restored capture file is added to the selection only if it exists on disk and is not already
     * selected. This covers a camera shot that finished while the activity was being recreated.
     */
    private void initLocalData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            star = savedInstanceState.getInt("star", 0);
            saveContent = savedInstanceState.getString("content");
            mSelectedImages = savedInstanceState.getParcelableArrayList("images");
            captureImageFile = (File) savedInstanceState.getSerializable("files");
            if (captureImageFile != null && captureImageFile.exists() && !AppUtils.hasSelected(mSelectedImages, captureImageFile.getAbsolutePath())) {
                AppUtils.addSelectedPhoto(mSelectedImages, captureImageFile.getAbsolutePath());
            }
        } else {
            mSelectedImages = new ArrayList<>();
        }
        Intent intent = getIntent();
        mOrderItemId = intent.getStringExtra(KEY_ORDER_ITEM_ID);
        mProductId = intent.getStringExtra(KEY_PRODUCT_ID);
        mProductName = intent.getStringExtra(KEY_PRODUCT_TITLE);
        mProductIcon = intent.getStringArrayListExtra(KEY_PRODUCT_ICON);
        mUploadedImages = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are filled before super.onCreate, so they are already set when the base class
        // starts working with this activity.
        initLocalData(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        TitleView titleView = (TitleView) findViewById(R.id.place_order_title);
        // Only the left button is handled. It asks for confirmation through a CancelCommentDialog
        // that is created once and kept, and a positive answer closes the activity without posting
        // anything.
        titleView.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean left, View view) {
                if (left) {
                    if (dialog == null) {
                        dialog = new CancelCommentDialog(AddCommentActivity.this);
                        dialog.setDialogListener(new BaseAlertDialog.DialogListener() {
                            @Override
                            public void onActionHappened(int flag) {
                                if (flag == DialogInterface.BUTTON_POSITIVE) {
                                    finish();
                                }
                            }
                        });
                    } else {
                        dialog.show();
                    }
                }
            }
        });
        TextView finish = (TextView) findViewById(R.id.finish_or_submit);
        finish.setOnClickListener(this);

        // The submit button takes half the screen width.
        finish.setWidth(CommonUtils.getScreentWidth(this) / 2);

        //初始化商品图片、描述、评论等级,同时处理评论输入框
        ImageView imageA = (ImageView) findViewById(R.id.product_icon_a);
        // Product icons are forced to 70dp tall. The second icon is hidden when only one URL was
        // passed.
        setHeight(imageA);
        ImageUtils.displayImage(mProductIcon.get(0), imageA);
        ImageView imageB = (ImageView) findViewById(R.id.product_icon_b);
        if (mProductIcon.size() < 2) {
            imageB.setVisibility(View.GONE);
        } else {
            setHeight(imageB);
            Glide.with(this).load(mProductIcon.get(1)).into(imageB);
        }

        mRating = (CustomRatingView) findViewById(R.id.set_rating_level);
        mRating.setRating(star);
        mContent = (EditText) findViewById(R.id.comment_editText);
        if (!TextUtils.isEmpty(saveContent)) {
            mContent.setText(saveContent);
        }
        TextView des = (TextView) findViewById(R.id.feel_satisfy);
        // Falls back to a generic satisfaction label when no product title was passed.
        if (TextUtils.isEmpty(mProductName)) {
            des.setText("商品满意程度");
        } else {
            des.setText(mProductName);
        }
        //初始化图片选择器
        addPhoto = findViewById(R.id.add_photo_layout);
        addPhoto.setOnClickListener(this);
        addPhoto.setVisibility(View.VISIBLE);

        // The thumbnail grid starts hidden behind the add-photo button; updateImageArea swaps the
        // two once photos exist.
        images = findViewById(R.id.images_layout);
        images.setVisibility(View.GONE);

        mSelectedImageView = new ImageView[6];
        mSelectedImageView[0] = (ImageView) findViewById(R.id.comment_thumbnail_1);
        mSelectedImageView[1] = (ImageView) findViewById(R.id.comment_thumbnail_2);
        mSelectedImageView[2] = (ImageView) findViewById(R.id.comment_thumbnail_3);
        mSelectedImageView[3] = (ImageView) findViewById(R.id.comment_thumbnail_4);
        mSelectedImageView[4] = (ImageView) findViewById(R.id.comment_thumbnail_5);
        mSelectedImageView[5] = (ImageView) findViewById(R.id.comment_thumbnail_6);
        // Every slot gets the same listener, but updateImageArea leaves only the add slot after
        // the last photo enabled. Disabled views do not fire click listeners, so only that slot
        // opens the photo-source dialog.
        for (ImageView image : mSelectedImageView) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectePhotoDialog == null) {
                        selectePhotoDialog = new SelectePhotoDialog(AddCommentActivity.this, AddCommentActivity.this);
                    }else {
                        selectePhotoDialog.show();
                    }
                }
            });
        }
        if (mSelectedImages.size() > 0) {
            updateImageArea();
        }

    }

    /**
     * Opens the photo selector with the six-slot limit and the current selection. The result comes
     * back under REQ_CODE_GALLERY.
     */
    private void selectImages() {
        Intent intent = new Intent(this, PhotoSelectorActivity.class);

        intent.putExtra("key_max", mSelectedImageView.length);
        intent.putParcelableArrayListExtra("keyimages", mSelectedImages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, REQ_CODE_GALLERY);
    }

    private void setHeight(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = CommonUtils.dp2px(this, 70);
        imageView.setLayoutParams(params);
    }

    @Override
    protected void initNetData() {
    }

    /**
     * Example with 2 photos: slots 0 and 1 show the photos and are disabled, slot 2 shows the add
     * icon and is enabled, and slots 3 to 5 are hidden. With 0 photos, the grid is hidden and the
     * add-photo button shows. With 6, there is no add slot and the last loop starts at 7, so it
     * does nothing.
     */
    private void updateImageArea() {
        if (mSelectedImages.size() > 0) {
            images.setVisibility(View.VISIBLE);
            addPhoto.setVisibility(View.GONE);
        } else {
            images.setVisibility(View.GONE);
            addPhoto.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mSelectedImages.size(); i++) {
            ImageView imageView = mSelectedImageView[i];
            imageView.setEnabled(false);
            imageView.setVisibility(View.VISIBLE);
            // Thumbnails load straight from each photo's original file path on disk.
            Glide.with(this).load(new File(mSelectedImages.get(i).getOriginalPath())).into(imageView);
        }
        if (mSelectedImages.size() < mSelectedImageView.length) {
            ImageView imageView = mSelectedImageView[mSelectedImages.size()];
            imageView.setEnabled(true);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_comment_add);
        }
        for (int i = mSelectedImages.size() + 1; i < mSelectedImageView.length; i++) {
            ImageView imageView = mSelectedImageView[i];
            imageView.setEnabled(false);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * 上传图片
     *
     * @param localPath
     */
    private void uploadImage(String localPath, final Context context) {
        // Compresses the photo into a thumbnail file and posts it as optometry_image. The outcome
        // returns through mHandler as MSG_UPLOAD_IMAGE_SUCCESS, with the image_url string in obj,
        // or as MSG_UPLOAD_IMAGE_FAIL.
        RequestParams params = new RequestParams();
        try {
            File file = new File(localPath);
            // The name is cut at the first dot: IMG_123.jpg gives IMG_123_thumbnail.jpg in the
            // capture directory. With no dot, the whole name is kept.
            int dotIndex = file.getName().indexOf(".");
            String name = dotIndex < 0 ? file.getName() : file.getName().substring(0, dotIndex);
            String newFile_name = name + "_thumbnail.jpg";
            File thumfile = new File(AppUtils.getCaptureImageFile(context), newFile_name);
            // On FileNotFoundException no post goes out and the upload is reported as failed.
            params.put("optometry_image", ImageUtils.compressImage(localPath, 1500, 60, thumfile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.toastRelease("图片不存在", context);
            mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
            return;
        }
        HttpClient.post("/optometry/image/upload", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.eS(TAG, "上传图片返回:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A body marked successful must also carry data.image_url. If either is
                    // missing, the JSONException path reports the upload as failed.
                    if (AppUtils.isSuccess(jsonObject, context)) {
                        jsonObject = jsonObject.getJSONObject("data");
                        Message msg = mHandler.obtainMessage(MSG_UPLOAD_IMAGE_SUCCESS);
                        msg.obj = jsonObject.getString("image_url");
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
                }
            }
        });
    }

    /**
     * 商品评论(包括图片地址和评价信息)
     */
    private void uploadTextComment() {
        // The rating is truncated to an int. image_urls is sent as a JSON array string, which is
        // [] when no photo was attached.
        RequestParams params = new RequestParams();
        params.put("comment_star", (int) (mRating.getRating()));
        params.put("comment_content", mContent.getText().toString().trim());
        params.put("order_item_id", mOrderItemId);
        params.put("product_id", mProductId);
        params.put("access_token", AppUtils.getAccessToken());
        JSONArray array = new JSONArray();
        for (String url : mUploadedImages) {
            array.put(url);
        }
        params.put("image_urls", array.toString());
        HttpClient.post("/comment/add", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                LogUtils.eS(TAG, "添加评论返回:" + s);
                mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_FAIL);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                LogUtils.eS(TAG, "添加评论返回:" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A body that is not JSON, or is not marked successful, both end as
                    // MSG_UPLOAD_COMMENT_FAIL.
                    if (AppUtils.isSuccess(jsonObject, AddCommentActivity.this)) {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_FAIL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_FAIL);
                }
            }
        });
    }

    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            // Clearing the collected URLs means the next submit uploads every photo again,
            // starting from the first.
            case MSG_UPLOAD_IMAGE_FAIL:
                hiddenLoadingView();
                mUploadedImages.clear();
                break;
            // Example with three photos: after the first URL the size is 1, so the photo at index
            // 1 is uploaded next. After the third URL, 3 >= 3, so the text comment is posted.
            case MSG_UPLOAD_IMAGE_SUCCESS:
                mUploadedImages.add((String) msg.obj);
                if (mUploadedImages.size() >= mSelectedImages.size()) {
                    uploadTextComment();
                } else {
                    uploadImage(mSelectedImages.get(mUploadedImages.size()).getOriginalPath(), this);
                }
                break;
            case MSG_UPLOAD_COMMENT_FAIL:
                hiddenLoadingView();
                mUploadedImages.clear();
                break;
            // Empties both lists and refreshes the grid, then broadcasts that a comment was added
            // and that the order changed. It returns RESULT_OK to the caller and closes.
            case MSG_UPLOAD_COMMENT_SUCCESS:
                hiddenLoadingView();
                ToastUtils.toastCustom("评论成功", this);
                mSelectedImages.clear();
                mUploadedImages.clear();
                updateImageArea();
                sendBroadcast(new Intent("cn.calmelor.jdd.comment.over"));
                sendBroadcast(new Intent("cn.calmelor.jdd.update.order"));
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_or_submit:
                if (TextUtils.isEmpty(mContent.getText().toString().trim())) {
                    ToastUtils.toastRelease("请添加评论内容", this);
                    return;
                }
                if (mRating.getRating() < 1) {
                    ToastUtils.toastRelease("请添加评论等级", this);
                    return;
                }

                showLoading();
                if (mSelectedImages.size() > 0) {
                    uploadImage(mSelectedImages.get(0).getOriginalPath(), this);
                } else {
                    uploadTextComment();
                }
                break;
            case R.id.add_photo_layout:
                if (selectePhotoDialog == null) {
                    selectePhotoDialog = new SelectePhotoDialog(AddCommentActivity.this, AddCommentActivity.this);
                } else {
                    selectePhotoDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.eS(TAG, "resultCode" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CODE_GALLERY) {
                // With no extras, the current selection is left unchanged. With extras but no
                // photos list, the selection ends up empty.
                if (data != null && data.getExtras() != null) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    mSelectedImages.clear();
                    for (int i = 0; photos != null && i < photos.size(); i++) {
                        mSelectedImages.add(photos.get(i));
                    }
                    updateImageArea();
                }
            } else if (requestCode == REQ_CODE_TAKE && captureImageFile != null) {
                // 通知图库更新
                MediaScannerConnection.scanFile(this,
                        new String[]{AppUtils.getCaptureImageFile(this).getAbsolutePath()}, null, null);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(captureImageFile)));
                if (!AppUtils.hasSelected(mSelectedImages, captureImageFile.getAbsolutePath())) {
                    AppUtils.addSelectedPhoto(mSelectedImages, captureImageFile.getAbsolutePath());
                }
                captureImageFile = null;
                updateImageArea();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("star", (int) mRating.getRating());
        if (captureImageFile != null) {
            outState.putSerializable("files", captureImageFile);
        }
        outState.putString("content", mContent.getText().toString().trim());
        outState.putParcelableArrayList("images", mSelectedImages);
    }

    @Override
    public void onSelect(int index) {
        switch (index) {
            case 1:
                String randomImageName = "IMG_"+System.currentTimeMillis()+".jpg";
                captureImageFile = new File(AppUtils.getCaptureImageFile(AddCommentActivity.this), randomImageName);
                Intent intent_photo = new Intent("android.media.action.IMAGE_CAPTURE");
                intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureImageFile));
                startActivityForResult(intent_photo, REQ_CODE_TAKE);
                break;
            case 2:
                selectImages();
                break;
            default:
                break;
        }
    }
}
