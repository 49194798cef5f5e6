/*
 * Opens the try-on screen with product ids in its intent and follows it through switching glasses,
 * the single and four-glasses views, recreation, a favourite toggled on the server, the photo path
 * from the editor through save-and-share to the WeChat callback, the cases where it closes, and
 * its bottom tabs. The open helper waits until the first product's name is shown and then settles
 * the like-count request, so every test starts from a loaded screen.
 */
package cn.calmelor.jdd.trywear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.MainActivity;
import cn.calmelor.jdd.activity.SaveAndShareActivity;
import cn.calmelor.jdd.activity.TryWearActivity;
import cn.calmelor.jdd.dialog.TryWearAlertDialog;
import cn.calmelor.jdd.promotion.Ui;
import cn.calmelor.jdd.wxapi.WXEntryActivity;
import us.pinguo.edit.sdk.PGEditActivity;

@RunWith(AppTestRunner.class)
public class TryOnTest {
    /**
     * These are the names the screen shows for the products the tests ask for; the assertions
     * compare description texts against them.
     */
    static final String AVIATOR = "暖阳 偏光太阳镜 飞行员款", FOLDING = "北境 折叠偏光太阳镜", RIMLESS = "北境 无框轻盈钛架";

    @Rule
    public Backend backend = new Backend();


    /**
     * The first argument is the name expected in the single view once loading ends, not a product
     * id.
     */
    private TryWearActivity open(String first, String... ids) {
        Intent intent = new Intent().putStringArrayListExtra(TryWearActivity.PRODUCT_IDS, new ArrayList<>(Arrays.asList(ids)));
        TryWearActivity a = Robolectric.buildActivity(TryWearActivity.class, intent).setup().get();
        assertTrue(Backend.await(() -> first.equals(Ui.text(a, R.id.activity_trw_wear_pair1_try_above_description))));
        // Without this settle, the pending like-count reply could change the screen while the test
        // is already acting on it.
        Backend.settle(); // the like count asked for the first product
        return a;
    }

    @Test
    public void opensWithTheAskedProductsInSingleAndFourViewsAndChangesGlasses() {
        TryWearActivity a = open(FOLDING, "1010", "1004");
        a.findViewById(R.id.fragment_glassess_boxes_change).performClick();
        assertTrue(Backend.await(() -> RIMLESS.equals(Ui.text(a, R.id.activity_trw_wear_pair1_try_above_description))));
        // Counts every dialog shown during the test, so the tutorial question must come only once,
        // even after the glasses changed.
        assertEquals("the tutorial question is asked once", 1,
                ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TryWearAlertDialog).count());

        // With two products in the four-glasses view, the glasses shown last in the single view is
        // at the top left and the folding pair fills the other checked slots.
        a.findViewById(R.id.activity_try_wear_title_pair4).performClick();
        assertTrue(Backend.await(() -> FOLDING.equals(Ui.text(a, R.id.activity_try_wear_pair4_try_above_right_top_description))));
        assertEquals(RIMLESS, Ui.text(a, R.id.activity_try_wear_pair4_try_above_left_top_description));
        assertEquals(FOLDING, Ui.text(a, R.id.activity_try_wear_pair4_try_above_right_bottom_description));
        a.findViewById(R.id.activity_try_wear_title_pair1).performClick();
        // Returning to the single view hides the four-glasses slots, which is why the check uses
        // isShown rather than visibility.
        assertTrue(Backend.await(() -> !a.findViewById(R.id.activity_try_wear_pair4_try_above_left_top_description).isShown()));
        assertTrue(a.findViewById(R.id.activity_trw_wear_pair1_try_above_description).isShown());

