/*
 * Robolectric checks that the application starts against the base URL AppTestRunner sets for each
 * test, and that broadcasts reach the app's observer registry.
 */
package cn.calmelor.jdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cn.calmelor.jdd.utils.ReceiverObservable;
import cn.calmelor.jdd.values.NetConstants;

@RunWith(AppTestRunner.class)
public class MyAppTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void onCreateSetsUpTheAppAgainstTheConfiguredServer() {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        assertSame(app, MyApp.APP_CONTEXT);
        assertTrue(MyApp.isFirst);
        assertTrue(ImageLoader.getInstance().isInited());
        // The runner sets the property before the app is created, so this equality shows that
        // onCreate read it.
        assertEquals(System.getProperty("jdd.base_url"), NetConstants.getInstance().getBaseUrl());
    }

    @Test
    public void broadcastsReachTheObservers() {
        final Object[] got = new Object[1];
        // The one-slot array lets the lambda hand back what it received.
        java.util.Observer observer = (observable, data) -> got[0] = data;
        ReceiverObservable.getInstance().add(observer, "cn.calmelor.jdd.comment.over");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.calmelor.jdd.comment.over"));
        Backend.settle();
        // Removed before the assertion, so even a failing test leaves no observer behind for later
        // tests.
        ReceiverObservable.getInstance().remove(observer, "cn.calmelor.jdd.comment.over");
        assertNotNull(got[0]);
    }
}
