/*
 * Profile editing screen with two bottom popups: one picks a photo source, the other writes "男" or
 * "女" into the sex text. The photo path runs through three request codes in onActivityResult. The
 * camera writes to tempFile, or the gallery returns a URI; either goes to startPhotoZoom, which
 * asks a crop activity for a square 150-pixel bitmap returned in the result. The cropped bitmap is
 * then read out and shown in photoImg. Nothing is stored or sent anywhere here.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人资料
 * 
 */
public class UserDataActivity extends HuBaseActivity
{
	private ImageView photoImg;
	
	private TextView mSexText;

	/**
	 * Rebuilt on every click; the item listeners dismiss through these fields, so they rely on the
	 * popup having been shown first.
	 */
	SelectPicPopupWindow menuPicWindow;
	SelectSexPopupWindow menuSexWindow;

	/**
	 * The name is fixed when the activity instance is constructed, so every camera shot in one
	 * instance reuses this same file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	@Override
	protected void loadUI()
	{
		setContentView(R.layout.user_data);
		
	}

	@Override
	protected void initViews()
	{
		photoImg = (ImageView) findViewById(R.id.user_data_photo);
		mSexText = (TextView) findViewById(R.id.user_data_sex_text);
		
		findViewById(R.id.user_data_touxiang).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Shown at the bottom, horizontally centred, over the view with id main.
				menuPicWindow = new SelectPicPopupWindow(UserDataActivity.this, itemsOnClick);
				// 显示窗口
				menuPicWindow.showAtLocation((View) UserDataActivity.this.findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		findViewById(R.id.user_data_sex).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				menuSexWindow = new SelectSexPopupWindow(UserDataActivity.this, itemSexOnClick);
				// 显示窗口
				menuSexWindow.showAtLocation((View) UserDataActivity.this.findViewById(R.id.main), Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	@Override
	protected void initNetData()
	{

	}

	/** 拍照或相册选择监听 */
	private OnClickListener itemsOnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menuPicWindow.dismiss();
			switch (v.getId())
			{
			// 拍照
			case R.id.btn_take_photo:
			{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera save to tempFile, so the result step reads the
				// image back from that file instead of from the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}
				break;
			// 从图库选取
			case R.id.btn_pick_photo:
			{
				// The chosen image's URI comes back through data.getData() in onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener itemSexOnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			menuSexWindow.dismiss();
			switch (v.getId())
			{
			case R.id.btn_man_sex:
			{// 选择男性
				mSexText.setText("男");
			}
				break;
			case R.id.btn_woman_sex:
			{// 选择女性
				mSexText.setText("女");
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bitmap upBitmap = null;
		switch (requestCode)
		{
		// 拍照功能时候
		case PHOTO_REQUEST_TAKEPHOTO:
		{
			// The camera branch checks resultCode, while the gallery branch below only checks that
			// data is non-null.
			if (resultCode == RESULT_OK)
				startPhotoZoom(Uri.fromFile(tempFile), 150);
		}
			break;
		case PHOTO_REQUEST_GALLERY:
		{
			if (data != null)
				startPhotoZoom(data.getData(), 150);
		}
			break;
		case PHOTO_REQUEST_CUT:
		{
			// The view changes only when the crop result carries a bitmap; otherwise the old photo
			// stays.
			if (data != null)
				upBitmap = setPicToView(data);
			if (upBitmap != null)
				photoImg.setImageBitmap(upBitmap);
		}
			break;
		}
		// Called after the local handling for every request code, including unknown ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri, int size)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 aspect with outputX and outputY both set to size asks for a square image, 150 by
		// 150 for both callers.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// Asks the crop activity to put the bitmap in the result extras, where setPicToView looks
		// for it under "data".
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 取出裁剪之后的图片
	 */
	private Bitmap setPicToView(Intent picdata)
	{
		Bundle extras = picdata.getExtras();
		if (extras != null)
		{
			// Returns null when the extras have no "data" entry.
			return extras.getParcelable("data");
		}
		return null;
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 */
	private String getPhotoFileName()
	{
		Date date = new Date(System.currentTimeMillis());
		// The quotes make IMG literal text, so names look like "IMG_" followed by the date and the
		// time to the second, plus ".jpg".
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

}
