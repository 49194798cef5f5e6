/*
 * Turns a text reply into the response class named by the subclass's type argument and passes it
 * to success; a parse or network failure goes to fail with a message.
 */
package totem.net;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.ParameterizedType;

import totem.util.JSONParser;

/**
 * 把返回的JSON解析成子类声明的泛型类型 T
 */
public abstract class HttpPostJsonResponseHandler<T extends BaseResponse> extends TextHttpResponseHandler {

    public abstract void success(T response);

    public abstract void fail(String failCase);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A null result from JSONParser is reported to fail as a data-format error and never
        // reaches success.
        T response = JSONParser.fromJson(responseString, getResponseClass());
        if (response != null) {
            success(response);
        } else {
            fail("服务器返回的数据格式错误");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        fail(throwable != null ? throwable.toString() : responseString);
    }

    @SuppressWarnings("unchecked")
    private Class<T> getResponseClass() {
        // Works only when the handler's class directly extends this one with a concrete type, e.g.
        // new HttpPostJsonResponseHandler<SomeResponse>() {...}; a raw subclass makes this cast
        // throw ClassCastException.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }
}
