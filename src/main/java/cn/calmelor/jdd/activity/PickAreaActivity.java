/*
 * Lets the user pick a province, city and district on three linked wheels and returns the choice
 * to the caller. It reads area.json from the assets into an Area with Gson, fills the province
 * wheel and cascades from there: each province change reloads the cities and each city change
 * reloads the districts. The caller may pass starting positions as the pPosition, cPosition and
 * dPosition extras. On confirm the chosen entries come back with their positions set. onCreate
 * must find the views and load the data before it sets up the wheels.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Area;
import cn.calmelor.jdd.entity.City;
import cn.calmelor.jdd.entity.District;
import cn.calmelor.jdd.entity.Province;
import cn.calmelor.jdd.wheel.widget.OnWheelChangedListener;
import cn.calmelor.jdd.wheel.widget.WheelView;
import cn.calmelor.jdd.wheel.widget.adapters.ArrayWheelAdapter;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import totem.app.BaseActivity;

/**
 * @Description: 地址(省，市区县)选择
 * @FileName: cn.calmelor.jdd.activity.PickAreaActivity.java
 */
public class PickAreaActivity extends BaseActivity implements
        View.OnClickListener, OnWheelChangedListener {

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private Button mBtnConfirm;

    /**
     * Lists behind the wheels. Each get*Name method replaces its own list, and later steps and
     * onClick read these fields, so the names are fetched in province, city, district order.
     */
    private ArrayList<Province> provinces;
    private ArrayList<City> cities;
    private ArrayList<District> districts;

    private Area area;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_picker);
        initViews();
        initDatas();
        setUpData();
    }

    /**
     * Wheel positions to start on; city and district are reset to 0 when the province changes.
     */
    private int pPostion, cPosition, dPosition;

    private void initDatas() {
        Intent i = getIntent();
        pPostion = i.getIntExtra("pPosition", 0);
        cPosition = i.getIntExtra("cPosition", 0);
        dPosition = i.getIntExtra("dPosition", 0);
        Log.i("datas", pPostion + " " + cPosition + " " + dPosition);
        AssetManager assetManager = getAssets();
        InputStream is;
        try {
            is = assetManager.open("area.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String str;
            StringBuffer sb = new StringBuffer();
            // Lines are joined without separators, which is enough for Gson to read the JSON.
            while ((str = br.readLine()) != null)
                sb.append(str);
            br.close();
            parseJsons(sb.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        mViewDistrict = (WheelView) findViewById(R.id.id_district);
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);

        mBtnConfirm.setOnClickListener(this);
    }

    private void parseJsons(String jsons) {

        area = new Gson().fromJson(jsons, Area.class);
        Log.i("area", "" + area.getAreas().size());

    }

    private void setUpData() {

        // 初始化当前页面的显示数据

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                getProvinceName()));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        // The province position is set before updateCities because getCitiesName reads the
        // province wheel's current item.
        mViewProvince.setCurrentItem(pPostion);
        updateCities();

    }

    /**
     * An empty city list is replaced by a single blank entry so the wheel still has an item;
     * updateDistrict does the same for districts.
     */
    private void updateCities() {//根据选择的省更新城市
        String[] citys = getCitiesName();
        if (citys == null)
            citys = new String[]{" "};
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, citys));
        mViewCity.setCurrentItem(cPosition);
        // Rebuilding the cities always rebuilds the districts too, since they depend on the
        // selected city.
        updateDistrict();
    }

    private void updateDistrict() {//根据选择的市更新区县
        String[] districtName = getDistrictName();
        if (districtName == null)
            districtName = new String[]{" "};
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, districtName));
        mViewDistrict.setCurrentItem(dPosition);
    }

    // 获取省的姓名
    private String[] getProvinceName() {
        provinces = area.getAreas();
        String[] pro = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            pro[i] = provinces.get(i).getProvince_name();
        }
        return pro;
    }

    // 获取当前市的姓名数组
    private String[] getCitiesName() {
        cities = provinces.get(mViewProvince.getCurrentItem()).getCities();
        if (cities.size() == 0) {
            return null;
        }
        String[] city = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            city[i] = cities.get(i).getCity_name();
        }
        return city;
    }

    // 获取当前区县的姓名数组
    private String[] getDistrictName() {
        // districts is cleared first, so when there are no cities onClick sees null and returns no
        // district.
        districts = null;
        if (cities.size() == 0)
            return null;
        City city = cities.get(mViewCity.getCurrentItem());
        if (city == null)
            return null;
        districts = city.getDistricts();
        String[] district = new String[districts.size()];
        for (int i = 0; i < districts.size(); i++) {
            district[i] = districts.get(i).getDistrict_name();
        }
        return district;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            // A new province resets the stored city and district positions, so the new lists start
            // at their first entries rather than at the positions passed in.
            cPosition = 0;
            dPosition = 0;
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistrict();
        } else if (wheel == mViewDistrict) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The province is always returned; city and district are added only when their
                // lists are non-empty, so callers must allow them to be missing. Each entry
                // carries its wheel position through setPosition, matching the extras read in
                // initDatas.
                Province province = provinces.get(mViewProvince
                        .getCurrentItem());
                province.setPosition(mViewProvince
                        .getCurrentItem());
                City c = null;
                if (cities.size() != 0) {
                    c = cities.get(mViewCity
                            .getCurrentItem());
                    c.setPosition(mViewCity
                            .getCurrentItem());
                }
                District d = null;
                if (districts != null && districts.size() != 0) {
                    d = districts.get(mViewDistrict
                            .getCurrentItem());
                    d.setPosition(mViewDistrict
                            .getCurrentItem());
                }
                Intent i = new Intent();
                i.putExtra("province", province);
                if (c != null)
                    i.putExtra("city", c);
                if (d != null)
                    i.putExtra("district", d);
                setResult(RESULT_OK, i);
                finish();
                break;
            default:
                break;
        }

    }
}
