/*
 * Robolectric tests for the erase screen. The tests cover the import, the erase, auto, lasso and
 * restore tools, zoom, undo and redo, background tiles and Done. The screen is reached either
 * through the real cut screen or from a 540 px bitmap placed in Glob.bitmap. Its import runs on a
 * worker thread, so settle sleeps in real time before idling the main looper. Pixels are read from
 * the drawing view's final bitmap. v maps cut-out coordinates into that bitmap.
 */
package studio.lanrevel;

import static android.graphics.Color.alpha;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import studio.lanrevel.Erase.ActivityEraser;
import studio.lanrevel.Erase.Utils.DrawingView;
import studio.lanrevel.SubFile.Glob;

@RunWith(RobolectricTestRunner.class)
public class EraserTest {
    /** Opens the erase screen as the cut screen does: the photo picked, cut round its middle, imported. */
    public static ActivityEraser fromCutScreen() throws Exception {
        // The 2500 ms wait gives the worker-thread import time to finish, and its results are then
        // run on the main looper.
        ActivityEraser a = start(CutScreenTest.cut(Flow.pick(Flow.photo())));
        settle(2500);
        return a;
    }

    /** Opens the erase screen on a 540 px cut-out like the cut screen's, with a dark red stripe for Auto. */
    static ActivityController<ActivityEraser> openEraser() throws Exception {
        // The photo is drawn into the 450x300 box at (45,120). The stripe is 200x30 at (60,380),
        // over the photo's red part.
        Bitmap b = Bitmap.createBitmap(540, 540, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawBitmap(Flow.photo(), null, new Rect(45, 120, 495, 420), null);
        Paint p = new Paint();
        p.setColor(0xFFC80000); // dark red stripe, 55 from the red
        c.drawRect(60, 380, 260, 410, p);
        Glob.bitmap = b;
        // No intent is given here, so the screen imports the bitmap placed in Glob.bitmap.
        ActivityController<ActivityEraser> ac = Robolectric.buildActivity(ActivityEraser.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        settle(2500);
        return ac;
    }

    /** Builds the screen and runs its delayed start, which begins the import on a worker thread. */
    static ActivityEraser start(Intent intent) {
        // Idling 1000 ms of looper time runs the start the screen has posted with a delay.
        ActivityEraser a = Robolectric.buildActivity(ActivityEraser.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return a;
    }

    /** Presses Done and returns the intent it starts. */
    public static Intent done(ActivityEraser a) {
        a.findViewById(R.id.done).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    static void settle(int ms) throws Exception {
        Thread.sleep(ms);
        shadowOf(getMainLooper()).idle();
    }

    /** A point of the 540 px cut-out in the view's bitmap: doubled to fit, 126 px border, fitted back to 1080. */
    static int v(int c) {
        // 1332 is 1080 plus two 126 px borders, scaled back to 1080 with integer division.
        // Example: v(100) = 326 * 1080 / 1332 = 264, and v(30) = 150.
        return (2 * c + 126) * 1080 / 1332;
    }

    static DrawingView dv(ActivityEraser a) {
        // The drawing view is the second child of main_rel.
        return (DrawingView) ((ViewGroup) a.findViewById(R.id.main_rel)).getChildAt(1);
    }

    static int px(ActivityEraser a, int x, int y) {
        return dv(a).getFinalBitmap().getPixel(x, y);
    }

    /** Down at the first point, moves through the others, up at the last. */
    static void touch(View view, float... p) {
        // Each pair of floats is one point. i = 0 sends a down (0), i = p.length sends an up (1)
        // at the clamped last point, and the rest are moves (2). A single point therefore gives a
        // down and an up at the same place.
        for (int i = 0; i <= p.length; i += 2) {
            int j = Math.min(i, p.length - 2);
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : i == p.length ? 1 : 2, p[j], p[j + 1], 0));
        }
    }

    /**
     * The action is a raw int, so pointer actions must carry their index: 261 is POINTER_DOWN for
     * finger 1 and 262 is POINTER_UP. The source here is 0.
     */
    static void fingers(View view, int action, float... p) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[p.length / 2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[p.length / 2];
        for (int i = 0; i < pp.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = p[2 * i];
            pc[i].y = p[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, pp.length, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Returns the screen so clicks can be chained.
     */
    static ActivityEraser click(ActivityEraser a, int id) {
        a.findViewById(id).performClick();
        return a;
    }

    @Test
    public void importFitsTheCutOutWithItsBorderAndButtonsWaitForIt() throws Exception {
        // The click comes before the import is done, so the screen only shows the import warning.
        ActivityEraser a = click(start(CutScreenTest.cut(Flow.pick(Flow.photo()))), R.id.erase_btn_lay1);
        assertEquals(a.getString(R.string.import_img_warning), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        settle(2500);
        Bitmap b = dv(a).getFinalBitmap();
        assertEquals(1080, b.getWidth());
        assertEquals(1080, b.getHeight());
        // x 60 is left of v(0) = 102, which is inside the transparent border.
        assertEquals(0, alpha(px(a, 60, 540)));
        assertEquals(0, alpha(px(a, v(30), v(30))));
        assertEquals(Color.RED, px(a, v(100), 540));
        assertEquals(Color.GREEN, px(a, 540, 540));
        assertEquals(Color.BLUE, px(a, v(440), 540));
        // Turned before its import is done, a screen is destroyed without finishing.
        Robolectric.buildActivity(ActivityEraser.class).setup().destroy();
    }

    /** As on a phone: the main looper on its own thread, a tall photo fitted to a large screen. */
    @Test
    @LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
    @Config(qualifiers = "w411dp-h869dp-xxxhdpi")
    public void importWithTheLooperOnItsOwnThreadSetsTheCanvasOnceWithItsBorder() throws Exception {
        // A 400x600 photo on a tall xxxhdpi screen gives a 2327 px high canvas. Its left edge at
        // mid-height must still be transparent.
        Glob.bitmap = Bitmap.createScaledBitmap(Flow.photo(), 400, 600, false);
        ActivityEraser[] a = new ActivityEraser[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> a[0] = Robolectric.buildActivity(ActivityEraser.class).setup().get());
        // The delayed start is run first, then the real sleep lets the worker and the separate
        // main-looper thread finish.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Thread.sleep(4000);
        Bitmap b = dv(a[0]).getFinalBitmap();
        assertEquals(2327, b.getHeight());
        assertEquals(0, alpha(b.getPixel(10, 1160)));
    }

    @Test
    public void eraseClearsUnderTheBrushAboveTheFingerRoundOrSquare() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.erase_btn_lay1);
        // offset 75, brush 20 px wide
        touch(dv(a), 250, 575, 350, 575, 450, 575);
        // The line at y 575 clears y 500, 75 px above. With a 20 px brush, y 492 is inside the
        // cleared band of 490 to 510, and y 512 is outside it.
        assertEquals(0, alpha(px(a, 350, 500)));
        assertEquals(0, alpha(px(a, 350, 492)));
        assertEquals(255, alpha(px(a, 350, 512)));
        assertEquals(Color.RED, px(a, 350, 575));
        touch(dv(a), 300, 725);
        assertEquals(0, alpha(px(a, 300, 650)));
        // (308,658) is 11.3 px from the tap's centre (300,650), outside the round brush's 10 px
        // radius.
        assertEquals(255, alpha(px(a, 308, 658)));
        click(a, R.id.btn_brush);
        touch(dv(a), 450, 725);
        // With the square brush, an offset of (8,8) lies inside the 20 px square, so the same
        // offset is cleared.
        assertEquals(0, alpha(px(a, 458, 658)));
    }

    @Test
    public void autoClearsTheTappedColourAndTheBarRedoesIt() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.auto_btn_lay1);
        // Adding 75 to y makes the tap land on (v(100), v(200)) after the offset, on the red.
        touch(dv(a), v(100), v(200) + 75);
        settle(500);
        assertEquals(0, alpha(px(a, v(200), v(150))));
        // At the starting threshold the dark red stripe survives the red fill.
        assertEquals(0xFFC80000, px(a, v(160), v(395)));
        View bar = a.findViewById(R.id.threshold_seekbar);
        EditorTest.settle();
        // Dragged to 60 of 90: threshold 70, each step behind its own dialog.
        float end = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 60 / 90f;
        touch(bar, end - 250, 10, end - 200, 10, end - 150, 10, end - 100, 10, end - 50, 10, end, 10);
        settle(1000);
        assertEquals(60, ((android.widget.SeekBar) bar).getProgress());
        // Every dialog shown for the steps has been dismissed.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertEquals(0, alpha(px(a, v(200), v(150))));
        // At threshold 70 the stripe is cleared too, while blue and green remain.
        assertEquals(0, alpha(px(a, v(160), v(395))));
        assertEquals(Color.BLUE, px(a, v(400), v(200)));
        assertEquals(Color.GREEN, px(a, v(270), v(270)));
    }

    @Test
    public void lassoClearsInsideOrOutsideTheOutline() throws Exception {
        ActivityEraser a = click(click(openEraser().get(), R.id.lasso_btn_lay1), R.id.inside_cut_lay);
        touch(dv(a), 250, 425, 450, 425, 450, 625, 250, 625);
        // Lasso points are not offset: inside the box from 250,425 to 450,625 is cleared, and
        // outside it stays red.
        assertEquals(0, alpha(px(a, 350, 450)));
        assertEquals(Color.RED, px(a, 200, 450));
        View bar = a.findViewById(R.id.offset_seekbar_lay);
        // The offset bar is hidden for inside cuts and shown for outside cuts.
        assertEquals(View.GONE, bar.getVisibility());
        click(a, R.id.outside_cut_lay);
        assertEquals(View.VISIBLE, bar.getVisibility());
        touch(dv(a), 600, 425, 800, 425, 800, 625, 600, 625);
        assertEquals(Color.BLUE, px(a, 700, 450));
        // The outside cut clears everything outside the new box, including the red at (200,450)
        // that the first cut had kept.
        assertEquals(0, alpha(px(a, 850, 450)));
        assertEquals(0, alpha(px(a, 200, 450)));
    }

    @Test
    public void restorePaintsTheOriginalBack() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.erase_btn_lay1);
        // A line at y 475 clears y 400. Restoring along the same line paints back both the red and
        // the blue from the original.
        touch(dv(a), 250, 475, 600, 475);
        assertEquals(0, alpha(px(a, 580, 400)));
        click(a, R.id.restore_btn_lay1);
        touch(dv(a), 250, 475, 600, 475);
        assertEquals(Color.RED, px(a, 350, 400));
        assertEquals(Color.BLUE, px(a, 580, 400));
    }

