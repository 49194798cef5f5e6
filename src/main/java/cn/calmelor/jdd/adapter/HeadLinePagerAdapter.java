/*
 * Feeds a vertical pager of headline banners. Each page shows a small left image and a large right
 * image from a TopLine, and a tap opens WebActivity with the item's detail URL. getCount always
 * reports 2000 pages and instantiateItem picks the item at position modulo the list size, so the
 * pages cycle through the list over and over.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.WebActivity;
import cn.calmelor.jdd.entity.TopLine;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

public class HeadLinePagerAdapter extends VerticalPagerAdapter{
    private List<TopLine> topLines;
    Context context;
    public HeadLinePagerAdapter(List<TopLine> ads, Context context){
        this.topLines = ads;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Removes the page view that instantiateItem added, since the page object is that view.
        container.removeView((View) object);
    }

    @Override
    public int getCount(){
        // The count does not depend on the list size; the list must be non-empty or the modulo in
        // instantiateItem divides by zero.
        return 2000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object){
        return view == object;
    }
    private void scalImage(ImageView imageView, float ratio){
        // The cast needs the image's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Width is the screen width times ratio and height is always 0.1902 of it; on a 1080 px
        // screen the left image is 205 x 205 and the right 875 x 205.
        int width = (int) (CommonUtils.getScreentWidth(context) * ratio);
        int height = (int)(CommonUtils.getScreentWidth(context) * 0.1902);
        if(params == null){
            params = new LinearLayout.LayoutParams(width, height);
        }else{
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position){
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_index_header_view, null);
        ImageView iv_left = (ImageView)itemView.findViewById(R.id.left_pic_small);
        ImageView iv_right = (ImageView)itemView.findViewById(R.id.right_pic_big);

        scalImage(iv_left, 0.1902f);
        scalImage(iv_right, 0.8108f);
        // With 3 items, page 7 shows item 7 % 3 = 1.
        final TopLine ad = topLines.get(position % topLines.size());

        ImageUtils.displayImage(ad.getAd_left_icon(), iv_left);
        ImageUtils.displayImage(ad.getAd_right_icon(), iv_right);

        itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context,WebActivity.class);
                intent.putExtra("Url", ad.getDetail_url());
                // Every banner opens with the same fixed page title.
                intent.putExtra("Title","镜女郎");
                context.startActivity(intent);
            }
        });
        // The view must be added to the container before it is returned, because isViewFromObject
        // matches pages by that same view.
        container.addView(itemView);
        return itemView;
    }
}
