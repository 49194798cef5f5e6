/*
 * Shows and edits the signed-in user's profile: head image, mobile, nick name, gender, birthday
 * and phone binding. On create it finds the views, then asks the server for fresh user details,
 * caches them in MyApp and fills the views through initDatas, falling back to the cached user if
 * the request fails. Birthday edits go straight to the server from a date picker. Nick name,
 * gender and phone binding are edited in other screens, and onActivityResult rereads the cached
 * user when they return OK. A picked head image is shown, saved to a file named after its request
 * code and uploaded.
 */
package cn.calmelor.jdd.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.entity.RemoteImage;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.UserResponse;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUploader;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;

import totem.app.PhotoPickerActivity;
import totem.net.HttpClient;
import totem.util.ImageUtils;
import totem.util.JSONParser;

/**
 * @Description: 用于显示个人信息
 * @FileName: cn.calmelor.jdd.activity.PersonalActivity.java
 */
public class PersonalActivity extends PhotoPickerActivity implements View.OnClickListener {
    private static final int BIND_PHONE = 4;
    public static final int NICK_NAME_REQUESTCODE = 2;
    public static final int SEX_REQUESTCODE = 3;
    private ImageView headView;
    private TextView uNameView, sexView, dateView, nickNameView;
    /**
     * Latest user from the server or the MyApp cache, reassigned before most reads; it may be
     * null, which initDatas checks for.
     */
    User user;
    private TextView mBindPhone;

    /**
     * Expects the birthday as eight digits in yyyyMMdd order, e.g. "19901231" gives year "1990",
     * month "12", day "31" and the label 1990年12月31日. These strings also seed the date picker in
     * chooseBirthClick; any other length clears the label but leaves the fields as they were.
     */
    final void getUserBirthday() {
        String bir = user.getBirthday();
        if (!TextUtils.isEmpty(bir) && bir.length() == 8) {
            year = bir.substring(0, 4);
            month = bir.substring(4, 6);
            day = bir.substring(6, 8);
            dateView.setText(year + "年" + month + "月" + day + "日");
        } else
            dateView.setText("");
    }

    /**
     * The head image depends on login: a logged-in user with a mobile or weixin_unionid gets the
     * remote head image through Glide, or a default drawable when the URL is null or empty, while
     * a logged-out state shows the plain head drawable.
     */
    final void initDatas() {
        user = MyApp.getInstance().getUser(User.class);
        if (AppUtils.hasLogged(this)) {
            if (user != null && (user.getMobile() != null || user.getWeixin_unionid() != null)) {
                if(user.getHeadimgurl() != null && ! "".equals(user.getHeadimgurl())){
                    Glide.with(this).load(user.getHeadimgurl()).into(headView);
                }else{
                    headView.setImageResource(R.drawable.mine_normal);
                }
            }
        } else {//用户未登录
            headView.setImageResource(R.drawable.head);
        }
        // With no user there is nothing more to fill; the bind-phone label is hidden, so a tap on
        // the row opens the bind screen.
        if (user == null) {
            mBindPhone.setVisibility(View.GONE);
            return;
        }
        if (user.getMobile() != null) {
            uNameView.setText(user.getMobile());
        }
        if (user.getNick_name() != null)
            nickNameView.setText(user.getNick_name());
        // Gender codes are SEX_MAN, SEX_WOMAN and SEX_SECRET; any other value leaves the label
        // text unchanged.
        switch (user.getGender()) {
            case SEX_MAN:
                sexView.setText("男");
                break;
            case SEX_SECRET:
                sexView.setText("保密");
                break;
            case SEX_WOMAN:
                sexView.setText("女");
                break;
        }
        // The visibility of mBindPhone doubles as the "phone bound" flag read by onClick, so it
        // follows whether the mobile passes CommonUtils.isPhoneNumber.
        if (user != null && CommonUtils.isPhoneNumber(user.getMobile())) {
            mBindPhone.setVisibility(View.VISIBLE);
        } else {
            mBindPhone.setVisibility(View.GONE);
        }
        getUserBirthday();
    }

