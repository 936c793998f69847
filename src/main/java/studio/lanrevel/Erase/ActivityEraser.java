/*
 * Runs the background-eraser screen. One second after creation it tiles a background drawable
 * behind the editor. A worker thread then takes Glob.bitmap, pads it with a transparent border of
 * 42 dp on every side and scales it to the editor area. When the progress dialog closes, a
 * DrawingView, a green-tinted ImageView and a ShaderView are built around that bitmap. Toolbar
 * buttons switch the DrawingView between numbered modes, the seek bars feed it offset, radius and
 * threshold values, and "done" strips the padding off again, masks the original with the erased
 * result and opens Activity_Editingimage. orgBitmap, orgBitWidth, orgBitHeight, patternBMPshader
 * and bgCircleBit are public static, so they outlive any one instance of this screen.
 */
package studio.lanrevel.Erase;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import studio.lanrevel.Activity.Activity_Editingimage;
import studio.lanrevel.Erase.Utils.DrawingView;
import studio.lanrevel.Erase.Utils.ImageUtils;
import studio.lanrevel.Erase.Utils.ShaderView;
import studio.lanrevel.R;
import studio.lanrevel.SubFile.Glob;
import studio.lanrevel.helper.MultiTouchListener;

/**
 * Registers itself as the click listener for undo, redo, background and cut buttons. onClick
 * ignores every button with a toast until drawingView exists, which happens only after a
 * successful import.
 */