        // turned: the recreated try-on holds its own fragments, none restored beside them
        ActivityController<TryWearActivity> turned = Robolectric.buildActivity(TryWearActivity.class, a.getIntent()).setup();
        assertTrue(Backend.await(() -> FOLDING.equals(Ui.text(turned.get(), R.id.activity_trw_wear_pair1_try_above_description))));
        Backend.settle();
        // recreate destroys the activity and builds a new one from its saved state, as a turned
        // screen does.
        turned.recreate();
        assertTrue(Backend.await(() -> FOLDING.equals(Ui.text(turned.get(), R.id.activity_trw_wear_pair1_try_above_description))));
        Backend.settle();
        // One child is the proof: a fragment restored beside the new one would make the count 2.
        assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.activity_try_wear_glasses_container)).getChildCount());

        // closed before its glasses came: the late replies find no screen and are dropped
        ActivityController<TryWearActivity> closed = Robolectric.buildActivity(TryWearActivity.class, a.getIntent()).setup();
        // Destroyed right after setup, before the glasses replies arrive; the following settle
        // delivers those replies, and the test passes as long as nothing throws.
        closed.pause().stop().destroy();
        Backend.settle();
    }

    @Test
    public void favouriteCountChangesOnTheServer() throws Exception {
        backend.signIn();
        TryWearActivity a = open(AVIATOR, "1005");
        String before = Ui.text(a, R.id.activity_trw_wear_pair1_try_above_loved_num);
        a.findViewById(R.id.activity_trw_wear_pair1_try_above_heart).performClick();
        assertTrue(Backend.await(() -> !before.equals(Ui.text(a, R.id.activity_trw_wear_pair1_try_above_loved_num))));
        // Unlike Shop.post, this returns the raw reply text, so it is searched as a string.
        String count = Ui.post(backend, "/favorite/count", "product_id", "1005");
        assertTrue(count, count.contains("\"is_favorite\":1"));
        // The regex keeps only the digits after favorite_count; a reply containing
        // "favorite_count":12 gives "12", and the label must contain that number.
        assertTrue(Ui.text(a, R.id.activity_trw_wear_pair1_try_above_loved_num).contains(
                count.replaceAll(".*\"favorite_count\":(\\d+).*", "$1")));
    }

    @Test
    public void photoGoesThroughTheEditorToSaveAndShareOnWeChat() throws Exception {
        backend.signIn();
        TryWearActivity a = open(AVIATOR, "1005");
        a.findViewById(R.id.try_wear_loading_skip).performClick();
        a.findViewById(R.id.activity_try_wear_tab_takephoto).performClick();
        ShadowActivity shadow = shadowOf(a);
        assertTrue(Backend.await(() -> shadow.peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult edit = shadow.getNextStartedActivityForResult();
        // The editor is started for result with request code 50016; its result is then handed back
        // to the try-on screen as if the editor had returned.
        assertEquals(50016, edit.requestCode);
        Activity editor = Robolectric.buildActivity(PGEditActivity.class, edit.intent).setup().get();
        shadow.receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        ShadowActivity.IntentForResult save = shadow.getNextStartedActivityForResult();
        // The edited photo then goes to the save-and-share screen under request code 111.
        assertEquals(111, save.requestCode);
        ActivityController<SaveAndShareActivity> shareScreen = Robolectric.buildActivity(SaveAndShareActivity.class, save.intent).setup();
        SaveAndShareActivity share = shareScreen.get();
        share.findViewById(R.id.layout_friend).performClick();
        // Starting the WXEntryActivity that the share asked for plays the WeChat callback, after
        // which the share screen finishes itself.
        Robolectric.buildActivity(WXEntryActivity.class, Ui.next("WXEntryActivity")).setup();
        assertTrue(Backend.await(share::isFinishing));
        shareScreen.pause().stop().destroy();
        String shares = Ui.post(backend, "/share/list");
        // The server's share list must contain the text of the new share, which names the glasses
        // tried on.
        assertTrue(shares, shares.contains("试戴了" + AVIATOR));
    }

    @Test
    public void withoutProductsOrNetworkTheTryOnClosesAndSaysWhy() {
        TryWearActivity none = Robolectric.buildActivity(TryWearActivity.class).setup().get();
        assertTrue(Backend.await(none::isFinishing));
        // An intent with no product ids closes the screen with the generic failure toast.
        assertEquals("试戴失败", Backend.toast());
        TryWearActivity unknown = Robolectric.buildActivity(TryWearActivity.class,
                new Intent().putStringArrayListExtra(TryWearActivity.PRODUCT_IDS, new ArrayList<>(Arrays.asList("1013", "99999")))).setup().get();
        assertTrue(Backend.await(unknown::isFinishing));
        // Ids that match no glasses to try on give a different toast than a missing list.
        assertEquals("无可进行试戴的眼镜", Backend.toast());
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TryWearActivity offline = Robolectric.buildActivity(TryWearActivity.class,
                new Intent().putStringArrayListExtra(TryWearActivity.PRODUCT_IDS, new ArrayList<>(Arrays.asList("1005")))).setup().get();
        // Checked without waiting, because the offline case closes the screen during setup, before
        // any request.
        assertTrue(offline.isFinishing());
        assertEquals(offline.getString(R.string.common_no_net_tip), Backend.toast());
    }

    @Test
    public void bottomTabsLeaveForTheHomeAndCartTabs() {
        TryWearActivity a = open(AVIATOR, "1005");
        a.findViewById(R.id.activity_try_wear_tab_home).performClick();
        // A default of -1 makes a missing tab extra fail the comparison instead of passing by
        // accident.
        assertEquals(MainActivity.FRAGMENT_TAG_HOME, Ui.next("MainActivity").getIntExtra(MainActivity.TAB_TAG, -1));
        assertTrue(a.isFinishing());
        TryWearActivity b = open(AVIATOR, "1005");
        // The button with id tab_my leads to MainActivity on its cart tab.
        b.findViewById(R.id.activity_try_wear_tab_my).performClick();
        assertEquals(MainActivity.FRAGMENT_TAG_CART, Ui.next("MainActivity").getIntExtra(MainActivity.TAB_TAG, -1));
    }
}
