/*
 * Base fragment that keeps its host activity as a context, hands its arguments to getParams during
 * onCreate, and offers a loading dialog and toasts to subclasses.
 */
package cn.calmelor.jdd.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class HuBaseFragment extends Fragment {
	protected Context context;
	/**
	 * Shared singleton loader from Universal Image Loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ProgressDialog loadingDialog;

	/**
	 * 读取参数，在 onCreate 中以 getArguments() 调用（早于 onCreateView），refresh 时由子类再调用
	 */
	protected void getParams(Bundle bundle) {
	}

	/**
	 * 用新的参数刷新页面，子类重写
	 */
	public void refresh(Bundle bundle) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set on attach; context is null until then.
		context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getParams(getArguments());
	}

	public void showLoading() {
		// Created on first use and then reused; not cancelable, and being private it is closed
		// only through hiddenLoadingView or hideLoading.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(getActivity());
			loadingDialog.setMessage(getString(R.string.totem_loading));
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public void hiddenLoadingView() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Same as hiddenLoadingView.
	 */
	public void hideLoading() {
		hiddenLoadingView();
	}

	public void showToast(String text) {
		ToastUtils.toastCustom(text, getActivity());
	}
}
