/*
 * Draws a drawable placed by the inherited matrix, and optionally a circle at x, y with the given
 * radius; the caller keeps both positions.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * An icon beside the selected item (delete, zoom): its drawable at its own size, centred on (x, y), where a touch
 * within twice its radius hits it.
 */
public class Sticker extends StickerItem {
    public Drawable drawable;
    public float x, y;
    public float radius;

    public Sticker(Drawable drawable) {
        this.drawable = drawable;
        // Bounds and radius are fixed from the intrinsic size at construction; a drawable without
        // one reports -1, which gives empty bounds and a negative radius.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        radius = Math.max(getWidth(), getHeight()) / 2f;
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }

    /** A circle of the radius at (x, y) in the paint, then the drawable. */
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
        // The circle ignores matrix while the drawable follows it, so the two line up only when x,
        // y match where matrix puts the drawable.
        draw(canvas);
    }
}
