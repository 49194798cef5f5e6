/*
 * Shows the user's shipping addresses loaded from "/address/list", and falls back to a cached copy
 * of the last good response, or to the stored default address, when the request fails. The default
 * is tracked in two places: a flag on each Address and a JSON file named "defaultAddress".
 * setDefaultAddress reads that file to flag items, and the adapter rewrites the file whenever it
 * draws a default row. onCreate parses the bundled area.json into the area tree before the list
 * loads, and each row turns its province, city and district ids into names from that tree. Row
 * controls pass their list position as a view tag, and onClick uses it to set a default, delete
 * after a confirm dialog, edit, or return the chosen address to the caller.
 */
package cn.calmelor.jdd.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.Address;
import cn.calmelor.jdd.entity.Area;
import cn.calmelor.jdd.entity.City;
import cn.calmelor.jdd.entity.District;
import cn.calmelor.jdd.entity.Province;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.AddressResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.ToastUtils;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import totem.app.BaseActivity;
import totem.net.BaseResponse;
import totem.net.HttpClient;
import totem.util.FileUtils;
import totem.util.JSONParser;
import totem.widget.SimpleBaseAdapter;

/**
 * 用户管理地址列表界面
 */
public class AddressManagerActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Request codes for EditAddressActivity. onActivityResult reloads the list on RESULT_OK no
     * matter which code came back.
     */
    public final static int EDITE_REQUESTCODE = 1;
    public final static int NEW_REQUESTCODE = 2;
    /**
     * Province, city and district tree that parseJsons builds from area.json. The three lookup
     * methods search it.
     */
    private Area area;
    /**
     * The list currently on screen. Each new adapter is built from it, and requestDelete removes
     * items from it by row position.
     */
    ArrayList<Address> address;
    ListView addressListView;
    Boolean isEdite;
    SimpleAddressAdapter adapter;
    private LinearLayout emptyAddress;
    String activity_from;
    /**
     * Extra key that is set to true in the result when the user changed the default here.
     */
    public final static String TAG = "changeDefault";
    /**
     * Set by a set-default tap. Both back paths then return RESULT_OK with the TAG extra instead
     * of RESULT_CANCELED.
     */
    boolean isChangeDefault = false;
    /**
     * Set by the delete dialog just before requestDelete, then read and cleared in that request's
     * success handler.
     */
    boolean isDeletingDefault;

    /**
     * 将指定位置的地址设为默认地址，其余地址取消默认
     *
     * @param position 选中的地址位置
     */
    private void changeSelect(int position) {
        // Leaves exactly one item flagged. For example, position 2 in a list of four gives items
        // 0, 1 and 3 false and item 2 true. Nothing is written to disk here; the file is rewritten
        // when the adapter redraws the new default row.
        for (int i = 0; i < address.size(); i++) {
            if (position == i) {
                address.get(i).setDefault(true);
            } else {
                address.get(i).setDefault(false);
            }
        }
    }

    private void deleteAddress(final int position) {
        // The id is read now so that the dialog callbacks send the id of the row the user saw.
        Address deleteAddress = adapter.getItem(position);
        final long address_id = deleteAddress.getAddress_id();
        if (deleteAddress.isDefault()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("该地址为默认地址，确定要删除吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Set before the request so the success handler knows to replace the
                            // stored default. Non-default deletes clear it.
                            isDeletingDefault = true;
                            requestDelete(position, address_id);

                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("亲，确定删除该地址吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            isDeletingDefault = false;
                            requestDelete(position, address_id);
                        }
                    })
                    .show();
        }

    }

    /**
     * Built lazily by getAddressCacheFile and reused afterwards.
     */
    private File cacheFile;

    /**
     * Builds the cache file only when none is held yet or the held one is gone from disk. The name
     * is per access token when a user is signed in, and "address.cache" otherwise. An existing
     * file keeps its name even if the signed-in user changes later.
     */
    final File getAddressCacheFile() {
        if (cacheFile == null || !cacheFile.exists()) {
            File cacheDataFile = AppUtils.getCacheDataFile(this);
            String fileName = "address.cache";
            User user = MyApp.getInstance().getUser(User.class);
            if (user != null) {
                fileName = "address_" + AppUtils.getAccessToken() + ".cache";
            }
            cacheFile = new File(cacheDataFile, fileName);
        }
        return cacheFile;
    }

    /**
     * Reads the bundled area.json and passes its text to parseJsons. If reading throws
     * IOException, area keeps its previous value.
     */
    private void getAreaDatas() {
        AssetManager am = getAssets(); //调用getAssets()方法
        InputStream inputStream = null;
        try {
            inputStream = am.open("area.json"); //打开assets中的地区列表文件
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined with no separator. This does not change the JSON, because raw line
            // breaks can only sit between tokens.
            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }
            parseJsons(buffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the read succeeded. Closing the underlying stream is enough,
            // because the reader only wraps it.
            FileUtils.closeQuietly(inputStream);
        }
    }


    /**
     * 在省份下根据市ID查找市，并记录其位置
     *
     * @param province 所属省份
     * @param cityId   市ID
     * @return 找到的市，未找到时为null
     */
    final City getCityNameByCId(Province province, int cityId) {
        // The search is linear and the first match wins. Storing j on the City lets the adapter
        // copy that index into the Address.
        City currentCity = null;
        ArrayList<City> cities = province.getCities();
        for (int j = 0; j < cities.size(); j++) {
            City city = cities.get(j);
            if (cityId == city.getCity_id()) {
                city.setPosition(j);
                currentCity = city;
                break;
            }
        }
        return currentCity;
    }

    /**
     * Finds a district by id within one city's list and records its index there, the same way as
     * the province and city lookups. Returns null when no id matches.
     */
    final District getDisNameByDId(City city, int districtId) {
        District currentDis = null;
        ArrayList<District> districts = city.getDistricts();
        for (int k = 0; k < districts.size(); k++) {
            District district = districts.get(k);
            if (districtId == district.getDistrict_id()) {
                district.setPosition(k);
                currentDis = district;
                break;
            }
        }
        return currentDis;
    }

    /**
     * 根据省ID获取省的方法
     *
     * @param province_id 省ID
     * @return 找到的省，未找到时为null
     */
    final Province getProvinceNameByPId(int province_id) {
        // Sets the index on the shared Province object, so the value stays on it for later reads.
        Province currentProvince = null;
        ArrayList<Province> provinces = area.getAreas();
        for (int i = 0; i < provinces.size(); i++) {
            Province province = provinces.get(i);
            if (province_id == province.getProvince_id()) {
                province.setPosition(i);
                currentProvince = province;
                break;
            }
        }
        return currentProvince;
    }

    /**
     * Sets up the title bar, the list and its empty view, and reads the caller tag that the
     * adapter uses later.
     */
    private void initViews() {
        findViewById(R.id.vg_title_right).setVisibility(View.GONE);
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_title_content)).setText("管理收货地址");
        Button titleRightBtn = (Button) findView(R.id.btn_title_right);
        titleRightBtn.setVisibility(View.VISIBLE);
        titleRightBtn.setText("新增");
        addressListView = (ListView) findView(R.id.address_list);
        emptyAddress = (LinearLayout) findView(R.id.empty);
        // The ListView shows this layout in place of rows whenever the adapter has no items.
        addressListView.setEmptyView(emptyAddress);

        titleRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-address path sends the flag false under the key "isEdite".
                isEdite = false;
                Intent i = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
                i.putExtra("isEdite", isEdite);
                startActivityForResult(i, NEW_REQUESTCODE);
            }
        });
        findView(R.id.vg_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result logic as onBackPressed, so both ways of leaving report a changed
                // default.
                if (isChangeDefault) {
                    Intent intent = new Intent();
                    intent.putExtra(TAG, true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });

        activity_from = getIntent().getStringExtra("activity_from");
    }

    /**
     * Posts with no parameters. On success it caches the raw text and shows the list; on failure
     * it uses the cache, or else only the stored default.
     */
    private void loadAddressDatas() {
        showLoading();
        RequestParams params = new RequestParams();
        HttpClient.post("/address/list", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                File addressCacheFile = getAddressCacheFile();
                if (addressCacheFile.exists() && addressCacheFile.length() > 0) {
                    ToastUtils.toastDebug("读取缓存地址", AddressManagerActivity.this);
                    // Cached text has the same format as a live success response, so it is parsed
                    // the same way.
                    AddressResponse response = JSONParser.fromJson(FileUtils.readFile(addressCacheFile.getAbsolutePath()), AddressResponse.class);
                    address = response.getData();

                    setDefaultAddress(address);

                    // If the list is empty but a default is stored, that default is shown as the
                    // only row.
                    if (address.size() == 0) {
                        final Address defaultAddress = readObjectFromJsonFile("defaultAddress", Address.class);
                        if (defaultAddress != null) {
                            address.add(defaultAddress);
                        }
                    }
                    adapter = new SimpleAddressAdapter(context, address);
                    addressListView.setAdapter(adapter);
                } else {
                    // With no usable cache, the stored default alone is shown; without one, only a
                    // toast appears and the list is left as it was.
                    final Address defaultAddress = readObjectFromJsonFile("defaultAddress", Address.class);
                    if (defaultAddress != null) {
                        // A one-item list holding only the stored default. The address field
                        // refers to the same list.
                        ArrayList<Address> tmps = new ArrayList<>();
                        address = tmps;
                        tmps.add(defaultAddress);
                        adapter = new SimpleAddressAdapter(context, tmps);
                        addressListView.setAdapter(adapter);
                        showToast("列表加载失败，只为您显示默认地址");
                    } else {
                        ToastUtils.toastRelease("获取数据失败", AddressManagerActivity.this);
                    }
                }
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                AddressResponse response = JSONParser.fromJson(s, AddressResponse.class);
                // On a response that is not a success, the loading view is hidden but the list and
                // the cache are left unchanged.
                if (response.isSuccess()) {
                    // Written before the list is shown, so that a later failed request can show
                    // this list.
                    FileUtils.writeFile(getAddressCacheFile().getAbsolutePath(), s);
                    address = response.getData();

                    setDefaultAddress(address);

                    if (address.size() == 0) {
                        final Address defaultAddress = readObjectFromJsonFile("defaultAddress", Address.class);
                        if (defaultAddress != null) {
                            address.add(defaultAddress);
                        }
                    }

                    adapter = new SimpleAddressAdapter(context, address);
                    addressListView.setAdapter(adapter);
                }
            }
        });
    }

    /**
     * Gson maps the whole text onto Area. The lookup methods depend on the resulting area field.
     */
    private void parseJsons(String jsonValue) {
        Gson gson = new Gson();
        area = gson.fromJson(jsonValue, Area.class);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK carries TAG=true only when a default was picked during this visit.
        if (isChangeDefault) {
            Intent intent = new Intent();
            intent.putExtra(TAG, true);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onClick(final View v) {
        // Every case reads the row position from the view tag that reuseItemView set.
        switch (v.getId()) {
            case R.id.btn_set_default_address:
                // This changes flags in memory only. notifyDataSetChanged triggers a redraw, and
                // drawing the new default row stores it to the "defaultAddress" file.
                changeSelect((int) v.getTag());
                isChangeDefault = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_delete:
                deleteAddress((int) v.getTag());
                break;
            case R.id.btn_edite:
                int tag = (int) v.getTag();
                Address address = adapter.getItem(tag);
                Intent i = new Intent(this, EditAddressActivity.class);
                isEdite = true;
                // The edit screen gets the flag, the Address itself and whether it is the default.
                i.putExtra("isEdit", isEdite);
                i.putExtra("Address", address);
                i.putExtra("isDefault", address.isDefault());
                startActivityForResult(i, EDITE_REQUESTCODE);
                break;
            // Tapping a row returns the chosen address to the caller. Rows get this listener only
            // when the caller tag is not "PersonalActivity".
            case R.id.ll_address:
                int tag2 = (int) v.getTag();
                Address address2 = adapter.getItem(tag2);
                Intent intent = new Intent();
                intent.putExtra("address", address2);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    //重写onActivityResult()方法，动态更新列表.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any successful add or edit reloads the whole list from the server.
        if (resultCode == RESULT_OK) {
            loadAddressDatas();
        }
    }

    /**
     * With no stored default, the first item becomes the default. For example, ids [7, 9] become 7
     * flagged. With a stored default of id 9, only a matching item is flagged here. If nothing
     * matches, no item is flagged by this method.
     */
    final void setDefaultAddress(ArrayList<Address> address) {
        final Address defaultAddress = readObjectFromJsonFile("defaultAddress", Address.class);
        if (defaultAddress == null) {
            if (address != null && address.size() > 0) {
                Address firstAddress = address.get(0);
                firstAddress.setDefault(true);
            }
        } else {
            long defaultAddressId = defaultAddress.getAddress_id();
            for (int i = 0; i < address.size(); i++) {
                if (defaultAddressId == address.get(i).getAddress_id()) {
                    address.get(i).setDefault(true);
                }
            }
        }
    }

    /**
     * Sends the delete by id. On success it removes the item at the given position and rebuilds
     * the list.
     */
    final void requestDelete(final int position, long address_id) {

        showLoading();
        RequestParams params = new RequestParams();
        params.add("address_id", address_id + "");
        HttpClient.post("/address/delete", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                hiddenLoadingView();
                // The raw response text, if any, is added to the failure toast.
                showToast("删除失败  " + s);
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                hiddenLoadingView();
                BaseResponse response = JSONParser.fromJson(s, BaseResponse.class);
                if (response.isSuccess()) {
                    showToast("删除成功");
                    //remove对应Position项的的地址
                    address.remove(position);
                    // When the default is deleted, the stored file is removed and the first
                    // remaining item is promoted and saved. For example, [A default, B, C] minus A
                    // gives [B, C] with B saved as default. If no items remain, no default is
                    // stored.
                    if (isDeletingDefault) {
                        FileUtils.deleteFile(context, "defaultAddress");
                        isDeletingDefault = false;
                        if (address.size() > 0) {
                            address.get(0).setDefault(true);
                            FileUtils.writeObjectToJsonFile(context, "defaultAddress", address.get(0));
                        }
                    }
                    // A fresh adapter is set so that every row redraws with tags matching the
                    // shortened list.
                    adapter = new SimpleAddressAdapter(context, address);
                    addressListView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views come first, then the area tree so rows can resolve names, then the network load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        initViews();
        getAreaDatas();
        loadAddressDatas();
    }

    /**
     * Draws one address row and wires its controls to the activity's onClick, with the row
     * position as their tag.
     */
    class SimpleAddressAdapter extends SimpleBaseAdapter<Address> {

        public SimpleAddressAdapter(Context context, List list) {
            super(context, list, R.layout.item_address);
        }

        @Override
        public void reuseItemView(int pos, View convertView, ViewHolder holder) {
            // data is the list held by SimpleBaseAdapter for this adapter.
            Address addres = data.get(pos);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_phone = (TextView) holder.getView(R.id.tv_phone);
            TextView tv_default_address = (TextView) holder.getView(R.id.tv_default_address);
            TextView tv_address_infos = (TextView) holder.getView(R.id.tv_address_infos);
            Button btn_set_defult = (Button) holder.getView(R.id.btn_set_default_address);
            View btn_edite = holder.getView(R.id.btn_edite);
            View btn_delete = holder.getView(R.id.btn_delete);
            LinearLayout ll_address = (LinearLayout) holder.getView(R.id.ll_address);

            tv_name.setText(addres.getReal_name());
            tv_phone.setText(addres.getMobile());

            if (addres.isDefault()) {
                tv_default_address.setVisibility(View.VISIBLE);
            } else {
                tv_default_address.setVisibility(View.GONE);
            }
            StringBuffer sb = new StringBuffer();

            // Names are resolved level by level and stop at the first id not found. For example, a
            // known province and an unknown city give the province name plus the detail. The
            // indexes and names found are also stored on the Address, which the edit path sends in
            // its extras.
            Province province = getProvinceNameByPId(addres.getProvince());
            if (province != null) {
                sb.append(province.getProvince_name());
                addres.setProvincePostion(province.getPosition());
                addres.setProvinceLoc(province.getProvince_name());
                City city = getCityNameByCId(province, addres.getCity());

                if (city != null) {
                    sb.append(city.getCity_name());
                    addres.setCityPostion(city.getPosition());
                    addres.setCityLoc(city.getCity_name());
                    District dis = getDisNameByDId(city, addres.getDistrict());

                    if (dis != null) {
                        addres.setDisPosition(dis.getPosition());
                        addres.setDisLoc(dis.getDistrict_name());
                        sb.append(dis.getDistrict_name());
                    }
                }
            }

            // The parts are joined with no separators: province, city, district, then the detail
            // text.
            sb.append(addres.getAddress_detail());
            tv_address_infos.setText(sb.toString());
            addres.setAddress_info(sb.toString());

            // Each control stores the row position so that onClick can find the matching Address.
            btn_set_defult.setTag(pos);
            btn_set_defult.setOnClickListener(AddressManagerActivity.this);
            btn_set_defult.setSelected(addres.isDefault());

            // Every redraw of the default row rewrites the stored default. This is how the choice
            // made by changeSelect is saved.
            if (addres.isDefault()) {
                FileUtils.writeObjectToJsonFile(context, "defaultAddress", addres);
            }


            btn_edite.setOnClickListener(AddressManagerActivity.this);
            btn_edite.setTag(pos);

            btn_delete.setOnClickListener(AddressManagerActivity.this);
            btn_delete.setTag(pos);
            // When the caller tag is not "PersonalActivity", rows become selectable and the delete
            // button is hidden. INVISIBLE keeps its space in the layout.
            if (!activity_from.equals("PersonalActivity")) {
                ll_address.setOnClickListener(AddressManagerActivity.this);
                ll_address.setTag(pos);
                btn_delete.setVisibility(View.INVISIBLE);
            }

        }

    }
}