    @Test
    public void zoomPansAndScalesWithoutDrawingAndTheBrushKeepsItsScreenSize() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.zoom_btn_lay1);
        Bitmap before = dv(a).getFinalBitmap().copy(Bitmap.Config.ARGB_8888, false);
        View parent = a.findViewById(R.id.main_rel_parent), rel = a.findViewById(R.id.main_rel);
        // Finger 1 goes down 200 px right of finger 0, and the pair spreads to 400 px apart around
        // the same midpoint, which gives scale 2. Finger 1 then lifts, and the single finger
        // moving 50 px right pans by 50.
        fingers(parent, 0, 440, 780);
        fingers(parent, 261, 440, 780, 640, 780);
        fingers(parent, 2, 340, 780, 740, 780);
        fingers(parent, 262, 340, 780, 740, 780);
        fingers(parent, 2, 390, 780);
        fingers(parent, 1, 390, 780);
        assertEquals(2, rel.getScaleX(), 0.01);
        assertEquals(50, rel.getTranslationX(), 0.01);
        // Zoom gestures leave the picture unchanged.
        assertTrue(before.sameAs(dv(a).getFinalBitmap()));
        // 20 px wide and 75 px above on screen are 10 and 37.5 in the bitmap
        click(a, R.id.erase_btn_lay1);
        touch(dv(a), 250, 537.5f, 450, 537.5f);
        // y 497 is cleared and y 508 is kept, which fits a 5 px half-width under the zoom.
        assertEquals(0, alpha(px(a, 350, 497)));
        assertEquals(255, alpha(px(a, 350, 508)));
    }

    @Test
    public void undoAndRedoStepThroughTheChanges() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.erase_btn_lay1);
        View undo = a.findViewById(R.id.btn_undo), redo = a.findViewById(R.id.btn_redo);
        // Undo starts disabled, and two strokes enable it while redo stays disabled.
        assertFalse(undo.isEnabled());
        touch(dv(a), 250, 575, 450, 575);
        touch(dv(a), 250, 675, 450, 675);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        click(a, R.id.btn_undo);
        settle(700);
        // One undo removes only the later stroke, so y 500 stays clear while y 600 is red again.
        assertEquals(0, alpha(px(a, 350, 500)));
        assertEquals(Color.RED, px(a, 350, 600));
        assertTrue(undo.isEnabled());
        assertTrue(redo.isEnabled());
        click(a, R.id.btn_undo);
        settle(700);
        // A second undo empties the history and disables undo. Two redos then reapply both
        // strokes.
        assertEquals(Color.RED, px(a, 350, 500));
        assertFalse(undo.isEnabled());
        click(a, R.id.btn_redo);
        settle(700);
        click(a, R.id.btn_redo);
        settle(700);
        assertEquals(0, alpha(px(a, 350, 600)));
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
    }

    @Test
    public void backgroundButtonCyclesSixTiles() throws Exception {
        ActivityEraser a = openEraser().get();
        android.widget.ImageView bg = a.findViewById(R.id.tbg_img);
        java.util.List<Bitmap> seen = new java.util.ArrayList<>();
        Bitmap b = EditorTest.bits(bg);
        for (int i = 0; i < 6; i++) {
            seen.add(b);
            click(a, R.id.btn_bg);
            b = EditorTest.bits(bg);
            // The first tile comes back only on the sixth press.
            for (Bitmap s : seen.subList(i < 5 ? 0 : 1, seen.size())) {
                assertFalse(s.sameAs(b));
            }
        }
        assertTrue(seen.get(0).sameAs(b));
        // curBgType ends at 1 after six presses.
        assertEquals(1, ActivityEraser.curBgType);
    }

    @Test
    public void doneMasksTheOriginalAndOpensTheEditor() throws Exception {
        ActivityEraser a = click(openEraser().get(), R.id.erase_btn_lay1);
        touch(dv(a), 250, 575, 450, 575);
        // Done publishes the result in ActivityEraser.Erasedbitmap and starts the editor.
        Intent i = done(a);
        assertEquals(studio.lanrevel.Activity.Activity_Editingimage.class.getName(), i.getComponent().getClassName());
        Bitmap e = ActivityEraser.Erasedbitmap;
        assertEquals(1080, e.getWidth());
        // The result is at the original's 1080 px size, not the view's.
        assertEquals(1080, e.getHeight());
        // view (350, 500) is (306, 491) of the original
        assertEquals(0, alpha(e.getPixel(306, 491)));
        // Unerased parts keep the original colours.
        assertEquals(Color.RED, e.getPixel(306, 600));
        assertEquals(Color.BLUE, e.getPixel(800, 600));
    }
}
