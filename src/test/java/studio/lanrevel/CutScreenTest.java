/*
 * Robolectric tests for the outline-and-cut screen, all started on a photo picked through Flow.
 * Outlines are drawn as synthetic touch streams on the window's root view or on the lasso view.
 * The tests then check the saved PNG, Glob.bitmap, toasts, started intents, rotation and the back
 * button. open, drag and cut are static so that EraserTest can reach the erase screen the same
 * way.
 */
package studio.lanrevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import studio.lanrevel.Activity.CropingView;
import studio.lanrevel.Activity.CutImageActivity;
import studio.lanrevel.Activity.SomeView;
import studio.lanrevel.Erase.ActivityEraser;
import studio.lanrevel.SubFile.Glob;

@RunWith(RobolectricTestRunner.class)
public class CutScreenTest {
    // A diamond round the middle of the 1080x1493 photo; its bounds are 600x900 at (240,300).
    static final int[][] DIAMOND = {{540, 300}, {840, 750}, {540, 1200}, {240, 750}, {540, 300}};
    /**
     * A 400x400 outline at (300,200). Dropping its last point with Arrays.copyOf leaves the
     * outline open.
     */
    static final int[][] SQUARE = {{300, 200}, {700, 200}, {700, 600}, {300, 600}, {300, 200}};

    static CutImageActivity open(Intent intent) {
        CutImageActivity a = Robolectric.buildActivity(CutImageActivity.class, intent).setup().get();
        // Starts made during setup are dropped, so a later getNextStartedActivity sees only what
        // the test triggered.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** Drags a finger along the points (ten steps an edge) over the screen's root view. */
    static void drag(Activity a, int[][] pts) {
        // Going through the decor view sends the events along the normal dispatch path, so
        // whichever view hit-tests the point receives them.
        drag(a.getWindow().getDecorView(), pts);
    }

    static void drag(View root, int[][] pts) {
        // Each later point gets ten evenly spaced events at k = 0.1 to 1.0 from the previous
        // point. DIAMOND's five points give 1 down plus 40 events, and the last is an up at
        // (540,300). Every event carries the same time t.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pts.length; i++) {
            for (int s = 0; s < (i == 0 ? 1 : 10); s++) {
                float k = (s + 1) / 10f;
                int[] p = pts[i], q = pts[i == 0 ? 0 : i - 1];
                int act = i == 0 ? MotionEvent.ACTION_DOWN
                        : i == pts.length - 1 && s == 9 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent e = MotionEvent.obtain(t, t, act, q[0] + (p[0] - q[0]) * k, q[1] + (p[1] - q[1]) * k, 0);
                root.dispatchTouchEvent(e);
                e.recycle();
            }
        }
    }

    static CropingView croping(Activity a) {
        // The drawing surface is the first child of R.id.crop.
        return (CropingView) ((ViewGroup) a.findViewById(R.id.crop)).getChildAt(0);
    }

