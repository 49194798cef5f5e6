/*
 * Lets the user pick a sex and a glasses type on two pairs of image toggles, saves the picks to
 * shared preferences and opens TryWearActivity. Each toggle click swaps the images of its pair and
 * records 1 or 2 in a field. The go button writes "try_first" as false plus both values, then
 * forwards the "entrance" extra it was started with. When that extra is "affirm" the try-on screen
 * is started for a result and this screen closes only after it returns RESULT_OK; otherwise this
 * screen finishes right after starting it.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

/**
 * 第一次进入试戴时的选择页
 * 
 */
public class FirstTrySelectedActivity extends HuBaseActivity
{
	private ImageView mMaleView;
	private ImageView mFemaleView;
	private ImageView mSunGlass;
	private ImageView mFrameGlass;
	
	/**
	 * Starts at 1, so a male choice is saved even if the user never taps a sex button.
	 */
	private int mSexResult = 1; // 1男2女
	/**
	 * Starts at 0, which neither type button sets, so going on without a type choice saves 0 under
	 * "try_type".
	 */
	private int mTypeResult = 0; // 1框架2太阳镜

	@Override
	protected void loadUI()
	{
		setContentView(R.layout.activity_first_try_selected);

	}

	@Override
	protected void initLocalData()
	{

	}

	@Override
	protected void initViews()
	{
		findViewById(R.id.activity_first_try_selected_go).setOnClickListener(this);
		mMaleView = (ImageView) findViewById(R.id.activity_first_try_selected_male);
		mMaleView.setOnClickListener(this);
		mFemaleView = (ImageView) findViewById(R.id.activity_first_try_selected_female);
		mFemaleView.setOnClickListener(this);
		mSunGlass = (ImageView) findViewById(R.id.activity_first_try_selected_sunglasses);
		mSunGlass.setOnClickListener(this);
		mFrameGlass = (ImageView) findViewById(R.id.activity_first_try_selected__frameglasses);
		mFrameGlass.setOnClickListener(this);
	}

	@Override
	protected void initNetData()
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.activity_first_try_selected_male:
		{
			mFemaleView.setImageResource(R.drawable.female_normal);
			mMaleView.setImageResource(R.drawable.male_selected);
			mSexResult = 1;
		}
			break;
		case R.id.activity_first_try_selected_female:
		{
			mMaleView.setImageResource(R.drawable.male_normal);
			mFemaleView.setImageResource(R.drawable.female_selected);
			mSexResult = 2;
		}
			break;
		case R.id.activity_first_try_selected_sunglasses:
		{
			mFrameGlass.setImageResource(R.drawable.frame_glass_normal);
			mSunGlass.setImageResource(R.drawable.sunglasses_selected);
			mTypeResult = 2;
		}
			break;
		case R.id.activity_first_try_selected__frameglasses:
		{
			mSunGlass.setImageResource(R.drawable.sunglasses_normal);
			mFrameGlass.setImageResource(R.drawable.frameglass_selected);
			mTypeResult = 1;
		}
			break;
		case R.id.activity_first_try_selected_go:
		{
			SharedPreferencesUtils.putBoolean(this, "try_first", false);
			SharedPreferencesUtils.putInt(this, "try_sex", mSexResult);
			SharedPreferencesUtils.putInt(this, "try_type", mTypeResult);

			Intent i = new Intent(FirstTrySelectedActivity.this, TryWearActivity.class);
			// The launching intent needs an "entrance" extra, because the String switch below
			// throws NullPointerException on null.
			String entrance = getIntent().getStringExtra("entrance");
			i.putExtra("entrance", entrance);

			switch (entrance)
			{
			case "affirm":
				// Request code 200 is matched in onActivityResult, which keeps this screen alive
				// until the try-on screen reports back.
				startActivityForResult(i, 200);
				break;
			default:
				startActivity(i);
				finish();
				break;
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 200)
		{
			if (resultCode == RESULT_OK)
			{
				// Passes RESULT_OK on to whoever started this screen, so both screens close
				// together.
				setResult(RESULT_OK);
				finish();
			}

		}
	}
}
