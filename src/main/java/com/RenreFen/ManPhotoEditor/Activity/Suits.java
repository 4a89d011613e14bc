/*
 * Lets the user lay a clothing image from bundled assets over a photo passed in by Uri, position
 * it with touch gestures, mirror the photo, and save the composed view as a PNG that is returned
 * to the caller. onCreate decodes the photo, fits it to the screen area above the bottom bar, and
 * wires category buttons that each list an asset folder into the grid through loadSuitGrid;
 * tapping a cell loads that asset into suitImageView and suitBitmap. onTouch feeds each event to
 * four gesture detectors, whose listener classes update the shared scale, degree, px and py
 * fields, and then rebuilds the image matrix from those fields. The done button draws the root
 * layout into a bitmap, writes it to external storage, inserts it into the media store and
 * finishes with its Uri in the "erase_image" extra. onDestroy recycles the held bitmaps and
 * empties the cache directory.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.RenreFen.ManPhotoEditor.R;
import com.squareup.picasso.Picasso;

import app.gallery.PhotoCellAdapter;
import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;
import app.imageedit.ImageDatabaseHelper;
import app.imageedit.ImageAssets;
import app.ui.listeners.HideSuitsViewRunnable;
import app.ui.listeners.RootPreDrawListener;
import app.util.MediaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Suits extends AppCompatActivity implements View.OnTouchListener {
	/**
	 * Reused on every touch event; onTouch resets it before rebuilding, so no transform carries
	 * over from one event to the next.
	 */
	public Matrix matrix = new Matrix();
	/**
	 * Cumulative zoom factor, multiplied by each pinch step in ScaleListener and read by onTouch.
	 */
	public float scale = 1.0f;
	public float minScale = 0.3f;
	public float degree = 0.0f;
	/**
	 * Target position of the transformed image's centre, in view pixels, moved by DragListener;
	 * onTouch declares locals of the same names, so these fields are reached there as this.px and
	 * this.py.
	 */
	public float px = 0.0f;
	public float py = 0.0f;
	/**
	 * Passed to ImageView.setAlpha(int) in onTouch, where 0xFF (255) is fully opaque.
	 */
	public int alpha = 0xFF;

	public ScaleGestureDetector scaleDetector;
	public RotateGestureDetector rotateDetector;
	public MoveGestureDetector moveDetector;
	public ShoveGestureDetector shoveDetector;

	public ImageView suitImageView, zoomImageView;
	public ImageButton dontClickButton, doneButton, backButton;
	/**
	 * img_width and img_height are the thumbnail cell size shared by both adapters; screenWidth
	 * and screenHeight are the raw display size in pixels.
	 */
	public int img_height, img_width,screenHeight,screenWidth;
	public ProgressDialog progressDialog;
	public Handler handler = new Handler();
	public RelativeLayout root_layout,selectedLayout;
	public LinearLayout bottomButtonsLayout;
	public String AssetFolder, selectedCategory;
	public GridView suitGrid;
	public ImageButton suitsButton, blazerButton, traditionalButton, formalButton, jacketButton, flipButton,hideButton;
	/**
	 * Each category click handler clears the other four flags before toggling its own, so at most
	 * one of these is true at a time.
	 */
	public Boolean isOriginal = true, blazerSelected = false, traditionalSelected = false, formalSelected = false, jacketSelected = false,
			suitsSelected = false;
	public RelativeLayout headerButtonsLayout, categoryLayout;
	/**
	 * Backs PreviewAdapter, which reads it on every getCount and getView call, so changes show on
	 * the next grid refresh.
	 */
	public ArrayList<String> thumbnailPaths = new ArrayList<>();
	/**
	 * Backs BitmapAdapter in the same way, holding decoded bitmaps in memory rather than paths.
	 */
	public ArrayList<Bitmap> thumbnailBitmaps = new ArrayList<>();
	public ArrayList<String> pendingPaths = new ArrayList<>();

	/**
	 * bitmap is the photo after scaleToFit and spareBitmap refers to the same object; suitBitmap
	 * holds the last asset picked from the grid and also sets the drag bounds.
	 */
	public Bitmap bitmap, spareBitmap, mask1bitmap, suitBitmap, tempBitmap;
	public Uri imageUri;
	/**
	 * Size of the fitted photo; onTouch uses it to find the pivot at the centre of the scaled
	 * image.
	 */
	public int width, height;
	public String imageUriString;
	/**
	 * Names in the asset folder currently listed; a grid position indexes this array, so it must
	 * match the list the adapter was built from.
	 */
	public String assetNameArray[];
	public boolean busy =false;

	public float densityMultiplier;

	/**
	 * Back works in two levels: while the category panel is open it closes the panel, restores
	 * both button bars and clears every category flag; otherwise it records a preference flag and
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (categoryLayout.getVisibility() == View.VISIBLE) {
			categoryLayout.setVisibility(View.INVISIBLE);
			headerButtonsLayout.setVisibility(View.VISIBLE);
			bottomButtonsLayout.setVisibility(View.VISIBLE);
			if (selectedLayout != null)
				selectedLayout.setBackgroundResource(R.color.button_default);
			blazerSelected = false;
			traditionalSelected = false;
			formalSelected = false;
			jacketSelected = false;
			suitsSelected  = false;
		}else {

			// Stores "isCommingfromPreviousActivity" = "true" in the "OnBackPressed" preferences
			// before finishing.
			SharedPreferences sharedpreferences = getSharedPreferences("OnBackPressed", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("isCommingfromPreviousActivity", "true");
			editor.apply();
			editor.commit();
			finish();
		}
	}

	/** Called when the activity is first created. */


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_suits);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityMultiplier = getResources().getDisplayMetrics().density;
		// Thumbnail cells are a quarter of the screen less 16dp; for a 1080-pixel-wide screen at
		// density 3 that gives 1080 / 4 - 48 = 222 pixels.
		img_width = screenWidth / 4 - (int) (densityMultiplier * 16);
		img_height = screenHeight / 4 - (int) (densityMultiplier * 16);
		System.out.println("@@@@@ img_width " + img_width + " img_height " + img_height);
		zoomImageView = (ImageView) findViewById(R.id.imageview_zoom);
		suitImageView = (ImageView) findViewById(R.id.imageview_suit);
		root_layout = (RelativeLayout)findViewById(R.id.root_relaytive);
		categoryLayout  = (RelativeLayout)findViewById(R.id.Category_layout);
		headerButtonsLayout = (RelativeLayout)findViewById(R.id.Header_buttons_layout);
		bottomButtonsLayout = (LinearLayout)findViewById(R.id.bottom_buttons);

		suitGrid = (GridView)findViewById(R.id.gridView);
		categoryLayout.setVisibility(View.INVISIBLE);

		hideButton = (ImageButton)findViewById(R.id.hide_buttons);
		hideButton.setVisibility(View.GONE);
		doneButton = (ImageButton)findViewById(R.id.done);
		blazerButton = (ImageButton)findViewById(R.id.blazer);
		traditionalButton = (ImageButton)findViewById(R.id.traditional);
		formalButton = (ImageButton)findViewById(R.id.formal);
		jacketButton = (ImageButton)findViewById(R.id.jacket);
		suitsButton = (ImageButton)findViewById(R.id.suits);

		flipButton = (ImageButton)findViewById(R.id.flip);

		dontClickButton = (ImageButton)findViewById(R.id.dont_click_buttons);
		dontClickButton.setVisibility(View.INVISIBLE);
		backButton = (ImageButton)findViewById(R.id.back);

		// Lists the default folder at startup so assetNameArray is filled before any category
		// button is pressed.
		AssetFolder = "Suits/Suit";
		imageUriString = getIntent().getStringExtra("image_Uri");
		imageUri = Uri.parse(imageUriString);
		try
		{
			assetNameArray = getAssets().list(AssetFolder);
		} catch (
				IOException e)
		{
			e.printStackTrace();
		}
		// If the Uri cannot be opened the stream stays null, decodeStream returns null, scaleToFit
		// catches the failure and hands null back, and the null check below then finishes the
		// activity.
		InputStream inputStream = null;
		try {
			inputStream = getContentResolver().openInputStream(imageUri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap = BitmapFactory.decodeStream(inputStream);
		try {
			if (inputStream != null) inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The photo must fit the screen width and the screen height less 120dp kept for the button
		// bars.
		bitmap = scaleToFit(bitmap, screenWidth,
				(int) (screenHeight - densityMultiplier * 120));
		if (bitmap == null) {
			finish();
			return;
		}
		zoomImageView.setImageBitmap(bitmap);

		// spareBitmap is the source that flip mirrors or restores.
		spareBitmap = bitmap;
		// Taken from the fitted bitmap, so onTouch's centre pivot matches what is drawn.
		width = spareBitmap.getWidth();
		height = spareBitmap.getHeight();

		// The root layout gets the same box the photo was fitted into, so the saved capture has
		// these dimensions.
		root_layout.getLayoutParams().width = screenWidth;
		root_layout.getLayoutParams().height = (int) (screenHeight - densityMultiplier * 120);
		System.out.println("###### Original_image width " + bitmap.getWidth()
				+ " #### Original_image height" + bitmap.getHeight());
		root_layout.getViewTreeObserver().addOnPreDrawListener(new RootPreDrawListener(this));
		// Each category handler follows the same order: set the folder, relist the grid, hide the
		// header, clear the other flags, then toggle its own flag; a second press on the same
		// button closes the panel and shows the header again through toggleCategory.
		suitsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetFolder = "Suits/Suit";
                loadSuitGrid(Suits.this, AssetFolder);
                headerButtonsLayout.setVisibility(View.GONE);
                blazerSelected = false;
                traditionalSelected = false;
                formalSelected = false;
                jacketSelected = false;
                selectedCategory = "suits";
                suitsSelected = toggleCategory(suitsSelected, selectedCategory, view);
            }
        });

		blazerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetFolder = "Suits/Blazer";
                loadSuitGrid(Suits.this, AssetFolder);
                headerButtonsLayout.setVisibility(View.GONE);
                traditionalSelected = false;
                formalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                selectedCategory = "blazer";
                blazerSelected = toggleCategory(blazerSelected, selectedCategory, view);
            }
        });

		traditionalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetFolder = "Suits/Traditional";
                loadSuitGrid(Suits.this, AssetFolder);
                headerButtonsLayout.setVisibility(View.GONE);
                blazerSelected = false;
                formalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                selectedCategory = "traditional";
                traditionalSelected = toggleCategory(traditionalSelected, selectedCategory, view);
            }
        });

		formalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetFolder = "Suits/Formal";
                loadSuitGrid(Suits.this, AssetFolder);
                headerButtonsLayout.setVisibility(View.GONE);
                blazerSelected = false;
                traditionalSelected = false;
                jacketSelected = false;
                suitsSelected = false;
                selectedCategory = "formal";
                formalSelected = toggleCategory(formalSelected, selectedCategory, view);
            }
        });

		jacketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetFolder = "Suits/Jacket";
                loadSuitGrid(Suits.this, AssetFolder);
                headerButtonsLayout.setVisibility(View.GONE);
                blazerSelected = false;
                traditionalSelected = false;
                formalSelected = false;
                suitsSelected = false;
                selectedCategory = "jacket";
                jacketSelected = toggleCategory(jacketSelected, selectedCategory, view);
            }
        });

		// Mirroring only affects the photo in zoomImageView; suitBitmap and the suit view are left
		// alone.
		flipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(zoomImageView.getDrawable()!=null){
                    // isOriginal starts true and is true while spareBitmap is shown unmirrored.
                    // Each flip builds a new mirrored copy rather than changing spareBitmap.
                    if (isOriginal) {
                        isOriginal = false;
                        // mirror horizontally
                        Matrix flipMatrix = new Matrix();
                        // A scale of -1 on x mirrors horizontally; createBitmap shifts the result
                        // back into positive bounds, so a pixel at x = 0 ends at x = width - 1.
                        flipMatrix.preScale(-1, 1);
                        zoomImageView.setImageBitmap(Bitmap.createBitmap(spareBitmap, 0, 0,
                                spareBitmap.getWidth(), spareBitmap.getHeight(), flipMatrix, true));
                        // The icon swaps on each press so it shows whether the mirrored or the
                        // original photo is on screen.
                        flipButton.setImageResource(R.drawable.ic_reflect_unselected);
                    } else {
                        isOriginal = true;
                        zoomImageView.setImageBitmap(spareBitmap);
                        flipButton.setImageResource(R.drawable.ic_reflect_selected);
                    }
                }
            }
        });
		backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

		// The dialog and highlight are set first and the capture is posted 500 ms later on the
		// same handler, which lets them draw before the work on the main thread begins.
		doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                progressDialog = ProgressDialog.show(Suits.this, "Please Wait", "Image is processing");

                setSelectedHighlight(v,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only the top task is asked for; when its top activity belongs to another
                        // package the save is skipped and the dialog and highlight are cleared.
                        Context context = getApplicationContext();
                        // get the activity manager
                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        // get the info from the currently running task
                        List<ActivityManager.RunningTaskInfo> taskInfo = am
                                .getRunningTasks(1);

                        // abort when another app's activity is on top
                        boolean anotherAppOnTop = !taskInfo.isEmpty()
                                && !taskInfo.get(0).topActivity.getPackageName().equals(
                                context.getPackageName());
                        if(anotherAppOnTop){
                            setSelectedHighlight(v,false);
                            progressDialog.dismiss();
                            return;
                        }

                        int EMBED_QUALITY = 100;
                        Uri savedUri = null;
                        Bitmap screenshot = null;

                        try
                        {
                            // A transparent background leaves areas not covered by the photo or
                            // suit transparent in the ARGB_8888 capture, which has the layout's
                            // measured size.
                            RelativeLayout layout = (RelativeLayout) findViewById(R.id.root_relaytive);
                            layout.setBackgroundColor(Color.TRANSPARENT);
                            screenshot = Bitmap.createBitmap(layout.getMeasuredWidth(),
                                    layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(screenshot);

                            layout.draw(canvas);
                        } catch (Exception e) {
                            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
                        }


                        if (screenshot != null && !screenshot.isRecycled())
                        {

                            // The file name is built from EMBED_QUALITY, giving "temp_100.png", so
                            // every save replaces the same file in the same folder.
                            String temp_file_path = Environment.getExternalStorageDirectory() + "/Smarty/" + "Temp";
                            File file_path = new File(temp_file_path);
                            if (!file_path.exists())
                            {
                                file_path.mkdirs();
                            }
                            File fl = new File(file_path, String.format("%s_%d.png", "temp", EMBED_QUALITY));
                            if (fl.exists())
                            {
                                if (fl.delete())
                                {
                                    try
                                    {
                                        fl.createNewFile();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            // The file is registered and its Uri returned only when the PNG was
                            // written in full.
                            try (FileOutputStream out = new FileOutputStream(fl))
                            {
                                // PNG is lossless, so the quality value has no effect on the
                                // output; compress returns false when writing fails, which leaves
                                // savedUri null.
                                if (screenshot.compress(Bitmap.CompressFormat.PNG, EMBED_QUALITY, out))
                                {
                                    // The MIME type goes into the values handed to MediaUtils,
                                    // which also yields savedUri; the same values are then
                                    // inserted into the external images collection.
                                    ContentValues content_values = MediaUtils.buildValues(3, MediaStore.MediaColumns.MIME_TYPE, "image/png");
                                    savedUri = MediaUtils.fileToUri(fl, content_values, MediaStore.MediaColumns.DATA);
                                    ContentResolver cr = getContentResolver();


                                    cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content_values);
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                        }
                        // Nothing was saved (no screenshot, or the write failed): the edit stays on
                        // screen with no result, so the user can press done again or go back.
                        if (savedUri == null)
                        {
                            setSelectedHighlight(v,false);
                            progressDialog.dismiss();
                            return;
                        }
                        // RESULT_OK and the saved Uri string under "erase_image" are set only on
                        // this path, once a file has been written and registered.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("erase_image", savedUri.toString());
                        setResult(RESULT_OK, resultIntent);
                        setSelectedHighlight(v,false);
                        progressDialog.dismiss();

                        finish();
                    }
                }, 500);
            }
        });
		PreviewAdapter previewAdapter = new PreviewAdapter(this);
		BitmapAdapter bitmapAdapter= new BitmapAdapter(this);
		ImageDatabaseHelper dbHelper = new ImageDatabaseHelper(null);
	}

	/**
	 * Static, but it acts on the given activity: it relists the folder, builds a fresh
	 * PhotoCellAdapter from the names and attaches a new click listener bound to the same folder,
	 * so grid positions map to the names just listed. If listing throws, assetNameArray keeps its
	 * previous value.
	 */
	public static void loadSuitGrid(Suits suits, String assetFolder) {
		try
		{
			suits.assetNameArray = suits.getAssets().list(assetFolder);
		} catch (
		IOException e)
		{
			e.printStackTrace();
		}
		suits.suitGrid.setAdapter(new PhotoCellAdapter(suits, new ArrayList<>(Arrays.asList(suits.assetNameArray)), assetFolder));
		// The qualified creation suits.new is needed because AssetClickListener is an inner class
		// and requires an enclosing Suits instance.
		suits.suitGrid.setOnItemClickListener(suits. new AssetClickListener(suits, assetFolder));
	}

	/**
	 * Drops each held bitmap and nulls the field, empties the lists and the suits layout, deletes
	 * the app cache directory while ignoring any failure, and then asks the runtime for
	 * finalization and garbage collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (spareBitmap != null) {
			spareBitmap.recycle();
			spareBitmap = null;
		}

		if (suitBitmap != null) {
			suitBitmap.recycle();
			suitBitmap = null;
		}

		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
		}
		if (mask1bitmap != null) {
			mask1bitmap.recycle();
			mask1bitmap = null;
		}
		thumbnailBitmaps.clear();
		thumbnailPaths.clear();
		pendingPaths.clear();
		RelativeLayout suitsLayout = (RelativeLayout) findViewById(R.id.suits_layout);
		suitsLayout.removeAllViewsInLayout();
		try {
			deleteRecursively(getCacheDir());
		}catch (Exception e){}
		Runtime.getRuntime().runFinalization();
		Runtime.getRuntime().gc();
	}

	/**
	 * Deletes depth first and returns true only if everything, including dir itself, was deleted;
	 * it stops at the first failure, leaving the remaining entries, and returns false for null or
	 * a path that is neither file nor directory. Example: a folder holding one file and one empty
	 * subfolder deletes the file, then the subfolder, then itself, and returns true.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] files = dir.list();
			for (String file : files) {
				boolean success = deleteRecursively(new File(dir, file));
				if (!success) {
					return false;
				}
			}
			return dir.delete();
		} else if (dir != null && dir.isFile()) {
			return dir.delete();
		} else {
			return false;
		}
	}

	/**
	 * The detectors must be set before the first touch; they run first so this event's changes to
	 * scale, degree, px and py appear in the matrix built below. Returning true keeps the view
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		rotateDetector.onTouchEvent(event);
		moveDetector.onTouchEvent(event);
		shoveDetector.onTouchEvent(event);
		ImageView view = (ImageView) v;
		// These locals are the centre of the scaled image; for a 400x600 photo at scale 0.5 they
		// are (100, 150).
		float px = width * scale / 2;
		float py = height * scale / 2;

		// The image is scaled about the origin, rotated about its scaled centre, then moved so
		// that centre lands at the stored position; with the centre (100, 150) and a stored
		// position of (300, 200), the translation is (200, 50).
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postRotate(degree, px, py);
		matrix.postTranslate(this.px - px, this.py - py);
		view.setImageMatrix(matrix);
		view.setAlpha(alpha);
		return true;
	}
	public class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scale compounds across events: two steps of 1.2 give 1.44.
			scale *= detector.getScaleFactor();
			return true;
		}
	}

	public class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
		@Override
		public boolean onRotate(RotateGestureDetector detector) {
			// Each event adds the detector's per-event rotation change to the running angle, with
			// the sign reversed.
			degree -= detector.getRotationDegreesDelta();
			return true;
		}
	}

	public class DragListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			// focusDelta is the focus point's movement since the previous move event, added to the
			// stored position.
			PointF point = detector.focusDelta;
			px += point.x;
			py += point.y;
			// Each bound is checked on every move event, so a diagonal drag past two edges is held
			// on both. The right and bottom bounds apply once a suit is picked.
			if (px <= 0) {
				px = 0;
			}
			if (py <= 0) {
				py = 0;
			}
			// The right and bottom limits are the suit bitmap's pixel size, not the size of the
			// view.
			if (suitBitmap != null && px > suitBitmap.getWidth()) {
				px = suitBitmap.getWidth();
			}
			if (suitBitmap != null && py > suitBitmap.getHeight()) {
				py = suitBitmap.getHeight();
			}

			return true;
		}
	}

	public class ShoveListener extends
			ShoveGestureDetector.SimpleOnShoveGestureListener {
		@Override
		public boolean onShove(ShoveGestureDetector detector) {
			// The shove gesture is consumed with no change to any stored state.
			return true;
		}

	}

	/**
	 * Returns the new selection state for the caller to store in its own flag, since a boolean
	 * parameter cannot be changed in place. On both paths dontClickButton becomes visible and a
	 * HideSuitsViewRunnable is posted to run 600 ms later.
	 */
	public boolean toggleCategory(boolean isSelected, String category, View categoryButton) {
		if (isSelected == false) {
			setSelectedHighlight(categoryButton,true);
			categoryLayout.setVisibility(View.VISIBLE);
			isSelected = true;
			selectedCategory = category;
		} else {
			categoryLayout.setVisibility(View.INVISIBLE);
			headerButtonsLayout.setVisibility(View.VISIBLE);
			isSelected = false;
			setSelectedHighlight(categoryButton,false);
		}
		dontClickButton.setVisibility(View.VISIBLE);
		handler.postDelayed(new HideSuitsViewRunnable(this), 600);
		return isSelected;
	}

	/**
	 * The button's parent must be a RelativeLayout, as it is cast to one; selectedLayout keeps one
	 * parent highlighted at a time. Deselecting resets the background but keeps the reference, so
	 * the next selection resets it again before moving on.
	 */
	public void setSelectedHighlight(View clickedButton, boolean buttonSelected) {
		if (buttonSelected) {
			if (selectedLayout != null)
				selectedLayout.setBackgroundResource(R.color.button_default);
			selectedLayout = (RelativeLayout) clickedButton.getParent();
			selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
		} else {
			if (selectedLayout != null)
				selectedLayout.setBackgroundResource(R.color.button_default);
		}
	}




	/**
	 * Grid adapter that loads thumbnails from the paths in thumbnailPaths; getItem and getItemId
	 * both return the position itself.
	 */
	public class PreviewAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater = null;

		public PreviewAdapter(Context c) {
			context = c;

		}

		public int getCount() {
			return thumbnailPaths.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View vi = convertView;
			// A recycled cell view is reused as is; the inflater is fetched only when a new cell
			// must be inflated.
			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.grid_for_suits, null);
			}
			RelativeLayout layout = (RelativeLayout) vi.findViewById(R.id.layout_shape);
			ImageView image = (ImageView) vi.findViewById(R.id.imageView1);
			image.getLayoutParams().width = img_width;
			image.getLayoutParams().height = img_height;
			// Picasso loads the path off the main thread, resizes it to the cell size and fits it
			// inside without cropping.
			Picasso.get().load(thumbnailPaths.get(position)).resize(img_width, img_height).centerInside().into(image, null);

			return vi;
		}
	}

	/**
	 * Same cell layout as PreviewAdapter, but fed with bitmaps already held in thumbnailBitmaps,
	 * so nothing is loaded on each call.
	 */
	public class BitmapAdapter extends BaseAdapter {
		public Context context;
		public LayoutInflater inflater = null;

		public BitmapAdapter(Context c) {
			context = c;

		}

		public int getCount() {
			return thumbnailBitmaps.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
							ViewGroup parent) {
			View vi = convertView;
			if (convertView == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = inflater.inflate(R.layout.grid_for_suits, null);
			}
			ImageView image = (ImageView) vi.findViewById(R.id.imageView1);
			image.getLayoutParams().width = img_width;
			image.getLayoutParams().height = img_height;
			image.setImageBitmap(thumbnailBitmaps.get(position));
			System.out.println("Image set to pos : " + position);

			return vi;
		}
	}

	/**
	 * Bound to one asset folder when loadSuitGrid creates it; a tapped position is looked up in
	 * the activity's assetNameArray, which loadSuitGrid filled from that same folder.
	 */
	public class AssetClickListener implements AdapterView.OnItemClickListener {

	    public final Suits owner;
	    public final String categoryPath;

	    public AssetClickListener(Suits owner, String assetFolder) {
	        this.owner = owner;
	        this.categoryPath = assetFolder;
        }

        @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        // The asset is loaded once for the suit view and again for suitBitmap, which then sets
	        // the drag bounds; the panel closes and the header returns.
	        suitImageView.setImageBitmap(ImageAssets.loadBitmap(getApplicationContext(), categoryPath +"/"+ assetNameArray[position]));
            // The suit is kept in suitBitmap; flip keeps mirroring the photo.
            suitBitmap = ImageAssets.loadBitmap(getApplicationContext(), categoryPath +"/"+ assetNameArray[position]);
            categoryLayout.setVisibility(View.GONE);
            headerButtonsLayout.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Scales by the smaller of the two ratios so the whole image fits inside the box while keeping
	 * its aspect ratio, enlarging images that are smaller than the box. Example: 2000x1000 into
	 * 1080x1680 gives ratios 0.54 and 1.68, so 0.54 is used and the result is 1080x540. Any
	 * exception, including a null input, returns the input unchanged.
	 */
	public Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
		Bitmap scaled = bitmap;
		try {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			float heightRatio;
			float widthRatio;
			if (bitmapHeight != height || bitmapWidth != width) {
				widthRatio =  (float) width / (float) bitmapWidth;
				heightRatio = (float) height / (float) bitmapHeight;
				float ratio;
				if (widthRatio < heightRatio) {
					ratio = widthRatio;
				} else {
					ratio = heightRatio;
				}
				heightRatio = ratio * (float) bitmapHeight;
				widthRatio = ratio * (float) bitmapWidth;
				// The float sizes are truncated to whole pixels, so a result can be up to one
				// pixel smaller than the exact product.
				width = (int) widthRatio;
				height = (int) heightRatio;
			}
			scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		} catch (Exception ignored) {
		}
		return scaled;
	}
}
