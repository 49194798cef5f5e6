/*
 * Fills each HuBaseActivity hook with nothing or the base behaviour alone, so the activity sets no
 * layout, views or data of its own.
 */
package cn.calmelor.jdd.activity;

import android.os.Bundle;

import cn.calmelor.jdd.base.HuBaseActivity;

public class PriceDesActivity extends HuBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initLocalData() {
        super.initLocalData();
    }

    @Override
    protected void initNetData() {
    }

    @Override
    protected void loadUI() {

    }
}
