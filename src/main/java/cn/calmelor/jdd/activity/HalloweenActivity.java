/*
 * Shows the detail screen for one scene area, whose id comes from the launching intent.
 * initNetData posts that id to the detail endpoint and caches a successful response body in a
 * file. It reuses that cached body when the device is offline or the request fails. parseData is
 * the single consumer of the JSON and fills shared fields: the image list (entry 0 drives the
 * zoomable header, the rest become rows), the row list for the adapter, the share strings and the
 * product ids for try-on. The header's click handlers read those fields, so they do nothing useful
 * until a parse with code 1 has run.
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

public class HalloweenActivity extends HuBaseActivity implements View.OnClickListener{
    private ImageView titleView,headImage;
    private PullToZoomListViewEx myListView;
    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
    /**
     * Images from the response, in order; entry 0 is the header and every later entry becomes a
     * type-1 row.
     */
    private List<SceneAreasImage> list_image;
    private List<SceneAreasProduct> list_product;
    /**
     * Rows handed to the adapter; parseData appends to it, so it must already exist, which
     * initLocalData ensures.
     */
    private List<SceneAreasList> list_productList;
    /**
     * Defaults to 0 when the intent carries no extra; it is sent in both the detail request and
     * the share request.
     */
    private int scene_area_id;
    private ShareDialog shareDialog;
    /**
     * share_url and share_title stay null until a code-1 parse; file_path is the cache that the
     * offline and failure paths read back.
     */
    private String share_url,share_title,file_path = GlobalConfig.folder_path+"halloween.txt";
    /**
     * Product ids as strings, filled by parseData and handed to TryWearActivity under the key
     * "product_ids".
     */
    private ArrayList<String> list_product_try_wear;
    private ImageView headTryWearImage,headShareImage;
    @Override
    protected void initLocalData() {
        super.initLocalData();
        list_product_try_wear=new ArrayList<>();
        list_productList = new ArrayList<>();
        scene_area_id = getIntent().getIntExtra("scene_area_id", 0);
        // type is only logged and is not used anywhere else in this class.
        int type = getIntent().getIntExtra("type",0);
        Log.e("type",""+type);
    }

    @Override
    protected void loadUI() {
        setContentView(R.layout.activity_constellation);
    }

    @Override
    protected void initViews() {
        titleView = (ImageView)findViewById(R.id.activity_constellation_title);
        myListView = (PullToZoomListViewEx)findViewById(R.id.activity_constellation_layout_listview);
        headImage = (ImageView)findViewById(R.id.activity_constellation_img);
        headTryWearImage = (ImageView)findViewById(R.id.activity_constellation_img_try_wear);
        headShareImage = (ImageView)findViewById(R.id.activity_constellation_img_share);

        // Opens the header image full screen and passes its width and height along with the URL.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent=new Intent(HalloweenActivity.this,SceneAreasBigPictureActivity.class);
                // list_image is filled only once parseData sees code 1; before that the header
                // handlers do nothing.
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE, list_image.get(0).getScene_area_image());
                intent.putExtra("image_width", list_image.get(0).getImage_width());
                intent.putExtra("image_height", list_image.get(0).getImage_height());
                startActivity(intent);
            }
        });
        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays empty until a code-1 parse adds products, so the toast is shown instead.
                if(list_product_try_wear!=null&&list_product_try_wear.size()>0){
                    Intent intent = new Intent(HalloweenActivity.this,TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_product_try_wear);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Toast.makeText(HalloweenActivity.this, "没有选中的眼镜", Toast.LENGTH_LONG).show();
                }
            }
        });
        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(HalloweenActivity.this);
                // The 80x80 thumbnail is fetched when the user clicks, not ahead of time, and the
                // same bitmap is used for either share target.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(),80,80);
                shareDialog = new ShareDialog(HalloweenActivity.this, new ShareDialog.ShareInterface() {
                    @Override
                    public void onShare(int share_to) {
                        // Target 1 passes the title as the first text with an empty description
                        // and flag true; target 2 passes the app name as the title, the share
                        // title as the description and flag false; any other value sends nothing.
                        switch (share_to) {
                            case 1: {
                                wxShare.sendReq(HalloweenActivity.this, share_title, "", share_url, bitmap, true);
                            }
                            break;
                            case 2: {
                                wxShare.sendReq(HalloweenActivity.this, "镜多多", share_title, share_url, bitmap, false);
                            }
                            break;
                        }

                    }
                });
                // Posts the title, header image URL and scene id to the share endpoint as soon as
                // the dialog is built, before any target is picked.
                RequestParams params = new RequestParams();
                params.put("title",share_title);
                params.put("img_url", list_image.get(0).getScene_area_image());
                params.put("scene_areas_id",scene_area_id);
                HttpClient.post("/share/create/scene_areas",params,new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        });
        titleView.setOnClickListener(HalloweenActivity.this);
    }

    @Override
    protected void initNetData() {
        // Online goes through the request; offline skips straight to the cached file, with the
        // same toast when no cache exists.
        if(CommonUtils.isNetworkAvailable(this)){
            showLoading();
            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);
            HttpClient.post("/scene/area/detail",params,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hiddenLoadingView();
                    String json = null;
                    try {
                        // An encoding failure here or any error in parsing or writing is caught
                        // below and only logged.
                        json = new String(responseBody, "UTF-8");
                        Log.e("json数据：相亲==",json);
                        if (json == null || "".equals(json)) {
                            return;
                        }
                        // Parsing runs first, then the body is cached only with code 1.
                        parseData(json);

                        // The folder is created before writing because writeFile targets a path
                        // inside it.
                        File folder = new File(GlobalConfig.folder_path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // A body that is not a JSON object throws here, so nothing is cached,
                        // while parseData has already run on it.
                        if (new JSONObject(json).optInt("code") == 1)
                            FileUtils.writeFile(file_path, json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    hiddenLoadingView();
                    // Any failure, whatever the status code, falls back to the last cached code-1
                    // body.
                    String json = FileUtils.readFile(file_path);
                    if (json != null && !"".equals(json)) {
                        parseData(json);
                    } else {
                        Toast.makeText(HalloweenActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }else{
            String json = FileUtils.readFile(file_path);
            if (json != null && !"".equals(json)) {
                parseData(json);
            } else {
                Toast.makeText(HalloweenActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads "code" first: 1 builds the header, rows, share strings and try-on ids; above 1000
     * shows the server's "message"; anything else shows the generic network toast. A
     * JSONException, such as a missing key, is logged and stops the parse partway.
     */
    private void parseData(String json){
        try{
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonData = (JSONObject) jsonParser.nextValue();
            if (jsonData != null) {
                int code = jsonData.getInt("code");
                if (code == 1) {
                    String data = jsonData.getString("data");
                    JSONObject jb = new JSONObject(data);
                    share_url =jb.getString("share_url");
                    share_title =jb.getString("share_title");
                    String images = jb.getString("images");
                    String products =jb.getString("products");
                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product = ParseJson.fromJsonToSceneAreasProduct(products);

                    // Needs at least one image, because get(0) throws an IndexOutOfBoundsException
                    // on an empty list and only JSONException is caught.
                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(), headImage);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int mScreenHeight = dm.heightPixels;
                    int mScreenWidth = dm.widthPixels;
                    // Header height keeps the first image's aspect ratio at full screen width; for
                    // example, a 1080-pixel screen and a 750x1000 image give 1080*1000/750 = 1440.
                    int height = (int) ((double) mScreenWidth * list_image.get(0).getImage_height() / list_image.get(0).getImage_width());
                    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, height);
                    myListView.setHeaderLayoutParams(headerParams);

                    // Index 0 is skipped because it is already the header; with 4 images this adds
                    // 3 type-1 rows.
                    for (int i = 1; i < list_image.size(); i++) {
                        SceneAreasList sceneAreasList = new SceneAreasList();
                        sceneAreasList.setType(1);
                        sceneAreasList.setImage_height(list_image.get(i).getImage_height());
                        sceneAreasList.setImage_width(list_image.get(i).getImage_width());
                        sceneAreasList.setProduct_image_left(list_image.get(i).getScene_area_image());
                        sceneAreasList.setProduct_image_right("");
                        list_productList.add(sceneAreasList);
                    }

                    // Products are paired two per type-2 row, left then right; 4 products give
                    // rows (0,1) and (2,3).
                    if (list_product.size() % 2 == 0) {
                        for (int i = 0; i < list_product.size() / 2; i++) {
                            if (list_product.size() % 2 == 0) {
                                SceneAreasList sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(2 * i).getProduct_image());
                                sceneAreasList.setProduct_image_right(list_product.get(2 * i + 1).getProduct_image());
                                list_productList.add(sceneAreasList);
                            }
                        }
                    } else {
                        // With an odd count the loop runs one extra time for the leftover product;
                        // 5 products give (0,1), (2,3), then 4 with an empty right image.
                        for (int i = 0; i < list_product.size() / 2 + 1; i++) {
                            if (i < list_product.size() / 2) {
                                SceneAreasList sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(2 * i).getProduct_image());
                                sceneAreasList.setProduct_image_right(list_product.get(2 * i + 1).getProduct_image());
                                list_productList.add(sceneAreasList);
                            } else if (i == list_product.size() / 2) {
                                SceneAreasList sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(2 * i).getProduct_image());
                                sceneAreasList.setProduct_image_right("");
                                list_productList.add(sceneAreasList);
                            }
                        }
                    }
                    for(int i=0;i<list_product.size();i++){
                        list_product_try_wear.add(String.valueOf(list_product.get(i).getProduct_id()));
                    }
                    // The last argument is the number of image rows added above, list_image.size()
                    // - 1.
                    sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(this, list_productList, list_product, list_image.size() - 1);
                    myListView.setAdapter(sceneAreasImageListViewAdapter);
                } else if (code > 1000) {
                    String message = jsonData.getString("message");
                    Toast.makeText(HalloweenActivity.this, message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(HalloweenActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Calls the base handler first, then closes the screen when the title image is tapped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.activity_constellation_title:
                finish();
                break;
            default:
                break;
        }
    }
}
