/*
 * Shows the welcome page, with a banner image chosen from the channel value in the app's
 * meta-data. Four known channel names each pick their own drawable, and any other value hides the
 * banner.
 */
package cn.calmelor.jdd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.CommonUtils;

public class WelcomeFragment extends Fragment {

	private void initViews(View view) {
		ImageView banner = (ImageView) view
				.findViewById(R.id.iv_splash_banner_welome);
		String channel = CommonUtils.getStringMetaData(
				"UMENG_CHANNEL", getActivity())
				.toUpperCase();
		// Matching ignores case, so a value in any case selects the same drawable.
		if (channel.equalsIgnoreCase("BAIDU")) {
			banner.setVisibility(View.VISIBLE);
			banner.setImageResource(R.drawable.welcome_baidu);
		} else if (channel.equalsIgnoreCase("PP")) {
			banner.setVisibility(View.VISIBLE);
			banner.setImageResource(R.drawable.welcome_pp);
		} else if (channel.equalsIgnoreCase("QIHU360")) {
			banner.setVisibility(View.VISIBLE);
			banner.setImageResource(R.drawable.welcome_qihoo360);
		} else if (channel.equalsIgnoreCase("SOGOU")) {
			banner.setVisibility(View.VISIBLE);
			banner.setImageResource(R.drawable.welcome_sogou);
		} else {
			// INVISIBLE rather than GONE, so the banner's layout space is kept when no channel
			// matches.
			banner.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.page_welcome, container, false);
		initViews(view);
		return view;
	}

}
