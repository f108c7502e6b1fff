package com.ls2021.commonmoduleproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ls2021.commonmoduleproject.util.SharedPreferencesSettings;
import com.ls2021.commonmoduleproject.util.local.DBHelper;
import com.ls2021.commonmoduleproject.util.local.LocalEntity;
import com.ls2021.commonmoduleproject.util.network.SealHttpAction;
import com.ls2021.stub.ApiStub;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoJobsTest extends StubTest {

    /** Taps a button as the user would: shown, taller than 0 and wholly inside the window. */
    static void tap(Activity screen, int id) {
        View button = screen.findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        assertTrue(button.isShown() && button.getHeight() > 0);
        // Of being inside the window, only the bottom edge is checked: a button at y=1200 with
        // height 100 in a 1280-pixel decor reaches 1300 and fails.
        assertTrue(at[1] + button.getHeight() <= screen.getWindow().getDecorView().getHeight());
        button.performClick();
    }

    /** Picks a 300x400 photo through the gallery result, as the user would. */
    static void pickPhoto(Activity detail) throws Exception {
        tap(detail, R.id.btn_pick);
        // getNextStartedActivity removes the pick intent from the queue. That same intent object
        // must go to receiveResult, which matches it to the request the activity started for a
        // result.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.YELLOW);
        // A solid yellow 300x400 JPEG is written to the app's cache dir and returned as a file
        // URI, not a content URI.
        File file = new File(detail.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A size row's ImageDetailActivity: pick, preview, make; returns the result screen. */
    static Activity makePhoto(Activity detail) throws Exception {
        final ImageView preview = detail.findViewById(R.id.iv_preview);
        pickPhoto(detail);
        // The preview gets a drawable only once the picked image has been loaded, so making is not
        // attempted before that.
        idleUntil(() -> preview.getDrawable() != null);
        tap(detail, R.id.btn_make);
        // peek leaves the started intent queued for next() to consume and build.
        idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        return next(detail);
    }

    static Activity resultScreen() throws Exception {
        // Opens the detail screen directly with the id, name and size extras a list row would
        // send, skipping splash and home; the save, HD and paper tests all start from the result
        // screen this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ls2021.commonmoduleproject.activity.ImageDetailActivity.class)
                .putExtra("id", "2").putExtra("name", "二寸").putExtra("size", "413x579");
        Activity detail = Robolectric.buildActivity(com.ls2021.commonmoduleproject.activity.ImageDetailActivity.class, intent).setup().get();
        return makePhoto(detail);
    }

    static void grantStorage() {
        // Granting both storage permissions on the application shadow makes the app's permission
        // checks pass before it saves to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String alertMessage() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null when no platform alert exists or the latest is dismissed, so callers compare
        // with the expected text's equals.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    static int galleryInserts() {
        // Counts every insert made through the resolver, not only images, so tests compare a
        // before and after value rather than an absolute count.
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().size();
    }

    /** The width of the newest image in the gallery, read back as a gallery app would. */
    static int newestGalleryWidth() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by _id descending puts the image with the highest id in the first row.
        try (Cursor newest = resolver.query(images, new String[]{"_id"}, null, null, "_id DESC")) {
            newest.moveToFirst();
            return BitmapFactory.decodeStream(resolver.openInputStream(ContentUris.withAppendedId(images, newest.getLong(0)))).getWidth();
        }
    }

    static Bitmap fetch(String url) throws Exception {
        // decodeStream returns null for bytes that are not an image, which shows up as a
        // NullPointerException at the callers' getWidth.
        return BitmapFactory.decodeStream(new URL(url).openStream());
    }

    @Test
    public void makeIdPhotoFromHome() throws Exception {
        Activity main = startToMain();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition stays null until row 1 is bound, so this waits for the
        // list data and layout.
        idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = next(main);
        assertEquals("一寸", ((TextView) detail.findViewById(R.id.tv_base_title)).getText().toString());
        assertEquals("295x413", ((TextView) detail.findViewById(R.id.tv_size)).getText().toString());

        tap(detail, R.id.btn_make);
        assertEquals("请先选择照片", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(stub.users.isEmpty() && shadowOf(detail).peekNextStartedActivity() == null);

        // The red background is chosen first, and the result intent's colorId and the stored row
        // must both carry it.
        detail.findViewById(R.id.rb_red).performClick();
        Activity screen = makePhoto(detail);
        Intent opened = screen.getIntent();
        assertEquals(0, opened.getIntExtra("type", -1));
        assertEquals("1", opened.getStringExtra("id"));
        assertEquals("red", opened.getStringExtra("colorId"));
        Bitmap made = fetch(opened.getStringExtra("url"));
        assertEquals(295, made.getWidth());
        assertEquals(413, made.getHeight());

        // No login happens in this test, so the local row is looked up under the uuid preference,
        // with an empty default.
        String uuid = new SharedPreferencesSettings(main).getPreferenceValue("uuid", "");
        List<LocalEntity> rows = new DBHelper(main).getLocalEntitys(uuid);
        assertEquals(1, rows.size());
        assertEquals(opened.getStringExtra("url"), rows.get(0).getUrl());
        assertEquals(opened.getStringExtra("photo_key"), rows.get(0).getPhotokey());
        assertEquals("一寸", rows.get(0).getName());
        assertEquals("295x413", rows.get(0).getSize());
        assertEquals("red", rows.get(0).getColorId());
    }

    @Test
    public void saveAndHdDownload() throws Exception {
        grantStorage();
        final Activity result = resultScreen();
        int before = galleryInserts();
        // Saving the normal photo reports completion in a platform alert and adds exactly one
        // gallery insert.
        tap(result, R.id.btn_save);
        idleUntil(() -> "图片下载完成，已保存到手机相册".equals(alertMessage()));
        assertEquals(before + 1, galleryInserts());

        // Without uses: the 358 dialog, whose 去购买 opens login when logged out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The one-second idle before this tap moves the looper clock past the double-click guard,
        // as StubTest.click does.
        tap(result, R.id.btn_gaoqing_download);
        // The prompt is an androidx AlertDialog, which ShadowAlertDialog does not track, so the
        // wait reads ShadowDialog instead.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("请购买使用次数", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the positive button leads to the login screen. The same dialog object is
        // clicked again after login, so its listener must check login state at click time.
        assertTrue(shadowOf(result).getNextStartedActivity().getComponent().getClassName().endsWith("LoginMainActivity"));

        ApiStub.User user = login("13800000010");
        buyUses();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once logged in and with uses bought, the same button leads to the pay screen; the dialog
        // is then dismissed by hand.
        assertTrue(shadowOf(result).getNextStartedActivity().getComponent().getClassName().endsWith("VipPayActivity"));
        dialog.dismiss();

        int uses = user.vipDay;
        before = galleryInserts();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(result, R.id.btn_gaoqing_download);
        idleUntil(() -> "图片下载完成，已保存到手机相册".equals(alertMessage()) && galleryInserts() > 0);
        assertEquals(uses - 1, user.vipDay);
        JSONArray records = new JSONObject(new SealHttpAction(result).getCountRecord()).getJSONArray("data");
        assertEquals(1, records.length());
        // The HD file is named from the photo key with an _hd.jpg suffix and is 826 pixels wide.
        // The gallery's newest image must have that width too, which tells it apart from the
        // 295-pixel normal photo.
        String hd = ApiStub.BASE + "/files/" + result.getIntent().getStringExtra("photo_key") + "_hd.jpg";
        assertEquals(826, fetch(hd).getWidth());
        assertEquals(826, newestGalleryWidth());
    }

    @Test
    public void layoutOnPhotoPaper() throws Exception {
        grantStorage();
        Activity result = resultScreen();
        tap(result, R.id.btn_pb);
        AlertDialog papers = (AlertDialog) ShadowDialog.getLatestDialog();
        // Paper item 0 is clicked while logged out, and the buy-uses prompt is detected as a newer
        // dialog than the chooser.
        papers.getListView().performItemClick(null, 0, 0);
        idleUntil(() -> ShadowDialog.getLatestDialog() != papers && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("请购买使用次数", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        login("13800000011");
        buyUses();
        // A fresh result screen is made after login and purchase, and its URL is the one whose
        // local row is keyed by the phone below.
        result = resultScreen();
        String photoUrl = result.getIntent().getStringExtra("url");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(result, R.id.btn_pb);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The lambda needs an effectively final reference, so result is copied into from.
        final Activity from = result;
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity sheet = next(result);
        String sheetUrl = sheet.getIntent().getStringExtra("url");
        Bitmap bitmap = fetch(sheetUrl);
        assertEquals(1800, bitmap.getWidth());
        assertEquals(1200, bitmap.getHeight());
        // When logged in, the row is found by phone plus photo URL, and the sheet URL is stored in
        // its remark1.
        LocalEntity row = new DBHelper(result).getLocalEntity("13800000011", photoUrl);
        assertEquals(sheetUrl, row.getRemark1());
        JSONArray history = new JSONObject(new SealHttpAction(result).getTodayHistoryList()).getJSONArray("data");
        boolean marked = false;
        for (int i = 0; i < history.length(); i++) {
            JSONObject h = history.getJSONObject(i);
            // The flag ORs over every entry, so a match passes at any position in today's history.
            marked |= "photoMake".equals(h.getString("remark2")) && sheetUrl.equals(h.getString("remark1"));
        }
        assertTrue(marked);

        int before = galleryInserts();
        tap(sheet, R.id.btn_save);
        // This screen confirms a save with a toast, where the result screen used an alert.
        idleUntil(() -> "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, galleryInserts());
        assertEquals(1800, newestGalleryWidth());
    }

    @Test
    public void changeOutfit() throws Exception {
        grantStorage();
        // jiami is a static on the application class and is set to "1" before any call in this
        // flow.
        ZZApplication.jiami = "1";
        login("13800000012");
        buyUses();
        Activity result = resultScreen();
        tap(result, R.id.btn_huanzhuang);
        Activity templates = next(result);
        final RecyclerView grid = templates.findViewById(R.id.id_recyclerview);
        // Waits for exactly three templates and for the third holder to be bound, so all three
        // holders exist for the checkbox clicks.
        idleUntil(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);

        templates.findViewById(R.id.button_make).performClick();
        // With nothing ticked, make only toasts and opens no screen.
        assertEquals("请选择一套服装模板", ShadowToast.getTextOfLatestToast());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ticked(grid, 0));
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking row 1 clears row 0, so only one template can be selected at a time. The idle
        // after each click runs posted updates before the drawables are read.
        assertFalse(ticked(grid, 0));
        assertTrue(ticked(grid, 1));
        templates.findViewById(R.id.button_make).performClick();
        final Activity preview = next(templates);
        idleUntil(() -> ((ImageView) preview.findViewById(R.id.iv_logo)).getDrawable() != null);
        assertEquals(1, stubFiles("_student_preview.jpg"));

        int before = galleryInserts();
        tap(preview, R.id.btn_save);
        idleUntil(() -> galleryInserts() > before && "已保存到手机相册".equals(ShadowToast.getTextOfLatestToast()));

        tap(preview, R.id.btn_pb);
        final Activity print = next(preview);
        assertTrue(print.getIntent().getStringExtra("print_url").endsWith("_preview_print.jpg"));
        tap(print, R.id.btn_save);
        // The print screen's save must raise the count past before plus one. Its newest gallery
        // image is 1800 pixels wide, like the paper sheet.
        idleUntil(() -> galleryInserts() > before + 1);
        assertEquals(1800, newestGalleryWidth());
    }

    static boolean ticked(RecyclerView grid, int position) {
        ImageView box = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.checkbox);
        // A box is ticked when its drawable was created from rb_s, as recorded by Robolectric's
        // drawable shadow. An unbound position gives a null holder and a NullPointerException.
        return shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.rb_s;
    }

    static int stubFiles(String suffix) throws Exception {
        int n = 0;
        java.lang.reflect.Field f = ApiStub.class.getDeclaredField("files");
        f.setAccessible(true);
        for (Object name : ((java.util.Map<?, ?>) f.get(stub)).keySet()) {
            n += name.toString().endsWith(suffix) ? 1 : 0;
        }
        return n;
    }
}
