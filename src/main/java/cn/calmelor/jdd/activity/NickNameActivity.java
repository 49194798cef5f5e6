/*
 * Lets the user change their nickname, starting from the cached user's current value. The save
 * button trims the input, checks it is not empty and is 4 to 20 characters long, then posts it to
 * the server. The post also carries the cached user's gender and birthday. On success the cached
 * user is replaced by the one the server returns, and the screen finishes with RESULT_OK.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.widget.EditTextWithDel;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.JSONParser;

/**
 * 修改昵称
 */
public class NickNameActivity extends BaseActivity {

	EditTextWithDel editText;

	private void initDatas() {
		User user = MyApp.getInstance().getUser(User.class);
		// A null nickname leaves the field blank.
		if (user.getNick_name() != null) {
			editText.setText(user.getNick_name());
		}
	}

	private void initViews() {
		editText = (EditTextWithDel) findView(R.id.edittext);

		((TextView) findView(R.id.user_info_tv_title)).setText("修改昵称");
		// The header's right area and back area are hidden; the save button is shown in their
		// place, and left_se closes the screen.
		findView(R.id.user_info_ll_right).setVisibility(View.GONE);
		findView(R.id.user_info_ll_back).setVisibility(View.GONE);
		Button btn = (Button) findView(R.id.btn_keep);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String new_name = editText.getText().toString().trim();
				// Input made only of spaces trims to "" and gets the empty-name message.
				if (new_name == null || new_name.equals("")) {
					showToast("昵称不能为空");
				} else {
					// Lengths 4 to 20 inclusive pass: "abc" is rejected, "abcd" is sent, and 21
					// characters are rejected.
					if (new_name.length() < 4) {
						showToast("昵称长度应大于四位");
					} else if (new_name.length() > 20) {
						showToast("昵称长度应小于二十位");
					} else {
						updateUserInfo(new_name);
					}
				}
			}
		});

		findView(R.id.left_se).setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

	}

	final void updateUserInfo(final String new_name) {

		showLoading();

		User user = MyApp.getInstance().getUser(User.class);

		RequestParams params = new RequestParams();

		params.add("nick_name", new_name);
		// Gender and birthday are sent back unchanged from the cached user, so the request only
		// changes the name.
		params.add("gender", String.valueOf(user.getGender()));
		params.add("birthday", user.getBirthday());

		HttpClient.post("/user/update", params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hiddenLoadingView();
				// On failure the raw response body is shown as the toast text.
				showToast(responseString);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				hiddenLoadingView();
				UserResponse response = JSONParser.fromJson(responseString,
						UserResponse.class);
				if (response.isSuccess()) {
					showToast("修改成功");
					// Replacing the cached user lets other screens read the new nickname.
					MyApp.getInstance().setUser(response.getData());
					Intent intent = new Intent();
					// The result intent carries no extras; RESULT_OK alone signals the change.
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToast(response.getMessage());

				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_nick_name);

		initViews();
		// initDatas must run after initViews, because editText is assigned there.
		initDatas();
	}


}
