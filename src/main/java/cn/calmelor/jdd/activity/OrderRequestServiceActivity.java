/*
 * Collects a problem description and up to three photos for one order item and submits them as an
 * after-sales request. Photos come from the camera or a picker, chosen through a dialog, and the
 * selection list decides what the three image slots show. On submit the photos are uploaded one at
 * a time: each upload result goes to handleMsg, which starts the next upload or, once every photo
 * has a server URL, posts the text request with those URLs. Any failure clears the collected URLs,
 * so the next submit starts again from the first photo. The text, the selection and the pending
 * camera file are kept across activity recreation through the saved instance state.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.SelectePhotoDialog;
import cn.calmelor.jdd.dialog.SelectePhotoDialog.SelectePhotoInterface;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;
import cn.calmelor.jdd.view.TitleView.OnTitleClick;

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
import org.json.JSONException;
import org.json.JSONObject;

import totem.net.HttpClient;

public class OrderRequestServiceActivity extends HuBaseActivity implements
		SelectePhotoInterface {

	/**
	 * Intent extra key for the order item id; if the extra is missing, the id read in
	 * initLocalData is 0.
	 */
	public static final String KEY_ORDER_ITEM_ID = "order_item_id";
	/**
	 * Handler message codes, so that results from the HTTP callbacks are handled in handleMsg
	 * rather than inside the callbacks.
	 */
	private static final int MSG_UPLOAD_IMAGE_SUCCESS = 1;
	private static final int MSG_UPLOAD_IMAGE_FAIL = 2;
	private static final int MSG_UPLOAD_COMMENT_SUCCESS = 3;
	private static final int MSG_UPLOAD_COMMENT_FAIL = 4;


	/**
	 * Photos chosen for the request, in slot order; index i is shown in slot i+1 and is uploaded
	 * as the (i+1)-th image.
	 */
	private ArrayList<PhotoModel> mSelectedImages;
	/**
	 * Server URLs returned so far during the current submit; its size is also the index of the
	 * next photo to upload.
	 */
	private ArrayList<String> mUploadedImages;
	private EditText mContent;
	private long mOrderItemId;
	static final String TAG = LogUtils.makeLogTag(OrderServiceActivity.class);
	
	/**
	 * Text restored from saved state, written into mContent once initViews has found the view.
	 */
	private String saveContent;
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;

	private static final int REQ_CODE_GALLERY = 1;
	private static final int REQ_CODE_TAKE = 2;
	/**
	 * Target file of the pending camera capture; it is saved with the instance state so the path
	 * is still known when the camera result arrives after recreation.
	 */
	private File captureImageFile;

	private String getContent() {
		return mContent.getText().toString().trim();
	}

	/**
	 * Called before super.onCreate, so these fields are set before the base class builds the
	 * views.
	 */
	private void initLocalData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			saveContent = savedInstanceState.getString("content");
			mSelectedImages = savedInstanceState
					.getParcelableArrayList("images");
			captureImageFile = (File) savedInstanceState
					.getSerializable("files");
		} else {
			mSelectedImages = new ArrayList<PhotoModel>();
		}

		mOrderItemId = getIntent().getLongExtra(KEY_ORDER_ITEM_ID, 0);
		// Uploaded URLs are never restored, so an upload interrupted by recreation restarts from
		// the first photo.
		mUploadedImages = new ArrayList<String>();
		
	}

	/**
	 * The current selection is passed in so the picker opens with it already marked, with a limit
	 * of 3; the picker's result comes back in onActivityResult under REQ_CODE_GALLERY.
	 */
	private void selectImages() {
		Intent intent = new Intent(OrderRequestServiceActivity.this,
				PhotoSelectorActivity.class);
		intent.putExtra("key_max", 3);
		intent.putParcelableArrayListExtra("keyimages",
				mSelectedImages);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, REQ_CODE_GALLERY);
	}

	/**
	 * The dialog gets this activity as its listener; the user's choice comes back through
	 * onSelect(type).
	 */
	private void showSelectDialog() {
		@SuppressWarnings("unused")
		SelectePhotoDialog dialog = new SelectePhotoDialog(
				OrderRequestServiceActivity.this,
				OrderRequestServiceActivity.this);
	}

	/**
	 * Slots fill left to right, and the first empty slot shows the add placeholder while later
	 * slots are hidden; for example, with one photo img1 shows it, img2 shows the placeholder and
	 * img3 is gone. A size above 3 leaves the views unchanged.
	 */
	private void updateImageArea() {
		switch (mSelectedImages.size()) {
		case 0:
			img1.setImageResource(R.drawable.addpic);
			img2.setVisibility(View.GONE);
			img3.setVisibility(View.GONE);
			break;
		case 1:
			Glide.with(this)
					.load(new File(mSelectedImages.get(0).getOriginalPath()))
					.into(img1);
			img2.setVisibility(View.VISIBLE);
			img2.setImageResource(R.drawable.addpic);
			img3.setVisibility(View.GONE);
			break;
		case 2:
			Glide.with(this)
					.load(new File(mSelectedImages.get(0).getOriginalPath()))
					.into(img1);
			img2.setVisibility(View.VISIBLE);

			Glide.with(this)
					.load(new File(mSelectedImages.get(1).getOriginalPath()))
					.into(img2);
			img3.setVisibility(View.VISIBLE);
			img3.setImageResource(R.drawable.addpic);
			break;
		case 3:
			Glide.with(this)
					.load(new File(mSelectedImages.get(0).getOriginalPath()))
					.into(img1);
			img2.setVisibility(View.VISIBLE);
			Glide.with(this)
					.load(new File(mSelectedImages.get(1).getOriginalPath()))
					.into(img2);
			img3.setVisibility(View.VISIBLE);
			Glide.with(this)
					.load(new File(mSelectedImages.get(2).getOriginalPath()))
					.into(img3);
			break;
		default:
			break;
		}
	}

	/**
	 * Each outcome, whether compression fails, the request fails, the server refuses or the JSON
	 * is bad, is reported as a handler message; on success the message carries data.image_url in
	 * msg.obj.
	 */
	private void uploadImage(String imagePath, final Context context) {
		RequestParams params = new RequestParams();
		try {
			File file = new File(imagePath);
			// The name is cut at its first dot, e.g. "IMG_123.jpg" becomes
			// "IMG_123_thumbnail.jpg", and "a.b.jpg" becomes "a_thumbnail.jpg". With no dot, the
			// whole name is kept.
			int dotIndex = file.getName().indexOf(".");
			String fileName = dotIndex < 0 ? file.getName() : file.getName().substring(0,
					dotIndex);
			fileName += "_thumbnail.jpg";
			File saveThumFile = new File(AppUtils.getCaptureImageFile(context),
					fileName);
			// The compressed copy in the capture directory, not the original file, is what gets
			// uploaded.
			file = ImageUtils.compressImage(imagePath, 1500, 60, saveThumFile);
			params.put("optometry_image", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
			return;
		}

		HttpClient.post("/optometry/image/upload", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						mHandler.sendEmptyMessage(MSG_UPLOAD_IMAGE_FAIL);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.eS(TAG, "上传图片返回:" + responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							if (AppUtils.isSuccess(object, context)) {
								JSONObject data = object.getJSONObject("data");
								Message msg = mHandler
										.obtainMessage(MSG_UPLOAD_IMAGE_SUCCESS);
								msg.obj = data.getString("image_url");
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
	 * Posts the description with the order item id and up to three image URLs taken from
	 * mUploadedImages in order.
	 */
	private void uploadTextComment() {
		RequestParams params = new RequestParams();
		params.put("desc", getContent());
		params.put("order_item_id", mOrderItemId);
		params.put("type", 1);
		params.put("access_token", AppUtils.getAccessToken());

		// All three keys are always sent; with two uploaded URLs, for example, the loop fills img1
		// and img2 and img3 stays empty.
		params.put("img1", "");
		params.put("img2", "");
		params.put("img3", "");
		for (int i = 1; i <= 3; i++) {
			if (i <= mUploadedImages.size()) {
				params.put("img" + i, mUploadedImages.get(i - 1));
			}
		}

		HttpClient.post("/afterSales/allpy", params,
				new TextHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						LogUtils.eS(TAG, "申请退货返回:" + responseString);
						mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_FAIL);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						LogUtils.eS(TAG, "申请退货返回:" + responseString);
						try {
							JSONObject object = new JSONObject(responseString);
							if (AppUtils.isSuccess(object,
									OrderRequestServiceActivity.this)) {
								mHandler.sendEmptyMessage(MSG_UPLOAD_COMMENT_SUCCESS);
								// Finishes with RESULT_OK, so the calling activity learns that the
								// request went through.
								setResult(RESULT_OK);
								finish();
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

	/**
	 * Drives the upload chain on the handler thread: each image success either uploads the next
	 * photo or, once all are done, sends the text.
	 */
	@Override
	protected void handleMsg(Message msg) {
		switch (msg.what) {
		case MSG_UPLOAD_IMAGE_SUCCESS:
			mUploadedImages.add((String) msg.obj);
			// With three photos, the first success makes the size 1 and the photo at index 1 is
			// uploaded; after the third the size is 3 and the text request follows.
			if (mUploadedImages.size() >= mSelectedImages.size()) {
				uploadTextComment();
			} else {
				uploadImage(mSelectedImages.get(mUploadedImages.size())
						.getOriginalPath(), this);
			}
			break;
		case MSG_UPLOAD_IMAGE_FAIL:
			hiddenLoadingView();
			// Clearing the URLs makes the next submit upload every photo again from index 0.
			mUploadedImages.clear();
			break;
		case MSG_UPLOAD_COMMENT_SUCCESS:
			hiddenLoadingView();
			ToastUtils.toastCustom("申请成功", this);
			// Both lists are emptied and the slots are reset to a single placeholder.
			mSelectedImages.clear();
			mUploadedImages.clear();
			updateImageArea();
			break;
		case MSG_UPLOAD_COMMENT_FAIL:
			hiddenLoadingView();
			mUploadedImages.clear();
			break;
		}
	}

	@Override
	protected void initNetData() {

	}

	/**
	 * img2 and img3 start hidden, and updateImageArea then shows them again according to any
	 * restored selection.
	 */
	@Override
	protected void initViews() {
		findViewById(R.id.mSure).setOnClickListener(this);

		TitleView titleView = (TitleView) findViewById(R.id.titleview);
		titleView.setOnTitleClick(new OnTitleClick() {

			@Override
			public void onClick(boolean isBack, View view) {
				if (isBack) {
					finish();
				}
			}
		});
		mContent = (EditText) findViewById(R.id.mContent);
		if(!TextUtils.isEmpty(saveContent)){
			mContent.setText(saveContent);
		}

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);

		img2.setVisibility(View.GONE);
		img3.setVisibility(View.GONE);

		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);

		updateImageArea();
	}

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_request_service);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A gallery result replaces the whole selection with the returned photos list; a null
			// list leaves the selection empty.
			if (requestCode == REQ_CODE_GALLERY) {
				if (data != null && data.getExtras() != null) {
					@SuppressWarnings("unchecked")
					List<PhotoModel> photos = (List<PhotoModel>) data
							.getExtras().getSerializable("photos");
					mSelectedImages.clear();
					for (int i = 0; photos != null && i < photos.size(); i++) {
						mSelectedImages.add(photos.get(i));
					}
					updateImageArea();
				}
			} else if (requestCode == REQ_CODE_TAKE) {
				// The media scanner is told about both the capture directory and the file; the
				// captured path is then added only if it is not already selected.
				if (captureImageFile != null) {
					// 通知图库更新
					MediaScannerConnection.scanFile(this,
							new String[] { AppUtils.getCaptureImageFile(this)
									.getAbsolutePath() }, null, null);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.fromFile(captureImageFile)));

					if (!AppUtils.hasSelected(mSelectedImages,
							captureImageFile.getAbsolutePath())) {
						AppUtils.addSelectedPhoto(mSelectedImages,
								captureImageFile.getAbsolutePath());
					}
					updateImageArea();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mSure:
			// The description is checked after trimming, so text made only of spaces is rejected.
			if (TextUtils.isEmpty(getContent())) {
				ToastUtils.toastCustom("请添加问题描述", this);
			} else {
				showLoading();
				// With photos, the chain starts at index 0 and handleMsg continues it; without
				// photos, the text is sent straight away.
				if (mSelectedImages.size() > 0) {
					uploadImage(mSelectedImages.get(0).getOriginalPath(), this);
				} else {
					uploadTextComment();
				}
			}
			break;
		// Only the slot showing the placeholder opens the dialog: img1 when img2 is hidden (no
		// photos), img2 when img3 is hidden (one photo), and img3 while fewer than 3 are selected.
		// Tapping a slot that already holds a photo does nothing.
		case R.id.img1:
			if (img2.getVisibility() == View.GONE) {
				showSelectDialog();
			}
			break;
		case R.id.img2:
			if (img3.getVisibility() == View.GONE) {
				showSelectDialog();
			}
			break;
		case R.id.img3:
			if (mSelectedImages.size() < 3) {
				showSelectDialog();
			}
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLocalData(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (captureImageFile != null) {
			outState.putSerializable("files", captureImageFile);
		}
		outState.putString("content", getContent());
		outState.putParcelableArrayList("images", mSelectedImages);
	}

	/**
	 * Type 1 opens the camera on a new timestamp-named file in the capture directory, which is
	 * remembered for onActivityResult; type 2 opens the picker; any other type is ignored.
	 */
	@Override
	public void onSelect(int type) {
		switch (type) {
		case 1:// 拍照
			String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
			captureImageFile = new File(AppUtils.getCaptureImageFile(this),
					fileName);
			ImageUtils.openCamera(this, REQ_CODE_TAKE, captureImageFile);
			break;
		case 2:// 本地图片
			selectImages();
			break;
		}
	}

}
