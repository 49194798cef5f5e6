/*
 * Lets the user add a new delivery address or edit an existing one, chosen by the "isEdit" intent
 * extra. onCreate calls initViews before initDatas because initDatas needs the bound views and the
 * isEdite flag that initViews sets. Regions are picked through PickAreaActivity: chooseLocClick
 * starts it, and onActivityResult stores the returned ids in view tags and the list positions in
 * address. updateInfo validates the form, posts it to /address/save, keeps the locally stored
 * "defaultAddress" copy current and returns a result to the caller.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Address;
import cn.calmelor.jdd.entity.City;
import cn.calmelor.jdd.entity.District;
import cn.calmelor.jdd.entity.Province;
import cn.calmelor.jdd.response.SingleAddressResponse;
import cn.calmelor.jdd.widget.EditTextWithDel;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;

public class EditAddressActivity extends BaseActivity {
    /**
     * Decides the title, the button label, the address_id sent and how a successful save is
     * handled.
     */
    boolean isEdite;
    public static final int AREA_REQUESTCODE = 0x001;
    /**
     * Each text holds a display name and each tag holds the chosen id. A null tag means nothing
     * was picked; 0 means the picker returned no city or district.
     */
    TextView provinceView, cityView, districtView;
    private EditTextWithDel realNameView;
    private EditText mobileView, postalcodeView;
    EditText detialView;
    /**
     * Never null after initDatas. It supplies address_id for edits and the picker positions reused
     * when the picker opens again.
     */
    private Address address;
    boolean isDefault;
    /**
     * Replaces a missing "Address" extra with an empty Address, so chooseLocClick can still read
     * positions. Existing values are copied into the form only when editing.
     */
    private void initDatas() {
        address = (Address) getIntent().getSerializableExtra("Address");
        isDefault = getIntent().getBooleanExtra("isDefault", false);
        if (address == null) {
            address = new Address();
        }
        if (isEdite) {
            realNameView.setText(address.getReal_name());
            mobileView.setText(address.getMobile());
            postalcodeView.setText(address.getZip_code());
            detialView.setText(address.getAddress_detail());
            // Restoring the ids as tags lets an edit be saved without picking the region again.
            provinceView.setTag(address.getProvince());
            provinceView.setText(address.getProvinceLoc());
            cityView.setTag(address.getCity());
            cityView.setText(address.getCityLoc());
            districtView.setTag(address.getDistrict());
            districtView.setText(address.getDisLoc());
        }
    }

    private void initViews() {
        isEdite=getIntent().getBooleanExtra("isEdit",false);
        findView(R.id.titlearrow).setVisibility(View.GONE);
        findView(R.id.titlelistview).setVisibility(View.GONE);
        Button complete = (Button) findView(R.id.titletext);
        complete.setVisibility(View.VISIBLE);
        TextView title=(TextView) findView(R.id.title);
        if (isEdite) {
            complete.setText("完成");
            title.setText("编辑收货地址");
        } else {
            title.setText("新增收货地址");
            complete.setText("添加");
        }
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInfo();
            }
        });
        findView(R.id.titleback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        realNameView = findView(R.id.real_name);
        mobileView = findView(R.id.mobile);
        postalcodeView = findView(R.id.zip_code);
        detialView = findView(R.id.address_detail);
        provinceView = findView(R.id.province);
        cityView = findView(R.id.city);
        districtView = findView(R.id.district);
    }

    /**
     * Checks run in order: name, mobile not empty, mobile exactly 11 characters, detail, then
     * province tag. The first failure shows a toast and returns before any request. For example, a
     * 10-character mobile such as "1380013800" stops at the length check.
     */
    final void updateInfo() {
        String real_name, mobile, zip_code, address_detail;
        real_name=realNameView.getText().toString().trim();
        if (real_name.equals("")) {
            showToast("姓名不能为空");
            return;
        }
        mobile = mobileView.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            showToast("手机号不能为空");
            return;
        }
        if (mobile.length()!=11) {
            showToast("请输入正确的手机号码");
            return;
        }
        zip_code = postalcodeView.getText().toString().trim();
        address_detail = detialView.getText().toString().trim();
        if (address_detail.equals("")) {showToast("请输入详细地址");
            return;
        }
        if(provinceView.getTag() == null){
            showToast("您还没有选择省份");
            return;
        }
        RequestParams params = new RequestParams();
        // 0 asks the server to create a new address. Editing sends the existing id instead.
        if (isEdite) {
            params.add("address_id", address.getAddress_id() + "");
        } else {
            params.add("address_id", "0");
        }
        params.add("real_name", real_name);
        params.add("mobile", mobile);
        // A blank postcode is left out of the request.
        if(zip_code != null && !zip_code.equals(""))
            params.add("zip_code", zip_code);
        params.add("province", provinceView.getTag().toString());
        // A null tag (never picked) is omitted. A tag of 0 set by onActivityResult is sent as "0".
        if(cityView.getTag() != null)
            params.add("city", cityView.getTag().toString());
        if(districtView.getTag() != null)
            params.add("district", districtView.getTag().toString());
        params.add("address_detail", address_detail);
        // Both callbacks hide this loading view.
        showLoading();
        HttpClient.post("/address/save", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                hiddenLoadingView();
                SingleAddressResponse singleAddressResponse = JSONParser.fromJson(responseString, SingleAddressResponse.class);
                // Only a successful response closes the screen. Otherwise the form stays open.
                if(singleAddressResponse.isSuccess()){
                    Intent data = null;
                    if(isEdite){
                        showToast("修改成功");
                        // When the address being edited is the default, the stored copy is
                        // replaced with the server's version. Its address_info is the displayed
                        // province, city, district and detail joined with no separator, e.g. "A",
                        // "B", "C", "Rd 1" gives "ABCRd 1".
                        if(isDefault){
                            Address address = singleAddressResponse.getData();
                            address.setAddress_info(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString() + detialView.getText().toString());
                            FileUtils.writeObjectToJsonFile(context, "defaultAddress", address);
                        }
                    }else {
                        showToast("增加成功");
                        // The new address goes back to the caller under "address". If no default
                        // is stored yet, it is marked default and saved, so the first address
                        // added becomes the default.
                        Address address = singleAddressResponse.getData();
                        data = new Intent();
                        data.putExtra("address", address);
                        Address defaultAddr = readObjectFromJsonFile("defaultAddress", Address.class);
                        if(defaultAddr == null){
                            address.setDefault(true);
                            address.setAddress_info(provinceView.getText().toString() + cityView.getText().toString() + districtView.getText().toString() + detialView.getText().toString());
                            FileUtils.writeObjectToJsonFile(EditAddressActivity.this, "defaultAddress", address);
                        }
                    }
                    // After an edit, data is still null, so the caller gets RESULT_OK with no
                    // extras.
                    setResult(RESULT_OK, data);
                    finish();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                showToast("保存失败，请稍后重试");
            }
        });
    }

    /**
     * Passes the last picked province, city and district positions to PickAreaActivity as
     * "pPosition", "cPosition" and "dPosition".
     */
    public void chooseLocClick(View v) {
        Intent intent = new Intent(this, PickAreaActivity.class);
        int postion = address.getProvincePostion();
        int postion1 = address.getCityPostion();
        int postion2 = address.getDisPosition();
        Log.i("postion", postion + " " + postion1 + " " + postion2);
        intent.putExtra("pPosition", postion);
        intent. putExtra("cPosition", postion1);
        intent. putExtra("dPosition", postion2);
        startActivityForResult(intent, AREA_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the area picker changes the form. A cancelled pick leaves the
        // earlier choice in place.
        if (RESULT_OK==resultCode) {
            switch (requestCode) {
                case AREA_REQUESTCODE:
                    Province province = (Province) data.getSerializableExtra("province");
                    City city = (City) data.getSerializableExtra("city");
                    District district = (District) data.getSerializableExtra("district");
                    provinceView.setText(province.getProvince_name());
                    provinceView.setTag(province.getProvince_id());
                    address.setProvincePostion(province.getPosition());
                    // With no city, both city and district are reset to blank text, tag 0 and
                    // position 0. With a city but no district, only the district is reset.
                    if (city != null) {
                        cityView.setText(city.getCity_name());
                        cityView.setTag(city.getCity_id());
                        address.setCityPostion(city.getPosition());
                        if (district != null) {
                            districtView.setText(district.getDistrict_name());
                            districtView.setTag(district.getDistrict_id());
                            address.setDisPosition(district.getPosition());
                        } else {
                            districtView.setText(" ");
                            districtView.setTag(0);
                            address.setDisPosition(0);
                        }
                    } else {
                        cityView.setText(" ");
                        cityView.setTag(0);
                        address.setCityPostion(0);
                        districtView.setText(" ");
                        districtView.setTag(0);
                        address.setDisPosition(0);
                    }
                    break;
            }
        }
    }

    /**
     * Reports RESULT_CANCELED, matching the title back button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        initViews();
        initDatas();
    }
}
