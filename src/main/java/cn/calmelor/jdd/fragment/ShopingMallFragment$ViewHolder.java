package cn.calmelor.jdd.fragment;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ShopingMallFragment$ViewHolder {

    ImageView imageView;
    TextView glassNameView;
    TextView glassPriceView;
    TextView weareTimesView;
    TextView glassMaterial;
    TextView glassLenss;
    /** 编辑状态下，操作框布 */
    LinearLayout linearOver;

    CheckBox checkBox;

    Button zheSi, jianHuo, hottest, newest;

    final ShopingMallFragment fragment;

    ShopingMallFragment$ViewHolder(ShopingMallFragment fragment) {
        this.fragment = fragment;
    }
}
