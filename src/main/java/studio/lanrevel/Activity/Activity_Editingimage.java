/*
 * Builds a photo composition on screen and saves it as a JPEG. A base picture and a cut-out
 * picture sit in mainFrame. The cut-out can be dragged and mirrored. The user can add a background
 * image or colour, a tinted overlay with adjustable opacity, resource stickers, and text stickers
 * made in TextDailog. mViews keeps the stickers in stacking order, and mCurrentView is the one
 * sticker showing its edit border. Saving clears that border, draws mainFrame into a bitmap,
 * writes it under external storage and opens ShareActivity with the file path. The static addImage
 * needs onCreate to have run first, because it reads the static width, height and mainFrame fields
 * that onCreate and initViews set.
 */
package studio.lanrevel.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import studio.lanrevel.Adapter.CrownThumbAdapter;
import studio.lanrevel.Adapter.FrameListAdapter;
import studio.lanrevel.AppConstants;
import studio.lanrevel.Erase.ActivityEraser;
import studio.lanrevel.Erase.Utils.ImageUtils;
import studio.lanrevel.helper.MultiTouchListener;
import studio.lanrevel.New.ShareActivity;
import studio.lanrevel.Newtextdemo.FontFace;
import studio.lanrevel.Newtextdemo.FontList_Adapter;
import studio.lanrevel.Newtextdemo.GradientManager;
import studio.lanrevel.Newtextdemo.HorizontalListView;
import studio.lanrevel.Newtextdemo.TextureAdapter;
import studio.lanrevel.R;
import studio.lanrevel.SplashExit.ad_StartingActivity;
import studio.lanrevel.SubFile.Glob;
import studio.lanrevel.gettersetter.CrownDataList;
import studio.lanrevel.gettersetter.DataList;
import studio.lanrevel.helper.CrownItemClickListener;
import studio.lanrevel.helper.FrameItemClickListener;
import studio.lanrevel.helper.OnTouch;
import studio.lanrevel.overlayadapter.OverlayThumbAdapter;
import studio.lanrevel.overlaymodel.OverlayItem;
import studio.lanrevel.sticker.StickerView;

/**
 * Acts as its own click listener for the toolbar icons, the gradient gallery, the crown (sticker)
 * strip and the background strip. The adapters get `this` and call back into onCrownItemClick and
 * onframeItemClick.
 */
