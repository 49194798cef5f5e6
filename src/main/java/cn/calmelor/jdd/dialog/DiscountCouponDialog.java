/*
 * Lets the user enter a coupon code, checks it against the server and hands the result to the
 * caller. Typing drives the state of the confirm button, which is enabled only for an
 * eight-character code that is not in the list of codes already used. A click posts the code and
 * reports loading start and end through OnDiscountListener. It then parses the JSON reply and,
 * when the code's status is "0", passes the code on and closes the dialog. The constructor shows
 * the dialog itself, and the text watcher, click handler and resetEditText share the fields str
 * and list.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.DiscountCoupon;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

public class DiscountCouponDialog extends Dialog {
	
	final Context mContext;
	private EditText et;
	/**
	 * Optional; every callback checks it for null, so the dialog still works without one but then
	 * reports nothing.
	 */
	private OnDiscountListener onDiscountListener;
	/**
	 * Trimmed text as of the last edit; this is the value posted on click, with its case kept as
	 * typed.
	 */
	private String str;
	/**
	 * Codes already applied; each is compared exactly against the lowercased input, and accepted
	 * codes are reported in lowercase, so the two forms line up.
	 */
	private List<DiscountCoupon> list=new ArrayList<DiscountCoupon>();;
	
	public void setOnDiscountListener(OnDiscountListener onDiscountListener){
		this.onDiscountListener=onDiscountListener;
		
	}
	
	public interface OnDiscountListener{
		//0：正在加载  ，1：加载完毕
		void onDiscountLoad(int state);
		//status:是否（检验）成功（1：失败，0：成功）  amount：不包邮金额 promotion_code（减免金额的号码）
		void onDiscountSuccess(String promotion_code,String status,float amount);
		
	}
	
	/**
	 * 
	 * @param list 已使用的优惠码，不能重复输入
	 */
	public void resetEditText(List<DiscountCoupon> list){
		this.list=list;
		// Clearing the field fires afterTextChanged, which disables the button because the length
		// becomes 0.
		et.setText("");
		
		
	}

	public DiscountCouponDialog(Context context) {
		super(context, R.style.MyCustomDialog);
		this.mContext = context;
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_discount_coupon, null);
		et=(EditText) view.findViewById(R.id.dialog_discount_coupon_et);
		final TextView tv=(TextView) view.findViewById(R.id.dialog_discount_coupon_tv);
		final Button bt=(Button) view.findViewById(R.id.dialog_discount_coupon_bt);
		// The button stays disabled until the text watcher sees a valid code.
		bt.setEnabled(false);
		bt.setBackgroundColor(context.getResources().getColor(R.color.more_normal));
		
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
				
			}
		});
		
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				str=et.getText().toString().trim();
				String str_xiaoxie=str.toLowerCase();
				tv.setText("");
				// Only length exactly 8 after trimming counts, e.g. " AB12cd34 " becomes
				// "AB12cd34" and is checked against the list as "ab12cd34".
				if (str.length() == 8) {
					if (list.size() == 0) {
						bt.setEnabled(true);
						bt.setBackgroundResource(R.drawable.ic_affirm_valid_youhuiquan_bt_successful);
						bt.setTextColor(mContext.getResources().getColor(R.color.white));
					} else if (list.size() > 0) {
						// Each non-matching entry enables the button, while the first match
						// disables it and stops the loop, so a duplicate anywhere in the list
						// wins.
						for (int i = 0; i < list.size(); i++) {
							DiscountCoupon discount = list.get(i);
							if (discount.getPromotion_code().equals(str_xiaoxie)) {
								tv.setVisibility(View.VISIBLE);
								tv.setText("不能重复输入同一个号码");
								bt.setEnabled(false);
								bt.setBackgroundResource(R.drawable.ic_affirm_valid_youhuiquan_bt_fail);
								bt.setTextColor(mContext.getResources().getColor(R.color.shopping_car_second));
								break;
							} else {
								bt.setEnabled(true);
								bt.setBackgroundResource(R.drawable.ic_affirm_valid_youhuiquan_bt_successful);
								bt.setTextColor(mContext.getResources().getColor(R.color.white));
							}
						}
					}
				} else {
					
					bt.setEnabled(false);
					bt.setBackgroundResource(R.drawable.ic_affirm_valid_youhuiquan_bt_fail);
					bt.setTextColor(mContext.getResources().getColor(R.color.shopping_car_second));
				}
				
			}
		});
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onDiscountListener!=null) {
					onDiscountListener.onDiscountLoad(0);
				}
				RequestParams params=new RequestParams();
				params.put("promotion_code", str);
				HttpClient.post("/promotion_code/status", params, new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (onDiscountListener!=null) {
							// Loading end is reported before parsing, so the caller hears it even
							// when parsing then fails.
							onDiscountListener.onDiscountLoad(1);
						}
						try {
							final String	json = new String(responseBody, "UTF-8");
							JSONTokener jsonParser = new JSONTokener(json);
							JSONObject jsonObject = (JSONObject)jsonParser.nextValue();
							if (jsonObject==null) {
								return;
							}
							int code=jsonObject.getInt("code");
							//code:1成功  1000以上接口错误
							if (code==1) {
								JSONObject jsonObject2=jsonObject.getJSONObject("data");
								// An empty data object is treated as an unusable code and blocks
								// the button until the text changes.
								if ("{}".equals(jsonObject2.toString())) {
									tv.setVisibility(View.VISIBLE);
									tv.setText("您输入的号码不可用，请重新输入。");
									bt.setEnabled(false);
									bt.setBackgroundResource(R.drawable.ic_affirm_valid_youhuiquan_bt_fail);
									bt.setTextColor(mContext.getResources().getColor(R.color.shopping_car_second));
								}else {
									String promotion_code= jsonObject2.getString("promotion_code");
									String status=jsonObject2.getString("status");
									float amount=(float) jsonObject2.getDouble("amount");
									// Only status "0" reports success and closes the dialog; any
									// other status leaves it open with no message.
									if (status.equals("0")) {
										if (onDiscountListener!=null) {
											onDiscountListener.onDiscountSuccess(new String(promotion_code).toLowerCase(), status, amount);	
										}
										DiscountCouponDialog.this.cancel();
									}
									
								}
								
							}else if (code>1000) {
								String message=jsonObject.getString("message");
								Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(mContext, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
							}
							
							
						} catch (Exception e) {
							// A body that cannot be decoded, a missing key or a reply that is not
							// a JSON object lands here and only prints the trace.
							e.printStackTrace();
						}
						
					}
					
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						if (onDiscountListener!=null) {
							onDiscountListener.onDiscountLoad(1);
						}
						Toast.makeText(mContext, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
						
					}
					
				});
				
			}
		});
		
		setContentView(view);
		setCanceledOnTouchOutside(false);
		// The context must be an Activity, as it is cast here to reach its window manager.
		WindowManager m = ((Activity)mContext).getWindowManager();
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
		Display d = m.getDefaultDisplay();  
		// Width is 90% of the display, e.g. 1080 px gives 972.
		lp.width = (int) (d.getWidth() * 0.9); 
		dialogWindow.setAttributes(lp);
		// Constructing the dialog shows it, so callers do not call show() themselves.
		show();
		
	}
	
	

}
