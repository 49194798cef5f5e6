/*
 * Handles the server reply to a cart delete sent by MainTab4Fragment.getDataFromServiceDelete. On
 * success the returned cart is fed through the fragment's parseHeadJson and parseMainJson and the
 * list is redrawn. An empty result or an error code swaps the cart layout for the empty-cart
 * layout.
 */
package cn.calmelor.jdd.fragment;

import android.util.Log;
import android.view.View;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.json.JSONTokener;

class CartDeleteHandler extends AsyncHttpResponseHandler {
    final MainTab4Fragment fragment;

    CartDeleteHandler(MainTab4Fragment mainTab4Fragment) {
        this.fragment = mainTab4Fragment;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        fragment.hiddenLoadingView();
        ToastUtils.toastCustom(R.string.common_get_data_fail, fragment.getActivity());

    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        // The loader is hidden before any parsing, so it also goes away when decoding or parsing
        // below throws.
        fragment.hiddenLoadingView();
        try {
            String responseMessage = new String(bytes, "UTF-8");
            Log.e("购物车详情==", responseMessage);
            // A body that is not a JSON object makes this cast throw. Every exception in this
            // block ends in the catch below, which leaves the screen as it was apart from the
            // hidden loader.
            JSONObject jsObject = (JSONObject) new JSONTokener(responseMessage).nextValue();
            if (jsObject != null) {
                int code = jsObject.getInt("code");
                if (code == 1) {
                    // optString gives an empty string when "data" is absent, which takes the
                    // empty-cart branch.
                    String data = jsObject.optString("data");
                    if (data != null && data.length() > 0) {
                        JSONObject data_jsonObject = new JSONObject(data);
                        fragment.parseHeadJson(data_jsonObject);
                        fragment.parseMainJson(data_jsonObject);
                        // parseMainJson creates the adapter on its first successful run, so
                        // adapter is set by the time this line runs.
                        fragment.adapter.notifyDataSetChanged();
                    } else {
                        fragment.linear_main.setVisibility(View.GONE);
                        fragment.tv_edite_all.setVisibility(View.GONE);
                        fragment.relativeLayout.setVisibility(View.VISIBLE);
                    }

                } else if (code > 1000) {
                    // Codes above 1000 carry a server message that is shown as it is. Any other
                    // code except 1, such as 0 or 500, falls to the generic failure toast below.
                    ToastUtils.toastCustom(jsObject.getString("message"), fragment.getActivity());
                    fragment.linear_main.setVisibility(View.GONE);
                    fragment.tv_edite_all.setVisibility(View.GONE);
                    fragment.relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    fragment.linear_main.setVisibility(View.GONE);
                    fragment.tv_edite_all.setVisibility(View.GONE);
                    fragment.relativeLayout.setVisibility(View.VISIBLE);
                    ToastUtils.toastCustom(R.string.common_get_data_fail, fragment.getActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
