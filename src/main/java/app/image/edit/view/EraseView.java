/*
 * Keeps three bitmaps: the untouched source used for painting back, a mutable working copy that
 * every edit reaches through canvas, and, during a stroke, a snapshot taken at touch down.
 * onTouchEvent either maps the pointer through the inverse of matrix into bitmap space and passes
 * it to stroke or autoErase, or hands the event to zoom to change matrix. Each finished stroke or
 * fill calls saveState, which appends a PNG path to undoList. onDraw shows the working copy
 * through matrix, and the cursor in view space.
 */
package app.image.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.RenreFen.ManPhotoEditor.Activity.Eraser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The eraser's drawing surface. It shows a working copy of the photo that the brush erases (mode 0), paints back
 * from the source (mode 1) or flood-erases from a tap (mode 2). With no brush and no auto erase, one finger pans and
 * two fingers pinch-zoom the picture. Every change is saved as a PNG in the cache dir for undo and redo.
 */
public class EraseView extends View {
    /** Set by the eraser screen before refreshCanvas: the state to show. */
    public static Bitmap restoredBitmap;
    /** A mutable copy of restoredBitmap, made by refreshCanvas, that the screen draws back. */
    public static Bitmap resultBitmap;

    public boolean isAutoErase, isErase, isZoom, isRepair;
    public Canvas canvas;
    public Paint brushPaint, bitmapPaint, cursorPaint;
    /**
     * This class never draws into sourceBitmap; strokeBase is set only between touch down and the
     * end of the stroke.
     */
    public Bitmap sourceBitmap, workBitmap, strokeBase;
    public Path path = new Path();
    /** Bitmap to view: the pan and zoom. */
    public Matrix matrix = new Matrix();
    public boolean placed = false;

    /**
     * File paths, oldest first; the first entry is the state the constructor saves.
     */
    public ArrayList<String> undoList = new ArrayList<>();
    public ArrayList<String> redoList = new ArrayList<>();
    /**
     * Numbers the PNG names erase_0.png, erase_1.png and so on; it rises even when a write fails,
     * and it starts at 0 in each new view, so names repeat across views in the same cache dir.
     */
    public int savedStates = 0;

    // Defaults equal the eraser screen's seek bar start values.
    public int strokeWidth = 38;
    public int threshold = 20;
    public int smoothness = 17;
    public float offsetX = 100, offsetY = 100;
    public float pointerX, pointerY, touchX, touchY;

    public int mode = 0;
    public boolean brushTouch = false, autoTouch = false, touching = false;
    public float lastX, lastY, lastSpread;

