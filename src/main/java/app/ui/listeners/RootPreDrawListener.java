/*
 * Sizes the Suits photo and suit views to the measured root layout, centres the photo through
 * suits.matrix, and only then wires touch input. onPreDraw writes its results into Suits' fields
 * (px, py, scale, matrix and the four detectors), which Suits' own touch handling reads, so every
 * step finishes inside this one callback.
 */
package app.ui.listeners;

import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.RenreFen.ManPhotoEditor.Activity.Suits;

import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;

/**
 * Runs once, before the first draw of the Suits root layout. It sizes the photo and suit views to
 * the root's measured size, centres the photo and creates the touch listener and the detectors.
 */
public class RootPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final Suits suits;

    public RootPreDrawListener(Suits suits) {
        this.suits = suits;
    }

    @Override
    public boolean onPreDraw() {
        // Pre-draw fires before every frame; removing the listener first keeps the sizing and the
        // matrix moves from being applied again.
        suits.root_layout.getViewTreeObserver().removeOnPreDrawListener(this);

        int width = suits.root_layout.getMeasuredWidth();
        int height = suits.root_layout.getMeasuredHeight();

        suits.zoomImageView.getLayoutParams().width = width;
        suits.zoomImageView.getLayoutParams().height = height;
        suits.suitImageView.getLayoutParams().width = width;
        suits.suitImageView.getLayoutParams().height = height;

        // The photo's centre goes to the root's centre. For example, a 320x350 root gives (160, 175).
        suits.px = width / 2.0f;
        suits.py = height / 2.0f;
        suits.zoomImageView.setOnTouchListener(suits);

        // Half of the scaled image, so the translation below puts its centre on (px, py): a
        // 400x300 image at scale 0.5 in a 320x350 root is moved by (160 - 100, 175 - 75) = (60,
        // 100).
        float halfImageW = suits.width * suits.scale / 2;
        float halfImageH = suits.height * suits.scale / 2;
        suits.matrix.postScale(suits.scale, suits.scale);
        if (suits.scale <= suits.minScale) {
            suits.scale = suits.minScale;
            suits.matrix.postScale(suits.minScale, suits.minScale);
        }
        suits.matrix.postTranslate(suits.px - halfImageW, suits.py - halfImageH);
        suits.zoomImageView.setImageMatrix(suits.matrix);

        // These run in the same UI-thread callback that installed the touch listener, so no touch
        // reaches Suits before the detectors exist; each listener is an inner instance bound to
        // this Suits.
        suits.scaleDetector = new ScaleGestureDetector(suits.getApplicationContext(), suits.new ScaleListener());
        suits.rotateDetector = new RotateGestureDetector(suits.getApplicationContext(), suits.new RotateListener());
        suits.moveDetector = new MoveGestureDetector(suits.getApplicationContext(), suits.new DragListener());
        suits.shoveDetector = new ShoveGestureDetector(suits.getApplicationContext(), suits.new ShoveListener());
        return true;
    }
}