    /**
     * Must run before updateUserData, whose callbacks write into these views, and before any date
     * pick, since it creates calendar.
     */
    private void initViews() {
        TextView t = (TextView) findView(R.id.common_header_title);
        t.setText("个人中心");
        findView(R.id.common_header_share).setVisibility(View.GONE);
        findView(R.id.common_header_search).setVisibility(View.GONE);
        // The header back arrow ends with RESULT_OK, just as onBackPressed does.
        findView(R.id.common_header_back)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });
        headView = (ImageView) findView(R.id.head_view);
        uNameView = (TextView) findView(R.id.uname_view);
        nickNameView = (TextView) findView(R.id.nick_name_view);
        dateView = (TextView) findView(R.id.date_view);
        sexView = (TextView) findView(R.id.sex_view);
        calendar = Calendar.getInstance();
        findViewById(R.id.bind_phone_layout).setOnClickListener(this);
        mBindPhone = (TextView) findViewById(R.id.bind_phone);

    }

    /**
     * Rereads the cached user after a phone binding and redraws birthday, gender, nick name and
     * mobile; unlike initDatas it leaves the head image alone.
     */
    private void refreshUI() {
        user = MyApp.getInstance().getUser(User.class);
        getUserBirthday();
        setSexView();
        nickNameView.setText(user.getNick_name());
        uNameView.setText(user.getMobile());
    }

    private void setSexView() {
        int gender = user.getGender();
        if (gender == SEX_SECRET) {
            sexView.setText("保密");
        } else
            if (gender == SEX_MAN) {
            sexView.setText("男");
        } else if (gender == SEX_WOMAN) {
            sexView.setText("女");
        }
    }

    /**
     * Builds a yyyyMMdd birthday from the picker's year, zero-based month and day, then posts it
     * together with the cached nick name and gender.
     */
    final void updateUserBirthday(int arg0, int arg1, int arg2) {
        showLoading();
        RequestParams p = new RequestParams();
        String M = (arg1 + 1) + "";
        String D = arg2 + "";
        String m = "";
        String d = "";
        // Month and day are padded only when one digit long: (1990, 0, 5) gives M "1" and D "5",
        // so m "01" and d "05" and "19900105"; (1990, 11, 31) leaves m and d empty, so the
        // unpadded M "12" and D "31" give "19901231".
        if (M.trim().length() < 2) {
            m = "0" + M;
        }

        if (D.trim().length() < 2) {
            d = "0" + D;
        }
        if (!m.equals("") && !d.equals("")) {
            p.add("birthday", (arg0 + m + d).trim());
            Log.i("birthday", (arg0 + m + d).trim());
        } else if (m.equals("") && !d.equals("")) {
            p.add("birthday", ("" + arg0 + M + d).trim());
            Log.i("birthday", ("" + arg0 + M + d).trim());
        } else if (!m.equals("") && d.equals("")) {
            p.add("birthday", (arg0 + m + arg2).trim());
            Log.i("birthday", (arg0 + m + arg2).trim());
        } else if (m.equals("") && d.equals("")) {
            p.add("birthday", ("" + arg0 + M + arg2).trim());
            Log.i("birthday", ("" + arg0 + M + arg2).trim());
        }
        p.add("nick_name", user.getNick_name());
        p.add("gender", String.valueOf(user.getGender()));
        // The showLoading call above is matched by hiddenLoadingView in both callbacks.
        HttpClient.post("/user/update", p, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                hiddenLoadingView();
                showToast(responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                hiddenLoadingView();
                UserResponse response = JSONParser.fromJson(responseString,
                        UserResponse.class);
                // On success the server's user replaces the cached one and the birthday label is
                // redrawn from it.
                if (response.isSuccess()) {
                    showToast("修改成功");
                    user = response.getData();
                    MyApp.getInstance().setUser(user);
                    getUserBirthday();
                } else
                    showToast(response.getMessage());
            }

        });

    }

    /**
     * Requests the full user record with the device id, the access token and the UMENG_CHANNEL
     * meta-data value. Whatever the outcome, user is set from the response or from the MyApp
     * cache, and initDatas redraws the screen.
     */
    private void updateUserData() {
        RequestParams params = new RequestParams();
        params.add("device_id", AppUtils.getDeviceIdentifier(this));
        params.add("access_token", AppUtils.getAccessToken());
        params.add("platform_name", CommonUtils.getStringMetaData("UMENG_CHANNEL", this));
        HttpClient.post("/user/detail", params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                user = MyApp.getInstance().getUser(User.class);
                initDatas();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                UserResponse response = JSONParser.fromJson(responseString, UserResponse.class);
                if (response.isSuccess()) {
                    user = response.getData();
                    MyApp.getInstance().setUser(user);
                } else {
                    user = MyApp.getInstance().getUser(User.class);
                }
                initDatas();
            }
        });
    }

    Calendar calendar;

    /**
     * Takes the picked year, zero-based month and day and passes the raw picker values to
     * updateUserBirthday, which adds one to the month itself.
     */
    DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month + 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            updateUserBirthday(year, month, day);
        }
    };
    private String year;
    private String month;
    private String day;

    /**
     * Opens the picker on the stored birthday, turning the 1-based month string back into the
     * picker's zero-based month, e.g. "12" becomes 11. With no birthday it starts at 31 December
     * 1990 (month 11). The maximum date is now, so no future day can be picked.
     */
    public void chooseBirthClick(View v) {
        DatePickerDialog date = null;
        if (year != null && !year.equals("0")) {
            date = new DatePickerDialog(this, DateSet, Integer.parseInt(year),
                    Integer.parseInt(month) - 1, Integer.parseInt(day));
        } else {
            date = new DatePickerDialog(this, DateSet, 1990, 11, 31);
        }
        date.getDatePicker().setMaxDate(System.currentTimeMillis());
        date.show();
    }

    /**
     * The head view's id serves as the request code, and onActivityResult uses it to find the view
     * to update.
     */
    public void chooseHeadClick(View v) {
        pickImage(headView.getId());
    }

    public void deliveryManageClick(View v) {
        startActivity(new Intent(this, AddressManagerActivity.class).putExtra("activity_from", "PersonalActivity"));
    }

    public void eyesManageClick(View v) {
        Intent intent = new Intent(this, OptometryFormManagementActivity.class);
        intent.putExtra("activity_from", "PersonalActivity");
        startActivity(intent);
    }

    public void nickNameClick(View v) {
        startActivityForResult(new Intent(this, NickNameActivity.class),
                NICK_NAME_REQUESTCODE);
    }

    /**
     * Only RESULT_OK is acted on; the cached user is reread first so the branches below show what
     * MyApp holds now.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            user = MyApp.getInstance().getUser(User.class);
            switch (requestCode) {
                // After a successful binding the label is shown, which marks the phone as bound
                // for onClick.
                case BIND_PHONE:
                    mBindPhone.setVisibility(View.VISIBLE);
                    refreshUI();
                    break;
                // Any other request code is taken as an image picker result whose code is the id
                // of the ImageView to fill.
                default:

                    if (requestCode == NICK_NAME_REQUESTCODE) {
                        nickNameView.setText(user.getNick_name());
                    } else if (requestCode == SEX_REQUESTCODE) {
                        setSexView();
                    } else {

                        Bitmap bitmap = super.imagePickerResult(requestCode,
                                resultCode, data, 1024);
                        ImageView iv = (ImageView) findView(requestCode);
                        if (iv != null) {
                            // The image is tagged with a new RemoteImage, saved as
                            // "<requestCode>.jpg" and uploaded under that file name and request
                            // code.
                            iv.setTag(new RemoteImage());
                            iv.setImageBitmap(bitmap);
                            String fileName = requestCode + ".jpg";
                            ImageUtils.saveBitmap(context, bitmap, fileName);
                            ImageUploader.uploadImage(PersonalActivity.this,
                                    fileName, requestCode);
                        }
                    }
            }
        }

    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_phone_layout:
                // A visible label opens BindedPhoneActivity; otherwise BindPhoneActivity is
                // started for a result so the label can be shown when binding returns OK.
                if (mBindPhone.getVisibility() == View.VISIBLE) {  //已经绑定过的进入已绑定界面
                    Intent intent = new Intent(this, BindedPhoneActivity.class);
                    startActivity(intent);
                } else {//未绑定进入绑定界面
                    Intent intent = new Intent(this, BindPhoneActivity.class);
                    startActivityForResult(intent, BIND_PHONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initViews();
        updateUserData();
    }

    public void sexClick(View v) {
        startActivityForResult(new Intent(this, SexActivity.class),
                SEX_REQUESTCODE);
    }

    /**
     * Gender codes as returned by User.getGender and matched in initDatas and setSexView.
     */
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;
    public static final int SEX_SECRET = 0;

}
