/*
 * Shows one scene's detail screen. It loads the scene record for the id passed in the intent, or
 * falls back to the JSON body saved on disk when the device is offline or the request fails.
 * parseData is the one place where a response becomes state. It fills the share text, the image
 * and product lists and the try-wear ids, sizes the list header from the first image, and builds
 * the rows for the adapter. The three header buttons read that state. Until a parse succeeds the
 * image list is null, so the picture and share taps return early, and try-wear shows a toast
 * because its id list is empty.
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

/**
 * description :场景入口中的早市
 */

public class MorningMarketActivity extends HuBaseActivity implements View.OnClickListener {

    /**
     * List whose header height parseData sets from the first image's aspect ratio.
     */
    private PullToZoomListViewEx myListView;

    private ImageView titleView, headImage, headTryWearImage, headShareImage;
    /**
     * Stays null until a successful parse. Index 0 is the header picture, and every later image
     * becomes a type 1 row.
     */
    private List<SceneAreasImage> list_image;
    /**
     * Products from the response. They are paired two per row and are also the source of the
     * try-wear ids.
     */
    private List<SceneAreasProduct> list_product;
    // 产品图片的集合
    private List<SceneAreasList> list_productList;
    /**
     * Product ids as strings, appended in parseData and handed to TryWearActivity under
     * "product_ids".
     */
    private ArrayList<String> list_product_try_wear;

    /**
     * Defaults to 0 when the extra is missing. It is sent with both the detail request and the
     * share record.
     */
    private int scene_area_id;//场景入口id

    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
    private ShareDialog shareDialog;

