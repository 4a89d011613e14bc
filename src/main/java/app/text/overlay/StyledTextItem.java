/*
 * Shows user text as a movable overlay item: getMainView creates one white, black-shadowed
 * ShadowTextView on its first call and caches it, and almost every other method forwards to that
 * view. Before that first call, setters do nothing and getters return 0, null or false, so
 * getMainView must run before any styling takes effect. The alignment value is kept apart from the
 * view: setText_Allignment changes the view's gravity without touching it. setUnderline flips the
 * underline flag and tints the given button to match.
 */
package app.text.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.RenreFen.ManPhotoEditor.R;

public class StyledTextItem extends TextItemBase {
    public ShadowTextView textView;
    /**
     * A plain stored number; neither its accessors nor setText_Allignment read or change the
     * other.
     */
    public int alignment;

    public StyledTextItem(Context context) {
        super(context);
    }

    /**
     * Text set before getMainView has created the view is dropped, not kept for later.
     */
    public void setText(String s) {

        if (textView != null) {
            textView.setText(s);
        }

    }

    public int getAllignmentIntValue() {
        return alignment;
    }

    public void setAllignmentIntValue(int value) {
        this.alignment = value;
    }

    public int getShadowWidth() {
        if (textView != null) {

        }
        return 0;
    }

    public int getShadowColor() {
        if (textView != null) {

        }
        return 0;

    }

    /**
     * Reads raw pixels, unlike the scaled pixels setTextSize takes, so passing the result back in
     * enlarges the text: at scale 2, 40 sp reads 80, and setting 80 sp doubles it.
     */
    public float getTextSize() {
        if (textView != null) {
            return textView.getTextSize();
        }
        return 0;
    }

    public Typeface getTypefaceFonts() {
        return null;
    }

    /**
     * Only the first call builds the view; later calls return the same instance, so styling
     * applied through the other methods is kept.
     */
    @Override
    public View getMainView() {
        if (textView != null) {
            return textView;
        }
        textView = new ShadowTextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // This size is in scaled pixels, while getTextSize reads back raw pixels, so 80 reads as
        // 160 at a density scale of 2.
        textView.setTextSize(80);

        // Radius 10 with zero x and y offsets spreads the shadow evenly around each glyph rather
        // than to one side.
        textView.setShadowLayer(10, 0, 0, Color.BLACK);
        textView.setMaxLines(10);

        // The view fills the item, so its own gravity decides where the text sits horizontally.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);

        return textView;
    }

    @Override
    public StyledTextItem getCurrentTextView() {
        return this;
    }


    /**
     * This setter has no null check, so getMainView must have run before it is called.
     */
    public void setFont(Typeface typeface) {

        textView.setTypeface(typeface);
    }

    // Toggles the underline paint flag alone, keeping the others, and tints the button to show
    // the new state.
    public void setUnderline(ImageButton imageButton) {

        if (textView != null) {
            if ((textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0) {
                textView.setPaintFlags(textView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                imageButton.setColorFilter(getResources().getColor(R.color.unselected));
            } else {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                imageButton.setColorFilter(getResources().getColor(R.color.colourBgAndSelected));
            }

        }
    }


    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }

    }

    /**
     * Returns null, not an empty string, while no view exists.
     */
    public String getText() {
        if (textView != null) {
            return textView.getText().toString();
        }
        return null;
    }

    public void setText_Allignment(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public Typeface getFontType() {
        if (textView != null) {
            return textView.getTypeface();
        }
        return null;
    }

    /**
     * Takes scaled pixels, the same unit getMainView uses for its starting size of 80.
     */
    public void setTextSize(float size) {

        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    public Paint getUnderline() {
        if (textView != null) {
            textView.getPaintFlags();
        }
        return null;
    }

    /**
     * Gives 0 when the underline flag is set and 1 when it is clear; with no view yet it also
     * gives 0.
     */
    public int getUnderlineFind() {
        if (textView != null) {
            if ((textView.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0) {

                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    public boolean isBold() {
        if (textView != null) {

            // No font set yet (a null typeface) is the default, which is not bold.
            return textView.getTypeface() != null && textView.getTypeface().isBold();
        }
        return false;
    }
}
