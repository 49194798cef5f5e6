/*
 * Shows a coupon page in a WebView whose address comes from the server. initNetData calls
 * initLoadData, which posts the current login state as login_flag to /scene/area/coupon. On
 * success it adds the user id and the server's login_flag to the returned result_url, loads it,
 * and installs a WebViewClient that intercepts navigation. When the page asks for login,
 * LoginActivity starts for result with ISNOTLOGION, and onActivityResult reruns initLoadData so
 * the page is rebuilt. result_url and login_flag are shared by the response handler and the
 * WebViewClient.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.AppUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

/**
 * 红包页面
 * 
 */
public class RedPacketActivity extends HuBaseActivity {

	/**
	 * Request code for the login screen; onActivityResult matches on it to know the return came
	 * from the login flow.
	 */
	private static final int ISNOTLOGION = 400;
	/** 返回按钮 */
	private ImageView img_back;
	/** 加载webview */
	private WebView webView;

	/**
	 * Login flag as returned by the server and appended to the page URL; it can differ from
	 * isLogin, which is what the client sent.
	 */
	private int login_flag;
	/** 是否登录 */
	private int isLogin = 0;
	/**
	 * Full page URL including the query parameters; the WebViewClient loads it again for every
	 * navigation other than the login request.
	 */
	private String result_url;

	@Override
	protected void initLocalData() {
		super.initLocalData();
	}

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_red_packet);
	}

	@Override
	protected void initViews() {
		webView = (WebView) findViewById(R.id.activity_red_packet_webView);
		img_back = (ImageView) findViewById(R.id.red_ic_img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Set here, before any loadUrl in initLoadData, so the first page load already runs
		// scripts.
		webView.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whatever resultCode is, so leaving the login screen without logging in also sends a
		// new request, again with login_flag 0.
		if (requestCode == ISNOTLOGION) {// 从登录页面返回后重新加载
			initLoadData();
		}
	}

	@Override
	protected void initNetData() {
		initLoadData();
	}

	private void initLoadData() {
		// Recomputed on every call so that a reload after returning from login reports the new
		// state.
		if (AppUtils.hasLogged(RedPacketActivity.this)) {
			isLogin = 1;
		} else {
			isLogin = 0;
		}
		// Both onSuccess and onFailure hide the loading view as their first step.
		showLoading();
		RequestParams params = new RequestParams();
		params.put("login_flag", isLogin);
		HttpClient.post("/scene/area/coupon", params, new AsyncHttpResponseHandler() {// login_flag: 1已登录, 0未登录

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] data) {
						RedPacketActivity.this.hiddenLoadingView();
						try {
							String jsonStr = new String(data, "UTF-8");
							Log.e("红包json==", jsonStr);
							// An empty body ends here with nothing loaded and no message.
							if (jsonStr == null || "".equals(jsonStr)) {
								return;
							}
							try {
								JSONTokener jsonParser = new JSONTokener(jsonStr);
								// nextValue returns whatever JSON value starts the body; a top
								// level that is not an object throws ClassCastException, which the
								// outer catch logs.
								JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
								if (jsonObject != null) {
									int code = jsonObject.getInt("code");
									// Code 1 is success; codes above 1000 carry a server message
									// shown as a toast; any other code gets the generic
									// network-failure toast.
									if (code == 1) {
										String dataStr = jsonObject.getString("data");
										// The data field is read as a string and parsed a second
										// time, so it has to hold a JSON object.
										JSONObject jo = new JSONObject(dataStr);
										login_flag = jo.getInt("login_flag");
										result_url = jo.getString("result_url");
										// Example: a server URL X with user id 7 and login_flag 0
										// becomes X?user_id=7&login_flag=0; the server URL must
										// therefore carry no query string of its own.
										result_url += "?user_id=" + MyApp.getInstance().getUser(User.class).getUser_id() + "&login_flag=" + login_flag;
										webView.loadUrl(result_url);
										// Returning true keeps every navigation in this handler:
										// only an exact match of the login URL opens
										// LoginActivity, and any other link loads result_url again
										// instead of the clicked address.
										webView.setWebViewClient(new WebViewClient() {
											@Override
											public boolean shouldOverrideUrlLoading(WebView view, String url) {
												// 未登录时点击领取,跳转到登录页面并带上请求码
												if (url.equals("http://app.shopping.example/api/coupon/login?login_flag=0")) {
													Intent intent = new Intent(RedPacketActivity.this, LoginActivity.class);// 到登录页面后，登录成功后执行的方法
													startActivityForResult(intent, ISNOTLOGION);
												} else {
													// 加载页面
													webView.loadUrl(result_url);// 在登录过的情况下领取红包
												}
												return true;
											}
										});
									} else if (code > 1000) {
										String message = jsonObject.getString("message");
										Toast.makeText(RedPacketActivity.this, message, Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(RedPacketActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						RedPacketActivity.this.hiddenLoadingView();
						Toast.makeText(RedPacketActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
					}
				});
	}
}
