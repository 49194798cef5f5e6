/*
 * Pages banners in an endless loop and opens a screen chosen by the banner's type when a page is
 * tapped. Each page is inflated on demand, added to the container and returned as its own key, so
 * isViewFromObject compares by identity and destroyItem only removes it.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BannerWebViewActivity;
import cn.calmelor.jdd.activity.ChaoPinActivity;
import cn.calmelor.jdd.activity.JianJiaoActivity;
import cn.calmelor.jdd.activity.StyleStreetActivity;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.entity.Banner;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

/**
 * 首页轮播图。页数近似无限，第 position 页显示 banners[position % size]，
 * 调用方从 10000 这样的中间位置开始就能向两边循环滑动。
 * 点击按类型跳转：1 网页，2000 尖货，3000 潮品，4000 风格街，5000 试戴。
 */
public class ViewPagerBannerAdapter extends PagerAdapter {
	private List<Banner> banners;
	private Context context;

	public ViewPagerBannerAdapter(List<Banner> banners, Context context) {
		this.banners = banners;
		this.context = context;
	}

	public List<Banner> getBanners() {
		return banners;
	}

	@Override
	public int getCount() {
		// Returning 0 for a null or empty list keeps instantiateItem from ever taking a modulo by
		// zero.
		return banners == null || banners.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With three banners, position 10000 gives 10000 % 3 = 1, so banners[1]; position 10001
		// gives banners[2].
		final Banner banner = banners.get(position % banners.size());
		View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_banner, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.viewpager_banner_image);
		ImageUtils.displayImage(banner.getImage_url(), image);
		// The listener captures this page's banner, so every page built from the same banner acts
		// the same.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				switch (banner.getType()) {
				// Only the web type carries a link, passed as the banner_url extra; type 5000 also
				// tells TryWearActivity it was entered from a banner.
				case 1:
					intent = new Intent(context, BannerWebViewActivity.class);
					intent.putExtra("banner_url", banner.getLink_url());
					break;
				case 2000:
					intent = new Intent(context, JianJiaoActivity.class);
					break;
				case 3000:
					intent = new Intent(context, ChaoPinActivity.class);
					break;
				case 4000:
					intent = new Intent(context, StyleStreetActivity.class);
					break;
				case 5000:
					intent = new Intent(context, TryWearActivity.class);
					intent.putExtra(TryWearActivity.ENTRANCE_KEY, TryWearActivity.Entrance.ENTRANCE_BANNER);
					break;
				}
				// 其他类型点击无反应
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});
		container.addView(view);
		return view;
	}
}
