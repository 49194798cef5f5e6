/*
 * Checks MainActivity's bottom tabs, its back-twice exit and its routing of pushes. shown() finds
 * the visible fragment among those attached to the support fragment manager and fails if two are
 * visible, so each tab check also proves the others are hidden. GeituiPushReceiver.message is a
 * static field the push flow fills and clears, so it is reset before and after each test to keep
 * one test's push out of the next. The exit is observed by installing a SecurityManager that turns
 * System.exit into an exception.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.app;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.started;
import static cn.calmelor.jdd.Backend.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.OrderListActivity;
import cn.calmelor.jdd.entity.PushMessage;
import cn.calmelor.jdd.fragment.MainTab4Fragment;
import cn.calmelor.jdd.fragment.MainTab5Fragment;
import cn.calmelor.jdd.fragment.ShopingMallFragment;
import cn.calmelor.jdd.fragment.Tab1Fragment;
import cn.calmelor.jdd.push.GeituiPushReceiver;

@RunWith(AppTestRunner.class)
public class MainTabsTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    @After
    public void noPendingPush() {
        GeituiPushReceiver.message = null;
    }

    /** The fragment shown in the content area (the others are hidden). */
    static Fragment shown(MainActivity a) {
        // Skips null entries and fragments not added; a second visible fragment trips the
        // assertion, so the result is the only visible one, or null if none is visible.
        Fragment shown = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f != null && f.isAdded() && !f.isHidden()) {
                assertNull("one tab at a time", shown);
                shown = f;
            }
        return shown;
    }

    static int colour(MainActivity a, int textId) {
        return ((TextView) a.findViewById(textId)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchBetweenHomeMallCartAndMy() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shown(a);
        assertTrue(home instanceof Tab1Fragment);
        click(a.findViewById(R.id.tab_2_id));
        assertTrue(shown(a) instanceof ShopingMallFragment);
        // The selected tab's label is red (221, 39, 39) and the others are grey (112, 112, 112).
        assertEquals(Color.rgb(221, 39, 39), colour(a, R.id.tab_2_text_id));
        assertEquals(Color.rgb(112, 112, 112), colour(a, R.id.tab_1_text_id));
        click(a.findViewById(R.id.tab_3_id));
        Fragment cart = shown(a);
        assertTrue(cart instanceof MainTab4Fragment);
        click(a.findViewById(R.id.tab_4_id));
        assertTrue(shown(a) instanceof MainTab5Fragment);
        click(a.findViewById(R.id.maintab5_my_order));
        assertEquals(OrderListActivity.class.getName(), started().getComponent().getClassName());
        // Returning to the cart gives a new fragment and removes the old one, while the home tab
        // reuses its first fragment.
        click(a.findViewById(R.id.tab_3_id));
        assertNotSame("the cart is rebuilt on each visit", cart, shown(a));
        assertFalse("and the old one leaves", cart.isAdded());
        click(a.findViewById(R.id.tab_1_id));
        assertSame(home, shown(a));
        assertEquals(Color.rgb(221, 39, 39), colour(a, R.id.tab_1_text_id));

        // With TAB_TAG set to the mall tag, the activity opens on the mall. Sending the same
        // intent again after switching to home gives a new mall fragment; idling the main looper
        // lets that fragment transaction run before the check.
        Intent toMall = new Intent(app(), MainActivity.class).putExtra(MainActivity.TAB_TAG, MainActivity.FRAGMENT_TAG_MALL);
        ActivityController<MainActivity> mall = Robolectric.buildActivity(MainActivity.class, toMall).setup();
        Fragment first = shown(mall.get());
        assertTrue(first instanceof ShopingMallFragment);
        click(mall.get().findViewById(R.id.tab_1_id));
        mall.newIntent(toMall);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(mall.get()) instanceof ShopingMallFragment);
        assertFalse("the rebuilt mall replaces the old one", first.isAdded());
        // recreated on the cart tab: its start tab alone is shown, with no saved tab beside it
        click(mall.get().findViewById(R.id.tab_3_id));
        mall.recreate();
        assertTrue(shown(mall.get()) instanceof ShopingMallFragment);
    }

    /** Lets the test see System.exit(status) as an exception instead of ending the JVM. */
    static final class NoExit extends SecurityManager {
        /**
         * Both permission checks allow everything, so installing this manager stops nothing but
         * the exit.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    /**
     * SecurityManager and System.setSecurityManager are deprecated for removal in newer JDKs,
     * hence the suppressed warning.
     */
    @Test
    @SuppressWarnings("removal")
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press is consumed and shows the press-again toast without finishing. The
        // second, sent at once and so within two seconds, calls System.exit(0), which NoExit turns
        // into a SecurityException with message exit 0.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        System.setSecurityManager(new NoExit());
        try {
            a.dispatchKeyEvent(back);
            fail("the second press ends the process");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally restores normal exit handling even when an assertion
            // above fails.
            System.setSecurityManager(null);
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void anOrderPushOpensTheOrderListAndOtherTypesOpenNothing() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Clears whatever intent setup started, so the next started() returns the push's intent.
        started();
        // An order push (type 1) starts MainActivity. Delivering that intent and letting 1500 ms
        // pass makes the activity open OrderListActivity with the parsed PushMessage, and the
        // pending message is then cleared.
        app().sendBroadcast(new Intent(GeituiPushReceiver.ACTION).putExtra("payload", "{\"type\":1,\"order_id\":42}"));
        Backend.settle();
        Intent toMain = started();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        c.newIntent(toMain);
        Backend.pass(1500);
        Intent orders = started();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        PushMessage m = orders.getParcelableExtra("message");
        assertEquals(1, m.getType());
        assertEquals(42, m.getOrder_id());
        assertNull(GeituiPushReceiver.message);

        // A type-2 push goes through the same delivery but starts nothing, and its pending message
        // is still cleared.
        app().sendBroadcast(new Intent(GeituiPushReceiver.ACTION).putExtra("payload", "{\"type\":2,\"order_id\":43}"));
        Backend.settle();
        c.newIntent(started());
        Backend.pass(1500);
        assertNull(started());
        assertNull(GeituiPushReceiver.message);
    }
}
