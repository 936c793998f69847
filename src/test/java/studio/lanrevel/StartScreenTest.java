/*
 * Picks Flow's photo on the start screen and checks that the next screen is CutImageActivity. It
 * also checks that Glob.bitmap holds the photo at full width, with red at (100,100) and green at
 * the centre (300,200).
 */
package studio.lanrevel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import studio.lanrevel.Activity.CutImageActivity;
import studio.lanrevel.SubFile.Glob;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void pickedPhotoOpensTheCutScreenWithIt() throws Exception {
        Bitmap photo = Flow.photo();
        Intent next = Flow.pick(photo);
        assertEquals(CutImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(600, Glob.bitmap.getWidth());
        assertEquals(photo.getPixel(100, 100), Glob.bitmap.getPixel(100, 100));
        assertEquals(photo.getPixel(300, 200), Glob.bitmap.getPixel(300, 200));
    }
}
