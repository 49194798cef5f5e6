/*
 * Feeds a list of scene areas to an AdapterView, one wide banner image per row in a ThumbnailView.
 * getView reuses rows through a ViewHolder tag, sizes the image to the screen width minus a small
 * margin at a fixed aspect, and loads the scene image. It then wires a click that maps the scene's
 * numeric type to one of ten activities. The chosen activity receives the type and scene area id
 * as extras. A type outside the mapped codes makes the click do nothing.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BlindDateActivity;
import cn.calmelor.jdd.activity.ConstellationActivity;
import cn.calmelor.jdd.activity.HalloweenActivity;
import cn.calmelor.jdd.activity.InterviewActivity;
import cn.calmelor.jdd.activity.JianJiaoActivity;
import cn.calmelor.jdd.activity.LoversActivity;
import cn.calmelor.jdd.activity.MorningMarketActivity;
import cn.calmelor.jdd.activity.NudePackingActivity;
import cn.calmelor.jdd.activity.RedPacketActivity;
import cn.calmelor.jdd.activity.SunGlassesActivity;
import cn.calmelor.jdd.entity.SceneAreas;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.view.ThumbnailView;

import java.util.List;

public class MainListViewAdapter extends BaseAdapter {
    Context mContext;
    List<SceneAreas> list;
    LayoutInflater mInflater;

    public MainListViewAdapter(Context context, List<SceneAreas> list) {
        mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Returns the list size, so an empty list gives 0 rows.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, not scene area ids.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final SceneAreas sceneAreas = list.get(i);
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its image view is then
        // found once and cached in the tag for later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.main_tab1_listview_item, null);
            viewHolder.thumbnailView = (ThumbnailView) convertView.findViewById(R.id.fragment_mainTab1_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The image is resized on each bind so that recycled rows keep matching the screen.
        scaleImage(viewHolder.thumbnailView);
        ImageUtils.displayImage(sceneAreas.getScene_area_image(), viewHolder.thumbnailView);
        // The listener is replaced on each bind so that it captures this row's sceneAreas, not the
        // one a recycled row showed earlier.
        viewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Type codes run in steps of 1000, from 1000 to 10000, and each maps to one
                // activity. For example, type 5000 opens SunGlassesActivity and type 10000 opens
                // RedPacketActivity.
                if (sceneAreas.getType() == 1000) {
                    intent = new Intent(mContext, JianJiaoActivity.class);

                } else if (sceneAreas.getType() == 2000) {
                    intent = new Intent(mContext, ConstellationActivity.class);

                } else if (sceneAreas.getType() == 3000) {
                    intent = new Intent(mContext, InterviewActivity.class);

                } else if (sceneAreas.getType() == 4000) {
                    intent = new Intent(mContext, MorningMarketActivity.class);

                } else if (sceneAreas.getType() == 5000) {
                    intent = new Intent(mContext, SunGlassesActivity.class);

                } else if (sceneAreas.getType() == 6000) {
                    intent = new Intent(mContext, NudePackingActivity.class);

                } else if (sceneAreas.getType() == 7000) {
                    intent = new Intent(mContext, BlindDateActivity.class);

                } else if (sceneAreas.getType() == 8000) {
                    intent = new Intent(mContext, HalloweenActivity.class);

                } else if (sceneAreas.getType() == 9000) {
                    intent = new Intent(mContext, LoversActivity.class);

                } else if (sceneAreas.getType() == 10000) {
                    intent = new Intent(mContext, RedPacketActivity.class);
                }
                // unknown scene type: nothing to open
                if (intent == null) {
                    return;
                }
                // The extras are added only after a target activity was chosen, under the keys
                // "type" and "scene_area_id".
                intent.putExtra("type", sceneAreas.getType());
                intent.putExtra("scene_area_id", sceneAreas.getScene_area_id());
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    private void scaleImage(ThumbnailView img) {
        // The cast requires the ThumbnailView's parent to supply LinearLayout params, or a
        // ClassCastException follows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img.getLayoutParams();
        int scrWidth = CommonUtils.getScreentWidth(mContext);
        // The margin is given in dp and converted to pixels so that it scales with screen density.
        int padding = CommonUtils.dp2px(mContext,8);
        int imgWidth = scrWidth - padding;//根据屏幕比例获取图片最终宽度
        // Height is 0.618 of the width. A 1080-pixel screen with an 8dp margin of 24 pixels at
        // density 3 gives width 1056 and height 652.608, which the cast truncates to 652.
        double imgHeight = imgWidth * 0.618;
        int width = imgWidth;
        int height = (int) imgHeight;
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        } else {
            layoutParams.height = height;
            layoutParams.width = width;
        }
        img.setLayoutParams(layoutParams);
    }

    /**
     * Holds the single image view so that findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ThumbnailView thumbnailView;
    }
}
