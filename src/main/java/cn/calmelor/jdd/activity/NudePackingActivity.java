/*
 * Shows one scene area's detail page: a zoomable header picture, then full-width scene images and
 * products laid out two per row, with buttons to try on the glasses, share to WeChat, or view the
 * header picture full size. initNetData posts the scene_area_id to "/scene/area/detail". It caches
 * a successful response in a text file and reads that file back when the request fails or no
 * network is available. Both paths pass the JSON to parseData, which fills the image and product
 * lists, sizes the header, builds the row list and try-on ids, and sets the adapter. The click
 * handlers read the lists that parseData filled, so they do nothing useful until it has run.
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
 * 场景详情裸包装
 */
public class NudePackingActivity extends HuBaseActivity implements View.OnClickListener{

    /**
     * Its header view holds headImage, and parseData sets the header's size from the first image's
     * aspect ratio.
     */
    private  PullToZoomListViewEx myListView;
    private ImageView headImage;
    private ImageView headTryWearImage;
    private ImageView headShareImage;
    private ImageView titleView;//标题  有点击事件，关闭当前界面

    /**
     * Parsed from the response's "products" array. Each entry gives a product image for the grid
     * and a product_id for try-on.
     */
    private List<SceneAreasProduct> list_product;//商品集合
    /**
     * Parsed from the response's "images" array. Entry 0 fills the header, and entries 1 and up
     * become single-image rows.
     */
    private List<SceneAreasImage> list_image; //上图

    /**
     * Rows for the adapter. Type 1 rows hold one scene image in the left slot, and type 2 rows
     * hold a pair of product images with "" in the right slot when nothing fills it.
     */
    private List<SceneAreasList> list_productList;

    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;

    /**
     * Both share fields come from the response's data object and stay null until parseData
     * succeeds.
     */
    private String share_url;//分享的连接
    private String share_title; // 分享的标题

    private ShareDialog shareDialog;

    private int scene_area_id; //图片所属场景的id

    /**
     * Product ids as strings, passed to the try-on screen as the "product_ids" string list.
     */
    private ArrayList<String> list_product_try_wear;  //存储product_id到试戴

    /**
     * A single cache file shared by every scene area, so a fallback read shows whichever scene was
     * last loaded successfully.
     */
    private String file_path = GlobalConfig.folder_path + "nude_packing.txt";


    @Override
    protected void initLocalData() {
        super.initLocalData();
        list_product_try_wear = new ArrayList<String>();
        list_productList = new ArrayList<SceneAreasList>();
        // The id defaults to 0 when the intent lacks it, and it is the only value sent with the
        // detail request.
        scene_area_id  = getIntent().getIntExtra("scene_area_id",0);
        int type = getIntent().getIntExtra("type",0);
        Log.e("type",""+type);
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


       //大图的点击事件
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(NudePackingActivity.this,SceneAreasBigPictureActivity.class);

                // Image 0 is the header picture.
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE,list_image.get(0).getScene_area_image());

                intent.putExtra("image_width",list_image.get(0).getImage_width());
                intent.putExtra("image_height",list_image.get(0).getImage_height());

