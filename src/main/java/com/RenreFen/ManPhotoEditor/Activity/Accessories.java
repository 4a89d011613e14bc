/*
 * Lets the user place an accessory picture from the app's assets over a photo passed in by URI,
 * then drag, pinch, twist, tint, mirror and fade it before merging it into the photo. A category
 * button fills the grid from one assets folder, a grid tap puts the chosen picture on the overlay
 * view, and touch events feed four gesture detectors. Their listeners update the shared
 * scaleFactor, rotation and focus point, which onTouch turns into the overlay matrix. Confirming a
 * style draws the root layout into a bitmap that replaces the photo. The final Done writes that
 * same capture to a PNG and returns its URI to the caller.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.RenreFen.ManPhotoEditor.R;

import app.gallery.PhotoGridAdapter;
import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;
import app.imageedit.ImageDatabaseHelper;
import app.imageedit.ImageAssets;
import app.ui.listeners.CategoryCloseRunnable;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is also the overlay's touch listener; it is attached in the first pre-draw pass,
 * once the root layout has been measured and the detectors onTouch uses have been created.
 */
public class Accessories extends AppCompatActivity implements View.OnTouchListener {
    /**
     * True while the overlay shows baseBitmap unmirrored. The flip button inverts it, and cancel
     * and Done style set it back to true along with the flip icon.
     */
    public Boolean flipped = true;
    public int rootWidth, rootHeight;
    public Bitmap tempBitmap;
    public Bitmap resultBitmap;
    public int screenWidth;
    public int screenHeight;
    public int thumbWidth, thumbHeight;
    /**
     * Unmirrored copy of the chosen accessory, which the flip button mirrors from. It starts as
     * the placeholder bitmap and is replaced on every grid tap.
     */
    public Bitmap baseBitmap;
    /**
     * Overlay opacity on the 0–255 scale passed to ImageView.setAlpha. It starts fully opaque, and
     * the fade bar keeps it between 125 and 252 once moved.
     */
    public int alpha;
    public Handler handler;
    public HorizontalScrollView hairColorScroll;
    public Bitmap placeholderBitmap;
    /**
     * Open state of each category panel. A category button clears the other five before toggling
     * its own, and back, cancel and Done style clear all six, so at most one is true.
     */
    public Boolean sunglassesOn = false;
    public Boolean capOn = false;
    public Boolean stoleOn = false;
    public Boolean tieOn = false;
    public Boolean chainOn = false;
    public Boolean earringOn = false;
    /**
     * File names in the current assets folder. Grid positions index into this array, so it must
     * come from the same listing as the adapter's list.
     */
    public String[] assetNames;
    public GridView gridView;
    public RelativeLayout rootLayout;
    public LinearLayout bottomSubButtonsLayout;
    public RelativeLayout headerButtonsLayout;
    public RelativeLayout categoryLayout;
    public LinearLayout bottomButtonsLayout;
    public ImageButton sunglassesButton;
    public ImageButton capButton;
    public ImageButton stoleButton;
    public ImageButton tieButton;
    public ImageButton chainButton;
    public ImageButton earringButton;
    public ImageButton doneStyleButton;
    public ImageButton hideButton, dontClickButton;
    public ImageButton colourButton;
    public ImageButton cancelButton;
    public ImageButton flipButton, doneButton, backButton;
    /**
     * Colour swatch buttons stored from index 1, so a button's tag k selects colorCodes entry k−1;
     * slot 0 is never filled.
     */
    public ImageButton[] colorButtons;
    public RelativeLayout selectedCategoryLayout;
    /**
     * Six-digit RGB hex codes without the leading '#', which is prepended before each
     * Color.parseColor call.
     */
    public ArrayList<String> colorCodes;
    public ImageView addStylesImageView;
    public ImageView hairstyleImageView;
    public Uri imageUri;
    public String assetFolder;
    public String currentCategory;
    public ProgressDialog progressDialog;
    public ArrayList<String> imagePaths;
    public ArrayList<Bitmap> thumbnailBitmaps;
    public ArrayList<String> nameList;
    /**
     * The photo after fitting to the screen area. Its size fixes the root and both image views,
     * and the back button shows it again.
     */
    public Bitmap originalBitmap;
    /**
     * Transform for the overlay view. onTouch resets it and rebuilds it from scaleFactor, rotation
     * and the focus point on every event.
     */
    public Matrix imageMatrix;
    /**
     * Size of the placeholder drawable. The pre-draw setup and onTouch use it to find the centre
     * pivot of the scaled overlay.
     */
    public int bitmapHeight, bitmapWidth;

    //gestures on image
    public ScaleGestureDetector scaleDetector;
    public ShoveGestureDetector shoveDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector dragDetector;
    /**
     * scaleFactor is multiplied by every pinch step; minScale is compared only once, in the
     * pre-draw setup.
     */
    public float scaleFactor, minScale;
    /**
     * Rotation in degrees, accumulated by RotateListener and applied around the scaled overlay's
     * centre.
     */
    public float rotation;
    /**
     * Where the overlay's scaled centre is placed, in root layout pixels. It starts at the root's
     * centre and moves by each drag delta.
     */
    public float focusX, focusY;
    public SeekBar fadeSeekBar;
    public ImageButton selectedColorButton;
    public float density;
    public View.OnClickListener colorClickListener;

