// Stand-in for xUtils (com.lidroid.xutils): starts real HTTP downloads (see http.HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Each download gets its own new thread, started at once; xUtils instead queues requests on a
 * shared thread pool.
 */
public class HttpUtils {

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callBack);
        handler.start();
        return handler;
    }
}
