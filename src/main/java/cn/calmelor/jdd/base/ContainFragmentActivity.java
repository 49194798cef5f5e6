/*
 * Base for activities that host support-library fragments in containers; each helper wraps one
 * add, show, hide or remove in its own transaction and commits it at once.
 */
package cn.calmelor.jdd.base;

import android.support.v4.app.Fragment;
import android.view.View;

import totem.app.BaseFragmentActivity;

/**
 * 装载多个 Fragment 的页面，通过显示/隐藏切换；布局和初始化由子类在 onCreate 中完成
 */
public abstract class ContainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	protected void addFragment(Fragment fragment, int containerId) {
		getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}

	protected void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().show(fragment).commit();
	}

	protected void hideFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().hide(fragment).commit();
	}

	protected void removeFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().remove(fragment).commit();
	}

	/**
	 * Empty so subclasses override it only when they act on clicks; the interface requires the
	 * method.
	 */
	@Override
	public void onClick(View v) {
	}
}
