/*
 * Shows the detail screen for one scene area, whose id comes from the launching Intent.
 * initNetData posts that id to the server when the device is online and otherwise, or when the
 * request fails, reads the last saved response from a local file; either text goes to parseData.
 * parseData fills the header image, the list rows, the share title and URL, and the product ids
 * for try-wear. The click handlers set up in initViews read those fields, so until parseData
 * succeeds the picture and share clicks do nothing and try-wear only shows a toast.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.SceneAreasImageListViewAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.dialog.ShareDialog;
import cn.calmelor.jdd.entity.SceneAreasImage;
import cn.calmelor.jdd.entity.SceneAreasList;
import cn.calmelor.jdd.entity.SceneAreasProduct;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.ImageUtils;
import cn.calmelor.jdd.values.GlobalConfig;
import cn.calmelor.jdd.view.PullToZoomListViewEx;
import cn.calmelor.jdd.wxapi.WXShare;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;
import totem.util.FileUtils;

public class SunGlassesActivity extends HuBaseActivity implements View.OnClickListener{

    private ImageView titleView, headImage, headShareImage, headTryWearImage;
    private PullToZoomListViewEx myListView;

    /**
     * Defaults to 0 when the Intent carries no "scene_area_id"; it is sent both in the detail
     * request and in the share record.
     */
    private int scene_area_id;
    /**
     * Rows for the adapter: first one type-1 row per extra image, then type-2 rows holding
     * products in pairs. parseData only appends to this list and never clears it.
     */
    private List<SceneAreasList> list_productList;
    private List<SceneAreasImage> list_image;
    private List<SceneAreasProduct> list_product;
    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
    private String share_url;
    private String share_title;
    private ShareDialog shareDialog;
    /**
     * Written only after an online response with code 1 has been parsed; read back when the
     * request fails or there is no network.
     */
    private String file_path = GlobalConfig.folder_path + "sun_glasses.txt";
    /**
     * Product ids as strings, in product order, handed to TryWearActivity under the key
     * "product_ids".
     */
    private ArrayList<String> list_product_try_wear;

    @Override
    protected void initLocalData() {
        super.initLocalData();

        list_product_try_wear = new ArrayList<>();
        list_productList = new ArrayList<>();
        scene_area_id = getIntent().getIntExtra("scene_area_id", 0);
        // type is read only to be logged and is not used elsewhere in this class.
        int type = getIntent().getIntExtra("type", 0);
        Log.e("type", type + "");
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_constellation);
    }

    @Override
    protected void initViews() {
        titleView = (ImageView) findViewById(R.id.activity_constellation_title);
        myListView = (PullToZoomListViewEx) findViewById(R.id.activity_constellation_layout_listview);
        headImage = (ImageView)findViewById(R.id.activity_constellation_img);
        headTryWearImage = (ImageView)findViewById(R.id.activity_constellation_img_try_wear);
        headShareImage = (ImageView)findViewById(R.id.activity_constellation_img_share);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list_image stays null until parseData succeeds; only the first image, with its
                // width and height, is passed on for the big-picture view.
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(SunGlassesActivity.this, SceneAreasBigPictureActivity.class);
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE, list_image.get(0).getScene_area_image());
                intent.putExtra("image_width", list_image.get(0).getImage_width());
                intent.putExtra("image_height",list_image.get(0).getImage_height());
                startActivity(intent);
            }
        });

        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id list is empty until parseData has run, so the toast is what the user gets
                // before data loads or when the scene has no products.
                if(list_product_try_wear != null && list_product_try_wear.size() > 0) {
                    Intent intent = new Intent(SunGlassesActivity.this, TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_product_try_wear);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Toast.makeText(SunGlassesActivity.this, "没有选中的眼镜", Toast.LENGTH_LONG).show();
                }

            }
        });

        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(SunGlassesActivity.this);
                // The 80 by 80 thumbnail of the first image is fetched once per click and reused
                // by both share targets below.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(), 80, 80);
                //定制分享的内容
                shareDialog = new ShareDialog(SunGlassesActivity.this, new ShareDialog.ShareInterface() {
                    @Override
                    public void onShare(int shareTo) {
                        // Target 1 uses share_title as the title with an empty description and
                        // passes true; target 2 uses the fixed app name as the title, share_title
                        // as the description, and passes false.
                        switch (shareTo) {
                            case 1:
                                wxShare.sendReq(SunGlassesActivity.this, share_title, "", share_url, bitmap, true);
                                break;

                            case 2:
                                wxShare.sendReq(SunGlassesActivity.this, "镜多多", share_title, share_url, bitmap, false);
                                break;
                        }

                    }
                });
                //上传分享接口
                RequestParams params = new RequestParams();
                // The share record is posted as soon as the share icon is clicked, independent of
                // which target is chosen later; both response callbacks ignore the result.
                params.put("title", share_title);
                params.put("img_url", list_image.get(0).getScene_area_image());
                params.put("scene_areas_id", scene_area_id);

                HttpClient.post("/share/create/scene_areas", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }
        });

        titleView.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        // The network check decides the path up front: offline skips the request and goes straight
        // to the cached file.
        if (CommonUtils.isNetworkAvailable(SunGlassesActivity.this)) {
            showLoading();
            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);

            HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The loading view is hidden before parsing so that any toast raised by
                    // parseData is not covered.
                    hiddenLoadingView();
                    try {
                        // Decoding can throw, and so can parseData on malformed data (for example
                        // an empty images array); the catch below swallows all of these, so the
                        // screen simply stays empty.
                        String scroll_photo_json = new String(responseBody, "UTF-8");
                        Log.e("json数据：相亲==", scroll_photo_json);
                        if (scroll_photo_json != null && !"".equals(scroll_photo_json)) {
                            parseData(scroll_photo_json);
                            // 将返回的数据json保存到本地
                            File file = new File(GlobalConfig.folder_path);
                            // The cache folder is created on demand so the later write has a
                            // parent directory.
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // The raw response is cached only after parseData returns, and only
                            // with code 1. A runtime exception thrown while parsing lands in the
                            // catch below and skips the write.
                            if (new JSONObject(scroll_photo_json).optInt("code") == 1)
                                FileUtils.writeFile(file_path, scroll_photo_json);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hiddenLoadingView();
                    // The cache is only a fallback; if it yields null or empty text the user gets
                    // the generic network-failure toast instead.
                    String result = FileUtils.readFile(file_path);
                    if (result != null && !"".equals(result)) {
                        parseData(result);
                    } else {
                        //网络有问题
                        Toast.makeText(SunGlassesActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }

                }
            });

        } else {//如果网络无连接，在本地获取数据
            String result = FileUtils.readFile(file_path);
            if (result != null && !"".equals(result)) {
                parseData(result);
            } else {
                Toast.makeText(SunGlassesActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Parses one detail response. Code 1 fills the screen; a code above 1000 shows the server's
     * message; any other code shows the generic network toast. Only JSONException is caught here,
     * and just printed.
     */
    private void parseData(String result) {
        try {
            JSONTokener jsonTokener = new JSONTokener(result);
            JSONObject object = (JSONObject) jsonTokener.nextValue();
            if (object != null) {
                int code = object.getInt("code");
                if (code == 1) {
                    String data_json = object.getString("data");
                    JSONObject o = new JSONObject(data_json);
                    share_url = o.getString("share_url");
                    share_title = o.getString("share_title");
                    String images = o.getString("images");
                    String products = o.getString("products");
                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product = ParseJson.fromJsonToSceneAreasProduct(products);

                    // Index 0 is the header image, so images must contain at least one entry for
                    // the rest of this branch to run.
                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(), headImage);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int width = dm.heightPixels;
                    int mScreenWidth = dm.widthPixels;
                    // The header keeps the first image's aspect ratio at full screen width: a
                    // 1080-pixel screen and a 750×500 image give 1080 × 500 / 750 = 720 pixels
                    // high.
                    int height = (int) ((double) mScreenWidth * list_image.get(0).getImage_height() / list_image.get(0).getImage_width());
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(mScreenWidth, height);
                    myListView.setHeaderLayoutParams(params);

                    // Images after the first become type-1 rows that use only the left slot; a
                    // single image adds no rows here.
                    for (int i = 1; i < list_image.size(); i++) {
                        SceneAreasList s = new SceneAreasList();
                        s.setType(1);
                        s.setImage_height(list_image.get(i).getImage_height());
                        s.setImage_width(list_image.get(i).getImage_width());
                        s.setProduct_image_left(list_image.get(i).getScene_area_image());
                        s.setProduct_image_right("");
                        list_productList.add(s);
                    }

                    // Products are paired left and right: 4 products give rows (0,1) and (2,3); 5
                    // products give those two rows plus a row with product 4 on the left and an
                    // empty right; 0 products add none.
                    if (list_product.size() % 2 == 0) {
                        for (int i = 0; i < list_product.size() / 2; i++) {
                            if (list_product.size() % 2 == 0) {
                                SceneAreasList s = new SceneAreasList();
                                s.setType(2);
                                s.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                s.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(s);
                            }
                        }
                    } else {
                        // For an odd size the loop runs one extra time, and that last pass, where
                        // i equals size / 2, emits the lone final product.
                        for (int i = 0; i < list_product.size() / 2 + 1; i++) {
                            if (i < list_product.size() / 2) {
                                SceneAreasList s = new SceneAreasList();
                                s.setType(2);
                                s.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                s.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(s);
                            } else if (i == list_product.size() / 2) {
                                SceneAreasList s = new SceneAreasList();
                                s.setType(2);
                                s.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                s.setProduct_image_right("");
                                list_productList.add(s);
                            }
                        }
                    }

                    // Every product id is collected in list order, so try-wear receives all
                    // products of the scene, not a user selection.
                    for(int j = 0; j < list_product.size(); j ++) {
                        list_product_try_wear.add(String.valueOf(list_product.get(j).getProduct_id()));
                    }

                    // The last argument equals the number of type-1 rows added above, i.e. the
                    // images after the header.
                    sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(this, list_productList,list_product, (list_image.size() - 1));
                    myListView.setAdapter(sceneAreasImageListViewAdapter);

                } else if (code > 1000) {
                    String message = object.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } else {
                    //网络有问题
                    Toast.makeText(SunGlassesActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks on other ids are left to the base class; here only the title view is handled, and
        // it closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_constellation_title://返回
                finish();
                break;
        }
    }
}
