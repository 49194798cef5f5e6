/*
 * Hosts a FeatureFragment for one function id and drives its try-on mode from the title bar. The
 * right title text reads the fragment's public tryWearStatus field: at 0 it opens a popup offering
 * all or chosen items, choosing sets the status to 1 and relabels the button, and a later press
 * calls gotoTryWear(false) and restores the label only if the fragment has set the status back to
 * 0.
 */
package cn.calmelor.jdd.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.fragment.FeatureFragment;
import cn.calmelor.jdd.view.TitleView;

import totem.app.BaseFragmentActivity;

/**
 * 功能专区详情：承载 FeatureFragment（参数 function_id）；标题右侧“试戴”：全部试戴 / 选择试戴，选择后“完成”
 */
public class FeatureActivity extends BaseFragmentActivity implements TitleView.OnTitleClick, View.OnClickListener {

    private FeatureFragment fragment;
    private TextView tryWearView;
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feature);
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClick(this);
        // Kept to anchor the popup and to switch its label between the two states.
        tryWearView = (TextView) titleView.getRightView();

        fragment = new FeatureFragment();
        Bundle args = new Bundle();
        // A missing extra is passed on as function id 0.
        args.putLong("function_id", getIntent().getLongExtra("function_id", 0));
        fragment.setArguments(args);
        // FeatureFragment 只在被标记为可见后才加载数据（onResume 中）
        fragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.feature_container, fragment).commit();
    }

    @Override
    public void onClick(boolean isLeft, View view) {
        if (isLeft) {
            finish();
        } else if (fragment.tryWearStatus == 0) {
            // The popup is built once on first use and reused; its two entries call back into
            // onClick(View).
            if (popupWindow == null) {
                View popupView = LayoutInflater.from(this).inflate(R.layout.popup_jianjiao_try_on, null);
                popupView.findViewById(R.id.popup_jianjiao_try_on_tv_all).setOnClickListener(this);
                popupView.findViewById(R.id.popup_jianjiao_try_on_tv_choose).setOnClickListener(this);
                // The last argument makes the popup focusable, so it takes key input such as back
                // while shown.
                popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            }
            popupWindow.showAsDropDown(tryWearView);
        } else {
            // 完成：试戴选中的商品，无选中时留在选择状态
            fragment.gotoTryWear(false);
            // The status is read again after the call because the fragment may change it; the
            // label changes only when it is back at 0.
            if (fragment.tryWearStatus == 0) {
                tryWearView.setText("试戴");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // popupWindow is non-null here because only the popup's own entries use this listener.
        popupWindow.dismiss();
        switch (v.getId()) {
            case R.id.popup_jianjiao_try_on_tv_all:
                fragment.gotoTryWear(true);
                break;
            case R.id.popup_jianjiao_try_on_tv_choose:
                // Setting the shared status to 1 sends the next title press to the completion
                // branch above.
                fragment.tryWearStatus = 1;
                fragment.chooseTryWear(true);
                tryWearView.setText("完成");
                break;
        }
    }
}
