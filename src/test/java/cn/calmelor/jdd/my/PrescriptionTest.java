/*
 * Covers the prescription list screen: adding a form by wheels or by photo, naming, editing,
 * switching the default, deleting, and picking one for a purchase. open waits until the list holds
 * exactly the expected number of rows, so a wrong count fails the await. The wheel, name and photo
 * helpers are reused by LensTest. The activity_from extra sets the mode. tab5fragment manages the
 * forms, while ProductDetailActivity hides delete and returns the chosen form's id and name.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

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
import cn.calmelor.jdd.activity.OptometryAddActivity;
import cn.calmelor.jdd.activity.OptometryFormManagementActivity;
import cn.calmelor.jdd.entity.OptometryForm;
import cn.calmelor.jdd.wheel.widget.WheelView;

@RunWith(AppTestRunner.class)
public class PrescriptionTest {
    @Rule
    public Backend backend = new Backend();

    static final int LIST = R.id.optometry_management_listView;

    static OptometryFormManagementActivity open(String from, int rows) {
        OptometryFormManagementActivity m = Robolectric.buildActivity(OptometryFormManagementActivity.class,
                new Intent().putExtra("activity_from", from)).setup().get();
        assertTrue(Backend.await(() -> My.rows(m, LIST) == rows));
        return m;
    }

    static boolean isDefault(Activity m, int pos) {
        return My.row(m, LIST, pos).findViewById(R.id.Optometry_item_textView_defaultOptometry).getVisibility() == View.VISIBLE;
    }

    /** Picks row {@code index} on the wheel dialog a value field opens. */
    static void wheel(Activity a, int field, int index) {
        // The dialog is taken as the latest one shown, so no other dialog may open between the
        // click and this lookup.
        My.click(a, field);
        Dialog d = ShadowDialog.getLatestDialog();
        ((WheelView) d.findViewById(R.id.dialog_op_wheel)).setCurrentItem(index);
        // Ok copies the wheel row into the field.
        d.findViewById(R.id.dialog_op_ok).performClick();
    }

    /** Confirms the name dialog that submitting opens, with the given name. */
    static void name(String name) {
        // Takes the latest dialog again on each call. That is how the test can retry with a second
        // name after the empty-name toast.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.optometry_name)).setText(name);
        d.findViewById(R.id.optometry_confirm).performClick();
        Backend.settle();
    }

    static File photo(Activity a) {
        // Writes a 60x40 PNG named rx.png into the activity's cache dir, replacing any earlier
        // one. Callers pass its file URI as album result data.
        File photo = new File(a.getCacheDir(), "rx.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return photo;
    }

    @Test
    public void addByWheelNameEditSetDefaultAndDelete() {
        My.signIn(backend);
        // The user starts with two forms, and the first, 我的验光单, is the default.
        OptometryFormManagementActivity m = open("tab5fragment", 2);
        assertEquals("我的验光单", My.text(My.row(m, LIST, 0), R.id.Optometry_item_textView_optometry_name));
        assertTrue(isDefault(m, 0));

        My.click(m, R.id.optometry_management_addOptometryTextView);
        My.answer(m, OptometryAddActivity.class, add -> {
            // Left row 8 reads -2.00 (myopia 200 degrees) and pupil-distance row 12 reads 62ｍｍ.
            // The list later shows the same values as -2.0 and 62MM.
            wheel(add, R.id.sphere_left_textview, 8);
            wheel(add, R.id.sphere_right_textview, 6);
            wheel(add, R.id.pupil_distance_textview, 12);
            assertEquals("-2.00\n(近视200度)", My.text(add, R.id.sphere_left_textview));
            assertEquals("62ｍｍ", My.text(add, R.id.pupil_distance_textview));
            My.click(add, R.id.add_optometry_textview);
            // An empty name is refused with a toast.
            name("");
            assertEquals("验光单名不能为空", Backend.toast());
            name("新配的验光单");
        });
        // The new form is appended as row 2.
        assertTrue(Backend.await(() -> My.rows(m, LIST) == 3));
        View added = My.row(m, LIST, 2);
        assertEquals("新配的验光单", My.text(added, R.id.Optometry_item_textView_optometry_name));
        assertEquals("-2.0\n(近视200度)", My.text(added, R.id.optometry_item_sphere_left_text));
        assertEquals("62MM", My.text(added, R.id.optometry_item_pupil_distance_text_));

        added.findViewById(R.id.linearLayout_editOptometry).performClick();
        My.answer(m, OptometryAddActivity.class, edit -> {
            assertEquals("-2.00\n(近视200度)", My.text(edit, R.id.sphere_left_textview));
            // Two wheel rows further on adds 0.5 of myopia: row 10 gives -2.5, 250 degrees.
            // Reusing the same name still saves, and the edit toasts success.
            wheel(edit, R.id.sphere_left_textview, 10);
            My.click(edit, R.id.add_optometry_textview);
            name("新配的验光单");
            assertEquals("验光单修改成功", Backend.toast());
        });
        assertTrue(Backend.await(() -> My.text(My.row(m, LIST, 2), R.id.optometry_item_sphere_left_text).equals("-2.5\n(近视250度)")));
        My.row(m, LIST, 2).findViewById(R.id.linearLayout_editOptometry).performClick();
        My.answer(m, OptometryAddActivity.class, edit -> {
            My.click(edit, R.id.camera_layout);
            // The album request gets RESULT_OK with the PNG's file URI as its data.
            ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
            shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo(edit))));
            My.click(edit, R.id.add_optometry_textview);
            name("新配的验光单");
        });
        assertTrue("the edited form takes the photo", Backend.await(() -> My.row(m, LIST, 2).findViewById(R.id.Optometry_item_ImageView) != null));
        // Editing adds no row.
        assertEquals(3, My.rows(m, LIST));

        // The default moves to row 1 at once. Backing out reports changeDefault.
        My.row(m, LIST, 1).findViewById(R.id.linearLayout_setDefault).performClick();
        assertTrue(isDefault(m, 1));
        assertFalse(isDefault(m, 0));
        m.onBackPressed();
        assertTrue(shadowOf(m).getResultIntent().getBooleanExtra("changeDefault", false));

        // Reopening shows the new default kept. Deleting row 2 and confirming leaves two rows,
        // which a fresh open confirms.
        OptometryFormManagementActivity again = open("tab5fragment", 3);
        assertTrue(isDefault(again, 1));
        My.row(again, LIST, 2).findViewById(R.id.linearLayout_deleteOptometry).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.await(() -> My.rows(again, LIST) == 2));
        open("tab5fragment", 2);
    }

    @Test
    public void addByPhotoAndPickOneForAPurchase() throws Exception {
        My.signIn(backend);
        OptometryFormManagementActivity m = open("ProductDetailActivity", 2);
        My.click(m, R.id.optometry_management_addOptometryTextView);
        // The add screen is built straight from the requested intent, so its result can be checked
        // before it reaches the list.
        IntentForResult asked = shadowOf(m).getNextStartedActivityForResult();
        OptometryAddActivity add = Robolectric.buildActivity(OptometryAddActivity.class, asked.intent).setup().get();
        My.click(add, R.id.camera_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.from_album_btn).performClick();
        IntentForResult album = shadowOf(add).getNextStartedActivityForResult();
        // The album is asked for with ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(add))));
        // Once a photo is picked, the image view shows and the value layout hides.
        assertTrue(My.shown(add, R.id.optometry_imageView));
        assertFalse(My.shown(add, R.id.optometry_layout));
        My.click(add, R.id.add_optometry_textview);
        name("拍的验光单");
        assertTrue(Backend.await(add::isFinishing));
        OptometryForm made = (OptometryForm) shadowOf(add).getResultIntent().getSerializableExtra("OptometryForm");
        // A photo form comes back with image_has 1 and an image URL under /upload/.
        assertEquals(1, made.getImage_has());
        assertTrue(made.getOptometry_image_url().contains("/upload/"));
        // picking mode: the new form goes straight back to the purchase
        shadowOf(m).receiveResult(asked.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list finishes at once, returning the new form's id.
        assertTrue(m.isFinishing());
        assertEquals(made.getOptometry_id(), shadowOf(m).getResultIntent().getLongExtra("optometry_id", 0));

        // Reopened for a purchase with three forms, row 0 hides delete. Tapping it returns id 1
        // and its name.
        OptometryFormManagementActivity pick = open("ProductDetailActivity", 3);
        View first = My.row(pick, LIST, 0);
        assertEquals(View.INVISIBLE, first.findViewById(R.id.linearLayout_deleteOptometry).getVisibility());
        first.findViewById(R.id.optometry_management_textView_backTouch).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertEquals(1, shadowOf(pick).getResultIntent().getLongExtra("optometry_id", 0));
        assertEquals("我的验光单", shadowOf(pick).getResultIntent().getStringExtra("optometry_name"));
    }
}
