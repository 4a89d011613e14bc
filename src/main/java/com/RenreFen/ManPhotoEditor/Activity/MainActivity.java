/*
 * Home screen of the editor: the user takes a photo or picks one from the gallery. The image is
 * decoded and scaled to fit the screen, and a crop overlay lets the user crop free-form or square
 * and rotate. Camera and gallery results arrive in onActivityResult, told apart by request code.
 * On newer platforms the camera file location chosen in openCamera travels through imageUri, which
 * is saved and restored with the instance state. The Done button stores the crop in
 * CroppedImageHolder and writes it as a PNG to a fixed temp file; when this app is still in front,
 * it opens EditOptionsActivity with that file's Uri. The screen also loads a banner, a native ad
 * and an interstitial that is shown before My Creation, and onDestroy frees both bitmaps and
 * empties the cache directory.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.imageedit.CroppedImageHolder;
import app.ui.listeners.MainAdListener;
import app.ui.listeners.MainNativeAdLoadedListener;
import app.ui.listeners.MyCreationLauncher;
import app.util.MediaUtils;
import app.util.InterstitialAdHelper;
import app.util.NetworkUtils;
import b.d.b.b.a.k;
import b.d.b.b.g.a.bg2;
import b.d.b.b.g.a.mg2;
import b.d.b.b.g.a.qa;
import b.d.b.b.g.a.sf2;
import b.d.b.b.g.a.vf2;
import b.d.b.b.g.a.w4;
import b.d.b.b.g.a.ze2;

import com.RenreFen.ManPhotoEditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    private final Handler handler = new Handler();
    public CropImageView cropImageView;
    public RelativeLayout cropLayout;
    /**
     * Added to 90 to get the angle each rotate tap passes to the crop view; the rotate handler
     * puts it back to 0 when it reads 360.
     */
    public int rotationDegrees = 0;
    /**
     * Cleared whenever the Done flow hides the crop overlay.
     */
    public boolean isCropping;
    /**
     * Chooses the Done branch. When false, a saved crop opens EditOptionsActivity if this app is
     * in front. When true, Done only acts if another app is in front, by deleting the temp file.
     * openApps sets it to false before opening the camera or gallery.
     */
    public boolean isEditMode = false;
    public int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery pick; results
     * with any other code are ignored there.
     */
    public int cameraRequestCode = 1888, galleryRequestCode = 20;
    /**
     * File location the camera app is asked to write to in openCamera. The camera branch of
     * onActivityResult reads it after KitKat, and onSaveInstanceState keeps it across recreation.
     */
    public Uri imageUri = null;
    /**
     * The decoded, screen-fitted image shown in the crop view; replaced by each new camera or
     * gallery result and recycled in onDestroy.
     */
    public Bitmap currentBitmap;
    public AdView adView;
    /**
     * Shown before My Creation opens, but only when the device is online and the ad has finished
     * loading.
     */
    public InterstitialAdHelper interstitialAd;

    /**
     * Deletes a file, or a directory with all its content
     *
     * @param fileOrDirectory
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Works depth-first: every child is removed before its directory, because File.delete
        // fails on a directory that still has content. The first child that can't be deleted stops
        // the walk and returns false, leaving the rest in place. Null, or a path that is neither a
        // file nor a directory (for example one that doesn't exist), also returns false.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                boolean isSuccess = deleteRecursive(new File(fileOrDirectory, child));
                if (!isSuccess) {
                    return false;
                }
            }
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        return false;
    }

    public void Camera(View view) {
        // The intent carries no output location. openApps uses it on KitKat and older, where
        // onActivityResult reads the picture's location from data.getData().
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, cameraRequestCode);
    }

    /**
     * Scales a bitmap to fit the given size, keeping its aspect ratio
     *
     * @param src
     * @param dstWidth
     * @param dstHeight
     */
    public Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight) {
        try {
            Bitmap m;
            int w = src.getWidth();
            int h = src.getHeight();
            float dw = dstWidth;
            float dh = dstHeight;
            // Factors are computed only when either dimension differs from the target; otherwise
            // dw and dh already hold the target size.
            if (h != dstHeight || w != dstWidth) {
                dw = dstWidth / (float) w;
                dh = dstHeight / (float) h;
                // Both branches make the width and height factors equal to the smaller of the two
                // ratios, so the image fits inside the target with its aspect kept. Example:
                // 2000x1000 into 1080x2190 gives ratios 0.54 and 2.19; 0.54 wins, so the result is
                // 1080x540.
                if (dw < dh) {
                    dh = dw;
                    dw = dh;
                } else {
                    dw = dh;
                }
                dh = h * dh;
                dw = w * dw;
            }
            // The int casts truncate fractional sizes.
            m = Bitmap.createScaledBitmap(src, (int) dw, (int) dh, true);
            return m;
        } catch (Exception ignored) {
        }
        // Any exception, for example from a null src, lands here and returns src unchanged, which
        // is null in that case.
        return src;
    }

    public boolean checkReadStoragePermission(int permissionCode) {
        // Before API 23, permissions are granted at install, so this returns true at once.
        // Otherwise a missing permission starts the system request and returns false, so the
        // caller stops and the user repeats the action after answering. The answer arrives in
        // onRequestPermissionsResult under permissionCode.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        permissionCode);
                return false;
            }
        }
        return true;
    }

    public boolean checkWriteStoragePermission(int permissionCode) {
        // Same pattern as the read check, for write access; callers use code 51, the only code
        // onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Loads the image taken by the camera or picked from the gallery into the crop view
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image captured and saved to fileUri specified in the Intent
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // layout and color carry the free-size button highlight out of the branches below.
            // They stay null and 0 when no image was loaded, so no button changes.
            View layout = null;
            int color = 0;
            // KitKat and older were started through Camera(), which sets no output file, so the
            // image location comes from the returned Intent.
            if (sdkVersion <= Build.VERSION_CODES.KITKAT) {

                Uri uri = data.getData();
                if (uri != null) {

                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            Toast.makeText(MainActivity.this, "Incompatible image",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    // When the stream couldn't be opened, in is null and decodeStream returns
                    // null. scaleBitmap then returns null as well, and the check below shows the
                    // toast.
                    currentBitmap = BitmapFactory.decodeStream(in);
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Scale the image down
                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int newWidth = displayMetrics.widthPixels;
                    // The target is the full screen width and the screen height minus 50dp.
                    // Example: 1080x2340 pixels at density 3 gives a 1080x2190 target.
                    int newHeight = displayMetrics.heightPixels - (int) (50 * getResources().getDisplayMetrics().density);
                    currentBitmap = scaleBitmap(currentBitmap, newWidth, newHeight);
                    // A failed decode is rejected, and so is an image 10 pixels or less on either
                    // side after scaling.
                    if (currentBitmap == null || currentBitmap.getHeight() <= 10 || currentBitmap.getWidth() <= 10) {
                        Toast.makeText(MainActivity.this, "Incompatible image",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        cropLayout.setVisibility(View.VISIBLE);
                        cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                        cropImageView.getLayoutParams().height = currentBitmap.getHeight();

                        System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                        cropImageView.setImageBitmap(currentBitmap);
                        // A 5:5 ratio is preset but left unfixed, so cropping starts free-form;
                        // the square button later only switches the fixing on.
                        cropImageView.setAspectRatio(5, 5);
                        cropImageView.setFixedAspectRatio(false);

                        // Puts the ratio buttons in step with free-form mode: square is
                        // unhighlighted here and free size is highlighted after the branches.
                        findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                        layout = findViewById(R.id.free_size);
                        color = getResources().getColor(R.color.button_pressed);
                    }
                }
            } else if (sdkVersion >= Build.VERSION_CODES.KITKAT_WATCH) {
                if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {

                    // With imageUri null, nothing is loaded and no toast is shown.
                    if (imageUri != null) {
                        InputStream in = null;
                        try {
                            in = getContentResolver().openInputStream(imageUri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        currentBitmap = BitmapFactory.decodeStream(in);
                        try {
                            if (in != null) {
                                in.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Scale the image down
                        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                        int newWidth = displayMetrics.widthPixels;
                        int newHeight = displayMetrics.heightPixels - (int) (50 * getResources().getDisplayMetrics().density);
                        currentBitmap = scaleBitmap(currentBitmap, newWidth, newHeight);

                        if (currentBitmap == null || currentBitmap.getHeight() <= 10 || currentBitmap.getWidth() <= 10) {
                            Toast.makeText(MainActivity.this, "Incompatible image",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            cropLayout.setVisibility(View.VISIBLE);
                            cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                            cropImageView.getLayoutParams().height = currentBitmap.getHeight();
                            System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                            cropImageView.setImageBitmap(currentBitmap);
                            cropImageView.setAspectRatio(5, 5);
                            cropImageView.setFixedAspectRatio(false);

                            findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                            layout = findViewById(R.id.free_size);
                            color = getResources().getColor(R.color.button_pressed);
                        }
                    }

                }
            }
            if (layout != null) {
                layout.setBackgroundColor(color);
            }
        }
        // A gallery pick goes through the same decode, scale and size check as the camera, reading
        // from the picked Uri.
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK) {


            Uri uri = data.getData();
            System.out.println("@@@@ uri " + uri);
            if (uri != null) {
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception e1) {
                        Toast.makeText(MainActivity.this, "Incompatible image",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                currentBitmap = BitmapFactory.decodeStream(in);
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Scale the image down
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int newWidth = displayMetrics.widthPixels;
                int newHeight = displayMetrics.heightPixels - (int) (50 * getResources().getDisplayMetrics().density);
                currentBitmap = scaleBitmap(currentBitmap, newWidth, newHeight);
                if (currentBitmap == null || currentBitmap.getHeight() <= 10 || currentBitmap.getWidth() <= 10) {
                    Toast.makeText(MainActivity.this, "Incompatible image",
                            Toast.LENGTH_SHORT).show();
                } else {
                    cropLayout.setVisibility(View.VISIBLE);
                    cropImageView.getLayoutParams().width = currentBitmap.getWidth();
                    cropImageView.getLayoutParams().height = currentBitmap.getHeight();

                    System.out.println("###################" + currentBitmap.getWidth() + " ### " + currentBitmap.getHeight());
                    cropImageView.setImageBitmap(currentBitmap);
                    cropImageView.setAspectRatio(5, 5);
                    cropImageView.setFixedAspectRatio(false);

                    findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                    // Here the free-size highlight is set directly instead of through layout and
                    // color.
                    findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                }
            }
        }
    }

    /**
     * On back press
     */
    @Override
    public void onBackPressed() {
        // The first back press only hides the crop overlay and returns to the start screen; the
        // next one finishes the activity.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            cropLayout.setVisibility(View.INVISIBLE);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher starts the app while its task already has activities, this extra
        // instance closes at once instead of stacking on top, and nothing below runs for it.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        /**
         *Ad
         */
        {
            // The banner is requested once here, and each listener override is empty.
            adView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                }

                @Override
                public void a(k errorCode) {
                }

                @Override
                public void c() {
                }

                @Override
                public void d() {
                }

                @Override
                public void e() {
                }

                @Override
                public void k() {
                }
            });

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .build());

            // Builds the native ad loader
            Objects.requireNonNull(this, "context cannot be null");
            // The native ad loader is built in steps: a builder is made for this activity and ad
            // unit, the loaded-ad and ad-event listeners are wrapped and attached, and the built
            // result is passed to AdLoader. A RemoteException in either attach step is caught and
            // setup continues.
            sf2 clientFactory = bg2.j.b_4;
            qa adapterCreator = new qa();
            AdLoader adLoader = null;
            mg2 adLoaderBuilder = (mg2) new vf2(clientFactory, this, "YOUR_NATIVE_AD_UNIT_ID", adapterCreator)
                    .a(this, false);

            // Both listeners are given this activity.
            MainNativeAdLoadedListener nativeAdLoadedListener = new MainNativeAdLoadedListener(this);
            try {
                adLoaderBuilder.a(new w4(nativeAdLoadedListener));
            } catch (RemoteException e) {
                a.a.b.b.g.k.d("Failed to add google native ad listener", e);
            }

            MainAdListener mainAdListener = new MainAdListener(this);
            try {
                adLoaderBuilder.b(new ze2(mainAdListener));
            } catch (RemoteException e) {
                a.a.b.b.g.k.d("Failed to set AdListener.", e);
            }

            try {
                adLoader = new AdLoader(this, adLoaderBuilder.v0());
            } catch (RemoteException e) {
                a.a.b.b.g.k.c("Failed to build AdLoader.", e);
            }

            adLoader.loadAd(new AdRequest.Builder().build());
        }
        // Created here so openApps can check isLoaded when My Creation is tapped.
        interstitialAd = new InterstitialAdHelper(this, true, "YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Both storage permissions are requested at start. openApps and Done check them again,
        // because either one can still be missing then.
        checkWriteStoragePermission(51);
        checkReadStoragePermission(1);

        // The crop overlay stays hidden until onActivityResult loads an image.
        cropLayout = (RelativeLayout) findViewById(R.id.Crop_Activity);
        cropLayout.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);

        /**Do the image crop**/
        findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfixing keeps the 5:5 ratio set at load but lets the frame take any shape.
                cropImageView.setFixedAspectRatio(false);
                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_default));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_pressed));

            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixing locks the frame to the 5:5 ratio set at load, which makes it square.
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(getResources().getColor(R.color.button_pressed));
                findViewById(R.id.free_size).setBackgroundColor(getResources().getColor(R.color.button_default));

            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // angle is rotationDegrees plus 90, and rotateImage turns the image by that many
                // degrees on each tap, on top of any earlier rotation.
                int angle = rotationDegrees + 90;
                if (rotationDegrees == 360) {
                    rotationDegrees = 0;
                }
                cropImageView.rotateImage(angle);

            }
        });

        /**Done**/
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any exception in the click, including one from cropping or saving, is caught by
                // the empty catch below and ends the click silently.
                try {
                    // If a permission is missing, its request is started and the tap does nothing
                    // more; the user taps Done again after granting it.
                    if (checkWriteStoragePermission(51) && checkReadStoragePermission(1)) {
                        // The crop is kept in a static field, so it outlives this click; onDestroy
                        // recycles it.
                        CroppedImageHolder.croppedBitmap = cropImageView.getCroppedImage();
                        Uri myuri = saveTempBitmap(CroppedImageHolder.croppedBitmap);
                        System.out.println("@@@@@@@@@@@ image " + myuri);
                        // Nothing was written: the crop stays on screen for another try.
                        if (myuri == null) {
                            return;
                        }

                        Intent intent = null;
                        // In edit mode, only the case where another app is in front does anything:
                        // the temp file is deleted and the overlay hidden. Otherwise intent stays
                        // null.
                        if (isEditMode) {
                            if (isAnotherAppOnTop(MainActivity.this)) {

                                final File imgFile = new File(myuri.getPath());

                                // The deletion runs off the main thread. The path is then scanned
                                // so the media store updates the entry that saveTempBitmap
                                // inserted.
                                AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        String path = myuri.getPath();
                                        imgFile.delete();

                                        // Second delete attempt, made only if the first left the
                                        // file in place.
                                        if (imgFile.exists()) {
                                            imgFile.delete();
                                        }
                                        MediaScannerConnection.scanFile(MainActivity.this, new String[]{path}, null, null);

                                        return null;
                                    }
                                };
                                deleteTask.execute();
                                isCropping = false;
                                cropLayout.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            // Normal flow: with this app still in front, the editor screen gets
                            // the saved file's Uri as a string under "image_Uri".
                            if (!isAnotherAppOnTop(MainActivity.this)) {
                                intent = new Intent(MainActivity.this, EditOptionsActivity.class);
                                intent.putExtra("image_Uri", myuri.toString());
                            } else {
                                // Another app is in front, so the editor isn't opened; the temp
                                // file is removed the same way as in edit mode.
                                final File imgFile = new File(myuri.getPath());


                                AsyncTask<Void, Void, Void> deleteTask = new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        String path = myuri.getPath();
                                        imgFile.delete();

                                        if (imgFile.exists()) {
                                            imgFile.delete();
                                        }
                                        MediaScannerConnection.scanFile(MainActivity.this, new String[]{path}, null, null);

                                        return null;
                                    }
                                };
                                deleteTask.execute();
                                isCropping = false;
                                cropLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                        // The two reset lines after this run only if startActivity returns
                        // normally.
                        startActivity(intent);
                        isCropping = false;
                        cropLayout.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Permission
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the write-permission code 51 is handled, and a grant there only queries the
        // external storage directory. The read code 1 takes no action.
        switch (requestCode) {
            case 51:
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File sdCard = Environment.getExternalStorageDirectory();

                    sdCard.canWrite();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycling frees the pixel memory now, and the reference is nulled so nothing later
        // touches a recycled bitmap.
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        // The static holder is cleared too, because its bitmap outlives this activity.
        if (CroppedImageHolder.croppedBitmap != null) {
            CroppedImageHolder.croppedBitmap.recycle();
            CroppedImageHolder.croppedBitmap = null;
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        try {
            // Removes the whole cache directory, including the directory itself. A failure partway
            // stops the walk, and its result and any exception are ignored.
            deleteRecursive(this.getCacheDir());
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output location, so a camera result delivered after this activity is
        // recreated can still be read.
        imageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves imageUri under "picUri", the key onRestoreInstanceState reads.
        outState.putParcelable("picUri", imageUri);
    }

    /**
     * OnStop
     */
    @Override
    public void onStop() {
        super.onStop();
        System.out.println("&&&&&&&&&&&&&&&&&&&&&&&&&&&& onStop");
    }

    /**
     * OpenApps
     *
     * @param v
     */

    public void openApps(View v) {
        // Click handler for the camera, gallery and My Creation buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.camera:
                // Permissions are checked first; a missing one starts a request and the tap does
                // nothing more.
                if (checkWriteStoragePermission(51) && checkReadStoragePermission(1)) {
                    isEditMode = false;
                    // After KitKat, the camera writes to a file chosen in openCamera. KitKat and
                    // older use Camera(), whose result comes back in the Intent. Both branches
                    // match the checks in onActivityResult.
                    if (sdkVersion > Build.VERSION_CODES.KITKAT) {
                        openCamera(v);
                    } else {
                        Camera(v);
                    }
                }

                break;

            case R.id.gallery:
                try {
                    if (!checkWriteStoragePermission(51) || !checkReadStoragePermission(1)) {
                        break;
                    }
                    isEditMode = false;
                } catch (Exception e) {
                    break;
                }
                openGallery(v);
                break;

            case R.id.mycreation:

                // The interstitial is used only when the device is online and the ad has already
                // loaded; otherwise My Creation opens directly without an ad.
                if (interstitialAd != null && NetworkUtils.isConnected(this)) {
                    if (interstitialAd.isLoaded()) {
                        // A progress dialog shows for half a second, then the ad is shown with a
                        // MyCreationLauncher built from this task.
                        AsyncTask<Void, Void, Void> adTask = new CreationItem() {
                            // Created on the main thread when the task is constructed, before
                            // onPreExecute shows it.
                            ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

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
                            protected void onPreExecute() {
                                super.onPreExecute();
                                progressDialog.setTitle("Showing Ads");
                                progressDialog.setMessage("Please Wait...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                try {
                                    if (interstitialAd != null) {
                                        // Here this is the CreationItem task, not the activity;
                                        // CreationItem exposes the activity through its activity
                                        // field.
                                        interstitialAd.show(new MyCreationLauncher(this));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        adTask.execute();
                    } else {
                        startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
                }

                break;
        }
    }

    /**
     * Open camera
     *
     * @param v
     */
    public void openCamera(View v) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaStorageDir = null;
        File mImageFile = null;
        if (Environment.getExternalStorageState().equals

                (Environment.MEDIA_MOUNTED)) {
            mediaStorageDir = Environment.getExternalStorageDirectory();
            mImageFile = new File(mediaStorageDir, "photoedit" + "/" + "Image" + "/" + File.separator + timeStamp + ".jpeg");
        } else {
            mediaStorageDir = this.getCacheDir();
            mImageFile = new File(mediaStorageDir, "photoedit" + "/" + "Image" + "/" + File.separator + timeStamp + ".jpeg");
        }

        mediaStorageDir = Environment.getExternalStorageDirectory();
        // The photo is written to a millisecond-timestamped .jpeg directly in the external storage
        // root.
        File photo = new File(mediaStorageDir,
                System.currentTimeMillis() + ".jpeg");
        // The camera app is asked to write the full picture to this file; onActivityResult later
        // reads it through imageUri.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(photo));
        imageUri = Uri.parse("file://" + Uri.fromFile(photo));

        startActivityForResult(takePictureIntent, cameraRequestCode);
    }

    /**
     * Open gallery
     *
     * @param v
     */
    public void openGallery(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(intent, galleryRequestCode);
    }

    public boolean isAnotherAppOnTop(Context mContext) {
        // Starts as true and turns false when no task is reported, or when the top activity of the
        // first task belongs to this package. Only one task is requested.
        boolean otherAppOnTop = true;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            otherAppOnTop = false;
        } else if (runningTasks.get(0).topActivity.getPackageName().equals(mContext.getPackageName())) {
            otherAppOnTop = false;
        }
        return otherAppOnTop;
    }

    /**
     * Save the file
     *
     * @param bitmap
     */
    public Uri saveTempBitmap(Bitmap bitmap) {

        String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
        File file;
        String tempName = "temp";
        file = new File(storagePath + "/Smarty/Temp");
        // Every entry directly inside Smarty/Temp is deleted first, even when the bitmap below
        // turns out to be unusable.
        if (file.isDirectory()) {
            String[] children = file.list();
            for (String aChildren : children) {
                File childFile = new File(file, aChildren);
                childFile.delete();
            }
        }

        if (bitmap != null && !(bitmap.isRecycled())) {

            /***createDir Start***/
            int q = 100;
            String root = String.valueOf(Environment.getExternalStorageDirectory());
            File myDir = new File(root + "/Smarty/Temp");
            if (!myDir.exists()) {
                myDir.mkdirs();
            }

            // q only shapes the name: with q at 100, the file is always temp_100.png, so each save
            // replaces the previous crop.
            String fname = String.format("%s_%d.png", tempName, q);
            file = new File(myDir, fname);
            // An existing file is deleted and recreated empty before the write.
            if (file.exists()) {
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Uri uriTarget = null;
            // try-with-resources closes the stream whether the write succeeds or throws.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The quality value is ignored for PNG, which is lossless. The file is registered
                // and its Uri returned only when the write succeeded.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    // The returned Uri is the one from MediaUtils.fileToUri; the result of the
                    // media-store insert is not kept.
                    ContentValues image = MediaUtils.buildValues(3,
                            MediaStore.Images.Media.MIME_TYPE, "image/png");
                    uriTarget = MediaUtils.fileToUri(file, image,
                            MediaStore.Images.ImageColumns.DATA);
                    getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return uriTarget;
        }
        // A null or recycled bitmap returns null without writing anything, but the temp folder has
        // already been cleared. So does a failed write.
        return null;
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with data from a given
     * {@link UnifiedNativeAd}.
     *
     * @param nativeAd        the object containing the ad's assets
     * @param adView          the view to be populated
     */
    public static void populateNativeAdView(MainActivity activityInstance, UnifiedNativeAd nativeAd,
                                            UnifiedNativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        // Each asset role is mapped to its child view first, so the getters below return those
        // views.
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // The headline is set without a check.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE and frees its space, while the other missing assets use
            // INVISIBLE and keep theirs.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // The ad is registered with the view last, after every asset view has been mapped and
        // filled.
        adView.setNativeAd(nativeAd);
    }

    /** The task that shows the ad before My Creation opens; it hands itself to MyCreationLauncher. */
    public abstract class CreationItem extends AsyncTask<Void, Void, Void> {
        /**
         * The enclosing activity, reachable by code that holds only the task.
         */
        public final MainActivity activity = MainActivity.this;
    }
}
