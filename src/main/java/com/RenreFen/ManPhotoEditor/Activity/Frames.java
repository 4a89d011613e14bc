/*
 * Lets the user place a photo under a decorative frame, then saves the combined picture and
 * returns it as the activity result. onCreate decodes the photo from the image_Uri extra and
 * shrinks it to fit the frame bitmap. After the first layout pass it centres the photo through an
 * image matrix. Touch events feed four gesture detectors, whose listeners update the shared scale,
 * rotation and focus fields; onTouch rebuilds the matrix from those fields. Category buttons list
 * an asset folder into a grid, and picking a cell swaps the overlay frame. The done button draws
 * the root layout into a PNG and finishes with its URI.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.RenreFen.ManPhotoEditor.R;

import app.ui.listeners.HideFramesViewRunnable;
import app.gallery.PhotoListAdapter;
import app.imageedit.ImageAssets;
import app.imageedit.ImageDatabaseHelper;
import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The activity is its own touch listener for the photo view. That listener is attached only in the
 * first pre-draw callback, after the gesture detectors it uses have been created.
 */
public class Frames extends AppCompatActivity implements View.OnTouchListener {

    /**
     * Shows the user's photo, positioned by imageMatrix. frameView is the overlay drawn above it.
     */
    public ImageView zoomView;
    public ImageView frameView;
    public String assetPath;
    public String selectedCategory;
    /**
     * Parent of the last highlighted button; highlightSelection swaps its background between the
     * selected and default looks.
     */
    public RelativeLayout selectedLayout;
    public int imageWidth;
    public int imageHeight;
    public int screenWidth;
    public int screenHeight;
    public int rootWidth;
    public int rootHeight;
    public Handler handler;
    public RelativeLayout rootLayout,categoryLayout,headerLayout;
    public LinearLayout bottomLayout;
    public ImageButton  attitudeButton, fashionButton, machoButton, loveButton, borderButton, flipButton,done_button,back_button,hide_Button;
    public ImageButton dont_click;
    /**
     * True while zoomView shows originalBitmap unflipped. The flip button toggles it.
     */
    public Boolean isOriginal = true;
    /**
     * At most one of these five flags is true after a category click, because each handler clears
     * the other four before toggling its own.
     */
    public Boolean attitudeSelected = false;
    public Boolean fashionSelected = false;
    public Boolean machoSelected = false;
    public Boolean loveSelected = false;
    public Boolean borderSelected = false;
    /**
     * Holds the decoded photo after it has been fitted to the frame size. onCreate aliases
     * originalBitmap to the same object.
     */
    public Bitmap photoBitmap;
    public Bitmap originalBitmap;
    public Bitmap frameBitmap;
    public GridView frameGrid;
    public String[] assetNames;
    public ArrayList<String> thumbPaths;
    public ArrayList<Bitmap> thumbBitmaps;
    public ArrayList<String> thumbNames;
    public Bitmap cachedBitmap;
    public ProgressDialog progressDialog;
    /**
     * Cell size for the adapters' thumbnails, computed in onCreate from a quarter of the screen
     * minus a margin.
     */
    public int thumbWidth, thumbHeight;
    public Bitmap spareBitmap;
    /**
     * Rebuilt from scale, rotation and focusX/focusY on each touch, then applied to zoomView.
     */
    public Matrix imageMatrix;
    /**
     * Current zoom factor, changed only by ScaleListener, multiplicatively and without bounds.
     * minScale is checked only in the first pre-draw setup.
     */
    public float scale=1.1f;
    public float minScale=0.3f;
    /**
     * Accumulated rotation in degrees, applied about the centre of the scaled photo.
     */
    public float rotation = 0.0f;
    /**
     * Point in root-layout pixels where the photo's centre is placed. It starts at the root's
     * centre and moves with drag gestures.
     */
    public float focusX = 0.0f;
    public float focusY = 0.0f;
    public int alpha = 255;
    public ScaleGestureDetector scaleDetector;
    public RotateGestureDetector rotateDetector;
    public MoveGestureDetector moveDetector;
    public ShoveGestureDetector shoveDetector;
    public float density;
    public Uri imageUri;

    /**
     * The Handler is created with no looper argument, so it binds to the thread that constructs
     * the activity. The done-button work and the delayed hide runnable are posted to it.
     */
    public Frames() {
        imageMatrix = new Matrix();
        handler=new Handler();


        thumbPaths = new ArrayList<String>();
        thumbBitmaps = new ArrayList<Bitmap>();
        thumbNames = new ArrayList<String>();
    }


