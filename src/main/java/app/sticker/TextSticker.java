/*
 * Holds text, a background drawable and a box size. resizeText must run again after the text,
 * width or height changes, because draw shows only the last layout it built. draw maps the box
 * through matrix, stretches the drawable over it, and centres the layout vertically at the opacity
 * set last.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text on the sticker view: words laid out in a box of width x height over a drawable, in the largest size
 * that fits the box.
 */
public class TextSticker extends StickerItem {
    public static final int MAX_TEXT_SIZE = 120, MIN_TEXT_SIZE = 6;

    public Context context;
    public TextPaint textPaint;
    public StaticLayout layout;
    public int width, height;
    public String text = "";
    public int opacity = 255;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public String style = "Normal";
    public boolean hasShadow, underlined;
    public String fontPath;
    public int color;
    public Drawable drawable;

    public TextSticker(Context context) {
        this.context = context;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Lays the text out at the box width in the largest size, from MAX_TEXT_SIZE down, whose height fits the box. */
    public void resizeText() {
        int size = MAX_TEXT_SIZE;
        do {
            textPaint.setTextSize(size);
            // A width of 0 would make a layout with no width, so at least 1 is used.
            layout = new StaticLayout(text, textPaint, Math.max(1, width), alignment, 1f, 0f, false);
            size--;
        } while (layout.getHeight() > height && size >= MIN_TEXT_SIZE);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        if (layout != null) {
            // setColor puts the alpha back to 255.
            textPaint.setAlpha(opacity);
            // A box 200 high with a layout 120 high moves the text down 40; an overflowing layout
            // gets a negative shift and rises above the box.
            canvas.translate(0, (height - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void release() {
        // Afterwards draw shows nothing until setDrawable and resizeText run again.
        drawable = null;
        layout = null;
    }
}
