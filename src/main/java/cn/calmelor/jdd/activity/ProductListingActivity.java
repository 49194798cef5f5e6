/*
 * Shows the products of an order as a scrolling list with one row per unit bought. initLocalData
 * takes the product list from the intent extras and repeats each product as many times as its
 * count. MyAdapter renders each entry as a frame section plus an optional lens section and reuses
 * row views through the VH holder. No network request is made, and the title's back action closes
 * the screen.
 */
package cn.calmelor.jdd.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.NumberUtils;
import cn.calmelor.jdd.view.TitleView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ProductListingActivity extends HuBaseActivity {

    private static final String TAG = LogUtils.makeLogTag(ProductListingActivity.class);
    private ListView mContentView;
    /**
     * 最终显示的购买列表
     */
    List<OrderProduct> mProducts;
    /**
     * 订单内容
     */
    public static final String KEY_PRODUCTS = "mListProduct";
    /**
     * Obtained from the system service in initLocalData and used only by getView to inflate new
     * rows.
     */
    LayoutInflater mInflater;

    /**
     * ViewHolder模式
     */
    class VH {
        /**
         * Cached child views of one row, looked up once when the row is inflated and reached
         * through the row's tag afterwards.
         */
        ImageView glassImage;
        TextView glassName;
        TextView glassPrice;
        TextView glassColor;
        TextView glassSize;
        TextView glassFrame;
        ImageView lensImage;
        TextView lensName;
        TextView lensColor;
        TextView lensPrice;
        View lensContainer;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero before initLocalData has filled the list; afterwards there is one entry per
            // unit bought.
            return mProducts == null ? 0 : mProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VH vh;
            final OrderProduct product = mProducts.get(position);
            // A recycled row already holds its VH in the tag, so findViewById runs only for newly
            // inflated rows.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_listing, parent, false);
                vh = new VH();
                vh.glassImage = (ImageView) convertView
                        .findViewById(R.id.img_glass);
                vh.lensImage = (ImageView) convertView
                        .findViewById(R.id.img_lens);
                vh.glassName = (TextView) convertView
                        .findViewById(R.id.txt_frame_name);
                vh.glassSize = (TextView) convertView
                        .findViewById(R.id.txt_frame_size);
                vh.glassFrame = (TextView) convertView
                        .findViewById(R.id.txt_frame_width);
                vh.glassPrice = (TextView) convertView
                        .findViewById(R.id.txt_frame_price);
                vh.glassColor = (TextView) convertView
                        .findViewById(R.id.txt_frame_color);
                vh.lensName = (TextView) convertView
                        .findViewById(R.id.txt_lens_name);
                vh.lensColor = (TextView) convertView
                        .findViewById(R.id.txt_lens_color);
                vh.lensPrice = (TextView) convertView
                        .findViewById(R.id.txt_lens_price);
                vh.lensContainer = convertView
                        .findViewById(R.id.container_lens);
                convertView.setTag(vh);
            } else {
                vh = (VH) convertView.getTag();
            }
            String lensUrl;
            // Lens color is hidden on every row, and the lens section is set visible or gone in
            // both branches so a recycled row never keeps the previous product's state.
            vh.lensColor.setVisibility(View.INVISIBLE);
            // A null or empty lens thumbnail URL means the item has no lens, and the whole lens
            // section is removed from the layout.
            if (TextUtils.isEmpty(product.getLens_thumb_url())) {
                vh.lensContainer.setVisibility(View.GONE);
            } else {
                vh.lensContainer.setVisibility(View.VISIBLE);
                vh.lensName.setText(product.getLens_product_name());
                // The price passes through NumberUtils.formatDouble with 1 as the second argument
                // before it is shown behind a yuan sign.
                String lens_price = String.valueOf(NumberUtils
                        .formatDouble(product.getP_lens_price(), 1));
                vh.lensPrice.setText(String.format("¥ %s",
                        lens_price));
                lensUrl = product.getLens_thumb_url();
                Glide.with(ProductListingActivity.this)
                        .load(lensUrl).into(vh.lensImage);
            }
            // ------------镜框部分-------------
            String glassUrl = product.getProduct_thumb_url();

            String glass_price = String.valueOf(NumberUtils
                    .formatDouble(product.getProduct_price(), 1));
            vh.glassPrice.setText(String.format("¥ %s", glass_price));

            String size;
            // Size codes map to labels: "L" to large, "M" to medium and any other value to small;
            // a null size throws NullPointerException, because a switch on a String calls
            // hashCode.
            switch (product.getSize()) {
                case "L":
                    size = "大尺寸";
                    break;
                case "M":
                    size = "中尺寸";
                    break;
                default:
                    size = "小尺寸";
                    break;
            }
            vh.glassSize.setText(String.format("尺寸:%s", size));
            vh.glassColor.setText(String.format("颜色:%s", product.getColor_name()));

            vh.glassName.setText(product.getProduct_name());

            vh.glassFrame.setText(String.format("外框：%s",
                    product.getFrame_width()));

            Glide.with(ProductListingActivity.this).load(glassUrl).into(
                    vh.glassImage);

            return convertView;
        }

    }

    @Override
    protected void initLocalData() {
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The extra must hold a Serializable list of OrderProduct; the cast is unchecked, so a
        // list of another element type fails with ClassCastException in the loop below.
        List<OrderProduct> list = (List<OrderProduct>) getIntent().getExtras()
                .getSerializable(KEY_PRODUCTS);
        mProducts = new ArrayList<>();
        if (list != null) {
            for (OrderProduct p : list) {
                int count = p.getCount();
                // Each product is repeated count times as the same object: items A (count 2) and B
                // (count 1) give rows A, A, B, and a count of 0 or less adds no row.
                for (int i = 0; i < count; i++) {
                    mProducts.add(p);
                }
            }
        }

    }

    @Override
    protected void initNetData() {

    }

    @Override
    protected void initViews() {
        TitleView tv = (TitleView) findViewById(R.id.title_view);
        tv.setOnTitleClick(new TitleView.OnTitleClick() {
            @Override
            public void onClick(boolean isBackClick, View v) {
                if (isBackClick) {
                    finish();
                }
            }
        });

        mContentView = (ListView) findViewById(R.id.recycler);
        // The adapter holds no list of its own and reads mProducts on each call.
        MyAdapter adapter = new MyAdapter();
        mContentView.setAdapter(adapter);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_product_list);
    }
}
