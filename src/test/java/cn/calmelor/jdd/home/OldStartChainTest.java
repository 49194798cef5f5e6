/*
 * Drives the launch screens in order against the Backend rule: the three-page guide, the welcome
 * screen, the advertising screen and then home. Each step is checked by the short class name of
 * the next started activity and by the leaving screen finishing. Steps.startedClass takes one
 * intent off the application's started-activity queue, so each check uses up the launch it names.
 * The steps must stay in this order, because the welcome screen clears the firststart preference
 * and that cleared flag makes a second guide launch forward straight to welcome.
 */
package cn.calmelor.jdd.home;

import static cn.calmelor.jdd.home.Steps.app;
import static cn.calmelor.jdd.home.Steps.click;
import static cn.calmelor.jdd.home.Steps.started;
import static cn.calmelor.jdd.home.Steps.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AdvertisingActivity;
import cn.calmelor.jdd.activity.StartViewPagerActivity;
import cn.calmelor.jdd.activity.WelcomeActivity;
import cn.calmelor.jdd.utils.SharedPreferencesUtils;

@RunWith(AppTestRunner.class)
public class OldStartChainTest {
    @Rule
    public Backend backend = new Backend();


    @Test
    public void guideLeadsToWelcomeThenTheAdThenHome() {
        StartViewPagerActivity g = Robolectric.buildActivity(StartViewPagerActivity.class).setup().get();
        ViewPager pager = g.findViewById(R.id.viewpager);
        // The guide has three pages. Moving to page 1 must draw the second indicator dot from the
        // start_selected drawable.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        ImageView dot2 = g.findViewById(R.id.start_dot_2);
        assertEquals(R.drawable.start_selected, shadowOf(dot2.getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(2);
        Backend.settle();
        int taps = 0;
        // Every child page of the pager is clicked, and only clicks that report a handler are
        // counted. Exactly one handled click means only the last page leads on.
        for (int i = 0; i < pager.getChildCount(); i++) if (pager.getChildAt(i).performClick()) taps++;
        assertEquals("only the last page leads on", 1, taps);
        assertEquals("WelcomeActivity", startedClass());
        assertTrue(g.isFinishing());

        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Backend.pass(1000);
        assertEquals("AdvertisingActivity", startedClass());
        assertTrue(w.isFinishing());
        // The flag is read with a default of true, so false here means the welcome screen stored
        // it.
        assertFalse(SharedPreferencesUtils.getBoolean(app(), "firststart", true));

        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        Backend.pass(3000);
        assertEquals("MainActivity", startedClass());
        assertTrue(ad.isFinishing());

        // With firststart already false, building the guide again forwards at once to the welcome
        // screen and finishes.
        StartViewPagerActivity again = Robolectric.buildActivity(StartViewPagerActivity.class).setup().get();
        assertEquals("a later run skips the guide", "WelcomeActivity", startedClass());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theAdsButtonsLeadOnAndStopTheTimer() {
        AdvertisingActivity ad = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        click(ad.findViewById(R.id.advertising_try_wear_btn));
        Intent i = started();
        // The short class name can start with a dot, so the regex strips everything up to the last
        // dot before comparing.
        assertEquals("TryWearActivity", i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals("advertising", i.getStringExtra("entrance"));
        assertTrue(ad.isFinishing());
        Backend.pass(3000);
        // started() returns null once the queue holds no further launch.
        assertNull("the timer no longer opens home", started());

        AdvertisingActivity home = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        click(home.findViewById(R.id.advertising_home_btn));
        assertEquals("MainActivity", startedClass());
        assertTrue(home.isFinishing());
    }
}
