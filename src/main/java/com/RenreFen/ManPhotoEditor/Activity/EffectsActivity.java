/*
 * Loads the image named by the launching intent, fits it to the screen and lets the user preview
 * colour filters, three slider adjustments and a second row of pixel effects, then saves a capture
 * of the result. onCreate decodes and scales the picture into originalBitmap, copies it into
 * sourceBitmap and wires three category buttons that each show one panel: the filter row, the
 * second effect row or the slider panel. applyFilter runs photofilters sub-filters on sourceBitmap
 * on the UI thread, while applyFilterSecond hands its work to FilterTask and shows a progress
 * layout until onPostExecute sets the image. Sliders and second-row effects each start again from
 * originalBitmap, so they replace rather than stack. The done button draws the root layout to a
 * PNG, registers it with the media store and returns its URI as the erase_image result.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import a.a.b.b.g.k;

import android.animation.ValueAnimator;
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
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.util.MediaUtils;

import com.RenreFen.ManPhotoEditor.R;
import com.airbnb.lottie.LottieAnimationView;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Fields are filled in onCreate, and the click handlers, slider listeners and FilterTask all read
 * them, so they rely on onCreate having finished with non-null originalBitmap and sourceBitmap.
 */
public class EffectsActivity extends AppCompatActivity {

    /**
     * Decoded image after fitting to the screen; the base for filter0, every slider and every
     * second-row effect, and recycled in onDestroy.
     */
    public Bitmap originalBitmap;
    /**
     * Last bitmap built by FilterTask.doInBackground; for filter2_0 it is the same object as
     * originalBitmap.
     */
    public Bitmap secondFilterBitmap;
    public RelativeLayout rootEffectLayout;

    public ImageButton backButton;
    public ImageButton doneButton;
    /**
     * Created with the activity, so it posts to the main thread; the done button uses it to delay
     * the capture by 500 ms.
     */
    public Handler handler = new Handler();
    public ProgressDialog progressDialog;
    /**
     * Capture of the root effect layout made when the done button runs, written out as PNG.
     */
    public Bitmap screenshotBitmap;
    public ImageButton adjustButton;
    public ImageButton effectButton;
    public ImageButton effectTwoButton;
    /**
     * Highlighted first-row tile; its label is child 1 of the tile's parent, held in
     * selectedFilterText.
     */
    public ImageButton selectedFilterButton;

    /**
     * Highlighted second-row tile, paired with selectedSecondText in the same way as the first
     * row.
     */
    public ImageButton selectedSecondButton;
    /**
     * Parent layout of the category button currently given the gradient background by
     * highlightCategory.
     */
    public RelativeLayout selectedCategoryLayout;

    public HorizontalScrollView effectScrollView;
    public HorizontalScrollView effectScrollViewSecond;
    public ImageView effectImageView;
    public Uri imageUri;

    public RelativeLayout colorEffectSeekBarLayout;
    public RelativeLayout progressLayout;

    /**
     * ARGB_8888 copy of originalBitmap made by createSourceBitmap; every first-row filter except
     * filter0 processes this bitmap.
     */
    public Bitmap sourceBitmap;
    public TextView selectedFilterText;
    public TextView selectedSecondText;
    /**
     * Screen size in pixels and density, used only in onCreate to work out the largest size the
     * image may be scaled to.
     */
    public int screenWidth;
    public int screenHeight;
    public float density;
    /**
     * Saturation runs 0..256 and rests at 256; brightness and contrast run 0..200 and rest at 100.
     */
    public SeekBar saturationSeekBar;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;

