/*
 * A touch-traced lasso drawn as a dashed white outline over a bitmap. While drawing, every touch
 * event is stored in the static points list, which CutImageActivity.setCropImg reads as its mask
 * polygon. Every constructor, setBitmap and clear replace that list, so the most recent instance
 * owns it. The outline closes by itself when a touch returns near the first point after at least
 * ten points, or on demand through crop, the Crop handle that getCrop returns. After closing,
 * touches add nothing until clear or resetView.
 */
package studio.lanrevel.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SomeView extends View implements View.OnTouchListener,CutImageActivity.Crop {
	private Paint paint1;
	boolean flgPathDraw = true;
	/**
	 * Static, so it is shared by all instances and read directly by CutImageActivity.
	 */
	public static List<Point> points;
	/**
	 * Compared against request codes in CutImageActivity.onActivityResult.
	 */
	public static int REQUEST_CODE = 2;
	Context mContext;
	int DIST = 2;
	/**
	 * False until the first touch, which then becomes mfirstpoint.
	 */
	boolean bfirstpoint = false;
	Point mfirstpoint = null, mlastpoint = null;
	Bitmap bitmap = null;
	/**
	 * Set when the outline closes.
	 */
	boolean cropflag = false;
	float widthratio = 0f, heightratio = 0f;
	public Uri orignalUri;
	/**
	 * Last touched position; crop treats it as the end of the outline.
	 */
	Point point = new Point();
	float origianlheight = 0f, originalwidth = 0f;
	DisplayMetrics metrics;

	public SomeView(Context context) {
		super(context);
		mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint1.setStrokeWidth(5);
		paint1.setColor(Color.WHITE);
		this.setOnTouchListener(this);
		points = new ArrayList<Point>();
		bfirstpoint = false;
		flgPathDraw = true;
		cropflag = false;
	}

	public SomeView(Context context, AttributeSet attr) {
		super(context, attr);
		mContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint1.setStrokeWidth(5);
		paint1.setColor(Color.WHITE);
		setOnTouchListener(this);
		points = new ArrayList<Point>();
		bfirstpoint = false;
		flgPathDraw = true;
		cropflag = false;
	}

	/**
	 * Both bounds are the screen width, so ratioMax is 1 and resize keeps the width and derives
	 * the height. On a 1080 px screen a 2000x1000 image becomes 1080x540 and a 1000x2000 one
	 * 1080x2160. Also starts a new, empty outline.
	 */
	public void setBitmap(Bitmap bitmap,Uri uri) {
		orignalUri = uri;
		points = new ArrayList<Point>();
		setFocusable(true);
		setFocusableInTouchMode(true);
		metrics = mContext.getResources().getDisplayMetrics();
		this.bitmap = resize(bitmap, metrics.widthPixels, metrics.widthPixels);

		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint1.setStrokeWidth(5);
		paint1.setColor(Color.WHITE);
		flgPathDraw = true;
		this.setOnTouchListener(this);
		points = new ArrayList<Point>();
		bfirstpoint = false;
		cropflag = false;
	}

	/**
	 * Same fitting rule as CutImageActivity.resize.
	 */
	private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {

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

			image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight,
					true);
			return image;
		} else {
			return image;
		}
	}

	/**
	 * Starts a new outline with a new list and repaints.
	 */
	public void clear() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setStyle(Paint.Style.STROKE);
		paint1.setPathEffect(new DashPathEffect(new float[] { 10, 20 }, 0));
		paint1.setStrokeWidth(5);
		paint1.setColor(Color.WHITE);
		this.setOnTouchListener(this);
		points = new ArrayList<Point>();
		bfirstpoint = false;
		flgPathDraw = true;
		cropflag = false;
		invalidate();
	}

	/**
	 * Walks points two at a time. The first index starts the path, and each later even index i
	 * with a successor adds a quadratic curve with point i as control and i+1 as end. A final
	 * unpaired index adds a straight line and is kept as mlastpoint. With five points: move to 0,
	 * curve through 2 to 3, line to 4; odd index 1 is never used.
	 */
	@Override
	public void onDraw(Canvas c) {
		if (bitmap != null) {
			c.drawBitmap(bitmap, 0, 0, paint1);
			Path path = new Path();
			boolean first = true;
			for (int i = 0; i < points.size(); i = i + 2) {
				Point point = points.get(i);
				if (first) {
					first = false;
					path.moveTo(point.x, point.y);
				} else if (i < points.size() - 1) {
					Point next = points.get(i + 1);
					path.quadTo(point.x, point.y, next.x, next.y);
				} else {
					mlastpoint = points.get(i);
					path.lineTo(point.x, point.y);
				}
			}
			c.drawPath(path, paint1);
		}
	}

	/**
	 * Every event of the gesture (down, each move, up) adds one point, and returning true keeps
	 * the events coming. Once the outline is closed no more points are added, but the view still
	 * repaints.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		if (flgPathDraw) {
			// The first touch is added and then remembered as mfirstpoint.
			if (!bfirstpoint) {
				points.add(point);
			} else if (comparepoint(mfirstpoint, point)) {
				points.add(mfirstpoint);
				flgPathDraw = false;
				cropflag = true;
			} else {
				points.add(point);
			}
			if (!bfirstpoint) {
				mfirstpoint = point;
				bfirstpoint = true;
			}
		}
		invalidate();
		Log.e("Hi  ==>", "Size: " + point.x + " " + point.y);

		return true;
	}

	/**
	 * True only when mlast lies strictly within 2 px of first on both axes and at least ten points
	 * exist. With first at (100,100), (102,98) matches but (103,100) does not. A null first
	 * throws.
	 */
	private boolean comparepoint(Point first, Point mlast) {
		boolean flgcomparepoint = false;
		if ((first.x - 3) < mlast.x && mlast.x < (first.x + 3)) {
			if ((first.y - 3) < mlast.y && mlast.y < (first.y + 3)) {
				if (points.size() >= 10) {
					flgcomparepoint = true;
				}
			}
		}
		return flgcomparepoint;
	}

	/**
	 * Closes the list by appending a copy of point 0, so it needs at least one point.
	 */
	public void fillinPartofPath() {
		Point temp = new Point();
		temp.x = points.get(0).x;
		temp.y = points.get(0).y;
		points.add(temp);
		invalidate();
	}

	/**
	 * Starts a new trace but leaves cropflag as it was; the next touch replaces mfirstpoint.
	 */
	public void resetView() {
		points.clear();
		paint1.setColor(Color.WHITE);
		paint1.setStyle(Paint.Style.STROKE);
		flgPathDraw = true;
		bfirstpoint = false;
		invalidate();
	}

	/**
	 * Closes the outline by appending mfirstpoint while still drawing, when more than 12 points
	 * exist and the last touch is not already near the start. Before any touch mfirstpoint is
	 * null, but the size check fails first, so comparepoint is not reached.
	 */
	@Override
	public void crop() {
		Log.d("Action up*~~~~~>>>>","called");
		mlastpoint = point;
		if (flgPathDraw && points.size() > 12
				&& !comparepoint(mfirstpoint, mlastpoint)) {
			flgPathDraw = false;
			points.add(mfirstpoint);
			cropflag = true;
		}
	}
	/**
	 * Exposes this view through the Crop interface.
	 */
	public CutImageActivity.Crop getCrop(){
		return this;
	}

}
