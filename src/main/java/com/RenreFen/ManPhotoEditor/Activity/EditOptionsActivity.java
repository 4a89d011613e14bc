/*
 * Lets the user pass a photo through a chain of editing screens and then save it. onCreate decodes
 * the incoming image, fits it to the screen and wires the back and save buttons. onClickCategories
 * shows a progress dialog and, after a delay, either starts the chosen tool for a result or first
 * shows an interstitial ad through a launcher object. onActivityResult reads each returned URI
 * into the shared imageUri and currentBitmap fields. Save writes the bitmap the ImageView holds as
 * a PNG, has the media scanner index it and opens the share screen; onDestroy recycles the bitmaps
 * and deletes the cache directory tree.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.photo.editor.ads.AdUtils;
import app.util.InterstitialAdHelper;
import app.ui.listeners.SuitsLauncher;
import app.ui.listeners.ShareImageListener;
import app.ui.listeners.AccessoriesLauncher;
import app.ui.listeners.BgEraserLauncher;
import app.ui.listeners.BlurLauncher;
import app.ui.listeners.EffectsLauncher;
import app.ui.listeners.FramesLauncher;
import app.ui.listeners.MakeOverLauncher;
import app.ui.listeners.HairStylesLauncher;
import app.photo.editor.data.SavedImageInfo;
import app.imageedit.SeasonImageTable;

import com.RenreFen.ManPhotoEditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Screen that shows the chosen photo and offers the edit tools. Each tool is started for a result,
 * and the launching intent's "image_Uri" extra is the image shown on create; each tool's result
 * then replaces it, and the next tool and Save take that.
 */
public class EditOptionsActivity extends AppCompatActivity implements ComponentCallbacks2 {

    public RelativeLayout outputLayout;
    /**
     * Recycled in onDestroy when it is non-null, like currentBitmap.
     */
    public Bitmap cachedBitmap;
    public ImageView galleryImage;
    public ImageButton backButton;
    public ImageButton saveButton ;
    /**
     * Screen size in pixels, read once in onCreate; together with screenWidth it is the box the
     * first image is fitted into.
     */
    public int screenHeight;
    public int screenWidth;
    /**
     * URI of the current image. It is set from the launching intent, replaced by each successful
     * tool result, and sent as the "image_Uri" extra to whichever tool is opened next.
     */
    public Uri imageUri;
    /**
     * Bitmap currently shown. Only the first one, decoded in onCreate, is scaled to the screen;
     * bitmaps decoded from tool results are shown at their decoded size.
     */
    public Bitmap currentBitmap;

    /**
     * Holds the last FileNotFoundException from opening a tool result; the branch for request code
     * 71 prints its exception without storing it.
     */
    public FileNotFoundException exception;
    /**
     * One shared dialog. Each category tap replaces this reference, and the delayed runnable or
     * the ad task dismisses whichever dialog it refers to when it runs.
     */
    public ProgressDialog progressDialog;
    /**
     * Created with no Looper argument while the activity is constructed, so it posts to the main
     * thread; the 500 ms and 300 ms delayed runnables therefore touch views safely.
     */
    public Handler handler = new Handler();
    /**
     * Same value as BandanaRequestCode, so in onActivityResult a result with code 77 is taken by
     * the Blur branch, which handles it the same way.
     */
    public int BlurRequestCode = 77;
    /**
     * Suits uses the same value, so Suits results are also handled by this code's branch in
     * onActivityResult, with identical steps.
     */
    public int MakeOverRequestCode = 73;
    public int BandanaRequestCode = 77;

    public int  SuitsRequestCode = 73;

    /**
     * Created in onCreate; every use first checks it for null and asks AdUtils whether an ad may
     * be shown now.
     */
    public   InterstitialAdHelper interstitialAd;

