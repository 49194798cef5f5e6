package cn.calmelor.jdd.adapter;

import android.support.v4.view.PagerAdapter;

/**
 * VerticalViewPager的适配器，与横向ViewPager的适配器相同
 */
public abstract class VerticalPagerAdapter extends PagerAdapter {
}
