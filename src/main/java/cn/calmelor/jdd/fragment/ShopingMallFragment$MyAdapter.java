package cn.calmelor.jdd.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Product;

class ShopingMallFragment$MyAdapter extends BaseAdapter {

    final ShopingMallFragment fragment;

    public int getCount() {
        return fragment.products.size();
    }

    public Object getItem(int i) {
        return fragment.products.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public int getItemViewType(int i) {
        return 1;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        ShopingMallFragment$ViewHolder holder = null;
        int type = getItemViewType(position);
        if (view == null)
            switch(type) {
            case 0:
                holder = new ShopingMallFragment$ViewHolder(fragment);
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.item_price_four_button, null);
                holder.zheSi = (Button)view.findViewById(R.id.zhesi);
                holder.jianHuo = (Button)view.findViewById(R.id.jianhuo);
                holder.hottest = (Button)view.findViewById(R.id.hottest);
                holder.newest = (Button)view.findViewById(R.id.newest);
                view.setTag(holder);
                fragment.fourButton = (new Button[] {
                    holder.zheSi, holder.jianHuo, holder.hottest, holder.newest
                });
                break;

            case 1:
                holder = new ShopingMallFragment$ViewHolder(fragment);
                view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.griditem_prduct_mall, null);
                holder.imageView = (ImageView)view.findViewById(R.id.imageView);
                holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox);
                holder.glassNameView = (TextView)view.findViewById(R.id.tv_oringinmoney);
                holder.glassPriceView = (TextView)view.findViewById(R.id.price);
                holder.weareTimesView = (TextView)view.findViewById(R.id.tv_range);
                holder.glassMaterial = (TextView)view.findViewById(R.id.glass_material);
                holder.glassLenss = (TextView)view.findViewById(R.id.glass_lenss);
                holder.linearOver = (LinearLayout)view.findViewById(R.id.linear_over);
                view.setTag(holder);
                break;
            }
        else
            holder = (ShopingMallFragment$ViewHolder)view.getTag();
        switch(type) {
        case 0:
            holder.jianHuo.setOnClickListener(fragment);
            holder.jianHuo.setTag("1");
            holder.hottest.setOnClickListener(fragment);
            holder.hottest.setTag("2");
            holder.newest.setOnClickListener(fragment);
            holder.newest.setTag("3");
            holder.zheSi.setOnClickListener(fragment);
            holder.zheSi.setTag("4");
            fragment.setFourButtons(fragment.activity_id);
            break;

        case 1:
            Product product = (Product)fragment.products.get(position);
            fragment.scaleImage(holder.imageView);
            fragment.imageLoader.displayImage(product.getImage_url(), holder.imageView, fragment.options);
            holder.checkBox.setOnCheckedChangeListener(fragment);
            holder.checkBox.setTag(Integer.valueOf(position));
            product.setChecked(false);
            holder.checkBox.setVisibility(8);
            holder.glassNameView.setText(product.getName());
            holder.glassPriceView.setText(product.getPrice() + "");
            holder.weareTimesView.setText(product.getSales_month() + "");
            holder.glassMaterial.setText(product.getProduct_material());
            holder.glassLenss.setText(product.getGlass_lenss());
            break;
        }
        return view;
    }

    ShopingMallFragment$MyAdapter(ShopingMallFragment fragment) {
        this.fragment = fragment;
    }
}
