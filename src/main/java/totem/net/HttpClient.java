/*
 * Sends every POST through one static AsyncHttpClient. init builds it with the base URL and a
 * cookie store kept on the device, so cookies set by one request go with later ones, also after a
 * restart. init must run before post, because post uses the client and base URL that init sets.
 * setParamsListener installs an optional filter that may rewrite each request's params before
 * sending.
 */
package totem.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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
        // 每个请求一个自己的 HttpContext（cookie 仍在共用的那个里）：同时进行的请求共用一个 context 时，
        // 会取到别的请求刚释放的连接而失败（Connection has been shut down）
        client = new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request,
                    String contentType, ResponseHandlerInterface handler, Context ctx) {
                // A BasicHttpContext built with a parent looks up any attribute it lacks in that
                // parent, so each request still sees the shared cookie store.
                return super.sendRequest(c, new BasicHttpContext(shared), request, contentType, handler, ctx);
            }
        };
        client.setCookieStore(new PersistentCookieStore(context));
    }

    public static void setParamsListener(IHandleParamsFilter listener) {
        paramsListener = listener;
    }

    public static void post(String path, RequestParams params, ResponseHandlerInterface handler) {
        if (paramsListener != null) {
            params = paramsListener.handleParams(params);
        }
        // The URL is plain concatenation: a base ending in /api and the path /login give
        // .../api/login, so the path must bring its own leading slash.
        client.post(baseUrl + path, params, handler);
    }
}
