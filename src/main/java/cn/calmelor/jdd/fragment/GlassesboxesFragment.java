/*
 * Shows a horizontal strip of square glasses thumbnails under a "change" button and a filter
 * toggle, and forwards every tap to the host activity, which must implement OnIconClickListener.
 * The product list comes from the arguments under INTENT_KEY and can be replaced with setProducts,
 * which attaches a new IconAdapter. The activity drives the display back through setChangeState,
 * updateIconFlag, updateFilterState and setUnselectedNum. The adapter keeps at most one flagged
 * position, and shows it only in SINGLE state. The public setters touch views, so they are meant
 * for use after onCreateView.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.entity.TryWearProduct;
import cn.calmelor.jdd.itf.IFragmentClickListener;
import cn.calmelor.jdd.utils.ImageUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class GlassesboxesFragment extends Fragment implements View.OnClickListener{
    public static final String INTENT_KEY = "icon_urls";
    /**
     * FILTER_ALL and FILTER_TIPS are the two values mCurrentFilter toggles between; the starting
     * value is FILTER_TIPS.
     */
    public static final int FILTER_ALL = 2;// 全部
    public static final int FILTER_TIPS = 1;// 打折商品

    /**
     * Callbacks the host activity receives; getShowFlagPos supplies the position to mark when the
     * strip is redrawn for SINGLE state.
     */
    public interface OnIconClickListener extends IFragmentClickListener{
        void onIconClick(TryWearProduct url, int position);
        void onChangeGlass();
        void onClickFilter(int curState);
        int getShowFlagPos();
    }

    private RecyclerView mContentView;
    private List<TryWearProduct> mProducts;
    private ImageView mChangeIcon,mFilterIcon;
    private TextView mChangeNum,mFilterText;
    private LayoutInflater mInflater;
    private IconAdapter mAapter;
    private OnIconClickListener mListener;
    /**
     * Filter the fragment considers active; it is passed unchanged to onClickFilter and changes
     * only through updateFilterState or setFilterState.
     */
    private int mCurrentFilter = FILTER_TIPS;

    /**
     * Arguments must carry the list under INTENT_KEY, since onAttach reads them without a null
     * check; a null bundle leaves getArguments null.
     */
    public static GlassesboxesFragment getInstance(Bundle bundle){
        GlassesboxesFragment fragment = new GlassesboxesFragment();
        if(bundle!=null){
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Failing fast here guarantees that the cast below and every later mListener call target
        // the host activity.
        if(!(activity instanceof OnIconClickListener)){
            throw  new RuntimeException("the activity must implements OnIconClickListener");
        }
        mProducts = getArguments().getParcelableArrayList(INTENT_KEY);
        mListener = (OnIconClickListener) activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_glasses_boxes,container,false);
        initViews(view);
        // The adapter inflates its items with this inflater, so it must be stored before any
        // adapter binds.
        this.mInflater = inflater;
        mAapter = new IconAdapter();
        return view;
    }

    private void initViews(View view) {
        mChangeNum = (TextView) view.findViewById(R.id.fragment_glassess_boxes_change_text);
        mFilterText = (TextView) view.findViewById(R.id.fragment_glasses_box_filtet_text);
        mChangeIcon = (ImageView) view.findViewById(R.id.fragment_glassess_boxes_change_icon);
        mFilterIcon = (ImageView) view.findViewById(R.id.fragment_glasses_box_filter_icon);
        view.findViewById(R.id.fragment_glassess_boxes_change).setOnClickListener(this);
        view.findViewById(R.id.fragment_glasses_box_filter).setOnClickListener(this);

        // Runs after the filter views are found, since setFilterState writes into them directly.
        setFilterState(mCurrentFilter);

        mContentView = (RecyclerView) view.findViewById(R.id.fragment_glassess_boxes_content);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Horizontal list; each item is sized from the RecyclerView's height in setWidthAndHeight.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mContentView.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page resume and pause to Umeng analytics, paired with onPause below.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    public void setChangeState(TryWearActivity.State curState){
        // Returns quietly if called before onCreateView has found the views.
        if(mChangeIcon == null||mChangeNum == null||mFilterIcon == null|| mFilterText == null)
            return;

        switch (curState){
            // FOUR only swaps the icon and leaves the label that setUnselectedNum keeps; SINGLE
            // also sets the fixed "next pair" label.
            case FOUR:
                mChangeIcon.setImageResource(R.drawable.fragment_glass_boxes_pair4);
                break;
            case SINGLE:
                mChangeNum.setText("下一副");
                mChangeIcon.setImageResource(R.drawable.fragment_glass_boxes_next);
                break;
        }
        // Needs mListener, so this should run while attached; the flag is then redrawn for the new
        // state.
        updateIconFlag(mListener.getShowFlagPos(),curState);
    }

    public void updateIconFlag(int pos, TryWearActivity.State currentState){
        // Only SINGLE marks an item; every other state clears all flags. The adapter null checks
        // cover calls made before onCreateView.
        switch (currentState){
            case SINGLE:
                if(mAapter!=null){mAapter.updateFlag(pos);}
                break;
            default:
                if(mAapter!=null){mAapter.dismissAllFlag();}
                break;
        }
    }

    /**
     * In each state the button shows the other filter: FILTER_ALL shows the 39.9 offer text, and
     * FILTER_TIPS shows "try all". Any other value is stored but leaves the views as they were.
     * Requires the views found in initViews.
     */
    public void setFilterState(int state){
        mCurrentFilter = state;
        switch (state){
            case FILTER_ALL:
                mFilterText.setText("39.9特惠");
                mFilterIcon.setImageResource(R.drawable.fragment_glass_boxes_filter_tip);
                break;
            case FILTER_TIPS:
                mFilterIcon.setImageResource(R.drawable.fragment_glass_boxes_filter_all);
                mFilterText.setText("试戴全部");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_glassess_boxes_change:
                if(mListener!=null){mListener.onChangeGlass();}
                break;
            case R.id.fragment_glasses_box_filter:
                if(mListener!=null){mListener.onClickFilter(mCurrentFilter);}
                break;
        }
    }

    /**
     * Toggles between the two filters, e.g. FILTER_TIPS (1) becomes FILTER_ALL (2), then refreshes
     * the button.
     */
    public void updateFilterState(){
        if(mCurrentFilter == FILTER_TIPS){
            mCurrentFilter = FILTER_ALL;
        }else{
            mCurrentFilter = FILTER_TIPS;
        }
        setFilterState(mCurrentFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks arriving after detach are ignored by the null checks.
        mListener =null;
    }

    /**
     * Replacing the adapter rebinds every item from the new list. It also resets any flag, since
     * the new adapter's flag list starts empty. mContentView must exist, so call this only after
     * onCreateView.
     */
    public void setProducts(ArrayList<TryWearProduct> products) {
        this.mProducts = products;
        mAapter = new IconAdapter();
        mContentView.setAdapter(mAapter);
    }

    public void setUnselectedNum(int num) {
        if(mChangeNum!=null){
            // Counts 1 to 4 get a label; any other count keeps the current text.
            switch (num){
                case 1:
                    mChangeNum.setText("换一副");
                    break;
                case 2:
                    mChangeNum.setText("换二副");
                    break;
                case 3:
                    mChangeNum.setText("换三副");
                    break;
                case 4:
                    mChangeNum.setText("换四副");
                    break;
            }
        }
    }

    class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder>{

        public class ViewHolder extends RecyclerView.ViewHolder{
            ImageView iv;
            ImageView icon;
            public ViewHolder(View itemView) {
                super(itemView);
                iv = (ImageView) itemView.findViewById(R.id.glass_boxed_icon);
                icon = (ImageView) itemView.findViewById(R.id.glasss_boxed_flag);
            }
        }

        /**
         * Positions whose flag icon is visible; updateFlag keeps this to a single entry.
         */
        private ArrayList<Integer> selectedFlag = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.fragment_glasses_boxes_item,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The thumbnail is sized before the flag, because the flag's size is read from the
            // thumbnail's layout params.
            setWidthAndHeight(holder.iv, mContentView);
            setFlagHeight(holder.icon,holder.iv);
            holder.iv.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.displayImage(mProducts.get(position).getUrl(), holder.iv);
            // The listener captures the position at bind time and reads the product from whatever
            // list mProducts holds at click time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener!=null){
                        mListener.onIconClick(mProducts.get(position),position);
                    }
                }
            });

            if(selectedFlag.contains(position)){
                holder.icon.setVisibility(View.VISIBLE);
            }else{
                holder.icon.setVisibility(View.GONE);
            }
        }

        // icon设置图片比例
        private void setFlagHeight(ImageView icon, ImageView iv) {
            // The flag is a quarter of the thumbnail on each side: a 180 by 180 thumbnail gets a
            // 45 by 45 flag, and integer division drops any remainder.
            ViewGroup.LayoutParams params = icon.getLayoutParams();
            ViewGroup.LayoutParams params1 = iv.getLayoutParams();
            if(params == null){
                params =  new ViewGroup.LayoutParams(params1.width/4,params1.height/4);
            }else{
                params.width = params1.width/4;
                params.height = params1.height/4;
            }
            icon.setLayoutParams(params);

        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not tied to the product.
            return position;
        }

        @Override
        public int getItemCount() {
            // Zero items while no list has been supplied.
            return mProducts!=null ?mProducts.size() : 0;
        }

        private void setWidthAndHeight(View convertView, ViewGroup parent) {
            // The side length is the RecyclerView's inner height. For example, a height of 200
            // with 10 top and 10 bottom padding gives 180, so every thumbnail is a 180 by 180
            // square. The cast below requires the thumbnail's parent to be a RelativeLayout.
            int i = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) convertView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(i, i);
            } else {
                layoutParams.width = i;
                layoutParams.height = i;
            }
            convertView.setLayoutParams(layoutParams);
        }

        public void dismissAllFlag() {
            selectedFlag.clear();
            // A full rebind is used because the previously flagged item's position is not tracked
            // separately.
            notifyDataSetChanged();
        }

        public void updateFlag(int pos) {
            // Clearing first keeps a single flagged item; pos is not range-checked, and a position
            // beyond the list simply shows no flag.
            selectedFlag.clear();
            selectedFlag.add(pos);
            notifyDataSetChanged();
        }
    }
}