    /** Opens the cut screen, draws round the middle of the photo, presses Cut; returns what it starts. */
    public static Intent cut(Intent cutScreenIntent) {
        // This returns the Intent that Cut starts, ready to be launched as the erase screen.
        CutImageActivity a = open(cutScreenIntent);
        drag(a, DIAMOND);
        a.findViewById(R.id.cut).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The PNG's size equals the diamond's bounds, 600x900, so the crop is cut to the outline's
     * bounding box.
     */
    @Test
    public void cutSavesTheInsideOfTheOutlineAndOpensTheEraser() throws Exception {
        CutImageActivity a = open(Flow.pick(Flow.photo()));
        drag(a, DIAMOND);
        a.findViewById(R.id.cut).performClick();
        assertEquals(ActivityEraser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // getUrl gives the path of the PNG that Cut wrote.
        Bitmap png = BitmapFactory.decodeFile(croping(a).getUrl());
        assertEquals(600, png.getWidth());
        assertEquals(900, png.getHeight());
        // Photo x 0..599 -> 0..1079 and y 0..399 -> 0..1492: red left, blue right, green middle.
        assertEquals(Color.GREEN, png.getPixel(300, 450));
        assertEquals(Color.RED, png.getPixel(100, 450));
        assertEquals(Color.BLUE, png.getPixel(500, 450));
        // The box corners lie outside the diamond, so they come out fully transparent.
        assertEquals(0, png.getPixel(20, 20));
        assertEquals(0, png.getPixel(580, 880));
        // The edge through (450,225) is soft: part-clear 6 px in and 6 px out; 25 px in, the photo.
        int in = Color.alpha(png.getPixel(445, 228)), out = Color.alpha(png.getPixel(455, 222));
        assertTrue(in > 150 && in < 240 && out > 20 && out < 100);
        // Example: (429,239) lies deeper inside than 25 px from that edge, so it is fully opaque
        // photo on the blue side.
        assertEquals(Color.BLUE, png.getPixel(429, 239));
        // Glob.bitmap is a separate 540-pixel square, with the cut-out's green middle at its
        // centre and transparent at its corner.
        assertEquals(540, Glob.bitmap.getWidth());
        assertEquals(540, Glob.bitmap.getHeight());
        assertEquals(Color.GREEN, Glob.bitmap.getPixel(270, 270));
        assertEquals(0, Glob.bitmap.getPixel(10, 10));
    }

    @Test
    public void cutWithNothingOrOnlyATapStays() throws Exception {
        CutImageActivity a = open(Flow.pick(Flow.photo()));
        a.findViewById(R.id.cut).performClick();
        assertEquals("Please select area to crop", ShadowToast.getTextOfLatestToast());
        // A tap is an outline with no area: nothing is cut.
        drag(a, new int[][] {{500, 500}, {500, 500}});
        // The tap stream is a down, ten moves and an up, all at (500,500).
        a.findViewById(R.id.cut).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    /**
     * getP is the outline's point list. Its size after one diamond is the reference count for the
     * rest of the test.
     */
    @Test
    public void resetClearsTheOutlineForANewOne() throws Exception {
        CutImageActivity a = open(Flow.pick(Flow.photo()));
        drag(a, DIAMOND);
        int n = croping(a).getP().size();
        // A closed outline takes no more points until reset.
        drag(a, DIAMOND);
        assertEquals(n, croping(a).getP().size());
        a.findViewById(R.id.reset).performClick();
        // Reset empties the outline, and a fresh diamond then adds exactly as many points as the
        // first one did.
        assertTrue(croping(a).getP().isEmpty());
        drag(a, DIAMOND);
        assertEquals(n, croping(a).getP().size());
        a.findViewById(R.id.cut).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    /**
     * With no photo in Glob.bitmap and no intent, the screen finishes itself during setup.
     */
    @Test
    public void withNoPhotoTheScreenCloses() {
        Glob.bitmap = null;
        assertTrue(Robolectric.buildActivity(CutImageActivity.class).setup().get().isFinishing());
    }

    /**
     * SomeView.points is static, so this reads the list the lasso view keeps. After resetView the
     * square closes on its own first point rather than on the diamond's.
     */
    @Test
    public void lassoClosesAtTheStartOfTheOutlineDrawnAfterAReset() throws Exception {
        SomeView lasso = open(Flow.pick(Flow.photo())).findViewById(R.id.ivImg);
        drag(lasso, DIAMOND);
        lasso.resetView();
        drag(lasso, SQUARE);
        int n = SomeView.points.size();
        assertEquals(SomeView.points.get(0), SomeView.points.get(n - 1));
        drag(lasso, SQUARE);
        assertEquals(n, SomeView.points.size());
    }

    /** MediaStore's own getBitmap, which reads the file, in place of Robolectric's blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            return reflector(Media.class).getBitmap(cr, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException;
        }
    }

    /**
     * The first setCropImg has a photo but no outline, and the second names a file that does not
     * exist. Neither one starts a screen.
     */
    @Test
    @Config(shadows = FileMedia.class)
    public void setCropImgCutsTheLassoFromItsFirstPointAndStaysWithNoPhotoOrArea() throws Exception {
        CutImageActivity a = open(Flow.pick(Flow.photo()));
        String photo = Uri.fromFile(Flow.file(Flow.photo())).toString();
        a.setCropImg(true, 0, 0, photo);
        a.setCropImg(true, 0, 0, photo + ".gone");
        assertNull(shadowOf(a).getNextStartedActivity());
        // An open outline is closed from its last point to its first, not through the corner.
        drag(a.findViewById(R.id.ivImg), Arrays.copyOf(SQUARE, 4));
        a.setCropImg(true, 0, 0, photo);
        // The result is 400x400, the open square's bounds, and it is read back as the bitmap
        // behind R.id.drawing.
        Bitmap cut = EditorTest.bits(a.findViewById(R.id.drawing));
        assertEquals(400, cut.getWidth());
        assertEquals(400, cut.getHeight());
        assertEquals(ActivityEraser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotateBackAndHintClose() throws Exception {
        CutImageActivity a = open(Flow.pick(Flow.photo()));
        View crop = a.findViewById(R.id.crop), hint = a.findViewById(R.id.close_zoom_pan);
        // Each press adds 90 degrees to the crop container's rotation.
        a.findViewById(R.id.rotate).performClick();
        assertEquals(90f, crop.getRotation(), 0);
        a.findViewById(R.id.rotate).performClick();
        assertEquals(180f, crop.getRotation(), 0);
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());
        // Turned upside down, the photo's blue half is top left, with no hint over it.
        Bitmap shot = BitmapFactory.decodeFile(Flow.screenshot(a, "cut_screen").getPath());
        assertEquals(Color.BLUE, shot.getPixel(100, 60));
        // The back button finishes the screen.
        a.findViewById(R.id.backbtn).performClick();
        assertTrue(a.isFinishing());
    }
}