    /**
     * Lists the asset files in the category folder into assetNames, then binds that list to the
     * grid with a click listener for the same folder. If listing throws, assetNames keeps its
     * earlier value and the grid shows that.
     */
    public static void loadCategory(Frames frames, String category){

        try {
            frames.assetNames = frames.getAssets().list(category);
        } catch (IOException e) {

            e.printStackTrace();
        }

        frames.frameGrid.setAdapter(new PhotoListAdapter(frames, new ArrayList<String>(Arrays.asList(frames.assetNames)),category));

        // The listener is bound to the same category string, so a clicked position is resolved
        // against this folder's names.
        frames.frameGrid.setOnItemClickListener(frames.new AssetClickListener(frames, category));
    }

    @Override
    public void onBackPressed()
    {
        // The first back press only closes an open category panel. It restores the header and
        // bottom bars, clears the highlight and all category flags, and stays in the activity.
        if(categoryLayout.getVisibility() == View.VISIBLE){
            categoryLayout.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            attitudeSelected = false;
            fashionSelected = false;
            machoSelected = false;
            loveSelected = false;
            borderSelected = false;
        }else{
            // Leaving the activity first stores the string "true" under
            // isCommingfromPreviousActivity in the private OnBackPressed preferences.
            SharedPreferences sharedPref = getSharedPreferences("OnBackPressed", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("isCommingfromPreviousActivity", "true");
            editor.apply();
            editor.commit();
            this.finish();
        }


    }
    /**
     * As an inner class it reads the outer activity's assetNames at click time. A clicked position
     * therefore indexes whichever folder loadCategory listed last.
     */
    public class AssetClickListener implements AdapterView.OnItemClickListener {
        public final String category;
        public final Frames frames;

        public AssetClickListener(Frames frames, String category) {

            this.frames = frames;
            this.category = category;
        }
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

            frameView.setImageBitmap(ImageAssets.loadBitmap(getApplicationContext(), category+"/" + assetNames[position]));
            categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,	WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_frames);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;

        // Example: a 1080-pixel-wide screen at density 3 gives 1080/4 − 48 = 222 pixels of
        // thumbnail width.
        thumbWidth = (screenWidth / 4) - (int)(16 * density);
        thumbHeight = (screenHeight / 4) - (int)(16 * density);


        System.out.println("@@@@@ img_width "
                + thumbWidth
                + " img_height "
                + thumbHeight);


        zoomView = findViewById(R.id.imageview_zoom);
        frameView = findViewById(R.id.imageview_suit);
        rootLayout =findViewById(R.id.root_relaytive);
        categoryLayout=findViewById(R.id.Category_layout);
        headerLayout =findViewById(R.id.Header_buttons_layout);
        bottomLayout=findViewById(R.id.bottom_buttons);
        frameGrid = findViewById(R.id.gridView);

        // The category panel starts hidden and is shown only by toggleCategory.
        categoryLayout.setVisibility(View.INVISIBLE);

        hide_Button= findViewById(R.id.hide_buttons);
        hide_Button.setVisibility(View.GONE);
        back_button=findViewById(R.id.back);
        done_button=findViewById(R.id.done);
        attitudeButton = findViewById(R.id.attitudeframe);
        fashionButton = findViewById(R.id.fashionframe);
        machoButton = findViewById(R.id.machoframe);
        loveButton = findViewById(R.id.loveframe);
        borderButton = findViewById(R.id.borderframe);
        flipButton = findViewById(R.id.flip);
        dont_click= findViewById(R.id.dont_click_buttons);
        dont_click.setVisibility(View.INVISIBLE);

        // The default frame bitmap's pixel size becomes the working canvas size for the photo fit
        // and for the three views below.
        frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.attitudeframe_1);
        frameView.setImageBitmap(frameBitmap);

