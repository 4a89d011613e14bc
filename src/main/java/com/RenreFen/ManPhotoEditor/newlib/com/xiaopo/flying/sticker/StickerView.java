/*
 * Draws a set of stickers over the layout's child views and lets the user select, drag,
 * pinch-zoom, rotate and delete them by touch. Each touch-down picks the topmost sticker under the
 * finger, or the delete or zoom icon of the selected one, and sets a mode. Each move rebuilds that
 * sticker's matrix from a snapshot taken at the start of the gesture, so movement never builds up
 * rounding drift. A touch-up carries out a pending delete. Selecting a sticker also copies its
 * text settings into the hosting BgEraser activity, reached through the registered listener. While
 * locked, the outline and icons are hidden and touches go to the FrameLayout defaults.
 */
package com.RenreFen.ManPhotoEditor.newlib.com.xiaopo.flying.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.imageedit.StickerImageView;
import app.sticker.Sticker;
import app.sticker.StickerItem;
import app.sticker.TextSticker;
import app.ui.listeners.EditorStickerListener;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;
import com.RenreFen.ManPhotoEditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout so ordinary child views draw beneath the stickers, which dispatchDraw paints after
 * the children.
 */
public class StickerView extends FrameLayout {
    /**
     * The gesture in progress. ACTION_DOWN and ACTION_POINTER_DOWN set it, ACTION_MOVE reads it to
     * choose how to transform the sticker, and ACTION_UP reads it before resetting it to NONE.
     */
    public enum ActionMode {
        NONE, DRAG, ZOOM_WITH_TWO_FINGER, ZOOM_WITH_ICON, DELETE, FLIP_HORIZONTAL, CLICK, ONTAP
    }

    public Context context;

    /**
     * List order is both draw order and hit-test order. Later entries are drawn on top, and
     * findTouchedSticker scans from the end so the visible top sticker wins.
     */
    public List<StickerItem> stickers = new ArrayList<>();

    /**
     * The selected sticker, or null when none is selected. The outline, the icons and the icon hit
     * tests all depend on it being non-null.
     */
    public StickerItem currentSticker;

    /**
     * The zoom baseline: finger spacing for two-finger zoom, or center-to-finger distance for icon
     * zoom. A move scales by the new distance divided by this one.
     */
    public float oldDistance = 0f;

    /**
     * The angle in degrees that matches oldDistance. A move rotates by the new angle minus this
     * one.
     */
    public float oldRotation = 0f;

    /**
     * When true, dispatchDraw skips the outline and icons, and both touch methods defer to
     * FrameLayout.
     */
    public boolean locked;

    public OnStickerOperationListener onStickerOperationListener;

    public ActionMode mode = ActionMode.NONE;

    /**
     * Touch-down position, also written by onInterceptTouchEvent. It is not updated while moving,
     * so DRAG always translates relative to where the finger first landed.
     */
    public float lastTouchX;

    public float lastTouchY;

    /**
     * Pivot for scaling and rotation. It is the midpoint of the two fingers for two-finger zoom
     * and the sticker's center for icon zoom.
     */
    public PointF midPoint;

    /**
     * Largest movement in pixels, on each axis, at which a DRAG still counts as a click on
     * release.
     */
    public int touchSlop = 3;

    /**
     * When true, DRAG pulls the sticker back so its center stays inside the view.
     */
    public boolean constrained;

    /**
     * Draws the outline around the selected sticker. borderPaint is passed to the icons' draw
     * calls.
     */
    public Paint linePaint;
    public Paint borderPaint;

    /**
     * Set to the uptime on every ACTION_UP.
     */
    public long lastClickTime = 0;
    public int minClickDelayTime = 200;

    public Sticker deleteIcon;
    public Sticker zoomIcon;

    public GestureDetector gestureDetector;

    /**
     * downMatrix is the sticker's matrix at the start of the gesture. currentMatrix is scratch
     * space where each move composes a new transform before copying it onto the sticker.
     */
    public Matrix downMatrix;
    public Matrix currentMatrix;

