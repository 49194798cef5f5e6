/*
 * Covers choosing lenses against a prescription on two screens. SelectGlassActivity starts empty,
 * adds a prescription through OptometryAddActivity and lists the lenses that fit.
 * ChooseGlassActivity adds prescriptions from preset spinners or from a camera photo, and links to
 * help pages. Both screens are checked through the result intent they set. PrescriptionTest's
 * wheel and name helpers and My.answer drive the add screen, so the calls follow the order in
 * which each screen asks for them.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import cn.calmelor.jdd.AppTestRunner;
import cn.calmelor.jdd.Backend;
import cn.calmelor.jdd.R;
import cn.calmelor.jdd.activity.ChooseGlassActivity;
import cn.calmelor.jdd.activity.HowChooseGlassActivity;
import cn.calmelor.jdd.activity.HowWriteOptometryActivity;
import cn.calmelor.jdd.activity.OptometryAddActivity;
import cn.calmelor.jdd.activity.PriceTripActivity;
import cn.calmelor.jdd.activity.SelectGlassActivity;
import cn.calmelor.jdd.activity.UploadPhotoActivity;

@RunWith(AppTestRunner.class)
public class LensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void selectGlassAddsAPrescriptionThenPicksALensForIt() {
        My.signIn(backend);
        SelectGlassActivity select = Robolectric.buildActivity(SelectGlassActivity.class,
                new Intent().putExtra("merchant_id", 9).putExtra("cart_item_id", 5)).setup().get();
        // With no prescription yet the empty layout shows, and tapping it asks for the add screen.
        assertTrue(My.shown(select, R.id.ac_select_glass_layout_empty));
        My.click(select, R.id.ac_select_glass_layout_empty);
        My.answer(select, OptometryAddActivity.class, add -> {
            // Left-sphere wheel row 8 comes back as -2.0, myopia of 200 degrees. The untouched
            // right eye stays 0.0, plano.
            PrescriptionTest.wheel(add, R.id.sphere_left_textview, 8);
            My.click(add, R.id.add_optometry_textview);
            PrescriptionTest.name("配镜用");
        });
        assertEquals("配镜用", My.text(select, R.id.ac_select_glass_select_optometry_name));
        assertEquals("-2.0\n近视200度", My.text(select, R.id.ac_select_glass_tv_left_sphere));
        assertEquals("0.0\n平光", My.text(select, R.id.ac_select_glass_tv_right_sphere));
        // lenses for 200 degrees, cheapest first
        assertTrue(Backend.await(() -> My.rows(select, R.id.ac_select_glass_select_listview) == 4));
        // Confirming before any lens row is tapped only toasts.
        My.click(select, R.id.ac_select_glass_bt_ok);
        assertEquals("请选择镜片", Backend.toast());
        // Row 1, the second cheapest, comes back as lens id 2.
        My.row(select, R.id.ac_select_glass_select_listview, 1).performClick();
        My.click(select, R.id.ac_select_glass_bt_ok);
        Intent result = shadowOf(select).getResultIntent();
        assertEquals(2, result.getIntExtra("glass_lens_id", 0));
        assertEquals("1.60防蓝光镜片", result.getStringExtra("glass_lens_name"));
        // The cart item id 5 from the starting intent is passed through unchanged.
        assertEquals(5, result.getIntExtra("cart_item_id", 0));
        // The new prescription's id is only checked to be above 2, since the user already holds
        // two forms.
        assertTrue(result.getIntExtra("eye_examine_id", 0) > 2);
    }

    @Test
    public void chooseGlassAddsByPresetAndByPhotoAndOpensTheHelpPages() throws Exception {
        My.signIn(backend);
        ChooseGlassActivity choose = Robolectric.buildActivity(ChooseGlassActivity.class,
                new Intent().putExtra(ChooseGlassActivity.KEY_PRODUCT_ID, 1001L)).setup().get();
        // Both lists must load: two forms and five lenses.
        assertTrue(Backend.await(() -> My.rows(choose, R.id.listview_optometry) == 2 && My.rows(choose, R.id.listview_glass) == 5));

        My.click(choose, R.id.tv_add_optometry);
        // The add popup proposes a default name numbered after the two existing forms.
        assertEquals("验光单3", My.text(choose, R.id.et_optometry_name));
        ((Spinner) choose.findViewById(R.id.spinner_left_degree)).setSelection(48, true);
        Backend.settle();
        // Left spinner position 48, with the zero-diopter and myopia buttons, yields a left value
        // of -2.0 on the new form. The new form is listed first.
        My.click(choose, R.id.bt_zero_diopter);
        My.click(choose, R.id.bt_myopia);
        My.click(choose, R.id.layout_popup_main_bt_ok);
        assertTrue(Backend.await(() -> My.rows(choose, R.id.listview_optometry) == 3));
        assertEquals("验光单3", My.text(My.row(choose, R.id.listview_optometry, 0), R.id.tv_name));
        assertEquals("-2.0", My.text(My.row(choose, R.id.listview_optometry, 0), R.id.tv_item_left_degree_top));

        My.click(choose, R.id.tv_take_photo);
        My.answer(choose, UploadPhotoActivity.class, upload -> {
            // The upload screen asks the camera for an image at its EXTRA_OUTPUT path. The test
            // writes an 80x60 JPEG to that path and then delivers RESULT_OK, as a camera would.
            My.click(upload, R.id.btn_confirm);
            ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_btn).performClick();
            IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream o = new FileOutputStream(new File(out.getPath()))) {
                Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        });
        // The photo adds a fourth form.
        assertTrue(Backend.await(() -> My.rows(choose, R.id.listview_optometry) == 4));

        My.click(choose, R.id.bt_buy);
        // Buying returns RESULT_OK with lens id 1.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(1, shadowOf(choose).getResultIntent().getIntExtra("glass_lens_id", 0));

        // Each help link starts a page whose price extra names its topic.
        My.click(choose, R.id.layout_optometry);
        assertEquals("HowWriteOptometry", My.next(choose).getStringExtra("price"));
        My.click(choose, R.id.layout_add_glass);
        Intent help = My.next(choose);
        assertEquals("HowChooseGlass", help.getStringExtra("price"));
        // PriceTripActivity, built from the lens help intent, loads a URL ending in
        // selectLens/list.html.
        PriceTripActivity page = Robolectric.buildActivity(PriceTripActivity.class, help).setup().get();
        WebView web = findWebView(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("selectLens/list.html"));
        // The two help activities are only built, to check they start.
        Robolectric.buildActivity(HowWriteOptometryActivity.class).setup();
        Robolectric.buildActivity(HowChooseGlassActivity.class).setup();
    }

    /**
     * Walks the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        return null;
    }
}
