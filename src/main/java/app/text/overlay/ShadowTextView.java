/*
 * A plain TextView subclass for creation in code; it lacks the AttributeSet constructor that XML
 * inflation needs.
 */
package app.text.overlay;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view a styled text item shows; its shadow is TextView's own shadow layer.
 */
public class ShadowTextView extends TextView {
    public ShadowTextView(Context context) {
        super(context);
    }
}
