/*
 * Shows the bitmap held in Glob.bitmap inside a CropingView, stretched to the screen width and to
 * the screen height minus a 4.5th. The user can rotate, reset or cut a region there. The cut
 * result is passed to ActivityEraser through Glob.bitmap before this screen closes. The cut button
 * and the Yes and No buttons of the feather dialog all call cropBitmap on the CropingView, decode
 * the file at its getUrl path into Glob.bitmap as a half-screen-width square, start the eraser and
 * finish. setCropImg is a separate route that masks a photo with the outline in SomeView.points.
 * init stores the static screen size and looks up the views before calling initImg, which needs
 * both.
 */
package studio.lanrevel.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import studio.lanrevel.Erase.ActivityEraser;
import studio.lanrevel.R;
import studio.lanrevel.SubFile.Glob;

public class CutImageActivity extends Activity {
	/**
	 * Request codes checked in onActivityResult; the camera code selects the branch that reloads
	 * temp.jpg.
	 */
	protected static final int REQUEST_CAMERA = 111;
	protected static final int SELECT_FILE = 222;
	/**
	 * Set to each image a BitmapTarget receives; being static, it outlives this activity instance.
	 */
	public static Bitmap bitmap1;
	private Crop crop1;
	private RelativeLayout layout_crop;
	private CropingView cropingView;
	private ImageView cut,reset;
	private ImageView mDrawingView;
	/**
	 * Display size in pixels, filled by init; initImg and the cut handlers scale against it, so it
	 * must be set before either runs.
	 */
	public static int screenWidth, screenHeight;
	/**
	 * Chosen by setCropImg: true keeps the pixels inside the outline, false keeps those outside.
	 */
	boolean crop;
	float heightratio = 0f, widthratio = 0f;
	Uri imageUri;
	Bitmap image_bitmap;
	int pendingFlag = 0;
	/**
	 * Output of setCropImg, trimmed to its non-transparent bounds.
	 */
	Bitmap resultingImage = null;
	private ImageView backbtn;
	RelativeLayout lout_croview;
	ImageView rotate;
	SomeView ivImg;
	Random random;
	ArrayList<Integer> resourcelist;
	/** Interstitial */

	public interface Crop{
		/**
		 * Asks the implementor to close the traced outline; SomeView does so only under its own
		 * length rules.
		 */
		public void crop();
	}
	Interstitial interstitial_appnext;
	/** Interstitial */


	private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {

		// Zero or negative bounds return the image untouched. Otherwise the aspect ratio is kept
		// and one side is fixed: a landscape bound (ratioMax above 1) keeps maxHeight, any other
		// keeps maxWidth, and the other side is derived without checking its bound. Example:
		// bounds 1080x1920 give ratioMax 0.5625, so a 2000x1000 image (ratio 2) becomes 1080x540;
		// bounds 1920x1080 turn a 1000x2000 image into 540x1080.
		if (maxHeight > 0 && maxWidth > 0) {
			int width = image.getWidth();
			int height = image.getHeight();
			float ratioBitmap = (float) width / (float) height;
			float ratioMax = (float) maxWidth / (float) maxHeight;

			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			if (ratioMax > 1) {
				finalWidth = (int) ((float) maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) ((float) maxWidth / ratioBitmap);
			}

			image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
			return image;
		} else {
			return image;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutpaste);

		/** Appnext */
		Appnext.init(CutImageActivity.this);
		/** Appnext */

		/** interstitial appnext */
		interstitial_appnext = new Interstitial(CutImageActivity.this,getString(R.string.appnext_interstitial));
		// The ad is loaded up front; CutClickListener shows it only after a successful cut.
		interstitial_appnext.loadAd();
		/** interstitial appnext */

		ImageView closeZoomPan = (ImageView) findViewById(R.id.close_zoom_pan);
		// The close button hides only itself.
		closeZoomPan.setOnClickListener(new CloseButtonListener(closeZoomPan));

		// init assigns backbtn, so its listener can only be attached after this call.
		init();

		backbtn.setOnClickListener(new FinishClickListener());

	}

	AlertDialog.Builder featherDialogBuilder;
	AlertDialog featherDialog;

	/**
	 * Stores the display size, looks up the views, builds the crop view through initImg and
	 * prepares the feather dialog, whose buttons run the same cut-and-hand-off flow as the cut
	 * button.
	 */
	public void init() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Written before initImg is called, since initImg scales against these values.
		CutImageActivity.screenWidth = displaymetrics.widthPixels;
		CutImageActivity.screenHeight = displaymetrics.heightPixels;

