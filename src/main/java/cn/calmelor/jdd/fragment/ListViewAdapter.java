/*
 * Renders each entry of the fragment's mList_orderProduct as one of two row layouts. Entries with
 * no lens product (lens_product_id of 0 or less) get a frame-only row; the rest get a
 * frame-plus-lens row. The adapter keeps no copy of the data: every count, item lookup and bind
 * reads the fragment's field, so a list replaced by parseMainJson shows after the next
 * notifyDataSetChanged. Each bind attaches new select, minus and plus listeners holding that row's
 * OrderProduct. Those listeners post the change through the fragment, and the server's reply
 * rebuilds the list.
 */
package cn.calmelor.jdd.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.utils.ImageUtils;

class ListViewAdapter extends BaseAdapter {


    LayoutInflater mInflater;
    Context mContext;

    /**
     * View type numbers returned by getItemViewType. They must fall in 0 to getViewTypeCount()
     * minus 1, hence 0 and 1.
     */
    public static final int VALUE_TIME_TIP = 0;
    public static final int VALUE_LEFT_TEXT = 1;

    /**
     * Source of the row data and target of the row listeners, which reach it through this field.
     */
    final MainTab4Fragment fragment;

    public ListViewAdapter(MainTab4Fragment mainTab4Fragment, Context context) {
        fragment = mainTab4Fragment;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts means ListView keeps separate recycle pools, so a convertView passed to
        // getView comes from the same type's layout.
        return 2;
    }

