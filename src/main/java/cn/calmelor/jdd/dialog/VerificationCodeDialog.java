/*
 * Shows a centred dialog with a verification image fetched from the server, a text field and a
 * button. The image is requested as soon as the dialog is shown and again whenever it is tapped.
 * The button reads the trimmed input and passes it to an OnExtractFlowListener, and it never
 * dismisses the dialog itself.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import cn.calmelor.jdd.R;
import totem.net.HttpClient;

public class VerificationCodeDialog extends Dialog implements View.OnClickListener {
	Context mContext;
	ImageView img;
	Button bt;
	EditText et;
	String code;
	private OnExtractFlowListener onExtractFlowListener;
	public VerificationCodeDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_verification_code, null);
		et = (EditText) view.findViewById(R.id.et);
		img = (ImageView) view.findViewById(R.id.img);
		bt = (Button) view.findViewById(R.id.bt);
		img.setOnClickListener(this);
		bt.setOnClickListener(this);

		setContentView(view);
		setCanceledOnTouchOutside(true);

		// The context must be an Activity, or the cast throws. The window is set to 90% of the
		// display width, for example 972 px on a 1080 px screen.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (display.getWidth()*.9);
		window.setAttributes(lp);
		show();
		
		getImageView();
	}
	private void getImageView(){
		 HttpClient.post("/app/getVerifyCode", new RequestParams(), new AsyncHttpResponseHandler() {
			    @Override
			    public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
			    	// The response body is decoded as an image; if the bytes cannot be decoded,
			    	// BitmapFactory returns null and the view is cleared.
			    	Bitmap b = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
					img.setImageBitmap(b);
			    }
			    @Override
			    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
			        Log.e("onFailure",error.toString());
			        error.printStackTrace();
			    }
			});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			getImageView();
			break;
		case R.id.bt:
			// The entry is also kept in the code field, and an empty entry is still passed to the
			// listener.
			code = et.getText().toString().trim();
			if (onExtractFlowListener != null)
				onExtractFlowListener.onExtractFlow(code);
			break;
		}
	}
	public interface OnExtractFlowListener {
		public void onExtractFlow(String num);
	}

	public void setOnExtractFlowListener(OnExtractFlowListener onExtractFlowListener) {
		this.onExtractFlowListener = onExtractFlowListener;
	} 
}