    /**
     * Maps request codes to tools: 71 hair styles, 72 accessories, 73 makeover and suits, 74
     * background eraser, 75 effects, 76 frames, 77 blur. Every branch does the same thing: read
     * the "erase_image" extra as the new URI, decode it and show it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Declared outside the branches so the single close after the if-chain covers whichever
        // branch opened a stream.
        InputStream inputStream = null;
        // Only this branch checks data for null; the others expect a result intent carrying
        // "erase_image" whenever the result is RESULT_OK.
        if (requestCode == 71 && resultCode == RESULT_OK && data != null) {

            // imageUri is replaced before the stream is opened, so if opening fails the field
            // points at the new URI while the old bitmap stays on screen.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            Log.e("sad", "onActivityResult: " + imageUri);
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                // decodeStream returns null for content it cannot decode, and the ImageView is
                // then cleared by the next line.
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                Log.e("sazd", "onActivityResult: " + currentBitmap);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 72 && resultCode == RESULT_OK) {
            // Accessories result; same steps as the hair styles branch above.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        } else if (requestCode == MakeOverRequestCode && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        } else if (requestCode == MakeOverRequestCode && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        } else if (requestCode == 74 && resultCode == RESULT_OK) {
            // Background eraser result.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        } else if (requestCode == 75 && resultCode == RESULT_OK) {
            // Effects result.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        }
        else if (requestCode == 76 && resultCode == RESULT_OK) {
            // Frames result.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        }

        else if (requestCode == BlurRequestCode && resultCode == RESULT_OK) {
            // Blur result.
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        }
        else if (requestCode == BandanaRequestCode && resultCode == RESULT_OK) {
            imageUri = Uri.parse(data.getStringExtra("erase_image"));
            try {
                inputStream = getContentResolver().openInputStream(imageUri);
                currentBitmap = BitmapFactory.decodeStream(inputStream);
                galleryImage.setImageBitmap(currentBitmap);
            } catch (FileNotFoundException e) {
                exception = e;
                e.printStackTrace();
            }
        }
        // A cancelled tool leaves imageUri and the shown picture as they were.
        try {
            // Null when no branch matched or the open failed, so there is nothing to close.
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Ends this screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Called from the layout's category buttons. Each case follows one pattern: show the dialog,
     * wait 500 ms, then either run an AsyncTask that waits another 500 ms and shows the ad with a
     * launcher, or start the tool directly with imageUri and its request code.
     */
    public void onClickCategories(View view) {
        // An id with no matching case falls through the switch and does nothing, without showing a
        // dialog.
        int id = view.getId();
        switch (id) {
            case R.id.effects:
                // Shown on every path. The direct-launch paths dismiss it here, the ad path in its
                // launcher, or in the task's catch when showing the ad fails.
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // The runnable is an anonymous EffectsOption so that the nested EffectsItem task
                // type can be created inside it as an inner class.
                this.handler.postDelayed(new EffectsOption() {
                    public void run() {
                        // The ad path needs all three: a helper, permission from AdUtils and a
                        // loaded ad. Any one missing sends the tap straight to the tool.
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new EffectsItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            // Runs on a background thread, so the wait does not
                                            // block the UI; onPostExecute then runs back on the
                                            // main thread, where the ad can be shown.
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                // Inside the anonymous AsyncTask, "this" is the task
                                                // instance, so the launcher is given the task rather
                                                // than the activity. Exceptions from showing the ad
                                                // are printed, and the progress dialog is dismissed.
                                                interstitialAd.show(new EffectsLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                // Request code 75 sends this tool's result to the effects branch
                                // of onActivityResult; imageUri must be non-null here or toString
                                // throws.
                                Intent intent = new Intent(EditOptionsActivity.this, EffectsActivity.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                // Started before the dialog is dismissed; the dialog closes on the
                                // next line either way.
                                EditOptionsActivity.this.startActivityForResult(intent, 75);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, EffectsActivity.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, 75);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);

                break;

            case R.id.blur_activity:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern as effects, with the Blur screen and BlurRequestCode (77).
                this.handler.postDelayed(new BlurOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new BlurItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new BlurLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                // Direct launch of Blur when no ad is shown.
                                Intent intent = new Intent(EditOptionsActivity.this, Blur.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, BlurRequestCode);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, Blur.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, BlurRequestCode);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);


                break;

            case R.id.frames:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the Frames screen and request code 76.
                this.handler.postDelayed(new FramesOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new FramesItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new FramesLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                Intent intent = new Intent(EditOptionsActivity.this, Frames.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, 76);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, Frames.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, 76);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);


                break;

            case R.id.makeover:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the MakeOver screen and MakeOverRequestCode (73).
                this.handler.postDelayed(new MakeOverOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new MakeOverItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new MakeOverLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();

                            } else {
                                Intent intent = new Intent(EditOptionsActivity.this, MakeOver.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, MakeOverRequestCode);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, MakeOver.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, MakeOverRequestCode);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);

                break;

            case R.id.man_styles:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the hair styles screen and request code 71, the only branch
                // in onActivityResult that also checks data for null.
                this.handler.postDelayed(new HairStylesOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new HairStylesItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new HairStylesLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {


                                Intent intent = new Intent(EditOptionsActivity.this, HairStylesActivity.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                // Unqualified call: the anonymous Runnable declares no
                                // startActivityForResult, so this resolves to the enclosing
                                // activity.
                                startActivityForResult(intent, 71);
                                progressDialog.dismiss();

                            }
                        } else {

                            Intent intent = new Intent(EditOptionsActivity.this, HairStylesActivity.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            startActivityForResult(intent, 71);
                            progressDialog.dismiss();
                        }

                    }
                }, 500);

                break;

            case R.id.suits:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the Suits screen and SuitsRequestCode, whose value 73 equals
                // MakeOverRequestCode.
                this.handler.postDelayed(new SuitsOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new SuitsItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new SuitsLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                Intent intent = new Intent(EditOptionsActivity.this, Suits.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, SuitsRequestCode);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, Suits.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, SuitsRequestCode);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);