        assetPath = "Frames/Attitude";
        try {
            assetNames = getAssets().list(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The caller must pass the photo as a URI string in the image_Uri extra.
        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream Image_Stream = null;

        // If the stream cannot be opened it stays null, and the failure shows up as a null photo
        // at the check below.
        try {
            Image_Stream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        photoBitmap = BitmapFactory.decodeStream(Image_Stream);
        try {
            if (Image_Stream != null) Image_Stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Shrinks or grows the photo so it fits inside the frame while keeping its aspect ratio. A
        // null decode passes through fitBitmap unchanged and ends the activity here.
        photoBitmap = fitBitmap(photoBitmap, frameBitmap.getWidth(), frameBitmap.getHeight());
        if (photoBitmap == null) {
            super.finish();
            return;
        }
        zoomView.setImageBitmap(photoBitmap);
        // Both fields refer to the same bitmap. Flipping always starts from originalBitmap, so
        // repeated flips never accumulate.
        originalBitmap = photoBitmap;

        imageWidth = photoBitmap.getWidth();
        imageHeight = photoBitmap.getHeight();

        // The root, photo and overlay views are given the frame bitmap's pixel size. The capture
        // in the done handler reads this back through the root's measured size.
        rootLayout.getLayoutParams().width = frameBitmap.getWidth();
        rootLayout.getLayoutParams().height = frameBitmap.getHeight();
        zoomView.getLayoutParams().width = frameBitmap.getWidth();
        zoomView.getLayoutParams().height = frameBitmap.getHeight();
        frameView.getLayoutParams().width = frameBitmap.getWidth();
        frameView.getLayoutParams().height = frameBitmap.getHeight();


        System.out.println("###### Original_image width " + photoBitmap.getWidth() + " #### Original_image height" + photoBitmap.getHeight());



        // Measured sizes are known only once layout has run, so the initial placement waits for
        // the first pre-draw. The listener removes itself so this setup runs once.
        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);


                rootHeight = rootLayout.getMeasuredHeight();
                rootWidth = rootLayout.getMeasuredWidth();

                System.out.println("###### width " + rootWidth + " #### height"  +rootHeight);
                System.out.println("###### root_relative.width " + rootLayout.getWidth() + " #### root_relative.height"  +rootLayout.getHeight());
                System.out.println("###### imageViewzoom.width " + zoomView.getWidth() + " #### imageView.height"  +zoomView.getHeight());
                System.out.println("###### imageview_frames.width " + frameView.getWidth() + " #### imageview_frames.height"  +frameView.getHeight());




                // The photo's centre is first placed at the centre of the root layout.
                focusX =rootWidth/2.0f;
                focusY =rootHeight/2.0f;
                System.out.println(" mFocusX : ++++ "+focusX+" mFocusY : ++++ "+focusY);
                // The touch listener is attached here, in the same call that creates the detectors
                // below, so no touch reaches onTouch before they exist.
                zoomView.setOnTouchListener(Frames.this);
                // Example: a 500×400 photo at scale 1.1 is 550×440. Its centre is at (275, 220),
                // so the translate moves it by focusX − 275 and focusY − 220.
                float newImgWidth = imageWidth*scale;
                float newImgHeight = imageHeight*scale;
                float viewCentreX = newImgWidth/2;
                float viewCentreY = newImgHeight/2;
                imageMatrix.postScale(scale, scale);
                // This branch runs only if scale starts at or below minScale. With the default 1.1
                // it is skipped.
                if(scale<=minScale) {
                    scale = minScale;
                    imageMatrix.postScale(minScale, minScale);
                }
                imageMatrix.postTranslate(focusX - viewCentreX, focusY - viewCentreY);
                zoomView.setImageMatrix(imageMatrix);
                System.out.println("MFocus x:"+focusX +"MFocus y:"+ focusY + "Nex x"+(focusX - viewCentreX) + "New Y:" + (focusY - viewCentreY) );


                scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
                rotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
                moveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
                shoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());
                return true;
            }
        });
        // Each category button follows the same order: set the folder, reload the grid, clear the
        // other four flags, then toggle its own flag through toggleCategory and store the result.
        attitudeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assetPath = "Frames/Attitude";

                loadCategory(Frames.this, assetPath);
                fashionSelected = false;
                machoSelected = false;
                loveSelected = false;
                borderSelected = false;
                selectedCategory = "attitudeframe";
                attitudeSelected = toggleCategory(attitudeSelected, selectedCategory, v);

            }
        });
        fashionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assetPath = "Frames/Fashion";
                loadCategory(Frames.this, assetPath);
                attitudeSelected = false;
                machoSelected = false;
                loveSelected = false;
                borderSelected = false;
                selectedCategory = "fashionframe";
                fashionSelected = toggleCategory(fashionSelected, selectedCategory, v);
            }
        });
        machoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assetPath = "Frames/Macho";
                loadCategory(Frames.this, assetPath);
                attitudeSelected = false;
                fashionSelected = false;
                loveSelected = false;
                borderSelected = false;
                selectedCategory = "machoframe";
                machoSelected = toggleCategory(machoSelected, selectedCategory, v);
            }
        });
        loveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assetPath = "Frames/Love";
                loadCategory(Frames.this, assetPath);
                attitudeSelected = false;
                fashionSelected = false;
                machoSelected = false;
                borderSelected = false;
                selectedCategory = "loveframe";
                loveSelected = toggleCategory(loveSelected, selectedCategory, v);

            }
        });
        borderButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                assetPath = "Frames/Border";
                loadCategory(Frames.this, assetPath);
                attitudeSelected = false;
                fashionSelected = false;
                machoSelected = false;
                loveSelected = false;
                selectedCategory = "borderframe";
                borderSelected = toggleCategory(borderSelected,selectedCategory, v);
            }
        });
        // Toggles between a horizontally mirrored copy of the original and the original itself,
        // and swaps the button icon to match the new state.
        flipButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (zoomView.getDrawable() != null) {
                    if(((BitmapDrawable) zoomView.getDrawable()).getBitmap() != null) {
                        if (isOriginal) {
                            isOriginal = false;
                            zoomView.setImageBitmap(flipImage(originalBitmap));
                            flipButton.setImageResource(R.drawable.ic_flip_on);
                        } else {
                            isOriginal = true;
                            zoomView.setImageBitmap(originalBitmap);
                            flipButton.setImageResource(R.drawable.ic_flip_off);
                        }
                    }
                }
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightSelection(v, true);
                onBackPressed();
            }
        });

