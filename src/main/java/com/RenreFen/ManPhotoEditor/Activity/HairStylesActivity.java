/*
 * Lets the user lay hair, mustache, beard, eyebrow and eye style images over a photo, adjust each
 * one, and return the combined picture. onCreate decodes the photo passed as the "image_Uri"
 * extra, fits it to the screen and wires the buttons. A category button refills the grid from its
 * asset folder through loadStyles, and a grid tap puts that style into the overlay view. Touches
 * on the overlay feed four gesture detectors whose listeners update shared fields, and onTouch
 * rebuilds the overlay matrix from those fields. Done-style flattens base and overlay into a new
 * base image via captureScreen; Done saves that capture as a PNG, registers it with MediaStore and
 * finishes with its URI.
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

import app.gallery.PhotoStripAdapter;
import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;
import app.ui.listeners.HideHairStylesViewRunnable;
import app.imageedit.ImageAssets;
import app.imageedit.ImageDatabaseHelper;
import app.util.MediaUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is registered as the overlay's touch listener during the first pre-draw pass, so
 * every touch on the style image reaches onTouch, which turns the gesture fields below into
 * transformMatrix.
 */
public class HairStylesActivity extends AppCompatActivity implements View.OnTouchListener{

    /**
     * Starting zoom of the style image; ScaleListener multiplies it by each pinch factor and
     * onTouch applies it, so 0.6 times a factor of 1.5 gives 0.9.
     */
    public float scale = 0.6f;
    /**
     * Lower bound checked only once, in the pre-draw setup, before any gesture has changed scale.
     */
    public float min_scale = 0.3f;
    /**
     * Rotation in degrees, applied about the style's top-left corner; RotateListener subtracts
     * each detector delta from it.
     */
    public float mRotation = 0.0f;
    /**
     * Overlay-view position where the style's top-left corner is placed; it starts at the view
     * centre and MoveListener adds each drag delta to it.
     */
    public float mFocusX = 0.0f;
    public float mFocusY = 0.0f;
    /**
     * Overlay opacity on the 0 to 255 scale, recomputed from the fade bar and reapplied on every
     * touch.
     */
    public int alpha = 255;
    public float density;

    /**
     * Six-digit colour codes without the leading '#', which is prepended before Color.parseColor;
     * entry i belongs to colour button i + 1.
     */
    public ArrayList<String> colorHexes = new ArrayList<>();
    /**
     * originalBitmap is the fitted photo that the back button restores; originalStyleBitmap is the
     * unflipped style from the last grid tap and the source for flipping; resultBitmap is the
     * latest flattened composite. Each one that is set is recycled in onDestroy.
     */
    public Bitmap originalBitmap, originalStyleBitmap, resultBitmap, styleBitmap, spareBitmap,tempBitmap;
    public ImageView styleOverlay;
    public RelativeLayout rootLayout, categoryLayout, headerButtonsLayout;
    public ImageView hairstyleImageView;
    /**
     * Indexed from 1 to match the button tags, so slot 0 stays null.
     */
    public ImageButton[] colorButtons;
    public LinearLayout bottomButtons, bottomSubButtons, selectedCategoryLayout;
    public ImageButton hideButton, blockerButton, backButton, doneButton, hairStylesButton, mustacheButton, beardButton, eyebrowButton, eyeButton;
    public ImageButton flipButton, colourButton, doneStyleButton, cancelButton;
    public HorizontalScrollView hairColorScroll;
    public SeekBar fadeSeekBar;

    public ImageButton selectedColorButton;
    /**
     * True while the overlay shows the unflipped style; cancel and done-style reset it so the next
     * style starts unflipped.
     */
    public Boolean isUnflipped = true;
    /**
     * Per-category open flags: a second click on the same category closes its panel, and each
     * category click clears the other flags so switching category opens the new one.
     */
    public Boolean hairActive = false;
    public Boolean isHairCategory;
    public Boolean mustacheActive = false, beardActive = false, eyebrowActive = false, eyeActive = false;

    /**
     * Shared by the first pre-draw pass, which adds to it, and onTouch, which resets and rebuilds
     * it on every event.
     */
    public Matrix transformMatrix = new Matrix();
    public String currentStyle;

    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public ShoveGestureDetector shoveDetector;

    /**
     * Measured size of the root layout, read once in the pre-draw pass and used to centre the
     * style.
     */
    public int viewHeight;
    public int viewWidth;
    public int screenWidth;
    public int screenHeight;
    /**
     * Built during activity construction on the main thread, so the delayed runnables posted
     * through it run on the UI thread.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;

    /**
     * Side of the square grid cell in pixels, a quarter of the screen width, e.g. 1080 / 4 = 270.
     */
    public int itemWidth, itemHeight;