    @Override
    public int getCount() {
        // Equals the list size; an empty list gives 0 rows.
        return fragment.mList_orderProduct.size() > 0 ? fragment.mList_orderProduct.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return fragment.mList_orderProduct.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever rows are deleted or the list is rebuilt.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        OrderProduct feedback = fragment.mList_orderProduct.get(position);
        // Example: lens_product_id 0 or -1 picks the frame-only layout, and 37 picks the lens
        // layout.
        if (feedback.getLens_product_id() <= 0) {
            type = VALUE_TIME_TIP;
        } else if (feedback.getLens_product_id() > 0) {
            type = VALUE_LEFT_TEXT;
        }

        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        OrderProduct orderProduct = fragment.mList_orderProduct.get(position);
        int type = getItemViewType(position);
        // Only a new row inflates its layout and looks up views. A recycled row reuses the
        // ViewHolder kept in its tag, which suits this type because recycling is per view type.
        if (convertView == null) {
            switch (type) {
                case VALUE_TIME_TIP:
                    holder = new ViewHolder(fragment);
                    // Inflated with a null parent, so the root view's layout_ attributes from the
                    // XML are not applied.
                    convertView = mInflater.inflate(R.layout.shopping_car_son, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color);
                    holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                    holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
                    holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
                    holder.img_product = (ImageView) convertView.findViewById(R.id.img_product);
                    holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus);
                    holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus);
                    convertView.setTag(holder);
                    break;
                case VALUE_LEFT_TEXT:
                    holder = new ViewHolder(fragment);
                    // The lens layout uses ids with a 1 suffix for the shared fields. It adds four
                    // lens-only views, which stay null in holders built for the frame-only layout.
                    convertView = mInflater.inflate(R.layout.shopping_car_son_new, null);
                    holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title1);
                    holder.tv_color = (TextView) convertView.findViewById(R.id.tv_color1);
                    holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size1);
                    holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price1);
                    holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des1);
                    holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count1);
                    holder.img_check = (ImageView) convertView.findViewById(R.id.img_check1);
                    holder.img_product = (ImageView) convertView.findViewById(R.id.img_product1);
                    holder.img_minus = (ImageView) convertView.findViewById(R.id.img_minus1);
                    holder.img_plus = (ImageView) convertView.findViewById(R.id.img_plus1);
                    holder.img_glass = (ImageView) convertView.findViewById(R.id.img_glass);
                    holder.tv_glass_name = (TextView) convertView.findViewById(R.id.tv_glass_name);
                    holder.tv_glass_price = (TextView) convertView.findViewById(R.id.tv_glass_price);
                    holder.tv_examine_name = (TextView) convertView.findViewById(R.id.tv_examine_name);
                    convertView.setTag(holder);
                    break;
            }

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so each field is set again from the
        // current entry.
        switch (type) {
            case VALUE_TIME_TIP:
                holder.tv_title.setText(orderProduct.getProduct_name());
                holder.tv_color.setText("颜色:" + orderProduct.getColor_name());
                // Size codes match in either case, and s, m and l map to 小尺寸, 中尺寸 and 大尺寸. Each
                // label is followed by the frame width.
                if ("s".equals(orderProduct.getSize()) || "S".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:小尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                } else if ("m".equals(orderProduct.getSize()) || "M".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:中尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                } else if ("l".equals(orderProduct.getSize()) || "L".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:大尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                }

                // Appending an empty string turns the count into text. Passing the int alone would
                // make setText treat it as a string resource id.
                holder.tv_count.setText(orderProduct.getCount() + "");
                ImageUtils.displayImage(orderProduct.getProduct_thumb_url(), holder.img_product);

                // A value of 1 shows the activity tag and the special price. A value of 0 hides
                // the tag and shows the normal product price.
                if (orderProduct.getUse_special_price() == 1) {//是否使用促销价格 0：默认 1：使用
                    holder.tv_des.setVisibility(View.VISIBLE);
                    holder.tv_des.setText(orderProduct.getActivity_tag());
                    holder.tv_price.setText(orderProduct.getSpecial_price() + "");
                } else if (orderProduct.getUse_special_price() == 0) {
                    holder.tv_des.setVisibility(View.GONE);
                    holder.tv_price.setText(orderProduct.getProduct_price() + "");
                }

                // checked 1 draws the ticked icon and 2 the unticked one. These are the same codes
                // the select listeners and the fragment send to the server.
                if (orderProduct.getChecked() == 1) {
                    holder.img_check.setImageResource(R.drawable.ic_shopping_car_new_checked);
                } else if (orderProduct.getChecked() == 2) {
                    holder.img_check.setImageResource(R.drawable.ic_shopping_car_new_check);
                }
                break;
            case VALUE_LEFT_TEXT:
                holder.tv_title.setText(orderProduct.getProduct_name());
                holder.tv_color.setText("颜色:" + orderProduct.getColor_name());
                if ("s".equals(orderProduct.getSize()) || "S".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:小尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                } else if ("m".equals(orderProduct.getSize()) || "M".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:中尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                } else if ("l".equals(orderProduct.getSize()) || "L".equals(orderProduct.getSize())) {
                    holder.tv_size.setText("尺寸:大尺寸" + "   " + "外框:" + orderProduct.getFrame_width());
                }
                holder.tv_count.setText(orderProduct.getCount() + "");
                holder.tv_glass_name.setText(orderProduct.getLens_product_name());

                // A zero lens price is written as the literal "0" instead of going through
                // concatenation.
                if (orderProduct.getP_lens_price() == 0) {
                    holder.tv_glass_price.setText("0");
                } else {
                    holder.tv_glass_price.setText(orderProduct.getP_lens_price() + "");
                }

                //是否有验光单
                int optometry_id = orderProduct.getOptometry_id();//验光单id
                // A positive optometry id with a name shows the chosen examine name. Otherwise the
                // row shows 无验光单.
                if (optometry_id > 0 && !"null".equals(orderProduct.getEye_examine_name()) && !"".equals(orderProduct.getEye_examine_name()) && orderProduct.getEye_examine_name() != null) {
                    holder.tv_examine_name.setText("已选择" + orderProduct.getEye_examine_name());
                } else {
                    holder.tv_examine_name.setText("无验光单");
                }

                // The lens thumbnail goes to img_glass, which exists only in the lens layout.
                ImageUtils.displayImage(orderProduct.getLens_thumb_url(), holder.img_glass);
                ImageUtils.displayImage(orderProduct.getProduct_thumb_url(), holder.img_product);
                if (orderProduct.getUse_special_price() == 1) {
                    holder.tv_des.setVisibility(View.VISIBLE);
                    holder.tv_des.setText(orderProduct.getActivity_tag());
                    holder.tv_price.setText(orderProduct.getSpecial_price() + "");
                } else if (orderProduct.getUse_special_price() == 0) {
                    holder.tv_price.setText(orderProduct.getProduct_price() + "");
                    holder.tv_des.setVisibility(View.GONE);
                }

                if (orderProduct.getChecked() == 1) {
                    holder.img_check.setImageResource(R.drawable.ic_shopping_car_new_checked);
                } else if (orderProduct.getChecked() == 2) {
                    holder.img_check.setImageResource(R.drawable.ic_shopping_car_new_check);
                }
                break;
        }

        //选择列表
        holder.img_check.setOnClickListener(new SelectClickListener(this, orderProduct));
        //减少
        holder.img_minus.setOnClickListener(new MinusClickListener(this, orderProduct));
        //新增
        holder.img_plus.setOnClickListener(new PlusClickListener(this, orderProduct));
        // The returned row carries listeners made in this bind for this position's entry. Because
        // they are replaced on each bind, a recycled row never acts on the entry it showed before.
        return convertView;
    }

}
