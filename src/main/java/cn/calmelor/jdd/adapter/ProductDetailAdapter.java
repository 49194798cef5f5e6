/*
 * Creates the three page fragments once, in the constructor, and serves the same instances by
 * position, so the count is always three. The first two pages get the detail object and a page
 * index, the comment page only the product id as text. getFragments returns the live list so
 * callers can reach each page, for example to call refresh.
 */
package cn.calmelor.jdd.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.calmelor.jdd.base.HuBaseFragment;
import cn.calmelor.jdd.entity.ProductComment;
import cn.calmelor.jdd.entity.ProductDetail;
import cn.calmelor.jdd.fragment.AmbitusProductFragment;
import cn.calmelor.jdd.fragment.ProductCommentFragment;
import cn.calmelor.jdd.fragment.ProductDetailWebFragment;
import cn.calmelor.jdd.fragment.ProductFragment;

import java.util.ArrayList;

/**
 * 商品详情三页：0 商品（周边商品用 AmbitusProductFragment），1 详情网页，2 评论。
 * 各页的参数与详情界面 createBundle(index) 的相同，之后由 refresh 更新。
 */
public class ProductDetailAdapter extends FragmentPagerAdapter {
	/**
	 * Must hold a title for each of the three pages, since getPageTitle indexes it directly.
	 */
	private ArrayList<String> titles;
	private ArrayList<HuBaseFragment> fragments = new ArrayList<HuBaseFragment>();

	public ProductDetailAdapter(FragmentManager fm, ArrayList<String> titles, ProductDetail detail,
			ArrayList<ProductComment> comments, boolean isAmbitus) {
		super(fm);
		this.titles = titles;

		// detail is dereferenced while the bundles are built, so it must not be null.
		Bundle product = new Bundle();
		product.putSerializable(ProductFragment.DETAIL_KEY, detail);
		product.putInt(ProductFragment.PAGE_INDEX, 0);
		product.putInt(ProductFragment.COMMENT_COUNT, detail.getCommentCount());
		product.putParcelableArrayList(ProductFragment.COMMENT_KEY, comments);
		// Both kinds of product page receive the same bundle.
		fragments.add(isAmbitus ? AmbitusProductFragment.getInstance(product) : ProductFragment.getInstance(product));

		Bundle web = new Bundle();
		web.putSerializable(ProductDetailWebFragment.PRODUCT_KEY, detail);
		web.putInt(ProductFragment.PAGE_INDEX, 1);
		fragments.add(ProductDetailWebFragment.getInstance(web));

		Bundle comment = new Bundle();
		comment.putString(ProductCommentFragment.KEY_PRODUCT_ID, String.valueOf(detail.getId()));
		fragments.add(ProductCommentFragment.getInstance(comment));
	}

	public ArrayList<HuBaseFragment> getFragments() {
		return fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
