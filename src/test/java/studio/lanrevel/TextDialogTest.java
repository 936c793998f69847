/*
 * Drives the editor's text dialog one control at a time and checks the preview TextView it styles
 * and the sticker it finally adds. open() builds the editor once per test and opens a fresh dialog
 * into d, which v() searches. Each click that may post work is followed by idle() before any
 * check. inks() renders the text frame and reduces it to its set of opaque colours, so plain black
 * text reads as {0} while textures or gradients add colours. pick() works a colour dialog by
 * touching its wheel and pressing ok.
 */
package studio.lanrevel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import studio.lanrevel.Activity.Activity_Editingimage;
import studio.lanrevel.sticker.StickerView;

@RunWith(RobolectricTestRunner.class)
public class TextDialogTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own editor, which later
     * open() calls in that test reuse.
     */
    Activity_Editingimage a;
    Dialog d;

    static void idle() {
        // Runs every task waiting on the main looper, so work that the app posts from a click has
        // finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends View> T v(int id) {
        // The generic return lets callers assign the result to any view type without a cast. A
        // type mismatch throws ClassCastException at the assignment.
        return d.findViewById(id);
    }

    /** Opens the editor (first time) and its text dialog; with text, types it and presses Done. */
    TextView open(String text) throws Exception {
        if (a == null) {
            a = EditorTest.openEditor().get();
        }
        // Every call presses Text again, so a second open() in one test shows a new dialog and d
        // moves to it. With null text the dialog stays at the typing step.
        a.findViewById(R.id.iv_Text).performClick();
        idle();
        d = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) v(R.id.ET_text)).setText(text);
            v(R.id.ed_done).performClick();
            idle();
        }
        return v(R.id.TV_Text);
    }

    static void tap(View v, float x, float y) {
        // The down event comes at time 0 and the up event 50 ms later, both at the same point.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The RGB colours of the fully opaque pixels of the text frame as drawn. */
    Set<Integer> inks() {
        View f = v(R.id.FLText);
        // Uses the frame's laid-out size, so a frame of zero width or height makes createBitmap
        // throw.
        Bitmap b = Bitmap.createBitmap(f.getWidth(), f.getHeight(), Bitmap.Config.ARGB_8888);
        f.draw(new Canvas(b));
        Set<Integer> s = new HashSet<>();
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (Color.alpha(b.getPixel(x, y)) == 255) s.add(b.getPixel(x, y) & 0xFFFFFF);
        return s;
    }

    /** Presses a colour button, touches the wheel at fx of its width and presses ok. */
    int pick(int button, float fx) {
        v(button).performClick();
        idle();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // Child 0 is the ColorPickerView, which the dialog builder places first in its vertical
        // layout.
        View wheel = ((ViewGroup) shadowOf(ad).getView()).getChildAt(0);
        // Touching at middle height puts the point on the horizontal line through the centre. fx
        // 0.9 lies right of centre at angle 0, giving hue 0 (red), and fx 0.2 lies left at hue 180
        // (cyan). On a 600-pixel wheel with radius 292, fx 0.9 gives saturation 240/292, about
        // 0.82, so the colour is not white.
        tap(wheel, wheel.getWidth() * fx, wheel.getHeight() / 2f);
        ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The wheel's selection is the colour that ok passed on, so the tests compare the view's
        // colours with it.
        return ((com.flask.colorpicker.ColorPickerView) wheel).getSelectedColor();
    }

    @Test
    public void doneShowsTheTextWithStyleControlsButNotWhenEmpty() throws Exception {
        TextView tv = open(null);
        // With empty input, the error shows at once and the style controls stay hidden.
        v(R.id.ed_done).performClick();
        assertEquals("Please Enter Text", ((EditText) v(R.id.ET_text)).getError().toString());
        assertEquals(View.GONE, v(R.id.setdata).getVisibility());
        ((EditText) v(R.id.ET_text)).setText("Hi");
        v(R.id.ed_done).performClick();
        idle();
        assertEquals("Hi", tv.getText().toString());
        assertEquals(View.VISIBLE, v(R.id.setdata).getVisibility());
        assertEquals(View.GONE, v(R.id.ll_Editlayer).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.dailog_close).getVisibility());
        // The text is the default black, and nothing else in the frame is opaque.
        assertEquals(Set.of(0), inks());
    }

    @Test
    public void fontsTexturesAndGradientsStyleTheText() throws Exception {
        TextView tv = open("Hello");
        Spinner sp = v(R.id.spinnerFont);
        // These are the font asset numbers for spinner positions 0 to 10. Walking down from the
        // last position means every setSelection call changes the selection, starting away from
        // the default at 0, because reselecting the current position fires no selection event.
        String[] f = {"3", "4", "5", "6", "16", "18", "19", "20", "24", "26", "28"};
        for (int i = f.length - 1; i >= 0; i--) {
            sp.setSelection(i);
            idle();
            assertEquals(Typeface.createFromAsset(a.getAssets(), "fonts/f" + f[i] + ".ttf"), tv.getTypeface());
        }
        AdapterView<?> hlv = v(R.id.hlvTexture);
        // Position 1 is the second texture, the same entry that is read from textureList below.
        hlv.performItemClick(hlv.getChildAt(1), 1, 1);
        Bitmap t = BitmapFactory.decodeStream(a.getAssets().open(a.textureList.get(1)));
        // A pixel of the texture must appear in the ink, and plain black must be gone.
        assertTrue(inks().contains(t.getPixel(8, 8) & 0xFFFFFF));
        assertFalse(inks().contains(0));
        // Position 0 brings back plain black.
        hlv.performItemClick(hlv.getChildAt(0), 0, 0);
        assertEquals(Set.of(0), inks());
        Set<Class<?>> kinds = new HashSet<>();
        // Thirty presses give the gradient button room to set each shader kind it has, and exactly
        // three distinct Shader classes must show up.
        for (int i = 0; i < 30; i++) {
            v(R.id.btn).performClick();
            kinds.add(tv.getPaint().getShader().getClass());
        }
        assertEquals(3, kinds.size());
        // More than three opaque colours shows a blend rather than a flat fill.
        assertTrue(inks().size() > 3);
    }

    @Test
    public void embossAndDebossSetTheMaskFilter() throws Exception {
        TextView tv = open("Hi");
        v(R.id.rb_emboss).performClick();
        MaskFilter emboss = tv.getPaint().getMaskFilter();
        assertTrue(emboss instanceof EmbossMaskFilter);
        v(R.id.rb_deboss).performClick();
        assertTrue(tv.getPaint().getMaskFilter() instanceof EmbossMaskFilter);
        // Deboss is also an EmbossMaskFilter, so only a different instance tells it apart from
        // emboss.
        assertNotSame(emboss, tv.getPaint().getMaskFilter());
        v(R.id.rb_normal).performClick();
        assertNull(tv.getPaint().getMaskFilter());
    }

    @Test
    public void colourButtonsColourTheTextOrItsBackground() throws Exception {
        TextView tv = open(null);
        // This is kept to prove that neither button opens a colour dialog before any text exists.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        v(R.id.colorpic).performClick();
        v(R.id.text_back_color).performClick();
        // One toast is expected for each button.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        ((EditText) v(R.id.ET_text)).setText("Hi");
        v(R.id.ed_done).performClick();
        int c = pick(R.id.colorpic, 0.9f);
        assertNotEquals(Color.WHITE, c);
        assertEquals(c, tv.getCurrentTextColor());
        int b = pick(R.id.text_back_color, 0.2f);
        assertNotEquals(c, b);
        assertEquals(b, ((ColorDrawable) tv.getBackground()).getColor());
    }

    @Test
    public void sizeEditAndCancel() throws Exception {
        open(null);
        // The child count is taken before Cancel to show that Cancel adds no layer.
        int layers = Activity_Editingimage.mainFrame.getChildCount();
        v(R.id.imageView1).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(layers, Activity_Editingimage.mainFrame.getChildCount());
        // The same editor opens a second dialog, and d and v() now refer to it.
        TextView tv = open("Hi");
        SeekBar s = v(R.id.size);
        tap(s, s.getWidth() * 0.8f, s.getHeight() / 2f);
        assertTrue(s.getProgress() > 40);
        // For example, a progress of 60 must give a text size of 180 px.
        assertEquals(s.getProgress() * 3f, tv.getTextSize(), 0.01); // sp at xxhdpi
        // Edit returns the dialog to the typing step.
        v(R.id.edittxt).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_Editlayer).getVisibility());
        assertEquals(View.GONE, v(R.id.setdata).getVisibility());
    }

    @Test
    public void closeAddsTheTrimmedTextAsASticker() throws Exception {
        open("Hello");
        // The frame is taken before closing so its size can be compared with the sticker's bitmap.
        View fl = v(R.id.FLText);
        v(R.id.dailog_close).performClick();
        idle();
        assertFalse(d.isShowing());
        // The newest child of the static frame is the sticker just added, and it must also be the
        // editor's current view.
        View s = Activity_Editingimage.mainFrame.getChildAt(Activity_Editingimage.mainFrame.getChildCount() - 1);
        assertTrue(s instanceof StickerView);
        assertSame(s, a.mCurrentView);
        Bitmap b = a.finalBitmapText;
        assertTrue(b.getWidth() < fl.getWidth() / 2 && b.getHeight() < fl.getHeight() / 2);
        // Each edge ORs together the alpha of its pixels, and a non-zero result means ink reaches
        // that edge. This proves the bitmap is cut to the text with no empty margin: a transparent
        // top row would leave top at 0 and fail the test.
        int w = b.getWidth(), h = b.getHeight(), top = 0, bottom = 0, left = 0, right = 0;
        for (int x = 0; x < w; x++) {
            top |= Color.alpha(b.getPixel(x, 0));
            bottom |= Color.alpha(b.getPixel(x, h - 1));
        }
        for (int y = 0; y < h; y++) {
            left |= Color.alpha(b.getPixel(0, y));
            right |= Color.alpha(b.getPixel(w - 1, y));
        }
        assertTrue(top > 0 && bottom > 0 && left > 0 && right > 0);
    }
}
