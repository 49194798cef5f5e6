package cn.calmelor.jdd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.MyApp;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.AddressManagerActivity;
import cn.calmelor.jdd.activity.AffirmOrderActivity;
import cn.calmelor.jdd.activity.LoginActivity;
import cn.calmelor.jdd.entity.OrderProduct;
import cn.calmelor.jdd.entity.User;

/** The seeded customer signed in through LoginActivity by phone code, and small screen helpers. */
final class Customer {
    static final String PHONE = Backend.PHONE;

    static void login(Backend backend) {
        backend.signIn();
        assertTrue(MyApp.getInstance().getUser(User.class) != null);
    }

    /**
     * Buys one frame (no lens) through checkout as the product page sends it there: the first
     * address is picked in AddressManagerActivity, then the order is submitted (WeChat pay answers
     * unpaid). Returns when the app has gone on to the pay callback.
     */
    static void buyInApp(int productId, String colorId, String size, double price) {
        OrderProduct p = new OrderProduct();
        p.setProduct_id(productId);
        p.setColor_id(colorId);
        p.setSize(size);
        p.setCount(1);
        ArrayList<OrderProduct> products = new ArrayList<>();
        products.add(p);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AffirmOrderActivity.class).putExtra("type", 2)
                .putExtra("delivery_fee", 0.0).putExtra("all_price", price).putExtra("all_number", 1).putExtra("mListProduct", products);
        AffirmOrderActivity order = open(AffirmOrderActivity.class, i);
        order.findViewById(R.id.layout_address_empty).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        AddressManagerActivity addresses = open(AddressManagerActivity.class, pick.intent);
        ListView list = addresses.findViewById(R.id.address_list);
        assertTrue(Backend.await(() -> list.getAdapter() != null));
        row(list, list.getHeaderViewsCount()).findViewById(R.id.ll_address).performClick();
        shadowOf(order).receiveResult(pick.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        order.findViewById(R.id.tv_sub).performClick();
        assertTrue(Backend.await(() -> {
            Intent next = next(order);
            return next != null && next.getComponent().getClassName().endsWith("WXPayEntryActivity");
        }));
    }

    /**
     * Picks {@code n} new photos for a screen: {@code add} opens the photo dialog, "gallery" opens the
     * photo selector stand-in, which lists the JPEGs written to DCIM here; they are ticked and OK'd.
     */
    static void pickPhotos(Activity a, View add, int n) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        for (int i = 0; i < n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dcim, "IMG_" + i + ".jpg"))) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        add.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_selecte_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        PhotoSelectorActivity selector = open(PhotoSelectorActivity.class, pick.intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        for (int i = 0; i < n; i++) grid.performItemClick(null, i, i);
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> c, Intent i) {
        ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
        opened.add(a);
        return a.get();
    }

    /** Destroys what {@link #open} started, newest first (screens remove their static observers there). */
    static void closeAll() {
        List<ActivityController<?>> all = new ArrayList<>(opened);
        opened.clear();
        for (int i = all.size() - 1; i >= 0; i--) all.get(i).pause().stop().destroy();
    }

    static ListView loaded(Activity a, int id) {
        ListView list = a.findViewById(id);
        assertTrue(Backend.await(() -> list.getAdapter() != null));
        return list;
    }

    /** Opens the screen an intent names, checking the class. */
    static <T extends Activity> T follow(Activity from, Class<T> c) {
        Backend.settle();
        Intent i = next(from);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    /** Row {@code pos} of a list, built by its adapter as the list would. */
    static View row(ListView list, int pos) {
        ListAdapter a = list.getAdapter();
        return a.getView(pos, null, list);
    }

    /** The first row (after headers) whose view {@code id} reads {@code text}. */
    static View rowWith(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View r = row(list, i);
            TextView t = r == null ? null : (TextView) r.findViewById(id);
            if (t != null && t.getText().toString().contains(text)) return r;
        }
        throw new AssertionError("no row with " + text);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private Customer() {
    }
}
