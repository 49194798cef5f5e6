/*
 * Dialog for editing a product quantity: the plus and minus buttons and the text field adjust a
 * count kept at one or more, and OK hands the typed count and the dialog to the required
 * OnPositiveListener. setCount writes the field for both buttons and for a typed zero, raising
 * non-positive values to 1 and opening the soft keyboard whenever the count changes.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.view.CustomDialog;

public class ChangeProductCountDialog extends CustomDialog {

	private EditText mCountEditText;
	private TextView mSubtractTextView;
	private TextView mPlusTextView;

	private OnPositiveListener mPositiveListener;
	
	/**
	 * -1 means no count has been shown yet, so the first setCount always focuses the field and
	 * opens the keyboard.
	 */
	private int mCurrentCount = -1;

	private Context mContext;

	public ChangeProductCountDialog(Context context, OnPositiveListener positiveListener) {
		super(context, R.layout.dialog_cart_change_product_count);
		mContext = context;
		if (positiveListener == null) {
			throw new NullPointerException("positiveListener cant be null");
		}
		mPositiveListener = positiveListener;

		initViews();
	}

	private void initViews() {
		View view = getContentView();
		view.findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
		view.findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);

		mCountEditText = (EditText) view.findViewById(R.id.view_change_num_count);
		mPlusTextView = (TextView) view.findViewById(R.id.view_change_num_plus);
		mPlusTextView.setOnClickListener(this);
		mSubtractTextView = (TextView) view.findViewById(R.id.view_change_num_subtract);
		mSubtractTextView.setOnClickListener(this);

		mCountEditText.setOnClickListener(this);
		mCountEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A typed 0 is replaced by 1 at once; any text other than 1 re-enables the minus
				// button.
				if("0".equalsIgnoreCase(s.toString())) {
					setCount(1);
				} else if (!"1".equals(s.toString())) {
					mSubtractTextView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setCount(int count) {
		if (count <= 0) {
			count = 1;
		}
		String temp = String.valueOf(count);
		mCountEditText.setText(temp);
		// Selecting the whole number lets the next keystroke replace it.
		mCountEditText.setSelection(0, temp.length());
		
		if(mCurrentCount != count) {
			mCountEditText.setFocusable(true);
			mCountEditText.setFocusableInTouchMode(true);
			mCountEditText.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mCountEditText, InputMethodManager.SHOW_FORCED);
			
			mCurrentCount = count;
		}

	}

	private int getCount() {
		String count = mCountEditText.getText().toString();

		// Blank text maps to -1, which the plus branch turns into 0 and setCount then raises to 1.
		return TextUtils.isEmpty(count.trim()) ? -1 : Integer.parseInt(count);
	}

	@Override
	public final void onClick(View v) {
		int count = getCount();
		switch (v.getId()) {
			case R.id.view_change_num_plus:
				++count;
				if (count > 1) {
					mSubtractTextView.setEnabled(true);
				}
				setCount(count);
				break;
			case R.id.view_change_num_subtract:
				--count;
				// From 1, minus gives 0, which is reset to 1 and disables the minus button.
				if (count < 1) {
					count = 1;
					mSubtractTextView.setEnabled(false);
				}
				setCount(count);
				break;
			case R.id.dialog_cancel_btn:
				dismiss();
				break;
			case R.id.dialog_ok_btn:
				if (mPositiveListener == null) {
					dismiss();
					break;
				}

				// The dialog is not dismissed here; the listener receives it so it can close it. A
				// blank field (-1) sends nothing.
				if (getCount() > 0) {
					mPositiveListener.onPositiveClick(getCount(), this);
				}

				break;
		}
	}

	public static interface OnPositiveListener {
		void onPositiveClick(int newCount, ChangeProductCountDialog dialog);
	}

}