    public EraseView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        // Canvas draws only into mutable bitmaps, and CLEAR needs an alpha channel to leave
        // transparency.
        workBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(workBitmap);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint = new Paint();
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
        setMode(0);
        setSmoothness(smoothness);
        // Saves the unedited copy as the first undo state.
        saveState();
    }

    /** 0 erases, 1 repairs (paints the source back), 2 auto erases. */
    public void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            brushPaint.setXfermode(null);
            // Source and working copy share coordinates and the path is in bitmap space, so the
            // shader puts each source pixel back at its own place; CLAMP repeats edge pixels
            // beyond the source.
            brushPaint.setShader(new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            brushPaint.setShader(null);
            // CLEAR makes covered pixels fully transparent whatever the paint colour; mode 2 gets
            // it too, though autoErase writes pixels without the paint.
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /** (true, false): brush strokes; (false, true): a tap auto erases; (false, false): pan and zoom. */
    public void setTouchState(boolean brush, boolean auto) {
        brushTouch = brush;
        autoTouch = auto;
    }

    public void setPaintStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setThresholdSize(int size) {
        threshold = size;
    }

    /** The brush edge's softness: the radius of its blur, drawn outside the solid stroke. */
    public void setSmoothness(int radius) {
        smoothness = radius;
        // BlurMaskFilter takes only positive radii, so 0 turns the softness off.
        brushPaint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.SOLID) : null);
    }

    /** The brush point stands offsetY above the finger. */
    public void updateOffset() {
        pointerX = touchX;
        // A touch at (200, 500) with offsetY 100 puts the brush point at (200, 400), above the
        // finger so the finger doesn't hide it.
        pointerY = touchY - offsetY;
        invalidate();
    }

    /** Clears the working canvas and makes resultBitmap a mutable copy of restoredBitmap. */
    public void refreshCanvas() {
        // canvas draws into workBitmap, so this empties the working copy; restoredBitmap must be
        // set first or copy throws NullPointerException.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        resultBitmap = restoredBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmap() {
        return workBitmap;
    }

    public Bitmap loadBitmap(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            // A missing or unreadable file gives null; decodeStream also gives null for data it
            // can't decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the working copy to the cache dir, adds it to undoList and drops what redo held. */
    public void saveState() {
        File file = new File(getContext().getCacheDir(), "erase_" + (savedStates++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            workBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On a failed write both lists stay as they were, so redo survives.
            return;
        }
        undoList.add(file.getAbsolutePath());
        redoList.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!placed) {
            // Only the first size centres the picture, unscaled: a 1080x1920 view and an 800x600
            // bitmap give a shift of (140, 660). Later size changes keep the user's pan and zoom.
            matrix.setTranslate((w - workBitmap.getWidth()) / 2f, (h - workBitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.save();
        c.concat(matrix);
        c.drawBitmap(workBitmap, 0, 0, bitmapPaint);
        c.restore();
        if (touching && (brushTouch || autoTouch)) {
            // Drawn after restore, so the cursor is in view pixels: the brush width as a circle,
            // or a fixed 10 px marker in auto mode, with a line to the finger.
            c.drawCircle(pointerX, pointerY, brushTouch ? strokeWidth / 2f : 10, cursorPaint);
            c.drawLine(pointerX, pointerY, touchX, touchY, cursorPaint);
        }
    }

    /** The point of the bitmap under the view point (x, y). */
    public float[] toBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        updateOffset();
        int action = event.getActionMasked();
        // In brush or auto mode zoom is skipped entirely, so the picture can't move while being
        // edited.
        if (brushTouch || autoTouch) {
            if (getContext() instanceof Eraser) {
                // The host screen is told on down and up; any other host gets nothing.
                if (action == MotionEvent.ACTION_DOWN) ((Eraser) getContext()).updateLayouts(false);
                if (action == MotionEvent.ACTION_UP) ((Eraser) getContext()).updateLayouts(true);
            }
            // Up and cancel hide the cursor at the next draw.
            touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
            // The offset brush point, not the finger, is what gets mapped into bitmap space.
            float[] p = toBitmap(pointerX, pointerY);
            if (brushTouch) {
                stroke(action, p[0], p[1]);
            } else if (action == MotionEvent.ACTION_UP) {
                // Auto erase acts once, at the point under the cursor when the finger lifts.
                autoErase((int) p[0], (int) p[1]);
            }
            return true;
        }
        zoom(event);
        return true;
    }

    /** One brush stroke, drawn again from the state it started on at each move. */
    public void stroke(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Undo may have cleared the transfer mode.
            setMode(mode);
            // The whole path is drawn again over this snapshot at each event, so the soft edge
            // isn't laid over itself segment by segment, and alpha doesn't build up where segments
            // meet.
            strokeBase = workBitmap.copy(Bitmap.Config.ARGB_8888, false);
            path.reset();
            path.moveTo(x, y);
            // A tiny second point makes a tap without movement leave a round dot instead of an
            // empty path.
            path.lineTo(x + 0.1f, y);
        } else if (action == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
        } else if (action != MotionEvent.ACTION_UP) {
            return;
        }
        // A move or up with no down before it, such as after a mode switch mid-touch, draws
        // nothing.
        if (strokeBase == null) {
            return;
        }
        // The width is in view pixels divided by the zoom: at zoom 2, width 38 becomes 19 bitmap
        // pixels, still 38 on screen, matching the cursor circle.
        brushPaint.setStrokeWidth(strokeWidth / matrix.mapRadius(1));
        // drawBitmap blends over what is there, so without clearing, the last frame's soft edges
        // would stay under the new draw and build up.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(strokeBase, 0, 0, null);
        canvas.drawPath(path, brushPaint);
        if (action == MotionEvent.ACTION_UP) {
            strokeBase = null;
            saveState();
        }
        invalidate();
    }

    /** Clears the pixels joined to (x, y) whose colour is within the threshold of its colour on every channel. */
    public void autoErase(int x, int y) {
        int w = workBitmap.getWidth(), h = workBitmap.getHeight();
        // Taps outside the bitmap do nothing.
        if (x < 0 || y < 0 || x >= w || y >= h) return;
        // Needs w*h ints and flags at once: a 2000x2000 picture takes 16 MB of pixels plus 4 MB of
        // flags, besides boxed queue entries.
        int[] pixels = new int[w * h];
        workBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int seed = pixels[y * w + x];
        // A transparent seed returns at once, so tapping an erased area changes nothing and saves
        // no state.
        if (Color.alpha(seed) == 0) return;
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> todo = new ArrayDeque<>();
        todo.add(y * w + x);
        // Marking pixels when they are queued, not when cleared, puts each pixel in the queue at
        // most once.
        seen[y * w + x] = true;
        while (!todo.isEmpty()) {
            int i = todo.poll();
            int c = pixels[i];
            // Each pixel is compared with the seed, not its neighbour, so the fill can't drift
            // along a gradient. With threshold 20 and seed ARGB (255,200,100,50), (255,215,90,60)
            // is cleared and (255,230,100,50) stops the fill. A failing pixel stays, and no
            // neighbours are queued from it.
            if (Math.abs(Color.alpha(c) - Color.alpha(seed)) > threshold || Math.abs(Color.red(c) - Color.red(seed)) > threshold
                    || Math.abs(Color.green(c) - Color.green(seed)) > threshold
                    || Math.abs(Color.blue(c) - Color.blue(seed)) > threshold) {
                continue;
            }
            pixels[i] = Color.TRANSPARENT;
            int px = i % w, py = i / w;
            // -1 stands for no neighbour past an edge; the fill is 4-connected, so touching only
            // at a diagonal doesn't spread it.
            int[] next = {px > 0 ? i - 1 : -1, px < w - 1 ? i + 1 : -1, py > 0 ? i - w : -1, py < h - 1 ? i + w : -1};
            for (int n : next) {
                if (n >= 0 && !seen[n]) {
                    seen[n] = true;
                    todo.add(n);
                }
            }
        }
        workBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        saveState();
        invalidate();
    }

    /** One finger pans; two fingers scale about their midpoint and pan with it. */
    public void zoom(MotionEvent event) {
        int action = event.getActionMasked();
        // A lifting finger still counts in its event, so a pointer-up is treated as one finger;
        // only the first two pointers are ever used.
        boolean two = event.getPointerCount() >= 2 && action != MotionEvent.ACTION_POINTER_UP;
        float x = two ? (event.getX(0) + event.getX(1)) / 2 : event.getX(0);
        float y = two ? (event.getY(0) + event.getY(1)) / 2 : event.getY(0);
        float spread = two ? (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) : 0;
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The reference moves to the finger that stays (index 1 when index 0 lifts), so the
            // next move pans from there without a jump; a spread of 0 keeps it from scaling.
            int keep = event.getActionIndex() == 0 ? 1 : 0;
            x = event.getX(keep);
            y = event.getY(keep);
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Translating first moves the picture with the midpoint, then scaling about the
            // current midpoint keeps the point under it fixed: spreads of 100 then 150 scale by
            // 1.5.
            matrix.postTranslate(x - lastX, y - lastY);
            if (two && lastSpread > 0 && spread > 0) {
                matrix.postScale(spread / lastSpread, spread / lastSpread, x, y);
            }
            invalidate();
        }
        // Down and pointer-down reach only these lines, which set the reference without moving the
        // picture.
        lastX = x;
        lastY = y;
        lastSpread = spread;
    }
}
