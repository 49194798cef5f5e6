package cn.calmelor.jdd.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.fragment.FeatureFragment;
import cn.calmelor.jdd.view.TitleView;

import totem.app.BaseFragmentActivity;

/**
 * 功能专区详情：承载 FeatureFragment（参数 function_id）
 */
public class FeatureActivity extends BaseFragmentActivity implements TitleView.OnTitleClick {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feature);
        ((TitleView) findViewById(R.id.title_view)).setOnTitleClick(this);

        FeatureFragment fragment = new FeatureFragment();
        Bundle args = new Bundle();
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
        }
    }
}
