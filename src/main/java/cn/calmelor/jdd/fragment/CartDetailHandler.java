/*
 * Handles the reply to the first cart detail request and hands a non-empty body to
 * MainTab4Fragment.parseData. parseData then either fills the list or shows the empty view.
 */
package cn.calmelor.jdd.fragment;

import android.util.Log;

import cn.calmelor.jdd.R;
import cn.calmelor.jdd.utils.ToastUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class CartDetailHandler extends AsyncHttpResponseHandler {
    final MainTab4Fragment fragment;

    CartDetailHandler(MainTab4Fragment mainTab4Fragment) {
        fragment = mainTab4Fragment;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        fragment.hiddenLoadingView();
        ToastUtils.toastCustom(R.string.common_get_data_fail, fragment.getActivity());

        // Unlike the other cart handlers, failure here also prints the cause.
        throwable.printStackTrace();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        fragment.hiddenLoadingView();
        try {
            String responseMessage = new String(bytes, "UTF-8");
            Log.e("购物车详情==", responseMessage);
            // An empty body is skipped, so the screen keeps its previous state.
            if (responseMessage != null && !"".equals(responseMessage)) {
                fragment.parseData(responseMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
