/*
 * Shows one sticker bitmap placed by a Matrix and lets the user edit it by touch. One finger on
 * the bitmap drags it; one finger on the zoom icon turns and scales it about its mapped top-left
 * corner; two fingers scale and turn it about their midpoint; a tap on the delete icon removes the
 * view from its parent. onDraw maps the corners through the same matrix, both to draw the frame
 * and to place the icon rects that onTouchEvent hit-tests. setBitmap resets the matrix, sets the
 * scale bounds and creates the icons.
 */
package app.imageedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import app.sticker.Sticker;

import com.RenreFen.ManPhotoEditor.R;

public class StickerImageView extends ImageView {
    /**
     * Only stored and returned by setbt and getbt; drawing and touch use bitmap.
     */
    public Bitmap bt;
    public int progress;
    public Bitmap bitmap;
    /**
     * View coordinates of the first finger at the last down or move, which are the base of the
     * next drag step.
     */
    public float lastX;
    public float lastY;

    public Matrix matrix;
    public boolean isMoving;
    public boolean isRotating ;
    public boolean isScaling ;

    /**
     * When true, onDraw adds the frame and icons, and onTouchEvent hit-tests the icons.
     */
    public boolean inEdit ;

    public double halfDiagonal;
    public int zoomIconWidth,zoomIconHeight,deleteIconWidth,deleteIconHeight;
    /**
     * Bounds on the total scale that scaleAbout keeps; setBitmap sets them.
     */
    public float minScale ;
    public float maxScale ;
    public float bitmapWidth;

    public Sticker deleteSticker,zoomSticker;

    /**
     * Finger spacing at the previous two-finger event, which is the base of the next scale ratio.
     */
    public float initialSpread;
    public StickerOperationListener operationListener;