    static {
        // Loaded once when the class is initialised, so the native library is in place before any
        // Filter.processFilter call in applyFilter.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Scales R, G and B by scale and adds offset to each, on a 0..255 scale; alpha passes through
     * unchanged. The result is clamped and drawn into a new bitmap of src's size and config, and
     * src is not modified. Examples: scale=1, offset=50 turns a channel of 100 into 150;
     * scale=1.5, offset=1 turns 100 into 151.
     */
    public static Bitmap adjustColors(Bitmap src, float scale, float offset) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{scale, 0.0f, 0.0f, 0.0f, offset, 0.0f, scale, 0.0f, 0.0f, offset, 0.0f, 0.0f, scale, 0.0f, offset, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        Bitmap adjusted = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas canvas = new Canvas(adjusted);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        return adjusted;
    }

    /**
     * Moves the first-row highlight to the tapped tile, clears any second-row highlight, then
     * picks a filter by the tile's id and shows the processed sourceBitmap.
     */
    public void applyFilter(View view) {
        if (this.selectedFilterButton != null) {
            this.selectedFilterButton.setBackgroundResource(0);
        }
        this.selectedFilterButton = (ImageButton) view;
        this.selectedFilterButton.setBackgroundResource(R.drawable.bg_button_shape);
        if (this.selectedFilterText != null) {
            this.selectedFilterText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        // Relies on the layout placing each tile's label at index 1 of the tile's parent
        // RelativeLayout; another child order would fail the cast.
        this.selectedFilterText = (TextView) ((RelativeLayout) this.selectedFilterButton.getParent()).getChildAt(1);
        this.selectedFilterText.setTextColor(getResources().getColor(R.color.effect_selected));

        // The two rows share one preview, so picking a first-row filter removes the second-row
        // highlight; selectedSecondButton keeps its reference and is only restyled.
        if (this.selectedSecondButton != null) {
            this.selectedSecondButton.setBackgroundResource(0);
        }
        if (this.selectedSecondText != null) {
            this.selectedSecondText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        Filter filter;
        switch (view.getId()) {
            // filter0 shows the untouched originalBitmap instead of running a filter, which makes
            // it the reset tile.
            case R.id.filter0:
                this.effectImageView.setImageBitmap(this.originalBitmap);
                return;
            case R.id.filter1:
                filter = new Filter();
                // Each case builds a fresh Filter with a single sub-filter and shows the bitmap
                // processFilter returns.
                filter.addSubFilter(new SaturationSubFilter(2.3f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter10:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, .0f, .5f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter11:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter12:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, .0f, 1f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter13:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 1f, .5f, .0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter14:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, 0.3f, 0.0f, 0.8f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter15:
                filter = new Filter();
                // The vignette sub-filter gets the application context rather than the activity.
                filter.addSubFilter(new VignetteSubFilter(getApplicationContext(), 200));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter16:
                filter = new Filter();
                // Tone curve through (0,0), (100,159) and (255,255): black and white stay fixed
                // and an input of 100 maps to 159, lifting mid-tones; only the first curve
                // argument is given.
                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 159), new Point(255, 255)}, null, null, null));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter17:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .8f, 0.0f, 0.0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter18:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, 0.6f, 0.0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter19:
                filter = new Filter();
                // Same curve shape as filter16 but steeper: an input of 100 maps to 200.
                filter.addSubFilter(new ToneCurveSubFilter(new Point[]{new Point(0, 0), new Point(100, 200), new Point(255, 255)}, null, null, null));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter2:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .7f, .0f, 1f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter20:
                filter = new Filter();
                filter.addSubFilter(new SaturationSubFilter(4.3f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter3:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .2f, .2f, .0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter4:
                filter = new Filter();
                filter.addSubFilter(new ContrastSubFilter(1.2f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter5:
                filter = new Filter();
                filter.addSubFilter(new BrightnessSubFilter(30));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter6:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .0f, 0.4f, 1f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter7:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .5f, .5f, .5f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter8:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .1f, 1f, .8f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            case R.id.filter9:
                filter = new Filter();
                filter.addSubFilter(new ColorOverlaySubFilter(100, .3f, .5f, .0f));
                this.effectImageView.setImageBitmap(filter.processFilter(this.sourceBitmap));
                return;
            // Any other id leaves the image as it was, though the highlight has already moved to
            // the tapped view.
            default:
                return;
        }
    }

    /**
     * Second-row counterpart of applyFilter; the effect is built by FilterTask and the highlight
     * update runs right after the task starts.
     */
    public void applyFilterSecond(View view) {
        // execute runs onPreExecute on this thread before returning, so the progress layout is
        // visible before the highlight changes.
        new FilterTask().execute(view);

        if (this.selectedSecondButton != null) {
            this.selectedSecondButton.setBackgroundResource(0);
        }
        this.selectedSecondButton = (ImageButton) view;
        this.selectedSecondButton.setBackgroundResource(R.drawable.bg_button_shape);
        if (this.selectedSecondText != null) {
            this.selectedSecondText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        // Same layout rule as applyFilter: the label must be child 1 of the tile's parent.
        this.selectedSecondText = (TextView) ((RelativeLayout) this.selectedSecondButton.getParent()).getChildAt(1);
        this.selectedSecondText.setTextColor(getResources().getColor(R.color.effect_selected));
        // Removes the first-row highlight so only one tile across both rows looks selected.
        if (this.selectedFilterButton != null) {
            this.selectedFilterButton.setBackgroundResource(0);
        }

        if (this.selectedFilterText != null) {
            this.selectedFilterText.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    public void onBackPressed() {

        SharedPreferences.Editor editor = getSharedPreferences("OnBackPressed", MODE_PRIVATE).edit();
        editor.putString("isCommingfromPreviousActivity", "true");
        editor.apply();
        editor.commit();
        // Calls finish directly, skipping the default back handling.
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        density = getResources().getDisplayMetrics().density;
        this.effectImageView = (ImageView) findViewById(R.id.effect_imageview);
        this.rootEffectLayout = (RelativeLayout) findViewById(R.id.root_effect_layout);
        this.effectScrollView = (HorizontalScrollView) findViewById(R.id.effect_scrollView);
        this.progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        this.effectScrollViewSecond = (HorizontalScrollView) findViewById(R.id.effect_scrollView_second);
        this.colorEffectSeekBarLayout = (RelativeLayout) findViewById(R.id.ColorEffect_seekBar_layout);
        this.colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
        this.progressLayout.setVisibility(View.INVISIBLE);
        this.effectScrollView.setVisibility(View.INVISIBLE);
        this.effectScrollViewSecond.setVisibility(View.INVISIBLE);
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.doneButton = (ImageButton) findViewById(R.id.done);
        this.adjustButton = (ImageButton) findViewById(R.id.adjust);
        this.effectButton = (ImageButton) findViewById(R.id.effect);
        this.effectTwoButton = (ImageButton) findViewById(R.id.effect_two);
        this.saturationSeekBar = (SeekBar) findViewById(R.id.saturationseek);
        this.contrastSeekBar = (SeekBar) findViewById(R.id.contrastseek);
        this.brightnessSeekBar = (SeekBar) findViewById(R.id.brightseek);
        // The caller passes the image as a URI string extra named image_Uri.
        this.imageUri = Uri.parse(getIntent().getStringExtra("image_Uri"));
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If opening the stream failed, inputStream is null and the decoded bitmap is null; the
        // scaling step below then throws inside its try and the null check ends the activity.
        this.originalBitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Scale the image to fit the screen width and the screen height minus 120dp, keeping its aspect ratio
        Bitmap bitmap = this.originalBitmap;
        int maxWidth = screenWidth;
        // 120dp is kept free below the image; on a 1920px-high screen at density 3 this gives 1920
        // - 360 = 1560.
        int maxHeight = (int) (screenHeight - (density * 120));
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float targetWidth = maxWidth;
            float targetHeight = maxHeight;
            // Example: a 4000x3000 image on a 1080px-wide screen with maxHeight 1560 gives
            // widthRatio 0.27 and heightRatio 0.52; the smaller wins, so the result is 1080x810.
            // Smaller images are scaled up the same way.
            if (height != maxHeight || width != maxWidth) {
                float widthRatio = targetWidth / width;
                float heightRatio = targetHeight / height;
                float scale = widthRatio < heightRatio ? widthRatio : heightRatio;
                targetHeight = height * scale;
                targetWidth = width * scale;
            }
            // Runs even when the size already matches, so originalBitmap is always the output of
            // createScaledBitmap when decoding succeeded.
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) targetWidth, (int) targetHeight, true);
        } catch (Exception e) {
        }
        this.originalBitmap = bitmap;
        // The empty catch above leaves bitmap null after a failed decode, and this check ends the
        // activity before any view uses it.
        if (this.originalBitmap == null) {
            super.finish();
            return;
        }
        // Must run after originalBitmap holds its final, scaled value, since sourceBitmap is
        // copied from it.
        createSourceBitmap();
        // Sizes the root layout to the image so the capture made on done matches the image's
        // pixels.
        this.rootEffectLayout.getLayoutParams().width = this.originalBitmap.getWidth();
        this.rootEffectLayout.getLayoutParams().height = this.originalBitmap.getHeight();
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Highlights the back button's parent first, then leaves through onBackPressed so
                // the preference flag is written.
                highlightCategory(view, true);
                onBackPressed();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The dialog stays up until one of the three exit paths below dismisses it.
                progressDialog = ProgressDialog.show(EffectsActivity.this, "Please Wait",
                        "Image is processing");

                highlightCategory(view, true);
                // The capture runs 500 ms after the tap, and each path inside clears the highlight
                // and dismisses the dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = EffectsActivity.this.getApplicationContext();
                        // Asks for the single top task; when its top activity belongs to another
                        // package the capture is abandoned and the screen stays as it is.
                        List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
                        boolean otherAppOnTop = !taskInfo.isEmpty() && !taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName());

                        if (otherAppOnTop) {
                            highlightCategory(view, false);
                            progressDialog.dismiss();
                        } else {
                            // Draws the root layout, which holds the effect preview, into a new
                            // ARGB_8888 bitmap of the layout's current size.
                            View rootView = findViewById(R.id.root_effect_layout);
                            rootView.setDrawingCacheEnabled(true);
                            screenshotBitmap = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(screenshotBitmap);
                            rootView.draw(c);

                            Uri outputFileUri = null;
                            if (screenshotBitmap != null) {
                                if (!screenshotBitmap.isRecycled()) {

                                    // Output goes to a fixed Smarty/Temp folder on external
                                    // storage, created on first use.
                                    File tempDir = new File(Environment.getExternalStorageDirectory() + "/Smarty/Temp");
                                    if (!tempDir.exists()) {
                                        tempDir.mkdirs();
                                    }
                                    int quality = 100;
                                    // The quality value also forms the file name, giving
                                    // temp_100.png, so each save overwrites the previous one.
                                    File storageFile = new File(tempDir, String.format("%s_%d.png", "temp", quality));

                                    // An old file is deleted and recreated empty; the stream below
                                    // truncates and rewrites it either way.
                                    if (storageFile.exists()) {
                                        boolean ok = false;
                                        try {
                                            ok = storageFile.delete();
                                        } finally {
                                            if (ok)
                                                try {
                                                    storageFile.createNewFile();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                        }
                                    }

                                    // try-with-resources closes the stream even when compress or
                                    // the media store insert throws.
                                    try (FileOutputStream out = new FileOutputStream(storageFile)) {
                                        // Only a successful compress produces a URI; a false
                                        // return leaves outputFileUri null and sends control to
                                        // the early return below.
                                        if (screenshotBitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                                            ContentValues values = MediaUtils.buildValues(3, "mime_type", "image/png");
                                            outputFileUri = MediaUtils.fileToUri(storageFile, values, "_data");
                                            // Registers the PNG with the media store using the
                                            // values prepared by MediaUtils.
                                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            // Nothing saved: no result, the screen stays with the effect.
                            if (outputFileUri == null) {
                                highlightCategory(view, false);
                                progressDialog.dismiss();
                                return;
                            }

                            // The caller reads the saved file's URI from the erase_image extra.
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("erase_image", outputFileUri.toString());
                            setResult(RESULT_OK, resultIntent);
                            highlightCategory(view, false);
                            progressDialog.dismiss();
                            finish();
                        }
                    }
                }, 500);
            }
        });

        // Each of the three category buttons hides the other two panels and toggles its own,
        // highlighting its parent when it opens and clearing the highlight when it closes.
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                if (effectScrollView.getVisibility() == View.INVISIBLE) {
                    highlightCategory(view, true);
                    effectScrollView.setVisibility(View.VISIBLE);
                    return;
                }
                effectScrollView.setVisibility(View.INVISIBLE);
                highlightCategory(view, false);
            }
        });
        this.effectTwoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                effectScrollView.setVisibility(View.INVISIBLE);
                if (effectScrollViewSecond.getVisibility() == View.INVISIBLE) {
                    effectScrollViewSecond.setVisibility(View.VISIBLE);
                    highlightCategory(view, true);
                    return;
                }
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                highlightCategory(view, false);
            }
        });
        this.adjustButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                effectScrollView.setVisibility(View.INVISIBLE);
                effectScrollViewSecond.setVisibility(View.INVISIBLE);
                if (colorEffectSeekBarLayout.getVisibility() == View.INVISIBLE) {
                    colorEffectSeekBarLayout.setVisibility(View.VISIBLE);
                    highlightCategory(view, true);
                    return;
                }
                colorEffectSeekBarLayout.setVisibility(View.INVISIBLE);
                highlightCategory(view, false);
            }
        });

        // filter0 starts highlighted because the preview starts as the unfiltered image.
        this.selectedFilterText = (TextView) findViewById(R.id.filter0_text);
        this.selectedFilterText.setTextColor(getResources().getColor(R.color.effect_selected));
        this.selectedFilterButton = (ImageButton) findViewById(R.id.filter0);
        this.selectedFilterButton.setBackgroundResource(R.drawable.bg_button_shape);


        final LottieAnimationView animationView = findViewById(R.id.animation_view);
        // Drives the Lottie animation from 0 to 1 over 10 seconds, once.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animationView.setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();

        // Max 256 with a start of 256 makes the slider's rest point equal to a saturation of
        // exactly 1.0, the unchanged image.
        this.saturationSeekBar.setMax(256);//Saturation

        this.saturationSeekBar.setProgress(256);// Saturation

        saturationSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        saturationSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);


        this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starting a drag puts the other two sliders back at rest; setProgress on a changed
            // value fires their listeners, which redraw from originalBitmap first.
            public void onStartTrackingTouch(SeekBar seekBar) {
                brightnessSeekBar.setProgress(100);
                contrastSeekBar.setProgress(100);
            }


            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress saturation  " + (progress / 256));
                Bitmap bitmap = originalBitmap;
                // progress/256 gives 0..1: 256 leaves colours unchanged, 128 halves saturation, 0
                // gives greyscale. The matrix is always applied to originalBitmap, so earlier
                // slider changes are not kept.
                float saturation = saturationSeekBar.getProgress() / 256f;
                Bitmap adjusted = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(adjusted);
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(saturation);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                effectImageView.setImageBitmap(adjusted);
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        this.brightnessSeekBar.setMax(200);
        brightnessSeekBar.setProgress(100);

        brightnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        brightnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);


        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Resets contrast to 100 and saturation to 256 before brightness is dragged, for the
            // same reason as the saturation slider.
            public void onStartTrackingTouch(SeekBar seekBar) {

                contrastSeekBar.setProgress(100);
                saturationSeekBar.setProgress(256);
            }


            // Range 0..200 maps to an added offset of -50..50 per channel. The rest position 100,
            // which the other sliders reset it to, adds nothing.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress brightness  " + (progress / 2));
                effectImageView.setImageBitmap(adjustColors(originalBitmap, 1.0f, (progress - 100) / 2f));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.contrastSeekBar.setMax(200);
        contrastSeekBar.setProgress(100);
        contrastSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        contrastSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);


        this.contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Resets brightness to 100 and saturation to 256 before contrast is dragged.
            public void onStartTrackingTouch(SeekBar seekBar) {

                brightnessSeekBar.setProgress(100);
                saturationSeekBar.setProgress(256);
            }

            // Scale is progress/100 with offset 1: 100 gives scale 1, 200 doubles each channel, 0
            // sets every channel to 1.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                System.out.println("@@@@@@ progress contrast  " + (progress / 100));
                effectImageView.setImageBitmap(adjustColors(originalBitmap, progress / 100f, 1.0f));
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (originalBitmap != null) {
            // Bitmaps are nulled after recycling so a later read fails on null instead of drawing
            // a recycled bitmap.
            this.originalBitmap.recycle();
            this.originalBitmap = null;
        }

        if (sourceBitmap != null) {
            this.sourceBitmap.recycle();
            this.sourceBitmap = null;
        }
        if (secondFilterBitmap != null) {
            this.secondFilterBitmap.recycle();
            this.secondFilterBitmap = null;
        }

        if (screenshotBitmap != null) {
            this.screenshotBitmap.recycle();
            this.screenshotBitmap = null;
        }
        // Clears both effect rows and the effect layout so their views release the images they
        // hold.
        this.effectScrollView.removeAllViews();
        this.effectScrollViewSecond.removeAllViews();
        ((RelativeLayout) findViewById(R.id.effect_layout)).removeAllViewsInLayout();
        try {
            // Cache cleanup is best effort; any exception from deleteRecursively is ignored.
            deleteRecursively(getCacheDir());
        } catch (Exception e) {
        }
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Depth-first delete: children go before their directory, and the first child that cannot be
     * deleted stops the walk and returns false, leaving the rest in place.
     */
    public static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            for (String child : file.list()) {
                if (!deleteRecursively(new File(file, child))) {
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
     * Copies originalBitmap into a new ARGB_8888 bitmap by drawing the ImageView's drawable, which
     * also leaves the preview showing the original image.
     */
    public void createSourceBitmap() {
        this.effectImageView.setImageBitmap(this.originalBitmap);
        Drawable bitmapDrawable = this.effectImageView.getDrawable();
        // The copy is sized from the drawable's intrinsic width and height, not read directly from
        // originalBitmap.
        this.sourceBitmap = Bitmap.createBitmap(bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // Before the first layout the drawable has empty bounds and would draw nothing.
        bitmapDrawable.setBounds(0, 0, this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight());
        bitmapDrawable.draw(new Canvas(this.sourceBitmap));
    }

    /**
     * With selected true, moves the gradient highlight to the view's parent layout and resets the
     * previous one. With selected false, it only resets the current layout's background and keeps the
     * reference.
     */
    public void highlightCategory(View view, boolean selected) {
        if (!selected) {
            if (this.selectedCategoryLayout != null) {
                this.selectedCategoryLayout.setBackgroundResource(R.color.button_default);
                return;
            }
            return;
        }
        if (this.selectedCategoryLayout != null) {
            this.selectedCategoryLayout.setBackgroundResource(R.color.button_default);
        }
        this.selectedCategoryLayout = (RelativeLayout) view.getParent();
        this.selectedCategoryLayout.setBackgroundResource(R.drawable.gradient_selected);
    }

    /**
     * Builds second-row effects off the UI thread: doInBackground writes the result into
     * secondFilterBitmap and returns it, and onPostExecute shows it or, for the tint tiles, a
     * tinted drawable.
     */
    public class FilterTask extends AsyncTask<View, Object, Object> {
        public ImageButton button;
        /**
         * Drawable over originalBitmap created in doInBackground; only the tint cases in
         * onPostExecute show it.
         */
        public Drawable previewDrawable = null;

        public FilterTask() {
            this.button = null;
        }

        @Override
        public void onPreExecute() {
            EffectsActivity.this.progressLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(View... view) {
            this.button = (ImageButton) view[0];
            this.previewDrawable = new BitmapDrawable(EffectsActivity.this.getResources(), EffectsActivity.this.originalBitmap);
            switch (this.button.getId()) {
                case R.id.filter2_0:
                    // filter2_0 shares originalBitmap itself rather than a copy, so the preview
                    // shows the unchanged image.
                    EffectsActivity.this.secondFilterBitmap = EffectsActivity.this.originalBitmap;
                    break;
                case R.id.filter2_1: {
                    // Rounded corners with a 45px radius
                    Bitmap bmp = EffectsActivity.this.originalBitmap;
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    canvas.drawARGB(0, 0, 0, 0);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.BLACK);
                    Rect rect = new Rect(0, 0, width, height);
                    canvas.drawRoundRect(new RectF(rect), 45.0f, 45.0f, paint);
                    // SRC_IN keeps the photo only where the black rounded rectangle was drawn, so
                    // the four 45px corners stay transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bmp, rect, rect, paint);
                    EffectsActivity.this.secondFilterBitmap = output;
                    break;
                }
                // Cases filter2_5 through filter2_13 each call k.a with originalBitmap and a
                // different int constant and store its return value as secondFilterBitmap.
                case R.id.filter2_10: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -3355444);
                    break;
                }
                case R.id.filter2_11: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -7829368);
                    break;
                }
                case R.id.filter2_12: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -65281);
                    break;
                }
                case R.id.filter2_13: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -65536);
                    break;
                }
                // Random darkening: each pixel gets a threshold from nextInt(255), 0..254, and
                // turns black if all three channels are below it. A pixel whose brightest channel
                // is 50 turns black for thresholds 51..254, a chance of 204/255, about 0.8, so
                // dark areas blacken most.
                case R.id.filter2_2: {
                    Bitmap bmp = EffectsActivity.this.originalBitmap;
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    int[] pixels = new int[(w * h)];
                    bmp.getPixels(pixels, 0, w, 0, 0, w, h);
                    Random random = new Random();
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            int index = (y * w) + x;
                            int red = Color.red(pixels[index]);
                            int green = Color.green(pixels[index]);
                            int blue = Color.blue(pixels[index]);
                            int randomColor = random.nextInt(255);
                            if (red < randomColor && green < randomColor && blue < randomColor) {
                                pixels[index] = Color.rgb(0, 0, 0);
                            }
                        }
                    }
                    EffectsActivity.this.secondFilterBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    EffectsActivity.this.secondFilterBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                    break;
                }
                // Mirror of filter2_2: a pixel turns white if all channels exceed a threshold in
                // 0..254. A pixel whose darkest channel is 200 whitens for thresholds 0..199, a
                // chance of 200/255, about 0.78; a pure white pixel always passes.
                case R.id.filter2_3: {
                    Bitmap bmp3 = EffectsActivity.this.originalBitmap;
                    int w3 = bmp3.getWidth();
                    int h3 = bmp3.getHeight();
                    int[] pixels3 = new int[(w3 * h3)];
                    bmp3.getPixels(pixels3, 0, w3, 0, 0, w3, h3);
                    Random random3 = new Random();
                    for (int y3 = 0; y3 < h3; y3++) {
                        for (int x3 = 0; x3 < w3; x3++) {
                            int index3 = (y3 * w3) + x3;
                            int red3 = Color.red(pixels3[index3]);
                            int green3 = Color.green(pixels3[index3]);
                            int blue3 = Color.blue(pixels3[index3]);
                            int randomColor3 = random3.nextInt(255);
                            if (red3 > randomColor3 && green3 > randomColor3 && blue3 > randomColor3) {
                                pixels3[index3] = Color.rgb(0xFF, 0xFF, 0xFF);
                            }
                        }
                    }
                    // This result is RGB_565, so any transparency in the source is dropped.
                    EffectsActivity.this.secondFilterBitmap = Bitmap.createBitmap(w3, h3, Bitmap.Config.RGB_565);
                    EffectsActivity.this.secondFilterBitmap.setPixels(pixels3, 0, w3, 0, 0, w3, h3);
                    break;
                }
                case R.id.filter2_4: {
                    // Hue rotation by 100 degrees on the colour-difference components
                    Bitmap bmp4 = EffectsActivity.this.originalBitmap;
                    int w4 = bmp4.getWidth();
                    int h4 = bmp4.getHeight();
                    int[] pixels4 = new int[(w4 * h4)];
                    bmp4.getPixels(pixels4, 0, w4, 0, 0, w4, h4);
                    // sin and cos of 100 degrees are stored as fixed-point integers scaled by 256:
                    // sin gives 252 and cos gives -44 after truncation.
                    double newHue = 100;
                    double angle = newHue * 3.14159d / 180.0d;
                    int s = (int) (Math.sin(angle) * 256.0d);
                    int c = (int) (Math.cos(angle) * 256.0d);
                    for (int y4 = 0; y4 < h4; y4++) {
                        for (int x4 = 0; x4 < w4; x4++) {
                            int index4 = (y4 * w4) + x4;
                            int r = (pixels4[index4] >> 16) & 255;
                            int g = (pixels4[index4] >> 8) & 255;
                            int b = pixels4[index4] & 255;
                            // Worked pixel (200,100,50): redDiff 75, blueDiff -74, luma 124,
                            // rotatedRed -85, rotatedBlue -61, rotatedGreen 54, giving (39,178,63)
                            // after adding luma. Integer division truncates toward zero
                            // throughout.
                            int redDiff = (r * 70 - g * 59 - b * 11) / 100;
                            int greenDiff = (g * 41 + r * -30 - b * 11) / 100;
                            int blueDiff = (b * 89 + (r * -30 - g * 59)) / 100;
                            int luma = (r * 30 + g * 59 + b * 11) / 100;
                            int rotatedRed = (c * redDiff + s * blueDiff) / 256;
                            int rotatedBlue = (blueDiff * c - redDiff * s) / 256;
                            int rotatedGreen = (rotatedRed * -51 - rotatedBlue * 19) / 100;
                            int red4 = rotatedRed + luma;
                            // Each channel is clamped to 0..255 so the shifts below cannot spill
                            // into the neighbouring byte.
                            if (red4 < 0) {
                                red4 = 0;
                            } else if (red4 > 255) {
                                red4 = 255;
                            }
                            int green4 = rotatedGreen + luma;
                            if (green4 < 0) {
                                green4 = 0;
                            } else if (green4 > 255) {
                                green4 = 255;
                            }
                            int blue4 = rotatedBlue + luma;
                            if (blue4 < 0) {
                                blue4 = 0;
                            } else if (blue4 > 255) {
                                blue4 = 255;
                            }
                            // The packed pixel is built from the clamped channels and a fixed high
                            // part; the source pixel's alpha is not read.
                            pixels4[index4] = -16777216 | (red4 << 16) | (green4 << 8) | blue4;
                        }
                    }
                    // Unlike filter2_3, this result keeps the source bitmap's config.
                    EffectsActivity.this.secondFilterBitmap = Bitmap.createBitmap(w4, h4, bmp4.getConfig());
                    EffectsActivity.this.secondFilterBitmap.setPixels(pixels4, 0, w4, 0, 0, w4, h4);
                    break;
                }
                case R.id.filter2_5: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -12303292);
                    break;
                }
                case R.id.filter2_6: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -16711936);
                    break;
                }
                case R.id.filter2_7: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -16711681);
                    break;
                }
                case R.id.filter2_8: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -256);
                    break;
                }
                case R.id.filter2_9: {
                    EffectsActivity activity = EffectsActivity.this;
                    activity.secondFilterBitmap = k.a(activity.originalBitmap, -16776961);
                    break;
                }
                default:
                    // Ids with no case here, such as the tint tiles filter2_14 to filter2_20,
                    // return whatever secondFilterBitmap already holds, possibly null.
                    return EffectsActivity.this.secondFilterBitmap;
            }
            return EffectsActivity.this.secondFilterBitmap;
        }

        @Override
        public void onPostExecute(Object bitmap) {
            Bitmap superimposed = (Bitmap) bitmap;
            EffectsActivity.this.progressLayout.setVisibility(View.INVISIBLE);
            // For tint tiles this briefly sets the previous second-row result, or null, before the
            // tinted drawable takes its place.
            EffectsActivity.this.effectImageView.setImageBitmap(superimposed);
            switch (this.button.getId()) {
                case R.id.filter2_14:
                    // MULTIPLY darkens the original toward the given colour; the tint is applied
                    // to the drawable, so originalBitmap itself is left as it was.
                    this.previewDrawable.setColorFilter(Color.parseColor("#283593"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_15:
                    this.previewDrawable.setColorFilter(Color.parseColor("#D500F9"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_16:
                    this.previewDrawable.setColorFilter(Color.parseColor("#DD2C00"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_17:
                    this.previewDrawable.setColorFilter(Color.parseColor("#004D40"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_18:
                    this.previewDrawable.setColorFilter(Color.parseColor("#C0CA33"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_19:
                    this.previewDrawable.setColorFilter(Color.parseColor("#E91E63"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                case R.id.filter2_20:
                    this.previewDrawable.setColorFilter(Color.parseColor("#6200EA"), PorterDuff.Mode.MULTIPLY);
                    EffectsActivity.this.effectImageView.setImageDrawable(this.previewDrawable);
                    return;
                // Every id other than the tint tiles keeps the bitmap set above as the preview.
                default:
                    super.onPostExecute(bitmap);
                    return;
            }
        }
    }

}
