/*
 * Robolectric tests for the editing screen. Each test opens it through the full photo, cut, erase
 * and Done chain, then drives it with synthetic multi-finger touches, clicks and activity results.
 * Helpers render views into bitmaps and read sticker edit state from drawn pixels. settle runs
 * posted work after every touch. Each test checks flipping, moving the cut-out, backgrounds,
 * stickers, overlays, saving to storage and going back.
 */
package studio.lanrevel;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.madrapps.pikolo.HSLColorPicker;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import studio.lanrevel.Activity.Activity_Editingimage;
import studio.lanrevel.Erase.ActivityEraser;
import studio.lanrevel.New.ShareActivity;
import studio.lanrevel.SplashExit.ad_StartingActivity;
import studio.lanrevel.SubFile.Glob;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /** The editor as the erase screen's Done opens it, on the photo's cut-out: red left, blue right. */
    public static ActivityController<Activity_Editingimage> openEditor() throws Exception {
        // This runs the cut screen and the erase screen for real and launches the editor with the
        // Intent that Done returns.
        Intent done = EraserTest.done(EraserTest.fromCutScreen());
        return Robolectric.buildActivity(Activity_Editingimage.class, done).setup();
    }

    /** Presses Save with storage mounted; returns the IMAGE_PATH handed to the share screen. */
    public static String save(Activity_Editingimage a) {
        // Storage is set to mounted first, because with any other state Save only shows a toast
        // and starts nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        a.findViewById(R.id.iv_save).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("IMAGE_PATH");
    }

    /** One touch event on v, one x,y pair per finger, in v's coordinates. */
    static void touch(View v, int action, float... xy) {
        // Pointer ids are 0 to n-1 in argument order. The action is passed through as given, so a
        // pointer action must carry the finger index itself, as in ACTION_POINTER_DOWN | 1 << 8
        // for the second finger.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, the touchscreen source and flags.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
        settle();
    }

    /** Runs what is posted, layout passes included. */
    static void settle() {
        // This advances the paused main looper's clock by 100 ms and runs everything that falls
        // due, including posted layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * One move takes the finger straight from the start to the end point, and an offset of (0,0)
     * makes a tap.
     */
    static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, ACTION_DOWN, x, y);
        touch(v, ACTION_MOVE, x + dx, y + dy);
        touch(v, ACTION_UP, x + dx, y + dy);
    }

    /**
     * The view must already be laid out, because Bitmap.createBitmap rejects a width or height of
     * zero.
     */
    static Bitmap draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** Whether the sticker whose bitmap's top-left corner is at x,y shows its delete handle. */
    static boolean editing(View sticker, float x, float y) {
        // The pixel sits diagonally outside the bitmap's corner, so only the delete handle's
        // circle can paint it there.
        return draw(sticker).getPixel((int) x - 15, (int) y - 15) != 0;
    }

    static Bitmap bits(ImageView v) {
        // This assumes the drawable is a BitmapDrawable and throws ClassCastException otherwise.
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * The frame is drawn before each press. Shot 0 is the original, shot 1 is mirrored once and
     * shot 2 is mirrored back.
     */
    @Test
    public void cutOutShowsAndFlipMirrorsIt() throws Exception {
        Activity_Editingimage a = openEditor().get();
        View frame = a.findViewById(R.id.frame_main), cut = a.findViewById(R.id.image_new);
        int left = cut.getLeft() + cut.getWidth() / 4, right = cut.getLeft() + cut.getWidth() * 3 / 4;
        int y = cut.getTop() + cut.getHeight() / 2;
        for (int press = 0; press < 3; press++) {
            Bitmap shot = draw(frame);
            assertEquals(press == 1 ? Color.BLUE : Color.RED, shot.getPixel(left, y));
            assertEquals(press == 1 ? Color.RED : Color.BLUE, shot.getPixel(right, y));
            a.findViewById(R.id.iv_flip).performClick();
        }
    }

    @Test
    public void cutOutFollowsFingersAndTakesStickerOutOfEdit() throws Exception {
        Activity_Editingimage a = openEditor().get();
        ViewGroup frame = a.findViewById(R.id.frame_main);
        View cut = a.findViewById(R.id.image_new);
        ((RecyclerView) a.findViewById(R.id.rvCrown)).getChildAt(0).findViewById(R.id.ivStricker).performClick();
        // The new sticker is the frame's fifth child. half is taken as half its bitmap side, so
        // its top-left starts at (cx - 72, cy - 72).
        View sticker = frame.getChildAt(4);
        settle();
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f, half = 72;
        // This drag starts on the sticker, so the sticker moves 400 px up and its top-left becomes
        // (cx - 72, cy - 472).
        drag(frame, cx, cy, 0, -400);
        drag(frame, cx - 50, cy, 100, 50);
        // The second drag starts where the sticker no longer is, so the cut-out moves by (100,50)
        // and the sticker leaves edit.
        assertFalse(editing(sticker, cx - half, cy - 400 - half));
        assertEquals(100, cut.getTranslationX(), 1);
        assertEquals(50, cut.getTranslationY(), 1);
        cx += 100;
        cy += 50;
        // The fingers start 200 px apart vertically and end 400 px apart horizontally, so the
        // expected result is scale 2 and a quarter turn.
        touch(frame, ACTION_DOWN, cx, cy - 100);
        touch(frame, ACTION_POINTER_DOWN | 1 << 8, cx, cy - 100, cx, cy + 100);
        touch(frame, ACTION_MOVE, cx + 200, cy, cx - 200, cy);
        touch(frame, ACTION_POINTER_UP | 1 << 8, cx + 200, cy, cx - 200, cy);
        touch(frame, ACTION_UP, cx + 200, cy);
        assertEquals(2, cut.getScaleX(), 0.2);
        // The rotation must be more than 10 degrees away from 0.
        assertNotEquals(0, cut.getRotation() % 360, 10);
    }

    @Test
    public void backgroundPanelColourGalleryAndPicture() throws Exception {
        Activity_Editingimage a = openEditor().get();
        View panel = a.findViewById(R.id.rlBg);
        ImageView iv = a.findViewById(R.id.ivImage);
        RecyclerView list = a.findViewById(R.id.bg);
        // The background button shows the panel here. A second press at the end hides it as
        // INVISIBLE.
        a.findViewById(R.id.iv_bg).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        list.getChildAt(0).findViewById(R.id.iv).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        HSLColorPicker wheel = dialog.findViewById(R.id.colorPicker);
        // A single down near the bottom centre of the wheel is enough to set its selected colour.
        touch(wheel, ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() - 20);
        int picked = wheel.getSelectedColor();
        dialog.findViewById(R.id.btn_selectcolor).performClick();
        // Picking a colour clears the image and sets the colour as the view's background.
        assertNull(iv.getDrawable());
        assertEquals(picked, ((ColorDrawable) iv.getBackground()).getColor());

        // The second entry asks for a picture for a result. The answer is a content URI, and the
        // bitmap the screen shows from it is 100 px wide.
        list.getChildAt(1).findViewById(R.id.iv).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(100, bits(iv).getWidth());

        list.getChildAt(2).findViewById(R.id.iv).performClick();
        // The third entry shows the bg7 drawable.
        assertTrue(bits(iv).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.bg7)));
        a.findViewById(R.id.iv_bg).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void stickersAddMoveSwapEditAndDelete() throws Exception {
        Activity_Editingimage a = null;
        ViewGroup frame = null;
        View panel = null;
        RecyclerView list = null;
        // Two editors one after the other: each one's first thumb adds its sticker.
        for (int editor = 0; editor < 2; editor++) {
            // After the loop, a, frame, panel and list all refer to the second editor.
            a = openEditor().get();
            frame = a.findViewById(R.id.frame_main);
            panel = a.findViewById(R.id.rlCrown);
            list = a.findViewById(R.id.rvCrown);
            a.findViewById(R.id.iv_bg).performClick();
            a.findViewById(R.id.iv_Sticker).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            int children = frame.getChildCount();
            list.getChildAt(0).findViewById(R.id.ivStricker).performClick();
            assertEquals(children + 1, frame.getChildCount());
        }
        // The second thumbnail adds a second centred sticker at child 5. It is the one in edit, so
        // both share the top-left (x,y).
        list.getChildAt(1).findViewById(R.id.ivStricker).performClick();
        settle();
        View first = frame.getChildAt(4), second = frame.getChildAt(5);
        int side = BitmapFactory.decodeResource(a.getResources(), R.drawable.s1).getWidth();
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f, x = cx - side / 2f, y = cy - side / 2f;
        assertTrue(editing(second, x, y));
        assertFalse(editing(first, x, y));

        // A drag from the centre goes to the topmost sticker, so the second one moves 300 px
        // right.
        drag(frame, cx, cy, 300, 0);
        assertNotEquals(0, draw(second).getPixel((int) cx + 300, (int) cy));
        // With the second sticker gone from the centre, a tap there picks the first. It becomes
        // mCurrentView and takes edit away from the second.
        drag(frame, cx, cy, 0, 0);
        assertSame(first, a.mCurrentView);
        assertTrue(editing(first, x, y));
        assertFalse(editing(second, x + 300, y));

        // A tap on the first sticker's top-left corner lands on its delete handle, which removes
        // it from both the frame and mViews.
        drag(frame, x, y, 0, 0);
        assertEquals(-1, frame.indexOfChild(first));
        assertFalse(a.mViews.contains(first));
        a.findViewById(R.id.iv_Sticker).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void overlayLaysItsPictureFirstEntryClearsBarSetsAlpha() throws Exception {
        Activity_Editingimage a = openEditor().get();
        a.findViewById(R.id.iv_Overlay).performClick();
        settle();
        Gallery list = a.findViewById(R.id.grid_Theme);
        SeekBar bar = a.findViewById(R.id.sb_Theme_Opacity);
        ImageView over = a.findViewById(R.id.overimage);
        assertTrue(list.isShown() && bar.isShown());
        // Adapter position 3 is converted to a child index by subtracting the first visible
        // position. It lays the o5 drawable.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        assertTrue(bits(over).sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.o5)));
        drag(bar, bar.getWidth() * 0.8f, 10, 0, 0);
        assertTrue(bar.getProgress() > 60);
        // The alpha is progress times 2.5 truncated, so progress 80 gives 200.
        assertEquals((int) (bar.getProgress() * 2.5), over.getImageAlpha());

        ((RecyclerView) a.findViewById(R.id.rvCrown)).getChildAt(0).findViewById(R.id.ivStricker).performClick();
        // Adding a sticker first means the screenshot shows the overlay and the sticker together.
        settle();
        Flow.screenshot(a, "editor");
        // The entry at position 0 removes the overlay picture.
        list.performItemClick(list.getChildAt(0 - list.getFirstVisiblePosition()), 0, 0);
        assertNull(over.getDrawable());
    }

    @Test
    public void saveWritesTheFrameAsJpegAndSharesItOnlyWithStorage() throws Exception {
        Activity_Editingimage a = openEditor().get();
        View frame = a.findViewById(R.id.frame_main), cut = a.findViewById(R.id.image_new);
        File dir = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        // With storage unmounted, nothing is started and the save folder is not created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        a.findViewById(R.id.iv_save).performClick();
        assertEquals("Select Storage SDcard!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(dir.exists());
        // A folder of earlier saves: none is overwritten.
        dir.mkdirs();
        // Image-0 to Image-999 already exist, so the new file has to get a different name for the
        // count to reach 1001.
        for (int i = 0; i < 1000; i++) {
            new File(dir, "Image-" + i + ".jpg").createNewFile();
        }

        File saved = new File(save(a));
        assertEquals(1001, dir.list().length);
        assertEquals("Successfully Saved!!!.", ShadowToast.getTextOfLatestToast());
        assertEquals(dir, saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        // The JPEG has the frame's width. Colours are checked with margins because JPEG is lossy.
        assertEquals(frame.getWidth(), jpeg.getWidth());
        int red = jpeg.getPixel(cut.getLeft() + cut.getWidth() / 4, cut.getTop() + cut.getHeight() / 2);
        assertTrue(Color.red(red) > 200 && Color.green(red) < 50);
        assertTrue(Color.green(jpeg.getPixel(10, 10)) > 200);
    }

    @Test
    public void backButtonAndKeyReturnToTheStartOnAClearedTask() throws Exception {
        // Pass 0 presses the on-screen back button, and pass 1 sends a BACK key down (action 0)
        // and then up (action 1).
        for (int key = 0; key < 2; key++) {
            Activity_Editingimage a = openEditor().get();
            if (key == 0) {
                a.findViewById(R.id.Iv_back_creation).performClick();
            }
            for (int action = 0; key == 1 && action < 2; action++) {
                a.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(ad_StartingActivity.class.getName(), next.getComponent().getClassName());
            // The flags must be exactly NEW_TASK and CLEAR_TASK, with nothing else set.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            assertTrue(a.isFinishing());
        }
    }
}
