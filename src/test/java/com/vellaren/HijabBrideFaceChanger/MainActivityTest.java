/*
 * Robolectric tests that drive MainActivity through its buttons and check what a user would see:
 * the frame strip, the picked photo and its movement, selecting, dragging and deleting stickers,
 * text and image stickers, and saving and sharing. Each test opens a fresh editor on
 * frames/frame1.png. Activities started for a result are caught by the shadow, built by hand where
 * needed, and answered through receiveResult. Sticker state is checked by rendering views to
 * bitmaps and measuring the drawn pixels, since StickerView keeps that state private.
 */
package com.vellaren.HijabBrideFaceChanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellaren.HijabBrideFaceChanger.activity.ShareActivity;
import com.vellaren.HijabBrideFaceChanger.activity.StickerActivity;
import com.vellaren.HijabBrideFaceChanger.activity.TextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The editor's jobs, each started from its button as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The colour StickerView paints its delete handle with; finding it in a render shows whether a
     * sticker is in edit and where its handle is.
     */
    private static final int DELETE_HANDLE = 0xFFE53935;

    private MainActivity activity;
    private ViewGroup layer;

    @Before
    public void openEditor() {
        // Statics outlive each test, so the picked photo and the screen height are reset before
        // each new editor.
        Constants.user_image = null;
        Constants.height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("path", "frames/frame1.png");
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        layer = activity.findViewById(R.id.stickerview);
    }

    private IntentForResult press(int id) {
        activity.findViewById(id).performClick();
        // Lets the work posted by the click run before the started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static void waitUntil(BooleanSupplier done) {
        // Polls up to 500 times, 10 ms apart, so about five seconds, and fails the test if done is
        // still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(done.getAsBoolean());
    }

    private void handBack(IntentForResult started, Intent data) {
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        // The handling of the result is taken as finished once the latest dialog is no longer
        // showing.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ShadowLooper.idleMainLooper();
    }

    private View addSticker(String path) {
        handBack(press(R.id.sticker2), new Intent().putExtra("path", path));
        // The new sticker is taken to be the last child of the layer.
        return layer.getChildAt(layer.getChildCount() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        // The time fields are zero; only the action and the position matter to the views.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap render(View view) {
        // ARGB_8888 keeps alpha, so pixels that were not drawn stay fully transparent for drawn()
        // to tell apart.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bounds of the drawn pixels, or of those of one colour. */
    private static Rect drawn(Bitmap bitmap, Integer color) {
        Rect bounds = new Rect();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // With no colour, any pixel whose top byte (its alpha) is non-zero counts; if
                // nothing matches, the Rect stays empty.
                if (color == null ? pixel >>> 24 != 0 : pixel == color) {
                    bounds.union(x, y, x + 1, y + 1);
                }
            }
        }
        return bounds;
    }

    /** Where a sticker's delete handle is drawn, or null when it is not in edit. */
    private static PointF deleteHandle(View sticker) {
        Rect r = drawn(render(sticker), DELETE_HANDLE);
        // The handle's centre is the centre of the bounds of its colour.
        return r.isEmpty() ? null : new PointF(r.exactCenterX(), r.exactCenterY());
    }

    @Test
    public void frameStripTogglesAndTappedFrameIsShown() {
        RecyclerView strip = activity.findViewById(R.id.recyclerview);
        assertEquals(3, strip.getAdapter().getItemCount());
        press(R.id.frame);
        assertEquals(View.VISIBLE, strip.getVisibility());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bitmap frame = ((BitmapDrawable) MainActivity.frame_image.getDrawable()).getBitmap();
        // The colour expected at the top left pixel of the frame at position 1.
        assertEquals(0xFF009688, frame.getPixel(0, 0));
        press(R.id.frame);
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void pickedPhotoIsShownAndPlacedByTouch() {
        int screen = activity.getResources().getDisplayMetrics().heightPixels;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The photo is twice as wide as the screen is tall; the assertions expect it scaled to
        // screen width, so with an 800 px screen 1600 by 800 becomes 800 by 400.
        Bitmap.createBitmap(2 * screen, screen, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://photos/1");
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        IntentForResult pick = press(R.id.photo);
        // The request codes in this class are 100 for text, 101 for a sticker and 102 for a photo.
        assertEquals(102, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());

        // A cancelled result, and an OK result with no data, must both leave the photo unset.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(uri));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertNull(Constants.user_image);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(screen, Constants.user_image.getWidth());
        assertEquals(screen / 2, Constants.user_image.getHeight());
        ImageView photo = activity.background_image;
        assertSame(Constants.user_image, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // A drag that starts beside the sticker passes through the sticker layer to the photo.
        View sticker = addSticker("stickers/square.png");
        assertNotNull(deleteHandle(sticker));
        float[] before = new float[9], after = new float[9];
        photo.getImageMatrix().getValues(before);
        View picture = activity.findViewById(R.id.resizelayout);
        touch(picture, MotionEvent.ACTION_DOWN, 10, 10);
        touch(picture, MotionEvent.ACTION_MOVE, 40, 50);
        photo.getImageMatrix().getValues(after);
        // The drag from (10, 10) to (40, 50) must move the photo's translation by 30 and 40 px,
        // showing that the touch passed through the sticker layer.
        assertEquals(before[Matrix.MTRANS_X] + 30, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.01);
        // The touch on the photo also takes the sticker out of edit.
        assertNull(deleteHandle(sticker));
    }

    @Test
    public void stickersAreSelectedMovedAndDeleted() {
        View first = addSticker("stickers/circle.png");
        View second = addSticker("stickers/square.png");
        // Only the newest sticker is in edit.
        assertNull(deleteHandle(first));
        PointF handle = deleteHandle(second);
        // Both stickers start centred, so the layer's middle hits both; the second is on top and
        // takes the touch first.
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x, y + 100);
        touch(layer, MotionEvent.ACTION_UP, x, y + 100);
        // A 100 px drag down moves the delete handle 100 px down, within half a pixel.
        assertEquals(handle.y + 100, deleteHandle(second).y, 0.5);

        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_UP, x, y);
        // With the second sticker now 100 px lower, the same tap misses it and falls to the first,
        // which takes edit while the second leaves it.
        assertNull(deleteHandle(second));
        handle = deleteHandle(first);
        // A down on the first sticker's delete handle removes it, leaving the second as the only
        // child.
        touch(layer, MotionEvent.ACTION_DOWN, handle.x, handle.y);
        assertEquals(1, layer.getChildCount());
        assertSame(second, layer.getChildAt(0));
    }

    @Test
    public void typedTextBecomesTrimmedSticker() {
        IntentForResult started = press(R.id.font);
        // The result carries no data; the editor is expected to read the typed text from
        // TextActivity.textview.
        assertEquals(100, started.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, started.intent).setup().get();
        ((EditText) text.findViewById(R.id.edittext)).setText("Hi");
        text.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        handBack(started, null);
        assertEquals(1, layer.getChildCount());
        // Leaving edit removes the outline and handles from the render, so only the sticker's own
        // pixels are measured.
        activity.onPhotoTouch();
        Rect sticker = drawn(render(layer.getChildAt(0)), null);
        // No wider than the measured text plus one pixel and lower than the preview view, so the
        // blank space around the text is cut off.
        assertTrue(sticker.width() > 0 && sticker.width() <= TextActivity.textview.getPaint().measureText("Hi") + 1);
        assertTrue(sticker.height() < TextActivity.textview.getHeight());

        // A fresh TextActivity with nothing typed also returns OK, yet the layer still holds one
        // sticker, so empty text adds none.
        Robolectric.buildActivity(TextActivity.class, started.intent).setup().get().findViewById(R.id.done).performClick();
        handBack(started, null);
        assertEquals(1, layer.getChildCount());
    }

    @Test
    public void chosenStickerIsAddedTrimmed() throws Exception {
        IntentForResult started = press(R.id.sticker2);
        assertEquals(101, started.requestCode);
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, started.intent).setup().get();
        RecyclerView grid = stickers.findViewById(R.id.recyclerview);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 2 is the third of the three sticker assets; only the prefix of its path is
        // checked.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent result = shadowOf(stickers).getResultIntent();
        String path = result.getStringExtra("path");
        assertTrue(path.startsWith("stickers/"));

        handBack(started, result);
        assertEquals(1, layer.getChildCount());
        activity.onPhotoTouch();
        // The drawn bounds of the asset and of the rendered sticker agree within a pixel, so
        // transparent margins are trimmed and the sticker keeps its own size.
        Rect shape = drawn(BitmapFactory.decodeStream(activity.getAssets().open(path)), null);
        Rect sticker = drawn(render(layer.getChildAt(0)), null);
        assertEquals(shape.width(), sticker.width(), 1);
        assertEquals(shape.height(), sticker.height(), 1);
    }

    @Test
    public void saveWritesJpegAndSharesIt() {
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        AtomicBoolean closed = new AtomicBoolean();
        // Records that the editor closes the stream it writes to.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed.set(true);
            }
        };
        shadowOf(activity.getContentResolver()).registerOutputStream(saved, jpeg);
        // Saving is started from the button with id sticker; the test polls until the looper has
        // run far enough for an activity to be started.
        activity.findViewById(R.id.sticker).performClick();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The share screen receives the MediaStore URI of the saved image as a string.
        assertEquals(saved.toString(), started.getStringExtra("uripath"));
        assertTrue(closed.get());
        View picture = activity.findViewById(R.id.resizelayout);
        Bitmap written = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size());
        // The JPEG has the same size as the picture layout, so the whole layout is what gets
        // saved.
        assertEquals(picture.getWidth(), written.getWidth());
        assertEquals(picture.getHeight(), written.getHeight());

        // Lets ShareActivity load the saved bytes back through the same URI.
        shadowOf(activity.getContentResolver()).registerInputStream(saved, new ByteArrayInputStream(jpeg.toByteArray()));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(saved, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The read grant must be set so that the receiving app can open the URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
