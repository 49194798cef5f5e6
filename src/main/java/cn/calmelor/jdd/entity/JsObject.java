/*
 * Bridges JavaScript in a web page to a share flow. The page calls wxShare, which builds a
 * ShareDialog with a callback, and the callback passes its share target to share. share picks the
 * timeline choice and a thumbnail. wxLinkShare then adds a title and description chosen by the
 * type given at construction and hands everything to WXShare.sendReq.
 */
package cn.calmelor.jdd.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.dialog.ShareDialog.ShareInterface;
import cn.calmelor.jdd.wxapi.WXShare;

public class JsObject {
	
	public final static int GLASS_GIRL_TUYPE = 0;
	public final static int SHARE_TO_GET_GIFT = 1;
	private Context context;
	/**
	 * Chooses the title, description and thumbnail, and is set once by the constructor.
	 */
	private int type = -1;
	
	public JsObject(Context context,int type) {	
		this.context = context;
		this.type = type;
	}
	
	private String[] getTitleDescription() {
		String[] tittleDescription = new String[2];
		switch (type) {
			case GLASS_GIRL_TUYPE:
				tittleDescription[0] = context.getResources().getString(R.string.share_glass_girl_title);
				tittleDescription[1] = context.getResources().getString(R.string.share_glass_girl_desc);
				break;
				
			case SHARE_TO_GET_GIFT:
				tittleDescription[0] = context.getResources().getString(R.string.share_title);
				tittleDescription[1] = context.getResources().getString(R.string.share_desc);
				break;

			// An unknown type leaves both array entries null, and they are passed on to sendReq as
			// null.
			default:
				break;
		}
		
		return tittleDescription;
	}

	@JavascriptInterface
	public void wxShare() {
		new ShareDialog(context, new ShareInterface() {
			@Override
			public void onShare(int type) {
				// Here type is the dialog's share target, not the field, and the url is passed as
				// null.
				share(type, null);
			}

		});
	}
	
	/**
	 * A share target of 1 marks a Moments (timeline) share. Every other value gives false.
	 */
	final void share(int type, String url) {
		boolean timeline = false;
		switch (type) {
		case 1:
			timeline = true;
			break;
		default:
			timeline = false;
			break;
		}
		
		Bitmap bitmap = null;
		
		// The field this.type selects the image here; the parameter only decided timeline above.
		switch (this.type) {
			case GLASS_GIRL_TUYPE:
				bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_app_share);
				break;
				
			case SHARE_TO_GET_GIFT:
				bitmap = BitmapFactory.decodeResource(
						context.getResources() , R.drawable.icon);
				break;
	
			default:
				break;
		}
		
		// Covers an unknown type as well as a resource that decodes to no bitmap, so a thumbnail
		// is supplied in either case.
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.icon_activity_defult);		
		}
		wxLinkShare(url,bitmap,timeline);
	}

	private void wxLinkShare(String url,Bitmap bitmap,boolean timeline) {
		String[] tittleDescription = getTitleDescription();
		new WXShare(context).sendReq(context, tittleDescription[0], tittleDescription[1], url, bitmap, timeline);
	}
}
