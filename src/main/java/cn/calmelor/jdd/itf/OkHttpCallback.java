/*
 * Abstract OkHttp callback: onFailure receives the request and its IOException, and onSuccess
 * receives the response with its result string.
 */
package cn.calmelor.jdd.itf;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public abstract class OkHttpCallback {
	public abstract void onFailure(Request request, IOException e);

	public abstract void onSuccess(Response response, String result);
}
