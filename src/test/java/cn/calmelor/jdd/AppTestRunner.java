package cn.calmelor.jdd;

import java.net.ServerSocket;

import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app at the backend stand-in before Robolectric creates the Application: each test gets
 * a free port, set as jdd.base_url; {@link Backend} serves on it inside the sandbox.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("jdd.port", String.valueOf(s.getLocalPort()));
            System.setProperty("jdd.base_url", "http://127.0.0.1:" + s.getLocalPort() + "/api");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.runChild(method, notifier);
    }
}
