/*
 * Feeds a grid of products to an AdapterView. Each cell shows a square image half the screen wide,
 * the product name, a description joined from the material and lens fields, the price and the
 * sales count. getView reuses recycled cells through a ViewHolder kept as the view tag and rebinds
 * every field for the current position. It also attaches a click that opens ProductDetailActivity
 * for that product. The list given to the constructor is held by reference, not copied.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.ProductMain;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

public class MainGridViewAdapter extends BaseAdapter {
    Context mContext;
    List<ProductMain> mList;


    LayoutInflater mInflater;

    public MainGridViewAdapter(Context context, List<ProductMain> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Reports the list size, so an empty list yields 0 cells.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id, so ids follow list order rather than the product.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ProductMain productMain = mList.get(i);
        ViewHolder viewHolder;
        // A null convertView means no recycled cell is available. A new cell is inflated against
        // the parent without being attached, and its child views are looked up once and cached in
        // the tag. Otherwise the cached holder is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_gridview_item, viewGroup, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.main_gridview_item_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.main_gridview_item_tv_name);
            viewHolder.tv_des = (TextView) convertView.findViewById(R.id.main_gridview_item_tv_des);
            viewHolder.tv_prive = (TextView) convertView.findViewById(R.id.main_gridview_item_tv_buy_price);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.main_gridview_item_tv_buy_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Sizing runs on every bind, not only on inflate, so recycled cells also follow the
        // current screen width.
        scaleImage(viewHolder.imageView);
        ImageUtils.displayImage(productMain.getImage_url(), viewHolder.imageView);
        viewHolder.tv_name.setText(productMain.getProduct_name());
        viewHolder.tv_des.setText(productMain.getProduct_material() + "  " + productMain.getGlass_lenss());
        viewHolder.tv_prive.setText("" + productMain.getProduct_price());
        viewHolder.tv_number.setText(productMain.getProduct_sales()+"");
        // A fresh listener is set on each bind so that a recycled cell opens the product now at
        // this position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("product", productMain.getProduct_id());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private void scaleImage(ImageView img) {
        // The cast requires the image's parent to supply LinearLayout params; any other type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        int scrWidth = CommonUtils.getScreentWidth(mContext);
        // Multiplying before dividing leaves a single truncation. A 1080-pixel screen gives 1080 *
        // 320 / 640 = 540, half the width.
        int imgWidth = scrWidth * 320 / 640;//根据屏幕比例获取图片最终宽度
        // Width and height get the same value, so the image is square. Missing params are created
        // rather than edited.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
        } else {
            layoutParams.width = imgWidth;
            layoutParams.height = imgWidth;
        }
        img.setLayoutParams(layoutParams);
    }


    class ViewHolder {
        ImageView imageView;
        TextView tv_name;
        TextView tv_des;
        TextView tv_prive;
        TextView tv_number;
    }
}