    /** Where the two-finger gesture turns about, and the finger line's last angle. */
    public float midX, midY, lastAngle;
    /** The zoom icon drag: the distance from the pivot at the last event. */
    public float lastDistance;
    public RectF deleteRect = new RectF(), zoomRect = new RectF();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG), framePaint = new Paint();

    public StickerImageView(Context context) {
        super(context);
        matrix = new Matrix();
        framePaint.setAntiAlias(true);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    public interface StickerOperationListener {
        void onOperationStart(StickerImageView view);
        void onOperationEnd(StickerImageView view);
    }

    /**
     * Alpha 0..255 for the sticker bitmap only; the frame and icons are drawn with their own
     * paint.
     */
    public void setalphabt(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public void setprogress(int progress) {
        this.progress = progress;
    }
    public int getprogress(){
        return progress;
    }
    public int getalpha() {
        return bitmapPaint.getAlpha();
    }
    public void setbt(Bitmap bt) {
        this.bt = bt;
    }

    public Bitmap getbt(){
        return this.bt;
    }

    public Matrix getmatrix() {
        return matrix;
    }
    /**
     * The view keeps and mutates the passed object itself, so the caller's matrix follows later
     * gestures; getmatrix likewise returns the live matrix.
     */
    public void setmatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setshadow(int width) {


        // OUTER keeps only the blur outside the shape, so extractAlpha yields a halo around the
        // sticker's alpha. offSetValue receives the halo's position relative to the original.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(width, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurMaskFilter);
        int[] offSetValue = new int[2];
        Bitmap shadowImage = this.bitmap.extractAlpha(shadowPaint, offSetValue);
        Bitmap shadowImage32 = shadowImage.copy(Bitmap.Config.ARGB_8888, true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !shadowImage32.isPremultiplied() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            shadowImage32.setPremultiplied(true);
        }
        Canvas c = new Canvas(shadowImage32);
        // Drawing the original at the negated offset lines it up inside its halo. The result
        // replaces bitmap, so a second call blurs the already shadowed image, and the matrix is
        // not adjusted.
        c.drawBitmap(this.bitmap, (float)(-offSetValue[0]), (float)(-offSetValue[1]), null);
        this.bitmap =shadowImage32;
        invalidate();

    }

    @Override public void onDraw(Canvas canvas) {
        // Without a bitmap, nothing is drawn and the icon rects stay empty, so no touch can hit
        // them.
        if (bitmap == null) {
            return;
        }

        /* Draw bitmap with matrix ! */
        final float[] values = new float[9];
        // The corners (0,0), (w,0), (0,h) and (w,h) are mapped through the matrix by hand. With
        // only the setBitmap matrix, a 100x60 bitmap gives x1,y1 = -50,-30 and x4,y4 = 50,30.
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];

        float x3 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float y3 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

        float x4 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float y4 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

         canvas.save();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);

        float x = x1 - deleteIconWidth / 2;
        if (inEdit) {
            // The frame joins the corners in the order 1, 2, 4, 3, so it follows the outline
            // instead of crossing it.
            canvas.drawLine(x1, y1, x2, y2, framePaint);
            canvas.drawLine(x2, y2, x4, y4, framePaint);
            canvas.drawLine(x4, y4, x3, y3, framePaint);
            canvas.drawLine(x3, y3, x1, y1, framePaint);
            // The delete icon is centred on the first corner and the zoom icon on the fourth.
            deleteRect.set(x, y1 - deleteIconHeight / 2, x + deleteIconWidth, y1 + deleteIconHeight / 2);
            // The icon sizes are halved by integer division, so a 35 px icon gives a zoomRect 34
            // wide, while deleteRect, built from x plus the full width, is 35.
            zoomRect.set(x4 - zoomIconWidth / 2, y4 - zoomIconHeight / 2, x4 + zoomIconWidth / 2, y4 + zoomIconHeight / 2);
            drawIcon(canvas, deleteSticker, deleteRect);
            drawIcon(canvas, zoomSticker, zoomRect);
        }
        canvas.restore();

    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        /* We have one finger touch! */
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Delete is checked before zoom, so delete wins where the two overlap. Both rects
                // come from the last onDraw made with inEdit true.
                if (inEdit && deleteRect.contains(lastX, lastY)) {
                    if (getParent() != null) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                } else if (inEdit && zoomRect.contains(lastX, lastY)) {
                    // One finger on the zoom icon turns and scales the sticker about its mapped
                    // top-left corner, the point rotationAngle measures from.
                    isRotating = true;
                    lastAngle = rotationAngle(event);
                    lastDistance = pivotDistance(event);
                } else if (isInBitmap(lastX, lastY)) {
                    // Only a down that maps back inside the bitmap starts a drag. A down elsewhere
                    // returns false, so the rest of that gesture is not delivered here.
                    isMoving = true;
                    if (operationListener != null) {
                        operationListener.onOperationStart(this);
                    }
                } else {
                    // Outside the sticker: the touch goes on to the views below.
                    return false;
                }
                break;
        /* we have two fingers touch! */
            case MotionEvent.ACTION_POINTER_DOWN:

                // pointerSpacing is 0 unless exactly two fingers are down. A third finger, or two
                // fingers within 20 px, stops every gesture.
                if (pointerSpacing(event)>20) {
                    initialSpread = pointerSpacing(event);

                    isScaling = true;
                    startMultiTouch(event);
                    isMoving = false;

                } else {
                    isMoving=false;
                    isScaling=false;
                    isRotating=false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // Each move scales by the ratio to the previous spacing and turns by the change in
                // the finger line's angle, both about the current midpoint. A spacing of 100 then
                // 110 scales by 1.1; an angle of 30 then 40 degrees turns by 10.
                if (isScaling) {

                    float newSpread = pointerSpacing(event);
                    midX = (event.getX(0) + event.getX(1)) / 2;
                    midY = (event.getY(0) + event.getY(1)) / 2;
                    scaleAbout(newSpread / initialSpread, midX, midY);
                    float angle = fingerAngle(event);
                    // atan2 wraps between 180 and -180, so crossing that line gives a difference
                    // near 360 degrees. Rotating by that equals the small turn, so nothing jumps.
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastAngle = angle;
                    initialSpread = newSpread;
                    invalidate();

                }


                else if (isRotating) {
                    if (operationListener != null) {
                        operationListener.onOperationStart(this);
                    }
                    // The matrix's translation is where the bitmap's (0,0) lands. Scaling about
                    // that point leaves it fixed, so the same pivot still holds for the rotation
                    // that follows.
                    float angle = rotationAngle(event);
                    final float[] values = new float[9];
                    matrix.getValues(values);
                    float distance = pivotDistance(event);
                    // A finger that starts on the pivot gives lastDistance 0. scaleAbout rejects
                    // the resulting infinite or NaN factor, and the next move measures from the
                    // new distance.
                    scaleAbout(distance / lastDistance, values[2], values[5]);
                    matrix.postRotate(angle - lastAngle, values[2], values[5]);
                    lastAngle = angle;
                    lastDistance = distance;
                    invalidate();

                }

            /* one finger moves, we'll move this bitmap */
                else if(isMoving){

                    if (operationListener != null) {
                        operationListener.onOperationStart(this);
                    }
                    float x1=event.getX(0);
                    float y1=event.getY(0);

                    // Deltas come from the last event, not from the down point, so each move adds
                    // only its own step.
                    matrix.postTranslate(x1 - lastX, y1 - lastY);
                    lastX = x1;
                    lastY = y1;
                    invalidate();


                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting either of two fingers ends every gesture; the remaining finger does not
                // drag until a new down.
                isMoving=false;
                isScaling=false;
                isRotating=false;
                break;
        }

        // onOperationEnd fires after every event handled here, even after onOperationStart in the
        // same move.
        if (operationListener != null) {
            operationListener.onOperationEnd(this);
        }


        return true;
    }
    public void setBitmap(Bitmap bitmap) {

        // Resetting drops any earlier translation, rotation and scale, so a new bitmap starts
        // unrotated at full size.
        matrix.reset();


        this.bitmap = bitmap;

        this.halfDiagonal =Math.hypot(bitmap.getWidth(), bitmap.getHeight()) / 2;

        // With val 0, every branch gives minScale 0 and maxScale 1 for a bitmap of positive size.
        // From 0.5, a factor of 1.5 gives 0.75 and is applied; from 1, a factor of 1.2 gives 1.2
        // and is dropped.
        float val = 0;

        if(this.bitmap.getWidth() >= this.bitmap.getHeight()) {
            if(this.bitmap.getWidth() < val) {
                this.minScale = 1.0F;
            } else {
                this.minScale = val * 1.0F / (float)this.bitmap.getWidth();
            }

            if(this.bitmap.getWidth() > val) {
                this.maxScale = 1.0F;
            } else {
                this.maxScale = val * 1.0F / (float)this.bitmap.getWidth();
            }
        } else {
            if(this.bitmap.getHeight() < val) {
                this.minScale = 1.0F;
            } else {
                this.minScale = val * 1.0F / (float)this.bitmap.getHeight();
            }

            if(this.bitmap.getHeight() > val) {
                this.maxScale = 1.0F;
            } else {
                this.maxScale = val * 1.0F / (float)this.bitmap.getHeight();
            }
        }

        // The icons are created only here, and are drawn at 70% of the Sticker's reported size.
        this.deleteSticker = new Sticker(ContextCompat.getDrawable(this.getContext(), R.drawable.cancel_sticker));
        this.zoomSticker = new Sticker(ContextCompat.getDrawable(this.getContext(), R.drawable.zoom_sticker));

        this.deleteIconWidth = (int)((float)this.deleteSticker.getWidth() * 0.7F);
        this.deleteIconHeight = (int)((float)this.deleteSticker.getHeight() * 0.7F);
        this.zoomIconWidth = (int)((float)this.zoomSticker.getWidth() * 0.7F);
        this.zoomIconHeight = (int)((float)this.zoomSticker.getHeight() * 0.7F);

        int bitmapWidth = this.bitmap.getWidth();
        int bitmapHeight = this.bitmap.getHeight();

        this.bitmapWidth = (float)bitmapWidth;
        // Centres the bitmap on the view's (0,0). Integer halves move a 101x51 bitmap by
        // (-50,-25).
        matrix.postTranslate(0 - bitmapWidth / 2, 0 - bitmapHeight / 2);
        invalidate();


    }

    /**
     * Decodes the resource into the sticker bitmap; super is not called, so the ImageView drawable
     * stays as it was.
     */
    @Override public void setImageResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        setBitmap(bitmap);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public final float pointerSpacing(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
        /* Use Pythagorean theorem to calculate
         length between two points*/
            return (float) Math.sqrt(x * x + y * y);
        } else {
            return 0;
        }
    }

    /**
     * Returns the angle in degrees, -180 to 180, of the line from the mapped top-left corner to
     * the first finger, measured from the x axis with y pointing down.
     */
    public final float rotationAngle(MotionEvent event) {
    /* Construct an imaginary vertically pointing (upwards) line
     on the first finger touch position. */
        final float[] values = new float[9];
        matrix.getValues(values);

        float x = values [0] * 0 + values [1] * 0 + values [2];
        float y = values [3] * 0 + values [4] * 0 + values [5];

    /* calculate rotation angle between line joining first finger
     touch position and center of bitmap and imaginary line
     constructed above. */
        double rad =Math.atan2(event.getY(0) - y, event.getX(0)-x);
        return (float)Math.toDegrees(rad);
    }

    public final void startMultiTouch(MotionEvent event) {

        final float[] values = new float[9];
        matrix.getValues(values);

        float x = event.getX(0) - values [2];
        float y = event.getY(0) - values [5];

        midX = (event.getX(0) + event.getX(1)) / 2;
        midY = (event.getY(0) + event.getY(1)) / 2;
        // Starting the midpoint and angle from this event means the first two-finger move turns
        // only by what the fingers have turned since.
        lastAngle = fingerAngle(event);
    }

    /** The angle in degrees of the line from the first finger to the second. */
    public final float fingerAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** The first finger's distance from the mapped top-left corner. */
    public final float pivotDistance(MotionEvent event) {
        final float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(event.getX(0) - values[2], event.getY(0) - values[5]);
    }

    /** Scales about (px, py) unless that takes the total scale out of minScale..maxScale. */
    public final void scaleAbout(float factor, float px, float py) {
        final float[] values = new float[9];
        matrix.getValues(values);
        // Length of the mapped x axis, which rotation does not change. Turned 90 degrees at half
        // size, MSCALE_X is 0 and MSKEW_Y is 0.5, giving 0.5.
        float scale = (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) * factor;
        // A step out of range is dropped whole rather than clamped. factor > 0 also fails for NaN,
        // so zero and 0/0 ratios leave the matrix unchanged.
        if (factor > 0 && !Float.isInfinite(factor) && scale > minScale && scale <= maxScale) {
            matrix.postScale(factor, factor, px, py);
        }
    }

    /** Whether the view point (x, y) falls on the bitmap as the matrix places it. */
    public final boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, so no point counts as on the bitmap.
        if (bitmap == null || !matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The far edges are exclusive: for a 100 px wide bitmap, local x 99.9 hits and 100 misses.
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    public final void drawIcon(Canvas canvas, Sticker icon, RectF rect) {
        // The rect is truncated to whole pixels for the drawable bounds.
        icon.drawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
        icon.drawable.draw(canvas);
    }

}
