package cn.calmelor.jdd.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.activity.StartActivity;
import cn.calmelor.jdd.entity.User;
import cn.calmelor.jdd.utils.AppUtils;

/** Shared steps of the shop tests: users as the app makes them, clicks, toasts, the stand-in's state over HTTP. */
final class Shop {
    static final String PHONE = Backend.PHONE;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen as the system would; {@link #closeAll} destroys it (its observers leave static registries). */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void closeAll() {
        for (ActivityController<?> c : opened)
            try {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that finished itself while starting, or fails on destroy (not this test's subject)
            }
        opened.clear();
    }

    /** The launcher's anonymous user of this device. */
    static void anonymous() {
        start(StartActivity.class);
        assertTrue(Backend.await(() -> MyApp.getInstance().getUser(User.class) != null));
    }

    static void click(View v) {
        assertTrue(v.performClick());
        Backend.settle();
    }

    static void text(View v, String s) {
        ((TextView) v).setText(s);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Binds row pos as the list would and returns it. */
    static View row(AdapterView<?> list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    static boolean awaitCount(AdapterView<?> list, int n) {
        return Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asks the stand-in directly (as the current user) and returns the reply's data. */
    static Object post(Backend backend, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder("access_token=" + AppUtils.getAccessToken());
        for (int i = 0; i < kv.length; i += 2)
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).opt("data");
        }
    }
}
