/*
 * Keeps one lazily created OkHttpClient that setCertificates can restrict to given certificates.
 * post form-encodes a map, sends it to the full URL for path, and passes the outcome back through
 * a Handler on the main looper. The certificates must be set before posting for them to apply to
 * those calls.
 */
package cn.calmelor.jdd.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.calmelor.jdd.itf.OkHttpCallback;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * OkHttp 表单请求，地址为 NetConstants 的基础地址 + path，回调在主线程执行
 */
public class OkHttpUtils {
	private static OkHttpUtils mInstance;
	/**
	 * One client shared by every call, so a change to its socket factory affects all later
	 * requests.
	 */
	private OkHttpClient mClient = new OkHttpClient();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private OkHttpUtils() {
	}

	public static synchronized OkHttpUtils getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpUtils();
		}
		return mInstance;
	}

	/**
	 * 只信任给定的证书
	 */
	public void setCertificates(InputStream... certificates) {
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty store, so only the given certificates end up in
			// it.
			keyStore.load(null);
			int index = 0;
			for (InputStream certificate : certificates) {
				keyStore.setCertificateEntry(Integer.toString(index++), factory.generateCertificate(certificate));
				certificate.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			mClient.setSslSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void post(Context context, Map<String, String> params, String path, final OkHttpCallback callback) {
		FormEncodingBuilder builder = new FormEncodingBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.add(entry.getKey(), entry.getValue());
		}
		Request request = new Request.Builder().url(AppUtils.getCompleteUrl(path)).post(builder.build())
				.tag(context).build();
		mClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Request request, final IOException e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFailure(request, e);
					}
				});
			}

			@Override
			public void onResponse(final Response response) throws IOException {
				// The body is read fully on the background thread because string() does I/O and
				// consumes the stream. Any HTTP status, including 404 or 500, reaches onSuccess,
				// so callbacks must check the code and must not read the body again.
				final String result = response.body().string();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(response, result);
					}
				});
			}
		});
	}
}