public class ActivityEraser extends AppCompatActivity implements View.OnClickListener {
    AlertDialog alertDialog;
    TextView txt_actionTitle;
    Toolbar toolbar;
    ActionBar actionBar;
    /**
     * Size of the imported image after its first scaling, without padding. The done step uses it
     * to cut the padding back off, and getGreenLayerBitmap uses it to lay out its padded layers.
     */
    public static int orgBitWidth;
    public static int orgBitHeight;
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Unpadded mutable copy of the scaled import. On done it is masked with the erased result, and
     * it is drawn into both layers built by getGreenLayerBitmap.
     */
    public static Bitmap orgBitmap;
    public static Bitmap Erasedbitmap;
    /**
     * Repeat-tiled shader of the padded, untinted original at editor size, rebuilt each time
     * getGreenLayerBitmap runs.
     */
    public static BitmapShader patternBMPshader;
    /**
     * Kept in step with the current background drawable by InitBackgroundRunnable and changeBG.
     */
    public static Bitmap bgCircleBit;
    /**
     * Takes the values 1 to 6 and is cycled by changeBG. It is static, so onCreate resets it to 1
     * for each new screen to match the first background shown.
     */
    public static int curBgType = 1;
    InterstitialAd mInterstitialAdMob;
    SharedPreferences sharedpreferences;
    private Animation animSlideDown;
    private Animation animSlideUp;
    /**
     * Written by the import worker thread and read on the UI thread in setImageBitmap once the
     * import dialog is dismissed.
     */
    private Bitmap main_bitmap = null;
    /**
     * Set by the worker when the import throws or the final resize gives null.
     * ImportDismissListener reads it to choose between an error toast and building the editor.
     */
    private boolean importFailed = false;
    private DrawingView drawingView;
    private ShaderView shaderView;
    private ImageView imageview;
    private RelativeLayout inside_cut_lay;
    private RelativeLayout ll_Ad_Progress, offset_seekbar_lay;
    private RelativeLayout main_rel, rel_seek_container;
    private ImageView btn_brush;
    private ImageView redo_btn;
    private ImageView undo_btn;
    private ImageView btn_bg;
    private RelativeLayout outside_cut_lay;
    private DiscreteSeekBar offset_seekbar, offset_seekbar1, offset_seekbar2, threshold_seekbar, radius_seekbar;
    private LinearLayout lay_offset_seek, lay_threshold_seek, lay_lasso_cut;
    private ImageView img_done;
    private ImageView tbg_img;
    /**
     * Editor area in pixels: the full screen width, and the screen height minus 120 dp, both set
     * in onCreate.
     */
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // The ad must be created before loadAdmobAd, which dereferences mInterstitialAdMob
        // directly.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // initUI wires the seek bar listeners before any image exists. Each listener checks
        // drawingView for null, so progress changes made now do nothing.
        initUI();
        setUpActionBar();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;
        this.width = screenWidth;
        // For example, a 1920 px tall screen where dpToPx turns 120 dp into 360 px gives an editor
        // height of 1560 px.
        this.height = screenHeight - ImageUtils.dpToPx(this, 120);
        ActivityEraser.curBgType = 1;
        // Posting to main_rel runs InitBackgroundRunnable on the UI thread, one second after this
        // point, once width and height are already set.
        this.main_rel.postDelayed(new InitBackgroundRunnable(), 1000);
    }

    private void setUpActionBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Eraser");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Looks up the layouts, buttons and seek bars and attaches their listeners. Undo and redo
     * start disabled; the UndoRedoListener installed in setImageBitmap turns them on and off
     * later.
     */
    private void initUI() {
        this.offset_seekbar_lay = (RelativeLayout) findViewById(R.id.offset_seekbar_lay);
        this.rel_seek_container = (RelativeLayout) findViewById(R.id.rel_seek_container);
        this.main_rel = (RelativeLayout) findViewById(R.id.main_rel);
        this.lay_threshold_seek = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        this.lay_offset_seek = (LinearLayout) findViewById(R.id.lay_offset_seek);
        this.lay_lasso_cut = (LinearLayout) findViewById(R.id.lay_lasso_cut);
        this.inside_cut_lay = (RelativeLayout) findViewById(R.id.inside_cut_lay);
        this.outside_cut_lay = (RelativeLayout) findViewById(R.id.outside_cut_lay);

        // The undo and redo views are cast to ImageButton but stored in ImageView fields, since
        // only ImageView methods are used on them.
        this.undo_btn = (ImageButton) findViewById(R.id.btn_undo);
        this.redo_btn = (ImageButton) findViewById(R.id.btn_redo);
        this.btn_bg = (ImageView) findViewById(R.id.btn_bg);
        this.btn_brush = (ImageView) findViewById(R.id.btn_brush);
        this.tbg_img = (ImageView) findViewById(R.id.tbg_img);

        this.undo_btn.setOnClickListener(this);
        this.redo_btn.setOnClickListener(this);

        this.undo_btn.setEnabled(false);
        this.redo_btn.setEnabled(false);

        this.btn_bg.setOnClickListener(this);

        this.outside_cut_lay.setOnClickListener(this);
        this.inside_cut_lay.setOnClickListener(this);

        this.offset_seekbar = (DiscreteSeekBar) findViewById(R.id.offset_seekbar);
        this.offset_seekbar1 = (DiscreteSeekBar) findViewById(R.id.offset_seekbar1);
        this.offset_seekbar2 = (DiscreteSeekBar) findViewById(R.id.offset_seekbar2);
        // One listener instance serves all three offset bars, so each of them maps its progress to
        // the same DrawingView offset.
        OffsetProgressListener offsetProgressListener = new OffsetProgressListener();
        this.offset_seekbar.setOnProgressChangeListener(offsetProgressListener);
        this.offset_seekbar1.setOnProgressChangeListener(offsetProgressListener);
        this.offset_seekbar2.setOnProgressChangeListener(offsetProgressListener);

        this.radius_seekbar = (DiscreteSeekBar) findViewById(R.id.radius_seekbar);
        this.radius_seekbar.setOnProgressChangeListener(new RadiusProgressListener());

        this.threshold_seekbar = (DiscreteSeekBar) findViewById(R.id.threshold_seekbar);
        this.threshold_seekbar.setOnProgressChangeListener(new ThresholdProgressListener());
    }

    /**
     * Dispatches on the clicked view's id. Mode buttons pick a DrawingView MODE number (0 zoom, 1
     * erase, 2 auto, 3 lasso, 4 restore) and decide whether main_rel or drawingView receives
     * touches.
     */
    public void onClick(View v) {
        if (this.drawingView == null) {
            Toast.makeText(this, getResources().getString(R.string.import_img_warning), Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.btn_bg:
                changeBG();
                return;
            case R.id.btn_undo:
                final ProgressDialog ringProgressDialog;
                // The spinner is shown at once. The worker posts the undo to the UI thread because
                // drawingView is a view, then sleeps 500 ms so the dialog stays up about that long
                // before it is dismissed.
                ringProgressDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                ringProgressDialog.setCancelable(false);

                new Thread(new Runnable() {
                    class UndoRunnable implements Runnable {
                        public void run() {
                            ActivityEraser.this.drawingView.undoChange();
                        }
                    }

                    public void run() {
                        try {
                            ActivityEraser.this.runOnUiThread(new UndoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.btn_redo:
                final ProgressDialog ringProgressDialog2;
                // Same flow as undo, but calls redoChange.
                ringProgressDialog2 = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                ringProgressDialog2.setCancelable(false);

                new Thread(new Runnable() {
                    class RedoRunnable implements Runnable {
                        public void run() {
                            ActivityEraser.this.drawingView.redoChange();
                        }
                    }

                    public void run() {
                        try {
                            ActivityEraser.this.runOnUiThread(new RedoRunnable());
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ringProgressDialog2.dismiss();
                    }
                }).start();
                return;
            // Takes the erased bitmap at editor size back to the original image size. For example,
            // with orgBitWidth 800, orgBitHeight 600 and a 42 dp pad of 126 px, it is resized to
            // 1052 x 852, cropped at (126, 126) to 800 x 600, scaled to exactly 800 x 600 in case
            // of rounding, and then masked against orgBitmap.
            case R.id.done:
                ActivityEraser.Erasedbitmap = drawingView.getFinalBitmap();
                if (ActivityEraser.Erasedbitmap != null) {
                    try {
                        int dpToPx = ImageUtils.dpToPx(this, 42);
                        ActivityEraser.Erasedbitmap = ImageUtils.resizeBitmap(ActivityEraser.Erasedbitmap, (ActivityEraser.orgBitWidth + dpToPx) + dpToPx, (ActivityEraser.orgBitHeight + dpToPx) + dpToPx);
                        ActivityEraser.Erasedbitmap = Bitmap.createBitmap(ActivityEraser.Erasedbitmap, dpToPx, dpToPx, ActivityEraser.Erasedbitmap.getWidth() - (dpToPx + dpToPx), ActivityEraser.Erasedbitmap.getHeight() - (dpToPx + dpToPx));
                        ActivityEraser.Erasedbitmap = Bitmap.createScaledBitmap(ActivityEraser.Erasedbitmap, ActivityEraser.orgBitWidth, ActivityEraser.orgBitHeight, true);
                        ActivityEraser.Erasedbitmap = ImageUtils.bitmapmasking(ActivityEraser.orgBitmap, ActivityEraser.Erasedbitmap);

                        // The masked result is stored in AppHelper.cropped_bitmap;
                        // Activity_Editingimage.addImage is then given Glob.bitmap, and this
                        // screen finishes.
                        AppHelper.cropped_bitmap = ActivityEraser.Erasedbitmap;

                        Intent is = new Intent(this, Activity_Editingimage.class);
                        startActivity(is);
                        Activity_Editingimage.addImage(Glob.bitmap,ActivityEraser.this);
                        finish();

                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                return;
            case R.id.auto_btn_lay1:
                setSelected(R.id.auto_btn_lay1);
                this.drawingView.enableTouchClear(true);
                // Removing main_rel's touch listener lets touches reach drawingView as brush input
                // instead of moving the container.
                this.main_rel.setOnTouchListener(null);
                this.drawingView.setMODE(2);
                this.drawingView.invalidate();
                return;
            case R.id.erase_btn_lay1:
                setSelected(R.id.erase_btn_lay1);
                this.drawingView.enableTouchClear(true);
                this.main_rel.setOnTouchListener(null);
                this.drawingView.setMODE(1);
                this.drawingView.invalidate();
                return;
            // Inside and outside cut only flip the DrawingView's cut flag and show the offset bar
            // layout; the current MODE stays the same.
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                this.drawingView.enableInsideCut(true);
                return;
            case R.id.lasso_btn_lay1:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                setSelected(R.id.lasso_btn_lay1);
                this.drawingView.enableTouchClear(true);
                this.main_rel.setOnTouchListener(null);
                this.drawingView.setMODE(3);
                this.drawingView.invalidate();
                return;
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                this.drawingView.enableInsideCut(false);
                return;
            case R.id.restore_btn_lay1:
                setSelected(R.id.restore_btn_lay1);
                this.drawingView.enableTouchClear(true);
                this.main_rel.setOnTouchListener(null);
                this.drawingView.setMODE(4);
                this.drawingView.invalidate();
                return;
            // Zoom is the reverse of the brush modes: drawingView stops clearing on touch, and
            // main_rel gets a MultiTouchListener for gestures.
            case R.id.zoom_btn_lay1:
                this.drawingView.enableTouchClear(false);
                this.main_rel.setOnTouchListener(new MultiTouchListener());
                setSelected(R.id.zoom_btn_lay1);
                this.drawingView.setMODE(0);
                this.drawingView.invalidate();
                return;

            // Toggles between the rectangle brush and the other brush. The button background
            // changes to show which one is now active.
            case R.id.btn_brush:
                if (this.drawingView == null) {
                    return;
                }

                if (this.drawingView.isRectBrushEnable()) {
                    this.drawingView.enableRectBrush(false);

                    this.drawingView.invalidate();
                    this.btn_brush.setBackgroundResource(R.drawable.brush_s);

                } else {
                    this.drawingView.enableRectBrush(true);

                    this.btn_brush.setBackgroundResource(R.drawable.brush_r);
                    this.drawingView.invalidate();
                }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Cycles curBgType 1 to 6 and back to 1. Type 1 shows canvas_bg, and type n above 1 shows
     * canvas_bg(n-1). The button shows the icon of the type that comes next, and bgCircleBit is
     * rebuilt from the same drawable as the tiles.
     */
    private void changeBG() {
        if (curBgType == 1) {
            curBgType = 2;
            // The view drops its old tiled bitmap before the new one is built, so it no longer
            // holds the old one during that build.
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg1, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg2);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg1);

        } else if (curBgType == 2) {
            curBgType = 3;
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg2, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg3);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg2);

        } else if (curBgType == 3) {
            curBgType = 4;
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg3, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg4);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg3);

        } else if (curBgType == 4) {
            curBgType = 5;
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg4, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg5);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg4);

        } else if (curBgType == 5) {
            curBgType = 6;
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg5, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg5);

        } else if (curBgType == 6) {
            curBgType = 1;
            this.tbg_img.setImageBitmap(null);
            this.tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(this, R.drawable.canvas_bg, this.width, this.height));
            this.btn_bg.setBackgroundResource(R.drawable.ic_canvas_bg1);
            bgCircleBit = ImageUtils.getBgCircleBit(this, R.drawable.canvas_bg);
        }
    }

    /**
     * Prepares Glob.bitmap on a worker thread behind a non-cancelable dialog. Dismissing that
     * dialog hands off to ImportDismissListener on the UI thread, so main_bitmap and importFailed
     * must be final before it is dismissed.
     */
    private void importImageFromUri() {
        // Cleared first so a failure from an earlier import does not carry over.
        this.importFailed = false;
        final ProgressDialog ringProgressDialog;
        ringProgressDialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.importing_image), true);
        // The dialog cannot be cancelled, so only the worker below dismisses it.
        ringProgressDialog.setCancelable(false);

        new Thread(new Runnable() {
            public void run() {
                try {

                    // If Glob.bitmap is null, the width call below throws, the catch marks the
                    // import as failed, and the error toast is shown.
                    main_bitmap = Glob.bitmap;

                    StringBuilder logBuilder = new StringBuilder();
                    logBuilder.append(main_bitmap.getWidth()).append(" ").append(width).append(" Resizing Image ");
                    //Resize Image
                    if (main_bitmap.getWidth() <= width && main_bitmap.getHeight() <= height) {

                        Log.i("texting", logBuilder.append(false).append(" ").append(main_bitmap.getHeight()).append(" ").append(height).toString());
                        if (main_bitmap.getWidth() > width || main_bitmap.getHeight() > height || (main_bitmap.getWidth() < width && main_bitmap.getHeight() < height)) {
                            main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);
                        }

                        if (main_bitmap != null) {
                            importFailed = false;
                        } else {
                            ActivityEraser.orgBitmap = main_bitmap.copy(main_bitmap.getConfig(), true);

                            int pading = ImageUtils.dpToPx(ActivityEraser.this, 42);

                            orgBitWidth = main_bitmap.getWidth();
                            orgBitHeight = main_bitmap.getHeight();

                            Bitmap b = Bitmap.createBitmap(orgBitWidth + pading + pading, orgBitHeight + pading + pading, main_bitmap.getConfig());
                            Canvas canvas = new Canvas(b);

                            canvas.drawColor(Color.TRANSPARENT);
                            canvas.drawBitmap(ActivityEraser.orgBitmap, pading, pading, null);
                            main_bitmap = b;

                            if (main_bitmap.getWidth() > width || main_bitmap.getHeight() > height || (main_bitmap.getWidth() < width && main_bitmap.getHeight() < height)) {
                                main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);
                            }
                        }
                        Thread.sleep(1000);
                    }

                    // Every path that does not throw reaches this point, where the image is scaled
                    // to the editor area again before the padding is added.
                    Log.i("texting", logBuilder.append(true).append(" ").append(main_bitmap.getHeight()).append(" ").append(height).toString());
                    main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);

                    if (main_bitmap != null) {
                        // orgBitmap is a separate mutable copy, so recycling main_bitmap later in
                        // setImageBitmap does not affect it.
                        ActivityEraser.orgBitmap = main_bitmap.copy(main_bitmap.getConfig(), true);

                        int pading = ImageUtils.dpToPx(ActivityEraser.this, 42);

                        orgBitWidth = main_bitmap.getWidth();
                        orgBitHeight = main_bitmap.getHeight();

                        // Padded canvas: for an 800 x 600 image and a 126 px pad this is 1052 x
                        // 852, with the image drawn at (126, 126) and a transparent border around
                        // it.
                        Bitmap b = Bitmap.createBitmap(orgBitWidth + pading + pading, orgBitHeight + pading + pading, main_bitmap.getConfig());
                        Canvas canvas = new Canvas(b);

                        canvas.drawColor(Color.TRANSPARENT);
                        canvas.drawBitmap(ActivityEraser.orgBitmap, pading, pading, null);
                        main_bitmap = b;
                        // The padded bitmap is scaled to the editor area once more, so the border
                        // takes up part of the screen and leaves room to work at the image edges.
                        main_bitmap = ImageUtils.resizeBitmap(main_bitmap, width, height);
                    } else {
                        importFailed = true;
                    }
                    Thread.sleep(1000);
                } catch (Throwable th) {
                    th.printStackTrace();
                    importFailed = true;
                    ringProgressDialog.dismiss();
                }
                ringProgressDialog.dismiss();
            }
        }).start();
        ringProgressDialog.setOnDismissListener(new ImportDismissListener());
    }

    private void setImageBitmap() {
        // Runs on the UI thread after a successful import. It builds the eraser view and the
        // overlay from main_bitmap, then installs the listeners that link them to the toolbar and
        // seek bars.
        this.drawingView = new DrawingView(this);
        this.imageview = new ImageView(this);
        this.drawingView.setImageBitmap(this.main_bitmap);
        // The overlay is the green-tinted padded original from getGreenLayerBitmap. It stays
        // hidden except in restore mode; see setSelected.
        this.imageview.setImageBitmap(getGreenLayerBitmap(this.main_bitmap));
        this.drawingView.enableTouchClear(false);
        this.drawingView.setMODE(0);
        this.drawingView.invalidate();


        // Under the listener mappings these stand for offset 75 (225 - 150), radius 20 (18 + 2)
        // and threshold 30 (20 + 10).
        this.offset_seekbar.setProgress(225);
        this.radius_seekbar.setProgress(18);
        this.threshold_seekbar.setProgress(20);

        RelativeLayout main_rel_parent = (RelativeLayout) findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) main_rel_parent.getLayoutParams();

        // The ShaderView is added to main_rel_parent rather than main_rel, so scale changes on
        // main_rel are not applied to it.
        this.shaderView = new ShaderView(this);
        this.shaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        main_rel_parent.addView(this.shaderView);
        this.drawingView.setShaderView(this.shaderView);

        // Clears whatever was shown before and resets the zoom, so the new views start at scale 1.
        this.main_rel.removeAllViews();

        this.main_rel.setScaleX(1.0f);
        this.main_rel.setScaleY(1.0f);
        // The overlay is added first so that drawingView draws on top of it.
        this.main_rel.addView(this.imageview);
        this.main_rel.addView(this.drawingView);
        // Setting the parent's own layout params again asks the parent to lay itself out again.
        main_rel_parent.setLayoutParams(params);
        this.drawingView.invalidate();

        this.imageview.setVisibility(View.GONE);

        // Both branches make the same call. setBGDrawable enables or disables the button through
        // the UI thread, and the change count is not used.
        this.drawingView.setUndoRedoListener(new DrawingView.UndoRedoListener() {

            @Override
            public void enableUndo(boolean enable, int count) {
                if (enable) {
                    setBGDrawable(undo_btn, R.drawable.undo, enable);
                } else {
                    setBGDrawable(undo_btn, R.drawable.undo, enable);
                }
            }

            @Override
            public void enableRedo(boolean enable, int count) {
                if (enable) {
                    setBGDrawable(redo_btn, R.drawable.redo, enable);
                } else {
                    setBGDrawable(redo_btn, R.drawable.redo, enable);
                }
            }
        });


        // main_bitmap is recycled right after being passed to drawingView and getGreenLayerBitmap,
        // so neither of them may keep drawing from this instance.
        this.main_bitmap.recycle();
        // Both callbacks post their changes to the UI thread. Action 5 on completion hides the
        // offset bar layout; onAction 0 hides the seek container and onAction 1 shows it.
        drawingView.setActionListener(new DrawingView.ActionListener() {
            @Override
            public void onActionCompleted(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 5)
                            offset_seekbar_lay.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAction(final int action) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 0)
                            rel_seek_container.setVisibility(View.GONE);
                        if (action == 1)
                            rel_seek_container.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Posts the change to the UI thread, so DrawingView callbacks may call it from any thread.
     */
    public void setBGDrawable(final ImageView imgView, final int drawable, final boolean enable) {
        runOnUiThread(new Runnable() {
            public void run() {
                imgView.setBackgroundResource(drawable);
                imgView.setEnabled(enable);
            }
        });
    }

    /**
     * Takes only the bitmap config from image; all content comes from orgBitmap. It draws two
     * padded copies. One gets a green fill at alpha 80 of 255 over the image area only, leaving
     * the border clear, and is returned at editor size. The other, untinted, becomes the static
     * repeating patternBMPshader.
     */
    public Bitmap getGreenLayerBitmap(Bitmap image) {

        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        paint.setAlpha(80);

        int pading = ImageUtils.dpToPx(this, 42);

        Bitmap mutable = Bitmap.createBitmap(ActivityEraser.orgBitWidth + pading + pading, ActivityEraser.orgBitHeight + pading + pading, image.getConfig());
        Canvas canvas = new Canvas(mutable);

        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(ActivityEraser.orgBitmap, pading, pading, null);
        canvas.drawRect(pading, pading, ActivityEraser.orgBitWidth + pading, ActivityEraser.orgBitHeight + pading, paint);


        Bitmap mutable1 = Bitmap.createBitmap(ActivityEraser.orgBitWidth + pading + pading, ActivityEraser.orgBitHeight + pading + pading, image.getConfig());
        Canvas canvas1 = new Canvas(mutable1);

        canvas1.drawColor(Color.TRANSPARENT);
        canvas1.drawBitmap(ActivityEraser.orgBitmap, pading, pading, null);

        ActivityEraser.patternBMPshader = new BitmapShader(ImageUtils.resizeBitmap(mutable1, width, height), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);


        return ImageUtils.resizeBitmap(mutable, width, height);
    }

    /**
     * Shows the controls for the chosen tool. Each offset bar is set to 150 + the current offset,
     * the inverse of OffsetProgressListener, so an offset of -20 shows as 130. Only one of the
     * offset, threshold and lasso layouts stays visible, the green overlay shows only for restore,
     * and every tool except zoom passes main_rel's current scale to drawingView.
     */
    public void setSelected(int i) {
        if (i == R.id.erase_btn_lay1) {
            this.offset_seekbar.setProgress(150 + this.drawingView.getOffset());
            this.lay_offset_seek.setVisibility(View.VISIBLE);
            this.lay_threshold_seek.setVisibility(View.GONE);
            this.lay_lasso_cut.setVisibility(View.GONE);
            this.txt_actionTitle.setText(getResources().getString(R.string.erase));
        }

        if (i == R.id.auto_btn_lay1) {
            this.offset_seekbar1.setProgress(150 + this.drawingView.getOffset());
            this.lay_offset_seek.setVisibility(View.GONE);
            this.lay_threshold_seek.setVisibility(View.VISIBLE);
            this.lay_lasso_cut.setVisibility(View.GONE);
            this.txt_actionTitle.setText(getResources().getString(R.string.auto));
        }

        if (i == R.id.lasso_btn_lay1) {
            this.offset_seekbar2.setProgress(150 + this.drawingView.getOffset());
            this.lay_offset_seek.setVisibility(View.GONE);
            this.lay_threshold_seek.setVisibility(View.GONE);
            this.lay_lasso_cut.setVisibility(View.VISIBLE);
            this.txt_actionTitle.setText(getResources().getString(R.string.lasso));
        }

        if (i == R.id.restore_btn_lay1) {
            this.offset_seekbar.setProgress(150 + this.drawingView.getOffset());
            this.lay_offset_seek.setVisibility(View.VISIBLE);
            this.lay_threshold_seek.setVisibility(View.GONE);
            this.lay_lasso_cut.setVisibility(View.GONE);
            this.txt_actionTitle.setText(getResources().getString(R.string.restore));
        }

        if (i == R.id.zoom_btn_lay1) {
            this.lay_offset_seek.setVisibility(View.GONE);
            this.lay_threshold_seek.setVisibility(View.GONE);
            this.lay_lasso_cut.setVisibility(View.GONE);
            this.txt_actionTitle.setText(getResources().getString(R.string.zoom));
        }

        // The green overlay shows which parts of the original the restore brush can bring back.
        if (i == R.id.restore_btn_lay1) {
            this.imageview.setVisibility(View.VISIBLE);
        } else {
            this.imageview.setVisibility(View.GONE);
        }

        // After a zoom, switching to any brush tool syncs drawingView with main_rel's scale.
        if (i != R.id.zoom_btn_lay1) {
            this.drawingView.updateOnScale(this.main_rel.getScaleX());
        }

    }

    /**
     * Shows the canvas_bg tiling and its circle bitmap before starting the import. The import
     * needs width and height, which are set in onCreate.
     */
    class InitBackgroundRunnable implements Runnable {

        /**
         * Runs on the UI thread through postDelayed. The background and bgCircleBit are set before
         * the import starts.
         */
        @Override
        public void run() {
            tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(ActivityEraser.this, R.drawable.canvas_bg, width, height));

            ActivityEraser.bgCircleBit = ImageUtils.getBgCircleBit(ActivityEraser.this, R.drawable.canvas_bg);
            importImageFromUri();
        }
    }

    /**
     * Plain dialog button handler that only closes the dialog.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * A failed import only shows an error. Otherwise the prepared main_bitmap is handed to the
     * views.
     */
    class ImportDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (importFailed) {
                Toast.makeText(ActivityEraser.this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            } else {
                setImageBitmap();
            }
        }
    }

    /**
     * Radius is progress + 2, so progress 18 gives 20. drawingView is redrawn after every change.
     */
    class RadiusProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            if (ActivityEraser.this.drawingView != null) {
                ActivityEraser.this.drawingView.setRadius(progress + 2);
                ActivityEraser.this.drawingView.invalidate();
            }

        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    class ThresholdProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
            if (ActivityEraser.this.drawingView != null) {
                // Threshold is progress + 10, so 20 gives 30. updateThreshHold makes drawingView
                // apply the new value.
                ActivityEraser.this.drawingView.setThreshold(seekBar.getProgress() + 10);
                ActivityEraser.this.drawingView.updateThreshHold();
            }
        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    class OffsetProgressListener implements DiscreteSeekBar.OnProgressChangeListener {
        @Override
        public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {

            if (ActivityEraser.this.drawingView != null) {
                // Offset is progress - 150, so the bar midpoint 150 means no offset and 225 gives
                // 75.
                ActivityEraser.this.drawingView.setOffset(progress - 150);
                ActivityEraser.this.drawingView.invalidate();
            }

        }

        @Override
        public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        }
    }

    /**
     * Releases main_bitmap if it is still set. drawingView's dialog is dismissed only when the
     * screen is destroyed without finishing and that dialog is showing.
     */
    protected void onDestroy() {
        if (this.main_bitmap != null) {
            this.main_bitmap.recycle();
            this.main_bitmap = null;
        }
        if (!(this.isFinishing() || this.drawingView == null || this.drawingView.pd == null || !this.drawingView.pd.isShowing())) {
            drawingView.pd.dismiss();
        }
        super.onDestroy();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates blank_main and returns true so the menu is shown.
        getMenuInflater().inflate(R.menu.blank_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    // Creates the AdMob interstitial; it is reloaded after being closed
    private InterstitialAd createAdmobFullAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // A closed ad is loaded again, so a later show call can find a loaded ad.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }
        });

        return interstitialAd;
    }

    /**
     * Needs mInterstitialAdMob to be set already; onCreate creates it just before the first call.
     */
    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);

    }

    /**
     * Shows the interstitial only when it exists and has finished loading; otherwise it does
     * nothing.
     */
    private void ShowGoogleInterstitial() {
        if (mInterstitialAdMob != null) {
            if (mInterstitialAdMob.isLoaded()) {
                mInterstitialAdMob.show();
            }
        }
    }
}
