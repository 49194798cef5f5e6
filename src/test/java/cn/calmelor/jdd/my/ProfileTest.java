/*
 * Drives the profile screens of a signed-in customer against the Backend rule's server and checks
 * that each change shows on screen and is still there on a freshly built page. open() builds
 * PersonalActivity and waits until the birthday view has text, which marks the profile as loaded.
 * The first test edits nickname, sex, birthday and avatar in that order, then reopens the page and
 * reads all four back. The second test changes sex through the popup of the older UserDataActivity
 * screen.
 */
package cn.calmelor.jdd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;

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
import cn.calmelor.jdd.activity.NickNameActivity;
import cn.calmelor.jdd.activity.PersonalActivity;
import cn.calmelor.jdd.activity.SexActivity;
import cn.calmelor.jdd.activity.UserDataActivity;

@RunWith(AppTestRunner.class)
public class ProfileTest {
    /**
     * Backend is a JUnit rule, so each test gets its own instance, prepared before the test and
     * torn down after it.
     */
    @Rule
    public Backend backend = new Backend();

    static PersonalActivity open() {
        PersonalActivity p = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The date view starts empty, so non-empty text means the profile answer has arrived; if
        // it never fills, await returns false and the assertion fails here.
        assertTrue(Backend.await(() -> !My.text(p, R.id.date_view).isEmpty()));
        return p;
    }

    @Test
    public void nicknameGenderBirthdayAndAvatarChangeOnTheServerAndShow() throws Exception {
        My.signIn(backend);
        PersonalActivity p = open();
        assertEquals("眼镜控小王", My.text(p, R.id.nick_name_view));
        assertEquals("男", My.text(p, R.id.sex_view));
        assertEquals("1990年05月12日", My.text(p, R.id.date_view));
        assertTrue(My.shown(p, R.id.bind_phone));

        // The handler is called directly with a null view, because the test does not need the
        // button to start the nickname screen.
        p.nickNameClick(null);
        My.answer(p, NickNameActivity.class, n -> {
            My.text(n, R.id.edittext, "新昵称");
            My.click(n, R.id.btn_keep);
            // 新昵称 has three characters, which is under the minimum this toast names.
            assertEquals("昵称长度应大于四位", Backend.toast());
            // Twenty-one characters, one over the maximum.
            My.text(n, R.id.edittext, "一二三四五六七八九十一二三四五六七八九十一");
            My.click(n, R.id.btn_keep);
            assertEquals("昵称长度应小于二十位", Backend.toast());
            // The surrounding spaces are not kept: the page afterwards shows 新的昵称, four
            // characters, which passes both length checks.
            My.text(n, R.id.edittext, "  新的昵称  ");
            My.click(n, R.id.btn_keep);
        });
        assertEquals("新的昵称", My.text(p, R.id.nick_name_view));

        p.sexClick(null);
        My.answer(p, SexActivity.class, s -> My.click(s, R.id.sex_woman_select));
        assertEquals("女", My.text(p, R.id.sex_view));

        p.chooseBirthClick(null);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2001, 0, 9) is 9 January 2001, which is shown as
        // 2001年01月09日.
        date.updateDate(2001, 0, 9);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The birthday is saved in the background, so the test waits for the text instead of
        // reading it at once.
        assertTrue(Backend.await(() -> My.text(p, R.id.date_view).equals("2001年01月09日")));

        // A 40×30 PNG in the cache directory serves as the image the album returns.
        File photo = new File(p.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        p.chooseHeadClick(null);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser is the one that starts an ACTION_PICK activity, as the next
        // assertion confirms.
        shadowOf(choose).clickOnItem(1);
        IntentForResult album = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Hands the file's URI back as the picker's OK result, as if the user had chosen that
        // photo.
        shadowOf(p).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A successful upload is seen as the stored user's head-image URL containing /upload/.
        assertTrue(Backend.await(() -> My.user().getHeadimgurl().contains("/upload/")));

        // the stand-in holds all four: a fresh profile page reads them back
        PersonalActivity again = open();
        assertEquals("新的昵称", My.text(again, R.id.nick_name_view));
        assertEquals("女", My.text(again, R.id.sex_view));
        assertEquals("2001年01月09日", My.text(again, R.id.date_view));
        assertTrue(My.user().getHeadimgurl().contains("/upload/"));
    }

    @Test
    public void theOlderProfilePageOpensByIntent() {
        My.signIn(backend);
        UserDataActivity old = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        My.click(old, R.id.user_data_sex);
        // Choosing sex opens a PopupWindow rather than an activity; picking the woman button must
        // close it and update the text.
        PopupWindow sex = shadowOf(old.getApplication()).getLatestPopupWindow();
        assertTrue(sex.isShowing());
        sex.getContentView().findViewById(R.id.btn_woman_sex).performClick();
        assertFalse(sex.isShowing());
        assertEquals("女", My.text(old, R.id.user_data_sex_text));
    }
}