                break;

            case R.id.accessories:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the Accessories screen and request code 72.
                this.handler.postDelayed(new AccessoriesOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new AccessoriesItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new AccessoriesLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                Intent intent = new Intent(EditOptionsActivity.this, Accessories.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, 72);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, Accessories.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, 72);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);


                break;

            case R.id.background_changer:
                progressDialog = ProgressDialog.show(this, "Please Wait", "Image is processing");
                // Same pattern, with the BgEraser screen and request code 74.
                this.handler.postDelayed(new BgEraserOption() {
                    public void run() {
                        if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                            if (interstitialAd.isLoaded()) {
                                new BgEraserItem() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                    }

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                        try {
                                            if (interstitialAd != null) {
                                                interstitialAd.show(new BgEraserLauncher(this));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            progressDialog.dismiss();
                                        }
                                    }
                                }.execute();
                            } else {
                                Intent intent = new Intent(EditOptionsActivity.this, BgEraser.class);
                                intent.putExtra("image_Uri", imageUri.toString());
                                EditOptionsActivity.this.startActivityForResult(intent, 74);
                                progressDialog.dismiss();
                            }
                        } else {
                            Intent intent = new Intent(EditOptionsActivity.this, BgEraser.class);
                            intent.putExtra("image_Uri", imageUri.toString());
                            EditOptionsActivity.this.startActivityForResult(intent, 74);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);


                break;


        }
    }



    /**
     * Runs once per instance: it resets a preference flag, builds the ad helper, decodes and fits
     * the incoming image, then wires the back and save buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_options);

        // Writes "false" under "isCommingfromPreviousActivity" in the "OnBackPressed" preferences
        // file each time this screen is created.
        SharedPreferences pref = getSharedPreferences("OnBackPressed", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("isCommingfromPreviousActivity", "false");

        // apply queues the write in the background; commit then writes the same edit synchronously
        // before onCreate goes on.
        editor.apply();
        editor.commit();

        // The constructed instance is not kept in any field.
        new SeasonImageTable(EditOptionsActivity.this);


        interstitialAd = new InterstitialAdHelper(EditOptionsActivity.this,true, "ca-app-pub-0000000000000000/0000000000");



        this.outputLayout = (RelativeLayout) findViewById(R.id.out_put_image);
        this.galleryImage = (ImageView) findViewById(R.id.gallery_image);
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.saveButton = (ImageButton) findViewById(R.id.save);

        // Full display size in pixels, used below as the box the first image must fit inside.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;

        // The launching intent must carry "image_Uri"; Uri.parse throws when handed null.
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            // If the URI cannot be opened, the stream stays null, decodeStream returns null, and
            // the screen finishes below.
            inputStream = getContentResolver().openInputStream(this.imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.currentBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = screenWidth;
        int height = screenHeight;

        if (currentBitmap != null) {


            try {
                Bitmap  resized;
                int bitmapWidth = currentBitmap.getWidth();
                int bitmapHeight = currentBitmap.getHeight();
                // Fit the image inside the screen, keeping its aspect ratio
                if (bitmapHeight != height || bitmapWidth != width) {
                    float scale;
                    // Example with a 1080x1920 screen and a 4000x3000 bitmap: widthScale is 0.27
                    // and heightScale 0.64, so the smaller 0.27 is used and the result is
                    // 1080x810.
                    float widthScale =((float) width / bitmapWidth );
                    float heightScale = ((float)height / bitmapHeight );

                    // Taking the smaller factor keeps both sides within the screen. Images smaller
                    // than the screen are enlarged: a 540x960 bitmap gets scale 2 and becomes
                    // 1080x1920.
                    if (widthScale < heightScale)
                        scale = widthScale;
                    else
                        scale = heightScale;

                    // The int casts truncate, so a side can come out one pixel short of the
                    // screen; the true flag turns on bilinear filtering.
                    resized = Bitmap.createScaledBitmap(currentBitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), true);
                }
                else
                {
                    // An image that already matches the screen exactly is kept as is.
                    resized = currentBitmap;}
                // Replaces the field with the scaled copy; if scaling throws, the catch below
                // leaves the unscaled bitmap in place.
                currentBitmap = resized;
            }
            catch (Exception e)
            {

            }
        }
        // finish only asks for the screen to close; the rest of onCreate still runs, showing a
        // null bitmap and wiring the buttons.
        if (currentBitmap == null) {
            super.finish();
        }

        // setImageBitmap wraps the bitmap in a BitmapDrawable, which the save path later casts
        // back to get the bitmap.
        this.galleryImage.setImageBitmap(currentBitmap);

        // The back button flashes its parent's background for 300 ms, then goes back.
        // The parent must be a RelativeLayout or the cast throws.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((RelativeLayout) backButton.getParent()).setBackgroundResource(R.drawable.gradient_selected);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        ((RelativeLayout) backButton.getParent()).setBackgroundResource(R.color.button_default);
                        onBackPressed();
                    }
                }, 300);
            }
        });


        // ShareOption is the outer type so that the ShareItem task type can be created inside the
        // listener as an inner class.
        this.saveButton.setOnClickListener(new ShareOption() {
            @SuppressLint("StaticFieldLeak")
            public void onClick(View view) {

                // Same three ad conditions as the category buttons; no progress dialog is shown on
                // this path.
                if (interstitialAd != null && AdUtils.canShowAd(EditOptionsActivity.this)) {
                    if (interstitialAd.isLoaded()) {
                        new ShareItem() {
                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                            }

                            @Override
                            protected Void doInBackground(Void... voids) {
                                try {
                                    // Background wait of 500 ms before the ad is shown from
                                    // onPostExecute on the main thread.
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                try {
                                    if (interstitialAd != null) {
                                        // As in the category tasks, "this" is the ShareItem task,
                                        // which is what ShareImageListener receives. Exceptions
                                        // are only printed, since there is no dialog to dismiss.
                                        interstitialAd.show(new ShareImageListener(this));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute();

                    } else {
                        // Direct save path when the ad is not loaded.
                        galleryImage.invalidate();
                        // The drawable is the BitmapDrawable built by setImageBitmap, so the saved
                        // pixels are whatever is on screen: the fitted first image or the last
                        // tool result.
                        BitmapDrawable drawable = (BitmapDrawable) galleryImage.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        File file = saveImageToStorage(EditOptionsActivity.this, bitmap);
                        // A failed write stops here, so neither the scan nor the share screen
                        // runs.
                        if (file == null) {
                            return;
                        }
                        // Tells the media scanner about the new PNG so it appears to gallery apps;
                        // the null callback means no completion is awaited.
                        MediaScannerConnection.scanFile(EditOptionsActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
                        // No extra is passed; saveImageToStorage has already stored the file's
                        // number in SavedImageInfo.lastImageId.
                        startActivity(new Intent(EditOptionsActivity.this, ShareActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // Same save, scan and share steps as above, for when no ad may be shown.
                    galleryImage.invalidate();
                    BitmapDrawable drawable = (BitmapDrawable) galleryImage.getDrawable();
                    Bitmap bitmap = drawable.getBitmap();
                    File file = saveImageToStorage(EditOptionsActivity.this, bitmap);
                    if (file == null) {
                        return;
                    }
                    MediaScannerConnection.scanFile(EditOptionsActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
                    startActivity(new Intent(EditOptionsActivity.this, ShareActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        });


    }

    /**
     * Writes the bitmap as a PNG into a folder named after the app_name string, directly under the
     * external storage root. The folder is created if missing. Returns the File and shows the
     * success toast only when the write completed, else null.
     */
    public static File saveImageToStorage(EditOptionsActivity activity, Bitmap bitmap) {
        // Path of the shared external storage root, to which the app folder is appended.
        String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
        String appName = activity.getResources().getString(R.string.app_name);

        File dir = new File(storagePath + "/" + appName);
        if (!dir.exists()) {
            // The boolean from mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and null is returned.
            dir.mkdirs();
        }
        Random random = new Random();
        // nextInt can be negative, giving names such as "Img-123456789.png"; the int is widened to
        // long for the name and the stored id.
        long imageId = random.nextInt();
        File file = new File(dir, "Img" + imageId + ".png");
        // Set before the write, so it changes even when the save then fails.
        SavedImageInfo.lastImageId = imageId;
        if (file.exists()) {
            // Clears a leftover file that happens to have the same random name, so the new PNG
            // replaces it.
            file.delete();
        }
        // try-with-resources closes the stream on every path, including the early return when
        // compress fails.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not affect the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                return null;
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Uses the application context so the toast does not depend on this activity staying
        // alive.
        Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.save_msg), Toast.LENGTH_SHORT).show();
        return file;
    }

    /**
     * Frees the bitmaps, clears the main layout's children and deletes the cache directory tree,
     * then requests finalization and garbage collection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.currentBitmap != null) {
            // recycle frees the pixel memory at once; the field is nulled so nothing in this class
            // draws from the recycled bitmap.
            this.currentBitmap.recycle();
            this.currentBitmap = null;
        }
        if (this.cachedBitmap != null) {
            this.cachedBitmap.recycle();
            this.cachedBitmap = null;
        }
        ((RelativeLayout) findViewById(R.id.editOption_layout)).removeAllViewsInLayout();
        try {
            // Any exception from the recursive delete is ignored, so teardown is not stopped by a
            // file that cannot be removed.
            deleteRecursively(getCacheDir());
        } catch (Exception e) {
        }
        // Only hints to the runtime; neither call guarantees that memory is reclaimed.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Deletes a file, or a directory depth-first, children before the directory itself. It returns
     * false and stops at the first child that cannot be deleted, leaving the rest. Null, or a path
     * that is neither a directory nor a file (for example a missing one), also returns false.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            for (String children : file.list()) {
                if (!deleteRecursively(new File(file, children))) {
                    return false;
                }
            }
            // Only reached once every child is gone, since a non-empty directory cannot be
            // deleted.
            return file.delete();
        } else if (file == null || !file.isFile()) {
            return false;
        } else {
            return file.delete();
        }
    }

    /** The delayed start of the Effects tool; its task shows the ad and hands itself to the launcher. */
    public abstract class EffectsOption implements Runnable {
        /**
         * Lets code that holds only this runnable, or a task nested in it, reach the activity.
         */
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class EffectsItem extends AsyncTask<Void, Void, Void> {
            /**
             * Chains from the task to its runnable, and through the runnable's activity field to
             * the activity, so the task passed to EffectsLauncher carries a path to the activity.
             */
            public final EffectsOption parent = EffectsOption.this;
        }
    }

    /** The delayed start of the Blur tool; its task shows the ad and hands itself to the launcher. */
    public abstract class BlurOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class BlurItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a BlurItem task to its runnable and on to the activity.
             */
            public final BlurOption parent = BlurOption.this;
        }
    }

    /** The delayed start of the Frames tool; its task shows the ad and hands itself to the launcher. */
    public abstract class FramesOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class FramesItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a FramesItem task to its runnable and on to the activity.
             */
            public final FramesOption parent = FramesOption.this;
        }
    }

    /** The delayed start of the MakeOver tool; its task shows the ad and hands itself to the launcher. */
    public abstract class MakeOverOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class MakeOverItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a MakeOverItem task to its runnable and on to the activity.
             */
            public final MakeOverOption parent = MakeOverOption.this;
        }
    }

    /** The delayed start of the HairStyles tool; its task shows the ad and hands itself to the launcher. */
    public abstract class HairStylesOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class HairStylesItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a HairStylesItem task to its runnable and on to the activity.
             */
            public final HairStylesOption parent = HairStylesOption.this;
        }
    }

    /** The delayed start of the Suits tool; its task shows the ad and hands itself to the launcher. */
    public abstract class SuitsOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class SuitsItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a SuitsItem task to its runnable and on to the activity.
             */
            public final SuitsOption parent = SuitsOption.this;
        }
    }

    /** The delayed start of the Accessories tool; its task shows the ad and hands itself to the launcher. */
    public abstract class AccessoriesOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class AccessoriesItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from an AccessoriesItem task to its runnable and on to the activity.
             */
            public final AccessoriesOption parent = AccessoriesOption.this;
        }
    }

    /** The delayed start of the BgEraser tool; its task shows the ad and hands itself to the launcher. */
    public abstract class BgEraserOption implements Runnable {
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class BgEraserItem extends AsyncTask<Void, Void, Void> {
            /**
             * Path from a BgEraserItem task to its runnable and on to the activity.
             */
            public final BgEraserOption parent = BgEraserOption.this;
        }
    }

    /** The save button's listener; its task shows the ad and hands itself to ShareImageListener. */
    public abstract class ShareOption implements View.OnClickListener {
        /**
         * Lets the save listener, and the task nested in it, reach the activity.
         */
        public final EditOptionsActivity activity = EditOptionsActivity.this;

        public abstract class ShareItem extends AsyncTask<Void, Void, Void> {
            /**
             * Gives the ShareItem task handed to ShareImageListener a path to its listener and,
             * through it, to the activity.
             */
            public final ShareOption parent = ShareOption.this;
        }
    }
}
