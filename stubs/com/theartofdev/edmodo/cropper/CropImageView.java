package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Replacement for the image-cropper library's view (not served here), with the members the home screen calls: it
 * shows a picture fitted and centred, with a crop window the user drags (inside: move; near an edge or corner:
 * resize), kept to the set ratio when fixed, and cuts out what lies under the window. The window is kept in the
 * picture's own pixels, so the whole picture is cut until the window is moved.
 */
public class CropImageView extends View {
    private static final float MIN_SIZE = 20;
    private Bitmap source;
    private Bitmap image;
    private int degrees;
    private int ratioX = 1, ratioY = 1;
    private boolean fixed;
    private final RectF window = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float lastX, lastY;
    private boolean moveLeft, moveTop, moveRight, moveBottom;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        degrees = 0;
        image = bitmap;
        resetWindow();
        requestLayout();
    }

    /** Sets the aspect ratio the window keeps when fixed. */
    public void setAspectRatio(int x, int y) {
        // Only the ratio is stored here, and the fixed flag stays as setFixedAspectRatio left it;
        // the library's setAspectRatio also turns the fixed ratio on.
        ratioX = x;
        ratioY = y;
        if (fixed) fitRatio();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        this.fixed = fixed;
        if (fixed) fitRatio();
        invalidate();
    }

    /** Turns the picture clockwise by the given degrees from where it is. */
    public void rotateImage(int turn) {
        if (source == null) return;
        degrees = ((degrees + turn) % 360 + 360) % 360;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        resetWindow();
        requestLayout();
    }

    /** The part of the (turned) picture under the crop window, or null with no picture. */
    public Bitmap getCroppedImage() {
        if (image == null) return null;
        int left = Math.round(window.left), top = Math.round(window.top);
        int width = Math.max(1, Math.min(image.getWidth() - left, Math.round(window.width())));
        int height = Math.max(1, Math.min(image.getHeight() - top, Math.round(window.height())));
        return Bitmap.createBitmap(image, left, top, width, height);
    }

    private void resetWindow() {
        if (image == null) return;
        window.set(0, 0, image.getWidth(), image.getHeight());
        if (fixed) fitRatio();
        invalidate();
    }

    /** Shrinks the window to the ratio, centred where it is. */
    private void fitRatio() {
        if (image == null) return;
        float ratio = (float) ratioX / ratioY;
        float w = window.width(), h = window.height();
        if (w / h > ratio) w = h * ratio; else h = w / ratio;
        float cx = window.centerX(), cy = window.centerY();
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    private float scale() {
        return Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
    }

    private float offsetX() {
        return (getWidth() - image.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - image.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || getWidth() == 0) return;
        float s = scale(), ox = offsetX(), oy = offsetY();
        canvas.save();
        canvas.translate(ox, oy);
        canvas.scale(s, s);
        canvas.drawBitmap(image, 0, 0, paint);
        canvas.restore();
        RectF shown = new RectF(ox + window.left * s, oy + window.top * s, ox + window.right * s, oy + window.bottom * s);
        Paint dim = new Paint();
        dim.setColor(0x99000000);
        float right = ox + image.getWidth() * s, bottom = oy + image.getHeight() * s;
        canvas.drawRect(ox, oy, right, shown.top, dim);
        canvas.drawRect(ox, shown.bottom, right, bottom, dim);
        canvas.drawRect(ox, shown.top, shown.left, shown.bottom, dim);
        canvas.drawRect(shown.right, shown.top, right, shown.bottom, dim);
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
        canvas.drawRect(shown, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null || getWidth() == 0) return false;
        float s = scale();
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 24 * getResources().getDisplayMetrics().density / s;
                moveLeft = Math.abs(x - window.left) < slop;
                moveRight = !moveLeft && Math.abs(x - window.right) < slop;
                moveTop = Math.abs(y - window.top) < slop;
                moveBottom = !moveTop && Math.abs(y - window.bottom) < slop;
                boolean edge = moveLeft || moveRight || moveTop || moveBottom;
                if (!edge && !window.contains(x, y)) return false;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                lastX = x;
                lastY = y;
                if (!(moveLeft || moveRight || moveTop || moveBottom)) {
                    dx = Math.max(-window.left, Math.min(image.getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(image.getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                } else {
                    resize(dx, dy);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Moves the grabbed edges, keeping the window inside the picture, at least MIN_SIZE, and to the ratio when fixed. */
    private void resize(float dx, float dy) {
        RectF r = new RectF(window);
        if (moveLeft) r.left = Math.max(0, Math.min(r.right - MIN_SIZE, r.left + dx));
        if (moveRight) r.right = Math.min(image.getWidth(), Math.max(r.left + MIN_SIZE, r.right + dx));
        if (moveTop) r.top = Math.max(0, Math.min(r.bottom - MIN_SIZE, r.top + dy));
        if (moveBottom) r.bottom = Math.min(image.getHeight(), Math.max(r.top + MIN_SIZE, r.bottom + dy));
        if (fixed) {
            float ratio = (float) ratioX / ratioY;
            boolean byWidth = moveLeft || moveRight;
            float w = byWidth ? r.width() : r.height() * ratio;
            float h = w / ratio;
            float maxH = moveTop ? r.bottom : image.getHeight() - r.top;
            float maxW = moveLeft ? r.right : image.getWidth() - r.left;
            if (h > maxH) { h = maxH; w = h * ratio; }
            if (w > maxW) { w = maxW; h = w / ratio; }
            if (moveLeft) r.left = r.right - w; else r.right = r.left + w;
            if (moveTop) r.top = r.bottom - h; else r.bottom = r.top + h;
        }
        window.set(r);
    }
}
