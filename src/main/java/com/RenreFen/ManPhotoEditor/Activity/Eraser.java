/*
 * Runs a full-screen editing screen that loads a picture from the URI passed in the launching
 * intent, shrinks it to fit the display, and hands it to an EraseView that is added to the root
 * layout. The tool buttons set the view's flags, mode and touch state, and show the seek bars that
 * tune that tool. Undo and redo move saved paths between the view's two lists and redraw from
 * them. Done writes the view's current bitmap as a PNG, registers it with the media store and
 * returns its URI to the caller. Two helpers each keep one highlighted parent layout: one for the
 * active tool and one for momentary buttons.
 */
package com.RenreFen.ManPhotoEditor.Activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import app.image.edit.view.EraseView;

import app.util.MediaUtils;

import com.RenreFen.ManPhotoEditor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;

/**
 * Holds the screen's widgets and editing state in public fields. The button and seek bar listeners
 * are anonymous classes created in onCreate, and they read and write these fields and the
 * EraseView's public members directly.
 */
public class Eraser extends AppCompatActivity {

    /**
     * Created only after the picture decodes. It stays null when onCreate finishes early, which
     * onDestroy checks for.
     */
    public EraseView editView;
    public ImageButton autoEraserButton,eraserButton,repairButton,zoomButton;
    public ImageButton undoButton, redoButton,doneButton,bgColorButton;
    public LinearLayout brushOffsetLayout;
    public RelativeLayout thresholdLayout,smoothnessLayout,rootLayout,mainLayout;
    public SeekBar brushSeekBar,offsetSeekBar,thresholdSeekBar,smoothnessSeekBar;

    /**
     * Value of the isComingFrom extra, read by the Done handler.
     */
    public String comingFrom;
    public ProgressDialog progressDialog;
    /**
     * Parent layout of the chosen tool, highlighted through highlightParent. It starts as the zoom
     * button's parent because zoom is the initial tool.
     */
    public RelativeLayout firstSelectedLayout;
    /**
     * Created with the activity on the main thread, so the delayed highlight resets and the
     * delayed save all run on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Holds the decoded picture, then the scaled copy given to EraseView, and after Done the
     * view's output. onDestroy recycles whichever one it points to last.
     */
    public Bitmap bitmap;
    /**
     * True while mainLayout shows the transparent_2 background; the background button flips it.
     */
    public boolean transparentBg = false;
    /**
     * Starts as the source URI from the intent. After a successful save it is replaced by the URI
     * of the written PNG, which is the value Done returns.
     */
    public Uri imageUri = null;
    /**
     * Parent layout of the last pressed one-shot button (undo, redo, background). It starts at
     * undo's parent, set to the default color.
     */
    public RelativeLayout selectedLayout;