public class Activity_Editingimage extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CrownItemClickListener, FrameItemClickListener {
    /**
     * Static so that addImage, which has no instance, can set its range from the size of the image
     * being added.
     */
    public static DiscreteSeekBar alphaSeekbar;
    /**
     * Static bitmap shown in baseImage by initViews, so it must be assigned before this activity
     * is created.
     */
    public static Bitmap bgbitmapcard;
    /**
     * Request code that onActivityResult routes to onPhotoResult, and only when the result is
     * RESULT_OK.
     */
    public static int imageRequestCode = 100;
    /**
     * Request code for the gallery chooser opened by galleryIntent; onActivityResult loads the
     * picked image into ivImage when it sees this code.
     */
    private static final int PICK_FROM_FILE = 9;
    /**
     * Absolute path of the last file written by saveImageToCache, kept static so other screens can
     * read it.
     */
    public static String savedImagePath;
    public static Bitmap savedBitmap;
    /**
     * Screen size in pixels, filled in onCreate from the display metrics; addImage uses these as
     * the bounds when it resizes an added bitmap.
     */
    private static int height;
    private static int width;
    RelativeLayout rlCrown, rlBg;
    RecyclerView rvCrown, bg;
    /**
     * Static root of the composition, assigned in initViews. Stickers and added images are child
     * views here, and download renders this view into the saved file.
     */
    public static FrameLayout mainFrame;
    public String etData;
    /**
     * Holds the text last confirmed in TextDailog (set by getDataText); the gradient button writes
     * it back into TV_Text each time it picks a new shader.
     */
    public String str;
    public static Uri imageUri;
    /**
     * Receives the content Uri reported by the media scanner after download writes a file; the
     * callback arrives asynchronously, after ShareActivity has been started.
     */
    public static Uri testUri;
    Interstitial interstitial_appnext;
    ProgressDialog prd;
    /**
     * selected_color is shared by both HSL colour dialogs and holds the last colour picked in
     * either one. textSize starts at 30, which matches the initial progress of the size seek bar.
     */
    int selected_color, textSize = 30;
    /**
     * Twenty sticker drawables; onCreate wraps each one in a CrownDataList in this order, so the
     * array order is the order of the thumbnails.
     */
    int[] crown_id = {R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4,
            R.drawable.s5, R.drawable.s6, R.drawable.s7, R.drawable.s8,
            R.drawable.s9, R.drawable.s10, R.drawable.s11, R.drawable.s12,
            R.drawable.s13, R.drawable.s14, R.drawable.s15, R.drawable.s16
            , R.drawable.s17, R.drawable.s18, R.drawable.s19, R.drawable.s20};
    /**
     * Entries 0 and 1 are the colour and gallery icons, and onframeItemClick gives them special
     * handling by position. Every later entry is a background drawable applied directly to
     * ivImage.
     */
    int[] img_id = {R.drawable.ic_format_color, R.drawable.ic_gallery, R.drawable.bg7, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg8, R.drawable.bg15,
            R.drawable.bg16, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13,
            R.drawable.bg14, R.drawable.bg17};
    private LinearLayoutManager crownlayoutManager;
    private CrownThumbAdapter crownThumbAdapter;
    private RecyclerView.LayoutManager framelayoutManager;
    private CrownDataList crownDataList;
    private DataList dataList;
    /**
     * Handed to the MultiTouchListener of cutoutImage. When called, it takes the edit border off
     * the current sticker, if one exists.
     */
    OnTouch onTouch = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null)
                mCurrentView.setInEdit(false);
        }
    };
    /**
     * editMode starts at 2 and becomes 1 once the background button is pressed; onItemClick acts
     * only in mode 1. flipState is 0 when the cutout is unmirrored and 1 when it is mirrored
     * horizontally.
     */
    private int editMode = 2, flipState = 0;
    private FrameListAdapter frameListAdapter;
    private HorizontalListView themeGrid;
    private OverlayThumbAdapter overlayAdapter;
    /**
     * Overlay choices shown in themeGrid; entry 0 stands for no overlay, and
     * OverlayItemClickListener clears overlayImage for it.
     */
    private ArrayList<OverlayItem> overlayList;
    private LinearLayout overlayLayout;
    private ImageView backButton,baseImage, overlayButton, overlayImage, saveButton, stickerButton, textButton,cutoutImage;
    private SeekBar themeOpacitySeekBar;
    private ArrayList<CrownDataList> crownarrayList = new ArrayList<>();
    private ArrayList<DataList> arrayList = new ArrayList<>();
    private Bitmap bitmap;
    private TextDailog textdailog;
    public EditText ET_text;
    public TextureAdapter textureAdapter;
    public TextView TV_Text;
    public LinearLayout ll_Editlayer;
    public TextView ed_done;
    public ImageView imageView1, btn, edittxt, colorpic, text_back_color;
    public SeekBar size;
    public RadioGroup mRG;
    public Shader shader;
    public FrameLayout FLText;
    public GradientManager mGradientManager;
    public HorizontalListView hlvTexture;
    public Random mRandom = new Random();
    public ArrayList<String> textureList;
    public int mWidth;
    public int mHeight;
    public Bitmap finalBitmapText;
    public LinearLayout setdata;
    public Spinner spinnerFont;
    /**
     * Starting colour of both ColorPickerDialogBuilder dialogs in TextDailog;
     * changeBackgroundColor is the only code here that updates it.
     */
    public int currentBackgroundColor = -1;
    ArrayList<Typeface> fontList;
    public FontList_Adapter adapterFont;
    private HorizontalListView gradientGallery;
    public SeekBar opacity;
    ImageView ivImage, iv_bg, iv_flip;
    /**
     * The sticker currently showing its edit border; setCurrentEdit and the onEdit callbacks keep
     * at most one sticker in that state.
     */
    public StickerView mCurrentView;
    /**
     * Stickers in stacking order, last item topmost; it must stay in step with the children of
     * mainFrame, so add, delete and bring-to-top change both together.
     */
    public ArrayList<View> mViews;
    TextView dailog_close;

    /**
     * Resizes the bitmap to the screen bounds and wraps two ImageViews of it in a RelativeLayout.
     * The first copy is invisible; the second is visible and carries the bitmap's toString as its
     * description. The whole layout gets a MultiTouchListener, so both copies move as one, and it
     * is appended on top of mainFrame.
     */
    public static void addImage(Bitmap decodeFile, Activity activity) {
        Bitmap resize = ImageUtils.resizeBitmap(decodeFile, width, height);
        RelativeLayout relativeLayout = new RelativeLayout(activity);
        ImageView imageView = new ImageView(activity);
        imageView.setImageBitmap(resize);
        imageView.setVisibility(View.INVISIBLE);
        relativeLayout.addView(imageView);
        ImageView imageView2 = new ImageView(activity);
        // Detaching the listener first means the setMax and setProgress calls below do not notify
        // an earlier listener.
        alphaSeekbar.setOnProgressChangeListener(null);
        int width = resize.getWidth();
        int height = resize.getHeight();
        // The seek bar range is a third of the shorter side, and it starts at a sixth. For an
        // 900x600 result, height is smaller, so max = 200 and progress = 100. A square image takes
        // the last branch, which uses width the same way.
        if (height < width) {
            alphaSeekbar.setMax(height / 3);
            alphaSeekbar.setProgress(height / 6);
        } else if (width < height) {
            alphaSeekbar.setMax(width / 3);
            alphaSeekbar.setProgress(width / 6);
        } else {
            alphaSeekbar.setMax(width / 3);
            alphaSeekbar.setProgress(width / 6);
        }
        imageView2.setImageBitmap(resize);
        imageView2.setContentDescription(resize.toString());
        relativeLayout.addView(imageView2);
        relativeLayout.setOnTouchListener(new MultiTouchListener());
        mainFrame.addView(relativeLayout);
    }

    @Override
    public void onCrownItemClick(int img_id) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(img_id);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                // Removes the sticker from the list and from the frame together, so the two stay
                // in step.
                mViews.remove(stickerView);
                mainFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView1) {
                // setCurrentEdit has already run for this sticker when it was added, so
                // mCurrentView is non-null by the time a sticker can report an edit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView1;
                mCurrentView.setInEdit(true);

            }

            @Override
            public void onTop(StickerView stickerView) {
                // The sticker moves to the end of mViews and to the top of mainFrame.
                int position = mViews.indexOf(stickerView);
                // The sticker is already last in mViews, so it is already topmost and nothing
                // needs to move.
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                // Adding at index size() appends, so the sticker becomes the last entry, matching
                // bringToFront in the frame.
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mainFrame.addView(stickerView, params);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Clears the border of the previous sticker before marking the new one, so only one sticker is
     * in edit mode at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    public void onframeItemClick(int imageId, int pos) {

        // pos 0 and 1 are the first two entries of img_id (color icon and gallery icon). Any other
        // pos treats imageId as a drawable resource id.
        if (pos == 0) {
            // Uses the same HSL picker dialog as openColorPicker, but the confirm button applies
            // the colour to ivImage instead of mainFrame.
            final Dialog dialog = new Dialog(Activity_Editingimage.this, R.style.CustomDialog);
            dialog.setContentView(R.layout.dilog_colorpicker);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_selected_color);
            Button button = (Button) dialog.findViewById(R.id.btn_selectcolor);
            HSLColorPicker colorPicker = (HSLColorPicker) dialog.findViewById(R.id.colorPicker);
            colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
                @Override
                public void onColorSelected(int color) {
                    selected_color = color;
                    // Tints the preview swatch's background with a MULTIPLY filter, so the swatch
                    // shows each colour as the wheel moves.
                    imageView.getBackground().setColorFilter(selected_color, PorterDuff.Mode.MULTIPLY);
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawable is removed first so the solid background colour is not hidden
                    // behind an earlier background image.
                    ivImage.setImageDrawable(null);
                    ivImage.setBackgroundColor(selected_color);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (pos == 1) {
            galleryIntent();
        } else {
            ivImage.setImageResource(imageId);
        }

    }

    /**
     * Records the colour in currentBackgroundColor so the text colour dialogs open on it. It also
     * clears any bitmap so the colour is what ivImage shows.
     */
    private void changeBackgroundColor(int color) {
        currentBackgroundColor = color;
        ivImage.setBackgroundColor(color);
        ivImage.setImageBitmap(null);
    }

    /**
     * Lets the user choose any image type through a system chooser; the result comes back to
     * onActivityResult under PICK_FROM_FILE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_FROM_FILE);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_imageediting);

        Appnext.init(this); // Initialize the Appnext SDK

        // The interstitial is loaded as soon as the screen opens; download shows it after a
        // successful save.
        interstitial_appnext = new Interstitial(this, getString(R.string.appnext_interstitial));
        interstitial_appnext.loadAd();

        initViews();

        initOverlayList();

        // These point at views in the activity layout only until TextDailog.onCreate reassigns
        // both fields to the dialog's own views.
        TV_Text = (TextView) findViewById(R.id.TV_Text);
        ET_text = (EditText) findViewById(R.id.ET_text);

        // The screen size read here becomes the static bounds that addImage resizes to.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;


        rlCrown = (RelativeLayout) findViewById(R.id.rlCrown);
        rvCrown = (RecyclerView) findViewById(R.id.rvCrown);
        // A horizontal strip that starts at its first thumbnail; fixed size lets the RecyclerView
        // skip re-measuring when items change.
        crownlayoutManager = new LinearLayoutManager(this);
        rvCrown.setLayoutManager(crownlayoutManager);
        crownlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        crownlayoutManager.scrollToPosition(0);
        rvCrown.setHasFixedSize(true);

        for (int id : crown_id) {
            crownDataList = new CrownDataList();
            crownDataList.setCrown_id(id);
            crownarrayList.add(crownDataList);
        }

        // The adapter receives this activity as its click listener, which routes taps to
        // onCrownItemClick with the drawable id.
        crownThumbAdapter = new CrownThumbAdapter(crownarrayList, this, this);
        rvCrown.setAdapter(crownThumbAdapter);
        mViews = new ArrayList<>();


        rlBg = (RelativeLayout) findViewById(R.id.rlBg);
        bg = (RecyclerView) findViewById(R.id.bg);
        framelayoutManager = new LinearLayoutManager(this);
        framelayoutManager.scrollToPosition(0);
        bg.setLayoutManager(framelayoutManager);
        // This horizontal manager is the one bg uses.
        bg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bg.setHasFixedSize(true);
        frameListAdapter = new FrameListAdapter(arrayList, this);

        // arrayList is filled before setAdapter is called, so the strip opens with all img_id
        // entries in array order.
        for (int id : img_id) {
            dataList = new DataList();
            dataList.setImg_id(id);
            arrayList.add(dataList);
        }

        bg.setAdapter(frameListAdapter);
        ivImage = (ImageView) findViewById(R.id.ivImage);
    }

    /**
     * Finds the toolbar, overlay, image and seek-bar views and attaches their listeners. It also
     * loads the two static bitmaps into the cutout and base image views.
     */
    private void initViews() {

        this.overlayLayout = (LinearLayout) findViewById(R.id.lloverlay);
        this.themeGrid = (HorizontalListView) findViewById(R.id.grid_Theme);
        setupOverlayGallery();



        this.backButton = (ImageView) findViewById(R.id.Iv_back_creation);
        // Back leaves for ad_StartingActivity in the same way as onBackPressed.
        this.backButton.setOnClickListener(new BackClickListener(this));

        this.overlayImage = (ImageView) findViewById(R.id.overimage);
        this.overlayButton = (ImageView) findViewById(R.id.iv_Overlay);
        this.overlayButton.setOnClickListener(this);

        this.baseImage = (ImageView) findViewById(R.id.image);
        this.cutoutImage = (ImageView) findViewById(R.id.image_new);

        // The cutout can be moved with touch gestures, and onTouch lets that gesture end the
        // current sticker's edit mode.
        this.cutoutImage.setOnTouchListener(new studio.lanrevel.helper.MultiTouchListener(onTouch));
        // The cutout comes from the static bitmap that ActivityEraser leaves in Erasedbitmap.
        this.cutoutImage.setImageBitmap(ActivityEraser.Erasedbitmap);
        this.baseImage.setImageBitmap(bgbitmapcard);
        this.gradientGallery = (HorizontalListView) findViewById(R.id.gradientGallery);

        this.gradientGallery.setOnItemClickListener(this);
        this.iv_bg = (ImageView) findViewById(R.id.iv_bg);
        this.iv_bg.setOnClickListener(this);

        this.mainFrame = (FrameLayout) findViewById(R.id.frame_main);
        // Tapping the frame itself hides the overlay panel, its opacity bar, the theme grid and
        // the gradient gallery.
        this.mainFrame.setOnClickListener(new HideMenuClickListener(this));


        this.textButton = (ImageView) findViewById(R.id.iv_Text);
        this.textButton.setOnClickListener(this);
        this.stickerButton = (ImageView) findViewById(R.id.iv_Sticker);
        this.stickerButton.setOnClickListener(this);

        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);

        this.themeOpacitySeekBar = (SeekBar) findViewById(R.id.sb_Theme_Opacity);
        this.themeOpacitySeekBar.setVisibility(View.GONE);
        this.themeOpacitySeekBar.setOnSeekBarChangeListener(new OverlayAlphaListener(this));
        // The listener is attached before this call, so setting 50 runs OverlayAlphaListener and
        // gives overlayImage an alpha of 50 × 2.5 = 125.
        this.themeOpacitySeekBar.setProgress(50);

        iv_flip = (ImageView) findViewById(R.id.iv_flip);
        // Mirrors the cutout horizontally by flipping scaleX between -1 and 1; flipState records
        // which one is in effect.
        iv_flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flipState == 0) {
                    cutoutImage.setScaleX(-1);
                    flipState = 1;
                } else {
                    cutoutImage.setScaleX(1);
                    flipState = 0;
                }
            }
        });
    }


    /**
     * Dispatches on the id of the toolbar view. Each case shows its own panel and hides the panels
     * that would overlap it.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Overlay:
                // Shows the overlay grid and its opacity bar, and hides the sticker and background
                // strips.
                this.rlCrown.setVisibility(View.INVISIBLE);
                this.overlayLayout.setVisibility(View.VISIBLE);
                this.themeOpacitySeekBar.setVisibility(View.VISIBLE);
                this.themeGrid.setVisibility(View.VISIBLE);
                this.rlBg.setVisibility(View.INVISIBLE);
                findViewById(R.id.gradientGallery).setVisibility(View.GONE);
                return;
            case R.id.iv_Text: {
                this.overlayLayout.setVisibility(View.GONE);
                this.themeOpacitySeekBar.setVisibility(View.GONE);
                this.themeGrid.setVisibility(View.GONE);

                // A new dialog is built on each tap. Its transparent window background lets the
                // custom layout's own shape show.
                textdailog = new TextDailog(Activity_Editingimage.this);
                textdailog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                textdailog.setCanceledOnTouchOutside(true);
                textdailog.show();
                findViewById(R.id.gradientGallery).setVisibility(View.GONE);
                return;
            }
            case R.id.iv_Sticker:
                this.rlBg.setVisibility(View.INVISIBLE);
                // Shows the panel whenever it is not showing, GONE after the background panel
                // included, and hides it when it is.
                if (this.rlCrown.getVisibility() != View.VISIBLE) {
                    this.rlCrown.setVisibility(View.VISIBLE);
                } else {
                    this.rlCrown.setVisibility(View.INVISIBLE);
                }

                this.overlayLayout.setVisibility(View.GONE);
                this.themeOpacitySeekBar.setVisibility(View.GONE);
                this.themeGrid.setVisibility(View.GONE);
                findViewById(R.id.gradientGallery).setVisibility(View.GONE);
                return;
            case R.id.iv_bg:
                // Switches onItemClick into the mode where a gradient-gallery tap dims baseImage.
                this.editMode = 1;
                this.overlayLayout.setVisibility(View.GONE);
                this.themeOpacitySeekBar.setVisibility(View.GONE);
                this.themeGrid.setVisibility(View.GONE);

                this.rlCrown.setVisibility(View.GONE);
                // Only INVISIBLE switches to VISIBLE; any other state, VISIBLE included, becomes
                // INVISIBLE.
                if (this.rlBg.getVisibility() == View.INVISIBLE) {
                    rlBg.setVisibility(View.VISIBLE);
                } else {
                    this.rlBg.setVisibility(View.INVISIBLE);
                }
                return;
            case R.id.iv_save:
                findViewById(R.id.gradientGallery).setVisibility(View.GONE);
                // The sticker strip is hidden before saving.
                this.rlCrown.setVisibility(View.INVISIBLE);
                download();

                return;
            default:
                return;
        }
    }

    /**
     * Shows a progress dialog and draws mainFrame into an ARGB bitmap at its current size. The
     * result is written as a JPEG at quality 95 into a folder named by Glob.Edit_Folder_name under
     * external storage. On success it notifies the media scanner, opens ShareActivity and shows
     * the interstitial. On a write failure it still opens ShareActivity, and when storage is not
     * mounted it only shows a message.
     */
    private void download() {
        final ProgressDialog progdailog = new ProgressDialog(Activity_Editingimage.this);
        progdailog.setTitle("Saving...");
        progdailog.setMessage("Please Wait!!!");
        progdailog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progdailog.setIndeterminate(false);
        progdailog.setMax(100);
        progdailog.show();

        // The sticker border is cleared before mainFrame is drawn, so the edit frame does not
        // appear in the saved picture.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory().toString(), "/" + Glob.Edit_Folder_name);

            final String root = file.getAbsolutePath();
            if (!file.exists()) {
                // When the folder cannot be created, only a message is shown and the method
                // carries on; the FileOutputStream below then throws and the catch branch handles
                // it.
                if (!file.mkdirs()) {
                    Toast.makeText(Activity_Editingimage.this, "Folder is not created,,Please try again!!!", Toast.LENGTH_SHORT).show();
                }
            }
            // The name is the save's time in milliseconds, so no earlier save has it.
            String name = "Image-" + System.currentTimeMillis() + ".jpg";
            final String Store_Path = root + '/' + name;
            File imagefile = new File(file, name);
            // Deleting any file at the same name means the new picture fully replaces it.
            if (imagefile.exists()) {
                imagefile.delete();
            }

            Bitmap bitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            mainFrame.draw(canvas);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(imagefile);
                // The stream is flushed and closed before the file is announced, so the scanner
                // and ShareActivity see a complete file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                progdailog.dismiss();
                // Tell the media scanner about the new file so that it is immediately available to the user.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagefile)));
                Toast toast = Toast.makeText(this, "Successfully Saved!!!.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Second scan request whose callback stores the resulting content Uri in testUri.
                // It finishes asynchronously, possibly after ShareActivity has opened.
                MediaScannerConnection.scanFile(Activity_Editingimage.this,
                        new String[]{Store_Path}, null,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {

                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                testUri = uri;
                            }
                        });

                // ShareActivity receives the absolute file path under the extra key IMAGE_PATH.
                Intent inn = new Intent(Activity_Editingimage.this, ShareActivity.class);
                inn.putExtra("IMAGE_PATH", imagefile.toString());
                startActivity(inn);
                interstitial_appnext.showAd();

            } catch (Exception e) {
                progdailog.dismiss();
                e.printStackTrace();
                Toast toast = Toast.makeText(Activity_Editingimage.this, "Saving Failed!!.Please Try Again!!!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // The failure path still opens ShareActivity with the intended path, whether or
                // not the file was written.
                Intent inn = new Intent(Activity_Editingimage.this, ShareActivity.class);
                inn.putExtra("IMAGE_PATH", imagefile.toString());
                startActivity(inn);
            }
        } else {
            progdailog.dismiss();
            Toast toast = Toast.makeText(this, "Select Storage SDcard!!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds overlayList, wraps it in the thumbnail adapter for themeGrid, and routes taps to
     * OverlayItemClickListener.
     */
    private void setupOverlayGallery() {
        initOverlayList();
        this.overlayAdapter = new OverlayThumbAdapter(this, this.overlayList);
        this.themeGrid.setAdapter(this.overlayAdapter);
        this.themeGrid.setOnItemClickListener(new OverlayItemClickListener(this));
    }

    /**
     * Each OverlayItem pairs two drawable ids. The first entry, position 0, is treated as no
     * overlay by OverlayItemClickListener, so any new choice must be added after it.
     */
    private void initOverlayList() {
        this.overlayList = new ArrayList<>();
        this.overlayList.add(new OverlayItem(R.drawable.none, R.drawable.trans));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_3, R.drawable.o3));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_4, R.drawable.o4));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_5, R.drawable.o5));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_8, R.drawable.o8));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_9, R.drawable.o9));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_10, R.drawable.o10));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_11, R.drawable.o11));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_13, R.drawable.o13));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_14, R.drawable.o14));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_15, R.drawable.o15));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_17, R.drawable.o17));
        this.overlayList.add(new OverlayItem(R.drawable.overlay_thumb, R.drawable.o21));
    }


    /**
     * The photo request code is handled only when the result is RESULT_OK. The gallery code is
     * handled whenever data is present, whatever the result code. The chosen image is loaded at
     * full size through MediaStore; on IOException the trace is printed and ivImage keeps its
     * previous content.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == imageRequestCode) {
            onPhotoResult();
        } else if (requestCode == PICK_FROM_FILE && data != null) {
            imageUri = data.getData();
            try {
                bitmap = MediaStore.Images.Media.getBitmap(Activity_Editingimage.this.getContentResolver(), imageUri);
                ivImage.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Serves the gradient gallery; it only changes anything after the background button has set
     * editMode to 1, and then it sets baseImage to half opacity.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.editMode == 1) {
            this.baseImage.setAlpha(0.5f);
        }
    }

    /**
     * Captures mainFrame with its fully transparent border rows and columns trimmed off, and keeps
     * it in the static savedBitmap. It then writes that bitmap to storage, opens ShareActivity
     * with no extras, runs the empty onBeforeFinish hook and closes this screen.
     */
    private void saveAndShare() {

        Log.v("TAG", "saveImageInCache is called");
        savedBitmap = captureCroppedView(mainFrame);
        saveImageToCache(savedBitmap);
        startActivity(new Intent(this, ShareActivity.class));
        onBeforeFinish();
        finish();
    }

    /**
     * Writes the bitmap as a quality-100 JPEG under external storage in AppConstants.folderName,
     * creating the folder if needed. The file name is the current time as
     * year-month-day_hour-minute-second, so two saves within the same second share a name. It
     * records the absolute path in savedImagePath and notifies the media scanner; any exception is
     * only printed.
     */
    private void saveImageToCache(Bitmap mBitmap) {
        Log.v("TAG", "saveImageInCache is called");



        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + AppConstants.folderName);
        myDir.mkdirs();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg" ;
        File file = new File(myDir, fname);
        file.renameTo(file);
        String imageUri = "file://" + root + "/" + AppConstants.folderName + "/" + fname ;

        savedImagePath = root + "/" + AppConstants.folderName + "/" + fname ;
        Log.d("cache uri=", imageUri);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the view at its laid-out size into an ARGB bitmap, then trims the transparent
     * margins with cropTransparentBorders, which may return null.
     */
    private Bitmap captureCroppedView(View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return cropTransparentBorders(bitmap);
    }

    /**
     * Scans every pixel and tracks the smallest and largest x and y with any alpha. It then cuts
     * out that bounding box. For a 10x10 bitmap whose only visible pixels are (2,3) and (5,7),
     * left=2, right=5, up=3 and down=7, so it returns the 4x5 region starting at (2,3). One
     * getPixel call per pixel makes the cost grow with width × height.
     */
    Bitmap cropTransparentBorders(Bitmap bitmap) {
        int xStop = bitmap.getWidth();
        int yStop = bitmap.getHeight();

        int left = xStop;
        int right = -1;
        int up = yStop;
        int down = -1;

        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                // Shifting the ARGB int right by 24 and masking with 0xff leaves the alpha byte, 0
                // to 255.
                int alpha = (color >> 24) & 0xff;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < up)
                        up = y;
                    if (y > down)
                        down = y;
                }
            }
        }

        // When no pixel had alpha, right is still -1 and left is still the width, so this test
        // detects a fully transparent bitmap.
        if (right < left || down < up) // Empty image!
            return null;
        return Bitmap.createBitmap(bitmap, left, up,
                right - left + 1, down - up + 1);
    }

    /**
     * Forwards to refreshOnResume, which has no body.
     */
    protected void onResume() {
        super.onResume();
        refreshOnResume();
    }


    @Override
    public void onBackPressed() {
        final Intent intent = new Intent(this, ad_StartingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Empty hook that saveAndShare calls just before finish.
     */
    private void onBeforeFinish() {

    }

    /**
     * Empty hook that onActivityResult calls for a RESULT_OK photo result.
     */
    private void onPhotoResult() {

    }

    /**
     * Empty hook run on each onResume.
     */
    private void refreshOnResume() {

    }

    /**
     * Shows the HSL colour dialog; the preview swatch follows each picked colour, and confirming
     * sets mainFrame's background to selected_color.
     */
    public void openColorPicker() {
        final Dialog dialog = new Dialog(Activity_Editingimage.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dilog_colorpicker);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_selected_color);
        Button button = (Button) dialog.findViewById(R.id.btn_selectcolor);
        HSLColorPicker colorPicker = (HSLColorPicker) dialog.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
            @Override
            public void onColorSelected(int color) {
                selected_color = color;
                imageView.getBackground().setColorFilter(selected_color, PorterDuff.Mode.MULTIPLY);
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainFrame.setBackgroundColor(selected_color);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the chosen overlay drawable over the picture, or clears it for position 0. Position
     * indexes overlayList directly, so the grid must list the same items in the same order.
     */
    class OverlayItemClickListener implements AdapterView.OnItemClickListener {
        final Activity_Editingimage owner;

        OverlayItemClickListener(Activity_Editingimage owner) {
            this.owner = owner;
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (position == 0) {
                this.owner.overlayImage.setImageDrawable(null);
                return;
            }
            this.owner.overlayImage.setImageDrawable(this.owner.getResources().getDrawable(this.owner.overlayList.get(position).getDrawableId()));
            // FIT_XY stretches the overlay over the whole view, ignoring its aspect ratio.
            this.owner.overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }


    /**
     * Same navigation as onBackPressed, for the on-screen back icon: a cleared task rooted at
     * ad_StartingActivity.
     */
    class BackClickListener implements View.OnClickListener {
        final Activity_Editingimage owner;

        BackClickListener(Activity_Editingimage owner) {
            this.owner = owner;
        }

        public void onClick(View view) {
            final Intent intent = new Intent(owner, ad_StartingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            owner.startActivity(intent);
            owner.finish();
        }
    }

    /**
     * Maps seek-bar progress onto the 0 to 255 alpha that ImageView.setAlpha(int) takes: progress
     * 50 gives 125, and 100 gives 250.
     */
    class OverlayAlphaListener implements SeekBar.OnSeekBarChangeListener {
        final Activity_Editingimage owner;

        OverlayAlphaListener(Activity_Editingimage owner) {
            this.owner = owner;
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.owner.overlayImage.setAlpha((int) (progress * 2.5d));
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Used for taps on mainFrame; it only hides the overlay and gradient controls and leaves the
     * sticker and background strips as they are.
     */
    class HideMenuClickListener implements View.OnClickListener {
        final Activity_Editingimage owner;

        HideMenuClickListener(Activity_Editingimage owner) {
            this.owner = owner;
        }

        public void onClick(View view) {

            this.owner.overlayLayout.setVisibility(View.GONE);
            this.owner.themeOpacitySeekBar.setVisibility(View.GONE);
            this.owner.themeGrid.setVisibility(View.GONE);
            this.owner.findViewById(R.id.gradientGallery).setVisibility(View.GONE);
        }
    }

    /**
     * Dialog where text is typed, styled and turned into a sticker. While it is open, the
     * activity's fields such as ET_text, TV_Text and size point at this dialog's views. Closing
     * with dailog_close renders FLText to a cropped bitmap and adds it to mainFrame as a sticker.
     */
    public class TextDailog extends Dialog implements View.OnClickListener {
        public Activity activity;

        public TextDailog(Activity a) {
            super(a);
            this.activity = a;
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature has to be requested before setContentView, or the window would
            // reject the request.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            this.setContentView(R.layout.custom_text_dialog);
            // Reassigns the outer activity's fields to this dialog's views, so every listener
            // below and the colour dialogs act on the dialog's text preview.
            ET_text = (EditText) this.findViewById(R.id.ET_text);
            ll_Editlayer = (LinearLayout) this.findViewById(R.id.ll_Editlayer);
            ed_done = (TextView) this.findViewById(R.id.ed_done);
            ed_done.setOnClickListener(this);
            TV_Text = (TextView) this.findViewById(R.id.TV_Text);
            dailog_close = (TextView) this.findViewById(R.id.dailog_close);
            colorpic = (ImageView) this.findViewById(R.id.colorpic);
            text_back_color = (ImageView) this.findViewById(R.id.text_back_color);
            dailog_close.setOnClickListener(this);
            colorpic.setOnClickListener(this);
            text_back_color.setOnClickListener(this);
            edittxt = (ImageView) this.findViewById(R.id.edittxt);
            edittxt.setOnClickListener(this);
            btn = (ImageView) this.findViewById(R.id.btn);
            mRG = (RadioGroup) findViewById(R.id.rg);
            FLText = (FrameLayout) findViewById(R.id.FLText);
            setdata = (LinearLayout) findViewById(R.id.setdata);
            imageView1 = (ImageView) findViewById(R.id.imageView1);
            opacity = (SeekBar) findViewById(R.id.opacity);
            hlvTexture = (HorizontalListView) findViewById(R.id.hlvTexture);

            dailog_close.setVisibility(View.VISIBLE);

            // Fills textureList with asset paths before the adapter below is built from it.
            listTexture("textture");

            textureAdapter = new TextureAdapter(textureList, Activity_Editingimage.this);
            hlvTexture.setAdapter(textureAdapter);
            hlvTexture.setVisibility(View.VISIBLE);

            hlvTexture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int pos, final long id) {

                    // Position 0 clears the shader, and setting the same text again makes the view
                    // redraw without it. Any other position opens the asset at that same index in
                    // textureList.
                    if (pos == 0) {
                        TV_Text.getPaint().setShader(null);
                        TV_Text.setText(TV_Text.getText().toString());
                    } else {
                        try {
                            innerTexture(BitmapFactory.decodeStream(getAssets().open(textureList.get(pos))));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            setFontListForGrid();

            spinnerFont = (Spinner) findViewById(R.id.spinnerFont);
            adapterFont = new FontList_Adapter(this.activity, fontList, "Font");
            spinnerFont.setAdapter(adapterFont);

            // Positions 0 to 10 select the same eleven FontFace methods, in the same order, that
            // setFontListForGrid uses to fill the spinner. The two lists must be changed together.
            spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        TV_Text.setTypeface(FontFace.f3(TextDailog.this.activity));
                    } else if (position == 1) {
                        TV_Text.setTypeface(FontFace.f4(TextDailog.this.activity));

                    } else if (position == 2) {
                        TV_Text.setTypeface(FontFace.f5(TextDailog.this.activity));

                    } else if (position == 3) {
                        TV_Text.setTypeface(FontFace.f6(TextDailog.this.activity));

                    } else if (position == 4) {
                        TV_Text.setTypeface(FontFace.f16(TextDailog.this.activity));

                    } else if (position == 5) {
                        TV_Text.setTypeface(FontFace.f18(TextDailog.this.activity));

                    } else if (position == 6) {
                        TV_Text.setTypeface(FontFace.f19(TextDailog.this.activity));

                    } else if (position == 7) {
                        TV_Text.setTypeface(FontFace.f20(TextDailog.this.activity));

                    } else if (position == 8) {
                        TV_Text.setTypeface(FontFace.f24(TextDailog.this.activity));

                    } else if (position == 9) {
                        TV_Text.setTypeface(FontFace.f26(TextDailog.this.activity));

                    } else if (position == 10) {
                        TV_Text.setTypeface(FontFace.f28(TextDailog.this.activity));

                    }
                }


                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            etData = TV_Text.getText().toString();

            // Text size runs from 0 to 70, in the units TextView.setTextSize(float) uses (scaled
            // pixels). It starts at 30 to match textSize; progress 0 gives a size of 0.
            size = (SeekBar) findViewById(R.id.size);
            size.setMax(70);
            size.setProgress(30);
            size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = progress;
                    TV_Text.setTextSize(textSize);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            // Builds a GradientManager for TV_Text's current pixel size and picks one of its
            // random gradients. The gradient becomes the Paint shader, and the confirmed text in
            // str is written back into the view.
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    mWidth = TV_Text.getWidth();
                    mHeight = TV_Text.getHeight();

                    mGradientManager = new GradientManager(TextDailog.this.activity, new Point(mWidth, mHeight));

                    // nextInt(3) returns 0, 1 or 2; 0 is linear, 1 is radial, and 2 falls through
                    // to sweep.
                    final int random = mRandom.nextInt(3);

                    if (random == 0) {
                        shader = mGradientManager.getRandomLinearGradient();
                        TV_Text.setText(str);
                    } else if (random == 1) {
                        shader = mGradientManager.getRandomRadialGradient();
                        TV_Text.setText(str);
                    } else {
                        shader = mGradientManager.getRandomSweepGradient();
                        TV_Text.setText(str);
                    }
                    // The view switches to a software layer before the shader is set, as
                    // innerTexture also does.
                    TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    TV_Text.getPaint().setShader(shader);
                }
            });
            // Normal removes the mask filter. Emboss and deboss each use an EmbossMaskFilter with
            // a light direction, ambient level, specular value and blur radius; deboss uses a
            // light direction with a negative y component.
            mRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    if (checkedId == R.id.rb_normal) {
                        TV_Text.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        TV_Text.getPaint().setMaskFilter(new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7));
                    } else if (checkedId == R.id.rb_deboss) {
                        TV_Text.getPaint().setMaskFilter(new EmbossMaskFilter(new float[]{0, -1, .5f}, 0.8f, 13, 7));
                    }
                }
            });
            // Dismisses the dialog without creating a sticker, unlike dailog_close.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /**
         * Handles the dialog's own buttons. Done requires non-empty input; the two colour buttons
         * require text already in the preview. Close turns the preview into a sticker.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ed_done:

                    if (ET_text.getText().toString().isEmpty()) {
                        ET_text.setError("Please Enter Text");
                    } else {
                        // Hides the keyboard before the entry row is swapped out for the styling
                        // controls.
                        InputMethodManager in = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(ed_done.getWindowToken(), 0);

                        ll_Editlayer.setVisibility(View.GONE);
                        dailog_close.setVisibility(View.VISIBLE);
                        imageView1.setVisibility(View.GONE);
                        setdata.setVisibility(View.VISIBLE);
                        getDataText();
                    }
                    break;

                case R.id.colorpic:
                    if (TV_Text.getText().toString().isEmpty()) {
                        Toast.makeText(this.activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        textColorDialog();
                    }
                    break;

                case R.id.text_back_color:
                    if (TV_Text.getText().toString().isEmpty()) {
                        Toast.makeText(this.activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        textBackgroundColorDialog();
                    }
                    break;

                case R.id.edittxt:
                    ll_Editlayer.setVisibility(View.VISIBLE);
                    dailog_close.setVisibility(View.GONE);
                    setdata.setVisibility(View.GONE);
                    break;

                // getbitmap crops away transparent margins and returns null when nothing in FLText
                // is drawn; that result is what addTextSticker receives.
                case R.id.dailog_close:
                    finalBitmapText = getbitmap(FLText);
                    addTextSticker();
                    dismiss();
                    break;
            }
        }

        /**
         * AssetManager.list returns bare file names, so each one is prefixed with the folder to
         * give a path that getAssets().open accepts. An IOException leaves the list empty, or
         * holding whatever was added before it.
         */
        private void listTexture(String folder) {
            textureList = new ArrayList<>();
            textureList.clear();
            try {
                String[] list = getResources().getAssets().list(folder);
                if (list != null) {
                    for (String s : list) {
                        textureList.add(folder + "/" + s);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * REPEAT on both axes tiles the texture, so a small bitmap still covers text of any size.
         * The software layer is set before the shader, as in the gradient button.
         */
        public void innerTexture(Bitmap b) {
            Shader shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            TV_Text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            TV_Text.getPaint().setShader(shader);
        }

        /**
         * Keeps the text in str for the gradient button, shows it in the preview, then empties the
         * entry box.
         */
        private void getDataText() {
            str = ET_text.getText().toString();
            TV_Text.setText(ET_text.getText().toString());
            ET_text.getText().clear();
        }

        /**
         * Confirming clears the mask filter and shader from the preview and sets its background to
         * the chosen colour. The dialog opens on currentBackgroundColor.
         */
        private void textBackgroundColorDialog() {
            ColorPickerDialogBuilder
                    .with(Activity_Editingimage.this)
                    .initialColor(currentBackgroundColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                            // Confirming a background colour also removes any emboss, texture or
                            // gradient effect from the text.
                            TV_Text.getPaint().setMaskFilter(null);
                            TV_Text.getPaint().setShader(null);
                            TV_Text.setBackgroundColor(selectedColor);

                            StringBuilder sb = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (sb == null) {
                                            sb = new StringBuilder("Color List:");
                                        }
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Confirming sets the preview's text colour. The shader is cleared first because a Paint
         * shader takes precedence over the solid text colour.
         */
        private void textColorDialog() {
            ColorPickerDialogBuilder
                    .with(Activity_Editingimage.this)
                    .initialColor(currentBackgroundColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {
                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                            TV_Text.getPaint().setMaskFilter(null);
                            TV_Text.getPaint().setShader(null);
                            TV_Text.setTextColor(selectedColor);

                            StringBuilder sb = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (sb == null) {
                                            sb = new StringBuilder("Color List:");
                                        }
                                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Works like onCrownItemClick, but the sticker takes the rendered text bitmap instead of a
         * drawable resource. It fills mainFrame, joins mViews last, and becomes the one sticker in
         * edit mode.
         */
        private void addTextSticker() {
            final StickerView stickerView = new StickerView(Activity_Editingimage.this);
            Bitmap bitmap = finalBitmapText;
            stickerView.setBitmap(bitmap);
            stickerView.setOperationListener(new StickerView.OperationListener() {

                @Override
                public void onDeleteClick() {
                    mViews.remove(stickerView);
                    mainFrame.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView stickerView1) {
                    // setCurrentEdit has already run for this sticker, so mCurrentView is non-null
                    // when a sticker reports an edit.
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView1;
                    mCurrentView.setInEdit(true);

                }

                @Override
                public void onTop(StickerView stickerView) {
                    int position = mViews.indexOf(stickerView);
                    // Already last in mViews means already on top, so nothing moves.
                    if (position == mViews.size() - 1) {
                        return;
                    }
                    StickerView stickerTemp = (StickerView) mViews.remove(position);
                    mViews.add(mViews.size(), stickerTemp);
                    stickerTemp.bringToFront();
                }
            });
            mainFrame.addView(stickerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mViews.add(stickerView);
            setCurrentEdit(stickerView);
        }

        /**
         * Same rule as the activity's setCurrentEdit: only the given sticker stays in edit mode.
         */
        private void setCurrentEdit(StickerView stickerView) {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            stickerView.setInEdit(true);
        }

        /**
         * Same bounding-box crop as cropTransparentBorders. A pixel counts when its alpha byte is
         * above 0; if FLText's visible pixels span x 4 to 9 and y 2 to 5, the result is 6x4
         * starting at (4,2).
         */
        public Bitmap CropBitmapTransparency(Bitmap sourceBitmap) {
            int minX = sourceBitmap.getWidth();
            int minY = sourceBitmap.getHeight();
            int maxX = -1;
            int maxY = -1;
            for (int y = 0; y < sourceBitmap.getHeight(); y++) {
                for (int x = 0; x < sourceBitmap.getWidth(); x++) {
                    int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
                    if (alpha > 0)   // pixel is not 100% transparent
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
            return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        }


        /**
         * Draws the view at its laid-out size; Bitmap.createBitmap throws for a zero width or
         * height, so this works only after FLText has been laid out.
         */
        private Bitmap getbitmap(View v) {
            Bitmap returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(returnedBitmap);
            v.draw(c);
            returnedBitmap = CropBitmapTransparency(returnedBitmap);
            return returnedBitmap;
        }

        /**
         * Eleven typefaces in the order the spinner positions 0 to 10 expect; adding or reordering
         * one means changing the onItemSelected branches to match.
         */
        private void setFontListForGrid() {
            fontList = new ArrayList<>();
            fontList.add(FontFace.f3(getApplicationContext()));
            fontList.add(FontFace.f4(getApplicationContext()));
            fontList.add(FontFace.f5(getApplicationContext()));
            fontList.add(FontFace.f6(getApplicationContext()));
            fontList.add(FontFace.f16(getApplicationContext()));
            fontList.add(FontFace.f18(getApplicationContext()));
            fontList.add(FontFace.f19(getApplicationContext()));
            fontList.add(FontFace.f20(getApplicationContext()));
            fontList.add(FontFace.f24(getApplicationContext()));
            fontList.add(FontFace.f26(getApplicationContext()));
            fontList.add(FontFace.f28(getApplicationContext()));
        }
    }
}
