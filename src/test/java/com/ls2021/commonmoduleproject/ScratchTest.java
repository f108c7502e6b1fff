package com.ls2021.commonmoduleproject;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest extends StubTest {
    @Test
    public void explore() throws Exception {
        final Activity main = startToMain();
        final RecyclerView rv = main.findViewById(R.id.recycler_view);
        idleUntil(() -> rv.getAdapter().getItemCount() > 1 && rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        final Activity detail = next(main);
        System.out.println("DETAIL=" + detail.getClass());
        AppStart.printTexts(detail.getWindow().getDecorView());
        detail.findViewById(R.id.btn_make).performClick();
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.rb_red).performClick();
        detail.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.YELLOW);
        File f = new File(detail.getCacheDir(), "me.jpg");
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.btn_make).performClick();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent res = shadowOf(detail).peekNextStartedActivity();
        System.out.println("RESULT intent=" + res + " extras=" + (res == null ? null : res.getExtras()));
        Activity result = next(detail);
        AppStart.printTexts(result.getWindow().getDecorView());
        org.robolectric.shadows.ShadowApplication app = shadowOf(result.getApplication());
        app.grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result.findViewById(R.id.btn_save).performClick();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dialog=" + ShadowDialog.getLatestDialog());
        android.app.AlertDialog ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("alert=" + (ad == null ? null : shadowOf(ad).getMessage()));
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        result.findViewById(R.id.btn_gaoqing_download).performClick();
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        AppStart.printTexts(d.getWindow().getDecorView());
        ((androidx.appcompat.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        System.out.println("after buy: " + shadowOf(result).getNextStartedActivity());
        login("13800000002");
        buyUses();
        System.out.println("uses=" + stub.users.get("13800000002").vipDay);
        result.findViewById(R.id.btn_gaoqing_download).performClick();
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        ad = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("alert=" + (ad == null ? null : shadowOf(ad).getMessage()) + " uses=" + stub.users.get("13800000002").vipDay);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        result.findViewById(R.id.btn_pb).performClick();
        d = ShadowDialog.getLatestDialog();
        System.out.println("pb dialog=" + d);
        ((androidx.appcompat.app.AlertDialog) d).getListView().performItemClick(null, 1, 1);
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pbi = shadowOf(result).peekNextStartedActivity();
        System.out.println("PB=" + pbi + " " + (pbi == null ? "" : pbi.getExtras()));
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
    }
}
