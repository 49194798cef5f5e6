/*
 * Displays one remote image full screen, sized to fit the screen with its aspect ratio kept, and
 * closes on a tap on the layout. initLocalData reads the URL and pixel size from the intent and
 * computes x and y, the width and height ratios of image to screen. initViews uses these ratios to
 * pick which side to fit, and initNetData loads the image into the resized view. A width or height
 * of 0 (absent extra) skips both the resize and the load and shows a toast instead.
 */
package cn.calmelor.jdd.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**查看街区大图
 * 
 */
public class SceneAreasBigPictureActivity extends HuBaseActivity {

	private RelativeLayout layout;
	private ImageView img;

	// 街区大图的URL
	private String picture_url;
	/**
	 * Intent extra key for the image URL; the size arrives under the keys image_width and
	 * image_height.
	 */
	public static String PARAMPICTURE = "scene_areas_picture";

	private int srceen_width, srceen_height;
	private int picture_width, picture_height;

	/**
	 * Image-to-screen ratios for width and height; the larger one marks the side that would
	 * overflow first.
	 */
	private double x, y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
		picture_url = getIntent().getStringExtra(PARAMPICTURE);
		picture_width = getIntent().getIntExtra("image_width", 0);
		picture_height = getIntent().getIntExtra("image_height", 0);

		srceen_width = CommonUtils.getScreentWidth(this);
		srceen_height = CommonUtils.getScreenHeight(this);

		// Cast to double before dividing, so a 300-pixel image on a 1080-pixel screen gives about
		// 0.28 instead of integer 0. When a size is 0 the ratio is 0 and is never used.
		x = (double) picture_width / srceen_width;
		y = (double) picture_height / srceen_height;

	}

	@Override
	protected void loadUI() {
		// Window features have to be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_scene_areas_big_picture);

	}

	@Override
	protected void initViews() {
		layout = (RelativeLayout) findViewById(R.id.activity_scene_areas_big_picture_layout);
		img = (ImageView) findViewById(R.id.activity_scene_areas_big_picture_img);

		// 图片尺寸未知时不缩放
		if (picture_width != 0 && picture_height != 0) {
			// Example on a 1080x1920 screen: a 2160x1920 image gives x=2.0, y=1.0, so the width is
			// fitted; a 1080x3840 image gives x=1.0, y=2.0, so the height is fitted. A tie fits
			// the width.
			if (x >= y) {
				scaleImageX(img);
			} else {
				scaleImageY(img);
			}
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initNetData() {
		if (picture_width != 0 && picture_height != 0) {
			ImageUtils.displayImage(picture_url, img, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Toast.makeText(SceneAreasBigPictureActivity.this, "加载失败！", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

			});
		} else {
			Toast.makeText(this, "网络异常", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void scaleImageX(ImageView img) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
		int w = srceen_width;
		// Width becomes the screen width and height follows the ratio: 2160x1920 on a 1080-wide
		// screen gives h = 1080*1920/2160 = 960. Multiplying before dividing keeps integer
		// precision.
		int h = srceen_width * picture_height / picture_width;
		// The cast requires the image's parent to be a RelativeLayout; a view without params gets
		// new ones.
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(w, h);
		} else {
			layoutParams.height = h;
			layoutParams.width = w;
		}
		img.setLayoutParams(layoutParams);
	}

	private void scaleImageY(ImageView img) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
		// Mirror of scaleImageX: 1080x3840 on a 1920-high screen gives w = 1920*1080/3840 = 540.
		int w = srceen_height * picture_width / picture_height;
		int h = srceen_height;
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(w, h);
		} else {
			layoutParams.height = h;
			layoutParams.width = w;
		}
		img.setLayoutParams(layoutParams);
	}

}
