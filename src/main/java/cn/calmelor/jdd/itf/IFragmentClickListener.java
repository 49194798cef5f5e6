/*
 * Callback that receives the fragment in which a blank area was clicked.
 */
package cn.calmelor.jdd.itf;

import android.app.Fragment;

/**
 * @info Fragment点击监听器
 */
public interface IFragmentClickListener {
	public void onClickBlank(Fragment currFragment);
}
