/*
 * Keeps a mutable ARGB copy of the bitmap it is given and draws that copy unscaled at the view's
 * top-left corner. On a quick tap it paints a soft circle onto the copy in the touched pixel's
 * colour, so each dab stays in the image. Because the copy sits at (0,0), touch coordinates are
 * used directly as bitmap coordinates. blurRadius sets both the circle's radius and its blur. The
 * pinch listener only keeps scale inside its range.
 */
package app.imageedit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

public class BlurPaintView extends View {
    public int blurRadius = 10;
    public Canvas canvas;
    public Paint paint;
    public Bitmap bitmap;

    public float scale = 1.0f;
    public long lastDownTime;

    public int touchX = 0, touchY = 0;

    public BlurPaintView(Context context, Bitmap bitmap) {
        super(context);
        // The receiver is created but never registered.
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                blurRadius = intent.getIntExtra("pos", 0);
            }
        };
        Log.v("Panel", ">>>>>>");

        setFocusable(true);
        paint = new Paint();
        paint.setAlpha(0);
        paint.setAntiAlias(true);

        getContext().getResources();
        // The copy exists because Canvas needs a mutable bitmap; the caller's bitmap is only read
        // here, for its size and by drawBitmap below.
        this.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(this.bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

        ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(context, new PinchScaleListener());
    }

    @Override
    public void onDraw(Canvas _canvas) {
        int x = (_canvas.getWidth() - this.bitmap.getWidth()) / 2;
        int y = (_canvas.getHeight() - this.bitmap.getHeight()) / 2;

        _canvas.drawBitmap(this.bitmap, 0, 0, null);

        super.onDraw(_canvas);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            touchX = (int) event.getX() + 5;
            touchY = (int) event.getY() + 5;

            // A tap is a down followed by an up less than 200 ms later. A down at 1000 ms with an
            // up at 1150 ms paints; an up at 1250 ms does nothing. Moves between them are ignored.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                lastDownTime = Calendar.getInstance().getTimeInMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP){
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if(currentTime-lastDownTime < 200){
                    if(touchY >0 || touchX >0){
                        // getPixel throws IllegalArgumentException for a point outside the bitmap,
                        // for example a touch near the right or bottom edge after the +5 shift.
                        // The catch below swallows it, and the view still redraws.
                        int pixel = bitmap.getPixel(touchX,touchY);
                        if (pixel == Color.TRANSPARENT){
                            Toast.makeText(getContext(),"TRANSPARENT area touched",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            // Color.rgb gives full alpha, which replaces the alpha of 0 set in the
                            // constructor, so the dab is opaque apart from its blurred edge. A
                            // pixel equal to Color.TRANSPARENT went to the toast instead.
                            paint.setColor(Color.rgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel)));
                            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                            canvas.drawCircle(touchX,touchY,blurRadius,paint);


                        }

                    }
                }
            }

        } catch (IllegalArgumentException e) {
        }

        invalidate();
        return true;
    }

    public class PinchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scale *= detector.getScaleFactor();
            // The scale is clamped to 0.1..5, so a scale of 4 with a factor of 1.5 becomes 5, not
            // 6.
            scale = Math.max(0.1f, Math.min(scale, 5.0f));

            invalidate();
            return true;
        }
    }

}