		lout_croview = (RelativeLayout) findViewById(R.id.lout_croview);

		ivImg = (SomeView) findViewById(R.id.ivImg);
		// Keeps SomeView's Crop handle.
		crop1 = ivImg.getCrop();

		layout_crop = (RelativeLayout) findViewById(R.id.crop);

		cut = (ImageView) findViewById(R.id.cut);
		reset = (ImageView) findViewById(R.id.reset);
		backbtn = (ImageView) findViewById(R.id.backbtn);

		initImg();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			featherDialogBuilder = new AlertDialog.Builder(this);
		}
		else {
			featherDialogBuilder = new AlertDialog.Builder(this);
		}
		// Setting Dialog Title
		featherDialogBuilder.setTitle("Feather");
		// Setting Dialog Message
		featherDialogBuilder.setMessage("Do you want to apply feather effect ?");

		// Setting Positive "Yes" Btn
		featherDialogBuilder
				.setPositiveButton("Yes",
						new FeatherYesListener(CutImageActivity.this))
				// Setting Negative "NO" Btn
				.setNegativeButton("No",
						new FeatherNoListener(CutImageActivity.this));
		// Creating Alert Dialog
		featherDialog = featherDialogBuilder.create();

	}

	/**
	 * Rebuilds the crop view from Glob.bitmap at the full screen width and the screen height less
	 * a 4.5th, without keeping the aspect ratio. For a 1080x1920 screen, 1920 - 1920/4.5 =
	 * 1493.33, truncated to 1493, giving 1080x1493. Each call adds a new CropingView to
	 * layout_crop and sets the cut, reset and rotate listeners again.
	 */
	public void initImg() {
		mDrawingView = (ImageView) findViewById(R.id.drawing);
		System.gc();

		try {

			Bitmap bmp = Glob.bitmap;

      	 	Bitmap resizebitmap = Bitmap.createScaledBitmap(bmp, screenWidth,(int) (screenHeight - ((double) screenHeight / 4.5)), true);

			// Without a photo to scale, the screen closes: nothing here could be cut.
			cropingView = new CropingView(this);
			cropingView.setBitmap(resizebitmap);
			layout_crop.addView(cropingView, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		} catch (Exception e) {
			finish();
		}

		// Still reached after the catch calls finish, which only schedules the close.
		cut.setOnClickListener(new CutClickListener());
		reset.setOnClickListener(new ResetClickListener());

		rotate = (ImageView) findViewById(R.id.rotate);
		rotate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rotates the whole crop layout, not the bitmap, by a further 90 degrees per tap;
				// the angle keeps growing (90, 180, 270, 360 ...).
				layout_crop.setRotation(layout_crop.getRotation()+90.0f);
			}
		});
	}

	/**
	 * No items are added; returning true still lets the menu be displayed.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Reports every item as handled without acting on it.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return true;
	}




	/**
	 * Loads the photo at mCurrentPhotoPath, fits it to the display with resize, and masks it with
	 * the polygon in SomeView.points onto a display-sized canvas. The crop flag chooses the mask
	 * mode. The trimmed result goes to resultingImage and the eraser is started. It returns early
	 * when the photo cannot be read.
	 */
	public void setCropImg(boolean cropimg, float heightratio, float widthratio, String mCurrentPhotoPath) {
		this.crop = cropimg;
		this.heightratio = heightratio;
		this.widthratio = widthratio;

		imageUri = Uri.parse(mCurrentPhotoPath);
		DisplayMetrics metrics = new DisplayMetrics();
		try {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		} catch (Exception ex) {
		}
		int dwidth = metrics.widthPixels;
		int dheight = metrics.heightPixels;
		Bitmap bitmap = null;
		try {
			System.gc();
			bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
					imageUri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null)
			return;

		Bitmap nbitmap = resize(bitmap, dwidth, dheight);
		// A new ARGB bitmap starts fully transparent, so only what the masked draw below puts in
		// is kept.
		resultingImage = Bitmap.createBitmap(dwidth, dheight,
				nbitmap.getConfig());

		Canvas canvas = new Canvas(resultingImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Path path = new Path();

		// Index 0 both starts the path and adds a zero-length line to the same point; each later
		// point adds a straight segment. With an empty list nothing is drawn, so SRC_IN keeps no
		// pixel and SRC_OUT keeps them all.
		for (int i = 0; i < SomeView.points.size(); i++) {
			if (i == 0)
				path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
			path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
		}

		// The default paint fills, so the outline becomes an opaque polygon; it must be drawn
		// before the bitmap, because the transfer modes below compare against it.
		canvas.drawPath(path, paint);

		if (crop) {
			// if crop
			// keeps the target (the region that is inside the crop path)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		} else {
			// if magic erase
			// keeps the source (the region that is outside of the crop path)
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
		}

		// Drawn at the top-left; where the fitted photo is smaller than the display the rest stays
		// transparent, and the trim below removes it.
		canvas.drawBitmap(nbitmap, 0, 0, paint);

		// CROP IMAGE TRANSPARENCY
		resultingImage = CropBitmapTransparency(resultingImage);
		// Nothing inside the outline: the screen stays open.
		if (resultingImage == null)
			return;

		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		resultingImage.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */,
				blob);
		byte[] bitmapdata = blob.toByteArray();


		// Erase
		Intent intent = new Intent(this, ActivityEraser.class);
		startActivity(intent);
		finish();

		// Still runs after finish, which only schedules the close.
		mDrawingView.setImageBitmap(resultingImage);
	}

	/**
	 * Scans every pixel with getPixel and returns a copy limited to the smallest box holding all
	 * pixels with non-zero alpha. The bounds start inverted (min at the size, max at -1), so a
	 * fully transparent bitmap leaves max below min. Example: if only (5,7) and (9,8) are visible
	 * in a 20x20 bitmap, the box spans x 5..9 and y 7..8, and the result is 5x2.
	 */
	Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
		int minX = sourceBitmap.getWidth();
		int minY = sourceBitmap.getHeight();
		int maxX = -1;
		int maxY = -1;
		for (int y = 0; y < sourceBitmap.getHeight(); y++) {
			for (int x = 0; x < sourceBitmap.getWidth(); x++) {
				// Alpha is the top byte of the packed ARGB int.
				int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) // pixel is not 100% transparent
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					if (y > maxY)
						maxY = y;
				}
			}
		}
		if ((maxX < minX) || (maxY < minY))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1,
				(maxY - minY) + 1);
	}


	/**
	 * Acts only on RESULT_OK. The camera branch reloads temp.jpg from external storage, reads its
	 * EXIF rotation and rebuilds the crop view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				int rotate = 0;

				// If no file named temp.jpg is listed, tempFile stays the storage directory
				// itself.
				tempFile = new File(Environment
						.getExternalStorageDirectory().toString());
				for (File temp : tempFile.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						tempFile = temp;
						break;
					}
				}
				try {
					ExifInterface exif = new ExifInterface(
							tempFile.getAbsolutePath());
					int orientation = exif.getAttributeInt(
							ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
					// Only the three rotation tags map to degrees; mirrored and unknown values
					// leave 0.
					switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						default:
							break;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					// Scaled to a fixed 500 px width with the same aspect: a 4000x3000 photo gives
					// factor 0.125 and 500x375. A null decode throws on getHeight and lands in the
					// catch.
					m_bitmap1 = BitmapFactory.decodeFile(tempFile
							.getAbsolutePath());
					double height = m_bitmap1.getHeight();
					double width = m_bitmap1.getWidth();
					double smallWidth = 500;
					double desiredASPECT = smallWidth / width;
					double smallHeight = desiredASPECT * height;
					m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1,
							(int) smallWidth, (int) smallHeight, true);
					Matrix matrix = new Matrix();
					matrix.postRotate(rotate);
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					// The media scan broadcast asks the system to index temp.jpg.
					Uri contentUri = Uri.fromFile(tempFile);
					mediaScanIntent.setData(contentUri);
					CutImageActivity.this.sendBroadcast(mediaScanIntent);
					// initImg rebuilds from Glob.bitmap, not from m_bitmap1.
					initImg();
				} catch (Exception e) {
					e.printStackTrace();

				}

			} else if (requestCode == SELECT_FILE) {

			} else if (requestCode == SomeView.REQUEST_CODE) {
				// Without data the activity reports RESULT_OK and closes.
				if (data == null) {
					setResult(RESULT_OK);
					finish();
				}

			}
		}
	}

	/** CROP CROP CROP */
	class BitmapTarget extends SimpleTarget<Bitmap> {
		/**
		 * Glide callback: the loaded image becomes bitmap1 and image_bitmap, and the lasso view is
		 * cleared and shown. A new CropingView of the initImg size is added only when the current
		 * one holds no bitmap.
		 */
		@Override
		public void onResourceReady(Bitmap resource,
				GlideAnimation<? super Bitmap> glideAnimation) {
			System.gc();
			bitmap1 = resource;
			ivImg.clear();
			ivImg.setVisibility(View.VISIBLE);
			image_bitmap = resource;
			if(cropingView.getBitmap()==null){
				Bitmap bmp = resource;
				Bitmap resizebitmap = Bitmap.createScaledBitmap(bmp, screenWidth,(int) (screenHeight - ((double) screenHeight / 4.5)), true);
				cropingView = new CropingView(CutImageActivity.this);
				cropingView.setBitmap(resizebitmap);
				layout_crop.addView(cropingView, new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * Requests the image from Glide at the given width and height, then ignores it and rebuilds
	 * from Glob.bitmap through initImg.
	 */
	class InitImgTarget extends SimpleTarget<Bitmap> {

		InitImgTarget(int width,int height){
			super(width,height);
		}
		@Override
		public void onResourceReady(Bitmap resource,
				GlideAnimation<? super Bitmap> glideAnimation) {
			initImg();
		}
	}

	/** CUT CUT CUT */
	class CutClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// An empty selection path only shows a toast.
			if(cropingView.getP().isEmpty()){
				Toast.makeText(getApplicationContext(),"Please select area to crop",Toast.LENGTH_LONG).show();
			}else{
				cropingView.setFeater(true);
				image_bitmap = cropingView.cropBitmap();
				// A null crop leaves the screen open with nothing handed on.
				if (image_bitmap != null) {
					// startActivity returns before the new activity is created on this thread, so
					// the lines that follow still set Glob.bitmap first.
					startActivity(new Intent(getApplicationContext(),ActivityEraser.class));
					Glob.bitmap= BitmapFactory.decodeFile(cropingView.getUrl());
					// A square half the screen width on each side, whatever the cut's shape: on a
					// 1080 px wide screen, 540x540.
					Glob.bitmap= Bitmap.createScaledBitmap(Glob.bitmap, screenWidth/2, screenWidth/2 , true);
					// Only this path shows the interstitial; the feather dialog buttons do not.
					interstitial_appnext.showAd();
					finish();
				}

			}
		}
	}

	class FinishClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/** RESET RESET RESET */
	class ResetClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			cropingView.resetBitmap();
		}
	}

	/** BACK BACK BACK */
	class BackPressListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	}

	class CloseButtonListener implements View.OnClickListener {

		final ImageView closeZoomPan;

		CloseButtonListener(ImageView closeZoomPan) {
			this.closeZoomPan = closeZoomPan;
		}

		@Override
		public void onClick(View v) {
			closeZoomPan.setVisibility(View.GONE);
		}
	}

	/**
	 * Same hand-off as the cut button with feathering on, but without the ad; the dialog is
	 * dismissed whether or not the crop succeeded.
	 */
	class FeatherYesListener implements DialogInterface.OnClickListener {

		final CutImageActivity activity;

		FeatherYesListener(CutImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

			activity.cropingView.setFeater(true);
			activity.image_bitmap = activity.cropingView.cropBitmap();

			if (activity.image_bitmap != null) {
				activity.startActivity(new Intent(activity.getApplicationContext(),ActivityEraser.class));
				Glob.bitmap= BitmapFactory.decodeFile(activity.cropingView.getUrl());
				Glob.bitmap= Bitmap.createScaledBitmap(Glob.bitmap, activity.screenWidth/2, activity.screenWidth/2 , true);

				activity.finish();
			}

			activity.featherDialog.dismiss();
		}
	}

	/**
	 * Mirror of FeatherYesListener with feathering turned off.
	 */
	class FeatherNoListener implements DialogInterface.OnClickListener {

		final CutImageActivity activity;

		FeatherNoListener(CutImageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			activity.cropingView.setFeater(false);
			activity.image_bitmap = activity.cropingView.cropBitmap();
			if (activity.image_bitmap != null) {
				activity.startActivity(new Intent(activity.getApplicationContext(),ActivityEraser.class));
				Glob.bitmap= BitmapFactory.decodeFile(activity.cropingView.getUrl());
				Glob.bitmap= Bitmap.createScaledBitmap(Glob.bitmap, activity.screenWidth/2, activity.screenWidth/2 , true);

				activity.finish();
			}
			activity.featherDialog.dismiss();
		}
	}

	/** CAMERA CAMERA CAMERA */
	File tempFile;

	/**
	 * Camera photo after scaling to 500 px width, set in onActivityResult.
	 */
	Bitmap m_bitmap1;
}
