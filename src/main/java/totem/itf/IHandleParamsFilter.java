/*
 * Takes a set of HTTP request parameters and returns a processed set.
 */
package totem.itf;

import com.loopj.android.http.RequestParams;

/**
 * 参数过滤接口
 *
 */
public interface IHandleParamsFilter {
    public RequestParams handleParams(RequestParams params);
}
