/*
 * Loads the picture named by the "image_Uri" extra, fits it to the screen and hands it to a
 * DrawingView that the user paints over. The blur and un-blur tools swap the view's brush shader
 * between k.b's output for the current intensity and the fitted bitmap itself. The brush, offset
 * and intensity seek bars adjust the view as they move. The done action renders the view into its
 * result bitmap, writes it as a PNG, registers it with the media store and returns the file URI to
 * the caller under "erase_image". onDestroy recycles the bitmap and empties the cache directory.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import a.a.b.b.g.k;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.RenreFen.ManPhotoEditor.R;
import com.RenreFen.ManPhotoEditor.Utils.DrawingView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Blur extends AppCompatActivity {

    /**
     * Receives the fitted bitmap, brush settings and shaders from this activity; the done action
     * also sets its drawMode, paints, scaleFactor and resultBitmap directly.
     */
    public DrawingView drawingView;

    public ImageButton zoomBlurButton;
    public ImageButton unBlurButton;
    public ImageButton blurButton;
    /**
     * Parent layout of the tool button now highlighted, starting as the zoom tool's parent;
     * selectTool resets it to the default colour before moving the highlight.
     */
    public RelativeLayout selectedToolLayout;
    public ImageButton brushButton;
    public ImageButton backButton;
    public ImageButton doneButton;
    /**
     * Last values sent to the drawing view; offsetDistance is the offset bar's progress plus 50.
     */
    public int brushSize, offsetDistance;
    /**
     * Decoded image, replaced in onCreate by its copy scaled to fit the screen; every blur shader
     * and the un-blur shader are built from this fitted bitmap.
     */
    public Bitmap sourceBitmap;
    public SeekBar brushSeekBar, offsetSeekBar, intensitySeekBar;
    /**
     * Created while the activity is constructed on the main thread, so the delayed save work
     * posted to it also runs on the UI thread.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    /**
     * Screen size in pixels and density, used only to size the fitting area in onCreate.
     */
    public int screenWidth;
    public int screenHeight;
    public float density;
    public RelativeLayout parentLayout, seekbarLayout;
    public Uri imageUri;
    /**
     * Deletes a file, or a directory tree depth first, because a directory can only be removed
     * once it is empty. Returns false for null or for a path that is neither file nor directory,
     * and stops at the first child that cannot be deleted, leaving the rest in place.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursive(new File(file, child))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Stores the string "true" under "isCommingfromPreviousActivity" in the private
        // "OnBackPressed" preferences before closing; no result is set for the caller.
        SharedPreferences.Editor editor = getSharedPreferences("OnBackPressed", Activity.MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", "true");
        editor.apply();
        editor.commit();
        finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_blur);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        blurButton = (ImageButton) findViewById(R.id.blur);
        unBlurButton = (ImageButton) findViewById(R.id.un_blur);
        brushButton = (ImageButton) findViewById(R.id.brush);
        zoomBlurButton = (ImageButton) findViewById(R.id.zoom_blur);
        backButton=(ImageButton) findViewById(R.id.back);
        doneButton=(ImageButton) findViewById(R.id.done);
        drawingView = (DrawingView) findViewById(R.id.drawing);
        parentLayout = (RelativeLayout) findViewById(R.id.parenrlayout);
        seekbarLayout = (RelativeLayout)findViewById(R.id.seekbar_layout);
        seekbarLayout.setVisibility(View.INVISIBLE);
        intensitySeekBar = (SeekBar)findViewById(R.id.intensity_seekbar);
        brushSeekBar = (SeekBar) findViewById(R.id.seek_brush);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_offset);
        // The caller must pass the image as a URI string in the "image_Uri" extra.
        imageUri=Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        sourceBitmap= BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Getting the Bitmap final for processing
        Bitmap fitted = sourceBitmap;
        int maxWidth = screenWidth;
        // Leaves 120 dp of height out of the fitting area; on a 1920 px tall screen at density 3
        // that is 1920 - 360 = 1560 px.
        int maxHeight = (int)(screenHeight-(density*120.0f));
        try
        {
            int width = fitted.getWidth();
            int height = fitted.getHeight();
            float targetWidth = maxWidth;
            float targetHeight = maxHeight;
            // Fit the image inside the available area, keeping its aspect ratio
            if (height != maxHeight || width != maxWidth) {
                // Takes the smaller of the width and height ratios so both sides fit. Example: a
                // 4000x3000 image in a 1080x1560 area gives 0.27 and 0.52, so 0.27 wins and the
                // result is 1080x810. A small 540x400 image gives 2.0 and 3.9 and is enlarged to
                // 1080x800.
                float scale = targetWidth / width;
                if (!(scale < targetHeight / height)) {
                    scale = targetHeight / height;
                }
                targetHeight = height * scale;
                targetWidth = width * scale;
            }
            // The casts truncate, so a side can lose a fraction of a pixel.
            fitted = Bitmap.createScaledBitmap(fitted, (int) targetWidth, (int) targetHeight, true);
        }
        catch(Exception exception)
        { }
        // If decoding returned null, the scaling above threw and fitted is still null here.
        sourceBitmap = fitted;
        if (sourceBitmap == null) {
            super.finish();
            return;
        }

        // Sizes the drawing area to exactly the fitted bitmap and centres it in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        parentLayout.setLayoutParams(layoutParams);

        drawingView.bitmap = sourceBitmap;
        drawingView.bitmapHeight = sourceBitmap.getHeight();
        drawingView.bitmapWidth = sourceBitmap.getWidth();
        System.out.println("Canvas canvasBitmap@@@@@@@@@@" + drawingView.bitmap.getWidth() + "Canvas canvasBitmap" + drawingView.bitmap.getHeight());
        // Gives the view a mutable ARGB_8888 copy of the same size, so drawingView.bitmap does not
        // share pixels with sourceBitmap.
        drawingView.bitmap = Bitmap.createScaledBitmap(drawingView.bitmap, drawingView.bitmapWidth, drawingView.bitmapHeight, true).copy(Bitmap.Config.ARGB_8888, true);

        // The screen starts with the zoom tool highlighted, the cursor off and zoom mode on.
        selectedToolLayout = (RelativeLayout) findViewById(R.id.zoom_blur).getParent();
        selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);
        drawingView.setCursorActive(false);
        drawingView.zoomMode=true;



        //BLUR OPTION
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(v, true);
                seekbarLayout.setVisibility(View.INVISIBLE);
                drawingView.setCursorActive(true);
                drawingView.zoomMode=false;
                // Passes k.b's result for the fitted bitmap and the current intensity progress to
                // the brush shader.
                drawingView.setupBrushShader((k.b(sourceBitmap,intensitySeekBar.getProgress())));

            }
        });


        //CLEAR OPTION
        unBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(v, true);
                seekbarLayout.setVisibility(View.INVISIBLE);
                drawingView.setCursorActive(true);
                drawingView.zoomMode=false;
                // Differs from the blur tool only in the shader: the fitted source bitmap itself
                // instead of k.b's result.
                drawingView.setupBrushShader(sourceBitmap);

            }
        });


        //SET BRUSH FUNCTIONALITY
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingView.zoomMode=false;
                // Each tap toggles the seek bar panel. Hiding it also removes the highlight and
                // the cursor, and zoom mode stays off in both cases.
                if (seekbarLayout.getVisibility()==View.INVISIBLE) {
                    seekbarLayout.setVisibility(View.VISIBLE);
                    selectTool(v, true);
                    drawingView.setCursorActive(true);
                } else {
                    seekbarLayout.setVisibility(View.INVISIBLE);
                    selectTool(v, false);
                    drawingView.setCursorActive(false);
                }
            }
        });


        //ZOOMBLUR FUNCTIONALITY
        zoomBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(v, true);
                drawingView.setCursorActive(false);
                seekbarLayout.setVisibility(View.INVISIBLE);
                if(!drawingView.zoomMode){
                    drawingView.zoomMode=true;
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(v, true);
                onBackPressed();
            }
        });


        //DONE FUNCTIONALITY
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is shown before the work is posted, and each of the three exit paths
                // below dismisses it.
                progressDialog = ProgressDialog.show(Blur.this, "Please Wait", "Image is processing");
                selectTool(v, true);

                // The save work is posted to the main-thread handler 500 ms after the click
                // instead of running inside it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Uri savedUri = null;
                        Context context = getApplicationContext();
                        // getRunningTasks(1) returns at most the top task, whose top activity is
                        // compared with this package.
                        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                        // Stop if the application has been brought to the background
                        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                            selectTool(v, false);
                            progressDialog.dismiss();
                        } else {

                            // Hide the brush paints and render the view into a bitmap
                            drawingView.drawMode = 1;
                            drawingView.brushPaint.setColor(0);
                            drawingView.redPaint.setColor(0);
                            // Inverts the scale detector's current factor before redrawing, e.g.
                            // 2.0 becomes 0.5.
                            drawingView.scaleFactor = drawingView.scaleDetector.getScaleFactor();
                            System.out.println("##################### mScaleFactor " + drawingView.scaleFactor);
                            drawingView.scaleFactor = 1.0f / drawingView.scaleFactor;
                            System.out.println("##################### 1f/mScaleFactor " + drawingView.scaleFactor);
                            drawingView.invalidate();
                            // The result bitmap has the fitted image's size, which matches the
                            // parent layout set in onCreate.
                            drawingView.resultBitmap = Bitmap.createBitmap(drawingView.bitmapWidth, drawingView.bitmapHeight, Bitmap.Config.ARGB_8888);
                            System.out.println("canvasWidth0canvasHeight0");
                            SystemClock.sleep(1000L);
                            drawingView.setDrawingCacheEnabled(true);
                            drawingView.buildDrawingCache();
                            drawingView.setDrawingCacheEnabled(false);
                            // draw() renders the view's current state into the result bitmap
                            // through a canvas wrapped around it.
                            drawingView.draw(new Canvas(drawingView.resultBitmap));
                            // A copy of the render is written to sign.png at the external storage
                            // root; if that fails it is only logged and the save goes on.
                            try (FileOutputStream signStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/sign.png"))) {
                                drawingView.resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, signStream);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            drawingView.drawMode = 0;

                            // Save the result to a temporary file and register it in the media store
                            Bitmap resultBitmap = drawingView.resultBitmap;
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                // Output always goes to Smarty/Temp/temp_100.png, so each save
                                // replaces the previous one.
                                File directory = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/Smarty/Temp");
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                File file = new File(directory, String.format("%s_%d.png", "temp", 100));
                                if (file.exists() && file.delete()) {
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                                    if (resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                                        // savedUri is set only when compress reports success, so a
                                        // failed write leads to the early return below.
                                        ContentValues values = new ContentValues(3);
                                        values.put("mime_type", "image/png");
                                        // The _data column holds the absolute path. The URI of the
                                        // inserted media store row is not kept; the caller
                                        // receives the file URI.
                                        values.put("_data", file.getAbsolutePath());
                                        savedUri = Uri.fromFile(file);
                                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Nothing saved: no result, the screen stays with the edit.
                            if (savedUri == null) {
                                selectTool(v, false);
                                progressDialog.dismiss();
                                return;
                            }
                            // On success the caller gets RESULT_OK with the file URI string under
                            // "erase_image".
                            Intent intent = new Intent();
                            intent.putExtra("erase_image", savedUri.toString());
                            setResult(RESULT_OK, intent);
                            selectTool(v, false);
                            progressDialog.dismiss();
                            finish();
                        }
                    }
                }, 500);
            }
        });


        //BRUSH SIZE SEEKBAR FUNCTION
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setVisibility(View.VISIBLE);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                brushSize = progress;
                // Progress is passed to the view unchanged as the brush size.
                drawingView.setBrushSize(brushSize);

                System.out.println(".....333......." + brushSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //BRUSH OFFSET SEEKBAR FUNCTION
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // The offset never drops below 50: progress 0 sends 50 and progress 100 sends 150.
                offsetDistance = (progress+50);
                drawingView.setOffsetDistanceSize(offsetDistance);

                System.out.println(".....333......." + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //INTENSITY SEEKBAR FUNCTION
        intensitySeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        intensitySeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Each intensity change rebuilds the blur shader and installs it, even while the
                // un-blur tool is selected.
                drawingView.setupBrushShader((k.b(sourceBitmap,intensitySeekBar.getProgress())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if( sourceBitmap != null ) {
            // Frees the fitted bitmap's pixels once the screen is gone.
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        ((RelativeLayout)findViewById(R.id.blur_layout)).removeAllViewsInLayout();

        try
        {
            // Cache Files Clearing
            deleteRecursive(getCacheDir());
        }
        catch( Exception exception )
        {}

        // Memory Cleanup
        Runtime.getRuntime().runFinalization();
        // Asks the runtime to run pending finalizers and then collect garbage after the bitmap is
        // released.
        Runtime.getRuntime().gc();
    }

    //SELECT TOOL FUNCTION
    public void selectTool(View v, boolean status) {
        // With status true, the previous highlight is reset to the default colour and v's parent
        // becomes the highlighted tool. With false, only the current highlight is cleared and the
        // reference is kept, so the next true call resets it again without harm.
        if (status) {
            if(selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource( R.color.button_default );
            selectedToolLayout=(RelativeLayout)v.getParent();
            selectedToolLayout.setBackgroundResource(R.drawable.gradient_selected);

        } else {
            if (selectedToolLayout != null)
                selectedToolLayout.setBackgroundResource(R.color.button_default);
        }
    }
}
