/*
 * Builds a right-side filter panel with five single-choice grids (gender, goods type, frame type,
 * frame material, color), each backed by a list of FilterData.FilterCondition objects that the
 * grid's adapter and the dialog share. Tapping a grid item changes the selected flags in that list
 * through MyFilterAdapter. The clear button resets every flag. The OK button scans the five lists,
 * turns each selection into a 1-based code, passes the five codes to OnFilterListener and closes.
 * The constructor already shows the dialog, so callers set the listener afterwards; it is only
 * read when OK is tapped.
 */
package cn.calmelor.jdd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.values.FilterData;
import cn.calmelor.jdd.view.MyGridView;

import java.util.List;

//筛选
public class FilterDialog extends Dialog implements View.OnClickListener {
    /**
     * Used by the adapters and for the cast to Activity that reads the screen width; a context
     * that is not an Activity makes the constructor throw ClassCastException.
     */
    Context mContext;
    private ImageView backImage; //返回
    private LinearLayout genderLayout;
    private MyGridView genderGridView;
    private MyGridView goodsTypeGridView;
    private MyGridView frameTypeGridView;
    private MyGridView materailGridView;
    private MyGridView colorGridView;
    private Button clearButton;
    private Button okButton;

    /**
     * Each list below is handed by reference to its adapter, so the selected flags changed by item
     * taps are the same ones the OK handler reads.
     */
    private List<FilterData.FilterCondition> genderList;
    private MyFilterAdapter genderAdapter;

    private List<FilterData.FilterCondition> goodsTypeList;
    private MyFilterAdapter goodsAdapter;

    private List<FilterData.FilterCondition> frameTypeList;
    private MyFilterAdapter frameTypeAdapter;

    private List<FilterData.FilterCondition> frameMaterailList;
    private MyFilterAdapter frameMaterailAdapter;

    private List<FilterData.FilterCondition> colorList;
    private MyFilterAdapter colorAdapter;

    //0=未选择，所以选中项的索引都+1
    private int gender = 0; //性别
    /**
     * These codes, like gender above, are only written by the OK handler: each is reset to 0 and
     * then set to the chosen item's index plus one, so index 2 in the frame type list gives
     * frameType 3.
     */
    private int goodsType = 0;//商品类型
    private int frameType = 0;//框架类型
    private int frameMaterail = 0;//框架材料
    private int color = 0;//颜色

    /**
     * Stays null until setOnFilterListener is called; without it, OK still computes the codes and
     * closes but reports nothing.
     */
    public OnFilterListener onFilterListener;


    /**
     * Finds every view, attaches one adapter per condition list, then sizes, places and shows the
     * window, so the dialog is on screen when the constructor returns.
     */
    public FilterDialog(Context context) {
        super(context, R.style.transparent_dialog);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_filter, null);
        backImage =(ImageView) view.findViewById(R.id.filter_back_image);
        genderLayout = (LinearLayout)view.findViewById(R.id.filter_gender_layout);
        genderGridView = (MyGridView) view.findViewById(R.id.filter_gender_gridView);
        goodsTypeGridView = (MyGridView) view.findViewById(R.id.filter_goodsType_gridView);
        frameTypeGridView = (MyGridView) view.findViewById(R.id.filter_frameType_gridView);
        materailGridView = (MyGridView) view.findViewById(R.id.filter_frameMaterail_gridView);
        colorGridView = (MyGridView) view.findViewById(R.id.filter_color_gridView);
        // Each grid lays its conditions out three per row.
        genderGridView.setNumColumns(3);
        goodsTypeGridView.setNumColumns(3);
        frameTypeGridView.setNumColumns(3);
        materailGridView.setNumColumns(3);
        colorGridView.setNumColumns(3);
        clearButton = (Button) view.findViewById(R.id.filter_clear);
        okButton = (Button) view.findViewById(R.id.filter_ok);

        genderLayout.setFocusable(true);

        genderGridView.setFocusable(false);
        goodsTypeGridView.setFocusable(false);
        frameTypeGridView.setFocusable(false);
        materailGridView.setFocusable(false);
        colorGridView.setFocusable(false);

