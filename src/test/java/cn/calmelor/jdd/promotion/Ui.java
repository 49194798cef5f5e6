package cn.calmelor.jdd.promotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.response.UserResponse;
import totem.util.JSONParser;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.utils.AppUtils;

/** Test helpers for the promotion screens: sign-in through LoginActivity, toasts, started intents, rows. */
public final class Ui {
    public static final String PHONE = Backend.PHONE;

    private Ui() {
    }

    /** An anonymous user as StartActivity makes one (/user/detail with access_token 0), kept by MyApp. */
    public static void anonymous(Backend backend) throws Exception {
        String reply = post(backend, "/user/detail", "device_id", "test-device");
        MyApp.getInstance().setUser(JSONParser.fromJson(reply, UserResponse.class).getData());
    }

    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start the named activity (skipping other starts) and returns its intent. */
    public static Intent next(String simpleName) {
        Intent[] got = new Intent[1];
        Backend.await(() -> {
            for (Intent i = started(); i != null; i = started())
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName)) {
                    got[0] = i;
                    return true;
                }
            return false;
        });
        return got[0];
    }

    /** The product id as ProductDetailActivity reads it (int or long extra "product"). */
    public static long product(Intent i) {
        int id = i.getIntExtra("product", -1);
        return id != -1 ? id : i.getLongExtra("product", -1);
    }

    public static boolean awaitCount(AdapterView<?> list, int atLeast) {
        return Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
    }

    /** Binds row pos of an adapter view (as the list would) and returns it. */
    public static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    public static void clickItem(AdapterView<?> list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getItemIdAtPosition(pos));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A direct call to the backend stand-in (as the signed-in user), for checking what it holds. */
    public static String post(Backend backend, String path, String... kv) throws Exception {
        String token = MyApp.getInstance().getUser(User.class) == null ? "0" : AppUtils.getAccessToken();
        StringBuilder body = new StringBuilder("access_token=" + token);
        for (int i = 0; i < kv.length; i += 2)
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
