/*
 * Text is gathered by printTexts walking the decor views of the activity and of any dialog still
 * showing. Both decor views are then drawn into one bitmap, with the dialog centred over a dimmed
 * copy of the screen. The qualifiers fix a 360x640 dp screen at density 2, which is 720x1280
 * pixels; that size sets the decor view and so the image.
 */
package com.ls2021.commonmoduleproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (mvn -B test -Dtest=AppStart): the host's part only. With the API
 * stand-in running, it starts the manifest's launcher activity, lets the main looper run, prints
 * the screen it shows and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends StubTest {

    @Test
    public void start() throws Exception {
        Activity activity = LaunchTest.launch();
        // idleFor moves the looper clock on by a second so delayed posts come due. The 500 ms real
        // sleep lets other threads post their results, and the last idle runs them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created and then dismissed is still returned as the latest, so
        // isShowing decides; null means no dialog was ever made.
        boolean dialogShown = dialog != null && dialog.isShowing();

        System.out.println("== Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView());
        if (dialogShown) {
            System.out.println("== Dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogShown) {
            View d = dialog.getWindow().getDecorView();
            d.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            d.layout(0, 0, d.getMeasuredWidth(), d.getMeasuredHeight());
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            // Alpha 120 of 255 dims the screen, then the canvas shifts to centre the dialog: a
            // 600x400 dialog on a 720x1280 screen is drawn from (60, 440).
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Wrote target/app-start.png");
    }

    static void printTexts(View view) {
        // A view whose isShown is false is skipped with its whole subtree. Buttons and edit fields
        // print too, being TextViews, but empty text prints nothing.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
