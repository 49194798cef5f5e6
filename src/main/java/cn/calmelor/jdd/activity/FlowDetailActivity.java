/*
 * Loads the user's flow records from the server and lists them with their time, type, action and
 * amount. initViews finds the title bar and the list, and initNetData calls getData, which needs
 * the list view to exist already. getData parses the reply by hand and builds a FlowDetailAdapter,
 * which calls back into dateFormat for each row's time.
 */
package cn.calmelor.jdd.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.FlowDetail;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.TitleView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.text.SimpleDateFormat;
import java.util.List;

import totem.net.HttpClient;

public class FlowDetailActivity extends HuBaseActivity implements TitleView.OnTitleClick{
	
	private TitleView titleView;
	ListView listView;
	FlowDetailAdapter adapter;
	List<FlowDetail> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Formats milliseconds in the device's default time zone as yyyy-MM-dd HH:mm:ss, then splits
	 * at the space. Characters 0 to 9 are the date and 11 onward the time, giving the two lines
	 * yyyy-MM-dd and HH:mm:ss.
	 */
	final String dateFormat(long time) {   
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
          
        String format = sdf.format(time);  
          
        int last = format.length(); 
        
        String date = format.substring(0, 10);    
        
        String time1 = format.substring(11, last);    
          
        return date+"\n"+time1;  
    } 
	
	private void getData() {
		
		showLoading();
		
		HttpClient.post("/version_three/flow_detail", new RequestParams(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				hiddenLoadingView();
				
				   try {
				        // The body is decoded as UTF-8 and logged in full.
				        String jsonStr=new String(responseBody,"UTF-8");
				        Log.e("流量明细jsonStr==", jsonStr);
				        
				        // The cast assumes the top-level value is an object; anything else throws
				        // and lands in the catch below.
				        JSONObject jsonObj =  (JSONObject) new JSONTokener(jsonStr).nextValue();
				        if (jsonObj != null) {
							int code = jsonObj.getInt("code");
							
							// Code 1 carries the records in data, codes above 1000 carry a message
							// for the user, and any other code shows the generic network error.
							if (code == 1){
								
								String data = jsonObj.getString("data");
								list = ParseJson.fromJsonToFlowDetail(data);
								
								adapter = new FlowDetailAdapter(FlowDetailActivity.this, FlowDetailActivity.this, list);
								
								listView.setAdapter(adapter);
							}else if (code > 1000) {
								
								String message = jsonObj.getString("message");
								ToastUtils.toastCustom(message, FlowDetailActivity.this);
								
							}else{
								
								ToastUtils.toastCustom(R.string.net_error, FlowDetailActivity.this);
								
							}
							
						}
						
				    } catch (Exception e) {
				        // Parse errors are only printed, so a bad body leaves the list unchanged
				        // and shows no toast; the loading view was already hidden above.
				        e.printStackTrace();
				    }
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				hiddenLoadingView();
				ToastUtils.toastCustom(R.string.net_error, FlowDetailActivity.this);
				
			}
		});
		
	}
	
	
	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_flow_detail);
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
	}

	@Override
	protected void initNetData() {
		getData();
	}

	@Override
	protected void initViews() {
		titleView = (TitleView) findViewById(R.id.titleView1);
		titleView.setOnTitleClick(this);
		listView = (ListView) findViewById(R.id.list);
	}

	@Override
	public void onClick(boolean isBack, View v) {
		if (isBack) {
			finish();
		}
	}

}