    // gallery
    public ArrayList<String> imageUris = new ArrayList<>();
    /**
     * File names in the currently loaded asset folder; grid positions match these indices because
     * loadStyles builds the grid adapter from this same array.
     */
    public String[] assetNames;
    public ArrayList<Bitmap> thumbnails = new ArrayList<>();
    public ArrayList<String> cachedNames = new ArrayList<>();

    public String currentFolder;
    public Uri imageUri;
    public boolean isSaving;
    public GridView gridView;

    @Override
    public void onBackPressed() {
        // No result is set before finishing, so the caller receives the default cancelled result.
        finish();
    }

    /**
     * Builds the whole screen in one pass: metrics, view lookups, the colour list, photo decode
     * and fit, a one-time pre-draw setup for the overlay, the button handlers, the colour buttons
     * and the fade bar. Later steps depend on originalBitmap, so a photo that cannot be read ends
     * the activity before any handler is attached.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hair_styles);

        // Get display metrics for screen details
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;  // Gives the Screen width

        screenHeight = displayMetrics.heightPixels;

        // Calculation for density
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        density = metrics.density;

        itemWidth = screenWidth / 4;
        itemHeight = itemWidth;

        // -------------------- initializing controls --------------------
        hairstyleImageView = (ImageView) findViewById(R.id.hairstyle_imageview);
        styleOverlay = (ImageView) findViewById(R.id.imageview_addStyles);
        fadeSeekBar = (SeekBar) findViewById(R.id.fade_seek);
        rootLayout = (RelativeLayout) findViewById(R.id.root_relaytive);
        hairColorScroll = (HorizontalScrollView) findViewById(R.id.hair_color_scroll);
        categoryLayout = (RelativeLayout) findViewById(R.id.Category_layout);
        headerButtonsLayout = (RelativeLayout) findViewById(R.id.Header_buttons_layout);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_buttons);
        bottomSubButtons = (LinearLayout) findViewById(R.id.bottom_sub_buttons);
        gridView = (GridView) findViewById(R.id.gridView);
        hideButton = (ImageButton) findViewById(R.id.hide_buttons);
        // Secondary controls stay hidden until a category or a style is picked.
        hideButton.setVisibility(View.GONE);

        bottomSubButtons.setVisibility(View.INVISIBLE);
        hairColorScroll.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);
        blockerButton = (ImageButton) findViewById(R.id.dont_click_buttons);
        // Each category click shows this button and posts a HideHairStylesViewRunnable to run 600
        // ms later.
        blockerButton.setVisibility(View.INVISIBLE);

        backButton = (ImageButton) findViewById(R.id.back);
        doneButton = (ImageButton) findViewById(R.id.done);
        hairStylesButton = (ImageButton) findViewById(R.id.hair_styles);
        mustacheButton = (ImageButton) findViewById(R.id.mustache);
        beardButton = (ImageButton) findViewById(R.id.beard);
        eyebrowButton = (ImageButton) findViewById(R.id.eye_browse);
        eyeButton = (ImageButton) findViewById(R.id.eye_ball);
        cancelButton = (ImageButton) findViewById(R.id.cancel);
        flipButton = (ImageButton) findViewById(R.id.flip);
        colourButton = (ImageButton) findViewById(R.id.colour);
        doneStyleButton = (ImageButton) findViewById(R.id.done_style);

        // Hair is the default folder, so assetNames is filled before any category is clicked; an
        // IOException leaves it unset.
        currentFolder = "HairStyle/hair";
        try {
            assetNames = getAssets().list(currentFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each value of i from 1 to 32 hits exactly one case, so the list ends with 32 colours in
        // case order, ready for buttons numbered 1 to 32.
        for (int i=1; i<33; i++){
            switch (i){
                case 1:
                    colorHexes.add("FFFFFF");
                    break;
                case 2:
                    colorHexes.add("FF8000");
                    break;
                case 3:
                    colorHexes.add("F0E68C");
                    break;
                case 4:
                    colorHexes.add("00EEEE");
                    break;
                case 5:
                    colorHexes.add("FF83FA");
                    break;
                case 6:
                    colorHexes.add("E6CEA8");
                    break;
                case 7:
                    colorHexes.add("A56B46");
                    break;
                case 8:
                    colorHexes.add("B55239");
                    break;
                case 9:
                    colorHexes.add("FFAEB9");
                    break;
                case 10:
                    colorHexes.add("8D4A43");
                    break;
                case 11:
                    colorHexes.add("EEE9E9");
                    break;
                case 12:
                    colorHexes.add("91553D");
                    break;
                case 13:
                    colorHexes.add("EEE0E5");
                    break;
                case 14:
                    colorHexes.add("FF4040");
                    break;
                case 15:
                    colorHexes.add("D02090");
                    break;
                case 16:
                    colorHexes.add("8E8E38");
                    break;
                case 17:
                    colorHexes.add("71635A");
                    break;
                case 18:
                    colorHexes.add("D8BFD8");
                    break;
                case 19:
                    colorHexes.add("71C671");
                    break;
                case 20:
                    colorHexes.add("977961");
                    break;
                case 21:
                    colorHexes.add("7D9EC0");
                    break;
                case 22:
                    colorHexes.add("AB82FF");
                    break;
                case 23:
                    colorHexes.add("FFB90F");
                    break;
                case 24:
                    colorHexes.add("FFF5E1");
                    break;
                case 25:
                    colorHexes.add("4876FF");
                    break;
                case 26:
                    colorHexes.add("FFA07A");
                    break;
                case 27:
                    colorHexes.add("BCD2EE");
                    break;
                case 28:
                    colorHexes.add("7171C6");
                    break;
                case 29:
                    colorHexes.add("C1FFC1");
                    break;
                case 30:
                    colorHexes.add("B7A69E");
                    break;
                case 31:
                    colorHexes.add("BCEE68");
                    break;

                case 32:
                    colorHexes.add("404040");
                    break;
            }
        }

        // -------------------- getting imageUri from intent --------------------
        Intent intent = getIntent();
        // The caller passes the photo as a URI string under this key.
        String imageUriString = intent.getStringExtra("image_Uri");
        imageUri = Uri.parse(imageUriString);

        // -------------------- decoding image to bitmap --------------------
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If opening failed, imageStream is null and decodeStream yields null. An unreadable image
        // also gives null, and either case is caught by the check below.
        originalBitmap = BitmapFactory.decodeStream(imageStream);
        try {
            if (imageStream != null) imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reserves 120 dp below the photo for the controls; at density 3 on a 2160-pixel-tall
        // screen that is 360 px, leaving 1800 px for the image.
        float colorHeight = 120 * density;
        int imageHeight = (int) (screenHeight - colorHeight);

        // -------------------- fitting image in the specified area --------------------
        originalBitmap = scaleBitmap(originalBitmap, screenWidth, imageHeight); // screen width and the height left above the controls

        // scaleBitmap swallows its own exceptions and returns its input, so a null photo arrives
        // here still null and the screen closes before any listener is set.
        if (originalBitmap == null) {
            super.finish();
            return;
        }

        // ------- setting image to the image view -------
        hairstyleImageView.setImageBitmap(originalBitmap);
        styleOverlay.setImageBitmap(styleBitmap);

        // Sizing the root to the fitted photo makes captureScreen produce a bitmap exactly the
        // photo's size.
        rootLayout.getLayoutParams().width = originalBitmap.getWidth();
        rootLayout.getLayoutParams().height = originalBitmap.getHeight();

        System.out.println("###### Original_image width " + originalBitmap.getWidth() + " #### Original_image height" + originalBitmap.getHeight());

        // ------- for getting height and width of underlayer after drawing to setting size for overlayer -------
        rootLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {

                        // Removed first so this setup runs only once; a later layout pass would
                        // otherwise add another scale and translate to transformMatrix.
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        viewHeight = rootLayout.getMeasuredHeight();
                        viewWidth = rootLayout.getMeasuredWidth();
                        System.out.println("###### width " + viewWidth + " #### height" + viewHeight);

                        // ------- setting width and height of overlay image as the same as original image -------
                        hairstyleImageView.getLayoutParams().width = originalBitmap.getWidth();
                        hairstyleImageView.getLayoutParams().height = originalBitmap.getHeight();

                        styleOverlay.getLayoutParams().width = originalBitmap.getWidth();
                        styleOverlay.getLayoutParams().height = originalBitmap.getHeight();

                        // ------- setting focus of images for translation -------
                        mFocusX = viewWidth / 2f;
                        mFocusY = viewHeight / 2f;
                        System.out.println(" mFocusX : ++++ " + mFocusX + " mFocusY : ++++ " + mFocusY);
                        // Touch is attached before the detectors are created below, but both steps
                        // happen inside this one UI-thread callback, so no event can reach onTouch
                        // in between.
                        styleOverlay.setOnTouchListener(HairStylesActivity.this);

                        // ------- scaling -------
                        // the offset is zero, so the style's top-left corner sits on the focus point
                        float scalePointX = 0 * scale / 2f;
                        float scalePointY = 0 * scale / 2f;

                        // With the default scale of 0.6, which is above the 0.3 floor, only this
                        // single scale is applied. The second postScale runs only when scale
                        // starts at or below min_scale.
                        transformMatrix.postScale(scale, scale);

                        if (scale <= min_scale) {
                            scale = min_scale;
                            transformMatrix.postScale(scale, scale);
                        }

                        // ------- translate x & y value to the center of imageview layout -------
                        transformMatrix.postTranslate(mFocusX - scalePointX, mFocusY - scalePointY);

                        styleOverlay.setImageMatrix(transformMatrix);

                        System.out.println("MFocus x:" +mFocusX+"MFocus y:"+mFocusY+"Nex x"+(mFocusX-scalePointX)+"New Y:"+(mFocusY-scalePointY));

                        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                        rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                        moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                        shoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

                        // Clears the overlay so no style shows until one is picked from the grid.
                        styleOverlay.setImageResource(0);

                        // Returning true lets this first frame draw.
                        return true;
                    }
                }
        );

        // ------- button for opening hairstyles -------
        hairStylesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentFolder = "HairStyle/hair";
                loadStyles(HairStylesActivity.this, currentFolder);

                blockerButton.setVisibility(View.VISIBLE);
                // Same blocker-and-delayed-runnable step that toggleCategory performs for the
                // other categories.
                handler.postDelayed(new HideHairStylesViewRunnable(HairStylesActivity.this), 600);

                System.out.println("^^^^^^^^^^^^^^^ FF hairB cat " + hairActive);

                // Highlight is set before the toggle test; the else branch removes it again when
                // the open hair panel is being closed.
                highlightCategory(v, true);
                isHairCategory = true;
                mustacheActive = false;
                beardActive = false;
                eyebrowActive = false;
                eyeActive = false;

                // Inline form of toggleCategory, so that hair also fixes currentStyle to "spike"
                // when its panel opens.
                if (!hairActive) {
                    System.out.println("^^^^^^^^^^^^^^^ == false hairB cat " + hairActive);
                    categoryLayout.setVisibility(View.VISIBLE);
                    headerButtonsLayout.setVisibility(View.INVISIBLE);
                    currentStyle = "spike";
                    hairActive = true;
                } else {
                    System.out.println("^^^^^^^^^^^^^^^ hairB == else cat " + hairActive);
                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerButtonsLayout.setVisibility(View.VISIBLE);
                    highlightCategory(v, false);
                    hairActive = false;
                }
            }
        });

        mustacheButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mustache, beard, eyebrow and eye all follow one pattern: load the folder, hide
                // the header, clear the other flags, then toggle through toggleCategory and keep
                // the returned state.
                currentFolder = "HairStyle/mustache";
                loadStyles(HairStylesActivity.this, currentFolder);

                headerButtonsLayout.setVisibility(View.GONE);
                isHairCategory = false;
                hairActive = false;
                beardActive = false;
                eyebrowActive = false;
                eyeActive = false;

                currentStyle = "mustache";
                // The flag is passed by value, so the new state only takes effect through this
                // assignment.
                mustacheActive = toggleCategory(mustacheActive, currentStyle, v);
            }
        });

        beardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentFolder = "HairStyle/beard";
                loadStyles(HairStylesActivity.this, currentFolder);

                headerButtonsLayout.setVisibility(View.GONE);
                hairActive = false;
                mustacheActive = false;
                eyebrowActive = false;
                eyeActive = false;
                isHairCategory = false;

                currentStyle = "beard";
                beardActive = toggleCategory(beardActive, currentStyle, v);
            }
        });

        eyebrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentFolder = "HairStyle/eyebrow";
                loadStyles(HairStylesActivity.this, currentFolder);

                headerButtonsLayout.setVisibility(View.GONE);
                hairActive = false;
                mustacheActive = false;
                beardActive = false;
                eyeActive = false;
                isHairCategory = false;

                currentStyle = "eyebrow";
                eyebrowActive = toggleCategory(eyebrowActive, currentStyle, v);
            }
        });

        eyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentFolder = "HairStyle/eye";
                loadStyles(HairStylesActivity.this, currentFolder);

                headerButtonsLayout.setVisibility(View.GONE);
                hairActive = false;
                mustacheActive = false;
                beardActive = false;
                eyebrowActive = false;
                isHairCategory = false;

                currentStyle = "eye";
                eyeActive = toggleCategory(eyeActive, currentStyle, v);
            }
        });

        // ------- button flipping the style -------
        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip has no effect while the overlay is empty.
                if (styleOverlay.getDrawable() != null) {
                    if (isUnflipped) {
                        isUnflipped = false;
                        // Always flips originalStyleBitmap rather than the bitmap on screen, so
                        // pressing twice returns exactly to the original style.
                        styleOverlay.setImageBitmap(flip(originalStyleBitmap));
                        flipButton.setImageResource(R.drawable.flip_pressed);
                    } else {
                        isUnflipped = true;
                        styleOverlay.setImageBitmap(originalStyleBitmap);
                        flipButton.setImageResource(R.drawable.flip);
                    }
                }
            }
        });

        // ------- button for cancelling style selection -------
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the overlay without touching the base image, restores the main
                // button rows, unflips and clears every category flag.
                highlightCategory(v, false);
                headerButtonsLayout.setVisibility(View.VISIBLE);

                bottomSubButtons.setVisibility(View.INVISIBLE);
                hairColorScroll.setVisibility(View.INVISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);

                styleOverlay.setImageBitmap(null);
                isUnflipped = true;
                flipButton.setImageResource(R.drawable.flip);

                hairActive = false;
                mustacheActive = false;
                beardActive = false;
                eyebrowActive = false;
                eyeActive = false;

                // setProgress triggers onProgressChanged only when the value changes; if the bar
                // had been moved, the listener sets alpha back to 252 for the next style.
                fadeSeekBar.setProgress(255);
            }
        });

        // ------- button for finalizing style selection -------
        doneStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flattens the base image and the current overlay into one bitmap and shows it as
                // the new base, so later styles sit on top of earlier ones; the overlay is emptied
                // right after.
                resultBitmap = captureScreen();
                hairstyleImageView.setImageBitmap(resultBitmap);

                highlightCategory(v, false);
                headerButtonsLayout.setVisibility(View.VISIBLE);
                bottomSubButtons.setVisibility(View.INVISIBLE);
                hairColorScroll.setVisibility(View.INVISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);

                styleOverlay.setImageBitmap(null);
                isUnflipped = true;
                flipButton.setImageResource(R.drawable.flip);

                hairActive = false;
                mustacheActive = false;
                beardActive = false;
                eyebrowActive = false;
                eyeActive = false;

                fadeSeekBar.setProgress(255);
            }
        });

        // ------- button for coloring style images -------
        colourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the colour strip and switches the button's highlight to match.
                if (hairColorScroll.getVisibility() == View.INVISIBLE) {
                    hairColorScroll.setVisibility(View.VISIBLE);
                    highlightCategory(v, true);
                } else {
                    hairColorScroll.setVisibility(View.INVISIBLE);
                    highlightCategory(v, false);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Short press feedback: highlight on now, off 300 ms later.
                highlightCategory(v, true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightCategory(v,false);
                    }
                }, 300);
                // Shows the fitted original again, so every style applied through done-style
                // disappears from view and from later captures.
                hairstyleImageView.setImageBitmap(originalBitmap);

                Log.e("HairStylesActivity", "onClick: "+originalBitmap );
                Log.e("HairStylesActivity", "onClick: "+hairstyleImageView );
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog stays visible while the save step runs 500 ms later on the UI thread.
                progressDialog= ProgressDialog.show(HairStylesActivity.this,"Please Wait","Image is processing");
                highlightCategory(v,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Uri savedImageUri = null;
                        // If another package's activity is on top, the save is abandoned and the
                        // dialog dismissed, leaving the edit on screen.
                        if (isApplicationSentToBackground(HairStylesActivity.this)){
                            highlightCategory(v,false);
                            progressDialog.dismiss();
                            return;
                        }
                        // Captures what the root layout shows now: the base image plus any overlay
                        // still in place.
                        Bitmap bitmap = captureScreen();
                        if (bitmap != null && !bitmap.isRecycled()){
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            // Every save goes to the same name, "temp_100.png", in this folder, so
                            // each save replaces the previous file.
                            File folder = new File(extStorageDirectory + "/Smarty/Temp");
                            if (!folder.exists()){
                                folder.mkdirs();
                            }
                            File edit = new File(folder, String.format("%s_%d.png","temp", 100));
                            // An existing file is deleted and recreated empty before it is
                            // written.
                            if (edit.exists()){
                                if (edit.delete()){
                                    try {
                                        edit.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            try (FileOutputStream out = new FileOutputStream(edit)) {
                                // The file is registered only when the PNG encode succeeds; the
                                // URI from MediaUtils.fileToUri is the value handed back to the
                                // caller.
                                if (bitmap.compress(Bitmap.CompressFormat.PNG,100,out)) {
                                    ContentValues images = new ContentValues(3);
                                    images.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                    savedImageUri = MediaUtils.fileToUri(edit,images,MediaStore.Images.Media.DATA);
                                    HairStylesActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Nothing was saved: the edit stays on screen, so Done can be pressed
                        // again or the screen left with back.
                        if (savedImageUri == null) {
                            highlightCategory(v,false);
                            isSaving = false;
                            progressDialog.dismiss();
                            return;
                        }
                        // The caller reads the saved image's URI from "erase_image".
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("erase_image", savedImageUri.toString());
                        setResult(RESULT_OK,resultIntent);
                        highlightCategory(v,false);
                        isSaving = false;
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });

        LinearLayout editLinear = new LinearLayout(this);
        editLinear.setOrientation(LinearLayout.HORIZONTAL);
        // Each colour button is 50 dp square, e.g. 150 px at density 3.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams((int) (50 * density), (int) (50 * density));
        editLinear.setLayoutParams(lparams);

        // One drawable is used for every button; a multiply filter tints it to each colour.
        final int id = getResources().getIdentifier("hair_multiply", "drawable", getPackageName());

        colorButtons = new ImageButton[colorHexes.size() + 1];
        // Buttons are numbered from 1, and both tag and id carry that number so the click listener
        // can read colour slot - 1.
        for (int color = 1; color < colorHexes.size() + 1; color++) {
            colorButtons[color] = new ImageButton(getApplicationContext());
            colorButtons[color].setLayoutParams(lparams);
            colorButtons[color].setPadding(4, 4, 4, 4);
            colorButtons[color].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            colorButtons[color].setBackgroundColor(Color.TRANSPARENT);
            colorButtons[color].setTag(color);
            colorButtons[color].setId(color);
            colorButtons[color].setImageResource(id);
            // Multiply darkens the drawable by the colour while keeping its shading; white leaves
            // it unchanged.
            colorButtons[color].setColorFilter(Color.parseColor("#" + colorHexes.get(color - 1)), PorterDuff.Mode.MULTIPLY);

            System.out.println("********************* id  " + id);
            colorButtons[color].setOnClickListener(colorClickListener);
            editLinear.addView(colorButtons[color]);
        }
        hairColorScroll.addView(editLinear);

        new HairStylesActivity.StyleAdapter(this);

        new ThumbnailAdapter(this);

        new ImageDatabaseHelper(null);

        fadeSeekBar.setMax(255);
        // The bar spans 0 to 255 and starts full.
        fadeSeekBar.setProgress(255);
        fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        fadeSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Maps progress 0 to 255 onto alpha 125 to 252 with integer halving: 255 gives 127
                // + 125 = 252 and 0 gives 125, so the style never drops below about half opacity.
                alpha = (progress / 2) + 125;
                styleOverlay.setAlpha(alpha);
                System.out.println(".....333......." + progress + " alpha " + alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }
        });
    }

    /**
     * Releases what the screen held: recycles and nulls each bitmap field that is set, clears the
     * lists, removes the content views and deletes the app cache directory, ignoring any failure
     * during that deletion.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (originalStyleBitmap != null) {
            originalStyleBitmap.recycle();
            originalStyleBitmap = null;
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (styleBitmap != null) {
            styleBitmap.recycle();
            styleBitmap = null;
        }
        if (spareBitmap != null) {
            spareBitmap.recycle();
            spareBitmap = null;
        }
        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        thumbnails.clear();
        colorHexes.clear();
        imageUris.clear();
        cachedNames.clear();

        RelativeLayout relativeLayout = findViewById(R.id.hair_styles_activity);
        relativeLayout.removeAllViewsInLayout();

        try {
            File cDir = HairStylesActivity.this.getCacheDir();
            // deleteRecursive also removes the cache directory itself, not just its contents.
            deleteRecursive(cDir);
        } catch (Exception e) {
        }

        // Asks the runtime to finalize and collect now that the large bitmaps have been released.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Reads the single most recent running task and returns true only when that task's top
     * activity belongs to another package; an empty list counts as foreground.
     */
    private boolean isApplicationSentToBackground(final Context context) {
        final List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * Handles taps on the numbered colour buttons. It moves the selection background from the
     * previous button to the tapped one and tints the overlay by multiply. The tag holds the
     * button number, so tag 1 selects colorHexes.get(0).
     */
    public View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int slot = (int) v.getTag();
            if (selectedColorButton != null) {
                selectedColorButton.setBackgroundResource(0);
            }
            selectedColorButton = (ImageButton) v;
            selectedColorButton.setBackgroundResource(R.drawable.bg_button_shape);
            styleOverlay.setColorFilter(Color.parseColor("#" + colorHexes.get(slot - 1)), PorterDuff.Mode.MULTIPLY);

        }
    };

    /**
     * Depth-first delete. Children go first because a directory must be empty before it can be
     * removed, and the walk stops at the first failure. Returns false for null and for a path that
     * is neither a file nor a directory, such as one that does not exist.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (String child : children) {
                    boolean success = deleteRecursive(new File(fileOrDirectory, child));
                    if (!success) {
                        return false;
                    }
                }
                return fileOrDirectory.delete();
            } else if (fileOrDirectory.isFile()) {
                return fileOrDirectory.delete();
            }
        }
        return false;
    }

    // ------- toggle categories -------
    public boolean toggleCategory(boolean isActive, String categoryName, View view) {
        // Closed flag: highlights the button, opens the category panel and records the category.
        // Open flag: closes the panel, shows the header and removes the highlight. Both branches
        // show the blocker and post the delayed runnable. The new state is returned for the caller
        // to store.
        if (!isActive) {
            highlightCategory(view, true);
            categoryLayout.setVisibility(View.VISIBLE);
            isActive = true;
            currentStyle = categoryName;
        } else {
            categoryLayout.setVisibility(View.INVISIBLE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
            highlightCategory(view, false);
            isActive = false;
        }
        blockerButton.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideHairStylesViewRunnable(HairStylesActivity.this), 600);
        return isActive;
    }

    // ------- highlight categories -------
    public void highlightCategory(View v, boolean hairActive) {
        // True moves the highlight to the parent row of v after resetting the previous row; false
        // only resets the remembered row and keeps the reference. The parameter shadows the field
        // of the same name. The button's parent must be a LinearLayout or the cast fails.
        if (hairActive) {
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
            selectedCategoryLayout = (LinearLayout) v.getParent();
            selectedCategoryLayout.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedCategoryLayout != null) {
                selectedCategoryLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    // ------------------------------------ Custom Gesture Listeners ---------------------------------------------------------------

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // All four detectors see every event; their listeners update scale, mRotation and the
        // focus fields before the matrix is rebuilt below.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        shoveDetector.onTouchEvent(event);

        float scalePointX = 0 * scale / 2f;
        float scalePointY = 0 * scale / 2f;
        // The matrix is rebuilt from zero on each event, because the gesture state lives in the
        // fields rather than the matrix. Steps run in order: scale, rotate about the top-left
        // corner (offset 0), then move that corner to the focus. At scale 0.6, rotation 0 and
        // focus (540, 405), the style is drawn at 60% with its corner at (540, 405).
        transformMatrix.reset();

        transformMatrix.postScale(scale, scale);
        transformMatrix.postRotate(mRotation, scalePointX, scalePointY);
        transformMatrix.postTranslate(mFocusX - scalePointX, mFocusY - scalePointY);


        ImageView viewTransform = (ImageView) view;
        viewTransform.setImageMatrix(transformMatrix);

        // Reapplied so the fade value stays on the view after every gesture.
        viewTransform.setAlpha(alpha);

        // Consuming the event keeps the rest of the gesture stream coming to this view.
        return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // Factors compound across events, so a pinch reporting 1.1 and then 1.2 takes 0.6 to
            // 0.66 and then 0.792.
            scale *= detector.getScaleFactor();
            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so a positive detector delta becomes a negative angle in
            // postRotate.
            mRotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {

            // focusDelta is how far the touch focus moved since the previous event; adding it
            // makes the style follow the fingers.
            PointF d = detector.focusDelta;
            mFocusX += d.x;
            mFocusY += d.y;

            // the focus is not clamped; the image bounds are only read
            if (mFocusX <= 0) {
                return true;
            } else if (mFocusY <= 0) {
                return true;
            } else if (mFocusX > originalBitmap.getWidth()) {
                originalBitmap.getWidth();
            } else if (mFocusY > originalBitmap.getHeight()) {
                originalBitmap.getHeight();
            }
            return true;
        }
    }

    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // Accepts shove events without changing any field, so they have no effect on the
            // style.
            return true;
        }
    }

    // -------------------------------------------- Scaling Image --------------------------------------------
    public Bitmap scaleBitmap(Bitmap src, int destAreaMaxwidth, int destAreaMaxheight) {

        // Fits src inside the given box while keeping its aspect ratio, using the smaller of the
        // two axis factors. For example, 2000 x 1500 into 1080 x 1800 gives factors 0.54 and 1.2;
        // 0.54 wins, yielding 1080 x 810. Any exception, including a null src, returns src as
        // passed.
        try {
            // Resize bitmap to fit area
            int originalWidth = src.getWidth();
            int originalHeight = src.getHeight();
            int newWidth = -1;
            int newHeight = -1;
            float multFactor = -1.0F;

            // When the size already matches the box, the box size is used directly.
            if (originalHeight != destAreaMaxheight || originalWidth != destAreaMaxwidth) {

                /**
                 Compare the image dimensions with the target area and scale to fit it.*/

                float widthFactor = ((float) destAreaMaxwidth) / originalWidth;
                float heightFactor = ((float) destAreaMaxheight) / originalHeight;

                if (widthFactor < heightFactor) {
                    multFactor = widthFactor;
                } else {
                    multFactor = heightFactor;
                }

                newHeight = (int) (originalHeight * multFactor);
                newWidth = (int) (originalWidth * multFactor);
            } else {
                newHeight = destAreaMaxheight;
                newWidth = destAreaMaxwidth;
            }

            // Filtering smooths the resample when shrinking or enlarging.
            src = Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
        } catch (Exception e) {
        }

        return src;
    }

    // Capture screen image
    public Bitmap captureScreen() {

        // Draws the root layout, meaning the base photo and the overlay with its matrix, filter
        // and alpha, into a new ARGB_8888 bitmap of the root's measured size. It returns null if
        // that fails, e.g. before layout when the measured size is zero.
        Bitmap bmp = null;
        try {

            RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.root_relaytive);

            // A transparent background means only the two image views contribute pixels.
            imageLayout.setBackgroundColor(Color.TRANSPARENT);
            bmp = Bitmap.createBitmap(imageLayout.getMeasuredWidth(), imageLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            imageLayout.draw(canvas);

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        return bmp;
    }

    private static Bitmap flip(Bitmap src) {
        // Mirrors horizontally: preScale(-1, 1) negates x, and createBitmap with the matrix places
        // the result back at the origin, giving a new bitmap of the same size.
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }

    /**
     * Grid adapter over imageUris. Each cell loads its URI through Picasso, resized into the
     * square cell, and reuses convertView when one is given.
     */
    public class StyleAdapter extends BaseAdapter {
        public LayoutInflater inflater = null;
        public Context context;

        public StyleAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return imageUris.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;

            if(convertView==null){
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.gridimagelist2, null);
            }

            RelativeLayout shape = (RelativeLayout) vi.findViewById(R.id.layout_shape);
            ImageView imageView = (ImageView) vi.findViewById(R.id.imageView1);
            imageView.getLayoutParams().width = itemWidth;
            imageView.getLayoutParams().height = itemHeight;

            // resize with centerInside keeps the aspect ratio within itemWidth x itemHeight, so
            // large images are not shown at full size.
            RequestCreator request = Picasso.get().load(imageUris.get(position));
            request.resize(itemWidth, itemHeight);
            request.centerInside();
            request.into(imageView,null);

            return vi;
        }


    }

    /**
     * Same cell layout as StyleAdapter but fed from in-memory thumbnails, each refitted into the
     * cell by scaleBitmap on every getView call.
     */
    public class ThumbnailAdapter extends BaseAdapter{
        public LayoutInflater inflater=null;
        public Context context;

        public ThumbnailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return thumbnails.size();
        }

        @Override
        public Object getItem(int arg0) {
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi=convertView;

            if(convertView==null){
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi = inflater.inflate(R.layout.gridimagelist2, null);
            }

            RelativeLayout shape = (RelativeLayout) vi.findViewById(R.id.layout_shape);
            ImageView imageView = (ImageView) vi.findViewById(R.id.imageView1);
            imageView.getLayoutParams().width = itemWidth;
            imageView.getLayoutParams().height = itemHeight;

            imageView.setImageBitmap(scaleBitmap(thumbnails.get(position), itemWidth, itemHeight));
            System.out.println("Image set to pos : "+position);
            return vi;
        }
    }

    /*--------------------------- other classes ---------------------------------*/
    public class AssetItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Grid click handler bound to one asset folder. It loads the tapped file into the overlay
         * and loads it again into originalStyleBitmap as the source for flip, then shows the style
         * tools and hides the grid and header. The index is resolved against activity.assetNames
         * at tap time.
         */
        public final HairStylesActivity activity;
        public final String folder;

        public AssetItemClickListener(HairStylesActivity activity, String folder){
            this.activity = activity;
            this.folder = folder;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int index, long rowId) {
            styleOverlay.setImageBitmap(ImageAssets.loadBitmap(getApplicationContext(),folder+"/"+activity.assetNames[index]));
            originalStyleBitmap = ImageAssets.loadBitmap(getApplicationContext(),folder+"/"+activity.assetNames[index]);
            bottomSubButtons.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
            headerButtonsLayout.setVisibility(View.GONE);
        }
    }

    // initialize style images gridview
    public static void loadStyles(HairStylesActivity activity, String folder) {
        // Lists the folder's assets into activity.assetNames, then installs a PhotoStripAdapter
        // over a copy of that list together with a click listener for the same folder, so grid
        // positions and assetNames indices line up. If listing fails, the previous assetNames
        // stays in place.
        try {
            activity.assetNames = activity.getAssets().list(folder);
        }catch (IOException e){
            e.printStackTrace();
        }
        PhotoStripAdapter stylePhotoStripAdapter = new PhotoStripAdapter(activity, new ArrayList<String>(Arrays.asList(activity.assetNames)), folder);
        activity.gridView.setAdapter(stylePhotoStripAdapter);
        activity.gridView.setOnItemClickListener(activity.new AssetItemClickListener(activity, folder));
    }

}
