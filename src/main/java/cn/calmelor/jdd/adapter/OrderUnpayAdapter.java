/*
 * Renders unpaid orders and turns every tap into a Message for the Handler supplied by the caller,
 * leaving the actual work to whoever owns that handler. Rows are recycled through a ViewHolder in
 * the tag, so getView resets text, thumbnails, listeners and share visibility on each bind. Each
 * listener captures its row's own NewOrder, and send puts that order in Message.obj.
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
import cn.calmelor.jdd.activity.OrderUnpayActivity;
import cn.calmelor.jdd.entity.NewOrder;
import cn.calmelor.jdd.entity.OrderItem;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.view.SelectableRoundedImageView;

import java.util.List;

/**
 * 待付款订单列表。点击发给 handler，obj 都是该 NewOrder：
 * 付款 MSG_PAY，分享 MSG_SHARE，商品图条 MSG_ICON（订单详情）。
 */
public class OrderUnpayAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<NewOrder> mOrders;
	/**
	 * Package-private; it must be non-null, because send uses it on every tap.
	 */
	Handler handler;

	public OrderUnpayAdapter(Context context, List<NewOrder> orders, Handler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mOrders = orders;
		this.handler = handler;
	}

	class ViewHolder {
		TextView time, merchantName, price, state;
		LinearLayout images;
		View pay;
		View share;
	}

	/**
	 * 商品缩略图：宽 70dp，间隔 10dp；复用的行先清掉旧图
	 */
	private void addView(LinearLayout images, List<OrderItem> items) {
		images.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			// One rounded image per order item, with 3dp corners, full row height and no left
			// margin on the first; three items take 70+10+70+10+70 = 230dp.
			SelectableRoundedImageView im = new SelectableRoundedImageView(context);
			im.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtils.dp2px(context, 70), LayoutParams.MATCH_PARENT);
			if (i != 0) {
				params.leftMargin = CommonUtils.dp2px(context, 10);
			}
			im.setCornerRadiiDP(3, 3, 3, 3);
			ImageUtils.displayImage(items.get(i).getThumbnail(), im);
			images.addView(im, params);
		}
	}

	private void send(int what, Object order) {
		// Message.obtain reuses a pooled message with this handler as its target; sendMessage only
		// queues it, so handling happens after the click returns, on the handler's looper thread.
		Message m = Message.obtain(handler, what);
		m.obj = order;
		handler.sendMessage(m);
	}

	@Override
	public int getCount() {
		// A null order list counts as empty.
		return mOrders == null ? 0 : mOrders.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrders.get(position);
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
			convertView = mInflater.inflate(R.layout.activity_order_unpay_item, parent, false);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_time);
			viewHolder.merchantName = (TextView) convertView.findViewById(R.id.tv_merchantName);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_order_price);
			viewHolder.state = (TextView) convertView.findViewById(R.id.tv_order_state);
			viewHolder.images = (LinearLayout) convertView.findViewById(R.id.lin_images);
			viewHolder.pay = convertView.findViewById(R.id.activity_order_item_pay);
			viewHolder.share = convertView.findViewById(R.id.iv_order_share);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Creation time is formatted with this pattern before display.
		viewHolder.time.setText(DateUtils.formatLongTime(order.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		viewHolder.merchantName.setText(order.getMerchantName());
		viewHolder.state.setText("等待付款");
		// "应付款:" 之后的金额标橙色
		String content = "应付款:¥ " + order.getOrderPrice();
		TextHelper.setTextViewColor(context.getResources().getColor(R.color.orange),
				viewHolder.price, content, 4, content.length());
		addView(viewHolder.images, order.getItem());
		viewHolder.images.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send(OrderUnpayActivity.MSG_ICON, order);
			}
		});
		viewHolder.pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				send(OrderUnpayActivity.MSG_PAY, order);
			}
		});
		// 已分享过的订单不再显示分享
		if (order.isShare() == NewOrder.ORDER_SHARED) {
			// A listener from an earlier bind may remain on this view, but a GONE view takes no
			// taps; visibility is set in both branches because rows are recycled.
			viewHolder.share.setVisibility(View.GONE);
		} else {
			viewHolder.share.setVisibility(View.VISIBLE);
			viewHolder.share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					send(OrderUnpayActivity.MSG_SHARE, order);
				}
			});
		}
		return convertView;
	}
}
