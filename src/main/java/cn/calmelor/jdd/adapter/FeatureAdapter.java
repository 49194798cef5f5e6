/*
 * Lists featured eyewear products, each with a width-scaled image, name, material, lens, price,
 * sales and a compare checkbox. getView reuses rows through ViewHolder, resizes the image, binds
 * the text fields and loads the image through Universal Image Loader. The isTryWear flag, set in
 * the constructor or through setIsTryWear, decides whether the checkbox shows. When the flag is
 * off, every item bound clears its checked flag. The checkbox's tag carries the row position for
 * the one shared change listener.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.FeatureProduct;
import cn.calmelor.jdd.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeatureAdapter extends BaseAdapter {
    private List<FeatureProduct> dataList;

    public FeatureAdapter(Context context, List<FeatureProduct> dataList,boolean isTryWear,CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        this.mContext = context;
        this.dataList = dataList;
        this.onCheckedChangeListener = onCheckedChangeListener;
        this.isTryWear = isTryWear;
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount(){
        // There is no null check here, so dataList must not be null.
        return dataList.size();
    }
    @Override
    public Object getItem(int position){
        return dataList.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fashion, null);
            holder.glass_name_text_view = (TextView) convertView.findViewById(R.id.tv_glass_name);
            holder.material_text_view = (TextView) convertView.findViewById(R.id.tv_material);
            holder.lenss_text_view = (TextView) convertView.findViewById(R.id.tv_lens);
            holder.price_text_view = (TextView) convertView.findViewById(R.id.frame_price);
            holder.sales_text_view = (TextView) convertView.findViewById(R.id.frame_sales);
            holder.glass_image = (ImageView) convertView.findViewById(R.id.frame_image_view);
            holder.itemCheckBox = (CheckBox) convertView.findViewById(R.id.cb_compare_view);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The image is resized on every bind, including reused rows.
        scaleImage(holder.glass_image);
        holder.material_text_view.setText(dataList.get(position).getProduct_material());
        holder.glass_name_text_view.setText(dataList.get(position).getProduct_name());
        holder.lenss_text_view.setText(dataList.get(position).getGlass_lenss());
        holder.price_text_view.setText(dataList.get(position).getProduct_price()+"");
        holder.sales_text_view.setText(dataList.get(position).getProduct_sales()+"");
        // In try-wear mode the checkbox shows the checked state stored in the model.
        if (isTryWear){
            holder.itemCheckBox.setVisibility(View.VISIBLE);
            holder.itemCheckBox.setChecked(dataList.get(position).isChecked());
        }else{
            holder.itemCheckBox.setVisibility(View.GONE);
            // The model's checked flag is cleared, not just hidden, so turning try-wear back on
            // shows these items unchecked.
            dataList.get(position).setIsChecked(false);
        }

        // The shared listener gets only the CompoundButton, so the position tag is how it can tell
        // which item changed.
        holder.itemCheckBox.setTag(position);
        holder.itemCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
        if(dataList.get(position).isChecked()){

        }
        // The options show the loading drawable while loading, on failure and for an empty URI,
        // and cache in both memory and disk.
        imageLoader.displayImage(dataList.get(position).getImage_url(), holder.glass_image, options);
        return convertView;
    }


    /**
     * Only rows bound after this call see the new mode; rows already on screen change once the
     * list rebinds them.
     */
    public void setIsTryWear(boolean isTryWear){
        this.isTryWear = isTryWear;
    }

    private boolean isTryWear;
    private Context mContext;
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.loading)
            .showImageOnLoading(R.drawable.loading)
            .showImageForEmptyUri(R.drawable.loading)
            .cacheOnDisk(true)
            .cacheInMemory(true)
            .build();
    private ImageLoader imageLoader;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    private void scaleImage(ImageView view){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int screentWidth = CommonUtils.getScreentWidth(mContext);
        // The image spans the full screen width with height at 0.46875 of it; on a 1080 px screen
        // that is 1080 x 506 (506.25 cut to int).
        int imageHeight = (int) (screentWidth *0.46875);
        // A view with no layout params yet gets new ones; otherwise the existing ones are changed
        // in place.
        if(params == null){
            params = new ViewGroup.LayoutParams(screentWidth, imageHeight);
        }else{
            params.height = imageHeight;
            params.width = screentWidth;
        }
        view.setLayoutParams(params);
    }

    public class ViewHolder
    {
        TextView glass_name_text_view;
        TextView material_text_view;
        TextView lenss_text_view;
        TextView price_text_view;
        TextView sales_text_view;
        ImageView glass_image;
        CheckBox itemCheckBox;

        public ViewHolder() {
            super();
        }
    }

}
