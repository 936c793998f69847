/*
 * Test helpers that walk the app the way a user would. photo() paints a known picture, file()
 * saves it as a PNG, and pick() hands that file back to the start screen as the chosen image, then
 * returns whatever activity the start screen launches next. screenshot() forces a window to a
 * 1080x1920 layout and saves its drawing under target/. No helper keeps state between calls, and
 * each pick() builds a fresh start screen.
 */
package studio.lanrevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import studio.lanrevel.SplashExit.ad_StartingActivity;

/** Drives the app's screens as a person would, one step of the flow each. */
public final class Flow {
    private Flow() {
    }

    /** A 600x400 photo: red left half, blue right half, a green square in the middle. */
    public static Bitmap photo() {
        Bitmap b = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // The clip limits the next fill to x 300 to 600, so the left half stays red and the right
        // half turns blue.
        c.clipRect(300, 0, 600, 400);
        c.drawColor(Color.BLUE);
        // A fresh canvas drops that clip, because clipping the old canvas again would intersect
        // the two clips and leave green only at x 300 to 350. The square spans 250 to 350 by 150
        // to 250, so (300,200) is green and (100,100) is red.
        c = new Canvas(b);
        c.clipRect(250, 150, 350, 250);
        c.drawColor(Color.GREEN);
        return b;
    }

    /** Writes the photo to a PNG file, as a gallery holds it. */
    public static File file(Bitmap photo) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored and the decoded pixels match the
            // bitmap exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Picks the photo on the start screen and returns the intent it starts. */
    public static Intent pick(Bitmap photo) throws Exception {
        File file = file(photo);
        ActivityController<ad_StartingActivity> start = Robolectric.buildActivity(ad_StartingActivity.class).setup();
        start.get().findViewById(R.id.btn_pick).performClick();
        ShadowActivity shadow = shadowOf(start.get());
        // The picker request that the click started is answered with RESULT_OK and the file URI,
        // as a gallery would answer it. If the click starts nothing, chooser is null and this line
        // throws.
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // This is null when the start screen launches nothing after the result.
        return shadow.getNextStartedActivity();
    }

    /** Lays the activity's window out at the screen size and draws it into a PNG under target/. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The order must be measure, then layout, then draw, because drawing a view that has not
        // been laid out gives an empty picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
