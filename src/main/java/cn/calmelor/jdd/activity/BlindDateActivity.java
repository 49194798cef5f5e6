/*
 * Shows one scene area: a zoomable header image, a list of further images and paired product
 * images, and header buttons to view the first image full size, try on the listed products, or
 * share. initLocalData reads the area id from the intent. initViews wires the buttons. initNetData
 * posts "/scene/area/detail", or reuses JSON cached in blind_date.txt when offline or when the
 * request fails. parseData is the only place that fills the image, product, share and row fields
 * and installs the adapter. Until it succeeds, the header buttons return early or show a toast.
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
import android.widget.ListView;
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

public class BlindDateActivity extends HuBaseActivity implements View.OnClickListener {

    private ImageView titleView;

    private PullToZoomListViewEx myListView;
    private ImageView headImage,headTryWearImage, headShareImage;

    /**
     * Comes from the "scene_area_id" extra and defaults to 0 when it is absent. It is sent with
     * the detail request and with the share record.
     */
    private int scene_area_id;

    private List<SceneAreasImage> list_image;
    private List<SceneAreasProduct> list_product;
    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;

    ListView lv;

    int type;

    /**
     * Holds the last response that parsed successfully. It is read back whenever the network is
     * unavailable or the request fails.
     */
    private String file_path = GlobalConfig.folder_path + "blind_date.txt";
    /**
     * parseData resets this to false at its start and sets it to true only after the adapter is
     * installed. onSuccess then reads it to decide whether to cache the response.
     */
    private boolean parse_ok;//最近一次解析是否成功
    /**
     * Product ids stored as strings, in response order. They are handed to TryWearActivity under
     * "product_ids".
     */
    private ArrayList<String> list_product_try_wear;//推荐试戴的产品列表

    /**
     * Adapter rows. Type 1 rows carry one extra scene image on the left. Type 2 rows carry two
     * product images, with the right one left empty for an odd leftover.
     */
    private List<SceneAreasList> list_productList;//商品列表

    private ShareDialog shareDialog;
    /**
     * Set from the response's share_title. It stays null until a parse succeeds.
     */
    private String share_title;
    private String share_url;

    @Override
    protected void initLocalData() {
        super.initLocalData();
        list_product_try_wear = new ArrayList<String>();
        list_productList = new ArrayList<SceneAreasList>();
        //获取数据
        scene_area_id = getIntent().getIntExtra("scene_area_id", 0);
        type = getIntent().getIntExtra("type", 0);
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

        //查看原图
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any successful parse, list_image is null, so tapping does nothing.
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(BlindDateActivity.this, SceneAreasBigPictureActivity.class);
                // The first image is the one opened at full size.
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE, list_image.get(0).getScene_area_image());
                // The stored pixel size goes along with the URL.
                intent.putExtra("image_width", list_image.get(0).getImage_width());
                intent.putExtra("image_height", list_image.get(0).getImage_height());
                startActivity(intent);
            }
        });
        //试戴
        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This list is filled only by parseData. Without data, the user gets a toast
                // instead.
                if(list_product_try_wear != null && list_product_try_wear.size() > 0){
                    Intent intent = new Intent(BlindDateActivity.this, TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_product_try_wear);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(BlindDateActivity.this, "没有选中的眼镜", Toast.LENGTH_LONG).show();
                }

            }
        });
        //分享
        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(BlindDateActivity.this);
                // The bitmap is an 80x80 thumbnail of the header image, fetched each time the
                // share button is tapped.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(), 80, 80);

                shareDialog = new ShareDialog(BlindDateActivity.this, new ShareDialog.ShareInterface() {
                    @Override
                    public void onShare(int shareTo) {
                        // Code 1 sends share_title as the title with the final flag true. Code 2
                        // sends a fixed mall name as the title and share_title as the description
                        // with the flag false. Any other code does nothing.
                        switch (shareTo){
                            case 1:
                                wxShare.sendReq(BlindDateActivity.this, share_title, "", share_url, bitmap, true);
                                break;
                            case 2:
                                wxShare.sendReq(BlindDateActivity.this, "示例商城", share_title, share_url, bitmap, false);
                                break;
                            default:

                                break;
                        }
                    }
                });
                //创建分享记录
                RequestParams params = new RequestParams();
                params.put("title", share_title);
                params.put("img_url", list_image.get(0).getScene_area_image());
                params.put("scene_areas_id", scene_area_id);
                HttpClient.post("/share/create/scene_areas", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                    }
                });
            }
        });
        //返回
        titleView.setOnClickListener(this);
    }

    @Override
    protected void initNetData() {
        // With a network, the detail request runs. Without one, the cache is read directly,
        // without a request.
        if(CommonUtils.isNetworkAvailable(BlindDateActivity.this)){
            showLoading();
            //商品列表请求
            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);
            HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // The loading view is hidden first on success and on failure alike.
                    hiddenLoadingView();

                    try {
                        // The body is decoded as UTF-8. Any exception in decoding, parsing or
                        // writing is caught here and only printed.
                        String jsonStr = new String(bytes, "UTF-8");
                        Log.e("json数据：相亲==", jsonStr);
                        // Only a non-empty response is parsed, and only a successfully parsed one
                        // is cached. The raw JSON is written to file_path so later calls can fall
                        // back to it.
                        if(jsonStr != null && !"".equals(jsonStr)){
                            //解析场景数据
                            parseData(jsonStr);

                            //保存数据到本地
                            File file = new File(GlobalConfig.folder_path);
                            if(!file.exists()){
                                file.mkdirs();
                            }
                            if(parse_ok){
                                FileUtils.writeFile(file_path, jsonStr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure( int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    hiddenLoadingView();
                    //获取已存数据
                    String jsonString = FileUtils.readFile(file_path);
                    if (jsonString != null && !"".equals(jsonString)) {
                        parseData(jsonString);
                    } else {//提示网络错误，请稍后重试
                        Toast.makeText(BlindDateActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }else{
            String jsonString = FileUtils.readFile(file_path);
            if (jsonString != null && !"".equals(jsonString)) {
                parseData(jsonString);
            } else {
                Toast.makeText(BlindDateActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 解析数据
     * @param jsonString
     */
    private void parseData(String jsonString){
        // Every call starts from failure. A JSONException or a non-success code leaves parse_ok
        // false, so the caller does not cache that response.
        parse_ok = false;
        try {
            //解析json数据
            JSONTokener jsonParser = new JSONTokener(jsonString);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            if(jsonObject != null){
                // Code 1 means success. Codes above 1000 show the server's message. Any other code
                // shows the generic network error toast.
                int code = jsonObject.getInt("code");
                if(code == 1){
                    // The "data" value is read as a string and then parsed again as its own
                    // object.
                    String data = jsonObject.getString("data");

                    JSONObject jo = new JSONObject(data);
                    share_url = jo.getString("share_url");
                    share_title = jo.getString("share_title");
                    Log.e("share_title", share_title);
                    String images = jo.getString("images");
                    String products = jo.getString("products");

                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product = ParseJson.fromJsonToSceneAreasProduct(products);

                    // Image 0 becomes the zoomable header, and only the later images become list
                    // rows.
                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(),headImage);
                    //获取屏幕高宽
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int mScreenHeight = metrics.heightPixels;
                    int mScreenWidth = metrics.widthPixels;
                    // The header keeps the image's aspect ratio at full screen width. For example,
                    // a 1080 px wide screen with a 750x1000 image gives 1080*1000/750 = 1440 px.
                    int jpgImageHeight = (int)((double)mScreenWidth * (double) list_image.get(0).getImage_height()/(double) list_image.get(0).getImage_width());
                    //设置listview中得放大图片的高宽
                    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, jpgImageHeight);
                    myListView.setHeaderLayoutParams(headerParams);

                    SceneAreasList sceneAreasList;
                    // Starts at 1 because image 0 is already the header. Each later image becomes
                    // a type 1 row with an empty right image.
                    for(int i = 1; i < list_image.size(); i++){
                        sceneAreasList = new SceneAreasList();
                        sceneAreasList.setType(1);
                        sceneAreasList.setImage_height(list_image.get(i).getImage_height());
                        sceneAreasList.setImage_width(list_image.get(i).getImage_width());
                        sceneAreasList.setProduct_image_left(list_image.get(i).getScene_area_image());
                        sceneAreasList.setProduct_image_right("");
                        list_productList.add(sceneAreasList);
                    }
                    //商品总数为偶数
                    if(list_product.size() % 2 ==0){
                        for(int i = 0; i < (list_product.size() / 2); i++){
                            if(list_product.size()%2==0){
                                sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(i * 2 ).getProduct_image());
                                sceneAreasList.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(sceneAreasList);
                            }
                        }
                    }else{
                        // With an odd count, one extra pass handles the leftover product. For 5
                        // products, i = 0 and 1 give rows (0,1) and (2,3). Then i = 2 equals 5/2
                        // and yields a row with product 4 on the left and an empty right.
                        for(int i = 0; i < (list_product.size() / 2 + 1); i++){
                            if(i < list_product.size() / 2){
                                sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(i * 2 ).getProduct_image());
                                sceneAreasList.setProduct_image_right(list_product.get(i * 2 + 1).getProduct_image());
                                list_productList.add(sceneAreasList);
                            }else if(i == list_product.size() / 2){
                                sceneAreasList = new SceneAreasList();
                                sceneAreasList.setType(2);
                                sceneAreasList.setProduct_image_left(list_product.get(i * 2).getProduct_image());
                                sceneAreasList.setProduct_image_right("");
                                list_productList.add(sceneAreasList);
                            }
                        }
                    }
                    // Every product id is added to the try-wear list, in response order.
                    for(int j = 0; j < list_product.size(); j++){
                        list_product_try_wear.add(String.valueOf(list_product.get(j).getProduct_id()));
                    }

                    // The last argument is the number of image rows placed before the product
                    // rows. For example, 4 images give 3.
                    sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(this, list_productList, list_product, list_image.size()-1);
                    myListView.setAdapter(sceneAreasImageListViewAdapter);
                    // This flag is reached only when every step above has completed without
                    // throwing.
                    parse_ok = true;

                }else if(code > 1000) {
                    // For error codes above 1000, the server's own message is shown as a toast.
                    String message = jsonObject.getString("message");
                    Toast.makeText(BlindDateActivity.this, message, Toast.LENGTH_LONG).show();
                }else{//提示网络错误，请稍后重试
                    Toast.makeText(BlindDateActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. A tap on the title image then closes this screen.
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_constellation_title:
                finish();
                break;
        }
    }


}
