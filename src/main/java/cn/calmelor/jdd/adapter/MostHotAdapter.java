/*
 * Feeds a list of JianJiao products to an AdapterView and, in a selection mode, collects the ids
 * the user picks. Each row shows a square image about two fifths of the screen wide, the name,
 * monthly sales, price and delivery fee. A check mark is visible only when the product's
 * isVisibility flag is set. With that flag set, taps toggle the product's selected flag, add or
 * remove its id in one string list shared by all rows, and hand that list to the registered
 * OnTryMostHotWearListener. With the flag unset, taps open ProductDetailActivity. Selection is
 * stored on the JianJiao objects, so it survives row recycling.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.JianJiao;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MostHotAdapter extends BaseAdapter {


    private Context mContext;
    private int mPriceTextSize;
    private ArrayList<JianJiao> dataList;
    /**
     * Holds the selected product ids as strings for all rows together. The listener is passed this
     * same instance, not a copy.
     */
    private ArrayList<String> list;
    /**
     * May be null; each notification checks it first.
     */
    public OnTryMostHotWearListener onTryMostHotWearListener;

    public void setOnTryMostHotWearListener(OnTryMostHotWearListener onTryMostHotWearListener) {
        this.onTryMostHotWearListener = onTryMostHotWearListener;
    }

    public MostHotAdapter(Context context, ArrayList<JianJiao> dataList) {
        this.mContext = context;
        mPriceTextSize = context.getResources().getDimensionPixelOffset(R.dimen.activity_jianjiao_item_price_text_size);
        this.dataList = dataList;
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null data list counts as empty and gives 0 rows.
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JianJiao product = dataList.get(position);
        final ViewHolder holder;
        // A new row is inflated only when no recycled view is given. Its child views are cached in
        // a tag so that later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_most_hot_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.most_hot_item_img_hot);
            holder.tv_title = (TextView) convertView.findViewById(R.id.most_hot_item_tv_name);
            holder.tv_sales_month = (TextView) convertView.findViewById(R.id.most_hot_item_tv_sales);
            holder.tv_price = (TextView) convertView.findViewById(R.id.most_hot_item_tv_price);
            holder.delivery_fee = (TextView) convertView.findViewById(R.id.most_hot_item_tv_delivery_fee);
            holder.isCheck = (ImageView) convertView.findViewById(R.id.most_hot_item_tv_isCheck);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
        // shift between modes.
        if(product.isVisibility()){
            holder.isCheck.setVisibility(View.VISIBLE);
        }else{
            holder.isCheck.setVisibility(View.INVISIBLE);
        }
        holder.tv_title.setText(product.getName());
        holder.tv_sales_month.setText(product.getSales_month() + "笔");
        holder.tv_price.setText(product.getPrice() + "");
        // The fee is turned into a string and passed as the format argument of the
        // most_hot_item_tv_delivery_fee resource.
        holder.delivery_fee.setText(mContext.getResources().getString(R.string.most_hot_item_tv_delivery_fee, String.valueOf(product.getDelivery_fee())));
        // The check icon is reset from the product's state on each bind, since a recycled row may
        // still show another product's mark.
        if (product.isSelected()) {
            holder.isCheck.setImageResource(R.drawable.ic_try_wear_checked);
        } else {
            holder.isCheck.setImageResource(R.drawable.ic_try_wear_not_check);
        }
        scaleImage(holder.imageView);
        // The image loads with a listener whose four callbacks are all empty, and ic_init_default
        // is passed as the last argument.
        ImageUtils.displayImage(product.getImage_url(), holder.imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, R.drawable.ic_init_default);
        // Rebound on each bind so that the closure holds this row's product and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(product.isVisibility()){
                    // A toggle updates the icon at once, then the product's flag, then the shared
                    // id list, and only then notifies the listener.
                    if (product.isSelected()) {
                        holder.isCheck.setImageResource(R.drawable.ic_try_wear_not_check);
                        product.setSelected(false);
                        // remove(Object) drops the matching id string if present and leaves the
                        // list unchanged otherwise.
                        list.remove(String.valueOf(product.getProduct_id()));
                        if (onTryMostHotWearListener != null) {
                            onTryMostHotWearListener.onTryMostHotWear(list);
                        }
                    } else {
                        holder.isCheck.setImageResource(R.drawable.ic_try_wear_checked);
                        product.setSelected(true);
                        // The contains check keeps each id at most once. Selecting product 42 adds
                        // "42" a single time even if it were already listed.
                        if (!list.contains(String.valueOf(product.getProduct_id()))) {
                            list.add(String.valueOf(product.getProduct_id()));
                        }
                        if (onTryMostHotWearListener != null) {
                            onTryMostHotWearListener.onTryMostHotWear(list);
                        }
                    }
                }else{
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("product", product.getProduct_id());
                    mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }


    private void scaleImage(ImageView img) {
        // The cast requires the image's parent to supply LinearLayout params, or a
        // ClassCastException follows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        int scrWidth = CommonUtils.getScreentWidth(mContext);
        // Width is 260/640 of the screen. With 1080 pixels, 280800 / 640 truncates to 438, and the
        // height is set to the same value.
        int imgWidth = scrWidth * 260 / 640;//根据屏幕比例获取图片最终宽度
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        } else {
            layoutParams.height = imgWidth;
            layoutParams.width = imgWidth;
        }
        img.setLayoutParams(layoutParams);
    }


    class ViewHolder {
        private ImageView imageView;
        private TextView tv_title;
        private TextView tv_sales_month;
        private TextView tv_price;
        private TextView delivery_fee;
        private ImageView isCheck;
    }

    /**
     * Receives the full current selection after every toggle, including when the selection has
     * just become empty.
     */
    public interface OnTryMostHotWearListener {
        public void onTryMostHotWear(ArrayList<String> list);
    }

}
