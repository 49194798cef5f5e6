package cn.calmelor.jdd.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;

import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.activity.StartActivity;
import cn.calmelor.jdd.entity.User;

/** Shared steps of the "my" tests: the start-up's anonymous user, sign-in through LoginActivity, toasts. */
final class My {
    static final String PHONE = Backend.PHONE;

    static User user() {
        return MyApp.getInstance().getUser(User.class);
    }

    /** The launcher sets up the anonymous user of this device, as on a first start of the app. */
    static User anonymous() {
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(Backend.await(() -> user() != null));
        return user();
    }

    static LoginActivity signIn(Backend backend) {
        anonymous();
        return backend.signIn(LoginActivity.class, new Intent(), PHONE);
    }

    static void text(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        Backend.settle();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The latest shown dialog holding the given view (loading dialogs come and go over it). */
    static android.app.Dialog dialogWith(int id) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Row {@code pos} of a list as its adapter builds it (listeners bound). */
    static View row(Activity a, int listId, int pos) {
        android.widget.AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter().getView(pos, null, (android.view.ViewGroup) list);
    }

    static int rows(Activity a, int listId) {
        android.widget.AdapterView<?> list = a.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static void text(View v, String s) {
        ((TextView) v).setText(s);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Starts the screen {@code from} asked for with a result, runs {@code use} on it and hands its result back. */
    static <T extends Activity> T answer(Activity from, Class<T> screen, java.util.function.Consumer<T> use) {
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        org.junit.Assert.assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, asked.intent).setup().get();
        use.accept(a);
        assertTrue(Backend.await(a::isFinishing));
        shadowOf(from).receiveResult(asked.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Backend.settle();
        return a;
    }
}
