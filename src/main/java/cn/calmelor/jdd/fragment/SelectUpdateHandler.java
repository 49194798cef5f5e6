/*
 * Handles the reply to a select update from a row tick or the select-all button. Totals and rows
 * are rebuilt from the returned cart, and an empty result or error code shows the empty-cart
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

class SelectUpdateHandler extends AsyncHttpResponseHandler {
    final MainTab4Fragment fragment;

    SelectUpdateHandler(MainTab4Fragment mainTab4Fragment) {
        this.fragment = mainTab4Fragment;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        fragment.hiddenLoadingView();
        ToastUtils.toastCustom(R.string.common_get_data_fail, fragment.getActivity());
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        // Hidden before parsing, so the loader also goes away when parsing throws.
        fragment.hiddenLoadingView();
        try {
            String responseMessage = new String(bytes, "UTF-8");
            Log.e("购物车详情==", responseMessage);
            // A non-object body fails this cast and lands in the catch.
            JSONObject jsObject = (JSONObject) new JSONTokener(responseMessage).nextValue();
            if (jsObject != null) {
                int code = jsObject.getInt("code");
                if (code == 1) {
                    // With a null default, a missing "data" key takes the empty branch. An empty
                    // string instead reaches the JSONObject constructor, which throws into the
                    // catch.
                    String data = jsObject.optString("data", null);
                    if (data != null) {
                        JSONObject data_jsonObject = new JSONObject(data);
                        fragment.parseHeadJson(data_jsonObject);
                        // No notify call is needed here, because parseMainJson notifies an
                        // existing adapter itself.
                        fragment.parseMainJson(data_jsonObject);
                    } else {
                        fragment.linear_main.setVisibility(View.GONE);
                        fragment.tv_edite_all.setVisibility(View.GONE);
                        fragment.relativeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (code > 1000) {
                    // Codes above 1000 show the server's message. Other codes except 1 show the
                    // generic failure toast.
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
