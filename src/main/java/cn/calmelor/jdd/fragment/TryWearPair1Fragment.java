/*
 * Shows one try-wear product (name, price, free-fee badge, like count and a heart toggle) and lets
 * the user open its details or flip its liked state. The product comes from the fragment arguments
 * under PRODUCT or later from setProduct, and refreshView repaints every field from mProduct.
 * Tapping the name asks the host activity to start the detail screen with request code 112.
 * Tapping the heart posts a favorite update; the reply's fields are written back into the same
 * product object before repainting. The host activity must implement TryWearPair1Listener, or
 * attaching throws.
 */
package cn.calmelor.jdd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ProductDetailActivity;
import cn.calmelor.jdd.entity.TryWearProduct;
import cn.calmelor.jdd.utils.AppUtils;
import cn.calmelor.jdd.utils.CommonUtils;
import cn.calmelor.jdd.utils.LogUtils;
import cn.calmelor.jdd.utils.TextHelper;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import totem.net.HttpClient;

public class TryWearPair1Fragment extends TryWearBaseFragment implements View.OnClickListener
{
    private static final String TAG = "TryWearPair1Fragment";

    /**
     * Argument key whose Parcelable TryWearProduct is read in initData.
     */
    public static final String PRODUCT = "product";

    private TryWearPair1Listener mListener;

    /**
     * Shared with the caller of setProduct or with the arguments bundle; loveSuccess changes this
     * object in place rather than replacing it.
     */
    private TryWearProduct mProduct;

    private TextView mDescription;
    private TextView mLovedNum;
    private TextView mPrice;
    private ImageView mHeart;
    private View mFeeView;

    /**
     * The is_favorite value that marks the product as liked; any other number counts as not liked.
     */
    private static final int LOVED = 1;

    /**
     * With null args no arguments are set, so mProduct stays null and the views keep their layout
     * defaults until setProduct is called.
     */
    public static TryWearPair1Fragment getInstance(Bundle args)
    {
        TryWearPair1Fragment fragment = new TryWearPair1Fragment();

        if (args != null)
        {
            fragment.setArguments(args);
        }

        return fragment;
    }

    /**
     * The type check runs before super.onAttach, so an activity without the listener interface
     * fails at attach time with a RuntimeException.
     */
    @Override public void onAttach(Activity activity)
    {
        if (activity instanceof TryWearPair1Listener)
        {
            mListener = (TryWearPair1Listener)activity;
        }
        else
        {
            throw new RuntimeException("你猜原因是什么?");
        }

        super.onAttach(activity);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_try_wear_pair1_try_above, container, false);