    @Override
    @RequiresApi(api = 16)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);


        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);

        autoEraserButton = (ImageButton) findViewById(R.id.auto_eraser);
        eraserButton = (ImageButton) findViewById(R.id.eraser);
        repairButton = (ImageButton) findViewById(R.id.repair);
        zoomButton = (ImageButton) findViewById(R.id.zoom);
        bgColorButton = (ImageButton) findViewById(R.id.bg_color);

        undoButton = (ImageButton) findViewById(R.id.undo);
        redoButton = (ImageButton) findViewById(R.id.redo);
        doneButton = (ImageButton) findViewById(R.id.done_eraser);

        brushOffsetLayout = (LinearLayout) findViewById(R.id.brush_offset_layout);
        thresholdLayout = (RelativeLayout) findViewById(R.id.threshold_layout);
        smoothnessLayout = (RelativeLayout) findViewById(R.id.smoothness_layout);

        brushSeekBar = (SeekBar) findViewById(R.id.seek_brush);
        offsetSeekBar = (SeekBar) findViewById(R.id.seek_offset);
        thresholdSeekBar = (SeekBar) findViewById(R.id.seek_threshold);
        smoothnessSeekBar = (SeekBar) findViewById(R.id.seek_smoothness);

        // Zoom starts selected, so its parent gets the highlight that highlightParent later moves.
        firstSelectedLayout = (RelativeLayout) findViewById(R.id.zoom).getParent();
        firstSelectedLayout.setBackgroundResource(R.drawable.gradient_selected);

        selectedLayout = (RelativeLayout) findViewById(R.id.undo).getParent();
        selectedLayout.setBackgroundResource(R.color.button_default);

        String imageUriString = getIntent().getStringExtra("image_Uri");
        comingFrom = getIntent().getStringExtra("isComingFrom");
        imageUri = Uri.parse(imageUriString);
        //decoding bitmap
        InputStream input_stream = null;
        // If opening fails, the stack trace is printed and decoding proceeds with a null stream.
        // Any null result from decoding ends the activity at the check below.
        try {
            input_stream = getContentResolver().openInputStream(Eraser.this.imageUri);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        bitmap = BitmapFactory.decodeStream(input_stream);
        try {
            if (input_stream != null) input_stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Unreadable input ends the screen at once, without a result and before any listener or
        // EraseView exists.
        if (bitmap == null) {
            super.finish();
            return;
        }
        int display_height, display_width;
        display_width = getResources().getDisplayMetrics().widthPixels;
        display_height = getResources().getDisplayMetrics().heightPixels;

        Bitmap b = bitmap;

        // Reserves 120 density-independent pixels of height. For example, 1920 px at density 3
        // leaves 1920 - 360 = 1560 px.
        display_height = (int) (display_height - 120 * getResources().getDisplayMetrics().density);

        try {
            int img_width = b.getWidth();
            int img_height = b.getHeight();

            float desiredWidth = display_width, desiredHeight = display_height;

            // fit the image inside the available area, keeping its aspect ratio
            if (img_height != display_height || img_width != display_width) {
                float scaleW, scaleH;

                scaleW = (float) display_width / img_width;
                scaleH = (float) display_height / img_height;
                // Keeps the smaller ratio so both sides fit. A 2000x1000 image in 1080x1560 gives
                // scaleW 0.54 and scaleH 1.56, so 0.54 is kept and the target is 1080x540. Images
                // smaller than the area are scaled up the same way.
                scaleW = (scaleW < scaleH) ? scaleW : scaleH;

                desiredHeight = img_height * scaleW;
                desiredWidth = img_width * scaleW;
            }
            // The casts truncate fractions. When the image already matches the area, the display
            // size is passed unchanged. Any exception here is swallowed and leaves b as the
            // unscaled decode.
            b = Bitmap.createScaledBitmap(b, (int) desiredWidth, (int) desiredHeight, true);

        } catch (Exception e) {
        }

        bitmap = b;


        // The scaled bitmap is the one shown and edited. The view starts in zoom mode with both
        // touch flags false, matching what the zoom button's handler sets.
        editView = new EraseView(this, bitmap);
        rootLayout.addView(editView);
        editView.setTouchState(false,false);
        editView.isAutoErase = false;
        editView.isErase = false;
        editView.isZoom = true;
        editView.isRepair = false;

        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                highlightSelectedParent(v,true);
                System.out.println("%%%%%% AutoErase_undo.size() "+editView.undoList.size());
                // Undo needs at least two entries, so the oldest saved state is never popped. With
                // [a, b, c], path c moves to redoList, and b is loaded and drawn.
                if(editView.undoList.size() > 1) {
                    String path = editView.undoList.remove(editView.undoList.size() - 1);
                    System.out.println("%%%%%% AutoErase_undo.size()-1  ==  "+editView.undoList.size());

                    editView.redoList.add(path);
                    if(editView.undoList.size() > 0) {
                        System.out.println("%%%%%% AutoErase_undo.size()-1 show  ==  "+(editView.undoList.size()-1));

                        // loadBitmap's result is stored in the static restoredBitmap. Then
                        // refreshCanvas runs, and the static resultBitmap is drawn at full alpha
                        // onto the view's canvas before invalidating.
                        EraseView.restoredBitmap = editView.loadBitmap(editView.undoList.get(editView.undoList.size() -1));
                        editView.brushPaint.setXfermode(null);
                        editView.refreshCanvas();
                        editView.bitmapPaint.setAlpha(255);
                        editView.canvas.drawBitmap(EraseView.resultBitmap, 0.0f, 0.0f, editView.bitmapPaint);
                        editView.invalidate();
                    }

                }
                // The highlight lasts 300 ms, after which the parent returns to the default color.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightSelectedParent(v,false);
                    }
                }, 300);

            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                highlightSelectedParent(v,true);
                System.out.println("%%%%%% AutoErase_redo.size() "+editView.redoList.size());
                // Redo pops the latest undone path, pushes it back onto undoList and redraws from
                // that same path, so undo followed by redo of c shows c again.
                if (editView.redoList.size() > 0) {
                    String path = editView.redoList.remove(editView.redoList.size() -1);
                    System.out.println("%%%%%% AutoErase_redo.size()-1  ==  "+editView.redoList.size());
                    editView.undoList.add(path);
                    System.out.println("%%%%%% AutoErase_redo.size()-1 show ==  "+(editView.redoList.size()-1));

                    EraseView.restoredBitmap = editView.loadBitmap(path);
                    editView.refreshCanvas();
                    editView.bitmapPaint.setAlpha(255);
                    editView.canvas.drawBitmap(EraseView.resultBitmap, 0.0f, 0.0f, editView.bitmapPaint);
                    editView.invalidate();

                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightSelectedParent(v,false);
                    }
                }, 300);

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                // The work is posted 500 ms later on the main thread, so the dialog is drawn
                // before compression occupies that thread.
                progressDialog = ProgressDialog.show(Eraser.this, "Please Wait", "Image is processing");
                highlightParent(v,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Context context = getApplicationContext();
                        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
                        // Looks only at the top task. If its top activity belongs to another
                        // package, saving is abandoned and the dialog and highlight are cleared.
                        // An empty list counts as foreground.
                        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                        boolean isBackground;
                        if(!taskInfo.isEmpty()) {
                            ComponentName topActivity = taskInfo.get(0).topActivity;
                            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                                isBackground = true;
                            } else {
                                isBackground = false;
                            }
                        } else {
                            isBackground = false;
                        }
                        if(isBackground) {
                            highlightParent(v,false);
                            progressDialog.dismiss();
                        }else {
                            // A recycled bitmap skips writing entirely, and the result then
                            // carries the unchanged source URI.
                            bitmap = Eraser.this.editView.getBitmap();
                            if (bitmap != null) {
                                if(!bitmap.isRecycled()) {
                                    String root = String.valueOf(Environment.getExternalStorageDirectory());

                                    // Output goes to a fixed folder under external storage. The
                                    // result of mkdirs is ignored, so a failure to create the
                                    // folder surfaces as an IOException from the stream.
                                    File myDir = new File(root + "/Smarty/Temp");

                                    myDir.mkdirs();
                                    Random generator = new Random();
                                    int n = 1000;
                                    n = generator.nextInt(n);
                                    // The name is built from constants, so every save targets the
                                    // same file and replaces the previous one.
                                    String fname = String.format("%s_%d.png", "temp", 100);
                                    File file = new File(myDir, fname);
                                    boolean written = false;
                                    try (FileOutputStream out = new FileOutputStream(file)) {
                                        // PNG is lossless, so the quality argument 100 has no
                                        // effect. If compress returns false, written stays false.
                                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                            final String mime = "image/png";
                                            // The URI that MediaUtils.fileToUri produces for the
                                            // file replaces imageUri before the row is inserted
                                            // into the external images table. The URI returned by
                                            // insert is not kept.
                                            final ContentValues initialValues = MediaUtils.buildValues(3, MediaStore.Images.ImageColumns.MIME_TYPE, mime);
                                            imageUri = MediaUtils.fileToUri(file, initialValues, MediaStore.Images.ImageColumns.DATA);
                                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, initialValues);
                                            written = true;
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // Nothing written: the edit stays on screen, so Done can be
                                    // pressed again or the screen left with back.
                                    if (!written) {
                                        highlightParent(v,false);
                                        progressDialog.dismiss();
                                        return;
                                    }
                                }

                                Intent intent;
                                if(comingFrom.equals("CricketEditor")){
                                    intent = new Intent();
                                }else {
                                    intent = new Intent();
                                }
                                // The caller reads the result from the erase_image extra as a URI
                                // string.
                                intent.putExtra("erase_image", imageUri.toString());
                                setResult(RESULT_OK, intent);
                                finish();

                                progressDialog.dismiss();
                                highlightParent(v,true);
                            }
                        }
                    }
                },500);


            }
        });

        autoEraserButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                highlightParent(v,true);
                editView.isAutoErase = true;
                editView.isErase = false;
                editView.isZoom = false;
                editView.isRepair = false;
                // Auto erase uses mode 2 and the second touch flag. The threshold and offset bars
                // apply to it; smoothness does not.
                editView.setMode(2);
                editView.setTouchState(false,true);

                thresholdLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);

            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                highlightParent(v,true);
                editView.isAutoErase = false;
                editView.isErase = true;
                editView.isZoom = false;
                editView.isRepair = false;
                // Manual erase uses mode 0 with the first touch flag and shows the offset and
                // smoothness bars.
                editView.setMode(0);
                editView.setTouchState(true,false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);

            }
        });

        repairButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                highlightParent(v,true);
                editView.isAutoErase = false;
                editView.isErase = false;
                editView.isZoom = false;
                editView.isRepair = true;
                // Repair uses mode 1 with the first touch flag and shows only the offset bar.
                editView.setMode(1);
                editView.setTouchState(true,false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);

            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                highlightParent(v,true);
                editView.isAutoErase = false;
                editView.isErase = false;
                editView.isZoom = true;
                editView.isRepair = false;
                // Zoom clears both touch flags and does not call setMode, so the view keeps the
                // last mode set. All bars are hidden.
                editView.setTouchState(false,false);
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.INVISIBLE);
                smoothnessLayout.setVisibility(View.INVISIBLE);
            }
        });

        bgColorButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(final View v) {

                highlightSelectedParent(v,true);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highlightSelectedParent(v,false);
                    }
                }, 300);

                // Alternates the background behind the view between transparent_2 and
                // transparent_1, switching the button icon to match. Only the layout background
                // changes, not the bitmap.
                if (!transparentBg) {
                    bgColorButton.setImageResource(R.drawable.trans_icon1);
                    mainLayout.setBackgroundResource(R.drawable.transparent_2);
                    transparentBg = true;
                } else {
                    bgColorButton.setImageResource(R.drawable.trans_icon2);
                    mainLayout.setBackgroundResource(R.drawable.transparent_1);

                    transparentBg = false;
                }

            }
        });


        // All tool bars start hidden because zoom is the initial tool.
        thresholdLayout.setVisibility(View.INVISIBLE);
        brushOffsetLayout.setVisibility(View.INVISIBLE);
        smoothnessLayout.setVisibility(View.INVISIBLE);

        brushSeekBar.setMax(100);
        brushSeekBar.setProgress(30);
        brushSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        brushSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        brushSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Stroke width is progress plus 8, so the 0..100 bar gives 8..108. The default of
                // 30 would mean 38, but it is set before the listener, so it applies only after
                // the bar moves.
                editView.setPaintStrokeWidth(progress + 8);
            }
        });

        offsetSeekBar.setMax(200);
        offsetSeekBar.setProgress(100);
        offsetSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        offsetSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        offsetSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Both offsets follow the 0..200 bar, and the pointer is placed above the
                        // last touch by the same amount. With progress 100 and touchY 500, the
                        // pointer sits at y 400.
                        editView.offsetX = progress;
                        editView.offsetY = progress;
                        editView.pointerX = editView.touchX;
                        editView.pointerY = editView.touchY - progress;
                        editView.updateOffset();
                        editView.invalidate();
                    }
                });

        thresholdSeekBar.setMax(50);
        thresholdSeekBar.setProgress(20);
        thresholdSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        thresholdSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Threshold is passed straight through, in the range 0..50.
                        editView.setThresholdSize(progress);
                    }
                });

        smoothnessSeekBar.setMax(40);
        smoothnessSeekBar.setProgress(15);
        smoothnessSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        smoothnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Smoothness is progress plus 2, giving 2..42; the default of 15 would
                        // mean 17.
                        editView.setSmoothness(progress + 2);
                    }
                });

    }

    /**
     * Moves the momentary highlight. When select is true, the previous parent returns to the
     * default color and v's parent gets the gradient. When false, the remembered parent is reset
     * to the default color but still kept. v's parent must be a RelativeLayout, or the cast
     * throws.
     */
    public void highlightSelectedParent(View v, boolean select) {
        if(select) {
            if(selectedLayout != null){
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
            selectedLayout = (RelativeLayout) v.getParent();
            selectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        }else {
            if(selectedLayout != null){
                selectedLayout.setBackgroundResource(R.color.button_default);
            }
        }

    }

    /**
     * Same pattern for the tool highlight, tracked in its own field, so pressing undo or redo does
     * not clear the active tool's highlight.
     */
    public void highlightParent(View v, boolean select) {
        if(select) {
            if(firstSelectedLayout != null){
                firstSelectedLayout.setBackgroundResource(R.color.button_default);
            }
            firstSelectedLayout = (RelativeLayout) v.getParent();
            firstSelectedLayout.setBackgroundResource(R.drawable.gradient_selected);
        }else {
            if(firstSelectedLayout != null){
                firstSelectedLayout.setBackgroundResource(R.color.button_default);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, and the dialog cannot be cancelled by back or an outside
        // touch. Yes finishes without setting a result; No only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("    Do you want to exit ? ")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Eraser.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles whichever bitmap the field holds last.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative12);
        rootLayout.removeAllViews();
        // No view when onCreate finished early on a picture it could not read.
        if (editView != null) {
            editView.undoList.clear();
            editView.redoList.clear();
        }
        try {
            // Empties the app cache directory and deletes the directory itself; any failure is
            // ignored.
            deleteRecursive(getCacheDir());
        } catch(Exception e) {

        }
        // Requests finalization and a collection; the runtime may treat both as hints.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
    }

    /**
     * Works depth first: children are removed before their directory, and it stops with false at
     * the first failure. It also returns false for null or for a path that is neither a file nor a
     * directory, such as one that does not exist. A folder holding one file has the file deleted,
     * then the folder, and returns true.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) return false;
        if (fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list()) {
                if (!deleteRecursive(new File(fileOrDirectory, child)))
                    return false;
            }

            return fileOrDirectory.delete();
        } else if (fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }

        return false;
    }

    /**
     * When visibility is true, shows the bars for the active tool; when false, hides all three.
     */
    public void updateLayouts(boolean visibility){
        if(visibility){
            if (editView.isAutoErase) { // auto eraser activated
                thresholdLayout.setVisibility(View.VISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
            } else if (editView.isErase) { // eraser activated
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
                smoothnessLayout.setVisibility(View.VISIBLE);
                return; // so it doesn't mess above invisible state
            } else if (editView.isRepair) { // repair activated
                thresholdLayout.setVisibility(View.INVISIBLE);
                brushOffsetLayout.setVisibility(View.VISIBLE);
            } else {
                // No tool flag is set, as in zoom mode, so visibility is left as it is.
                return;
            }
        } else {
            thresholdLayout.setVisibility(View.INVISIBLE);
            brushOffsetLayout.setVisibility(View.INVISIBLE);
        }
        // Reached by auto erase, repair and the hide branch, none of which show smoothness.
        smoothnessLayout.setVisibility(View.INVISIBLE);

    }
}
