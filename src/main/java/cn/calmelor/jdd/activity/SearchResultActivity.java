/*
 * Shows a paged list of glasses products fetched by POST from /keyword/search_words_result, either
 * for a text keyword (type 1) or for numeric filter codes (type 2) read from the launching Intent.
 * initLocalData reads the Intent and builds a header label from the filter codes, initViews wires
 * the sort bar and the pull-to-refresh list, and initNetData requests the first page. Tapping a
 * sort header flips its direction flag, resets paging in changeSelect and refetches through
 * loadDatas, while pulling up in onLoadMore asks for the next page with the current sort_type.
 * Every successful response goes through parseInitProductData, which reads the shared loadMore
 * flag to decide whether to append to mList or replace it.
 */
package cn.calmelor.jdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.adapter.SearchResultAdapter;
import cn.calmelor.jdd.base.HuBaseActivity;
import cn.calmelor.jdd.entity.SearchReusltProduct;
import cn.calmelor.jdd.json.ParseJson;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.ToastUtils;
import cn.calmelor.jdd.view.MyListView;
import cn.calmelor.jdd.view.PullToRefreshLayout;
import cn.calmelor.jdd.view.PullToRefreshLayout.OnRefreshListener;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

import totem.net.HttpClient;

public class SearchResultActivity extends HuBaseActivity implements
		OnClickListener, OnRefreshListener {
	static final String TAG = LogUtils.makeLogTag(SearchResultActivity.class);
	private LinearLayout sortByCompositeLayout;//综合
	private LinearLayout sortByPriceLayout;//尺寸
	private LinearLayout sortBySalesLayout;//销量
	
	private TextView sortByCompositeView;//综合
	private TextView sortByPriceView;//尺寸
	private TextView sortBySalesView;//销量
	private ImageView sortByCompositeImgView;//综合重量箭头
	private ImageView sortByPriceImgView;//尺寸箭头
	private ImageView sortBySalesImgView;//销量箭头
	private SearchResultAdapter mMainListViewAdapter;
	//用于显示搜索条件
	private StringBuffer sb;
	private LinearLayout layout_empty;
	/**
	 * Search mode taken from the Intent extra "type": 1 sends keyword, 2 sends the five filter
	 * codes; any other value makes initNetData and onLoadMore send no request.
	 */
	private int type;
	private String keyword;
	private int gender = 0;// 默认值为0；1男2女
	private int goods_type = 0;// 默认值为0；1太阳镜2光学镜架
	private int frame_type = 0;// 默认值为0；1全框2半框3无框
	private int frame_material = 0;// 默认值为0；1塑胶钛2板材3金属4塑钢5钛6其他
	private int color = 0;// 默认值为0；1红色2蓝色3绿色4棕色5黑色6枪色7金色8银色9其他
	private int sort_type = 0;// 默认值为0；1升序重量，2降序重量，3升序尺寸4降序尺寸，5升序销量6降序销量
	/**
	 * One-based page index; onLoadMore raises it before requesting, a failed load-more lowers it
	 * again, and changeSelect puts it back to 1.
	 */
	private int page = 1;
	private int page_count = 20;
	/**
	 * Set by onLoadMore and cleared after a response with code 1, a failed request or a sort
	 * change. It decides whether parsed items are appended to mList or replace it.
	 */
	private boolean loadMore = false;
	
	/**
	 * onClick keeps exactly one of these four flags true at a time; compositeFlag is true only
	 * until the first sort tap, since no code sets it back to true.
	 */
	private boolean compositeFlag = true;// true为默认综合排序
	private boolean sizeFlag = false;// true为按尺寸排序
	private boolean saleFlag = false;// true为按销量排序
	private boolean weightFlag = false;// true为按综合重量排序
	
	private boolean isAscBySize = true;// true为尺寸升序箭头
	private boolean isAscBySale = true;// true为销量升序箭头
	private boolean isAscByWeight = true;// true为综合重量升序箭头
	
	private PullToRefreshLayout mPullToRefreshLayout;
	private MyListView mListView;
	private List<SearchReusltProduct> mList;
	/**
	 * Holds the most recently parsed load-more page before its items are copied into mList.
	 */
	private List<SearchReusltProduct> mListLoadMord;

	/**
	 * Label tables indexed by filter code minus one, so code 0 adds no label and a code larger
	 * than its table's length throws ArrayIndexOutOfBoundsException in initLocalData.
	 */
	private String[] genderArr = { "男神", "女神" };
	private String[] goodsTypeArr = { "太阳镜", "光学镜架" };
	private String[] frameTypeArr = { "全框", "半框", "无框" };
	private String[] frameMaterialArr = { "塑胶钛", "板材", "金属", "塑钢", "钛", "其他" };
	private String[] colorArr = { "红色", "蓝色", "绿色", "棕色", "黑色", "枪色", "金色",
			"银色", "其他颜色" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadUI() {
		setContentView(R.layout.activity_search_result);
	}

	@Override
	protected void initLocalData() {
		super.initLocalData();
		// mList and sb are created here because initViews and parseInitProductData use them
		// without null checks.
		mList = new ArrayList<SearchReusltProduct>();
		sb = new StringBuffer();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		if (type == 1) {
			keyword = intent.getStringExtra("keyword");
			Log.e("TAG", keyword);
		} else if (type == 2) {
			gender = intent.getIntExtra("gender", 0);
			goods_type = intent.getIntExtra("goods_type", 0);
			frame_type = intent.getIntExtra("frame_type", 0);
			frame_material = intent.getIntExtra("frame_material", 0);
			color = intent.getIntExtra("color", 0);

			// Builds the header text from the non-zero codes only. Example: gender 2, goods_type
			// 1, color 5 gives genderArr[1], goodsTypeArr[0] and colorArr[4], each of the first
			// two followed by a space.
			if (gender > 0) {
				sb.append(genderArr[gender - 1] + " ");
			}
			if (goods_type > 0) {
				sb.append(goodsTypeArr[goods_type - 1] + " ");
			}
			if (frame_type > 0) {
				sb.append(frameTypeArr[frame_type - 1] + " ");
			}
			if (frame_material > 0) {
				sb.append( frameMaterialArr[frame_material - 1]+ " ");
			}
			if (color > 0) {
				sb.append(colorArr[color - 1]);
			}
			Log.e("TAG", "gender=" + gender + "\ngoods_type=" + goods_type
					+ "\nframe_type=" + frame_type + "\nframe_material="
					+ frame_material + "\ncolor=" + color);
		}
	}

	@Override
	protected void initNetData() {
		// With no network no request is made and no message is shown, so the list stays empty
		// until the user sorts or pulls up.
		if (CommonUtils.isNetworkAvailable(this)) {
			if (type == 1) {
				initGridViewSearchData(type, keyword, sort_type, page, page_count);
			} else if (type == 2) {
				initGridViewFilterData(type, gender, goods_type, frame_type, frame_material, color, sort_type, page, page_count);
			}
		}
	}

	@Override
	protected void initViews() {
		//综合
		sortByCompositeLayout = (LinearLayout) findViewById(R.id.layout_composite);
		//尺寸
		sortByPriceLayout = (LinearLayout) findViewById(R.id.layout_size);
		//销量
		sortBySalesLayout = (LinearLayout) findViewById(R.id.layout_sale);
		//综合
		sortByCompositeView = (TextView) findViewById(R.id.text_composite);
		//尺寸
		sortByPriceView = (TextView) findViewById(R.id.text_size);
		//销量
		sortBySalesView = (TextView) findViewById(R.id.text_sale);
		//综合
		sortByCompositeImgView = (ImageView) findViewById(R.id.image_composite);
		//尺寸
		sortByPriceImgView = (ImageView) findViewById(R.id.image_size);
		//销量
		sortBySalesImgView = (ImageView) findViewById(R.id.image_sale);
		sortByCompositeLayout.setOnClickListener(this);
		sortByPriceLayout.setOnClickListener(this);
		sortBySalesLayout.setOnClickListener(this);
		findViewById(R.id.image_back).setOnClickListener(this);
		TextView textKey = (TextView) findViewById(R.id.text_keyword);
		// The header shows the raw keyword in keyword mode and the label built in initLocalData in
		// filter mode; tapping it returns to SearchActivity.
		if (type == 1) {
			textKey.setText(keyword);
		} else if (type == 2) {
			textKey.setText(sb.toString());
		}
		textKey.setOnClickListener(this);
		
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		mListView = (MyListView) findViewById(R.id.search_result_listview);
		layout_empty=(LinearLayout)findViewById(R.id.layout_empty);
		mListView.setFocusable(false);
		// onRefresh and onLoadMore in this class are the callbacks for this layout.
		mPullToRefreshLayout.setOnRefreshListener(this);
		
	}

	/**
	 * Sends every filter code, including zeros, together with the current sort_type and paging
	 * values; the keyword is not sent in this mode.
	 */
	private void initGridViewFilterData(int type, int gender, int goods_type,  int frame_type, int frame_material, int color, int sort_type, int page_index, int page_size) {
		RequestParams param = new RequestParams();
		param.put("type", type);
		param.put("gender", gender);
		param.put("goods_type", goods_type);
		param.put("frame_type", frame_type);
		param.put("frame_material", frame_material);
		param.put("color", color);
		param.put("sort_type", sort_type);
		param.put("page_index", page_index);
		param.put("page_size", page_size);
		HttpClient.post("/keyword/search_words_result", param, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					LogUtils.eS(TAG, "筛选结果页返回:"+responseString);
					// An empty body is skipped, so no toast appears and a pending load-more
					// indicator is never finished.
					if (!TextUtils.isEmpty(responseString)) {
						parseInitProductData(responseString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Only a failed load-more is rolled back: page-- undoes the increment from
				// onLoadMore, so the next pull asks for the same page again.
				if (loadMore) {
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					loadMore = false;
					page--;
				}
				ToastUtils.toastCustom(R.string.no_net, SearchResultActivity.this);
			}
		});
	}

	/**
	 * Keyword counterpart of initGridViewFilterData, posting to the same endpoint; its failure
	 * handling is identical.
	 */
	private void initGridViewSearchData(int type, String keyword,int sort_type, int page_index, int page_size) {
		RequestParams param = new RequestParams();
		param.put("type", type);
		param.put("keyword", keyword);
		param.put("sort_type", sort_type);
		param.put("page_index", page_index);
		param.put("page_size", page_size);
		HttpClient.post("/keyword/search_words_result", param, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					LogUtils.eS(TAG, "搜索结果页返回:" + responseString);
					if (!TextUtils.isEmpty(responseString)) {
						parseInitProductData(responseString);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (loadMore) {
					mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					loadMore = false;
					page--;
				}
				ToastUtils.toastCustom(R.string.no_net, SearchResultActivity.this);
			}
		});
	}
	/**
	 * Refetch used after a sort tap. It shows the loading view, turns the four flags and direction
	 * booleans into a sort_type, and stores that value in the field, so later onLoadMore requests
	 * keep the same order.
	 */
	private void loadDatas(int page) {
		
		showLoading();
		RequestParams params = new RequestParams();
		params.add("type", "" + type);
		if(compositeFlag){
			params.add("sort_type", "0");
		}else if(weightFlag){
			// Example: the first tap on the composite header flips isAscByWeight from true to
			// false, so sort_type becomes 2; a second tap flips it back and sends 1.
			if(isAscByWeight){
				sort_type = 1;
			}else{
				sort_type = 2;
			}
		}else if(saleFlag){
			if(isAscBySale){
				sort_type = 5;
			}else{
				sort_type = 6;
			}
		}else if(sizeFlag){
			if(isAscBySize){
				sort_type = 3;
			}else{
				sort_type = 4;
			}
		}
		params.add("sort_type", "" + sort_type);
		if (type == 1) {
			params.add("keyword", keyword);
		} else if (type == 2) {
			params.add("gender", "" + gender);
			params.add("goods_type", "" + goods_type);
			params.add("frame_type", "" + frame_type);
			params.add("frame_material", "" + frame_material);
			params.add("color", "" + color);
		}
		// The page size is written as the literal "20" here, while the other request methods use
		// page_count.
		params.add("page_size", "20");
		params.add("page_index", "" + page);
		HttpClient.post("/keyword/search_words_result", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,String responseString) {
				Log.e("排序结果==", responseString);
				hiddenLoadingView();
				// Because changeSelect has just cleared loadMore, this result always replaces
				// mList.
				parseInitProductData(responseString);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				hiddenLoadingView();
				showToast("获取失败");
			}
		});
	}
	/**
	 * 解析搜索结果商品列表
	 * @param json
	 */
	final void parseInitProductData(String json) {
		try {
			// The load-more indicator is closed as SUCCEED before the body is parsed, so it also
			// closes this way when the code is not 1 or parsing throws.
			if (loadMore) mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// A top-level value that is not a JSON object makes the cast throw ClassCastException,
			// which falls into the catch block below.
			JSONObject mainJo = (JSONObject) new JSONTokener(json).nextValue();
			if (mainJo != null) {
				int responseCode = mainJo.getInt("code");
				if (responseCode == 1) {
					String data = mainJo.getString("data");
					if(loadMore){
						mListLoadMord = ParseJson.fromJsonToSearchReusltProduct(data);
						if(null != mListLoadMord && mListLoadMord.size()>0){
							for(int i=0; i<mListLoadMord.size(); i++){
								mList.add(mListLoadMord.get(i));
							}
						}
					}else{
						mList.clear();
						// The list is replaced by a new instance here, which is why an existing
						// adapter must receive it again through setData below.
						mList = ParseJson.fromJsonToSearchReusltProduct(data);
					}
					// Here it is cleared only after a code 1 response. Other codes leave loadMore
					// set until the next successful response or sort change.
					loadMore = false;
					if(mList.size() > 0){
						layout_empty.setVisibility(View.GONE);
						// The adapter is created once, on the first non-empty result, and only
						// updated after that.
						if(mMainListViewAdapter == null){
							mMainListViewAdapter = new SearchResultAdapter(SearchResultActivity.this, mList);
							mListView.setAdapter(mMainListViewAdapter);
						}else{
							mMainListViewAdapter.setData(mList);
							mMainListViewAdapter.notifyDataSetChanged();
						}
					}else{
						layout_empty.setVisibility(View.VISIBLE);
					}
				}else if (responseCode > 1000) {
					String message = mainJo.getString("message");
					ToastUtils.toastCustom(message, SearchResultActivity.this);
				} else {
					ToastUtils.toastCustom(R.string.no_net, SearchResultActivity.this);
				}
			} else {
				ToastUtils.toastCustom(R.string.no_net, SearchResultActivity.this);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtils.toastCustom(R.string.no_net, SearchResultActivity.this);
		}
	}
	
	/**
	 * Must run before loadDatas so the new sort starts at page 1 and replaces the list instead of
	 * appending to it.
	 */
	private void changeSelect() {
		page=1;
		loadMore = false;
		sortBySalesView.setSelected(saleFlag);
		sortByPriceView.setSelected(sizeFlag);
		// The composite text is highlighted by weightFlag, because the composite header drives the
		// weight sort once it is tapped.
		sortByCompositeView.setSelected(weightFlag);
		if(weightFlag){//综合
			// Descending state shows search_up_s and ascending shows search_down_s.
			if(!isAscByWeight){
				sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_up_s));
			}else{
				sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down_s));
			}
		}else{
			sortByCompositeImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down));
			// A header that loses focus is reset to ascending, so the next tap on it flips to
			// descending first. Example: size, then sale, then size again sends sort_type 4, 6, 4.
			isAscByWeight = true;//默认升序
		}
		if(sizeFlag){//尺寸
			if(!isAscBySize){
				sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_up_s));
			}else{
				sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down_s));
			}
		}else{
			sortByPriceImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down));
			isAscBySize = true;//默认升序
		}
		if(saleFlag){//销量
			if(!isAscBySale){
				sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_up_s));
			}else{
				sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down_s));
			}
		}else{
			sortBySalesImgView.setImageDrawable(getResources().getDrawable(R.drawable.search_down));
			isAscBySale = true;//默认升序
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.layout_composite:
			weightFlag = true;
			sizeFlag = false;
			saleFlag = false;
			compositeFlag = false;
			// The direction is flipped before changeSelect reads it for the arrow and before
			// loadDatas turns it into a sort_type.
			isAscByWeight = isAscByWeight ? false : true;
			changeSelect();
			// page is 1 here because changeSelect just reset it.
			loadDatas(page);

			break;
		case R.id.layout_size:

			sizeFlag = true;
			saleFlag = false;
			weightFlag = false;
			compositeFlag = false;
			isAscBySize = isAscBySize ? false : true;
			changeSelect();
			loadDatas(page);
			break;
		case R.id.layout_sale:

			saleFlag = true;
			sizeFlag = false;
			weightFlag = false;
			compositeFlag = false;
			isAscBySale = isAscBySale ? false : true;
			changeSelect();
			loadDatas(page);
			break;
		case R.id.text_keyword:
			// Finishing this screen means a new search opens a fresh result screen instead of
			// stacking on top of this one.
			startActivity(new Intent(SearchResultActivity.this,SearchActivity.class));
			finish();
			break;
		case R.id.image_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	
			// page is raised before the request; the onFailure handlers lower it again, and a
			// reply whose code is not 1 leaves it raised.
			page++;
			loadMore = true;
			if (type == 1) {
				initGridViewSearchData(type, keyword, sort_type, page, page_count);
			} else if (type == 2) {
				initGridViewFilterData(type, gender, goods_type, frame_type, frame_material, color, sort_type, page, page_count);
			}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Pull-down only closes the header with SUCCEED; no request is made and the list is not
		// reloaded.
		pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
	}

	
}
