/*
 * Lets the user pick an image through the system chooser with ACTION_GET_CONTENT, decodes the
 * returned content Uri into the static Glob.bitmap and starts CutImageActivity. The request code
 * ties the result back to the pick; a cancel, or any other request, leaves Glob.bitmap as it was.
 */
package studio.lanrevel.SplashExit;

import android.content.Intent;
import android.os.Bundle;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import studio.lanrevel.Activity.CutImageActivity;
import studio.lanrevel.R;
import studio.lanrevel.SubFile.Glob;

/**
 * Start screen: picks a photo, puts it into Glob.bitmap and opens the cut screen.
 */
public class ad_StartingActivity extends AppCompatActivity {
    /**
     * Request code matched again in onActivityResult.
     */
    private static final int PICK_FROM_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_FROM_FILE && resultCode == RESULT_OK && data != null) {
            try {
                // decodeStream returns null for data it cannot decode, and Glob.bitmap then holds
                // null.
                Glob.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                startActivity(new Intent(this, CutImageActivity.class));
            } catch (IOException e) {
                // Only a Uri that cannot be opened lands here; decoding itself does not throw
                // IOException.
                Toast.makeText(this, "The picture could not be opened", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
