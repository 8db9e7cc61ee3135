package com.vellaren.HijabBrideFaceChanger;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Places the photo under the frame: one finger drags it, two fingers pinch to scale it about
 * their middle. Every touch down first tells the clickk, so the sticker in edit leaves edit.
 */
public class myTouchListener implements View.OnTouchListener {

    public interface clickk {
        void onPhotoTouch();
    }

    private final clickk clickk;
    private final Matrix matrix = new Matrix();
    /**
     * The matrix at the start of the gesture. Each move rebuilds from it, so the change is the
     * total since then and not summed move by move.
     */
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist;
    private boolean zoom;

    public myTouchListener(clickk clickk) {
        this.clickk = clickk;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clickk.onPhotoTouch();
                // The first touch keeps the photo where its scale type drew it and hands it over
                // to the matrix.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                // From here the matrix, not the scale type, places the photo.
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                zoom = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                // Fingers closer than 10 px do not start a pinch, because a ratio against so small
                // a distance would jump.
                zoom = oldDist > 10f;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                savedMatrix.set(matrix);
                start.set(event.getX(index), event.getY(index));
                zoom = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a drag from 10,10 to 40,50 moves the photo by 30,40 from the saved
                // matrix.
                matrix.set(savedMatrix);
                if (zoom) {
                    // For example, a spacing of 100 px that grows to 150 px scales by 1.5 about
                    // the midpoint.
                    float scale = spacing(event) / oldDist;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                } else {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                }
                break;
        }
        // Applied after every event. Returning true keeps the rest of the gesture coming here.
        view.setImageMatrix(matrix);
        return true;
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
