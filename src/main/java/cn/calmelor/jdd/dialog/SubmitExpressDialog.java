/*
 * Collects a courier company and a tracking number, checks them, and hands both to an
 * OnSubmitExpressListener. Tapping the company field opens a popup list built from
 * KuaiDi.COMPRESS_COMPANY. The chosen index is kept in mSelectedPos and the name is written into
 * the field. On submit the number is trimmed and checked. Only when the number and a company pass
 * is the dialog cancelled and the listener given a StringObject holding the company name and
 * number.
 */
package cn.calmelor.jdd.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.BaseDialog;
import cn.calmelor.jdd.entity.StringObject;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.values.KuaiDi;

public class SubmitExpressDialog extends BaseDialog implements View.OnClickListener {
	private EditText mNo;
	private OnSubmitExpressListener listener;

	public SubmitExpressDialog(Context context,
			OnSubmitExpressListener listener) {
		super(context, R.layout.dialog_submit_express);
		this.listener = listener;
	}

	private String getNumber() {
		return mNo.getText().toString().trim();
	}

	/**
	 * Index into KuaiDi.COMPRESS_COMPANY, where -1 means no company has been chosen yet, which
	 * blocks submit. It is never reset, so reopening the popup keeps the previous choice until a
	 * new row is tapped.
	 */
	int mSelectedPos = -1;
	TextView mCompanyView;

	private void showCompany() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.popy_task_classify, null);
		final ListView listView = (ListView) view
				.findViewById(R.id.popy_task_classify_listView_id);
		// Each row is a newly built TextView showing the company name at that position.
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = new TextView(getContext());
				textView.setPadding(0, CommonUtils.dp2px(getContext(), 10), 0,
						CommonUtils.dp2px(getContext(), 10));
				textView.setTextColor(getContext().getResources().getColor(
						R.color.font_grey));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				textView.setText(KuaiDi.COMPRESS_COMPANY[position]);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than the name; the click handler reads the
				// name from the array by index.
				return position;
			}

			@Override
			public int getCount() {
				return KuaiDi.COMPRESS_COMPANY.length;
			}
		};
		listView.setAdapter(adapter);
		final PopupWindow window = new PopupWindow(view,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mSelectedPos = position;
				window.dismiss();
				mCompanyView.setText(KuaiDi.COMPRESS_COMPANY[mSelectedPos]);
			}
		});
		window.setTouchable(true);
		window.setFocusable(true);
		// A background drawable is set so that the outside-touchable setting takes effect and a
		// touch outside the popup dismisses it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch pass on to the popup's normal handling.
				return false;
			}
		});
		window.showAsDropDown(mCompanyView);
	}

	@Override
	protected int getAnimations() {
		return 0;
	}

	@Override
	protected int getContentWidth(Context context) {
		return (int) (CommonUtils.getScreentWidth(context) * 0.8);
	}

	@Override
	protected void initViews(View view) {
		mCompanyView = (TextView) view
				.findViewById(R.id.appeal_dialog_complete_edit);
		mCompanyView.setOnClickListener(this);
		view.findViewById(R.id.company_dialog_cancel_btn_id)
				.setOnClickListener(this);
		view.findViewById(R.id.company_dialog_submit_btn_id).setOnClickListener(
				this);
		mNo = (EditText) view.findViewById(R.id.appeal_dialog_no_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.company_dialog_cancel_btn_id:
			cancel();
			break;
		case R.id.company_dialog_submit_btn_id:
			if (TextUtils.isEmpty(getNumber())) {
				ToastUtils.toastCustom("请输入物流单号", getContext());
			} else if (getNumber().length() > 20 || getNumber().length() < 5) {
				ToastUtils.toastCustom("请输入正确的物流单号", getContext());
			} else if (mSelectedPos < 0) {
				ToastUtils.toastCustom("请选择快递公司", getContext());
			} else {
				// The dialog is cancelled before the listener runs, and a missing listener still
				// closes it without reporting the entry.
				cancel();
				if (listener != null) {
					StringObject s = new StringObject();
					s.setValue1(KuaiDi.COMPRESS_COMPANY[mSelectedPos]);
					s.setValue2(getNumber());
					listener.onSubmit(s);
				}
			}
			break;
		case R.id.appeal_dialog_complete_edit:
			showCompany();
			break;
		}
	}

	public static interface OnSubmitExpressListener {
		public void onSubmit(StringObject s);
	}

}
