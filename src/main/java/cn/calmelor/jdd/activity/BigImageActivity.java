/*
 * Full-screen image viewer that pages through a list of image URLs with a ViewPager. The URL list
 * and the starting index come from the launching Intent under KEY_URLS and KEY_POSITION. The inner
 * adapter creates a zoomable PhotoView for each page, loads its URL through ImageUtils and removes
 * the view again when the pager discards that page.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.photoview.PhotoView;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

public class BigImageActivity  extends HuBaseActivity {
	
	public static final String KEY_URLS = "urls";
	public static final String KEY_POSITION = "pos";
	
	private ViewPager mPager;
	
	private int pos;
	List<String> mUrls;
	
	@Override
	protected void initLocalData() {
		Intent data = getIntent();
		mUrls = data.getStringArrayListExtra(KEY_URLS);
		// Defaults to the first page when the caller passes no position.
		pos = data.getIntExtra(KEY_POSITION, 0);
	}

	@Override
	protected void initNetData() {

	}

	@Override
	protected void initViews() {
		mPager = (ViewPager) findViewById(R.id.pager);
		BigImageAdapter adapter = new BigImageAdapter();
		mPager.setAdapter(adapter);
		// Called after setAdapter, because the pager needs the page count to place the starting
		// index.
		mPager.setCurrentItem(pos);
	}

    @Override
    protected void loadUI() {
        setContentView(R.layout.image_detailed);
    }

    class BigImageAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// A missing URL extra gives zero pages instead of a NullPointerException.
			return mUrls == null ? 0 : mUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new PhotoView is made for every page the pager asks for; pages are not reused
			// between positions.
			PhotoView photoView = new PhotoView(BigImageActivity.this);
			ImageUtils.displayImage(mUrls.get(position), photoView);
			container.addView(photoView);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The object returned from instantiateItem is the view itself, so comparing them by
			// identity is enough.
			return view == object;
		}
		
	}
}