    /**
     * Every touch event is fed to this detector. Its double-tap handler returns true and its
     * long-press handler is empty, so neither changes any sticker.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

    };

    /**
     * Delegates to the two-argument constructor with null attributes, then stores the context.
     */
    public StickerView(Context context) {
        this(context,null);
        this.context=context;
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. It creates the paints, the working matrices and the default
     * delete and zoom icons, which the setters can replace later.
     */
    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(this.context, gestureListener);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.color.white));
        borderPaint.setStrokeWidth(2f);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(1f);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(getResources().getColor(R.color.white));
        // This second setColor replaces the white set just above, so the outline draws in black.
        linePaint.setColor(Color.BLACK);
        downMatrix = new Matrix();
        currentMatrix = new Matrix();
        stickerRect = new RectF();
        deleteIcon = new Sticker(ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_close));
        zoomIcon = new Sticker(ContextCompat.getDrawable(getContext(), R.drawable.ic_icon_zoom));
        // Asks for no offscreen layer for this view.
        setLayerType(View.LAYER_TYPE_NONE, null);

    }

    /**
     * Holds the bounds last passed to onLayout, in the parent's coordinates, and is refreshed only
     * when the layout changes.
     */
    public RectF stickerRect;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            stickerRect.left = left;
            stickerRect.top = top;
            stickerRect.right = right;
            stickerRect.bottom = bottom;
        }
    }

    /**
     * Tests whether the last touch-down lies within a circle of radius 2 × sticker.radius around
     * the icon's position. Squared values are compared so no square root is needed. For example,
     * with radius 20 a touch 35 px away gives 1225 ≤ 1600, which is a hit, and a touch 45 px away
     * gives 2025, which is a miss.
     */
    public final boolean isInIconArea(Sticker sticker) {
        float dx = sticker.x - lastTouchX;
        float dy = sticker.y - lastTouchY;
        float distance = dx * dx + dy * dy;
        float radius = sticker.radius;
        return distance <= Math.pow(radius + radius, 2);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Paints the children first, then every non-null sticker in list order. For an unlocked
     * selection it adds a four-line outline through its bound points and places the icons on two
     * of its corners.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawARGB(0, 0, 0, 0);
        for (int i = 0; i < stickers.size(); i++) {
            StickerItem sticker = stickers.get(i);
            if (sticker != null) {
                sticker.draw(canvas);
            }
        }
        if (currentSticker != null && !locked) {
            // Eight floats, read as four x,y corner pairs. The lines join corners 1–2, 1–3, 2–4
            // and 4–3, so corners 1 and 4 are diagonally opposite.
            float[] bitmapPoints = currentSticker.getBoundPoints();
            float x1 = bitmapPoints[0];
            float y1 = bitmapPoints[1];
            float x2 = bitmapPoints[2];
            float y2 = bitmapPoints[3];
            float x3 = bitmapPoints[4];
            float y3 = bitmapPoints[5];
            float x4 = bitmapPoints[6];
            float y4 = bitmapPoints[7];

            canvas.save();
            canvas.drawLine(x1, y1, x2, y2, linePaint);
            canvas.drawLine(x1, y1, x3, y3, linePaint);
            canvas.drawLine(x2, y2, x4, y4, linePaint);
            canvas.drawLine(x4, y4, x3, y3, linePaint);
            canvas.restore();

            // The icons are moved on every draw, so they follow the sticker after each drag or
            // zoom without extra bookkeeping. Zoom goes on corner 4 and delete on corner 2.
            updateIconPosition(zoomIcon, x4, y4, 0);
            zoomIcon.draw(canvas, borderPaint);
            updateIconPosition(deleteIcon, x2, y2, 0);
            deleteIcon.draw(canvas, borderPaint);

        }
    }

    /**
     * Records (x, y) as the icon's hit-test position. It then sets the icon's matrix to rotate
     * about the icon's own center and shift that center onto (x, y). Every call here passes
     * rotation 0, so the icons stay upright.
     */
    public final void updateIconPosition(Sticker sticker, float x, float y, float rotation) {
        sticker.x = x;
        sticker.y = y;
        sticker.matrix.reset();
        sticker.matrix.postRotate(rotation, sticker.getWidth() / 2, sticker.getHeight() / 2);
        sticker.matrix.postTranslate(x - sticker.getWidth() / 2, y - sticker.getHeight() / 2);
    }

    public Sticker getZoomIcon() {
        return zoomIcon;
    }

    public Sticker getDeleteIcon() {
        return deleteIcon;
    }

    public int getMinClickDelayTime() {
        return minClickDelayTime;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /**
     * Claims the gesture from child views only on a touch-down that hits an icon of the selected
     * sticker or any sticker. Any other touch-down is left to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked)
            return super.onInterceptTouchEvent(ev);

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stored first because isInIconArea and findTouchedSticker both read lastTouchX
                // and lastTouchY.
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                // The icons are there only while a sticker is selected.
                return currentSticker != null && (isInIconArea(deleteIcon) || isInIconArea(zoomIcon))
                        || findTouchedSticker() != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Undoes the sticker's rotation on both its corners and the point, then tests the point
     * against the axis-aligned box of those corners. This keeps the test exact for rotated
     * stickers. Note that it overwrites the sticker's matrixValues array.
     */
    public final boolean isPointInSticker(StickerItem sticker, float x, float y) {
        Matrix unrotate = new Matrix();
        Matrix stickerMatrix = sticker.matrix;
        stickerMatrix.getValues(sticker.matrixValues);
        double skewX = sticker.matrixValues[1];
        stickerMatrix.getValues(sticker.matrixValues);
        // From matrix entries [0] and [1], atan2 gives the rotation in radians, and the constant
        // converts it to degrees. unrotate then turns by the opposite angle about the origin.
        // Corners and point share the same mapping, so the pivot does not matter.
        float currentAngle = (float) -(Math.atan2(skewX, sticker.matrixValues[0]) * 57.29577951308232);
        unrotate.setRotate(-currentAngle);

        float[] corners = new float[8];
        float[] originPoint = sticker.getBoundPoints();

        unrotate.mapPoints(corners, originPoint);
        float[] point = new float[2];
        point[0] = x;
        point[1] = y;
        unrotate.mapPoints(point);

        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        // Builds the bounding box of the four unrotated corners, each rounded to 0.1 px. For
        // example, 12.345 becomes round(123.45) / 10 = 12.3, so float noise from the rotation
        // cannot shave a corner.
        for (int i = 1; i < 8; i += 2) {
            float pointX = (float) (Math.round(corners[i - 1] * 10)) / 10;
            float pointY = (float) Math.round(corners[i] * 10) / 10;
            rect.left = rect.left < pointX ? rect.left : pointX;
            rect.top = rect.top < pointY ? rect.top : pointY;
            rect.right = rect.right > pointX ? rect.right : pointX;
            rect.bottom = rect.bottom > pointY ? rect.bottom : pointY;
        }
        // RectF.contains counts the left and top edges but not the right and bottom ones.
        rect.sort();
        return rect.contains(point[0], point[1]);
    }

    /**
     * Returns the topmost sticker containing the last touch-down, or null. lastTouchX and
     * lastTouchY must be set before calling.
     */
    public final StickerItem findTouchedSticker() {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            StickerItem sticker = stickers.get(i);
            if (isPointInSticker(sticker, lastTouchX, lastTouchY)) return sticker;
        }
        return null;
    }

    /**
     * Gives the angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0, or
     * 0 with fewer than two pointers. For example, pointer 0 at (100,100) and pointer 1 at (0,0)
     * gives atan2(100,100) = 45°.
     */
    public final float calculateRotation(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0f;
        double x = (event.getX(0) - event.getX(1));
        double y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(y, x);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Gives the straight-line distance between pointers 0 and 1, or 0 with fewer than two
     * pointers. For example, offsets of 30 and 40 give 50.
     */
    public final float calculateSpacing(MotionEvent event) {
        if (event == null || event.getPointerCount() < 2) return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public final float calculateDistance(float x1, float y1, float x2, float y2) {
        double x = x1 - x2;
        double y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns true for every event while unlocked, so the rest of the gesture keeps arriving here.
     * While locked, events go to FrameLayout.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        gestureDetector.onTouchEvent(event);

        if (!locked) {

            // ACTION_DOWN picks the mode and the sticker, ACTION_POINTER_DOWN may switch to
            // two-finger zoom, ACTION_MOVE applies the mode, and ACTION_UP finishes a delete and
            // resets the mode.
            switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // DRAG is the default. The icons are there only while a sticker is selected;
                    // the delete icon is checked before the zoom icon, so delete wins where they
                    // overlap.
                    mode = ActionMode.DRAG;

                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    if (isInIconArea(deleteIcon) && currentSticker != null) {
                        mode = ActionMode.DELETE;
                    } else if (isInIconArea(zoomIcon) && currentSticker != null) {
                        mode = ActionMode.ZOOM_WITH_ICON;
                        // Icon zoom pivots on the sticker's center. Its baseline is the distance
                        // and angle from the touch to that center.
                        midPoint = currentSticker.getCenterPoint();

                        oldDistance = calculateDistance(midPoint.x, midPoint.y, lastTouchX, lastTouchY);
                        oldRotation = (float) Math.toDegrees(Math.atan2(midPoint.y - lastTouchY, midPoint.x - lastTouchX));

                    } else {
                        // A touch that misses every sticker sets this to null, which clears the
                        // selection and hides the outline and icons.
                        currentSticker = findTouchedSticker();
                    }

                    if (currentSticker != null) {
                        // The baseline that DRAG and both zoom modes rebuild from on every move.
                        downMatrix.set(currentSticker.matrix);
                        Matrix m = currentSticker.matrix;
                        currentSticker.getMatrixScale(m);
                        currentSticker.getWidth();
                        m = currentSticker.matrix;
                        currentSticker.getMatrixScale(m);
                        currentSticker.getHeight();
                    }

                    if (onStickerOperationListener != null) {
                        StickerItem touchedSticker = currentSticker;
                        // Any listener set here must be an EditorStickerListener, or this cast
                        // throws ClassCastException.
                        EditorStickerListener listener = (EditorStickerListener) onStickerOperationListener;
                        // Show the text options for the touched sticker unless they are already shown for it
                        if (touchedSticker != null
                                && (listener.activity.stickerOperationLayout.getVisibility() != View.VISIBLE
                                || listener.activity.selectedStickerIndex != touchedSticker.getId())) {
                            // Copies the touched sticker's text settings into the activity's
                            // editing state and shows its text panel with the font list.
                            BgEraser activity = listener.activity;
                            activity.textOpacitySeekBar.setProgress(activity.textOpacity);
                            StickerImageView imageView = activity.activeSticker;
                            if (imageView != null) {
                                imageView.setInEdit(false);
                                activity.activeSticker.setInEdit(false);
                            }
                            activity.selectedStickerIndex = touchedSticker.getId();
                            if (activity.stickerOperationLayout.getVisibility() == View.GONE) {
                                activity.stickerOperationLayout.setVisibility(View.VISIBLE);
                                activity.stickerOperationLayout.startAnimation(activity.slideUpAnimation);
                            }
                            activity.listRecycler.setVisibility(View.VISIBLE);
                            activity.colorOpacityLayout.setVisibility(View.GONE);
                            activity.toolButtonLayout.setVisibility(View.GONE);

                            // Sticker ids map to stickers by id - 1, so id 1 is index 0.
                            TextSticker data = activity.stickers.get(activity.selectedStickerIndex - 1);
                            activity.selectedFont = activity.fontFamilies[0];
                            activity.stickerText = data.text;
                            activity.shadowEnabled = data.hasShadow;
                            activity.textOpacity = data.opacity;
                            activity.textColor = data.color;
                            // This is the activity's own array, changed in place: slot 1 holds the
                            // font path and slot 0 holds a Typeface style constant as a string.
                            String[] fontSettings = activity.fontSettings;
                            fontSettings[1] = data.fontPath;
                            activity.selectedFont = fontSettings[1];
                            String fontStyle = data.style;
                            activity.textStyle = fontStyle;
                            // Turns the stored style name into a Typeface constant. Matching is
                            // case-sensitive, and any other name leaves slot 0 unchanged. A null
                            // style would throw NullPointerException, as a switch on a String
                            // does.
                            switch (fontStyle) {
                                case "Normal":
                                    activity.fontSettings[0] = String.valueOf(Typeface.NORMAL);
                                    break;
                                case "Bold":
                                    activity.fontSettings[0] = String.valueOf(Typeface.BOLD);
                                    break;
                                case "Italic":
                                    activity.fontSettings[0] = String.valueOf(Typeface.ITALIC);
                                    break;
                                case "Bolditalic":
                                    activity.fontSettings[0] = String.valueOf(Typeface.BOLD_ITALIC);
                                    break;
                            }
                            activity.textOpacity = data.opacity;
                            activity.textAlignment = data.alignment;
                            // True only for the exact string "Bolditalic". Calling equals on the
                            // literal also gives false for a null style.
                            activity.boldItalicEnabled = "Bolditalic".equals(data.style);
                            activity.underlineEnabled = data.underlined;
                            // Accent colour marks a toggle as on and primary colour marks it as
                            // off. The underline, bold-italic and shadow icons below all follow
                            // this rule.
                            if (activity.underlineEnabled) {
                                activity.underlineIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent));
                            } else {
                                activity.underlineIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                            }
                            if (activity.boldItalicEnabled) {
                                activity.boldItalicIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent));
                            } else {
                                activity.boldItalicIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                            }
                            if (activity.shadowEnabled) {
                                activity.shadowIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent));
                            } else {
                                activity.shadowIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                            }
                            activity.textOpacitySeekBar.setProgress(activity.textOpacity);
                            // A fresh adapter is built for each selection so the font list
                            // reflects the newly loaded settings.
                            activity.fontAdapter = activity.new FontAdapter();
                            // A grid with one span, set vertical, lays the fonts out as a single
                            // column.
                            LinearLayoutManager manager = new GridLayoutManager(activity, 1);
                            manager.setOrientation(LinearLayoutManager.VERTICAL);
                            manager.isAutoMeasureEnabled();
                            activity.listRecycler.setLayoutManager(manager);
                            activity.listRecycler.setAdapter(activity.fontAdapter);
                            // Highlights the font tab and dims the colour and list tabs to match
                            // the font list now showing.
                            activity.fontColorIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                            activity.fontIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorAccent));
                            activity.listIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary));
                            activity.fontAdapter.notifyDataSetChanged();
                        }
                    }
                    // Redraws so the outline and icons move to the new selection, or disappear if
                    // nothing was hit.
                    invalidate();
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // Sets the baseline for two-finger zoom. For example, fingers 100 px apart
                    // that later spread to 150 px scale the sticker by 1.5.
                    oldDistance = calculateSpacing(event);
                    oldRotation = calculateRotation(event);
                    // The pivot is the average of pointers 0 and 1. It falls back to (0,0) if
                    // fewer than two pointers are reported.
                    midPoint = (event == null || event.getPointerCount() < 2) ? new PointF() : new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

                    // Two-finger zoom starts only when the second pointer lands inside the
                    // selected sticker and the first touch was not on the delete icon. It starts
                    // from where the sticker is now, so a one-finger drag before it is kept. A
                    // further finger recomputes the baseline from pointers 0 and 1.
                    if (currentSticker != null
                            && isPointInSticker(currentSticker, event.getX(1), event.getY(1))
                            && !isInIconArea(deleteIcon)) {
                        mode = ActionMode.ZOOM_WITH_TWO_FINGER;
                        downMatrix.set(currentSticker.matrix);
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    switch (mode) {
                        case DRAG:
                            if (currentSticker != null) {
                                // The translation is the current position of pointer 0 minus the
                                // touch-down point, applied to the snapshot. For example, moving
                                // from (50,50) to (80,40) shifts the sticker by (30,-10) from
                                // where it started.
                                currentMatrix.set(downMatrix);
                                currentMatrix.postTranslate(event.getX() - lastTouchX, event.getY() - lastTouchY);
                                currentSticker.matrix.set(currentMatrix);
                                if (constrained) {
                                    // Keep the sticker's center inside the view
                                    PointF centerPoint = currentSticker.getCenterPoint();
                                    // Moves the center back to the nearest edge. For example, a
                                    // center at x = -30 gets deltaX = 30, and a center at width +
                                    // 10 gets deltaX = -10. The same applies to y.
                                    float deltaX = centerPoint.x < 0 ? -centerPoint.x : 0;
                                    if (centerPoint.x > getWidth())
                                        deltaX = getWidth() - centerPoint.x;
                                    float deltaY = centerPoint.y < 0 ? -centerPoint.y : 0;
                                    if (centerPoint.y > getHeight())
                                        deltaY = getHeight() - centerPoint.y;
                                    currentSticker.matrix.postTranslate(deltaX, deltaY);
                                }
                            }
                            break;

                        // A delete waits for ACTION_UP, so moving the finger does nothing.
                        case DELETE:
                            break;

                        case ZOOM_WITH_TWO_FINGER:
                            if (currentSticker != null) {
                                float newDistance = calculateSpacing(event);
                                float newRotation = calculateRotation(event);

                                // Scale and rotation are measured against the baselines from
                                // ACTION_POINTER_DOWN and pivot on the fixed finger midpoint. For
                                // example, spacing going from 100 to 200 and angle from 10° to 40°
                                // gives a 2× scale and a 30° turn.
                                currentMatrix.set(downMatrix);
                                currentMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                                currentMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);
                                currentSticker.matrix.set(currentMatrix);
                            }
                            break;

                        case ZOOM_WITH_ICON:
                            if (currentSticker != null) {
                                // Measures center-to-finger distance and angle with the same
                                // formulas as at ACTION_DOWN, so the deltas are consistent.
                                // Dragging the icon from 100 px to 150 px away from the center
                                // scales by 1.5 with the center fixed.
                                float newDistance = calculateDistance(midPoint.x, midPoint.y, event.getX(), event.getY());
                                float newRotation = (float) Math.toDegrees(Math.atan2(midPoint.y - event.getY(), midPoint.x - event.getX()));

                                currentMatrix.set(downMatrix);
                                currentMatrix.postScale(newDistance / oldDistance, newDistance / oldDistance, midPoint.x, midPoint.y);
                                currentMatrix.postRotate(newRotation - oldRotation, midPoint.x, midPoint.y);

                                currentSticker.matrix.set(currentMatrix);
                            }

                            break;
                    }

                    invalidate();
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. Later moves do nothing until a new
                    // ACTION_DOWN, so a remaining finger does not start a drag.
                    mode = ActionMode.NONE;
                    break;

                case MotionEvent.ACTION_UP:
                    long currentTime = SystemClock.uptimeMillis();


                    // A delete happens only when the touch began on the delete icon, wherever the
                    // finger is lifted. The activity's panel is hidden before the sticker is
                    // removed and released.
                    if (mode == ActionMode.DELETE && currentSticker != null) {
                        if (onStickerOperationListener != null) {
                            ((EditorStickerListener) onStickerOperationListener).activity.hideOperationLayout();
                        }
                        stickers.remove(currentSticker);
                        currentSticker.release();
                        currentSticker = null;
                        invalidate();
                    }

                    if (mode == ActionMode.FLIP_HORIZONTAL) {
                        if (currentSticker != null) {
                            // Mirrors the sticker across a vertical axis through its mapped
                            // center, and toggles flipped to record the mirror.
                            currentSticker.matrix.preScale(-1, 1, currentSticker.getMappedCenter().x, currentSticker.getMappedCenter().y);
                            currentSticker.flipped = !currentSticker.flipped;
                            invalidate();
                        }
                    }

                    // A DRAG counts as a click when the finger ends less than touchSlop pixels
                    // from where it went down on both axes. For example, a 2 px wobble qualifies.
                    if (mode == ActionMode.DRAG && Math.abs(event.getX() - lastTouchX) < touchSlop && Math.abs(event.getY() - lastTouchY) < touchSlop && currentSticker != null) {
                        mode = ActionMode.CLICK;
                    }

                    mode = ActionMode.NONE;
                    lastClickTime = currentTime;
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Redraws at once so the outline and icons appear or vanish with the new state.
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        this.invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
        // postInvalidate queues the redraw, so this setter may be called off the UI thread.
        postInvalidate();
    }

    public void setMinClickDelayTime(int minClickDelayTime) {
        this.minClickDelayTime = minClickDelayTime;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        this.onStickerOperationListener = onStickerOperationListener;
    }

    /**
     * The new icon gets its position on the next draw, where updateIconPosition places it.
     */
    public void setZoomIcon(Sticker zoomIcon) {
        this.zoomIcon = zoomIcon;
        postInvalidate();
    }

    public void setDeleteIcon(Sticker deleteIcon) {
        this.deleteIcon = deleteIcon;
        postInvalidate();
    }

    /**
     * Declares nothing. onTouchEvent casts the registered instance to EditorStickerListener.
     */
    public interface OnStickerOperationListener {
    }
}
