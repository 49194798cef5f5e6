package cn.calmelor.jdd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import cn.calmelor.jdd.utils.SharedPreferencesUtils;

import stub.server.BackendServer;

/**
 * A fresh backend stand-in (seed state) for each test, on the port AppTestRunner gave the app, plus
 * waiting helpers that pump the main looper while replies come back on it.
 */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start(Integer.getInteger("jdd.port"));
        // SharedPreferencesUtils keeps its first SharedPreferences for the JVM: each test starts clean.
        SharedPreferencesUtils.getShare(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    @Override
    protected void after() {
        server.stop();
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

    /** Gives in-flight requests a moment and runs what they posted. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