        // initData must run first because initViews ends in refreshView, which reads mProduct.
        initData();
        initViews(view);
        return view;
    }

    private void initData()
    {
        Bundle args = getArguments();

        if (args != null)
        {
            mProduct = args.getParcelable(PRODUCT);
        }
    }

    private void initViews(View view)
    {
        mDescription = (TextView)view.findViewById(R.id.activity_trw_wear_pair1_try_above_description);
        mPrice = (TextView)view.findViewById(R.id.activity_try_wear_pair1_try_above_price);
        mFeeView = view.findViewById(R.id.activity_try_wear_pair1_try_above_fee);
        mLovedNum = (TextView)view.findViewById(R.id.activity_trw_wear_pair1_try_above_loved_num);
        mHeart = (ImageView)view.findViewById(R.id.activity_trw_wear_pair1_try_above_heart);

        // Only the heart and the name react to taps; price and like count are display-only.
        mHeart.setOnClickListener(this);
        mDescription.setOnClickListener(this);

        refreshView();
    }

    /**
     * Replaces the product and repaints at once; the repaint is skipped while there is no
     * activity.
     */
    public void setProduct(TryWearProduct product)
    {
        this.mProduct = product;
        refreshView();
    }

    private void refreshView()
    {
        // With no product yet, the views keep their layout defaults. A reply that comes after the
        // fragment has left its activity changes nothing.
        if (mProduct != null && getActivity() != null)
        {
            mDescription.setText(mProduct.getName());
            setPrice(mPrice, mProduct.getPrice());
            setFeeView();
            setLovedNum(mProduct.getLovedNum());
            refreshHeartView();
        }
    }

    private void refreshHeartView()
    {
        if (mProduct.isLoved())
        {
            mHeart.setImageResource(R.drawable.activity_try_wear_loved);
        }
        else
        {
            mHeart.setImageResource(R.drawable.activity_try_wear_unlove);
        }
   }

    /**
     * The count is formatted into a string resource, so the wording around the number lives in
     * resources.
     */
    private void setLovedNum(int num)
    {
        String id = getResources().getString(R.string.activity_try_wear_try_above_love_num, num);

        mLovedNum.setText(id);
    }

    /**
     * The double is turned into text by concatenation, so 99.0 shows as "99.0"; 12 dp is converted
     * to pixels for the current screen before being handed to TextHelper with the 0 to 1 range.
     */
    private void setPrice(TextView t, double price)
    {
        String nameStr = "" + price;
        int size = CommonUtils.dp2px(getActivity(), 12);
        TextHelper.setTextViewSize(size, t,
                getResources().getString(R.string.activity_try_wear_price, nameStr), 0, 1);
    }

    /**
     * GONE, not INVISIBLE, so the badge takes no layout space when the fee is not free.
     */
    private void setFeeView()
    {
        if (mProduct.getIsFreeFee())
        {
            mFeeView.setVisibility(View.VISIBLE);
        }
        else
        {
            mFeeView.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.activity_trw_wear_pair1_try_above_description:
                // 跳详情
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                // The id is a numeric string; a non-numeric id throws NumberFormatException here.
                intent.putExtra("product", Long.parseLong(mProduct.getId()));
                // Started from the activity, so the result goes to the activity's onActivityResult
                // with request code 112, not to this fragment.
                getActivity().startActivityForResult(intent, 112);
                break;

            case R.id.activity_trw_wear_pair1_try_above_heart:
                if (!AppUtils.onNetUnable(getActivity()))
                {
                    updateFavoriteState();
                }
                break;

            default:
                break;
        }
    }

    private void updateFavoriteState()
    {
        showLoadingDialog();
        RequestParams params = new RequestParams();

        params.put("product_id", mProduct.getId());
        params.put("size", mProduct.getSize());
        params.put("color_id", mProduct.getColorId());

        // Asks for the opposite of the current state: a liked product sends 0, an unliked one
        // sends 1.
        int flag = mProduct.isLoved() ? 0 : 1;
        params.put("favorite_flag", flag);

        HttpClient.post("/favorite/update", params, new AsyncHttpResponseHandler()
        {
            @Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // The loading dialog is closed first on both the success and the failure path.
                dismissLoadingDialog();

                try
                {
                    // Any exception from decoding or from loveSuccess, such as a missing data
                    // field, ends in the same toast as a failed request.
                    String json = new String(responseBody, "utf-8");

                    LogUtils.eS(TAG, ("获取喜欢人数返回:" + json));

                    // Only replies that AppUtils.isSuccess accepts update the product.
                    if (AppUtils.isSuccess(json, getActivity()))
                    {
                        loveSuccess(json);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    ToastUtils.toastRelease("网络错误", getActivity());
                }
            }

            @Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                dismissLoadingDialog();
                ToastUtils.toastRelease("网络错误", getActivity());
            }
        });
    }

    private void loveSuccess(String json) throws Exception
    {
        JSONObject obj = new JSONObject(json);

        TryWearProduct p = mProduct;
        // The reply's data object carries the server's view of color, liked state, count and size;
        // all four overwrite the local values.
        JSONObject data = obj.getJSONObject("data");

        p.setColorId(data.getString("color_id"));
        p.setIsLoved(data.getInt("is_favorite") == LOVED);
        p.setLovedNum(data.getInt("favorite_count"));
        p.setSize(data.getString("size"));

        refreshView();
    }

    /**
     * Declares no methods; only the instanceof check in onAttach uses it.
     */
    public interface TryWearPair1Listener
    {
    }
}
