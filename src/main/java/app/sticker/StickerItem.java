/*
 * Subclasses supply the size and the drawing; this base maps the local box through matrix to give
 * its corners, its centre and its x scale in view space. matrixValues is a scratch array that
 * getMatrixScale overwrites on each call.
 */
package app.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * An item drawn on the sticker view: a box of getWidth() x getHeight() placed by its matrix. Points it hands out are
 * in the view's coordinates.
 */
public abstract class StickerItem {
    public Matrix matrix = new Matrix();
    public float[] matrixValues = new float[9];
    public boolean flipped;
    /** One-based place in the screen's list of texts. */
    public int index;

    public int getId() {
        // Ids are therefore one-based positions.
        return index;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /** The corners (0,0), (w,0), (0,h), (w,h) through the matrix, as x, y pairs. */
    public float[] getBoundPoints() {
        // With w 100, h 50 and a shift of (10, 20), this gives (10,20), (110,20), (10,70) and
        // (110,70).
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** The box's centre through the matrix. */
    public PointF getCenterPoint() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    public PointF getMappedCenter() {
        return getCenterPoint();
    }

    /** The scale of m along x: the length of its first column. */
    public float getMatrixScale(Matrix m) {
        m.getValues(matrixValues);
        // Rotation doesn't change it: scale 2 turned 90 degrees has MSCALE_X 0 and MSKEW_Y 2,
        // giving 2. A mirror with scale -1 gives 1, since the sign is lost.
        return (float) Math.sqrt(matrixValues[Matrix.MSCALE_X] * matrixValues[Matrix.MSCALE_X]
                + matrixValues[Matrix.MSKEW_Y] * matrixValues[Matrix.MSKEW_Y]);
    }

    /** Lets go of what the item draws. */
    public void release() {
    }
}
