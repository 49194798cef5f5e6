/*
 * Binds a list of Spike records to list rows in list order. getView inflates the row layout only
 * when no recycled view is passed in, caches the row's children in a ViewHolder kept as the view's
 * tag, and then rewrites every field on each call, because a recycled row still holds the previous
 * record's text, colours and enabled state. The button state comes from two checks: whether the
 * sale has started and whether stock remains. All rows share the activity as their click listener.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.SpikeActivity;
import cn.calmelor.jdd.entity.Spike;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.DateUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

import totem.widget.HighlightButton;

public class SpikeListItemAdapter extends BaseAdapter {

	private SpikeActivity activity;
	private Context context;
	private List<Spike> spikes;

	public SpikeListItemAdapter(List<Spike> spikes, Context context,
			SpikeActivity activity) {
		this.spikes = spikes;
		this.context = context;
		this.activity = activity;
	}

	/**
	 * 商品图片显示区域放大缩小
	 * 
	 * @param imageView
	 */
	private void scaleImage(ImageView imageView) {
		// Makes the image a square 0.3141 of the screen width: on a 1080-pixel-wide screen, (int)
		// 339.228 gives 339 by 339. The cast requires the image to sit in a RelativeLayout, and
		// new params are created only when the view has none yet.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView
				.getLayoutParams();
		int w = (int) (CommonUtils.getScreentWidth(context) * 0.3141);
		if (params == null) {
			params = new RelativeLayout.LayoutParams(w, w);
		} else {
			params.width = w;
			params.height = w;
		}
		imageView.setLayoutParams(params);
	}

	@Override
	public int getCount() {
		return spikes.size();
	}

	@Override
	public Object getItem(int position) {
		return spikes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Spike spike = spikes.get(position);
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listitem_spike, null);
			holder = new ViewHolder();
			holder.spikeBtn = (HighlightButton) convertView
					.findViewById(R.id.item_spike_btn);
			holder.spikeCount = (TextView) convertView
					.findViewById(R.id.spike_count);
			holder.spikeProductImage = (ImageView) convertView
					.findViewById(R.id.spike_product_image);
			holder.spikeProductName = (TextView) convertView
					.findViewById(R.id.spike_product_name);
			holder.spikeProductOldPrice = (TextView) convertView
					.findViewById(R.id.spike_product_old_price);
			holder.spikeProductNewPrice = (TextView) convertView
					.findViewById(R.id.spike_product_new_price);
			holder.footer = convertView
					.findViewById(R.id.spike_item_footer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Size and image are set outside the try block, so they are still applied if a later
		// binding step throws.
		scaleImage(holder.spikeProductImage);
		ImageUtils.displayImage(spike.getProduct_image(),
				holder.spikeProductImage);
		// 最后一项隐藏底部视图
		try {
			// The check uses the current list size, so after items are added, the row that used to
			// be last shows its footer again the next time it is bound.
			if (position == spikes.size() - 1) {
				holder.footer.setVisibility(View.GONE);
			} else {
				holder.footer.setVisibility(View.VISIBLE);
			}
			holder.spikeProductName.setText(spike.getProduct_tittle());
			// Adds strike-through to the paint's flags, applied on every bind.
			holder.spikeProductOldPrice.setPaintFlags(
					holder.spikeProductOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.spikeProductOldPrice.setText("¥ " + spike.getPrice());
			holder.spikeProductNewPrice.setText(spike.getSpike_price() + "");

			// The button's tag carries the row position, and it is reset on every bind because a
			// recycled button may have belonged to another row.
			holder.spikeBtn.setTag(position);
			holder.spikeBtn.setOnClickListener(this.activity);

			// 判断是否已经开始抢购
			if (spike.isSpikeStart()) {
				// 逻辑是如果商品的剩余数量大于0，则动态显示，否则显示已抢完
				if (spike.getSurplus_count() > 0) {
					holder.spikeCount.setText("剩余" + spike.getSurplus_count()
							+ "件");
					holder.spikeCount
							.setBackgroundResource(R.drawable.ic_bg_spike_item_count);
					holder.spikeBtn.setEnabled(true);
					holder.spikeBtn.setText("去抢购");
					holder.spikeBtn
							.setBackgroundResource(R.drawable.shape_button_spike);
					holder.spikeBtn.setTextColor(context.getResources()
							.getColor(R.color.white));
				} else {
					// Sold out after the start: the count text and its background (resource 0) are
					// cleared, because a recycled row may still show another record's remaining
					// count.
					holder.spikeCount.setText("");
					holder.spikeCount.setBackgroundResource(0);
					holder.spikeBtn.setEnabled(false);
					holder.spikeBtn.setText("抢完了");

					holder.spikeBtn
							.setBackgroundResource(R.drawable.shape_button_spike_grey);
					holder.spikeBtn.setTextColor(context.getResources()
							.getColor(R.color.grey));
				}
			} else {
				// Before the start time, the button is always grey and disabled. With stock left,
				// it shows the start time formatted as HH:mm:ss followed by the start label; with
				// none, it shows the sold-out text.
				holder.spikeBtn
						.setBackgroundResource(R.drawable.shape_button_spike_grey);
				holder.spikeBtn.setEnabled(false);
				holder.spikeBtn.setTextColor(context.getResources().getColor(
						R.color.grey));
				if (spike.getSurplus_count() > 0) {

					holder.spikeCount.setText("剩余" + spike.getSurplus_count()
							+ "件");
					holder.spikeCount
							.setBackgroundResource(R.drawable.ic_bg_spike_item_count);
					holder.spikeBtn.setText(DateUtils.formatLongTime(
							spike.getStart_time(), "HH:mm:ss")
							+ "开始");
				} else {
					holder.spikeCount.setText("");
					holder.spikeCount.setBackgroundResource(0);
					holder.spikeBtn.setText("抢完了");
				}
			}
		} catch (Exception e) {
			// Any exception while binding is only printed; the partly filled row is still returned
			// and shown.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		View footer;
		HighlightButton spikeBtn;
		TextView spikeCount;
		ImageView spikeProductImage;
		TextView spikeProductName;
		TextView spikeProductNewPrice;
		TextView spikeProductOldPrice;
	}
}
