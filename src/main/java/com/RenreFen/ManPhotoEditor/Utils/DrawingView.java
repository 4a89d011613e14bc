/*
 * A custom View that lets the user paint strokes onto a bitmap while zooming and panning it.
 * Touches go through onTouchEvent: in zoom mode they feed the ScaleGestureDetector and add to the
 * pan offsets. Otherwise they build currentPath at a point held above the finger and, on lift,
 * stroke it into bitmap through bitmapCanvas with brushPaint. onDraw scales by scaleFactor around
 * a pivot, clamps and applies the pan, then draws the bitmap, the cursor circles and the path
 * still being drawn. The scale listener, the setters and onDraw share scaleFactor, cursorOffset
 * and scaledBrushSize, and bitmap must be assigned before the first size change because
 * onSizeChanged rescales it.
 */
package com.RenreFen.ManPhotoEditor.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Holds the picture, the paints, the cursor and pan/zoom state as public fields, so the hosting
 * screen can read and change them directly.
 */
public class DrawingView extends View {
    public BlurMaskFilter blurFilter;
    public Paint bitmapPaint;
    public Paint bluePaint;
    public Paint brushPaint;
    public int bitmapHeight;
    public int bitmapWidth;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Canvas overlayCanvas;
    public Bitmap overlayBitmap;
    /** The picture rendered for saving (the screen's Done fills it). */
    public Bitmap resultBitmap;
    /**
     * Opaque white in ARGB; initialize copies it into brushPaint.
     */
    public int brushColor = 0xFFFFFFFF;
    /**
     * Kept in 0..255; getPaintAlpha rescales it.
     */
    public int alpha = 255;
    /**
     * Value 1 makes onDraw hide the cursor, clear the canvas and redraw the bitmap shifted by the
     * clip origin.
     */
    public int drawMode = 0;
    public Paint guidePaint;
    public Path currentPath;
    public LinkedList<Path> pathList;
    /**
     * Finger position mapped into bitmap coordinates (divided by scaleFactor, plus the clip
     * origin).
     */
    public float cursorX, cursorY;
    /**
     * The point strokes are drawn at: same x as the cursor, cursorOffset above it.
     */
    public float pointX, pointY;
    public float brushSize;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Pan in screen pixels, accumulated from drags and divided by scaleFactor when applied in
     * onDraw.
     */
    public float offsetX, offsetY;
    /**
     * Point the canvas scales around when no pinch is in progress; updated from the pinch focus.
     */
    public float pivotX, pivotY;
    public Paint redPaint;
    /**
     * Zoom level, kept between 1 and 2.3 by ScaleListener.
     */
    public float scaleFactor = 1.f;
    /**
     * offsetDistance divided by scaleFactor, so the on-screen gap stays the same at any zoom.
     */
    public int cursorOffset;
    public float cursorRadius;


    public int offsetDistance;
    public int screenWidth;
    public int screenHeight;
    /**
     * brushSize divided by scaleFactor, so a stroke covers the same screen width at any zoom.
     */
    public float scaledBrushSize;
    /**
     * Static, so it is shared by every instance and replaced each time initialize or
     * setupBrushShader runs.
     */
    public static ArrayList<Path> paths;

    public ScaleGestureDetector scaleDetector;
    /**
     * Stays null until the first onDraw, and onTouchEvent ignores touches until then.
     */
    public Rect clipBounds;
    public TextPaint textPaint = new TextPaint();
    public boolean zoomMode;
    /**
     * -1 means no active pointer.
     */
    public int activePointerId = -1;


    /**
     * Pinch callback that updates the zoom, then recomputes the brush and cursor sizes that depend
     * on it.
     */
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            scaleFactor *= scaleGestureDetector.getScaleFactor();
            // The factors multiply, then clamp: 1.5 then 1.8 gives 2.7, which becomes 2.3;
            // shrinking below 1 snaps back to 1.
            scaleFactor = Math.max(1.f, Math.min(scaleFactor, 2.3f));
            System.out.println("############# ScaleListener " + scaleFactor);
            updateBrushSize();
            drawOffsetCursor();

