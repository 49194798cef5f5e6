/*
 * Runs the three-page start screen, with three dot images as a page indicator and a start button
 * on the last page. onCreateView inflates the layout, then calls initLocalData before initViews,
 * because initViews appends to the list that initLocalData creates. Each page selection goes
 * through setCurDot, which either highlights one dot or, on the last page, swaps the indicator for
 * the start button. A click on the start button is forwarded to the host activity, which onAttach
 * requires to implement OnStartListener.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * @info 启动Tab Fragment
 */
public class StartViewPagerFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Container of the dots; it is hidden on the last page and shown on every other page.
     */
    private View mIndicator;
    private View mStartBtn;
    private ArrayList<ImageView> mDotViews;
    /**
     * Host activity, set in onAttach; the click handler still checks it for null before use.
     */
    OnStartListener listener;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // 选中某项
    @Override
    public void onPageSelected(int index) {
        setCurDot(index);
    }

    private void setCurDot(int positon) {
        // Ignores any position outside 0..size-1, so an index past the three dots changes nothing.
        if (positon < 0 || positon > mDotViews.size() - 1) {
            return;
        }

        // With three dots, position 2 is the last page: the button replaces the indicator and the
        // dot images are left as they were.
        if (positon == mDotViews.size() - 1) {
            mIndicator.setVisibility(View.GONE);
            mStartBtn.setVisibility(View.VISIBLE);
        } else {
            mStartBtn.setVisibility(View.GONE);
            mIndicator.setVisibility(View.VISIBLE);
            // Example: position 1 gives dot 1 the selected drawable and dots 0 and 2 the plain
            // one.
            for (int i = 0; i < mDotViews.size(); i++) {
                if (i == positon) {
                    mDotViews.get(i).setImageResource(R.drawable.banner_dot_128_s);
                } else {
                    mDotViews.get(i).setImageResource(R.drawable.banner_dot_128);
                }
            }
        }
    }

    protected void initLocalData() {
        // A new list is made on each onCreateView, so a recreated view holds three dots rather
        // than six.
        mDotViews = new ArrayList<>();
    }

    protected void initViews(final View view) {
        mDotViews.add((ImageView) view.findViewById(R.id.start_page_image1));
        mDotViews.add((ImageView) view.findViewById(R.id.start_page_image2));
        mDotViews.add((ImageView) view.findViewById(R.id.start_page_image3));

        ViewPager vp = (ViewPager) view.findViewById(R.id.start_page_pager);
        vp.setOnPageChangeListener(this);
        // The adapter is built from the same ImageView list that serves as the dots.
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(getActivity(),
                mDotViews);
        vp.setAdapter(vpAdapter);

        mIndicator = view.findViewById(R.id.start_page_indicate_linear);

        mStartBtn = view.findViewById(R.id.start_page_start);
        mStartBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClickStart();
                }

            }
        });
        // The button starts hidden; setCurDot is not called here, so the dots keep their layout
        // images until a page is selected.
        mStartBtn.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Attaching to an activity that does not implement OnStartListener fails at once with a
        // RuntimeException.
        if(!(activity instanceof OnStartListener)){
            throw new RuntimeException("xxxx");
        }
        listener=(OnStartListener)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves adding the view to the container to the fragment
        // machinery.
        View view = inflater.inflate(R.layout.main_page_start, container, false);
        initLocalData();
        initViews(view);
        return view;
    }
    public interface OnStartListener {
        void onClickStart();
    }
}
