/*
 * bitmap, imageUri and rootLayout are the state both buttons share: showPicture decodes a uri into
 * bitmap and sizes rootLayout to it, and savePicture captures rootLayout into one fixed PNG. The
 * blemish path saves, then starts BlendMish with eraseRequestCode; onActivityResult shows the
 * returned picture, so every later save captures that one. Done saves the same file and returns
 * its uri. The Handler delays let the blocker and the progress dialog show before the UI-thread
 * work runs.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.RenreFen.ManPhotoEditor.R;

import app.ui.listeners.BlendMishLauncher;
import app.ui.listeners.HideMakeOverViewRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Shows the photo given under "image_Uri". Blemish hands the current picture to BlendMish and shows the picture it
 * returns; done writes the picture to Smarty/Temp/temp_100.png and returns its uri under "erase_image".
 */
public class MakeOver extends AppCompatActivity {

    public ImageView zoomImageView;
    public ImageButton dontClickButton, doneButton, backButton, blemishButton;
    public RelativeLayout rootLayout, selectedLayout;
    public ProgressDialog progressDialog;
    public Handler handler = new Handler();
    public Bitmap bitmap;
    public Uri imageUri;
    public int screenWidth, screenHeight;
    public float density;
    /** The request code BlendMishLauncher starts BlendMish with. */
    public int eraseRequestCode = 81;

    /**
     * Sets no result, so the caller receives RESULT_CANCELED, and marks the flag in the
     * OnBackPressed preferences before finishing.
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPref = getSharedPreferences("OnBackPressed", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("isCommingfromPreviousActivity", "true");
        editor.apply();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_over);
        // Screen size and density must be read before showPicture, which fits the picture with
        // them.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;

        zoomImageView = (ImageView) findViewById(R.id.imageview_zoom);
        rootLayout = (RelativeLayout) findViewById(R.id.root_relaytive);
        backButton = (ImageButton) findViewById(R.id.back);
        doneButton = (ImageButton) findViewById(R.id.done);
        blemishButton = (ImageButton) findViewById(R.id.blemish);
        dontClickButton = (ImageButton) findViewById(R.id.dont_click_buttons);
        dontClickButton.setVisibility(View.INVISIBLE);

        imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        // An unreadable picture finishes the screen before any button is wired.
        if (!showPicture(imageUri)) {
            finish();
            return;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        blemishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The blocker takes every tap while the picture is handed over, and goes 600 ms later.
                dontClickButton.setVisibility(View.VISIBLE);
                handler.postDelayed(new HideMakeOverViewRunnable(MakeOver.this), 600);
                // When the capture fails nothing is launched, but the posted hide still removes
                // the blocker.
                Uri pictureUri = savePicture();
                if (pictureUri != null) {
                    // BlendMish starts 100 ms before the blocker goes, so no tap reaches the
                    // buttons in between.
                    handler.postDelayed(new BlendMishLauncher(MakeOver.this, pictureUri), 500);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressDialog = ProgressDialog.show(MakeOver.this, "Please Wait", "Image is processing");
                // Highlights the done button's parent; every exit of the runnable below clears it
                // and dismisses the dialog.
                setSelectedHighlight(v, true);
                // The 500 ms delay lets the progress dialog appear before the capture.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        // abort when another app's activity is on top
                        if (!taskInfo.isEmpty() && !taskInfo.get(0).topActivity.getPackageName().equals(getPackageName())) {
                            setSelectedHighlight(v, false);
                            progressDialog.dismiss();
                            return;
                        }
                        // This overwrites the same temp_100.png the blemish path writes, with the
                        // current capture.
                        Uri savedUri = savePicture();
                        // Nothing saved: no result, the screen stays with the picture.
                        if (savedUri == null) {
                            setSelectedHighlight(v, false);
                            progressDialog.dismiss();
                            return;
                        }
                        Intent resultIntent = new Intent();
                        // The caller gets the file: uri as a string, not the bitmap.
                        resultIntent.putExtra("erase_image", savedUri.toString());
                        setResult(RESULT_OK, resultIntent);
                        setSelectedHighlight(v, false);
                        progressDialog.dismiss();
                        finish();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled BlendMish leave the current picture and imageUri as
        // they are.
        if (requestCode == eraseRequestCode && resultCode == RESULT_OK) {
            // BlendMish's painted picture becomes the picture shown, handed on and saved from now on.
            imageUri = Uri.parse(data.getStringExtra("erase_image_blendmish"));
            showPicture(imageUri);
        }
    }

    /**
     * Decodes the picture, fits it into the screen width and the height less 120 dp (the two button bars) and shows
     * it, with the captured layout sized to it. Returns false, showing nothing new, when it cannot be read.
     */
    public boolean showPicture(Uri uri) {
        // A stream that cannot be opened is only logged; the null stream then decodes to no
        // bitmap, and the method returns false.
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Worked example: a 470 px high mdpi screen (density 1) leaves 470 - 120 = 350, so a
        // 160x100 photo on a 320 px wide screen becomes 320x200.
        Bitmap picture = scaleToFit(BitmapFactory.decodeStream(inputStream), screenWidth,
                (int) (screenHeight - density * 120));
        if (picture == null) {
            return false;
        }
        bitmap = picture;
        zoomImageView.setImageBitmap(bitmap);
        // rootLayout takes the bitmap's size so that savePicture, which captures at rootLayout's
        // measured size, holds exactly the picture.
        rootLayout.getLayoutParams().width = bitmap.getWidth();
        rootLayout.getLayoutParams().height = bitmap.getHeight();
        rootLayout.requestLayout();
        return true;
    }

    /**
     * Captures root_relaytive into Smarty/Temp/temp_100.png, replacing the last one, and returns the file's uri, or
     * null when nothing could be captured or written.
     */
    public Uri savePicture() {
        Bitmap screenshot = null;
        try {
            // A transparent background and ARGB_8888 keep alpha outside the drawn picture.
            rootLayout.setBackgroundColor(0);
            // Before rootLayout is measured its size is 0, which makes createBitmap throw; the
            // catch turns that into null.
            screenshot = Bitmap.createBitmap(rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            rootLayout.draw(new Canvas(screenshot));
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return null;
        }
        // mkdirs' result is not checked: a folder that cannot be made shows up as the
        // FileOutputStream exception below, which gives null.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Smarty/" + "Temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is always temp_100.png, so each save replaces the previous file.
        File file = new File(dir, String.format("%s_%d.png", "temp", 100));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; a false return from compress
            // falls through to null.
            if (screenshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * At most one parent layout is highlighted at a time. The button's parent must be a RelativeLayout.
     */
    public void setSelectedHighlight(View clickedButton, boolean buttonSelected) {
        // The previous highlight is always reset first, so a false call only clears it and a true
        // call moves it.
        if (selectedLayout != null) {
            selectedLayout.setBackgroundResource(R.color.button_default);
        }
        if (buttonSelected) {
            // The cast throws ClassCastException when the parent is another kind of layout.
            selectedLayout = (RelativeLayout) clickedButton.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        }
    }

    /**
     * Fits the bitmap inside width x height, keeping its aspect ratio. A null bitmap gives null.
     */
    public Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio makes the whole bitmap fit, and it can exceed 1, so small pictures
        // grow: 160x100 into 320x350 gives ratios 2 and 3.5, so 2, giving 320x200.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // The int casts drop fractions; the true argument asks for filtering while scaling.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
    }
}