// The work is delayed 500 ms after showing the progress dialog and highlighting the button. Each
// exit path dismisses the dialog and clears the highlight.
done_button.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(final View v) {
               progressDialog=ProgressDialog.show(Frames.this, "Please Wait",
                       "Image is processing");
               highlightSelection(v, true);

               handler.postDelayed(new Runnable() {
                   public void run() {
                       Context context = getApplicationContext();
                       ActivityManager mActivityManager = (ActivityManager) context
                               .getSystemService(Context.ACTIVITY_SERVICE);

                       // If the top task's top activity belongs to another package, the save is
                       // dropped and nothing is written.
                       List<ActivityManager.RunningTaskInfo> RunningTask = mActivityManager.getRunningTasks(1);
                       boolean isActivityFound = false;
                       if (!(RunningTask.isEmpty()) &&
                               !(RunningTask.get(0).topActivity.getPackageName().equals(context.getPackageName())))
                           isActivityFound = true;

                       if (isActivityFound) {
                           highlightSelection(v, false);
                           progressDialog.dismiss();
                           return;
                       }

                       Frames frames = Frames.this;
                       Uri ScreenShotImageUrl = null;
                       Bitmap screenShot = null;
                       try {
                           RelativeLayout layout = (RelativeLayout) frames.findViewById(R.id.root_relaytive);
                           // The root's background is made transparent before drawing, so only the
                           // photo and frame pixels reach the capture.
                           layout.setBackgroundColor(Color.TRANSPARENT);
                           // Creates an ARGB_8888 bitmap of the root's measured size and draws the
                           // whole view hierarchy into it. Any failure is logged and leaves
                           // screenShot null.
                           screenShot = Bitmap.createBitmap(layout.getMeasuredWidth(), layout.getMeasuredHeight(),
                                   Bitmap.Config.ARGB_8888);
                           layout.draw(new Canvas(screenShot));
                       } catch (Exception e) {
                           Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                       }
                       if (screenShot != null && !screenShot.isRecycled()) {
                           String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
                           File tempDir = new File(storagePath + "/Smarty/Temp");
                           if (!tempDir.exists()) {
                               tempDir.mkdirs();
                           }
                           // Always the same file name, so each save overwrites the previous
                           // capture. An existing file is deleted and recreated empty before
                           // writing.
                           File tempFile = new File(tempDir, String.format("%s_%d.png", "temp", 100));
                           if (tempFile.exists() && tempFile.delete()) {
                               try {
                                   tempFile.createNewFile();
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }
                           }
                           try (FileOutputStream out = new FileOutputStream(tempFile)) {
                               if (screenShot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                   // Once the PNG is written, the file is registered in MediaStore, and
                                   // its file URI is returned to the caller in the erase_image extra
                                   // with RESULT_OK.
                                   ContentValues values = new ContentValues(3);
                                   values.put("mime_type", "image/png");
                                   values.put("_data", tempFile.getAbsolutePath());
                                   ScreenShotImageUrl = Uri.fromFile(tempFile);
                                   frames.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                               }
                           } catch (IOException e) {
                               e.printStackTrace();
                           }
                       }
                       // Nothing was saved (no screenshot, or the write failed): the edit stays on
                       // screen with no result, so the user can press done again or go back.
                       if (ScreenShotImageUrl == null) {
                           highlightSelection(v, false);
                           progressDialog.dismiss();
                           return;
                       }
                       Intent intent = new Intent();
                       // The caller receives a file URI string under erase_image.
                       intent.putExtra("erase_image", ScreenShotImageUrl.toString());
                       setResult(RESULT_OK, intent);
                       highlightSelection(v, false);
                       progressDialog.dismiss();
                       Frames.this.finish();
                   }
               }, 500);
           }
       });

        // Both grid adapters are built over the thumbnail lists but are not kept or attached here.
        new PathAdapter(this);
        new BitmapAdapter(this);
        new ImageDatabaseHelper(null);
    }



    /**
     * Recycles the five held bitmaps that are non-null, clears the thumbnail lists and empties
     * frames_layout. It then deletes the app cache directory, ignoring any error, and finally
     * requests finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        if (originalBitmap != null) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        if (frameBitmap != null) {
            frameBitmap.recycle();
            frameBitmap = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        if (spareBitmap != null) {
            spareBitmap.recycle();
            spareBitmap = null;
        }
        thumbBitmaps.clear();
        thumbPaths.clear();
        thumbNames.clear();
        RelativeLayout rl_frames = (RelativeLayout)findViewById(R.id.frames_layout);
        rl_frames.removeAllViewsInLayout();

        try {
            deleteRecursive(getCacheDir());
        }catch (Exception e) {
        }

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    // Applies the accumulated scale, rotation and position to the touched image.
    @Override
    public boolean onTouch(View img, MotionEvent event) {
        // Every detector sees every event. Their listeners change only the shared fields, and the
        // matrix is recomputed from those fields afterwards.
        scaleDetector.onTouchEvent(event);
        rotateDetector.onTouchEvent(event);
        moveDetector.onTouchEvent(event);
        shoveDetector.onTouchEvent(event);
        float newImgWidth = imageWidth * scale;
        float newImgHeight = imageHeight * scale;
        float viewCentreX = newImgWidth / 2;
        float viewCentreY = newImgHeight / 2;
        // The matrix is rebuilt from scratch rather than adjusted, so each event's result depends
        // only on the current scale, rotation and focus. Example: a 500-pixel-wide photo at scale
        // 2 is 1000 wide with centre 500; a focusX of 540 then shifts it by 40.
        imageMatrix.reset();

        imageMatrix.postScale(scale, scale);
        // Scaling happens about the origin, so the scaled image's centre is (viewCentreX,
        // viewCentreY). Rotating about that point keeps the centre fixed before the final
        // translate moves it onto the focus.
        imageMatrix.postRotate(rotation, viewCentreX, viewCentreY);
        imageMatrix.postTranslate(focusX - viewCentreX, focusY - viewCentreY);
        ImageView view = (ImageView) img;
        view.setImageMatrix(imageMatrix);
        view.setAlpha(alpha);
        return true;
    }



    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A pinch factor of 1.2 on a scale of 1.1 gives 1.32. Successive pinches compound.
            scale *= detector.getScaleFactor();
            return true;
        }
    }

    public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The stored angle moves opposite to the delta the detector reports.
            rotation -= detector.getRotationDegreesDelta();
            return true;
        }
    }
    public class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // Adds the drag's focus movement to the photo centre. Only the right and bottom edges
            // are clamped, to the root's size.
            PointF delta = detector.focusDelta;
            focusX += delta.x;
            focusY += delta.y;
            // When either coordinate is at or below zero the method returns before clamping, so
            // the moved value stands as is.
            if ((focusX <= 0) || (focusY <= 0)) {
                return true;
            }
            if (focusX > rootLayout.getWidth()) {
                focusX = rootLayout.getWidth();
            }
            if (focusY > rootLayout.getHeight()) {
                focusY = rootLayout.getHeight();
            }
            return true;
        }
    }
    public class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            // Shove gestures are consumed without changing any state.
            return true;
        }
    }



    /**
     * Deletes depth-first, removing children before their directory. It returns false at the first
     * child that cannot be deleted, leaving the rest, and also returns false for null or a path
     * that is neither file nor directory.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean success = deleteRecursive(new File(fileOrDirectory, child));
                if (!success) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }

    /**
     * preScale(-1, 1) mirrors horizontally. createBitmap returns a new filtered bitmap of the same
     * size.
     */
    Bitmap flipImage(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,true);
    }

    /**
     * Grid adapter over thumbPaths; getItem returns the position itself. Cells reuse convertView
     * when one is given.
     */
    public class PathAdapter extends BaseAdapter {

        public Context context = null;
        public LayoutInflater inflater = null;

        public PathAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return thumbPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid_for_suits, null);
            }

            RelativeLayout rl_shape = (RelativeLayout) view.findViewById(R.id.layout_shape);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);


            imageView.getLayoutParams().width = thumbWidth;
            imageView.getLayoutParams().height = thumbHeight;


            // Picasso loads each path asynchronously, scaled to fit within the thumbnail box
            // without cropping.
            Picasso.get().load(thumbPaths.get(position)).resize(thumbWidth, thumbHeight).centerInside().into(imageView, null);
            return view;
        }
    }

    /**
     * Grid adapter over thumbBitmaps, where getItem returns the position itself. Cells reuse
     * convertView when one is given.
     */
    public class BitmapAdapter extends BaseAdapter {

        public Context context = null;
        public LayoutInflater inflater = null;

        public BitmapAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            System.out.println("====================== "+thumbBitmaps.size());
            return thumbBitmaps.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.grid_for_suits, null);
            }

            RelativeLayout rl_shape = (RelativeLayout) view.findViewById(R.id.layout_shape);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);


            imageView.getLayoutParams().width = thumbWidth;
            imageView.getLayoutParams().height = thumbHeight;

            // Each bind runs fitBitmap again on the stored bitmap, producing a scaled copy sized
            // to the thumbnail box.
            Bitmap thumb = thumbBitmaps.get(position);
            thumb = fitBitmap(thumb, thumbWidth, thumbHeight);
            imageView.setImageBitmap(thumb);
            System.out.println("Image set to pos : "+position);
            return view;
        }
    }

    /**
     * Returns the new selection state, which the caller writes back into its own flag. Selecting
     * highlights the button and shows the panel; deselecting hides the panel, shows the header and
     * clears the highlight.
     */
    public boolean toggleCategory(boolean isSelected, String category, View v){

        if(!isSelected){
            highlightSelection(v,true);
            isSelected = true;
            categoryLayout.setVisibility(View.VISIBLE);
            selectedCategory = category;
        }else{
            isSelected = false;
            categoryLayout.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
            highlightSelection(v,false);
        }
        // On either branch, the dont_click view is shown and a HideFramesViewRunnable is posted to
        // run 600 ms later.
        dont_click.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideFramesViewRunnable(Frames.this), 600);
        return isSelected;
    }

    /**
     * v's parent must be a RelativeLayout, because it is cast to one. Deselecting resets the
     * background but keeps selectedLayout pointing at the same parent.
     */
    public void highlightSelection(View v, boolean select){

        if(select){
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout = (RelativeLayout)v.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        }else{
            if (selectedLayout != null) {
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
        }
    }

    /**
     * Scales by the smaller of the two ratios, so the result fits inside newWidth×newHeight.
     * Example: 1000×500 into 600×600 gives ratios 0.6 and 1.2, so 0.6 is used and the result is
     * 600×300.
     */
    public Bitmap fitBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int orgWidth = 0;
        int orgHeight = 0;

        try {
            orgWidth = bitmap.getWidth();
            orgHeight = bitmap.getHeight();

            // When the size already matches, the ratios are skipped, but createScaledBitmap is
            // still called with the requested size.
            if ((orgHeight != newHeight) || (orgWidth != newWidth)) {
                float widthRatio = (float) newWidth / (float) orgWidth;
                float heightRatio = (float) newHeight / (float) orgHeight;

                float scaleRatio = widthRatio;
                if (widthRatio >= heightRatio) {
                    scaleRatio = heightRatio;
                }
                newWidth = (int) ((float) orgWidth * scaleRatio);
                newHeight = (int) ((float) orgHeight * scaleRatio);
            }

            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
                    true);
        } catch (Exception e) {
        }

        return bitmap;
    }
}
