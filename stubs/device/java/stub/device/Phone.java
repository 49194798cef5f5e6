/*
 * Stand-in for the phone around the app (not app code): under Robolectric it launches the
 * manifest's LAUNCHER activity, keeps a small back stack, starts the app activity or service that an
 * intent names (bringing back an open one for CLEAR_TOP / SINGLE_TOP), delivers results to
 * startActivityForResult callers, lists intents that no app activity handles (camera, gallery,
 * dialer, browser, installer) so that `reply` can answer them, sends broadcasts, turns touches into
 * drags, and lets time pass. It reads one command per line on standard input and prints, after each, the
 * top activity, any dialog, popup or toast, and the visible views. Run through stubs/device/start.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class Phone {
    static class Entry {
        ActivityController<? extends Activity> ctrl;
        Intent intent;
        Entry(ActivityController<? extends Activity> c, Intent i) { ctrl = c; intent = i; }
        Activity act() { return ctrl.get(); }
    }

    final List<Entry> stack = new ArrayList<>();
    Application app;
    /** An intent that no app activity handles, waiting for `reply`. */
    Intent pendingExternal;
    Activity pendingCaller;
    /** Toasts shown since the last print (ToastUtils shows one Toast object again and again). */
    final List<String> toasts = new ArrayList<>();
    int toastsSeen;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(launch);
        settle(1500);
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(new java.io.FileInputStream(java.io.FileDescriptor.in), "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            settle(1500);
            print();
        }
    }

    void command(String line) throws Exception {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "screen":
                break;
            case "click": {
                View v = view(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                (v instanceof ViewPager ? page((ViewPager) v) : v).performClick();
                break;
            }
            case "text": {
                View v = view(w[1]);
                String words = line.substring(line.indexOf(w[1]) + w[1].length()).trim();
                if (v instanceof RatingBar) ((RatingBar) v).setRating(Float.parseFloat(words));
                else ((TextView) v).setText(words);
                break;
            }
            case "drag":
                drag(view(w[1]), w[2].equals("up"));
                break;
            case "broadcast": {
                app.sendBroadcast(putExtras(new Intent(w[1]), w, 2));
                break;
            }
            case "item":
                item(view(w[1]), Integer.parseInt(w[2]));
                break;
            case "back":
                back();
                break;
            case "wait":
                long ms = (long) (Double.parseDouble(w[1]) * 1000);
                for (long t = 0; t < ms; t += 100) {
                    // The main looper's clock moves 100 ms for each step while only 5 ms of real
                    // time pass, so timers posted on the main thread fire as if the seconds had
                    // passed, whereas on a phone, background threads would see the same time go by
                    // as well.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(5);
                    collectToasts();
                    follow();
                }
                break;
            case "start": {
                Intent i = new Intent();
                String cls = w[1].contains(".") ? w[1] : app.getPackageName() + ".activity." + w[1];
                i.setComponent(new ComponentName(app.getPackageName(), cls));
                startActivity(putExtras(i, w, 2));
                break;
            }
            case "reply":
                reply(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
                break;
            default:
                System.out.println("! unknown command");
        }
    }

    /** Puts the name=value words from w[from] on as extras. */
    static Intent putExtras(Intent i, String[] w, int from) {
        for (int k = from; k < w.length; k++) {
            String[] kv = w[k].split("=", 2);
            putExtra(i, kv[0], kv[1]);
        }
        return i;
    }

    static void putExtra(Intent i, String k, String v) {
        if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) i.putExtra(k, v.substring(1, v.length() - 1));
        else if (v.matches("-?\\d{1,9}")) i.putExtra(k, Integer.parseInt(v));
        else if (v.matches("-?\\d+L")) i.putExtra(k, Long.parseLong(v.substring(0, v.length() - 1)));
        else if (v.equals("true") || v.equals("false")) i.putExtra(k, Boolean.parseBoolean(v));
        else i.putExtra(k, v);
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).act();
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The shown windows, top first: a popup (over a dialog or the activity), a dialog, the activity. */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow p = popup();
        if (p != null) roots.add(p.getContentView());
        Dialog d = dialog();
        if (d != null) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    View view(String name) {
        return view(name, 0);
    }

    /** The n-th shown view (0 first) with that id, in the windows from the top. */
    View view(String name, int n) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        for (View root : roots()) if (id != 0) shown(root, id, found);
        if (found.size() <= n) throw new IllegalArgumentException("no view " + name + (n > 0 ? " " + n : ""));
        return found.get(n);
    }

    static void shown(View v, int id, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) shown(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** The page a ViewPager shows now. */
    static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) c.getLayoutParams();
            if (!lp.isDecor && (int) ReflectionHelpers.getField(lp, "position") == pager.getCurrentItem()) return c;
        }
        throw new IllegalArgumentException("no page shown");
    }

    /** The adapter view itself, or the first one inside a wrapper (pull-to-refresh). */
    static AdapterView<?> adapterView(View v) {
        if (v instanceof AdapterView) return (AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> av = adapterView(((ViewGroup) v).getChildAt(i));
                if (av != null) return av;
            }
        return null;
    }

    void item(View v, int pos) throws Exception {
        AdapterView<?> av = adapterView(v);
        if (v instanceof ViewPager) {
            ((ViewPager) v).setCurrentItem(pos);
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(pos); // brings the row into view, as a finger would
            for (int i = 0; i < 10 && rv.findViewHolderForAdapterPosition(pos) == null; i++)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
            if (h == null) throw new IllegalArgumentException("no item " + pos);
            h.itemView.performClick();
        } else if (av == null && turns(v)) {
            v.getClass().getMethod("setCurrentItem", int.class).invoke(v, pos);
        } else if (av != null) {
            if (pos < av.getFirstVisiblePosition() || pos > av.getLastVisiblePosition()) {
                av.setSelection(pos); // scrolls the row into view, as a finger would
                for (int i = 0; i < 10 && av.getChildAt(pos - av.getFirstVisiblePosition()) == null; i++)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
            View child = av.getChildAt(pos - av.getFirstVisiblePosition());
            if (child != null && child.hasOnClickListeners()) child.performClick();
            else av.performItemClick(child, pos, av.getItemIdAtPosition(pos));
        } else {
            ((ViewGroup) v).getChildAt(pos).performClick();
        }
    }

    /** A view that turns to an item (a wheel): it has setCurrentItem(int). */
    static boolean turns(View v) {
        try {
            v.getClass().getMethod("setCurrentItem", int.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    void back() {
        PopupWindow p = popup();
        if (p != null) { p.dismiss(); return; }
        Dialog d = dialog();
        if (d != null) { d.onBackPressed(); return; }
        Activity a = top();
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger drag over the view: down in its middle, ten moves, up. */
    static void drag(View v, boolean up) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dy = (up ? -1 : 1) * Math.max(400, v.getHeight() * 0.8f);
        touch(v, t, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) touch(v, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10);
        touch(v, t + 176, MotionEvent.ACTION_UP, x, y + dy);
    }

    static void touch(View v, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    void startActivity(Intent intent) {
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || ri.activityInfo == null || !app.getPackageName().equals(ri.activityInfo.packageName)) {
            // On Android, another app's screen would pause and stop the caller; here the caller
            // stays resumed until reply answers it.
            pendingExternal = intent;
            pendingCaller = top();
            System.out.println("= external intent (answer with reply): " + intent
                    + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
            return;
        }
        if (bringBack(intent, ri.activityInfo.name)) return;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(ri.activityInfo.name);
            Entry prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (prev != null && !prev.act().isFinishing()) prev.ctrl.pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            stack.add(new Entry(c, intent));
            if (prev != null && !prev.act().isFinishing()) prev.ctrl.stop();
        } catch (ClassNotFoundException e) {
            System.out.println("! no class " + ri.activityInfo.name);
        }
    }

    /**
     * CLEAR_TOP finishes the activities above an open one of that class; with SINGLE_TOP (or a
     * SINGLE_TOP intent for the top one) that one gets the intent through onNewIntent, else it
     * finishes too and a new one starts. Returns whether the open one took the intent.
     */
    boolean bringBack(Intent intent, String cls) {
        // Only the intent's flags are read: a launchMode such as singleTop or singleTask set in
        // the manifest has no effect here, unlike Android, and all activities share one stack
        // whatever task flags they carry.
        boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        boolean single = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.act().isFinishing() || !e.act().getClass().getName().equals(cls)) continue;
            if (!clear && (!single || i != stack.size() - 1)) return false;
            for (int k = stack.size() - 1; k > i; k--) stack.get(k).act().finish();
            if (!single) e.act().finish();
            follow();
            if (!single) return false;
            e.ctrl.newIntent(intent);
            return true;
        }
        return false;
    }

    /** Starts what the app asked for, and pops finished activities with their results. */
    void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                startActivity(next.intent);
                changed = true;
            }
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (!e.act().isFinishing()) continue;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                ShadowActivity sa = shadowOf(e.act());
                if (wasTop) e.ctrl.pause();
                e.ctrl.stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    Entry caller = stack.get(stack.size() - 1);
                    if (!caller.act().isFinishing()) {
                        caller.ctrl.restart();
                        deliver(caller.act(), e.intent, sa.getResultCode(), sa.getResultIntent());
                        caller.ctrl.resume();
                    }
                }
                changed = true;
            }
        }
        if (stack.isEmpty()) {
            System.out.println("= the app has no activity left");
        }
    }

    void deliver(Activity caller, Intent request, int code, Intent data) {
        try {
            shadowOf(caller).receiveResult(request, code, data);
        } catch (RuntimeException notForResult) {
            // started without a request code: nothing to deliver
        }
    }

    void startService(Intent intent) {
        try {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null) return;
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(ri.serviceInfo.name);
            // Each start builds and creates a new service, with flags 0 and start id 1, and the
            // service is never stopped or destroyed. Android instead keeps one running instance,
            // calls onCreate only once and raises the start id with each start.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("! service " + e);
        }
    }

    void reply(int resultCode, String file) throws Exception {
        if (pendingExternal == null || pendingCaller == null) {
            System.out.println("! no external intent waiting");
            return;
        }
        Intent data = new Intent();
        if (file != null) {
            Uri out = pendingExternal.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            File src = new File(file);
            if (out != null && out.getPath() != null) {
                Files.copy(src.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            } else {
                File copy = new File(app.getCacheDir(), src.getName());
                try (InputStream is = Files.newInputStream(src.toPath()); OutputStream os = new FileOutputStream(copy)) {
                    is.transferTo(os);
                }
                data.setData(Uri.fromFile(copy));
            }
        }
        // The result goes straight to the caller; since the caller was never paused, it gets no
        // restart and resume around the result, unlike the activities that follow() pops.
        deliver(pendingCaller, pendingExternal, resultCode, data);
        pendingExternal = null;
    }

    void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            collectToasts();
            follow();
            Thread.sleep(20);
        }
    }

    /** Takes the text of each toast shown since the last look (a reused Toast counts each time it shows). */
    void collectToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            Toast t = shown.get(toastsSeen);
            toasts.add(t.getView() != null ? texts(t.getView()) : ReflectionHelpers.getField(Shadow.extract(t), "text"));
        }
    }

    void print() {
        Activity a = top();
        System.out.println("activity: " + (a == null ? "-" : a.getClass().getName()));
        collectToasts();
        for (String t : toasts) System.out.println("toast: " + t);
        toasts.clear();
        Dialog d = dialog();
        if (d != null) {
            System.out.println("dialog: " + d.getClass().getName());
            dump(d.getWindow().getDecorView(), "  ");
        }
        PopupWindow p = popup();
        if (p != null) {
            System.out.println("popup:");
            dump(p.getContentView(), "  ");
        }
        if (a != null) {
            System.out.println("views:");
            dump(a.getWindow().getDecorView(), "  ");
        }
        System.out.flush();
    }

    String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString().trim();
    }

    void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = "";
        if (v.getId() > 0) {
            try {
                name = app.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                name = "#" + Integer.toHexString(v.getId());
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!name.isEmpty() || v instanceof TextView || v instanceof Checkable) {
            sb.append(indent).append(name.isEmpty() ? "-" : name).append(' ').append(v.getClass().getSimpleName());
            if (v instanceof TextView) {
                CharSequence s = v instanceof EditText ? ((EditText) v).getText() : ((TextView) v).getText();
                if (s != null && s.length() > 0) sb.append(" \"").append(s.toString().replace('\n', ' ')).append('"');
            }
            if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" [checked]");
            if (!v.isEnabled()) sb.append(" [disabled]");
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
                sb.append(" (").append(((AdapterView<?>) v).getAdapter().getCount()).append(" items)");
            System.out.println(sb);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + (name.isEmpty() ? "" : "  "));
        }
    }
}
