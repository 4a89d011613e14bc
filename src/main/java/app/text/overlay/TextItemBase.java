/*
 * Gives overlay items a FrameLayout base whose subclasses supply the main view and the styled
 * item. setControlItemsHidden uses that main view to tell the text apart from the other children,
 * which count as controls.
 */
package app.text.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public abstract class TextItemBase extends FrameLayout {
    public interface OperationListener {

    }

    protected TextItemBase(Context context) {
        super(context);
    }

    /**
     * Hides or shows every child but the main view (the item's controls), then redraws.
     */
    public void setControlItemsHidden(boolean isHidden) {
        // Compares by identity, which works because StyledTextItem returns its cached view each
        // time.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != getMainView()) {
                child.setVisibility(isHidden ? View.GONE : View.VISIBLE);
            }
        }
        invalidate();
    }

    public abstract View getMainView();

    public abstract StyledTextItem getCurrentTextView();

    public void setOperationListener(OperationListener operationListener) {

    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
