/*
 * Binds a list of the signed-in user's shares to four row layouts, picked from each share's
 * numeric type: text-only, single picture, four-picture vote and scene. getItemViewType maps a
 * share to a row type, getView inflates or reuses that row's ViewHolder, and then fills it from
 * the ShareModel and from a User read once when the adapter is built. Picture clicks mostly go to
 * the owning MyShareActivity, with the product id stored as a Long tag on the clicked view. Scene
 * shares instead get their own listener, which opens a screen chosen by the activity entity's
 * type.
 */
package cn.calmelor.jdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.BlindDateActivity;
import cn.calmelor.jdd.activity.ConstellationActivity;
import cn.calmelor.jdd.activity.HalloweenActivity;
import cn.calmelor.jdd.activity.InterviewActivity;
import cn.calmelor.jdd.activity.LoversActivity;
import cn.calmelor.jdd.activity.MorningMarketActivity;
import cn.calmelor.jdd.activity.MyShareActivity;
import cn.calmelor.jdd.activity.NudePackingActivity;
import cn.calmelor.jdd.activity.SunGlassesActivity;
import cn.calmelor.jdd.entity.ShareItem;
import cn.calmelor.jdd.entity.ShareModel;
import cn.calmelor.jdd.entity.User;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyShareAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ShareModel> shareModels;
    private ImageLoader imageLoader;
    private MyShareActivity activity;
    /**
     * Read once when the adapter is built, so every row shows this same user's head image and
     * nickname, whoever the share belongs to.
     */
    private User user = MyApp.getInstance().getUser(User.class);

    /**
     * Row type ids run 0 to 3 and must stay below the count returned by getViewTypeCount, or
     * ListView recycling breaks.
     */
    final int VIEW_TYPE = 3;

    final int TYPE_1 = 0;

    final int TYPE_2 = 1;

    final int TYPE_3 = 2;

    final int TYPE_4 = 3;

    /**
     * Used only for the head image: a failed load or empty URL falls back to the default head
     * drawable, and results are cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().
            showImageOnFail(R.drawable.head_def).
            showImageForEmptyUri(R.drawable.head_def).cacheOnDisk(true).cacheInMemory(true).build();

    /**
     * The activity is used as the View.OnClickListener for picture and vote clicks, so
     * MyShareActivity must implement that interface; the image loader is supplied by the caller
     * rather than created here.
     */
    public MyShareAdapter(Context mContext, ArrayList<ShareModel> shareModels,
            MyShareActivity activity, ImageLoader imageLoader ) {
        super();
        this.mContext = mContext;
        this.shareModels = shareModels;
        this.activity = activity;
        this.imageLoader = imageLoader;
    }

    /**
     * The '+' in the pattern is a literal separator that splitTime later splits on, giving a
     * "yyyy-MM-dd" part and an "HH:mm:ss" part; formatting uses the device's default time zone and
     * locale.
     */
    private String formatDate(long time) {
        SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd+HH:mm:ss" );
        return sdf.format(new Date(time));
    }

    /**
     * 根据+号将时间分开
     */
    private String[] splitTime(String str) {
        // The regex escapes '+', because a bare "+" is not a valid pattern; with the format above
        // the result always has exactly two elements.
        return str.split("\\+");
    }

    /**
     * Sums the votes over all options of a share; the result is the denominator for getWeight, and
     * an empty list gives 0.
     */
    private int getVoteCount(ArrayList<ShareItem> shareItemList) {
        int voteCount = 0;
        for(int i = 0; i < shareItemList.size(); i++) {
            voteCount += shareItemList.get(i).getVote();
        }
        return voteCount;
    }

    /**
     * Returns this option's share of all votes as a layout weight, for example 3 of 12 votes gives
     * 0.25. A zero total returns 0 so that the bars stay collapsed instead of dividing by zero.
     */
    private float getWeight(int vote, int voteCount) {
        float weitht = 0;
        if(voteCount == 0) {
            return weitht;
        } else {
            return (float)vote / voteCount;
        }
    }

    /**
     * Caches the child views of one inflated row; only the fields for that row's layout are
     * filled, and the others stay null.
     */
    public class ViewHolder {
        ImageView head;// 头像

        ImageView pic_big;

        ImageView pic_one;

        ImageView pic_two;

        ImageView pic_three;

        ImageView pic_four;

        TextView name;// 用户名

        TextView description;// 描述

        TextView time;// 时间显示

        TextView date;

        Button button_vote;// vote选中

        LinearLayout vote_container;// 投票时候的显示

        ImageView tryin_images;// 试一试对应的图片

        ImageView goods;// 商品图片

        View aView;

        View bView;

        View cView;

        View dView;
    }

    @Override
    public int getCount() {
        return shareModels.size();
    }

    @Override
    public Object getItem(int position) {
        return shareModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type -1 (text only) and any unlisted type fall back to TYPE_1; 1 gives TYPE_2, 4 gives
     * TYPE_3 and 10 gives TYPE_4.
     */
    @Override
    public int getItemViewType(int position) {
        ShareModel shareModel = shareModels.get(position);
        int itemViewType = TYPE_1;

        // -1表示没有图片，仅显示文字时候
        if (shareModel.getType() != -1) {
            if (shareModel.getType() == 1) {
                // 试一试类型
                itemViewType = TYPE_2;

            } else if (shareModel.getType() == 4) {
                itemViewType = TYPE_3;

            } else if (shareModel.getType() == 10) {
                itemViewType = TYPE_4;
            }
        }

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, so that ListView hands back a
        // recycled row of the same layout.
        return 4;
    }

    /**
     * First a row is inflated or reused for the type, then the shared switch fills it. Last, scene
     * shares (type 10) get a click listener that opens an activity screen.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        final ShareModel model = shareModels.get(position);

        // A new row is inflated without a parent, so its holder is stored as the tag; later calls
        // with a recycled view of the same type read the holder back.
        if (convertView == null) {

            switch (type) {
                case TYPE_1:

                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext)
                            .inflate(R.layout.item_myshare_no_pic, null);
                    viewHolder.head = (ImageView) convertView.findViewById(R.id.image_head);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.share_user_name);
                    viewHolder.goods = (ImageView) convertView.findViewById(R.id.share_goods_image);
                    viewHolder.description = (TextView) convertView.findViewById(R.id.share_goods_name);
                    convertView.setTag(viewHolder);
                    break;

                case TYPE_2:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myshare_one_pic,
                            null);
                    viewHolder.head = (ImageView) convertView.findViewById(R.id.image_head_type2);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.share_user_name_type2);
                    viewHolder.description = (TextView) convertView.findViewById(R.id.share_goods_content);
                    viewHolder.tryin_images = (ImageView) convertView.findViewById(R.id.tryin_images);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.share_date);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.share_time);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_3:
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myshare_four_pic,
                            null);
                    viewHolder.head = (ImageView) convertView.findViewById(R.id.image_head_type2);
                    viewHolder.name = (TextView) convertView.findViewById(R.id.share_user_name_type2);
                    viewHolder.description = (TextView) convertView.findViewById(R.id.share_goods_content);
                    viewHolder.date = (TextView) convertView.findViewById(R.id.share_date);
                    viewHolder.time = (TextView) convertView.findViewById(R.id.share_time);
                    viewHolder.button_vote = (Button) convertView.findViewById(R.id.show_vote);
                    viewHolder.pic_one = (ImageView) convertView.findViewById(R.id.pic_one);
                    viewHolder.pic_two = (ImageView) convertView.findViewById(R.id.pic_two);
                    viewHolder.pic_three = (ImageView) convertView.findViewById(R.id.pic_three);
                    viewHolder.pic_four = (ImageView) convertView.findViewById(R.id.pic_four);
                    viewHolder.vote_container = (LinearLayout) convertView.findViewById(R.id.vote_container);
                    viewHolder.pic_big = (ImageView) convertView.findViewById(R.id.pic_big);
                    viewHolder.aView = convertView.findViewById(R.id.vote_one);
                    viewHolder.bView = convertView.findViewById(R.id.vote_two);
                    viewHolder.cView = convertView.findViewById(R.id.vote_three);
                    viewHolder.dView = convertView.findViewById(R.id.vote_four);
                    viewHolder.pic_one = (ImageView) convertView.findViewById(R.id.pic_one);
                    viewHolder.pic_two = (ImageView) convertView.findViewById(R.id.pic_two);
                    viewHolder.pic_three = (ImageView) convertView.findViewById(R.id.pic_three);
                    viewHolder.pic_four = (ImageView) convertView.findViewById(R.id.pic_four);
                    convertView.setTag(viewHolder);
                    break;

                case TYPE_4:

                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                           R.layout.item_myshare_one_pic_scene, null);
                   viewHolder.head = (ImageView) convertView.findViewById(R.id.image_head_type2_scene);
                   viewHolder.name = (TextView) convertView.findViewById(R.id.share_user_name_type2_scene);
                   viewHolder.description = (TextView) convertView.findViewById(R.id.share_goods_content_scene);
                   viewHolder.tryin_images = (ImageView) convertView.findViewById(R.id.tryin_images_scene);
                   viewHolder.date = (TextView) convertView.findViewById(R.id.share_date_scene);
                   viewHolder.time = (TextView) convertView.findViewById(R.id.share_time_scene);


                   convertView.setTag(viewHolder);
                    break;

            }

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every branch resets the fields it uses, because a recycled row still holds the previous
        // share's text, tags and listeners.
        switch (type) {
            case TYPE_1:

                imageLoader.displayImage(user.getHeadimgurl(), viewHolder.head, options);
                if(user.getNick_name() != null) {
                    viewHolder.name.setText(user.getNick_name());
                }

                // Product id of the first item, kept as a Long tag for the click handler; this
                // assumes a non-null item list is non-empty.
                viewHolder.description.setText(model.getDescription());

                // 商品id
                if(model.getItems() != null) {
                    viewHolder.goods.setTag((long)(model.getItems().get(0)).getProduct_id());
                } else {
                    viewHolder.goods.setTag(null);
                }

                // The listener is cleared when there are no items, so a recycled row cannot send
                // the previous share's product on click.
                viewHolder.goods.setOnClickListener(model.getItems() != null ? activity : null);
                imageLoader.displayImage(model.getImage(), viewHolder.goods);

                break;

            case TYPE_2:
                // Single-picture shares expect at least one item; its product id goes on the
                // picture's tag.
                ArrayList<ShareItem> mItems = (ArrayList<ShareItem>)model.getItems();
                ShareItem item = mItems.get(0);
                imageLoader.displayImage(user.getHeadimgurl(), viewHolder.head, options);

                if(user.getNick_name() != null) {
                    viewHolder.name.setText(user.getNick_name());
                }

                viewHolder.description.setText(model.getDescription());
                // The creation time is treated as epoch milliseconds and shown in two fields, date
                // and time, from the two halves of splitTime.
                long time = model.getCreate_time();
                String sTime = formatDate(time);
                String[] strs = splitTime(sTime);
                viewHolder.date.setText(strs[0]);
                viewHolder.time.setText(strs[1]);
                viewHolder.tryin_images.setTag((long)item.getProduct_id());
                viewHolder.tryin_images.setOnClickListener(activity);
                imageLoader.displayImage(model.getImage(), viewHolder.tryin_images);
                break;

            case TYPE_3:
                imageLoader.displayImage(user.getHeadimgurl(), viewHolder.head, options);
                imageLoader.displayImage(model.getImage(), viewHolder.pic_big);
                if(user.getNick_name() != null) {

                    viewHolder.name.setText(user.getNick_name());
                }

                viewHolder.description.setText(model.getDescription());

                long time2 = model.getCreate_time();
                String sTime2 = formatDate(time2);
                String[] strs2 = splitTime(sTime2);
                viewHolder.date.setText(strs2[0]);
                viewHolder.time.setText(strs2[1]);
                // 保存选中首先，对应的产品id
                viewHolder.button_vote.setTag(model);

                // The vote panel is shown only for shares that the model marks as selected; the
                // button's tag carries the whole model so the click handler can tell which share
                // was toggled.
                if(model.isSelect()) {
                    viewHolder.vote_container.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vote_container.setVisibility(View.GONE);
                }
                viewHolder.button_vote.setOnClickListener(activity);
                ArrayList<ShareItem> items = (ArrayList<ShareItem>) model.getItems();
                // The shared total gives the four weights below; together they add up to 1 when
                // some votes exist and are all 0 when none do.
                int count =getVoteCount(items);

                // A non-empty list is read at indices 0 through 3, so vote shares are expected to
                // carry exactly four options, A to D.
                if(items.size() != 0) {
                    ShareItem itemA = items.get(0);
                    // 设置imageView
                    ImageView aChildImageView = (ImageView) viewHolder.aView.findViewById(R.id.vote_image);
                    aChildImageView.setImageResource(R.drawable.mine_vote_a);

                    TextView aChildTextView = (TextView) viewHolder.aView.findViewById(R.id.vote_numb);
                    View aChildView = viewHolder.aView.findViewById(R.id.view);
                    aChildTextView.setText(itemA.getVote() + "票");

                    // Each bar is a zero-width child with this weight, so within its row it fills
                    // that fraction of the space, for example 5 of 20 votes fills a quarter.
                    float aWeight = getWeight(itemA.getVote(), count);
                    // 设置linearlayout
                    aChildView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, aWeight));

                    ShareItem itemB = items.get(1);
                    // 设置imageView
                    ImageView bChildImageView = (ImageView) viewHolder.bView.findViewById(R.id.vote_image);
                    bChildImageView.setImageResource(R.drawable.mine_vote_b);
                    TextView bChildTextView = (TextView) viewHolder.bView.findViewById(R.id.vote_numb);
                    View bChildView = viewHolder.bView.findViewById(R.id.view);
                    bChildTextView.setText(itemB.getVote() + "票");

                    float bWeight = getWeight(itemB.getVote(), count);
                    // 设置linearlayout
                    bChildView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, bWeight));


                    ShareItem itemC = items.get(2);
                    // 设置imageView
                    ImageView cChildImageView = (ImageView) viewHolder.cView.findViewById(R.id.vote_image);
                    cChildImageView.setImageResource(R.drawable.mine_vote_c);
                    TextView cChildTextView = (TextView) viewHolder.cView.findViewById(R.id.vote_numb);
                    View cChildView = viewHolder.cView.findViewById(R.id.view);
                    cChildTextView.setText(itemC.getVote() + "票");
                    float cWeight = getWeight(itemC.getVote(), count);
                    // 设置linearlayout
                    cChildView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, cWeight));

                    ShareItem itemD = items.get(3);
                    // 设置imageView
                    ImageView dChildImageView = (ImageView) viewHolder.dView.findViewById(R.id.vote_image);
                    dChildImageView.setImageResource(R.drawable.mine_vote_d);
                    TextView dChildTextView = (TextView) viewHolder.dView.findViewById(R.id.vote_numb);
                    View dChildView = viewHolder.dView.findViewById(R.id.view);
                    dChildTextView.setText(itemD.getVote() + "票");

                    float dWeight = getWeight(itemD.getVote(), count);
                    // 设置linearlayout
                    dChildView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, dWeight));


                    // 为每一个图片设定对应的商品id，
                    viewHolder.pic_one.setTag((long)itemA.getProduct_id());
                    // Each of the four pictures carries its own option's product id, so a click
                    // reports the product for that picture.
                    viewHolder.pic_one.setOnClickListener(activity);
                    viewHolder.pic_two.setTag((long)itemB.getProduct_id());
                    viewHolder.pic_two.setOnClickListener(activity);
                    viewHolder.pic_three.setTag((long)itemC.getProduct_id());
                    viewHolder.pic_three.setOnClickListener(activity);
                    viewHolder.pic_four.setTag((long)itemD.getProduct_id());
                    viewHolder.pic_four.setOnClickListener(activity);

                } else {
                    // With no items the vote panel is hidden and the pictures lose their product
                    // tags, and the view is returned at once.
                    viewHolder.vote_container.setVisibility(View.GONE);
                    viewHolder.pic_one.setTag(null);
                    viewHolder.pic_one.setOnClickListener(null);
                    viewHolder.pic_two.setTag(null);
                    viewHolder.pic_two.setOnClickListener(null);
                    viewHolder.pic_three.setTag(null);
                    viewHolder.pic_three.setOnClickListener(null);
                    viewHolder.pic_four.setTag(null);
                    viewHolder.pic_four.setOnClickListener(null);
                    return convertView;
                }

                // Only reached after the four options are bound; the empty case has already
                // returned, which skips the type-10 block below, and that block does not apply to
                // this row type anyway.
                break;

            case TYPE_4:

               // The scene row shows no date or time, even though the holder has those views.
               imageLoader.displayImage(user.getHeadimgurl(), viewHolder.head, options);

               if(user.getNick_name() != null) {
                   viewHolder.name.setText(user.getNick_name());
               }

               // The description is set when it is non-null and non-empty, and cleared otherwise.
               if(model.getDescription() != null && !model.getDescription().equals("")) {
                   viewHolder.description.setText(model.getDescription());
               } else {
                   viewHolder.description.setText("");
               }

               // The picture's click listener is not set here; the type-10 block below assigns it
               // on every bind.
               imageLoader.displayImage(model.getImage(), viewHolder.tryin_images);

                break;


        }

        // Type 10 always maps to TYPE_4, whose holder has tryin_images, so the listener always has
        // a view to attach to.
        if (model.getType() == 10) {

            viewHolder.tryin_images.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = null;
                    // Each activity type is a multiple of 1000 from 2000 to 9000 and picks one
                    // screen; the model is the final captured row model, so the click uses the
                    // share shown when the row was bound.
                    if (model.getActivityEntity().getType() == 2000) {

                        mIntent = new Intent(mContext, ConstellationActivity.class);

                    } else if (model.getActivityEntity().getType() == 3000) {

                        mIntent = new Intent(mContext, InterviewActivity.class);

                    } else if (model.getActivityEntity().getType() == 4000) {

                        mIntent = new Intent(mContext, MorningMarketActivity.class);

                    } else if (model.getActivityEntity().getType() == 5000) {

                        mIntent = new Intent(mContext, SunGlassesActivity.class);

                    } else if (model.getActivityEntity().getType() == 6000) {

                        mIntent = new Intent(mContext, NudePackingActivity.class);

                    } else if (model.getActivityEntity().getType() == 7000) {

                        mIntent = new Intent(mContext, BlindDateActivity.class);

                    } else if (model.getActivityEntity().getType() == 8000) {

                        mIntent = new Intent(mContext, HalloweenActivity.class);

                    } else if (model.getActivityEntity().getType() == 9000) {

                        mIntent = new Intent(mContext, LoversActivity.class);

                    }

                    // Unlisted activity types start nothing.
                    if (mIntent == null) {
                        return;
                    }

                    // The target screen receives the scene area id under this key.
                    mIntent.putExtra("scene_area_id", model.getScene_area_id());

                    mContext.startActivity(mIntent);

                }
            });

        }

        // Every path except the empty vote share returns here with the row fully bound.
        return convertView;
    }

}
