/*
 * Draws one bitmap through a matrix and lets the user move, scale, turn or delete it by touch. The
 * matrix starts as a centring translation set on the first layout after setBitmap, then gathers
 * the drag translations and the scale-and-turn steps of onTouchEvent. onDraw, corners and onBody
 * all read the same matrix, so what is drawn and what is hit always agree. Deleting, selecting and
 * bringing to front are not done here but passed to the OperationListener, which gets onTop and
 * then onEdit on a touch of the body.
 */
package com.vellaren.HijabBrideFaceChanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One sticker over the picture. In edit it shows an outline with a delete handle at its top left
 * corner and a scale-and-turn handle at its bottom right corner. A touch that misses the sticker
 * and its handles is not consumed, so it reaches the stickers below and the photo.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    /**
     * ACTION_DOWN sets mode, and mode decides what each later ACTION_MOVE does until ACTION_UP or
     * ACTION_CANCEL sets it back to NONE.
     */
    private static final int NONE = 0, DRAG = 1, TURN = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 12 dp in pixels, used both as the drawn size and as the touch radius of each handle; at
     * density 2 a touch within 24 px of the corner hits it.
     */
    private final float handleRadius;
    private boolean isInEdit;
    /**
     * False until onLayout has centred the current bitmap; setBitmap clears it so that a new
     * bitmap is centred again.
     */
    private boolean placed;
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Position, distance from the centre and angle at the last event; each move works from the
     * change since then, not from the down point.
     */
    private float lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        requestLayout();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bitmap is put in the middle once the view has its size.
        if (!placed && mBitmap != null && getWidth() > 0) {
            // setTranslate replaces the whole matrix, so any earlier turn or scale is dropped; a
            // 100 px wide bitmap in a 500 px wide view starts at x = 200.
            matrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
            placed = true;
        }
    }

    /** The corners of the sticker on screen: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The order matters: index 0 is the delete handle, index 4 is the scale-and-turn handle,
        // and the centre is the midpoint of the 0 to 4 diagonal.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (isInEdit) {
            float[] c = corners();
            paint.setColor(0xFF424242);
            for (int i = 0; i < 8; i += 2) {
                // The modulo closes the outline: at i = 6 the line runs from the bottom left
                // corner back to index 0.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(0xFFE53935);
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(0xFF1E88E5);
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
            paint.setColor(0xFF000000);
        }
    }

    private boolean onHandle(float[] c, int i, float x, float y) {
        return Math.hypot(x - c[i], y - c[i + 1]) <= handleRadius;
    }

    private boolean onBody(float x, float y) {
        // The touch is mapped back into bitmap space, so a turned or scaled sticker is tested
        // against its real outline rather than its screen bounding box.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap the touch is refused, so it reaches the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // The pivot for scale and turn.
        float centerX = (c[0] + c[4]) / 2, centerY = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handles are tested before the body and only while in edit, so a handle that
                // overlaps the body wins and a hidden handle cannot delete.
                if (isInEdit && onHandle(c, 0, x, y)) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    mode = NONE;
                } else if (isInEdit && onHandle(c, 4, x, y)) {
                    mode = TURN;
                    lastDistance = (float) Math.hypot(x - centerX, y - centerY);
                    lastAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                } else if (onBody(x, y)) {
                    if (operationListener != null) {
                        operationListener.onTop(this);
                        operationListener.onEdit(this);
                    }
                    mode = DRAG;
                    lastX = x;
                    lastY = y;
                } else {
                    // Refusing the down lets the parent offer it to other views; later events of
                    // the gesture only reach a view that took the down.
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                } else if (mode == TURN) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Guards against a division by zero when the touch sits exactly on the centre;
                    // moving the handle from 50 px to 75 px from the centre scales by 1.5.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centerX, centerY);
                    }
                    // The angle change since the last move, so going from 30 to 45 degrees turns
                    // the sticker 15 degrees about its centre.
                    matrix.postRotate(angle - lastAngle, centerX, centerY);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions, such as a second finger, are consumed only while a gesture is in
        // progress.
        return mode != NONE;
    }
}
