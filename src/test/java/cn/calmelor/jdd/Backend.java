package cn.calmelor.jdd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.utils.OkHttpUtils;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import stub.server.BackendServer;

/**
 * A fresh backend stand-in (seed state) for each test, on the port AppTestRunner gave the app, plus
 * waiting helpers that pump the main looper while replies come back on it.
 */
public class Backend extends ExternalResource {
    /** The seeded customer's phone. */
    public static final String PHONE = "13800138000";

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(Integer.getInteger("jdd.port"));
        // SharedPreferencesUtils caches its SharedPreferences statically: each test's app gets its own, as
        // a fresh process would.
        Field share = SharedPreferencesUtils.class.getDeclaredField("mShare");
        share.setAccessible(true);
        share.set(null, null);
    }

    @Override
    protected void after() {
        // replies still on their way land in this test, not in the next one
        for (long end = System.currentTimeMillis() + 2000; inFlight() > 0 && System.currentTimeMillis() < end; ) sleep();
        server.stop();
        // ImageLoader is set up once per JVM (first app's cache folder): stop this test's downloads, so
        // the next test's app sets up its own and nothing lands in its folders late.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    /**
     * Signs in on a login screen (LoginActivity or BindPhoneActivity) with the phone and the security
     * code the stand-in sent; returns the screen (finished unless the stand-in refused).
     */
    public <T extends LoginActivity> T signIn(Class<T> screen, Intent intent, String phone) {
        T login = Robolectric.buildActivity(screen, intent).setup().get();
        ((TextView) login.findViewById(R.id.activity_user_login_phone_number)).setText(phone);
        assertTrue(login.findViewById(R.id.activity_user_login_get_security_code).performClick());
        assertTrue(await(() -> server.lastSecurityCode(phone) != null));
        ((TextView) login.findViewById(R.id.activity_user_login_security_code)).setText(server.lastSecurityCode(phone));
        assertTrue(login.findViewById(R.id.activity_user_login_btn_login).performClick());
        // the stand-in uses up the code when it answers
        await(() -> login.isFinishing() || server.lastSecurityCode(phone) == null);
        settle();
        return login;
    }

    /** Signs the seeded customer in through LoginActivity, as a person does. */
    public LoginActivity signIn() {
        LoginActivity login = signIn(LoginActivity.class, new Intent(), PHONE);
        assertTrue(login.isFinishing());
        return login;
    }

    /** Text of the latest toast: the app's own TextView toast (ToastUtils) or a plain one. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) return null;
        return t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (10 s at most); returns whether it held. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Lets app time pass (delayed handlers, countdowns) and replies arrive. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Gives in-flight requests a moment (and until the app's HTTP clients are idle, 10 s at most) and runs what they posted. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0, quiet = 0; i < 30 || quiet < 3 && System.currentTimeMillis() < end; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = inFlight() == 0 ? quiet + 1 : 0;
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Requests of the app's HTTP clients (loopj in totem's HttpClient, OkHttp in OkHttpUtils) not answered yet. */
    static int inFlight() {
        try {
            Field loopj = totem.net.HttpClient.class.getDeclaredField("client");
            Field ok = OkHttpUtils.class.getDeclaredField("mClient");
            loopj.setAccessible(true);
            ok.setAccessible(true);
            ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) loopj.get(null)).getThreadPool();
            Dispatcher d = ((OkHttpClient) ok.get(OkHttpUtils.getInstance())).getDispatcher();
            return pool.getActiveCount() + pool.getQueue().size() + d.getRunningCallCount() + d.getQueuedCallCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
