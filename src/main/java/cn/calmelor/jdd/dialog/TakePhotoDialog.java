/*
 * Builds and immediately shows a full-width dialog anchored to the screen bottom that offers
 * taking a photo, picking from the album, or cancelling. A chosen option is reported through
 * OnTakePhotoListener as type 0 for the camera and 1 for the album, after which the dialog cancels
 * itself. Because show() runs inside the constructor, setOnTakePhotoListener is called after the
 * dialog is already visible. The listener is only read when a button is clicked.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.calmelor.jdd.R;

public class TakePhotoDialog extends Dialog {
	Context mContext;
	OnTakePhotoListener onTakePhotoListener;

	public TakePhotoDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_take_photo, null);

		Button takePhoto = (Button) view.findViewById(R.id.take_photo_btn);
		Button fromAlbum = (Button) view.findViewById(R.id.from_album_btn);
		Button cancel = (Button) view.findViewById(R.id.cancel_btn);

		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTakePhotoListener != null) {
					onTakePhotoListener.onTakePhoto(0);
				}
                cancel();
			}
		});
		fromAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTakePhotoListener != null) {
					onTakePhotoListener.onTakePhoto(1);
				}
                cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                cancel();
			}
		});

		setContentView(view);
		setCanceledOnTouchOutside(true);

		// The context must be an Activity, or this cast throws ClassCastException. Its display
		// width becomes the window width.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		window.setAttributes(lp);

		show();
	}

	public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
		this.onTakePhotoListener = onTakePhotoListener;
	}

	public static interface OnTakePhotoListener {
		public void onTakePhoto(int type);
	}
}
