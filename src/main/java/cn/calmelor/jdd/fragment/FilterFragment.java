/*
 * Filter panel shown before try-on. It collects brand, sex and type codes into a map keyed by the
 * KEY_ constants and hands that map to the host activity on "go". The host must implement
 * OnFragmentInteractionListener, which is checked in onAttach. Clicks on the blank area call
 * onClickBlank; the mail button opens MainActivity with "tab_tag" 1 and finishes the host. Each
 * selection updates the map and restyles its group, so one item per group is highlighted.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.itf.IFragmentClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 进入试戴前的筛选界面
 * 
 * 
 */
public class FilterFragment extends Fragment implements View.OnClickListener
{
	/** 品牌 */
	public static final String KEY_BRAND = "brand";
	/** 性别 */
	public static final String KEY_SEX = "sex";
	/** 类型 */
	public static final String KEY_TYPE = "type";

	private View mMaleContainer;
	private View mFemaleContainer;

	private ImageView mFemaleIcon;
	private ImageView mMaleIcon;

	private TextView mMaleText;
	private TextView mFemaleText;

	/**
	 * Index 0 is sun, stored as type 2; index 1 is frame, stored as type 1.
	 */
	private TextView[] mType = new TextView[2];
	/**
	 * The array index differs from the stored code: 0 fashion stores 2, 1 hot stores 3, 2
	 * tip_goods stores 1, 3 zhesi stores 4.
	 */
	private TextView[] mBrand = new TextView[4];
	/**
	 * Brand and type start at 0, a value no click sets; sex starts at 1 for male, and female
	 * stores 2.
	 */
	private Map<String, Integer> mResultMap;

