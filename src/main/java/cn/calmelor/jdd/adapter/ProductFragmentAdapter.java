/*
 * Pager adapter that inflates one banner page per image on demand and removes it when the pager
 * releases it. Each page view is both the view added to the container and the key returned to the
 * pager, which is why isViewFromObject compares by identity.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.ProductDetailBanner;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 商品详情页顶部的大图轮播（当前颜色的图片）。点击整页（id banner_item）交给传入的监听，
 * 由商品页打开大图浏览。
 */
public class ProductFragmentAdapter extends PagerAdapter {
	private ArrayList<ProductDetailBanner> urls;
	private Context context;
	private View.OnClickListener listener;

	public ProductFragmentAdapter(ArrayList<ProductDetailBanner> urls, Context context, View.OnClickListener listener) {
		this.urls = urls;
		this.context = context;
		this.listener = listener;
	}

	public ArrayList<ProductDetailBanner> getUrls() {
		return urls;
	}

	@Override
	public int getCount() {
		return urls.size();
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
		// Inflated without attaching so the addView below adds it exactly once; the same listener
		// goes on every page, so a click hands it only the page view, not the index.
		View view = LayoutInflater.from(context).inflate(R.layout.item_product_banner, container, false);
		ImageView image = (ImageView) view.findViewById(R.id.bigimage);
		ImageUtils.displayImage(urls.get(position).getUrl(), image);
		view.setOnClickListener(listener);
		container.addView(view);
		return view;
	}
}
