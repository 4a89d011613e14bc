/*
 * Composes an image picked elsewhere (its URI arrives in the "image_Uri" extra) over a background
 * image or colour, lets the user fade, flip, pinch, rotate and drag it, add asset stickers and
 * styled text stickers, or hand it to the Eraser screen, and on Done saves a PNG whose URI is
 * returned under "erase_image". onCreate decodes and fits the image, then wires every tab;
 * OnClickButtons handles the main tool tabs. Text stickers are created in showTextInputDialog and
 * restyled through applyStickerStyle. These read shared style fields: stickerText, fontSettings,
 * textAlignment, textOpacity, textColor, shadowEnabled and underlineEnabled. The 1-based
 * selectedStickerIndex picks which entry of stickers the style tabs act on.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.PhotoSlotAdapter;
import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;
import app.imageedit.ImageAssets;
import app.imageedit.StickerImageView;
import app.sticker.StickerItem;
import app.sticker.TextSticker;
import app.text.overlay.StyledTextItem;
import app.text.overlay.TextItemBase;
import app.ui.listeners.CanvasTouchListener;
import app.ui.listeners.ColorClickListener;
import app.ui.listeners.DelayedSlideRunnable;
import app.ui.listeners.EditorStickerListener;
import app.ui.listeners.ImageLayoutListener;
import app.ui.listeners.StickerActionListener;
import app.ui.listeners.ToolClickListener;
import app.util.MediaUtils;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.newlib.com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BgEraser extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static, so the root layout stays reachable through the class rather than an instance;
     * onActivityResult resizes it and asset stickers are added to it as children.
     */
    public static RelativeLayout rootLayout;
    public static float defaultScale = 1.0f;
    public RelativeLayout addTextTab, listTab, colorTab, keyboardTab, doneTab, fontStyleTab;
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public ShoveGestureDetector swipeDetector;
    public TextView textPreview;
    public int imageWidth, imageHeight, thumbWidth, thumbHeight;
    public int screenWidth, screenHeight;
    public int canvasWidth, canvasHeight;
    public float density;
    public ImageView bgImageView;
    public ImageView eraseImageView;
    public String assetFolder;
    public String[] assetNames;
    public GridView assetGrid;
    public String stickerType;
    public SeekBar fadeSeekBar;
    /**
     * Index 0 holds a Typeface style constant written as a decimal string, and index 1 holds a
     * font asset path. applyStickerStyle parses the first with Integer.parseInt and loads the
     * second from assets, so both must be set before any restyle; the new-text path of
     * showTextInputDialog sets them to the first font family and NORMAL.
     */
    public String[] fontSettings = new String[2];
    public Uri imageUri;
    public Bitmap imageBitmap;
    /**
     * Request codes matched in onActivityResult: 30 marks a return from ColorPic and 81 a return
     * from Eraser.
     */
    public int colorPickRequestCode = 30;
    public boolean isReady = false;
    public int eraserRequestCode = 81;
    public Handler handler = new Handler();
    /**
     * These three history lists are cleared on most tab taps and in onDestroy.
     */
    public ArrayList<String> nameHistory = new ArrayList<>();
    public ArrayList<Bitmap> bitmapHistory = new ArrayList<>();
    public ArrayList<String> pathHistory = new ArrayList<>();
    public Bitmap originalBitmap;
    public ImageButton backButton;
    public ImageButton hideButtons;
    public ImageButton flipButton;
    public int hairStyleCount;
    /**
     * indexList is filled in onCreate with every number from startIndex to hairStyleCount
     * inclusive, that is 1 to 52.
     */
    public int startIndex = 1;
    public ArrayList<Integer> indexList = new ArrayList<>();
    public ImageButton blockingButton;
    public Context appContext = this;
    public ProgressDialog progressDialog;
    public ColorPickerAdapter colorAdapter;
    /**
     * Alpha applied to the erasable image; the fade seek bar keeps it between 125 and 252, and
     * onTouch reapplies it after every gesture.
     */
    public int alpha = 255;
    /**
     * Gesture state that the listener classes below write and onTouch reads to rebuild matrix:
     * translation is the point where the image centre lands, and rotation is in degrees.
     */
    public float translateX = 0, translateY = 0, rotation = 0, minScaleFactor = 0.3f;
    /**
     * Starting zoom; each pinch event multiplies it by that event's factor.
     */
    public float scaleFactor = 0.6f;
    public Matrix matrix = new Matrix();
    public ImageButton textButton;
    /**
     * Counts the asset stickers added through the grid; a new one is accepted only while the count
     * is 5 or less, and each accepted add raises it by one.
     */
    public int stickerCount = 0;
    public Bitmap tempBitmap = null;
    public Bitmap cachedBitmap;
    /**
     * These two flags track whether the sticker grid or the background grid is open, so a second
     * tap on the same tab closes it; onBackPressed clears both.
     */
    public boolean stickerCategoryOpen = false;
    public boolean backgroundMode = false;
    /**
     * selectedTab is the parent layout of the last highlighted tab button, set by setTabSelected.
     */
    public RelativeLayout categoryLayout, selectedTab, colorOpacityLayout, stickerOperationLayout;
    public Animation slideUpAnimation, slideDownAnimation;
    public RelativeLayout headerLayout, boldStyleTab, normalStyleTab, italicStyleTab, boldItalicButton;
    public LinearLayout bottomButtons, toolButtonLayout;
    public String[] fontFamilies;
    /**
     * True while the unflipped originalBitmap is shown; the flip button toggles it.
     */
    public boolean isOriginal = true;
    /**
     * Decides what Done in the text dialog does: when true it builds a new text sticker, and when
     * false it restyles the one at selectedStickerIndex.
     */
    public boolean isNewText = false;
    /**
     * selectedStickerIndex is 1-based: the style tabs read stickers.get(selectedStickerIndex - 1),
     * and a new sticker's index is the list size after it is added.
     */
    public int textColor = Color.BLACK, textOpacity, selectedStickerIndex = 1;
    public String textStyle = "Normal", stickerText, selectedFont;
    public Layout.Alignment textAlignment = Layout.Alignment.ALIGN_CENTER;
    public RelativeLayout alignLeftButton, alignCenterButton, alignRightButton;
    public ImageView alignLeftIcon, alignCenterIcon, alignRightIcon, listIcon, fontIcon, fontColorIcon;
    public boolean shadowEnabled, underlineEnabled, boldItalicEnabled;
    public RelativeLayout shadowButton, underlineButton;
    public SeekBar textOpacitySeekBar;
    public RecyclerView textColorRecycler, listRecycler;
    public ImageView txtNormalIcon, boldIcon, italicIcon, boldItalicIcon, underlineIcon, shadowIcon;
    public ArrayList<TextSticker> stickers = new ArrayList<>();
    public StyledTextItem selectedSticker;
    public ArrayList<View> stickerViews;
    public StickerImageView activeSticker;
    public FontAdapter fontAdapter;
    public Bitmap backgroundBitmap;
    public StickerView stickerView;

    /**
     * Click handler for the main tool tabs, dispatched on the view id. Each branch first resets
     * the sticker and panel state it touches, then opens its tool. Most branches clear
     * bitmapHistory. The eraser and done branches do their work in a runnable posted 500 ms later,
     * after a progress dialog is shown.
     */
    public void OnClickButtons(View v) {
        switch (v.getId()) {

            case R.id.backgrounds:
                // Takes the current asset sticker out of edit mode and clears the text-sticker
                // selection before the panel changes.
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }

                clearStickerSelection();

                stickerOperationLayout.setVisibility(View.GONE);
                stickerOperationLayout.startAnimation(slideDownAnimation);
                // Shows the blocking button and posts a DelayedSlideRunnable to run 600 ms later.
                blockingButton.setVisibility(View.VISIBLE);
                handler.postDelayed(new DelayedSlideRunnable(BgEraser.this), 600);

                bitmapHistory.clear();
                stickerCategoryOpen = false;

                // The tab is highlighted and the grid hidden first; the branch below then either
                // opens the background grid or undoes both and clears backgroundMode, so repeated
                // taps toggle.
                setTabSelected(v, true);
                categoryLayout.setVisibility(View.INVISIBLE);

                if (!backgroundMode) {
                    categoryLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    stickerType = "background";
                    backgroundMode = true;

                    // The grid is rebuilt from this assets folder, and its clicks are tagged
                    // "background" so they replace the image behind the picture.
                    assetFolder = "Stickerandbg/Background";

                    setupAssetGrid(assetFolder, stickerType);
                } else {
                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    setTabSelected(v, false);
                    backgroundMode = false;

                }
                break;


            case R.id.sticker_category:
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }

                clearStickerSelection();

                stickerOperationLayout.setVisibility(View.GONE);
                stickerOperationLayout.startAnimation(slideDownAnimation);
                // The sticker grid is loaded on every tap, even when the tap ends up closing the
                // panel.
                assetFolder = "Stickerandbg/Sticker";
                setupAssetGrid(assetFolder, "Sticker");

                bitmapHistory.clear();

                System.out.println("$$$$$$$$$$$$$$$ sticker_category ");

                // backgroundMode is cleared here so that the next tap on the backgrounds tab opens
                // that grid instead of closing it.
                backgroundMode = false;

                setTabSelected(v, true);

                if (!stickerCategoryOpen) {
                    System.out.println("$$$$$$$$$$$$$$$ sticker_category B " + stickerCategoryOpen);
                    categoryLayout.setVisibility(View.VISIBLE);
                    headerLayout.setVisibility(View.GONE);
                    stickerType = "sticker";
                    stickerCategoryOpen = true;

                } else {
                    System.out.println("$$$$$$$$$$$$$$$ sticker_category B else " + stickerCategoryOpen);
                    categoryLayout.setVisibility(View.INVISIBLE);
                    headerLayout.setVisibility(View.VISIBLE);
                    setTabSelected(v, false);
                    stickerCategoryOpen = false;
                }
                break;

            case R.id.bg_color:
                bitmapHistory.clear();
                categoryLayout.setVisibility(View.INVISIBLE);
                setTabSelected(v, true);
                // The highlight is dropped after 300 ms, while the colour picker starts; its
                // result arrives in onActivityResult under colorPickRequestCode.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTabSelected(v, false);
                    }
                }, 300);

                Intent colorActivity = new Intent(this, ColorPic.class);
                startActivityForResult(colorActivity, colorPickRequestCode);

                break;

            case R.id.eraser:
                setTabSelected(v, true);
                categoryLayout.setVisibility(View.INVISIBLE);

                categoryLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);

                // Strings displayed in the progress dialog
                CharSequence title = "Please Wait";
                CharSequence message = "Image is processing";
                progressDialog = ProgressDialog.show(BgEraser.this, title, message);

                // After 500 ms the work is cancelled if another app's activity is on top of the
                // task list. Otherwise Eraser starts with the current imageUri, and its result
                // comes back to onActivityResult under eraserRequestCode. Both paths dismiss the
                // progress dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOtherAppInForeground(getApplicationContext())) {
                            setTabSelected(v, false);
                            progressDialog.dismiss();
                        } else {
                            Intent intent = new Intent(BgEraser.this, Eraser.class);
                            // Passes the current image, which after an earlier eraser round is the
                            // erased result, so repeated rounds build on each other.
                            intent.putExtra("image_Uri", imageUri.toString());
                            intent.putExtra("isComingFrom", "BgEraser");
                            startActivityForResult(intent, eraserRequestCode);
                            setTabSelected(v, false);
                            progressDialog.dismiss();
                            bitmapHistory.clear();
                        }
                    }
                }, 500);

                break;

            case R.id.done:
                bitmapHistory.clear();
                categoryLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);

                // Ends all sticker editing and selection before the capture, so selection handles
                // and the operation panel are not part of the saved picture.
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }

                clearStickerSelection();

                stickerOperationLayout.setVisibility(View.GONE);
                stickerOperationLayout.startAnimation(slideDownAnimation);
                setTabSelected(v, true);
                // Strings displayed in the progress dialog
                CharSequence title1 = "Please Wait";
                CharSequence message1 = "Image is processing";
                progressDialog = ProgressDialog.show(BgEraser.this, title1, message1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOtherAppInForeground(getApplicationContext())) {
                            setTabSelected(v, false);
                            progressDialog.dismiss();
                        } else {

                            // A fully transparent background on the erasable view keeps erased
                            // areas transparent in the capture.
                            eraseImageView.setBackgroundColor(Color.parseColor("#00ffffff"));

                            Uri savedUri = null;
                            // capture the sticker view into a bitmap
                            Bitmap screenshot = null;
                            try {
                                // Clears the sticker view's background so that pixels nothing
                                // draws on stay transparent in the ARGB_8888 capture.
                                stickerView.setBackgroundColor(0);
                                stickerView.setDrawingCacheEnabled(true);
                                // The capture uses the measured size, so the view must already be
                                // laid out; any failure leaves screenshot null and nothing is saved.
                                screenshot = Bitmap.createBitmap(stickerView.getMeasuredWidth(),
                                        stickerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                                stickerView.draw(new Canvas(screenshot));
                            } catch (Exception e) {
                                System.out.println("Size---------------- root failed  :" + stickerView.getWidth()
                                        + "    " + stickerView.getHeight() + "e.   " + e.getMessage());
                                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                            }

                            // The file is written only when a capture exists and has not been
                            // recycled.
                            if (screenshot != null && !screenshot.isRecycled()) {

                                String storageRoot = Environment.getExternalStorageDirectory().toString();
                                File folder = new File(storageRoot + "/Smarty/Temp");
                                if (!folder.exists()) {
                                    folder.mkdirs();
                                }
                                String prefix = "temp";

                                // The name is always "temp_100.png" ("%s_%d" with "temp" and 100),
                                // so each Done overwrites the same file in the Temp folder under
                                // external storage.
                                File file = new File(folder, String.format("%s_%d.png", prefix, 100));

                                // An existing file is deleted and recreated empty before the
                                // stream opens; if the delete fails, FileOutputStream still
                                // truncates it.
                                if (file.exists()) {
                                    boolean isSuccess = file.delete();
                                    if (isSuccess) {
                                        try {
                                            file.createNewFile();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // try-with-resources closes the stream even when compress or the
                                // MediaStore insert throws.
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    // PNG is lossless, so the quality argument of 100 does not
                                    // change the output.
                                    if (screenshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                        // The returned URI comes from MediaUtils.fileToUri given
                                        // these values and the "_data" key; the same values are
                                        // then inserted into the external images table.
                                        ContentValues values = new ContentValues(3);
                                        values.put("mime_type", "image/png");
                                        savedUri = MediaUtils.fileToUri(file, values, "_data");

                                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Nothing captured or written: the edit stays on screen, so Done can be
                            // pressed again or the screen left with back.
                            if (savedUri == null) {
                                setTabSelected(v, false);
                                progressDialog.dismiss();
                                return;
                            }
                            // On success the caller gets the saved URI under "erase_image", the
                            // same key Eraser uses to return its result here.
                            Intent result = new Intent();
                            result.putExtra("erase_image", savedUri.toString());
                            setResult(RESULT_OK, result);
                            setTabSelected(v, false);
                            progressDialog.dismiss();
                            finish();
                        }
                    }
                }, 500);

                break;
        }
    }

    /**
     * Sets stickerView.currentSticker to null and redraws. Every tab switch calls this before changing tools.
     */
    public void clearStickerSelection() {
        stickerView.currentSticker = null;
        stickerView.invalidate();
    }

    // highlights the icon of the chosen text style tab
    public void highlightTextStyle(int tabId) {
        // All three style icons are reset to the primary colour before one is accented, so exactly
        // one is highlighted for the three known ids and none for any other id; bold-italic,
        // underline and shadow keep their own toggles.
        txtNormalIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        boldIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        italicIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));

        switch (tabId) {
            case R.id.txtNormal:
                txtNormalIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.txtBold:
                boldIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                break;
            case R.id.txtItalic:
                italicIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                break;
        }
    }

    /**
     * Handles the two launches from OnClickButtons. From Eraser it replaces the working image with
     * the returned one. From ColorPic it sets the background to the returned hex colour. Any other
     * request code or a result other than RESULT_OK only reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Uri erasedUri;
        if (requestCode == eraserRequestCode && resultCode == RESULT_OK) {
            // returns from editing image activity

            if (imageBitmap != null) {
                // The previous bitmap is recycled before decoding the new one, so only one
                // full-size image is held at a time.
                imageBitmap.recycle();
                imageBitmap = null;
            }

            // The new URI becomes imageUri, so a later Eraser round or flip works from the erased
            // image.
            erasedUri = Uri.parse(data.getStringExtra("erase_image"));
            imageUri = erasedUri;
            InputStream imageStream = null;
            try {
                imageStream = getContentResolver().openInputStream(
                        imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            imageBitmap = BitmapFactory.decodeStream(imageStream);
            try {
                if (imageStream != null) imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Fits the image into the screen width and the screen height minus 120 dp for the
            // bars; at density 3 that leaves 360 px less height.
            imageBitmap = scaleBitmapToFit(imageBitmap, screenWidth, (int) (screenHeight - density * 120));
            // originalBitmap must follow the new image because the flip button mirrors
            // originalBitmap.
            originalBitmap = imageBitmap;
            imageWidth = imageBitmap.getWidth();
            imageHeight = imageBitmap.getHeight();
            // The root, background and erasable views are all sized to canvasWidth × canvasHeight,
            // the same bounds DragListener clamps the translation to.
            rootLayout.getLayoutParams().width = canvasWidth;
            rootLayout.getLayoutParams().height = canvasHeight;
            bgImageView.getLayoutParams().width = canvasWidth;
            bgImageView.getLayoutParams().height = canvasHeight;
            eraseImageView.getLayoutParams().width = canvasWidth;
            eraseImageView.getLayoutParams().height = canvasHeight;
            eraseImageView.setImageBitmap(imageBitmap);

        } else if (requestCode == colorPickRequestCode && resultCode == RESULT_OK) {
            // returns from the color picker
            String colorHex = data.getStringExtra("erase_image");
            if (bgImageView != null) {
                bgImageView.setImageResource(R.color.button_default);
            }
            try {
                bgImageView.setBackgroundColor(Color.parseColor("#" + colorHex));
            } catch (Exception e) {
            }


        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        if (categoryLayout.getVisibility() == View.VISIBLE) {
            categoryLayout.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomButtons.setVisibility(View.VISIBLE);
            // Only the tab highlight is reset; selectedTab still refers to the last tab.
            if (selectedTab != null) {
                selectedTab.setBackgroundResource(R.color.button_default);
            }
            stickerCategoryOpen = false;
            backgroundMode = false;

        } else {
            if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
                stickerOperationLayout.setVisibility(View.GONE);
                stickerOperationLayout.startAnimation(slideDownAnimation);
            } else {
                // Before finishing, writes the string "true" under "isCommingfromPreviousActivity"
                // in the "OnBackPressed" preferences, for whichever screen reads that flag.
                SharedPreferences.Editor pref = getSharedPreferences("OnBackPressed", 0).edit();
                pref.putString("isCommingfromPreviousActivity", "true");
                pref.apply();
                pref.commit();

                finish();
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_eraser);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Thumbnail sizes are a quarter of the screen minus 16 dp; for example, 1080 px wide at
        // density 3 gives 270 − 48 = 222 px.
        thumbWidth = (screenWidth / 4 - ((int) (16 * density)));
        thumbHeight = screenHeight / 4 - ((int) (16 * density));
        System.out.println("@@@@@ img_width " + thumbWidth + " img_height " + thumbHeight);

        rootLayout = findViewById(R.id.rootRelative);
        bgImageView = findViewById(R.id.bg_imageView);
        eraseImageView = findViewById(R.id.erase_imageView);
        fadeSeekBar = findViewById(R.id.fade_seekbar);
        backButton = findViewById(R.id.back);

        textButton = findViewById(R.id.text);
        textPreview = findViewById(R.id.text_text);
        hideButtons = findViewById(R.id.hide_buttons);
        flipButton = findViewById(R.id.flip);
        TextView flipText = findViewById(R.id.flip_text);
        categoryLayout = ((RelativeLayout) findViewById(R.id.Category_layout));
        headerLayout = ((RelativeLayout) findViewById(R.id.header_layout));
        bottomButtons = ((LinearLayout) findViewById(R.id.bottom_buttons));
        assetGrid = (GridView) findViewById(R.id.gridView);

        blockingButton = ((ImageButton) findViewById(R.id.dont_click_buttons));
        // The blocking button and the category grid start hidden; the backgrounds tab shows the
        // blocking button.
        blockingButton.setVisibility(View.INVISIBLE);
        categoryLayout.setVisibility(View.INVISIBLE);
        hideButtons.setVisibility(View.GONE);
        colorOpacityLayout = findViewById(R.id.colorOpacityLayout);
        toolButtonLayout = findViewById(R.id.btnLayout);

        listRecycler = findViewById(R.id.rvListandFont);

        listIcon = findViewById(R.id.img_list);
        fontIcon = findViewById(R.id.img_fontStyle);
        alignCenterIcon = findViewById(R.id.img_aC);
        alignLeftIcon = findViewById(R.id.img_aL);
        alignRightIcon = findViewById(R.id.img_aR);
        stickerView = findViewById(R.id.str);
        fontColorIcon = findViewById(R.id.img_font_color);
        textOpacitySeekBar = findViewById(R.id.opacitySeekBar);

        stickerOperationLayout =
                (RelativeLayout) findViewById(R.id.textStickerOperationLayout);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        txtNormalIcon = findViewById(R.id.txt_normal);
        boldIcon = findViewById(R.id.txt_bold);
        italicIcon = findViewById(R.id.txt_italic);
        boldItalicIcon = findViewById(R.id.txt_bolditalic);
        underlineIcon = findViewById(R.id.txt_underline);
        shadowIcon = findViewById(R.id.txt_shadow);

        keyboardTab = findViewById(R.id.keyBoardTab);
        addTextTab = findViewById(R.id.addTextTab);
        listTab = findViewById(R.id.listTab);
        normalStyleTab = findViewById(R.id.txtNormal);
        boldStyleTab = findViewById(R.id.txtBold);
        italicStyleTab = findViewById(R.id.txtItalic);
        boldItalicButton = findViewById(R.id.txtBoldItalic);
        underlineButton = findViewById(R.id.txtUnderline);
        shadowButton = findViewById(R.id.txtShadow);
        alignLeftButton = findViewById(R.id.alignLeft);
        alignCenterButton = findViewById(R.id.alignCenter);
        alignRightButton = findViewById(R.id.alignRight);
        fontStyleTab = findViewById(R.id.fontStyleTab);
        colorTab = findViewById(R.id.colorTab);
        doneTab = findViewById(R.id.doneTab);
        textColorRecycler = findViewById(R.id.textColorGridRecyclerview);
        // Every LayoutTransition type is disabled, so stickers added or removed in the sticker
        // view appear without layout animation.
        LayoutTransition l = new LayoutTransition();
        l.disableTransitionType(LayoutTransition.APPEARING);
        l.disableTransitionType(LayoutTransition.CHANGING);
        l.disableTransitionType(LayoutTransition.DISAPPEARING);
        l.disableTransitionType(LayoutTransition.CHANGE_APPEARING);
        l.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        stickerView.setLayoutTransition(l);

        // Text-style defaults; the new-text path of showTextInputDialog resets them to these same
        // values.
        stickerText = "Hello!";
        textOpacity = 255;
        textAlignment = Layout.Alignment.ALIGN_CENTER;
        textColor = Color.BLACK;
        underlineEnabled = false;
        shadowEnabled = false;
        boldItalicEnabled = false;

        stickerView.setOnStickerOperationListener(new EditorStickerListener(this));
        // Starts with no text sticker selected and the operation panel hidden.
        clearStickerSelection();

        stickerOperationLayout.setVisibility(View.GONE);
        stickerOperationLayout.startAnimation(slideDownAnimation);

        fontFamilies = getResources().getStringArray(R.array.FontFamily);


        // get and process the image
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream imageStream = null;
        try {

            imageStream = getContentResolver().openInputStream(
                    imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        imageBitmap = BitmapFactory.decodeStream(imageStream);
        try {
            if (imageStream != null) imageStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // set the image to fit the screen
        imageBitmap = scaleBitmapToFit(imageBitmap, screenWidth, (int) (screenHeight - density * 120));

        if (imageBitmap == null) {
            finish();
            return;
        }
        eraseImageView.setImageBitmap(imageBitmap);
        originalBitmap = imageBitmap;
        imageWidth = imageBitmap.getWidth();
        imageHeight = imageBitmap.getHeight();
        // The bundled background picture is fitted to the same area as the main image.
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_1);
        backgroundBitmap = scaleBitmapToFit(backgroundBitmap, screenWidth, (int) (screenHeight - density * 120));
        // ImageLayoutListener is registered to run before the root layout's next draw.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ImageLayoutListener(this));


        flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flip builds a new mirrored copy of originalBitmap; a scale of −1 on x
                // reverses left and right. Flipping back shows originalBitmap itself, so flips
                // never pile up.
                if (eraseImageView.getDrawable() != null) {
                    if (isOriginal) {
                        isOriginal = false;
                        Bitmap bitmap = originalBitmap;
                        Matrix matrix = new Matrix();
                        matrix.preScale(-1.0f, 1.0f);
                        eraseImageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                        flipButton.setImageResource(R.drawable.ic_flip_on);
                    } else {
                        isOriginal = true;
                        eraseImageView.setImageBitmap(originalBitmap);
                        flipButton.setImageResource(R.drawable.ic_flip_off);
                    }
                }
            }
        });



        backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View paramAnonymousView) {
                        onBackPressed();
                    }
                }
        );


        // initialize seek bar for adjusting the alpha of image
        fadeSeekBar.setMax(255);
        fadeSeekBar.setProgress(255);
        fadeSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(
                R.color.white), PorterDuff.Mode.SRC_IN);
        fadeSeekBar.getThumb().setColorFilter(getResources().getColor(
                R.color.white), PorterDuff.Mode.SRC_IN);

        //added listener to the above seekbar
        fadeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                alpha = progress / 2 + 125;
                eraseImageView.setAlpha(alpha);
                System.out.println(".....333......." + progress + " alpha " + alpha);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        ImageAssets.context = this;
        stickerViews = new ArrayList<View>();
        int width = canvasWidth / 6;
        hairStyleCount = 52;
        for (int i = startIndex; i <= hairStyleCount; i++) {
            indexList.add((i));
            System.out.println("!!!!!!!!!! size " + indexList.size() + " no " + i);
        }
        // Lists the hair folder into assetNames; setupAssetGrid later overwrites the field with
        // the folder it shows.
        assetFolder = "HairStyle/hair";
        try {
            assetNames = getAssets().list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starting new text hides control items on the selected text, ends asset-sticker edit, and
        // clears the selection. The dialog then opens in new-text mode with "Hello!".
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelected(v, true);
                categoryLayout.setVisibility(View.INVISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                isNewText = true;
                if (selectedSticker != null || activeSticker != null) {
                    TextItemBase activeText = selectedSticker;
                    Log.e("safsdf", "onClick: "+activeText);
                    if (activeText != null) {
                        activeText.setControlItemsHidden(true);
                    }
                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                }

                clearStickerSelection();

                stickerOperationLayout.setVisibility(View.GONE);
                stickerOperationLayout.startAnimation(slideDownAnimation);

                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                showTextInputDialog("Hello!");
            }
        });

        // Opens the dialog in edit mode, pre-filled with the selected sticker's text; Done then
        // restyles that sticker instead of creating one.
        keyboardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNewText = false;
                if (stickers != null) {
                    TextSticker selectedText = stickers.get(selectedStickerIndex - 1);

                    showTextInputDialog(selectedText.text);
                } else {
                    showTextInputDialog("");
                }

            }
        });

        addTextTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Swaps the colour panel back to the list before opening a new-text dialog.
                if (colorOpacityLayout.getVisibility() == View.VISIBLE) {
                    colorOpacityLayout.setVisibility(View.GONE);
                    listRecycler.setVisibility(View.VISIBLE);
                }
                isNewText = true;

                showTextInputDialog("Hello!");

            }
        });

        // Shows the underline/shadow/alignment tool row with the toggle icons matching the current
        // flags. It refreshes fontAdapter, which the font tab or a new text creates first.
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listRecycler.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.GONE);
                if (underlineEnabled) {
                    underlineIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                } else {
                    underlineIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                }
                if (shadowEnabled) {
                    shadowIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                } else {
                    shadowIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                }
                toolButtonLayout.setVisibility(View.VISIBLE);
                listIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                fontIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                fontColorIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                fontAdapter.notifyDataSetChanged();

            }
        });

        normalStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Normal style takes selectedFont as the font path, while Bold, Italic and
                // Bold-italic fall back to the first font family when no font has been picked.
                highlightTextStyle(R.id.txtNormal);
                fontSettings[1] = selectedFont;
                fontSettings[0] = String.valueOf(Typeface.NORMAL);
                textStyle = "Normal";
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });

        boldStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTextStyle(R.id.txtBold);
                if (selectedFont != null) {
                    fontSettings[1] = selectedFont;
                    fontSettings[0] = String.valueOf(Typeface.BOLD);
                } else {
                    fontSettings[1] = fontFamilies[0];
                    fontSettings[0] = String.valueOf(Typeface.BOLD);
                }
                textStyle = "Bold";
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });

        italicStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTextStyle(R.id.txtItalic);
                if (selectedFont != null) {
                    fontSettings[1] = selectedFont;
                    fontSettings[0] = String.valueOf(Typeface.ITALIC);
                } else {
                    fontSettings[1] = fontFamilies[0];
                    fontSettings[0] = String.valueOf(Typeface.ITALIC);
                }
                textStyle = "Italic";
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });

        // boldItalicEnabled only flips the icon highlight; the font settings are set to
        // BOLD_ITALIC on every tap.
        boldItalicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boldItalicEnabled) {
                    boldItalicIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                    boldItalicEnabled = false;
                } else {
                    boldItalicIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                    boldItalicEnabled = true;
                }
                if (selectedFont != null) {
                    fontSettings[1] = selectedFont;
                    fontSettings[0] = String.valueOf(Typeface.BOLD_ITALIC);
                } else {
                    fontSettings[1] = fontFamilies[0];
                    fontSettings[0] = String.valueOf(Typeface.BOLD_ITALIC);
                }
                textStyle = "Bolditalic";
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });


        // Underline and shadow flip their flag and icon, then restyle the selected sticker so the
        // change shows at once.
        underlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (underlineEnabled) {
                    underlineIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                    underlineEnabled = false;
                } else {
                    underlineIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                    underlineEnabled = true;
                }
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shadowEnabled) {
                    shadowIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                    shadowEnabled = false;

                } else {
                    shadowIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                    shadowEnabled = true;

                }
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
            }
        });

        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ALIGN_NORMAL is the left button and ALIGN_OPPOSITE the right one; each button
                // accents only its own icon.
                textAlignment = Layout.Alignment.ALIGN_NORMAL;
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
                alignLeftIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                alignCenterIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                alignRightIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));

            }
        });


        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAlignment = Layout.Alignment.ALIGN_CENTER;
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
                alignLeftIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                alignCenterIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                alignRightIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));

            }
        });


        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
                alignLeftIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                alignCenterIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                alignRightIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));

            }
        });


        // A new FontAdapter is built on each tap, so font rows are rebound from the current
        // fontSettings.
        fontStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listRecycler.setVisibility(View.VISIBLE);
                colorOpacityLayout.setVisibility(View.GONE);
                toolButtonLayout.setVisibility(View.GONE);
                fontAdapter = new FontAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(BgEraser.this, 1);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                layoutManager.isAutoMeasureEnabled();
                listRecycler.setLayoutManager(layoutManager);
                listRecycler.setAdapter(fontAdapter);
                listIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                fontIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                fontColorIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));

            }
        });

        colorTab.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {

                listRecycler.setVisibility(View.GONE);
                toolButtonLayout.setVisibility(View.GONE);
                colorOpacityLayout.setVisibility(View.VISIBLE);
                colorAdapter = new ColorPickerAdapter();
                GridLayoutManager layoutManager = new GridLayoutManager(BgEraser.this, 1);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                layoutManager.isAutoMeasureEnabled();
                textColorRecycler.setLayoutManager(layoutManager);
                textColorRecycler.setAdapter(colorAdapter);
                listIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                fontIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                fontColorIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                // The opacity bar runs 0..255 and starts at the selected sticker's opacity. Each
                // change stores the value in textOpacity and restyles the selected sticker.
                textOpacitySeekBar.setMax(255);
                if (stickers != null) {
                    textOpacitySeekBar.setProgress(stickers.get(selectedStickerIndex - 1).opacity);

                }
                textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (stickers != null) {
                            textOpacity = progress;
                            applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        });


        doneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing text editing clears the selection and hides both the operation panel
                // and the tool row.
                clearStickerSelection();
                hideOperationLayout();
                toolButtonLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }

        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }

        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }

        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }

        if (backgroundBitmap != null) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }

        bitmapHistory.clear();
        nameHistory.clear();
        pathHistory.clear();

        RelativeLayout mainLayout = findViewById(R.id.bgeraser_layout);
        mainLayout.removeAllViewsInLayout();

        try {
            // Deletes the app cache directory and everything in it; any failure is ignored because
            // the activity is closing anyway.
            deleteRecursively(getCacheDir());
        } catch (Exception e) {
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        swipeDetector.onTouchEvent(event);
        float centerX = imageWidth * scaleFactor / 2.0f;
        float centerY = imageHeight * scaleFactor / 2.0f;
        matrix.reset();
        matrix.postScale(scaleFactor, scaleFactor);
        matrix.postRotate(rotation, centerX, centerY);
        matrix.postTranslate(translateX - centerX, translateY - centerY);
        ImageView view = (ImageView) v;
        view.setImageMatrix(matrix);
        view.setAlpha(alpha);
        // Any touch on the image ends sticker editing, hides the text panel and clears the tab
        // highlight; returning true consumes the event.
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        clearStickerSelection();
        stickerOperationLayout.setVisibility(View.GONE);
        stickerOperationLayout.startAnimation(slideDownAnimation);
        if (selectedTab != null) {
            selectedTab.setBackgroundResource(R.color.button_default);
        }

        return (true);
    }

    public int countLines(String text) {
        // "\r\n", '\n' or '\r' each end a line. Trailing empty pieces are dropped: "a\n" counts 1
        // and "" counts 1.
        return text.split("\r\n|[\n\r]").length;
    }

    /**
     * Re-applies the activity's current text, size, alignment, opacity, shadow, underline, font
     * and colour to the given sticker. The box is lines × 30 + 50 high. It is length × 22 + 50
     * wide for one line, or length × 3.5 + 50 for several. For example, "Hello!" gives 182 × 80,
     * and "ab\ncd" gives 67 × 110. fontSettings[1] must be a valid font asset path and
     * fontSettings[0] a parseable style number. Only stickerView's list and selection are updated;
     * the activity's stickers list is left as it is.
     */
    public static void applyStickerStyle(BgEraser activity, TextSticker textSticker, String textStyle) {
        int height = activity.countLines(activity.stickerText) * 30 + 50;

        int width = 0;

        if (activity.countLines(activity.stickerText) > 1) {
            width = (int) (activity.stickerText.length() * 3.5f + 50);
        } else {
            width = activity.stickerText.length() * 22 + 50;
        }

        textSticker.height = height;
        textSticker.width = width;
        textSticker.setDrawable(ContextCompat.getDrawable(activity, R.drawable.sticker_transparent_background));
        textSticker.setText(activity.stickerText);
        textSticker.alignment = activity.textAlignment;
        textSticker.opacity = activity.textOpacity;
        textSticker.style = textStyle;
        if (activity.shadowEnabled) {
            textSticker.textPaint.setShadowLayer(5, 0, 0, Color.BLACK);
            textSticker.hasShadow = true;
        } else {
            textSticker.textPaint.setShadowLayer(0, 0, 0, 0);
            textSticker.hasShadow = false;
        }
        if (activity.underlineEnabled) {
            textSticker.textPaint.setUnderlineText(true);
            textSticker.underlined = true;
        } else {
            textSticker.textPaint.setUnderlineText(false);
            textSticker.underlined = false;
        }
        // The style from fontSettings[0], such as String.valueOf(Typeface.BOLD), is parsed back to
        // its int and combined with the asset typeface.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), activity.fontSettings[1]);
        Typeface styledTypeface = Typeface.create(typeface,
                Integer.parseInt(activity.fontSettings[0]));
        textSticker.fontPath = activity.fontSettings[1];
        textSticker.textPaint.setTypeface(styledTypeface);
        textSticker.color = activity.textColor;
        textSticker.textPaint.setColor(textSticker.color);
        textSticker.resizeText();

        // replace the currently selected sticker with the restyled one
        StickerView v = activity.stickerView;
        StickerItem oldItem = v.currentSticker;
        // When stickerView.currentSticker is set, the restyled sticker takes over its matrix, its
        // flipped state and its slot in stickerView.stickers. The text keeps its place on screen
        // and its stacking order. When stickerView.currentSticker is null, nothing on screen changes.
        if (oldItem != null) {
            textSticker.matrix.set(oldItem.matrix);
            textSticker.flipped = v.currentSticker.flipped;
            int index = v.stickers.indexOf(v.currentSticker);
            v.stickers.set(index, textSticker);
            v.currentSticker = textSticker;
            v.invalidate();
        }


    }

    public void showTextInputDialog(String s) {
        // Shows a non-cancelable dialog with the given text and the cursor at its end. Done
        // rejects blank or whitespace-only input with an error. Otherwise, isNewText chooses
        // between creating a new text sticker and restyling the selected one.
        final Dialog d = new Dialog(this);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.input_dialog);
        try {
            d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        d.setCancelable(false);
        final EditText input = (EditText) d.findViewById(R.id.edittext);
        input.setText(s);
        input.setSelection(input.getText().length());
        input.requestFocus();
        Button cancel = (Button) d.findViewById(R.id.cancel);
        Button done = (Button) d.findViewById(R.id.okay);
        done.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View v) {
                if (!((input.getText().toString().trim().isEmpty()))) {

                    // The raw text, including leading and trailing spaces, becomes stickerText for
                    // both paths.
                    stickerText = input.getText().toString();
                    if (isNewText) {

                        // A new text starts with no selection in the sticker view.
                        stickerView.currentSticker = null;

                        // Opens the font list for the new text, accents the font icon and centre
                        // alignment, and resets every style field to the onCreate defaults, with
                        // the first font family and NORMAL style.
                        listRecycler.setVisibility(View.VISIBLE);
                        colorOpacityLayout.setVisibility(View.GONE);
                        toolButtonLayout.setVisibility(View.GONE);
                        fontAdapter = new FontAdapter();
                        GridLayoutManager layoutManager = new GridLayoutManager(BgEraser.this, 1);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        layoutManager.isAutoMeasureEnabled();
                        listRecycler.setLayoutManager(layoutManager);
                        listRecycler.setAdapter(fontAdapter);
                        listIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                        fontIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                        alignCenterIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));
                        alignRightIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                        alignLeftIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                        fontColorIcon.setColorFilter(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
                        fontSettings[1] = fontFamilies[0];
                        fontSettings[0] = String.valueOf(Typeface.NORMAL);
                        selectedFont = fontFamilies[0];
                        textOpacity = 255;
                        textAlignment = Layout.Alignment.ALIGN_CENTER;
                        textColor = Color.BLACK;
                        shadowEnabled = false;
                        underlineEnabled = false;
                        boldItalicEnabled = false;
                        textOpacitySeekBar.setProgress(255);
                        textStyle = "Normal";
                        // delete previous sticker if exists
                        StickerView hostView = stickerView;

                        StickerItem currentSticker = hostView.currentSticker;
                        if (hostView.stickers.contains(currentSticker)) {
                            hostView.stickers.remove(currentSticker);
                            StickerView.OnStickerOperationListener onStickerOperationListener = hostView.onStickerOperationListener;
                            if (onStickerOperationListener != null) {
                                ((EditorStickerListener)
                                        onStickerOperationListener).activity.hideOperationLayout();
                            }
                            if (hostView.currentSticker == currentSticker) {
                                hostView.currentSticker = null;
                            }
                            hostView.invalidate();
                        } else {
                            Log.d("StickerView", "remove: the sticker is not in this StickerView");
                        }

                        // Same box-size rule as applyStickerStyle, so a later restyle keeps the
                        // size unchanged for the same text.
                        int height = countLines(stickerText) * 30 + 50;

                        int width = 0;

                        if (countLines(stickerText) > 1) {
                            width = (int) (stickerText.length() * 3.5f + 50);
                        } else {
                            width = stickerText.length() * 22 + 50;
                        }
                        TextSticker sticker = new TextSticker(BgEraser.this);
                        sticker.width = width;
                        sticker.height = height;
                        sticker.setDrawable(ContextCompat.getDrawable(BgEraser.this, R.drawable.sticker_transparent_background));
                        sticker.setText(stickerText);
                        sticker.alignment = textAlignment;

                        // The new sticker gets the plain asset typeface, matching the NORMAL style
                        // just stored in fontSettings[0].
                        Typeface typeface = Typeface.createFromAsset(getAssets(), fontSettings[1]);
                        sticker.fontPath = fontSettings[1];
                        sticker.textPaint.setTypeface(typeface);


                        sticker.opacity = textOpacity;
                        sticker.color = textColor;
                        sticker.textPaint.setColor(sticker.color);

                        sticker.resizeText();

                        // place the sticker in the middle of the view
                        // The box is first centred with integer division, then scaled about the
                        // view centre by half the factor that fits the drawable's intrinsic size
                        // to the view's shorter side. For example, a 1080 × 1500 view with a
                        // 540-wide drawable gives 1080 / 540 = 2, so the post-scale is 1.
                        float offsetX = (float) ((stickerView.getWidth() - sticker.width) / 2);
                        float offsetY = (float) ((stickerView.getHeight() - sticker.height) / 2);
                        sticker.matrix.postTranslate(offsetX, offsetY);
                        float scaleFactor = stickerView.getWidth() < stickerView.getHeight()
                                ? (float) stickerView.getWidth() / sticker.drawable.getIntrinsicWidth()
                                : (float) stickerView.getHeight() / sticker.drawable.getIntrinsicHeight();
                        sticker.matrix.postScale(scaleFactor / 2, scaleFactor / 2, (float) (stickerView.getWidth() / 2), (float) (stickerView.getHeight() / 2));
                        // The sticker is added to the view's list and selected, so a later restyle
                        // replaces it in place.
                        stickerView.currentSticker = sticker;
                        stickerView.stickers.add(sticker);
                        stickerView.invalidate();

                        // The activity list gets the same sticker; its index is the new list size,
                        // so the first sticker is 1. The style tabs now target it through
                        // selectedStickerIndex.
                        stickers.add(sticker);
                        sticker.index = stickers.size();
                        selectedStickerIndex = sticker.index;
                        if (activeSticker != null) {
                            activeSticker.setInEdit(false);
                            activeSticker.setInEdit(false);
                        }

                        stickerOperationLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Edit mode restyles the selected sticker with the new text; isNewText is
                        // reset so later dialogs start from a known state.
                        isNewText = false;
                        applyStickerStyle(BgEraser.this, stickers.get(selectedStickerIndex - 1), textStyle);
                    }
                    d.dismiss();
                } else {
                    input.setError(getString(R.string.et_error));
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel makes no change except resetting isNewText.
                isNewText = false;

                d.dismiss();
            }
        });

        // Asks for the soft keyboard to show with the dialog, since the text field already has
        // focus.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        d.show();
    }


    public void hideOperationLayout() {
        // The check stops repeated calls from replaying the slide-down animation on a panel that
        // is already gone.
        if (stickerOperationLayout.getVisibility() == View.VISIBLE) {
            stickerOperationLayout.setVisibility(View.GONE);
            stickerOperationLayout.startAnimation(slideDownAnimation);
        }
    }


    /**
     * Deletes a file, or a directory tree depth-first. It stops at the first child that cannot be
     * deleted and returns false, leaving the rest in place. A null or missing path returns false.
     */
    public static boolean deleteRecursively(File dir) {

        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteRecursively(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else {
            return dir != null && dir.isFile() && dir.delete();
        }
    }

    public final void setupAssetGrid(String assetFolder, String stickerType) {
        // If listing fails, assetNames keeps its previous contents; the grid and its click
        // listener both read that shared field.
        try {
            assetNames = getAssets().list(assetFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        assetGrid.setAdapter(new PhotoSlotAdapter(BgEraser.this,
                new ArrayList<String>(Arrays.asList(assetNames)), (assetFolder)));
        // The click listener indexes the outer assetNames by position, so it relies on this method
        // having last loaded the same folder it was given.
        assetGrid.setOnItemClickListener(new AssetItemClickListener(this,
                assetFolder, stickerType));
    }

    /**
     * Handles taps in the asset grid. The "background" category puts the tapped asset behind the
     * image. Any other category adds it as a movable sticker on rootLayout, up to the count limit.
     * Either way the grid then closes.
     */
    public class AssetItemClickListener implements AdapterView.OnItemClickListener {
        public final BgEraser host;
        public final String assetFolder;
        public String category;

        public AssetItemClickListener(BgEraser host, String assetFolder,
                                      String category) {
            this.host = host;
            this.assetFolder = assetFolder;
            this.category = category;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View item, int position,
                                long id) {

            if (category == "background") {
                bgImageView.setImageBitmap(ImageAssets.loadBitmap(getApplicationContext(), this.assetFolder + "/"
                        + assetNames[position]));
                categoryLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);

            } else {
                // The bitmap is loaded before the limit check, so it is also loaded when the add
                // is refused.
                Bitmap bitmap = ImageAssets.loadBitmap(getApplicationContext(), this.assetFolder + "/" + assetNames[position]);
                if (stickerCount > 5) {
                    Toast.makeText(BgEraser.this, "Please remove stickers to add new stickers ", Toast.LENGTH_SHORT).show();
                } else {
                    // The new sticker fills the root layout and becomes the only sticker in edit
                    // mode; the previous active one is taken out of edit first.
                    final StickerImageView sticker = new StickerImageView(getApplicationContext());
                    sticker.setBitmap(bitmap);

                    System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%% sticker adding" );
                    sticker.setOperationListener(new StickerActionListener(BgEraser.this, sticker));

                    rootLayout.addView(sticker, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    stickerViews.add(sticker);

                    if (activeSticker != null) {
                        activeSticker.setInEdit(false);
                    }
                    activeSticker = sticker;
                    activeSticker.setInEdit(true);
                    clearStickerSelection();
                    stickerOperationLayout.setVisibility(View.GONE);
                    stickerOperationLayout.startAnimation(slideDownAnimation);
                    stickerCount++;
                    // After a sticker is added, touches on the root layout go to a
                    // CanvasTouchListener.
                    rootLayout.setOnTouchListener(new CanvasTouchListener(BgEraser.this));
                }
                categoryLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Highlights the parent of the tapped view and un-highlights the previous one, so at most one
     * tab shows the selected gradient. The parent must be a RelativeLayout. Deselecting resets the
     * background but keeps selectedTab pointing at the tab.
     */
    public void setTabSelected(View v, boolean select) {
        if (select) {
            //RelativeLayout previously selected
            if (selectedTab != null) {
                selectedTab.setBackgroundResource(R.color.button_default);
            }
            selectedTab = (RelativeLayout) v.getParent();
            selectedTab.setBackgroundResource(R.drawable.gradient_selected);
        } else {
            if (selectedTab != null) {
                selectedTab.setBackgroundResource(R.color.button_default);
            }
        }
    }


    /**
     * check if another app is currently in the foreground
     */
    public boolean isOtherAppInForeground(Context context) {
        // Reads the top task's top activity and compares its package with this app's; an empty
        // task list counts as no other app.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return !tasks.isEmpty()
                && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * Lists every entry of fontFamilies, each drawn in its own typeface. The row whose array
     * element is the one stored in fontSettings[1] gets the accent colour. Taps go to a
     * ToolClickListener with the row position.
     */
    public class FontAdapter extends RecyclerView.Adapter {
        public final BgEraser eraser = BgEraser.this;

        @Override
        public int getItemCount() {
            return fontFamilies.length;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            BgEraser.FontAdapter.FontViewHolder myViewHolder = (BgEraser.FontAdapter.FontViewHolder) holder;
            Log.e("FONTS", "onBindViewHolder: " + Typeface.createFromAsset(getAssets(), fontFamilies[position]));


            myViewHolder.fontText.setTypeface(Typeface.createFromAsset(getAssets(), fontFamilies[position]));
            if (fontSettings[1] == fontFamilies[position]) {
                myViewHolder.fontText.setTextColor(ContextCompat.getColor(BgEraser.this, R.color.colorAccent));


            } else {
                myViewHolder.fontText.setTextColor(ContextCompat.getColor(BgEraser.this, R.color.colorPrimary));
            }

            myViewHolder.fontText.setOnClickListener(new ToolClickListener(this, position));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new BgEraser.FontAdapter.FontViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.font_list, viewGroup, false));
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout row;
            public TextView fontText;

            public FontViewHolder(View itemView) {
                super(itemView);
                this.row = itemView.findViewById(R.id.lay);
                this.fontText = itemView.findViewById(R.id.textStyle);

            }
        }
    }

    /**
     * Shows one swatch per hex string in ImageAssets.colorPalette. The selection mark is filled
     * only on the swatch whose parsed colour equals textColor. Taps go to a ColorClickListener
     * with the position.
     */
    public class ColorPickerAdapter extends RecyclerView.Adapter {
        public final BgEraser eraser = BgEraser.this;

        @Override
        public int getItemCount() {
            return ImageAssets.colorPalette.length;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            BgEraser.ColorPickerAdapter.ColorViewHolder myViewHolder = (BgEraser.ColorPickerAdapter.ColorViewHolder) holder;
            myViewHolder.colorImage.setBackgroundColor(Color.parseColor(ImageAssets.colorPalette[position]));
            // The mark is cleared first so a recycled holder never keeps an old highlight.
            myViewHolder.selectedMark.setBackgroundColor(Color.TRANSPARENT);
            if (textColor == Color.parseColor(ImageAssets.colorPalette[position])) {


                myViewHolder.selectedMark.setBackgroundColor(Color.parseColor(ImageAssets.colorPalette[position]));
            } else {
                myViewHolder.selectedMark.setBackgroundColor(Color.TRANSPARENT);
            }

            myViewHolder.colorImage.setOnClickListener(new ColorClickListener(this, position));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new BgEraser.ColorPickerAdapter.ColorViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.font_color_grid, viewGroup, false));
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public ImageView colorImage;
            public ImageView selectedMark;

            public ColorViewHolder(View itemView) {
                super(itemView);
                this.colorImage = itemView.findViewById(R.id.colorimg);
                this.selectedMark = itemView.findViewById(R.id.simg);

            }
        }
    }

    public class PinchZoomListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom compounds across events: starting at 0.6, two events of 1.1 give about 0.726.
            scaleFactor = detector.getScaleFactor() * scaleFactor;
            return true;
        }
    }

    public class RotationListener extends
            RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector rotateDetector) {
            // Each event's rotation delta is subtracted from the running angle that onTouch
            // applies about the image centre.
            rotation -= rotateDetector.getRotationDegreesDelta();
            return true;
        }
    }

    public class DragListener extends
            MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Each move adds the focus delta to the running translation. For example, translateX
            // 1000 plus a delta of 120 on a 1080-wide canvas gives 1120, which the clamp below
            // cuts to 1080.
            PointF dragPointF = detector.focusDelta;
            translateX += dragPointF.x;
            translateY += dragPointF.y;

            // translateX is held to 0..canvasWidth and translateY to 0..canvasHeight.
            if (translateX <= 0) {
                translateX = 0;
            } else if (translateX > canvasWidth) {
                translateX = canvasWidth;
            }
            if (translateY <= 0) {
                translateY = 0;
            } else if (translateY > canvasHeight) {
                translateY = canvasHeight;
            }

            return true;
        }
    }

    public class ShoveListener extends
            ShoveGestureDetector.SimpleOnShoveGestureListener {

        @Override
        public boolean onShove(ShoveGestureDetector swipeDetector) {
            return true;
        }
    }

    /**
     * Fits the bitmap inside maxWidth × maxHeight, keeping its aspect ratio by using the smaller
     * of the two factors. Small images are scaled up as well as large ones down. For example, 2000
     * × 1500 into 1080 × 1560 gives factors 0.54 and 1.04, so the result is 1080 × 810, with each
     * side truncated to an int. A null bitmap fails inside the try and comes back as null.
     */
    public Bitmap scaleBitmapToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        int height = 0, width = 0;
        float widthFactor = 0, heightFactor = 0, scalingFactor;
        try {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (height != maxHeight || width != maxWidth) {
                widthFactor = maxWidth / (float) width;
                heightFactor = maxHeight / (float) height;
                scalingFactor = widthFactor < heightFactor ? widthFactor : heightFactor;
                height *= scalingFactor;
                width *= scalingFactor;
            }
            // A new scaled bitmap is created even when the size already matches; the input bitmap
            // is not recycled here.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (
                Exception e) {
            return bitmap;
        }

        return bitmap;
    }
}