	private OnFragmentInteractionListener mListener;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e)
		{
			// A host without the interface fails here at attach time instead of at the first
			// click.
			throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Runs on every view creation, so a rebuilt view starts from the default values again,
		// matching the initial styling below.
		init();
		View view = inflater.inflate(R.layout.fragment_filter, container, false);
		// Root clicks reach onClick and are handled by the fragment_filter_root case when that is
		// the root's id.
		view.setOnClickListener(this);
		initView(view);
		return view;
	}

	private void init()
	{
		mResultMap = new HashMap<String, Integer>();
		mResultMap.put(KEY_BRAND, 0);
		mResultMap.put(KEY_SEX, 1);
		mResultMap.put(KEY_TYPE, 0);
	}

	private void initView(View view)
	{
		mBrand[0] = (TextView) view.findViewById(R.id.fragment_filter_brand_fashion);
		mBrand[0].setOnClickListener(this);
		mBrand[1] = (TextView) view.findViewById(R.id.fragment_filter_brand_hot);
		mBrand[1].setOnClickListener(this);
		mBrand[2] = (TextView) view.findViewById(R.id.fragment_filter_brand_tip_goods);
		mBrand[2].setOnClickListener(this);
		mBrand[3] = (TextView) view.findViewById(R.id.fragment_filter_brand_zhesi);
		mBrand[3].setOnClickListener(this);

		mType[0] = (TextView) view.findViewById(R.id.fragment_filter_type_sun);
		mType[0].setOnClickListener(this);
		mType[1] = (TextView) view.findViewById(R.id.fragment_filter_type_frame);
		mType[1].setOnClickListener(this);

		mMaleContainer = view.findViewById(R.id.fragment_filter_sex_male);
		mMaleContainer.setOnClickListener(this);
		mFemaleContainer = view.findViewById(R.id.fragment_filter_sex_female);
		mFemaleContainer.setOnClickListener(this);

		mFemaleIcon = (ImageView) view.findViewById(R.id.fragment_filter_sex_female_icon);
		mMaleIcon = (ImageView) view.findViewById(R.id.fragment_filter_sex_male_icon);
		mMaleText = (TextView) view.findViewById(R.id.fragment_filter_sex_male_text);
		mFemaleText = (TextView) view.findViewById(R.id.fragment_filter_sex_female_text);
		// Only the sex pair is styled at start, matching the sex default of 1 set in init.
		mMaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_pressed);
		mFemaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_normal);
		mFemaleIcon.setImageResource(R.drawable.filter_female_normal);
		mMaleIcon.setImageResource(R.drawable.filter_male_pressed);
		mMaleText.setTextColor(getResources().getColor(android.R.color.white));
		mFemaleText.setTextColor(getResources().getColor(R.color.filter_item_textcolor_normal));
		view.findViewById(R.id.fragment_filter_bottom_go).setOnClickListener(this);
		view.findViewById(R.id.fragment_filter_bottom_mail).setOnClickListener(this);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// onClick checks for null before each callback, so clicks after detach are ignored.
		mListener = null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fragment_filter_root:
		{// 点击了空白处
			if (mListener != null)
			{
				mListener.onClickBlank(this);
			}
		}
			break;
		case R.id.fragment_filter_sex_male:
		{// 选择男性
			mResultMap.put(KEY_SEX, 1);
			mMaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_pressed);
			mFemaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_normal);
			mFemaleIcon.setImageResource(R.drawable.filter_female_normal);
			mMaleIcon.setImageResource(R.drawable.filter_male_pressed);
			mMaleText.setTextColor(getResources().getColor(android.R.color.white));
			mFemaleText.setTextColor(getResources().getColor(R.color.filter_item_textcolor_normal));

		}
			break;
		case R.id.fragment_filter_sex_female:
		{// 选择女性
			mResultMap.put(KEY_SEX, 2);
			mFemaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_pressed);
			mMaleContainer.setBackgroundResource(R.drawable.shape_filter_item_container_bg_normal);
			mFemaleIcon.setImageResource(R.drawable.filter_female_pressed);
			mMaleIcon.setImageResource(R.drawable.filter_male_normal);
			mFemaleText.setTextColor(getResources().getColor(android.R.color.white));
			mMaleText.setTextColor(getResources().getColor(R.color.filter_item_textcolor_normal));
		}
			break;
		case R.id.fragment_filter_type_sun:
		{
			// The index selects a position in the array passed in, not the code stored in the map.
			retryAllBrand(0, mType);
			mResultMap.put(KEY_TYPE, 2);
		}
			break;
		case R.id.fragment_filter_type_frame:
		{
			retryAllBrand(1, mType);
			mResultMap.put(KEY_TYPE, 1);
		}
			break;
		case R.id.fragment_filter_brand_tip_goods:
		{
			retryAllBrand(2, mBrand);
			mResultMap.put(KEY_BRAND, 1);
		}
			break;
		case R.id.fragment_filter_brand_zhesi:
		{
			retryAllBrand(3, mBrand);
			// Index 3 stores brand 4.
			mResultMap.put(KEY_BRAND, 4);
		}
			break;
		case R.id.fragment_filter_brand_fashion:
		{
			retryAllBrand(0, mBrand);
			mResultMap.put(KEY_BRAND, 2);
		}
			break;
		case R.id.fragment_filter_brand_hot:
		{
			retryAllBrand(1, mBrand);
			mResultMap.put(KEY_BRAND, 3);
		}
			break;
		case R.id.fragment_filter_bottom_go:
		{
			if (mListener != null)
			{
				// Passes the live field rather than a copy, so later clicks change the map the
				// host already holds.
				mListener.onClickGo(mResultMap);
			}
		}
			break;
		case R.id.fragment_filter_bottom_mail:
		{// 点击了mail按钮返回主页
			Intent i = new Intent(getActivity(), MainActivity.class);
			i.putExtra("tab_tag", 1);
			startActivity(i);
			// Finishes the host activity, so the filter does not stay on the back stack.
			getActivity().finish();
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Highlights ts[current] and resets every other entry; for current 1 in mType, index 1 turns
	 * white on the pressed background and index 0 returns to normal. An out-of-range index leaves
	 * all entries normal.
	 */
	private void retryAllBrand(int current, TextView[] ts)
	{
		for (int x = 0; x < ts.length; x++)
		{
			if (x == current)
			{
				ts[x].setBackgroundResource(R.drawable.shape_filter_item_container_bg_pressed);
				ts[x].setTextColor(getResources().getColor(android.R.color.white));
			} else
			{
				ts[x].setBackgroundResource(R.drawable.shape_filter_item_container_bg_normal);
				ts[x].setTextColor(getResources().getColor(R.color.filter_item_textcolor_normal));
			}
		}
	}

	/**
	 * This interface must be implemented by activities that contain this fragment to allow an interaction in this fragment to be communicated to the activity.
	 */
	public interface OnFragmentInteractionListener extends IFragmentClickListener
	{
		/**
		 * Receives the map with KEY_BRAND, KEY_SEX and KEY_TYPE entries when go is clicked.
		 */
		public void onClickGo(Map<String, Integer> resultMap);
	}

}
