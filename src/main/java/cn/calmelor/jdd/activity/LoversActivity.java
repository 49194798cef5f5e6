/*
 * Shows the detail screen for one scene area, whose id comes from the launching Intent. Its JSON
 * is fetched from the server, or read from a cached file when the request fails or no network is
 * available, and then drawn into a pull-to-zoom list. initLocalData reads the extras, initViews
 * wires the header buttons, and initNetData chooses the data source. All three data paths end in
 * parseData, which fills share_url, share_title, list_image, list_product and the try-wear ids
 * that the click handlers read. Until data arrives, the image and share buttons return early and
 * the try-wear button shows a toast. The first image becomes the zoomable header, and the
 * remaining images and the paired products become adapter rows.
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

public class LoversActivity extends HuBaseActivity implements View.OnClickListener {

    private ImageView titleView;
    private PullToZoomListViewEx myListView;

    private ImageView headImage;
    private ImageView headTryWearImage;
    private ImageView headShareImage;

    /**
     * Defaults to 0 when the extra is absent, and is sent both in the detail request and in the
     * share-record request.
     */
    private int scene_area_id;
    private String share_url;
    private String share_title;
    /**
     * Product ids stored as strings, appended by parseData in product order and handed to
     * TryWearActivity under "product_ids".
     */
    private ArrayList<String> list_product_try_wear;

    private SceneAreasImageListViewAdapter sceneAreasImageListViewAdapter;
    private List<SceneAreasImage> list_image;
    private List<SceneAreasProduct> list_product;
    /**
     * Adapter rows: type 1 rows hold one extra scene image on the left, and type 2 rows hold up to
     * two product images.
     */
    private List<SceneAreasList> list_productList;

    private ShareDialog shareDialog;

    /**
     * The cache file is written only after a reply whose code is 1, and it is read when the
     * request fails or the network is unavailable.
     */
    private String file_path = GlobalConfig.folder_path+"lovers.txt";

    protected void initLocalData() {
        super.initLocalData();
        list_product_try_wear = new ArrayList<String>();
        list_productList=new ArrayList<SceneAreasList>();
        scene_area_id=getIntent().getIntExtra("scene_area_id",0);
        // The type extra is read only to be logged; nothing else in this class uses it.
        int type=getIntent().getIntExtra("type",0);
        Log.e("type",type+"");
    }

    protected void loadUI() {
        setContentView(R.layout.activity_constellation);
    }

    protected void initViews() {
        titleView = (ImageView) this.findViewById(R.id.activity_constellation_title);
        myListView = (PullToZoomListViewEx)this.findViewById(R.id.activity_constellation_layout_listview);
        headImage = (ImageView) this.findViewById(R.id.activity_constellation_img);
        headTryWearImage= (ImageView) this.findViewById(R.id.activity_constellation_img_try_wear);
        headShareImage= (ImageView) this.findViewById(R.id.activity_constellation_img_share);

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // list_image stays null until parseData succeeds, so a tap before loading does
                // nothing.
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(LoversActivity.this,SceneAreasBigPictureActivity.class);
                // The big-picture screen gets the first image together with its width and height.
                intent.putExtra(SceneAreasBigPictureActivity.PARAMPICTURE, list_image.get(0).getScene_area_image());
                intent.putExtra("image_width", list_image.get(0).getImage_width());
                intent.putExtra("image_height", list_image.get(0).getImage_height());
                startActivity(intent);
            }
        });

        headTryWearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is empty until a parse succeeds, so an early tap shows the toast
                // instead of opening an empty try-wear screen.
                if(list_product_try_wear!=null&&list_product_try_wear.size()>0){
                    Intent intent = new Intent(LoversActivity.this,TryWearActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("product_ids", list_product_try_wear);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(LoversActivity.this, "没有选中的眼镜",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        headShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_image == null || list_image.isEmpty()) {
                    return;
                }
                final WXShare wxShare = new WXShare(LoversActivity.this);
                // An 80x80 thumbnail of the first image is made as soon as share is tapped, before
                // any target is chosen in the dialog.
                final Bitmap bitmap = ImageUtils.getBitmapWithoutCache(list_image.get(0).getScene_area_image(), 80, 80);
                shareDialog = new ShareDialog(LoversActivity.this, new ShareDialog.ShareInterface() {
                    @Override
                    public void onShare(int shareTo) {
                        // For choice 1, share_title is the title, the description is empty and the
                        // last flag is true; for choice 2, a fixed title is used, share_title
                        // becomes the description and the flag is false. Any other value sends
                        // nothing.
                        switch (shareTo){
                            case 1:
                                wxShare.sendReq(LoversActivity.this,share_title,"",
                                        share_url,bitmap,true);
                                break;
                            case 2:
                                wxShare.sendReq(LoversActivity.this,"镜多多",
                                            share_title,share_url,bitmap,false);
                                break;
                        }
                    }
                });

                // This request is sent when share is tapped, whatever is later picked in the
                // dialog, and both of its callbacks ignore the reply.
                RequestParams params=new RequestParams();
                params.put("title", share_title);
                params.put("img_url", list_image.get(0).getScene_area_image());
                params.put("scene_areas_id",scene_area_id);
                HttpClient.post("/share/create/scene_areas",params,new AsyncHttpResponseHandler() {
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

    protected void initNetData() {
        //请求网络
        //判断当前网络是否可用
        if(CommonUtils.isNetworkAvailable(this)){
            // The loading view is hidden at the start of both callbacks, so it clears whether the
            // request succeeds or fails.
            showLoading();
//                设置请求的参数
            RequestParams params = new RequestParams();
            params.put("scene_area_id", scene_area_id);
//                发送post请求时，将params添加到请求中
            HttpClient.post("/scene/area/detail", params, new AsyncHttpResponseHandler() {

                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    hiddenLoadingView();
                    try {
//                            注意bytes中获取的数据是字节
                        String json = new String(bytes,"UTF-8");
                        Log.e("json数据：相亲==", json);
                        if (json != null &&!"".equals(json)) {
                            parseData(json);
                            // The reply is parsed a second time only to check its code, so the
                            // cache holds nothing but replies whose code was 1.
                            if (new JSONObject(json).optInt("code") == 1) {
                                // The folder is created first because the file is written inside
                                // GlobalConfig.folder_path.
                                File folder = new File(GlobalConfig.folder_path);
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                FileUtils.writeFile(file_path, json);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including a JSON error thrown here, is only printed; the
                        // loading view is already hidden and no toast is shown.
                        e.printStackTrace();
                    }
                }

                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    hiddenLoadingView();
                    // When the request fails, the last cached successful reply is shown instead,
                    // and the error toast appears only if no cache exists.
                    String json = FileUtils.readFile(file_path);
                    if (json !=null && !"".equals(json)) {
                        parseData(json);
                    } else {
                        Toast.makeText(LoversActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }else{
            //如果网络不可用，则从缓存中读取
            String json = FileUtils.readFile(file_path);
            if (json != null && !"".equals(json)) {
                parseData(json);
            } else {
                Toast.makeText(LoversActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }

        }
    }

    private void parseData(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            // nextValue returns the top-level JSON value, which is cast to an object so that its
            // code can be read.
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            if(jsonObject != null){
                // A code of 1 renders the data, a code above 1000 shows the server's own message,
                // and any other code shows the generic connection-failure toast.
                int code=jsonObject.getInt("code");
                if(code==1){
                    // data is read as a string and parsed again; share_url, share_title, images
                    // and products must all be present, or a JSONException ends parsing.
                    String product_data=jsonObject.getString("data");
                    JSONObject jo=new JSONObject(product_data);
                    share_url=jo.getString("share_url");
                    share_title=jo.getString("share_title");
                    String images=jo.getString("images");
                    String products=jo.getString("products");
                    list_image = ParseJson.fromJsonToSceneAreasImage(images);
                    list_product=ParseJson.fromJsonToSceneAreasProduct(products);

                    // The first image fills the zoomable header, so this branch needs at least one
                    // image.
                    ImageUtils.displayImage(list_image.get(0).getScene_area_image(), headImage);

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int mScreenHeight = dm.heightPixels;
                    int mScreenWidth = dm.widthPixels;
                    // The header height keeps the first image's aspect ratio at full screen width.
                    // For example, a width of 720 and an image of 800x600 give 720*600/800 = 540.
                    // The double cast keeps the product from being cut down by integer division
                    // before the result is truncated to int.
                    int mHeadHeight =(int)((double) mScreenWidth * list_image.get(0).getImage_height()/list_image.get(0).getImage_width());

                    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, mHeadHeight);
                    myListView.setHeaderLayoutParams(headerParams);

                    //先将list_image的数据放进list_productList
                    for(int i=1;i<list_image.size();i++){
                        SceneAreasList sceneArea=new SceneAreasList();
                        sceneArea.setType(1);
                        sceneArea.setImage_height(list_image.get(i).getImage_height());
                        sceneArea.setImage_width(list_image.get(i).getImage_width());
                        sceneArea.setProduct_image_left(list_image.get(i).getScene_area_image());
                        sceneArea.setProduct_image_right("");
                        list_productList.add(sceneArea);
                    }

                    //再将list_product中的数据放进list_productList
                    if(list_product.size()%2==0){
                        for(int i=0;i<list_product.size()/2;i++){
                            if(list_product.size()%2==0){
                                SceneAreasList sceneArea=new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                                sceneArea.setProduct_image_right(list_product.get(i*2+1).getProduct_image());
                                list_productList.add(sceneArea);
                            }
                        }
                    }else{
                        // With an odd count, for example 5, i = 0 and 1 pair products (0,1) and
                        // (2,3). At i = 2, which equals 5/2, product 4 is placed alone on the left
                        // with an empty right slot.
                        for(int i=0;i<list_product.size()/2+1;i++){
                            //不是最后一个，是一行两个数据，如果是最后一个，特殊处理；
                            if(i<list_product.size()/2){
                                SceneAreasList sceneArea=new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                                sceneArea.setProduct_image_right(list_product.get(i*2+1).getProduct_image());
                                list_productList.add(sceneArea);
                            }else if(i==list_product.size()/2){
                                SceneAreasList sceneArea=new SceneAreasList();
                                sceneArea.setType(2);
                                sceneArea.setProduct_image_left(list_product.get(i*2).getProduct_image());
                                sceneArea.setProduct_image_right("");
                                list_productList.add(sceneArea);
                            }
                        }
                    }

                    //保存要试戴的哪几个眼睛
                    for (int i = 0; i < list_product.size(); i++) {
                        list_product_try_wear.add(String.valueOf(list_product.get(i).getProduct_id()));
                    }

                    // The last argument is the number of image rows, which parseData placed ahead
                    // of the product rows in list_productList.
                    sceneAreasImageListViewAdapter=new SceneAreasImageListViewAdapter(LoversActivity.this, list_productList,list_product,list_image.size()-1);
                    myListView.setAdapter(sceneAreasImageListViewAdapter);
                }else if(code>1000){
                    String message=jsonObject.getString("message");
                    Toast.makeText(LoversActivity.this, message, Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(LoversActivity.this, "网络链接失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then a tap on the title image closes this
        // screen.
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