                startActivity(intent);
            }});


        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is filled only by parseData, so before a load, or for a scene with no
                // products, the button shows a toast instead.
                if(list_product_try_wear!=null && list_product_try_wear.size()>0){
                    Intent intent = new Intent(NudePackingActivity.this, TryWearActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("product_ids", list_product_try_wear);
					intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(NudePackingActivity.this,"没有选中的眼镜",Toast.LENGTH_LONG).show();
				}
            }
        });

        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(NudePackingActivity.this);
                // The picture is fetched at 80 by 80 for the share thumbnail.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(),80,80);
                shareDialog = new ShareDialog(NudePackingActivity.this, new ShareDialog.ShareInterface() {
                    @Override
                    public void onShare(int shareTo) {
                        // Case 1 sends share_title as the title and the page link to a friend
                        // chat, and case 2 sends the app name as the title and share_title as the
                        // description to Moments. The last argument tells the two targets apart.
                        switch (shareTo) {
                            case 1:
                                //分享到微信朋友
                                wxShare.sendReq(NudePackingActivity.this, share_title, "", share_url, bitmap, true);

                                break;
                            case 2:
                                //分享到微信朋友圈
                                wxShare.sendReq(NudePackingActivity.this, "镜多多", share_title, share_url, bitmap, false);
                                break;
                        }
                    }
                });
            }
        });

        titleView.setOnClickListener(this);
    }
    @Override
    protected void initNetData()
    {
        // Without a network connection the request is skipped and the cached file is parsed at
        // once.
        if(CommonUtils.isNetworkAvailable(this)) {
           showLoading();

            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);

            HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    hiddenLoadingView();

                    try {
                        String jsonStr = new String(bytes, "UTF-8");
                        Log.e("json数据：相亲==", jsonStr);
                        // Parsing runs before the cache write. A runtime exception thrown from
                        // parseData skips the write, and only responses whose code is 1 are
                        // cached.
                        if (jsonStr != null && !"".equals(jsonStr)) {
                            parseData(jsonStr);

                            //创建
                            File file  = new File(GlobalConfig.folder_path);
                            // The folder is created before the write because writeFile is given a
                            // path whose parent directory may not exist yet.
                            if (!file.exists()) {

                                file.mkdirs();
                            }
                            //写入数据
                            if (new JSONObject(jsonStr).optInt("code") == 1) {
                                FileUtils.writeFile(file_path, jsonStr);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    hiddenLoadingView();
                    // A failed request falls back to the last cached response, and the toast
                    // appears only when nothing is cached.
                    String jsonString = FileUtils.readFile(file_path);
                    if (jsonString != null && !"".equals(jsonString)) {
                        parseData(jsonString);

                    }else{
                        Toast.makeText(NudePackingActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                        return;}


                }
            });

        }else{
            String jsonString = FileUtils.readFile(file_path);
            if (jsonString != null && !"".equals(jsonString)) {
                parseData(jsonString);

            }else{
                Toast.makeText(NudePackingActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                return;}
        }


    }

    /**
     * Reads "code" first. A code of 1 builds the page from "data", a code above 1000 shows the
     * server's "message", and any other code shows a generic network error. JSON errors are only
     * printed, so a broken cache file or response leaves the screen empty.
     */
    private void parseData(String jsonString)
    {
        try {
            //解析json同一层次的链接
            JSONTokener jsonParser = new JSONTokener(jsonString);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            if(jsonObject!=null) {

                int code = jsonObject.getInt("code");
                if (code== 1) {

                    String data = jsonObject.getString("data");
                    JSONObject jo = new JSONObject(data);

                    share_url = jo.getString("share_url");
                    share_title = jo.getString("share_title");

                    String images = jo.getString("images");
                    String products = jo.getString("products");

                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product = ParseJson.fromJsonToSceneAreasProduct(products);



                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(),headImage);


                    // 获取屏幕的尺寸及密度
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(
                            displayMetrics);
                    int heightPixels = displayMetrics.heightPixels;
                    int mScreenWidth = displayMetrics.widthPixels;

                    //头布局
                    int height = (int) ((double) mScreenWidth*list_image.get(0).getImage_height()/list_image.get(0).getImage_width());

                    AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mScreenWidth,height);
                    myListView.setHeaderLayoutParams(layoutParams);

                    //主布局
                    for (int i = 1;i<list_image.size();i++ ) {

                        SceneAreasList sceneArea = new SceneAreasList();
                        sceneArea.setType(1);
                        sceneArea.setImage_height(list_image.get(i).getImage_height());
                        sceneArea.setImage_width(list_image.get(i).getImage_width());
                        sceneArea.setProduct_image_left(list_image.get(i).getScene_area_image());
                        sceneArea.setProduct_image_right("");
                        list_productList.add(sceneArea);
                    }

                    // Products are paired left and right into type 2 rows. With 4 products this
                    // gives rows (0,1) and (2,3). With 5 products the loop runs 5/2+1 = 3 times
                    // and gives (0,1), (2,3), then (4,"") with the right slot empty.
                    if(list_product.size()%2 ==0){

                        for (int i =0;i<list_product.size()/2;i++)
                            if(list_product.size()%2 ==0) {
                            SceneAreasList sceneArea = new SceneAreasList();
                            sceneArea.setType(2);
                            sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                            sceneArea.setProduct_image_right(list_product.get(i*2+1).getProduct_image());
                            list_productList.add(sceneArea);
                            }

                    }else{

                        for(int i = 0;i< list_product.size()/2+1;i++){

                            if(i<list_product.size()/2){
                                SceneAreasList sceneArea = new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                                sceneArea.setProduct_image_right(list_product.get(i*2+1).getProduct_image());
                                list_productList.add(sceneArea);

                            }else if(i == list_product.size()/2){

                                SceneAreasList sceneArea = new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                                sceneArea.setProduct_image_right("");
                                list_productList.add(sceneArea);
                            }
                        }

                    }

                    // The order of ids matches the order of products in the response.
                    for(int i=0;i< list_product.size();i++){
                        list_product_try_wear.add(String.valueOf(list_product.get(i).getProduct_id()));


                    }



                    // The last argument, list_image.size()-1, is the number of scene-image rows at
                    // the start of list_productList, after which the product rows begin.
                    sceneAreasImageListViewAdapter = new SceneAreasImageListViewAdapter(this,list_productList,list_product,list_image.size()-1);
                    myListView.setAdapter(sceneAreasImageListViewAdapter);

                }else if(code>1000){
                    String message = jsonObject.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                }else{
                    Toast.makeText(this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v)
    {
        // The base class handles the click first, and only the title view is handled here, where
        // it closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_constellation_title:
                finish();
                break;
            default:
                break;
        }
    }

}
