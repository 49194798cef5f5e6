/*
 * Shows a static guide screen that lists four bundled images and ends with a footer image, with a
 * back button that closes the screen. Each row image is sized to the full screen width at a height
 * of 480/960 of that width. The footer uses 378/960. No network data is loaded.
 */
package cn.calmelor.jdd.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.utils.CommonUtils;

public class HowChooseGlassActivity extends HuBaseActivity{
    private ImageView img_back;
    private ListView listView;
    /**
     * Drawables shown one per row in this order; the footer image is added separately, so it is
     * not in this array.
     */
    private int[] img_arr = {R.drawable.ic_how_choose_glass_01,R.drawable.ic_how_choose_glass_02,
            R.drawable.ic_how_choose_glass_03,R.drawable.ic_how_choose_glass_04};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_how_choose_glass);
    }

    @Override
    protected void initViews() {
        img_back = (ImageView)findViewById(R.id.activity_how_choose_glass_img_back);
        listView = (ListView)findViewById(R.id.activity_how_choose_glass_listView);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The footer view is built in code with no layout params, so scaleImageBottom creates
        // AbsListView params, the kind a ListView child uses.
        ImageView footerImg = new ImageView(this);
        footerImg.setImageResource(R.drawable.ic_how_choose_glass_05);
        scaleImageBottom(footerImg);
        listView.addFooterView(footerImg);
        listView.setAdapter(new MyListAdapter(this,img_arr));
    }

    @Override
    protected void initNetData() {

    }
    /**
     * Height is width*378/960 in integer math; a 1080-pixel screen gives 408240/960 = 425.
     */
    private void scaleImageBottom(ImageView img){
        AbsListView.LayoutParams param = (AbsListView.LayoutParams)img.getLayoutParams();
        int width = CommonUtils.getScreentWidth(this);
        int height = width*378/960;
        if(param==null){
            param = new AbsListView.LayoutParams(width,height);
        }else{
            param.height = height;
            param.width = width;
        }
        img.setLayoutParams(param);
    }
    /**
     * The cast requires the row image's parent in style_street_brand_item to be a LinearLayout, or
     * a ClassCastException is thrown; on a 1080-pixel screen the height is 1080*480/960 = 540.
     */
    private void scaleImage(ImageView img){
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)img.getLayoutParams();
        int width = CommonUtils.getScreentWidth(this);
        int height = width*480/960;
        if(param==null){
            param = new LinearLayout.LayoutParams(width,height);
        }else{
            param.height = height;
            param.width = width;
        }
        img.setLayoutParams(param);
    }

    /**
     * Caches the row's image view in the view's tag, so recycled rows skip findViewById.
     */
    class ViewHoler{
        ImageView img;
    }

    class MyListAdapter extends BaseAdapter{
        Context mContext;
        LayoutInflater mInflater;
        int[] arr;

        public MyListAdapter(Context context,int[] arr){
            mContext = context;
            this.arr = arr;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per drawable; the ListView counts the footer on its own.
            return arr.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Size and image are reapplied on every call, because a recycled view may still show
         * another row's drawable.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHoler holder = null;
            if (convertView == null) {
                holder = new ViewHoler();
                convertView = mInflater.inflate(R.layout.style_street_brand_item,null);
                holder.img = (ImageView)convertView.findViewById(R.id.style_street_brand_item_img);
                convertView.setTag(holder);
            }else{
                holder = (ViewHoler)convertView.getTag();
            }
            scaleImage(holder.img);
            holder.img.setImageResource(arr[position]);
            return convertView;
        }
    }
}
