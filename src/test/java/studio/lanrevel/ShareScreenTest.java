package studio.lanrevel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import studio.lanrevel.New.ShareActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    @Test
    public void showsTheSavedPictureAndSharesIt() throws Exception {
        String path = EditorTest.save(EditorTest.openEditor().get());
        ShareActivity a = Robolectric.buildActivity(ShareActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("IMAGE_PATH", path)).setup().get();
        // This fails with a ClassCastException if the view holds anything other than a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_share)).getDrawable()).getBitmap();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(saved.getWidth(), shown.getWidth());
        // Comparing the width and the centre pixel is a cheap check that the same picture is
        // shown, not merely a picture of the same size.
        assertEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        a.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(path)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