    /**
     * Sets the gesture and display defaults before onCreate runs: overlay at 0.6 scale, unrotated,
     * centred at the origin until layout is known, fully opaque.
     */
    public Accessories() {
        this.imageMatrix = new Matrix();
        this.scaleFactor = 0.6f;
        this.minScale = 0.3f;
        this.rotation = 0.0f;
        this.focusX = 0.0f;
        this.focusY = 0.0f;
        this.alpha = 255;
        this.handler = new Handler();
        this.colorCodes = new ArrayList<>();
        this.imagePaths = new ArrayList<>();
        this.thumbnailBitmaps = new ArrayList<>();
        this.nameList = new ArrayList<>();
        // One listener serves every swatch; it tells the swatches apart by the integer tag set
        // when the row is built.
        this.colorClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageButton clicked = (ImageButton) view;
                ImageButton imageButton = Accessories.this.selectedColorButton;
                if (imageButton != null) {
                    // Resource 0 removes the selection background from the previously chosen
                    // swatch before the new one is marked.
                    imageButton.setBackgroundResource(0);
                }
                Accessories.this.selectedColorButton = clicked;
                Accessories.this.selectedColorButton.setBackgroundResource(R.drawable.bg_button_shape);
                // The tag is 1-based, so the swatch tagged 3 reads colorCodes.get(2). That code
                // becomes "#" plus six hex digits and tints the overlay in MULTIPLY mode, the same
                // mode its swatch icon uses.
                Accessories.this.addStylesImageView.setColorFilter(Color.parseColor("#" + Accessories.this.colorCodes.get((int) clicked.getTag() - 1)), PorterDuff.Mode.MULTIPLY);
            }
        };
    }

    /**
     * Points the grid at one assets folder. It lists the folder into assetNames, hands those names
     * and the folder to a PhotoGridAdapter, and installs a click listener bound to the same
     * folder. The listener reads assetNames at click time, so a later reload changes what every
     * position resolves to.
     */
    public static void loadAssetGrid(Accessories accessories, String folder) {
        if (accessories == null) {
            // Throwing null raises a NullPointerException, so a null activity fails here before
            // any asset lookup.
            throw null;
        }
        try {
            // If listing fails, the exception is only printed and assetNames keeps the previous
            // folder's names. Those stale names then reach both the adapter and the listener.
            accessories.assetNames = accessories.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        accessories.gridView.setAdapter(new PhotoGridAdapter(accessories, new ArrayList<>(Arrays.asList(accessories.assetNames)), folder));
        // AssetClickListener is an inner class, so it is created against this activity instance
        // with accessories.new.
        accessories.gridView.setOnItemClickListener(accessories.new AssetClickListener(accessories, folder));
    }

    @Override
    public void onBackPressed() {
        // An open category panel is closed first, and every category flag is
        // cleared so the next tap on any category opens it again. Only with the panel closed does
        // back leave the activity.
        if (this.categoryLayout.getVisibility() == View.VISIBLE) {
            System.out.println("%%%%%%%%%% onBackpressed Accesseries not ------- ");
            this.categoryLayout.setVisibility(View.INVISIBLE);
            this.headerButtonsLayout.setVisibility(View.VISIBLE);
            this.bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
            this.hairColorScroll.setVisibility(View.INVISIBLE);
            this.bottomButtonsLayout.setVisibility(View.VISIBLE);
            // The highlighted category cell goes back to the default colour before the flags are
            // cleared.
            RelativeLayout relativeLayout = this.selectedCategoryLayout;
            if (relativeLayout != null) {
                relativeLayout.setBackgroundResource(R.color.button_default);
            }
            this.sunglassesOn = Boolean.valueOf(false);
            this.capOn = Boolean.valueOf(false);
            this.stoleOn = Boolean.valueOf(false);
            this.tieOn = Boolean.valueOf(false);
            this.chainOn = Boolean.valueOf(false);
            this.earringOn = Boolean.valueOf(false);
        } else {
            finish();
        }
    }

    /**
     * Builds the screen in one pass: binds views, loads and fits the photo, fills the colour list
     * and swatch row, and wires every button. The overlay transform and the gesture detectors wait
     * for the pre-draw callback because they need the measured root size.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_accessories);
        // The placeholder drawable supplies the overlay size used for pivots and the first
        // baseBitmap.
        this.placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.classic_1);
        this.bitmapHeight = this.placeholderBitmap.getHeight();
        this.bitmapWidth = this.placeholderBitmap.getWidth();
        baseBitmap = placeholderBitmap;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        this.density = getResources().getDisplayMetrics().density;
        // Grid thumbnails are square and a quarter of the screen wide; a 1080 px screen gives
        // 270×270.
        this.thumbWidth = this.screenWidth / 4;
        this.thumbHeight = this.thumbWidth;
        this.hairstyleImageView = (ImageView) findViewById(R.id.hairstyle_imageview);
        this.addStylesImageView = (ImageView) findViewById(R.id.imageview_addStyles);

        this.fadeSeekBar = (SeekBar) findViewById(R.id.fade_seek);
        this.rootLayout = (RelativeLayout) findViewById(R.id.root_relaytive);
        this.hairColorScroll = (HorizontalScrollView) findViewById(R.id.hair_color_scroll);
        this.categoryLayout = (RelativeLayout) findViewById(R.id.Category_layout);
        this.headerButtonsLayout = (RelativeLayout) findViewById(R.id.Header_buttons_layout);
        this.bottomButtonsLayout = (LinearLayout) findViewById(R.id.bottom_buttons);
        this.bottomSubButtonsLayout = (LinearLayout) findViewById(R.id.bottom_sub_buttons);
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.hideButton = (ImageButton) findViewById(R.id.hide_buttons);
        this.dontClickButton = (ImageButton) findViewById(R.id.dont_click_buttons);
        // Both hide-related buttons start out of view. toggleCategory shows dontClickButton again
        // on every category tap.
        this.dontClickButton.setVisibility(View.INVISIBLE);
        this.hideButton.setVisibility(View.GONE);
        this.bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
        this.hairColorScroll.setVisibility(View.INVISIBLE);
        this.categoryLayout.setVisibility(View.INVISIBLE);
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.doneButton = (ImageButton) findViewById(R.id.done);

        this.sunglassesButton = (ImageButton) findViewById(R.id.sunglasses);
        this.capButton = (ImageButton) findViewById(R.id.cap);
        this.stoleButton = (ImageButton) findViewById(R.id.stole);
        this.tieButton = (ImageButton) findViewById(R.id.tie);
        this.chainButton = (ImageButton) findViewById(R.id.chain);
        this.earringButton = (ImageButton) findViewById(R.id.earring);

        this.cancelButton = (ImageButton) findViewById(R.id.cancel);
        this.flipButton = (ImageButton) findViewById(R.id.flip);
        this.colourButton = (ImageButton) findViewById(R.id.colour);
        this.doneStyleButton = (ImageButton) findViewById(R.id.done_style);

        // The glass folder is the default, so assetNames is filled before any category is chosen.
        this.assetFolder = "Accessories/glass";
        try {
            this.assetNames = getAssets().list(this.assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The loop runs k from 1 to 32 and appends one code per case in order. colorCodes
        // therefore ends with 32 entries, and position k−1 holds case k's code.
        for (int i = 1; i < 33; i++) {
            switch (i) {
                case 1:
                    this.colorCodes.add("FFFFFF");
                    break;
                case 2:
                    this.colorCodes.add("FF8000");
                    break;
                case 3:
                    this.colorCodes.add("F0E68C");
                    break;
                case 4:
                    this.colorCodes.add("00EEEE");
                    break;
                case 5:
                    this.colorCodes.add("FF83FA");
                    break;
                case 6:
                    this.colorCodes.add("E6CEA8");
                    break;
                case 7:
                    this.colorCodes.add("A56B46");
                    break;
                case 8:
                    this.colorCodes.add("B55239");
                    break;
                case 9:
                    this.colorCodes.add("FFAEB9");
                    break;
                case 10:
                    this.colorCodes.add("8D4A43");
                    break;
                case 11:
                    this.colorCodes.add("EEE9E9");
                    break;
                case 12:
                    this.colorCodes.add("91553D");
                    break;
                case 13:
                    this.colorCodes.add("EEE0E5");
                    break;
                case 14:
                    this.colorCodes.add("FF4040");
                    break;
                case 15:
                    this.colorCodes.add("D02090");
                    break;
                case 16:
                    this.colorCodes.add("8E8E38");
                    break;
                case 17:
                    this.colorCodes.add("71635A");
                    break;
                case 18:
                    this.colorCodes.add("D8BFD8");
                    break;
                case 19:
                    this.colorCodes.add("71C671");
                    break;
                case 20:
                    this.colorCodes.add("977961");
                    break;
                case 21:
                    this.colorCodes.add("7D9EC0");
                    break;
                case 22:
                    this.colorCodes.add("AB82FF");
                    break;
                case 23:
                    this.colorCodes.add("FFB90F");
                    break;
                case 24:
                    this.colorCodes.add("FFF5E1");
                    break;
                case 25:
                    this.colorCodes.add("4876FF");
                    break;
                case 26:
                    this.colorCodes.add("FFA07A");
                    break;
                case 27:
                    this.colorCodes.add("BCD2EE");
                    break;
                case 28:
                    this.colorCodes.add("7171C6");
                    break;
                case 29:
                    this.colorCodes.add("C1FFC1");
                    break;
                case 30:
                    this.colorCodes.add("B7A69E");
                    break;
                case 31:
                    this.colorCodes.add("BCEE68");
                    break;
                case 32:
                    this.colorCodes.add("404040");
                    break;
            }
        }
        // The photo URI arrives as the string extra "image_Uri". If the stream cannot be opened,
        // the error is printed and decoding is attempted with a null stream.
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(this.imageUri);
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        }
        this.originalBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            // The stream is closed right after decoding, because the bitmap no longer depends on
            // it.
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fits the photo inside the screen width and the screen height minus 120 dp reserved for
        // the button bars. A 1080×2340 screen at density 3 gives a 1080×1980 box. scaleBitmapTo
        // returns null for a missing bitmap, so an undecodable photo ends the activity here.
        this.originalBitmap = scaleBitmapTo(this.originalBitmap, this.screenWidth, (int) (((float) this.screenHeight) - (this.density * 120.0f)));
        if (this.originalBitmap == null) {
            super.finish();
            return;
        }
        // The photo sits underneath, and the placeholder shows on the overlay until the pre-draw
        // pass clears it.
        this.hairstyleImageView.setImageBitmap(this.originalBitmap);
        this.addStylesImageView.setImageBitmap(this.placeholderBitmap);
        // Sizing the root to the fitted photo makes takeScreenshot later capture exactly the photo
        // area.
        this.rootLayout.getLayoutParams().width = this.originalBitmap.getWidth();
        this.rootLayout.getLayoutParams().height = this.originalBitmap.getHeight();
        PrintStream printStream = System.out;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("###### Original_image width ");
        stringBuilder.append(this.originalBitmap.getWidth());
        stringBuilder.append(" #### Original_image height");
        stringBuilder.append(this.originalBitmap.getHeight());
        printStream.println(stringBuilder.toString());
        // Runs once: the listener removes itself first and then uses the measured root size, which
        // is not yet known during onCreate.
        this.rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Accessories.this.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                Accessories accessories = Accessories.this;
                accessories.rootHeight = accessories.rootLayout.getMeasuredHeight();
                accessories = Accessories.this;
                accessories.rootWidth = accessories.rootLayout.getMeasuredWidth();
                PrintStream out = System.out;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("###### width ");
                stringBuilder.append(Accessories.this.rootWidth);
                stringBuilder.append(" #### height");
                stringBuilder.append(Accessories.this.rootHeight);
                out.println(stringBuilder.toString());
                // Both image views take the photo's size, so overlay coordinates and photo
                // coordinates match.
                Accessories.this.hairstyleImageView.getLayoutParams().width = Accessories.this.originalBitmap.getWidth();
                Accessories.this.hairstyleImageView.getLayoutParams().height = Accessories.this.originalBitmap.getHeight();
                Accessories.this.addStylesImageView.getLayoutParams().width = Accessories.this.originalBitmap.getWidth();
                Accessories.this.addStylesImageView.getLayoutParams().height = Accessories.this.originalBitmap.getHeight();
                out = System.out;
                stringBuilder = new StringBuilder();
                stringBuilder.append("###### root_relative.width ");
                stringBuilder.append(Accessories.this.rootLayout.getWidth());
                stringBuilder.append(" #### root_relative.height");
                stringBuilder.append(Accessories.this.rootLayout.getHeight());
                out.println(stringBuilder.toString());
                out = System.out;
                stringBuilder = new StringBuilder();
                stringBuilder.append("###### imageView.width ");
                stringBuilder.append(Accessories.this.hairstyleImageView.getWidth());
                stringBuilder.append(" #### imageView.height");
                stringBuilder.append(Accessories.this.hairstyleImageView.getHeight());
                out.println(stringBuilder.toString());
                out = System.out;
                stringBuilder = new StringBuilder();
                stringBuilder.append("###### imageview_addStyles.width ");
                stringBuilder.append(Accessories.this.addStylesImageView.getWidth());
                stringBuilder.append(" #### imageview_addStyles.height");
                stringBuilder.append(Accessories.this.addStylesImageView.getHeight());
                out.println(stringBuilder.toString());
                Accessories accessories2 = Accessories.this;
                // The overlay's first position is the root's centre. Dragging moves this point
                // later.
                accessories2.focusX = ((float) accessories2.rootWidth) / 2.0f;
                accessories2 = Accessories.this;
                accessories2.focusY = ((float) accessories2.rootHeight) / 2.0f;
                PrintStream printStream = System.out;
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(" mFocusX : ++++ ");
                stringBuilder2.append(accessories2.focusX);
                stringBuilder2.append(" mFocusY : ++++ ");
                stringBuilder2.append(accessories2.focusY);
                printStream.println(stringBuilder2.toString());
                // The touch listener is attached before the detectors at the end of this callback
                // are created. Both steps run in this one callback on the UI thread, so no touch
                // reaches onTouch before the detectors exist.
                accessories2.addStylesImageView.setOnTouchListener(accessories2);

                // centre the accessory image on the photo
                float f = accessories2.scaleFactor;
                // Half the scaled overlay size, used to shift the image so its centre lands on the
                // focus point. Example: a 400×200 placeholder in a 1000×800 root gives focus
                // (500,400) and halves (120,60). The translation is then (380,340), and the
                // 240×120 image spans 380–620 by 340–460.
                float f2 = ((float) accessories2.bitmapWidth) * f / 2.0f;
                f = (accessories2.scaleFactor * ((float) accessories2.bitmapHeight)) / 2.0f;
                accessories2.imageMatrix.postScale(accessories2.scaleFactor, accessories2.scaleFactor);
                // With the 0.6 default this branch is skipped. At or below minScale, the factor is
                // set to 0.3 and the matrix gets another 0.3 scale on top of the one already
                // applied.
                if (accessories2.scaleFactor <= accessories2.minScale) {
                    accessories2.scaleFactor = 0.3f;
                    accessories2.imageMatrix.postScale(0.3f, 0.3f);
                }
                accessories2.imageMatrix.postTranslate(accessories2.focusX - f2, accessories2.focusY - f);
                accessories2.addStylesImageView.setImageMatrix(accessories2.imageMatrix);
                System.out.println("MFocus x:"+accessories2.focusX+"MFocus y:"+accessories2.focusY+"Nex x" +(accessories2.focusX -f2)+"New Y:"+(accessories2.focusY -f));
                accessories2.scaleDetector = new ScaleGestureDetector(accessories2.getApplicationContext(), accessories2.new ScaleListener());
                accessories2.rotateDetector = new RotateGestureDetector(accessories2.getApplicationContext(), accessories2.new RotateListener());
                accessories2.dragDetector = new MoveGestureDetector(accessories2.getApplicationContext(), accessories2.new DragListener());
                accessories2.shoveDetector = new ShoveGestureDetector(accessories2.getApplicationContext(), accessories2.new ShoveListener());
                // Clears the placeholder from the overlay, so nothing shows until a grid item is
                // chosen. The matrix stays set and applies to every image placed later.
                Accessories.this.addStylesImageView.setImageResource(0);
                return true;
            }
        });


        // Every category button follows the same steps: choose its folder, reload the grid, hide
        // the header, clear the other five flags, then toggle its own flag. Tapping the same
        // button twice closes the panel. Tapping a different one opens it, because that button's
        // flag was false.
        this.sunglassesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/glass";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "sunglasses";
                Accessories accessories2 = Accessories.this;
                // toggleCategory returns the new open state, which is stored back into this
                // category's flag.
                accessories2.sunglassesOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.sunglassesOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });
        // Same steps as sunglasses, with the cap folder and cap flag.
        this.capButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/cap";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "cap";
                Accessories accessories2 = Accessories.this;
                accessories2.capOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.capOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });
        // Same steps, with the stoles folder and stole flag.
        this.stoleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/stoles";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "stole";
                Accessories accessories2 = Accessories.this;
                accessories2.stoleOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.stoleOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });
        // Same steps, with the tie folder and tie flag.
        this.tieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/tie";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "tie";
                Accessories accessories2 = Accessories.this;
                accessories2.tieOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.tieOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });
        // Same steps, with the chain folder and chain flag.
        this.chainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/chain";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "chain";
                Accessories accessories2 = Accessories.this;
                accessories2.chainOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.chainOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });
        // Same steps, with the earrings folder and earring flag.
        this.earringButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.assetFolder = "Accessories/earrings";
                Accessories accessories = Accessories.this;
                Accessories.loadAssetGrid(accessories, accessories.assetFolder);
                Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.currentCategory = "earring";
                Accessories accessories2 = Accessories.this;
                accessories2.earringOn = Boolean.valueOf(accessories2.toggleCategory(accessories2.earringOn.booleanValue(), Accessories.this.currentCategory, view));
            }
        });

        // Mirroring always starts from baseBitmap rather than from what is shown, so a second tap
        // restores the original instead of mirroring a mirrored copy. It acts only when the
        // overlay holds a bitmap drawable with a bitmap.
        this.flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Accessories.this.addStylesImageView.getDrawable() != null && ((BitmapDrawable) Accessories.this.addStylesImageView.getDrawable()).getBitmap() != null) {
                    if (Accessories.this.flipped) {
                        Accessories.this.flipped = false;
                        // mirror the accessory horizontally
                        Bitmap source = Accessories.this.baseBitmap;
                        Matrix matrix = new Matrix();
                        // preScale(-1,1) mirrors across the vertical axis. createBitmap then
                        // returns a new bitmap of the same size with that transform applied and
                        // filtering on.
                        matrix.preScale(-1.0f, 1.0f);
                        Accessories.this.addStylesImageView.setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
                        Accessories.this.flipButton.setImageResource(R.drawable.flip_active);
                    } else {
                        Accessories.this.flipped = true;
                        Accessories.this.addStylesImageView.setImageBitmap(Accessories.this.baseBitmap);
                        Accessories.this.flipButton.setImageResource(R.drawable.flip);
                    }
                }
            }
        });
        // Cancel discards the current overlay. It hides the sub-buttons and colour row, brings
        // back the header and bottom bar, drops the highlight, resets flip and clears all six
        // flags. Styles already baked into the photo stay.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories.this.headerButtonsLayout.setVisibility(View.VISIBLE);
                Accessories.this.bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
                Accessories.this.hairColorScroll.setVisibility(View.INVISIBLE);
                Accessories.this.bottomButtonsLayout.setVisibility(View.VISIBLE);
                // With false, setCategoryHighlight does not use the view; it only resets the last
                // highlighted cell.
                Accessories.this.setCategoryHighlight(view, false);
                Accessories.this.addStylesImageView.setImageBitmap(null);
                Accessories.this.flipped = true;
                Accessories.this.flipButton.setImageResource(R.drawable.flip);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
            }
        });
        // Done style bakes the overlay in. It captures the root with photo and overlay as drawn
        // and puts that capture on the photo view, then clears the overlay. Later styles stack on
        // top of the capture, and the back button returns to originalBitmap.
        this.doneStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Accessories accessories = Accessories.this;
                accessories.resultBitmap =accessories.takeScreenshot();
                Accessories.this.hairstyleImageView.setImageBitmap(Accessories.this.resultBitmap);
                Accessories.this.setCategoryHighlight(view, false);
                Accessories.this.headerButtonsLayout.setVisibility(View.VISIBLE);
                Accessories.this.bottomSubButtonsLayout.setVisibility(View.INVISIBLE);
                Accessories.this.hairColorScroll.setVisibility(View.INVISIBLE);
                Accessories.this.bottomButtonsLayout.setVisibility(View.VISIBLE);
                Accessories.this.addStylesImageView.setImageBitmap(null);
                Accessories.this.flipped = true;
                Accessories.this.flipButton.setImageResource(R.drawable.flip);
                Accessories.this.sunglassesOn = Boolean.valueOf(false);
                Accessories.this.capOn = Boolean.valueOf(false);
                Accessories.this.stoleOn = Boolean.valueOf(false);
                Accessories.this.tieOn = Boolean.valueOf(false);
                Accessories.this.chainOn = Boolean.valueOf(false);
                Accessories.this.earringOn = Boolean.valueOf(false);
            }
        });

        this.colourButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The colour row toggles: when hidden it is shown and its button highlighted,
                // otherwise it is hidden and the highlight reset.
                if (Accessories.this.hairColorScroll.getVisibility() == View.INVISIBLE) {
                    Accessories.this.setCategoryHighlight(v, true);
                    Accessories.this.hairColorScroll.setVisibility(View.VISIBLE);
                    return;
                }
                Accessories.this.setCategoryHighlight(v, false);
                Accessories.this.hairColorScroll.setVisibility(View.INVISIBLE);
            }
        });

        // The back button flashes its highlight for 300 ms and puts the fitted original photo
        // back. This drops every style baked with Done style, while the activity stays open.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Accessories.this.setCategoryHighlight(view, true);
                Accessories.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Accessories.this.setCategoryHighlight(view, false);
                    }
                }, 300);
                Accessories.this.hairstyleImageView.setImageBitmap(Accessories.this.originalBitmap); // restore the unedited image

            }
        });

        // Done shows a progress dialog, then after 500 ms on the handler captures, saves and
        // returns the result. Each exit path removes the highlight and dismisses the dialog.
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                progressDialog = ProgressDialog.show(Accessories.this, "Please Wait","Image is processing");
                Accessories.this.setCategoryHighlight(view,true);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = Accessories.this;
                        // Reads the top activity of the most recent task. If it belongs to another
                        // package, the save is abandoned and the dialog dismissed.
                        List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                        // stop when another app's activity is in front
                        if (!runningTasks.isEmpty() && !runningTasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                            Accessories.this.setCategoryHighlight(view, false);
                            progressDialog.dismiss();
                            return;
                        }

                        Uri savedImageUri = null;
                        // The capture must exist and not be recycled; takeScreenshot returns null
                        // when drawing the root fails.
                        Bitmap bitmap = Accessories.this.takeScreenshot();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            File folder = new File(extStorageDirectory + "/Smarty/Temp");
                            if (!folder.exists()) {
                                folder.mkdirs();
                            }
                            // The name is fixed, "%s_%d.png" with "temp" and 100 giving
                            // "temp_100.png", so every save replaces the same file in the Temp
                            // folder under external storage.
                            File imageFile = new File(folder, String.format("%s_%d.png", "temp", 100));
                            // An existing file is deleted and recreated empty before writing. This
                            // happens only when the delete succeeds.
                            if (imageFile.exists() && imageFile.delete()) {
                                try {
                                    imageFile.createNewFile();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // try-with-resources closes the stream even if compress throws. PNG is
                            // lossless, so the quality value 100 has no effect.
                            try (FileOutputStream outStream = new FileOutputStream(imageFile)) {
                                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream)) {
                                    // The MediaStore row carries only the mime_type and _data path
                                    // columns. The URI returned to the caller is the file URI, not
                                    // the one insert gives back.
                                    ContentValues values = new ContentValues(3);
                                    values.put("mime_type", "image/png");
                                    values.put("_data", imageFile.getAbsolutePath());
                                    // savedImageUri is set only after compress reports success,
                                    // and it serves as the success signal checked below.
                                    savedImageUri = Uri.fromFile(imageFile);
                                    Accessories.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Nothing was saved: the edit stays on screen, so Done can be pressed
                        // again or the screen left with back.
                        if (savedImageUri == null) {
                            Accessories.this.setCategoryHighlight(view, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("erase_image", savedImageUri.toString());
                        // The caller reads the saved image from the "erase_image" extra.
                        Accessories.this.setResult(RESULT_OK, returnIntent);
                        Accessories.this.setCategoryHighlight(view, false);
                        progressDialog.dismiss();
                        Accessories.this.finish();

                    }
                }, 500);
            }
        });

        // start Hair color code


        LinearLayout swatchRow = new LinearLayout(this);
        // One horizontal row holds every swatch and goes into the colour scroll view. Row and
        // swatches both use 50 dp square params; at density 3 that is 150 px.
        swatchRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param_image = null;
        param_image = new LinearLayout.LayoutParams((int) (density * 50), (int) (density * 50));
        swatchRow.setLayoutParams(param_image);
        // Looks up the hair_multiply drawable by name. Every swatch shows this icon in its own
        // tint.
        int multiplyIconId = getResources().getIdentifier("hair_multiply", "drawable", getPackageName());

        // 32 codes give 33 slots, so indexes 1 to 32 can match the 1-based tags.
        colorButtons = new ImageButton[colorCodes.size() + 1];
        for (int k = 1; k < colorCodes.size() + 1; k++) {
            colorButtons[k] = new ImageButton(getApplicationContext());
            colorButtons[k].setLayoutParams(param_image);
            colorButtons[k].setPadding(4, 4, 4, 4);
            colorButtons[k].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colorButtons[k].setBackgroundColor(Color.TRANSPARENT);
            // The tag k is what colorClickListener reads to pick code k−1; the view id is set to k
            // as well.
            colorButtons[k].setTag(k);
            colorButtons[k].setId(k);
            colorButtons[k].setImageResource(multiplyIconId);


            // Each swatch shows the icon multiplied by its own colour, the same tint the overlay
            // gets when that swatch is tapped.
            colorButtons[k].setColorFilter(Color.parseColor("#" + colorCodes.get(k -1)), PorterDuff.Mode.MULTIPLY);
            System.out.println("********************* id  " + multiplyIconId);
            colorButtons[k].setOnClickListener(colorClickListener);

            swatchRow.addView(colorButtons[k]);
        }
        this.hairColorScroll.addView(swatchRow);

        // Two grid adapters are built here, one over imagePaths and one over thumbnailBitmaps.
        PathGridAdapter pathGridAdapter = new PathGridAdapter(this);
        BitmapGridAdapter bitmapGridAdapter = new BitmapGridAdapter(this);
        ImageDatabaseHelper imageDatabaseHelper = new ImageDatabaseHelper(null);
        // The fade bar runs 0–255 and starts at 255. setProgress runs before the listener is
        // attached, so alpha stays 255 until the user moves the bar.
        this.fadeSeekBar.setMax(255);
        this.fadeSeekBar.setProgress(alpha);


        this.fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        this.fadeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);

        this.fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress onto 125–252 so the overlay never fully disappears. Progress 0
                // gives 125, 100 gives 175, and 255 gives 127+125=252 because of integer division.
                Accessories.this.alpha = (progress / 2) + 125;
                // onTouch reapplies this alpha on every touch, so the fade level survives
                // gestures.
                Accessories.this.addStylesImageView.setAlpha(Accessories.this.alpha);
                PrintStream out = System.out;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(".....333.......");
                stringBuilder.append(progress);
                stringBuilder.append(" alpha ");
                stringBuilder.append(Accessories.this.alpha);
                out.println(stringBuilder.toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Releases each bitmap field with recycle and then nulls it, empties the four lists, and
     * removes the views in accessories_layout. It then deletes the cache directory, ignoring every
     * error, and asks the runtime to run finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.originalBitmap != null) {
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }
        if (this.baseBitmap != null) {
            this.baseBitmap.recycle();
            this.baseBitmap = null;
        }

        if (this.resultBitmap != null) {
            this.resultBitmap.recycle();
            this.resultBitmap = null;
        }
        if (this.placeholderBitmap != null) {
            this.placeholderBitmap.recycle();
            this.placeholderBitmap = null;
        }

        if (this.tempBitmap != null) {
            this.tempBitmap.recycle();
            this.tempBitmap = null;
        }

        this.thumbnailBitmaps.clear();
        this.colorCodes.clear();
        this.imagePaths.clear();
        this.nameList.clear();
        ((RelativeLayout) findViewById(R.id.accessories_layout)).removeAllViewsInLayout();
        try {
            // deleteRecursive removes the cache directory itself as well as its contents. Any
            // exception is swallowed so destruction always completes.
            deleteRecursive(getCacheDir());
        } catch (Exception unused) {

        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Every event goes to all four detectors, whose listeners update the shared fields. The matrix
     * is then rebuilt in three steps: scale, rotate around the scaled image's centre, and
     * translate so that centre lands on the focus point. Returning true keeps the move and up
     * events coming to this view.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.scaleDetector.onTouchEvent(motionEvent);
        this.rotateDetector.onTouchEvent(motionEvent);
        this.dragDetector.onTouchEvent(motionEvent);
        this.shoveDetector.onTouchEvent(motionEvent);
        // The pivot is half the scaled placeholder size. At scale 0.6 a 400×200 placeholder gives
        // (120,60), and with focus (500,400) the translation is (380,340).
        float pivotX = this.bitmapWidth * this.scaleFactor;
        float pivotY = this.bitmapHeight * this.scaleFactor;
        pivotX /= 2.0f;
        pivotY /= 2.0f;
        // Resetting first keeps transforms from compounding across events; the fields carry all
        // accumulated state.
        this.imageMatrix.reset();
        this.imageMatrix.postScale(this.scaleFactor, this.scaleFactor);
        this.imageMatrix.postRotate(this.rotation, pivotX, pivotY);
        this.imageMatrix.postTranslate(this.focusX - pivotX, this.focusY - pivotY);
        ((ImageView) view).setImageMatrix(this.imageMatrix);
        ((ImageView) view).setAlpha(this.alpha);
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        public ScaleListener() {
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Scaling is multiplicative: two pinch steps of 1.1 from 0.6 give 0.6×1.21=0.726. No
            // bound is applied here.
            Accessories.this.scaleFactor *= scaleGestureDetector.getScaleFactor();
            return true;
        }
    }

    public class DragListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        public DragListener() {
        }

        @Override
        public boolean onMove(MoveGestureDetector dragDetector) {
            // The detector's focusDelta is added to the focus point, so the overlay's centre
            // follows the finger.
            PointF delta = dragDetector.focusDelta;
            Accessories accessories = Accessories.this;
            accessories.focusX += delta.x;
            accessories = Accessories.this;
            accessories.focusY += delta.y;
            if (Accessories.this.focusX <= 0.0f || Accessories.this.focusY <= 0.0f || Accessories.this.focusX > ((float) Accessories.this.originalBitmap.getWidth()) || Accessories.this.focusY > ((float) Accessories.this.originalBitmap.getHeight())) {
            }
            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        public RotateListener() {
        }

        @Override
        public boolean onRotate(RotateGestureDetector rotateDetector) {
            // The delta is subtracted, so the overlay turns opposite to the sign the detector
            // reports.
            Accessories.this.rotation -= rotateDetector.getRotationDegreesDelta();
            return true;
        }
    }

    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        public ShoveListener() {
        }

        @Override
        public boolean onShove(ShoveGestureDetector shoveDetector) {
            // Shoves are consumed and change nothing.
            return true;
        }
    }

    /**
     * Deletes depth-first and stops at the first failure, returning false and leaving the rest.
     * Null, or a path that is neither a directory nor a file, also returns false. For a directory
     * holding a.txt and an empty sub, it deletes a.txt, then sub, then the directory.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            for (String name : file.list()) {
                if (!deleteRecursive(new File(file, name))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file == null || !file.isFile()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /**
     * Handles a grid tap for the folder it was built with. The file name comes from assetNames at
     * the tapped position.
     */
    public class AssetClickListener implements AdapterView.OnItemClickListener {
        public final String assetDir;
        public final Accessories owner;

        public AssetClickListener(Accessories accessories, String assetDir) {
            this.owner = accessories;
            this.assetDir = assetDir;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The asset is loaded twice, once to display and once as baseBitmap, so the flip
            // button always has its own unmirrored source.
            Accessories.this.addStylesImageView.setImageBitmap(ImageAssets.loadBitmap(Accessories.this.getApplicationContext(), this.assetDir + "/" + Accessories.this.assetNames[position]));
            Accessories.this.baseBitmap = ImageAssets.loadBitmap(Accessories.this.getApplicationContext(), this.assetDir + "/" + Accessories.this.assetNames[position]);
            // Once a picture is chosen, the grid panel and header give way to the sub-button bar
            // with cancel, flip, colour and Done style.
            Accessories.this.bottomSubButtonsLayout.setVisibility(View.VISIBLE);
            Accessories.this.categoryLayout.setVisibility(View.GONE);
            Accessories.this.headerButtonsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Grid cells over imagePaths. Each cell is the gridimagelist2 layout sized to the thumbnail,
     * and Picasso fills it from the path, resized to the thumbnail with centerInside to keep the
     * aspect ratio.
     */
    public class PathGridAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;
        public Context mContext;

        public PathGridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return Accessories.this.imagePaths.size();
        }

        @Override
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2;
            // A recycled cell is reused; a new one is inflated only when the grid passes none.
            if (view == null) {
                this.inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
                view2 = this.inflater.inflate(R.layout.gridimagelist2, null);
            } else {
                view2 = view;
            }
            RelativeLayout relativeLayout = (RelativeLayout) view2.findViewById(R.id.layout_shape);
            ImageView imageView = (ImageView) view2.findViewById(R.id.imageView1);
            imageView.getLayoutParams().width = Accessories.this.thumbWidth;
            imageView.getLayoutParams().height = Accessories.this.thumbHeight;
            RequestCreator request = Picasso.get().load(Accessories.this.imagePaths.get(i));
            Accessories accessories = Accessories.this;
            request.resize(accessories.thumbWidth, accessories.thumbHeight);
            request.centerInside();
            request.into(imageView, null);
            return view2;
        }
    }

    /**
     * Grid cells over thumbnailBitmaps. Each getView fits the bitmap to the thumbnail box with
     * scaleBitmapTo, creating a new scaled bitmap on every call.
     */
    public class BitmapGridAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;
        public Context mContext;

        public BitmapGridAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return Accessories.this.thumbnailBitmaps.size();
        }

        @Override
        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view2;
            if (view == null) {
                this.inflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
                view2 = this.inflater.inflate(R.layout.gridimagelist2, null);
            } else {
                view2 = view;
            }
            ImageView imageView = (ImageView) view2.findViewById(R.id.imageView1);
            imageView.getLayoutParams().width = Accessories.this.thumbWidth;
            imageView.getLayoutParams().height = Accessories.this.thumbHeight;
            Bitmap bitmap = Accessories.this.thumbnailBitmaps.get(i);
            Accessories accessories = Accessories.this;
            imageView.setImageBitmap(accessories.scaleBitmapTo(bitmap, accessories.thumbWidth, Accessories.this.thumbHeight));
            System.out.println("Image set to pos : " + i);
            return view2;
        }
    }


    /**
     * Flips one category's panel. An open state hides the panel, shows the header and drops the
     * highlight. A closed state highlights the tapped cell, shows the panel and records the
     * category. Either way it shows dontClickButton, posts a CategoryCloseRunnable 600 ms later,
     * and returns the new state.
     */
    public boolean toggleCategory(boolean openState, String category, View clickedView) {
        boolean state;
        if (openState) {
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            setCategoryHighlight(clickedView, false);
            state = false;
        } else {
            setCategoryHighlight(clickedView, true);
            categoryLayout.setVisibility(View.VISIBLE);
            currentCategory = category;
            state = true;
        }

        dontClickButton.setVisibility(View.VISIBLE);

        handler.postDelayed(new CategoryCloseRunnable(this), 600);

        return state;
    }

    /**
     * With true, the previously highlighted cell reverts and the clicked view's parent becomes the
     * highlighted cell; that parent must be a RelativeLayout for the cast to succeed. With false,
     * only the remembered cell reverts, and it stays remembered.
     */
    public void setCategoryHighlight(View clickedView, boolean set) {
        if (set) {
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
            selectedCategoryLayout = (RelativeLayout) clickedView.getParent();
            selectedCategoryLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else if (selectedCategoryLayout != null) {
            selectedCategoryLayout.setBackgroundResource(R.color.button_default);
        }
    }

    /**
     * Draws the root layout into an ARGB_8888 bitmap of its measured size. The background is set
     * transparent first, so areas not covered by the image views stay transparent in the capture.
     * Any failure, such as createBitmap rejecting a zero measured size, is logged and null is
     * returned.
     */
    public Bitmap takeScreenshot() {
        Bitmap bitmap = null;
        try {
            RelativeLayout v1 = (RelativeLayout) findViewById(R.id.root_relaytive);
            v1.setBackgroundColor(Color.TRANSPARENT);
            bitmap = Bitmap.createBitmap(v1.getMeasuredWidth(), v1.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v1.draw(canvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Fits a bitmap inside a box while keeping its aspect ratio by using the smaller of the width
     * and height ratios; this can enlarge as well as shrink. 2000×1500 into 1000×1600 uses
     * min(0.5, 1.067)=0.5 and gives 1000×750, while 500×500 into the same box gives 1000×1000.
     * Sizes are truncated to int, and any exception, including a null bitmap, returns the input
     * unchanged.
     */
    public Bitmap scaleBitmapTo(Bitmap bitmap, int maxWidth, int maxHeight) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float f = maxWidth;
            float f2 = maxHeight;
            float f3;
            if (height == maxHeight && width == maxWidth) {
                f3 = f;
            } else {
                float f4 = f / ((float) width);
                f = f2 / ((float) height);
                if (f4 < f) {
                    f = f4;
                }
                f2 = ((float) height) * f;
                f3 = ((float) width) * f;
            }
            return Bitmap.createScaledBitmap(bitmap, (int) f3, (int) f2, true);
        } catch (Exception unused) {
            return bitmap;
        }
    }

}
