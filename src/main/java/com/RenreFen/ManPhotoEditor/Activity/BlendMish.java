/*
 * Loads the image named by the intent extra image_Uri, scales it to fit the screen minus 100 dp of
 * height, and shows it in a BlurPaintView whose blurRadius follows the seek bar. Back swaps in a
 * new view on the same bitmap. Done draws the paint layout into a bitmap, writes it as a PNG under
 * external storage, registers it with the media store and returns its URI as the extra
 * erase_image_blendmish. The help button stays hidden once tapped, and onDestroy frees the bitmaps
 * and clears the cache directory.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.imageedit.BlurPaintView;
import app.util.MediaUtils;

import com.RenreFen.ManPhotoEditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BlendMish extends AppCompatActivity {

    public BlurPaintView blendView;
    public int screenHeight;
    public int screenWidth;
    public RelativeLayout paintLayout;
    public Bitmap bitmap, overlayBitmap;
    public ImageButton helpButton, doneButton, backButton;
    public SeekBar thresholdSeekBar;
    public ProgressDialog progressDialog;
    public float density;
    public RelativeLayout selectedButtonLayout;
    public String prefsName = "FirstTimeOnly";

    /**
     * Deletes a file, or a directory depth-first with its contents, and returns true only if every
     * delete succeeded. It stops at the first child that fails, leaving later children in place.
     * It returns false for null or for a path that is neither a file nor a directory.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child))) {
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

    @Override
    public void onBackPressed() {
        // The dialog cannot be dismissed by tapping outside it, so the user must choose; Yes
        // finishes without setting a result.
        new AlertDialog.Builder(this).setMessage("    Do you want to exit ? ").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BlendMish.this.finish();
            }
        }).setNegativeButton("No", null).show();
    }

    @Override
    @RequiresApi(api = 16)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blend_mish);
        paintLayout = (RelativeLayout) findViewById(R.id.paintlayout);
        backButton = (ImageButton) findViewById(R.id.back);
        doneButton = (ImageButton) findViewById(R.id.done);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_thresold);
        helpButton = (ImageButton) findViewById(R.id.help);
        TextView back_text = (TextView) findViewById(R.id.back_text);
        TextView done_text = (TextView) findViewById(R.id.done_text);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        InputStream inStr = null;

        // If the URI cannot be opened, inStr stays null and no bitmap is decoded. The stream is
        // closed only after decoding.
        try {
            inStr = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(inStr);
        try {
            if (inStr != null) inStr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fits the bitmap inside a box of screenWidth by screenHeight minus 100 dp, keeping its
        // aspect ratio by taking the smaller scale factor; small images are scaled up. Example: a
        // 1080 by 1920 screen at density 3 gives a 1080 by 1620 box. A 2000 by 1000 image then has
        // factors 0.54 and 1.62, so 0.54 wins and the result is 1080 by 540.
        int newWidth = screenWidth;
        int newHeight = (int) (((float) screenHeight) - (density * 100.0f));
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            if (bitmapHeight != newHeight || bitmapWidth != newWidth) {
                float scaleWidth = ((float) newWidth) / ((float) bitmapWidth);
                float scaleHeight = ((float) newHeight) / ((float) bitmapHeight);
                if (scaleWidth < scaleHeight) {
                    scaleHeight = scaleWidth;
                }
                newHeight = (int) (((float) bitmapHeight) * scaleHeight);
                newWidth = (int) (((float) bitmapWidth) * scaleHeight);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        } catch (Exception ignored) {
        }
        // When decoding fails, getWidth throws on the null bitmap and the empty catch swallows it,
        // so this check is what closes the screen.
        if (bitmap == null) {
            super.finish();
            return;
        }
        blendView = new BlurPaintView(this, bitmap);
        paintLayout.addView(blendView);
        // Sizing the layout to the bitmap gives the capture in the done handler the image's size,
        // not the screen's.
        paintLayout.getLayoutParams().width = bitmap.getWidth();
        paintLayout.getLayoutParams().height = bitmap.getHeight();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The seek bar listener reaches the replacement view through the blendView field.
                // The highlight clears after 300 ms.
                paintLayout.removeAllViews();
                setButtonSelected(view, true);
                blendView = new BlurPaintView(BlendMish.this, bitmap);
                paintLayout.addView(blendView);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setButtonSelected(view, false);
                    }
                },300);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                progressDialog = ProgressDialog.show(BlendMish.this,"Please Wait","Image is processing");
                setButtonSelected(view,true);
                // The delay lets the dialog and highlight draw before the capture and file writes
                // run on the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
                        // Saves only when the list is empty or its top activity belongs to this
                        // app's package; otherwise nothing is written.
                        if (runningTaskInfos.isEmpty() || runningTaskInfos.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                            Uri imageUri = null;
                            Bitmap screenshot = null;
                            try {
                                RelativeLayout captureLayout = (RelativeLayout) findViewById(R.id.paintlayout);
                                // A transparent background makes the PNG transparent wherever
                                // nothing in the layout draws. A failure here is logged and leaves
                                // screenshot null, which skips saving.
                                captureLayout.setBackgroundColor(Color.TRANSPARENT);
                                screenshot = Bitmap.createBitmap(captureLayout.getMeasuredWidth(), captureLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(screenshot);
                                captureLayout.draw(canvas);
                            } catch (Exception e) {
                                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                            }
                            if (screenshot != null && !screenshot.isRecycled()) {
                                File file = null;
                                File dir = new File(Environment.getExternalStorageDirectory() + "/Smarty" + "/Temp");
                                if (!dir.exists())
                                    dir.mkdirs();
                                int quality = 100;
                                // The name is always temp_100.png, built from "temp" and the
                                // quality 100, so each save replaces the previous file.
                                file = new File(dir, String.format("%s_%d.png", "temp", quality));
                                boolean deleted = false;
                                if (file.exists())
                                    deleted = file.delete();
                                if (deleted)
                                    try {
                                        file.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                try (FileOutputStream imageStream = new FileOutputStream(file)) {
                                    // PNG is lossless, so the quality value does not change the
                                    // output. imageUri is set only after a successful compress,
                                    // from MediaUtils.fileToUri using the MIME type values and the
                                    // DATA column.
                                    if (screenshot.compress(Bitmap.CompressFormat.PNG, quality, imageStream)) {
                                        ContentValues valueImages = new ContentValues();
                                        valueImages.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                                        imageUri = MediaUtils.fileToUri(file, valueImages, MediaStore.MediaColumns.DATA);
                                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, valueImages);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                System.out.println("imageFile" + file);
                            }
                            // Nothing saved: no result, the screen stays with the painting.
                            if (imageUri != null) {
                                Intent intent = new Intent();
                                intent.putExtra("erase_image_blendmish", imageUri.toString());
                                setResult(RESULT_OK, intent);
                                BlendMish.this.finish();
                            }
                        }
                        // This runs whether or not anything was saved, so the dialog is dismissed
                        // on every path.
                        setButtonSelected(view, false);
                        progressDialog.dismiss();
                    }
                },500);
            }
        });
        try {
            String checkFirst = null;
            SharedPreferences sharedPre = getSharedPreferences(prefsName, 0);
            checkFirst = sharedPre.getString("isWatchedHelpScreen", null);
            System.out.println("!!!!!!!!!!!!! checkFirst " + checkFirst);
            // A missing preference leaves checkFirst null. The resulting exception is swallowed,
            // so the button stays visible until it is first tapped.
            if (checkFirst.equals("yes")) {
                helpButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpButton.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = getSharedPreferences(prefsName, 0).edit();
                // Stores "yes" so that later launches hide the button at start; apply queues the
                // write, and commit then writes synchronously.
                editor.putString("isWatchedHelpScreen", "yes");
                editor.apply();
                editor.commit();
            }
        });
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        // The progress is set before the listener is attached, so this first value never reaches
        // the paint view.
        thresholdSeekBar.setProgress(10);
        thresholdSeekBar.setMax(25);
        thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress from 5 up to the maximum of 25 becomes the radius. Sliding below 5
                // keeps the last radius sent.
                if (progress >= 5 ) {
                    blendView.blurRadius = progress;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Recycles both bitmaps, empties the root layout, then deletes the cache directory with
        // everything in it, itself included, and finally asks the runtime to finalise and collect.
        super.onDestroy();
        if (overlayBitmap != null) {
            overlayBitmap.recycle();
            overlayBitmap = null;
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        ((RelativeLayout) findViewById(R.id.blendmish_layout)).removeAllViewsInLayout();
        try {
            deleteRecursive(getCacheDir());
        } catch (Exception ignored) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    public void setButtonSelected(View view,boolean selected) {
        // At most one button parent is highlighted at a time. Selecting resets the previous parent
        // before highlighting the new one, which must be a RelativeLayout or the cast throws.
        // Deselecting resets the last parent but keeps the reference to it.
        if (selected) {
            if (selectedButtonLayout != null) {
                selectedButtonLayout.setBackgroundResource(R.color.button_default);
            }
            selectedButtonLayout = (RelativeLayout) view.getParent();
            selectedButtonLayout.setBackgroundResource(R.drawable.gradient_selected);
        }
        else {
            if (selectedButtonLayout != null)
                selectedButtonLayout.setBackgroundResource(R.color.button_default);
        }
    }
}
