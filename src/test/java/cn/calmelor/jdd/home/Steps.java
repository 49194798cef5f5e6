package cn.calmelor.jdd.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import cn.calmelor.jdd.Backend;
import stub.server.BackendServer;

/** Shared steps of the launch / home / mall / search tests. */
final class Steps {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Taps v and runs what the tap posted (replies are awaited by the caller). */
    static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    static String startedClass() {
        Intent i = started();
        return i == null ? null : i.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    static boolean awaitCount(AdapterView<?> list, int count) {
        return Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** Binds row pos as the list would and taps it as an item. */
    static void clickItem(AdapterView<?> list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row pos of a choice grid whose rows handle their own taps. */
    static void tapRow(AdapterView<?> grid, int pos) {
        assertTrue(grid.getAdapter().getView(pos, null, grid).performClick());
    }

    /**
     * Restarts the backend stand-in (through its jdd.seed setting) on a catalogue with more frames
     * than the seed's: the seed plus copies of its frames under new ids.
     */
    static void biggerCatalogue(Backend backend, int copies) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray products = seed.getAsJsonArray("products");
        List<JsonObject> frames = new ArrayList<>();
        for (JsonElement e : products)
            if (!e.getAsJsonObject().has("accessory")) frames.add(e.getAsJsonObject());
        for (int i = 0; i < copies; i++) {
            JsonObject p = frames.get(i % frames.size()).deepCopy();
            p.addProperty("product_id", 3000 + i);
            p.addProperty("name", p.get("name").getAsString() + " " + (i + 1) + "号");
            p.add("subjects", new JsonArray());
            products.add(p);
        }
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        backend.server.stop();
        System.setProperty("jdd.seed", file.toString());
        try {
            backend.server = BackendServer.start(Integer.getInteger("jdd.port"));
        } finally {
            System.clearProperty("jdd.seed");
            Files.delete(file);
        }
    }

    /** A finger drag over v from its middle by dy pixels (negative: up), then let go; replies are awaited by the caller. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        touch(v, t, MotionEvent.ACTION_DOWN, y);
        for (int i = 1; i <= 10; i++) touch(v, t, MotionEvent.ACTION_MOVE, y + dy * i / 10f);
        touch(v, t, MotionEvent.ACTION_UP, y + dy);
    }

    /** A form post straight to the backend stand-in, for checking what it holds; returns the reply. */
    static String post(Backend backend, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void touch(View v, long t, int action, float y) {
        MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
