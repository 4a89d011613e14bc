package app.text.overlay;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Overlay item base; subclasses supply the displayed view and return their concrete item.
 */
public abstract class TextItemBase extends FrameLayout {
    public interface OperationListener {

    }

    protected TextItemBase() {
        super(null);
    }

    public void setControlItemsHidden(boolean isHidden) {
        throw null;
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