            invalidate();

            return true;
        }
    }

    /**
     * Recomputes the cursor radius and gap for the current zoom, then draws the offset ring and
     * the finger dot on overlayCanvas.
     */
    public void drawOffsetCursor()
    {
        // With offsetDistance 100 and scaleFactor 2, the dot radius becomes 5 and the gap 50.
        cursorRadius = 10/scaleFactor;
        cursorOffset = (int) (offsetDistance/ scaleFactor);
        pointY = cursorY - cursorOffset;
        System.out.println("########## x" + pointX + "  Y  " + pointY+" offsetDistance "+ offsetDistance);
        overlayCanvas.drawCircle(pointX, pointY, cursorOffset,bluePaint);
        overlayCanvas.drawCircle(cursorX, cursorY, cursorRadius,redPaint);


        invalidate();
    }

    /**
     * Recomputes scaledBrushSize from brushSize and the zoom, then redraws the cursor circles.
     */
    public void updateBrushSize(){

        cursorRadius = 10/scaleFactor;
        scaledBrushSize = brushSize;
        // For brushSize 30 at scaleFactor 1.5 this gives 20.
        scaledBrushSize =  scaledBrushSize/ scaleFactor;

        // The unscaled size is set here; the next touch event resets both widths to
        // scaledBrushSize.
        brushPaint.setStrokeWidth(brushSize);
        guidePaint.setStrokeWidth(brushSize);

        System.out.println("########## x" + pointX + "  Y  " + pointY+"  brushsize  "+brushSize);

        overlayCanvas.drawCircle(cursorX, cursorY, cursorRadius,redPaint);
        overlayCanvas.drawCircle(pointX, pointY, scaledBrushSize,bluePaint);
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x, y;

        canvas.save();

        // During a pinch the zoom follows the fingers' focus; afterwards it stays at the last
        // stored pivot.
        if (scaleDetector.isInProgress()) {
            x = scaleDetector.getFocusX();
            y = scaleDetector.getFocusY();
        } else {
            x = pivotX;
            y = pivotY;
        }
        canvas.scale(scaleFactor, scaleFactor, x, y);
        // ScaleListener's clamp keeps scaleFactor at most 2.3, so the pan clamp and translate run
        // in that case.
        if (scaleFactor <= 2.3) {

            // Example: a 1000 px wide bitmap, scaleFactor 2 and a 400 px canvas give (500 - 400) /
            // 2 = 50, so offsetX is held between 0 and 400.
            int marginX = (int) ((bitmap.getWidth() / scaleFactor) - canvas.getWidth()) / 2;
            int marginY = (int) ((bitmap.getHeight() / scaleFactor) - canvas.getHeight()) / 2;

            // The pan offsets are clamped to a window derived from marginX and marginY, with a 50 px
            // margin.
            if (this.offsetX > marginX + canvas.getWidth() - 50) {
                this.offsetX = marginX + canvas.getWidth() - 50;
            }
            if (this.offsetX < marginX - 50) {
                this.offsetX = marginX - 50;
            }

            if (this.offsetY > marginY + canvas.getHeight() - 50) {
                this.offsetY = marginY + canvas.getHeight() - 50;
            }
            // The lower bound on Y also subtracts the bitmap height, so the picture can be dragged
            // up by about its own height.
            if (this.offsetY < -marginY + 50 - bitmap.getHeight()) {
                this.offsetY = -marginY + 50 - bitmap.getHeight();
            }

            // The translate comes after the scale, so dividing by scaleFactor makes the picture
            // move by the same screen pixels the finger moved.
            canvas.translate(offsetX / scaleFactor, offsetY / scaleFactor);
        }
        int dx = (int) ((canvas.getWidth() - bitmap.getWidth()) / 2);
        int dy = (int) ((canvas.getHeight() - bitmap.getHeight()) / 2);

        // Drawn at the origin of the scaled and panned canvas.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // The clip rectangle is now in bitmap coordinates; its left and top let onTouchEvent map a
        // finger into the bitmap.
        clipBounds = canvas.getClipBounds();

        if (drawMode == 1) {

            redPaint.setColor(Color.TRANSPARENT);
            bluePaint.setColor(Color.TRANSPARENT);

            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            canvas.translate(clipBounds.left, clipBounds.top);

            // Draw the bitmap on the canvas
            canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

            float px = Math.min(Math.max(cursorX, 0), bitmap.getWidth());
            float py = Math.min(Math.max(cursorY, 0), bitmap.getHeight());

        }
        // Red dot at the finger, blue ring of half the brush width at the drawing point, then the
        // path so far in the semi-transparent guide paint.
        canvas.drawCircle(cursorX, cursorY, cursorRadius,redPaint);
        canvas.drawCircle(cursorX, cursorY-cursorOffset, scaledBrushSize/2,bluePaint);
        canvas.drawPath(currentPath, guidePaint);
        canvas.restore();
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("hiyt wid-----------", screenWidth + "dsgvdfg casey u will be happy" + screenHeight);

        // The bitmap is replaced by a copy one pixel larger than bitmapWidth by bitmapHeight, and
        // bitmapCanvas then draws into that copy, so committed strokes land in the current bitmap.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth + 1, bitmapHeight + 1, true);

        Bitmap.createBitmap(bitmap.getWidth() + 1, bitmap.getHeight() + 1, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        overlayCanvas = new Canvas();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the first draw there is no mapping from screen to bitmap, so the event is not
        // consumed.
        if (clipBounds==null)return false;
        if (scaleFactor == 1.f) {
            pointX = (int) event.getX();
            pointY = (int) event.getY();

            System.out.println("Path -------------- " + pointX + "  " + pointY);
        } else {
            pointX = (int) (event.getX() / scaleFactor);
            pointY = (int) (event.getY() / scaleFactor);
        }

        // Example: a finger at x 300 with scaleFactor 2 and clip left 100 maps to 300 / 2 + 100 =
        // 250.
        cursorX = (int) (event.getX() / scaleFactor + clipBounds.left);
        cursorY = (int) (event.getY() / scaleFactor + clipBounds.top);
        pointX = cursorX;
        // Strokes are made above the finger so the finger does not hide them.
        pointY = cursorY - cursorOffset;

        // Every event resets the widths and turns the cursor red and blue again, even after
        // setCursorActive(false).
        brushPaint.setStrokeWidth(scaledBrushSize);
        guidePaint.setStrokeWidth(scaledBrushSize);
        redPaint.setColor(Color.RED);
        bluePaint.setColor(Color.BLUE);

        /*
        MotionEvent.ACTION_DOWN: This action is triggered when the user touches the screen for the first time.
        MotionEvent.ACTION_MOVE: This action is triggered when the user moves their finger on the screen.
        MotionEvent.ACTION_UP: This action is triggered when the user lifts their finger off the screen.
        MotionEvent.ACTION_CANCEL: This action is triggered when the system interrupts the touch event, for example, when the user receives a phone call while touching the screen.
        MotionEvent.ACTION_OUTSIDE: This action is triggered when the touch event occurs outside the view's bounds.
        MotionEvent.ACTION_POINTER_DOWN: This action is triggered when a secondary touch point is added to the existing touch points.
        MotionEvent.ACTION_POINTER_UP: This action is triggered when a secondary touch point is removed from the existing touch points.
        */
        int action = event.getAction();

        // In zoom mode the cursor is hidden and no path is drawn; the event goes to the pinch
        // detector and the pan logic.
        if (zoomMode ){
            redPaint.setColor(Color.TRANSPARENT);
            bluePaint.setColor(Color.TRANSPARENT);
            // Handle touch events for pan and zoom


            scaleDetector.onTouchEvent(event);


            final int actionCode = action & MotionEvent.ACTION_MASK;
            // Index of the pointer that becomes the active one after this event
            int newPointerIndex = 0;
            // Down, move, pointer down and pointer up keep lastTouchX and lastTouchY at the active pointer, so a pan
            // after a pinch or a lift goes on from where the finger is
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN: {
                    if (!scaleDetector.isInProgress()) {
                        final float x = event.getX();
                        final float y = event.getY();

                        lastTouchX = x;
                        lastTouchY = y;
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    if (!scaleDetector.isInProgress()) {
                        // Relies on activePointerId having been set from the previous event at the
                        // end of this branch.
                        final int pointerIndex = event.findPointerIndex(activePointerId);
                        final float x = event.getX(pointerIndex);
                        final float y = event.getY(pointerIndex);

                        final float dx = x - lastTouchX;
                        final float dy = y - lastTouchY;

                        // A drag adds its screen-pixel delta to the pan; onDraw clamps it.
                        offsetX += dx;
                        offsetY += dy;

                    invalidate();
                        lastTouchX = x;
                        lastTouchY = y;
                    } else {
                        if (scaleDetector.isInProgress()) {
                            float focusX = scaleDetector.getFocusX();
                            float focusY = scaleDetector.getFocusY();

                            invalidate();
                            pivotX = focusX;
                            pivotY = focusY;

                            System.out.println("move1:" + focusX + "move2:" + focusY);
                        }
                        // During a pinch the last touch still follows the active pointer, so a
                        // drag after the pinch does not jump.
                        lastTouchX = event.getX(event.findPointerIndex(activePointerId));
                        lastTouchY = event.getY(event.findPointerIndex(activePointerId));
                    }
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    activePointerId = -1;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    activePointerId = -1;
                    lastTouchY = 0;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // Extracts the index of the pointer that lifted from the packed action.
                    final int liftedIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(liftedIndex);
                    if (pointerId == activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer and adjust accordingly.
                        newPointerIndex = liftedIndex == 0 ? 1 : 0;
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                    } else {
                        final int activeIndex = event.findPointerIndex(activePointerId);
                        lastTouchX = event.getX(activeIndex);
                        lastTouchY = event.getY(activeIndex);
                    }
                    break;
                }

                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (scaleDetector.isInProgress()) {
                        pivotX = scaleDetector.getFocusX();
                        pivotY = scaleDetector.getFocusY();
                    }
                    lastTouchY = event.getY(event.findPointerIndex(activePointerId));
                    break;
                }

                default: {
                    lastTouchY = 0;
                    break;
                }
            }

            // The active pointer becomes the one at index 0, or index 1 when the active pointer
            // just lifted at index 0.
            activePointerId = event.getPointerId(newPointerIndex);

        }
        else {
            redPaint.setColor(Color.RED);
            bluePaint.setColor(Color.BLUE);
            // getAction's low byte is the masked action, so this value equals getActionMasked.
            switch (event.getActionMasked() & event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down starts a subpath, move extends it, and up adds the last point, commits
                    // it to the bitmap and clears it for the next stroke.
                    currentPath.moveTo(pointX, pointY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentPath.lineTo(pointX, pointY);
                    break;
                case MotionEvent.ACTION_UP:
                    currentPath.lineTo(pointX, pointY);
                    bitmapCanvas.drawPath(currentPath, brushPaint);
                    currentPath.reset();
            }
            invalidate();
        }
        System.out.println("############## mScaleDetector OnTouch "+scaleDetector+" mScaleFactor "+scaleFactor);
        // Once the view has drawn, every event is consumed so later moves and the lift keep
        // arriving here.
        return true;
    }





    /**
     * Stores the unscaled size and redraws the cursor at the size it gives at the current zoom.
     */
    public void setBrushSize(int size) {
        brushSize = size;
        updateBrushSize();


    }

    /**
     * Stores the unscaled gap between finger and drawing point and redraws the cursor.
     */
    public void setOffsetDistanceSize(int dis){
        offsetDistance = dis;
        drawOffsetCursor();
    }

    public void setZoomEnabled(boolean enabled) {
    }



    public void setScree_w(int w) {
        screenWidth = w;
    }

    public void setScreen_h(int h) {
        screenHeight = h;
    }






    /**
     * Builds the stroke, guide, text and cursor paints and registers currentPath; pathList must
     * already exist, as the constructor ensures.
     */
    public final void initialize() {
        currentPath = new Path();
        brushPaint = new Paint();
        guidePaint = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);
        brushPaint.setColor(brushColor);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(scaledBrushSize);
        // Round joins and caps give smooth freehand lines.
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

        guidePaint.setColor(Color.parseColor("#8140FF4A"));
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeWidth(scaledBrushSize);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint();

        pathList.add(currentPath);

        textPaint.setColor(Color.parseColor("#218c97"));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(40);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setLinearText(true);

        redPaint = new Paint();
        redPaint.setAntiAlias(true);
        redPaint.setColor(Color.RED);
        redPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bluePaint = new Paint();
        bluePaint.setColor(Color.BLUE);
        bluePaint.setAntiAlias(true);
        bluePaint.setStyle(Paint.Style.STROKE);
        bluePaint.setStrokeWidth(2);
        bluePaint.setStrokeJoin(Paint.Join.ROUND);
        bluePaint.setStrokeCap(Paint.Cap.ROUND);

        paths = new ArrayList<>();
        paths.add(currentPath);
    }

    /**
     * Maps 0..255 onto 0..40: 255 gives 40 and 128 gives round(20.08) = 20.
     */
    public int getPaintAlpha() {
        return Math.round((float) alpha / 255 * 40);
    }

    /**
     * Rebuilds the stroke paints so that strokes copy blurredBitmap, with edges softened by a 20
     * px blur mask, instead of painting a flat colour.
     */
    public void setupBrushShader(Bitmap blurredBitmap) {
        currentPath = new Path();
        brushPaint = new Paint();
        new Path();
        guidePaint = new Paint();
        setFocusable(true);
        setFocusableInTouchMode(true);


        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeWidth(scaledBrushSize);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);

        guidePaint.setColor(Color.parseColor("#8140FF4A"));
        guidePaint.setAntiAlias(true);
        guidePaint.setStrokeWidth(scaledBrushSize);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint();

        paths = new ArrayList<>();
        paths.add(currentPath);


        blurFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL);
        brushPaint.setMaskFilter(blurFilter);
        brushPaint.setColor(brushColor);


        // CLAMP repeats the edge pixels of blurredBitmap for strokes outside its bounds.
        BitmapShader bitmapShader = new BitmapShader(blurredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // With a shader set, the colour's alpha still applies, so opaque white keeps the copied
        // pixels at full strength.
        brushPaint.setColor(Color.WHITE);
        brushPaint.setShader(bitmapShader);
    }

    /**
     * Shows or hides the cursor by switching its paints between red/blue and transparent; the next
     * touch makes it visible again.
     */
    public void setCursorActive(boolean isActive){
        if (isActive){
            redPaint.setColor(Color.RED);
            bluePaint.setColor(Color.BLUE);

        }else {
            redPaint.setColor(Color.TRANSPARENT);
            bluePaint.setColor(Color.TRANSPARENT);
        }


        invalidate();

    }




    /**
     * The constructor used when inflating from layout XML; it delegates to the three-argument one
     * and then sets up the detector and paints.
     */
    public DrawingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        scaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleListener());
        initialize();


    }

    /**
     * Sets the starting cursor, brush and offset values and starts in zoom mode, so touches pan
     * and pinch until zoomMode is turned off.
     */
    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bitmapPaint = new Paint();
        pointX = -100;
        pointY = -100;
        new Paint();
        currentPath = new Path();
        new Path();
        cursorOffset = 100;
        cursorRadius = 10;
        scaledBrushSize = 40;
        brushSize = 30;
        offsetDistance = 100;
        cursorX = 100;
        cursorY = 250;

        zoomMode = true;

        // Created before initialize, which adds currentPath to it.
        pathList = new LinkedList<>();


        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        initialize();
    }

}
