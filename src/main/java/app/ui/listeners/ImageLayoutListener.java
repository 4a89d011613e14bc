/*
 * Runs once, just before the eraser's root layout first draws, to size the canvas and set up the
 * editable image. It reads the root's measured size into the eraser, stretches both image views to
 * it, and on first setup centers the scaled image. The first setup also attaches the touch handler
 * and builds the four gesture detectors. isReady records that the setup is done, so it is not
 * redone.
 */
package app.ui.listeners;

import android.view.ScaleGestureDetector;
import android.view.ViewTreeObserver;

import com.RenreFen.ManPhotoEditor.Activity.BgEraser;

import app.gestures.MoveGestureDetector;
import app.gestures.RotateGestureDetector;
import app.gestures.ShoveGestureDetector;

public class ImageLayoutListener implements ViewTreeObserver.OnPreDrawListener {

    public final BgEraser eraser;

    public ImageLayoutListener(BgEraser eraser) {
        this.eraser = eraser;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run on a single pre-draw only. Without it, each frame
        // would repeat the sizing and logging.
        BgEraser.rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);

        // Measured sizes are valid at pre-draw because measurement has finished by then; reading
        // them earlier could give 0.
        eraser.canvasWidth = BgEraser.rootLayout.getMeasuredWidth();
        eraser.canvasHeight = BgEraser.rootLayout.getMeasuredHeight();

        System.out.println("###### width " + eraser.canvasWidth + " #### height" + eraser.canvasHeight);

        // Both image views take the full canvas size, so the background and the erase layer line
        // up pixel for pixel.
        eraser.bgImageView.getLayoutParams().width = eraser.canvasWidth;
        eraser.bgImageView.getLayoutParams().height = eraser.canvasHeight;

        eraser.eraseImageView.getLayoutParams().width = eraser.canvasWidth;
        eraser.eraseImageView.getLayoutParams().height = eraser.canvasHeight;

        System.out.println("###### root_relative.width " + BgEraser.rootLayout.getWidth() + " #### root_relative.height" + BgEraser.rootLayout.getHeight());
        System.out.println("###### imageView.width " + eraser.bgImageView.getWidth() + " #### imageView.height" + eraser.bgImageView.getHeight());
        System.out.println("###### imageview_addStyles.width " + eraser.eraseImageView.getWidth() + " #### imageview_addStyles.height" + eraser.eraseImageView.getHeight());

        if (!eraser.isReady) {
            int width = eraser.canvasWidth;
            int height = eraser.canvasHeight;

            // The focus point is the canvas center in floats, so odd sizes keep their half pixel:
            // a width of 1081 gives 540.5.
            eraser.translateX = width / 2.0F;
            eraser.translateY = height / 2.0F;

            System.out.println(" mFocusX : ++++ "+eraser.translateX+" mFocusY : ++++ "+eraser.translateY);
            eraser.eraseImageView.setOnTouchListener(eraser);

            // Scale the image and center it on the focus point
            if(eraser.scaleFactor <= eraser.minScaleFactor){
                // A scale at or below minScaleFactor is replaced by 0.3 before it is used for the
                // size and the matrix.
                eraser.scaleFactor = 0.3F;
            }
            // Example: scale 0.3 and an image of 2000 by 3000 give half sizes of 300 and 450. On a
            // 1080 by 1920 canvas the offset becomes (540 - 300, 960 - 450) = (240, 510).
            float halfImageW = eraser.scaleFactor * eraser.imageWidth / 2;
            float halfImageH = eraser.scaleFactor * eraser.imageHeight / 2;

            // Scaling is appended before translating, so the offset is in screen pixels and is not
            // itself scaled. Since both calls append, any transform already in the matrix is kept
            // and composed with them.
            eraser.matrix.postScale(eraser.scaleFactor, eraser.scaleFactor);

            eraser.matrix.postTranslate((eraser.translateX - halfImageW), (eraser.translateY - halfImageH));
            eraser.eraseImageView.setImageMatrix(eraser.matrix);

            System.out.println("MFocus x:" + eraser.translateX + "MFocus y:" + eraser.translateY + "Nex x" + (eraser.translateX - halfImageW)+ "New Y:" + (eraser.translateY - halfImageH));

            // Gesture detectors are created only once
            eraser.scaleDetector = new ScaleGestureDetector(eraser.getApplicationContext(), eraser.new PinchZoomListener());
            eraser.rotateDetector = new RotateGestureDetector(eraser.getApplicationContext(), eraser.new RotationListener());
            eraser.moveDetector = new MoveGestureDetector(eraser.getApplicationContext(), eraser.new DragListener());
            eraser.swipeDetector = new ShoveGestureDetector(eraser.getApplicationContext(), eraser.new ShoveListener());

            eraser.isReady = true;
        }

        // Returning true lets the current frame draw.
        return true;
    }
}
