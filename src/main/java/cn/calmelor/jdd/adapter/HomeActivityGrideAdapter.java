/*
 * Fills the home page grid of activity entries, each a square icon with a name. getView inflates a
 * fresh view on every call, sizes the icon from the screen width and loads its image through
 * ImageUtils.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.ActivityEntity;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;

import java.util.List;

public class HomeActivityGrideAdapter extends BaseAdapter{
    private List<ActivityEntity> activityEntities;
    private Context context;

    /**
     * With this constructor the list and context stay null, so getCount and getView would throw
     * until they are set.
     */
    public HomeActivityGrideAdapter(){}

    public HomeActivityGrideAdapter(List<ActivityEntity> activityEntities, Context context){
        this.activityEntities = activityEntities;
        this.context = context;
    }

    private void scaleImage(ImageView imageView){
        // The cast needs the icon's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        int screentWidth = CommonUtils.getScreentWidth(context);
        // The icon is a square whose side is 0.13274 of the screen width; on a 1080 px screen that
        // is 143 x 143.
        int imageHeight = (int) (screentWidth * 0.13274);
        if(params == null){
            params = new LinearLayout.LayoutParams(imageHeight, imageHeight);
        }else{
            params.width = imageHeight;
            params.height = imageHeight;
        }
        imageView.setLayoutParams(params);
    }

    @Override
    public int getCount(){
        return activityEntities.size();
    }

    @Override
    public Object getItem(int position){
        return activityEntities.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        final ActivityEntity activity = activityEntities.get(position);
        // convertView is never reused, so every call inflates and loads a new row.
        View view = LayoutInflater.from(context).inflate(R.layout.item_activiy_grier_view, null);
        ImageView icon = (ImageView)view.findViewById(R.id.home_activity_image);
        TextView name = (TextView)view.findViewById(R.id.home_activity_name);
        scaleImage(icon);
        ImageUtils.displayImage(activity.getImage_url(), icon);
        name.setText(activity.getActivity_name());
        return view;
    }
}
