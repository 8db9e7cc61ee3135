/*
 * Builds a photo composition from up to three layers: the user's photo in background_image, a
 * frame drawn from the app's assets in frame_image, and any number of StickerView overlays added
 * to mContentRootView. Each bottom button starts a bounce animation, and only when it ends does
 * passActivity act on the stored pressedButton: it opens the text editor (request 100), saves and
 * shares, opens the gallery (102), or opens the sticker picker (101). onActivityResult takes those
 * results, trims transparent borders from new bitmaps off the main thread, and adds them as
 * stickers. SaveAndShare captures resizelayout as a JPEG and hands its Uri to ShareActivity. State
 * is shared through statics: Constants.user_image, TextActivity.textview, frame_image and several
 * SplashActivity ad fields.
 */
package com.vellaren.HijabBrideFaceChanger;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellaren.HijabBrideFaceChanger.activity.ShareActivity;
import com.vellaren.HijabBrideFaceChanger.activity.SplashActivity;
import com.vellaren.HijabBrideFaceChanger.activity.StickerActivity;
import com.vellaren.HijabBrideFaceChanger.activity.TextActivity;
import com.vellaren.HijabBrideFaceChanger.adapter.FrameShowAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The adapter calls back into themeOnClick with a frame's asset path, and the touch listener on
 * the background photo calls back into onPhotoTouch.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, FrameShowAdapter.ThemeClick, myTouchListener.clickk {

    private TextView font_text, sticker_text, sticker2_text, frame_text, photo_text;
    private SharedPreferences sharedpreferences;
    private Typeface typeface;
    private int value;
    private Animation bounce2;
    private CardView font, sticker, frame_change, photo, sticker2, cardview;
    /**
     * Being static, this can be read from other classes without a reference to the activity; it
     * points at the view set by the most recent onCreate.
     */
    public static ImageView frame_image;
    private SharedPreferences.Editor editor;
    /**
     * Name of the private SharedPreferences file opened in onCreate.
     */
    private String KEY = "aaa";
    private RelativeLayout resizelayout;
    private RecyclerView recyclerview;
    private File defaultFolder;
    /**
     * Screen width and height in pixels, read once in onCreate; d_hgt is also the target size when
     * a picked photo is downsampled. pressedButton holds 1 to 5 for the last tapped button, and
     * passActivity reads it.
     */
    private int d_wid, d_hgt, pressedButton;
    private RelativeLayout mContentRootView;
    /**
     * Stickers in the order they were added. onTop moves one to the end, and onDeleteClick removes
     * it from both this list and the layout.
     */
    private ArrayList<View> mViews;
    /**
     * The sticker now in edit mode; setCurrentEdit keeps at most one in that state.
     */
    private StickerView mCurrentView;
    public ImageView background_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the first layout pass already uses
        // the full window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        sharedpreferences = getSharedPreferences(KEY, MODE_PRIVATE);
        editor = sharedpreferences.edit();
        mViews = new ArrayList<>();
        recyclerview = findViewById(R.id.recyclerview);
        // A grid with span count 1 and horizontal orientation gives a single row of frame
        // thumbnails that scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        recyclerview.setLayoutManager(layoutManager);
        // Entries have the form "frames/<name>", and themeOnClick opens them directly with
        // AssetManager.
        ArrayList<String> addAssetsImages = addAssetsImages(this, "frames");
        FrameShowAdapter themeAdapter = new FrameShowAdapter(this, addAssetsImages);
        recyclerview.setAdapter(themeAdapter);

        // Asset path of a frame chosen on an earlier screen. When it is absent, the layout's own
        // frame and card size are kept.
        String path = getIntent().getStringExtra("path");

        // The banner request is always sent; network state only decides whether the banner is
        // shown.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        if (!Constants.isNetworkAvailable(MainActivity.this)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }

        // On devices below Q, SaveAndShare writes its JPEGs into this same folder.
        String root_sd = Environment.getExternalStorageDirectory() + File.separator + "GirlsJeansFrame" + File.separator + "default";
        defaultFolder = new File(root_sd);
        if (!defaultFolder.exists()) {
            defaultFolder.mkdirs();
        }

        typeface = Typeface.createFromAsset(getAssets(), "aqua.otf");
        mContentRootView = findViewById(R.id.stickerview);
        resizelayout = findViewById(R.id.resizelayout);
        cardview = findViewById(R.id.cardview);

        bounce2 = AnimationUtils.loadAnimation(this, R.anim.bounce2);
        // These metrics are captured here and reused later for downsampling photos in getBitmap.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        d_wid = displayMetrics.widthPixels;
        d_hgt = displayMetrics.heightPixels;

        background_image = findViewById(R.id.background_image);
        frame_image = findViewById(R.id.frame_image);
        // This activity is passed as the listener's clickk callback, so touching the photo reaches
        // onPhotoTouch.
        background_image.setOnTouchListener(new myTouchListener(this));
        if (path != null) {
            try {
                // If the asset cannot be opened, the error is swallowed and the layout's frame
                // stays, but resizeCardView below still runs.
                InputStream ims = getAssets().open(path);
                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                frame_image.setImageDrawable(d);
            } catch (Exception ex) {
            }
            resizeCardView();
        }
        // The photo picked earlier lives in the static Constants.user_image. A null value leaves
        // the ImageView empty.
        background_image.setImageBitmap(Constants.user_image);

        font_text = findViewById(R.id.font_text);
        sticker_text = findViewById(R.id.sticker_text);
        sticker2_text = findViewById(R.id.sticker2_text);
        frame_text = findViewById(R.id.frame_text);
        photo_text = findViewById(R.id.photo_text);

        font_text.setTypeface(typeface);
        sticker_text.setTypeface(typeface);
        frame_text.setTypeface(typeface);
        photo_text.setTypeface(typeface);
        sticker2_text.setTypeface(typeface);


        font = findViewById(R.id.font);
        sticker = findViewById(R.id.sticker);
        frame_change = findViewById(R.id.frame);
        photo = findViewById(R.id.photo);
        sticker2 = findViewById(R.id.sticker2);


        font.setOnClickListener(this);
        sticker.setOnClickListener(this);
        frame_change.setOnClickListener(this);
        photo.setOnClickListener(this);
        sticker2.setOnClickListener(this);

        // Button taps are not acted on directly. The action waits for the bounce to finish, and
        // then passActivity reads pressedButton.
        bounce2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                passActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Runs at the end of onCreate, so an interstitial may appear as soon as this screen opens.
        loadAds();
    }

    @Override
    public void themeOnClick(String path) {
        // Replaces only the frame layer. If the asset fails to open or decode, the method returns
        // and the current frame stays on screen.
        try {
            InputStream ims = getAssets().open(path);
            Drawable d = Drawable.createFromStream(ims, null);
            ims.close();
            // set image to ImageView
            frame_image.setImageDrawable(d);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Lists the files one level down in the given asset folder and joins each name to the folder
     * with a separator. On IOException it returns whatever was collected, so callers may get an
     * empty list but never null.
     */
    public ArrayList<String> addAssetsImages(Context context, String path) {
        ArrayList<String> pathList = new ArrayList<String>();
        try {
            String filesList[] = this.getAssets().list(path);
            for (String fileName : filesList) {
                pathList.add(path + File.separator + fileName);
                System.out.println("pathList item   2222    " + path + File.separator + fileName);
                Log.e("pathList item", path + File.separator + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return pathList;
    }

    @Override
    public void onPhotoTouch() {
        System.out.println("bcdsjvjhsdv   222222222222 ");
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }

    }


    /**
     * The card height is 3.2/4 (0.8) of Constants.height, and the width is 0.6 of that height. For
     * example, a height of 2000 gives h = 1600 and w = 960, and the card is centred in its parent.
     */
    private void resizeCardView() {
        int h = (int) ((Constants.height / 4.0f) * 3.2);
        int w = (int) (h * 0.6f);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(w, h);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        cardview.setLayoutParams(relativeParams);
        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(w, h);
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        background_image.setLayoutParams(relativeParams2);

    }
    /**
     * Wraps a bitmap in a new StickerView that fills mContentRootView, appends it to mViews, and
     * makes it the one in edit mode. Both async branches of onActivityResult call this from
     * onPostExecute, on the main thread.
     */
    private void addStickerView(Bitmap bitmap) {
        StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerView;
                    mCurrentView.setInEdit(true);
                }
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Reorders only the mViews list; for example, [A, B, C] becomes [B, C, A] after
                // onTop(A). A sticker that is already last returns early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                mViews.add(mViews.remove(position));
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mContentRootView.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);

    }

    /**
     * The previous sticker is cleared before the new one is flagged, so two stickers are never in
     * edit mode at once.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }


    /**
     * The request codes match passActivity: 100 is text, 101 is a sticker asset and 102 is a
     * gallery photo. A cancelled result or any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // The text snapshot is read from the static TextActivity.textview in onPreExecute, on
            // the main thread. Only the pixel scan in trimmBitmap runs in doInBackground.
            new AsyncTask<Void, Void, Void>() {
                public Dialog dialog;
                public int image;
                AssetManager assets;
                private Bitmap bitmap;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = Constants.getDialog(MainActivity.this, "");
                    dialog.show();
                    TextActivity.textview.setDrawingCacheEnabled(true);
                    TextActivity.textview.buildDrawingCache();
                    bitmap = Bitmap.createBitmap(TextActivity.textview.getDrawingCache());

                }

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        // If trimming throws, bitmap keeps the untrimmed snapshot. If the text is
                        // fully transparent, trimmBitmap returns null, and no sticker is added.
                        bitmap = trimmBitmap(bitmap);
                    } catch (Exception ex) {
                        System.out.println("cbdhjbcsd    22222     " + ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (bitmap != null) {
                      
                        addStickerView(bitmap);
                    }
                    // The progress dialog is dismissed whether or not a sticker was added.
                    dialog.dismiss();
                }
            }.execute();

        }else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Decodes the picked image at reduced size and stores it in Constants.user_image, so
            // the new photo replaces the shared one as well as the one on screen.
            if (data != null && data.getData() != null) {
                Uri filePath = data.getData();
                try {
                    Constants.user_image = getBitmap(filePath);
                    background_image.setImageBitmap(Constants.user_image);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == 101 && resultCode == RESULT_OK) {
            // StickerActivity returns the sticker's asset path in the "path" extra. It is read on
            // the main thread in onPreExecute, and the asset is decoded and trimmed in the
            // background.
            new AsyncTask<Void, Void, Void>() {
                public Dialog dialog;
                public int image;
                public Bitmap sticker;
                AssetManager assets;
                StringBuilder sb;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = Constants.getDialog(MainActivity.this, "");
                    dialog.show();
                    sb = new StringBuilder();
                    assets = getAssets();
                    sb.append(data.getStringExtra("path"));
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        System.out.println("cbdhjbcsd    " + sb);
                        // If the asset is missing or cannot be decoded, the resulting exception is
                        // caught and sticker stays null or untrimmed. A null sticker means nothing
                        // is added.
                        InputStream ims = assets.open(sb.toString());
                        sticker = BitmapFactory.decodeStream(ims);
                        ims.close();
                      
                        sticker = trimmBitmap(sticker);

                    } catch (Exception ex) {
                        System.out.println("cbdhjbcsd    22222     " + ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (sticker != null) {

                        addStickerView(sticker);

                    }
                    dialog.dismiss();
                }
            }.execute();
            System.out.println("cbdhjbcsd   3333333  " + sticker);

        }
    }

    /**
     * Scans every pixel and keeps the bounding box of those with nonzero alpha. For example, in a
     * 10x10 bitmap with visible pixels only at (2,3) and (5,7), the box is minx 2, maxx 5, miny 3,
     * maxy 7, and a 4x5 crop starts at (2,3). Both callers run this inside doInBackground, since
     * it makes width times height getPixel calls.
     */
    Bitmap trimmBitmap(Bitmap bmp) {
        // The minimums start at the bitmap's size and the maximums at -1, so the first visible
        // pixel sets all four bounds.
        int minx = bmp.getWidth(), maxx = -1, miny = bmp.getHeight(), maxy = -1;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // Any alpha above zero counts as content, so faint semi-transparent edges are kept
                // in the crop.
                if (((bmp.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < minx)
                        minx = x;
                    if (x > maxx)
                        maxx = x;
                    if (y < miny)
                        miny = y;
                    if (y > maxy)
                        maxy = y;
                }

            }
        }
        // If no pixel was visible, maxx is still -1 and below minx; callers treat the null result
        // as "add nothing".
        if ((maxx < minx) || (maxy < miny))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(bmp, minx, miny, (maxx - minx) + 1, (maxy - miny) + 1);
    }

    /**
     * Each button stops the bounce on the others and starts it on itself. It records its action in
     * pressedButton, which passActivity reads when the animation ends.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.font:
                sticker.clearAnimation();
                frame_change.clearAnimation();
                photo.clearAnimation();
                sticker2.clearAnimation();
                font.startAnimation(bounce2);
                pressedButton = 1;
                // INVISIBLE hides the frame list but keeps its space in the layout, whereas the
                // frame button's toggle below uses GONE.
                if (recyclerview.getVisibility()==View.VISIBLE){
                    recyclerview.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.sticker:
                font.clearAnimation();
                frame_change.clearAnimation();
                sticker2.clearAnimation();
                photo.clearAnimation();
                sticker.startAnimation(bounce2);
                if (recyclerview.getVisibility()==View.VISIBLE){
                    recyclerview.setVisibility(View.INVISIBLE);
                }
                // Value 2 makes passActivity call saveAndShare; stickers from assets come through
                // the sticker2 button (value 5).
                pressedButton = 2;
                break;
            case R.id.frame:
                font.clearAnimation();
                sticker.clearAnimation();
                photo.clearAnimation();
                sticker2.clearAnimation();

                frame_change.startAnimation(bounce2);
              // The frame button toggles the thumbnail row between VISIBLE and GONE. Its code 3
              // has no action in passActivity.
              if (recyclerview.getVisibility()!=View.VISIBLE){
                    recyclerview.setVisibility(View.VISIBLE);
                }else {
                  recyclerview.setVisibility(View.GONE);
              }
                pressedButton = 3;
                break;
            case R.id.photo:
                font.clearAnimation();
                sticker.clearAnimation();
                frame_change.clearAnimation();
                sticker2.clearAnimation();
                photo.startAnimation(bounce2);
                if (recyclerview.getVisibility()==View.VISIBLE){
                    recyclerview.setVisibility(View.INVISIBLE);
                }
                pressedButton = 4;
                break;
            case R.id.sticker2:
                font.clearAnimation();
                sticker.clearAnimation();
                photo.clearAnimation();
                frame_change.clearAnimation();
                sticker2.startAnimation(bounce2);
                if (recyclerview.getVisibility()==View.VISIBLE){
                    recyclerview.setVisibility(View.INVISIBLE);
                }
                pressedButton = 5;
                break;

        }
    }

    /**
     * Starts the save on a background task; ShareActivity opens only after onPostExecute sees that
     * the save succeeded.
     */
    public void saveAndShare() {
        new SaveAndShare().execute();
    }

    /**
     * Holds the captured bitmap and the target file, which onPostExecute reads; file is set to
     * null when the save fails.
     */
    class SaveAndShare extends AsyncTask<Void, Void, Void> {
        public Bitmap bitmap2;
        public File file;
        public String child;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Edit mode is cleared before capture, so the saved image shows the sticker as it
            // looks out of edit mode.
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            resizelayout.buildDrawingCache(true);
            resizelayout.setDrawingCacheEnabled(true);
            // The layout is captured on the main thread before doInBackground runs, and the
            // drawing cache is switched off right after the copy.
            bitmap2 = Bitmap.createBitmap(resizelayout.getDrawingCache());
            resizelayout.setDrawingCacheEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String root_sd = Environment.getExternalStorageDirectory() + File.separator + "GirlsJeansFrame" + File.separator + "default";
            // Each name comes from System.currentTimeMillis, so each save gets a new file name
            // unless two saves fall in the same millisecond.
            String file_name = System.currentTimeMillis() + ".jpg";
            file = new File(root_sd, file_name);
            try {

                // On Q and up, the JPEG goes through a new MediaStore row under Pictures/images,
                // and its Uri is kept in newImageUri. Below Q, it is written straight into the
                // default folder created in onCreate. Both paths use JPEG quality 100.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file_name);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "images");
                    Log.d("NewFIlePath", Environment.DIRECTORY_PICTURES + File.separator + "images");
                    newImageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(newImageUri));
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    Objects.requireNonNull(fos).close();

                } else {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file = null;
                return null;
            }

            // Asks the media scanner to index file's path; the callback only logs the scanned path
            // and Uri.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                    file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            return null;
        }
        /**
         * Runs on the main thread after the save. It picks a content Uri from MediaStore on Q and
         * up, a FileProvider Uri on API 23 to 28, and a plain file Uri on API 22 and below. When the
         * save failed, it only says so and shares nothing.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (file == null) {
                Toast.makeText(MainActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri imageUrl = null;
            Intent i = new Intent(MainActivity.this, ShareActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageUrl = newImageUri;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    imageUrl = FileProvider.getUriForFile(
                            Objects.requireNonNull(getApplicationContext()),
                            getPackageName() + ".provider", file);
                } else {
                    imageUrl = Uri.fromFile(file);
                }
            }
            // Grants read and write access on the Uri to each package with an activity that
            // resolves intent i, which names ShareActivity.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, imageUrl, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // ShareActivity receives the Uri as a string in the "uripath" extra.
            i.putExtra("uripath", imageUrl.toString());
            startActivity(i);
            overridePendingTransition(R.anim.go2, R.anim.go1);
        }
    }

    /**
     * Set in SaveAndShare.doInBackground on Q and up and read in its onPostExecute, which
     * AsyncTask runs only after doInBackground returns.
     */
    Uri newImageUri;

    /**
     * Decodes in two passes. The first pass reads only the image size (inJustDecodeBounds) to
     * choose inSampleSize, and the stream is then reopened because that pass has consumed it. Any
     * failure returns null.
     */
    private Bitmap getBitmap(Uri selectedfileUri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream ims = getContentResolver().openInputStream(selectedfileUri);
            BitmapFactory.decodeStream(ims, null, options);
            ims.close();
            options.inSampleSize = calculateImageSize(options, d_hgt);
            options.inJustDecodeBounds = false;
            ims = getContentResolver().openInputStream(selectedfileUri);
            bitmap = BitmapFactory.decodeStream(ims, null, options);
            ims.close();
        } catch (Exception e) {
            System.out.println("LL.." + e);
        }
        return bitmap;
    }

    /**
     * Divides the longer side by the target and rounds. For example, a 4000x3000 photo with a
     * target of 1920 gives round(2.08) = 2, so it decodes at about 2000x1500. An 800x600 photo
     * gives round(0.42) = 0, which BitmapFactory treats like 1 (full size).
     */
    private int calculateImageSize(BitmapFactory.Options options, int reqWidth) {
        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;
        int inSampleSize = 1;
        if (imageWidth >= imageHeight) {
            inSampleSize = Math.round((float) imageWidth / reqWidth);
        } else {
            inSampleSize = Math.round((float) imageHeight / reqWidth);
        }
        return inSampleSize;
    }

    /**
     * Called when the bounce animation ends. It acts on the last button pressed, stored in
     * pressedButton. Value 3 (frame) has no case, because that button only toggles the frame list.
     */
    private void passActivity() {
        switch (pressedButton) {
            case 1:
                // The text editor's result returns to onActivityResult under code 100.
                startActivityForResult(new Intent(MainActivity.this, TextActivity.class), 100);
                overridePendingTransition(R.anim.go2, R.anim.go1);
                break;
            case 2:
                saveAndShare();
                break;

            case 4:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser offers any app that can return an image. The chosen Uri arrives in
                // data.getData() under code 102.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), 102);
                break;
            case 5:
                // The chosen sticker's asset path returns under code 101.
                startActivityForResult(new Intent(MainActivity.this, StickerActivity.class), 101);
                overridePendingTransition(R.anim.go2, R.anim.go1);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.go3, R.anim.go4);
    }

    /**
     * Shows the interstitial that SplashActivity loaded, but only if one is held and either
     * timeCompleted is set or adCount is still 0. When the ad shows, the shared reference is
     * cleared, so the same ad is not shown twice. When it is dismissed, adCount is incremented and
     * SplashActivity's countdown timer is restarted.
     */
    private void loadAds() {
        if (SplashActivity.mInterstitialAd != null) {
            if (SplashActivity.timeCompleted || SplashActivity.adCount == 0) {
                System.out.println("qqqqqqqqqqqqq    333333333     ");
                SplashActivity.mInterstitialAd.show(this);
                SplashActivity.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        SplashActivity.adCount++;
                        SplashActivity.mCountDownTimer.start();
                        System.out.println("qqqqqqqqqqqqq    timer start...");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        SplashActivity.mInterstitialAd = null;
                    }
                });
            }
        }
    }
}