        // The back image, clear and OK buttons all go to onClick below, which tells them apart by
        // view id.
        backImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        //性别
        genderList = FilterData.setgenderData();
        genderAdapter = new MyFilterAdapter(mContext,genderList);
        genderGridView.setAdapter(genderAdapter);
        //商品类型
        goodsTypeList = FilterData.setGoodsTypeData();
        goodsAdapter = new MyFilterAdapter(mContext,goodsTypeList);
        goodsTypeGridView.setAdapter(goodsAdapter);
        //框架类型
        frameTypeList = FilterData.setFrameTypeData();
        frameTypeAdapter = new MyFilterAdapter(mContext,frameTypeList);
        frameTypeGridView.setAdapter(frameTypeAdapter);
        //框架材料
        frameMaterailList = FilterData.setFrameMaterailData();
        frameMaterailAdapter =  new MyFilterAdapter(mContext,frameMaterailList);
        materailGridView.setAdapter(frameMaterailAdapter);
        //主要颜色
        colorList = FilterData.setColorData();
        colorAdapter = new MyFilterAdapter(mContext,colorList);
        colorGridView.setAdapter(colorAdapter);

        setContentView(view);
        setCanceledOnTouchOutside(true);//设置点击空白处可以消失
        WindowManager windowManager = ((Activity)mContext).getWindowManager();
        Window window = getWindow();
        // The panel is pinned to the right edge and enters and leaves with the dialog_filter_anim
        // style.
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.dialog_filter_anim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is 90% of the display width, truncated to int: a 1080-pixel-wide screen gives 972.
        lp.width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(lp);
        show();
    }

    @Override
    public void onClick(View v) {
        // Back only cancels and reports nothing, clear keeps the dialog open, and only OK reaches
        // the listener.
        switch (v.getId()){
            case R.id.filter_back_image:
                cancel();
                break;
            case R.id.filter_clear: //清空条件
                // Clearing only resets the selected flags; the five int codes keep their last
                // values until the next OK recomputes them.
                for(int i=0;i<genderList.size();i++){
                    genderList.get(i).setSeleted(false);
                }
                for(int i=0;i<goodsTypeList.size();i++){
                    goodsTypeList.get(i).setSeleted(false);
                }
                for(int i=0;i<frameTypeList.size();i++){
                    frameTypeList.get(i).setSeleted(false);
                }
                for(int i=0;i<frameMaterailList.size();i++){
                    frameMaterailList.get(i).setSeleted(false);
                }
                for(int i=0;i<colorList.size();i++){
                    colorList.get(i).setSeleted(false);
                }
                // Each adapter must be told its data changed, or its grid keeps drawing the old
                // orange selection.
                genderAdapter.notifyDataSetChanged();
                goodsAdapter.notifyDataSetChanged();
                frameTypeAdapter.notifyDataSetChanged();
                frameMaterailAdapter.notifyDataSetChanged();
                colorAdapter.notifyDataSetChanged();
                break;
            case R.id.filter_ok: //确定
                // Codes are reset first so a list with nothing selected reports 0 rather than the
                // value from an earlier OK.
                gender = 0;
                goodsType = 0;
                frameType = 0;
                frameMaterail = 0;
                color = 0;
                // The loop stops at the first selected item; the adapter's tap handler leaves at
                // most one selected per list, so with the second gender item selected the code is
                // 1 + 1 = 2.
                for(int i=0;i<genderList.size();i++){
                    if(genderList.get(i).isSeleted()) {
                        gender = i + 1;
                        break;
                    }
                }
                for(int i=0;i<goodsTypeList.size();i++){
                    if(goodsTypeList.get(i).isSeleted()) {
                        goodsType = i + 1;
                        break;
                    }
                }
                for(int i=0;i<frameTypeList.size();i++){
                    if(frameTypeList.get(i).isSeleted()) {
                        frameType = i + 1;
                        break;
                    }
                }
                for(int i=0;i<frameMaterailList.size();i++){
                    if(frameMaterailList.get(i).isSeleted()) {
                        frameMaterail = i + 1;
                        break;
                    }
                }
                for(int i=0;i<colorList.size();i++){
                    if(colorList.get(i).isSeleted()) {
                        color = i + 1;
                        break;
                    }
                }
                if(onFilterListener!=null){
                    onFilterListener.onFilter(gender,goodsType,frameType,frameMaterail,color);
                }
                // The dialog is cancelled after the listener returns, whether or not a listener is
                // set.
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Each argument is 0 for no choice, or the 1-based position of the chosen item in its list.
     */
    public interface OnFilterListener{
        public void onFilter(int gender,int goodsType,int frameType,int materail,int color);
    }

    public void setOnFilterListener(OnFilterListener onFilterListener){
        this.onFilterListener = onFilterListener;
    }

    /**
     * Binds one list of conditions to a grid and makes the grid act as a single-choice group by
     * editing the list's selected flags in place.
     */
    class MyFilterAdapter extends BaseAdapter {
        Context mContext;
        List<FilterData.FilterCondition> list;
        LayoutInflater mInflater;
        /**
         * The raw List is stored in the typed field, so it must hold FilterData.FilterCondition
         * items or getView fails with ClassCastException.
         */
        public MyFilterAdapter(Context mContext, List list) {
            this.mContext = mContext;
            this.list = list;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // Returns the list size, which is 0 for an empty list.
            return list.size() > 0 ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position also serves as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            final FilterData.FilterCondition condition = list.get(i);
            // New rows are inflated and their child views cached in a ViewHolder set as the tag;
            // recycled rows reuse that holder, so the view lookups run once per row view.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_filter_condition, null);
                viewHolder.layout = (LinearLayout)view.findViewById(R.id.item_filter_gender_layout);
                viewHolder.img = (ImageView) view.findViewById(R.id.item_filter_gender_image);
                viewHolder.bt = (TextView) view.findViewById(R.id.item_filter_gender_text);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.bt.setText(condition.getFilterName());
            // Selected items get orangered text and an orange outline; the others get gray text
            // and a gray outline.
            if(condition.isSeleted()){
                viewHolder.bt.setTextColor(mContext.getResources().getColor(R.color.orangered));
                viewHolder.layout.setBackgroundResource(R.drawable.rounded_orangestroke_whitesolid);
            }else{
                viewHolder.bt.setTextColor(mContext.getResources().getColor(R.color.gray));
                viewHolder.layout.setBackgroundResource(R.drawable.rounded_graystroke_whitesolid);
            }
            // getGender picks the icon: 0 uses the grade_3 images and 1 the circle images, each
            // with a separate image for the selected state, while 2 hides the icon.
            if(condition.getGender()==0){
                if(condition.isSeleted()){
                    viewHolder.img.setImageResource(R.drawable.grade_3);
                }else{
                    viewHolder.img.setImageResource(R.drawable.grade_3_1);
                }
            }else if(condition.getGender()==1){
                if(condition.isSeleted()){
                    viewHolder.img.setImageResource(R.drawable.circle);
                }else{
                    viewHolder.img.setImageResource(R.drawable.circle_1);
                }
            }else if(condition.getGender()==2){
                viewHolder.img.setVisibility(View.GONE);
            }
            // The listener is attached again on every bind, so a recycled view always acts on the
            // condition and position it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Tapping the selected item deselects it and leaves the group empty; tapping
                    // any other item selects it and clears the rest, so with items 0 to 2 and item
                    // 0 selected, tapping item 2 leaves only item 2 selected.
                    if(condition.isSeleted()){
                        condition.setSeleted(false);
                    }else{
                        for(int j=0;j<list.size();j++){
                            if(j==i){
                                list.get(j).setSeleted(true);
                            }else{
                                list.get(j).setSeleted(false);
                            }
                        }
                    }
                    // Redraws the whole grid, because other items' flags may have changed as well.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

    }

    /**
     * Holds a row's three child views so that rebinding skips the lookups.
     */
    class ViewHolder {
        LinearLayout layout;
        ImageView img;
        TextView bt;
    }
}