    @Override
    protected void initLocalData() {
        super.initLocalData();

        // Both lists are created here so that the try-wear click can test their size and parseData
        // can append without null checks.
        list_product_try_wear = new ArrayList<>();
        list_productList = new ArrayList<>();
        scene_area_id = getIntent().getIntExtra("scene_area_id", 0);
        // Read only so it can be logged; nothing else uses it.
        int type = getIntent().getIntExtra("type", 0);
        Log.e("type", "" + type);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_constellation);
    }

    @Override
    protected void initViews() {
        titleView = (ImageView) findViewById(R.id.activity_constellation_title);
        myListView = (PullToZoomListViewEx) findViewById(R.id.activity_constellation_layout_listview);

        headImage = (ImageView) findViewById(R.id.activity_constellation_img);
        headTryWearImage = (ImageView) findViewById(R.id.activity_constellation_img_try_wear);
        headShareImage = (ImageView) findViewById(R.id.activity_constellation_img_share);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(MorningMarketActivity.this, SceneAreasBigPictureActivity.class);
                // Only the first image is passed, as its URL plus its stored width and height.
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE, list_image.get(0).getScene_area_image());

                intent.putExtra("image_width", list_image.get(0).getImage_width());
                intent.putExtra("image_height", list_image.get(0).getImage_height());
                startActivity(intent);
            }
        });

        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids are present only after parseData has run; otherwise a toast says no
                // glasses are selected.
                if (list_product_try_wear != null && list_product_try_wear.size() > 0) {
                    Intent intent = new Intent(MorningMarketActivity.this, TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_product_try_wear);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(MorningMarketActivity.this, "没有选中的眼镜", Toast.LENGTH_LONG).show();
                }
            }
        });

        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(MorningMarketActivity.this);
                // The thumbnail is requested at 80 by 80 from the first image's URL.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(), 80, 80);
                shareDialog = new ShareDialog(MorningMarketActivity.this, new ShareDialog.ShareInterface() {

                    @Override
                    public void onShare(int shareTo) {
                        // Target 1 sends share_title as the title with an empty description and
                        // true as the last argument. Target 2 sends a fixed store name as the
                        // title, share_title as the description, and false. Any other value does
                        // nothing.
                        switch (shareTo) {
                            case 1:
                                wxShare.sendReq(MorningMarketActivity.this, share_title, "", share_url, bitmap, true);
                                break;
                            case 2:
                                wxShare.sendReq(MorningMarketActivity.this, "示例商城", share_title, share_url, bitmap, false);
                                break;
                        }
                    }

                });
                // A share record is posted on every tap of the share button, whatever target is
                // later picked. Both callbacks are empty, so the server's reply is ignored.
                RequestParams params = new RequestParams();
                params.put("title", share_title);
                params.put("img_url", list_image.get(0).getScene_area_image());
                params.put("scene_areas_id", scene_area_id);
                HttpClient.post("/share/create/scene_areas", params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            }
        });
        titleView.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        // With no network the request is skipped and the cached file is parsed directly.
        if (CommonUtils.isNetworkAvailable(this)) {
            showLoading();
            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);
            HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    hiddenLoadingView();
                    try {
                        // The body is decoded as UTF-8. An empty body is neither parsed nor
                        // cached.
                        String jsonStr = new String(bytes, "UTF-8");
                        Log.e("json数据：相亲==", jsonStr);
                        if (jsonStr != null && !"".equals(jsonStr)) {
                            parseData(jsonStr);// 解析数据
                            // The folder is created first so that the parent of file_path exists
                            // before the write.
                            File file = new File(GlobalConfig.folder_path);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Only a code 1 body is cached after parsing. The failure and
                            // offline branches below read it back.
                            if (new JSONObject(jsonStr).optInt("code") == 1) {
                                FileUtils.writeFile(file_path, jsonStr);// 保存json数据
                            }
                        }
                    } catch (Exception e) {
                        // Any exception here (decoding, JSON or file) is only printed. The loading
                        // view is already hidden by then.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    hiddenLoadingView();
                    // On request failure the last cached body is parsed instead. If nothing is
                    // cached, the generic network toast is shown.
                    String jsonString = FileUtils.readFile(file_path);
                    if (jsonString != null && !"".equals(jsonString)) {
                        parseData(jsonString);
                    } else {
                        Toast.makeText(MorningMarketActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            String jsonString = FileUtils.readFile(file_path);
            if (jsonString != null && !"".equals(jsonString)) {
                parseData(jsonString);
            } else {
                Toast.makeText(MorningMarketActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * The cache path is a fixed file name under the global folder. share_url and share_title stay
     * null until a parse succeeds.
     */
    private String share_url, share_title, file_path = GlobalConfig.folder_path + "morning_market.txt";

    /**
     * 解析json数据
     */
    private void parseData(String jsonString) {
        try {
            JSONTokener jsonParser = new JSONTokener(jsonString);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            if (jsonObject != null) {
                // getInt throws JSONException if "code" is missing, which is caught at the end and
                // only printed.
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    // The data field is read as a string and then parsed again as an object.
                    String data = jsonObject.getString("data");
                    JSONObject jo = new JSONObject(data);
                    share_url = jo.getString("share_url");
                    share_title = jo.getString("share_title");
                    String images = jo.getString("images");
                    String products = jo.getString("products");

                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product = ParseJson.fromJsonToSceneAreasProduct(products);

// 将第一张图片放到屏幕上的方法
                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(), headImage);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int heightPixels = displayMetrics.heightPixels;
                    int mScreenWidth = displayMetrics.widthPixels;
                    // The calculation is done in double before truncating, so the ratio is not
                    // lost to integer division. Example: screen width 1080 and an image of 750 by
                    // 1000 give 1080 × 1000 / 750 = 1440 pixels high.
                    int height = (int) ((double) mScreenWidth * list_image.get(0).getImage_height() / list_image.get(0).getImage_width());
                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mScreenWidth, height);
                    myListView.setHeaderLayoutParams(layoutParams);

// 遍历出所图片的数据
                    for (int i = 1; i < list_image.size(); i++) {
                        SceneAreasList sceneArea = new SceneAreasList();
                        sceneArea.setType(1);// 类型用于标记背景图片和眼镜图片
                        sceneArea.setImage_height(list_image.get(i).getImage_height());
                        sceneArea.setImage_width(list_image.get(i).getImage_width());
                        sceneArea.setProduct_image_left(list_image.get(i).getScene_area_image());
                        sceneArea.setProduct_image_right("");
                        list_productList.add(sceneArea);
                    }

// 遍历所有产品图片的数据
                    if (list_product.size() % 2 == 0) {
                        for (int i = 0; i < list_product.size() / 2; i++) {
                            // This test always holds inside the even branch.
                            if (list_product.size() % 2 == 0) {
                                SceneAreasList sceneArea = new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                sceneArea.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(sceneArea);
                            }
                        }
                    } else {
                        for (int i = 0; i < list_product.size() / 2 + 1; i++) {
                            if (i < list_product.size() / 2) {
                                SceneAreasList sceneArea = new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                sceneArea.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(sceneArea);
                            } else {
                                if (i == list_product.size() / 2) {
                                    SceneAreasList sceneArea = new SceneAreasList();
                                    sceneArea.setType(2);
                                    sceneArea.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                    sceneArea.setProduct_image_right("");
                                    list_productList.add(sceneArea);
                                }
                            }
                        }
                    }


                    // Ids are appended in product order and are used by the try-wear button.
                    for (int j = 0; j < list_product.size(); j++) {
                        list_product_try_wear.add(String.valueOf(list_product.get(j).getProduct_id()));
                    }
                    // The last argument is the number of type 1 image rows, that is, all images
                    // minus the header, which come before the product rows.
                    sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(this, list_productList, list_product, list_image.size() - 1);
                    myListView.setAdapter(sceneAreasImageListViewAdapter);
                } else if (code > 1000) {
                    String message = jsonObject.getString("message");
                    Toast.makeText(MorningMarketActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MorningMarketActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first. The only id handled here is the title, which closes the
        // screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_constellation_title:
                finish();
                break;
        }
    }
}
