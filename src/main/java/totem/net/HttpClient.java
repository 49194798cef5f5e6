package totem.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import totem.itf.IHandleParamsFilter;

/**
 * 网络请求：所有请求都发到 baseUrl + path，cookie 保存在本地，验证码与提交共用一个会话
 */
public class HttpClient {

    private static AsyncHttpClient client;
    private static String baseUrl;
    private static IHandleParamsFilter paramsListener;

    public static void init(Context context, String url) {
        baseUrl = url;
        client = new AsyncHttpClient();
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static void setParamsListener(IHandleParamsFilter listener) {
        paramsListener = listener;
    }

    public static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
        if (paramsListener != null) {
            params = paramsListener.handleParams(params);
        }
        client.post(baseUrl + path, params, handler);
    }
}
