/*
 * Binds a list of orders to rows that show creation time, merchant, paid amount, status, logistics
 * text and a strip of item thumbnails, and it routes taps back to the Handler given to the
 * constructor. getView inflates or recycles a row through ViewHolder and refreshes each clickable
 * view's tag with the current NewOrder, and addView rebuilds the thumbnail strip. Each tap becomes
 * a Message whose what code tells the handler which control was hit: 100, 101 and 102 carry the
 * NewOrder, and 103 carries only its order number. The list is held by reference, so the caller's
 * later changes show after notifyDataSetChanged.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.view.SelectableRoundedImageView;

import java.util.List;

public class OrderUnreceiveAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<NewOrder> mOrders;
	/**
	 * Receives every click Message and is used on each tap, so it must be set before rows become
	 * clickable.
	 */
	Handler handler;

	public OrderUnreceiveAdapter(Context context, List<NewOrder> orders,
			Handler handler) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOrders = orders;
		this.handler = handler;
	}

	/**
	 * Caches the row's child views, found once at inflation and stored as the row's tag; images is
	 * looked up again on every bind.
	 */
	class ViewHolder {
		TextView time, merchantName, price, expressInfo, state;
		LinearLayout images;
		View im;
		View share;
	}

	/**
	 * Rebuilds the thumbnail strip from scratch. Removing the old children first matters because
	 * rows are recycled, and without it a reused row would keep the previous order's images. Each
	 * thumbnail is 70dp wide and as tall as the strip, with a 10dp gap before every image but the
	 * first, so three items span 3*70 + 2*10 = 230dp. An empty list leaves the strip blank.
	 */
	private void addView(LinearLayout images, List<OrderItem> items,
			String orderNo) {
		images.removeAllViews();
		int size = items.size();
		for (int i = 0; i < size; i++) {
			OrderItem item = items.get(i);
			SelectableRoundedImageView im = new SelectableRoundedImageView(
					context);
			im.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dp2px(context, 70), LayoutParams.MATCH_PARENT);
			if (i != 0) {
				params.leftMargin = CommonUtils.dp2px(context, 10);
			}
			im.setCornerRadiiDP(3, 3, 3, 3);
			ImageUtils.displayImage(item.getThumbnail(), im);
			images.addView(im, params);
		}

	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mOrders == null ? 0 : mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewOrder.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NewOrder order = mOrders.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listitem_order_unreceive,
					parent, false);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.tv_order_price);
			viewHolder.merchantName = (TextView) convertView
					.findViewById(R.id.tv_merchantName);
			viewHolder.expressInfo = (TextView) convertView
					.findViewById(R.id.tv_order_expressinfo);
			viewHolder.state = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			viewHolder.im = convertView.findViewById(R.id.iv_order_lookexpress);
			viewHolder.share = convertView.findViewById(R.id.iv_order_share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind, so a recycled row reports the order it now shows, not
		// the one it was first built for.
		viewHolder.im.setTag(order);
		viewHolder.im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Code 100 comes from the look-express icon; obtain sets the handler as target,
				// and the message is then sent through that same handler.
				Message m = Message.obtain(handler, 100);
				m.obj = v.getTag();
				handler.sendMessage(m);
			}
		});
		// When isShare() is 1 the share button is hidden; any other value shows it and wires code
		// 101.
		if (order.isShare() == 1) {
			viewHolder.share.setVisibility(View.GONE);
		} else {
			viewHolder.share.setVisibility(View.VISIBLE);
			viewHolder.share.setTag(order);
			viewHolder.share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message m = Message.obtain();
					m.what = 101;
					m.obj = v.getTag();
					handler.sendMessage(m);
				}
			});
		}
		// Colouring starts at index 4, the ¥ sign, so only the currency and amount are
		// highlighted: for a price of 99 the text is 实付款:¥ 99, eight characters long, and the span
		// runs from 4 to 8.
		String content = "实付款:¥ " + order.getOrderPrice();
		TextHelper.setTextViewColor(
				context.getResources().getColor(R.color.orange),
				viewHolder.price, content, 4, content.length());
		// Only states 20 and 10 have their own labels; every other value, including unknown ones,
		// reads as cancelled.
		if (order.getOrderState() == 20) {
			viewHolder.state.setText("等待收货");
		} else if (order.getOrderState() == 10) {
			viewHolder.state.setText("商品出库");
		} else {
			viewHolder.state.setText("已取消");
		}
		viewHolder.expressInfo.setText(order.getLogistics());
		viewHolder.expressInfo.setTag(order);
		// Tapping the logistics text sends code 102 with the order.
		viewHolder.expressInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Message m = Message.obtain();
				m.what = 102;
				m.obj = v.getTag();
				handler.sendMessage(m);
			}
		});

		viewHolder.images = (LinearLayout) convertView
				.findViewById(R.id.lin_images);
		addView(viewHolder.images, order.getItem(), order.getOrderNo());

		viewHolder.merchantName.setText(order.getMerchantName());
		viewHolder.time.setText(DateUtils.formatLongTime(order.getCreateTime(),
				"yyyy-MM-dd HH:mm:ss"));

		viewHolder.images.setTag(order);
		// A tap on the strip sends code 103 with the order number as a String, unlike the other
		// codes, which send the whole NewOrder.
		viewHolder.images.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NewOrder oo = (NewOrder) v.getTag();
				Message m = Message.obtain();
				m.what = 103;
				m.obj = oo.getOrderNo();
				handler.sendMessage(m);
			}
		});
		return convertView;
	}

}
